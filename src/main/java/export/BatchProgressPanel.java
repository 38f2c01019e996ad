/*
 * Builds a titled scroll pane whose inner grid-bag panel shows a fixed "please wait" label above a
 * 0 to 100 progress bar. The vertical scrollbar is always shown and the horizontal one only when
 * needed. Getters hand out the bar and the label so other code can move the bar or change the
 * text.
 */
package export;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

public class BatchProgressPanel extends JScrollPane {

	private static final long serialVersionUID = -1434223568887474535L;

	protected JPanel panel;

	private JLabel BatchProgressBarLabel = new JLabel("Calculating batch, please wait ...");

	private JProgressBar BatchProgressBar = new JProgressBar();

	protected String panelName;
	public String getPanelName() { return panelName; }
	
	public JProgressBar getBatchProgressBar() {
		return BatchProgressBar;
	}

	public JLabel getBatchProgressBarLabel() {
		return BatchProgressBarLabel;
	}
	
	public BatchProgressPanel(String panelName) {
		super (JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		setViewportView(panel);
		setBorder(BorderFactory.createTitledBorder(panelName));

		GridBagConstraints c = null;
	    
	    // With a range of 0 to 100 and string painting on, a value set on the bar shows as its
	    // percentage text, so a value of 40 reads "40%".
	    BatchProgressBar.setMaximum(100);
		BatchProgressBar.setMinimum(0);
		BatchProgressBar.setStringPainted(true);

		// The label takes row 0 and the bar row 1 of a single column, each filling its cell and
		// anchored at the line start.
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(this.BatchProgressBarLabel, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(this.BatchProgressBar, c);
	    
	}

	@Override
	public String toString() {
		return "BatchProgressPanel";
	}
}
