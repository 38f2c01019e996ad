/*
 * Indoor scenario panel that adds nothing to the raw ScenarioPanel base.
 */
package scenario;

public class IndoorScenarioPanel extends ScenarioPanel
{

  public IndoorScenarioPanel(ScenarioModel scenario)
  {
    super(scenario);
  }

}
