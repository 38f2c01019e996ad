/*
 * Builds a Word (.docx) report of a run's inputs and results with Apache POI. The constructor does
 * all the work: it repeats the inherited openOutputFile until it returns true and stops if
 * exportCancelled is set. Otherwise it creates the document and copies styles from a template. It
 * then writes the assessment and scenario inputs, a section for each enabled model, and one table
 * per results panel and statistic, and passes the document to the inherited writeFile. The
 * printSection overloads hand off to more specific overloads through instanceof checks. Every
 * paragraph helper increments linesPrintedOnPage, and newPage reads that counter to decide whether
 * a page break is needed.
 */
package export;

import assessment.AssessmentModel;

import elroTec.ValueModel;
import elroTec.ValueWithLabel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import model.operator.BoomSprayerMixingLoadingModel;
import model.operator.OperatorModel;
import model.operator.OrchardSprayingDermal;
import model.operator.OrchardSprayingInhalationCalibration;
import model.operator.OrchardSprayingModel;
import model.operator.mixingloading.MixingLoading;
import model.residentBystander.BoomSprayerModel;
import model.residentBystander.ResidentBystanderModel;
import model.worker.DFR;
import model.worker.WorkerModel;

import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFStyles;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.xmlbeans.XmlException;

import result.ResultsPanel;
import result.ResultsTableModel;
import result.TotalRowString;

import scenario.BoomSprayerScenarioModel;
import scenario.ScenarioModel;

import simulator.BoomSprayer;
import simulator.DRTClass;
import simulator.HasBoomSprayer;
import simulator.OrchardSprayer;
import simulator.Product;

import utilities.FileUtilities;

import ixlaLor.IxlaLorParams;

public class ExportWord extends exportPoi {

	/**
	 * Most values are static fields of AssessmentModel; only cropName comes from the instance. The
	 * product section reads the product passed in, not the product field.
	 */
	public void printAssessmentModelSection(AssessmentModel assModel,
			Product product) {
		quickParagraph("Assessment", "Heading2");
		valueOut(AssessmentModel.runTitle);
		valueOut(AssessmentModel.assessor);
		// The date has no ValueWithLabel, so it is written through the string overload with an
		// empty unit.
		valueOut("Date", AssessmentModel.date.toString(), "");
		quickParagraph("Product", "Heading3");
		valueOut(product.productName);
		valueOut(product.formulationType());
		valueOut(product.activeSubsName());
		valueOut(product.idCompoundMCRA());
		valueOut(product.concentration);
		valueOut(product.productDose);
		valueOut(product.aiDose());
		quickParagraph("Exposure", "Heading3");
		valueOut(AssessmentModel.aoel);
		valueOut(AssessmentModel.aaoel);
		valueOut(AssessmentModel.dermalAbsorption);
		valueOut(AssessmentModel.dermalAbsorptionDilution);
		valueOut(AssessmentModel.oralAbsorption);
		valueOut(AssessmentModel.skinMouthTransfer);
		valueOut(AssessmentModel.absHandAreaContactMouth);
		valueOut(AssessmentModel.inhalationAbsorption);
		quickParagraph("Assessment - Scenario", "Heading3");
		valueOut(assModel.cropName);
		valueOut(AssessmentModel.cropType);
		valueOut(AssessmentModel.applicationTechnique);
		valueOut(AssessmentModel.scenario);

	}

