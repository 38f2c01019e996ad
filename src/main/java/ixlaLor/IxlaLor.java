/*
 * Sets up one vapour exposure run and reads its results. The constructor makes a timestamped
 * working directory, copies the resource files into it and writes the generated input files.
 * startModel holds back the shared IxlaLorExec until every expected model has called it, then
 * starts the run. A completion listener then clears the static instance, executor and call count.
 * getInstance must come first, because the executor is built from the static instance's fields.
 * Each parse method reads one output file and returns null when that file does not exist.
 */
package ixlaLor;

import application.ApplicationPanel;

import assessment.AssessmentModel;

import exceptions.ModelRunException;
import exceptions.RangeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import model.residentBystander.BoomSprayerInProgressPanel;
import model.worker.WorkerModel;

import utilities.FileUtilities;
import utilities.progress.ProgressListener;

public final class IxlaLor {

	private boolean ranSuccesfully = false;
	/**
	 * Named by the creation time to the second; the directory is reused if it already exists.
	 */
	private File workingDir;
	private IxlaLorParams params;
	/**
	 * Output locations fixed in the constructor from runName and the indoor setting; the run
	 * itself does not create them.
	 */
	private File childFile, adultFile,pearlOutFile;
	/**
	 * The static fields are shared by every caller and are reset together by cleanUp.
	 */
	private static IxlaLor instance;
	private static IxlaLorExec ixlaLorExec;
	/**
	 * Number of startModel calls since the last cleanup.
	 */
	private static int startCount = 0;

	/**
	 * Reports false while no executor exists yet.
	 */
	public boolean isCancelled() {
		if (ixlaLorExec != null) {
			if (ixlaLorExec.isCancelled()) {
				return true;
			}
		}
		return false;
	}

