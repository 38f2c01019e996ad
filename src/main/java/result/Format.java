package result;

import java.text.DecimalFormat;

/**
 * A class holding all the formatting information for the project, such that it
 * is all in the same place
 */
public class Format {

	/**
	 * Patterns use DecimalFormat syntax, where 0 always prints a digit and # prints one only when
	 * needed, so TWO_DP gives 3 as "3.0" and 3.14159 as "3.14".
	 */
	public static final String TWO_DP = "0.0#";
	public static final String THREE_DP = "0.0##";
	public static final String FOUR_DP = "0.0###";
	public static final String KG = "0.0#";
	public static final String PERCENT = "#0.0";
	public static final String AOEL = "#0.0";
	/**
	 * Under this pattern 12345 formats as "1.23E4".
	 */
	public static final String SCIENTIFIC = "0.##E0";

	public static final String MINUTES = "0.##";

	/** The SI unit of inverse hours */
	public static final String PER_HOUR = "h\u207B\u00B9";

	/** the SI unit of surface area */
	public static final String METRES_SQUARED = "m\u00B2";

	/** the SI unit of volume */
	public static final String METRES_CUBED = "m\u00B3";

	/** the SI unit of volumetric flow */
	public static final String METRES_CUBED_PER_HOUR = "m\u00B3/hour";

	/** the SI unit of volumetric flow */
	public static final String METRES_CUBED_PER_DAY = "m\u00B3/day";

	/** the SI unit of skin diffusivity */
	public static final String CM_SQUARED_PER_HOUR = "cm\u00B2/hour";

	/** the SI unit of temperature */
	public static final String CELSIUS = "\u02daC";

	
	/**
	 * Formats doubles into String format in scientific notation
	 * 
	 * @param number
	 *            the number to be formatted
	 * @return a String representation of the double
	 */
	public static String scientific(double number) {
		// A DecimalFormat built from a pattern alone takes the default locale's symbols and rounds
		// half-even, so the decimal separator can differ between machines.
		DecimalFormat form = new DecimalFormat(SCIENTIFIC);
		return form.format(number);
	}
	/**
	 * Returns a DecimalFormat pattern showing the number to about three
	 * significant figures, with at least one decimal place unless the number
	 * needs none.
	 * @param number
	 * 			The number to be formatted
	 * @return The DecimalFormat pattern
	 */
	public static String threeSigsPattern(double number) {
		int sigFigs = 3;
		// For 12.3, ceil(log10) is 2 and dp is 1, giving "#0.0" and "12.3". For 0.0456, ceil is -1
		// and dp is 4, giving "#0.0000" and "0.0456". For 1234, dp is -1, giving "#0". An exact
		// power of ten such as 100 gets dp 1 and prints "100.0".
		int dp = (sigFigs - (int) Math.ceil(Math.log10(number)));
		// Zero and infinities cast to an extreme int, so dp wraps or drops negative and the
		// pattern is "#0". A negative number or NaN makes log10 NaN, which casts to 0, so dp is 3.
		// The %0<dp>d format of 0 yields dp zeros.
		if (dp < 1)
			return ("#0");
		else
			return "#0."
					+ String.format("%0" + dp + "d", 0);
	}

	/**
	 * Formats the result of the simulation to three significant figures
	 * 
	 * @param number
	 *            result to be formatted
	 * @return The results, formatted for printing to text files or excel
	 */
	public static String threeSigs(double number) {
		DecimalFormat form = new DecimalFormat(threeSigsPattern(number));
		return form.format(number);
	}

	/**
	 * Returns a String rounded to three significant figures
	 * @see #threeSigs(double)
	 * @param result 
	 * 			The results (exposures)
	 * @return A String, formatted for printing to text files or excel 
	 */

	public static String results(double result) {
		return threeSigs(result);
	}

	/**
	 * Converts the AOEL to a percentage to one decimal place
	 * 
	 * @param result
	 *            the AOEL fraction to convert
	 * @return the AOEL as a formatted percentage
	 */
	public static String AOEL(double result) {
		// The fraction is scaled to a percentage first, so 0.1234 prints "12.3%".
		DecimalFormat form = new DecimalFormat(PERCENT);
		return form.format(result * 100.0) + "%";
	}

	/**
	 * Formats a time in minutes to at most two decimal places
	 * 
	 * @param timeMinutes
	 *            The time to be formatted, as a double
	 * @return A String representing the time
	 */
	public static String minutes(double timeMinutes) {
		DecimalFormat form = new DecimalFormat(MINUTES);
		return form.format(timeMinutes);
	}

	/**
	 * formats any double to a String of given format
	 * 
	 * @param input
	 *            The number to be formatted
	 * @param stringFormat 
	 * 			  The format for the DecimalFormat string which is applied to
	 * 			  the input to format it
	 * @return The formatted String
	 */
	public static String format(double input, String stringFormat) {
		// An invalid pattern throws IllegalArgumentException and a null one NullPointerException.
		DecimalFormat form = new DecimalFormat(stringFormat);
		return form.format(input);
	}

}
