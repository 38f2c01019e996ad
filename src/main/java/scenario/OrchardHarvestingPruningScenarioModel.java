/*
 * Orchard harvesting, pruning or thinning scenario with only a worker model, built in the
 * constructor, which also switches on the class-level worker flag. It has no input panel, operator
 * or resident and bystander model. Errors are checked against the orchard sprayer's settings.
 */
package scenario;

import assessment.AssessmentModel;

import exceptions.MatrixDimensionsException;
import exceptions.RangeException;

import java.io.IOException;

import model.Model;
import model.operator.OperatorModel;
import model.worker.WorkerModel;

import simulator.OrchardSprayer;

@SuppressWarnings({ "deprecation", "unchecked" })
public class OrchardHarvestingPruningScenarioModel extends ScenarioModel
{
  private WorkerModel workerModel;

  /**
   * Returns the file name of the photo which depicts the scenario model
   *
   * @return String
   */

  @Override
  protected String getPhotoFilename()
  {
    return "res/scenarioPhotos/orchardHarvesting.jpg";
  }

  public OrchardHarvestingPruningScenarioModel(AssessmentModel assessmentModel) throws
      RangeException, IOException, MatrixDimensionsException
  {
    super(assessmentModel);
    workerModel = new WorkerModel(assessmentModel, this);

    // Set through the class name, so the flag is held by the class rather than by this instance.
    ScenarioModel.workerEnabled.setValue(true);
  }

  public String getDescription()
  {
    return
        "Harvesting, pruning or thinning orchard crops e.g. citrus fruit, tree nuts, pome fruit," +
        "stone fruit, oil fruit and other miscellaneous fruits.";
  }

  public ScenarioPanel<?> getScenarioPanel()
  {
    return null;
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

  @Override
  public boolean checkErrors(boolean showError)
  {
    boolean foundError = false;
    // A fresh list replaces earlier messages, and the result is true only when the orchard sprayer
    // reports an error.
    errors = new java.util.ArrayList<String>();

    OrchardSprayer sprayer = OrchardSprayer.getSprayer();
    if (sprayer.checkErrors(errors, showError))
    {
      foundError = true;
    }

    return foundError;
  }

}
