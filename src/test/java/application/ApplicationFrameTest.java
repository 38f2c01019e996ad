/*
 * Drives the one main window through the TestSupport helpers as a user would: it picks crop and
 * technique, clicks Calculate, Cancel, the export buttons and Batch Mode, and answers their
 * dialogs with files from a temporary folder. The tests share global state: the window, the chosen
 * scenario, the DFR type, the worker-enabled flag, the acute AOEL and the molar mass. Each test
 * that changes one of these puts it back in a finally block or in restoreScenario. Results of a
 * Calculate stay in the window until the next Calculate or scenario change, so assertions on tab
 * titles look only at the fixed tabs or count the result tabs.
 */
package application;

import static application.TestSupport.button;
import static application.TestSupport.drive;
import static application.TestSupport.frame;
import static application.TestSupport.number;
import static application.TestSupport.onEdt;
import static application.TestSupport.row;
import static application.TestSupport.select;
import static application.TestSupport.shownTable;
import static application.TestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import assessment.AssessmentModel;
import assessment.AssessmentModel.ApplicationTechnique;
import assessment.AssessmentModel.CropType;
import assessment.AssessmentView;

import ixlaLor.IxlaLorParams;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JTabbedPane;

import model.Model;
import model.operator.HandHeldModelPanel;
import model.worker.DFR;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import result.ResultsPanel;

import scenario.HandHeldScenarioPanel;
import scenario.ScenarioModel;

/**
 * The main window as a user meets it: its tabs, the scenario choice, Calculate and batch mode.
 */
public class ApplicationFrameTest {

	/**
	 * A fresh folder per test is handed to file choosers, so checks such as the empty listing of
	 * the MCRA test see only what that test wrote.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The DFR type is static and outlives a test, so it is saved here and restored after each
	 * test.
	 */
	private DFR.DFRType dfrType;

	@Before
	public void saveDfrType() {
		dfrType = DFR.DFRType.getValue();
	}

	@After
	public void restoreScenario() throws Exception {
		// Value models are set on the event dispatch thread, as the window's own controls would
		// set them.
		onEdt(() -> DFR.DFRType.dfrType.setValue(dfrType));
		// Leaves orchard with airblast selected after every test, whatever scenario the test
		// switched to.
		select(CropType.orchard, ApplicationTechnique.airblast);
	}

	@Test
	public void windowOpensWithItsTabsFollowingTheTickBoxes() throws Exception {
		// Only the first call of frame() starts the application; later tests get the same window.
		ApplicationFrame frame = frame();
		select(CropType.orchard, ApplicationTechnique.airblast);
		assertSame(frame, ApplicationFrame.get());
		assertTrue(frame.isShowing());
		assertEquals("BROWSE", frame.getTitle());
		assertTrue(frame.getTabPane().getComponentAt(0) instanceof AssessmentView);
		// Only the first six titles are compared because result tabs of an earlier Calculate can
		// also be present.
		assertEquals(Arrays.asList("Assessment", "Scenario", "Operator", "Resident/Bystander", "Worker", "Application log"),
				titles().subList(0, 6));
		assertNotNull(button(tab("Application log"), "Clear Log"));
		assertFalse(button(frame, "Cancel").isEnabled());
		assertTrue(button(frame, "Calculate").isEnabled());

		// The finally block re-enables the worker even if the assertion fails, or later tests
		// would find no Worker tab.
		try {
			onEdt(() -> ScenarioModel.workerEnabled.setValue(false));
			assertEquals(Arrays.asList("Assessment", "Scenario", "Operator", "Resident/Bystander", "Application log"),
					titles().subList(0, 5));
		} finally {
			onEdt(() -> ScenarioModel.workerEnabled.setValue(true));
		}
		// Re-enabling the worker puts its tab back at index 4, before Application log.
		assertEquals("Worker", titles().get(4));
	}

	@Test
	public void handHeldTechniqueShowsTheHandHeldScenarioAndItsOperatorTab() throws Exception {
		ScenarioModel scenarioModel = select(CropType.orchard, ApplicationTechnique.handHeld);
		assertEquals(AssessmentModel.Scenario.orchardHandHeld, AssessmentModel.scenario.getValue());
		// The hand-held scenario has no Resident/Bystander tab, so Worker moves up to index 3.
		assertEquals(Arrays.asList("Assessment", "Scenario", "Operator", "Worker", "Application log"), titles().subList(0, 5));
		assertTrue(tab("Scenario") instanceof HandHeldScenarioPanel);
		// The Scenario tab shows the very panel object of the scenario model's view.
		assertSame(scenarioModel.getScenarioPanel().getComponentView(), tab("Scenario"));
		assertTrue(tab("Operator") instanceof HandHeldModelPanel);

		// Switching back swaps the Operator tab content for the airblast operator's model panel.
		ScenarioModel airblast = select(CropType.orchard, ApplicationTechnique.airblast);
		assertSame(airblast.getOperatorModel().getModelPanel().getComponentView(), tab("Operator"));
	}

