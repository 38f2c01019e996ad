/*
 * Body exposure for downward backpack spraying, summed from the application, equipment and crop
 * terms. BP_affected is fixed at 1, so the inherited crop term uses the full body factor. The gun
 * term is zero and the tank term is the variant with Coi.
 */
package model.operator.handheld;

import exceptions.ModelRunException;

import model.art.HasArtHandheld;
import model.operator.HandHeldModel;

public class HandHeldRunModel_scenario_1_body extends HandHeldRunModel_body {
  public HandHeldRunModel_scenario_1_body(HandHeldModel model) {
    super(model);
  }

  public static String name() {
    return "Scenario 1: Backpack Downwards";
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
    // Leaves out the BP_affected factor; this gives the same value as the parent while BP_affected
    // returns 1, but it does not depend on that.
    return airTimeDroplet(current_iteration) * BP(current_iteration);
  }

  @Override
  protected double D_crop(int current_iteration) {
    return super.D_crop(current_iteration);
  }

  @Override
  protected double D_equipment(int current_iteration)
    throws ModelRunException {
    return super.D_equipment(current_iteration);
  }

  @Override
  protected double BP_affected(int current_iteration) {
    return 1;
  }

  @Override
  protected double D_gun(int current_iteration) throws ModelRunException {
    // Gun deposit counts as zero for the body in this scenario.
    return 0;
  }

  @Override
  protected double D_tank(int current_iteration) throws ModelRunException {
    // Chooses the tank deposit that includes Coi, where the hands scenario uses the no-Coi
    // variant.
    return super.D_tank_with_Coi(current_iteration);
  }

  @Override
  public HasArtHandheld.DirectionOfApplication directionOfApplication() {
    return HasArtHandheld.DirectionOfApplication.downwards;
  }
}
