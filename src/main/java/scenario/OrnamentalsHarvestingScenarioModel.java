/*
 * Indoor scenario for harvesting ornamentals that installs an indoor worker model once the base
 * constructor has run, reports no errors and supplies its own photo path.
 */
package scenario;

import assessment.AssessmentModel;

import exceptions.MatrixDimensionsException;
import exceptions.RangeException;

import java.io.IOException;

import model.worker.IndoorWorkerModel;

public class OrnamentalsHarvestingScenarioModel extends IndoorScenarioModel
{
	public static final String description = "Harvesting indoor ornamentals (mainly cut flowers such as roses)";

	public OrnamentalsHarvestingScenarioModel(AssessmentModel assessmentModel) throws RangeException, IOException, MatrixDimensionsException
	{
		super(assessmentModel);
		// Assigns the inherited workerModel field after super returns.
		this.workerModel = new IndoorWorkerModel(assessmentModel, this);
	}

	@Override public String getDescription() {return description;}
	@Override public boolean checkErrors(boolean showError) {return false;}
	/**
	 * getPhotos tries this path on disk first, then as a classpath resource.
	 */
	@Override protected String getPhotoFilename() {return "res/scenarioPhotos/OrnamentalsHarvesting.jpg";}
}
