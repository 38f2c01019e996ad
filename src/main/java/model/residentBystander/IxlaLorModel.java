/*
 * Runs the vapour exposure calculation (IxlaLor) as a background job alongside a boom sprayer run,
 * and reports its progress in the boom sprayer model's in-progress panel. runIxlaLorModel builds
 * the completion listener and initialises shared parameters from the product. It then either
 * starts the job through startModel or, when spray drift is also running on a machine with two or
 * fewer processors, leaves the job pending with delayedStart set. When the job ends, the listener
 * reports the outcome, marks the thread finished and hands control back to the boom sprayer model.
 * Adult and child results are parsed lazily from the instance.
 */
package model.residentBystander;

import application.ApplicationFrame;
import application.ApplicationPanel;

import assessment.AssessmentModel;

import exceptions.InternalErrorException;
import exceptions.ModelRunException;
import exceptions.RangeException;

import export.DataStore;

import javax.swing.JPanel;

import model.Model;
import model.ModelPanel;

import result.ResultsPanel;

import scenario.ScenarioModel;

import ixlaLor.IxlaLor;
import ixlaLor.IxlaLorOpsParser;
import ixlaLor.IxlaLorParams;
import ixlaLor.IxlaLorProgressListener;

public class IxlaLorModel extends Model
{
	/*** Background Work ***/
	private boolean delayedStart = false;
	/**
	 * Obtained in runIxlaLorModel and null before that, so startModel and the result getters must
	 * not run earlier; cancelModel tolerates the null.
	 */
	private IxlaLor ixlaLorInstance;
	/**
	 * Its inProgressPanel supplies the progress bar and label, and its modelContinueHandler is
	 * called when the job ends.
	 */
	private BoomSprayerModel boomSprayerModel; // need a reference to this to be able to get references to the swing objects

	@Override
	protected void INIT_NVARSIMULATIONS()
	{
		NVARSIMULATIONS(1000, 17500);
	}

	/** results from VE, parsed on first request */
	private IxlaLorOpsParser VEAdultResults = null;
	private IxlaLorOpsParser VEChildResults = null;
	/**
	 * Parses once and caches the result; if parseAdult throws, the field stays null and the next
	 * call tries again.
	 */
	protected IxlaLorOpsParser getAdultResults() throws ModelRunException
	{

		if (VEAdultResults == null)
			VEAdultResults = ixlaLorInstance.parseAdult();
		return VEAdultResults;

	}
	/**
	 * Same lazy caching as getAdultResults, kept separately for the child results.
	 */
	protected IxlaLorOpsParser getChildResults() throws ModelRunException
	{

		if (VEChildResults == null)
			VEChildResults = ixlaLorInstance.parseChild();
		return VEChildResults;

	}

	/**
	 * True only while a run is held back waiting for spray drift; startModel clears it.
	 */
	protected boolean delayedStart()
	{
		return delayedStart;
	}

	public IxlaLorModel(BoomSprayerModel boomSprayerModel, AssessmentModel assessmentModel, ScenarioModel scenarioModel)
			throws RangeException
	{
		super(assessmentModel, scenarioModel);
		this.boomSprayerModel = boomSprayerModel;

		// Sets the ratio on the shared parameter object, so it applies to every user of
		// IxlaLorParams.get(), not just to this model.
		IxlaLorParams.get().cropInterceptionRatio.setValue(1.);
	}

	/**
	 * Built afresh on each runIxlaLorModel call and handed to the instance in startModel, so a
	 * delayed start still reports to the panel and frame captured at run time.
	 */
	private IxlaLorProgressListener<BoomSprayerInProgressPanel> VECallback = null;

