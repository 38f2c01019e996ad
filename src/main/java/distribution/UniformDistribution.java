/*
 * Draws uniformly in [min, max) by scaling rand's next double; U(2, 6) with a draw of 0.25 gives
 * 3.
 */
package distribution;

public class UniformDistribution extends Distribution
{
	protected double min, max;
	
	public UniformDistribution(double min, double max)
	{
		this.min = min;
		this.max = max;
	}
	
	public double next()
	{
		return min + (max - min) * rand.nextDouble();
	}
	
	@Override public String toString()
	{
		return "U(" + min + ", " + max + ")";
	}
}
