/*
 * Samples normal values by scaling a standard Gaussian draw by stDev and shifting it by mean. The
 * setters affect later draws.
 */
package distribution;

public class NormalDistribution extends Distribution
{
	protected double mean, stDev; //standard deviation
	
	public NormalDistribution(double mean, double stDev)
	{
		this.mean = mean;
		this.stDev = stDev;
	}
	
	public double next()
	{
		// Example: with mean 10 and stDev 2, a Gaussian draw of -0.5 returns 9.
		return rand.nextGaussian() * stDev + mean;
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
		// Printed as N(mean, stDev²), with stDev followed by a superscript two.
		return String.format("N(" + mean + ", " + stDev + "\u00B2)");
	}
}
