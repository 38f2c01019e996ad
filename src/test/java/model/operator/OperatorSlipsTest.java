package model.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import application.TestSupport;

import java.util.Arrays;
import java.util.List;

import model.operator.handheld.HandHeldRunModel;
import model.operator.mixingloading.MixingLoading;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ppe.PPEHands;
import ppe.PPEHandsMixingAndLoading;

import simulator.Product;

/**
 * The mended slips of the operator jobs: hand-held batch rows, runs with mixing & loading off,
 * the hand-held tank term, the PPE text of an own value.
 */
public class OperatorSlipsTest extends OperatorTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void handHeldBatchRowCalculates() throws Exception {
		final HandHeldModel<?> model = handHeld(100.0, 1);
		List<String> lines = TestSupport.batch("Operator", model, folder.getRoot(), "Concentration", "100");
		// One header line and one result row for the single Concentration value.
		assertEquals(2, lines.size());
		List<String> header = Arrays.asList(lines.get(0).split(",", -1));
		String[] cells = lines.get(1).split(",", -1);
		// The first cell numbers the row, counting from 0.
		assertEquals("0", cells[0]);
		// The column is found by its header name. A value of -1 means the total row is missing.
		int total = header.indexOf("Total combined exposure");
		assertTrue(header.toString(), total >= 0);
		assertTrue(lines.get(1), TestSupport.number(cells[total + 1]) > 0);	// its potential exposure
		assertRowsPositive(model.getResultsTableData(QUANTILE));
	}

	@Test
	public void runsWithMixingAndLoadingOffLeaveItOut() throws Exception {
		MixingLoading mixingLoading = MixingLoading.getMixingLoading();
		// Job 0 is boom, 1 is orchard and 2 is hand-held. The set() calls in product() switch
		// mixing & loading back on for each new job.
		for (int job = 0; job < 3; job++) {
			OperatorModel model = job == 0 ? boom(100.0) : job == 1 ? orchard(100.0) : handHeld(100.0, 1);
			assertTrue(model.name(), has(run(model), ML_HEADING));

			set(mixingLoading.enabled, false);
			// Switching mixing & loading off must still give a complete table without its rows.
			Object[][] table = run(model);
			assertRowsPositive(table);
			assertFalse(model.name(), has(table, ML_HEADING) || has(table, "Total mixing & loading exposure"));
			// the combined rows hold the spraying alone
			assertEquals(model.name(), TestSupport.row(table, 0, "Dermal sub total")[2].toString(),
					TestSupport.row(table, 1, "Dermal sub total")[2].toString());
			assertEquals(model.name(), TestSupport.row(table, 0, "Total spray exposure")[2].toString(),
					TestSupport.row(table, 0, "Total combined exposure")[2].toString());
		}
	}

	@Test
	public void handHeldTankTermHoldsTheConcentrationOnce() throws Exception {
		HandHeldModel<?> model = handHeld(100.0, 1);	// backpack: body = D_app + D_tank + D_crop
		run(model);
		// The body scenario is built after the run, and iteration 0's draws are read from it.
		HandHeldRunModel body = HandHeldRunModel.Create_Body_Scenario(model);
		// With C_coi stepped in equal amounts, a linear exposure gives equal differences. The
		// tolerance is relative to the largest value, so only rounding error is allowed.
		double[] exposure = new double[3];
		for (int k = 0; k < 3; k++) {
			set(Product.getProduct().concentration(), 1000.0 * (k + 1));	// C_coi 5, 10, 15 g/l
			exposure[k] = body.calculate_potential_exposure(0);	// the draws of iteration 0 are kept
		}
		// linear in C_coi (with the kept air concentration): equal steps
		assertEquals(exposure[1] - exposure[0], exposure[2] - exposure[1], 1e-12 * exposure[2]);
	}

	@Test
	public void ownGloveValueWithoutDistributionIsPrinted() throws Exception {
		// Distribution type and own value are recorded first, so changing the formulation and
		// clothing cannot lose their values from before the test.
		PPEHandsMixingAndLoading gloves = handHeld(100.0, 1).ppeHandsMixingAndLoading;
		set(gloves.distributionType, gloves.distributionType.getValue());
		set(gloves.userConstant, gloves.userConstant.getValue());
		set(Product.getProduct().formulationType(), Product.FormulationType.solid);
		set(gloves.clothing, PPEHands.ClothingType.latex);	// solid: own value only, no distribution
		set(gloves.userConstant, 0.2);
		// The own value of 0.2 must print exactly as its input prints.
		assertEquals(gloves.userConstant.toString(), gloves.valueString());	// as the Word report prints it
	}
}
