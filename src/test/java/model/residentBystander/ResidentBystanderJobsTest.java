/*
 * Runs the boom sprayer and the orchard air-assisted resident/bystander models through the
 * application's calculation path and checks their median results tables. setInputs records every
 * global the tests change and then fixes these inputs: vapour off, spray drift on, dose 2,
 * concentration 250, wind 3, short crop, medium spray quality and no drift reduction.
 * restoreInputs writes the recorded values back. runAtDistances moves the sprayed area, runs the
 * model, checks the table and puts the distances back, so tests compare a near table with a far
 * one. Tests that change further globals undo them in their own finally blocks.
 */
package model.residentBystander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import application.TestSupport;

import assessment.AssessmentModel;
import assessment.AssessmentModel.ApplicationTechnique;
import assessment.AssessmentModel.CropType;

import ixlaLor.IxlaLorParams;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import result.ResultsPanel;
import result.ResultsPanel.Statistic;
import result.ResultsTableModel;

import scenario.ScenarioModel;

import simulator.BoomSprayer;
import simulator.DRTClass;
import simulator.Product;

/**
 * The two resident/bystander jobs, run as the program joins them (scenario -> res/by model -> runModel ->
 * results table), with spray drift on and vapour off.
 */
public class ResidentBystanderJobsTest {

	/**
	 * setInputs tries each of these names with DRTClass.isType and keeps the last one that
	 * matches. restoreInputs sets that name back.
	 */
	private static final String[] DRT_TYPES = {"none", "drt50", "drt75", "drt90", "drt95"};

	private CropType crop;
	private ApplicationTechnique technique;
	private boolean vapour, sprayDrift;
	private double dose, concentration, windSpeed;
	private ScenarioModel.CropHeight cropHeight;
	private String sprayQuality, drt;

	@Before
	public void setInputs() throws Exception {
		final Product product = Product.getProduct();
		crop = AssessmentModel.cropType.getValue();
		technique = AssessmentModel.applicationTechnique.getValue();
		vapour = IxlaLorParams.enabled_resBy().getValue();
		sprayDrift = ResidentBystanderModel.runSprayDriftExposure.getValue();
		dose = product.getProductDose();
		concentration = product.getConcentration();
		windSpeed = ScenarioModel.windSpeed.getValue();
		cropHeight = ScenarioModel.cropHeight.getValue();
		// The spray quality is stored by its name because the setter used in both setInputs and
		// restoreInputs takes a string.
		sprayQuality = BoomSprayer.getSprayer().sprayQuality.getValue().name();
		for (String type : DRT_TYPES)
			if (DRTClass.isType(type))
				drt = type;
		TestSupport.onEdt(() -> {
			IxlaLorParams.enabled_resBy().setValue(false);
			ResidentBystanderModel.runSprayDriftExposure.setValue(true);
			product.productDose().setValue(2.0);
			product.concentration().setValue(250.0);
			ScenarioModel.windSpeed.setValue(3.0);
			ScenarioModel.cropHeight.setValue(ScenarioModel.CropHeight.shortCrop);
			BoomSprayer.getSprayer().setSprayQuality("medium");
			DRTClass.setDriftReduction("none");
		});
	}

	@After
	public void restoreInputs() throws Exception {
		final Product product = Product.getProduct();
		TestSupport.onEdt(() -> {
			AssessmentModel.cropType.setValue(crop);
			AssessmentModel.applicationTechnique.setValue(technique);
			IxlaLorParams.enabled_resBy().setValue(vapour);
			ResidentBystanderModel.runSprayDriftExposure.setValue(sprayDrift);
			product.productDose().setValue(dose);
			product.concentration().setValue(concentration);
			ScenarioModel.windSpeed.setValue(windSpeed);
			ScenarioModel.cropHeight.setValue(cropHeight);
			BoomSprayer.getSprayer().setSprayQuality(sprayQuality);
			DRTClass.setDriftReduction(drt);
		});
	}

	/** Arable + boom sprayer: five emulators, distance adjustment, BoomSprayerResult; the sprayed area moved from 1-2 m to 20 m away. */
	@Test
	public void boomSprayerJob() throws Exception {
		BoomSprayerModel model = (BoomSprayerModel) TestSupport.select(CropType.arable, ApplicationTechnique.boomSprayer).getResBystanderModel();
		// The boom flag is true, so the table is read from the panel's table model rather than
		// from the model itself.
		Object[][] near = runAtDistances(model, 1.0, 2.0, true);
		Object[][] far = runAtDistances(model, 20.0, 20.0, true);
		// Only the acute rows are compared here. The orchard test below also checks the
		// longer-term totals.
		assertLowerDirectDermal(near, far);
	}

