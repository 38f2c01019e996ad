/*
 * Builds the "Calculate exposure for" box: three check boxes bound to the static exposure flags,
 * each greyed out when the current scenario lacks that model, plus the default output quantile
 * field. A listener on the scenario selection rebuilds the box whenever the selection changes to a
 * non-null scenario.
 */
package scenario;

import assessment.AssessmentModel;

import elroTec.UpdateEvent;
import elroTec.UpdateListener;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import panel.BrowsePanel;

public class ScenarioSelectorPanel
{
	/**
	 * Initialised before the constructor body runs, so the wrapper already exists when the
	 * registered listener rebuilds the panel.
	 */
	private final JPanel selectorWrapperPanel = modelSelectorPanelWrapper();

	public static JPanel create()
	{
		ScenarioSelectorPanel instance = new ScenarioSelectorPanel();
		instance.generatePanel();
		return instance.selectorWrapperPanel;
	}

	private JPanel modelSelectorPanelWrapper()
	{
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setLayout(new GridBagLayout());
		wrapperPanel.setBorder(BorderFactory.createTitledBorder("Calculate exposure for"));

		return wrapperPanel;
	}

	private JPanel generatePanel()
	{
		selectorWrapperPanel.removeAll();
		// create() reaches this point without the listener's null check, so a scenario must
		// already be selected.
		ScenarioModel scenario = AssessmentModel.getScenarioModel();

		int currentRow = 0;
		
		BrowsePanel.addCheckBox(selectorWrapperPanel, "", "Operator", ScenarioModel.operatorEnabled, 0, currentRow++).setEnabled(scenario.hasOperatorModel());
		BrowsePanel.addCheckBox(selectorWrapperPanel, "", "Resident/Bystander", ScenarioModel.resBystanderEnabled, 0, currentRow++).setEnabled(scenario.hasResBystanderModel());
		BrowsePanel.addCheckBox(selectorWrapperPanel, "", "Worker", ScenarioModel.workerEnabled, 0, currentRow++).setEnabled(scenario.hasWorkerModel());
		BrowsePanel.addPercentField(selectorWrapperPanel, AssessmentModel.defaultOutputQuantile, 0, currentRow++);

		BrowsePanel.BottomFiller(selectorWrapperPanel, 0, currentRow++);

		return selectorWrapperPanel;
	}

	private ScenarioSelectorPanel()
	{
		// Rebuild the check boxes whenever the selected scenario changes
		AssessmentModel.scenario.addUpdateListener(new UpdateListener<AssessmentModel.Scenario>()
		{
			@Override
			public void updateDetected(UpdateEvent<AssessmentModel.Scenario> event)
			{
				if (AssessmentModel.getScenarioModel()!=null)
				{
					generatePanel();
				}
			}
		});

		// Called right after registering the listener, with this as the update source.
		AssessmentModel.scenario.forceUpdate(this);
	}
}
