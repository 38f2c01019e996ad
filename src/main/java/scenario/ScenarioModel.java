/*
 * Base for every exposure scenario: it keeps its assessment and shares static settings for crop
 * height, wind speed and three on/off flags for operator, resident/bystander and worker exposure.
 * Subclasses provide up to three models through abstract getters, and a null model means that
 * exposure type is not offered. The has and enabled methods combine a model's presence with its
 * flag. Listeners on the flags stop the last active exposure type from being cleared.
 */
package scenario;

import application.Application;

import assessment.AssessmentModel;

import elroTec.BoundedValueModel;
import elroTec.DiscreteValueModel;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;

import exceptions.RangeException;

import export.DataStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

import model.Model;
import model.operator.OperatorModel;

import simulator.Product;

public abstract class ScenarioModel implements IScenarioModel
{
	public final AssessmentModel assessmentModel;

	// soft coded list, allows multiple options with same value
	public static enum CropHeight
	{
		bareGround (0.1, 0.0, "Soil (no crop) 0.0"),
		veryShortCrop (0.1, "0.1"),
		shortCrop (0.5, "0.5"),
		mediumCrop (1.0, "1.0"),
		longCrop (1.5, "1.5");
		
		// todo : is this the correct concept?
		private final String text;
		/**
		 * sdValue feeds spray drift and veValue the IxlaLor model; the two differ only for
		 * bareGround, where drift uses 0.1 and IxlaLor 0.0.
		 */
		private final double sdValue, veValue;

		CropHeight(double value, String text)
		{
			this.text = text;
			// Chained assignment gives both heights the same value.
			this.sdValue =
			this.veValue = value;
		}

		CropHeight(double sdValue, double veValue, String text)
		{
			this.text = text;
			this.sdValue = sdValue;
			this.veValue = veValue;
		}

		@Override
		public String toString()
		{
			return this.text;
		}

		public double getSprayDriftCropHeight() {return this.sdValue;}

		public double getIxlaLorCropHeight() {return this.veValue;}
	}

	/**
	 * Static, so one selection is shared by all scenarios; the choices are every CropHeight
	 * constant in declaration order, and the default is veryShortCrop.
	 */
	public static final DiscreteValueModel<CropHeight> cropHeight = (DiscreteValueModel<CropHeight>) new DiscreteValueModel<CropHeight>(CropHeight.veryShortCrop, CropHeight.values()).setLabels("Crop height", "m").setToolTipText("<html>Note: For short crop, cut grass or bare soil, 0.0 m will be replaced by 0.1 m in the model, <br>but selecting bare soil ensures correct soil-specific parameterisation of volatilisation model<html>");

	/**
	 * When the operator flag is cleared and neither other type is active, the listener tries
	 * resident/bystander, then worker, and sets the operator flag back on only if the scenario has
	 * neither model. Example: with only operator and worker models, resBystanderEnabled(true)
	 * returns false, then workerEnabled(true) sets the worker flag and returns true, so the
	 * operator stays off.
	 */
	private static final UpdateListener operatorListener()
	{
		return new UpdateListener<Boolean>()
		{
			@Override
			public void updateDetected(UpdateEvent<Boolean> event)
			{
				boolean newValue = event.getUpdateValue();	
				ScenarioModel scenarioModel = AssessmentModel.getScenarioModel();

				if (newValue==false && resBystanderEnabled()==false
						&& workerEnabled()==false
						&& !scenarioModel.resBystanderEnabled(true)
						&& !scenarioModel.workerEnabled(true))
				{
					operatorEnabled.setValue(true);
				}
			}
		};
	}

	/**
	 * The same guard for the resident/bystander flag, trying operator first and then worker before
	 * restoring it.
	 */
	private static final UpdateListener resBystanderListener()
	{
		return new UpdateListener<Boolean>()
		{
			@Override
			public void updateDetected(UpdateEvent<Boolean> event)
			{
				boolean newValue = event.getUpdateValue();
				ScenarioModel scenarioModel = AssessmentModel.getScenarioModel();

				if (newValue==false && operatorEnabled()==false
						&& workerEnabled()==false
						&& !scenarioModel.operatorEnabled(true)
						&& !scenarioModel.workerEnabled(true))
				{
					resBystanderEnabled.setValue(true);
				}
			}
		};
	}

