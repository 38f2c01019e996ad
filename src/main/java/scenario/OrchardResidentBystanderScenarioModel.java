/*
 * Scenario that combines a worker model, an orchard spraying operator model and an orchard
 * resident/bystander batch model, each built with this scenario as its owner. It hands them out
 * through the getters that ScenarioModel declares abstract. Its settings panel is created on the
 * first request and reused after that, and the sprayer is the one returned by OrchardSprayer's
 * static accessor.
 */
package scenario;

import assessment.AssessmentModel;

import exceptions.MatrixDimensionsException;
import exceptions.RangeException;

import java.io.IOException;

import model.Model;
import model.operator.OperatorModel;
import model.operator.OrchardSprayingModel;
import model.residentBystander.OrchardResidentBystanderBatch;
import model.residentBystander.OrchardResidentBystanderModel;
import model.worker.WorkerModel;

import simulator.OrchardSprayer;
import simulator.VehicleSprayer;

public class OrchardResidentBystanderScenarioModel extends BoomSprayerScenarioModel
{
	private WorkerModel workerModel;
	private OrchardSprayingModel operatorModel;
	private OrchardResidentBystanderModel residentBystanderModel;
	
	@Override
	public String getDescription()
	{
		return null;
	}
	
	public OrchardResidentBystanderScenarioModel(AssessmentModel assessmentModel) throws RangeException, IOException, MatrixDimensionsException
	{
		super(assessmentModel);
		this.workerModel = new WorkerModel(assessmentModel, this);
		this.operatorModel = new OrchardSprayingModel(assessmentModel, this);
		// The field's declared type is the single model, but the object stored is the batch
		// variant.
		this.residentBystanderModel = new OrchardResidentBystanderBatch(assessmentModel, this);
	}

	protected OrchardResidentBystanderScenarioPanel scenarioPanel = null ;
	@Override public ScenarioPanel getScenarioPanel() {
		// Built lazily because the ScenarioPanel constructor calls setScenarioOptions and lays out
		// every sub-panel.
		if (scenarioPanel==null)
		{
			this.scenarioPanel = new OrchardResidentBystanderScenarioPanel(this);
		}
		return scenarioPanel;
	}

	@Override
	public OperatorModel getOperatorModel() {return operatorModel;}

	@Override
	public Model getResBystanderModel() {return residentBystanderModel;}

	@Override
	public Model getWorkerModel() {return workerModel;}

	@Override
	public VehicleSprayer getSprayer() {return OrchardSprayer.getSprayer();}
}
