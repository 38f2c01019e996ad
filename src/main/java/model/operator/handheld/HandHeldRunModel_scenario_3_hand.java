/*
 * Hand exposure for gun-and-hose spraying in any direction. It adds a crop contact term to the
 * application and gun terms of the downwards case. The tank term still throws ModelRunException.
 */
package model.operator.handheld;

import exceptions.ModelRunException;

import model.art.HasArtHandheld;
import model.operator.HandHeldModel;

public class HandHeldRunModel_scenario_3_hand extends HandHeldRunModel_hand {
  public HandHeldRunModel_scenario_3_hand(HandHeldModel model) {
    super(model);
  }

  public static String name() {
    return "Scenario 3: Gun and Hose Up and Downwards";
  }

  @Override
  public double calculate_potential_exposure(int current_iteration)
    throws ModelRunException {
    return (
      D_app(current_iteration) +
      D_equipment(current_iteration) +
      D_crop(current_iteration)
    );
  }

  // ----------------------------------------------------------------
  // Dch_

  @Override
  protected double D_app(int current_iteration) throws ModelRunException {
    return super.D_app(current_iteration);
  }

  @Override
  protected double D_equipment(int current_iteration)
    throws ModelRunException {
    return D_gun(current_iteration);
  }

  @Override
  protected double D_crop(int current_iteration) {
    // Crop deposit D times the crop contamination sum times BP; unlike the gun term it does not
    // include BP_affected.
    return D(current_iteration) * CFcrop(current_iteration) * BP(current_iteration);
  }

  @Override
  protected double D_gun(int current_iteration) throws ModelRunException {
    return super.D_gun_and_hose(current_iteration);
  }

  @Override
  protected double D_tank(int current_iteration) throws ModelRunException {
    // D_equipment returns only the gun term, so this is unreachable from
    // calculate_potential_exposure.
    throw new ModelRunException(
      "HandHeldRunModel_scenario_3_hand should not use D_tank"
    );
  }

  @Override
  public HasArtHandheld.DirectionOfApplication directionOfApplication() {
    return HasArtHandheld.DirectionOfApplication.any;
  }
}
