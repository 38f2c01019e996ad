/*
 * Defines the indoor ornamentals harvesting scenario. It builds a hand-held operator model and an
 * indoor worker model from the assessment model, creates its panel lazily, and runs error checks
 * through the sprayer returned by HandHeldSprayer.getSprayer().
 */
package scenario;

import assessment.AssessmentModel;

import exceptions.MatrixDimensionsException;
import exceptions.RangeException;

import java.io.IOException;

import model.Model;
import model.operator.HandHeldModel;
import model.operator.OperatorModel;
import model.worker.IndoorWorkerModel;

import simulator.HandHeldSprayer;
import simulator.HasSprayer;
import simulator.Sprayer;

public class OrnamentalsHandHeldScenarioModel extends IndoorScenarioModel implements HasSprayer
{
	private IndoorWorkerModel workerModel;
	private HandHeldModel<OrnamentalsHandHeldScenarioModel> operatorModel;

	public OrnamentalsHandHeldScenarioModel(AssessmentModel assessmentModel) throws RangeException, IOException, MatrixDimensionsException
	{
		super(assessmentModel);
		// Both models receive this scenario, so they are built only after super(...) has run.
		this.operatorModel = new HandHeldModel<OrnamentalsHandHeldScenarioModel>(assessmentModel, this);

		this.workerModel = new IndoorWorkerModel(assessmentModel, this);
	}
	
	@Override protected String getPhotoFilename() {return "res/scenarioPhotos/OrnamentalsHarvesting.jpg";}

	@Override public String getDescription() {return "Harvesting indoor ornamentals (mainly cut flowers such as roses)";}

	protected HandHeldScenarioPanel<OrnamentalsHandHeldScenarioModel> scenarioPanel = null ;
	@Override public ScenarioPanel<?> getScenarioPanel() {
		// The panel is created on first request and then reused, so later calls return the same
		// instance.
		if (scenarioPanel==null)
		{
			this.scenarioPanel = new HandHeldScenarioPanel<OrnamentalsHandHeldScenarioModel>(this);
		}
		return scenarioPanel;
	}
	
	@Override
	public OperatorModel getOperatorModel() {return operatorModel;}

	@Override
	public Model getResBystanderModel()
	{
		// This scenario has no resident or bystander model, so callers receive null.
		return null;
	}

	@Override
	public Model getWorkerModel() {return workerModel;}

	@Override
	public Sprayer getSprayer() {return HandHeldSprayer.getSprayer();}

	@Override
	public boolean checkErrors(boolean showError)
	{
		boolean foundError = false;
		// A fresh list on every call discards errors from earlier checks before it is handed to
		// the sprayer's check.
		errors = new java.util.ArrayList<String>();

		HandHeldSprayer sprayer = HandHeldSprayer.getSprayer();
		// The result is true only when the sprayer's check reports an error, since nothing else is
		// validated here.
		if (sprayer.checkErrors(this.errors, showError))
			foundError = true;
		
		return foundError;
	}
}
