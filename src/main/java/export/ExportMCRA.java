/*
 * Writes simulated non-dietary exposure results from operator, resident/bystander and worker
 * models into Excel workbooks laid out as MCRA non-dietary survey tables, one .xlsx file per
 * survey. The constructor does all the work. It asks for an output folder, then for each model
 * that is present it builds a fresh XSSFWorkbook, fills it through the four add...Sheet methods
 * (exposures, survey description, absorption factors, individual properties) and saves it with
 * writeMCRAWorkBook. The survey id and compound id travel in a two-element factorValues list that
 * is overwritten before each workbook. The individual-property lists and min/max arrays are
 * instance state, refilled between surveys.
 */
package export;

import application.ApplicationPanel;

import assessment.AssessmentModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import matrix.ColumnVector;

import model.operator.OperatorModel;
import model.residentBystander.ResidentBystanderModel;
import model.worker.WorkerModel;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import scenario.ScenarioModel;

/**
 * Relies on exportPoi for the output-folder choice, the exportCancelled flag and the
 * open/write/close file steps. All exporting happens from the constructor, so creating an instance
 * runs the whole export.
 */
public class ExportMCRA extends exportPoi {
	/**
	 * Names of the individual properties for the current survey. Index i here lines up with index
	 * i of surveyPropertiesText and of the min/max arrays, and the list is cleared and refilled
	 * before each survey.
	 */
	private List<String> surveyProperties = new ArrayList<>();
	/**
	 * Text value per property, parallel to surveyProperties; an empty entry marks a property that
	 * gets a numeric range instead, e.g. Gender carries Male while Age carries an empty entry.
	 */
	private List<String> surveyPropertiesText = new ArrayList<>();
	/**
	 * Lower bounds by property index. Only slots of range-carrying properties are read: slot 1 for
	 * Age when Gender comes first, slot 0 when Age is the only property. Slots are overwritten,
	 * never reset, between surveys.
	 */
	private Double[] surveyPropertiesMin = new Double[10];
	/**
	 * Upper bounds, indexed the same way as surveyPropertiesMin.
	 */
	private Double[] surveyPropertiesMax = new Double[10];
	/**
	 * Prefix placed in front of every output file name built in the constructor.
	 */
	private String resultsFolder = "";
	/**
	 * Unit written into the NonDietaryIntakeUnit column of every surveys sheet.
	 */
	private static String NonDietaryIntakeUnit = "mg/day";

	/**
	 * Builds the NonDietarySurveyProperties sheet with one row per property name. The text, min
	 * and max columns appear in the header only when the matching argument is non-null. Any
	 * non-null text list or array must have an entry for every index of propertyNames.
	 */
	public void addNonDietarySurveyPropertiesSheet(XSSFWorkbook wb, String surveyName, List<String> propertyNames,
			List<String> propertyTextValue, Double[] propertyValMin, Double[] propertyValMax) {
		// colCount tracks the next free column so optional columns pack to the left with no gaps;
		// e.g. with a null text list, min lands in column 2 and max in column 3.
		int colCount = 0;
		// The sheet name is fixed, as in the other add methods, so each of these methods can run
		// only once per workbook.
		Sheet surveyPropertiesSheet = wb.createSheet("NonDietarySurveyProperties");
		Row surveyPropertiesHeader = surveyPropertiesSheet.createRow(0);

		surveyPropertiesHeader.createCell(0).setCellValue("IndividualPropertyName");
		surveyPropertiesHeader.createCell(1).setCellValue("idNonDietarySurvey");
		colCount = 2;
		if (propertyTextValue != null) {
			surveyPropertiesHeader.createCell(colCount).setCellValue("IndividualPropertyTextValue");
			colCount++;
		}
		if (propertyValMin != null) {
			surveyPropertiesHeader.createCell(colCount).setCellValue("IndividualPropertyDoubleValueMin");
			colCount++;
		}
		if (propertyValMax != null) {
			surveyPropertiesHeader.createCell(colCount).setCellValue("IndividualPropertyDoubleValueMax");
			colCount++;
		}

		// Trace for an operator: names [Gender, Age], text [Male, empty], min[1] 18.0 and max[1]
		// 80.0 give row 1 Gender | survey | Male and row 2 Age | survey | empty text | 18.0 |
		// 80.0.
		int nProperties = propertyNames.size();
		for (int iProperty = 0; iProperty < nProperties; iProperty++) {

			// Row 0 holds the header, so property i goes to row i+1.
			Row surveyPropertyRow = surveyPropertiesSheet.createRow(iProperty + 1);

			surveyPropertyRow.createCell(0).setCellValue(propertyNames.get(iProperty));
			surveyPropertyRow.createCell(1).setCellValue(surveyName);
			// Reset for each row so its cells line up with the header columns built above.
			colCount = 2;
			if (propertyTextValue != null) {
				surveyPropertyRow.createCell(colCount).setCellValue(propertyTextValue.get(iProperty));
				colCount++;
			}
			// numeric range is only written for properties without a text value
			if ((propertyValMin != null) &&
				(propertyTextValue == null || propertyTextValue.get(iProperty) == "")) {
				// For a bystander survey the text list is null, so names [Age] with min[0] 0.0 and
				// max[0] 14.0 give Age | survey | 0.0 | 14.0, under the min/max headers in columns
				// 2 and 3.
				surveyPropertyRow.createCell(colCount).setCellValue(propertyValMin[iProperty]);
				colCount++;
			}
			if ((propertyValMax != null) &&
				(propertyTextValue == null || propertyTextValue.get(iProperty) == "")) {
				surveyPropertyRow.createCell(colCount).setCellValue(propertyValMax[iProperty]);
				colCount++;
			}
		}
	}

