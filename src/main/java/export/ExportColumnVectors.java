/*
 * Writes simulated exposure column vectors to CSV, one line per vector element, with constant
 * factor columns added to every line. The file-name constructor opens the file and leaves it to a
 * later write call. The list constructor asks for a file and writes at once, and the model
 * constructor asks for a folder and writes one file per model that has simulated data. write and
 * the list constructor build the header and each row the same way, in the reused thisHeader and
 * thisResults buffers, and each ends by closing the output file.
 */
package export;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import matrix.ColumnVector;

import model.operator.OperatorModel;
import model.residentBystander.ResidentBystanderModel;
import model.worker.WorkerModel;

import ixlaLor.IxlaLorParams;

/**
 * Export simulation column vectors to CSV
 *
 */
public class ExportColumnVectors extends exportPoi {
	
	/**
	 * Buffer for one data line, cleared before each row so values never carry over.
	 */
	private List<String> thisResults = new ArrayList<>();

	/**
	 * Header buffer, cleared at the start of each export so a later file does not repeat earlier
	 * names.
	 */
	private List<String> thisHeader = new ArrayList<>();

	private String fileName;

	/**
	 * Joined directly to each file name in the model constructor, with no separator added between
	 * them.
	 */
	private String resultsFolder = "";

	public String getResultsFolder() { return resultsFolder; }

	public void setResultsFolder(String resultsFolder) { this.resultsFolder = resultsFolder; }

	/**
	 * The file is open from here on; write then fills it and closes it.
	 */
	public ExportColumnVectors(String file) {
		this.fileName = file;
		this.openOutputFile(fileName);
	}

	public void write(List<ColumnVector> columnVectors, List<String> columnNames, List<String> factorNames, List<String> factorValues) {

		// The first vector fixes the row count; a vector of another length is skipped on every
		// row. With lengths 3, 3 and 2 the file gets 3 lines, each with two values and then the
		// factor values.
		int nRows = columnVectors.get(0).getRows();
		// Even with no rows the file is closed before returning, so the open handle is released.
		if (nRows == 0) {
			this.closeOutputFile();
			return;
		}

		// Read column names
		this.thisHeader.clear();
		// The header line is written only if at least one column or factor name is non-empty; if
		// every name is "", the file holds data lines only.
		boolean emptyHeader = true;
		for (String name : columnNames) {
			if (!name.isEmpty()) {
				emptyHeader = false;
			}
			this.thisHeader.add(name);
		}
		for (String name : factorNames) {
			if (!name.isEmpty()) {
				emptyHeader = false;
			}
			this.thisHeader.add(name);
		}

		if (!emptyHeader) {
			this.writeRowToFile(this.thisHeader);
		}

		// Write
		for (int row = 0; row < nRows; row++) {

			this.thisResults.clear();
			for (ColumnVector vec : columnVectors) {
				if (vec.getRows() == nRows) {
					this.thisResults.add(String.valueOf(vec.get(row)));
				}
			}
			// The same factor values end every line, tagging each simulation row with population,
			// scenario and unit.
			for (String factorVal : factorValues) {
				this.thisResults.add(factorVal);
			}

			this.writeRowToFile(this.thisResults);
		}

		// After this the file is closed, so a second write on the same instance needs
		// openOutputFile first, as the model constructor does.
		this.closeOutputFile();
	}

	/**
	 * Writes the given column vectors to a CSV file selected by the user
	 */
	public ExportColumnVectors(List<ColumnVector> columnVectors, List<String> columnNames, List<String> factorNames, List<String> factorValues) {

		super();

		// Get save file name
		JOptionPane.showMessageDialog(null, "Please select a file to save the exposure simulations to");
		while (!super.openOutputFile("Comma Seperated Value (*.csv)", "csv")){};
		// Leaves before anything is written when the user cancels the file choice.
		if (this.exportCancelled) return;

		// Unlike write there is no zero-row check, so zero rows give a file with at most a header
		// line.
		int nRows = columnVectors.get(0).getRows();

		// Read column names
		this.thisHeader.clear();
		boolean emptyHeader = true;
		for (String name : columnNames) {
			if (!name.isEmpty()) {
				emptyHeader = false;
			}
			this.thisHeader.add(name);
		}
		for (String name : factorNames) {
			if (!name.isEmpty()) {
				emptyHeader = false;
			}
			this.thisHeader.add(name);
		}

		if (!emptyHeader) {
			this.writeRowToFile(this.thisHeader);
		}

		// Write
		for (int row = 0; row < nRows; row++) {

			this.thisResults.clear();
			for (ColumnVector vec : columnVectors) {
				if (vec.getRows() == nRows) {
					this.thisResults.add(String.valueOf(vec.get(row)));
				}
			}
			for (String factorVal : factorValues) {
				this.thisResults.add(factorVal);
			}

			this.writeRowToFile(this.thisResults);
		}

		this.closeOutputFile();
	}