	/**
	 * A null model writes nothing. The description is written before the page break, so it closes
	 * the page with the assessment section.
	 */
	public void printScenarioModelSection(ScenarioModel scenarioModel) {
		if (scenarioModel == null)
			return;
		valueOut("Description", scenarioModel.getDescription(), "");
		newPage();
		if (ScenarioModel.windSpeed.enabled())
			valueOut(ScenarioModel.windSpeed);
		// Sprayer values come from the BoomSprayer singleton, not from the scenario object; the
		// scenario's type only decides whether they are printed.
		if (HasBoomSprayer.class.isInstance(scenarioModel)) {
			BoomSprayer boomSprayer = BoomSprayer.getSprayer();
			valueOut(BoomSprayer.exposeSprayVolumeRate());
			valueOut(boomSprayer.nozzleOutput);
			valueOut(boomSprayer.calculated_activeSprayConcentration);
			valueOut(boomSprayer.forwardSpeed_kmh);
			valueOut(BoomSprayer.boomHeight);
			valueOut(BoomSprayer.boomWidth);
		}
		// The cast selects the BoomSprayerScenarioModel overload; without it the call would
		// resolve to this method again.
		if (scenarioModel instanceof BoomSprayerScenarioModel)
			printSection((BoomSprayerScenarioModel) scenarioModel);
	}

	/**
	 * Writes its "Scenario" heading after the boom sprayer values above, and reads the sprayer
	 * singleton again.
	 */
	public void printSection(BoomSprayerScenarioModel scenarioModel) {
		quickParagraph("Scenario", "Heading2");
		BoomSprayer sprayer = BoomSprayer.getSprayer();
		valueOut(ScenarioModel.cropHeight);
		valueOut(sprayer.sprayQuality);
		valueOut(new ValueWithLabel(DRTClass.driftReduction()));

	}

	/**
	 * A null model writes nothing and adds no page break.
	 */
	public void printSection(OperatorModel operatorModel) {
		if (operatorModel == null)
			return;
		newPage();
		quickParagraph("Operator Model", "Heading2");
		quickParagraph("Operator", "Heading3");
		valueOut(operatorModel.person.personType);
		valueOut(operatorModel.person.BodyWeight());
		valueOut(operatorModel.person.breathingRate.toValueWithLabel());
		quickParagraph("PPE or Workwear", "Heading4");
		// The spraying and mixing/loading flags are checked separately, so both PPE groups, either
		// one, or neither can appear.
		if (operatorModel.spraying) {
			valueOut(operatorModel.ppeHandsBoomSpraying);
			valueOut(operatorModel.ppeBodyBoomSpraying);
			valueOut(operatorModel.ppeHeadBoomSpraying);
			valueOut(operatorModel.ppeRespiratoryBoomSpraying);
		}
		if (operatorModel.mixingAndLoading) {
			valueOut(operatorModel.ppeHandsMixingAndLoading);
			valueOut(operatorModel.ppeBodyMixingAndLoading);
			valueOut(operatorModel.ppeHeadMixingAndLoading);
			valueOut(operatorModel.ppeRespiratoryMixingAndLoading);
		}
		// Both instanceof checks are tested, so a model matching both types gets both sections.
		if (operatorModel instanceof BoomSprayerMixingLoadingModel)
			printSection((BoomSprayerMixingLoadingModel) operatorModel);
		if (operatorModel instanceof OrchardSprayingModel)
			printSection((OrchardSprayingModel) operatorModel);
	}

	/**
	 * The container size comes from the product field set in the constructor.
	 */
	public void printSection(BoomSprayerMixingLoadingModel mixingLoadingModel) {
		quickParagraph("Activity", "Heading3");
		valueOut(mixingLoadingModel.getSprayer().v_sprayedArea);
		valueOut(mixingLoadingModel.getSprayer().v_tankSize);
		valueOut(mixingLoadingModel.getSprayer().calculated_totalSprayVolume);
		valueOut(mixingLoadingModel.getSprayer().calculated_full_or_partial_tanksfuls);
		if (mixingLoadingModel.boomSprayer.getValue()) {
			quickParagraph("Boom Spraying", "Heading4");
			valueOut(mixingLoadingModel.vehicle);
			valueOut(mixingLoadingModel.trailer);
			valueOut(mixingLoadingModel.cabin);
			valueOut(mixingLoadingModel.numberNozMainEvents);
			valueOut(mixingLoadingModel.frontMountedBoom);
			valueOut(mixingLoadingModel.boomShielding);
			valueOut(mixingLoadingModel.getSprayer().sprayingTime);
		}
		// The mixing and loading block depends on the MixingLoading singleton being enabled, not
		// on the operator's mixingAndLoading flag.
		if (MixingLoading.getMixingLoading().enabled()) {
			MixingLoading mixingLoading = MixingLoading.getMixingLoading();
			quickParagraph("Mixing and Loading", "Heading4");
			valueOut(mixingLoading.mixingLoadingMethod);
			valueOut(mixingLoading.measuringJugUsed);
			valueOut(product.containerSize());
			valueOut(mixingLoading.location);
			valueOut(mixingLoading.localisedControls);
		}
	}

