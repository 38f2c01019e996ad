/*
 * Outdoor worker panel that adds nothing to the ScenarioPanel layout and only passes its scenario
 * through.
 */
package scenario;

public class OutdoorWorkerScenarioPanel<SCENARIO_MODEL extends ScenarioModel> extends ScenarioPanel<SCENARIO_MODEL>
{
	private static final long serialVersionUID = 7298958054733925430L;
	public OutdoorWorkerScenarioPanel(SCENARIO_MODEL scenario)
	{
		super(scenario);
	}
}
