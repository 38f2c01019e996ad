/*
 * Abstract base for operator exposure models that holds one sampled male person, personal
 * protective equipment for spraying and for mixing and loading, and the mixing/loading settings.
 * generateMixingLoadingVectors fills per-iteration vectors of hand surface area, body weight and
 * breathing rate. The matching getters read those vectors and throw ModelRunException if called
 * before the vectors exist. calculateMixingLoadingExposure asks the MixingLoading object for
 * inhalation and then dermal exposure, passing this model as the source of these inputs.
 * SetValuesFromStore loads one data-store row by matching column headers case-insensitively,
 * setting the iteration count, PPE factors and mixing/loading choices.
 */
package model.operator;

import application.ApplicationPanel;

import assessment.AssessmentModel;

import elroTec.DiscreteValueModel;
import elroTec.StringValueModel;
import elroTec.ValueModel;

import distribution.Distribution;

import exceptions.ModelRunException;
import exceptions.RangeException;

import export.DataStore;

import java.util.List;

import javax.swing.JOptionPane;

import matrix.ColumnVector;

import model.Model;
import model.art.HasArtBoomSprayer;
import model.hasBodyWeight;
import model.operator.mixingloading.DermalExposureResults;
import model.operator.mixingloading.HasMixingLoadingDermal;
import model.operator.mixingloading.InhalationExposure;
import model.operator.mixingloading.MixingLoading;

import ppe.PPEBody;
import ppe.PPEHands;
import ppe.PPEHandsBoomSpraying;
import ppe.PPEHandsMixingAndLoading;
import ppe.PPEHead;
import ppe.PPERespiratory;

import scenario.ScenarioModel;

import simulator.BreathingRate;
import simulator.Person;

public abstract class OperatorModel extends Model implements hasBodyWeight, HasArtBoomSprayer, HasMixingLoadingDermal {

	/**
	 * Samples and remembers hand surface area through the person for this iteration; unlike
	 * getSaHands it neither reads the saHands vector nor applies the 10000 scaling.
	 */
	public double BP_hands(int current_iteration) {
		return person.sample_and_remember_HandsSurfaceArea(current_iteration);
	}
	
	public Person getPerson() {
		return person;
	}

	/**
	 * The allowed types are male and female, the sex used is male, and breathing intensities are
	 * limited by BreathingRateFilter to light and moderate, with moderate used.
	 * BreathingRateFilter is static, so it can be called from this field initializer.
	 */
	public final Person person = new Person(
			new Person.PersonType[]{Person.PersonType.male,Person.PersonType.female},	// humanBeingType[]
			Person.PersonType.male,	// humanBeingSex - Operators are male
			BreathingRateFilter(),	// breathingRateIntensity[]
			BreathingRate.BreathingRateIntensity.moderateIntensity // breathingRateUsed 
			);

	/**
	 * calculateMixingLoadingExposure calls this with NVARSIMULATIONS() once inhalation exposure is
	 * computed, and it ignores the returned value.
	 */
	public abstract int incrementCompletedTasks(int completedTasks);

	/// MIXING & LOADING Variables
	// MIXING & LOADING results
	protected double exposureTimeMixingLoading = 0;

	/**
	 * Assigned at the end of the constructor regardless of the spraying and mixing flags; every
	 * method that dereferences it needs construction to have finished.
	 */
	protected MixingLoading mixingLoading;

	/**
	 * Set only by calculateMixingLoadingExposure when mixing/loading is enabled and both exposure
	 * calls succeed; otherwise it keeps its earlier value, which may be null.
	 */
	protected DermalExposureResults <BoomSprayerMixingLoadingModel> mixingLoadingDermalExposure;
	protected InhalationExposure <BoomSprayerMixingLoadingModel> mixingLoadingInhalationExposure;
	
	@Override
	public double getExposureTime() {
		// Returns the time from the last calculateMixingLoadingExposure, which is 0 if
		// mixing/loading was disabled or the inhalation step threw.
		return exposureTimeMixingLoading;
	}
	
	/// VECTORS of input variables for all the iterations

	protected ColumnVector bodyWeights;
	/**
	 * resetVectors clears this field and saHands, so their getters throw until the vectors are
	 * generated again; bodyWeights is not cleared.
	 */
	private ColumnVector breathingRates;
	private ColumnVector saHands;

	/**
	 * Each vector gets NVARSIMULATIONS() fresh samples from the person, so the iteration count
	 * must be set before this runs.
	 */
	protected void generateMixingLoadingVectors() {
		generateSaHandsVector();
		generateBodyWeightVector();
		generateBreathingRateVector();
	}
	protected void resetVectors() {
		breathingRates = null;
		saHands = null;
	}

