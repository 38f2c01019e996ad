/*
 * Read-only Swing table model over a fixed header array and row array, with null rows removed once
 * at construction.
 */
package result;

import javax.swing.table.AbstractTableModel;

public class ResultsTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1645439574462538743L;
	
	private String[] columnNames;
	private Object[][] tableData;

	public ResultsTableModel(String[] columnNames, Object[][] tableData) {
		this.columnNames = columnNames;
		this.tableData = stripNullTableData(tableData);
	}

	/**
	 * Counts non-null rows and returns the input array itself when none are null; otherwise copies
	 * the rows in order, so five rows with two null become three.
	 */
	private Object[][] stripNullTableData(Object[][] tableData) {
		int nonNullCount = 0;
		for (int i = 0; i < tableData.length; i++) {
			if (tableData[i] != null) {
				nonNullCount++;
			}
		}
		if (nonNullCount == tableData.length) {
			// no null rows...
			return tableData;
		}
		Object[][] newTableData = new Object[nonNullCount][];
		nonNullCount = 0;
		for (int i = 0; i < tableData.length; i++) {
			if (tableData[i] != null) {
				newTableData[nonNullCount] = tableData[i];
				nonNullCount++;
			}
		}
		return newTableData;
	}
	
	public String getColumnName(int column) {
		return columnNames[column];
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public int getRowCount() {
		return tableData.length;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Rows are used as given, so a row shorter than the column count throws here.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return tableData[rowIndex][columnIndex];
	}

}