	@Test
	public void calculateWorkerWithOwnBasicDfrEndsInAResultsTabWithNumbers() throws Exception {
		// An own basic DFR lets the worker run without the vapour model, so Calculate finishes
		// quickly.
		ownBasicWorker();
		calculate();
		calculate();	// the second run releases the first run's results

		// One tab and one registered results panel after two runs show that the second run
		// replaced the first run's results.
		assertEquals(1, Collections.frequency(titles(), "Results - Worker"));
		assertEquals(1, ResultsPanel.getResultsPanels().size());
		// The new results tab is the one selected.
		assertSame(tab("Results - Worker"), frame().getTabPane().getSelectedComponent());
		assertFalse(button(frame(), "Cancel").isEnabled());
		assertTrue(button(frame(), "Export Word").isEnabled());

		// Each row is read from the JTable model; row(table, 0, label) returns the first row
		// holding a cell equal to the label.
		Object[][] table = shownTable(tab("Results - Worker"));
		assertTrue(number(row(table, 0, "Dermal (hands)")[2]) > 0);
		assertTrue(number(row(table, 0, "TOTAL")[2]) > 0);
		for (Object[] cells : table)	// own basic DFR: acute only, no inhalation
			assertFalse(Arrays.asList(cells).contains("Inhalation") || Arrays.asList(cells).contains("Longer term"));
	}

	@Test
	public void scenarioChangeReleasesTheResultsAndLeavesNothingToExport() throws Exception {
		ownBasicWorker();
		calculate();
		// Selecting a scenario whose models have not run must release the earlier results.
		select(CropType.arable, ApplicationTechnique.boomSprayer);	// its models have not run

		for (String title : titles())
			assertFalse(title, title.startsWith("Results - "));
		assertTrue(ResultsPanel.getResultsPanels().isEmpty());
		// The export still shows its folder prompt and is answered with the folder, but it writes
		// nothing because no results remain.
		assertEquals(Arrays.asList("Please select a folder in which to save the MCRA files"),
				drive(() -> button(frame(), "Export MCRA").doClick(), folder.getRoot()));
		assertEquals(0, folder.getRoot().list().length);
	}

	@Test
	public void exportsWriteOnlyTheModelsOfTheLastCalculate() throws Exception {
		select(CropType.orchard, ApplicationTechnique.airblast);
		// Operator and worker both run in this first Calculate.
		onEdt(() -> DFR.DFRType.dfrType.setValue(DFR.DFRType.OWN_BASIC));
		calculate();
		try {
			onEdt(() -> ScenarioModel.workerEnabled.setValue(false));
			// The second Calculate runs without the worker; its results replace those of the first
			// run.
			calculate();
		} finally {
			onEdt(() -> ScenarioModel.workerEnabled.setValue(true));
		}

		// An empty list means no message dialog appeared; the folder answers the chooser.
		assertEquals(Collections.emptyList(), drive(() -> button(frame(), "Export column vectors").doClick(), folder.getRoot()));
		assertTrue(new File(folder.getRoot(), "operatorExposureSimulations.csv").exists());
		assertFalse(new File(folder.getRoot(), "workerExposureSimulations.csv").exists());
	}

	@Test
	public void batchAfterACancelledCalculationRunsItsRow() throws Exception {
		Model worker = select(CropType.grapes, ApplicationTechnique.any).getWorkerModel();
		onEdt(() -> DFR.DFRType.dfrType.setValue(DFR.DFRType.CALCULATED));	// the vapour run takes a while
		// Both clicks happen in one event-thread task, so Cancel is clicked while the calculation
		// is running; drive waits until Cancel is disabled and no dialog is showing.
		drive(() -> {
			button(frame(), "Calculate").doClick();
			button(frame(), "Cancel").doClick();
		});
		// The batch row then runs with the quick own basic DFR.
		onEdt(() -> DFR.DFRType.dfrType.setValue(DFR.DFRType.OWN_BASIC));

		// The row sets the acute AOEL to its current value, so the global value is unchanged.
		List<String> lines = TestSupport.batch("Worker", worker, folder.getRoot(), "Acute AOEL", AssessmentModel.aaoel.getValue().toString());
		// One header line and one result line.
		assertEquals(2, lines.size());
		// A 0 in the first column means the row ran without error after the cancelled calculation.
		assertEquals("0", lines.get(1).split(",", -1)[0]);
	}

	@Test
	public void cancellingTheBatchOutputFileEndsTheBatch() throws Exception {
		ownBasicWorker();
		File input = folder.newFile("input.csv");
		// A header line naming the input, then one value row.
		Files.write(input.toPath(), Arrays.asList("Acute AOEL", "0.05"), StandardCharsets.UTF_8);

		// Only the input file is supplied, so drive cancels the second chooser and records it as
		// unexpected, which must end the batch.
		assertEquals(Arrays.asList("Please open a file containing input data. ", "Now please select a file to save the outputs to. ",
				"unexpected file chooser"), drive(() -> button(tab("Worker"), "Batch Mode").doClick(), input));
		assertFalse(titles().contains("Results - Batch run"));
		// Calculate is enabled again, so the window is back to idle.
		assertTrue(button(frame(), "Calculate").isEnabled());
	}

