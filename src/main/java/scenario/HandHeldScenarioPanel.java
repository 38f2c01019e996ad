/*
 * Scenario panel for sprayer scenarios that fills its sprayer section with a hand-held sprayer
 * panel.
 */
package scenario;

import javax.swing.JPanel;

import simulator.HandHeldSprayerPanel;
import simulator.HasSprayer;

public class HandHeldScenarioPanel< SCENARIO_MODEL extends ScenarioModel & HasSprayer >
      extends ScenarioPanel< SCENARIO_MODEL >
{
  private final static long serialVersionUID = -3910562361090150418L;

  public HandHeldScenarioPanel(SCENARIO_MODEL scenario)
  {
    super(scenario);
  }

  protected JPanel sprayerPanel()
  {
    // A new panel is built on every call.
    return new HandHeldSprayerPanel();
  }

}
