/*
 * Computes orchard-spraying operator exposure over many sampled iterations and reports it per body
 * part, by route and as totals. The spraying part comes from the static OrchardSprayingDermal and
 * OrchardSprayingInhalationCalibration helpers, and the mixing & loading part comes from the
 * inherited mixing & loading fields. Inputs are set from the GUI or from one batch row through
 * SetValuesFromStore. runModel then works on a SwingWorker thread: it builds mixing & loading
 * first, then runs both spraying helpers and the four total sets row by row for each iteration.
 * pendingCalculation stays true until that run ends, so the table, simulated-data and MCRA
 * accessors read the results only after a completed run.
 */
package model.operator;

import application.Application;
import application.ApplicationFrame;
import application.ApplicationPanel;

import assessment.AssessmentModel;

import elroTec.DiscreteValueModel;

import distribution.ConstantDistribution;
import distribution.Distribution;
import distribution.UniformDistribution;

import exceptions.ModelRunException;
import exceptions.RangeException;

import export.BatchProcessor;
import export.DataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.stream.Stream;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

import matrix.ColumnVector;

import model.ModelPanel;
import model.operator.mixingloading.DermalExposureResults;
import model.operator.mixingloading.DermalExposureTotalResults;
import model.operator.mixingloading.HasMixingLoadingSolidsDermal;

import result.ResultsPanel;
import result.ResultsSet;
import result.TotalResultsSet;

import scenario.BoomSprayerScenarioModel;
import scenario.ScenarioModel;

import simulator.HasBoomSprayer;
import simulator.OrchardSprayer;

