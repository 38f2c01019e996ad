package distribution;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Beta draws follow the shapes they are given, also after construction. */
public class BetaDistributionTest {

	@Test
	public void newShapesChangeTheDraws() {
		BetaDistribution beta = new BetaDistribution(1000, 1);	// draws near 1
		beta.setShapeAlpha(1);
		beta.setShapeBeta(1000);	// now near 0: mean 1/1001
		double mean = 0;
		for (int i = 0; i < 100; i++)
			mean += beta.next() / 100;
		// Draws still taken from the constructor's shapes would have a mean near 1000/1001, far
		// above 0.01.
		assertTrue("mean " + mean, mean < 0.01);
	}
}
