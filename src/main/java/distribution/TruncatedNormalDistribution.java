/*
 * Samples a normal with the given mean and standard deviation, keeping only draws at or above min.
 */
package distribution;

public class TruncatedNormalDistribution extends Distribution 
{
	protected double mean, stDev;
	protected double min;
	
	public TruncatedNormalDistribution(double min, double mean, double stDev)
	{
		this.min = min;
		this.mean = mean;
		this.stDev = stDev;
	}
	
	public double next()
	{
		// Rejection loop: redraws until a value reaches min, so a min far above the mean needs
		// many draws per result.
		while(true)
		{
			double nextRandomDouble = rand.nextGaussian() * stDev + mean;
			
			if(nextRandomDouble >= min) return nextRandomDouble;
		}
	}
	
	public double getMean()
	{
		return mean;
	}
	public double getStDev()
	{
		return stDev;
	}
	public void setMean(double mean)
	{
		this.mean = mean;
	}
	public void setStDev(double stDev)
	{
		this.stDev = stDev;
	}
	
	@Override public String toString()
	{
		// min is set only in the constructor.
		return String.format("N(" + mean + ", " + stDev + "\u00B2) truncated at " + min);
	}
}
