/*
 * Declares a function mapping one int to another int, usable as a lambda.
 */
package utilities.CERN;

public interface IntFunction {
	int apply(int x);
}
