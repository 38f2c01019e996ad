/*
 * A table cell renderer that changes nothing in Swing's default cell rendering.
 */
package result;

import javax.swing.table.DefaultTableCellRenderer;

public class ResultsCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

}
