/*
 * Runs the boom-spraying part of an operator assessment on a background SwingWorker, together with
 * the inherited mixing & loading calculation, and then serves the per-iteration results as table
 * rows and as column vectors for export. runModel first builds every results set and then loops
 * over the NVARSIMULATIONS iterations. Each iteration fills the spray sets through
 * calculateSprayExposure and then sums the total sets for that row. When the worker is done,
 * done() hands control to completedRunModel. The pendingCalculation flag keeps the table showing a
 * failure row until the loop has finished. The mixing & loading results may be null, so the
 * readers check mixingLoadingDermalExposure before using those rows.
 */
package model.operator;

import application.Application;
import application.ApplicationFrame;
import application.ApplicationPanel;

import assessment.AssessmentModel;

import elroTec.DiscreteValueModel;
import elroTec.ValueModel;

import exceptions.ModelRunException;
import exceptions.RangeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

import matrix.ColumnVector;

import model.ModelPanel;
import model.operator.mixingloading.DermalExposureResults;
import model.operator.mixingloading.DermalExposureTotalResults;
import model.operator.mixingloading.HasMixingLoadingSolidsDermal;

import result.LinearResultsSetWithPPE;
import result.ResultsPanel;
import result.ResultsSet;
import result.TotalResultsSet;

import scenario.ScenarioModel;

import simulator.BoomSprayer;

/**
 * The mixing & loading inputs, results and the mixingLoading switch are inherited from
 * OperatorModel; this class adds the boom-spraying exposure and the combined totals.
 */
public class BoomSprayerMixingLoadingModel extends OperatorModel implements HasMixingLoadingSolidsDermal {
	@Override
	public String name() {
		return "BoomSprayerMixingLoadingModel";
	}

	// not taken from the source: placeholder values
	private static final double BOOM_HANDS_MG_PER_KG_AS = 1.0;		// hands deposit per kg active substance sprayed
	private static final double BOOM_BODY_MG_PER_KG_AS = 5.0;		// body deposit per kg active substance sprayed
	private static final double BOOM_AIR_MG_PER_M3_PER_G_L = 0.001;	// air concentration per g/l of spray
	/**
	 * These factors multiply into f_set only for the options that are ticked. For example, a
	 * front-mounted boom with shielding gives 2.0 × 0.5 = 1.0, the same as neither option.
	 */
	private static final double BOOM_VEHICLE_FACTOR = 1.0;
	private static final double BOOM_TRAILER_FACTOR = 1.0;
	private static final double BOOM_FRONT_BOOM_FACTOR = 2.0;
	private static final double BOOM_SHIELDING_FACTOR = 0.5;

	/**
	 * Created on the first call to getModelPanel and reused after that.
	 */
	private ModelPanel<BoomSprayerMixingLoadingModel> modelPanel = null;
	/**
	 * A new worker replaces this one on each runModel call.
	 */
	private SwingWorker operatorWorker;

	/**
	 * These sets are rebuilt inside doInBackground on each run. The table and export methods read
	 * them only after the worker has assigned them.
	 */
	protected DermalExposureResults<BoomSprayerMixingLoadingModel> sprayDermalExposure;
	protected DermalExposureTotalResults combinedDermalExposure;
	LinearResultsSetWithPPE sprayInhalationExposure;
	/**
	 * totalExposure sums totalSprayExposure and totalMLExposure, and combinedInhalationExposure
	 * sums the two inhalation sets.
	 */
	TotalResultsSet totalSprayExposure, totalMLExposure;
	TotalResultsSet combinedInhalationExposure, totalExposure;

	/// BOOM SPRAYING inputs
	public final ValueModel<Boolean> boomSprayer = new ValueModel<Boolean>(true, "Boom spraying");
	/**
	 * Vehicle and trailer each scale f_set only when they are true.
	 */
	public final ValueModel<Boolean> vehicle = new ValueModel<Boolean>(true, "Vehicle-mounted sprayer");
	public final ValueModel<Boolean> trailer = new ValueModel<Boolean>(false, "Trailed sprayer");
	/**
	 * The chosen cabin type supplies f_cab, which is sampled again for each iteration in
	 * calculateSprayExposure.
	 */
	public final DiscreteValueModel<OrchardSprayingModel.Parameters.Cabin> cabin = new DiscreteValueModel<>(
			OrchardSprayingModel.Parameters.Cabin.WITHOUTVENT, OrchardSprayingModel.Parameters.Cabin.values(), "Cabin type");
	/**
	 * The count of the chosen value adds count × NOZZLE_EVENT_ML × C_spray to the hands deposit.
	 */
	public final DiscreteValueModel<OrchardSprayingDermal.Parameters.FnrValues> numberNozMainEvents = new DiscreteValueModel<>(
			OrchardSprayingDermal.Parameters.FnrValues.none, OrchardSprayingDermal.Parameters.FnrValues.values(), "Number of nozzle maintenance events");
	public final ValueModel<Boolean> frontMountedBoom = new ValueModel<Boolean>(false, "Front-mounted boom");
	public final ValueModel<Boolean> boomShielding = new ValueModel<Boolean>(false, "Boom shielding");

