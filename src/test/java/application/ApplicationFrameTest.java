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

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void restoreScenario() throws Exception {
		select(CropType.orchard, ApplicationTechnique.airblast);
	}

	@Test
	public void windowOpensWithItsTabsFollowingTheTickBoxes() throws Exception {
		ApplicationFrame frame = frame();
		select(CropType.orchard, ApplicationTechnique.airblast);
		assertSame(frame, ApplicationFrame.get());
		assertTrue(frame.isShowing());
		assertEquals("BROWSE", frame.getTitle());
		assertTrue(frame.getTabPane().getComponentAt(0) instanceof AssessmentView);
		assertEquals(Arrays.asList("Assessment", "Scenario", "Operator", "Resident/Bystander", "Worker", "Application log"),
				titles().subList(0, 6));
		assertNotNull(button(tab("Application log"), "Clear Log"));
		assertFalse(button(frame, "Cancel").isEnabled());
		assertTrue(button(frame, "Calculate").isEnabled());

		try {
			onEdt(() -> ScenarioModel.workerEnabled.setValue(false));
			assertEquals(Arrays.asList("Assessment", "Scenario", "Operator", "Resident/Bystander", "Application log"),
					titles().subList(0, 5));
		} finally {
			onEdt(() -> ScenarioModel.workerEnabled.setValue(true));
		}
		assertEquals("Worker", titles().get(4));
	}

	@Test
	public void handHeldTechniqueShowsTheHandHeldScenarioAndItsOperatorTab() throws Exception {
		ScenarioModel scenarioModel = select(CropType.orchard, ApplicationTechnique.handHeld);
		assertEquals(AssessmentModel.Scenario.orchardHandHeld, AssessmentModel.scenario.getValue());
		assertEquals(Arrays.asList("Assessment", "Scenario", "Operator", "Worker", "Application log"), titles().subList(0, 5));
		assertTrue(tab("Scenario") instanceof HandHeldScenarioPanel);
		assertSame(scenarioModel.getScenarioPanel().getComponentView(), tab("Scenario"));
		assertTrue(tab("Operator") instanceof HandHeldModelPanel);

		ScenarioModel airblast = select(CropType.orchard, ApplicationTechnique.airblast);
		assertSame(airblast.getOperatorModel().getModelPanel().getComponentView(), tab("Operator"));
	}

	@Test
	public void calculateWorkerWithOwnBasicDfrEndsInAResultsTabWithNumbers() throws Exception {
		DFR.DFRType previous = DFR.DFRType.getValue();
		try {
			select(CropType.grapes, ApplicationTechnique.any);
			onEdt(() -> DFR.DFRType.dfrType.setValue(DFR.DFRType.OWN_BASIC));
			calculate();
			calculate();	// the second run releases the first run's results

			assertEquals(1, Collections.frequency(titles(), "Results - Worker"));
			assertEquals(1, ResultsPanel.getResultsPanels().size());
			assertSame(tab("Results - Worker"), frame().getTabPane().getSelectedComponent());
			assertFalse(button(frame(), "Cancel").isEnabled());
			assertTrue(button(frame(), "Export Word").isEnabled());

			Object[][] table = shownTable(tab("Results - Worker"));
			assertTrue(number(row(table, 0, "Dermal (hands)")[2]) > 0);
			assertTrue(number(row(table, 0, "TOTAL")[2]) > 0);
			for (Object[] cells : table)	// own basic DFR: acute only, no inhalation
				assertFalse(Arrays.asList(cells).contains("Inhalation") || Arrays.asList(cells).contains("Longer term"));
		} finally {
			onEdt(() -> DFR.DFRType.dfrType.setValue(previous));
		}
	}

	@Test
	public void batchRunOfTwoCsvRowsWritesTwoResultRows() throws Exception {
		DFR.DFRType previous = DFR.DFRType.getValue();
		Double aaoel = AssessmentModel.aaoel.getValue();
		Model worker = select(CropType.grapes, ApplicationTechnique.any).getWorkerModel();
		try {
			onEdt(() -> DFR.DFRType.dfrType.setValue(DFR.DFRType.OWN_BASIC));
			File input = folder.newFile("input.csv");
			Files.write(input.toPath(), Arrays.asList("Acute AOEL", "0.05", "0.2"), StandardCharsets.UTF_8);
			File output = new File(folder.getRoot(), "output.csv");

			List<String> messages = drive(() -> button(tab("Worker"), "Batch Mode").doClick(), input, output);

			assertEquals(Arrays.asList("Please open a file containing input data. ", "Now please select a file to save the outputs to. ",
					"Batch run has now completed!"), messages);
			assertFalse(titles().contains("Results - Batch run"));
			assertFalse(button(frame(), "Cancel").isEnabled());
			List<String> lines = Files.readAllLines(output.toPath(), StandardCharsets.UTF_8);
			assertEquals(3, lines.size());
			List<String> header = Arrays.asList(lines.get(0).split(",", -1));
			assertEquals("Error", header.get(0));
			int absorbed = header.indexOf("Absorbed amount (mg/kg bodyweight/day)");	// the hands row comes first
			assertEquals("Proportion of (A)AOEL*", header.get(absorbed + 1));
			double[] aaoels = { 0.05, 0.2 };
			for (int k = 1; k <= 2; k++) {
				String[] cells = lines.get(k).split(",", -1);
				assertEquals(header.size() - 1, cells.length);	// no "Error details" without errors
				assertEquals("0", cells[0]);
				// each row ran with its own acute AOEL
				assertEquals(1 / aaoels[k - 1], Double.parseDouble(cells[absorbed + 1]) / Double.parseDouble(cells[absorbed]), 0.02 / aaoels[k - 1]);
			}
		} finally {
			onEdt(() -> {
				DFR.DFRType.dfrType.setValue(previous);
				AssessmentModel.aaoel.setValue(aaoel);
				worker.NVARSIMULATIONS(1000, 17500);	// a batch leaves 10000 iterations behind
			});
		}
	}

	/** Clicks Calculate, as a user does, and waits until the calculation is complete; no dialog may appear. */
	static void calculate() throws Exception {
		assertEquals(Collections.emptyList(), drive(() -> button(frame(), "Calculate").doClick()));
		TestSupport.waitUntilIdle();
	}

	private static List<String> titles() throws Exception {
		final List<String> titles = new ArrayList<String>();
		onEdt(() -> {
			JTabbedPane tabs = frame().getTabPane();
			for (int i = 0; i < tabs.getTabCount(); i++)
				titles.add(tabs.getTitleAt(i));
		});
		return titles;
	}

}