	private IxlaLor() throws IOException,RangeException {
		params = IxlaLorParams.get();
		// The 12-digit stamp is appended straight onto the root string with no separator, so a
		// root of "/runs/" gives "/runs/" followed by the 12 digits.
		workingDir = new File(
				IxlaLorParams.workingRoot()
						+ new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
		ApplicationPanel.debugLog("working dir and length: "
				+ workingDir.getAbsolutePath() + "("
				+ Long.toString(workingDir.getAbsolutePath().length()));

		// Checked before anything is created, so a root of 69 characters plus the 12-digit stamp
		// (81 in all) fails without touching the disk.
		if (workingDir.getAbsolutePath().length() > 80)
				throw new IOException(
						"OPS can't cope with directory names greater than 80 characters long!");
			if (!workingDir.exists()) {
				if (!workingDir.mkdir()) {
					throw new IOException("Couldn't create directory: "
							+ workingDir.toString());
				}
		}
		
		// Copy files from resources to working dir

		String[][] fileNameList = IxlaLorParams.getVEFileNameList();
		// Each entry pairs a source name under the resource directory with a target name in the
		// working directory; the copied file is then marked executable, and the boolean result of
		// that call is ignored.
		for (String[] thisFile : Arrays.asList(fileNameList)) {
				FileUtilities.fileCopy(new File(IxlaLorParams.getResourceDir() + thisFile[0]), new File(workingDir + "/" + thisFile[1]), true);		
				new File(workingDir + "/" + thisFile[1]).setExecutable(true);
		}

		// Build input files from the templates
		// then write out to the working directory
		
		IxlaLorInput templates = new IxlaLorInput(params);
		String[][] fileContentsList = IxlaLorParams.getVEInputFileList(templates);
		PrintWriter out = null;
		// Each entry pairs a file name with its full text, and the text is written over any file
		// of that name.
		for (String[] thisFile : Arrays.asList(fileContentsList)) {
				out = new PrintWriter(workingDir + "/" + thisFile[0]);
				out.print(thisFile[1]);
				out.close();
		}
		childFile = new File(workingDir + "/" + IxlaLorParams.runName + "_z1.tim");
		adultFile = new File(workingDir + "/" + IxlaLorParams.runName + "_z2.tim");
		// Example: with runName "run", an indoor run reads "run.out" and any other run reads
		// "run_1.out".
		pearlOutFile = new File(workingDir + "/" + IxlaLorParams.runName + (IxlaLorParams.isIndoor() ? ".out" : "_1.out"));
	}

	public File getWorkingDir() {
		return workingDir;
	};

	/**
	 * After this the next getInstance builds a new directory and executor; references already held
	 * keep their own file fields.
	 */
	private static void cleanUp() {
		// Clean up instance of vapour exposure
		instance = null;
		ixlaLorExec = null;
		startCount = 0;
	}

	// Static getter for this class; a working directory or input that can't be made fails the run
	public static IxlaLor getInstance() throws ModelRunException {
			// instance is assigned only when the constructor succeeds, so a failed setup is
			// attempted again on the next call.
			if (instance == null) {
				try {
					instance = new IxlaLor();
				} catch (IOException | RangeException e) {
					e.printStackTrace();
					throw new ModelRunException("Sorry, the Vapour Exposure model could not be set up: " + e.getMessage());
				}
			}
			return instance;
		}

	/**
	 * Reads the static instance's fields, so getInstance must already have succeeded.
	 */
	private static IxlaLorExec createIxlaLorExec() {
		if (ixlaLorExec == null) {
			ixlaLorExec = new IxlaLorExec(instance.workingDir,
					instance.params,
					instance.childFile,instance.adultFile, instance.pearlOutFile);
		}
		return ixlaLorExec;	
	}
	
	// listener that cleans up once the run has completed
	private static IxlaLorProgressListener<BoomSprayerInProgressPanel> getCleanUpCallback() {
		// Appended after every caller's listener, and only by the final startModel call.
		return new IxlaLorProgressListener<BoomSprayerInProgressPanel>() {
			@Override
			public void runCompletedCallback(boolean ranCorrectly) {
				ApplicationPanel.debugLog("Cleaning up Vapour Exposure");
				cleanUp();

			}
		};
	}

	// method to start vapour exposure - includes callback to clean up
	public synchronized void startModel(ProgressListener callback) {
		// The first caller creates the executor and later callers share it; each caller's listener
		// is registered whether or not the run starts now.
		createIxlaLorExec();
		ixlaLorExec.addPropertyChangeListener(callback);
		int expectedModels = AssessmentModel.getNumModelsExpectingToToRunIxlaLor();
		startCount++;
		// Example: with 3 expected models, the first two calls only log "1 of 3" and "2 of 3", and
		// the third adds the cleanup listener and starts the run.
		if (startCount == expectedModels) {
			ixlaLorExec.addPropertyChangeListener(getCleanUpCallback());
			ixlaLorExec.execute();
		} else {
			ApplicationPanel.addLog("Waiting for all models to request vapour exposure begins. Currently "
					+ startCount + " of " + expectedModels);
		}
	}

	/**
	 * Does nothing when no executor exists or it is already cancelled; the false argument is
	 * passed straight to the executor's cancel.
	 */
	public void cancelModel() {
		if (ixlaLorExec != null) {
			if (!ixlaLorExec.isCancelled()) {
				ixlaLorExec.cancel(false);
			}
		}
	}

	/**
	 * Reads the same output file as parsePearl, passing only the reentry setting; each failure is
	 * rethrown as a ModelRunException naming the file and its cause.
	 */
	public IndoorIxlaLorParser parseIndoor() throws ModelRunException {
		if (pearlOutFile.exists()) {
				try {
					return new IndoorIxlaLorParser(pearlOutFile,
							WorkerModel.Reentry.get());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					throw new ModelRunException("Sorry, the VE post processor failed to"
							+ " parse the Indoor Pearl output file "
							+ pearlOutFile.toString()
							+ " because the file could not be found");
				} catch (IOException e) {
					e.printStackTrace();
					throw new ModelRunException("Sorry, the VE post processor failed to"
							+ " parse the Indoor Pearl output file "
							+ pearlOutFile.toString()
							+ " because of an unspecified IO Exception");
				} catch (ParseException e) {
					throw new ModelRunException("Sorry, the VE post processor failed to"
							+ " parse the Indoor Pearl output file "
							+ pearlOutFile.toString()
							+ " because of an invalid date");
			
				}
		}
		return null;		
	}
	
	/**
	 * Reads the _z2 results with the application dates, the reentry setting and the exposure
	 * duration; it writes to the log only when the file exists.
	 */
	public IxlaLorOpsParser parseAdult() throws ModelRunException {
		IxlaLorOpsParser parser = null;		
		if(adultFile.exists()){
			ApplicationPanel.addLog("******************************************************************");
			ApplicationPanel.addLog("Vapour Exposure - Parsing Adult Results file");
			try {
				parser = new IxlaLorOpsParser(adultFile,
						 params.getApplicationDates(), WorkerModel.Reentry.get(), IxlaLorParams.exposureDuration.getValue());
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				throw new ModelRunException("Sorry, the VE post processor failed to"
						+ " parse the Adult output file "
						+ adultFile.toString()
						+ " because the file could not be found");
			} catch (IOException e1) {
				e1.printStackTrace();
				throw new ModelRunException("Sorry, the VE post processor failed to"
						+ " parse the Adult output file "
						+ adultFile.toString()
						+ " because of an unspecified IO Exception");
	
			}
		}
		return parser;
	}
	
	/**
	 * Same steps as parseAdult, applied to the _z1 results file.
	 */
	public IxlaLorOpsParser parseChild() throws ModelRunException{
		IxlaLorOpsParser parser = null;		
		if(childFile.exists()){
			ApplicationPanel.addLog("******************************************************************");
			ApplicationPanel.addLog("Vapour Exposure - Parsing Child Results file");
			try {
				parser = new IxlaLorOpsParser(childFile,
						 params.getApplicationDates(), WorkerModel.Reentry.get(), IxlaLorParams.exposureDuration.getValue());
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				throw new ModelRunException("Sorry, the VE post processor failed to"
						+ " parse the Child output file "
						+ childFile.toString()
						+ " because the file could not be found");
			} catch (IOException e1) {
				e1.printStackTrace();
				throw new ModelRunException("Sorry, the VE post processor failed to"
						+ " parse the Child output file "
						+ childFile.toString()
						+ " because of an unspecified IO Exception");
	
			}
		}
		return parser;
	}
	
	/**
	 * Reads the PEARL output with the application dates and the reentry setting; a ParseException
	 * is reported as a format it could not interpret.
	 */
	public IxlaLorPearlParser parsePearl() throws ModelRunException{
		IxlaLorPearlParser parser = null;		
		if(pearlOutFile.exists()){
			ApplicationPanel.addLog("******************************************************************");
			ApplicationPanel.addLog("Vapour Exposure - Parsing pearl file");
			try {
				parser = new IxlaLorPearlParser(pearlOutFile,
					params.getApplicationDates(), WorkerModel.Reentry.get());
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				throw new ModelRunException("Sorry, the VE post processor failed to"
						+ " parse the PEARL output file "
						+ pearlOutFile.toString()
						+ " because the file could not be found");
			} catch (IOException e1) {
				e1.printStackTrace();
				throw new ModelRunException("Sorry, the VE post processor failed to"
						+ " parse the PEARL output file "
						+ pearlOutFile.toString()
						+ " because of an unspecified IO Exception");
	
			}  catch (ParseException e) {
					e.printStackTrace();
				throw new ModelRunException("Sorry, the VE post processor failed to"
						+ " parse the PEARL output file "
						+ pearlOutFile.toString()
						+ " because we couldn't interpret the file format correctly");
				}
			}
			return parser;
		}
	

	public boolean hasRunCorrectly() {
		return ranSuccesfully;
	};

	private class TimOnly implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			// The prefix and suffix are both compared in lower case, so with runName "run" the
			// name "RUN_z1.TIM" is accepted.
			if (name.toLowerCase().startsWith(
					IxlaLorParams.runName.toLowerCase())
					&& name.toLowerCase().endsWith(".tim"))
				return true;
			return false;
		}

	}


	
} // end of IxlaLor class