	/** Orchard + air-assisted sprayer: the orchard csv files and regressions, ResultsPanel; the sprayed area moved from 1-2 m to 20 m away. */
	@Test
	public void orchardAirblastJob() throws Exception {
		OrchardResidentBystanderModel model = (OrchardResidentBystanderModel) TestSupport.select(CropType.orchard, ApplicationTechnique.airblast).getResBystanderModel();
		Object[][] near = runAtDistances(model, 1.0, 2.0, false);
		Object[][] far = runAtDistances(model, 20.0, 20.0, false);
		assertLowerDirectDermal(near, far);
		// Rows 2 and 3 are the longer-term adult and child. The far TOTAL must be under half of
		// the near TOTAL, so a near value of 1.0 needs a far value below 0.5.
		for (int k = 2; k < 4; k++) {		// longer term adult, child: each run samples its own distances, as for acute
			double atNear = TestSupport.number(TestSupport.row(near, k, "TOTAL")[3]);
			double atFar = TestSupport.number(TestSupport.row(far, k, "TOTAL")[3]);
			assertTrue(k + ": near " + atNear + " far " + atFar, atFar < atNear / 2);
		}
	}

	/**
	 * Orchard: a run after the drift reduction class changes reduces ground deposits by the new class; with an application
	 * a day the longer term indirect exposure still counts each application's own day.
	 */
	@Test
	public void orchardDriftReductionChangeAndDailyApplications() throws Exception {
		final OrchardResidentBystanderModel model = (OrchardResidentBystanderModel) TestSupport.select(CropType.orchard, ApplicationTechnique.airblast).getResBystanderModel();
		TestSupport.onEdt(() -> DRTClass.setDriftReduction("drt50"));
		TestSupport.run(model);
		double drt50 = TestSupport.number(TestSupport.row(model.getResultsTableData(Statistic.median), 0, "Indirect dermal")[3]);
		TestSupport.onEdt(() -> DRTClass.setDriftReduction("drt95"));
		TestSupport.run(model);
		double drt95 = TestSupport.number(TestSupport.row(model.getResultsTableData(Statistic.median), 0, "Indirect dermal")[3]);
		// Factors of 0.5 and 0.05 would give a tenfold drop, but the test asks only for fourfold.
		// A drt50 result of 2.0 needs a drt95 result below 0.5.
		assertTrue("drt50 " + drt50 + " drt95 " + drt95, drt95 < drt50 / 4);		// factors 0.5 and 0.05

		// The three application settings are read here so the finally block can write them back.
		final IxlaLorParams.Applications applications = IxlaLorParams.applications.getValue();
		final IxlaLorParams.ExposureDuration duration = IxlaLorParams.exposureDuration.getValue();
		final int perPeriod = IxlaLorParams.applicationsPerPeriod.getValue();
		try {
			TestSupport.onEdt(() -> {
				// Seven applications within a seven-day exposure duration gives one application a
				// day.
				IxlaLorParams.applications.setValue(IxlaLorParams.Applications.MULTIPLE);
				IxlaLorParams.exposureDuration.setValue(IxlaLorParams.ExposureDuration.D7);
				IxlaLorParams.applicationsPerPeriod.setValue(7);
			});
			TestSupport.run(model);
			Object[][] table = model.getResultsTableData(Statistic.median);
			for (int k = 2; k < 4; k++)		// longer term adult, child
				assertTrue(Arrays.toString(TestSupport.row(table, k, "Indirect dermal")), TestSupport.number(TestSupport.row(table, k, "Indirect dermal")[3]) > 0);
		} finally {
			TestSupport.onEdt(() -> {
				IxlaLorParams.applications.setValue(applications);
				IxlaLorParams.exposureDuration.setValue(duration);
				IxlaLorParams.applicationsPerPeriod.setValue(perPeriod);
			});
		}
	}

	/** Boom sprayer inputs: the child transfer coefficient distribution is the child's; choosing the EFSA hand-to-mouth constant replaces an own value. */
	@Test
	public void childTransferCoefficientAndHandToMouthChoices() throws Exception {
		final BoomSprayerModel model = (BoomSprayerModel) TestSupport.select(CropType.arable, ApplicationTechnique.boomSprayer).getResBystanderModel();
		// The transfer coefficients are sampled, so their means are compared with the US EPA
		// constants within a tolerance rather than exactly.
		model.initialiseSampledParameterVectors();		// transfer coefficients on their default, the US EPA distribution
		assertEquals(BoomSprayerModel.tcAdultConstUS, model.adultTCs.getMean(), 1.0);
		assertEquals(BoomSprayerModel.tcChildConstUS, model.childTCs.getMean(), 0.5);

		try {
			TestSupport.onEdt(() -> {
				// Each own value of 3.0 is set and then the type is switched to defaultsEF. The
				// asserts expect that switch to put in the EFSA constant exactly, with a tolerance
				// of 0.
				model.frequencyHandToMouthShortType.setValue(BoomSprayerModel.FrequencyHandToMouthShortType.ownValue);
				model.frequencyHandToMouthShort.setValue(3.0);
				model.frequencyHandToMouthShortType.setValue(BoomSprayerModel.FrequencyHandToMouthShortType.defaultsEF);
				model.frequencyHandToMouthLongType.setValue(BoomSprayerModel.FrequencyHandToMouthLongType.ownValue);
				model.frequencyHandToMouthLong.setValue(3.0);
				model.frequencyHandToMouthLongType.setValue(BoomSprayerModel.FrequencyHandToMouthLongType.defaultsEF);
			});
			assertEquals(BoomSprayerModel.frequencyHandToMouthShortConstEFSA, model.frequencyHandToMouthShort.getValue(), 0.0);
			assertEquals(BoomSprayerModel.frequencyHandToMouthLongConstEFSA, model.frequencyHandToMouthLong.getValue(), 0.0);
		} finally {
			// The finally block sets both types to distribution and both values to the EFSA
			// constants.
			TestSupport.onEdt(() -> {
				model.frequencyHandToMouthShortType.setValue(BoomSprayerModel.FrequencyHandToMouthShortType.distribution);
				model.frequencyHandToMouthShort.setValue(BoomSprayerModel.frequencyHandToMouthShortConstEFSA);
				model.frequencyHandToMouthLongType.setValue(BoomSprayerModel.FrequencyHandToMouthLongType.distribution);
				model.frequencyHandToMouthLong.setValue(BoomSprayerModel.frequencyHandToMouthLongConstEFSA);
			});
		}
	}