	/**
	 * The same guard for the worker flag, trying operator and then resident/bystander before
	 * restoring it.
	 */
	private static final UpdateListener workerListener()
	{
		return new UpdateListener<Boolean>()
		{
			@Override
			public void updateDetected(UpdateEvent<Boolean> event)
			{
				boolean newValue = event.getUpdateValue();
				ScenarioModel scenarioModel = AssessmentModel.getScenarioModel();

				if (newValue==false && operatorEnabled()==false
						&& resBystanderEnabled()==false
						&& !scenarioModel.operatorEnabled(true)
						&& !scenarioModel.resBystanderEnabled(true))
				{
					workerEnabled.setValue(true);
				}
			}
		};
	}

	/**
	 * A flag can be true while the current scenario lacks that model, so the static enabled
	 * methods are needed to read the effective state.
	 */
	public static final ValueModel<Boolean> operatorEnabled = new ValueModel<Boolean>(true, "Operator");
	public static final ValueModel<Boolean> resBystanderEnabled = new ValueModel<Boolean>(true, "Resident/Bystander");
	public static final ValueModel<Boolean> workerEnabled = new ValueModel<Boolean>(true, "Worker");
	protected List<String> errors;

	/**
	 * Static setting bounded by 0.5 and 10.0 m/s with a default of 2.8, which SetValuesFromStore
	 * can overwrite.
	 */
	public static final BoundedValueModel<Double> windSpeed = (BoundedValueModel<Double>) new BoundedValueModel<Double>(0.5, 10.0, 2.8, "Wind speed at 2m above ground", "m/s", "0.0#")
	.setToolTipText("<html><div width='280px'>Default value = 2.8, which corresponds to approximately "
			+ "10 km/h (6.3 mph) speed at boom height; this is at the upper end, but well within the UK code of practice.</div><html>");

	public double getWindSpeed() {return windSpeed.getValue();}
	
	/**
	 * Each construction attaches a new listener to each of the three static flags, which all
	 * scenarios share.
	 */
	public ScenarioModel(AssessmentModel assessmentModel) throws RangeException
	{
		this.assessmentModel = assessmentModel;

		this.errors = new ArrayList<String>();

		operatorEnabled.addUpdateListener(operatorListener());
		resBystanderEnabled.addUpdateListener(resBystanderListener());
		workerEnabled.addUpdateListener(workerListener());
	}

	/**
	 * Lets each present model apply its options, in the order operator, resident/bystander,
	 * worker; a null model is skipped.
	 */
	public final void setScenarioOptions()
	{
		Model operator = this.getOperatorModel();
		Model resBys = this.getResBystanderModel();
		Model worker = this.getWorkerModel();

		if (operator!=null)
			operator.setScenarioOptions();

		if (resBys!=null)
			resBys.setScenarioOptions();

		if (worker!=null)
			worker.setScenarioOptions();
	}	

	//TODO we may wish to decouple this from the specific models as it is possible that we may wish to have multiple models of the same type
	// e.g. varying sprayer types, if this is the case then these methods should only return true/false for whether the feature is implemented.
	public abstract OperatorModel getOperatorModel();
	public abstract Model getResBystanderModel();
	public abstract Model getWorkerModel();

	/**
	 * Pairs each cell with the header at the same index, so there must be at least as many headers
	 * as cells. Only a wind speed column is used, matched under either name regardless of case,
	 * and a non-numeric cell makes parseDouble throw NumberFormatException.
	 */
	public void SetValuesFromStore(DataStore dataStore, int inputRow)
	{
		List<String> row = dataStore.dataList.get(inputRow);
		for (int x=0; x <= row.size()-1; x++) 
		{
			String headerName = dataStore.headers.get(x);

			if (headerName.equalsIgnoreCase("Wind speed") || headerName.equalsIgnoreCase("Wind speed at 2m above ground")) 
			{
				Double choiceValue = Double.parseDouble(row.get(x));
				windSpeed.setValue(choiceValue);
			}
		}
	}

