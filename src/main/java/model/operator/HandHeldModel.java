/*
 * Runs a Monte Carlo estimate of operator exposure for hand-held spraying, combined with the
 * inherited mixing-and-loading calculation. Inputs come from the panel or, in batch runs, from one
 * data-store row at a time through SetValuesFromStore. runModel clears earlier results and builds
 * hand and body run models. A SwingWorker then fills per-iteration dermal, ingestion and
 * inhalation values and the totals built on them, and finally hands over to completedRunModel. The
 * per-iteration sampling methods below serve the run models and the ART calculation, and the table
 * and vector getters read the finished result sets.
 */
package model.operator;

import application.Application;
import application.ApplicationFrame;
import application.ApplicationPanel;

import assessment.AssessmentModel;

import distribution.ConstantDistribution;
import distribution.Distribution;
import distribution.NormalDistribution;
import distribution.TruncatedNormalDistribution;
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
import model.art.ArtHandheld;
import model.art.HasArtHandheld;
import model.operator.handheld.HandHeldRunModel;
import model.operator.mixingloading.DermalExposureResults;
import model.operator.mixingloading.DermalExposureTotalResults;
import model.operator.mixingloading.HasMixingLoadingSolidsDermal;

import result.LinearResultsSetWithPPE;
import result.ResultsPanel;
import result.ResultsSet;
import result.TotalResultsSet;

import scenario.ScenarioModel;

import simulator.HandHeldSprayer;
import simulator.Person;
import simulator.Sprayer;

/**
 * Generic over the scenario model type, so the typed scenarioModel field keeps the caller's
 * scenario class instead of the base ScenarioModel.
 */
public class HandHeldModel <SCENARIO_MODEL extends ScenarioModel> extends OperatorModel implements HasArtHandheld, HasMixingLoadingSolidsDermal {
	@Override
	public String name() {
		return "HandHeld Spraying";
	}

	/**
	 * Created on the first getModelPanel call and reused after that.
	 */
	private HandHeldModelPanel modelPanel = null;
	protected SCENARIO_MODEL scenarioModel;
	/**
	 * A new worker is made on every run; the field only holds the latest one.
	 */
	private SwingWorker operatorWorker;

	/**
	 * The same instance that getSprayer returns, so panel edits and batch values both reach the
	 * sprayer used in the calculation.
	 */
	private HandHeldSprayer handHeldSprayer = HandHeldSprayer.getSprayer();
	/**
	 * The exposure result sets are rebuilt on every run and stay null until runModel or its worker
	 * assigns them; the getters check for null before reading them.
	 */
	protected DermalExposureResults<HandHeldModel> sprayDermalExposure;
	protected DermalExposureTotalResults combinedDermalExposure;
	LinearResultsSetWithPPE sprayInhalationExposure;
	TotalResultsSet totalSprayExposure;
	TotalResultsSet totalMLExposure;
	TotalResultsSet combinedInhalationExposure;
	TotalResultsSet totalExposure;
	/**
	 * Built from this model at the start of each run; directionOfApplication reads hand_runModel,
	 * so it needs a run first.
	 */
	private HandHeldRunModel hand_runModel;
	private HandHeldRunModel body_runModel;
	
	
	@Override
	protected void INIT_NVARSIMULATIONS() {
		// Resets the iteration settings to their defaults. SetValuesFromStore calls this first, so
		// a batch row without an iteration column does not keep the previous row's count.
		NVARSIMULATIONS(1000,17500);
	}
	
	public HandHeldModel(AssessmentModel assessmentModel, SCENARIO_MODEL scenarioModel) throws RangeException {
		super(assessmentModel,scenarioModel);
		this.scenarioModel = scenarioModel;
	}

	@Override
	public void setPPEConstraint() {
		// Marks the spraying body PPE as hand-held before it is used.
		ppeBodyBoomSpraying.setHandHeld(true);
	}

