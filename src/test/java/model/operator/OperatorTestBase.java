package model.operator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import application.TestSupport;

import assessment.AssessmentModel;
import assessment.AssessmentModel.ApplicationTechnique;
import assessment.AssessmentModel.CropType;

import elroTec.DiscreteValueModel;
import elroTec.ValueModel;

import java.util.ArrayDeque;
import java.util.Deque;

import model.operator.handheld.HandHeldRunModel;
import model.operator.mixingloading.MixingLoading;

import org.junit.After;
import org.junit.Before;

import simulator.BoomSprayer;
import simulator.HandHeldSprayer;
import simulator.OrchardSprayer;
import simulator.Product;
import simulator.Sprayer;
import simulator.VehicleSprayer;

/**
 * Set-up shared by the operator tests: the three operator jobs chosen on the Assessment screen,
 * on a product, a mixing & loading and a sprayer set here. Every global input set through
 * {@link #set} or {@link #later} is put back after each test.
 */
abstract class OperatorTestBase {

	static final double QUANTILE = 0.5;
	static final String ML_HEADING = "Mixing & loading dermal exposure";

	/**
	 * Undo steps, newest on top. Example: set(x, 1) then set(x, 2) pushes "old" and then "1".
	 * Popping restores 1 and then old, so x ends at its value from before the test.
	 */
	private final Deque<TestSupport.EdtTask> restores = new ArrayDeque<>();
	private CropType crop;
	private ApplicationTechnique technique;

	/**
	 * select() changes crop and technique without going through set(), so they are saved here.
	 */
	@Before
	public void saveScenario() {
		crop = AssessmentModel.cropType.getValue();
		technique = AssessmentModel.applicationTechnique.getValue();
	}

	@After
	public void restoreGlobals() throws Exception {
		// Each undo runs on the event thread, as the setting did.
		while (!restores.isEmpty())
			TestSupport.onEdt(restores.pop());
		// The scenario is selected again only after every other input is back.
		TestSupport.select(crop, technique);
	}

	/** Sets a global input; the old value is put back after the test. */
	<T> void set(final ValueModel<T> input, final T value) throws Exception {
		// The old value is read before anything changes. The undo is pushed before setting, so it
		// is kept even if setValue throws.
		final T old = input.getValue();
		restores.push(() -> input.setValue(old));
		// Inputs change on the event thread, as the screens change them.
		TestSupport.onEdt(() -> input.setValue(value));
	}

	/** Something to undo after the test. */
	void later(TestSupport.EdtTask undo) {
		restores.push(undo);
	}

	/** A liquid product, its mixing & loading switched on, and an AOEL. */
	void product(double concentration) throws Exception {
		Product product = Product.getProduct();
		MixingLoading mixingLoading = MixingLoading.getMixingLoading();
		set(product.formulationType(), Product.FormulationType.liquid);
		set(product.concentration(), concentration);		// g/l
		set(product.productDose(), 1.0);					// l/ha
		set(product.containerSize(), 5.0);					// l
		set(mixingLoading.enabled, true);
		set(mixingLoading.mixingLoadingMethod, MixingLoading.MixingLoadingMethod.tanktop);
		set(mixingLoading.measuringJugUsed, MixingLoading.MeasuringJugUsed.no);
		set(mixingLoading.location, MixingLoading.Location.betweenBuildings);
		set(mixingLoading.localisedControls, MixingLoading.LocalisedControls.none);
		set(AssessmentModel.aoel, 0.1);
		set(AssessmentModel.aaoel, 0.1);
	}

	/**
	 * Spraying time is left to the model estimate. Every value here is recorded for restoring.
	 */
	private void sprayer(Sprayer sprayer, double area, double volumeRate, double tank) throws Exception {
		set(sprayer.sprayingTimeType, Sprayer.SprayingTimeType.modelEstimate);
		set(sprayer.v_sprayedArea, area);				// ha
		set(sprayer.v_sprayVolumeRate, volumeRate);	// l/ha
		set(sprayer.v_tankSize, tank);					// l
	}

	/** Boom spraying: arable, boom sprayer, no cabin, 2 nozzle events. */
	BoomSprayerMixingLoadingModel boom(double concentration) throws Exception {
		BoomSprayerMixingLoadingModel model = (BoomSprayerMixingLoadingModel) TestSupport
				.select(CropType.arable, ApplicationTechnique.boomSprayer).getOperatorModel();
		product(concentration);
		// 10 ha at 200 l/ha is 2000 l, which is two 1000 l tanks.
		sprayer(BoomSprayer.getSprayer(), 10.0, 200.0, 1000.0);
		set(model.boomSprayer, true);
		set(model.vehicle, true);
		set(model.trailer, false);
		set(model.frontMountedBoom, false);
		set(model.boomShielding, false);
		set(model.cabin, OrchardSprayingModel.Parameters.Cabin.NOCABIN);
		set(model.numberNozMainEvents, OrchardSprayingDermal.Parameters.FnrValues.two);
		return model;
	}

