/*
 * Runs the vapour exposure chain the way the application runs it and checks the results table that
 * comes back. Each test picks a crop and an application technique, runs the resident/bystander or
 * worker model through TestSupport, and reads numbers from the table in the returned panel. save
 * records every global input the tests touch and sets shared defaults, and restore writes the
 * recorded values back, so tests share the static model state but not each other's changes. A
 * Swing timer closes and logs any dialog while a test runs, and tests that let a helper answer
 * dialogs stop it first.
 */
package ixlaLor;

import static application.TestSupport.find;
import static application.TestSupport.number;
import static application.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import application.TestSupport;

import assessment.AssessmentModel;
import assessment.AssessmentModel.ApplicationTechnique;
import assessment.AssessmentModel.CropType;

import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import model.Model;
import model.worker.DFR;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import scenario.ScenarioModel;

import simulator.Product;

/**
 * The vapour chain as the program joins it: scenario -> model -> IxlaLor runs the stand-in
 * (stubs/ixlaLor/vapour_models.py) -> parsers -> results table.
 */
public class VapourExposureTest {

	/**
	 * These fields hold the values read in save before anything is changed; restore writes each
	 * one back through the same inputs on the event dispatch thread.
	 */
	private CropType crop;
	private ApplicationTechnique technique;
	private boolean vapourResBy, resByEnabled, workerEnabled;
	private DFR.DFRType dfrType;
	private double vapourPressure, oralAbsorption, inhalationAbsorption;
	private ScenarioModel.CropHeight cropHeight;
	/** A failed vapour run shows a modal error dialog: close it and keep its text, so the run ends and the test fails at once. */
	private static final StringBuilder dialogs = new StringBuilder();
	/**
	 * This timer fires on the event dispatch thread every 200 ms while it is started. Only
	 * JDialogs that are showing are logged and disposed, so a dialog that has already been closed
	 * is not recorded a second time.
	 */
	private final Timer dialogCloser = new Timer(200, event -> {
		for (Window window : Window.getWindows())
			if (window instanceof JDialog && window.isShowing()) {
				dialogs.append(((JDialog) window).getTitle()).append(": ").append(text(window)).append('\n');
				window.dispose();
			}
	});

