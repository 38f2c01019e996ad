/*
 * Drives the outdoor and indoor worker models through shared selection models and checks their
 * results table and their transfer coefficient (TC) defaults. remember() snapshots every shared
 * value the tests touch, and restore() writes them back in a set order. Because TC values change
 * on timers, each group of settings is followed by awaitTc. assertDermalRows sets fixed inputs,
 * runs the worker, and compares the median table with DFR × TC × hours / body weight / 1000. The
 * TC test compares the shown constants with rows of the defaults CSV read from resources.
 */
package model.worker;

import static application.TestSupport.number;
import static application.TestSupport.onEdt;
import static application.TestSupport.row;
import static org.junit.Assert.assertEquals;

import application.Application;
import application.TestSupport;

import assessment.AssessmentModel;
import assessment.AssessmentModel.ApplicationTechnique;
import assessment.AssessmentModel.CropType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.table.TableModel;

import model.hasBodyWeight.BodyWeightType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import result.ResultsPanel;

import simulator.Person;

/**
 * The two worker jobs (outdoor harvesting/pruning, indoor harvesting) run as the program joins them,
 * and the transfer coefficient defaults they read from res/workerScenarioInputs.
 */
public class WorkerExposureTest {

	/**
	 * This is the upper bound on each awaitTc wait.
	 */
	private static final long TIMEOUT_MS = 10000;

	private CropType crop;
	private ApplicationTechnique technique;
	private WorkerModel.Activity activity;
	private DFR.DFRType dfrType;
	private BodyWeightType bodyWeightType;
	private WorkerModel.TC_Source source;
	private WorkerModel.TCTypePotentialActual potentialActual;
	private WorkerModel.TCTypeHandsBody handsBody;
	private int tcHands, tcBody;
	/**
	 * Each entry holds a worker with its person type, duration type, duration and DFR, saved
	 * before assertDermalRows changes them. restore() writes them back.
	 */
	private final List<Object[]> workers = new ArrayList<Object[]>();

	@Before
	public void remember() throws Exception {
		TestSupport.frame();
		// Waits for pending TC timers, so the snapshot is not taken in the middle of an update.
		awaitTc(() -> true);
		onEdt(() -> {
			crop = AssessmentModel.cropType.getValue();
			technique = AssessmentModel.applicationTechnique.getValue();
			activity = WorkerModel.activity.getValue();
			dfrType = DFR.DFRType.dfrType.getValue();
			bodyWeightType = Person.bodyWeightType.getValue();
			source = WorkerModel.TC_Source.tcSource.getValue();
			potentialActual = WorkerModel.tcTypePotentialActual.getValue();
			handsBody = WorkerModel.tcTypeHandsBody.getValue();
			tcHands = WorkerModel.tcHandsConstant.getValue();
			tcBody = WorkerModel.tcBodyConstant.getValue();
		});
	}

	@After
	public void restore() throws Exception {
		onEdt(() -> {
			AssessmentModel.cropType.setValue(crop);
			AssessmentModel.applicationTechnique.setValue(technique);
			WorkerModel.activity.setValue(activity);
			Person.bodyWeightType.setValue(bodyWeightType);
			WorkerModel.TC_Source.tcSource.setValue(source);
			WorkerModel.tcTypePotentialActual.setValue(potentialActual);
			WorkerModel.tcTypeHandsBody.setValue(handsBody);
			// The DFR type is set to CALCULATED before the saved DFR values are written back,
			// which is the same order assertDermalRows uses to keep the plausibility dialog shut.
			// The saved type is restored only afterwards.
			DFR.DFRType.dfrType.setValue(DFR.DFRType.CALCULATED);
			for (Object[] saved : workers) {
				WorkerModel worker = (WorkerModel) saved[0];
				worker.person.personType.setValue((Person.PersonType) saved[1]);
				worker.durationTaskType.setValue((WorkerModel.DurationTaskType) saved[2]);
				worker.durationTask.setValue((Integer) saved[3]);
				worker.acuteDFR.dfr.setValue((Double) saved[4]);
			}
			DFR.DFRType.dfrType.setValue(dfrType);
		});
		// The TC constants are restored only after the timers set off by the selections above have
		// gone idle. Otherwise a late default would overwrite them.
		awaitTc(() -> true);
		onEdt(() -> {
			WorkerModel.tcHandsConstant.setValue(tcHands);
			WorkerModel.tcBodyConstant.setValue(tcBody);
		});
		awaitTc(() -> true);
	}