	/**
	 * Writes the NonDietarySurveys sheet with a single survey row. The row holds the survey id, a
	 * description ending in modelScenarioText (callers pass the model's name()), and the fixed
	 * intake unit.
	 */
	public void addNonDietarySurveysSheet(XSSFWorkbook wb, String surveyName, String modelScenarioText) {
		Sheet surveysSheet = wb.createSheet("NonDietarySurveys");
		Row surveysHeader = surveysSheet.createRow(0);
		surveysHeader.createCell(0).setCellValue("idNonDietarySurvey");
		surveysHeader.createCell(1).setCellValue("Description");
		surveysHeader.createCell(2).setCellValue("NonDietaryIntakeUnit");

		Row surveyRow = surveysSheet.createRow(1);

		surveyRow.createCell(0).setCellValue(surveyName);
		surveyRow.createCell(1).setCellValue("Simulated exposures generated in Browse: " + modelScenarioText);
		surveyRow.createCell(2).setCellValue(NonDietaryIntakeUnit);
	}


	/**
	 * Writes the one-row NonDietaryAbsorptionFactors sheet for a survey and compound. isDilution
	 * picks which global dermal factor goes in column 2; oral and inhalation always come from
	 * their AssessmentModel settings.
	 */
	public void addNonDietaryAbsorptionFactorsSheet(XSSFWorkbook wb, String surveyName, String idCompound, boolean isDilution) {
		Sheet absorptionFactorsSheet = wb.createSheet("NonDietaryAbsorptionFactors");
		Row absorptionFactorsHeader = absorptionFactorsSheet.createRow(0);

		absorptionFactorsHeader.createCell(0).setCellValue("idNonDietarySurvey");
		absorptionFactorsHeader.createCell(1).setCellValue("idCompound");
		absorptionFactorsHeader.createCell(2).setCellValue("DermalAbsorptionFactor");
		absorptionFactorsHeader.createCell(3).setCellValue("OralAbsorptionFactor");
		absorptionFactorsHeader.createCell(4).setCellValue("InhalationAbsorptionFactor");

		Row absorptionFactorsRow = absorptionFactorsSheet.createRow(1);
		absorptionFactorsRow.createCell(0).setCellValue(surveyName);
		absorptionFactorsRow.createCell(1).setCellValue(idCompound);
		// Callers pass false for ML surveys and true for S surveys. Elsewhere they pass whether
		// the dilution factor exceeds the plain one, which writes the larger of the two; e.g. 0.1
		// plain and 0.5 dilution gives true and 0.5 in the cell.
		if (isDilution) {
			absorptionFactorsRow.createCell(2).setCellValue(AssessmentModel.dermalAbsorptionDilution.getValue());
		} else {
			absorptionFactorsRow.createCell(2).setCellValue(AssessmentModel.dermalAbsorption.getValue());
		}
		
		absorptionFactorsRow.createCell(3).setCellValue(AssessmentModel.oralAbsorption.getValue());
		absorptionFactorsRow.createCell(4).setCellValue(AssessmentModel.inhalationAbsorption.getValue());
	}

