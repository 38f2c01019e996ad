/*
 * Orchard hand-held scenario that reuses its parent's input handling, error checks and panel but
 * returns its own operator and worker models. The parent constructor builds its pair first. This
 * constructor then builds a second pair into private fields, and the getters here return those.
 */
package scenario;

import assessment.AssessmentModel;

import exceptions.MatrixDimensionsException;
import exceptions.RangeException;

import java.io.IOException;

import model.Model;
import model.operator.HandHeldModel;
import model.operator.OperatorModel;
import model.residentBystander.HandHeldOrchardModel;
import model.worker.WorkerModel;

public class OrchardHandHeldScenarioModel
    extends HandHeldScenarioModel
{
  private WorkerModel workerModel;
  private HandHeldModel operatorModel;
  private HandHeldOrchardModel resByModel;

  public OrchardHandHeldScenarioModel(AssessmentModel assessmentModel) throws
      RangeException, IOException, MatrixDimensionsException
  {
    super(assessmentModel);
    workerModel = new WorkerModel(assessmentModel, this);
    operatorModel = new HandHeldModel(assessmentModel, this);
  }

  public String getDescription()
  {
    return null;
  }

  public ScenarioPanel getScenarioPanel()
  {
    return super.getScenarioPanel();
  }

  public OperatorModel getOperatorModel()
  {
    return operatorModel;
  }

  public Model getResBystanderModel()
  {
    return resByModel;
  }

  public Model getWorkerModel()
  {
    // Returned for every crop type, unlike the parent, which hides the worker model for arable
    // crops.
    return workerModel;
  }
}
