/*
 * Parameter fixed at one value that ignores the simulation index.
 */
package emulator;

public class ConstParameter extends Parameter 
{
	protected double value;

	public ConstParameter(double value)
	{
		this.value = value;
	}

	@Override public double simulate(int i)
	{
		// Also stores the value as the latest draw, so scaledSimulated uses it.
		return latestRandomDouble = value; 
	}

	public double getConstantValue() 
	{
		return value;
	}
}
