/*
 * Keeps a check box and a Boolean ValueModel in step both ways: model updates set the selection,
 * and each user toggle is broadcast as an UpdateEvent to the listeners held in the component's
 * listenerList, the model among them. The model also feeds this box its tool tip.
 */
package elroTec;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * A check box view which has as its value a Boolean
 */

public class CheckBoxView extends JCheckBox implements ValueView<Boolean>,
		ItemListener {
	private static final long serialVersionUID = 5381576695215442586L;
	
	protected final ValueModel<Boolean> model;

	public CheckBoxView(ValueModel<Boolean> model, String text) {
		// The initial selection comes from unboxing the model's value, so a null value here throws
		// a NullPointerException.
		super(text, model.getValue());
		model.addUpdateListener(this);
		this.addUpdateListener(model);
		this.addItemListener(this);
		this.model = model;
		
		model.addToolTipListener(this);
	}

	@Override
	public void updateDetected(UpdateEvent<Boolean> e) {
		// A null update is ignored and the current selection stays.
		if (e.getUpdateValue() != null) {
			this.setSelected(e.getUpdateValue());
		}
	}

	@Override
	public void addUpdateListener(UpdateListener<Boolean> listener) {
		listenerList.add(UpdateListener.class, listener);
	}

	@Override
	public void removeUpdateListener(UpdateListener<Boolean> listener) {
		listenerList.remove(UpdateListener.class, listener);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		fireUpdateDetected();
	}

	/**
	 * notifies anyone interested in updates that the state of the check box
	 * has changed
	 */
	@SuppressWarnings("unchecked")
	protected void fireUpdateDetected() {
		Object[] listeners = listenerList.getListenerList();
		UpdateEvent<Boolean> event;
		UpdateListener<Boolean> updateListener;
		// The listener list holds class/listener pairs, so it is walked from the end in steps of
		// two, newest listener first, and each listener gets its own event carrying the current
		// selection.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == UpdateListener.class) {
				updateListener = (UpdateListener<Boolean>) listeners[i + 1];
				event = new UpdateEvent<Boolean>(this.isSelected(), this);
				updateListener.updateDetected(event);
			}
		}
	}

	@Override
	public ValueModel<Boolean> getValueModel() {
		return this.model;
	}

}
