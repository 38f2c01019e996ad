package elroTec;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JTextField;

/**
 * A text field which shows a Double fraction as a percentage, and returns the
 * fraction as its value.
 */

public class PercentageDoubleInputRegionView extends DoubleInputRegionView {
	private static final long serialVersionUID = -2923547682505253543L;

	/**
	 * The number format to be used in this InputRegionView
	 */
	protected NumberFormat numberFormat = new DecimalFormat("####0.0#");

	/**
	 * Creates a percentage field
	 * 
	 * @param model
	 *            the data to display
	 */

	public PercentageDoubleInputRegionView(ValueModel<Double> model,
			int alignment) {
		super(model, alignment, 6);

		this.setNumberFormat(numberFormat);
	}

	/**
	 * Creates a right aligned percentage field
	 * 
	 * @param model
	 *            the data to show
	 */

	public PercentageDoubleInputRegionView(ValueModel<Double> model) {
		this(model, JTextField.RIGHT);
	}

	/**
	 * Converts the data value to a percentage string to present to the user.
	 * A null value is shown as zero.
	 * 
	 * @param value
	 *            the value to make a string out of
	 * @return the string to display
	 */

	@Override
	protected String makeString(Double value) {
		value = (value == null) ? 0 : value;

		return super.makeString(value * 100);
	}

	/**
	 * This is the delegate called when the user instigates an update, that is,
	 * when they type in "return" or the field loses focus.
	 */

	@Override
	public void inputRegionUpdated()
	{
		try
		{	this.fireUpdateDetected(Double.valueOf(this.getText()) / 100);		}
		catch (NumberFormatException nfe)
		{	this.setText(this.makeString(model.getValue())); }
	}
	
}
