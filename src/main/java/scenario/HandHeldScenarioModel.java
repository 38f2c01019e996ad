/*
 * Hand-held spraying scenario holding an operator model and a worker model, both built in the
 * constructor; it has no resident or bystander model. The worker model is exposed only for
 * non-arable crop types. Input rows are mapped by header onto the hand-held sprayer's settings,
 * and error checking delegates to that sprayer. The input panel is created on first request and
 * reused.
 */
package scenario;

import assessment.AssessmentModel;

import exceptions.MatrixDimensionsException;
import exceptions.RangeException;

import export.DataStore;

import java.io.IOException;
import java.util.List;

import model.Model;
import model.operator.HandHeldModel;
import model.operator.OperatorModel;
import model.worker.WorkerModel;

import simulator.HandHeldSprayer;

@SuppressWarnings({ "deprecation", "unchecked" })
public class HandHeldScenarioModel extends ScenarioModel
{
  private WorkerModel workerModel;
  private HandHeldModel operatorModel;

  public HandHeldScenarioModel(AssessmentModel assessmentModel) throws
      RangeException, IOException, MatrixDimensionsException
  {
    super(assessmentModel);
    operatorModel = new HandHeldModel(assessmentModel, this);

    workerModel = new WorkerModel(assessmentModel, this);
  }

  public String getDescription()
  {
    return null;
  }

  protected HandHeldScenarioPanel scenarioPanel = null;

  public ScenarioPanel getScenarioPanel()
  {
    if (scenarioPanel == null)
    {
      scenarioPanel = new HandHeldScenarioPanel(this);
    }

    return scenarioPanel;
  }

  public OperatorModel getOperatorModel()
  {
    return operatorModel;
  }

  public Model getResBystanderModel()
  {
    return null;
  }

  public Model getWorkerModel()
  {
    // Reads the assessment-wide crop type on each call. For arable crops the worker model is
    // hidden and null is returned; for any other crop type the worker model is returned.
    if (AssessmentModel.cropType.getValue() != AssessmentModel.CropType.arable)
    {
      return workerModel;
    }
    else
    {
      return null;
    }
  }

  @Override
  public void SetValuesFromStore(DataStore dataStore, int inputRow)
  {
    super.SetValuesFromStore(dataStore, inputRow);

    List<String> row = dataStore.dataList.get(inputRow);
    // Each cell is paired with the header at the same index and matched case-insensitively; other
    // headers are left to the parent call above.
    for (int x = 0; x <= row.size() - 1; x++)
    {
      String headerName = dataStore.headers.get(x);
      // === Handheld sprayer field choices ===
      if (headerName.equalsIgnoreCase("Spray volume rate") ||
          headerName.equalsIgnoreCase("Sprayed volume rate"))
      {
        HandHeldSprayer.getSprayer().setSprayVolumeRate(row.get(x));
      }
      else if (headerName.equalsIgnoreCase("Spray technique"))
      {
        HandHeldSprayer.setSprayTechnique(row.get(x));
      }
      else if (headerName.equalsIgnoreCase("Application rate"))
      {
        // Parsed as a number here, unlike the other fields, which are passed as text; non-numeric
        // text throws NumberFormatException.
        Double value = Double.parseDouble(row.get(x));
        HandHeldSprayer.getSprayer().setApplicationRate(value);
      }
      else if (headerName.equalsIgnoreCase("Sprayed area"))
      {
        HandHeldSprayer.getSprayer().setSprayedArea(row.get(x));
      }
    }
  }

  @Override
  public boolean checkErrors(boolean showError)
  {
    boolean foundError = false;
    errors = new java.util.ArrayList<String>();

    HandHeldSprayer sprayer = HandHeldSprayer.getSprayer();
    if (sprayer.checkErrors(errors, showError))
    {
      foundError = true;
    }

    return foundError;
  }

  @Override
  protected String getPhotoFilename()
  {
    // No photo for this scenario
    return "";
  }

}
