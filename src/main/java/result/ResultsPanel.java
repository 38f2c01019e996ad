/*
 * Shows one model run's results as a table inside a vertically scrolling panel, above which sit
 * labels for the run details and a statistic selector. The Model-taking constructor first calls
 * the name-only constructor to build the components. It then loads the table at the default output
 * quantile, lays out grid-bag rows 0 to 8, and adds listeners so that choosing a preset statistic
 * or typing a quantile rebuilds the table through resultsTableModelGetter. Panels built from a
 * Model add themselves to a shared static list, and preDestroyPanel takes them out. setCSVResults
 * flattens a table into parallel header and value lists for batch output.
 */
package result;

import application.Application;
import assessment.AssessmentModel;

import elroTec.BoundedValueModel;
import elroTec.ComboBoxView;
import elroTec.DiscreteValueModel;
import elroTec.DoubleInputRegionView;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;

import exceptions.ModelRunException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import model.Model;

import simulator.Product;

public class ResultsPanel extends JScrollPane {
	private static final long serialVersionUID = -3902822872032970222L;

	/**
	 * Gives the table model for a chosen statistic, either as a Statistic constant or as a raw
	 * quantile. The implementation in the Model constructor also installs that model on the shown
	 * table, and its setStatsValues overloads do nothing.
	 */
	public interface ResultsTableModelGetter {
		public ResultsTableModel get(Statistic statsType);
		public void setStatsValues(Statistic statsType);

		public ResultsTableModel get(Double quantile);
		public void setStatsValues(Double quantile);

	};
	
	// TODO Put these enums somewhere meaningful, and probably not in ResultsPanel AND rename...
	public static enum Statistic {
		/**
		 * Each constant pairs a display label with its quantile as a fraction, so median carries
		 * 0.50.
		 */
		fifth("5th percentile", 0.05), 
		twentyFifth("25th percentile", 0.25), 
		median("Median", 0.50), 
		seventyFifth("75th percentile", 0.75), 
		ninetyFifth("95th percentile", 0.95);
		
		private final String text;
		final public Double percentile;
		
		private Statistic(String text, Double percentile) { 
			this.text = text; 
			this.percentile = percentile;
		}

		@Override
		public String toString() { return text; }
	};

	// TODO Rename, too similar to above
	public static enum StatisticType {
		/**
		 * Mirrors the Statistic labels and adds ownValue. The listener in showStatsSelector turns
		 * each preset into a fixed quantile, and ownValue leaves the typed value as it is.
		 */
		fifth("5th percentile"), 
		twentyFifth("25th percentile"), 
		median("Median"), 
		seventyFifth("75th percentile"), 
		ninetyFifth("95th percentile"),
		ownValue("Own value");
		
		private final String text;

		private StatisticType(String text) { this.text = text; }

		@Override
		public String toString() { return text; }
	};
	
	/**
	 * Only read and written through the two accessors below.
	 */
	boolean asynchronous = true;
	protected JPanel panel;
	protected JPanel statsPanel; // Separate panel for easier packaging - actual stats panel, within main panel
	
	public void setAsynchronous(boolean val){
		asynchronous = val;
	}
	
	public boolean isAsynchronous(){
		return asynchronous;
	}
	
	/**
	 * Static, so it is shared by every panel. It gains an entry in the Model constructor and loses
	 * one in preDestroyPanel, and getResultsPanels returns this same list, not a copy.
	 */
	protected static ArrayList<ResultsPanel> allResultsPanels = new ArrayList<ResultsPanel>();
	/**
	 * Kept parallel to batchHeaderList by setCSVResults: entry i here is the value for header i,
	 * and label headers are paired with an empty string.
	 */
	protected List<String> batchOutputList = new ArrayList<String>();
	protected List<String> batchHeaderList = new ArrayList<String>();
	
	private JLabel statsSelectorLabel;
	private ComboBoxView<Statistic> statsSelector;
	private ComboBoxView<StatisticType> statsTypeSelector;
	private DoubleInputRegionView statsInputRegion;
	protected JTable resultsTable;

