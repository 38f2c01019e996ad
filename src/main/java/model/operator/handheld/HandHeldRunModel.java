/*
 * Computes hand-held spraying exposure terms for one simulation iteration from quantities supplied
 * by the HandHeldModel. The static scenario choice selects which concrete subclass the two factory
 * methods build, a hand variant or a body variant. Subclasses define how the application, crop,
 * gun and tank terms combine. They also define the body-part factors BP and BP_affected. The
 * shared helpers multiply source concentrations by contamination factors and by those body-part
 * factors.
 */
package model.operator.handheld;

import elroTec.DiscreteValueModel;

import exceptions.ModelRunException;

import model.art.HasArtHandheld;
import model.operator.HandHeldModel;

public abstract class HandHeldRunModel {
  protected HandHeldModel model;

  /**
   * Static, so one selection is shared by every run model and by both factories.
   */
  public static DiscreteValueModel<Scenario> scenarioSelection = new DiscreteValueModel<>(
    Scenario.scenario1,
    Scenario.values(),
    "Spray scenario"
  );

  /**
   * Entry i is the sum of 0.5^k for k below i, so index 0 gives 0, index 1 gives 1, index 2 gives
   * 1.5, and so on up to 1.96875 at index 6.
   */
  static Double[] CfMultiplierArray = new Double[] {
    0.0,
    1.0,
    1.5,
    1.75,
    1.875,
    1.9375,
    1.96875
  };

  public HandHeldRunModel(HandHeldModel model) {
    this.model = model;
  }

  public static Scenario getScenario() {
    return scenarioSelection.getValue();
  }

  public static HandHeldRunModel Create_Hand_Scenario(HandHeldModel model) {
    switch (getScenario()) {
      case scenario1:
        return new HandHeldRunModel_scenario_1_hand(model);
      case scenario2:
        return new HandHeldRunModel_scenario_2_hand(model);
      case scenario3:
        return new HandHeldRunModel_scenario_3_hand(model);
      case scenario4:
        return new HandHeldRunModel_scenario_4_hand(model);
    }
    // Reached only if none of the four cases matches; callers then get null.
    return null;
  }

  public static HandHeldRunModel Create_Body_Scenario(HandHeldModel model) {
    switch (getScenario()) {
      case scenario1:
        return new HandHeldRunModel_scenario_1_body(model);
      case scenario2:
        return new HandHeldRunModel_scenario_2_body(model);
      case scenario3:
        return new HandHeldRunModel_scenario_3_body(model);
      case scenario4:
        return new HandHeldRunModel_scenario_4_body(model);
    }
    return null;
  }

  abstract public HasArtHandheld.DirectionOfApplication directionOfApplication();

  abstract public double calculate_potential_exposure(int current_iteration)
    throws ModelRunException;

  abstract protected double BP_affected(int current_iteration);

  abstract protected double BP(int current_iteration);

  abstract protected double D_crop(int current_iteration)
    throws ModelRunException;

  abstract protected double D_gun(int current_iteration)
    throws ModelRunException;

  protected double airTimeDroplet(int current_iteration)
    throws ModelRunException {
    return (
      model.C_air(current_iteration) *
      model.get_total_application_time(current_iteration) *
      model.V_dep(current_iteration)
    );
  }

  abstract protected double D_app(int current_iteration)
    throws ModelRunException;

  protected double D_equipment(int current_iteration)
    throws ModelRunException {
    // Default is gun plus tank; scenarios without a tank term override this.
    return D_gun(current_iteration) + D_tank(current_iteration);
  }

  abstract protected double D_tank(int current_iteration)
    throws ModelRunException;

  protected Double D(int current_iteration) {
    // Example: with cropHeight 1 the denominator is 990, so efficiency 0.5, C_coi 2 and rate 1
    // give 1/990.
    return (
      ((model.spray_efficiency(current_iteration) *
        model.C_coi(current_iteration) *
        model.applicationRate_L_per_min(current_iteration)) /
      (990 * Math.pow(model.cropHeight(current_iteration), 1.49)))
    );
  }

  protected Double CFcrop(int current_iteration) {
    double sum = 0.0;
    // Adds 0.5^i for Fr terms: Fr 3 gives 1 + 0.5 + 0.25 = 1.75 before the smudge factor; Fr 0 or
    // less gives 0.
    for (int i = 0; i < model.Fr(current_iteration); i++) {
      sum += Math.pow(0.5, i);
    }
    return sum * model.Cf_smudge(current_iteration);
  }

  final protected double D_gun_backpack(int current_iteration)
    throws ModelRunException {
    return (
      Sc_gun_backpack(current_iteration) *
      Cf_max(current_iteration) *
      BP(current_iteration) *
      BP_affected(current_iteration)
    );
  }

  final protected double D_gun_and_hose(int current_iteration)
    throws ModelRunException {
    return (
      Sc_gun_hose(current_iteration) *
      Cf_max(current_iteration) *
      BP(current_iteration) *
      BP_affected(current_iteration)
    );
  }

  /**
   * The hose source is only the airborne droplet term, with no tank contribution, unlike
   * Sc_gun_backpack.
   */
  private double Sc_gun_hose(int current_iteration) throws ModelRunException {
    return airTimeDroplet(current_iteration);
  }

  final protected double D_tank_no_Coi(int current_iteration)
    throws ModelRunException {
    return (
      Sc_tank_total(current_iteration) *
      Cf_tank(current_iteration) *
      BP(current_iteration) *
      BP_affected(current_iteration)
    );
  }

  final protected double D_tank_with_Coi(int current_iteration)
    throws ModelRunException {
    // C_coi is already in the tank contamination (Sc_gun_backpack)
    return D_tank_no_Coi(current_iteration);
  }

  /**
   * Overridable; by default the tank source equals the backpack gun source.
   */
  protected double Sc_tank_total(int current_iteration)
    throws ModelRunException {
    return Sc_gun_backpack(current_iteration);
  }

  private double Cf_max(int current_iteration) {
    // 1.96875 is the last table entry, so the gun always uses the capped multiplier.
    return 1.96875 * model.Cf_grasp(current_iteration);
  }

  protected double Cf_tank(int current_iteration) {
    // Fmandl is capped at index 6 and must be non-negative to stay inside the table; Fmandl 2
    // gives 1.5 times Cf_grasp.
    return CfMultiplierArray[Math.min(6, model.Fmandl())] * model.Cf_grasp(current_iteration);
  }

  protected double Sc_gun_backpack(int current_iteration)
    throws ModelRunException {
    return (
      model.Sc_tank(current_iteration) *
      model.C_coi(current_iteration) +
      airTimeDroplet(current_iteration)
    );
  }

  /**
   * The display text comes from the hand classes, and the body factory reuses these same
   * constants.
   */
  public enum Scenario {
    scenario1(HandHeldRunModel_scenario_1_hand.name()),
    scenario2(HandHeldRunModel_scenario_2_hand.name()),
    scenario3(HandHeldRunModel_scenario_3_hand.name()),
    scenario4(HandHeldRunModel_scenario_4_hand.name());

    private final String text;

    Scenario(String text) {
      this.text = text;
    }

    @Override
    public String toString() {
      return text;
    }
  }
}