	private void generateSaHandsVector() {
		saHands = new ColumnVector(NVARSIMULATIONS());
		// Each sample is multiplied by 10000, so a sampled 0.08 is stored as 800.
		for (int i = 0; i < NVARSIMULATIONS(); i++) saHands.set(i, person.sampleHandsSurfaceArea()*10000);
	}
	private void generateBodyWeightVector() {
		bodyWeights = new ColumnVector(NVARSIMULATIONS());
		for (int i = 0; i < NVARSIMULATIONS(); i++) bodyWeights.set(i,sampleBodyWeight().doubleValue());
	}
	private void generateBreathingRateVector() {
		breathingRates = new ColumnVector(NVARSIMULATIONS());
		for (int i = 0; i < NVARSIMULATIONS(); i++) breathingRates.set(i,sampleBreathingRate().doubleValue());
	}

	@Override
	public double getSaHands(int current_iteration) throws ModelRunException {
		try {
			// A null vector raises NullPointerException, which is rethrown as ModelRunException.
			// Index range checks are left to ColumnVector.
			return saHands.get(current_iteration);}
		catch (NullPointerException e) {
			throw new ModelRunException("getSaHands called in operator Model prior to initialisation of hand surface areas");}
	}
	@Override
	public double getBodyWeight(int i) throws ModelRunException {
		try {
			return bodyWeights.get(i);}
		catch (NullPointerException e) {
			throw new ModelRunException("getBodyWeight called in operator Model prior to initialisation of bodyWeights");}
	}
	public double getBreathingRate(int i) throws ModelRunException {
		try {
			return breathingRates.get(i);}
		catch (NullPointerException e) {
			throw new ModelRunException("getBreathingRate called in operator Model prior to initialisation of breathingRates");}
	}

