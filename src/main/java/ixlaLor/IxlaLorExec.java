/*
 * Runs an external model process on a background worker and watches it until it ends, then decides
 * whether the run succeeded. doInBackground calls runModel, which starts the process in the
 * working directory and polls in a loop without blocking. Each pass reads stdout and stderr into
 * log files, checks marker files that show which stage is running, and updates progress and the
 * estimated time left. Stage and time-left changes go to listeners as property changes. Afterwards
 * done runs on the event dispatch thread and hands the result, or any exception, to each
 * registered ProgressListener.
 */
package ixlaLor;

import application.Application;
import application.ApplicationPanel;

import exceptions.ModelRunException;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import utilities.progress.ProgressListener;

public class IxlaLorExec extends SwingWorker<Boolean, Void> {
	
				
	private File workingDir;
	private IxlaLorParams params;
	private File childFile;
	private File adultFile;
	private File pearlOutFile;
	private boolean runCorrectly;
	/**
	 * Set once in the constructor, true when crop height is zero. Only then is the SWAP marker
	 * watched, and progress is split into 0–8 for SWAP, 8–75 for PEARL and 75–100 for OPS.
	 */
	private boolean expectingSwap; 
	/**
	 * Maximum characters taken from either stream in one poll.
	 */
	private static int BUFFERSIZE = 750;
	/**
	 * Hard timeouts are measured from the last stdout read: this one applies until PEARL has
	 * ended, OPSTIMEOUT after that.
	 */
	private static long PREPEARLTIMEOUT = 150000;
	private static long OPSTIMEOUT = Application.isTest() ? 1200 : 120000;
	/**
	 * Once stdout has been quiet this long, each idle poll asks the process for its exit value to
	 * see whether it has died.
	 */
	private static long SOFTTIMEOUT = 2000;
	private double secondsRemaining = 0;
	
	/**
	 * The support object from SwingWorker delivers events on the event dispatch thread when fired
	 * from elsewhere, and PropertyChangeSupport sends nothing if the old and new values are equal.
	 */
	private void setSecondsRemaining(double sr){
		double oldSecondsRemaining = this.secondsRemaining;
		this.secondsRemaining = sr;
		this.getPropertyChangeSupport().firePropertyChange("secondsRemaining",oldSecondsRemaining,sr);
	}	
	public double getSecondsRemaining(){
		return this.secondsRemaining;
	}
	
	/**
	 * Stages in the order the loop can reach them, each with display text and a flag from
	 * getUpdateProgressBar, which is false for NOT_YET_STARTED and PEARL.
	 */
	public enum ModelStage { 
		NOT_YET_STARTED ("Not yet started", false), 
		PEARL ("PEARL", false), 
		OPS ("OPS", true), 
		SWAP ("SWAP", true),
		FINISHED ("Finished", true);
		private String text;
		private Boolean updateProgressBar;
		ModelStage(String text, boolean updateProgressBar) {
	        this.text = text;
	        this.updateProgressBar = updateProgressBar;
	    }
		@Override
		public String toString(){
			return this.text;
		}		
		public boolean getUpdateProgressBar(){
			return this.updateProgressBar;
		}
	};
		
	/**
	 * Changed only through setModelStage so every change fires a "modelStage" event; the stdout
	 * switch reads it to choose the progress formula.
	 */
	private ModelStage modelStage = ModelStage.NOT_YET_STARTED;
	private void setModelStage(ModelStage newModelStage){
		ModelStage oldModelStage = this.modelStage;
		this.modelStage = newModelStage;
		this.getPropertyChangeSupport().firePropertyChange("modelStage",oldModelStage,newModelStage);
	}
	public ModelStage getModelStage(){
		return this.modelStage;
	}
	
	protected IxlaLorExec (File workingDir, 
			IxlaLorParams params, File childFile, File adultFile, File pearlOutFile) {
		this.workingDir = workingDir;
		this.params = params;		
		this.childFile = childFile;
		this.adultFile = adultFile;
		this.pearlOutFile = pearlOutFile;
		this.runCorrectly = false;
		// Read from static parameters at construction, so later parameter changes do not affect
		// this run.
		this.expectingSwap = (IxlaLorParams.cropHeight() == 0);
	}
	
	
	/**
	 * The Boolean returned here is what get() yields in done.
	 */
	@Override
	protected Boolean doInBackground() throws Exception {
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		return runModel();
	}	
	
	

