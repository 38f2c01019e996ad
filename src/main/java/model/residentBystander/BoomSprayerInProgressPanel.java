/*
 * Swing results panel that shows progress for two calculations, spray drift and vapour exposure,
 * each as a label above a 0–100 progress bar. The constructor adds a pair only when its flag is
 * true. The getters let the running calculations update the bars and labels. setSDProgressBarLabel
 * puts a prefix in front of the spray drift label.
 */
package model.residentBystander;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import result.ResultsPanel;

import ixlaLor.ProgressListenerPanel;

/**
 * The components are created as field initialisers, so getters return usable objects even for a
 * calculation whose pair was never added to the panel.
 */
public class BoomSprayerInProgressPanel extends ResultsPanel implements ProgressListenerPanel {

private static final long serialVersionUID = -1434223568887474535L;
/**
 * Default text, which setSDProgressBarLabel replaces with a prefixed version.
 */
private JLabel SDProgressBarLabel = new JLabel("Spray Drift calculating, please wait ...");
private JLabel VEProgressBarLabel = new JLabel("Vapour Exposure calculating, please wait ...");
/**
 * Both bars are configured only inside the constructor branch that adds them.
 */
private JProgressBar VEProgressBar = new JProgressBar();
private JProgressBar SDProgressBar = new JProgressBar();

    /**
     * Gives access to the vapour exposure progress bar, so it can be incremented.
     * @return the vapour exposure progress bar
     */    
    @Override
    public JProgressBar getVEProgressBar(){
        // Returns the live component; callers update it directly.
        return VEProgressBar;
    }

    public JProgressBar getSDProgressBar(){
        return SDProgressBar;
    }
    
    public JLabel getSDProgressBarLabel(){
        return SDProgressBarLabel;
    }
    
    @Override
    public JLabel getVEProgressBarLabel(){
        return VEProgressBarLabel;
    }    
    
    public void setSDProgressBarLabel(String preText){
        // For example, "Adult" gives "Adult Spray Drift calculating, please wait ...". The vapour
        // label has no such setter.
        SDProgressBarLabel.setText(new StringBuilder().append(preText).append(" Spray Drift calculating, please wait ...").toString());
    } 

    /**
     * @param resultName The name of the results
     */
    public BoomSprayerInProgressPanel(String resultName, boolean sprayDriftActive, boolean ixlaLorActive){

        // super(resultName) runs first and provides the inherited panel that the components are
        // added to.
        super(resultName);
        GridBagConstraints gridBagConstraints = null;
    
        // Add the progress bar components when there's a run to be done
        if(sprayDriftActive){
            // The range is fixed at 0–100, so callers must report progress as a percentage, and
            // the painted string shows it.
            SDProgressBar.setMaximum(100);
            SDProgressBar.setMinimum(0);
            SDProgressBar.setStringPainted(true);
            gridBagConstraints = new GridBagConstraints();

            gridBagConstraints = new GridBagConstraints();
            // Spray drift uses grid rows 0 and 1 and vapour exposure uses rows 2 and 3. These rows
            // stay fixed whether or not the other pair is present.
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.anchor = GridBagConstraints.LINE_START;
            panel.add(SDProgressBarLabel,gridBagConstraints);

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.anchor = GridBagConstraints.LINE_START;
            panel.add(SDProgressBar,gridBagConstraints);
        }

        // Add the progress bar components when there's a run to be done
        if(ixlaLorActive){
            // Same setup as the spray drift bar, controlled by ixlaLorActive.
            VEProgressBar.setMaximum(100);
            VEProgressBar.setMinimum(0);
            VEProgressBar.setStringPainted(true);
            gridBagConstraints = new GridBagConstraints();

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.anchor = GridBagConstraints.LINE_START;
            panel.add(VEProgressBarLabel,gridBagConstraints);

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.anchor = GridBagConstraints.LINE_START;
            panel.add(VEProgressBar,gridBagConstraints);
        }

    }//end constructor()

    @Override
    public String toString(){
        // Returns a fixed name rather than any panel state.
        return("BoomSprayerInProgressPanel");
    }//end toString()

}//end class
