/*
 * Boom sprayer mixing & loading model for batch runs: it keeps the batch processor it is given and
 * then runs as the plain model does.
 */
package model.operator;

import application.ApplicationFrame;

import assessment.AssessmentModel;

import exceptions.ModelRunException;
import exceptions.RangeException;

import export.BatchProcessor;

import javax.swing.JPanel;

import result.ResultsPanel;

import scenario.ScenarioModel;

public class BoomSprayerMixingLoadingBatch extends BoomSprayerMixingLoadingModel {

	public BoomSprayerMixingLoadingBatch(AssessmentModel assessmentModel, ScenarioModel theScenarioModel) throws RangeException {
		super(assessmentModel, theScenarioModel);
	}

	@Override
	public ResultsPanel runModel(JPanel applicationResultsPanel, ApplicationFrame applicationFrame, BatchProcessor batchProcess) throws ModelRunException {
		// Stored before the run starts, so the run can reach the batch processor.
		thisBatchProcess = batchProcess;
		super.runModel(applicationResultsPanel, applicationFrame);
		// The result is inProgressPanel; the panel the plain run returns is dropped.
		return inProgressPanel;
	}
}