	@Override
	public void SetValuesFromStore(DataStore dataStore, int inputRow)
	{		INIT_NVARSIMULATIONS();
			// The person reads its own columns first; the loop below can then override gender from
			// the same row.
			person.SetValuesFromStore(dataStore, inputRow);
			List<String> row = dataStore.dataList.get(inputRow);
			// Column x of the row is paired with header x, and headers are compared without regard
			// to case. Columns with unknown headers are skipped.
			for (int x = 0; x<=row.size()-1; x++)
			{
				String headerName = dataStore.headers.get(x);
				if (headerName.equalsIgnoreCase("Gender"))
				{
					// findChoice gives null for text it does not recognise, and then the current
					// gender is kept.
					Person.PersonType choice = person.personType.findChoice(row.get(x));
					if (choice != null)
					{person.personType.setValue(choice);}
				}
				else if (headerName.equalsIgnoreCase("NVARSIMULATIONS")||headerName.equalsIgnoreCase("Number of iterations to run"))
				{
					// The iteration column sets both iteration arguments to the same value.
					// parseInt throws on text that is not an integer, and nothing here catches it.
					NVARSIMULATIONS(Integer.parseInt(row.get(x)),Integer.parseInt(row.get(x)));
				}
				else if (headerName.equalsIgnoreCase("Hands - mixing & loading")||headerName.equalsIgnoreCase("Hands - mixing and loading"))
				{
					Double choiceValue = Double.parseDouble(row.get(x));
					// PPE columns hold percentages and are stored as fractions, so 90 becomes 0.9.
					// Every PPE branch below does the same.
					ppeHandsMixingAndLoading.userConstant.setValue(choiceValue/100);
				}
				else if (headerName.equalsIgnoreCase("Hands - spraying"))
				{
					Double choiceValue = Double.parseDouble(row.get(x));
					ppeHandsBoomSpraying.userConstant.setValue(choiceValue/100);
				}
				else if (headerName.equalsIgnoreCase("Body - mixing & loading")||headerName.equalsIgnoreCase("Body - mixing and loading"))
				{
					Double choiceValue = Double.parseDouble(row.get(x));
					ppeBodyMixingAndLoading.userConstant.setValue(choiceValue/100);
				}
				else if (headerName.equalsIgnoreCase("Body - spraying"))
				{
					Double choiceValue = Double.parseDouble(row.get(x));
					ppeBodyBoomSpraying.userConstant.setValue(choiceValue/100);
				}
				else if (headerName.equalsIgnoreCase("Head - mixing & loading")||headerName.equalsIgnoreCase("Head - mixing and loading"))
				{
					Double choiceValue = Double.parseDouble(row.get(x));
					ppeHeadMixingAndLoading.userConstant.setValue(choiceValue/100);
				}
				else if (headerName.equalsIgnoreCase("Head - spraying"))
				{
					Double choiceValue = Double.parseDouble(row.get(x));
					ppeHeadBoomSpraying.userConstant.setValue(choiceValue/100);
				}
				else if (headerName.equalsIgnoreCase("Respiratory - mixing & loading")||headerName.equalsIgnoreCase("Respiratory - mixing and loading"))
				{
					Double choiceValue = Double.parseDouble(row.get(x));
					ppeRespiratoryMixingAndLoading.userConstant.setValue(choiceValue/100);
				}
				else if (headerName.equalsIgnoreCase("Respiratory - spraying"))
				{
					Double choiceValue = Double.parseDouble(row.get(x));
					ppeRespiratoryBoomSpraying.userConstant.setValue(choiceValue/100);
				}
				else if (headerName.equalsIgnoreCase("Spraying time"))
				{
					Double choiceValue = Double.parseDouble(row.get(x));
					// Stored as given; get_total_application_time later multiplies it by 60.
					handHeldSprayer.sprayingTime.setValue(choiceValue);
				}
				else if (headerName.equalsIgnoreCase("Backpack size")||headerName.equalsIgnoreCase("Tank size")||headerName.equalsIgnoreCase("Backpack/tank size"))
				{
					// Tank size is passed to the sprayer as raw text.
					handHeldSprayer.setTankSize(row.get(x));
				}
				else if (headerName.equalsIgnoreCase("Container size"))
				{
					product.setContainerSize(Double.parseDouble(row.get(x)));
				}
				else if (headerName.equalsIgnoreCase("Scenario")||headerName.equalsIgnoreCase("Spray scenario"))
				{
					// scenarioSelection is static on HandHeldRunModel, so a batch row changes it
					// for every model that reads it.
					HandHeldRunModel.Scenario choice = HandHeldRunModel.scenarioSelection.findChoice(row.get(x));
					if (choice != null)
					{HandHeldRunModel.scenarioSelection.setValue(choice);}
				}
				else if (headerName.equalsIgnoreCase("Building proximity"))
				{
					// v_buildingProximity is also static, so the choice is shared in the same way.
					HandHeldSprayer.BuildingProximity choice = HandHeldSprayer.v_buildingProximity.findChoice(row.get(x));
					if (choice != null)
					{HandHeldSprayer.v_buildingProximity.setValue(choice);}
				}
			}	
	}

