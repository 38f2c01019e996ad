/*
 * Grape harvesting scenario with only a worker model, and no operator or resident and bystander
 * model. Its constructor switches on the class-level worker flag. The outdoor worker panel is
 * created on first request and reused, and error checking always reports no error.
 */
package scenario;

import assessment.AssessmentModel;

import exceptions.MatrixDimensionsException;
import exceptions.RangeException;

import java.io.IOException;

import model.Model;
import model.operator.OperatorModel;
import model.worker.WorkerModel;

@SuppressWarnings({ "deprecation", "unchecked" })
public class GrapesHarvestingPruningScenarioModel extends ScenarioModel
{
  private WorkerModel workerModel;

  /***
   * Returns the file name of the scenario photo
   */
  @Override
  protected String getPhotoFilename()
  {
    return "res/scenarioPhotos/GrapesHarvestingPruning.jpg";
  }


  public GrapesHarvestingPruningScenarioModel(AssessmentModel assessmentModel) throws RangeException,
      IOException, MatrixDimensionsException
  {
    super(assessmentModel);

    workerModel = new WorkerModel(assessmentModel, this);
    // Set through the class name, so the flag is held by the class rather than by this instance.
    ScenarioModel.workerEnabled.setValue(true);
  }

  public String getDescription()
  {
    return
      "Harvesting of table grapes and wine grapes.";
  }

  protected OutdoorWorkerScenarioPanel< GrapesHarvestingPruningScenarioModel > scenarioPanel = null;

  public ScenarioPanel<?> getScenarioPanel()
  {
    if (scenarioPanel == null)
    {
      scenarioPanel = new OutdoorWorkerScenarioPanel< GrapesHarvestingPruningScenarioModel  >(this);
    }
    return scenarioPanel;
  }

  public OperatorModel getOperatorModel()
  {
    return null;
  }

  public Model getResBystanderModel()
  {
    return null;
  }

  public Model getWorkerModel()
  {
    return workerModel;
  }
  // Returns false without touching the errors list.
  public boolean checkErrors(boolean showError)
  {
    return false;
  }

}
