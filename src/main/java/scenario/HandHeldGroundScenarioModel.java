/*
 * Hand-held ground spraying scenario that supplies only a resident and bystander model, built in
 * the constructor with this scenario passed in. It has no photo, input panel, operator or worker
 * model. Error checking delegates to the hand-held sprayer and stores its messages in a fresh
 * list.
 */
package scenario;

import assessment.AssessmentModel;

import exceptions.RangeException;

import model.Model;
import model.operator.OperatorModel;
import model.residentBystander.HandHeldGroundModel;

import simulator.HandHeldSprayer;

public class HandHeldGroundScenarioModel extends ScenarioModel
{
  private HandHeldGroundModel residentBystanderModel;

  /**
   * Returns the file name of the photo which depicts the scenario model
   *
   * @return String
   */
  @Override
  protected String getPhotoFilename()
  {
    // No photo for this scenario
    return "";
  }

  public HandHeldGroundScenarioModel(AssessmentModel assessmentModel) throws
      RangeException
  {
    super(assessmentModel);

    residentBystanderModel = new HandHeldGroundModel(assessmentModel, this);
  }

  @Override
  public String getDescription()
  {
    return "Hand held spraying, mixing and loading for arable field crops and " +
      "outdoor fruit and vegetables e.g. grassland, cereals, oilseeds, " +
      "root & tuber vegetables, low crop height fruit, bulb vegetables, " +
      "brassicas, leaf vegetables & fresh herbs, legumes and stem vegetables.";
  }

  @Override
  public ScenarioPanel getScenarioPanel()
  {
    return null;
  }

  @Override
  public OperatorModel getOperatorModel()
  {
    return null;
  }

  @Override
  public Model getResBystanderModel()
  {
    return residentBystanderModel;
  }

  @Override
  public Model getWorkerModel()
  {
    return null;
  }

  @Override
  public boolean checkErrors(boolean showError)
  {
    boolean foundError = false;
    // Replaced on each check, so messages from earlier runs are dropped before the sprayer adds
    // new ones.
    errors = new java.util.ArrayList<String>();

    // The sprayer comes from HandHeldSprayer rather than from this scenario, so the check reflects
    // whatever settings that holder has.
    HandHeldSprayer sprayer = HandHeldSprayer.getSprayer();
    if (sprayer.checkErrors(errors, showError))
    {
      foundError = true;
    }

    return foundError;
  }
}