	@Override
	public void cancelModel() {
	}

	/**
	 * True from the start of a run until the worker finishes all its steps. If the worker throws,
	 * it stays true and both table methods return the placeholder row.
	 */
	private boolean pendingCalculation = true;
	
	@Override
	public ResultsPanel runModel(JPanel applicationResultsPanel, ApplicationFrame applicationFrame, BatchProcessor batchProcess) throws ModelRunException {
		// Keeps the batch processor on the model for the rest of the run.
		thisBatchProcess = batchProcess;
		pendingCalculation  =true;
		runModel(applicationResultsPanel,applicationFrame);
 		// The panel returned by the inner runModel is dropped and replaced by a placeholder with a
 		// batch-specific title.
 		inProgressPanel = new ResultsPanel("Hand Held Spraying Model In Progress");
	    return inProgressPanel;
	}
	
	
	@Override
	public ResultsPanel runModel(JPanel resultsPanel, ApplicationFrame applicationFrame) throws ModelRunException {
		pendingCalculation = true;
		// Clearing every result first keeps stale sets from an earlier run out of the null checks
		// and the tables.
		totalSprayExposure = null;
		totalMLExposure = null;
		combinedInhalationExposure = null;
		combinedDermalExposure = null;
		totalExposure = null;
		
		mixingLoadingDermalExposure = null;
		mixingLoadingInhalationExposure = null;

		// Both run models are rebuilt so they use the inputs as they are when this run starts.
		hand_runModel = HandHeldRunModel.Create_Hand_Scenario(this);
		body_runModel = HandHeldRunModel.Create_Body_Scenario(this);
		
		// Built on the calling thread before the worker starts, using the current spraying time,
		// the maximum dermal absorption and the spraying PPE factors for hands, head and body.
		sprayDermalExposure = new DermalExposureResults<HandHeldModel>(this, handHeldSprayer.getSprayingTime(), getMaxDermalAbsorption(),ppeHandsBS(),ppeHeadBS(),ppeBodyBS());

		operatorWorker = new SwingWorker<Boolean, Void>() {
			   @Override
			   protected Boolean doInBackground() throws Exception {
				   // Sized to the current iteration count and given the respiratory spraying PPE.
				   sprayInhalationExposure = new LinearResultsSetWithPPE(NVARSIMULATIONS(),AssessmentModel.inhalationAbsorption.getValue(),AssessmentModel.aoel.getValue(),ppeRespiratoryBoomSpraying);				
					// Cleared so that getFr_dist chooses its distribution again from the current
					// row spacing.
					Fr_dist=null;
					generateMixingLoadingVectors();
					// When mixing and loading fails, an alert is shown and the run goes on with
					// spray results only. The mixing-loading fields may then be null, which the
					// checks below allow for.
					try {
						calculateMixingLoadingExposure();
	
					} catch (Exception e) {
						Application.errorAlert("Mixing Loading failed to calculate", e);
						
					}

					// The spray total sums the dermal, ingestion and inhalation sets for the
					// spraying phase.
					totalSprayExposure = new TotalResultsSet(NVARSIMULATIONS(), AssessmentModel.aoel.getValue());
					totalSprayExposure.hasPPE(true);
					totalSprayExposure.addResultsSet(sprayDermalExposure.getTotalDermalExposure());
					totalSprayExposure.addResultsSet(sprayDermalExposure.getIngestionExposure());
					totalSprayExposure.addResultsSet(sprayInhalationExposure);
					totalMLExposure = new TotalResultsSet(NVARSIMULATIONS(), AssessmentModel.aoel.getValue());
					totalMLExposure.hasPPE(true);
					// Mixing-loading parts are added only when they exist; otherwise this total
					// has no components.
					if (mixingLoadingDermalExposure != null) totalMLExposure.addResultsSet(mixingLoadingDermalExposure.getTotalDermalExposure());
					if (mixingLoadingDermalExposure != null) totalMLExposure.addResultsSet(mixingLoadingDermalExposure.getIngestionExposure());
					if (mixingLoadingInhalationExposure != null) totalMLExposure.addResultsSet(mixingLoadingInhalationExposure);
		
					combinedInhalationExposure = new TotalResultsSet(NVARSIMULATIONS(), AssessmentModel.aoel.getValue());
					combinedInhalationExposure.hasPPE(true);
					if (mixingLoadingInhalationExposure != null) combinedInhalationExposure.addResultsSet(mixingLoadingInhalationExposure);
					combinedInhalationExposure.addResultsSet(sprayInhalationExposure);

					
					// The grand total nests the two phase totals instead of the individual sets.
					totalExposure = new TotalResultsSet(NVARSIMULATIONS(), AssessmentModel.aoel.getValue());
					totalExposure.hasPPE(true);
					totalExposure.addResultsSet(totalSprayExposure);
					totalExposure.addResultsSet(totalMLExposure);

					

					// In each iteration the component sets are filled before the totals' calcRow,
					// because the totals read that row from their components.
					for (int current_iteration=0; current_iteration<NVARSIMULATIONS(); current_iteration++) {
						
						Double Dph = hand_runModel.calculate_potential_exposure(current_iteration);
						Double Dpw = body_runModel.calculate_potential_exposure(current_iteration);
						Double Ipde = C_air(current_iteration);
						
						// Raw values are divided by 1000 times the body weight for that iteration.
						// For example, Dph 500 with 70 kg gives 500/70000 ≈ 0.00714. The getters
						// below multiply by body weight again.
						sprayDermalExposure.set(current_iteration, Dph/(1000*sample_and_rememberBodyWeight(current_iteration)), Dpw/(1000*sample_and_rememberBodyWeight(current_iteration)));
						sprayInhalationExposure.set(current_iteration, Ipde/(1000*sample_and_rememberBodyWeight(current_iteration)));
						
						totalSprayExposure.calcRow(current_iteration);
						totalMLExposure.calcRow(current_iteration);
						totalExposure.calcRow(current_iteration);
						combinedInhalationExposure.calcRow(current_iteration);
					}

					// Built after the loop because it combines the finished spray sets with the
					// mixing-loading sets, which may be null.
					combinedDermalExposure = new DermalExposureTotalResults(NVARSIMULATIONS(), sprayDermalExposure, mixingLoadingDermalExposure);
					
					// Reached only when every step above has succeeded.
					pendingCalculation=false;

					return true;     
			   }
			   @Override
			   public void done() {
					boolean ranCorrectly = false;
			        // get() rethrows a failure from the background work wrapped in
			        // ExecutionException; it is logged and ranCorrectly stays false.
			        try { ranCorrectly = get(); } 
			        catch (InterruptedException | ExecutionException | CancellationException e) { ApplicationPanel.addLog(e.toString(), false); }
			        ApplicationPanel.addLog("background operator execution completed with a success of: "+ Boolean.toString(ranCorrectly), false);

			        // Called whether or not the run succeeded.
			        completedRunModel(resultsPanel,applicationFrame);
			   }
			};
		// execute returns at once, so the panel below is only a placeholder until done runs.
		operatorWorker.execute();

		inProgressPanel = new ResultsPanel("Handheld Spraying Result");
	    return inProgressPanel;
	}

	
	@Override
	public Object[][] getResultsTableData(ResultsPanel.Statistic statsType)
	{
		// One six-cell row that matches the six-column layout of the result rows.
		Object[][] nullTableData = {{"Calculation Failed","","","","",""}};
		if (pendingCalculation) {
			return nullTableData;
		}
		try {
			// Three blocks: spray rows, mixing-loading rows (empty when that result is null) and
			// combined rows. Any exception while building them falls back to the placeholder row.
			Object[][] resultsTableData = {
					ResultsSet.TotalRowString(new String[]{"Handheld spraying dermal exposure","","","","",""}),
					sprayDermalExposure.getHandExposure().getResultsColumns("","Hand",statsType),sprayDermalExposure.getHeadExposure().getResultsColumns("","Head",statsType),sprayDermalExposure.getBodyExposure().getResultsColumns("","Body",statsType),
					ResultsSet.TotalRowString(sprayDermalExposure.getTotalDermalExposure().getResultsColumns("","Dermal sub total",statsType)),sprayDermalExposure.getIngestionExposure().getResultsColumns("","Ingestion",statsType),sprayInhalationExposure.getResultsColumns("","Inhalation",statsType),ResultsSet.TotalRowString(totalSprayExposure.getResultsColumns("","Total spray exposure",statsType)),
					}, mixingLoadingRows = mixingLoadingDermalExposure == null ? new Object[0][] : new Object[][] {ResultsSet.TotalRowString(new String[]{"Mixing & loading dermal exposure","","","","",""}),
					mixingLoadingDermalExposure.getHandExposure().getResultsColumns("","Hand",statsType),mixingLoadingDermalExposure.getHeadExposure().getResultsColumns("","Head",statsType),mixingLoadingDermalExposure.getBodyExposure().getResultsColumns("","Body",statsType),
					ResultsSet.TotalRowString(mixingLoadingDermalExposure.getTotalDermalExposure().getResultsColumns("","Dermal sub total",statsType)),mixingLoadingDermalExposure.getIngestionExposure().getResultsColumns("","Ingestion",statsType),mixingLoadingInhalationExposure.getResultsColumns("","Inhalation",statsType),ResultsSet.TotalRowString(totalMLExposure.getResultsColumns("","Total mixing & loading exposure",statsType)),
					}, combinedRows = {ResultsSet.TotalRowString(new String[]{"Combined exposure","","","","",""}),
					combinedDermalExposure.getHandExposure().getResultsColumns("","Hand",statsType),combinedDermalExposure.getHeadExposure().getResultsColumns("","Head",statsType),combinedDermalExposure.getBodyExposure().getResultsColumns("","Body",statsType),
					ResultsSet.TotalRowString(combinedDermalExposure.getTotalDermalExposure().getResultsColumns("","Dermal sub total",statsType)),combinedDermalExposure.getIngestionExposure().getResultsColumns("","Ingestion",statsType),combinedInhalationExposure.getResultsColumns("","Inhalation",statsType),
					ResultsSet.TotalRowString(new String[]{"Total","","","","",""}),
					ResultsSet.TotalRowString(totalExposure.getResultsColumns("","Total combined exposure",statsType))};
					// Joins the three blocks in order into one table.
					return Stream.of(resultsTableData, mixingLoadingRows, combinedRows).flatMap(Arrays::stream).toArray(Object[][]::new);
		}
		catch (Exception e)
		{
			ApplicationPanel.addLog(e.getMessage());
			return nullTableData;
		}
	}

