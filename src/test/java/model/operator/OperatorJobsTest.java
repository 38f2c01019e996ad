package model.operator;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ppe.PPERespiratory;

import simulator.Product;

/**
 * The three operator jobs, each run as the program joins it: the scenario chosen on the
 * Assessment screen, its operator model, runModel with the window, the results table.
 */
public class OperatorJobsTest extends OperatorTestBase {

	/**
	 * The row these tests compare when the concentration is raised tenfold.
	 */
	private static final String SPRAY_TOTAL = "Total spray exposure";

	@Test
	public void boomSprayingExposureGrowsWithTheConcentration() throws Exception {
		// The model starts at 100 and is raised to 1000, so the expected exposure is ten times
		// larger.
		BoomSprayerMixingLoadingModel model = boom(100.0);
		Object[][] low = run(model);
		assertRowsPositive(low);
		assertTrue(has(low, "Boom Spraying") && has(low, ML_HEADING));

		set(Product.getProduct().concentration(), 1000.0);	// 10 x the deposits per kg a.s. and the spray g/l
		Object[][] high = run(model);
		// The bound is 5 rather than 10, so the total need not scale exactly with the
		// concentration. The message shows both totals.
		assertTrue(potential(high, 0, SPRAY_TOTAL) + " vs " + potential(low, 0, SPRAY_TOTAL),
				potential(high, 0, SPRAY_TOTAL) > 5 * potential(low, 0, SPRAY_TOTAL));
	}

	@Test
	public void orchardSprayingExposureIsLoweredByMaskAndCabin() throws Exception {
		OrchardSprayingModel model = orchard(100.0);
		// Distribution type and own value are set to their present values so that set() records
		// them. They are then put back after the test even if the clothing choice changes them.
		PPERespiratory mask = model.ppeRespiratoryBoomSpraying;
		set(mask.userConstant, mask.userConstant.getValue());
		set(mask.distributionType, mask.distributionType.getValue());
		set(mask.clothing, PPERespiratory.ClothingType.ffp2p2);		// 10 % migration
		Object[][] noCabin = run(model);
		assertRowsPositive(noCabin);
		assertTrue(has(noCabin, "Orchard Spraying") && has(noCabin, ML_HEADING));
		// the first Inhalation row is the spraying one
		assertTrue(actual(noCabin, 0, "Inhalation") + " vs " + potential(noCabin, 0, "Inhalation"),
				actual(noCabin, 0, "Inhalation") < 0.2 * potential(noCabin, 0, "Inhalation"));

		// a ventilated cabin lets through at most 30 % (no cabin: all)
		set(OrchardSprayingModel.parameters.cabin, OrchardSprayingModel.Parameters.Cabin.WITHVENT);
		// A ventilated cabin lets through at most 30 %. The bound of 0.5 checks both dermal and
		// inhalation against the run without a cabin.
		Object[][] cabin = run(model);
		for (String row : new String[] {"Dermal sub total", "Inhalation"})
			assertTrue(row + ": " + potential(cabin, 0, row) + " vs " + potential(noCabin, 0, row),
					potential(cabin, 0, row) < 0.5 * potential(noCabin, 0, row));
	}

	@Test
	public void handHeldSprayingExposureGrowsWithTheConcentration() throws Exception {
		// The bound here is 3, looser than boom spraying's 5, for the same tenfold concentration.
		HandHeldModel<?> model = handHeld(100.0, 3);	// gun and hose, up and downwards
		Object[][] low = run(model);
		assertRowsPositive(low);
		assertTrue(has(low, "Handheld spraying dermal exposure") && has(low, ML_HEADING));

		set(Product.getProduct().concentration(), 1000.0);	// 10 x C_coi: spray deposits and ART air concentration
		Object[][] high = run(model);
		assertTrue(potential(high, 0, SPRAY_TOTAL) + " vs " + potential(low, 0, SPRAY_TOTAL),
				potential(high, 0, SPRAY_TOTAL) > 3 * potential(low, 0, SPRAY_TOTAL));
	}
}