	@Override
	protected void INIT_NVARSIMULATIONS() {
		NVARSIMULATIONS(1000, 17500);
	}

	public BoomSprayerMixingLoadingModel(AssessmentModel assessmentModel, ScenarioModel scenarioModel) throws RangeException {
		super(assessmentModel, scenarioModel, true, true);
	}

	/**
	 * Wind speed is the only scenario option this model turns on.
	 */
	@Override
	public void setScenarioOptions() {
		ScenarioModel.windSpeed.enable();
	}

	/**
	 * This flag stays true from construction and from each runModel call until the worker's loop
	 * has finished. If doInBackground throws, it stays true, and the table keeps showing the
	 * failure row.
	 */
	private boolean pendingCalculation = true;

	@Override
	public ResultsPanel runModel(final JPanel resultsPanel, final ApplicationFrame applicationFrame) throws ModelRunException {
		// The flag is reset before the worker starts, so the table does not show the previous
		// run's sets while the new ones are being replaced.
		pendingCalculation = true;
		operatorWorker = new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() throws Exception {
				// The inherited results are cleared first. If calculateMixingLoadingExposure fails
				// (the error is caught and reported below), they stay null, and the totals leave
				// them out instead of reusing the last run's values.
				mixingLoadingDermalExposure = null;
				mixingLoadingInhalationExposure = null;
				generateMixingLoadingVectors();
				try {
					calculateMixingLoadingExposure();
				} catch (Exception e) {
					Application.errorAlert("Mixing Loading failed to calculate", e);
				}

				// The spraying time is in minutes. Each of hands, head and body gets its own PPE
				// factor.
				sprayDermalExposure = new DermalExposureResults<>(BoomSprayerMixingLoadingModel.this, getSprayer().getSprayingTime(),
						getMaxDermalAbsorption(), ppeHandsBS(), ppeHeadBS(), ppeBodyBS());
				sprayInhalationExposure = new LinearResultsSetWithPPE(NVARSIMULATIONS(), AssessmentModel.inhalationAbsorption.getValue(),
						getAoel(), ppeRespiratoryBS());

				totalSprayExposure = new TotalResultsSet(NVARSIMULATIONS(), getAoel());
				totalSprayExposure.hasPPE(true);
				totalSprayExposure.addResultsSet(sprayDermalExposure.getTotalDermalExposure());
				totalSprayExposure.addResultsSet(sprayDermalExposure.getIngestionExposure());
				totalSprayExposure.addResultsSet(sprayInhalationExposure);

				totalMLExposure = new TotalResultsSet(NVARSIMULATIONS(), AssessmentModel.aoel.getValue());
				totalMLExposure.hasPPE(true);
				if (mixingLoadingDermalExposure != null) {
					totalMLExposure.addResultsSet(mixingLoadingDermalExposure.getTotalDermalExposure());
					totalMLExposure.addResultsSet(mixingLoadingDermalExposure.getIngestionExposure());
				}
				if (mixingLoadingInhalationExposure != null)
					totalMLExposure.addResultsSet(mixingLoadingInhalationExposure);

				combinedInhalationExposure = new TotalResultsSet(NVARSIMULATIONS(), AssessmentModel.aoel.getValue());
				combinedInhalationExposure.hasPPE(true);
				if (mixingLoadingInhalationExposure != null)
					combinedInhalationExposure.addResultsSet(mixingLoadingInhalationExposure);
				combinedInhalationExposure.addResultsSet(sprayInhalationExposure);

				totalExposure = new TotalResultsSet(NVARSIMULATIONS(), AssessmentModel.aoel.getValue());
				totalExposure.hasPPE(true);
				totalExposure.addResultsSet(totalSprayExposure);
				totalExposure.addResultsSet(totalMLExposure);

				// The totals are summed row by row, so calculateSprayExposure(i) must fill row i
				// first. totalExposure must also be summed after totalSprayExposure and
				// totalMLExposure, because it adds their row i.
				for (int iCount = 0; iCount < NVARSIMULATIONS(); iCount++) {
					calculateSprayExposure(iCount);
					totalSprayExposure.calcRow(iCount);
					totalMLExposure.calcRow(iCount);
					totalExposure.calcRow(iCount);
					combinedInhalationExposure.calcRow(iCount);
				}

				// The combined dermal set is built after the loop, from the spray results and the
				// mixing & loading results. The mixing & loading results may be null here.
				combinedDermalExposure = new DermalExposureTotalResults(NVARSIMULATIONS(),
						sprayDermalExposure,
						mixingLoadingDermalExposure);
				// This line is reached only if every step above completed without throwing.
				pendingCalculation = false;

				return true;
			}

			@Override
			public void done() {
				boolean ranCorrectly = false;
				try {
					// get() rethrows any exception from doInBackground as an ExecutionException.
					// That exception is logged, and ranCorrectly stays false.
					ranCorrectly = get();
				} catch (InterruptedException | ExecutionException | CancellationException e) {
					// Left false if catch exception
					ApplicationPanel.addLog(e.toString(), false);
				}
				ApplicationPanel.addLog("background operator execution completed with a success of: " + Boolean.toString(ranCorrectly), false);

				// This is called whether or not the run succeeded.
				completedRunModel(resultsPanel, applicationFrame);
			}
		};
		operatorWorker.execute();