	@Override
	public Object[][] getResultsTableData(Double quantile) {
		Object[][] nullTableData = {{"Calculation Failed","","","","",""}};
		if (pendingCalculation) {
			return nullTableData;
		}

		try {
			Object[][] resultsTableData = {ResultsSet.TotalRowString(new String[]{"Handheld spraying dermal exposure","","","","",""}),
					sprayDermalExposure.getHandExposure().getResultsColumns("","Hand",quantile),sprayDermalExposure.getHeadExposure().getResultsColumns("","Head",quantile),sprayDermalExposure.getBodyExposure().getResultsColumns("","Body",quantile),
					ResultsSet.TotalRowString(sprayDermalExposure.getTotalDermalExposure().getResultsColumns("","Dermal sub total",quantile)),sprayDermalExposure.getIngestionExposure().getResultsColumns("","Ingestion",quantile),sprayInhalationExposure.getResultsColumns("","Inhalation",quantile),ResultsSet.TotalRowString(totalSprayExposure.getResultsColumns("","Total spray exposure",quantile)),
					}, mixingLoadingRows = mixingLoadingDermalExposure == null ? new Object[0][] : new Object[][] {ResultsSet.TotalRowString(new String[]{"Mixing & loading dermal exposure","","","","",""}),
					mixingLoadingDermalExposure.getHandExposure().getResultsColumns("","Hand",quantile),mixingLoadingDermalExposure.getHeadExposure().getResultsColumns("","Head",quantile),mixingLoadingDermalExposure.getBodyExposure().getResultsColumns("","Body",quantile),
					ResultsSet.TotalRowString(mixingLoadingDermalExposure.getTotalDermalExposure().getResultsColumns("","Dermal sub total",quantile)),mixingLoadingDermalExposure.getIngestionExposure().getResultsColumns("","Ingestion",quantile),mixingLoadingInhalationExposure.getResultsColumns("","Inhalation",quantile),ResultsSet.TotalRowString(totalMLExposure.getResultsColumns("","Total mixing & loading exposure",quantile)),
					}, combinedRows = {ResultsSet.TotalRowString(new String[]{"Combined exposure","","","","",""}),
					combinedDermalExposure.getHandExposure().getResultsColumns("","Hand",quantile),combinedDermalExposure.getHeadExposure().getResultsColumns("","Head",quantile),combinedDermalExposure.getBodyExposure().getResultsColumns("","Body",quantile),
					ResultsSet.TotalRowString(combinedDermalExposure.getTotalDermalExposure().getResultsColumns("","Dermal sub total",quantile)),combinedDermalExposure.getIngestionExposure().getResultsColumns("","Ingestion",quantile),combinedInhalationExposure.getResultsColumns("","Inhalation",quantile),ResultsSet.TotalRowString(new String[]{"Total","","","","",""}),
					ResultsSet.TotalRowString(totalExposure.getResultsColumns("","Total combined exposure",quantile))};
					return Stream.of(resultsTableData, mixingLoadingRows, combinedRows).flatMap(Arrays::stream).toArray(Object[][]::new);
		}
		catch (Exception e)
		{
			ApplicationPanel.addLog(e.getMessage());
			return nullTableData;
		}
	}

