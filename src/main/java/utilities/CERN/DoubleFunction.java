/*
 * Declares a function mapping one double to another, usable as a lambda.
 */
package utilities.CERN;

public interface DoubleFunction {
	double apply(double x);
}