	public static ArrayList<ResultsPanel> getResultsPanels() {
		return allResultsPanels;
	}
	
	protected ResultsTableModel tableModel = null;
	public ResultsTableModelGetter resultsTableModelGetter;

	public final DiscreteValueModel<StatisticType> statisticType;
	public final DiscreteValueModel<Statistic> statistic;
	/**
	 * Bounded to 0.01–0.99 and starting at the default output quantile. In a Model-built panel,
	 * each change rebuilds the table at the new quantile.
	 */
	protected final ValueModel<Double> statisticValue = 
		new BoundedValueModel<Double>(0.01, 0.99, AssessmentModel.defaultOutputQuantile.getValue());
	
	protected String resultName;
	protected Model model = null;

	public String getResultName() {
		return resultName;
	}

	public List<String> getOutputList() {
		return batchOutputList;
	}
	
	public List<String> getHeaderList() {
		return batchHeaderList;
	}
	
	/**
	 * Both lists are cleared first, so a call replaces earlier output rather than appending to it.
	 * For each row, a non-empty label in column 0 or 1 adds that label as a header with an empty
	 * value. Each later non-empty cell adds its column name as header and the cell text as value.
	 * For example, row ["Adult", "Dermal", "0.12", ""] under columns A, B, P50, P95 gives headers
	 * Adult, Dermal, P50 with values "", "", "0.12". Every cell must be non-null, since toString
	 * is called on it.
	 */
	protected void setCSVResults(ResultsTableModel tableModel) {
		int col=0, row=0;
		
		batchHeaderList.clear();
		batchOutputList.clear();
		
		for (row=0; row <= tableModel.getRowCount()-1; row++){
			if (tableModel.getValueAt(row, 0).toString().length() > 0){
				batchHeaderList.add(tableModel.getValueAt(row, 0).toString());
				batchOutputList.add("");
			}  
			
			if (tableModel.getValueAt(row, 1).toString().length() > 0){
				batchHeaderList.add(tableModel.getValueAt(row, 1).toString());
				batchOutputList.add("");
			}
			
			for (col=2; col <= tableModel.getColumnCount()-1; col++){
				
				if (tableModel.getValueAt(row, col).toString().length() > 0){

					batchHeaderList.add(tableModel.getColumnName(col).toString());
					batchOutputList.add(tableModel.getValueAt(row, col).toString());
				}
			}
		}
	}