	//	Other helper methods
	@Override
	public List<ColumnVector> getMCRAMixingLoadingExposuresDOI() {
		
		// Null signals that no mixing-loading result exists for this run.
		if (mixingLoadingDermalExposure ==null)
		{return null;}
		
		List<ColumnVector> simVectorList = new ArrayList<ColumnVector>();

		
		ColumnVector dermalMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector ingestionMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector inhalationMCRA = new ColumnVector(NVARSIMULATIONS());

		for (int i = 0; i < NVARSIMULATIONS(); i++) {
			// Multiplying by the iteration's body weight undoes the per-kg scaling. For example,
			// 0.00714 × 70 ≈ 0.5, which is the raw value divided by 1000.
			double bodyWeight = bodyWeights.get(i);
			dermalMCRA.set(i, mixingLoadingDermalExposure.getTotalDermalExposure().getExposure(i) * bodyWeight);
			ingestionMCRA.set(i, mixingLoadingDermalExposure.getIngestionExposure().getExposure(i) * bodyWeight);
			// Missing inhalation becomes zeros, so the list still holds dermal, ingestion and
			// inhalation vectors in that order.
			if (mixingLoadingInhalationExposure != null) {
				inhalationMCRA.set(i, mixingLoadingInhalationExposure.getExposure(i) * bodyWeight);
			} else {
				inhalationMCRA.set(i, 0.00);
			}
		}

		simVectorList.add(dermalMCRA);
		simVectorList.add(ingestionMCRA);
		simVectorList.add(inhalationMCRA);

		return simVectorList;
	
	}
	
	
	@Override
	public List<ColumnVector> getMCRASprayingExposuresDOI() {

		if (sprayDermalExposure ==null)
		{return null;}
		
		List<ColumnVector> simVectorList = new ArrayList<ColumnVector>();

		
		ColumnVector dermalMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector ingestionMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector inhalationMCRA = new ColumnVector(NVARSIMULATIONS());

		for (int i = 0; i < NVARSIMULATIONS(); i++) {
			// Same body-weight rescaling as the mixing-loading method, applied here to the
			// spraying phase.
			double bodyWeight = bodyWeights.get(i);
			dermalMCRA.set(i, sprayDermalExposure.getTotalDermalExposure().getExposure(i) * bodyWeight);
			ingestionMCRA.set(i, sprayDermalExposure.getIngestionExposure().getExposure(i) * bodyWeight);
			// Zeros stand in for missing inhalation, which keeps the three-vector order fixed.
			if (sprayInhalationExposure != null) {
				inhalationMCRA.set(i, sprayInhalationExposure.getExposure(i) * bodyWeight);
			} else {
				inhalationMCRA.set(i, 0.00);
			}
		}

		simVectorList.add(dermalMCRA);
		simVectorList.add(ingestionMCRA);
		simVectorList.add(inhalationMCRA);

		return simVectorList;
	
	}
	