	/**
	 * The cabin setting is written under both calibration headings because it is read from the
	 * same static parameters.
	 */
	public void printSection(OrchardSprayingModel orchardModel) {
		OrchardSprayer sprayer = OrchardSprayer.getSprayer();
		quickParagraph("Inhalation Calibration", "Heading3");
		valueOut(OrchardSprayingModel.parameters.cabin);
		valueOut(OrchardSprayingInhalationCalibration.parameters.calculated_applicationRate);
		valueOut(sprayer.sprayQuality);
		valueOut(orchardModel.getRowSpacing());
		valueOut(OrchardSprayingInhalationCalibration.parameters.vehicleDistanceCategory);
		quickParagraph("Dermal Calibration", "Heading3");
		valueOut(OrchardSprayingModel.parameters.cabin);
		valueOut(sprayer.calculated_mixingAndLoadingPeriods);
		valueOut(OrchardSprayingDermal.parameters.Fnr);
		valueOut(OrchardSprayingDermal.parameters.Frig);
	}

	/**
	 * Only BoomSprayerModel has detailed output; any other subtype gets just the heading.
	 */
	public void printSection(ResidentBystanderModel resBystanderModel) {
		if (resBystanderModel == null)
			return;
		newPage();
		quickParagraph("Resident/Bystander Model", "Heading2");
		if (resBystanderModel instanceof BoomSprayerModel)
			printSection((BoomSprayerModel) resBystanderModel);
	}

	public void printSection(BoomSprayerModel boomSprayerModel) {
		quickParagraph("General", "Heading3");
		valueOut(IxlaLorParams.applications);
		valueOut(IxlaLorParams.exposureDuration);
		valueOut(IxlaLorParams.applicationsPerPeriod);
		// The same runSprayDriftExposure flag also gates the spray drift block further down.
		if (ResidentBystanderModel.runSprayDriftExposure.getValue()) {
			quickParagraph("Environment - spray drift exposure", "Heading3");
			valueOut(boomSprayerModel.noUpwindPasses);
			valueOut(boomSprayerModel.boomHeightStDev);
			valueOut(boomSprayerModel.wetBulb);
		}
		// The vapour block is gated for residents here, but the worker section writes the same
		// parameters unconditionally.
		if (IxlaLorParams.isEnabled_for_resBy()) {
			quickParagraph("Environment - Vapour Exposure", "Heading3");
			valueOut(IxlaLorParams.weatherModel());
			valueOut(IxlaLorParams.get().fieldSize);
			valueOut(IxlaLorParams.get().molarMass);
			valueOut(IxlaLorParams.get().saturatedVapourPressure);
			valueOut(IxlaLorParams.get().pressureTemperature);
			valueOut(IxlaLorParams.get().solubility);
			valueOut(IxlaLorParams.get().solubilityTemperature);
			valueOut(IxlaLorParams.get().logKom);
		}
		quickParagraph("Resident/Bystander", "Heading3");
		quickParagraph("Body weight", "Heading4");
		valueOut(boomSprayerModel.adultBodyWeight());
		valueOut(boomSprayerModel.childBodyWeight());
		quickParagraph("Short term high activity breathing rate", "Heading4");
		valueOut(boomSprayerModel.adultShortTermBreathingRate());
		valueOut(boomSprayerModel.childShortTermBreathingRate());
		quickParagraph("Long term average breathing rate", "Heading4");
		valueOut(boomSprayerModel.adultLongTermBreathingRate());
		valueOut(boomSprayerModel.childLongTermBreathingRate());
		quickParagraph("Misc.", "Heading4");
		valueOut(boomSprayerModel.clothingProtection());
		if (ResidentBystanderModel.runSprayDriftExposure.getValue()) {
			quickParagraph("Spray drift exposure", "Heading3");
			valueOut(boomSprayerModel.closestDistance);
			valueOut(boomSprayerModel.furthestDistance);
			valueOut(boomSprayerModel.fractionDermalOnHands());
			valueOut(boomSprayerModel.surfAreaHandContactMouth);
			valueOut(boomSprayerModel.durationOfAdultActivity());
			valueOut(boomSprayerModel.durationOfChildActivity());
			valueOut(boomSprayerModel.halfLife);
			valueOut(boomSprayerModel.tTR());
			valueOut(boomSprayerModel.getAdultTransferCoefficientLabel());
			valueOut(boomSprayerModel.getChildTransferCoefficientLabel());
			valueOut(boomSprayerModel.getFrequencyHandToMouthShortLabel());
			valueOut(boomSprayerModel.getFrequencyHandToMouthLongLabel());
		}
	}

