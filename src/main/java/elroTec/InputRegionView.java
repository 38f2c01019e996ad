package elroTec;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BoxLayout;
import javax.swing.JTextField;

/**
 * A text field view of a ValueModel
 * 
 * @tparam T
 *            the type of the data which this InputRegionView will be managing.
 */

public abstract class InputRegionView<T> extends JTextField implements
		ActionListener, FocusListener, ValueView<T> {
	private static final long serialVersionUID = -3804691043885359049L;

	/**
	 * Separate from numberFormatter: this one is set by setNumberFormat and read by subclasses,
	 * while numberFormatter is set by format() and read by makeString here.
	 */
	protected NumberFormat numberFormat = null;
	protected final ValueModel<T> model;

	/**
	 * Sets the number format to use in this InputRegionView and redisplays
	 * the value
	 */
	public void setNumberFormat(NumberFormat numberFormat) {
		this.numberFormat = numberFormat;

		// Needs model assigned first; the constructor sets it before calling this.
		this.setText(this.makeString(model.getValue()));
	}

	/**
	 * Creates a text field which displays and updates the given model
	 * 
	 * @param model
	 *            the data values which this InputRegionView will manage
	 */

	protected InputRegionView(ValueModel<T> model,
			int alignment, int nChars) {
		super(nChars);
		

		/* make the callback data update connect */
		this.model = model;
		// Two-way link: model changes rewrite the text, and user edits fire to the model.
		model.addUpdateListener(this); // the InputRegionView which is a
										// UpdateListener
		this.addUpdateListener(model); // the model listens to edits made here
		if (model.hasFormatting())
			setNumberFormat(model.getNumberFormat());

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.setHorizontalAlignment(alignment); // eg LEFT, RIGHT or CENTRE
		this.addActionListener(this);
		this.addFocusListener(this);
		// makeString here calls toString, so a null model value throws unless a subclass handles
		// null.
		this.setText(this.makeString(model.getValue()));
		
		model.addToolTipListener(this);
	}

	/**
	 * Creates a left aligned text field for the given model
	 * 
	 * @param model
	 *            the data values which this InputRegionView will manage
	 * @param nChars
	 *            The number of chars to display at one time
	 */

	private InputRegionView(ValueModel<T> model, int nChars) {
		this(model, JTextField.LEFT, nChars);
	}

	

	@Override
	public void addUpdateListener(UpdateListener<T> listener) {
		listenerList.add(UpdateListener.class, listener);
	}

	@Override
	public void removeUpdateListener(UpdateListener<T> listener) {
		listenerList.remove(UpdateListener.class, listener);
	}

	UpdateListener<T> updaterCallback;

	public void setUpdater(UpdateListener<T> callback) {
		this.updaterCallback = callback;
	}

	public UpdateListener<T> getUpdater() {
		return this.updaterCallback;
	}

	/**
	 * Responds to a return in this field. When this is done we want to pass the
	 * updated value on to some other object which cares, ostensibly the
	 * carrier. We can send out information about our value
	 */

	@Override
	public void actionPerformed(ActionEvent e) {
		// Enter and focus loss both commit, so Enter followed by tabbing away sends the same value
		// twice.
		this.inputRegionUpdated();
	}

	// / For our purposes on a focus gained event we have nothing to do
	@Override
	public void focusGained(FocusEvent e) {
	}

	/**
	 * On a focus lost event we pass on the value in the field as an update.
	 */

	@Override
	public void focusLost(FocusEvent e) {
		this.inputRegionUpdated();
	}

	/**
	 * This is the delegate called to notify clients of a need to update. This
	 * is called whenever a user wants to change the data in this field via a
	 * focus loss or an enter event.
	 */

	public abstract void inputRegionUpdated();
	
	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		
	}

	NumberFormat numberFormatter;

	public InputRegionView<T> format(String format) {
		numberFormatter = new DecimalFormat(format);
		this.setText(this.makeString(model.getValue()));

		return this;
	}

	/**
	 * Converts the data value to a string to present to the user. Uses the
	 * formatter if one is set, otherwise calls toString().
	 * 
	 * @param value
	 *            the data to display
	 * @return the string to display
	 */

	protected String makeString(T value) {
		if (numberFormatter != null)
			return numberFormatter.format(value);
		else
			return value.toString();
	}

	/* Observing and being observed */

	/* recipient of update data */
	/**
	 * The underlying value has changed, so update the text of this field to
	 * show the new value
	 */
	@Override
	public void updateDetected(UpdateEvent<T> e) {
		// Shows the event's value, not a re-read of the model.
		this.setText(this.makeString(e.getUpdateValue()));
	}

	/* source of update data */

	/**
	 * notifies anyone interested in updates that the value of the text field
	 * has changed
	 * 
	 * @param value
	 *            the value to notify
	 */
	@SuppressWarnings("unchecked")
	protected void fireUpdateDetected(T value) {
		Object[] listeners = this.listenerList.getListenerList();
		UpdateEvent<T> event;
		UpdateListener<T> updateListener;
		// listenerList holds class/listener pairs; walking backwards notifies the last added
		// first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == UpdateListener.class) {
				updateListener = (UpdateListener<T>) listeners[i + 1];
				event = new UpdateEvent<T>(value, this);
				updateListener.updateDetected(event);
			}
		}
	}

	@Override
	public ValueModel<T> getValueModel() {
		return this.model;
	}

	public static DoubleInputRegionView create(ValueModel<Double> model) {
		return new DoubleInputRegionView(model);
	}

	/**
	 * A separate name because ValueModel<Double> and ValueModel<Integer> erase to the same type
	 * and cannot overload create.
	 */
	public static IntegerInputRegionView createInt(ValueModel<Integer> model) {
		return new IntegerInputRegionView(model);
	}

	public static TextInputRegionView create(StringValueModel model) {
		return new TextInputRegionView(model);
	}

	/**
	 * Ensure that this is enabled only if the value is enabled
	 */
	public InputRegionView<T> IfEnabled()
	{
		// Reads the model's enabled state once; later changes to it are not followed.
		this.setEnabled(model.enabled());
		
		return this;
	}

	public InputRegionView<T> Important()
	{
		Color pink = new Color(249, 209, 209);
		
		this.setBackground(pink);
		return this;
	}

	private boolean enabled = true;

	/**
	 * Change the enabled state, keeping the field disabled if it is read only,
	 * and set the disabled text colour to match.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		// Read-only always wins; the requested state is still kept so the text colour reflects it.
		super.setEnabled(enabled && !readonly);
		this.enabled = enabled;
		this.setDisabledTextColor(this.enabled ? Color.BLACK : Color.GRAY);
	}
	
	private boolean readonly = false;
	
	public InputRegionView<T> ReadOnly()
	{
		readonly = true;
		// Calls the superclass directly so the remembered enabled flag is not overwritten.
		super.setEnabled(false);
		
		//remove the border - show that it's read only
		this.setBorder(null);
		
		/*
		 * Make the disabled text readable.
		 */
		this.setDisabledTextColor(enabled ? Color.BLACK : Color.DARK_GRAY);
		return this;
	}
}
