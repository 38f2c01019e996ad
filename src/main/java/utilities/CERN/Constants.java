/*
 * Supplies floating-point limits and math constants for numeric routines; the protected fields are
 * reachable only from this package and from subclasses.
 */
package utilities.CERN;

public class Constants {
	protected static final double MACHEP = 1.1102230246251565E-16;
	protected static final double MAXLOG = 7.09782712893384E002;
	protected static final double MINLOG = -7.451332191019412E002;
	protected static final double MAXGAM = 171.624376956302725;
	protected static final double SQTPI = 2.50662827463100050242E0; // sqrt(2pi)
	protected static final double SQRTH = 7.07106781186547524400E-1; // sqrt(2)/2
	protected static final double LOGPI = 1.14472988584940017414; // log(pi)

	protected static final double big = 4.503599627370496e15;
	protected static final double biginv = 2.22044604925031308085e-16;

	/**
	 * Protected so subclasses can inherit the constants while unrelated outside code cannot
	 * instantiate it.
	 */
	protected Constants() {
	}
}
