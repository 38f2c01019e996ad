/*
 * Samples log-normal values by exponentiating a normal draw, so mean and stDev describe the
 * underlying normal, not the returned values.
 */
package distribution;

public class LogNormalDistribution extends Distribution 
{
	protected double mean, stDev;
	
	public LogNormalDistribution(double mean, double stDev)
	{
		this.mean = mean;
		this.stDev = stDev;
	}
	
	public double next()
	{
		// Example: with mean 0 and stDev 1, a Gaussian draw of 1 returns exp(1), about 2.718.
		return Math.exp(rand.nextGaussian() * stDev + mean);
	}
	
	public double getMean()
	{
		return mean;
	}
	public void setMean(double mean)
	{
		this.mean = mean;
	}
	
	public double getStDev()
	{
		return stDev;
	}
	
	public void setStDev(double stDev)
	{
		this.stDev = stDev;
	}
	
	@Override public String toString()
	{
		// Printed in variance notation, with stDev followed by a superscript two.
		return String.format("lnN(" + mean + ", " + stDev + "\u00B2)");
	}
}
