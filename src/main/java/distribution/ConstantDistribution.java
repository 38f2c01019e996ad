/*
 * Every draw returns the one value it was built with, and the distribution prints as that value.
 */
package distribution;

public class ConstantDistribution extends Distribution
{
	protected double value;
	
	public ConstantDistribution(double value)
	{
		this.value = value;
	}
	
	public double next()
	{
		return value;
	}
	
	@Override public String toString()
	{
		return String.valueOf(value);
	}
}
