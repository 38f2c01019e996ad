/*
 * Abstract base for indoor harvesting scenarios. It offers only a worker model, which subclasses
 * assign, along with a lazily created indoor panel and a photo chosen by crop type.
 */
package scenario;

import assessment.AssessmentModel;

import exceptions.RangeException;

import model.Model;
import model.operator.OperatorModel;
import model.worker.IndoorWorkerModel;

abstract public class IndoorScenarioModel extends ScenarioModel
{
  protected IndoorWorkerModel workerModel;

  public IndoorScenarioModel(AssessmentModel assessmentModel) throws RangeException
  {
    super(assessmentModel);
  }

  protected IndoorScenarioPanel scenarioPanel = null;

  public ScenarioPanel<?> getScenarioPanel()
  {
    if (scenarioPanel == null)
    {
      scenarioPanel = new IndoorScenarioPanel(this);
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

  /**
   * Returns the photo file name for the selected crop type
   * @return String
   */
  @Override
  protected String getPhotoFilename()
  {
    String strPath = "res/scenarioPhotos/";
    // Crop types without a case fall through to the empty path below; for example, fruitingVeg
    // yields res/scenarioPhotos/FruitingVegHarvesting.jpg.
    switch (AssessmentModel.cropType.getValue())
    {
      case fruitingVeg:
        return strPath + "FruitingVegHarvesting.jpg";
      case ornamentals:
        return strPath + "OrnamentalsHarvesting.jpg";
      case softFruit:
        return strPath + "softFruitHarvesting.jpg";
    }
    return "";
  }

}
