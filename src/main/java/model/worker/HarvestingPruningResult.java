/*
 * Builds a results panel that shows worker exposure for harvesting or pruning as a table with
 * acute and longer-term rows. A local getter reads percentile values from the WorkerModel and
 * formats them into five-column rows for dermal, ingestion, inhalation and totals. The constructor
 * first fills the table and CSV output for the median, then registers two listeners that rebuild
 * the table whenever the chosen statistic or percentile value changes. Labels for the foliar
 * residue values, the statistics selector, the table and footnotes are then laid out in fixed
 * GridBag rows from 5 to 11, below the assessment model details.
 */
package model.worker;

import assessment.AssessmentModel;

import elroTec.UpdateEvent;
import elroTec.UpdateListener;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.table.TableModel;

import result.Format;
import result.ResultsPanel;
import result.ResultsTableModel;
import result.TotalRowString;

import ixlaLor.IxlaLorParams;

/**
 * Panel for one named result; its table contents always come from the getter set in the
 * constructor, so every view (median, chosen statistic or typed quantile) shares the same row
 * layout.
 */
public class HarvestingPruningResult extends ResultsPanel {
	
	/**
	 * Fixed serial version for the Swing component hierarchy this panel belongs to.
	 */
	private static final long serialVersionUID = -7722050830802700822L;