	@Override
	public List<ColumnVector> getResultsSimulatedData() {

		if (sprayDermalExposure ==null)
		{return null;}
		
		List<ColumnVector> simVectorList = new ArrayList<ColumnVector>();

		//Spraying
		simVectorList.add(sprayDermalExposure.getHandExposure().getExposure());
		// Order matters to readers of this list: spray hand, head, body and ingestion, then spray
		// inhalation when present, then the five mixing-loading vectors.
		simVectorList.add(sprayDermalExposure.getHeadExposure().getExposure());
		simVectorList.add(sprayDermalExposure.getBodyExposure().getExposure());
		simVectorList.add(sprayDermalExposure.getIngestionExposure().getExposure());
		if (sprayInhalationExposure != null) {simVectorList.add(sprayInhalationExposure.getExposure());}
		//mixtureLoading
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
		// Created on the first call and reused after that.
		if (modelPanel==null)
		{modelPanel = new HandHeldModelPanel(this);} 

		return modelPanel;
	}
	

	public double C_coi(int current_iteration) {
		// The iteration is ignored, so every iteration gets the same concentration from the
		// sprayer.
		return handHeldSprayer.calcActiveSprayConcentration();
	}
	public double C_air(int current_iteration) throws ModelRunException {
		return getArt().C_air(current_iteration);
	}
	public long get_total_application_time(int current_iteration) {
		// Spraying time times 60, rounded. For example, 2.5 gives 150.
		return Math.round(handHeldSprayer.sprayingTime.getValue()*60);
	}
	/**
	 * Sampled once per iteration and remembered under that iteration index.
	 */
	private UniformDistribution V_dep = new UniformDistribution(0.078, 0.313);
	public Double V_dep(int current_iteration) {
		return V_dep.sample_and_remember(current_iteration);
	}
	private NormalDistribution Sc_tank_small = new NormalDistribution(4E-6, 4.53E-11);
	private NormalDistribution Sc_tank_large = new NormalDistribution(12.2E-6, 2.23E-10);
	public double Sc_tank(int current_iteration) {		
		// Tank sizes up to and including 2 use the small distribution. For example, 2 picks small
		// and 2.5 picks large.
		return handHeldSprayer.getTankSize()<=2 ? Sc_tank_small.sample_and_remember(current_iteration) : Sc_tank_large.sample_and_remember(current_iteration);
	}
	
