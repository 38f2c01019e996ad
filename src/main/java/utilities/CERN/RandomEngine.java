package utilities.CERN;

import cern.colt.PersistentObject;

public abstract class RandomEngine extends PersistentObject implements DoubleFunction, IntFunction {
	private static final long serialVersionUID = -3054134456703555003L;
	protected RandomEngine() {}
	
	
	@Override
	public double apply(double dummy) {
		return raw();
	}
	
	
	@Override
	public int apply(int dummy) {
		return nextInt();
	}
	
	
	public static RandomEngine makeDefault() {
		return new MersenneTwister((int) System.currentTimeMillis());
	}

	/*
	 * Returns a random number from the open interval (0.0,1.0). (excluding 0.0
	 * and 1.0).
	 */
	public double nextDouble() {
		double nextDouble;
		do
			nextDouble = (nextLong() - -9223372036854775808D) * 5.4210108624275222e-020D;
		while (!(nextDouble > 0.0D) || !(nextDouble < 1.0D));
		return nextDouble;
	}

	public abstract int nextInt();

	public long nextLong() { 
		return ((long) (this.nextInt()) & 0xFFFFFFFFL) << 32 | ((long) (this.nextInt()) & 0xFFFFFFFFL);
	}

	/*
	 * Returns a random number from the open interval (0.0f,1.0f). (excluding
	 * 0.0f and 1.0f). 32 bit version.
	 */
	public float nextFloat() {
		float nextFloat;
		do
			nextFloat = (float) (raw());
		while (nextFloat >= 1.0F);
		return nextFloat;
	}

	/*
	 * Returns a 32 bit uniformly distributed random number in the interval
	 * (0.0,1.0], drawn from a single non-zero int.
	 */
	public double raw() {
		int c;
		do
			c = this.nextInt();
		while (c == 0);
		return ((long) c & 0xFFFFFFFFL) * 2.3283064365386963E-10D; // down scale to interval (0.0, 1.0] and return.
	}
}