	/** Orchard air-assisted spraying: no cabin, one nozzle event, occasional rig contacts. */
	OrchardSprayingModel orchard(double concentration) throws Exception {
		OrchardSprayingModel model = (OrchardSprayingModel) TestSupport
				.select(CropType.orchard, ApplicationTechnique.airblast).getOperatorModel();
		product(concentration);
		OrchardSprayer sprayer = OrchardSprayer.getSprayer();
		// 5 ha at 300 l/ha is 1500 l, which is one and a half 1000 l tanks.
		sprayer(sprayer, 5.0, 300.0, 1000.0);
		set(sprayer.sprayQuality, VehicleSprayer.SprayQuality.medium);
		set(model.getRowSpacing(), 4.0);
		set(OrchardSprayingModel.parameters.cabin, OrchardSprayingModel.Parameters.Cabin.NOCABIN);
		set(OrchardSprayingInhalationCalibration.parameters.vehicleDistanceCategory,
				OrchardSprayingInhalationCalibration.Parameters.VehicleDistanceCategory.close);
		set(OrchardSprayingDermal.parameters.Fnr, OrchardSprayingDermal.Parameters.FnrValues.one);
		set(OrchardSprayingDermal.parameters.Frig, OrchardSprayingDermal.Parameters.FrigValues.occasional);
		return model;
	}

	/**
	 * Hand-held spraying on arable in spray scenario 1 to 4, 2 l/min, outdoors far from buildings.
	 * (HandHeldRunModel must be initialised before its Scenario enum, so the scenario is chosen here.)
	 */
	HandHeldModel<?> handHeld(double concentration, int scenario) throws Exception {
		// Reading this field loads HandHeldRunModel before Scenario.values() is used below.
		// Scenario n maps to values()[n - 1], so only 1 and up are valid.
		DiscreteValueModel<HandHeldRunModel.Scenario> selection = HandHeldRunModel.scenarioSelection;
		HandHeldModel<?> model = (HandHeldModel<?>) TestSupport
				.select(CropType.arable, ApplicationTechnique.handHeld).getOperatorModel();
		product(concentration);
		final HandHeldSprayer sprayer = HandHeldSprayer.getSprayer();
		// 1 ha at 200 l/ha is 200 l, which is twenty fills of a 10 l tank.
		sprayer(sprayer, 1.0, 200.0, 10.0);
		// The application rate is not set through a ValueModel, so its old value is saved and the
		// undo is queued through later().
		final double rate = sprayer.applicationRate_L_per_min();
		later(() -> sprayer.setApplicationRate(rate));
		TestSupport.onEdt(() -> sprayer.setApplicationRate(2.0));
		set(HandHeldSprayer.v_sprayTechnique, HandHeldSprayer.SprayTechnique.low_or_no_compression);
		set(HandHeldSprayer.v_buildingProximity, HandHeldSprayer.BuildingProximity.outdoor_far_from_buildings);
		set(model.getRowSpacing(), 1.0);
		set(selection, HandHeldRunModel.Scenario.values()[scenario - 1]);
		return model;
	}

	/** Runs the model as Calculate does; its results table at the median. */
	static Object[][] run(OperatorModel model) throws Exception {
		// Runs the model as the Calculate button does. The table is then read at the 0.5 quantile.
		TestSupport.run(model);
		return model.getResultsTableData(QUANTILE);
	}

	/** Every exposure row has a finite positive potential, actual and absorbed amount and an AOEL percentage. */
	static void assertRowsPositive(Object[][] table) {
		assertFalse("Calculation Failed", has(table, "Calculation Failed"));
		assertTrue(has(table, "Total combined exposure"));
		for (Object[] row : table) {
			// Heading rows leave the potential column empty.
			if (row[2].toString().isEmpty())
				continue;	// a heading
			// Columns 2 to 4 hold the potential, actual and absorbed amounts.
			for (int column = 2; column <= 4; column++) {
				double value = TestSupport.number(row[column]);
				// NaN fails value > 0, so only infinity needs its own check.
				assertTrue(row[1] + " column " + column + ": " + value, value > 0 && !Double.isInfinite(value));
			}
			// The AOEL column ends in "%". Zero is allowed.
			String aoel = row[5].toString();
			assertTrue(row[1] + " AOEL " + aoel, aoel.endsWith("%") && TestSupport.number(aoel.substring(0, aoel.length() - 1)) >= 0);
		}
	}

	/**
	 * True if any cell's text equals the label. Null cells are skipped.
	 */
	static boolean has(Object[][] table, String label) {
		for (Object[] row : table)
			for (Object cell : row)
				if (cell != null && label.equals(cell.toString()))
					return true;
		return false;
	}

	/** Potential exposure of the k-th row with this label. */
	static double potential(Object[][] table, int k, String label) {
		// Column 2 holds the potential exposure. k counts the rows with this label from 0.
		return TestSupport.number(TestSupport.row(table, k, label)[2]);
	}

	/**
	 * Actual exposure of the k-th row with this label, taken from column 3.
	 */
	static double actual(Object[][] table, int k, String label) {
		return TestSupport.number(TestSupport.row(table, k, label)[3]);
	}
}