	/**
	 * Returns true only if the process reported success, an ok marker file exists and the output
	 * files are non-empty. Failures that are not cancellations throw ModelRunException.
	 */
	private boolean runModel() throws InterruptedException, ModelRunException 
	{	
		String[] processArgs = IxlaLorParams.getExecutableProcessArgs(this.workingDir);
		int exitValue = -1;
		ArrayList<Calendar> applicationDates = this.params.getApplicationDates();
		Calendar startDate = applicationDates.get(0);
		Calendar endDate = IxlaLorInput.lastRunDate(applicationDates.get(applicationDates.size()-1),this.params);
		long DAYASMILLIS = 86400000;
		// Whole days between the first application date and the last run date, truncated; for
		// example, 10 days gives opsTargetLines 1030 and swapTargetLines 20.
		long daysDifference = (endDate.getTimeInMillis() - startDate.getTimeInMillis())/DAYASMILLIS; 
		//Expected numbers of stdout lines, used to estimate progress: OPS writes 24 lines per day
		//plus a fixed amount; the SWAP count is only an estimate and only used when expecting SWAP
		long opsTargetLines = 790 + 24 * daysDifference;
		// Stays 0 when SWAP is not expected; the SWAP stage is then never entered, so the division
		// by it is never reached.
		long swapTargetLines = 0; 
		if (this.expectingSwap) { 
			swapTargetLines = 10 + daysDifference; 
		}
		// Each seen flag only goes from false to true and ends up in the summary report.
		boolean seenPearlStart = false;
		boolean seenPearlEnd = false;
		boolean seenPearlEndOK = false;
		boolean seenSwapStart = false;
		boolean seenSwapEnd = false;		
		boolean seenSwapEndOK = false;
		boolean exitOk;
		// Declared outside the try so the finally block can destroy the process.
		Process pOPS = null;
		try (
			FileWriter stdoutlog = new FileWriter(this.workingDir + "/OPSstdout");
			FileWriter stderrlog = new FileWriter(this.workingDir + "/OPSstderr"))
		{
			//The working directory needs to be where all the input files are found.			
			pOPS = Runtime.getRuntime().exec(processArgs, null, this.workingDir);
			//Always read stderr else the process may block.
			InputStreamReader pStdout = new InputStreamReader(pOPS.getInputStream());
			InputStreamReader pStderr = new InputStreamReader(pOPS.getErrorStream());
			// A stage counts as started when its indicator file appears and as ended when the file
			// is gone; the matching ok file is checked only after that end.
			final File pearlIndicator = new File(this.workingDir + "/evtfil.tmp");
			final File pearlOK = new File(this.workingDir + "/pearl.ok");
			final File swapIndicator = new File(this.workingDir + "/soilphysparam.csv");			
			final File swapOK = new File(this.workingDir + "/swap.ok");
			// One buffer serves both streams. It is refilled with spaces before each read so
			// leftover characters are not counted as line ends.
			char buffer[] = new char[IxlaLorExec.BUFFERSIZE];
			long startTick = System.currentTimeMillis();
			long lastTick = System.currentTimeMillis();
			long etaTick = 0;
			long swapEndTick = 0;
			long pearlETATick = 0;
			long pearlEndTick = 0;
			long numLinesSeen = 0;
			// The loop ends on cancellation, end of stdout, a detected process exit, or a hard
			// timeout while PEARL's indicator is absent.
			while (!this.isCancelled()) 
			{
				Arrays.fill(buffer,' ');
				
				//Read stderr any time that we can, but do not block.
				if (pStderr.ready() == true)  
				{
					// ready() being true means this read will not block.
					int numRead = pStderr.read(buffer,0,IxlaLorExec.BUFFERSIZE);
					stderrlog.write(buffer,0,numRead);
					Arrays.fill(buffer,' ');
				}
				if (this.expectingSwap && !seenSwapStart &&  swapIndicator.exists()) {
					seenSwapStart = true;
					// Resetting the count makes SWAP progress count only lines written during
					// SWAP.
					numLinesSeen = 0;
					this.setModelStage(ModelStage.SWAP);
				}				
				if (seenSwapStart && !seenSwapEnd && !swapIndicator.exists()) {
					swapEndTick = System.currentTimeMillis();
					//Estimate the PEARL end with a fixed ratio of 10.8 to the SWAP duration
					pearlETATick = new Double((swapEndTick - startTick) * 10.8).longValue() + startTick;
					// Example: SWAP ends 20 s after start, so the PEARL ETA is start + 216 s.
					seenSwapEnd = true;
				}				
				if (!seenSwapEndOK && seenSwapEnd && swapOK.exists()) {
					seenSwapEndOK = true;
				}				
				if (!seenPearlStart && pearlIndicator.exists()) {
					seenPearlStart = true;
					// Not reset again when PEARL ends, so OPS line counts include lines written
					// while PEARL ran.
					numLinesSeen = 0;
					this.setModelStage(ModelStage.PEARL);
				}
				if (seenPearlStart && !seenPearlEnd && !pearlIndicator.exists()) {
					seenPearlEnd = true;	
					pearlEndTick = System.currentTimeMillis();
					this.setModelStage(ModelStage.OPS);
				}
				if (seenPearlEnd && !seenPearlEndOK && pearlOK.exists()) {
					seenPearlEndOK = true;
				}
								
				if (etaTick > 0) {
					// Can become negative once the estimate has passed.
					this.setSecondsRemaining((etaTick - System.currentTimeMillis())/1000.0);
				}				
				
				if (expectingSwap && this.modelStage == ModelStage.PEARL) {
					if (pearlETATick > 0) {
						// Example: SWAP ended at 20 s with the ETA at 216 s; at 118 s the fraction
						// is 98/196 = 0.5, giving progress 8 + 33.5 = 41.
						Double pearlProgress = ((new Double(System.currentTimeMillis() - swapEndTick))/(pearlETATick - swapEndTick));
						pearlProgress = 8 + 67 * pearlProgress;
						if (pearlProgress >= 0 && pearlProgress <= 100) {
							this.setProgress(pearlProgress.intValue());
						} else {
							// Once elapsed time exceeds about 1.37 times the estimated span, the
							// value passes 100 and is printed instead of set.
							System.out.print("Pearl progress "+pearlProgress.intValue() + " != 0>x>100");
						}
					}					
				}
				
				if (pStdout.ready() != true)
				{
					//give other threads a slice
					Thread.sleep(500);					
					
					//No output for a while: the process may have crashed or been killed and will
					//never write to stdout again, or it may just be busy. Call exitValue() to try
					//to work out if it's dead.
					if (System.currentTimeMillis() - lastTick > SOFTTIMEOUT) {
						try {
							// exitValue throws IllegalThreadStateException while the process is
							// alive; a returned value means it has ended.
							exitValue = pOPS.exitValue();
							break;
						} catch (IllegalThreadStateException e) {}
					}					
					//Use a different timeout before and after PEARL has finished
					if (System.currentTimeMillis() - lastTick > (seenPearlEnd ? IxlaLorExec.OPSTIMEOUT : IxlaLorExec.PREPEARLTIMEOUT)) 
					{
						System.out.print("Potential timeout reached after " +  Long.toString(System.currentTimeMillis() - lastTick) + ": ");
						stdoutlog.write("***Potential timeout reached after " + Long.toString(System.currentTimeMillis() - lastTick) + ": ");
						//Carry on while PEARL is still running, otherwise give up
						if (pearlIndicator.exists()) 
						{
							System.out.print("Pearl detected, going to carry on\n");
							stdoutlog.write("***Pearl detected, going to carry on\n");
						}
						else 
						{
							System.out.print("Pearl not detected, ending\n");
							stdoutlog.write("***Pearl not detected, ending\n");
							break;
						}
					}
				}
				else
				{
					//stdout is ready	
					lastTick = System.currentTimeMillis();					
					int numRead = pStdout.read(buffer,0,IxlaLorExec.BUFFERSIZE);
					if (numRead == -1) { 
						//No more output				
						break; 
					}
					// Each carriage return counts as one line.
					for (char thisChar : buffer) {
						if (thisChar == '\r') { numLinesSeen++; }
					}

					double msPerLine = 10;
					switch (this.modelStage) {
						case PEARL :
							//pass;
							break;
						case SWAP :
							// Long integer division; for example, 10 of 20 lines gives 8*10/20 =
							// 4.
							this.setProgress(new Long(8 * numLinesSeen/swapTargetLines).intValue());
							msPerLine = (lastTick - startTick)/Math.max(numLinesSeen, 1.0);
							// Raising the target keeps SWAP progress at or below 8 and the
							// remaining line count at zero or more.
							if (numLinesSeen > swapTargetLines) { swapTargetLines = numLinesSeen; }
							etaTick = (new Double((swapTargetLines - numLinesSeen) * msPerLine)).longValue();
							etaTick += (lastTick - startTick);
							// Projected SWAP time scaled by 16 for the whole run. Example: 10
							// lines in 5 s with a target of 20 gives 500 ms per line, 5000 + 5000
							// = 10000, times 16, so ETA = start + 160 s.
							etaTick *= 16;
							etaTick += startTick;
							break;
						// Also runs in NOT_YET_STARTED. When SWAP is expected, progress is set
						// only after both SWAP and PEARL have ended; otherwise it stays 0.
						default:
							//OPS progress: numLinesSeen/opsTargetLines, with the target raised
							//so that the reported progress never goes over 100%
							Double opsLinesProgress = 0.0;							
							if (numLinesSeen > opsTargetLines) { opsTargetLines = numLinesSeen; }
							if(expectingSwap && seenSwapEnd && pearlEndTick > 0) {
								// Integer arithmetic: 515 of 1030 lines gives 25*515/1030 = 12, so
								// 87.
								opsLinesProgress = new Double(75 + 25  * numLinesSeen/opsTargetLines);
								msPerLine = (lastTick - pearlEndTick)/Math.max(numLinesSeen, 1.0);
								etaTick =  (new Double(lastTick + (opsTargetLines - numLinesSeen) * msPerLine)).longValue();								
							} else if (!expectingSwap) {
								opsLinesProgress = new Double(100  * numLinesSeen/opsTargetLines);
								msPerLine = (lastTick - startTick)/Math.max(numLinesSeen, 1.0);
								etaTick =  (new Double(lastTick + (opsTargetLines - numLinesSeen) * msPerLine)).longValue();								
							}
							if (opsLinesProgress >= 0 && opsLinesProgress <= 100) {
								this.setProgress(opsLinesProgress.intValue());
							}
					}
					
					// Only the characters actually read go to the log, not the space padding.
					stdoutlog.write(buffer,0,numRead);
				}				
			}
			pStdout.close();
			pStderr.close();
						
			ApplicationPanel.addLog("Model finished in " + Double.toString((System.currentTimeMillis() - startTick)/1000.0) + " seconds" , false);	
			stdoutlog.write("***Model finished in " + Double.toString((System.currentTimeMillis() - startTick)/1000.0) + " seconds" );	
			
			// The loop may have ended on a timeout or cancellation while the process is still
			// alive.
			try {
				//Having run off the read of stdout, we may not have an exit value
				exitValue = pOPS.exitValue();
			} catch (IllegalThreadStateException e) {
				//pOPS may have crashed
				stdoutlog.write("***Model crashed or cancelled, so forcing it to exit\n");	
				System.out.print("Model crashed or cancelled, so forcing it to exit\n");
				// Destroys the process and closes the logs before throwing, or before returning
				// false when cancelled.
				pOPS.destroy();
				stdoutlog.close();
				stderrlog.close();
				if (!this.isCancelled()) {
					throw new ModelRunException("Sorry, we detected that the Vapour Exposure model stopped responding during a run. Please can you zip up this folder and email it to Northwind Labs for debugging, along with the inputs used: " + this.workingDir.toString());
				}							
				return false; //cancelled: the logs are closed
			}			
			
			// A tick that was never set is 0, so its difference shows as minus startTick.
			String summaryReport = "seenPearlStart = " + Boolean.toString(seenPearlStart) + ", " + 
				"seenPearlEnd = " + Boolean.toString(seenPearlEnd) + ", " +
				"seenPearlEndOK = " + Boolean.toString(seenPearlEndOK) + ", " + 
				"seenSwapStart = " + Boolean.toString(seenSwapStart) + ", " +
				"seenSwapEnd = " + Boolean.toString(seenSwapEnd) + ", " +
				"seenSwapEndOK = " + Boolean.toString(seenSwapEndOK) + ", " +
				"this.expectingSwap = " + Boolean.toString(this.expectingSwap) + ", " + 
				"swapEndTick - startTick = " + Long.toString(swapEndTick - startTick) + ", " + 
				"pearlETATick - startTick = " + Long.toString(pearlETATick - startTick) + ", " + 
				"pearlEndTick - startTick = " + Long.toString(pearlEndTick - startTick) + ", " + 
				"current - startTick = " + Long.toString(System.currentTimeMillis() - startTick);
			
			ApplicationPanel.addLog(summaryReport, false);	
			stdoutlog.write(summaryReport);
			
			// Without PEARL's ok file, or SWAP's when SWAP is expected, the run counts as failed.
			if (!(seenPearlEndOK || (expectingSwap && seenSwapEndOK) )) { 
						//no ok marker file was written, so treat the run as failed
						exitValue = -1;			
			} 
			// Only a positive exit value throws; the -1 set above just makes exitOk false.
			if (exitValue > 0 && !this.isCancelled()) {
				stdoutlog.close();
				stderrlog.close();
				throw new ModelRunException("Sorry, the Vapour Exposure Model probably didn't complete succesfully.  Please can you zip up this folder and email it to Northwind Labs at model.errors@northwind.example for debugging, along with the inputs used: " + this.workingDir.toString());
			} 
			
			stdoutlog.write("exit value: " + Integer.toString(exitValue));
			ApplicationPanel.addLog("exit value: " + Integer.toString(exitValue), false);
			stdoutlog.close();
			stderrlog.close();
			
			exitOk = exitValue == 0;
		 	
		} 
		catch (IOException e) 
		{
			// Covers failures to start the process and errors while reading streams or writing
			// logs.
			throw new ModelRunException("Sorry, we detected that the Vapour Exposure model could not be started because of an error: " + e.getMessage());			
		}
		finally
		{
			//An error or interruption inside the loop leaves no process running (the logs close with the try)
			if (pOPS != null) pOPS.destroy();
		}
		// hasRunCorrectly adds output-file checks on top of the exit status.
		this.runCorrectly = exitOk;
		ApplicationPanel.addLog("VE Exec background returning" + Boolean.toString(this.runCorrectly), false);	
		return this.hasRunCorrectly();		
	}
	
