/*
 * Renders cells as ResultsCellRenderer does, but in a bold variant of its inherited font.
 */
package result;

import java.awt.Font;

public class ResultsTotalRowCellRenderer extends ResultsCellRenderer {

	private static final long serialVersionUID = -4562085392141883013L;

	public ResultsTotalRowCellRenderer() {
		super();
		
		Font oldFont = getFont();
		setFont(oldFont.deriveFont(Font.BOLD));
	}
}