	public final boolean hasOperatorModel() {
		if (this.getOperatorModel()!=null)
			return true;	
		return false;
	}

	public final boolean hasResBystanderModel() {
		if (this.getResBystanderModel()!=null)
			return true;
		return false;
	}

	public final boolean hasWorkerModel() {
		if (this.getWorkerModel()!=null)
			return true;
		return false;
	}

	/**
	 * True only when a current scenario exists, it has an operator model and the flag is set; a
	 * set flag on a scenario without that model reads as false.
	 */
	public static final boolean operatorEnabled() {
		if (AssessmentModel.getScenarioModel()!=null &&
				AssessmentModel.getScenarioModel().hasOperatorModel()==true &&
				operatorEnabled.getValue()==true)
			return true;
		return false;
	}

	public static final boolean resBystanderEnabled() {
		if (AssessmentModel.getScenarioModel()!=null &&
				AssessmentModel.getScenarioModel().hasResBystanderModel()==true && 
				resBystanderEnabled.getValue()==true)
			return true;
		return false;
	}

	public static final boolean workerEnabled() {
		if (AssessmentModel.getScenarioModel()!=null &&
				AssessmentModel.getScenarioModel().hasWorkerModel()==true &&
				workerEnabled.getValue()==true)
			return true;

		return false;
	}

	/**
	 * Returns false without touching the flag when the model is absent. Otherwise it returns the
	 * requested value, even though the listener that setValue notifies may switch this flag back
	 * on.
	 */
	public final boolean operatorEnabled(boolean value) {
		if (this.hasOperatorModel()==false)
			return false;
		operatorEnabled.setValue(value);
		return value;
	}

	public final boolean resBystanderEnabled(boolean value) {
		if (this.hasResBystanderModel()==false)
			return false;
		resBystanderEnabled.setValue(value);
		return value;
	}

	public final boolean workerEnabled(boolean value) {
		if (this.hasWorkerModel()==false)
			return false;
		workerEnabled.setValue(value);
		return value;
	}

	public List<String> getErrorList() {return this.errors;}

	/**
	 * Counts only resident/bystander and worker models, so the result is 0 to 2. The enabled
	 * checks here are the static ones, which look at AssessmentModel's current scenario rather
	 * than at this instance.
	 */
	public int getNumModelsExpectingToToRunIxlaLor()
	{
		int count = 0;

		if (this.hasResBystanderModel()==true &&
				this.resBystanderEnabled()==true &&
				this.getResBystanderModel().expectsToRunIxlaLor()==true)
			count++;

		if (this.hasWorkerModel()==true &&
				this.workerEnabled()==true &&
				this.getWorkerModel().expectsToRunIxlaLor()==true)
			count++;

		return count;
	}
	
	public Product getProduct() {return Product.getProduct();}
	
	protected abstract String getPhotoFilename(); // must have 1 picture
	
	/**
	 * A path missing from disk is looked up relative to Application's package; the vector always
	 * holds exactly one icon.
	 */
	@Override
	public final Vector<ImageIcon> getPhotos()
	{
		File photoFile = new File(this.getPhotoFilename());
		ImageIcon photoIcon;
		
		if (photoFile.exists())		// The file is on disk
			photoIcon = new ImageIcon(this.getPhotoFilename());
		else		// Otherwise load it as a resource, e.g. from inside the jar
			photoIcon = new ImageIcon(Application.class.getResource(this.getPhotoFilename()));
		
		Vector<ImageIcon> photos = new Vector<ImageIcon>();
		photos.add(photoIcon);
		
		return photos;
	}
	
	@Override
	public String getDescription() {return "";}
}
