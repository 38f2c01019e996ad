/*
 * Runs an exposure simulation by combining an assessment model, a scenario model and a product.
 * Subclasses set the iteration count in INIT_NVARSIMULATIONS while this constructor runs. In batch
 * work, rows from a DataStore are copied into the product and into static AssessmentModel fields.
 * The run methods either throw or return a placeholder panel unless a subclass overrides them.
 * Finished runs are reported to the application frame and then to any batch processor. Static
 * counters, guarded by the class lock, track worker threads across all Model instances.
 */
package model;

import application.Application;
import application.ApplicationFrame;

import assessment.AssessmentModel;

import elroTec.ValueModel;
import elroTec.ValueWithLabel;

import distribution.Distribution;

import exceptions.ModelRunException;

import export.BatchProcessor;
import export.DataStore;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import matrix.ColumnVector;

import result.ResultsPanel;

import scenario.ScenarioModel;

import simulator.Person;
import simulator.Product;

public abstract class Model implements IModel  {
	public  final AssessmentModel assessmentModel;
	public final Product product;
	public final ScenarioModel scenarioModel;
	public ResultsPanel inProgressPanel;
	/**
	 * Field initializers run before the constructor body, so this default is already in place when
	 * INIT_NVARSIMULATIONS runs and may overwrite it.
	 */
	private ValueModel<Integer> NVARSIMULATIONS = new ValueModel<Integer>(Application.isTest() ? 1000 : 17500, "Number of iterations to run");
	protected abstract void INIT_NVARSIMULATIONS();
	public ValueModel<Integer> NVARSIMULATIONS_VM() { return NVARSIMULATIONS; }
	/**
	 * Picks one of two counts by mode. For example, NVARSIMULATIONS(100, 5000) stores 100 in test
	 * mode and 5000 otherwise.
	 */
	public void NVARSIMULATIONS(int testSims, int liveSims) { 
		if(Application.isTest()) 
			NVARSIMULATIONS.setValue(testSims); 
		else 
			NVARSIMULATIONS.setValue(liveSims); 
	}
	public int NVARSIMULATIONS() { return NVARSIMULATIONS.getValue(); }
	
	
	public Model (AssessmentModel assessmentModel, ScenarioModel scenarioModel) {
		// This runs before the final fields below are assigned, and before any subclass field
		// initializers. An override must not read assessmentModel, product, scenarioModel or its
		// own fields.
		INIT_NVARSIMULATIONS();  
		this.assessmentModel = assessmentModel;
		this.product = getProduct();
		this.scenarioModel = scenarioModel; // ref to scenario
	}
	public abstract void setScenarioOptions();
	
	
	
	protected final void BatchMode() {		
		new export.BatchProcessor(this);
	}

	public abstract void SetValuesFromStore(DataStore dataStore, int mainRow);
	/**
	 * Only triggers the checks on both sub-models. getErrors then collects the resulting lists,
	 * with assessment errors before scenario errors.
	 */
	public void checkForErrors() {
		assessmentModel.checkErrors(false);
		scenarioModel.checkErrors(false);
	}
	public List<String> getErrors() {
		List<String> errorList = new ArrayList<String>();
		errorList.addAll(assessmentModel.getErrorList()); 
		errorList.addAll(scenarioModel.getErrorList()); 
		return errorList;
	}

