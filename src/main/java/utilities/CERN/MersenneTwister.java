/*
 * Wraps the Colt Mersenne Twister as a RandomEngine, seeding it once and passing each nextInt call
 * straight to it.
 */
package utilities.CERN;

public class MersenneTwister extends RandomEngine {
	private static final long serialVersionUID = 1L;
	private final cern.jet.random.engine.MersenneTwister engine;
	
	public MersenneTwister(int seed) {
		engine = new cern.jet.random.engine.MersenneTwister(seed);
	}
	
	@Override
	public int nextInt() {
		return engine.nextInt();
	}
}
