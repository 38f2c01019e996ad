package export;

import application.Application;
import application.ApplicationFrame;
import application.ApplicationPanel;

import exceptions.ModelRunException;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import model.Model;

import result.ResultsPanel;

/**
 * Fetches data from an input CSV file, loads it into the module currently active in the application, runs the loaded module, and outputs the results to an output CSV file.
 * The external data is fetched using a dataStore object, which is a list of lists containing header fields, then data fields.
 * 
 */
public class BatchProcessor extends exportPoi {
	
	/**
	 * Panel to store results retrieved when runModel is run.
	 */
	private JPanel batchModeResultsPanel;

	/**
	 * DataStore object split from the CSV file at the start of the batch run.
	 */
	private DataStore csvData = null;

	/**
	 * The number of rows that this data store has left to perform calculations on.
	 */
	private int rowsToCalc = 0;

	/**
	 * Number of rows that this data store has been given to perform calculations on.
	 * Used to store the row that's selected to fetch data from. 
	 */
	private int currentlyCalculating = 0;
	
	/**
	 * Set once the header row has been written by callBack, so later rows go out without it.
	 */
	private boolean headersPrinted = false;

	/**
	 * The model that the calculation engine has been given to calculate.
	 */
	private Model workingModel;

	/**
	 * The ApplicationFrame representing the window that the model will display results in.
	 */
	private ApplicationFrame thisAppFrame;

	/**
	 * The tab pane that the model is in. Used to set focus to the data being calculated.
	 */
	private JTabbedPane thisAppTabPane;


	/**
	 * Creates a set of dialogues to fetch a CSV input from the user, then executes the 
	 * set of calculations with a CSV file output. 
	 */
	public BatchProcessor(Model model) {
		this.workingModel = model;

		JOptionPane.showMessageDialog(null, "Please open a file containing input data. ");
		while (!super.openInputFile("Comma Seperated Value (*.csv)", "csv")){}; //Fetches a CSV file from the user.
		// Each dialog is repeated until it returns true, and a cancel shows up only through
		// exportCancelled. Returning here leaves no tab added and no calculating state set.
		if (exportCancelled) return;

		JOptionPane.showMessageDialog(null, "Now please select a file to save the outputs to. ");
		while (!super.openOutputFile("Comma Seperated Value (*.csv)", "csv")){};
		if (exportCancelled) return;

		// Each entry of dataList is one input row; its size sets rowsToCalc below.
		csvData = super.processCSV(inStream); //Fetches a dataStore object from the CSV file supplied, using processCSV method in exportPoi.

		batchModeResultsPanel = new JPanel();
		thisAppFrame = Application.getFrame(); //Gets the parent application frame from the main class.
		thisAppTabPane = thisAppFrame.getTabPane();
		batchModeResultsPanel.setLayout(new BorderLayout());

		if (batchModeResultsPanel != null) { //Adds the results tab.
			thisAppTabPane.add("Results - Batch run", batchModeResultsPanel);
		}

		if (this.batchModeResultsPanel != null) {
			thisAppTabPane.setEnabledAt(thisAppTabPane.indexOfComponent(batchModeResultsPanel),true);
		}

		thisAppFrame.setCalculatingState(true, true); //Toggles the model to a calculating state, ensures a progress bar appears in the app.
		thisAppFrame.clearCalcModule(); //Ensures that any existing calculation modules are removed from memory.
		thisAppFrame.addCalcModule(workingModel);

		// rowsToCalc counts down while currentlyCalculating is 1-based. With 3 rows, the rows at
		// index 0, 1 and 2 are loaded as rowsToCalc goes 3, 2, 1, 0.
		this.rowsToCalc = csvData.dataList.size(); //Rows to calculate now equals the number of records in the CSV file. 
		this.currentlyCalculating = 1;

		runNextRow();

	}

