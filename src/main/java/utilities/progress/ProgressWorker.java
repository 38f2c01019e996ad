/*
 * Runs a SwingWorker whose progress is the share of completed tasks in taskCount, optionally
 * mirrored to a progress bar and a label. Subclasses supply doInBackground, and this one returns
 * false. When the work ends, done reads the result and forwards interruption or execution failures
 * to the listener, treating cancellation silently. It always passes a boolean to
 * runCompletedCallback. updateTask throws CancellationException once the worker is cancelled,
 * which stops the background work.
 */
package utilities.progress;

import application.ApplicationPanel;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class ProgressWorker extends SwingWorker<Boolean, Void> {
	protected boolean ranCorrectly = false;
	private double secondsRemaining = 0;
	private int taskCount=0,completedTasks=0;
	private ProgressListener progressListener;
	private JLabel label;
	private JProgressBar progressBar;
	
	public void cancelModel() {
		// updateTask runs before cancel, so it counts one task and shows the message; if the
		// worker is already cancelled, it throws before cancel is reached.
		updateTask("Cancelled");
		if (!isCancelled()) cancel(false);
	}
	public ProgressWorker(ProgressListener listener, int taskCount) {	
		progressListener= listener;
		setTaskCount(taskCount);
	}

	protected void setSecondsRemaining(double sr) {
		double oldSecondsRemaining = this.secondsRemaining;
		this.secondsRemaining = sr;
		// Listeners registered on the worker receive this as a "secondsRemaining" property change.
		getPropertyChangeSupport().firePropertyChange("secondsRemaining", oldSecondsRemaining, sr);		
	}

	public double getSecondsRemaining() {
		return secondsRemaining;
	}
	@Override
	public Boolean doInBackground() throws Exception {
		return false;
	}
	@Override
	public void done() {
		// This local shadows the protected field, which stays unchanged, and it remains false
		// after any caught exception or cancellation.
		boolean ranCorrectly = false;
		try {
			ranCorrectly = get();
		} catch (InterruptedException e) {
			progressListener.exception(e);
		} catch (ExecutionException e) {
			progressListener.exception(e);
		} catch (CancellationException ce) {
			
		}
		ApplicationPanel.addLog("SD worked returned " + Boolean.toString(ranCorrectly) + " so calling back", false);
		progressListener.runCompletedCallback(ranCorrectly);
	}

	/*
	 * progress is shown as the share of completed tasks in the task count,
	 * and as 100% once the completed tasks reach the task count.
	 */
	public int incrementCompletedTasks() {
		return incrementCompletedTasks(1);
	}
	public int incrementCompletedTasks(int i) {
		completedTasks += i;
		// For example, 3 of 8 tasks gives 37, while a taskCount of 0 or completion beyond the
		// count gives 100, which keeps setProgress within 0–100.
		this.setProgress(taskCount > 0 && (completedTasks < taskCount) ?
								(int)(100.0 * completedTasks / taskCount) :
								100);
		if (this.progressBar != null) this.progressBar.setValue(this.getProgress());
		return getCompletedTasks();
	}
	public int getCompletedTasks() {
		return completedTasks;
	}

	public int getTaskCount() {
		return taskCount;
	}
	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}
	public JLabel getLabel() {
		return label;
	}
	public void setLabel(JLabel label) {
		this.label = label;
	}
	
	public void updateTask(String strMessage) {
		if (isCancelled()) throw new CancellationException("Cancelled");
		incrementCompletedTasks();
		if (this.label !=null) label.setText(strMessage);
	}
	public JProgressBar getProgressBar() {
		return progressBar;
	}
	public void setProgressBar(JProgressBar progressBar) {
		this.progressBar = progressBar;
	}
}
