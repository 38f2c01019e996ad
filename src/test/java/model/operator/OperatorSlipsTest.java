package model.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import application.ApplicationFrame;
import application.TestSupport;

import export.BatchProcessor;

import java.awt.BorderLayout;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JPanel;

import model.operator.mixingloading.MixingLoading;

import org.junit.Test;

import result.ResultsPanel;

/** The mended slips of the operator jobs: hand-held batch rows, runs with mixing & loading off. */
public class OperatorSlipsTest extends OperatorTestBase {

	/**
	 * The BatchProcessor a batch row passes to runModel. Its constructor asks for the files through
	 * dialogs and reads the window of Application.main, so the object is made without it; callBack
	 * takes the row's results from the panel, as BatchProcessor.callBack does.
	 */
	public static class BatchRow extends BatchProcessor {
		JPanel panel;
		int callBacks;
		ResultsPanel results;

		BatchRow() {
			super(null);	// never called
		}

		@Override
		public void callBack() {
			callBacks++;
			results = (ResultsPanel) panel.getComponent(0);
		}

		static BatchRow allocate() throws Exception {
			Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
			Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
			theUnsafe.setAccessible(true);
			Object unsafe = theUnsafe.get(null);
			BatchRow row = (BatchRow) unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe, BatchRow.class);
			row.panel = new JPanel(new BorderLayout());
			return row;
		}
	}

	@Test
	public void handHeldBatchRowCalculates() throws Exception {
		final HandHeldModel<?> model = handHeld(100.0, 1);
		final BatchRow batch = BatchRow.allocate();
		final ApplicationFrame frame = TestSupport.frame();
		later(model::destroyBatchProcessor);
		TestSupport.onEdt(() -> {
			frame.clearCalcModule();
			frame.addCalcModule(model);
			frame.setCalculatingState(true, false);
			// as BatchProcessor.runNextRow: run the row, show its panel, wait for callBack
			batch.panel.add(model.runModel(batch.panel, frame, batch), BorderLayout.CENTER);
		});
		TestSupport.waitUntilIdle();

		assertEquals(1, batch.callBacks);
		List<String> headers = batch.results.getHeaderList(), outputs = batch.results.getOutputList();
		int total = headers.indexOf("Total combined exposure");
		assertTrue(headers.toString(), total >= 0);
		assertTrue(outputs.toString(), TestSupport.number(outputs.get(total + 1)) > 0);	// its potential exposure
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
