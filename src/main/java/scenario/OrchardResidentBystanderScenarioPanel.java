/*
 * Settings panel for the orchard resident/bystander scenario that keeps the generic ScenarioPanel
 * layout and fills only the sprayer slot, with a panel for the orchard sprayer.
 */
package scenario;

import javax.swing.JPanel;

import simulator.OrchardSprayer;
import simulator.SprayerPanel;

public class OrchardResidentBystanderScenarioPanel extends ScenarioPanel<OrchardResidentBystanderScenarioModel>
{
	private static final long serialVersionUID = -3179375363623864044L;

	public OrchardResidentBystanderScenarioPanel(OrchardResidentBystanderScenarioModel scenario)
	{
		super(scenario);
	}
	
	@Override protected JPanel sprayerPanel() {return new SprayerPanel(OrchardSprayer.getSprayer());}
}
