/*
 * Boom-sprayer scenario that pairs a mixing-and-loading operator model with a resident and
 * bystander model; it has no worker model. Both models are built in the constructor with a
 * reference back to this scenario. Input rows from a data store are mapped by column header onto
 * the sprayer, boom, drift-reduction and longer-term exposure settings, after the parent reads its
 * own columns. Error checking delegates to the boom sprayer and collects messages in a fresh list
 * each time. The input panel is built on first request and then reused.
 */
package scenario;

import assessment.AssessmentModel;

import exceptions.MatrixDimensionsException;
import exceptions.RangeException;

import export.DataStore;

import java.io.IOException;
import java.util.List;

import model.Model;
import model.operator.BoomSprayerMixingLoadingBatch;
import model.operator.BoomSprayerMixingLoadingModel;
import model.operator.OperatorModel;
import model.residentBystander.BoomSprayerBatch;
import model.residentBystander.BoomSprayerModel;

import simulator.BoomSprayer;
import simulator.DRTClass;
import simulator.HasBoomSprayer;
import simulator.OrchardSprayer;
import simulator.VehicleSprayer;

import ixlaLor.IxlaLorParams;

public class BoomSprayerScenarioModel extends ScenarioModel implements HasBoomSprayer
{

  protected AssessmentModel assessmentModel;

  protected BoomSprayerScenarioPanel scenarioPanel = null;

  private BoomSprayerMixingLoadingModel boomSprayerMixingLoadingModel;
  private BoomSprayerModel boomSprayerModel;

  /**
   * Only this first photo path is returned by getPhotoFilename.
   */
  private String boomSpraying1Filename = "res/scenarioPhotos/BoomSprayer1.jpg";
  private String boomSpraying2Filename = "res/scenarioPhotos/BoomSprayer2.jpg";
  private String boomSpraying3Filename = "res/scenarioPhotos/BoomSprayer3.jpg";

  @Override
  protected String getPhotoFilename()
  {
    return boomSpraying1Filename;
  }

  @Override
  public String getDescription()
  {
    return "Boom spraying, mixing and loading for arable field crops and " +
      "outdoor fruit and vegetables e.g. grassland, cereals, oilseeds, " +
      "root & tuber vegetables, low crop height fruit, bulb vegetables, " +
      "brassicas, leaf vegetables & fresh herbs, legumes and stem vegetables.";
  }

  @Override
  public ScenarioPanel<BoomSprayerScenarioModel> getScenarioPanel()
  {
    // Created lazily, so one panel instance backs this scenario from its first request onward.
    if (scenarioPanel == null)
    {
      scenarioPanel = new BoomSprayerScenarioPanel(this);
    }
    return scenarioPanel;
  }

  @Override
  public OperatorModel getOperatorModel()
  {
    return boomSprayerMixingLoadingModel;
  }

  @Override
  public Model getResBystanderModel()
  {
    return boomSprayerModel;
  }

  @Override
  public Model getWorkerModel()
  {
    return null;
  }

  @Override
  public void SetValuesFromStore(DataStore dataStore, int inputRow)
  {
    // The parent's columns are read before the sprayer-specific ones below.
    super.SetValuesFromStore(dataStore, inputRow);

    VehicleSprayer sprayer = getSprayer();
    List<String> row = dataStore.dataList.get(inputRow);
    // Walks every cell of the row using the header at the same index, so the headers list must be
    // at least as long as the row. Headers are matched case-insensitively, and columns with
    // unrecognised headers are ignored.
    for (int x = 0; x <= row.size() - 1; x++)
    {
      String headerName = dataStore.headers.get(x);
      // === Generic fields ===
      if (headerName.equalsIgnoreCase("Spray quality"))
      {
        sprayer.setSprayQuality(row.get(x));
      }
      else if (headerName.equalsIgnoreCase("Crop height"))
      {
        // A value with no matching choice leaves the crop height as it was.
        CropHeight choice = cropHeight.findChoice(row.get(x));
        if (choice != null)
        {
          cropHeight.setValue(choice);
        }
      }
      else
      // === Boom Sprayer Fields ===
        if (headerName.equalsIgnoreCase("Boom height") ||
            headerName.equalsIgnoreCase("Boom height above crop")
            )
        {
          // Boom height and width go to class-level settings on BoomSprayer rather than to the
          // sprayer instance. A non-numeric cell throws NumberFormatException.
          Double choiceValue = Double.parseDouble(row.get(x));
          BoomSprayer.boomHeight.setValue(choiceValue);
        }
        else if (headerName.equalsIgnoreCase("Boom width"))
        {
          Double choiceValue = Double.parseDouble(row.get(x));
          BoomSprayer.boomWidth.setValue(choiceValue);
        }
        else if (headerName.equalsIgnoreCase("Drift reduction"))
        {
          DRTClass.setDriftReduction(row.get(x));
        }
        else if (headerName.equalsIgnoreCase("Spray volume rate") ||
                 headerName.equalsIgnoreCase("Sprayed volume rate"))
        {
          sprayer.setSprayVolumeRate(row.get(x));
        }
        else if (headerName.equalsIgnoreCase("Tank volume"))
        {
          sprayer.setTankSize(row.get(x));
        }
        else if (headerName.equalsIgnoreCase("Sprayed area"))
        {
          sprayer.setSprayedArea(row.get(x));
        }
        else if (headerName.equalsIgnoreCase("Forward speed"))
        {
          sprayer.setForwardSpeed_kmh(row.get(x));
        }
        else if (headerName.equalsIgnoreCase("Sprayer type"))
        {
          OrchardSprayer.setType(row.get(x));
        }
        // === Longer term exposure fields ===
        else if (headerName.equalsIgnoreCase("Application type"))
        {
          IxlaLorParams.Applications choice = IxlaLorParams.applications
              .findChoice(row.get(x));
          if (choice != null)
          {
            IxlaLorParams.applications.setValue(choice);
          }
        }
        else if (headerName
                 .equalsIgnoreCase("Longer term exposure assesment period"))
        {
          IxlaLorParams.ExposureDuration choice = IxlaLorParams.exposureDuration
              .findChoice(row.get(x));
          if (choice != null)
          {
            IxlaLorParams.exposureDuration.setValue(choice);
          }
        }
        else if (headerName
                 .equalsIgnoreCase(
                     "Applications made during longer term assessment period"))
        {
          // Non-integer text throws NumberFormatException, which stops the import of this row's
          // remaining columns.
          Integer choice = Integer.parseInt(row.get(x));
          IxlaLorParams.setNumberApplications(choice);
        }
    } // Next column
  }

  @Override
  public boolean checkErrors(boolean showError)
  {
    boolean foundError = false;
    // A new list replaces the messages from any earlier check before the sprayer adds its own.
    errors = new java.util.ArrayList<String>();
    VehicleSprayer sprayer = getSprayer();
    if (sprayer.checkErrors(errors, showError))
    {
      foundError = true;
    }

    return foundError;
  }

  public VehicleSprayer getSprayer()
  {
    // Settings read from the store and those checked for errors both go through this sprayer.
    return BoomSprayer.getSprayer();
  }

  public BoomSprayerScenarioModel(AssessmentModel assessmentModel) throws
      RangeException, IOException, MatrixDimensionsException
  {
    super(assessmentModel);
    this.assessmentModel = assessmentModel;
    boomSprayerMixingLoadingModel =
        new BoomSprayerMixingLoadingBatch(assessmentModel, this);
    boomSprayerModel = new BoomSprayerBatch(assessmentModel, this);
  }

}
