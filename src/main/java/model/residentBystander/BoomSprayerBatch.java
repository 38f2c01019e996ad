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

import scenario.ScenarioModel;

public class BoomSprayerBatch extends BoomSprayerModel{

    public BoomSprayerBatch(AssessmentModel assessmentModel, ScenarioModel theScenarioModel) throws RangeException, IOException, MatrixDimensionsException {
        super(assessmentModel, theScenarioModel);
    }
    
    /**
     * Run the model as part of a batch.
     *
     * @param applicationResultsPanel
     * @param applicationFrame
     * @param batchProcess
     * @throws exceptions.ModelRunException
     */
    @Override
    public ResultsPanel runModel(JPanel applicationResultsPanel, ApplicationFrame applicationFrame, BatchProcessor batchProcess) throws ModelRunException{

        this.thisBatchProcess = batchProcess;

        super.runModel(applicationResultsPanel, applicationFrame);

        // Add scenario number to the batch panel, to make progress more meaningful
        inProgressPanel.setSDProgressBarLabel(new StringBuilder().append(batchProcess.getCurrentlyCalculating()).append(") ").toString());

        return (inProgressPanel);

    }//end runModel()

}//end class
