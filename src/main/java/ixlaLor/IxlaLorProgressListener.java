/*
 * Base for progress listeners that draw on a Swing progress bar and label, either of which may be
 * null. Property changes go to the superclass first. For a "modelStage" change, the stage's string
 * form replaces the stage part of the label. Exceptions are logged and then reported against the
 * application frame.
 */
package ixlaLor;

import application.ApplicationFrame;
import application.ApplicationPanel;

import exceptions.ExceptionUtilities;

import java.beans.PropertyChangeEvent;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import utilities.progress.ProgressListener;

public abstract class IxlaLorProgressListener<PANEL extends ProgressListenerPanel>
		extends ProgressListener<PANEL> {

	public IxlaLorProgressListener(JProgressBar progressBar,
			JLabel progressBarLabel) {
		super(progressBar, progressBarLabel);
	}

	public IxlaLorProgressListener() {
		super();
	}

	/* (non-Javadoc)
	 * @see utilities.progress.ProgressListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		if ("modelStage" == evt.getPropertyName()) {
			// The new value is cast to IxlaLorExec.ModelStage, so this event must carry that type.
			setModelStage(((IxlaLorExec.ModelStage)evt.getNewValue()).toString());
		}
	}

	@Override
	public void exception(Throwable t) {
		ApplicationPanel.addLog("Vapour Exposure Callback caught "+t.getMessage(), false);
		ExceptionUtilities.reportInternalError(ApplicationFrame.get(), t);
	}
	
	@Override 
	protected void  setModelStage(String modelStage) {
		 if(null != progressBarLabel) {
			 // Keeps only the text before the first comma and appends the new stage. For example,
			 // "Running, Loading" with stage "Solving" becomes "Running, Solving".
			 String labelParts[] = progressBarLabel.getText().split(",");
			 progressBarLabel.setText(labelParts[0] + ", " + modelStage);
		 }
	}
	
	@Override 
	protected void updateProgress(int progress) {
		 if(null != progressBar) {
			 progressBar.setValue(progress);
		 }
	}
	
	@Override 
	protected void updateSeconds(Double secondsRemaining) {
		 if(null == progressBar) return;
		 // Under three seconds remaining, the bar shows a post-processing message instead of a
		 // countdown.
		 if(secondsRemaining < 3) progressBar.setString("Post-processing results");
		 else progressBar.setString("about " + df.format(secondsRemaining) + " seconds remaining");
	}
}