	/**
	 * factorValues is shared by all three blocks, so each block sets slots 0 and 1 itself, while
	 * slot 2 keeps the unit "mg/kg-bw".
	 */
	public ExportColumnVectors(OperatorModel operatorModel, ResidentBystanderModel resBystanderModel,
			WorkerModel workerModel) {

		super();
		
		List<ColumnVector> columnVectors = null;
		List<String> columnNames = new ArrayList<>();

		List<String> factorNames = new ArrayList<>();
		List<String> factorValues = new ArrayList<>();

		factorNames.add("population");
		factorNames.add("scenario");
		factorNames.add("unit");

		factorValues.add("residentBystander");
		factorValues.add("arableBoomsprayer");
		factorValues.add("mg/kg-bw");

		// One folder serves all three files, and cancelling exits before any model is read.
		this.selectOutputFolder("Select output folder for CSV simulation files");
		if (this.exportCancelled) return;
		
		// A null model, or one with no simulated data, just gives no file for that population.
		if (operatorModel != null) {
			columnVectors = operatorModel.getResultsSimulatedData();
			if (columnVectors != null) {
				factorValues.set(0, "operator");
				columnNames.clear();
				columnNames.add("spray_handDermal");
				columnNames.add("spray_headDermal");
				columnNames.add("spray_bodyDermal");
				columnNames.add("spray_ingestion");
				columnNames.add("spray_inhalation");
				columnNames.add("mixingLoading_handDermal");
				columnNames.add("mixingLoading_headDermal");
				columnNames.add("mixingLoading_bodyDermal");
				columnNames.add("mixingLoading_ingestion");
				columnNames.add("mixingLoading_inhalation");

				// Names other than the two tested fall through to "handHeldSprayer".
				if (operatorModel.name() == "OrchardSprayingModel"){
					factorValues.set(1, "orchardSprayer");
				} else if (operatorModel.name() == "BoomSprayerMixingLoadingModel"){

					factorValues.set(1, "arableBoomSprayer");

				} else {

					factorValues.set(1, "handHeldSprayer");

				}

				// Each file is opened just before write, which closes it again, so the three
				// exports never share a stream.
				this.openOutputFile(this.resultsFolder + "operatorExposureSimulations.csv");
				this.write(columnVectors, columnNames, factorNames, factorValues);
			}
		}
		if (resBystanderModel != null) {
			columnVectors = resBystanderModel.getResultsSimulatedData();
			if (columnVectors != null) {
				factorValues.set(0, "residentBystander");
				columnNames.clear();
				columnNames.add("directDermal_adult_shortTerm");
				columnNames.add("directIngested_adult_shortTerm");
				columnNames.add("sprayInhalation_adult_shortTerm");
				columnNames.add("indirectDermal_adult_shortTerm");
				columnNames.add("indirectIngested_adult_shortTerm");
				// The four vapour columns come only when this flag is on, giving 24 names instead
				// of 20, so the names line up with the vectors only if the model's output matches
				// the same flag.
				if (IxlaLorParams.isEnabled_for_resBy()) {
					columnNames.add("vapourInhalation_adult_shortTerm");
				}
				columnNames.add("directDermal_child_shortTerm");
				columnNames.add("directIngested_child_shortTerm");
				columnNames.add("sprayInhalation_child_shortTerm");
				columnNames.add("indirectDermal_child_shortTerm");
				columnNames.add("indirectIngested_child_shortTerm");
				if (IxlaLorParams.isEnabled_for_resBy()) {
					columnNames.add("vapourInhalation_child_shortTerm");
				}
				columnNames.add("directDermal_adult_longTerm");
				columnNames.add("directIngested_adult_longTerm");
				columnNames.add("sprayInhalation_adult_longTerm");
				columnNames.add("indirectDermal_adult_longTerm");
				columnNames.add("indirectIngested_adult_longTerm");
				if (IxlaLorParams.isEnabled_for_resBy()) {
					columnNames.add("vapourInhalation_adult_longTerm");
				}
				columnNames.add("directDermal_child_longTerm");
				columnNames.add("directIngested_child_longTerm");
				columnNames.add("sprayInhalation_child_longTerm");
				columnNames.add("indirectDermal_child_longTerm");
				columnNames.add("indirectIngested_child_longTerm");
				if (IxlaLorParams.isEnabled_for_resBy()) {
					columnNames.add("vapourInhalation_child_longTerm");
				}
				
				// Any other resident model is labelled "arableBoomsprayer".
				if (resBystanderModel.name() == "OrchardResidentBystanderModel"){
					factorValues.set(1, "orchardSprayer");
				} else {
					factorValues.set(1,"arableBoomsprayer");
				}
				
				this.openOutputFile(this.resultsFolder + "bystanderResidentExposureSimulations.csv");
				this.write(columnVectors, columnNames, factorNames, factorValues);
			}
		}
		if (workerModel != null) {
			columnVectors = workerModel.getResultsSimulatedData();
			if (columnVectors != null) {
				// The worker block sets both population and scenario, so nothing set by an earlier
				// block leaks into this file.
				factorValues.set(0, "worker");
				factorValues.set(1, "harvestingPruningModel");
				columnNames.clear();
				columnNames.add("dermal_hands_shortTerm");
				columnNames.add("dermal_body_shortTerm");
				columnNames.add("dermal_bodyBare_shortTerm");
				columnNames.add("dermal_bodyClothed_shortTerm");
				columnNames.add("dermal_ingestion_shortTerm");
				columnNames.add("dermal_inhalation_shortTerm");
				columnNames.add("dermal_hands_longTerm");
				columnNames.add("dermal_body_longTerm");
				columnNames.add("dermal_bodyBare_longTerm");
				columnNames.add("dermal_bodyClothed_longTerm");
				columnNames.add("dermal_ingestion_longTerm");
				columnNames.add("dermal_inhalation_longTerm");
				this.openOutputFile(this.resultsFolder + "workerExposureSimulations.csv");
				this.write(columnVectors, columnNames, factorNames, factorValues);
			}
		}
	}
}