	@Before
	public void save() throws Exception {
		// The values are read first and then the defaults are set inside one onEdt block, so the
		// recorded values are the ones from before this test.
		TestSupport.frame();
		crop = AssessmentModel.cropType.getValue();
		technique = AssessmentModel.applicationTechnique.getValue();
		vapourResBy = IxlaLorParams.enabled_resBy().getValue();
		resByEnabled = ScenarioModel.resBystanderEnabled.getValue();
		workerEnabled = ScenarioModel.workerEnabled.getValue();
		dfrType = DFR.DFRType.getValue();
		vapourPressure = IxlaLorParams.get().saturatedVapourPressure.getValue();
		oralAbsorption = AssessmentModel.oralAbsorption.getValue();
		inhalationAbsorption = AssessmentModel.inhalationAbsorption.getValue();
		cropHeight = ScenarioModel.cropHeight.getValue();
		TestSupport.onEdt(() -> {
			ScenarioModel.resBystanderEnabled.setValue(true);
			ScenarioModel.workerEnabled.setValue(true);
			ScenarioModel.cropHeight.setValue(ScenarioModel.CropHeight.veryShortCrop);
			DFR.DFRType.dfrType.setValue(DFR.DFRType.CALCULATED);
			IxlaLorParams.get().saturatedVapourPressure.setValue(50e-6);
		});
		// The cancel flag is cleared so that a cancel left set by an earlier test cannot stop this
		// run. The dialog log is cleared so that table() reports only this test's dialogs.
		Model.setCancelled(false);
		dialogs.setLength(0);
		dialogCloser.start();
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void restore() throws Exception {
		// The timer is stopped before anything is restored, so it cannot dispose a dialog that
		// belongs to later code.
		dialogCloser.stop();
		TestSupport.onEdt(() -> {
			IxlaLorParams.setEnabled_forResBy(vapourResBy);
			DFR.DFRType.dfrType.setValue(dfrType);
			IxlaLorParams.get().saturatedVapourPressure.setValue(vapourPressure);
			AssessmentModel.oralAbsorption.setValue(oralAbsorption);
			AssessmentModel.inhalationAbsorption.setValue(inhalationAbsorption);
			ScenarioModel.cropHeight.setValue(cropHeight);
			AssessmentModel.cropType.setValue(crop);
			AssessmentModel.applicationTechnique.setValue(technique);
			ScenarioModel.resBystanderEnabled.setValue(resByEnabled);
			ScenarioModel.workerEnabled.setValue(workerEnabled);
		});
	}

	@Test
	public void boomResidentBystanderRunGivesVapourRowFromStandIn() throws Exception {
		TestSupport.onEdt(() -> IxlaLorParams.setEnabled_forResBy(true));
		ScenarioModel scenario = TestSupport.select(CropType.arable, ApplicationTechnique.boomSprayer);
		AssessmentModel.invalidateScenarioModel();	// the count reads the scenario anew
		// Only one model is switched on for vapour here. The resident/bystander model has vapour
		// enabled just above, and the worker model is enabled by save.
		assertEquals("only res/by waits for vapour here", 1, AssessmentModel.getNumModelsExpectingToToRunIxlaLor());

		Object[][] table = table(TestSupport.run(scenario.getResBystanderModel()));
		// Column 3 of each of the first four "Inhaled vapour" rows must be finite and above zero.
		for (int k = 0; k < 4; k++)	// adult and child, acute and longer term
			assertPositive(number(row(table, k, "Inhaled vapour")[3]));
	}

	@Test
	public void orchardRunWithoutVapourAfterOneWithItExportsNoVapourColumns() throws Exception {
		TestSupport.onEdt(() -> {
			IxlaLorParams.setEnabled_forResBy(true);
			ScenarioModel.workerEnabled.setValue(false);
		});
		Model resBy = TestSupport.select(CropType.orchard, ApplicationTechnique.airblast).getResBystanderModel();
		AssessmentModel.invalidateScenarioModel();
		TestSupport.run(resBy);
		assertEquals(24, resBy.getResultsSimulatedData().size());
		TestSupport.onEdt(() -> IxlaLorParams.setEnabled_forResBy(false));
		TestSupport.run(resBy);
		assertEquals("one vector a column header, none for vapour", 20, resBy.getResultsSimulatedData().size());
	}

	@Test
	public void outdoorWorkerCalculatedDfrGivesDermalAndInhalation() throws Exception {
		TestSupport.onEdt(() -> {
			// Only the inhalation absorption is checked below. The oral value is set so that the
			// worker run has a defined input.
			AssessmentModel.oralAbsorption.setValue(0.1);
			AssessmentModel.inhalationAbsorption.setValue(0.6);
		});
		Object[][] table = runWorker(CropType.grapes);
		assertFalse(IxlaLorParams.isIndoor());
		assertPositive(number(row(table, 0, "Dermal (hands)")[2]));
		for (int k = 0; k < 2; k++) {	// acute and longer term
			Object[] inhalation = row(table, k, "Inhalation");
			double exposure = number(inhalation[2]);
			assertPositive(exposure);
			// The tolerance is 2 % of 0.6, which is 0.012. An exposure of 1.0 passes only if the
			// absorbed value lies between 0.588 and 0.612.
			assertEquals("inhalation absorbed = exposure x inhalation absorption",
					0.6, number(inhalation[3]) / exposure, 0.6 * 0.02);
		}
	}

	@Test
	public void indoorWorkerRunParsesGreenhouseOutput() throws Exception {
		// The ornamentals crop makes IxlaLorParams report an indoor setting, unlike grapes in the
		// test above.
		Object[][] table = runWorker(CropType.ornamentals);
		assertTrue(IxlaLorParams.isIndoor());
		assertPositive(number(row(table, 0, "Dermal (hands)")[2]));
		assertPositive(number(row(table, 0, "Inhalation")[2]));
		assertPositive(number(row(table, 1, "Inhalation")[2]));
	}

	@Test
	public void higherVapourPressureGivesHigherVapourExposure() throws Exception {
		// k_vol = 10/h/Pa x vapour pressure: 1e-4/h and 1e-2/h, both below the stand-in's cap of 0.1/h
		double low = inhalationAt(1e-5), high = inhalationAt(1e-3);
		// The pressure rises a hundredfold from the low run to the high run. The test asks only
		// for more than three times the exposure, which leaves room for Monte-Carlo noise.
		assertTrue(low + " -> " + high, low > 0 && high > 3 * low);
	}

	@Test
	public void workerBatchRunsEveryRowWithItsOwnVapourRun() throws Exception {
		// The timer is stopped because it would otherwise dispose the batch's dialogs before the
		// batch answers them.
		dialogCloser.stop();	// the batch's own dialogs are answered by the batch
		Model worker = TestSupport.select(CropType.grapes, ApplicationTechnique.any).getWorkerModel();
		final Product product = Product.getProduct();
		final double dose = product.getProductDose();
		List<String> lines;
		try {
			// The batch runs two rows, at the current product dose and at twice that dose. The
			// finally block puts the dose back even if the batch fails.
			lines = TestSupport.batch("Worker", worker, folder.getRoot(), "Product dose", String.valueOf(dose), String.valueOf(2 * dose));
		} finally {
			TestSupport.onEdt(() -> product.productDose().setValue(dose));
		}
		// Three lines are expected: the header and one line for each dose.
		assertEquals(3, lines.size());
		// The value sits in the column after the "Inhalation" label, so the index is the label's
		// position plus one.
		int inhalation = Arrays.asList(lines.get(0).split(",", -1)).indexOf("Inhalation") + 1;	// acute, its exposure
		String[] first = lines.get(1).split(",", -1), second = lines.get(2).split(",", -1);
		assertEquals("0", first[0]);
		assertEquals("0", second[0]);
		// the two rows are independent Monte-Carlo runs: their percentiles differ by some per cent
		assertEquals("twice the dose, twice the vapour", 2, number(second[inhalation]) / number(first[inhalation]), 0.3);
	}

	@Test
	public void longProductNameGivesRunNameOfItsFirstTwelveCharacters() throws Exception {
		final Product product = Product.getProduct();
		final String name = product.getProductName();
		try {
			TestSupport.onEdt(() -> product.productName.setValue("Herbicide Extra 500 EC"));
			IxlaLorParams.initParameters(product);
			// The expected run name shows that spaces are dropped before the cut:
			// "HerbicideExtra500EC" cut to 12 characters gives "HerbicideExt".
			assertEquals("the run names the vapour model files", "HerbicideExt", IxlaLorParams.runName);
		} finally {
			TestSupport.onEdt(() -> product.productName.setValue(name));
		}
	}

	@Test
	public void workingFolderThatCannotBeMadeFailsEachVapourModelWithItsReason() throws Exception {
		dialogCloser.stop();	// drive answers the dialogs
		TestSupport.select(CropType.orchard, ApplicationTechnique.airblast);
		final boolean operator = ScenarioModel.operatorEnabled.getValue();
		// a temporary folder whose path leaves no room for the working folder (OPS takes at most 80 characters)
		Field tmpDir = IxlaLorParams.class.getDeclaredField("tmpDir");
		tmpDir.setAccessible(true);
		Object temp = tmpDir.get(null);
		tmpDir.set(null, folder.newFolder("a_temporary_folder_with_a_name_as_long_as_some_user_profiles_give").getPath());
		try {
			TestSupport.onEdt(() -> {
				IxlaLorParams.setEnabled_forResBy(true);
				ScenarioModel.operatorEnabled.setValue(false);
			});
			String reason = "Sorry, the Vapour Exposure model could not be set up: OPS can't cope with directory names greater than 80 characters long!";
			// The operator is switched off, so the resident/bystander model and the worker model
			// each show the same reason once. drive clicks Calculate and returns the dialog texts
			// it saw.
			assertEquals("res/by and worker", Arrays.asList(reason, reason),
					TestSupport.drive(() -> TestSupport.button(TestSupport.frame(), "Calculate").doClick()));
			// the res/by spray drift run, already started, ends on its own
			for (long end = System.currentTimeMillis() + 60000; Model.getNumberOfThreadsComplete() < 2; Thread.sleep(100))
				assertTrue("spray drift did not end", System.currentTimeMillis() < end);
			// The loop polls every 100 ms for up to 60 s until two model threads report they are
			// complete. A second drive with no action must then see no further dialog.
			assertEquals("no dialog after it", Collections.emptyList(), TestSupport.drive(() -> {}));
		} finally {
			tmpDir.set(null, temp);
			TestSupport.onEdt(() -> ScenarioModel.operatorEnabled.setValue(operator));
		}
	}

	/**
	 * This returns the acute inhalation exposure, read from column 2 of the first "Inhalation" row
	 * of a worker run on grapes.
	 */
	private double inhalationAt(final double vapourPressure) throws Exception {
		TestSupport.onEdt(() -> IxlaLorParams.get().saturatedVapourPressure.setValue(vapourPressure));
		return number(row(runWorker(CropType.grapes), 0, "Inhalation")[2]);
	}

	private static Object[][] runWorker(CropType crop) throws Exception {
		ScenarioModel scenario = TestSupport.select(crop, ApplicationTechnique.any);
		assertEquals("only the worker waits for vapour here", 1, AssessmentModel.getNumModelsExpectingToToRunIxlaLor());
		return table(TestSupport.run(scenario.getWorkerModel()));
	}

	private static void assertPositive(double value) {
		// The check fails on zero, on negative values and on infinity. NaN fails too, because NaN
		// > 0 is false.
		assertTrue(String.valueOf(value), value > 0 && !Double.isInfinite(value));
	}

	/** The cells of the results table shown in the panel. */
	private static Object[][] table(Container panel) throws Exception {
		// When the run produced no table, the error carries the dialog texts the timer collected,
		// so the failure shows why the run stopped.
		if (find(panel, JTable.class) == null)
			throw new AssertionError("no results table; dialogs shown:\n" + dialogs);
		return TestSupport.shownTable(panel);
	}

	private static String text(Container dialog) {
		JTextComponent area = find(dialog, JTextComponent.class);
		JOptionPane pane = find(dialog, JOptionPane.class);
		// The text component's text is preferred, then the option pane's message. A dialog with
		// neither gives an empty string.
		return area != null ? area.getText() : pane != null ? String.valueOf(pane.getMessage()) : "";
	}
}