	/**
	 * A null model writes nothing. The Type fields are paired with their values through
	 * valueOutWithType, which appends the type in parentheses.
	 */
	public void printSection(WorkerModel workerModel) {
		if (workerModel == null)
			return;
		newPage();
		quickParagraph("Worker Model", "Heading2");
		quickParagraph("Harvesting Pruning Model", "Heading3");
		quickParagraph("Worker", "Heading4");
		valueOut(WorkerModel.tcTypePotentialActual);
		valueOut(workerModel.person.personType);
		valueOut(workerModel.person.BodyWeight());
		valueOut(workerModel.person.getBreathingRate());
		valueOut(workerModel.person.getBreathingRateDistribution());
		valueOut(workerModel.clothing);
		valueOut(workerModel.headWear);
		valueOutWithType(workerModel.fractionBodyCovered,
				workerModel.fractionBodyCoveredType);
		valueOutWithType(workerModel.penetrationFactorClothes,
				workerModel.penetrationFactorClothesType);
		valueOut(workerModel.gloves);
		valueOutWithType(workerModel.penetrationFactorGloves,
				workerModel.penetrationFactorGlovesType);
		quickParagraph("Activity", "Heading4");
		valueOut(WorkerModel.activity);
		valueOut(WorkerModel.tcTypeHandsBody);
		ArrayList<ValueModel[]> transferCoefficients = workerModel
				.getTransferCoefficientWithType();
		// Only element 0 of each array returned by getTransferCoefficientWithType is written.
		for (ValueModel[] tc : transferCoefficients) {
			valueOut(tc[0]);
		}
		valueOutWithType(WorkerModel.Reentry.int_reentry,
				WorkerModel.Reentry.reentryType);
		valueOutWithType(workerModel.durationTask, workerModel.durationTaskType);
		quickParagraph("Environment - vapour exposure", "Heading4");
		valueOut(IxlaLorParams.applications);
		valueOut(IxlaLorParams.exposureDuration);
		valueOut(IxlaLorParams.get().fieldSize);
		valueOut(IxlaLorParams.weatherModel());
		valueOut(IxlaLorParams.get().molarMass);
		valueOut(IxlaLorParams.get().saturatedVapourPressure);
		valueOut(IxlaLorParams.get().pressureTemperature);
		valueOut(IxlaLorParams.get().solubility);
		valueOut(IxlaLorParams.get().solubilityTemperature);
		valueOut(IxlaLorParams.get().logKom);
		quickParagraph("Crop", "Heading4");
		valueOut(workerModel.growthStage);
		valueOutWithType(IxlaLorParams.get().cropInterceptionRatio,
				workerModel.interceptionType);
		valueOutWithType(workerModel.lai, workerModel.laiType);
		valueOut(DFR.DFRType.dfrType);
		valueOutWithType(workerModel.acuteDFR.dfr_perAi,
				DFR.DFRStatType.selection);
		valueOutWithType(workerModel.acuteDFR.dfr, DFR.DFRStatType.selection);

	}