public class OrchardSprayingModel extends OperatorModel 
	implements HasBoomSprayer, HasMixingLoadingSolidsDermal {
	@Override
	public String name() {
		return "OrchardSprayingModel";
	}

	/**
	 * Created on the first getModelPanel call and reused after that.
	 */
	private ModelPanel<OrchardSprayingModel> modelPanel = null;
	/**
	 * Holds the constructor's scenario argument cast to BoomSprayerScenarioModel, so a scenario of
	 * any other type makes the constructor throw ClassCastException.
	 */
	protected BoomSprayerScenarioModel scenarioModel;
	/**
	 * Replaced by a new worker on every runModel call, so only the latest run is referenced.
	 */
	private SwingWorker operatorWorker;
	
	/**
	 * Built after the iteration loop from the spray and mixing & loading dermal results, and null
	 * until the first background run gets that far.
	 */
	protected DermalExposureTotalResults combinedDermalExposure;
	/**
	 * Static, so all instances share these and each run overwrites them; the table methods read
	 * whichever run finished last.
	 */
	static TotalResultsSet totalSprayExposure, totalMLExposure;
	/**
	 * combinedInhalationExposure adds mixing & loading inhalation (when present) to spray
	 * inhalation; totalExposure holds the two static subtotals as its parts.
	 */
	TotalResultsSet combinedInhalationExposure, totalExposure;
	
	/**
	 * Restores the default iteration counts; SetValuesFromStore calls it first, so a batch row
	 * without an iterations column does not keep the previous row's count.
	 */
	@Override
	protected void INIT_NVARSIMULATIONS() {
	  NVARSIMULATIONS(1000, 17500);
	}
	
	public OrchardSprayingModel(AssessmentModel assessmentModel, ScenarioModel scenarioModel) throws RangeException {
		// Parameters must exist before the helpers are initialised, because the cabin choice lives
		// there and the batch loader reads it through the static field.
		super(assessmentModel, scenarioModel, true, true);		
		this.scenarioModel = (BoomSprayerScenarioModel) scenarioModel;
		
		// Assigns the static field shared by all instances, and the Parameters constructor records
		// this instance as Parameters.model, replacing any earlier model.
		parameters = new Parameters(this);
			
		// Let the inhalation and dermal parts work with this model.
		OrchardSprayingInhalationCalibration.initialiseParameters(this);
                OrchardSprayingDermal.initialiseParameters(this);
		
	}
	
	@Override
	public void setScenarioOptions() {
		// windSpeed is a static member of ScenarioModel, so enabling it affects the shared
		// scenario input, not a copy for this model.
		ScenarioModel.windSpeed.enable();
	}
	
	@Override
	public void SetValuesFromStore (DataStore dataStore, int inputRow)
	{
		// Runs before any column is read so that only an explicit iterations column can change the
		// defaults for this row.
		INIT_NVARSIMULATIONS();
		person.SetValuesFromStore (dataStore, inputRow);
                
                OrchardSprayer sprayer = getSprayer();
                // Cells are matched to headers by column position; the loop is bounded by the
                // row's size, and a header that matches no branch is ignored.
                List<String> row = dataStore.dataList.get(inputRow);
                String headerName;
                Double choiceValue;
                
		for (int x = 0 ; x <= row.size() - 1 ; x++)
		{
			headerName = dataStore.headers.get(x);
			// Either header spelling sets both iteration counts to the same parsed value, and a
			// non-integer cell throws NumberFormatException out of this method.
			if (headerName.equalsIgnoreCase("NVARSIMULATIONS") ||
                                 headerName.equalsIgnoreCase("Number of iterations to run"))
                                NVARSIMULATIONS(Integer.parseInt(row.get(x)), Integer.parseInt(row.get(x)));
                        else if (headerName.equalsIgnoreCase("Sprayed area"))
                                sprayer.setSprayedArea(row.get(x));
                        else if (headerName.equalsIgnoreCase("Hands - mixing & loading"))
                        {
                                choiceValue = Double.parseDouble(row.get(x)); // Easier to read as (should normally be) between 0 and 100
                                // A cell of 90 stores 0.9 here; every PPE header below uses the
                                // same division by 100.
                                ppeHandsMixingAndLoading.userConstant.setValue(choiceValue / 100.0); 
                        }
                        else if (headerName.equalsIgnoreCase("Hands - spraying"))
                        {
                                choiceValue = Double.parseDouble(row.get(x)); // Easier to read as (should normally be) between 0 and 100
                                ppeHandsBoomSpraying.userConstant.setValue(choiceValue / 100.0); 
                        }
                        else if (headerName.equalsIgnoreCase("Body - mixing & loading"))
                        {
                                choiceValue = Double.parseDouble(row.get(x)); // Easier to read as (should normally be) between 0 and 100
                                ppeBodyMixingAndLoading.userConstant.setValue(choiceValue / 100.0); 
                        }
                        else if (headerName.equalsIgnoreCase("Body - spraying"))
                        {
                                choiceValue = Double.parseDouble(row.get(x)); // Easier to read as (should normally be) between 0 and 100
                                ppeBodyBoomSpraying.userConstant.setValue(choiceValue / 100.0); 
                        }
                        else if (headerName.equalsIgnoreCase("Head - mixing & loading"))
                        {
                                choiceValue = Double.parseDouble(row.get(x)); // Easier to read as (should normally be) between 0 and 100
                                ppeHeadMixingAndLoading.userConstant.setValue(choiceValue / 100.0); 
                        }
                        else if (headerName.equalsIgnoreCase("Head - spraying"))
                        {
                                choiceValue = Double.parseDouble(row.get(x)); // Easier to read as (should normally be) between 0 and 100
                                ppeHeadBoomSpraying.userConstant.setValue(choiceValue / 100.0); 
                        }
                        else if (headerName.equalsIgnoreCase("Respiratory - mixing & loading"))
                        {
                                choiceValue = Double.parseDouble(row.get(x)); // Easier to read as (should normally be) between 0 and 100
                                ppeRespiratoryMixingAndLoading.userConstant.setValue(choiceValue / 100.0); 
                        }
                        else if (headerName.equalsIgnoreCase("Respiratory - spraying"))
                        {
                                choiceValue = Double.parseDouble(row.get(x)); // Easier to read as (should normally be) between 0 and 100
                                ppeRespiratoryBoomSpraying.userConstant.setValue(choiceValue / 100.0); 
                        }
                        else if (headerName.equalsIgnoreCase("Cabin type")) {
                            // A null choice leaves the current cabin setting as it was, so
                            // unrecognised text is ignored and does not reset it.
                            Parameters.Cabin choice = parameters.cabin.findChoice(row.get(x));
                            if (choice != null) parameters.cabin.setValue(choice);
                        }
                        else if (headerName.equalsIgnoreCase("Vehicle distance category")) {
                            // The distance category is held in the inhalation helper's static
                            // parameters, so the change reaches every model that uses that helper.
                            OrchardSprayingInhalationCalibration.Parameters.VehicleDistanceCategory choice 
                                = OrchardSprayingInhalationCalibration.parameters.vehicleDistanceCategory.findChoice(row.get(x));
                            if (choice != null) 
                                OrchardSprayingInhalationCalibration.parameters.vehicleDistanceCategory.setValue(choice);
                        }
                        else if (headerName.equalsIgnoreCase("Row spacing")) {
                                // Row spacing is parsed as a plain number with no scaling, unlike
                                // the PPE percentages above.
                                choiceValue = Double.parseDouble(row.get(x));
                                getRowSpacing().setValue(choiceValue);
                        }
                        else if (headerName.equalsIgnoreCase("Number of nozzle maintenance events")) {
                            // The nozzle maintenance and rig contact choices are stored in the
                            // dermal helper's static parameters; a null match leaves each one
                            // unchanged.
                            OrchardSprayingDermal.Parameters.FnrValues choice 
                                = OrchardSprayingDermal.parameters.Fnr.findChoice(row.get(x));
                            if (choice != null) OrchardSprayingDermal.parameters.Fnr.setValue(choice);
                        }
                        else if (headerName.equalsIgnoreCase("Frequency of incidental contacts with the rig/boom")) {
                            OrchardSprayingDermal.Parameters.FrigValues choice 
                                = OrchardSprayingDermal.parameters.Frig.findChoice(row.get(x));
                            if (choice != null) OrchardSprayingDermal.parameters.Frig.setValue(choice);
                        }
        }
    }
	
	/**
	 * Starts true, so the tables show the placeholder row until a background run reaches its final
	 * step.
	 */
	private boolean pendingCalculation = true;
    public static Parameters parameters;
		
	@Override
	public ResultsPanel runModel(JPanel applicationResultsPanel, ApplicationFrame applicationFrame, BatchProcessor batchProcess) throws ModelRunException {
		// Keeps the batch processor for later use, then starts the same background run as the GUI
		// path.
		thisBatchProcess = batchProcess;
		pendingCalculation = true;
		runModel(applicationResultsPanel, applicationFrame);
		// Overwrites the panel the inner call just set, so the batch caller gets a panel titled as
		// in progress.
		inProgressPanel = new ResultsPanel("Orchard Spraying In Progress");
		return inProgressPanel;
	}
	
	@Override
	public ResultsPanel runModel(final JPanel resultsPanel, final ApplicationFrame applicationFrame) throws ModelRunException {
		// Cleared before the worker starts so the table methods treat the model as not calculated
		// while the run is under way.
		pendingCalculation = true;
		// Clearing the old mixing & loading results lets the null checks below skip that part when
		// this run does not recreate it.
		mixingLoadingDermalExposure = null;
		mixingLoadingInhalationExposure = null;
		// The whole calculation runs off the event thread; done() then hands control back through
		// completedRunModel.
		operatorWorker = new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() throws Exception {
                        // Mixing & loading is generated and calculated first; a calculation error
                        // is reported and the spraying part still runs.
                        generateMixingLoadingVectors();
                        try {
                                calculateMixingLoadingExposure();
                        } catch (Exception e) {
                            Application.errorAlert("Mixing Loading failed to calculate", e);
                        }

                        // Both helpers are initialised for the current iteration count before
                        // their result sets are read into the totals below.
                        OrchardSprayingInhalationCalibration.initialiseAlgorithm(NVARSIMULATIONS());
                        OrchardSprayingDermal.initialiseAlgorithm(NVARSIMULATIONS());

                        // The spray subtotal adds total dermal, ingestion and potential inhalation
                        // from the helpers; its AOEL comes from getAoel().
                        totalSprayExposure = new TotalResultsSet(NVARSIMULATIONS(), getAoel());
                        totalSprayExposure.hasPPE(true);
                        totalSprayExposure.addResultsSet(OrchardSprayingDermal.sprayDermalExposure.getTotalDermalExposure());
                        totalSprayExposure.addResultsSet(OrchardSprayingDermal.sprayDermalExposure.getIngestionExposure());
                        totalSprayExposure.addResultsSet(OrchardSprayingInhalationCalibration.potentialInhalationVector);

                        // Each mixing & loading part is added only if present, so this subtotal
                        // can end up with no parts.
                        totalMLExposure = new TotalResultsSet(NVARSIMULATIONS(), AssessmentModel.aoel.getValue());
                        totalMLExposure.hasPPE(true);
                        if (mixingLoadingDermalExposure != null) totalMLExposure.addResultsSet(mixingLoadingDermalExposure.getTotalDermalExposure());
                        if (mixingLoadingDermalExposure != null) totalMLExposure.addResultsSet(mixingLoadingDermalExposure.getIngestionExposure());
                        if (mixingLoadingInhalationExposure != null) totalMLExposure.addResultsSet(mixingLoadingInhalationExposure);
                        
                        // Spray inhalation is always included; mixing & loading inhalation is
                        // added only when it exists.
                        combinedInhalationExposure = new TotalResultsSet(NVARSIMULATIONS(), AssessmentModel.aoel.getValue());
                        combinedInhalationExposure.hasPPE(true);
			if (mixingLoadingInhalationExposure != null) combinedInhalationExposure.addResultsSet(mixingLoadingInhalationExposure);
			combinedInhalationExposure.addResultsSet(OrchardSprayingInhalationCalibration.potentialInhalationVector);
			
			// Holds the two subtotals as its parts, so the grand total covers both activities for
			// each iteration.
			totalExposure = new TotalResultsSet(NVARSIMULATIONS(), AssessmentModel.aoel.getValue());
                        totalExposure.hasPPE(true);
			totalExposure.addResultsSet(totalSprayExposure);
			totalExposure.addResultsSet(totalMLExposure);
			
			// Per iteration, both helpers compute their row before any total is calculated.
			// totalExposure is calculated after the two subtotals it is built from.
			for (int iCount = 0; iCount < NVARSIMULATIONS(); iCount++) {
                                OrchardSprayingInhalationCalibration.runAlgorithm(iCount);
                                OrchardSprayingDermal.runAlgorithm(iCount);
                                totalSprayExposure.calcRow(iCount);
				totalMLExposure.calcRow(iCount);
				totalExposure.calcRow(iCount);
				combinedInhalationExposure.calcRow(iCount);
			}	
			
			// Built after the loop, when every spray dermal row exists; the mixing & loading
			// argument may be null.
			combinedDermalExposure = new DermalExposureTotalResults(NVARSIMULATIONS(), 
					OrchardSprayingDermal.sprayDermalExposure, 
                                        mixingLoadingDermalExposure);
			// Only reached when no exception escaped above; an exception leaves the flag true, so
			// the tables keep showing the placeholder.
			pendingCalculation = false;
			
			return true;
			}

			@Override
			public void done() {
				// get() rethrows a failure or cancellation from doInBackground; then the log
				// records false.
				boolean ranCorrectly = false;
				try {
					ranCorrectly = get();
				} catch (InterruptedException | ExecutionException | CancellationException e) {
					// Left false if catch exception
					ApplicationPanel.addLog(e.toString(), false);
				}
				ApplicationPanel.addLog("background operator execution completed with a success of: " + Boolean.toString(ranCorrectly), false);

				// Called whether or not the run succeeded, so the results panel is always
				// completed.
				completedRunModel(resultsPanel, applicationFrame);
			}
		};
		// execute() returns at once, so the panel returned below is shown before the results
		// exist.
		operatorWorker.execute();

		inProgressPanel = new ResultsPanel("Orchard Spraying Result");
		return inProgressPanel;
	}
	
	/**
	 * Holds one potential value copied into actual and internal, plus its ratio to the AOEL.
	 */
	protected static class Results {
		Double potential=0.0, actual=0.0, internal=0.0, proportionAOEL=0.0;
		
		Results(Double potential, Double AOEL) {
			this.potential = potential;
			this.actual = potential;
			this.internal = potential;
			// A zero AOEL gives 0 instead of dividing by zero; with potential 0.02 and AOEL 0.1
			// the ratio is 0.2.
			this.proportionAOEL = (AOEL==0. ? 0. : this.internal / AOEL);
		}
	}
	
	@Override
	public Object[][] getResultsTableData(ResultsPanel.Statistic statsType) {
		// One six-column row; it is returned before the run completes and when building the table
		// throws.
		Object[][] nullTableData = new Object[][] {
			{"Calculation Failed", "", "", "", "", ""}
		};
			
		// Guards against reading result sets that are missing or only partly filled.
		if (pendingCalculation)
			return nullTableData;

		try {
			DermalExposureResults<OrchardSprayingModel> sprayDermalExposure 
                            = OrchardSprayingDermal.sprayDermalExposure;
			// The table has three blocks: spraying rows, mixing & loading rows (empty when there
			// is no mixing & loading dermal result), then combined rows. Each row is built with
			// the chosen statistic.
			Object[][] resultsTableData = {
				ResultsSet.TotalRowString("Orchard Spraying","","","","",""),
				/* OrchardSprayingDermal */
				sprayDermalExposure.getHandExposure().getResultsColumns("", "Hand", statsType),
				sprayDermalExposure.getHeadExposure().getResultsColumns("", "Head", statsType),
				sprayDermalExposure.getBodyExposure().getResultsColumns("", "Body", statsType),		
				ResultsSet.TotalRowString(
                                    sprayDermalExposure.getTotalDermalExposure().getResultsColumns("", "Dermal sub total", statsType)),
				sprayDermalExposure.getIngestionExposure().getResultsColumns("", "Ingestion", statsType),	
				
				OrchardSprayingInhalationCalibration.getResults(statsType),
				ResultsSet.TotalRowString(
                                    totalSprayExposure.getResultsColumns("", "Total spray exposure", statsType)),
						
				}, mixingLoadingRows = mixingLoadingDermalExposure == null ? new Object[0][] : new Object[][] {ResultsSet.TotalRowString("Mixing & loading dermal exposure","","","","",""),
                                mixingLoadingDermalExposure.getHandExposure().getResultsColumns("", "Hand", statsType),
				mixingLoadingDermalExposure.getHeadExposure().getResultsColumns("", "Head", statsType),
				mixingLoadingDermalExposure.getBodyExposure().getResultsColumns("", "Body", statsType),		
				ResultsSet.TotalRowString(
                                    mixingLoadingDermalExposure.getTotalDermalExposure().getResultsColumns("", "Dermal sub total", statsType)),
				mixingLoadingDermalExposure.getIngestionExposure().getResultsColumns("", "Ingestion", statsType),	
				mixingLoadingInhalationExposure.getResultsColumns("", "Inhalation", statsType),	
				ResultsSet.TotalRowString(
                                    totalMLExposure.getResultsColumns("", "Total mixing & loading exposure", statsType)),
					
				}, combinedRows = {ResultsSet.TotalRowString("Combined exposure","","","","",""),
				/* DermalExposureResults */
				combinedDermalExposure.getHandExposure().getResultsColumns("", "Hand", statsType),
				combinedDermalExposure.getHeadExposure().getResultsColumns("", "Head", statsType),
				combinedDermalExposure.getBodyExposure().getResultsColumns("", "Body", statsType),		
				ResultsSet.TotalRowString(
                                    combinedDermalExposure.getTotalDermalExposure().getResultsColumns("", "Dermal sub total", statsType)),
				combinedDermalExposure.getIngestionExposure().getResultsColumns("", "Ingestion", statsType),	
				combinedInhalationExposure.getResultsColumns("", "Inhalation", statsType),	
				ResultsSet.TotalRowString("Total","","","","",""),
				ResultsSet.TotalRowString(
                                    totalExposure.getResultsColumns("", "Total combined exposure", statsType)),
			};
			// Joins the three blocks in order into one array; with no mixing & loading, the
			// combined block follows the spraying block directly.
			return Stream.of(resultsTableData, mixingLoadingRows, combinedRows).flatMap(Arrays::stream).toArray(Object[][]::new);	
		} catch (Exception e) {
			// Any exception while reading the results is logged by its message only, and the
			// placeholder row is returned.
			ApplicationPanel.addLog(e.getMessage());
			return nullTableData;
		}
		
	}
	
	@Override
	public Object[][] getResultsTableData(Double quantile) {
		// Same layout as the statistic-based table; every row is evaluated at the given quantile
		// instead.
		Object[][] nullTableData = new Object[][] {
			{"Calculation Failed", "", "", "", "", ""}
		};
			
		// Returns the placeholder until a background run completes, as in the statistic version.
		if (pendingCalculation)
			return nullTableData;

		try {
			DermalExposureResults<OrchardSprayingModel> sprayDermalExposure 
                            = OrchardSprayingDermal.sprayDermalExposure;
			Object[][] resultsTableData = {
				ResultsSet.TotalRowString("Orchard Spraying","","","","",""),
				/* OrchardSprayingDermal */
				sprayDermalExposure.getHandExposure().getResultsColumns("", "Hand", quantile),
				sprayDermalExposure.getHeadExposure().getResultsColumns("", "Head", quantile),
				sprayDermalExposure.getBodyExposure().getResultsColumns("", "Body", quantile),		
				ResultsSet.TotalRowString(sprayDermalExposure.getTotalDermalExposure().getResultsColumns("", "Dermal sub total", quantile)),
				sprayDermalExposure.getIngestionExposure().getResultsColumns("", "Ingestion", quantile),	
				
				OrchardSprayingInhalationCalibration.getResults(quantile),
				ResultsSet.TotalRowString(totalSprayExposure.getResultsColumns("", "Total spray exposure", quantile)),
						
				}, mixingLoadingRows = mixingLoadingDermalExposure == null ? new Object[0][] : new Object[][] {ResultsSet.TotalRowString("Mixing & loading dermal exposure","","","","",""),
                                mixingLoadingDermalExposure.getHandExposure().getResultsColumns("", "Hand", quantile),
				mixingLoadingDermalExposure.getHeadExposure().getResultsColumns("", "Head", quantile),
				mixingLoadingDermalExposure.getBodyExposure().getResultsColumns("", "Body", quantile),		
				ResultsSet.TotalRowString(mixingLoadingDermalExposure.getTotalDermalExposure().getResultsColumns("", "Dermal sub total", quantile)),
				mixingLoadingDermalExposure.getIngestionExposure().getResultsColumns("", "Ingestion", quantile),	
				mixingLoadingInhalationExposure.getResultsColumns("", "Inhalation", quantile),	
				ResultsSet.TotalRowString(totalMLExposure.getResultsColumns("", "Total mixing & loading exposure", quantile)),
					
				}, combinedRows = {ResultsSet.TotalRowString("Combined exposure","","","","",""),
				/* DermalExposureResults */
				combinedDermalExposure.getHandExposure().getResultsColumns("", "Hand", quantile),
				combinedDermalExposure.getHeadExposure().getResultsColumns("", "Head", quantile),
				combinedDermalExposure.getBodyExposure().getResultsColumns("", "Body", quantile),		
				ResultsSet.TotalRowString(combinedDermalExposure.getTotalDermalExposure().getResultsColumns("", "Dermal sub total", quantile)),
				combinedDermalExposure.getIngestionExposure().getResultsColumns("", "Ingestion", quantile),	
				combinedInhalationExposure.getResultsColumns("", "Inhalation", quantile),	
				ResultsSet.TotalRowString("Total","","","","",""),
				ResultsSet.TotalRowString(totalExposure.getResultsColumns("", "Total combined exposure", quantile)),
			};
			// Joins the spraying, mixing & loading and combined blocks in that order.
			return Stream.of(resultsTableData, mixingLoadingRows, combinedRows).flatMap(Arrays::stream).toArray(Object[][]::new);	
		} catch (Exception e) {
			ApplicationPanel.addLog(e.getMessage());
			return nullTableData;
		}
		
	}
	
	@Override
	public List<ColumnVector> getMCRAMixingLoadingExposuresDOI() {
		// Returns null, not an empty list, when no mixing & loading dermal result exists.
		if (mixingLoadingDermalExposure == null)
			return null;
		
		// The returned list always holds three vectors in this order: dermal, ingestion,
		// inhalation, each with one entry per iteration.
		List<ColumnVector> simVectorList = new ArrayList<>();
		ColumnVector dermalMCRA = new ColumnVector(NVARSIMULATIONS());
                ColumnVector ingestionMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector inhalationMCRA = new ColumnVector(NVARSIMULATIONS());
		for (int i=0; i<NVARSIMULATIONS(); i++) {
			// Each iteration is scaled by its own body weight; for example, 0.01 with a body
			// weight of 70 stores 0.7.
			double bodyWeight = bodyWeights.get(i);
			// Dermal adds the actual body-excluding-hands, hands and head exposures before scaling
			// by body weight.
			dermalMCRA.set(i, 
                                (mixingLoadingDermalExposure.getActualDermalExposureBodyExclHands(i) +
                                mixingLoadingDermalExposure.getActualDermalExposureHands(i) +
                                mixingLoadingDermalExposure.getActualDermalExposureHead(i)) *
                                bodyWeight);
                        ingestionMCRA.set(i, 
                                mixingLoadingDermalExposure.getIngestionExposure().getExposure(i) * bodyWeight);
			// When the spray inhalation vector is null, inhalation is stored as 0.0 for that
			// iteration.
			if(OrchardSprayingInhalationCalibration.potentialInhalationVector != null)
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
		// Returns null before any spray dermal result exists.
		if (OrchardSprayingDermal.sprayDermalExposure == null)
			return null;
		
		// Same three-vector order as the mixing & loading version, built from the spray helper's
		// results.
		List<ColumnVector> simVectorList = new ArrayList<>();
		ColumnVector dermalMCRA = new ColumnVector(NVARSIMULATIONS());
                ColumnVector ingestionMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector inhalationMCRA = new ColumnVector(NVARSIMULATIONS());
		for (int i=0; i<NVARSIMULATIONS(); i++) {
			double bodyWeight = bodyWeights.get(i);
			// Uses the spray total dermal exposure as it is, scaled by the iteration's body
			// weight.
			dermalMCRA.set(i, 
                                OrchardSprayingDermal.sprayDermalExposure.getTotalDermalExposure().getExposure(i) * bodyWeight);
			ingestionMCRA.set(i, 
				OrchardSprayingDermal.sprayDermalExposure.getIngestionExposure().getExposure(i) * bodyWeight);
			if(OrchardSprayingInhalationCalibration.potentialInhalationVector != null)
				inhalationMCRA.set(i, 
                                        OrchardSprayingInhalationCalibration.potentialInhalationVector.getExposure(i) * bodyWeight);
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
		// Returns null when spraying has no result yet or mixing & loading is disabled, even if
		// the combined set exists.
		if (OrchardSprayingDermal.sprayDermalExposure == null || !mixingLoading.enabled())
			return null;
		
		// combinedDermalExposure is set only at the end of a completed background run.
		if (combinedDermalExposure == null)
			return null;
		
		// Same three-vector order as the other MCRA methods, built from the combined sets.
		List<ColumnVector> simVectorList = new ArrayList<>();
		ColumnVector dermalMCRA = new ColumnVector(NVARSIMULATIONS());
                ColumnVector ingestionMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector inhalationMCRA = new ColumnVector(NVARSIMULATIONS());
		for (int i=0; i<NVARSIMULATIONS(); i++) {
			double bodyWeight = bodyWeights.get(i);
			// The combined sets are read through getActualExposure, where the other MCRA methods
			// read getExposure.
			dermalMCRA.set(i, combinedDermalExposure.getTotalDermalExposure().getActualExposure(i) * bodyWeight);
			ingestionMCRA.set(i, combinedDermalExposure.getIngestionExposure().getActualExposure(i) * bodyWeight);
			// A missing combined inhalation set gives 0.0 for each iteration rather than null.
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
		// Returns null until the spray helper has results.
		if (OrchardSprayingDermal.sprayDermalExposure == null)
			return null;

		// The list holds 4, 5, 9 or 10 vectors. The spray inhalation entry is added only when
		// present, so the index of each later entry moves by one.
		List<ColumnVector> simVectorList = new ArrayList<>();
		simVectorList.add(OrchardSprayingDermal.sprayDermalExposure.getHandExposure().getExposure());
		simVectorList.add(OrchardSprayingDermal.sprayDermalExposure.getHeadExposure().getExposure());
		simVectorList.add(OrchardSprayingDermal.sprayDermalExposure.getBodyExposure().getExposure());
		simVectorList.add(OrchardSprayingDermal.sprayDermalExposure.getIngestionExposure().getExposure());
		if (OrchardSprayingInhalationCalibration.potentialInhalationVector != null)
			simVectorList.add(OrchardSprayingInhalationCalibration.potentialInhalationVector.getExposure());
		// Adds hand, head, body, ingestion and inhalation for mixing & loading, checking only the
		// dermal result before reading inhalation.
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
		// The panel is created once and cached, so later calls return the same object with its
		// state.
		if (modelPanel == null)
			modelPanel = new OrchardSprayingModelPanel(this);
		return modelPanel;
	}

	@Override
	public void cancelModel() {
		return;
	}

	@Override
	public OrchardSprayer getSprayer() { return OrchardSprayer.getSprayer();  }
	
	@Override
	public double applicationRate_L_per_min(int current_iteration) {
		// The iteration index is not used, so every iteration gets the sprayer's single current
		// rate.
		return getSprayer().applicationRate_L_per_min();
	}
	
	@Override
	public int incrementCompletedTasks() { return 0; }
        
	@Override
	public int incrementCompletedTasks(int n) { return 0; }
	
	/**
	 * Holds the cabin choice for this model; the static model field is set by the constructor.
	 */
	public static class Parameters {
		public enum Cabin {
			/**
			 * Each constant carries its label and a vehicle height range: 1 to 2 with no cabin, 2
			 * to 3 for both cabin types.
			 */
			NOCABIN ("No cabin", new UniformDistribution(1, 2)), 
			WITHOUTVENT ("Without pressurised/filtered ventilation", new UniformDistribution(2,3)), 
			WITHVENT ("With pressurised/filtered ventilation", new UniformDistribution(2,3)); 

			private final String text;
			private final UniformDistribution vehicleHeightDistribution;
			/**
			 * Shared by all constants: a constant efficiency for no cabin, a selector range, and
			 * low, medium and high efficiency ranges for each cabin type.
			 */
			private static ConstantDistribution NOCABIN_DIST = new ConstantDistribution(1.); 
			private static UniformDistribution CABIN_DIST = new UniformDistribution(1., 5.); 
			private static UniformDistribution WITHOUTVENT_LOW = new UniformDistribution(0.10, 0.25);
			private static UniformDistribution WITHOUTVENT_MED = new UniformDistribution(0.25, 0.50);
			private static UniformDistribution WITHOUTVENT_HIGH = new UniformDistribution(0.50, 0.90);
			private static UniformDistribution WITHVENT_LOW = new UniformDistribution(0.0001, 0.05);
			private static UniformDistribution WITHVENT_MED = new UniformDistribution(0.05, 0.15);
			private static UniformDistribution WITHVENT_HIGH = new UniformDistribution(0.15, 0.3);

			Cabin(String text, UniformDistribution vehicleHeight) {
				this.text = text;
				this.vehicleHeightDistribution = vehicleHeight;
			}

			private Distribution getCabinEfficiencyDistribution() {
				// No cabin always uses the constant distribution and never draws from the
				// selector.
				if (this == NOCABIN) return NOCABIN_DIST;

				// The sampled selector is truncated to an int, so a draw of 2.7 gives 2.
				int i = (int) CABIN_DIST.next();
				// 1 selects the low range, 2 or 3 the medium range and 4 the high range, each
				// picked by whether the cabin is ventilated.
				switch (i) {
					case 1:
						return this==WITHOUTVENT ? WITHOUTVENT_LOW : WITHVENT_LOW;
					case 2:
					case 3:
						return this==WITHOUTVENT ? WITHOUTVENT_MED : WITHVENT_MED;
					case 4:
						return this==WITHOUTVENT ? WITHOUTVENT_HIGH : WITHVENT_HIGH;
					default:
						return null;
				}
			}

			/**
			 * These sampled values are state on the enum constant, so every model that uses the
			 * same choice shares them.
			 */
			private Double CabinEfficiency = 0.;
			private Double VehicleHeight = 0.;
			/**
			 * Index of the iteration last sampled; -1 means none yet, so the first request always
			 * draws.
			 */
			int sampleNumber = -1;

			private void resample(int nCount) {
				// One draw per iteration: repeated calls with the same index return the same
				// efficiency and height, and a new index draws both again.
				if (sampleNumber != nCount) {
					sampleNumber = nCount;
					this.CabinEfficiency = getCabinEfficiencyDistribution().next();
					this.VehicleHeight = vehicleHeightDistribution.next();
				}
			}
			/**
			 * Calls with the same index share one draw with sampleVehicleHeight.
			 */
			public Double sampleCabinEfficiency(int nCount) {
				resample(nCount);
				return this.CabinEfficiency;
			}
			public Double sampleVehicleHeight(int nCount) {
				resample(nCount);
				return this.VehicleHeight;
			}

			@Override
			public String toString() {
				return text;
			}
		}

		/**
		 * Defaults to the unventilated cabin; its label matches the "Cabin type" header that the
		 * batch loader looks up.
		 */
		public DiscreteValueModel<Cabin> cabin = new DiscreteValueModel<>(Cabin.WITHOUTVENT, Cabin.values(), "Cabin type");
		static OrchardSprayingModel model;

		/**
		 * Stores the model statically, so only the most recently constructed model is referenced
		 * here.
		 */
		Parameters(OrchardSprayingModel model) {
			Parameters.model = model;
		}
	}
}
