/*
 * Contract for objects that can report a mean value.
 */
package distribution;

public interface I_HasMean 
{
	public double getMean();
}
