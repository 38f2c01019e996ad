/*
 * Reuses every calculation of the scenario 3 body model unchanged and adds only its own display
 * name.
 */
package model.operator.handheld;

import model.operator.HandHeldModel;

public class HandHeldRunModel_scenario_2_body
  extends HandHeldRunModel_scenario_3_body {
  public HandHeldRunModel_scenario_2_body(HandHeldModel model) {
    super(model);
  }

  public static String name() {
    return "Scenario 2: Gun and Hose Downwards";
  }
}
