/*
 * A JTable that draws the cells of total rows with its own renderer and leaves every other cell to
 * the normal column-based renderer lookup.
 */
package result;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ResultsTable extends JTable {

	private static final long serialVersionUID = 1L;
	private final ResultsTotalRowCellRenderer totalRowRenderer = new ResultsTotalRowCellRenderer();

	public ResultsTable() {
		super();
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// The choice is made per cell from the cell's value, so a row counts as a total row only
		// in the cells that hold a TotalRowString.
		if (getValueAt(row, column) instanceof TotalRowString)
			return totalRowRenderer;
		return super.getCellRenderer(row, column);
	}
}
