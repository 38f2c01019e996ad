/*
 * Base for random number sources: each subclass supplies next(), and sample_and_remember keeps one
 * draw per iteration number.
 */
package distribution;

import java.util.Random;

public abstract class Distribution 
{
	protected static Random rand = new Random();
	private int current_iteration = -1;
	private double current_value = 0.0;
	
	public abstract double next();
	
	public double sample_and_remember(int iteration)
	{
		// current_iteration starts at -1, so the first call with iteration 0 draws. Repeated calls
		// with the same number return the stored value without drawing again.
		if(current_iteration != iteration)
		{
			current_value = next();
			current_iteration = iteration;
		}
		
		return current_value;
	}	
}