	private IxlaLorProgressListener<BoomSprayerInProgressPanel> getIxlaLorModelCallback(final JPanel applicationResultsPanel,
			final ApplicationFrame applicationFrame)
	{
		return new IxlaLorProgressListener<BoomSprayerInProgressPanel>(boomSprayerModel.inProgressPanel.getVEProgressBar(),
				boomSprayerModel.inProgressPanel.getVEProgressBarLabel())
				{

					@Override
					public void runCompletedCallback(boolean ranCorrectly)
					{
						ApplicationPanel.addLog("background VE execution completed with a success of: " + Boolean.toString(ranCorrectly), false);

						boomSprayerModel.inProgressPanel.getVEProgressBar().setString("");
						// Cancellation is checked only when the run did not succeed, so a
						// cancelled run is shown as cancelled rather than failed and raises no
						// error below.
						if (ranCorrectly)
							boomSprayerModel.inProgressPanel.getVEProgressBarLabel().setText("VE Calculation completed successfully");
						else if (ixlaLorInstance.isCancelled())
							boomSprayerModel.inProgressPanel.getVEProgressBarLabel().setText("VE Calculation cancelled");
						else
							boomSprayerModel.inProgressPanel.getVEProgressBarLabel().setText("VE Calculation failed");

						// Marks this background thread finished before any error is raised or the
						// boom sprayer continues.
						IxlaLorModel.threadComplete(ranCorrectly);

						if (!ranCorrectly && !ixlaLorInstance.isCancelled())
						{
							ApplicationPanel.addLog("Vapour Exposure model didn't complete, please look inside any *.log files in " + ixlaLorInstance.getWorkingDir().toString(),
									false);

							// and generate a user error message
							exception(new ModelRunException("The Vapour Exposure model run didn't complete successfully, please can you zip up this folder and email it to Fera for debugging, along with the inputs used: "
									+ ixlaLorInstance.getWorkingDir().toString() + "\\"));
						}

						// Reached on every outcome (success, cancel or failure), so the boom
						// sprayer model always gets control back.
						boomSprayerModel.modelContinueHandler(applicationResultsPanel, applicationFrame);
					}

				};
	}

	protected void runIxlaLorModel(final JPanel applicationResultsPanel, final ApplicationFrame applicationFrame) throws ModelRunException
	{
		// Must exist before startModel, which passes this listener to the instance.
		VECallback = getIxlaLorModelCallback(applicationResultsPanel, applicationFrame);

		try
		{
			IxlaLorParams.initParameters(getProduct());

			// load an instance of VE
			ixlaLorInstance = IxlaLor.getInstance();
			// Resets the bar so that a previous run's progress is not shown.
			boomSprayerModel.inProgressPanel.getVEProgressBar().setValue(0);

			// do not start if SprayDrift needs all cores to run
			if (BoomSprayerModel.runSprayDriftExposure.getValue())
			{
				// With two cores or fewer the job is not started here; delayedStart stays true
				// until startModel is called later, which then counts the thread and clears the
				// flag.
				if (Runtime.getRuntime().availableProcessors() <= 2)
				{
					delayedStart = true;
					boomSprayerModel.inProgressPanel.getVEProgressBarLabel().setText("Vapour Exposure waiting for Spray Drift to complete");
					return;
				}
			}
			// else there is capacity to start VE, so start it
			startModel();
		}
		catch (ModelRunException e)
		{
			// the vapour run never starts: count it as failed, so a spray drift run already started ends without results
			incrementThreadsToRun();
			threadComplete(false);
			// The original exception is rethrown after the bookkeeping; any other exception is
			// wrapped as an InternalErrorException below.
			throw e;
		}
		catch (Exception e)
		{
			throw new InternalErrorException(e);
		}
	}

	public void startModel()
	{
		// Counted here rather than in runIxlaLorModel, so a delayed run is counted only once it
		// actually starts.
		incrementThreadsToRun();
		boomSprayerModel.inProgressPanel.getVEProgressBarLabel().setText("Vapour Exposure calculating, please wait ...");
		delayedStart = false;
		ixlaLorInstance.startModel(VECallback);
	}

	/*------------------------  unimplemented boiler-plate ------------------------*/
	@Override
	public ResultsPanel runModel(JPanel resultsPanel, ApplicationFrame applicationFrame) throws ModelRunException
	{
		return null;
	}

	@Override
	public ModelPanel<?> getModelPanel()
	{
		return null;
	}

	@Override
	public String name()
	{
		return null;
	}

	/*------------------------ overrides ------------------------*/
	@Override
	public void cancelModel()
	{
		// Does nothing until an instance has been obtained; after a cancel, the completion
		// listener reports the run as cancelled and raises no error.
		if (ixlaLorInstance != null)
		{
			ApplicationPanel.addLog("asking VE to cancel", false);
			ixlaLorInstance.cancelModel();
		}
	}


	/*------------------------ RUN BATCH ------------------------*/
	@Override
	public void SetValuesFromStore(DataStore dataStore, int inputRow)
	{

	}
	/*-----------------------------------------------------------*/

	@Override
	public void setScenarioOptions()
	{
		// Crop height is an input to this calculation, so its scenario control is switched on.
		ScenarioModel.cropHeight.enable();
	}
}
