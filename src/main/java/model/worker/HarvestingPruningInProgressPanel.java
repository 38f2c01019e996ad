/*
 * Shows a results panel that reports vapour exposure progress, with a text label in grid row 2 and
 * a progress bar in row 3 of the inherited panel, both stretched to fill their cells. Progress
 * code reaches the two widgets through the ProgressListenerPanel getters and can prefix the label
 * with setVEProgressBarLabel.
 */
package model.worker;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import result.ResultsPanel;

import ixlaLor.ProgressListenerPanel;

public class HarvestingPruningInProgressPanel extends ResultsPanel 
										              		      implements ProgressListenerPanel
{  

	private static final long serialVersionUID = -8142678206159935894L;
	private JLabel VEProgressBarLabel = new JLabel("Vapour Exposure calculating, please wait ...");
	private JProgressBar VEProgressBar = new JProgressBar();


	@Override
	public JProgressBar getVEProgressBar() { return VEProgressBar; }
	@Override
	public JLabel getVEProgressBarLabel() { return VEProgressBarLabel; }

	/**
	 * Replaces the whole label text, so the prefix is followed by a space and the fixed wait
	 * message, and calling it twice does not stack prefixes.
	 */
	public void setVEProgressBarLabel(String preText) {
		VEProgressBarLabel.setText(preText
				+ " Vapour Exposure calculating, please wait ...");
	}

	public HarvestingPruningInProgressPanel(String resultName) 
	{		  
		super(resultName);
		GridBagConstraints gridBagConstraints = null;  

		// The range is 0 to 100 with the string painted, so a value of 40 shows as "40%" on the
		// bar.
		VEProgressBar.setMaximum(100);
		VEProgressBar.setMinimum(0);
		VEProgressBar.setStringPainted(true);

		gridBagConstraints = new GridBagConstraints();

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 2;
	    gridBagConstraints.fill = GridBagConstraints.BOTH;
	    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
	    panel.add(VEProgressBarLabel, gridBagConstraints);
	    
	    gridBagConstraints = new GridBagConstraints();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 3;
	    gridBagConstraints.fill = GridBagConstraints.BOTH;
	    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
	    panel.add(VEProgressBar, gridBagConstraints);
		
	}
	
	@Override
	public String toString()
	{
			return "HarvestingPruningInProgressPanel";
	}


}
