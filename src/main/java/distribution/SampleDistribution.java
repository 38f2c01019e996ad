/*
 * Empirical distribution that picks one stored vector entry uniformly at random, with replacement.
 */
package distribution;

import matrix.ColumnVector;

public class SampleDistribution extends Distribution
{
	ColumnVector vector;
	
	public SampleDistribution(ColumnVector vector)
	{
		this.vector = vector;
	}
	
	public double next()
	{
		// If getRows returns 0, nextInt throws IllegalArgumentException.
		return vector.get(rand.nextInt(vector.getRows()));
	}
}