	/**
	 * Throws ModelRunException if the initial table data cannot be built. The later steps add
	 * components, so they depend on the name-only constructor having created them first.
	 */
	public ResultsPanel(
			String resultName, 
			final Model model
		) throws ModelRunException {
		this(resultName);

		this.model = model;
		
		tableModel = new ResultsTableModel(
			model.getColumnNames(), 
			model.getResultsTableData(AssessmentModel.defaultOutputQuantile.getValue()));

		resultsTable.setModel(tableModel);

		setRowAndColumnSizes(resultsTable);
		setCSVResults(tableModel);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
	
		// Model details: run name/date, product etc...
		showAssessmentModelDetails(model.assessmentModel);

		// Puts the selector row at grid row 5, below the five detail labels in rows 0–4 and above
		// the table header (row 6) and table (row 7).
		showStatsSelector(0,5);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// The viewport view is panel, not the table, so JTable does not place its own header; it
		// has to be added here as a separate component.
		panel.add(resultsTable.getTableHeader(), gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 0, 20, 0);
		panel.add(resultsTable, gridBagConstraints);

		// The footnote row is added only for this one exact result name.
		if ("Orchard Spraying Resident Bystander Result".equals(resultName)) {
			JLabel note = new JLabel("* Acute exposures are expressed as a proportion of the AAOEL; longer term exposures are expressed as a proportion of the AOEL.");
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 8;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(0, 0, 0, 0);
			panel.add(note, gridBagConstraints);
		}
	
		// Captures model, resultName and this panel's fields. If the data cannot be built, it
		// shows an error and returns the current tableModel, so the table on screen stays as it
		// was. On success it replaces the field, installs the model on the table and resizes the
		// rows and columns to fit.
		class LocalResultsTableModelGetter implements ResultsTableModelGetter{

			public ResultsTableModel get(Statistic statsType) {
				try {
					tableModel = new ResultsTableModel(
						model.getColumnNames(), 
						model.getResultsTableData(statsType));
				} catch (ModelRunException e) {
					Application.errorAlert(resultName + " could not be updated", e);
					return tableModel;	// the table shown
				}
				resultsTable.setModel(tableModel);
				setRowAndColumnSizes(resultsTable);
				return tableModel;
			}
	
			public void setStatsValues(Statistic statsType) {
			}
	
			public ResultsTableModel get(Double quantile) {
				try {
					tableModel = new ResultsTableModel(
						model.getColumnNames(), 
						model.getResultsTableData(quantile));
				} catch (ModelRunException e) {
					Application.errorAlert(resultName + " could not be updated", e);
					return tableModel;	// the table shown
				}
				resultsTable.setModel(tableModel);
				setRowAndColumnSizes(resultsTable);
				return tableModel;
			}
	
			public void setStatsValues(Double quantile) {
			}
			
		};
		
		resultsTableModelGetter = new LocalResultsTableModelGetter();
		// Registered only here, so only panels that have a Model appear in the shared list.
		allResultsPanels.add(this);

		statistic.addUpdateListener(
			new UpdateListener<Statistic>() {
				public void updateDetected(UpdateEvent<Statistic> event) {
				    tableModel = resultsTableModelGetter.get(event.getUpdateValue());
				}
			});
		
		// These listeners are added after showStatsSelector's forceUpdate has already run. That
		// first update, with the default ownValue, therefore leaves the initial table alone. Later
		// preset choices call setValue, which reaches this listener and rebuilds the table.
		statisticValue.addUpdateListener(
			new UpdateListener<Double>() {
				public void updateDetected(UpdateEvent<Double> event) {
				    tableModel = resultsTableModelGetter.get(event.getUpdateValue());
				}
			});
	}

	/**
	 * Builds the selectors and an empty table but loads no data. statisticType starts at ownValue
	 * and statistic at median. The input region starts disabled until the type listener runs.
	 */
	public ResultsPanel(String resultName) {
		super(
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.resultName = resultName;
		panel = new JPanel();
		statsPanel = new JPanel();

		panel.setLayout(new GridBagLayout());
		statsPanel.setLayout(new GridBagLayout());

		this.setViewportView(panel);
		this.setBorder(BorderFactory.createTitledBorder(resultName));

		statsSelectorLabel = new JLabel("Statistic");

		statisticType = 
			new DiscreteValueModel<StatisticType>(StatisticType.ownValue, StatisticType.values());
		statistic = 
			new DiscreteValueModel<Statistic>(Statistic.median, Statistic.values());
		statsTypeSelector = new ComboBoxView<StatisticType>(statisticType);
		statsTypeSelector.setToolTipText(
			"<html>" +
			"Use to update the outputs<br>" +
			"(show a preset or user defined quantile of the output distributions)" +
			"<html>");
		statsSelector = new ComboBoxView<Statistic>(statistic);
		statsInputRegion = new DoubleInputRegionView(statisticValue, 4);
		statsInputRegion.setEnabled(false);
		
		resultsTable = new ResultsTable();
	}

	/**
	 * The getter is set only by the Model constructor, which is also the only place a panel is
	 * added, so panels built with just a name are skipped.
	 */
	public void preDestroyPanel(){
		if (resultsTableModelGetter != null) allResultsPanels.remove(this); 
	}

	/**
	 * Each column takes the widest of its current preferred width, its header and its cells, plus
	 * 10 pixels. For example, a 60 px header with an 85 px widest cell becomes 95. Each row's
	 * height grows to its tallest cell but never shrinks below the table's default row height.
	 */
	protected void setRowAndColumnSizes(JTable table) {
		int colWidth[] = new int[table.getColumnCount()];
		//Headers
		for (int col = 0; col < table.getColumnCount(); col++) {
			TableColumn column = table.getColumnModel().getColumn(col);
			TableCellRenderer renderer = column.getHeaderRenderer();
			if (renderer == null) {
				renderer = table.getTableHeader().getDefaultRenderer();
			}
			Component c = renderer.getTableCellRendererComponent(table, 
					column.getHeaderValue(), false, false, 0, col);
			colWidth[col] = Math.max(column.getPreferredWidth(), c.getPreferredSize().width);
		}
		//Cells
		for (int row = 0; row < table.getRowCount(); row++) {
			int rowHeight = table.getRowHeight();
			for (int col = 0; col < table.getColumnCount(); col++) {
				Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
				rowHeight = Math.max(rowHeight, c.getPreferredSize().height);
				colWidth[col] = Math.max(colWidth[col], c.getPreferredSize().width);
			}
			table.setRowHeight(row, rowHeight);
		}
		for (int col = 0; col < table.getColumnCount(); col++) {
			table.getColumnModel().getColumn(col).setPreferredWidth(colWidth[col] + 10);		
		}
	}

	/**
	 * Places the label, type drop-down and input region at columns gridX to gridX+2 of statsPanel,
	 * then places statsPanel itself in panel at (gridX, gridY). The type listener maps each preset
	 * to its quantile and enables typing only for ownValue. forceUpdate fires the listener at
	 * once, so the enabled state matches the current choice.
	 */
	protected void showStatsSelector(int gridX, int gridY) {
		GridBagConstraints gridBagConstraints;

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = gridX;
		gridBagConstraints.gridy = gridY;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 4, 20, 4);
		statsPanel.add(statsSelectorLabel, gridBagConstraints);

		// Statistic type drop-down
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = gridX + 1;
		gridBagConstraints.gridy = gridY;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 4, 20, 4);
		statsPanel.add(statsTypeSelector, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = gridX + 2;
		gridBagConstraints.gridy = gridY;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 4, 20, 4);
		statsPanel.add(statsInputRegion, gridBagConstraints);

