/*
 * Draws Beta(shapeAlpha, shapeBeta) variates from two gamma samplers of scale 1, one per shape.
 * Each setter rebuilds its sampler so later draws use the new shape.
 */
package distribution;

public class BetaDistribution extends Distribution 
{
	protected double shapeAlpha, shapeBeta;
	protected GammaDistribution gammaX, gammaY;
	
	public BetaDistribution(double shapeAlpha, double shapeBeta) 
	{
		this.shapeAlpha = shapeAlpha;
		this.shapeBeta  = shapeBeta;
		
		gammaX = new GammaDistribution(shapeAlpha, 1);
		gammaY = new GammaDistribution(shapeBeta , 1); 
	}
	
	public double next()
	{
		double x = gammaX.next();
		double y = gammaY.next();
		
		// Two independent draws from Gamma(alpha,1) and Gamma(beta,1) give a Beta(alpha,beta)
		// value; for example, draws 2 and 6 give 0.25.
		return x/(x+y);
	}

	public double getShapeAlpha() 
	{
		return shapeAlpha;
	}
	public void setShapeAlpha(double shapeAlpha) 
	{
		this.shapeAlpha = shapeAlpha;
		gammaX = new GammaDistribution(shapeAlpha, 1);
	}

	public double getShapeBeta() 
	{
		return shapeBeta;
	}
	public void setShapeBeta(double shapeBeta) 
	{
		this.shapeBeta = shapeBeta;
		gammaY = new GammaDistribution(shapeBeta, 1);
	}
	
	@Override public String toString()
	{
		return "Beta Distribution";
	}
}
