package model.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import application.TestSupport;

import java.util.Arrays;
import java.util.List;

import model.operator.mixingloading.MixingLoading;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The mended slips of the operator jobs: hand-held batch rows, runs with mixing & loading off. */
public class OperatorSlipsTest extends OperatorTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void handHeldBatchRowCalculates() throws Exception {
		final HandHeldModel<?> model = handHeld(100.0, 1);
		List<String> lines = TestSupport.batch("Operator", model, folder.getRoot(), "Concentration", "100");
		assertEquals(2, lines.size());
		List<String> header = Arrays.asList(lines.get(0).split(",", -1));
		String[] cells = lines.get(1).split(",", -1);
		assertEquals("0", cells[0]);
		int total = header.indexOf("Total combined exposure");
		assertTrue(header.toString(), total >= 0);
		assertTrue(lines.get(1), TestSupport.number(cells[total + 1]) > 0);	// its potential exposure
		assertRowsPositive(model.getResultsTableData(QUANTILE));
	}

	@Test
	public void runsWithMixingAndLoadingOffLeaveItOut() throws Exception {
		MixingLoading mixingLoading = MixingLoading.getMixingLoading();
		for (int job = 0; job < 3; job++) {
			OperatorModel model = job == 0 ? boom(100.0) : job == 1 ? orchard(100.0) : handHeld(100.0, 1);
			assertTrue(model.name(), has(run(model), ML_HEADING));

			set(mixingLoading.enabled, false);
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
}