	/// CALCULATE MIXING/LOADING EXPOSURE
	public void calculateMixingLoadingExposure() {
		// Reset first so that a disabled or failed run reports zero time rather than the previous
		// run's value.
		exposureTimeMixingLoading = 0.0;
		if (mixingLoading.enabled()) {
			try {
				// Passes this model so MixingLoading can read body weights, breathing rates, PPE
				// factors and the other interface values defined here.
				mixingLoadingInhalationExposure = mixingLoading.getInhalationExposure(this);
				exposureTimeMixingLoading = mixingLoadingInhalationExposure.getMixingLoadingTime();
				ApplicationPanel.addLog(mixingLoadingInhalationExposure.getMixingLoadingTime(), false);
				incrementCompletedTasks(NVARSIMULATIONS());
				// Reached only if the inhalation step succeeded; if this call throws, the exposure
				// time and inhalation result are already updated.
				mixingLoadingDermalExposure = mixingLoading.getDermalExposure(this);

			} catch (ModelRunException e) {
				// Both exception types are handled the same way: a stack trace and a modal error
				// dialog with no parent. The method then returns normally, so callers learn of the
				// failure only through the fields.
				e.printStackTrace();
				javax.swing.JOptionPane.showMessageDialog(null,
						e.getMessage(),"Model Error",JOptionPane.ERROR_MESSAGE);
			} catch (RangeException e){
				e.printStackTrace();
				javax.swing.JOptionPane.showMessageDialog(null,
						e.getMessage(),"Model Error",JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	@Override
	public double getContainerSize() {
		return mixingLoading.getContainerSize();
	}
	@Override
	public double getAiDose() {
		return product.getAiDose();
	}
	@Override
	public double getConcentration() {
		return product.getConcentration();
	}
	
	@Override
	public double getMeanBreathingRates() {
		return person.getMeanBreathingRate();
	}
	@Override
	public double getMeanBodyWeights() {
		return person.getMeanBodyWeight();
	}
	
	@Override
	public double localisedControl(int current_iteration) {
		// The iteration number is ignored, so every iteration gets the same multiplier.
		return mixingLoading.localisedControl_ArtMultiplier();
	}
	
	@Override
	public void SetValuesFromStore(export.DataStore dataStore, int inputRow) {

		// Resets the iteration count before the loop, so a row without an iterations column keeps
		// the default value.
		INIT_NVARSIMULATIONS();

		// The person reads its own columns from the same row before the columns handled here.
		person.SetValuesFromStore(dataStore,inputRow);

		java.util.List<String>row = dataStore.dataList.get(inputRow);

		// Each cell is paired with the header at the same index, and each setting accepts two
		// header spellings. Headers that match nothing are skipped.
		for (int x = 0; x <= row.size() - 1; x++) {
			String headerName = dataStore.headers.get(x);

			// The same parsed integer is passed as both arguments. Integer.parseInt throws
			// NumberFormatException on text that is not an integer, and the exception is not
			// caught here.
			if (headerName.equalsIgnoreCase("NVARSIMULATIONS")
			|| headerName.equalsIgnoreCase("Number of iterations to run")) NVARSIMULATIONS(Integer.parseInt(row.get(x)),Integer.parseInt(row.get(x)));

			else if (headerName.equalsIgnoreCase("Hands - mixing & loading")
			||       headerName.equalsIgnoreCase("Hands - mixing and loading"	)) {
				// PPE columns are read as percentages and divided by 100, so "25" becomes 0.25.
				// Each PPE field is null unless the matching flag was true at construction.
				Double choiceValue = Double.parseDouble(row.get(x));
				ppeHandsMixingAndLoading.userConstant.setValue(choiceValue/100);
			} 
			else if (headerName.equalsIgnoreCase("Hands - boom spraying")
			||       headerName.equalsIgnoreCase("Hands - spraying"		)) {
				Double choiceValue = Double.parseDouble(row.get(x));
				ppeHandsBoomSpraying.userConstant.setValue(choiceValue/100);
			}
			else if (headerName.equalsIgnoreCase("Body - mixing & loading")
			||       headerName.equalsIgnoreCase("Body - mixing and loading"	)) {
				Double choiceValue = Double.parseDouble(row.get(x));
				ppeBodyMixingAndLoading.userConstant.setValue(choiceValue/100);
			}
			else if (headerName.equalsIgnoreCase("Body - boom spraying")
			||       headerName.equalsIgnoreCase("Body - spraying"		)) {
				Double choiceValue = Double.parseDouble(row.get(x));
				ppeBodyBoomSpraying.userConstant.setValue(choiceValue/100);
			}
			else if (headerName.equalsIgnoreCase("Head - mixing & loading")
			||	   headerName.equalsIgnoreCase("Head - mixing and loading"	)) {
				Double choiceValue = Double.parseDouble(row.get(x));
				ppeHeadMixingAndLoading.userConstant.setValue(choiceValue/100);
			}
			else if (headerName.equalsIgnoreCase("Head - boom spraying")
			||	   headerName.equalsIgnoreCase("Head - spraying"		)) {
				Double choiceValue = Double.parseDouble(row.get(x));
				ppeHeadBoomSpraying.userConstant.setValue(choiceValue/100);
			}
			else if (headerName.equalsIgnoreCase("Respiratory - mixing & loading")
			||	   headerName.equalsIgnoreCase("Respiratory - mixing and loading"	)) {
				Double choiceValue = Double.parseDouble(row.get(x));
				ppeRespiratoryMixingAndLoading.userConstant.setValue(choiceValue/100);
			}
			else if (headerName.equalsIgnoreCase("Respiratory - boom spraying")
			||	   headerName.equalsIgnoreCase("Respiratory - spraying"	)) {
				Double choiceValue = Double.parseDouble(row.get(x));
				ppeRespiratoryBoomSpraying.userConstant.setValue(choiceValue/100);
			}
			else if (headerName.equalsIgnoreCase("Mixing and loading")) {
				// Only "true" or "1", in any case, enables mixing/loading; every other value,
				// including an empty cell, disables it.
				if (row.get(x).equalsIgnoreCase("true") || row.get(x).equalsIgnoreCase("1"))
					mixingLoading.enabled.setValue(true); else
					mixingLoading.enabled.setValue(false);
			}
			else if (headerName.equalsIgnoreCase("Mixing and loading method")) {
				// findChoice gives null for unrecognised text, and in that case the current method
				// is kept.
				MixingLoading.MixingLoadingMethod choice = mixingLoading.mixingLoadingMethod.findChoice(row.get(x));
				if (choice != null) mixingLoading.mixingLoadingMethod.setValue(choice);
			}
			else if (headerName.equalsIgnoreCase("Measuring jug used")) {
				MixingLoading.MeasuringJugUsed choice = mixingLoading.measuringJugUsed.findChoice(row.get(x));
				if (choice != null) mixingLoading.measuringJugUsed.setValue(choice);
			}
			else if (headerName.equalsIgnoreCase("Container size")) {
				Double choiceValue = Double.parseDouble(row.get(x));
				// Container size goes to the product, while getContainerSize reads it from
				// mixingLoading.
				product.setContainerSize(choiceValue);
			}
			else if (headerName.equalsIgnoreCase("Location")) {
				MixingLoading.Location choice = mixingLoading.location.findChoice(row.get(x));
				if (choice != null) mixingLoading.location.setValue(choice);
			}
			else if (headerName.equalsIgnoreCase("Localised controls")) {
				MixingLoading.LocalisedControls choice = mixingLoading.localisedControls.findChoice(row.get(x));
				if (choice != null) mixingLoading.localisedControls.setValue(choice);
			} 
		}
	}

	///  **************************  ///
	///  		HUMAN BEING			 ///
	/// **************************** ///
	
	@Override
	public ValueModel<Double> getBodyWeightConstant() {
		return person.getBodyWeightConstant();	
	}
	@Override
	public Distribution getBodyWeightDistribution() {
		return person.getBodyWeightDistribution();
	}
	@Override
	public DiscreteValueModel<hasBodyWeight.BodyWeightType> getBodyWeightType(){
		return person.getBodyWeightType();
	}
	@Override
	public StringValueModel getBodyWeightLabel() {
		return person.getBodyWeightLabel();
	}

	/**
	 * Draws a new body weight without storing it per iteration; sample_and_rememberBodyWeight
	 * stores the value against the iteration number.
	 */
	protected Double sampleBodyWeight() {
		return person.sampleBodyWeight();
	}
	protected Double sample_and_rememberBodyWeight(int current_iteration) {
		return person.sample_and_rememberBodyWeight(current_iteration);
	}
	
	protected Double sampleBreathingRate() {
		return person.sampleBreathingRate();
	}
	
	/**
	 * Both flags are set by the constructor and decide which PPE fields get created; changing them
	 * later creates no PPE objects.
	 */
	public Boolean spraying = true;
	public Boolean mixingAndLoading = true;
	
	/// PERSONAL PROTECTIVE EQUIPMENT
	public PPEHandsBoomSpraying ppeHandsBoomSpraying;
	public PPEHandsMixingAndLoading	ppeHandsMixingAndLoading;
	public PPEBody ppeBodyBoomSpraying;
	public PPEBody ppeBodyMixingAndLoading;
	public PPERespiratory ppeRespiratoryBoomSpraying;
	public PPERespiratory ppeRespiratoryMixingAndLoading;
	public PPEHead ppeHeadBoomSpraying;
	public PPEHead ppeHeadMixingAndLoading;
	
	/**
	 * These overrides return the mixing/loading PPE objects themselves. The int overloads below
	 * return per-iteration samples drawn through sample_and_remember.
	 */
	@Override
	public PPEHands				ppeHandsML() {return ppeHandsMixingAndLoading;}
	@Override
	public PPEBody				ppeBodyML() {return ppeBodyMixingAndLoading;}
	@Override
	public PPEHead				ppeHeadML() {return ppeHeadMixingAndLoading;}
	@Override
	public PPERespiratory		ppeRespiratoryML() {return ppeRespiratoryMixingAndLoading;}

	/**
	 * Boom-spraying PPE objects, which are null unless spraying was true at construction.
	 */
	public PPEHands				ppeHandsBS() {return ppeHandsBoomSpraying;}
	public PPEBody				ppeBodyBS() {return ppeBodyBoomSpraying;}
	public PPEHead				ppeHeadBS() {return ppeHeadBoomSpraying;}
	public PPERespiratory		ppeRespiratoryBS() {return ppeRespiratoryBoomSpraying;}
	
	@Override
	public double				ppeHeadML(int current_iteration) {return ppeHeadMixingAndLoading.sample_and_remember(current_iteration);	}
	@Override
	public double				ppeHandsML(int current_iteration) {return ppeHandsMixingAndLoading.sample_and_remember(current_iteration);}
	@Override
	public double				ppeBodyML(int current_iteration) {return ppeBodyMixingAndLoading.sample_and_remember(current_iteration);	}
	@Override
	public double				ppeRespiratoryML(int current_iteration) {return ppeRespiratoryMixingAndLoading.sample_and_remember(current_iteration);}

	/**
	 * Per-iteration samples of the boom-spraying PPE factors.
	 */
	public double				ppeHeadBS(int current_iteration) {return ppeHeadBoomSpraying.sample_and_remember(current_iteration);	}
	public double				ppeHandsBS(int current_iteration) {return ppeHandsBoomSpraying.sample_and_remember(current_iteration);}
	public double 				ppeBodyBS(int current_iteration) {return ppeBodyBoomSpraying.sample_and_remember(current_iteration);	}
	public double				ppeRespiratoryBS(int current_iteration) {return ppeRespiratoryBoomSpraying.sample_and_remember(current_iteration);}

	///  **************************  ///
	///  	CROP cultivation		 ///
	/// **************************** ///

	protected ValueModel<Double> rowSpacing = new ValueModel<Double>(
			4.3, "Row spacing", "m",
			"0.0#");

	/**
	 * Returns the current row spacing, which defaults to 4.3 m and is formatted with "0.0#".
	 */
	public double rowSpacing() {
		return rowSpacing.getValue();
	}

	public ValueModel<Double> getRowSpacing() {return rowSpacing;}

	/**
	 * Number of mixing/loading periods reported by the object that getSprayer returns.
	 */
	public int Fmandl() {return getSprayer().getNumberMixingLoadingPeriods();}

	/**
	 * Column headers for the results table. Exposure values are per kg of bodyweight per day, and
	 * the last column holds the AOEL.
	 */
	private final String [] columnNames = new String []{
			"Activity",
			"Exposure route",
			"Potential exposure (mg/kg bodyweight/day)",
			"Actual exposure (mg/kg bodyweight/day)",
			"Absorbed amount (mg/kg bodyweight/day)",
			"AOEL"
	};

	@Override
	public String [] getColumnNames() {return columnNames;}
	
	/**
	 * Static so that the person field initializer can call it before the constructor body runs.
	 */
	static protected BreathingRate.BreathingRateIntensity[] BreathingRateFilter () {
		BreathingRate.BreathingRateIntensity[] filter = {
				BreathingRate.BreathingRateIntensity.lightIntensity, 
				BreathingRate.BreathingRateIntensity.moderateIntensity
				};
		return filter;}
	
	public OperatorModel(AssessmentModel assessmentModel, ScenarioModel scenarioModel) throws RangeException {
		// Builds a model with both spraying and mixing/loading PPE.
		this(assessmentModel, scenarioModel, true, true); 
	}
		
	public OperatorModel(AssessmentModel assessmentModel, ScenarioModel scenarioModel, Boolean spraying, Boolean mixingAndLoading) throws RangeException {
		super(assessmentModel, scenarioModel);
		
		
		rowSpacing.setToolTipText("Row space as distance between outer leaves  (m)");
		
		this.spraying = spraying;
		this.mixingAndLoading = mixingAndLoading;
		
		// When a flag is false, the PPE fields for that activity stay null. The accessors for
		// them, the matching SetValuesFromStore branches and setPPEConstraint then need the flag
		// to have been true.
		if (spraying) {
			ppeHandsBoomSpraying = PPEHandsBoomSpraying.getBoomSpraying();
			// These labels match one of the two header spellings that SetValuesFromStore accepts
			// for each PPE column.
			ppeHandsBoomSpraying.setLabels("Hands - spraying");
			ppeBodyBoomSpraying = PPEBody.getBoomSpraying();
			ppeBodyBoomSpraying.setLabels("Body - spraying");
			ppeRespiratoryBoomSpraying = PPERespiratory.getBoomSpraying();
			ppeRespiratoryBoomSpraying.setLabels("Respiratory - spraying");
			ppeHeadBoomSpraying = PPEHead.getBoomSpraying();
			ppeHeadBoomSpraying.setLabels("Head - spraying");
		}
		
		if (mixingAndLoading) {	
			ppeHandsMixingAndLoading = PPEHandsMixingAndLoading.getMixingLoading();
			ppeHandsMixingAndLoading.setLabels("Hands - mixing & loading");
			ppeBodyMixingAndLoading = PPEBody.getMixingLoading();
			ppeBodyMixingAndLoading.setLabels("Body - mixing & loading");
			ppeRespiratoryMixingAndLoading = PPERespiratory.getMixingLoading();
			ppeRespiratoryMixingAndLoading.setLabels("Respiratory - mixing & loading");
			ppeHeadMixingAndLoading = PPEHead.getMixingLoading();
			ppeHeadMixingAndLoading.setLabels("Head - mixing & loading");
		}
		
		mixingLoading = MixingLoading.getMixingLoading();
		
	}
	
	/**
	 * Marks the body PPE for spraying as not hand-held, which dereferences ppeBodyBoomSpraying and
	 * so needs a model built with spraying true.
	 */
	public void setPPEConstraint() {
		ppeBodyBoomSpraying.setHandHeld(false);
		}
}
