/*
 * Hands-exposure variant of the handheld run model: the body part factor is the model's hands
 * value and a fixed half of it counts as affected. The application dose therefore works out to
 * half of airTimeDroplet times BP_hands.
 */
package model.operator.handheld;

import exceptions.ModelRunException;

import model.operator.HandHeldModel;

public abstract class HandHeldRunModel_hand extends HandHeldRunModel {
  public HandHeldRunModel_hand(HandHeldModel model) {
    super(model);
  }

  private static String sub_name() {
    return "hands";
  }

  // ----------------------------------------------------------------
  // BP

  @Override
  protected double BP(int current_iteration) {
    return model.BP_hands(current_iteration);
  }

  // ----------------------------------------------------------------
  // BP_affected

  @Override
  protected double BP_affected(int current_iteration) {
    // A constant share that ignores crop height and operator sex, unlike the body tables.
    return 0.5;
  }

  // ----------------------------------------------------------------
  // Dch_app

  @Override
  protected double D_app(int current_iteration) throws ModelRunException {
    return (
      airTimeDroplet(current_iteration) *
      BP(current_iteration) *
      BP_affected(current_iteration)
    );
  }
}
