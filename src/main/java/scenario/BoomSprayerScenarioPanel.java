package scenario;

import javax.swing.JPanel;

import simulator.BoomSprayerPanel;

/**
 * Fills the sprayer panel with the boom sprayer panel
 */
public class BoomSprayerScenarioPanel
    extends ScenarioPanel<BoomSprayerScenarioModel>
{
  private final static long serialVersionUID = -5518967417842804721L;

  public BoomSprayerScenarioPanel(BoomSprayerScenarioModel scenario)
  {
    super(scenario);
  }

  protected JPanel sprayerPanel()
  {
    return new BoomSprayerPanel();
  }

}