	/**
	 * Calculates the data from one row of the input CSV file, after the data is loaded into the working Model.
	 * Located in the BatchProcessor class due to the requirement for the model to callBack() to the BatchProcessor
	 * in the event of module executions which require the event dispatch thread to wait.
	 */
	private void runNextRow(){
		
		// This method recurses through callBack until no rows are left or the run is cancelled;
		// the else branch is the only place the batch ends.
		if (this.rowsToCalc > 0 && !Model.isCancelled()) {

			ApplicationPanel.debugLog("Batch mode calling runNextRow(): " + this.rowsToCalc);
			
			//Centralised method to set up multiple inputs from data store, per row.
			workingModel.SetValuesFromStore(csvData, currentlyCalculating-1);
			// All three store loads run before checkForErrors, so the checks see this row's
			// inputs.
			workingModel.SetAssessmentValuesFromStore(csvData, currentlyCalculating-1);
			workingModel.SetScenarioValuesFromStore(csvData, currentlyCalculating-1);


			workingModel.checkForErrors(); //Performs checks on all panels.


			// The count drops before runModel, so a row that throws still counts as used.
			this.rowsToCalc--; //One less row to calculate. 

			try { 
				//Call runModel of the working model.
				//Supplied batchProcessor reference so the model knows there's a CSV input that needs to be processed, 
				//in order to perform runnextrow() again.

				ApplicationPanel.debugLog("Batch mode calling runModel: " + this.rowsToCalc);
				// Passing this lets a model that finishes later call callBack itself.
				ResultsPanel resultsPanel = workingModel.runModel(batchModeResultsPanel, thisAppFrame,this);

				//Add result panel to data in results tab.

				ApplicationPanel.debugLog("Batch mode creating results panel: " + this.rowsToCalc);

				// Only the newest ResultsPanel is kept, so callBack reads it as component 0.
				batchModeResultsPanel.removeAll();
				batchModeResultsPanel.add(resultsPanel, BorderLayout.CENTER);
				batchModeResultsPanel.updateUI();

				try {
					// A failure to select the tab is ignored, and the batch goes on.
					thisAppTabPane.setSelectedComponent(batchModeResultsPanel); // may throw an IllegalArgumentException
				} catch (IllegalArgumentException ea) {}

				// This is advanced before callBack, so the next runNextRow loads the following
				// row.
				currentlyCalculating++;

				// An asynchronous result must not call back here, or the same row would be written
				// twice.
				if (!resultsPanel.isAsynchronous()) {
					this.callBack(); //All synchronous output calculation methods talk to the BatchProcessor directly, it's essentially a callback.
				}

			} catch (ModelRunException e) {
				Application.errorAlert("Batch run failed", e);
				// With the flag set, the nested call takes the else branch: cancelled message,
				// reset progress and closed output file.
				Model.setCancelled(true); // the batch ends here, as a cancelled one does
				runNextRow();
			}

		} else {
			//Remove ad-hoc tab
			thisAppTabPane.remove(batchModeResultsPanel);
			thisAppTabPane.setSelectedIndex(0);
			
			if (Model.isCancelled()){
				JOptionPane.showMessageDialog(null, "Batch run was cancelled!");
				thisAppFrame.setCalculatingState(false, false); // Reset progress panels, as they won't have finished cleanly
				// The flag is cleared so that a later run does not stop at once.
				Model.setCancelled(false);
				closeOutputFile();
			} else {
				JOptionPane.showMessageDialog(null, "Batch run has now completed!");
				closeOutputFile();
				// The output is opened only after a completed run, never after a cancelled one.
				launchFile();
			}
			
			// This runs after both completed and cancelled batches.
			workingModel.NVARSIMULATIONS(10000, 17500); //Resets the model's simulation settings.
			workingModel.destroyBatchProcessor(); //Delete this batch processor in model
		}
	}

	/**
	 * The model that's being processed in batch mode will call back to the BatchProcessor
	 * once the CSV data has been inserted, and the model has been calculated. This method 
	 * gets the data from the ResultsPanel, outputs it to the output CSV store with a
	 * column representing the error field, then calls runNextRow() to execute the next row.
	 */
	public void callBack(){

		// Each error is followed by a space, so errors "A" and "B" give "A B ".
		String errorString = "";

		ApplicationPanel.debugLog("Batch mode scraping results panel: " + this.rowsToCalc);
		// This relies on runNextRow having put exactly the ResultsPanel in this panel.
		ResultsPanel runResults = (ResultsPanel) batchModeResultsPanel.getComponent(0);

		//Get the output of the run from the results panel.

		List<String> thisResults = runResults.getOutputList();

		/**
		 * Populate error log for row.
		 */

		List<String> errors = workingModel.getErrors();

		if (!errors.isEmpty()){
			for (String errorText: errors){
				errorString = errorString.concat(errorText + " ");
			}
		}

		/**
		 * If header fields have not already been printed, writes header fields, then the first row of results.
		 * Marks as headers as having been printed so that they can be ignored for future run calculations. 
		 */
		if (!headersPrinted){
			List<String> thisHeader = runResults.getHeaderList();
			// "Error" goes first and "Error details" last, matching the flag inserted at index 0
			// and the error text appended to each row.
			thisHeader.add(0,"Error");
			thisHeader.add("Error details");
			this.writeRowToFile(thisHeader);
			headersPrinted = true;
		}

		/**
		 * If there's no error captured by the model, a 0 is put at the start of the output row. 
		 * Otherwise, "1" is put in the row in the event of an error.
		 * Any captured error data from the model is placed at the end of the output row.
		 */
		if (errors.isEmpty()){
			// Rows without errors get the flag "0" and no trailing error text.
			thisResults.add(0,"0");
		} else {
			thisResults.add(0,"1");
			thisResults.add(errorString);
		}

		//Write row into output.

		this.writeRowToFile(thisResults);


		//Run next set of calculations, same method as the step above,
		//once the callbacks of this run (e.g. the vapour run's clean-up) have all run.

		SwingUtilities.invokeLater(this::runNextRow);
	}

	public int getRowsToCalc() {
		return rowsToCalc;
	}

	/**
	 * This is 1-based. Once a row's runModel has returned, it already names the next row.
	 */
	public int getCurrentlyCalculating() {
		return currentlyCalculating;
	}

	public ArrayList<String> fetchRow(){
		return null;
	}

}