	@Test
	public void outdoorHarvestingDermalExposureIsDfrTimesTcTimesDurationPerBodyWeight() throws Exception {
		// Grapes must yield the base WorkerModel class itself, while ornamentals below yields
		// IndoorWorkerModel.
		WorkerModel worker = (WorkerModel) TestSupport.select(CropType.grapes, ApplicationTechnique.any).getWorkerModel();
		assertEquals(WorkerModel.class, worker.getClass());
		assertDermalRows(worker);
	}

	@Test
	public void indoorHarvestingDermalExposureIsDfrTimesTcTimesDurationPerBodyWeight() throws Exception {
		WorkerModel worker = (WorkerModel) TestSupport.select(CropType.ornamentals, ApplicationTechnique.any).getWorkerModel();
		assertEquals(IndoorWorkerModel.class, worker.getClass());
		assertDermalRows(worker);
	}

	@Test
	public void transferCoefficientsFollowCropAndActivity() throws Exception {
		List<String[]> csv = readDefaults();

		// In the CSV, grapes reads column 5 and orchard reads column 4.
		TestSupport.select(CropType.grapes, ApplicationTechnique.any);
		useBrowseAde();
		assertSeparate(csv, 5);

		TestSupport.select(CropType.orchard, ApplicationTechnique.any);
		useBrowseAde();
		assertSeparate(csv, 4);

		// pruning and thinning offer U.S. EPA (ARTF) combined TCs only, each from its own column
		onEdt(() -> WorkerModel.activity.setValue(WorkerModel.Activity.pruning));
		// Switching the activity to pruning is expected to move the TC source to ARTF by itself.
		assertEquals(WorkerModel.TC_Source.ARTF, WorkerModel.TC_Source.tcSource.getValue());
		assertCombined(csv, 8);

		onEdt(() -> WorkerModel.activity.setValue(WorkerModel.Activity.thinning));
		assertCombined(csv, 9);
	}

	/** Runs the worker with DFR "Own value - Basic" on set inputs; checks the ADE hands and body rows. */
	private void assertDermalRows(final WorkerModel worker) throws Exception {
		// Hands exposure is 2.0 × 600 × 5 / 60 / 1000 = 0.1 and body exposure 2.0 × 2400 × 5 / 60
		// / 1000 = 0.4. The value 60 is the default body weight for a male under
		// BodyWeightType.defaults.
		final double dfr = 2.0, bodyWeight = 60.0;
		final int hands = 600, body = 2400, hours = 5;
		onEdt(() -> {
			workers.add(new Object[] {worker, worker.person.personType.getValue(), worker.durationTaskType.getValue(),
					worker.durationTask.getValue(), worker.acuteDFR.dfr.getValue()});
			WorkerModel.TC_Source.tcSource.setValue(WorkerModel.TC_Source.OWN);
			WorkerModel.tcTypePotentialActual.setValue(WorkerModel.TCTypePotentialActual.actual);
			WorkerModel.tcTypeHandsBody.setValue(WorkerModel.TCTypeHandsBody.handsAndBodySeparate);
			// the DFR is entered while calculated, so that its plausibility warning (a modal dialog) stays shut
			DFR.DFRType.dfrType.setValue(DFR.DFRType.CALCULATED);
			worker.acuteDFR.dfr.setValue(dfr);
			DFR.DFRType.dfrType.setValue(DFR.DFRType.OWN_BASIC);
			worker.person.personType.setValue(Person.PersonType.male);
			Person.bodyWeightType.setValue(BodyWeightType.defaults);
			worker.durationTaskType.setValue(WorkerModel.DurationTaskType.ownValue);
			worker.durationTask.setValue(hours);
		});
		// Waits for the timers triggered by the source and type changes before the constants are
		// set, so the defaults they apply cannot overwrite 600 and 2400.
		awaitTc(() -> true);
		onEdt(() -> {
			WorkerModel.tcHandsConstant.setValue(hands);
			WorkerModel.tcBodyConstant.setValue(body);
		});
		awaitTc(() -> WorkerModel.tcHandsConstant.getValue() == hands && WorkerModel.tcBodyConstant.getValue() == body);

		Object[][] table = table(TestSupport.run(worker));

		// The absorbed rows use the larger of the two dermal absorption settings and are checked
		// to 1%. The external rows are checked to 1e-6.
		double absorption = Math.max(AssessmentModel.dermalAbsorption.getValue(), AssessmentModel.dermalAbsorptionDilution.getValue());
		double handsExposure = dfr * hands * hours / bodyWeight / 1000, bodyExposure = dfr * body * hours / bodyWeight / 1000;
		// Rows are found by the label in column 0. Column 2 holds the exposure and column 3 the
		// absorbed amount.
		Object[] handsRow = row(table, 0, "Dermal (hands)"), bodyRow = row(table, 0, "Dermal (body)");
		assertEquals(handsExposure, number(handsRow[2]), handsExposure * 1e-6);
		assertEquals(bodyExposure, number(bodyRow[2]), bodyExposure * 1e-6);
		assertEquals(handsExposure * absorption, number(handsRow[3]), handsExposure * absorption * 1e-2);
		assertEquals(bodyExposure * absorption, number(bodyRow[3]), bodyExposure * absorption * 1e-2);
	}

