package elroTec;

import java.text.DecimalFormat;

import javax.swing.JTextField;

/**
 * A text field which returns a Double as its value.
 */

public class DoubleInputRegionView extends InputRegionView<Double> {
	private static final long serialVersionUID = 2864282512302901400L;

	public DoubleInputRegionView(ValueModel<Double> model,
			int alignment) {
		// The field width comes from the model, e.g. its bounds.
		super(model, alignment, model.getMaxChars());
	}

	public DoubleInputRegionView(ValueModel<Double> model,
			int alignment, int numChars) {
		super(model, alignment, numChars);
	}

	public DoubleInputRegionView(ValueModel<Double> model) {
		this(model, JTextField.RIGHT);
	}

	/**
	 * Sets the the number format to use in this InputRegionView to a three
	 * decimal point number scheme - for display of values between 0 and 1
	 */
	public void setThreeDPNumberFormat() {
		// One to three decimals: 0.5 gives "0.5", 0.12345 gives "0.123", and 2 gives "2.0".
		this.setNumberFormat(new DecimalFormat("####0.0##"));
	}

	/**
	 * Converts the data value to a string to present to the user, using the
	 * number format if one is set.
	 * 
	 * @param value
	 *            the value to display
	 * @return the string to display
	 */

	@Override
	protected String makeString(Double value) {
		// This checks numberFormat, from setNumberFormat. Without it, the superclass applies the
		// format() pattern or toString.
		if (numberFormat == null)
			return super.makeString(value);
		else
			return numberFormat.format(value);
	}

	/**
	 * This is the delegate called when the user instigates an update, that is
	 * when they type in "return" or the field loses focus.
	 */

	@Override
	public void inputRegionUpdated() {
		try {
			// Text Double accepts, such as "1e3" or "NaN", is sent on. Empty or other bad text
			// reverts to the model value without notifying.
			this.fireUpdateDetected(Double.valueOf(this.getText()));
		} catch (NumberFormatException nfe) {
			this.setText(this.makeString(model.getValue()));
		}
	}

}