	/**
	 * Matches each cell to the header at the same index, ignoring case. Cells whose header matches
	 * nothing are skipped. A later duplicate header overwrites the earlier value. The header list
	 * must be at least as long as the row. A non-numeric cell in a numeric column throws
	 * NumberFormatException, leaving the earlier columns already applied.
	 */
	public void SetAssessmentValuesFromStore(DataStore dataStore, int mainRow) {
		List<String> row = dataStore.dataList.get(mainRow);
		for(int x=0; x<=row.size()-1; x++) {
			String headerName = dataStore.headers.get(x);
			if(headerName.equalsIgnoreCase("Product Name")) {
				product.productName.setValue(row.get(x));
			} else if(headerName.equalsIgnoreCase("Run title")) {
				AssessmentModel.runTitle.setValue(row.get(x));
			} else if(headerName.equalsIgnoreCase("Assessor name")) {
				AssessmentModel.assessor.setValue(row.get(x));
			} else if(headerName.equalsIgnoreCase("Product formulation type")) {
				product.setFormulationType(row.get(x));
			} else if(headerName.equalsIgnoreCase("Active substance name")) {
				product.activeSubsName().setValue(row.get(x));
			} else if(headerName.equalsIgnoreCase("Compound code in MCRA (if applicable)") ||
					  headerName.equalsIgnoreCase("Compound code in MCRA")) {
				product.idCompoundMCRA().setValue(row.get(x));
			} else if(headerName.equalsIgnoreCase("Concentration") ||
					  headerName.equalsIgnoreCase("Concentration (active substance) in product")) {
				Double choiceValue = Double.parseDouble(row.get(x));
				product.concentration.setValue(choiceValue);
			} else if(headerName.equalsIgnoreCase("Product dose")) {
				Double choiceValue = Double.parseDouble(row.get(x));
				product.productDose.setValue(choiceValue);
			} else if(headerName.equalsIgnoreCase("AOEL")) {
				Double choiceValue = Double.parseDouble(row.get(x));
				AssessmentModel.aoel.setValue(choiceValue);
			} else if(headerName.equalsIgnoreCase("Acute AOEL")) {
				Double choiceValue = Double.parseDouble(row.get(x));
				AssessmentModel.aaoel.setValue(choiceValue);
			} else if(headerName.equalsIgnoreCase("Dermal absorption of product")) {
				// percentages in the store are kept as fractions
				Double choiceValue = Double.parseDouble(row.get(x));
				// A stored 75 becomes 0.75. The same divide-by-100 rule applies to every
				// absorption and transfer column below.
				AssessmentModel.dermalAbsorption.setValue(choiceValue / 100.0);
			} else if(headerName.equalsIgnoreCase("Dermal absorption of in use dilution")) {
				Double choiceValue = Double.parseDouble(row.get(x));
				AssessmentModel.dermalAbsorptionDilution.setValue(choiceValue / 100.0);
			} else if(headerName.equalsIgnoreCase("Oral absorption")) {
				Double choiceValue = Double.parseDouble(row.get(x));
				AssessmentModel.oralAbsorption.setValue(choiceValue / 100.0);
			} else if(headerName.equalsIgnoreCase("Skin to mouth transfer factor")) {
				Double choiceValue = Double.parseDouble(row.get(x));
				AssessmentModel.skinMouthTransfer.setValue(choiceValue / 100.0);
			} else if(headerName.equalsIgnoreCase("Percentage of hand area making contact with mouth")) {
				Double choiceValue = Double.parseDouble(row.get(x));
				AssessmentModel.absHandAreaContactMouth.setValue(choiceValue / 100.0);
			} else if(headerName.equalsIgnoreCase("Inhalation absorption factor")) {
				Double choiceValue = Double.parseDouble(row.get(x));
				AssessmentModel.inhalationAbsorption.setValue(choiceValue / 100.0);
			}
		}
	}
	public final Product getProduct() { return Product.getProduct(); }
	
	public void SetScenarioValuesFromStore(DataStore dataStore, int mainRow) {
		scenarioModel.SetValuesFromStore(dataStore, mainRow);
	}
	
	@Override
	public ResultsPanel runModel() throws ModelRunException {
		// Subclasses that support synchronous runs must override this. Otherwise every call fails,
		// with the model's name in the message.
		throw new ModelRunException(name() + " has not implemented the synchronous run model");
	}
	
	/**
	 * Acts on the model passed in, not necessarily the enclosing instance. ModelPanel passes the
	 * same model for both.
	 */
	public class BatchModeListener implements ActionListener  {
		private Model model;
		public BatchModeListener(Model model) { this.model = model; }
		