	/**
	 * Writes the NonDietaryExposures sheet: one row per individual, each column vector in its own
	 * column after the id, then the survey id and compound id from factorValues. The row count
	 * comes from the first vector, so the list must hold at least one vector.
	 */
	public void addNonDietaryExposuresSheet(XSSFWorkbook wb, List<ColumnVector> columnVectors, List<String> columnNames, List<String> factorNames, List<String> factorValues) {
		
		Sheet exposuresSheet = wb.createSheet("NonDietaryExposures");
		Row exposuresHeader = exposuresSheet.createRow(0);

		exposuresHeader.createCell(0).setCellValue("idIndividual");
		exposuresHeader.createCell(1).setCellValue("Dermal");
		exposuresHeader.createCell(2).setCellValue("Oral");
		exposuresHeader.createCell(3).setCellValue("Inhalation");
		exposuresHeader.createCell(4).setCellValue("idNonDietarySurvey");
		exposuresHeader.createCell(5).setCellValue("idCompound");

		int row = 0;
		int col = 0;
		int nCols = columnVectors.size();
		int nRows = columnVectors.get(0).getRows();
		// An empty first vector is logged and leaves the sheet with only its header row; the
		// caller still builds the other sheets and writes the file.
		if (nRows == 0) {
			ApplicationPanel.addLog("attempted to write empty results vector", false);
			return;
		}
		for (row = 0; row < nRows; row++) {
			Row xlsRow = exposuresSheet.createRow(row + 1);
			// Individual ids come from the row position, e.g. row 0 becomes ND1 and row 999
			// becomes ND1000, so the same ids appear in every workbook.
			xlsRow.createCell(0).setCellValue("ND" + (row +1));
			for (col = 0; col < nCols; col++) {
				ColumnVector vec = columnVectors.get(col);
				// A vector whose length differs from the first is skipped on every row, leaving
				// its column empty rather than reading past its end.
				if (vec.getRows() == nRows) {
					// Vector col goes to sheet column col+1, so three vectors fill columns 1 to 3
					// under the Dermal, Oral and Inhalation headers.
					xlsRow.createCell(col + 1).setCellValue(vec.get(row));
				}
			}
			// The factor values follow the last vector. With three vectors the survey id lands in
			// column 4 and the compound id in column 5, matching the header. factorValues must
			// hold at least two entries.
			xlsRow.createCell(nCols + 1).setCellValue(factorValues.get(0));
			xlsRow.createCell(nCols + 2).setCellValue(factorValues.get(1));
		}
	}

	/**
	 * Saves one finished workbook through the inherited file steps, which must stay in open,
	 * write, close order; each call produces one file.
	 */
	public void writeMCRAWorkBook(XSSFWorkbook wb, String fileName) {
		openOutputFile(fileName);
		writeFile(wb);
		closeOutputFile();
	}

