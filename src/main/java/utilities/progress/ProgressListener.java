/*
 * Reacts to property-change events by moving an optional progress bar and reporting estimated time
 * remaining, leaving error handling and completion callbacks to subclasses. Events named
 * "progress" must carry an Integer and "secondsRemaining" a Double, and propertyChange routes each
 * to its update method. Both updates skip a null bar, but remaining seconds are still passed to
 * ApplicationPanel.addLog.
 */
package utilities.progress;

import application.ApplicationPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import ixlaLor.ProgressListenerPanel;

public abstract class ProgressListener<PANEL extends ProgressListenerPanel> implements PropertyChangeListener {
	protected JProgressBar progressBar;
	protected JLabel progressBarLabel;

	public ProgressListener() {

	}

	public ProgressListener(JProgressBar progressBar, JLabel progressBarLabel) {
		this.progressBar = progressBar;
		this.progressBarLabel = progressBarLabel;
	}
	
	public abstract void exception(Throwable t);

	public abstract void runCompletedCallback(boolean ranCorrectly);

	/**
	 * The pattern keeps at most one decimal place, so 12.34 is shown as 12.3.
	 */
	protected DecimalFormat df = new DecimalFormat("####.#");

	protected void setModelStage(String modelStage) {
	}

	protected void updateProgress(int progress) {
		if (progressBar!=null) progressBar.setValue(progress);
		
	}
	
	protected void updateSeconds(Double secondsRemaining) {
		if (progressBar!=null) progressBar.setString("about " + df.format(secondsRemaining) + " seconds remaining");	
		ApplicationPanel.addLog("secs remaining:" + Double.toString(secondsRemaining), false);
	}

	@Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("progress" == evt.getPropertyName() ) 
            updateProgress((Integer) evt.getNewValue());
        if ("secondsRemaining" == evt.getPropertyName() ) 
            updateSeconds((Double) evt.getNewValue());

    }


}