		@Override
		public void actionPerformed(ActionEvent event) {
			model.BatchMode();			
		}
		
	}
	
	/**
	 * Title and unit always come from basicVal. Only the text after the description switches
	 * source. With isDist false, "Fixed" and a value of 2.5 give "Fixed: 2.5". A null isDist
	 * throws when unboxed.
	 */
	public ValueWithLabel<String> ValOrDist(ValueModel<Double> basicVal, Distribution distVal, Boolean isDist, String typeDescription) {
		if(!isDist) {
			return new ValueWithLabel<String>(
					basicVal.title(), 
					typeDescription + ": " + basicVal.getValue().toString(), 
					basicVal.unit());								
		} else {
			return new ValueWithLabel<String>(
					basicVal.title(), 
					typeDescription + ": " + distVal.toString(), 
					basicVal.unit());								
		}
	}
	
	public Object[][] getResultsTableData(ResultsPanel.Statistic statType) throws ModelRunException { throw new ModelRunException("getResultsTableData is not implemented for " + name()); }
	public Object[][] getResultsTableData(Double percentile) throws ModelRunException { throw new ModelRunException("getResultsTableData is not implemented for " + name()); }
	public String[] getColumnNames() throws ModelRunException { throw new ModelRunException("getColumnNames is not implemented for " + name()); }
	
	/**
	 * These result hooks default to null, so callers must handle null for models that do not
	 * produce them.
	 */
	public List<ColumnVector> getResultsSimulatedData() { return null; }
	public List<ColumnVector> getMCRAAcuteExposuresDOI() { return null; }
	public List<ColumnVector> getMCRAChronicExposuresDOI() { return null; }
	public List<ColumnVector> getMCRAAcuteAdultExposuresDOI() { return null; }
	public List<ColumnVector> getMCRAChronicAdultExposuresDOI() { return null; }
	public List<ColumnVector> getMCRAAcuteChildExposuresDOI() { return null; }
	public List<ColumnVector> getMCRAChronicChildExposuresDOI() { return null; }
	public List<ColumnVector> getMCRAMixingLoadingExposuresDOI() { return null; }
	public List<ColumnVector> getMCRASprayingExposuresDOI() { return null; }
	public List<ColumnVector> getMCRAMixingLoadingSprayingExposuresDOI() { return null; }
	protected Person.PersonType[] PersonTypeFilter()  {return null;}
	
	/**
	 * Shared by every model and thread. Each access below goes through a static synchronized
	 * method to keep the counts consistent.
	 */
	private static int numberOfThreadsToRun = 0;
	private static int numberOfThreadsComplete = 0;
	private static int numberOfThreadsSuccessful = 0;
	private static boolean cancelled = false;
	protected BatchProcessor thisBatchProcess;
	
	/**
	 * Override by models which support this...
	 */
	public boolean expectsToRunIxlaLor() { return false; }
	/**
	 * Resets only the counters. The cancelled flag keeps its value until setCancelled is called.
	 */
	protected static synchronized void initThreads() { 			
		numberOfThreadsToRun = 0;
		numberOfThreadsComplete = 0;
		numberOfThreadsSuccessful = 0;			
	}
	/**
	 * Three finished threads with one failure give complete = 3 and successful = 2.
	 */
	protected static synchronized void threadComplete(boolean successful) { 			
		numberOfThreadsComplete++;
		if (successful) numberOfThreadsSuccessful++;			
	}
	protected static synchronized int getNumberOfThreadsToRun() { return numberOfThreadsToRun; }
	/**
	 * Returns the new count, so the first call after initThreads returns 1.
	 */
	protected static synchronized int incrementThreadsToRun() { return ++numberOfThreadsToRun; }
	public static synchronized boolean isCancelled() { return cancelled; }
	public static synchronized void setCancelled(boolean cancelled) { Model.cancelled = cancelled; }
	public static synchronized int getNumberOfThreadsComplete() { return numberOfThreadsComplete; } 
	public static synchronized void setNumberOfThreadsComplete(int numberOfThreadsComplete) { Model.numberOfThreadsComplete = numberOfThreadsComplete; } 
	public static synchronized int getNumberOfThreadsSuccessful() { return numberOfThreadsSuccessful; } 
	public static synchronized void setNumberOfThreadsSuccessful(int numberOfThreadsSuccessful) { Model.numberOfThreadsSuccessful = numberOfThreadsSuccessful; } 
	
