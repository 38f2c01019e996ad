/*
 * Runs the inherited harvesting and pruning model as one step of a batch: the batch processor is
 * recorded, the base two-argument run is started, and the in-progress panel is labelled with the
 * batch's current calculation.
 */
package model.worker;

import application.ApplicationFrame;

import assessment.AssessmentModel;

import exceptions.MatrixDimensionsException;
import exceptions.ModelRunException;
import exceptions.RangeException;

import export.BatchProcessor;

import java.io.IOException;

import javax.swing.JPanel;

import result.ResultsPanel;

import scenario.ScenarioModel;

public abstract class HarvestingPruningBatch extends WorkerModel
{
	public HarvestingPruningBatch(AssessmentModel assessmentModel, ScenarioModel theScenarioModel) throws RangeException,
			IOException, MatrixDimensionsException
	{
		super(assessmentModel, theScenarioModel);
	}

	@Override
	public ResultsPanel runModel(final JPanel applicationResultsPanel, final ApplicationFrame applicationFrame,
			final BatchProcessor batchProcess) throws ModelRunException
	{
		// Stored before the base run starts, so the field already holds this batch while that run
		// executes.
		thisBatchProcess = batchProcess;
		super.runModel(applicationResultsPanel, applicationFrame);

		// The label is the batch's current-calculation text followed by ") ".
		harvestPruningInProgressPanel.setVEProgressBarLabel(batchProcess.getCurrentlyCalculating() + ") ");
		return harvestPruningInProgressPanel;
	}
}
