/*
 * An abstract resident-bystander model for hand-held orchard application, so only a subclass can
 * be created. Its runModel overloads return null and cancel and scenario setup do nothing.
 * SetValuesFromStore is not overridden here.
 */
package model.residentBystander;

import application.ApplicationFrame;

import assessment.AssessmentModel;

import exceptions.ModelRunException;
import exceptions.RangeException;

import javax.swing.JPanel;

import model.ModelPanel;

import result.ResultsPanel;

import scenario.ScenarioModel;

public abstract class HandHeldOrchardModel extends ResidentBystanderModel {
    @Override
	public String name() { return "HandHeldOrchardModel"; }

    @Override
	protected void INIT_NVARSIMULATIONS() {
		NVARSIMULATIONS (1000, 17500);
	}

    private HandHeldOrchardModelPanel modelPanel = null;

    public HandHeldOrchardModel(AssessmentModel assessmentModel, ScenarioModel scenarioModel) throws RangeException {
		super (assessmentModel, scenarioModel);
	}

    @Override
    public ResultsPanel runModel() throws ModelRunException {
		return null;
	}

    @Override
    public void cancelModel() {
	}

    @Override
    public ResultsPanel runModel(JPanel resultsPanel,
			ApplicationFrame applicationFrame) throws ModelRunException {
		return null;
	}

    @Override
    public ModelPanel<?> getModelPanel() {
		// Builds the panel lazily on the first call and then keeps returning that same
		// HandHeldOrchardModelPanel.
		if (modelPanel==null)
			modelPanel = new HandHeldOrchardModelPanel (this);
		return modelPanel;
	}

    @Override
    public void setScenarioOptions() {
	}

}
