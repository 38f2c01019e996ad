/*
 * Body-exposure variant of the handheld run model. The body part factor comes from the model's
 * body value, and the crop and application doses are each a base deposit multiplied by that factor
 * and by the affected share from BP_affected, which the scenario subclasses override. Two static
 * tables map crop height and operator sex to an affected share, one for backpack spraying and one
 * for gun-and-hose spraying.
 */
package model.operator.handheld;

import exceptions.ModelRunException;

import model.operator.HandHeldModel;

public abstract class HandHeldRunModel_body extends HandHeldRunModel {
  public HandHeldRunModel_body(HandHeldModel model) {
    super(model);
  }

  private static String sub_name() {
    return "body";
  }

  // ----------------------------------------------------------------
  // Dch_

  @Override
  protected double D_crop(int current_iteration) {
    // Crop deposit scaled to the body; for example, D 2, CFcrop 0.5, BP 0.8 and BP_affected 0.4
    // give 0.32.
    return (
      D(current_iteration) *
      CFcrop(current_iteration) *
      BP(current_iteration) *
      BP_affected(current_iteration)
    );
  }

  // ----------------------------------------------------------------
  // BP

  @Override
  protected double BP(int current_iteration) {
    return model.BP_body(current_iteration);
  }

  // ----------------------------------------------------------------
  // Ddir_app ( = Dch_app)

  @Override
  protected double D_app(int current_iteration) throws ModelRunException {
    // Same shape as D_crop, but it starts from the airborne droplet term instead of D times
    // CFcrop.
    return (
      airTimeDroplet(current_iteration) *
      BP(current_iteration) *
      BP_affected(current_iteration)
    );
  }

  protected static double BP_affected_backpack(
    HandHeldModel model,
    int current_iteration
  ) {
    double cropHeight = model.cropHeight(current_iteration);
    // Thresholds are upper bounds checked in rising order, so a height of 0.6 fails 0.59 and lands
    // in the 0.99 band, giving 0.4 for a male operator; heights of zero or below fall into the
    // first band.
    if (cropHeight <= 0.19) {
      return 0.066;
    } else if (cropHeight <= 0.59) {
      return model.isMale() ? 0.2 : 0.19;
    } else if (cropHeight <= 0.99) {
      return model.isMale() ? 0.4 : 0.39;
    } else if (cropHeight <= 1.29) {
      return model.isMale() ? 0.66 : 0.64;
    } else {
      return model.isMale() ? 0.74 : 0.68;
    }
  }

  protected static double BP_affected_gun_and_hose(
    HandHeldModel model,
    int current_iteration
  ) {
    double cropHeight = model.cropHeight(current_iteration);
    if (cropHeight <= 0.19) {
      return 0.066;
    } else if (cropHeight <= 0.59) {
      return model.isMale() ? 0.2 : 0.19;
    } else if (cropHeight <= 0.99) {
      return model.isMale() ? 0.4 : 0.39;
    } else if (cropHeight <= 1.29) {
      // Matches the backpack table up to 0.99, then gives larger shares, for example 0.86 rather
      // than 0.66 for a male at a height of 1.2.
      return model.isMale() ? 0.86 : 0.81;
    } else {
      return model.isMale() ? 0.94 : 0.86;
    }
  }
}
