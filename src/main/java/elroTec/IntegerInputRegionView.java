package elroTec;

import javax.swing.JTextField;

/**
 * A text field which returns an Integer as its value.
 */

public class IntegerInputRegionView extends InputRegionView<Integer> {
	private static final long serialVersionUID = 4029578178699926225L;

	public IntegerInputRegionView(ValueModel<Integer> model,
			int alignment) {
		super(model, alignment, model.getMaxChars());
	}

	/**
	 * Creates a right aligned integer field
	 * 
	 * @param model the data which this InputRegionView will display / manage
	 */

	public IntegerInputRegionView(ValueModel<Integer> model) {
		this(model, JTextField.RIGHT);
	}

	/**
	 * Converts the data value to a string to present to the user, using the
	 * number format if one is set.
	 * 
	 * @return the string to display
	 */

	@Override
	protected String makeString(Integer value) {
		// Null shows as an empty field.
		if (numberFormat == null)
			return value == null ? "" : Integer.toString(value);
		else
			return numberFormat.format(value);
	}

	/**
	 * This is the delegate called when the user instigates an update, that is when they type in "return"
	 * or the field loses focus.
	 */

	@Override
	public void inputRegionUpdated() {
		try {
			// Integer.valueOf rejects decimals, surrounding spaces and values outside the int
			// range, e.g. "2.5" or " 3"; the text then reverts to the model value.
			this.fireUpdateDetected(Integer.valueOf(this.getText()));
		} catch (NumberFormatException nfe) {
			this.setText(this.makeString(model.getValue()));
		}
	}
	
}
