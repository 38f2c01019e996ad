/*
 * A resident-bystander model for hand-held ground application that has real behaviour only in its
 * name, its simulation counts and its panel. Both runModel overloads return null, and the cancel,
 * scenario and data-store hooks do nothing.
 */
package model.residentBystander;

import application.ApplicationFrame;

import assessment.AssessmentModel;

import exceptions.ModelRunException;
import exceptions.RangeException;

import export.DataStore;

import javax.swing.JPanel;

import model.ModelPanel;

import result.ResultsPanel;

import scenario.ScenarioModel;

public class HandHeldGroundModel extends ResidentBystanderModel {
    @Override
	public String name() { return "HandHeldGroundResidentBystanderModel"; }

    @Override
	protected void INIT_NVARSIMULATIONS() {
		NVARSIMULATIONS (1000, 17500);
	}

    private HandHeldGroundModelPanel modelPanel = null;

    public HandHeldGroundModel(AssessmentModel assessmentModel, ScenarioModel scenarioModel) throws RangeException {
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
		// The panel is created on the first call, and the same instance is returned on every later
		// call.
		if (modelPanel==null)
			modelPanel = new HandHeldGroundModelPanel (this);
		return modelPanel;
	}

    @Override
    public void setScenarioOptions() {
	}

    @Override
    public void SetValuesFromStore(DataStore dataStore, int inputRow) {
	}
}