	/**
	 * Header for the five cells each row array supplies, in the same order: period label, route,
	 * exposure, absorbed amount, and proportion of the acute or longer-term limit.
	 */
	private final String[] columnNames = { "Acute/Longer term", "Exposure route", "Exposure (mg/kg bodyweight/day)", "Absorbed amount (mg/kg bodyweight/day)", "Proportion of (A)AOEL*" };
	
		
	/**
	 * The model is stored before the getter is built, because the getter's methods read its
	 * percentile series each time they are called.
	 */
	public HarvestingPruningResult(String resultName, WorkerModel model) {
		super(resultName);
		this.model = model;
		
		// Local class so both get methods can reach the constructor's model and the panel's column
		// names; the same instance serves the initial build and both listeners.
		class LocalResultsTableModelGetter implements ResultsTableModelGetter {
		
		/**
		 * Builds a fresh table model for a named statistic, calling getPercentile on every
		 * exposure series each time. No rows are cached, so a change in the model shows up on the
		 * next call.
		 */
		public ResultsTableModel get(Statistic statsType) {
			// Does nothing in this class; it is kept so the call order matches the getter's
			// interface.
			setStatsValues(statsType);
			
			// The last cell is filled only when the acute limit (aaoel) is nonzero; otherwise it
			// is an empty string and, because the conditional evaluates one branch, the
			// AOEL-proportion series is not read at all.
			String[] strAcuteDermalHands = new String[] { "Acute","Dermal (hands)" , Format.results(model.acuteDermalExposureHands.getPercentile(statsType)), Format.results(model.acuteDermalAbsorbedExposureHands.getPercentile(statsType)), AssessmentModel.aaoel.getValue().doubleValue() != 0 ? Format.results(model.acuteDermalAbsorbedAOELExposureHands.getPercentile(statsType).doubleValue()) : ""};
			String[] strAcuteIngestionExposure = new String[] { "","Ingestion", Format.results(model.acuteIngestionExposure.getPercentile(statsType)), Format.results(model.acuteIngestionAbsorbedExposure.getPercentile(statsType)), AssessmentModel.aaoel.getValue().doubleValue() != 0 ? Format.results(model.acuteIngestionAbsorbedAOELExposure.getPercentile(statsType).doubleValue()) : ""};
			String[] strAcuteInhalationExposure = new String[] { "", "Inhalation", Format.results(model.acuteInhalationExposure.getPercentile(statsType)), Format.results(model.acuteInhalationAbsorbedExposure.getPercentile(statsType)), AssessmentModel.aaoel.getValue().doubleValue() != 0 ?  Format.results(model.acuteInhalationAbsorbedAOELExposure.getPercentile(statsType).doubleValue()) : ""};

			// Total row cells are wrapped in TotalRowString instead of plain strings, and the
			// route cell stays empty. Its last cell follows the same zero-aaoel rule as the acute
			// rows.
			Object[] objAcuteTotal = new Object[] { new TotalRowString("TOTAL"), "", new TotalRowString(Format.results(model.acuteExposureTotal.getPercentile(statsType).doubleValue())), new TotalRowString(Format.results(model.acuteAbsorbedExposureTotal.getPercentile(statsType).doubleValue())), AssessmentModel.aaoel.getValue().doubleValue() != 0 ? new TotalRowString(Format.results(model.acuteAbsorbedAOELExposureTotal.getPercentile(statsType).doubleValue())) : ""};
			
			// Longer-term rows check aoel, not aaoel, so the two halves of the table can blank
			// their proportion column independently, for example aaoel = 0 with aoel = 0.1 leaves
			// only the acute proportions empty.
			String[] strChronicDermalHands = new String[] { "Longer term", "Dermal (hands)", Format.results(model.chronicDermalExposureHands.getPercentile(statsType)), Format.results(model.chronicDermalAbsorbedExposureHands.getPercentile(statsType)), AssessmentModel.aoel.getValue().doubleValue() != 0 ? Format.results(model.chronicDermalAbsorbedAOELExposureHands.getPercentile(statsType).doubleValue()) : ""};
			String[] strChronicIngestion = new String[] { "", "Ingestion", Format.results(model.chronicIngestionExposure.getPercentile(statsType)), Format.results(model.chronicIngestionAbsorbedExposure.getPercentile(statsType)), AssessmentModel.aoel.getValue().doubleValue() != 0 ? Format.results(model.chronicIngestionAbsorbedAOELExposure.getPercentile(statsType).doubleValue()) : ""};
			String[] strChronicInhalation = new String[] { "", "Inhalation", Format.results(model.chronicInhalationExposure.getPercentile(statsType)), Format.results(model.chronicInhalationAbsorbedExposure.getPercentile(statsType)), AssessmentModel.aoel.getValue().doubleValue() != 0 ? Format.results(model.chronicInhalationAbsorbedAOELExposure.getPercentile(statsType).doubleValue()) : ""};

			Object[] objChronicTotal = new Object[] { new TotalRowString("TOTAL"), "", new TotalRowString(Format.results(model.chronicExposureTotal.getPercentile(statsType).doubleValue())), new TotalRowString(Format.results(model.chronicAbsorbedExposureTotal.getPercentile(statsType).doubleValue())), AssessmentModel.aoel.getValue().doubleValue() != 0 ? new TotalRowString(Format.results(model.chronicAbsorbedAOELExposureTotal.getPercentile(statsType).doubleValue())) : ""};

			// The body rows are built in every case; whether each one is shown is decided later by
			// the ADE or PDE switch when the row array is assembled.
			String[] strAcuteDermalBody = new String[] { "", "Dermal (body)", Format.results(model.acuteDermalExposureBody.getPercentile(statsType)), Format.results(model.acuteDermalAbsorbedExposureBody.getPercentile(statsType)), AssessmentModel.aaoel.getValue().doubleValue() != 0 ? Format.results(model.acuteDermalAbsorbedAOELExposureBody.getPercentile(statsType).doubleValue()) : ""};
			String[] strAcuteDermalBodyBare = new String[] { "", "Dermal (body bare)", Format.results(model.acuteDermalExposureBodyBare.getPercentile(statsType)), Format.results(model.acuteDermalAbsorbedExposureBodyBare.getPercentile(statsType)), AssessmentModel.aaoel.getValue().doubleValue() != 0 ? Format.results(model.acuteDermalAbsorbedAOELExposureBodyBare.getPercentile(statsType).doubleValue()) : ""};
			String[] strAcuteDermalBodyClothed = new String[] { "", "Dermal (body clothed)", Format.results(model.acuteDermalExposureBodyClothed.getPercentile(statsType)), Format.results(model.acuteDermalAbsorbedExposureBodyClothed.getPercentile(statsType)), AssessmentModel.aaoel.getValue().doubleValue() != 0 ? Format.results(model.acuteDermalAbsorbedAOELExposureBodyClothed.getPercentile(statsType).doubleValue()) : ""};
			String[] strAcuteDermalTotal = new String[] { "", "Dermal (total)", Format.results(model.acuteDermalExposureTotal.getPercentile(statsType)), Format.results(model.acuteDermalAbsorbedExposureTotal.getPercentile(statsType)), AssessmentModel.aaoel.getValue().doubleValue() != 0 ? Format.results(model.acuteDermalAbsorbedAOELExposureTotal.getPercentile(statsType).doubleValue()) : ""};

			String[] strChronicDermalBody = new String[] { "", "Dermal (body)", Format.results(model.chronicDermalExposureBody.getPercentile(statsType)), Format.results(model.chronicDermalAbsorbedExposureBody.getPercentile(statsType)), AssessmentModel.aoel.getValue().doubleValue() != 0 ? Format.results(model.chronicDermalAbsorbedAOELExposureBody.getPercentile(statsType).doubleValue()) : ""};
			String[] strChronicDermalBodyBare = new String[] { "", "Dermal (body bare)", Format.results(model.chronicDermalExposureBodyBare.getPercentile(statsType)), Format.results(model.chronicDermalAbsorbedExposureBodyBare.getPercentile(statsType)), AssessmentModel.aoel.getValue().doubleValue() != 0 ? Format.results(model.chronicDermalAbsorbedAOELExposureBodyBare.getPercentile(statsType).doubleValue()) : ""};
			String[] strChronicDermalBodyClothed = new String[] { "", "Dermal (body clothed)", Format.results(model.chronicDermalExposureBodyClothed.getPercentile(statsType)), Format.results(model.chronicDermalAbsorbedExposureBodyClothed.getPercentile(statsType)), AssessmentModel.aoel.getValue().doubleValue() != 0 ? Format.results(model.chronicDermalAbsorbedAOELExposureBodyClothed.getPercentile(statsType).doubleValue()) : ""};
			String[] strChronicDermalTotal = new String[] { "", "Dermal (total)", Format.results(model.chronicDermalExposureTotal.getPercentile(statsType)), Format.results(model.chronicDermalAbsorbedExposureTotal.getPercentile(statsType)), AssessmentModel.aoel.getValue().doubleValue() != 0 ? Format.results(model.chronicDermalAbsorbedAOELExposureTotal.getPercentile(statsType).doubleValue()) : ""};
				
			// Holds whichever of the two layouts the DFR mode selects below.
			ResultsTableModel tableModel = null;
			
			// Outside basic DFR mode the table has both periods plus inhalation rows; in basic
			// mode only the acute half without inhalation is shown.
			if (!DFR.DFRType.isBasic()) {
			
				// The array always has 16 slots, and a body row that does not apply is left as a
				// null slot rather than removed. Example: ADE-based and not PDE-based gives null
				// in the bare and clothed slots of both periods, so 12 of the 16 slots hold rows.
				Object[][] resultsWithInhalation = new Object[][] { strAcuteDermalHands, WorkerModel.isADEBased() ? strAcuteDermalBody : null, WorkerModel.isPDEBased() ? strAcuteDermalBodyBare : null, WorkerModel.isPDEBased() ? strAcuteDermalBodyClothed : null, strAcuteDermalTotal, strAcuteIngestionExposure, strAcuteInhalationExposure, objAcuteTotal, strChronicDermalHands,  WorkerModel.isADEBased() ?  strChronicDermalBody : null, WorkerModel.isPDEBased() ?  strChronicDermalBodyBare : null, WorkerModel.isPDEBased() ?  strChronicDermalBodyClothed : null, strChronicDermalTotal, strChronicIngestion, strChronicInhalation, objChronicTotal };
				tableModel = new ResultsTableModel(columnNames, resultsWithInhalation);
		
			} else {
				
				// Seven slots: hands, the three body variants, dermal total, ingestion and the
				// acute total. The longer-term arrays built above are not placed in this table.
				Object[][] resultsTableData = new Object[][] { strAcuteDermalHands, WorkerModel.isADEBased() ? strAcuteDermalBody : null, WorkerModel.isPDEBased() ? strAcuteDermalBodyBare : null, WorkerModel.isPDEBased() ? strAcuteDermalBodyClothed : null, strAcuteDermalTotal, strAcuteIngestionExposure, objAcuteTotal };
				tableModel = new ResultsTableModel(columnNames, resultsTableData);
			}
			
			return tableModel;
			
		}
		
		/**
		 * Empty, so choosing a statistic leaves nothing on the getter to reset.
		 */
		@Override
		public void setStatsValues(Statistic statsType) {}
		
		/**
		 * Same rows as the Statistic version, but each series is read at a numeric quantile passed
		 * in by the percentile-value listener. Any change to row order or content has to be made
		 * in both methods to keep the two views matching.
		 */
		public ResultsTableModel get(Double quantile) {
			setStatsValues(quantile);

			// Acute hands row at the given quantile; the zero-aaoel check works exactly as in the
			// Statistic version.
			String[] strAcuteDermalHands = new String[] { "Acute","Dermal (hands)" , Format.results(model.acuteDermalExposureHands.getPercentile(quantile)), Format.results(model.acuteDermalAbsorbedExposureHands.getPercentile(quantile)), AssessmentModel.aaoel.getValue().doubleValue() != 0 ? Format.results(model.acuteDermalAbsorbedAOELExposureHands.getPercentile(quantile).doubleValue()) : ""};
			String[] strAcuteIngestionExposure = new String[] { "","Ingestion", Format.results(model.acuteIngestionExposure.getPercentile(quantile)), Format.results(model.acuteIngestionAbsorbedExposure.getPercentile(quantile)), AssessmentModel.aaoel.getValue().doubleValue() != 0 ? Format.results(model.acuteIngestionAbsorbedAOELExposure.getPercentile(quantile).doubleValue()) : ""};
			String[] strAcuteInhalationExposure = new String[] { "", "Inhalation", Format.results(model.acuteInhalationExposure.getPercentile(quantile)), Format.results(model.acuteInhalationAbsorbedExposure.getPercentile(quantile)), AssessmentModel.aaoel.getValue().doubleValue() != 0 ?  Format.results(model.acuteInhalationAbsorbedAOELExposure.getPercentile(quantile).doubleValue()) : ""};

			Object[] objAcuteTotal = new Object[] { new TotalRowString("TOTAL"), "", new TotalRowString(Format.results(model.acuteExposureTotal.getPercentile(quantile).doubleValue())), new TotalRowString(Format.results(model.acuteAbsorbedExposureTotal.getPercentile(quantile).doubleValue())), AssessmentModel.aaoel.getValue().doubleValue() != 0 ? new TotalRowString(Format.results(model.acuteAbsorbedAOELExposureTotal.getPercentile(quantile).doubleValue())) : ""};
			
			String[] strChronicDermalHands = new String[] { "Longer term", "Dermal (hands)", Format.results(model.chronicDermalExposureHands.getPercentile(quantile)), Format.results(model.chronicDermalAbsorbedExposureHands.getPercentile(quantile)), AssessmentModel.aoel.getValue().doubleValue() != 0 ? Format.results(model.chronicDermalAbsorbedAOELExposureHands.getPercentile(quantile).doubleValue()) : ""};
			String[] strChronicIngestion = new String[] { "", "Ingestion", Format.results(model.chronicIngestionExposure.getPercentile(quantile)), Format.results(model.chronicIngestionAbsorbedExposure.getPercentile(quantile)), AssessmentModel.aoel.getValue().doubleValue() != 0 ? Format.results(model.chronicIngestionAbsorbedAOELExposure.getPercentile(quantile).doubleValue()) : ""};
			String[] strChronicInhalation = new String[] { "", "Inhalation", Format.results(model.chronicInhalationExposure.getPercentile(quantile)), Format.results(model.chronicInhalationAbsorbedExposure.getPercentile(quantile)), AssessmentModel.aoel.getValue().doubleValue() != 0 ? Format.results(model.chronicInhalationAbsorbedAOELExposure.getPercentile(quantile).doubleValue()) : ""};

			// The longer-term total uses aoel for its blank check, mirroring the acute total's use
			// of aaoel.
			Object[] objChronicTotal = new Object[] { new TotalRowString("TOTAL"), "", new TotalRowString(Format.results(model.chronicExposureTotal.getPercentile(quantile).doubleValue())), new TotalRowString(Format.results(model.chronicAbsorbedExposureTotal.getPercentile(quantile).doubleValue())), AssessmentModel.aoel.getValue().doubleValue() != 0 ? new TotalRowString(Format.results(model.chronicAbsorbedAOELExposureTotal.getPercentile(quantile).doubleValue())) : ""};

			String[] strAcuteDermalBody = new String[] { "", "Dermal (body)", Format.results(model.acuteDermalExposureBody.getPercentile(quantile)), Format.results(model.acuteDermalAbsorbedExposureBody.getPercentile(quantile)), AssessmentModel.aaoel.getValue().doubleValue() != 0 ? Format.results(model.acuteDermalAbsorbedAOELExposureBody.getPercentile(quantile).doubleValue()) : ""};
			String[] strAcuteDermalBodyBare = new String[] { "", "Dermal (body bare)", Format.results(model.acuteDermalExposureBodyBare.getPercentile(quantile)), Format.results(model.acuteDermalAbsorbedExposureBodyBare.getPercentile(quantile)), AssessmentModel.aaoel.getValue().doubleValue() != 0 ? Format.results(model.acuteDermalAbsorbedAOELExposureBodyBare.getPercentile(quantile).doubleValue()) : ""};
			String[] strAcuteDermalBodyClothed = new String[] { "", "Dermal (body clothed)", Format.results(model.acuteDermalExposureBodyClothed.getPercentile(quantile)), Format.results(model.acuteDermalAbsorbedExposureBodyClothed.getPercentile(quantile)), AssessmentModel.aaoel.getValue().doubleValue() != 0 ? Format.results(model.acuteDermalAbsorbedAOELExposureBodyClothed.getPercentile(quantile).doubleValue()) : ""};
			String[] strAcuteDermalTotal = new String[] { "", "Dermal (total)", Format.results(model.acuteDermalExposureTotal.getPercentile(quantile)), Format.results(model.acuteDermalAbsorbedExposureTotal.getPercentile(quantile)), AssessmentModel.aaoel.getValue().doubleValue() != 0 ? Format.results(model.acuteDermalAbsorbedAOELExposureTotal.getPercentile(quantile).doubleValue()) : ""};

			String[] strChronicDermalBody = new String[] { "", "Dermal (body)", Format.results(model.chronicDermalExposureBody.getPercentile(quantile)), Format.results(model.chronicDermalAbsorbedExposureBody.getPercentile(quantile)), AssessmentModel.aoel.getValue().doubleValue() != 0 ? Format.results(model.chronicDermalAbsorbedAOELExposureBody.getPercentile(quantile).doubleValue()) : ""};
			String[] strChronicDermalBodyBare = new String[] { "", "Dermal (body bare)", Format.results(model.chronicDermalExposureBodyBare.getPercentile(quantile)), Format.results(model.chronicDermalAbsorbedExposureBodyBare.getPercentile(quantile)), AssessmentModel.aoel.getValue().doubleValue() != 0 ? Format.results(model.chronicDermalAbsorbedAOELExposureBodyBare.getPercentile(quantile).doubleValue()) : ""};
			String[] strChronicDermalBodyClothed = new String[] { "", "Dermal (body clothed)", Format.results(model.chronicDermalExposureBodyClothed.getPercentile(quantile)), Format.results(model.chronicDermalAbsorbedExposureBodyClothed.getPercentile(quantile)), AssessmentModel.aoel.getValue().doubleValue() != 0 ? Format.results(model.chronicDermalAbsorbedAOELExposureBodyClothed.getPercentile(quantile).doubleValue()) : ""};
			String[] strChronicDermalTotal = new String[] { "", "Dermal (total)", Format.results(model.chronicDermalExposureTotal.getPercentile(quantile)), Format.results(model.chronicDermalAbsorbedExposureTotal.getPercentile(quantile)), AssessmentModel.aoel.getValue().doubleValue() != 0 ? Format.results(model.chronicDermalAbsorbedAOELExposureTotal.getPercentile(quantile).doubleValue()) : ""};

			ResultsTableModel tableModel = null;
			
			// Same mode switch as in the Statistic version, so both paths give the same shape of
			// table for a given DFR setting.
			if (!DFR.DFRType.isBasic()) {
			
				// Identical 16-slot layout with null placeholders, built from quantile values.
				Object[][] resultsWithInhalation = new Object[][] { strAcuteDermalHands, WorkerModel.isADEBased() ? strAcuteDermalBody : null, WorkerModel.isPDEBased() ? strAcuteDermalBodyBare : null, WorkerModel.isPDEBased() ? strAcuteDermalBodyClothed : null, strAcuteDermalTotal, strAcuteIngestionExposure, strAcuteInhalationExposure, objAcuteTotal, strChronicDermalHands,  WorkerModel.isADEBased() ?  strChronicDermalBody : null, WorkerModel.isPDEBased() ?  strChronicDermalBodyBare : null, WorkerModel.isPDEBased() ?  strChronicDermalBodyClothed : null, strChronicDermalTotal, strChronicIngestion, strChronicInhalation, objChronicTotal };
				tableModel = new ResultsTableModel(columnNames, resultsWithInhalation);			
			} else {
				
				// Basic-mode layout, again only the seven acute slots.
				Object[][] resultsTableData = new Object[][] { strAcuteDermalHands, WorkerModel.isADEBased() ? strAcuteDermalBody : null, WorkerModel.isPDEBased() ? strAcuteDermalBodyBare : null, WorkerModel.isPDEBased() ? strAcuteDermalBodyClothed : null, strAcuteDermalTotal, strAcuteIngestionExposure, objAcuteTotal };
				tableModel = new ResultsTableModel(columnNames, resultsTableData);
			}

			return tableModel;
		}
		
		/**
		 * Empty, like the Statistic overload.
		 */
		@Override
		public void setStatsValues(Double quantile) {}
			
		};
		
		// Assigned before any table is built, since the listeners added below read this reference
		// when they fire.
		resultsTableModelGetter = new LocalResultsTableModelGetter();
		
		// Initial table uses the median, the default view before the user picks another statistic.
		tableModel = resultsTableModelGetter.get(Statistic.median);

		resultsTable.setModel(tableModel);
		// Sizing follows setModel because a JTable rebuilds its columns from a new model by
		// default, which discards any widths set before.
		setRowAndColumnSizes(resultsTable);
		
		// Add to list of ResultsPanels
		allResultsPanels.add(this);
				
		// Set content of results table for median
		TableModel tableModel = resultsTableModelGetter.get(Statistic.median);
		// The median table is built again here and set on the table, followed by the same resize.
		resultsTable.setModel(tableModel);
		setRowAndColumnSizes(resultsTable);

		// Set content of CSV table for median
		setCSVResults(resultsTableModelGetter.get(Statistic.median));
		
		// Listen for changes in percentile 
		statistic.addUpdateListener(new UpdateListener<Statistic>() {		
			// Called when the chosen statistic changes; rebuilds the whole table from the model
			// for the new statistic.
			public void updateDetected(UpdateEvent<Statistic> event) {
				TableModel tableModel = resultsTableModelGetter.get(event.getUpdateValue());
				// Replacing the model, then repainting and revalidating, makes the new cell values
				// and row count visible. The resize comes last since the new model resets the
				// column layout.
				resultsTable.setModel(tableModel);
				resultsTable.repaint();
				resultsTable.revalidate();	
				setRowAndColumnSizes(resultsTable);
			}		
		});
		
		// Listen for changes in percentile value
		statisticValue.addUpdateListener( new UpdateListener<Double>() {
			
			// Called when a numeric percentile value is entered; it uses the Double overload of
			// get, so the rows come from the quantile rather than a named statistic.
			public void updateDetected(UpdateEvent<Double> event) {
				
				TableModel tableModel = resultsTableModelGetter.get(event.getUpdateValue());
				resultsTable.setModel(tableModel);
				resultsTable.repaint();
				resultsTable.revalidate();			
				// Resize is applied again after each model swap for the same reason as in the
				// statistic listener.
				setRowAndColumnSizes(resultsTable);
			}
		});
			
		// The assessment model details added next are placed above the rows set here, which start
		// at gridy 5.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		
		// Add assessment model details to panel
		showAssessmentModelDetails(model.assessmentModel);
		
		// Row 5, first column: acute DFR label, with a 20-pixel top inset separating it from the
		// details above.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(20, 4, 4, 4);
		// The label text joins the formatted acute DFR statistic, the unit micrograms per square
		// centimetre, and the name of the selected DFR statistic in brackets.
		panel.add(new JLabel("Acute Dislodgeable Foliar Residue (DFR)" + Format.results(DFR.DFRType.getStatistic(model.acuteDFRValues))
		+ "\u00b5g/cm\u00B2 (" + DFR.DFRStatType.selection.getValue() + ")"), gridBagConstraints);
		
		// The longer-term DFR label appears only outside basic mode, matching the table, which has
		// longer-term rows only in that mode.
		if (!DFR.DFRType.isBasic()) {
			
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 6;
			gridBagConstraints.anchor = GridBagConstraints.LINE_START;
			// A 20-pixel bottom inset puts space between this label and the statistics selector
			// below.
			gridBagConstraints.insets = new Insets(4, 4, 20, 4);
			panel.add(new JLabel("Longer term Dislodgeable Foliar Residue (DFR)" + Format.results(DFR.DFRType.getStatistic(model.chronicDFRValues))
			+ "\u00b5g/cm\u00B2 (" + DFR.DFRStatType.selection.getValue() + ")"), gridBagConstraints);
		}
		
		// The statistics selector goes at column 0, row 7; in basic mode row 6 stays empty and
		// GridBag lays it out with no height.
		showStatsSelector(0,7);
		
		// The table header is added as its own component at row 8 spanning two columns, since the
		// table is placed directly in the panel and not in a scroll pane that would show the
		// header.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		panel.add(resultsTable.getTableHeader(), gridBagConstraints);

		// Row 9 holds the table itself with the same two-column span and left anchor as the header
		// so their columns line up.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0,0,10,0);
		// The bottom inset of 10 leaves a gap between the table and the footnote.
		panel.add(resultsTable, gridBagConstraints);
		
		// Footnote for the asterisk in the last column header, saying which limit each period's
		// proportion uses.
		JLabel note = new JLabel("* Acute exposures are expressed as a proportion of the AAOEL; longer term exposures are expressed as a proportion of the AOEL."); 
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0,0,0,0);
		panel.add(note, gridBagConstraints);
		
		// Second footnote only when the application setting is MULTIPLE; the check uses ==, which
		// is a plain identity test for an enum constant.
		if (IxlaLorParams.applications.getValue() == IxlaLorParams.Applications.MULTIPLE) {
		
			// Row 11, directly below the first footnote, with no insets.
			JLabel note2 = new JLabel("* Acute exposures are not calculated for Multiple applications."); 
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 11;
			gridBagConstraints.anchor = GridBagConstraints.LINE_START;
			gridBagConstraints.insets = new Insets(0,0,0,0);
			panel.add(note2, gridBagConstraints);			
		}
	}

	
}