	private static void useBrowseAde() throws Exception {
		onEdt(() -> {
			WorkerModel.TC_Source.tcSource.setValue(WorkerModel.TC_Source.BROWSE);
			WorkerModel.tcTypePotentialActual.setValue(WorkerModel.TCTypePotentialActual.actual);
		});
	}

	private static void assertSeparate(List<String[]> csv, int column) throws Exception {
		final int hands = value(csv, "BROWSE", "actual", "Hands", column), body = value(csv, "BROWSE", "actual", "Body", column);
		awaitTc(() -> WorkerModel.tcHandsConstant.getValue() == hands && WorkerModel.tcBodyConstant.getValue() == body);
		assertEquals("hands TC of column " + column, hands, (int) WorkerModel.tcHandsConstant.getValue());
		assertEquals("body TC of column " + column, body, (int) WorkerModel.tcBodyConstant.getValue());
	}

	private static void assertCombined(List<String[]> csv, int column) throws Exception {
		final int total = value(csv, "ARTF", "actual", "HandsAndBody", column);
		// The hands share is round(total × FractionHands / 100), and the body gets the remainder.
		// For example, a total of 1000 with a fraction of 35 gives 350 for hands and 650 for body.
		final int hands = (int) Math.round(total * value(csv, "ARTF", "actual", "FractionHands", column) / 100.0);
		awaitTc(() -> WorkerModel.tcTotalConstant.getValue() == total && WorkerModel.tcHandsConstant.getValue() == hands);
		assertEquals("combined TC of column " + column, total, (int) WorkerModel.tcTotalConstant.getValue());
		assertEquals("hands TC of column " + column, hands, (int) WorkerModel.tcHandsConstant.getValue());
		assertEquals("body TC of column " + column, total - hands, (int) WorkerModel.tcBodyConstant.getValue());
	}

	/**
	 * TC defaults are applied on a java.util.Timer 100 ms after a change: waits until the condition holds
	 * and no TC timer is pending, twice in a row more than 100 ms apart (or until the timeout: the caller's
	 * assertions then say what is wrong).
	 */
	private static void awaitTc(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		int stable = 0;
		// Each pass sleeps 150 ms. Two passes in a row with the timers idle and the condition true
		// are needed, and any failing pass resets the count. On timeout the method returns
		// silently.
		while (stable < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(150);
			// A null timer field is taken to mean that no update of that kind is pending.
			boolean idle = WorkerModel.timer_updateTcValues == null && WorkerModel.timer_calculateTC_Values == null;
			stable = idle && condition.getAsBoolean() ? stable + 1 : 0;
		}
	}

	private static List<String[]> readDefaults() throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		// The path has no leading slash, so getResourceAsStream resolves it relative to
		// Application's package.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				Application.class.getResourceAsStream("res/workerScenarioInputs/transfer_coefficients_defaults.csv"), "UTF-8"))) {
			// Drops the header line.
			reader.readLine();
			// A plain split on commas, so fields must not contain quoted commas.
			for (String line = reader.readLine(); line != null; line = reader.readLine())
				rows.add(line.split(","));
		}
		return rows;
	}

	private static int value(List<String[]> csv, String source, String type, String variable, int column) {
		// Matches on source (column 0), type (column 1) and variable (column 3). The first
		// matching row wins.
		for (String[] row : csv)
			if (row[0].equals(source) && row[1].equals(type) && row[3].equals(variable))
				return Integer.parseInt(row[column]);
		throw new AssertionError("no row " + source + "," + type + "," + variable);
	}

	private static Object[][] table(ResultsPanel results) {
		// Only the median statistic's table is copied.
		TableModel model = results.resultsTableModelGetter.get(ResultsPanel.Statistic.median);
		Object[][] table = new Object[model.getRowCount()][model.getColumnCount()];
		for (int r = 0; r < table.length; r++)
			for (int c = 0; c < table[r].length; c++)
				table[r][c] = model.getValueAt(r, c);
		return table;
	}
}