	/**
	 * Created in the constructor only after a file is chosen. If the export is cancelled it stays
	 * null, so no print method may run in that case.
	 */
	private XWPFDocument document;

	/**
	 * Filled from the Product singleton. The BoomSprayerMixingLoadingModel section reads it.
	 */
	private Product product;

	/**
	 * create the document
	 */
	public ExportWord(AssessmentModel assModel, ScenarioModel scenarioModel,
			OperatorModel operatorModel,
			ResidentBystanderModel resBystanderModel, WorkerModel workerModel) {
		product = Product.getProduct();
		// The empty loop body repeats the file prompt until openOutputFile returns true.
		while (!openOutputFile("Microsoft Word (*.docx)", "docx"))
			;
		if (exportCancelled)
			return;
		document = new XWPFDocument();
		// Styles must be installed before any paragraph refers to names such as "Title" or
		// "Heading1".
		addStylesFromTemplate();

		quickParagraph("BROWSE Report", "Title");
		quickParagraph("Inputs", "Heading1");

		// scenarioModel is dereferenced here, so it must not be null, even though
		// printScenarioModelSection checks for null.
		printAssessmentModelSection(assModel, scenarioModel.getProduct());
		printScenarioModelSection(scenarioModel);
		if (ScenarioModel.operatorEnabled.getValue())
			printSection(operatorModel);
		if (ScenarioModel.resBystanderEnabled.getValue())
			printSection(resBystanderModel);
		if (ScenarioModel.workerEnabled.getValue())
			printSection(workerModel);
		newPage();
		quickParagraph("Results", "Heading1");
		ArrayList<ResultsPanel> resultsPanels = ResultsPanel.getResultsPanels();
		// Without this guard, the first statistic would break the page again, because the
		// "Results" heading has already raised linesPrintedOnPage and would be left alone on its
		// page.
		int pageCount = 0;
		for (ResultsPanel thisPanel : resultsPanels) {
			for (ResultsPanel.Statistic statType : ResultsPanel.Statistic.values()) {
				// NEW EACH STATISTIC
				if (pageCount > 0)
					newPage();
				pageCount++;
				quickParagraph(thisPanel.getResultName() + " - " + statType.toString(),
						"Heading2");

				ResultsTableModel resultsTableModel = thisPanel.resultsTableModelGetter
						.get(statType);
				// The extra table row holds the headers. For example, 3 data rows and 4 columns
				// give a 4 by 4 table, and data row r lands in table row r + 1.
				int rowCount = resultsTableModel.getRowCount();
				int colCount = resultsTableModel.getColumnCount();
				XWPFTable table = document.createTable(rowCount + 1, colCount);
				for (int col = 0; col < colCount; col++) {
					Object val = resultsTableModel.getColumnName(col);
					table.getRow(0).getCell(col).setText(val.toString());
				}
				for (int row = 0; row < rowCount; row++) {
					// Each table row counts as one printed line for newPage.
					linesPrintedOnPage++;
					for (int col = 0; col < colCount; col++) {
						// Every cell value must be non-null, since toString is called on it.
						Object val = resultsTableModel.getValueAt(row, col);
						// Total rows get a separately added paragraph with the "Strong" style and
						// a bold run; other cells use the cell's plain setText.
						if (val instanceof TotalRowString) {
							XWPFParagraph par = table.getRow(row + 1)
									.getCell(col).addParagraph();
							par.setStyle("Strong");
							XWPFRun run = par.createRun();
							run.setBold(true);
							run.setText(val.toString());
						} else
							table.getRow(row + 1).getCell(col)
									.setText(val.toString());
					}
				}
			}
		}
		// Hands the finished document to the inherited writeFile.
		writeFile(document);
	}