	@Test
	public void batchRunOfTwoCsvRowsWritesTwoResultRows() throws Exception {
		// Each batch row writes its AOEL into the global model, so the value is saved and restored
		// in the finally block.
		Double aaoel = AssessmentModel.aaoel.getValue();
		Model worker = ownBasicWorker();
		try {
			List<String> lines = TestSupport.batch("Worker", worker, folder.getRoot(), "Acute AOEL", "0.05", "0.2");

			assertFalse(titles().contains("Results - Batch run"));
			assertFalse(button(frame(), "Cancel").isEnabled());
			assertEquals(3, lines.size());
			// Splitting with limit -1 keeps trailing empty cells, so cell counts compare exactly.
			List<String> header = Arrays.asList(lines.get(0).split(",", -1));
			assertEquals("Error", header.get(0));
			int absorbed = header.indexOf("Absorbed amount (mg/kg bodyweight/day)");	// the hands row comes first
			assertEquals("Proportion of (A)AOEL*", header.get(absorbed + 1));
			double[] aaoels = { 0.05, 0.2 };
			// Proportion divided by absorbed amount must be 1/AAOEL: 20 for 0.05 within 0.4, and 5
			// for 0.2 within 0.1, which is a 2% relative tolerance.
			for (int k = 1; k <= 2; k++) {
				String[] cells = lines.get(k).split(",", -1);
				assertEquals(header.size() - 1, cells.length);	// no "Error details" without errors
				// Error column 0: the row ran cleanly.
				assertEquals("0", cells[0]);
				// each row ran with its own acute AOEL
				assertEquals(1 / aaoels[k - 1], Double.parseDouble(cells[absorbed + 1]) / Double.parseDouble(cells[absorbed]), 0.02 / aaoels[k - 1]);
			}
		} finally {
			onEdt(() -> AssessmentModel.aaoel.setValue(aaoel));
		}
	}

	@Test
	public void batchRowWhoseRunFailsEndsTheBatchAndShowsTheError() throws Exception {
		Model worker = select(CropType.grapes, ApplicationTechnique.any).getWorkerModel();
		// CALCULATED makes the run validate the vapour inputs, where the molar mass of 40 fails.
		onEdt(() -> DFR.DFRType.dfrType.setValue(DFR.DFRType.CALCULATED));	// the run checks the vapour inputs first
		// The molar mass is global, so it is saved to be restored in the finally block.
		Double molarMass = IxlaLorParams.get().molarMass.getValue();
		File input = folder.newFile("input.csv");
		Files.write(input.toPath(), Arrays.asList("Molar mass", "40"), StandardCharsets.UTF_8);
		File output = new File(folder.getRoot(), "output.csv");
		try {
			// Expected messages: the two file prompts, the validation error of the first row, then
			// the batch cancellation, with no completion message.
			assertEquals(Arrays.asList("Please open a file containing input data. ", "Now please select a file to save the outputs to. ",
					"Molecular mass must be greater than 50 g/mol", "Batch run was cancelled!"),
					drive(() -> button(tab("Worker"), "Batch Mode").doClick(), input, output));
			assertFalse(titles().contains("Results - Batch run"));
			assertTrue(button(frame(), "Calculate").isEnabled());
			// Each entry is a link to a file this process holds open; its canonical path resolves
			// to that file.
			for (File fd : new File("/proc/self/fd").listFiles())	// the output file is closed
				assertFalse(output.getCanonicalPath().equals(fd.getCanonicalPath()));
		} finally {
			onEdt(() -> {
				IxlaLorParams.get().molarMass.setValue(molarMass);
				// Restores the molar mass and the worker's simulation counts, as TestSupport.batch
				// does after a batch.
				worker.NVARSIMULATIONS(1000, 17500);
			});
		}
	}

	/** Grapes, worker only, with an own basic DFR: calculated at once, without the vapour model. */
	private static Model ownBasicWorker() throws Exception {
		Model worker = select(CropType.grapes, ApplicationTechnique.any).getWorkerModel();
		onEdt(() -> DFR.DFRType.dfrType.setValue(DFR.DFRType.OWN_BASIC));
		return worker;
	}

	/** Clicks Calculate, as a user does, and waits until the calculation is complete; no dialog may appear. */
	static void calculate() throws Exception {
		// Any message dialog is recorded and fails the check, and a file chooser is cancelled and
		// recorded as unexpected.
		assertEquals(Collections.emptyList(), drive(() -> button(frame(), "Calculate").doClick()));
	}

	private static List<String> titles() throws Exception {
		final List<String> titles = new ArrayList<String>();
		// The tab pane is read on the event dispatch thread; the returned list is a snapshot taken
		// there.
		onEdt(() -> {
			JTabbedPane tabs = frame().getTabPane();
			for (int i = 0; i < tabs.getTabCount(); i++)
				titles.add(tabs.getTitleAt(i));
		});
		return titles;
	}

}