	/**
	 * Runs on the event dispatch thread after the background work. After a cancellation, get
	 * throws CancellationException and the result stays false. A ModelRunException arrives wrapped
	 * in ExecutionException. runCompleted is called in every case, after exception when one
	 * occurred.
	 */
	public void done() {
		boolean ranCorrectly = false;
		try {
			ranCorrectly = this.get();
		} catch (InterruptedException e) {
			ApplicationPanel.addLog("InterruptedException in VE.done() " + e.getMessage(),false);
			exception(e);		
		} catch (ExecutionException e) {
			ApplicationPanel.addLog("ExecutionException in VE.done() " + e.getMessage(),false);
			exception(e);	
		} catch (CancellationException e) {
			ApplicationPanel.addLog("CancellationException in VE.done() " + e.getMessage(),false);
			//do nothing;
		}		
		// Logs the field, which can be true while get() returned false because the output files
		// were missing or empty.
		ApplicationPanel.addLog("VE Exec EDT returning" + Boolean.toString(this.runCorrectly), false);	
		runCompleted(ranCorrectly);
	}
	
	/**
	 * Notifies only listeners that are ProgressListener instances; any others get nothing.
	 */
	private final void runCompleted(boolean runCorrectly){
		PropertyChangeSupport support = this.getPropertyChangeSupport();
		PropertyChangeListener[] listeners = support.getPropertyChangeListeners();
		for(PropertyChangeListener listener:listeners){
			if(listener instanceof ProgressListener){
				((ProgressListener)listener).runCompletedCallback(runCorrectly);
			}
		}
	}
	private final void exception(Throwable t){
		PropertyChangeSupport support = this.getPropertyChangeSupport();
		PropertyChangeListener[] listeners = support.getPropertyChangeListeners();
		for(PropertyChangeListener listener:listeners){
			if(listener instanceof ProgressListener){
				((ProgressListener)listener).exception(t);
			}
		}
	}
	
	/**
	 * Requires a non-empty PEARL output file, plus non-empty child and adult files unless the run
	 * is indoor.
	 */
	private boolean hasRunCorrectly(){
		if (this.runCorrectly &&
				(this.pearlOutFile.exists() && this.pearlOutFile.length() > 0) &&
				(
					(IxlaLorParams.isIndoor()) ||
					(this.childFile.exists() && this.childFile.length() > 0 && 
						this.adultFile.exists() && this.adultFile.length() > 0)
				)
				){
			return true;
		}else{
			return false;
		}
	}

}