	/**
	 * Any of the three models may be null; a null model is skipped, and a non-null one yields one
	 * file per survey it has results for.
	 */
	public ExportMCRA(OperatorModel operatorModel, ResidentBystanderModel resBystanderModel,
			WorkerModel workerModel) {
		List<ColumnVector> columnVectors = null;
		List<String> columnNames = new ArrayList<>();
		List<String> factorNames = new ArrayList<>();
		// Two-slot list copied into every exposure row: slot 0 is the survey id and slot 1 the
		// compound id. Both placeholders are replaced before any workbook is written.
		List<String> factorValues = new ArrayList<>();
		String surveyName = "defaultSurvey";
		factorNames.add("idNonDietarySurvey");
		factorNames.add("idCompound");
		factorValues.add("residentBystander");
		factorValues.add("PlaceCompoundHere");

		// The user is told first, then picks the folder. If that choice leaves exportCancelled
		// set, the constructor returns and no workbook is created.
		JOptionPane.showMessageDialog(null, "Please select a folder in which to save the MCRA files");
		selectOutputFolder("Select output folder for MCRA (xlsx) non-dietary exposure files of the completed models");
		if (exportCancelled) 
			return;

		// Operator surveys describe one person: Gender carries Male or Female as text, and Age
		// carries the 18 to 80 range in slot 1 of the min/max arrays, matching its list position.
		if (operatorModel != null) {
			surveyProperties.clear();
			surveyPropertiesText.clear();
			surveyProperties.add("Gender");
			surveyProperties.add("Age");
			if (operatorModel.person.isMale()) {
				surveyPropertiesText.add("Male");
			}else {
				surveyPropertiesText.add("Female");
			}
			surveyPropertiesText.add("");
			surveyPropertiesMin[1] = 18.0;
			surveyPropertiesMax[1] = 80.0;
			// The compound id is set once here and shared by every operator workbook below.
			String idCompound = operatorModel.product.getIdCompoundMCRA();
			factorValues.set(1, idCompound);
			// The model name picks the survey prefix: Orchard here, Arable for the boom sprayer
			// name, Handheld for any other name.
			if (operatorModel.name() == "OrchardSprayingModel") {
				// Each getter may return null, which skips that survey's file while the others are
				// still tried. The three getters feed the ML, S and MLS surveys in turn.
				columnVectors = operatorModel.getMCRAMixingLoadingExposuresDOI();
				if (columnVectors != null) {
					// A fresh workbook per survey is needed because the four sheet names are fixed
					// and POI rejects a duplicate sheet name within one workbook.
					XSSFWorkbook workBookOperatorML = new XSSFWorkbook();
					surveyName = "OrchardOperatorML";
					// Slot 0 must be updated before the exposures sheet is written, since it is
					// copied into every exposure row.
					factorValues.set(0, surveyName);
					addNonDietaryExposuresSheet(workBookOperatorML, columnVectors, columnNames, factorNames, factorValues);
					addNonDietarySurveysSheet(workBookOperatorML, surveyName, operatorModel.name());
					addNonDietaryAbsorptionFactorsSheet(workBookOperatorML, surveyName, idCompound, false);
					addNonDietarySurveyPropertiesSheet(workBookOperatorML, surveyName, surveyProperties, surveyPropertiesText, 
							surveyPropertiesMin, surveyPropertiesMax);
					// The file name is resultsFolder followed by the survey id and
					// .MCRA.NDExp.xlsx, e.g. OrchardOperatorML.MCRA.NDExp.xlsx after the prefix.
					writeMCRAWorkBook(workBookOperatorML, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");
				}

				columnVectors = operatorModel.getMCRASprayingExposuresDOI();
				if (columnVectors != null) {
					XSSFWorkbook workBookOperatorSpray = new XSSFWorkbook();
					surveyName = "OrchardOperatorS";
					factorValues.set(0, surveyName);
					addNonDietaryExposuresSheet(workBookOperatorSpray, columnVectors, columnNames, factorNames, factorValues);
					addNonDietarySurveysSheet(workBookOperatorSpray, surveyName, operatorModel.name());
					// The S survey always takes the dilution dermal factor.
					addNonDietaryAbsorptionFactorsSheet(workBookOperatorSpray, surveyName, idCompound, true);
					addNonDietarySurveyPropertiesSheet(workBookOperatorSpray, surveyName, surveyProperties, surveyPropertiesText, 
							surveyPropertiesMin, surveyPropertiesMax);
					writeMCRAWorkBook(workBookOperatorSpray, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");
				}

				columnVectors = operatorModel.getMCRAMixingLoadingSprayingExposuresDOI();
				if (columnVectors != null) {
					XSSFWorkbook workBookOperatorMLSpray = new XSSFWorkbook();
					surveyName = "OrchardOperatorMLS";
					factorValues.set(0, surveyName);
					addNonDietaryExposuresSheet(workBookOperatorMLSpray, columnVectors, columnNames, factorNames, factorValues);
					addNonDietarySurveysSheet(workBookOperatorMLSpray, surveyName, operatorModel.name());
					// The combined survey writes whichever dermal factor is larger.
					addNonDietaryAbsorptionFactorsSheet(workBookOperatorMLSpray, surveyName, idCompound, 
							(AssessmentModel.dermalAbsorptionDilution.getValue() > AssessmentModel.dermalAbsorption.getValue()) );
					addNonDietarySurveyPropertiesSheet(workBookOperatorMLSpray, surveyName, surveyProperties, surveyPropertiesText, 
							surveyPropertiesMin, surveyPropertiesMax);
					writeMCRAWorkBook(workBookOperatorMLSpray, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");
				}

			} else if (operatorModel.name() == "BoomSprayerMixingLoadingModel") {
				columnVectors = operatorModel.getMCRAMixingLoadingExposuresDOI();
				if (columnVectors != null) {
					XSSFWorkbook workBookOperatorML = new XSSFWorkbook();
					surveyName = "ArableOperatorML";
					factorValues.set(0, surveyName);
					addNonDietaryExposuresSheet(workBookOperatorML, columnVectors, columnNames, factorNames, factorValues);
					addNonDietarySurveysSheet(workBookOperatorML, surveyName, operatorModel.name());
					addNonDietaryAbsorptionFactorsSheet(workBookOperatorML, surveyName, idCompound, false);
					addNonDietarySurveyPropertiesSheet(workBookOperatorML, surveyName, surveyProperties, surveyPropertiesText, 
							surveyPropertiesMin, surveyPropertiesMax);
					writeMCRAWorkBook(workBookOperatorML, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");
				}

				columnVectors = operatorModel.getMCRASprayingExposuresDOI();
				if (columnVectors != null) {
					XSSFWorkbook workBookOperatorSpray = new XSSFWorkbook();
					surveyName = "ArableOperatorS";
					factorValues.set(0, surveyName);
					addNonDietaryExposuresSheet(workBookOperatorSpray, columnVectors, columnNames, factorNames, factorValues);
					addNonDietarySurveysSheet(workBookOperatorSpray, surveyName, operatorModel.name());
					addNonDietaryAbsorptionFactorsSheet(workBookOperatorSpray, surveyName, idCompound, true);
					addNonDietarySurveyPropertiesSheet(workBookOperatorSpray, surveyName, surveyProperties, surveyPropertiesText, 
							surveyPropertiesMin, surveyPropertiesMax);
					writeMCRAWorkBook(workBookOperatorSpray, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");
				}

				columnVectors = operatorModel.getMCRAMixingLoadingSprayingExposuresDOI();
				if (columnVectors != null) {
					XSSFWorkbook workBookOperatorMLSpray = new XSSFWorkbook();
					surveyName = "ArableOperatorMLS";
					factorValues.set(0, surveyName);
					addNonDietaryExposuresSheet(workBookOperatorMLSpray, columnVectors, columnNames, factorNames, factorValues);
					addNonDietarySurveysSheet(workBookOperatorMLSpray, surveyName, operatorModel.name());
					addNonDietaryAbsorptionFactorsSheet(workBookOperatorMLSpray, surveyName, idCompound, 
							(AssessmentModel.dermalAbsorptionDilution.getValue() > AssessmentModel.dermalAbsorption.getValue()) );
					addNonDietarySurveyPropertiesSheet(workBookOperatorMLSpray, surveyName, surveyProperties, surveyPropertiesText, 
							surveyPropertiesMin, surveyPropertiesMax);
					writeMCRAWorkBook(workBookOperatorMLSpray, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");
				}
			} else {
				columnVectors = operatorModel.getMCRAMixingLoadingExposuresDOI();
				if (columnVectors != null) {
					XSSFWorkbook workBookOperatorML = new XSSFWorkbook();
					surveyName = "HandheldOperatorML";
					factorValues.set(0, surveyName);
					addNonDietaryExposuresSheet(workBookOperatorML, columnVectors, columnNames, factorNames, factorValues);
					addNonDietarySurveysSheet(workBookOperatorML, surveyName, operatorModel.name());
					addNonDietaryAbsorptionFactorsSheet(workBookOperatorML, surveyName, idCompound, false);
					addNonDietarySurveyPropertiesSheet(workBookOperatorML, surveyName, surveyProperties, surveyPropertiesText, 
							surveyPropertiesMin, surveyPropertiesMax);
					writeMCRAWorkBook(workBookOperatorML, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");
				}

				columnVectors = operatorModel.getMCRASprayingExposuresDOI();
				if (columnVectors != null) {
					XSSFWorkbook workBookOperatorSpray = new XSSFWorkbook();
					surveyName = "HandheldOperatorS";
					factorValues.set(0, surveyName);
					addNonDietaryExposuresSheet(workBookOperatorSpray, columnVectors, columnNames, factorNames, factorValues);
					addNonDietarySurveysSheet(workBookOperatorSpray, surveyName, operatorModel.name());
					addNonDietaryAbsorptionFactorsSheet(workBookOperatorSpray, surveyName, idCompound, true);
					addNonDietarySurveyPropertiesSheet(workBookOperatorSpray, surveyName, surveyProperties, surveyPropertiesText, 
							surveyPropertiesMin, surveyPropertiesMax);
					writeMCRAWorkBook(workBookOperatorSpray, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");
				}
			}
		}

		// Residents and bystanders are exported only when the model exists and the scenario flag
		// enables them. The acute child result decides whether the four surveys below are written.
		if ((resBystanderModel != null) && ScenarioModel.resBystanderEnabled.getValue()) {
			columnVectors = resBystanderModel.getMCRAAcuteChildExposuresDOI();
			if (columnVectors != null) {
				String idCompound = resBystanderModel.product.getIdCompoundMCRA();
				factorValues.set(1, idCompound);
				// The Orchard model name gives the Orchard survey ids; any other name gives the
				// Arable ones.
				if (resBystanderModel.name() == "OrchardResidentBystanderModel") {
					XSSFWorkbook workBookResBystanderChildShort = new XSSFWorkbook();

					surveyName = "childOrchardBystanderAcute";
					factorValues.set(0, surveyName);
					// Bystander surveys carry only an Age property, with a numeric range in slot
					// 0: children 0 to 14, adults 14 to 100. The text list is passed as null, so
					// the properties sheet has no text column.
					surveyProperties.clear();
					surveyPropertiesText.clear();
					surveyProperties.add("Age");
					surveyPropertiesMin[0] = 0.0;
					surveyPropertiesMax[0] = 14.0;

					addNonDietaryExposuresSheet(workBookResBystanderChildShort, columnVectors, columnNames, factorNames, factorValues);
					addNonDietarySurveysSheet(workBookResBystanderChildShort, surveyName, resBystanderModel.name());
					addNonDietaryAbsorptionFactorsSheet(workBookResBystanderChildShort, surveyName, idCompound, 
							(AssessmentModel.dermalAbsorptionDilution.getValue() > AssessmentModel.dermalAbsorption.getValue()) );
					// A null text list drops the text column, so Age is written with its min and
					// max only.
					addNonDietarySurveyPropertiesSheet(workBookResBystanderChildShort, surveyName, surveyProperties, null, 
							surveyPropertiesMin, surveyPropertiesMax);
					writeMCRAWorkBook(workBookResBystanderChildShort, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");

					// The adult survey overwrites slot 0 with 14 to 100. Slot 1 may still hold
					// operator bounds, but it is not read for a one-property list.
					XSSFWorkbook workBookResBystanderAdultShort = new XSSFWorkbook();
					columnVectors = resBystanderModel.getMCRAAcuteAdultExposuresDOI();
					surveyName = "adultOrchardBystanderAcute";
					factorValues.set(0, surveyName);
					surveyProperties.clear();
					surveyPropertiesText.clear();
					surveyProperties.add("Age");
					surveyPropertiesMin[0] = 14.0;
					surveyPropertiesMax[0] = 100.0;

					addNonDietaryExposuresSheet(workBookResBystanderAdultShort, columnVectors, columnNames, factorNames, factorValues);
					addNonDietarySurveysSheet(workBookResBystanderAdultShort, surveyName, resBystanderModel.name());
					addNonDietaryAbsorptionFactorsSheet(workBookResBystanderAdultShort, surveyName, idCompound, 
							(AssessmentModel.dermalAbsorptionDilution.getValue() > AssessmentModel.dermalAbsorption.getValue()) );
					addNonDietarySurveyPropertiesSheet(workBookResBystanderAdultShort, surveyName, surveyProperties, null, 
							surveyPropertiesMin, surveyPropertiesMax);
					writeMCRAWorkBook(workBookResBystanderAdultShort, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");


					// The chronic child and adult surveys repeat the same age bands with the
					// chronic results.
					columnVectors = resBystanderModel.getMCRAChronicChildExposuresDOI();
					XSSFWorkbook workBookResBystanderChildLong = new XSSFWorkbook();
					surveyName = "childOrchardBystanderChronic";
					factorValues.set(0, surveyName);
					surveyProperties.clear();
					surveyPropertiesText.clear();
					surveyProperties.add("Age");
					surveyPropertiesMin[0] = 0.0;
					surveyPropertiesMax[0] = 14.0;

					addNonDietaryExposuresSheet(workBookResBystanderChildLong, columnVectors, columnNames, factorNames, factorValues);
					addNonDietarySurveysSheet(workBookResBystanderChildLong, surveyName, resBystanderModel.name());
					addNonDietaryAbsorptionFactorsSheet(workBookResBystanderChildLong, surveyName, idCompound, 
							(AssessmentModel.dermalAbsorptionDilution.getValue() > AssessmentModel.dermalAbsorption.getValue()) );
					addNonDietarySurveyPropertiesSheet(workBookResBystanderChildLong, surveyName, surveyProperties, null, 
							surveyPropertiesMin, surveyPropertiesMax);
					writeMCRAWorkBook(workBookResBystanderChildLong, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");

					columnVectors = resBystanderModel.getMCRAChronicAdultExposuresDOI();
					XSSFWorkbook workBookResBystanderAdultLong = new XSSFWorkbook();
					surveyName = "adultOrchardBystanderChronic";
					factorValues.set(0, surveyName);
					surveyProperties.clear();
					surveyPropertiesText.clear();
					surveyProperties.add("Age");
					surveyPropertiesMin[0] = 14.0;
					surveyPropertiesMax[0] = 100.0;

					addNonDietaryExposuresSheet(workBookResBystanderAdultLong, columnVectors, columnNames, factorNames, factorValues);
					addNonDietarySurveysSheet(workBookResBystanderAdultLong, surveyName, resBystanderModel.name());
					addNonDietaryAbsorptionFactorsSheet(workBookResBystanderAdultLong, surveyName, idCompound, 
							(AssessmentModel.dermalAbsorptionDilution.getValue() > AssessmentModel.dermalAbsorption.getValue()) );
					addNonDietarySurveyPropertiesSheet(workBookResBystanderAdultLong, surveyName, surveyProperties, null, 
							surveyPropertiesMin, surveyPropertiesMax);
					writeMCRAWorkBook(workBookResBystanderAdultLong, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");

				} else {
					// The acute child vectors fetched above are used directly for the first arable
					// survey.
					XSSFWorkbook workBookResBystanderChildShort = new XSSFWorkbook();
					surveyName = "childArableBystanderAcute";
					factorValues.set(0, surveyName);
					surveyProperties.clear();
					surveyPropertiesText.clear();
					surveyProperties.add("Age");
					surveyPropertiesMin[0] = 0.0;
					surveyPropertiesMax[0] = 14.0;

					addNonDietaryExposuresSheet(workBookResBystanderChildShort, columnVectors, columnNames, factorNames, factorValues);
					addNonDietarySurveysSheet(workBookResBystanderChildShort, surveyName, resBystanderModel.name());
					addNonDietaryAbsorptionFactorsSheet(workBookResBystanderChildShort, surveyName, idCompound, 
							(AssessmentModel.dermalAbsorptionDilution.getValue() > AssessmentModel.dermalAbsorption.getValue()) );
					addNonDietarySurveyPropertiesSheet(workBookResBystanderChildShort, surveyName, surveyProperties, null, 
							surveyPropertiesMin, surveyPropertiesMax);
					writeMCRAWorkBook(workBookResBystanderChildShort, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");

					columnVectors = resBystanderModel.getMCRAAcuteAdultExposuresDOI();
					XSSFWorkbook workBookResBystanderAdultShort = new XSSFWorkbook();
					surveyName = "adultArableBystanderAcute";
					factorValues.set(0, surveyName);
					surveyProperties.clear();
					surveyPropertiesText.clear();
					surveyProperties.add("Age");
					surveyPropertiesMin[0] = 14.0;
					surveyPropertiesMax[0] = 100.0;

					addNonDietaryExposuresSheet(workBookResBystanderAdultShort, columnVectors, columnNames, factorNames, factorValues);
					addNonDietarySurveysSheet(workBookResBystanderAdultShort, surveyName, resBystanderModel.name());
					addNonDietaryAbsorptionFactorsSheet(workBookResBystanderAdultShort, surveyName, idCompound, 
							(AssessmentModel.dermalAbsorptionDilution.getValue() > AssessmentModel.dermalAbsorption.getValue()) );
					addNonDietarySurveyPropertiesSheet(workBookResBystanderAdultShort, surveyName, surveyProperties, null, 
							surveyPropertiesMin, surveyPropertiesMax);
					writeMCRAWorkBook(workBookResBystanderAdultShort, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");


					columnVectors = resBystanderModel.getMCRAChronicChildExposuresDOI();
					XSSFWorkbook workBookResBystanderChildLong = new XSSFWorkbook();
					surveyName = "childArableBystanderChronic";
					factorValues.set(0, surveyName);
					surveyProperties.clear();
					surveyPropertiesText.clear();
					surveyProperties.add("Age");
					surveyPropertiesMin[0] = 0.0;
					surveyPropertiesMax[0] = 14.0;

					addNonDietaryExposuresSheet(workBookResBystanderChildLong, columnVectors, columnNames, factorNames, factorValues);
					addNonDietarySurveysSheet(workBookResBystanderChildLong, surveyName, resBystanderModel.name());
					addNonDietaryAbsorptionFactorsSheet(workBookResBystanderChildLong, surveyName, idCompound, 
							(AssessmentModel.dermalAbsorptionDilution.getValue() > AssessmentModel.dermalAbsorption.getValue()) );
					addNonDietarySurveyPropertiesSheet(workBookResBystanderChildLong, surveyName, surveyProperties, null, 
							surveyPropertiesMin, surveyPropertiesMax);
					writeMCRAWorkBook(workBookResBystanderChildLong, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");

					columnVectors = resBystanderModel.getMCRAChronicAdultExposuresDOI();
					XSSFWorkbook workBookResBystanderAdultLong = new XSSFWorkbook();
					surveyName = "adultArableBystanderChronic";
					factorValues.set(0, surveyName);
					surveyProperties.clear();
					surveyPropertiesText.clear();
					surveyProperties.add("Age");
					surveyPropertiesMin[0] = 14.0;
					surveyPropertiesMax[0] = 100.0;

					addNonDietaryExposuresSheet(workBookResBystanderAdultLong, columnVectors, columnNames, factorNames, factorValues);
					addNonDietarySurveysSheet(workBookResBystanderAdultLong, surveyName, resBystanderModel.name());
					addNonDietaryAbsorptionFactorsSheet(workBookResBystanderAdultLong, surveyName, idCompound, 
							(AssessmentModel.dermalAbsorptionDilution.getValue() > AssessmentModel.dermalAbsorption.getValue()) );
					addNonDietarySurveyPropertiesSheet(workBookResBystanderAdultLong, surveyName, surveyProperties, null, 
							surveyPropertiesMin, surveyPropertiesMax);
					writeMCRAWorkBook(workBookResBystanderAdultLong, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");

				}
			}
		}

		// Worker surveys mirror the operator setup, Gender as text and Age 18 to 80 in slot 1. The
		// lists are cleared first because the bystander surveys replaced them.
		if (workerModel != null) {
			// The acute result decides whether both worker files are written.
			columnVectors = workerModel.getMCRAAcuteExposuresDOI();
			if (columnVectors != null) {
				XSSFWorkbook workBookWorkerShort = new XSSFWorkbook();
				surveyName = "workerAcute";
				factorValues.set(0, surveyName);
				String idCompound = workerModel.product.getIdCompoundMCRA();
				// Slot 1 is reset from the worker's own product, since it may still hold an
				// operator or bystander compound.
				factorValues.set(1, idCompound);
				surveyProperties.clear();
				surveyPropertiesText.clear();
				surveyProperties.add("Gender");
				surveyProperties.add("Age");
				if (workerModel.person.isMale()) {
					surveyPropertiesText.add("Male");
				}else {
					surveyPropertiesText.add("Female");
				}
				surveyPropertiesText.add("");
				surveyPropertiesMin[1] = 18.0;
				surveyPropertiesMax[1] = 80.0;

				addNonDietaryExposuresSheet(workBookWorkerShort, columnVectors, columnNames, factorNames, factorValues);
				addNonDietarySurveysSheet(workBookWorkerShort, surveyName, workerModel.name());
				addNonDietaryAbsorptionFactorsSheet(workBookWorkerShort, surveyName, idCompound, 
						(AssessmentModel.dermalAbsorptionDilution.getValue() > AssessmentModel.dermalAbsorption.getValue()) );
				addNonDietarySurveyPropertiesSheet(workBookWorkerShort, surveyName, surveyProperties, surveyPropertiesText, 
						surveyPropertiesMin, surveyPropertiesMax);
				writeMCRAWorkBook(workBookWorkerShort, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");

				// The chronic survey reuses the acute survey's properties and compound; only the
				// survey id and the exposure vectors change.
				columnVectors = workerModel.getMCRAChronicExposuresDOI();
				XSSFWorkbook workBookWorkerLong = new XSSFWorkbook();
				surveyName = "workerChronic";
				factorValues.set(0, surveyName);
				addNonDietaryExposuresSheet(workBookWorkerLong, columnVectors, columnNames, factorNames, factorValues);
				addNonDietarySurveysSheet(workBookWorkerLong, surveyName, workerModel.name());
				addNonDietaryAbsorptionFactorsSheet(workBookWorkerLong, surveyName, idCompound, 
						(AssessmentModel.dermalAbsorptionDilution.getValue() > AssessmentModel.dermalAbsorption.getValue()) );
				addNonDietarySurveyPropertiesSheet(workBookWorkerLong, surveyName, surveyProperties, surveyPropertiesText, 
						surveyPropertiesMin, surveyPropertiesMax);
				writeMCRAWorkBook(workBookWorkerLong, resultsFolder + surveyName + ".MCRA.NDExp.xlsx");

			}
		}
	}
}
