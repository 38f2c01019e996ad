/*
 * Builds a Swing results panel that shows resident and bystander exposure as one table, split into
 * acute and longer-term sections for adults and children. A local getter assembles the table rows
 * from the model: route rows, vapour rows and total rows. It picks one of three layouts from the
 * spray-drift and vapour flags, and can fetch values either for a named statistic or for a numeric
 * quantile. The constructor first builds a median table for the screen and fills the batch header
 * and value lists from a median table. It then registers listeners that rebuild and resize the
 * displayed table whenever the statistic or its value changes, and finally lays out the assessment
 * details, the selector, the table header, the table and a footnote in a grid-bag panel.
 */
package model.residentBystander;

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

/**
 * This class contains the table of results for spray drift exposures calculation
 */
public class BoomSprayerResult extends ResultsPanel {
	
	/**
	 * Fixed serial version id, since Swing panels are Serializable; it keeps the serialized class
	 * identity stable when the class changes.
	 */
	private static final long serialVersionUID = -3500579873466938191L;

	/**
	 * Instantiates a new results container for spray drift exposures calculation.
	 */
	public BoomSprayerResult(String resultName, BoomSprayerModel model) {
		// The superclass takes the result name and must run first; the table, panel, selectors and
		// lists used below are not declared in this class, so they come from the superclass.
		super(resultName);

		// The local getter class below captures the constructor parameter of the same name, so it
		// and this field refer to the same model object passed in.
		this.model = model;

		// Create the resultsTableModelGetter and add it to the results window
		class LocalResultsTableModelGetter implements ResultsTableModelGetter {

			/**
			 * No per-statistic setup is needed, because get reads every value straight from the
			 * model on each call.
			 */
			public void setStatsValues(Statistic statsType) {
				// nothing to do
			}
			/**
			 * Builds a fresh table for a named statistic such as the median, reading both flags
			 * again on every call so the layout follows the current settings. With spray drift and
			 * vapour both on, each of the four groups (acute adult, acute child, chronic adult,
			 * chronic child) gives five route rows, one vapour row and one total row, 28 rows in
			 * all. Spray drift alone gives 6 × 4 = 24 rows, and vapour alone gives four rows. With
			 * both flags off no branch matches and the method returns null.
			 */
			public ResultsTableModel get(Statistic statsType) {

				// Stays null unless one of the three branches below assigns it.
				ResultsTableModel tableModel = null;
				// Spray drift with vapour: each vapour row sits just before its group's total row.
				// A total row holds an empty cell, "TOTAL", an empty cell, the total exposure, the
				// absorbed exposure and then the absorbed AOEL result passed through Format.AOEL.
				// Acute groups test aaoel and chronic groups test aoel; when that reference value
				// is 0, the last cell is an empty string instead.
				if (ResidentBystanderModel.runSprayDriftExposure.getValue()==true && ixlaLor.IxlaLorParams.isEnabled_for_resBy()==true) {
					Object[][] resultsTableData = {
							model.getAdultAcuteDermalIngestion(statsType),
							model.getAdultAcuteDirectIngestion(statsType),
							model.getAdultAcuteSprayInhalation(statsType),
							model.getAdultAcuteIndirectDermal(statsType),
							model.getAdultAcuteIndirectIngestion(statsType),

							model.acuteIxlaLorAdultResultsSet.getResultsColumns("", "", "Inhaled vapour", statsType),
							new Object[]{
								"",
								new TotalRowString("TOTAL"),
								"",
								new TotalRowString(model.acuteTotalExposureAdultResults.getPercentile(statsType)),
								new TotalRowString(model.acuteTotalExposureAdultResultsAbsorbed.getPercentile(statsType)),
								AssessmentModel.aaoel.getValue() != 0 ? Format.AOEL(model.acuteTotalExposureAdultResultsAbsorbedAOEL.getPercentile(statsType)) : ""
							},
							model.getChildAcuteDermalIngestion(statsType),
							model.getChildAcuteDirectIngestion(statsType),
							model.getChildAcuteSprayInhalation(statsType),
							model.getChildAcuteIndirectDermal(statsType),
							model.getChildAcuteIndirectIngestion(statsType),

							model.acuteIxlaLorChildResultsSet.getResultsColumns("", "", "Inhaled vapour", statsType),
							new Object[]{
								"",
								new TotalRowString("TOTAL"),
								"",
								new TotalRowString(model.acuteTotalExposureChildResults.getPercentile(statsType)),
								new TotalRowString(model.acuteTotalExposureChildResultsAbsorbed.getPercentile(statsType)),
								AssessmentModel.aaoel.getValue() != 0 ? Format.AOEL(model.acuteTotalExposureChildResultsAbsorbedAOEL.getPercentile(statsType)) : ""
							},
							model.getAdultChronicDirectDermalIngestion(statsType),
							model.getAdultChronicDirectIngestion(statsType),
							model.getAdultChronicSprayInhalation(statsType),
							model.getAdultChronicIndirectDermal(statsType),
							model.getAdultChronicIndirectIngestion(statsType),

							model.chronicIxlaLorAdultResultsSet.getResultsColumns("", "", "Inhaled vapour", statsType),
							new Object[]{
								"",
								new TotalRowString("TOTAL"),
								"",
								new TotalRowString(model.chronicTotalExposureAdultResults.getPercentile(statsType)),
								new TotalRowString(model.chronicTotalExposureAdultResultsAbsorbed.getPercentile(statsType)),
								AssessmentModel.aoel.getValue() != 0 ? Format.AOEL(model.chronicTotalExposureAdultResultsAbsorbedAOEL.getPercentile(statsType)) : ""
							},
							model.getChildChronicDirectDermalIngestion(statsType),
							model.getChildChronicDirectIngestion(statsType),
							model.getChildChronicSprayInhalation(statsType),
							model.getChildChronicIndirectDermal(statsType),
							model.getChildChronicIndirectIngestion(statsType),

							model.chronicIxlaLorChildResultsSet.getResultsColumns("", "", "Inhaled vapour", statsType),
							new Object[]{
								"",
								new TotalRowString("TOTAL"),
								"",
								new TotalRowString(model.chronicTotalExposureChildResults.getPercentile(statsType)),
								new TotalRowString(model.chronicTotalExposureChildResultsAbsorbed.getPercentile(statsType)),
								AssessmentModel.aoel.getValue() != 0 ? Format.AOEL(model.chronicTotalExposureChildResultsAbsorbedAOEL.getPercentile(statsType)) : ""
							}
					};
					// Every branch pairs its rows with the same column names taken from the model.
					tableModel = new ResultsTableModel(model.getColumnNames(), resultsTableData);
				} else if (ResidentBystanderModel.runSprayDriftExposure.getValue()==true && ixlaLor.IxlaLorParams.isEnabled_for_resBy()==false) {
					// Spray drift only: the same four groups and total rows as the combined
					// layout, minus the vapour rows. The total cells read the same model fields in
					// both layouts, so dropping the vapour rows does not change which totals are
					// shown.
					Object[][] resultsTableData = {
							model.getAdultAcuteDermalIngestion(statsType),
							model.getAdultAcuteDirectIngestion(statsType),
							model.getAdultAcuteSprayInhalation(statsType),
							model.getAdultAcuteIndirectDermal(statsType),
							model.getAdultAcuteIndirectIngestion(statsType),
							new Object[]{
								"",
								new TotalRowString("TOTAL"),
								"",
								new TotalRowString(model.acuteTotalExposureAdultResults.getPercentile(statsType)),
								new TotalRowString(model.acuteTotalExposureAdultResultsAbsorbed.getPercentile(statsType)),
								AssessmentModel.aaoel.getValue() != 0 ? Format.AOEL(model.acuteTotalExposureAdultResultsAbsorbedAOEL.getPercentile(statsType)) : ""
							},			
							model.getChildAcuteDermalIngestion(statsType),
							model.getChildAcuteDirectIngestion(statsType),
							model.getChildAcuteSprayInhalation(statsType),
							model.getChildAcuteIndirectDermal(statsType),
							model.getChildAcuteIndirectIngestion(statsType),
							new Object[]{
								"",
								new TotalRowString("TOTAL"),
								"",
								new TotalRowString(model.acuteTotalExposureChildResults.getPercentile(statsType)),
								new TotalRowString(model.acuteTotalExposureChildResultsAbsorbed.getPercentile(statsType)),
								AssessmentModel.aaoel.getValue() != 0 ? Format.AOEL(model.acuteTotalExposureChildResultsAbsorbedAOEL.getPercentile(statsType)) : ""
							},			
							model.getAdultChronicDirectDermalIngestion(statsType),
							model.getAdultChronicDirectIngestion(statsType),
							model.getAdultChronicSprayInhalation(statsType),
							model.getAdultChronicIndirectDermal(statsType),
							model.getAdultChronicIndirectIngestion(statsType),
							new Object[]{
								"",
								new TotalRowString("TOTAL"),
								"",
								new TotalRowString(model.chronicTotalExposureAdultResults.getPercentile(statsType)),
								new TotalRowString(model.chronicTotalExposureAdultResultsAbsorbed.getPercentile(statsType)),
								AssessmentModel.aoel.getValue() != 0 ? Format.AOEL(model.chronicTotalExposureAdultResultsAbsorbedAOEL.getPercentile(statsType)) : ""
							},			
							model.getChildChronicDirectDermalIngestion(statsType),
							model.getChildChronicDirectIngestion(statsType),
							model.getChildChronicSprayInhalation(statsType),
							model.getChildChronicIndirectDermal(statsType),
							model.getChildChronicIndirectIngestion(statsType),
							new Object[]{
								"",
								new TotalRowString("TOTAL"),
								"",
								new TotalRowString(model.chronicTotalExposureChildResults.getPercentile(statsType)),
								new TotalRowString(model.chronicTotalExposureChildResultsAbsorbed.getPercentile(statsType)),
								AssessmentModel.aoel.getValue() != 0 ? Format.AOEL(model.chronicTotalExposureChildResultsAbsorbedAOEL.getPercentile(statsType)) : ""
							}
					};
					tableModel = new ResultsTableModel(model.getColumnNames(), resultsTableData);
				} else if (ResidentBystanderModel.runSprayDriftExposure.getValue()==false && ixlaLor.IxlaLorParams.isEnabled_for_resBy()==true) {
					// Vapour only: one row per group and no route or total rows. Because nothing
					// surrounds these rows, the section captions and the Adult/Child captions go
					// into getResultsColumns here, where the combined layout passes empty strings.
					Object[][] resultsTableData = {

							model.acuteIxlaLorAdultResultsSet.getResultsColumns("Acute resident & bystander exposure", "Adult", "Inhaled vapour", statsType),
							model.acuteIxlaLorChildResultsSet.getResultsColumns("", "Child", "Inhaled vapour", statsType),
							model.chronicIxlaLorAdultResultsSet.getResultsColumns("Longer term resident & bystander exposure", "Adult", "Inhaled vapour", statsType),
							model.chronicIxlaLorChildResultsSet.getResultsColumns("", "Child", "Inhaled vapour", statsType)

					};
					tableModel = new ResultsTableModel(model.getColumnNames(), resultsTableData);
				}
				// Null when both flags are off; the constructor passes this result on to setModel
				// and setCSVResults.
				return tableModel;

			}

			/**
			 * Same no-op as the named-statistic variant, kept for the numeric-quantile overload.
			 */
			public void setStatsValues(Double quantile) {
				// nothing to do
			}
			/**
			 * Quantile counterpart of get(Statistic). It has the same three layouts, row counts
			 * and null result when both flags are off, but each row is fetched with the numeric
			 * quantile carried by the statistic-value selector's event instead of a named
			 * statistic.
			 */
			public ResultsTableModel get(Double quantile) {

				ResultsTableModel tableModel = null;
				// Combined layout, as in the named-statistic version, including the aaoel test for
				// acute totals and the aoel test for chronic totals in the last cell.
				if (ResidentBystanderModel.runSprayDriftExposure.getValue()==true && ixlaLor.IxlaLorParams.isEnabled_for_resBy()==true) {
					Object[][] resultsTableData = {
							model.getAdultAcuteDermalIngestion(quantile),
							model.getAdultAcuteDirectIngestion(quantile),
							model.getAdultAcuteSprayInhalation(quantile),
							model.getAdultAcuteIndirectDermal(quantile),
							model.getAdultAcuteIndirectIngestion(quantile),

							model.acuteIxlaLorAdultResultsSet.getResultsColumns("", "", "Inhaled vapour", quantile),
							new Object[]{
								"",
								new TotalRowString("TOTAL"),
								"",
								new TotalRowString(model.acuteTotalExposureAdultResults.getPercentile(quantile)),
								new TotalRowString(model.acuteTotalExposureAdultResultsAbsorbed.getPercentile(quantile)),
								AssessmentModel.aaoel.getValue() != 0 ? Format.AOEL(model
										.acuteTotalExposureAdultResultsAbsorbedAOEL.getPercentile(quantile)) : ""
							},
							model.getChildAcuteDermalIngestion(quantile),
							model.getChildAcuteDirectIngestion(quantile),
							model.getChildAcuteSprayInhalation(quantile),
							model.getChildAcuteIndirectDermal(quantile),
							model.getChildAcuteIndirectIngestion(quantile),

							model.acuteIxlaLorChildResultsSet.getResultsColumns("", "", "Inhaled vapour", quantile),
							new Object[]{
								"",
								new TotalRowString("TOTAL"),
								"",
								new TotalRowString(model.acuteTotalExposureChildResults.getPercentile(quantile)),
								new TotalRowString(model.acuteTotalExposureChildResultsAbsorbed.getPercentile(quantile)),
								AssessmentModel.aaoel.getValue() != 0 ? Format.AOEL(model
										.acuteTotalExposureChildResultsAbsorbedAOEL.getPercentile(quantile)) : ""
							},
							model.getAdultChronicDirectDermalIngestion(quantile),
							model.getAdultChronicDirectIngestion(quantile),
							model.getAdultChronicSprayInhalation(quantile),
							model.getAdultChronicIndirectDermal(quantile),
							model.getAdultChronicIndirectIngestion(quantile),

							model.chronicIxlaLorAdultResultsSet.getResultsColumns("", "", "Inhaled vapour", quantile),
							new Object[]{
								"",
								new TotalRowString("TOTAL"),
								"",
								new TotalRowString(model.chronicTotalExposureAdultResults.getPercentile(quantile)),
								new TotalRowString(model.chronicTotalExposureAdultResultsAbsorbed.getPercentile(quantile)),
								AssessmentModel.aoel.getValue() != 0 ? Format.AOEL(model
										.chronicTotalExposureAdultResultsAbsorbedAOEL.getPercentile(quantile)) : ""
							},
							model.getChildChronicDirectDermalIngestion(quantile),
							model.getChildChronicDirectIngestion(quantile),
							model.getChildChronicSprayInhalation(quantile),
							model.getChildChronicIndirectDermal(quantile),
							model.getChildChronicIndirectIngestion(quantile),

							model.chronicIxlaLorChildResultsSet.getResultsColumns("", "", "Inhaled vapour", quantile),
							new Object[]{
								"",
								new TotalRowString("TOTAL"),
								"",
								new TotalRowString(model.chronicTotalExposureChildResults.getPercentile(quantile)),
								new TotalRowString(model.chronicTotalExposureChildResultsAbsorbed.getPercentile(quantile)),
								AssessmentModel.aoel.getValue() != 0 ? Format.AOEL(model
										.chronicTotalExposureChildResultsAbsorbedAOEL.getPercentile(quantile)) : ""
							}
					};
					tableModel = new ResultsTableModel(model.getColumnNames(), resultsTableData);
				} else if (ResidentBystanderModel.runSprayDriftExposure.getValue()==true && ixlaLor.IxlaLorParams.isEnabled_for_resBy()==false) {
					// Spray drift only, for a quantile: 24 rows and no vapour rows.
					Object[][] resultsTableData = {
							model.getAdultAcuteDermalIngestion(quantile),
							model.getAdultAcuteDirectIngestion(quantile),
							model.getAdultAcuteSprayInhalation(quantile),
							model.getAdultAcuteIndirectDermal(quantile),
							model.getAdultAcuteIndirectIngestion(quantile),
							new Object[]{
								"",
								new TotalRowString("TOTAL"),
								"",
								new TotalRowString(model.acuteTotalExposureAdultResults.getPercentile(quantile)),
								new TotalRowString(model.acuteTotalExposureAdultResultsAbsorbed.getPercentile(quantile)),
								AssessmentModel.aaoel.getValue() != 0 ? Format.AOEL(model
										.acuteTotalExposureAdultResultsAbsorbedAOEL.getPercentile(quantile)) : ""
							},
							model.getChildAcuteDermalIngestion(quantile),
							model.getChildAcuteDirectIngestion(quantile),
							model.getChildAcuteSprayInhalation(quantile),
							model.getChildAcuteIndirectDermal(quantile),
							model.getChildAcuteIndirectIngestion(quantile),
							new Object[]{
								"",
								new TotalRowString("TOTAL"),
								"",
								new TotalRowString(model.acuteTotalExposureChildResults.getPercentile(quantile)),
								new TotalRowString(model.acuteTotalExposureChildResultsAbsorbed.getPercentile(quantile)),
								AssessmentModel.aaoel.getValue() != 0 ? Format.AOEL(model
										.acuteTotalExposureChildResultsAbsorbedAOEL.getPercentile(quantile)) : ""
							},
							model.getAdultChronicDirectDermalIngestion(quantile),
							model.getAdultChronicDirectIngestion(quantile),
							model.getAdultChronicSprayInhalation(quantile),
							model.getAdultChronicIndirectDermal(quantile),
							model.getAdultChronicIndirectIngestion(quantile),
							new Object[]{
								"",
								new TotalRowString("TOTAL"),
								"",
								new TotalRowString(model.chronicTotalExposureAdultResults.getPercentile(quantile)),
								new TotalRowString(model.chronicTotalExposureAdultResultsAbsorbed.getPercentile(quantile)),
								AssessmentModel.aoel.getValue() != 0 ? Format.AOEL(model
										.chronicTotalExposureAdultResultsAbsorbedAOEL.getPercentile(quantile)) : ""
							},
							model.getChildChronicDirectDermalIngestion(quantile),
							model.getChildChronicDirectIngestion(quantile),
							model.getChildChronicSprayInhalation(quantile),
							model.getChildChronicIndirectDermal(quantile),
							model.getChildChronicIndirectIngestion(quantile),
							new Object[]{
								"",
								new TotalRowString("TOTAL"),
								"",
								new TotalRowString(model.chronicTotalExposureChildResults.getPercentile(quantile)),
								new TotalRowString(model.chronicTotalExposureChildResultsAbsorbed.getPercentile(quantile)),
								AssessmentModel.aoel.getValue() != 0 ? Format.AOEL(model
										.chronicTotalExposureChildResultsAbsorbedAOEL.getPercentile(quantile)) : ""
							}
					};
					tableModel = new ResultsTableModel(model.getColumnNames(), resultsTableData);
				} else if (ResidentBystanderModel.runSprayDriftExposure.getValue()==false && ixlaLor.IxlaLorParams.isEnabled_for_resBy()==true) {
					// Vapour only, for a quantile: four caption-bearing rows, one per group.
					Object[][] resultsTableData = {

							model.acuteIxlaLorAdultResultsSet.getResultsColumns("Acute resident & bystander exposure", "Adult", "Inhaled vapour", quantile),
							model.acuteIxlaLorChildResultsSet.getResultsColumns("", "Child", "Inhaled vapour", quantile),
							model.chronicIxlaLorAdultResultsSet.getResultsColumns("Longer term resident & bystander exposure", "Adult", "Inhaled vapour", quantile),
							model.chronicIxlaLorChildResultsSet.getResultsColumns("", "Child", "Inhaled vapour", quantile)

					};
					tableModel = new ResultsTableModel(model.getColumnNames(), resultsTableData);
				}

				return tableModel;
			}
		}
		// The getter must be assigned before the first get call below and before either listener
		// fires, since both reach it through this field.
		resultsTableModelGetter = new LocalResultsTableModelGetter();
		allResultsPanels.add(this);
		// The first view always shows the median, before the user picks anything in the selector.
		TableModel tableModel = resultsTableModelGetter.get(Statistic.median);
		resultsTable.setModel(tableModel);
		setRowAndColumnSizes(resultsTable);
		// Builds a second, separate median table for batch output. The batch lists are filled only
		// here, because the listeners below refresh the screen table but do not call
		// setCSVResults, so batch output stays at the median.
		setCSVResults(resultsTableModelGetter.get(Statistic.median));

		// A named statistic chosen in the selector leads to get(Statistic), which rebuilds the
		// whole table for that statistic.
		statistic.addUpdateListener(new UpdateListener<Statistic>() {

			public void updateDetected(UpdateEvent<Statistic> evt) {
				TableModel tableModel = resultsTableModelGetter.get(evt
						.getUpdateValue());
				resultsTable.setModel(tableModel);
				// Repaint and revalidate make the new model's rows show; resizing afterwards fits
				// the row heights and column widths to the new contents, which can change length
				// between layouts.
				resultsTable.repaint();
				resultsTable.revalidate();
				setRowAndColumnSizes(resultsTable);
			}
		});
		
		// A numeric value chosen in the selector arrives as a Double, so overload resolution
		// routes it to get(Double) instead of the named-statistic version.
		statisticValue.addUpdateListener(new UpdateListener<Double>() {

			public void updateDetected(UpdateEvent<Double> evt) {
				TableModel tableModel = resultsTableModelGetter.get(evt
						.getUpdateValue());
				resultsTable.setModel(tableModel);
				resultsTable.repaint();
				resultsTable.revalidate();
				setRowAndColumnSizes(resultsTable);
			}
		});
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		// Show some information relating to the assessment model settings
		showAssessmentModelDetails(model.assessmentModel);

		// Provide a percentiles / mean choice to the user by 
		// creating combo box with percentile values
		showStatsSelector(0, 5);

		// Add the table header and the JTable to the results window
		gridBagConstraints = new GridBagConstraints();
		// Row 6 sits below the selector and spans two grid columns, aligned to the line start.
		gridBagConstraints.gridx = 0;gridBagConstraints.gridy = 6;gridBagConstraints.gridwidth = 2;gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		// The header is added by hand because a JTable shows its header automatically only inside
		// a JScrollPane, and the table here is placed straight on the panel.
		panel.add(resultsTable.getTableHeader(), gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;gridBagConstraints.gridy = 7;gridBagConstraints.gridwidth = 2;gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		// Ten pixels of bottom inset separate the table from the footnote below it.
		gridBagConstraints.insets = new Insets(0, 0, 10, 0);
		panel.add(resultsTable, gridBagConstraints);
		// The footnote explains the last column. Acute rows are scaled against aaoel and
		// longer-term rows against aoel, matching the two reference values tested when the total
		// rows are built.
		JLabel note = new JLabel("* Acute exposures are expressed as a proportion of the AAOEL; longer term exposures are expressed as a proportion of the AOEL.");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;gridBagConstraints.gridy = 8;gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		panel.add(note, gridBagConstraints);

		
	}
	
	/**
	 * Flattens a table into two parallel lists for batch output. Each non-empty label cell in the
	 * first three columns becomes a header with an empty value. Each non-empty cell from column 3
	 * onward becomes a value, headed by its column name. Every add goes to both lists together, so
	 * they always stay the same length and index-aligned.
	 */
	protected void setCSVResults(ResultsTableModel tableModel) {
		
		int col=0;
		int row=0;

		// Clearing first stops a repeated call from appending to the entries of an earlier call.
		batchHeaderList.clear();
		batchOutputList.clear();

		// The first three columns hold labels; the remaining columns hold values
		for(row=0;row<=tableModel.getRowCount()-1;row++){			
			// toString is called on every cell, so each cell must be non-null; empty strings mark
			// blank positions and are skipped rather than written out.
			if(tableModel.getValueAt(row, 0).toString().length() > 0){
				batchHeaderList.add(tableModel.getValueAt(row, 0).toString());
				batchOutputList.add("");
			}
			if(tableModel.getValueAt(row, 1).toString().length() > 0){
				batchHeaderList.add(tableModel.getValueAt(row, 1).toString());
				batchOutputList.add("");
			}
			if(tableModel.getValueAt(row, 2).toString().length() > 0){
				batchHeaderList.add(tableModel.getValueAt(row, 2).toString());
				batchOutputList.add("");
			}

			// For example, in a total row with a non-zero aaoel, "TOTAL" gives the header "TOTAL"
			// with value "", then columns 3, 4 and 5 give three header/value pairs named by their
			// columns, four pairs in all. With aaoel at 0 the empty last cell is skipped, leaving
			// three pairs.
			for(col=3;col<=tableModel.getColumnCount()-1;col++){	
				if(tableModel.getValueAt(row, col).toString().length() > 0){
					batchHeaderList.add(tableModel.getColumnName(col).toString());
					batchOutputList.add(tableModel.getValueAt(row, col).toString());
				}
			}
		}
	}
}
