/*
 * Parameter whose values come from a distribution. simulateArray stores nSimulations draws once,
 * and simulate(i) then replays entry i, so simulateArray must run before simulate.
 */
package emulator;

import distribution.Distribution;

import matrix.ColumnVector;

public class VarParameter extends Parameter 
{
	protected ColumnVector array;
	protected Distribution distribution;
	protected int nSimulations;
	
	public VarParameter(Distribution distribution, int nSimulations)
	{
		this.distribution = distribution;
		this.nSimulations = nSimulations;
		
		array = new ColumnVector(nSimulations);
	}
	
	@Override public double simulate(int i)
	{
		// i must lie between 0 and nSimulations - 1.
		return latestRandomDouble = array.get(i);
	}
	
	public void simulateArray()
	{
		// Rejection sampling: i advances only when a draw lies strictly between min and max. If
		// the distribution never produces a value in that range, the loop never ends.
		for(int i = 0; i<nSimulations;)
		{
			double simulatedValue = distribution.next();

			if(simulatedValue > min && simulatedValue < max)
			{
				array.set(i, simulatedValue);
				i++;
			}
		}
	}
	
	public void overrideRandom(double value)
	{
		// Sets the latest value without changing the array, so scaledSimulated reflects the given
		// value.
		latestRandomDouble = value;
	}
	
	public ColumnVector getVarArray()
	{
		return array;
	}
	
	public Distribution getDistribution()
	{
		return distribution;
	}
}