	/**
	 * Sampled and remembered per iteration, like the other distributions here.
	 */
	private TruncatedNormalDistribution Cf_grasp = new TruncatedNormalDistribution(0,0.45,0.43);
	
	public double Cf_grasp(int current_iteration) {
		return Cf_grasp.sample_and_remember(current_iteration);
	}
	
	public double BP_body(int current_iteration) {
		// Body surface area is taken from the person and remembered per iteration.
		return person.sample_and_remember_BodySurfaceArea(current_iteration);
	}
	
	UniformDistribution sprayEfficiency = new UniformDistribution(0.6, 1.0);
	/**
	 * Built lazily by getFr_dist and cleared at the start of each worker run.
	 */
	private Distribution Fr_dist;
	public double spray_efficiency(int current_iteration) {
		return sprayEfficiency.sample_and_remember(current_iteration);
	}
	
	@Override
	public double applicationRate_L_per_min(int current_iteration) {
		return handHeldSprayer.applicationRate_L_per_min();
	}
	public double cropHeight(int current_iteration) {
		return ScenarioModel.cropHeight.getValue().getSprayDriftCropHeight();
	}
	public int Fr(int current_iteration) {
		
		// The cast truncates toward zero, so the uniform ranges give the whole numbers 1–2 or 3–5,
		// and the constant gives 6.
		return (int)getFr_dist().sample_and_remember(current_iteration);
	
	}
	private Distribution getFr_dist() {
		if (Fr_dist != null) {
			return Fr_dist;
		}				
		// Row spacing below 0.9 gives 6. Above 1.5 gives 1 or 2. From 0.9 to 1.5 inclusive gives 3
		// to 5; for example, 1.2 lands in that middle range.
		if (rowSpacing()<0.9) {
			Fr_dist =  new ConstantDistribution(6);
		} else if (rowSpacing()>1.5) {
			Fr_dist = new UniformDistribution(1, 2.999999999);
		} else {
			Fr_dist = new UniformDistribution(3, 5.99999999999);
		}	
		return Fr_dist;
		
	}
	