		// The panel is returned while the worker is still running, so runModel ends before any
		// results exist.
		inProgressPanel = new ResultsPanel("Boom Spraying Result");
		return inProgressPanel;
	}

	/**
	 * Boom spraying exposure of iteration i in mg/kg bodyweight.
	 * */
	private void calculateSprayExposure(int i) throws ModelRunException {
		// When boom spraying is unticked, every iteration gets zero dermal and inhalation
		// exposure.
		if (!boomSprayer.getValue()) {
			sprayDermalExposure.set(i, 0.0, 0.0);
			sprayInhalationExposure.set(i, 0.0);
			return;
		}
		BoomSprayer sprayer = getSprayer();
		double bodyWeight = getBodyWeight(i);
		// The sprayed area is multiplied by the active substance dose and divided by 1000. For
		// example, 50 ha with a dose of 1000 gives 50.
		double kgAs = sprayer.getSprayedArea() * getAiDose() / 1000;
		double C_spray = sprayer.calcActiveSprayConcentration();
		double f_cab = cabin.getValue().sampleCabinEfficiency(i);
		double f_set = (vehicle.getValue() ? BOOM_VEHICLE_FACTOR : 1)
				* (trailer.getValue() ? BOOM_TRAILER_FACTOR : 1)
				* (frontMountedBoom.getValue() ? BOOM_FRONT_BOOM_FACTOR : 1)
				* (boomShielding.getValue() ? BOOM_SHIELDING_FACTOR : 1);

		// The hands deposit scales with the amount of active substance, and the nozzle maintenance
		// term does not depend on f_cab or f_set. With f_cab = f_set = 1 and kgAs = 50, the first
		// term alone is 50.
		double handsMg = f_cab * f_set * BOOM_HANDS_MG_PER_KG_AS * kgAs
				+ numberNozMainEvents.getValue().count * OrchardSprayingDermal.NOZZLE_EVENT_ML * C_spray;
		double bodyMg = f_cab * f_set * BOOM_BODY_MG_PER_KG_AS * kgAs;
		// Dividing by the body weight sampled for this iteration gives exposure per kg bodyweight.
		sprayDermalExposure.set(i, handsMg / bodyWeight, bodyMg / bodyWeight);

		double airMg = f_cab * f_set * BOOM_AIR_MG_PER_M3_PER_G_L * C_spray;	// mg/m³
		// The spraying time is in minutes and is divided by 60 here. For example, with C_spray = 2
		// and both factors at 1, airMg = 0.002; multiplying by a breathing rate of 1.25 and 360 /
		// 60 gives 0.015, which is then divided by the body weight.
		sprayInhalationExposure.set(i, airMg * getBreathingRate(i) * sprayer.getSprayingTime() / 60 / bodyWeight);
	}

	@Override
	public Object[][] getResultsTableData(final ResultsPanel.Statistic statsType) {
		// Both overloads build the same table and differ only in whether the columns come from a
		// statistic or from a quantile.
		return resultsTableData((results, route) -> results.getResultsColumns("", route, statsType));
	}

	@Override
	public Object[][] getResultsTableData(final Double quantile) {
		return resultsTableData((results, route) -> results.getResultsColumns("", route, quantile));
	}

	/** The results table, with the columns of each results set at the chosen statistic or percentile. */
	private Object[][] resultsTableData(BiFunction<ResultsSet, String, String[]> columns) {
		Object[][] nullTableData = new Object[][] {
			{"Calculation Failed", "", "", "", "", ""}
		};

		// Until the worker has finished the loop, only the failure row is shown.
		if (pendingCalculation)
			return nullTableData;

		try {
			Object[][] sprayRows = {
				ResultsSet.TotalRowString("Boom Spraying","","","","",""),
				columns.apply(sprayDermalExposure.getHandExposure(), "Hand"),
				columns.apply(sprayDermalExposure.getHeadExposure(), "Head"),
				columns.apply(sprayDermalExposure.getBodyExposure(), "Body"),
				ResultsSet.TotalRowString(columns.apply(sprayDermalExposure.getTotalDermalExposure(), "Dermal sub total")),
				columns.apply(sprayDermalExposure.getIngestionExposure(), "Ingestion"),
				columns.apply(sprayInhalationExposure, "Inhalation"),
				ResultsSet.TotalRowString(columns.apply(totalSprayExposure, "Total spray exposure")),
			};
			// When there are no mixing & loading results, this block is empty and the table holds
			// only the spray and combined rows.
			Object[][] mixingLoadingRows = mixingLoadingDermalExposure == null ? new Object[0][] : new Object[][] {
				ResultsSet.TotalRowString("Mixing & loading dermal exposure","","","","",""),
				columns.apply(mixingLoadingDermalExposure.getHandExposure(), "Hand"),
				columns.apply(mixingLoadingDermalExposure.getHeadExposure(), "Head"),
				columns.apply(mixingLoadingDermalExposure.getBodyExposure(), "Body"),
				ResultsSet.TotalRowString(columns.apply(mixingLoadingDermalExposure.getTotalDermalExposure(), "Dermal sub total")),
				columns.apply(mixingLoadingDermalExposure.getIngestionExposure(), "Ingestion"),
				columns.apply(mixingLoadingInhalationExposure, "Inhalation"),
				ResultsSet.TotalRowString(columns.apply(totalMLExposure, "Total mixing & loading exposure")),
			};
			Object[][] combinedRows = {
				ResultsSet.TotalRowString("Combined exposure","","","","",""),
				columns.apply(combinedDermalExposure.getHandExposure(), "Hand"),
				columns.apply(combinedDermalExposure.getHeadExposure(), "Head"),
				columns.apply(combinedDermalExposure.getBodyExposure(), "Body"),
				ResultsSet.TotalRowString(columns.apply(combinedDermalExposure.getTotalDermalExposure(), "Dermal sub total")),
				columns.apply(combinedDermalExposure.getIngestionExposure(), "Ingestion"),
				columns.apply(combinedInhalationExposure, "Inhalation"),
				ResultsSet.TotalRowString("Total","","","","",""),
				ResultsSet.TotalRowString(columns.apply(totalExposure, "Total combined exposure")),
			};
			// The blocks are joined in a fixed order: spray first, then mixing & loading, then
			// combined.
			return Stream.of(sprayRows, mixingLoadingRows, combinedRows).flatMap(Arrays::stream).toArray(Object[][]::new);
		} catch (Exception e) {
			ApplicationPanel.addLog(e.getMessage());
			return nullTableData;
		}
	}

	@Override
	public List<ColumnVector> getMCRAMixingLoadingExposuresDOI() {
		if (mixingLoadingDermalExposure == null)
			return null;

		List<ColumnVector> simVectorList = new ArrayList<>();
		ColumnVector dermalMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector ingestionMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector inhalationMCRA = new ColumnVector(NVARSIMULATIONS());
		for (int i=0; i<NVARSIMULATIONS(); i++) {
			double bodyWeight = bodyWeights.get(i);
			// Dermal exposure here is the sum of the actual body (excluding hands), hands and head
			// exposures.
			dermalMCRA.set(i,
					(mixingLoadingDermalExposure.getActualDermalExposureBodyExclHands(i) +
					mixingLoadingDermalExposure.getActualDermalExposureHands(i) +
					mixingLoadingDermalExposure.getActualDermalExposureHead(i)) *
					bodyWeight);
			ingestionMCRA.set(i,
					mixingLoadingDermalExposure.getIngestionExposure().getExposure(i) * bodyWeight);
			// Without an inhalation set, inhalation is recorded as zero for every iteration.
			if (mixingLoadingInhalationExposure != null)
				inhalationMCRA.set(i, mixingLoadingInhalationExposure.getActualExposure(i) * bodyWeight);
			else
				inhalationMCRA.set(i, 0.0);
		}
		simVectorList.add(dermalMCRA);
		simVectorList.add(ingestionMCRA);
		simVectorList.add(inhalationMCRA);
		return simVectorList;
	}

	@Override
	public List<ColumnVector> getMCRASprayingExposuresDOI() {
		if (sprayDermalExposure == null)
			return null;

		List<ColumnVector> simVectorList = new ArrayList<>();
		ColumnVector dermalMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector ingestionMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector inhalationMCRA = new ColumnVector(NVARSIMULATIONS());
		for (int i=0; i<NVARSIMULATIONS(); i++) {
			double bodyWeight = bodyWeights.get(i);
			dermalMCRA.set(i,
					sprayDermalExposure.getTotalDermalExposure().getExposure(i) * bodyWeight);
			ingestionMCRA.set(i,
					sprayDermalExposure.getIngestionExposure().getExposure(i) * bodyWeight);
			if (sprayInhalationExposure != null)
				inhalationMCRA.set(i,
						sprayInhalationExposure.getExposure(i) * bodyWeight);
			else
				inhalationMCRA.set(i, 0.0);
		}
		simVectorList.add(dermalMCRA);
		simVectorList.add(ingestionMCRA);
		simVectorList.add(inhalationMCRA);
		return simVectorList;
	}

	@Override
	public List<ColumnVector> getMCRAMixingLoadingSprayingExposuresDOI() {
		// Returns null when there are no spray results or when mixing & loading is not enabled.
		if (sprayDermalExposure == null || !mixingLoading.enabled())
			return null;

		if (combinedDermalExposure == null)
			return null;

		List<ColumnVector> simVectorList = new ArrayList<>();
		ColumnVector dermalMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector ingestionMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector inhalationMCRA = new ColumnVector(NVARSIMULATIONS());
		for (int i=0; i<NVARSIMULATIONS(); i++) {
			double bodyWeight = bodyWeights.get(i);
			// These use the actual exposure values, as the mixing & loading export does.
			dermalMCRA.set(i, combinedDermalExposure.getTotalDermalExposure().getActualExposure(i) * bodyWeight);
			ingestionMCRA.set(i, combinedDermalExposure.getIngestionExposure().getActualExposure(i) * bodyWeight);
			if (combinedInhalationExposure != null)
				inhalationMCRA.set(i, combinedInhalationExposure.getActualExposure(i) * bodyWeight);
			else
				inhalationMCRA.set(i, 0.0);
		}
		simVectorList.add(dermalMCRA);
		simVectorList.add(ingestionMCRA);
		simVectorList.add(inhalationMCRA);
		return simVectorList;
	}

	/**
	 * Returns the simulated exposure vectors of the spraying and, if present, the mixing & loading.
	 * */
	@Override
	public List<ColumnVector> getResultsSimulatedData() {
		// The vector positions shift: the mixing & loading vectors follow immediately after the
		// spray vectors, whether or not the spray inhalation vector was added.
		if (sprayDermalExposure == null)
			return null;

		List<ColumnVector> simVectorList = new ArrayList<>();
		simVectorList.add(sprayDermalExposure.getHandExposure().getExposure());
		simVectorList.add(sprayDermalExposure.getHeadExposure().getExposure());
		simVectorList.add(sprayDermalExposure.getBodyExposure().getExposure());
		simVectorList.add(sprayDermalExposure.getIngestionExposure().getExposure());
		if (sprayInhalationExposure != null)
			simVectorList.add(sprayInhalationExposure.getExposure());
		if (mixingLoadingDermalExposure != null) {
			simVectorList.add(mixingLoadingDermalExposure.getHandExposure().getExposure());
			simVectorList.add(mixingLoadingDermalExposure.getHeadExposure().getExposure());
			simVectorList.add(mixingLoadingDermalExposure.getBodyExposure().getExposure());
			simVectorList.add(mixingLoadingDermalExposure.getIngestionExposure().getExposure());
			simVectorList.add(mixingLoadingInhalationExposure.getExposure());
		}
		return simVectorList;
	}

	@Override
	public ModelPanel<?> getModelPanel() {
		if (modelPanel == null)
			modelPanel = new BoomSprayerMixingLoadingModelPanel(this);
		return modelPanel;
	}

	@Override
	public void cancelModel() {
		return;
	}

	@Override
	public BoomSprayer getSprayer() { return BoomSprayer.getSprayer(); }

	@Override
	public double applicationRate_L_per_min(int current_iteration) {
		// The iteration is ignored, so every iteration gets the sprayer's single rate.
		return getSprayer().applicationRate_L_per_min();
	}

	@Override
	public int incrementCompletedTasks() { return 0; }

	@Override
	public int incrementCompletedTasks(int n) { return 0; }
}