	/**
	 * Becomes false again once destroyBatchProcessor clears the processor.
	 */
	public final boolean supportsBatchMode() {				
		if(thisBatchProcess != null)
			return true;			
		return false;			
	}
	public final BatchProcessor getBatchProcessor() { return thisBatchProcess; }	
	public final void destroyBatchProcessor() { thisBatchProcess = null; }
	
	/**
	 * Reports completion at once, including the batch callback, so a batch run moves past models
	 * that have no real run.
	 */
	@Override
	public ResultsPanel runModel(JPanel existingPanel, ApplicationFrame appFrame) throws ModelRunException {
		completedRunModel(appFrame);
		return new ResultsPanel(name() + " Results Not Implemented", this);
	}
	
	@Override
	public ResultsPanel runModel(JPanel existingPanel, ApplicationFrame appFrame, BatchProcessor batchProcess) throws ModelRunException {
		completedRunModel(appFrame);
		return new ResultsPanel(name() + " Results Not Implemented", this);
	}
	
	/**
	 * The frame is told first. The batch processor advances only when notifyBatch is true and a
	 * processor is attached.
	 */
	protected final void completedRunModel(ApplicationFrame applicationFrame, boolean notifyBatch) {
		applicationFrame.asyncCalculationComplete(this);
		if(notifyBatch && thisBatchProcess != null)
			thisBatchProcess.callBack(); // if in batch mode then this callback tells process to move on
	}
	
	protected final void completedRunModel(ApplicationFrame applicationFrame) {
		completedRunModel(applicationFrame, true);		
	}
	
	/**
	 * If the results panel cannot be built, an alert is shown and results stays null.
	 */
	protected final void completedRunModel(JPanel existingPanel, ApplicationFrame applicationFrame) {
		applicationFrame.asyncCalculationComplete(this);
		ResultsPanel results = null;	
		try {
			results = new ResultsPanel(name() + " Result", this);
		} catch (ModelRunException e) { Application.errorAlert(name() + " results failed", e); } 			
		if(inProgressPanel != null && results != null) // on failure the batch reads the in-progress panel
			existingPanel.remove(inProgressPanel);
		// Validates after the removal and again after the add, so the layout reflects each change.
		existingPanel.validate();
		if(results != null)
			existingPanel.add(results, BorderLayout.CENTER);
		existingPanel.validate();
		
		// Fires even when results failed, so a batch is never left waiting on this model.
		if(thisBatchProcess != null)
			thisBatchProcess.callBack(); // if in batch mode then this callback tells process to move on

	}

	public double percentageActiveSubstance() {return product.percentageActiveSubstance(); }
	public boolean isLiquid() { return product.isLiquid(); }
	public boolean isSolid() { return product.isSolid(); }	
	public double getDermalAbsorption() {
		return AssessmentModel.dermalAbsorption.getValue();
	}
	public double getMaxDermalAbsorption() {
		// Takes the larger of the two stored fractions. For example, 0.1 and 0.25 give 0.25.
		return Math.max(AssessmentModel.dermalAbsorption.getValue(), AssessmentModel.dermalAbsorptionDilution.getValue());
	}
	public double getAoel() {
		return AssessmentModel.aoel.getValue();
	}
	public double getAaoel() {
		return AssessmentModel.aaoel.getValue();
	}
	/**
	 * Returns the same value as windSpeed().
	 */
	public final double getWindSpeed() {
		return ScenarioModel.windSpeed.getValue();
	}
	public final double windSpeed() {return ScenarioModel.windSpeed.getValue(); }
}
