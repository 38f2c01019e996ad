/*
 * Shows the choices of a DiscreteValueModel in a Swing combo box and keeps the selection and the
 * model's value in step both ways. The constructor registers the view and the model as listeners
 * of each other. A user selection fires an UpdateEvent carrying the selected item, and a model
 * update reselects the new value. When the model's choice set changes, the items are rebuilt under
 * a lock, so selection events during the rebuild are held back and one event is fired on unlock.
 */
package elroTec;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Set;

import javax.swing.JComboBox;

/**
 * A combo box view which offers the choices of a DiscreteValueModel
 */

public class ComboBoxView<T extends Comparable<T>> extends JComboBox<Object>
							implements ValueView<T>, ItemListener
{
	private static final long serialVersionUID = -8242399471823025159L;
	
	protected final DiscreteValueModel<T> model;

	@SuppressWarnings("unchecked")
	public ComboBoxView(DiscreteValueModel<T> model)
	{
		super(model.getChoices().toArray());
		this.setSelectedItem(model.getValue());
		model.addUpdateListener(this);
		
		// The model listens to this view, so selections made in the box reach it through
		// fireUpdateDetected.
		this.addUpdateListener(model);
		this.addItemListener(this);
		this.model = model;
		
		model.addToolTipListener(this);
		
		model.choices.addUpdateListener(new UpdateListener<Set<T>>()
		{
			@Override
			public void updateDetected(UpdateEvent<Set<T>> event)
			{
				// While locked, the removals, additions and reselection below only mark an update
				// as pending; unlock then sends one event with the final selection.
				ComboBoxView.this.lock();
				ComboBoxView.super.removeAllItems();
				for ( T item : event.getUpdateValue() )
					ComboBoxView.super.addItem(item);
				ComboBoxView.this.setSelectedItem(model.getValue());
				ComboBoxView.this.unlock();
			}
		});
	}

	@Override
	public void updateDetected(UpdateEvent<T> e)
	{
		@SuppressWarnings("unchecked")
		T val = (T) this.getSelectedItem();

		// Only reselect when the new value differs from the selection,
		// allowing for either of them being null.
		if ((e.getUpdateValue() == null && this.getSelectedItem() != null)
				|| (e.getUpdateValue() != null && !e.getUpdateValue().equals(
						val))) {
			this.setSelectedItem(e.getUpdateValue());
		}
	}

	@Override
	public void addUpdateListener(UpdateListener<T> listener) {
		// Update listeners are stored in Swing's shared listenerList under the
		// UpdateListener.class key, which fireUpdateDetected filters on.
		listenerList.add(UpdateListener.class, listener);
	}

	@Override
	public void removeUpdateListener(UpdateListener<T> listener) {
		listenerList.remove(UpdateListener.class, listener);
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		// DESELECTED events are ignored, so a change of selection sends only one event.
		if ( e.getStateChange() == ItemEvent.SELECTED )
			fireUpdateDetected();
	}
	
	private boolean locked = false;
	private boolean updatePending = false;

	/**
	 * notifies anyone interested in updates that the selection has changed;
	 * while locked the notification is deferred until unlock
	 */
	@SuppressWarnings("unchecked")
	protected void fireUpdateDetected()
	{
		if ( locked )
		{
			updatePending = true;
			return;
		}
		Object[] listeners = this.listenerList.getListenerList();
		// The listener list holds class and listener pairs, so the loop steps back two at a time
		// from the last pair.
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == UpdateListener.class)
				((UpdateListener<T>) listeners[i + 1]).updateDetected
										(new UpdateEvent<T>((T) getSelectedItem(), this));
		}
	}

	@Override
	public ValueModel<T> getValueModel() {
		return this.model;
	}

	private void lock()
	{
		locked = true;
	}

	private void unlock()
	{
		locked = false;
		if ( updatePending )
		{
			updatePending = false;
			fireUpdateDetected();
		}
	}

	public ComboBoxView<T> Important()
	{
		Color pink = new Color(249, 209, 209);
		
		this.setBackground(pink);
		return this;
	}
	
	public ComboBoxView<T> ReadOnly()
	{
		this.setEnabled(false);
		return this;
	}
	
	public ComboBoxView<T> IfEnabled()
	{
		// Reads the model's enabled state once, at the time of the call.
		this.setEnabled(model.enabled());
		return this;
	}

}
