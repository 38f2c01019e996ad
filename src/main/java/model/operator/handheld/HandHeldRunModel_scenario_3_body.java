/*
 * Hand-held body exposure for gun and hose spraying up and downwards. Potential exposure is the
 * sum of the application, equipment and crop terms. The equipment term is only the gun, computed
 * by the parent's gun-and-hose variant, and the affected body parts use the gun-and-hose variant
 * too.
 */
package model.operator.handheld;

import exceptions.ModelRunException;

import model.art.HasArtHandheld;
import model.operator.HandHeldModel;

public class HandHeldRunModel_scenario_3_body extends HandHeldRunModel_body {
  public HandHeldRunModel_scenario_3_body(HandHeldModel model) {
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
  protected double D_equipment(int current_iteration)
    throws ModelRunException {
    return D_gun(current_iteration);
  }

  @Override
  protected double D_gun(int current_iteration) throws ModelRunException {
    return super.D_gun_and_hose(current_iteration);
  }

  @Override
  protected double D_tank(int current_iteration) throws ModelRunException {
    // This scenario has no tank term, so any call to D_tank fails the run with a
    // ModelRunException.
    throw new ModelRunException(
      "HandHeldRunModel_scenario_3_body should not use D_tank"
    );
  }

  @Override
  protected double BP_affected(int current_iteration) {
    return BP_affected_gun_and_hose(model, current_iteration);
  }

  @Override
  public HasArtHandheld.DirectionOfApplication directionOfApplication() {
    // ArtHandheld scores any direction other than downwards with 2.0 instead of 1.0.
    return HasArtHandheld.DirectionOfApplication.any;
  }
}