	private TruncatedNormalDistribution Cf_smudge_dist = new TruncatedNormalDistribution(0,0.11,0.13);
	
	/**
	 * Sampled and remembered per iteration.
	 */
	public double Cf_smudge(int current_iteration) {
		return Cf_smudge_dist.sample_and_remember(current_iteration);
	}
	public boolean isMale() {
		return person.isType(Person.PersonType.male);
	}

	@Override
	public DirectionOfApplication directionOfApplication() {
		// Needs hand_runModel, which only exists once runModel has been called.
		return hand_runModel.directionOfApplication();
	}

	@Override
	public HandHeldSprayer.SprayTechnique sprayTechnique() {
		return HandHeldSprayer.sprayTechnique();
	}

	@Override
	public double localisedControl(int current_iteration) {
		// Always 1, meaning full control, for every iteration.
		return 1; //full
	}

	@Override
	public double surfaceContamination() {
		return 0.01;
	}

	private ArtHandheld<HasArtHandheld> art;
	@Override
	public ArtHandheld<HasArtHandheld> getArt() {
		// Created once and kept, so every C_air call in a run uses the same ART instance.
		if (art==null) {
			art = new ArtHandheld<HasArtHandheld>(this);
		}
		return art;
	}

	@Override
	public HandHeldSprayer.BuildingProximity buildingProximity() {
		return HandHeldSprayer.buildingProximity();
	}

	@Override
	public void setScenarioOptions() {
		ScenarioModel.cropHeight.enable();
	}

	@Override
	public Sprayer getSprayer() {
		// Returns the same shared sprayer as the handHeldSprayer field.
		return HandHeldSprayer.getSprayer();
	}

	@Override
	public int incrementCompletedTasks() {
		return 0;
	}

	@Override
	public int incrementCompletedTasks(int n) {
		return 0;
	}

}
