/*
 * Draws a binomial count from n trials, each a success when rand's next double is below p; an n of
 * 0 gives 0.
 */
package distribution;

public class BinomialDistribution extends Distribution
{
	protected int n;
	protected double p;
	
	public BinomialDistribution(int n, double p)
	{
		this.n = n;
		this.p = p;
	}
	
	public double next()
	{
		int successes = 0;
		for (int trial = 0; trial < n; trial++)
		{
			if (rand.nextDouble() < p)
				successes++;
		}
		return successes;
	}
}
