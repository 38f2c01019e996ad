/*
 * A batch variant of the orchard resident-bystander model. It records the batch processor, starts
 * the normal run and labels the progress panel with the batch item being calculated.
 */
package model.residentBystander;

import application.ApplicationFrame;

import assessment.AssessmentModel;

import exceptions.MatrixDimensionsException;
import exceptions.ModelRunException;
import exceptions.RangeException;

import export.BatchProcessor;

import java.io.IOException;

import javax.swing.JPanel;

import result.ResultsPanel;

import scenario.OrchardResidentBystanderScenarioModel;

public class OrchardResidentBystanderBatch extends OrchardResidentBystanderModel {

	public OrchardResidentBystanderBatch (AssessmentModel assessmentModel, OrchardResidentBystanderScenarioModel theScenarioModel) throws RangeException, IOException, MatrixDimensionsException {
		super (assessmentModel, theScenarioModel);
	}

	@Override
	public ResultsPanel runModel (JPanel applicationResultsPanel, ApplicationFrame applicationFrame, BatchProcessor batchProcess) throws ModelRunException {
		// The batch processor is stored before super.runModel starts, so it is already set when
		// the run begins.
		thisBatchProcess = batchProcess;
		super.runModel (applicationResultsPanel, applicationFrame);
		// The label is the current item followed by ") "; for example 3 gives "3) ". The
		// in-progress panel is returned in place of the result of super.runModel.
		inProgressPanel.setSDProgressBarLabel (new StringBuilder ().append (batchProcess.getCurrentlyCalculating()).append (") ").toString());
		return inProgressPanel;
	}
}