	private void valueOut(String name, String val, String unit) {
		valueOut(name, val, unit, "");
	}

	/**
	 * Writes one indented paragraph as a bold "name: ", the plain value, an optional bold " unit"
	 * and an optional " (type)". For example, ("Body weight", "60", "kg", "") gives "Body weight:
	 * 60 kg". An empty unit or type is skipped; null for either would fail on length().
	 */
	private void valueOut(String name, String val, String unit, String type) {
		XWPFParagraph para = newParagraph("Indented");
		XWPFRun run = null;
		run = para.createRun();
		run.setBold(true);
		run.setText(name + ": ");
		para.createRun().setText(val);
		if (unit.length() > 0) {
			run = para.createRun();
			run.setBold(true);
			run.setText(" " + unit);
		}
		if (type.length() > 0)
			para.createRun().setText(" (" + type + ")");
		linesPrintedOnPage++;
	}

	/**
	 * Writes the sub-value in brackets before the main value, as "(sub); value", followed by the
	 * main value's unit only.
	 */
	private void valueOut(String name, ValueWithLabel subval, ValueWithLabel val) {
		valueOut(name, "(" + subval.valueString() + "); " + val.valueString(),
				val.unit());
	}

	private void valueOut(String name, ValueWithLabel val) {

		valueOut(name, val.valueString(), val.unit());

	}

	/**
	 * The label comes from the value's own title.
	 */
	private void valueOut(ValueWithLabel val) {
		valueOut(val.title(), val.valueString(), val.unit());
	}

	/**
	 * The type is shown as typeOfValue.value().toString() in parentheses after the unit.
	 */
	private void valueOutWithType(ValueWithLabel val,
			ValueWithLabel typeOfValue) {
		valueOut(val.title(), val.valueString(), val.unit(), typeOfValue
				.value().toString());
	}

	/**
	 * The style name must match a style copied in by addStylesFromTemplate.
	 */
	private XWPFParagraph newParagraph(String style) {
		XWPFParagraph currentParagraph = document.createParagraph();
		currentParagraph.setStyle(style);
		return currentParagraph;
	}

	/**
	 * Writes the text as a single run and counts it as one line.
	 */
	private void quickParagraph(String text, String style) {
		newParagraph(style).createRun().setText(text);
		linesPrintedOnPage++;
	}

	/**
	 * Shared by all writers. Only newPage resets it to zero.
	 */
	Integer linesPrintedOnPage = 0;

	private void newPage() {
		// Skipping the break when nothing has been written since the last one prevents blank pages
		// when sections are missing or several newPage calls come in a row.
		if (linesPrintedOnPage > 0) {
			document.createParagraph().createRun().addBreak(BreakType.PAGE);
			linesPrintedOnPage = 0;
		}
	}

	private void addStylesFromTemplate() {
		/* create styles object */
		XWPFStyles newStyles;
		try {

			newStyles = document.createStyles();

			/* read styles from template file into a new document */

			XWPFDocument template;

			// Reads the template through FileUtilities from the res/reports path and replaces this
			// document's style definitions with the template's.
			template = new XWPFDocument(FileUtilities
					.getInputStream("res/reports/template.dotx"));

			newStyles.setStyles(template.getStyle());

		} catch (XmlException e1) {
			// Failures are only printed, so the report is still built, but without the template's
			// styles.
			e1.printStackTrace();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

}
