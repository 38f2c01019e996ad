/*
 * Samples a gamma distribution with Colt's Gamma generator, which takes a rate rather than a
 * scale, hence 1 / scale; its Mersenne Twister is seeded from rand.
 */
package distribution;

import cern.jet.random.Gamma;
import cern.jet.random.engine.MersenneTwister;

public class GammaDistribution extends Distribution
{
	protected double shape, scale;
	protected Gamma gamma;
	
	public GammaDistribution(double shape, double scale)
	{
		this.shape = shape;
		this.scale = scale;
		
		gamma = new Gamma(shape, 1 / scale, new MersenneTwister(rand.nextInt()));
	}
	
	public double next()
	{
		return gamma.nextDouble();
	}
}
