/*
 * Declares accessors for a panel's progress bar and label.
 */
package ixlaLor;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public interface ProgressListenerPanel {
	JLabel getVEProgressBarLabel();

	JProgressBar getVEProgressBar();
}