	/** Runs the model with these closest and furthest distances, checks its median table and returns it. */
	private static Object[][] runAtDistances(final BoomSprayerModel model, final double closest, final double furthest, boolean boom) throws Exception {
		final double closestBefore = model.closestDistance.getValue(), furthestBefore = model.furthestDistance.getValue();
		try {
			TestSupport.onEdt(() -> {
				// Setting the furthest distance to 20 first keeps the closest distance no greater
				// than the furthest at every step with the distances used here. For example, going
				// from 1–2 m to 20 m runs through furthest 20, closest 20, furthest 20.
				model.furthestDistance.setValue(20.0);
				model.closestDistance.setValue(closest);
				model.furthestDistance.setValue(furthest);
			});
			ResultsPanel panel = TestSupport.run(model);
			// An in-progress panel coming back means the calculation did not finish with results.
			assertFalse("the calculation did not succeed", panel instanceof BoomSprayerInProgressPanel);
			Object[][] table = boom ? tableOf(panel.resultsTableModelGetter.get(Statistic.median)) : model.getResultsTableData(Statistic.median);
			assertFiniteAndFilled(table);
			return table;
		} finally {
			TestSupport.onEdt(() -> {
				model.furthestDistance.setValue(20.0);
				model.closestDistance.setValue(closestBefore);
				model.furthestDistance.setValue(furthestBefore);
			});
		}
	}

	/** Every exposure row holds finite numbers; adult and child, acute and longer term, have positive direct dermal exposure. */
	private static void assertFiniteAndFilled(Object[][] table) {
		int exposureRows = 0;
		// Column 3 is empty in title rows. Vapour rows are skipped because vapour is off.
		for (Object[] row : table) {
			if (row[3].toString().isEmpty() || "Inhaled vapour".equals(row[2].toString()))
				continue;		// title row; vapour is off
			exposureRows++;
			for (int k = 3; k <= 5; k++) {
				// Columns 3 to 5 are checked with the percent sign stripped. Column 5 may be
				// empty; columns 3 and 4 must hold finite numbers.
				String cell = row[k].toString().replace("%", "");
				if (k < 5 || !cell.isEmpty())
					assertTrue(Arrays.toString(row), Double.isFinite(TestSupport.number(cell)));
			}
		}
		// Four persons and periods times six rows (five routes plus TOTAL) gives 24 exposure rows.
		assertEquals(4 * 6, exposureRows);		// 4 x (5 routes + TOTAL)
		// The k-th "Direct dermal" row must name these persons in this order in column 1.
		String[] persons = {"Adult", "Child", "Adult", "Child"};
		for (int k = 0; k < 4; k++) {
			Object[] row = TestSupport.row(table, k, "Direct dermal");
			assertEquals(persons[k], row[1].toString());
			assertTrue(Arrays.toString(row), TestSupport.number(row[3]) > 0);
		}
	}

	private static void assertLowerDirectDermal(Object[][] near, Object[][] far) {
		for (int k = 0; k < 2; k++) {		// acute adult, acute child
			double atNear = TestSupport.number(TestSupport.row(near, k, "Direct dermal")[3]);
			double atFar = TestSupport.number(TestSupport.row(far, k, "Direct dermal")[3]);
			// The far value must be strictly lower, so equal values fail.
			assertTrue((k == 0 ? "adult" : "child") + " near " + atNear + " far " + atFar, atFar < atNear);
		}
	}

	private static Object[][] tableOf(ResultsTableModel tableModel) {
		// The table model's cells are copied into an array so that the same row lookups work on
		// both sources of the table.
		Object[][] table = new Object[tableModel.getRowCount()][tableModel.getColumnCount()];
		for (int i = 0; i < table.length; i++)
			for (int j = 0; j < table[i].length; j++)
				table[i][j] = tableModel.getValueAt(i, j);
		return table;
	}
}
