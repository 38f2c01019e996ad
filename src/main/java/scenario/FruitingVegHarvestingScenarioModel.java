/*
 * Indoor fruiting-vegetable harvesting scenario with only an indoor worker model. It uses a fixed
 * photo instead of its parent's crop-type choice and reports no input errors.
 */
package scenario;

import assessment.AssessmentModel;

import exceptions.MatrixDimensionsException;
import exceptions.RangeException;

import java.io.IOException;

import model.worker.IndoorWorkerModel;

public class FruitingVegHarvestingScenarioModel extends IndoorScenarioModel
{
    public FruitingVegHarvestingScenarioModel(AssessmentModel assessmentModel) throws RangeException, IOException, MatrixDimensionsException
    {
      super(assessmentModel);
      // Assigned after the parent constructor, so the inherited worker field is null until this
      // line runs.
      workerModel = new IndoorWorkerModel(assessmentModel, this);
    }

    public String getDescription() {
      return "Harvesting indoor fruiting vegetables (e.g. tomatoes and cucumbers)";
    }

  @Override
  public boolean checkErrors(boolean showError)
  {
    return false;
  }

  @Override
  protected String getPhotoFilename()
  {
    return "res/scenarioPhotos/FruitingVegHarvesting.jpg";
  }

}