		// Reuses the last constraints, with their west anchor and 20 px bottom inset, to place
		// statsPanel in the main panel.
		gridBagConstraints.gridx = gridX;
		gridBagConstraints.gridy = gridY;
		panel.add(statsPanel, gridBagConstraints);

		statisticType.addUpdateListener(
			new UpdateListener<StatisticType>() {
				public void updateDetected(UpdateEvent<StatisticType> event) {
					switch (event.getUpdateValue()) {
					case fifth:			statisticValue.setValue(0.05); break;
					case twentyFifth:	statisticValue.setValue(0.25); break;
					case median:		statisticValue.setValue(0.50); break;
					case seventyFifth:	statisticValue.setValue(0.75); break;
					case ninetyFifth:	statisticValue.setValue(0.95); break;
					case ownValue:		break;
					}
					statsInputRegion.setEnabled(event.getUpdateValue() == StatisticType.ownValue);
					// Revalidating and repainting makes the enabled-state change show immediately.
					panel.revalidate();
					panel.repaint();
				}
			});
		
		statisticType.forceUpdate(this);
	}
	
	/**
	 * The labels take their text from static AssessmentModel values and from this.model's product,
	 * so model must be non-null before this is called.
	 */
	protected void showAssessmentModelDetails(AssessmentModel assessmentModel) {

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		Product product = model.getProduct();
		JLabel runTitle = 
			new JLabel("Run title: " + AssessmentModel.runTitle.getValue());
		JLabel assessorName = 
			new JLabel("Assessor name: " + AssessmentModel.assessor.getValue());
		JLabel date = 
			new JLabel("Date & time: " + AssessmentModel.date.toString());
		JLabel productName = 
			new JLabel("Product name: " + product.getProductName());
		JLabel activeSubsName = 
			new JLabel("Active substance name: " + product.getActiveSubsName());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		panel.add(runTitle, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		panel.add(assessorName, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		panel.add(date, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		panel.add(productName, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// The larger bottom inset separates the detail labels from the selector row below them.
		gridBagConstraints.insets = new Insets(4, 4, 20, 4);
		panel.add(activeSubsName, gridBagConstraints);
	}
}
