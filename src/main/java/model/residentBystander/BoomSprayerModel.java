/*
 * Estimates how much of a boom-sprayed pesticide reaches residents and bystanders, for adults and
 * children, over a short term (acute) and a longer term (chronic), by Monte Carlo simulation.
 * Users choose constants or distributions through value models, and runModel samples one value per
 * simulation into column vectors, builds the emulator input vectors and runs five spray drift
 * emulators in a SwingWorker. When vapour exposure is enabled, a separate vapour model also runs.
 * GLM helpers read coefficient files to adjust emulator outputs for distance, and the calc methods
 * turn those outputs into dermal, ingestion and inhalation doses. Once every counted thread has
 * succeeded, continueRunModel sums the routes into totals, which the getters expose as per-route
 * tables and MCRA vectors.
 */
package model.residentBystander;

import application.ApplicationFrame;
import application.ApplicationPanel;

import assessment.AssessmentModel;

import elroTec.BoundedValueModel;
import elroTec.DiscreteValueModel;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;
import elroTec.ValueWithLabel;

import distribution.BinomialDistribution;
import distribution.Distribution;
import distribution.LogNormalDistribution;
import distribution.NormalDistribution;
import distribution.TruncatedNormalDistribution;
import distribution.UniformDistribution;

import emulator.ConstParameter;
import emulator.Emulator;
import emulator.Parameter;
import emulator.VarParameter;

import exceptions.ExceptionUtilities;
import exceptions.InternalErrorException;
import exceptions.MatrixDimensionsException;
import exceptions.MatrixRankException;
import exceptions.ModelRunException;
import exceptions.RangeException;

import export.DataStore;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

import matrix.ColumnVector;
import matrix.Matrix;

import model.Model;
import model.ModelPanel;

import result.DeprocatedResultsSet;
import result.ResultsPanel;

import scenario.BoomSprayerScenarioModel;
import scenario.ScenarioModel;

import simulator.BoomSprayer;
import simulator.DRTClass;
import simulator.HasSprayer;
import simulator.VehicleSprayer;

import utilities.FileUtilities;

import ixlaLor.IxlaLorOpsParser;
import ixlaLor.IxlaLorParams;
import ixlaLor.IxlaLorProgressListener;

/**
 * This is the main BoomSprayerModel class, it is used for both field crops and amenity models
 */
public class BoomSprayerModel extends ResidentBystanderModel implements HasSprayer{

	/**
	 * Identifier string for this model, separate from the display text that toString returns.
	 */
	@Override
	public String name() {
		return "BoomSprayerResidentBystanderModel";
	}

	/**
	 * Clothing penetration options. The starred text marks the option the matching
	 * DiscreteValueModel starts on. Choosing 'Constant' makes defaultValueListener reset
	 * clothingPenetration to 0.9.
	 */
	protected enum ClothingPenetrationType{		//the contents of this enum will be displayed in the relevant combo box
		distribution("Distribution *"),
		defaults("Constant"),
		ownValue("Constant - own value");
		private final String text;
		private ClothingPenetrationType(final String text){
			this.text = text;
		}
		public String toString(){
			return text;
		}
	}

	/**
	 * Adult exposure duration options: sample durationExposureAdultDistribution, use the EFSA
	 * constant (2) or the US EPA constant (1.5) from durationExposureAdultConstantMap, or keep a
	 * user-entered value.
	 */
	protected enum DurationExposureAdultType{	//the contents of this enum will be displayed in the relevant combo box
		distribution("Distribution - US EPA *"),
		defaultsEF("Constant - EFSA"),
		defaultsUS("Constant - US EPA"),
		ownValue("Constant - own value");
		private final String text;
		private DurationExposureAdultType(final String text){
			this.text = text;
		}
		public String toString(){
			return text;
		}
	}

	/**
	 * Child counterpart of the adult duration options, with the same constants of 2 and 1.5 and
	 * its own distribution.
	 */
	protected enum DurationExposureChildType{	//the contents of this enum will be displayed in the relevant combo box
		distribution("Distribution - US EPA *"),
		defaultsEF("Constant - EFSA"),
		defaultsUS("Constant - US EPA"),
		ownValue("Constant - own value");
		private final String text;
		private DurationExposureChildType(final String text){
			this.text = text;
		}
		public String toString(){
			return text;
		}
	}

	/**
	 * Has only two options and no preset constant, so switching to ownValue keeps whatever
	 * fractionDermalOnHands holds, which starts at 0.0.
	 */
	protected enum FractionDermalOnHandsType{	//the contents of this enum will be displayed in the relevant combo box
		distribution("Distribution - Silsoe *"),
		ownValue("Constant - own value");
		private final String text;
		private FractionDermalOnHandsType(final String text){
			this.text = text;
		}
		public String toString(){
			return text;
		}
	}

	/**
	 * Long-term hand-to-mouth options. The EFSA constant is 9.5 contacts, and the distribution
	 * option samples frequencyHandToMouthLongDistribution.
	 */
	protected enum FrequencyHandToMouthLongType{	//the contents of this enum will be displayed in the relevant combo box
		distribution("Distribution - EFSA *"),
		defaultsEF("Constant - EFSA"),
		ownValue("Constant - own value");
		private final String text;
		private FrequencyHandToMouthLongType(final String text){
			this.text = text;
		}
		public String toString(){
			return text;
		}
	}

	/**
	 * Short-term hand-to-mouth options. The EFSA constant is 20 contacts, and the distribution
	 * option samples frequencyHandToMouthShortDistribution.
	 */
	protected enum FrequencyHandToMouthShortType{	//the contents of this enum will be displayed in the relevant combo box
		distribution("Distribution - EFSA *"),
		defaultsEF("Constant - EFSA"),
		ownValue("Constant - own value");
		private final String text;
		private FrequencyHandToMouthShortType(final String text){
			this.text = text;
		}
		public String toString(){
			return text;
		}
	}

	/**
	 * Adult transfer coefficient options: the US EPA constant 18, the EFSA constant 0.73, sampling
	 * from tcAdultDistribution, or a user value.
	 */
	protected enum TCAdultType{				//the contents of this enum will be displayed in the relevant combo box
		distribution("Distribution - US EPA *"),
		defaultsUS("Constant - US EPA"),
		defaultsEF("Constant - EFSA"),
		ownValue("Constant - own value");
		private final String text;
		private TCAdultType(final String text){
			this.text = text;
		}
		public String toString(){
			return text;
		}
	}

	/**
	 * Child transfer coefficient options: the US EPA constant 4.9, the EFSA constant 0.26,
	 * sampling from tcChildDistribution, or a user value.
	 */
	protected enum TCChildType{				//the contents of this enum will be displayed in the relevant combo box
		distribution("Distribution - US EPA *"),
		defaultsUS("Constant - US EPA"),
		defaultsEF("Constant - EFSA"),
		ownValue("Constant - own value");
		private final String text;
		private TCChildType(final String text){
			this.text = text;
		}
		public String toString(){
			return text;
		}
	}

	/**
	 * TTR options. The EFSA constant is 0.05 and the US EPA constant is 0.01. Selection is
	 * compared by value, so the declaration order only sets the order of values() handed to the
	 * DiscreteValueModel.
	 */
	protected enum TTRType{		//the contents of this enum will be displayed in the relevant combo box
		distribution("Distribution - US EPA *"),
		ownValue("Constant - own value"),
		defaultsEF("Constant - EFSA"),
		defaultsUS("Constant - US EPA");
		private final String text;
		private TTRType(final String text){
			this.text = text;
		}
		public String toString(){
			return text;
		}
	}

	/**
	 * Droplet evaporation setting, applied as a multiplier to emulator outputs in the direct
	 * dermal, inhalation and ground deposit calculations. For example, High scales a deposit by
	 * 1.9 compared with None.
	 */
	protected enum WetBulb{		//the contents of this enum will be displayed in the relevant combo box
		low(1, "None *"),
		medium(1.4, "Moderate"),
		high(1.9, "High");
		private final double value;
		private final String text;
		private WetBulb(final double value, final String text){
			this.value = value;
			this.text = text;
		}
		/**
		 * The multiplier that the calc methods apply to emulator outputs.
		 */
		public double getValue(){
			return value;
		}
		public String toString(){
			return text;
		}
	}

	/*
	 * Sets the model inputs from one row of an imported data store; each column header names the input.
	 */
	@Override
	public void SetValuesFromStore(final DataStore dataStore, final int inputRow) {
		// Resetting the simulation counts first means a row without an iterations column runs with
		// the defaults, not with counts left over from an earlier row.
		INIT_NVARSIMULATIONS();
		// The sprayer is fetched once before the loop and receives the forward speed as raw text,
		// so the sprayer parses that text.
		final VehicleSprayer sprayer = getSprayer();
		final List<String> row = dataStore.dataList.get(inputRow);
		// Cells are paired with headers by position, and headers are compared ignoring case. A
		// header that matches no branch is skipped. A non-numeric cell in a numeric column throws
		// NumberFormatException part-way through, leaving the earlier columns applied.
		for (int x = 0; x <= row.size() - 1; x++) {
			final String headerName = dataStore.headers.get(x);
			final String value = row.get(x);
			// Only '1' or 'true' (in any case) switches the flag on. Any other text, such as 'yes'
			// or '0', switches it off.
			if (headerName.equalsIgnoreCase("Calculate spray drift exposure")) {
				if (value.equalsIgnoreCase("1") || value.equalsIgnoreCase("true"))
					runSprayDriftExposure.setValue(true);
				else
					runSprayDriftExposure.setValue(false);
			} else if (headerName.equalsIgnoreCase("Calculate vapour exposure")) {
				// Column order can matter here. Setting spray drift off fires the listener
				// registered in the constructor, which turns vapour on. A vapour 'false' read
				// before a spray drift 'false' can therefore end up on.
				if (value.equalsIgnoreCase("1") || value.equalsIgnoreCase("true"))
					IxlaLorParams.setEnabled_forResBy(true);
				else
					IxlaLorParams.setEnabled_forResBy(false);
			} else if (headerName.equalsIgnoreCase("Number of upwind passes")) {
				// Integer.parseInt rejects decimals, so '3.0' throws. The value model was built
				// with bounds of 1 and 10.
				final Integer choice = Integer.parseInt(value);
				noUpwindPasses.setValue(choice);
			} else if (headerName.equalsIgnoreCase("Forward speed")) {
				// Forward speed is handed over as text, unlike the other numeric columns, which
				// are parsed here.
				sprayer.setForwardSpeed(value);
			} else if (headerName.equalsIgnoreCase("Standard deviation of boom height distribution")) {
				final Double choice = Double.parseDouble(value);
				boomHeightStDev.setValue(choice);
			} else if (headerName.equalsIgnoreCase("Droplet evaporation")) {
				// Text that matches no WetBulb option gives null and keeps the current setting.
				// Unlike the penetration-style columns, this column has no numeric fallback.
				final WetBulb choice = wetBulb.findChoice(value);
				if (choice != null)
					wetBulb.setValue(choice);
			} else if (headerName.equalsIgnoreCase("Crop/meteorology combination")) {
				// Weather, field size and the substance properties below are written to the static
				// IxlaLorParams, not to fields of this model, so every user of IxlaLorParams sees
				// them.
				IxlaLorParams.WeatherModel.setChoice(value);
			} else if (headerName.equalsIgnoreCase("Treated area")) {
				// As with droplet evaporation, an unmatched field size text leaves the current
				// choice unchanged.
				final IxlaLorParams.FieldSize choice = IxlaLorParams.get().fieldSize.findChoice(value);
				if (choice != null)
					IxlaLorParams.get().fieldSize.setValue(choice);
			} else if (headerName.equalsIgnoreCase("Molar mass")) {
				final Double choice = Double.parseDouble(value);
				// Physical properties are parsed as doubles and stored without any unit
				// conversion.
				IxlaLorParams.get().molarMass.setValue(choice);
			} else if (headerName.equalsIgnoreCase("Saturated vapour pressure")) {
				final Double choice = Double.parseDouble(value);
				IxlaLorParams.get().saturatedVapourPressure.setValue(choice);
			} else if (headerName.equalsIgnoreCase("Temperature at which saturated vapour pressure was measured")
					|| headerName.equalsIgnoreCase("Temperature at which vapour pressure was measured")) {
				final Double choice = Double.parseDouble(value);
				IxlaLorParams.get().pressureTemperature.setValue(choice);
			} else if (headerName.equalsIgnoreCase("Water solubility")) {
				final Double choice = Double.parseDouble(value);
				IxlaLorParams.get().solubility.setValue(choice);
			} else if (headerName.equalsIgnoreCase("Temperature at which water solubility was measured")) {
				final Double choice = Double.parseDouble(value);
				IxlaLorParams.get().solubilityTemperature.setValue(choice);
			} else if (headerName.equalsIgnoreCase("Log10 of kom") || headerName.equalsIgnoreCase("Log10 of Kom")) {
				final Double choice = Double.parseDouble(value);
				IxlaLorParams.get().logKom.setValue(choice);
			} else if (headerName.equalsIgnoreCase("Bodyweight (Adult)")) {
				// Body weight goes only to the short-term population objects. Acute and chronic
				// calculations both draw body weights from adult_ResidentShortTerm and
				// child_ResidentShortTerm.
				adult_ResidentShortTerm.setBodyWeight(value);
			} else if (headerName.equalsIgnoreCase("Bodyweight (Child)")) {
				child_ResidentShortTerm.setBodyWeight(value);
			} else if (headerName.equalsIgnoreCase("Acute breathing rate (Adult)")
					|| headerName.equalsIgnoreCase("Short term high activity breathing rate (Adult)")) {
				// Two header spellings map to one setter. The long-term breathing rates go to the
				// separate LongTerm objects.
				adult_ResidentShortTerm.setBreathingRate(value);
			} else if (headerName.equalsIgnoreCase("Acute breathing rate (Child)")
					|| headerName.equalsIgnoreCase("Short term high activity breathing rate (Child)")) {
				child_ResidentShortTerm.setBreathingRate(value);
			} else if (headerName.equalsIgnoreCase("Chronic breathing rate (Adult)")
					|| headerName.equalsIgnoreCase("Long term average breathing rate (Adult)")) {
				adult_ResidentLongTerm.setBreathingRate(value);
			} else if (headerName.equalsIgnoreCase("Chronic breathing rate (Child)")
					|| headerName.equalsIgnoreCase("Long term average breathing rate (Child)")) {
				child_ResidentLongTerm.setBreathingRate(value);
			} else if (headerName.equalsIgnoreCase("Clothing penetration")) {
				// Several columns below follow this pattern. The cell is first offered to
				// findChoice. If that finds no option, the cell is parsed as a number, the option
				// becomes 'Constant - own value' and the number is stored. A cell that is neither
				// an option nor a number throws NumberFormatException.
				final ClothingPenetrationType choice = clothingPenetrationType.findChoice(value);
				if (choice != null) {
					clothingPenetrationType.setValue(choice);
				} else {
					final Double choiceValue = Double.parseDouble(value);
					// The option is set before the number. Setting the option fires
					// defaultValueListener, which leaves the constant alone for ownValue, so the
					// parsed number is what remains.
					clothingPenetrationType.setValue(ClothingPenetrationType.ownValue);
					clothingPenetration.setValue(choiceValue);
				}
			} else if (headerName.equalsIgnoreCase("Closest distance to sprayed area")) {
				final Double choice = Double.parseDouble(value);
				// Closest and furthest distances are stored directly, and runModel later draws
				// distances uniformly between them.
				closestDistance.setValue(choice);
			} else if (headerName.equalsIgnoreCase("Furthest distance from sprayed area")) {
				final Double choice = Double.parseDouble(value);
				furthestDistance.setValue(choice);
			} else if (headerName.equalsIgnoreCase("Fh")
					|| headerName.equalsIgnoreCase("Fraction of dermal exposure on hands")) {
				// Both the short form 'Fh' and the full wording set the same input.
				final FractionDermalOnHandsType choice = fractionDermalOnHandsType.findChoice(value);
				if (choice != null) {
					fractionDermalOnHandsType.setValue(choice);
				} else {
					final Double choiceValue = Double.parseDouble(value);
					fractionDermalOnHandsType.setValue(FractionDermalOnHandsType.ownValue);
					fractionDermalOnHands.setValue(choiceValue);
				}
			} else if (headerName.equalsIgnoreCase("Surface area of hand contacting mouth")) {
				final Double choice = Double.parseDouble(value);
				surfAreaHandContactMouth.setValue(choice);
			} else if (headerName.equalsIgnoreCase("Duration of exposure (Adult)")) {
				// Adult duration follows the same option-or-number pattern. A number replaces the
				// constant in hours.
				final DurationExposureAdultType choice = durationExposureAdultType.findChoice(value);
				if (choice != null) {
					durationExposureAdultType.setValue(choice);
				} else {
					final Double choiceValue = Double.parseDouble(value);
					durationExposureAdultType.setValue(DurationExposureAdultType.ownValue);
					durationExposureAdult.setValue(choiceValue);
				}
			} else if (headerName.equalsIgnoreCase("Duration of exposure (Child)")) {
				final DurationExposureChildType choice = durationExposureChildType.findChoice(value);
				if (choice != null) {
					durationExposureChildType.setValue(choice);
				} else {
					final Double choiceValue = Double.parseDouble(value);
					durationExposureChildType.setValue(DurationExposureChildType.ownValue);
					durationExposureChild.setValue(choiceValue);
				}
			} else if (headerName.equalsIgnoreCase("Half life of active ingredient on adjacent vegetation")) {
				final Double choiceValue = Double.parseDouble(value);
				// Half-life drives the day-by-day decay in calcIndirectDermalIngestedChronic. Its
				// value model has a lower bound of 0.5.
				halfLife.setValue(choiceValue);
			} else if (headerName.equalsIgnoreCase("TTR")
					|| headerName.equalsIgnoreCase("Turf transferable residue")) {
				// TTR follows the same option-or-number pattern. Choosing an EFSA or US EPA option
				// makes the listener overwrite tTR with 0.05 or 0.01.
				final TTRType choice = tTRType.findChoice(value);
				if (choice != null) {
					tTRType.setValue(choice);
				} else {
					final Double choiceValue = Double.parseDouble(value);
					tTRType.setValue(TTRType.ownValue);
					tTR.setValue(choiceValue);
				}
			} else if (headerName.equalsIgnoreCase("TC (Adult)")
					|| headerName.equalsIgnoreCase("Transfer coefficient (Adult)")) {
				// Transfer coefficient columns accept either the short 'TC' form or the full
				// wording.
				final TCAdultType choice = tcAdultType.findChoice(value);
				if (choice != null) {
					tcAdultType.setValue(choice);
				} else {
					final Double choiceValue = Double.parseDouble(value);
					tcAdultType.setValue(TCAdultType.ownValue);
					tcAdult.setValue(choiceValue);
				}
			} else if (headerName.equalsIgnoreCase("TC (Child)")
					|| headerName.equalsIgnoreCase("Transfer coefficient (Child)")) {
				final TCChildType choice = tcChildType.findChoice(value);
				if (choice != null) {
					tcChildType.setValue(choice);
				} else {
					final Double choiceValue = Double.parseDouble(value);
					tcChildType.setValue(TCChildType.ownValue);
					tcChild.setValue(choiceValue);
				}
			} else if (headerName.equalsIgnoreCase("Frequency of hand-to-mouth contact (short term)")) {
				// Short-term and long-term hand-to-mouth frequencies are imported separately, and
				// each falls back to a numeric own value.
				final FrequencyHandToMouthShortType choice = frequencyHandToMouthShortType.findChoice(value);
				if (choice != null) {
					frequencyHandToMouthShortType.setValue(choice);
				} else {
					final Double choiceValue = Double.parseDouble(value);
					frequencyHandToMouthShortType.setValue(FrequencyHandToMouthShortType.ownValue);
					frequencyHandToMouthShort.setValue(choiceValue);
				}
			} else if (headerName.equalsIgnoreCase("Frequency of hand-to-mouth contact (long term)")) {
				final FrequencyHandToMouthLongType choice = frequencyHandToMouthLongType.findChoice(value);
				if (choice != null) {
					frequencyHandToMouthLongType.setValue(choice);
				} else {
					final Double choiceValue = Double.parseDouble(value);
					frequencyHandToMouthLongType.setValue(FrequencyHandToMouthLongType.ownValue);
					frequencyHandToMouthLong.setValue(choiceValue);
				}
			} else if (headerName.equalsIgnoreCase("NVARSIMULATIONS")
					|| headerName.equalsIgnoreCase("Number of iterations to run")) {
				// Both arguments receive the same count, so an imported iteration count replaces
				// both numbers set by INIT_NVARSIMULATIONS (1000 and 17500).
				NVARSIMULATIONS(Integer.parseInt(value), Integer.parseInt(value));
			}
		}
	}

	/*
	 * Holds percentile statistics of an exposure distribution.
	 */
	protected class BoomSprayerExposureStats{

		/**
		 * Percentile values are written directly to these fields. median is the only one with a
		 * setter here.
		 */
		protected double median;
		protected double fifth;
		protected double twentyFifth;
		protected double seventyFifth;
		protected double ninetyFifth;

		/**
		 * Maps a results panel statistic to the matching field. Any statistic not listed,
		 * including null, yields 0 rather than an error.
		 */
		public double get(final ResultsPanel.Statistic statsType){
			if (statsType == ResultsPanel.Statistic.median){
				return median;
			}else if (statsType == ResultsPanel.Statistic.fifth){
				return fifth;
			}else if (statsType == ResultsPanel.Statistic.twentyFifth){
				return twentyFifth;
			}else if (statsType == ResultsPanel.Statistic.seventyFifth){
				return seventyFifth;
			}else if (statsType == ResultsPanel.Statistic.ninetyFifth){
				return ninetyFifth;
			}
			return 0;
		}

		public double getMedian(){
			return median;
		}

		public void setMedian(final double median){
			this.median = median;
		}
	}

	/**
	 * Spray inhalation results for one population. The parent receives the simulation count, the
	 * assessment's inhalation absorption as read at construction time, and the divisor passed in.
	 * calcSprayInhalationAcute passes aaoel.
	 */
	protected static class InhalationResults extends DeprocatedResultsSet{

		InhalationResults(final double aoelMultiplier, final int NVARSIMULATIONS){
			super(NVARSIMULATIONS, AssessmentModel.inhalationAbsorption.getValue(), aoelMultiplier);
		}

	}

	/**
	 * When true, random draws are replaced by fixed values. Distances become i+2, emulator inputs
	 * use distribution means, dermal predictions skip the normal noise, and classification uses a
	 * 0.5 cutoff.
	 */
	private boolean isTest = false;

	/**
	 * Constant used when clothing penetration is not sampled. It is bounded to 0.1 to 1.0 and
	 * starts at 0.9, the same range as clothingPenetrationDistribution.
	 */
	protected final ValueModel<Double> clothingPenetration;
	/**
	 * Closest and furthest distances bound each other and set the uniform range from which
	 * runModel draws each simulation's distance.
	 */
	public final BoundedValueModel<Double> closestDistance;
	public final BoundedValueModel<Double> furthestDistance;
	/**
	 * Fraction of dermal exposure on the hands, used only when its option is ownValue. It is read
	 * per simulation in the direct ingestion branch.
	 */
	public final ValueModel<Double> fractionDermalOnHands;
	public final ValueModel<Double> surfAreaHandContactMouth;
	protected final ValueModel<Double> durationExposureAdult;
	protected final ValueModel<Double> durationExposureChild;
	/**
	 * Half-life in days of residues on vegetation next to the sprayed area. Every chronic
	 * simulation uses the same value.
	 */
	public final ValueModel<Double> halfLife;
	public final ValueModel<Double> tTR;

	//accessors to aid in the display of content
	public ValueWithLabel<String> adultBodyWeight(){
		// Both body weight accessors read the short-term population objects, which are the ones
		// sampled for every calculation.
		return adult_ResidentShortTerm.BodyWeight();
	}
	public ValueWithLabel<String> childBodyWeight(){
		return child_ResidentShortTerm.BodyWeight();
	}
	public ValueWithLabel<String> adultShortTermBreathingRate(){
		// Short-term breathing rates feed acute spray inhalation. Long-term rates are passed to
		// the chronic vapour results.
		return adult_ResidentShortTerm.BreathingRate_ValueWithLabel();
	}
	public ValueWithLabel<String> childShortTermBreathingRate(){
		return child_ResidentShortTerm.BreathingRate_ValueWithLabel();
	}
	public ValueWithLabel<String> adultLongTermBreathingRate(){
		return adult_ResidentLongTerm.BreathingRate_ValueWithLabel();
	}
	public ValueWithLabel<String> childLongTermBreathingRate(){
		return child_ResidentLongTerm.BreathingRate_ValueWithLabel();
	}

	public ValueWithLabel<String> fractionDermalOnHands(){
		// Passes the constant, the fixed distribution, whether the distribution option is selected
		// and the option text to ValOrDist, which builds the displayed entry.
		return ValOrDist(fractionDermalOnHands, fractionDermalOnHandsDistribution, fractionDermalOnHandsType.getValue() == FractionDermalOnHandsType.distribution, fractionDermalOnHandsType.getValue().toString());
	}

	public ValueWithLabel<String> tTR(){
		return ValOrDist(tTR, tTRDistribution, tTRType.getValue() == TTRType.distribution, tTRType.getValue().toString());
	}


	/**
	 * Selected clothing penetration option. initialiseSampledParameterVectors reads it to choose
	 * between sampling and the constant.
	 */
	protected DiscreteValueModel<ClothingPenetrationType> clothingPenetrationType = new DiscreteValueModel<ClothingPenetrationType>(ClothingPenetrationType.distribution, ClothingPenetrationType.values());
	/**
	 * Default written back into clothingPenetration by defaultValueListener whenever the
	 * 'Constant' option is selected.
	 */
	private static final double clothingPenetrationConstant = 0.9;

	/**
	 * Uniform between 0.1 and 1, the same range as the bounds of the constant value model.
	 */
	protected static final UniformDistribution clothingPenetrationDistribution = new UniformDistribution(0.1, 1);

	/**
	 * Shows the distribution's own text when sampling is selected, otherwise the constant to one
	 * decimal place; for example, 0.123 displays as '0.1'. The unit is left empty.
	 */
	public ValueWithLabel<String> clothingProtection(){
		String str = "";
		if (clothingPenetrationType.getValue() == ClothingPenetrationType.distribution) {
			str = clothingPenetrationDistribution.toString();
		}
		else
			str = String.format("%.1f",clothingPenetration.getValue());
		return new ValueWithLabel<String>("Clothing penetration", str, "");
	}

	protected DiscreteValueModel<FractionDermalOnHandsType> fractionDermalOnHandsType = new DiscreteValueModel<FractionDermalOnHandsType>(FractionDermalOnHandsType.distribution, FractionDermalOnHandsType.values());

	/**
	 * Fixed distribution sampled per simulation for the hand fraction. Its draws are used only in
	 * the ingestion branch of calcDirectDermalIngestedAcuteActuals.
	 */
	protected static final TruncatedNormalDistribution fractionDermalOnHandsDistribution = new TruncatedNormalDistribution(0.0, 0.065, 0.071);

	protected DiscreteValueModel<DurationExposureAdultType> durationExposureAdultType = new DiscreteValueModel<DurationExposureAdultType>(DurationExposureAdultType.distribution, DurationExposureAdultType.values());

	/**
	 * Holds only the EFSA and US EPA entries, filled in the constructor. defaultValueListener
	 * looks up the selected option only for those two options, so its lookups find an entry.
	 */
	protected final Map<DurationExposureAdultType, Double> durationExposureAdultConstantMap = new TreeMap<DurationExposureAdultType, Double>();
	private static final double durationExposureAdultConstantEF = 2;
	private static final double durationExposureAdultConstantUS = 1.5;

	/**
	 * Sampled per simulation when the distribution option is selected, and its draws become
	 * adultDurationExposures.
	 */
	protected static final TruncatedNormalDistribution durationExposureAdultDistribution = new TruncatedNormalDistribution(0.0, 2.27, 2.47);

	protected DiscreteValueModel<DurationExposureChildType> durationExposureChildType = new DiscreteValueModel<DurationExposureChildType>(DurationExposureChildType.distribution, DurationExposureChildType.values());

	/**
	 * Child duration constants, mirroring the adult map with the same two entries.
	 */
	protected final Map<DurationExposureChildType, Double> durationExposureChildConstantMap = new TreeMap<DurationExposureChildType, Double>();
	private static final double durationExposureChildConstantEF = 2;
	private static final double durationExposureChildConstantUS = 1.5;

	/**
	 * Child duration distribution, sampled into childDurationExposures when its option is
	 * distribution.
	 */
	protected static final TruncatedNormalDistribution durationExposureChildDistribution = new TruncatedNormalDistribution(0.0, 2.51, 2.25);

	/**
	 * Builds the display entry in hours. It shows the distribution text when sampling is chosen,
	 * otherwise the current durationExposureAdult constant.
	 */
	public ValueWithLabel<String> durationOfAdultActivity(){
		String str = "";
		str = durationExposureAdult.valueString();
		if (durationExposureAdultType.getValue() == DurationExposureAdultType.distribution) {
			str = durationExposureAdultDistribution.toString();
		}
		else
			str = durationExposureAdult.getValue().toString();
		return new ValueWithLabel<String>("Duration of exposure/activity (post-application): Adult", str, "hours" );
	}

	/**
	 * Child counterpart, shown in hours and built the same way from the child option and constant.
	 */
	public ValueWithLabel<String> durationOfChildActivity(){
		String str = "";
		str = durationExposureChild.valueString();
		if (durationExposureChildType.getValue() == DurationExposureChildType.distribution) {
			str = durationExposureChildDistribution.toString();
		}
		else
			str = durationExposureChild.getValue().toString();
		return new ValueWithLabel<String>("Duration of exposure/activity (post-application): Child", str, "hours" );
	}

	protected DiscreteValueModel<TTRType> tTRType = new DiscreteValueModel<TTRType>(TTRType.distribution, TTRType.values());

	/**
	 * Holds EFSA 0.05 and US EPA 0.01. defaultValueListener copies the selected one into tTR,
	 * replacing any own value typed earlier.
	 */
	protected final Map<TTRType, Double> tTRConstantMap = new TreeMap<TTRType, Double>();
	private static final double tTRConstantEF = 0.05;
	private static final double tTRConstantUS = 0.01;

	/**
	 * Sampled per simulation into tTRs when TTR is set to distribution. tTRs scales the ground
	 * deposits in both indirect methods.
	 */
	protected static final TruncatedNormalDistribution tTRDistribution = new TruncatedNormalDistribution(0.0, 0.008, 0.009);


	/**
	 * Constant adult transfer coefficient, used when tcAdultType is not distribution. Its start
	 * value comes from tcAdultConstantMap for the initial option.
	 */
	protected final ValueModel<Double> tcAdult;
	/**
	 * Wraps tcAdultDist in a value model. Sampling goes through getValue(), so it draws from
	 * whichever distribution this model currently holds.
	 */
	protected final ValueModel<Distribution> tcAdultDistribution;

	protected DiscreteValueModel<TCAdultType> tcAdultType = new DiscreteValueModel<TCAdultType>(TCAdultType.distribution, TCAdultType.values());

	/**
	 * Filled in the constructor before tcAdult is built, because tcAdult reads its start value
	 * from here.
	 */
	protected final Map<TCAdultType, Double> tcAdultConstantMap = new TreeMap<TCAdultType, Double>();
	protected static final double tcAdultConstUS = 18;
	protected static final double tcAdultConstEFSA = 0.73;

	protected static final TruncatedNormalDistribution tcAdultDist = new TruncatedNormalDistribution(0.0, 18.29, 4.06);

	protected final ValueModel<Double> tcChild;
	protected final ValueModel<Distribution> tcChildDistribution;

	protected DiscreteValueModel<TCChildType> tcChildType = new DiscreteValueModel<TCChildType>(TCChildType.distribution, TCChildType.values());

	protected final Map<TCChildType, Double> tcChildConstantMap = new TreeMap<TCChildType, Double>();
	protected static final double tcChildConstUS = 4.9;
	protected static final double tcChildConstEFSA = 0.26;

	/**
	 * The child distribution reuses the adult arguments scaled by 4.9/18, the ratio of the US EPA
	 * child and adult constants. 18.29 becomes about 4.98 and 4.06 becomes about 1.11.
	 */
	protected static final TruncatedNormalDistribution tcChildDist = new TruncatedNormalDistribution(0.0, 18.29 * tcChildConstUS / tcAdultConstUS, 4.06 * tcChildConstUS / tcAdultConstUS);

	protected final ValueModel<Double> frequencyHandToMouthShort;
	protected final ValueModel<Distribution> frequencyHandToMouthShortDistribution;

	protected DiscreteValueModel<FrequencyHandToMouthShortType> frequencyHandToMouthShortType = new DiscreteValueModel<FrequencyHandToMouthShortType>(FrequencyHandToMouthShortType.distribution, FrequencyHandToMouthShortType.values());

	/**
	 * Holds EFSA 20 for both defaultsEF and distribution, so the constant starts at 20 while
	 * sampling is selected.
	 */
	protected final Map<FrequencyHandToMouthShortType, Double> frequencyHandToMouthShortConstantMap = new TreeMap<FrequencyHandToMouthShortType, Double>();
	protected static final double frequencyHandToMouthShortConstEFSA = 20;

	/**
	 * Log-normal draws of short-term contacts per hour. The long-term distribution below is built
	 * with the same two arguments.
	 */
	protected static final LogNormalDistribution frequencyHandToMouthShortDist = new LogNormalDistribution(2.104502, 0.5418293);

	protected final ValueModel<Double> frequencyHandToMouthLong;
	protected final ValueModel<Distribution> frequencyHandToMouthLongDistribution;

	protected DiscreteValueModel<FrequencyHandToMouthLongType> frequencyHandToMouthLongType = new DiscreteValueModel<FrequencyHandToMouthLongType>(FrequencyHandToMouthLongType.distribution, FrequencyHandToMouthLongType.values());

	protected final Map<FrequencyHandToMouthLongType, Double> frequencyHandToMouthLongConstantMap = new TreeMap<FrequencyHandToMouthLongType, Double>();
	protected static final double frequencyHandToMouthLongConstEFSA = 9.5;

	protected static final LogNormalDistribution frequencyHandToMouthLongDist = new LogNormalDistribution(2.104502, 0.5418293);

	/**
	 * Shows the distribution text when sampling is chosen, otherwise the constant, labelled as
	 * contacts per hour.
	 */
	public ValueWithLabel<String> getFrequencyHandToMouthShortLabel(){
		String str = "";
		str = frequencyHandToMouthShort.valueString();
		if(frequencyHandToMouthShortType.getValue() == FrequencyHandToMouthShortType.distribution){
			str = frequencyHandToMouthShortDistribution.toString();
		}else{
			str = frequencyHandToMouthShort.getValue().toString();

		}
		return new ValueWithLabel<String>("Frequency of hand to mouth contacts (short term)", str, "number/hour" );
	}

	/**
	 * Long-term version of the hand-to-mouth label, built from the long-term option and constant.
	 */
	public ValueWithLabel<String> getFrequencyHandToMouthLongLabel(){
		String str = "";
		str = frequencyHandToMouthLong.valueString();
		if(frequencyHandToMouthLongType.getValue() == FrequencyHandToMouthLongType.distribution){
			str = frequencyHandToMouthLongDistribution.toString();
		}else{
			str = frequencyHandToMouthLong.getValue().toString();
		}
		return new ValueWithLabel<String>("Frequency of hand to mouth contacts (long term)", str, "number/hour" );
	}


	/**
	 * The unit is square metres per hour, written with the Unicode superscript two.
	 */
	public ValueWithLabel<String> getAdultTransferCoefficientLabel(){
		String str = "";
		str = tcAdult.valueString();
		if(tcAdultType.getValue() == TCAdultType.distribution){
			str = tcAdultDistribution.toString();
		}else{
			str = tcAdult.getValue().toString();
		}
		return new ValueWithLabel<String>("Adult transfer coefficient", str, "m"+ "\u00b2" + "/hour");
	}

	/**
	 * Child transfer coefficient label, built like the adult one from the child option,
	 * distribution and constant.
	 */
	public ValueWithLabel<String> getChildTransferCoefficientLabel(){
		String str = "";
		str = tcChild.valueString();
		if(tcChildType.getValue() == TCChildType.distribution){
			str = tcChildDistribution.toString();
		}else{
			str = tcChild.getValue().toString();
		}
		return new ValueWithLabel<String>("Child transfer coefficient", str, "m" + "\u00b2" + "/hour");
	}

	/**
	 * Spray drift emulator settings. Upwind passes scale the nozzle count input, boom height
	 * spread sets the boom height distribution, and wetBulb multiplies emulator outputs.
	 */
	public final ValueModel<Integer> noUpwindPasses;
	public final ValueModel<Double> boomHeightStDev;
	public final DiscreteValueModel<WetBulb> wetBulb;

	/**
	 * The scenario passed to the superclass, kept with its boom sprayer type so each run can
	 * create the vapour model.
	 */
	protected BoomSprayerScenarioModel scenarioModel;

	/**
	 * Builds every value model with bounds and start values, fills the constant maps before the
	 * models that read them, and then registers listeners.
	 */
	public BoomSprayerModel(final AssessmentModel assessmentModel, final ScenarioModel theScenarioModel) throws RangeException, IOException, MatrixDimensionsException{
		super(assessmentModel, theScenarioModel);

		// This cast throws ClassCastException if the scenario is not a BoomSprayerScenarioModel.
		this.scenarioModel = (BoomSprayerScenarioModel)theScenarioModel;

		Double noBound = null;
		clothingPenetration = new BoundedValueModel<Double>(0.1, 1.0, clothingPenetrationConstant);
		closestDistance = new BoundedValueModel<Double>(1.0, BoundedValueModel.NOBOUND, 2.0);
		closestDistance.setLabels("Closest distance to sprayed area", "m");
		// furthestDistance takes closestDistance as its lower bound, and closestDistance then
		// takes furthestDistance as its upper bound. The second link can only be made once
		// furthestDistance exists.
		furthestDistance = new BoundedValueModel<Double>(closestDistance, 20.0, 20.0);
		furthestDistance.setLabels("Furthest distance from sprayed area", "m");
		closestDistance.setMax(furthestDistance);
		fractionDermalOnHands = new BoundedValueModel<Double>(0.0, 1.0, 0.0);					//TODO what is a suitable max/min?
		fractionDermalOnHands.setLabels("Fraction of dermal exposure on hands");
		surfAreaHandContactMouth = new BoundedValueModel<Double>(0.0, noBound, 0.002);
		surfAreaHandContactMouth.setLabels("Surface area of hand contacting mouth", "m"+ "\u00b2");
		durationExposureAdultConstantMap.put(DurationExposureAdultType.defaultsEF, durationExposureAdultConstantEF);
		durationExposureAdultConstantMap.put(DurationExposureAdultType.defaultsUS, durationExposureAdultConstantUS);

		// Starts at the EFSA constant of 2 hours, even though the selected option starts as
		// distribution.
		durationExposureAdult = new BoundedValueModel<Double>(0.0, noBound, durationExposureAdultConstantEF);
		durationExposureChildConstantMap.put(DurationExposureChildType.defaultsEF, durationExposureChildConstantEF);
		durationExposureChildConstantMap.put(DurationExposureChildType.defaultsUS, durationExposureChildConstantUS);

		durationExposureChild = new BoundedValueModel<Double>(0.0, noBound, durationExposureChildConstantEF);
		halfLife = new BoundedValueModel<Double>(0.5, noBound, 30.0);
		halfLife.setLabels("Half life of active ingredient on adjacent vegetation (e.g. turf)", "days");
		tTR = new BoundedValueModel<Double>(0.0, 1.0, 0.5);									//TODO: what is the min and max?

		tTRConstantMap.put(TTRType.defaultsEF, tTRConstantEF);
		tTRConstantMap.put(TTRType.defaultsUS, tTRConstantUS);

		// tcAdult reads its start value from this map, so these entries must be added before it is
		// constructed.
		tcAdultConstantMap.put(TCAdultType.defaultsEF, tcAdultConstEFSA);
		tcAdultConstantMap.put(TCAdultType.defaultsUS, tcAdultConstUS);

		//the distribution choice also maps to the US EPA constant, used as the initial constant value
		tcAdultConstantMap.put(TCAdultType.distribution, tcAdultConstUS);

		// The initial option is distribution, which the map sends to 18, so tcAdult starts at 18.
		tcAdult = new BoundedValueModel<Double>(0.0, noBound, tcAdultConstantMap.get(tcAdultType.getValue()));

		tcAdultDistribution =  new ValueModel<Distribution>(tcAdultDist);

		tcChildConstantMap.put(TCChildType.defaultsEF, tcChildConstEFSA);
		tcChildConstantMap.put(TCChildType.defaultsUS, tcChildConstUS);

		//the distribution choice also maps to the US EPA constant, used as the initial constant value
		tcChildConstantMap.put(TCChildType.distribution, tcChildConstUS);

		// By the same lookup, tcChild starts at the US EPA child constant of 4.9.
		tcChild = new BoundedValueModel<Double>(0.0, noBound, tcChildConstantMap.get(tcChildType.getValue()));
		tcChildDistribution = new ValueModel<Distribution>(tcChildDist);

		frequencyHandToMouthShortConstantMap.put(FrequencyHandToMouthShortType.defaultsEF, frequencyHandToMouthShortConstEFSA);
		// Mapping the distribution option to 20 gives the constant a start value while sampling is
		// selected, because the lookup uses the initial option.
		frequencyHandToMouthShortConstantMap.put(FrequencyHandToMouthShortType.distribution, frequencyHandToMouthShortConstEFSA);
		frequencyHandToMouthShort = new BoundedValueModel<Double>(0.0, noBound, frequencyHandToMouthShortConstantMap.get(frequencyHandToMouthShortType.getValue()));
		frequencyHandToMouthShortDistribution = new ValueModel<Distribution>(frequencyHandToMouthShortDist);

		frequencyHandToMouthLongConstantMap.put(FrequencyHandToMouthLongType.defaultsEF, frequencyHandToMouthLongConstEFSA);
		frequencyHandToMouthLongConstantMap.put(FrequencyHandToMouthLongType.distribution, frequencyHandToMouthLongConstEFSA);
		frequencyHandToMouthLong = new BoundedValueModel<Double>(0.0, noBound, frequencyHandToMouthLongConstantMap.get(frequencyHandToMouthLongType.getValue()));
		frequencyHandToMouthLongDistribution = new ValueModel<Distribution>(frequencyHandToMouthLongDist);

		// Upwind passes are bounded from 1 to 10 and start at 3. With a boom width of 12, the
		// emulator's nozzle input starts at 2 * 12 * 3 = 72.
		noUpwindPasses = new BoundedValueModel<Integer>(1, 10, 3);
		noUpwindPasses.setLabels("Number of upwind passes");		//TODO: limits?

		// Starts at one fifth of the boom height read here, for example 0.1 for a height of 0.5.
		// The value is computed once, so later boom height changes do not move it.
		boomHeightStDev = new BoundedValueModel<Double>(0.0, 1.0, (0.2 * BoomSprayer.getBoomHeight()));
		boomHeightStDev.setLabels("Standard deviation of boom height distribution", "", "####0.0##");	//TODO: limits?

		// Starts on 'None', whose multiplier is 1.
		wetBulb = new DiscreteValueModel<WetBulb>(WetBulb.low, WetBulb.values());
		wetBulb.setLabels("Droplet evaporation");

		//default most probable constant correctly on this change
		UpdateListener defaultValueListener = new UpdateListener(){

			// Runs on a change to any of the eight option models it is registered with and
			// re-applies every default at once, not only the one that changed. Options set to
			// distribution or ownValue are left alone, so an own value survives a switch between
			// those two.
			@Override
			public void updateDetected(final UpdateEvent event) {
				if(clothingPenetrationType.getValue() == ClothingPenetrationType.defaults){
					clothingPenetration.setValue(clothingPenetrationConstant);
				}

				if(frequencyHandToMouthShortType.getValue() == FrequencyHandToMouthShortType.defaultsEF){
					frequencyHandToMouthShort.setValue(frequencyHandToMouthShortConstantMap.get(frequencyHandToMouthShortType.getValue()));
				}

				if(frequencyHandToMouthLongType.getValue() == FrequencyHandToMouthLongType.defaultsEF){
					frequencyHandToMouthLong.setValue(frequencyHandToMouthLongConstantMap.get(frequencyHandToMouthLongType.getValue()));
				}

				// Both the EFSA and US EPA options have map entries, so the lookup finds a value
				// here.
				if(tTRType.getValue() == TTRType.defaultsEF || tTRType.getValue() == TTRType.defaultsUS){
					tTR.setValue(tTRConstantMap.get(tTRType.getValue()));
				}

				if(tcAdultType.getValue() == TCAdultType.defaultsUS || tcAdultType.getValue() == TCAdultType.defaultsEF){
					tcAdult.setValue(tcAdultConstantMap.get(tcAdultType.getValue()));
				}

				if(tcChildType.getValue() == TCChildType.defaultsUS || tcChildType.getValue() == TCChildType.defaultsEF){
					tcChild.setValue(tcChildConstantMap.get(tcChildType.getValue()));
				}

				if(durationExposureAdultType.getValue() == DurationExposureAdultType.defaultsUS || durationExposureAdultType.getValue() == DurationExposureAdultType.defaultsEF){
					durationExposureAdult.setValue(durationExposureAdultConstantMap.get(durationExposureAdultType.getValue()));
				}

				if(durationExposureChildType.getValue() == DurationExposureChildType.defaultsUS || durationExposureChildType.getValue() == DurationExposureChildType.defaultsEF){
					durationExposureChild.setValue(durationExposureChildConstantMap.get(durationExposureChildType.getValue()));
				}
			}
		};

		// The listener is registered only after every value model it touches has been built.
		clothingPenetrationType.addUpdateListener(defaultValueListener);
		tTRType.addUpdateListener(defaultValueListener);
		tcAdultType.addUpdateListener(defaultValueListener);
		tcChildType.addUpdateListener(defaultValueListener);
		frequencyHandToMouthShortType.addUpdateListener(defaultValueListener);
		frequencyHandToMouthLongType.addUpdateListener(defaultValueListener);
		durationExposureAdultType.addUpdateListener(defaultValueListener);
		durationExposureChildType.addUpdateListener(defaultValueListener);

		//force the IxlaLorParams to default to ON if Spray Drift is selected OFF
		runSprayDriftExposure.addUpdateListener(new UpdateListener<Boolean>(){
			@Override
			public void updateDetected(final UpdateEvent<Boolean> event) {
				// Switching spray drift off forces vapour exposure on, so this toggle cannot leave
				// both sources off. Switching it on leaves the vapour setting untouched.
				if (!runSprayDriftExposure.getValue())
					IxlaLorParams.setEnabled_forResBy(true);
			}
		});
	}

	/**
	 * Row count used when reading both emulator data files. Both this count and the file names are
	 * overridable.
	 */
	protected int n_AirborneSprayRowCount() {
		return 154;
	}
	/**
	 * Resource path of the X data read by getAirborneSprayXData.
	 */
	protected String airborneSprayXDataFileName() {
		return "res/boomSprayerScenarioInputs/airborneSprayX_Browse_ml.txt";
	}
	/**
	 * Resource path of the Y data read by getBystanderDepositsYData, read with the same row count
	 * as the X file.
	 */
	protected String bystanderDepositsYDataFileName()  {
		return "res/boomSprayerScenarioInputs/bystanderDepositsY_Browse_ml.txt";

	}

	protected ColumnVector getColVectorData(final String strPath
			) throws IOException, MatrixDimensionsException {

		// Reads n_AirborneSprayRowCount() rows of one column from the path. An IOException from
		// the reader propagates to the caller.
		final ColumnVector data = (ColumnVector) FileUtilities.readArrayDouble(n_AirborneSprayRowCount(), 1, strPath);
		if (data instanceof ColumnVector) {
			return data;
		}
		else {
			throw new MatrixDimensionsException("Unexpectedly did not obtain column vector from " + strPath);
		}
	}

	private ColumnVector airborneSprayXData;

	/**
	 * Caches the file contents after the first read. If a read throws, the field stays null and
	 * the next call reads the file again.
	 */
	protected ColumnVector getAirborneSprayXData() throws IOException, MatrixDimensionsException {

		if (airborneSprayXData != null)
			return airborneSprayXData;

		return airborneSprayXData = getColVectorData(airborneSprayXDataFileName());

	}

	private ColumnVector bystanderDepositsYData;

	/**
	 * Same lazy cache as the X data, for the Y file.
	 */
	protected ColumnVector getBystanderDepositsYData() throws IOException, MatrixDimensionsException {

		if (bystanderDepositsYData != null)
			return bystanderDepositsYData;

		return bystanderDepositsYData = getColVectorData(bystanderDepositsYDataFileName());

	}

	/**
	 * Emulator inputs in the fixed order the GLM methods rely on: nozzle count constant, boom
	 * height sampled, forward speed constant, wind speed sampled, wind angle sampled. Index 4 must
	 * stay a VarParameter, because the acute paths cast it to one.
	 */
	private Vector<Parameter> acuteParameters;
	/**
	 * Acute distance from the sprayed area for each simulation, drawn uniformly between the
	 * closest and furthest distances.
	 */
	private ColumnVector acuteDistanceSims;

	/**
	 * Chronic inputs for two fields, laid out like acuteParameters except index 4, a constant wind
	 * angle of 90 that the chronic paths read with a ConstParameter cast.
	 */
	Vector<Parameter> chronicParameters1;
	Vector<Parameter> chronicParameters2;

	/**
	 * Each of the two chronic fields has its own distance draws.
	 */
	ColumnVector chronicDistanceSims1;
	ColumnVector chronicDistanceSims2;

	//sampled stochastic inputs, one value per simulation
	protected ColumnVector adultBodyWeights;
	protected ColumnVector childBodyWeights;

	protected ColumnVector adultShortTermBreathingRates;
	protected ColumnVector childShortTermBreathingRates;

	protected ColumnVector adultLongTermBreathingRates;
	protected ColumnVector childLongTermBreathingRates;

	/**
	 * Other sampled inputs, filled by initialiseSampledParameterVectors. continueRunModel sets
	 * them to null, so every calc method that reads them must run before it.
	 */
	protected ColumnVector clothingPenetrations;
	private ColumnVector fractionDermalOnHandss;
	protected ColumnVector tTRs;
	protected ColumnVector adultTCs;
	protected ColumnVector childTCs;
	protected ColumnVector frequencyHandToMouthLongs;
	protected ColumnVector frequencyHandToMouthShorts;
	protected ColumnVector adultDurationExposures;
	protected ColumnVector childDurationExposures;

	/**
	 * Restores the default simulation counts. SetValuesFromStore also calls this at the start of
	 * each imported row.
	 */
	@Override
	protected void INIT_NVARSIMULATIONS() {
		NVARSIMULATIONS(1000, 17500);
	}

	/**
	 * Adjusts one emulator output vector for distance, choosing the method from files in
	 * workingDirectory. If M2CoefficientsClass.txt exists and largestR is not 1, each simulation
	 * goes to the increasing or decreasing model by its classification probability. Otherwise,
	 * largestR above 1 uses glmDistanceModifier and any other value uses the decreasing model.
	 * File names are joined to workingDirectory by plain concatenation, so it must end with a
	 * separator.
	 */
	protected ColumnVector classifyFn(final Vector<Parameter> emulatorParameters, final ColumnVector exposureSource, final ColumnVector distanceSims, final String workingDirectory, final boolean isAcute)
			throws IOException {
		final File file = new File(workingDirectory + "M2CoefficientsClass.txt");
		boolean classifyFunction;
		if (!file.exists())
			classifyFunction = false;
		else
			classifyFunction = true;

		// read in largestR
		final String largestRFileName = workingDirectory + "largestR.txt";
		// largestR is the first number on the first line of largestR.txt, with tokens split on
		// spaces.
		final double[] lineValues = new double[1];

		final BufferedReader in = FileUtilities.getBufferedReader(largestRFileName);
		FileUtilities.readSingleLine(lineValues, in.readLine(), " ");
		final double largestR = lineValues[0];
		in.close();

		// A largestR of exactly 1 turns classification off even when the class coefficients exist.
		// The increasing model's intercept log((1/R)/(1-1/R)) would divide by zero at R = 1.
		if (largestR == 1) {
			classifyFunction = false;
		}

		// Filled per index by the classify and decreasing branches. The glmDistanceModifier branch
		// returns its own vector instead.
		final ColumnVector distanceAdjustedMean = new ColumnVector(NVARSIMULATIONS());

		if (classifyFunction) {
			// One probability per simulation, from the logistic model in glmClassify, of taking
			// the increasing model.
			final double[] simP = glmClassify(emulatorParameters, exposureSource, workingDirectory, isAcute);

			// Both coefficient sets are read once, before the loop, and shared by every
			// simulation.
			final double[] glmModifiersPos = getGLMModifiers(workingDirectory,"M2CoefficientsPos.txt", false);
			final double[] glmModifiersNeg = getGLMModifiers(workingDirectory,"M2CoefficientsNeg.txt", false);

			// Outside test mode, each simulation draws a Bernoulli trial with its own probability,
			// so a probability of 0.3 picks the increasing model about 30% of the time. Test mode
			// uses a fixed cutoff so that results repeat.
			if (!isTest) {
				for (int i = 0; i < NVARSIMULATIONS(); i++) {
					final double rBinom = new BinomialDistribution(1,simP[i]).next();

					if (rBinom == 1) {
						distanceAdjustedMean.set(i, glmDistanceModifierIncreasing(i, emulatorParameters, exposureSource.get(i), distanceSims.get(i), largestR, glmModifiersPos, workingDirectory, isAcute));
					} else {
						distanceAdjustedMean.set(i, glmDistanceModifierDecreasing(i, emulatorParameters, exposureSource.get(i), distanceSims.get(i), glmModifiersNeg, workingDirectory, isAcute));
					}
				}
			} else {
				for (int i = 0; i < NVARSIMULATIONS(); i++) {
					// The comparison is strictly above 0.5, so a probability of exactly 0.5 goes
					// to the decreasing model.
					if (simP[i] > 0.50) {
						distanceAdjustedMean.set(i, glmDistanceModifierIncreasing(i, emulatorParameters, exposureSource.get(i), distanceSims.get(i), largestR, glmModifiersPos, workingDirectory, isAcute));
					} else {
						distanceAdjustedMean.set(i, glmDistanceModifierDecreasing(i, emulatorParameters, exposureSource.get(i), distanceSims.get(i), glmModifiersNeg, workingDirectory, isAcute));
					}
				}
			}

		} else {
			// read largestR and if greater than 1, modify using non-classify function, increasing
			if (largestR > 1)
				return glmDistanceModifier(emulatorParameters, exposureSource, distanceSims, largestR, workingDirectory, isAcute);
			// read M2Coefficients.txt and use this for non-classify function, decreasing
			else {
				// Reached for largestR of 1 or below, including the case where classification was
				// turned off because R equals 1.
				final double[] glmModifiersPosNeg = getGLMModifiers(workingDirectory,"M2Coefficients.txt", false);

				for (int i = 0; i < NVARSIMULATIONS(); i++) {
					distanceAdjustedMean.set(i, glmDistanceModifierDecreasing(i, emulatorParameters, exposureSource.get(i), distanceSims.get(i), glmModifiersPosNeg, workingDirectory, isAcute));
				}
			}

		}
		return distanceAdjustedMean;
	}


	/**
	 * For each simulation, takes the inverse logit of a 15-term linear predictor using
	 * coefficients from M2CoefficientsClass.txt. The terms are the intercept, the emulator output,
	 * nozzle count, boom height and its square, forward speed and its square, wind speed and its
	 * square, and wind angle and its square. Four interactions follow: the output times wind
	 * speed, boom height, forward speed and squared wind angle. The file must list its
	 * coefficients in this order.
	 */
	public double[] glmClassify(final Vector<Parameter> emulatorParameters, final ColumnVector exposureSourceEmOutput, final String workingDirectory, final boolean isAcute) throws IOException {
		final double[] glmModifiers = getGLMModifiers(workingDirectory,"M2CoefficientsClass.txt", true);

		// Parameter indices follow the layout built in runModel. A different order would raise
		// ClassCastException or feed the wrong values.
		final double noNozzlesEmInput = ((ConstParameter) emulatorParameters.elementAt(0)).getConstantValue(); 		// single value
		ColumnVector boomHeightEmInput = new ColumnVector(NVARSIMULATIONS()); 							// distribution
		final double forwardSpeedEmInput = ((ConstParameter) emulatorParameters.elementAt(2)).getConstantValue(); 	// single value
		ColumnVector windSpeedEmInput = new ColumnVector(NVARSIMULATIONS()); 							// distribution
		ColumnVector windAngleEmInput = new ColumnVector(NVARSIMULATIONS()); 							// distribution

		// Test mode repeats each distribution mean for every simulation. Otherwise the sampled
		// arrays held by the VarParameters are used directly. For chronic calls, the constant
		// angle at index 4 is copied into every entry.
		if (isTest) {
			for (int i = 0; i < NVARSIMULATIONS(); i++) {
				boomHeightEmInput.set(i, ((NormalDistribution) ((VarParameter) emulatorParameters.elementAt(1)).getDistribution()).getMean());
				windSpeedEmInput.set(i, ((NormalDistribution) ((VarParameter) emulatorParameters.elementAt(3)).getDistribution()).getMean());
				if (isAcute)
					windAngleEmInput.set(i, ((NormalDistribution) ((VarParameter) emulatorParameters.elementAt(4)).getDistribution()).getMean());
				else
					windAngleEmInput.set(i, ((ConstParameter) emulatorParameters.elementAt(4)).getConstantValue());
			}
		} else {
			boomHeightEmInput = ((VarParameter) emulatorParameters.elementAt(1)).getVarArray();
			windSpeedEmInput = ((VarParameter) emulatorParameters.elementAt(3)).getVarArray();

			if (!isAcute){
				for (int i = 0; i < NVARSIMULATIONS(); i++){
					windAngleEmInput.set(i, ((ConstParameter) emulatorParameters.elementAt(4)).getConstantValue());
				}
			} else {
				windAngleEmInput = ((VarParameter) emulatorParameters.elementAt(4)).getVarArray();
			}

		}

		// compute new distributions
		final ColumnVector boomHeightSq = new ColumnVector(NVARSIMULATIONS());
		// Squares are precomputed per simulation for the quadratic terms of the predictor.
		final ColumnVector windSpeedSq = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector windAngleSq = new ColumnVector(NVARSIMULATIONS());

		for (int i = 0; i < NVARSIMULATIONS(); i++) {
			boomHeightSq.set(i,Math.pow(boomHeightEmInput.get(i), 2));
			windSpeedSq.set(i,Math.pow(windSpeedEmInput.get(i), 2));
			windAngleSq.set(i,Math.pow(windAngleEmInput.get(i), 2));
		}

		final double[] logitSum = new double[NVARSIMULATIONS()];
		for (int i = 0; i < NVARSIMULATIONS(); i++) {
			// The nozzle count and forward speed are constants shared by all simulations, while
			// the other terms vary with i.
			logitSum[i] = (glmModifiers[0] + exposureSourceEmOutput.get(i) * glmModifiers[1] + noNozzlesEmInput * glmModifiers[2] +
					boomHeightEmInput.get(i) * glmModifiers[3] + boomHeightSq.get(i) * glmModifiers[4] + forwardSpeedEmInput * glmModifiers[5] +
					Math.pow(forwardSpeedEmInput,2) * glmModifiers[6] + windSpeedEmInput.get(i) * glmModifiers[7] + windSpeedSq.get(i) * glmModifiers[8] +
					windAngleEmInput.get(i) * glmModifiers[9] + windAngleSq.get(i) * glmModifiers[10] +
					exposureSourceEmOutput.get(i) * windSpeedEmInput.get(i) * glmModifiers[11] + exposureSourceEmOutput.get(i) * boomHeightEmInput.get(i) * glmModifiers[12] +
					exposureSourceEmOutput.get(i) * forwardSpeedEmInput * glmModifiers[13] + exposureSourceEmOutput.get(i) * windAngleSq.get(i) * glmModifiers[14]);
		}


		final double[] modifiedExposures = new double[NVARSIMULATIONS()];

		for (int i = 0; i < NVARSIMULATIONS(); i++) {
			// inverse logit
			final double invLogit = (Math.exp(logitSum[i]) / (1 + Math.exp(logitSum[i])));
			// For a large predictor, exp overflows to infinity and infinity divided by infinity is
			// NaN. The inverse logit tends to 1 there, so 1 is used. A predictor of 0 gives 0.5.
			if (Double.isNaN(invLogit)) {
				modifiedExposures[i] = 1;
			} else {
				modifiedExposures[i] = invLogit;
			}
		}

		return modifiedExposures;
	}

	/**
	 * Reads coefficient estimates from a text file with a header line, then one line per
	 * coefficient whose first space-separated token is a name and whose second is the estimate.
	 * Classification files supply 15 estimates and distance files 14. Extra lines are ignored. A
	 * file with too few lines fails when StringTokenizer receives the null returned at end of
	 * file.
	 */
	public double[] getGLMModifiers(final String workingDirectory, final String file, final boolean isGLMClassify) throws IOException {
		double[] glmModifiers;

		if (isGLMClassify) {
			glmModifiers = new double[15];
		} else
			glmModifiers = new double[14];

		final String fileName = workingDirectory + file;

		final BufferedReader in = FileUtilities.getBufferedReader(fileName);

		// The header line is discarded without being checked.
		in.readLine(); // read header

		for (int i = 0; i < glmModifiers.length; i++) {
			final String line = in.readLine();
			final StringTokenizer st = new StringTokenizer(line, " ");
			st.nextToken(); // get estimate name
			// A line with only one token throws NoSuchElementException, and a non-numeric estimate
			// throws NumberFormatException.
			glmModifiers[i] = Double.valueOf(st.nextToken()); // get estimate
		}

		in.close();
		return glmModifiers;
	}

	/**
	 * Returns the distance-adjusted exposure for simulation varLoop as exp(output) times a
	 * multiplier between 0 and largestR. The intercept is the logit of 1/R, so if every other term
	 * were zero the multiplier would be (1/R)*R = 1; with R = 2 the intercept is 0. Distance
	 * enters through tDist = ln(d/2) and its square, which also appears in interactions with boom
	 * height, forward speed, log wind speed and the output.
	 */
	public double glmDistanceModifierIncreasing(final int varLoop, final Vector<Parameter> emulatorParameters, final double exposureSourceEmOutput, final double distanceSim, final double largestR,
			final double[] glmModifiersPos, final String workingDirectory, final boolean isAcute) throws IOException {

		// At a distance of exactly 2, the unadjusted exp(output) is returned. This is the point
		// where tDist = ln(2/2) = 0, and test-mode distances start there.
		if (distanceSim == 2)
			return Math.exp(exposureSourceEmOutput);
		else {
			final double noNozzlesEmInput = ((ConstParameter) emulatorParameters.elementAt(0)).getConstantValue(); 	// single value
			final double forwardSpeedEmInput = ((ConstParameter) emulatorParameters.elementAt(2)).getConstantValue(); 	// single value

			final double boomHeightEmInput;
			final double windSpeedEmInput;
			final double windAngleEmInput;

			// Normal runs read this simulation's sampled value. Test runs use distribution means,
			// so the NormalDistribution cast depends on runModel building normal inputs.
			if (!isTest) {
				boomHeightEmInput = ((VarParameter) emulatorParameters.elementAt(1)).getVarArray().get(varLoop); 											// distribution
				windSpeedEmInput = ((VarParameter) emulatorParameters.elementAt(3)).getVarArray().get(varLoop); 											// distribution
				if (isAcute)
					windAngleEmInput = ((VarParameter) emulatorParameters.elementAt(4)).getVarArray().get(varLoop); 										// distribution
				else
					windAngleEmInput = ((ConstParameter) emulatorParameters.elementAt(4)).getConstantValue();
			} else {
				boomHeightEmInput = ((NormalDistribution) ((VarParameter) emulatorParameters.elementAt(1)).getDistribution()).getMean();
				windSpeedEmInput = ((NormalDistribution) ((VarParameter) emulatorParameters.elementAt(3)).getDistribution()).getMean();
				if (isAcute)
					windAngleEmInput = ((NormalDistribution) ((VarParameter) emulatorParameters.elementAt(4)).getDistribution()).getMean();
				else
					windAngleEmInput = ((ConstParameter) emulatorParameters.elementAt(4)).getConstantValue();
			}

			final double logDist = Math.log(distanceSim);
			// tDist is ln(d) - ln 2 = ln(d/2). For d = 4 it is about 0.693, and for d = 1 about
			// -0.693.
			final double tDist = logDist - Math.log(2);
			final double tDistSq = Math.pow(tDist, 2);
			final double boomHeightSq = Math.pow(boomHeightEmInput, 2);
			// A normal draw of wind speed can be zero or negative, so it is clamped to 0.001
			// before the log, giving ln(0.001) ≈ -6.91 instead of negative infinity or NaN.
			final double logWindSpeed = Math.log(Math.max(windSpeedEmInput, 0.001));
			final double windAngleSq = Math.pow(windAngleEmInput, 2);

			// Forward speed enters only through its interaction with tDistSq, so at d = 2 it has
			// no effect on this model.
			final double logitSum = Math.log((1 / largestR) / (1 - (1 / largestR))) + exposureSourceEmOutput * glmModifiersPos[0] + noNozzlesEmInput * glmModifiersPos[1] +
					boomHeightEmInput * glmModifiersPos[2] + boomHeightSq * glmModifiersPos[3] + logWindSpeed * glmModifiersPos[4] + windAngleEmInput * glmModifiersPos[5] +
					windAngleSq * glmModifiersPos[6] + tDist * glmModifiersPos[7] + tDistSq * glmModifiersPos[8] + tDistSq * boomHeightEmInput * glmModifiersPos[9] +
					tDistSq * forwardSpeedEmInput * glmModifiersPos[10] +
					tDistSq * logWindSpeed * glmModifiersPos[11] + exposureSourceEmOutput * logWindSpeed * glmModifiersPos[12] + exposureSourceEmOutput * tDistSq * glmModifiersPos[13];

			// The inverse logit lies between 0 and 1, so the result lies between 0 and largestR
			// times exp(output).
			return (Math.exp(logitSum) / (1 + Math.exp(logitSum))) * largestR * Math.exp(exposureSourceEmOutput);
		}
	}

	/**
	 * Uses the same inputs and special case as the increasing model, but takes coefficients from
	 * the file passed in and a fixed ceiling of 1.1 instead of largestR. Its interactions with
	 * boom height, forward speed, log wind speed and the output use tDist itself, not tDistSq.
	 * Coefficient files must follow this term order.
	 */
	public double glmDistanceModifierDecreasing(final int varLoop, final Vector<Parameter> emulatorParameters, final double exposureSourceEmOutput, final double distanceSim,
			final double[] glmModifiersNeg, final String workingDirectory, final boolean isAcute) throws IOException {

		if (distanceSim == 2)
			return Math.exp(exposureSourceEmOutput);
		else {

			final double noNozzlesEmInput = ((ConstParameter) emulatorParameters.elementAt(0)).getConstantValue(); 		// single value
			final double forwardSpeedEmInput = ((ConstParameter) emulatorParameters.elementAt(2)).getConstantValue(); 		// single value

			final double boomHeightEmInput;
			final double windSpeedEmInput;
			final double windAngleEmInput;

			if (!isTest) {
				boomHeightEmInput = ((VarParameter) emulatorParameters.elementAt(1)).getVarArray().get(varLoop); 											// distribution
				windSpeedEmInput = ((VarParameter) emulatorParameters.elementAt(3)).getVarArray().get(varLoop); 											// distribution
				if (isAcute)
					windAngleEmInput = ((VarParameter) emulatorParameters.elementAt(4)).getVarArray().get(varLoop); 										// distribution
				else
					windAngleEmInput = ((ConstParameter) emulatorParameters.elementAt(4)).getConstantValue(); 												// single value

			} else {
				boomHeightEmInput = ((NormalDistribution) ((VarParameter) emulatorParameters.elementAt(1)).getDistribution()).getMean();
				windSpeedEmInput = ((NormalDistribution) ((VarParameter) emulatorParameters.elementAt(3)).getDistribution()).getMean();
				if (isAcute)
					windAngleEmInput = ((NormalDistribution) ((VarParameter) emulatorParameters.elementAt(4)).getDistribution()).getMean();
				else
					windAngleEmInput = ((ConstParameter) emulatorParameters.elementAt(4)).getConstantValue();
			}

			final double logDist =  Math.log(distanceSim);
			final double tDist = logDist - Math.log(2);
			final double tDistSq = Math.pow(tDist,2);
			final double boomHeightSq = Math.pow(boomHeightEmInput, 2);
			final double logWindSpeed = Math.log(Math.max(windSpeedEmInput, 0.001));
			final double windAngleSq = Math.pow(windAngleEmInput, 2);

			// With R fixed at 1.1, the intercept is ln(0.909/0.0909) = ln 10 ≈ 2.303, and the
			// result can exceed exp(output) by at most 10%.
			final double largestRDec = 1.1;

			final double logitSum = Math.log((1/largestRDec)/(1-(1/largestRDec))) + exposureSourceEmOutput * glmModifiersNeg[0] + noNozzlesEmInput * glmModifiersNeg[1] +
					boomHeightEmInput*glmModifiersNeg[2] + boomHeightSq*glmModifiersNeg[3] + logWindSpeed*glmModifiersNeg[4] + windAngleEmInput*glmModifiersNeg[5] +
					windAngleSq*glmModifiersNeg[6] + tDist*glmModifiersNeg[7] + tDistSq*glmModifiersNeg[8] + tDist*boomHeightEmInput*glmModifiersNeg[9] +
					tDist*forwardSpeedEmInput*glmModifiersNeg[10] +
					tDist*logWindSpeed*glmModifiersNeg[11] + exposureSourceEmOutput*logWindSpeed*glmModifiersNeg[12] + exposureSourceEmOutput*tDist*glmModifiersNeg[13];

			return (Math.exp(logitSum)/(1+Math.exp(logitSum))) * largestRDec * (Math.exp(exposureSourceEmOutput));
		}
	}

	/**
	 * Whole-vector form of the distance model. It reads M2Coefficients.txt and uses the same terms
	 * as glmDistanceModifierDecreasing, but with largestR as the ceiling. classifyFn calls it only
	 * with largestR above 1.
	 */
	public ColumnVector glmDistanceModifier(final Vector<Parameter> emulatorParameters, final ColumnVector exposureSourceEmOutput, final ColumnVector distanceSims, final double largestR, final String workingDirectory, final boolean isAcute) throws IOException {
		final double[] glmModifiersPosNeg = getGLMModifiers(workingDirectory,"M2Coefficients.txt", false);

		final double noNozzlesEmInput = ((ConstParameter) emulatorParameters.elementAt(0)).getConstantValue(); 	// single value
		ColumnVector boomHeightEmInput = new ColumnVector(NVARSIMULATIONS()); 						// distribution
		final double forwardSpeedEmInput = ((ConstParameter) emulatorParameters.elementAt(2)).getConstantValue(); 	// single value
		ColumnVector windSpeedEmInput = new ColumnVector(NVARSIMULATIONS()); 						// distribution
		ColumnVector windAngleEmInput = new ColumnVector(NVARSIMULATIONS()); 						// distribution

		// Test mode fills every entry with the distribution means. Chronic calls copy the constant
		// angle into each entry.
		if (isTest) {
			for (int i = 0; i < NVARSIMULATIONS(); i++) {
				boomHeightEmInput.set(i, ((NormalDistribution) ((VarParameter) emulatorParameters.elementAt(1)).getDistribution()).getMean());
				windSpeedEmInput.set(i, ((NormalDistribution) ((VarParameter) emulatorParameters.elementAt(3)).getDistribution()).getMean());
				if (isAcute)
					windAngleEmInput.set(i, ((NormalDistribution) ((VarParameter) emulatorParameters.elementAt(4)).getDistribution()).getMean());
				else
					windAngleEmInput.set(i, ((ConstParameter) emulatorParameters.elementAt(4)).getConstantValue());
			}
		} else {
			// if isAcute == false then the constant wind angle is copied into a column vector
			boomHeightEmInput = ((VarParameter) emulatorParameters.elementAt(1)).getVarArray();
			windSpeedEmInput = ((VarParameter) emulatorParameters.elementAt(3)).getVarArray();

			if (!isAcute) {
				for (int i = 0; i < NVARSIMULATIONS(); i++)
					windAngleEmInput.set(i, ((ConstParameter) emulatorParameters.elementAt(4)).getConstantValue());
			} else
				windAngleEmInput = ((VarParameter) emulatorParameters.elementAt(4)).getVarArray();
		}

		// The distance vectors are built in separate passes, and each entry depends only on its
		// own sampled distance.
		final ColumnVector logDist = new ColumnVector(NVARSIMULATIONS()); // log(distanceSims');
		for (int i = 0; i < NVARSIMULATIONS(); i++)
			logDist.set(i,Math.log(distanceSims.get(i)));

		final ColumnVector tDist = new ColumnVector(NVARSIMULATIONS());
		for (int i = 0; i < NVARSIMULATIONS(); i++)
			tDist.set(i, logDist.get(i) - Math.log(2));

		final ColumnVector tDistSq = new ColumnVector(NVARSIMULATIONS());
		for (int i = 0; i < NVARSIMULATIONS(); i++)
			tDistSq.set(i, Math.pow(tDist.get(i),2));

		// compute new distributions
		final ColumnVector boomHeightSq = new ColumnVector(NVARSIMULATIONS()); // boomHeightEmInput.pow(2);
		final ColumnVector logWindSpeed = new ColumnVector(NVARSIMULATIONS()); // log(max(windSpeedEmInput,0.001));
		final ColumnVector windAngleSq = new ColumnVector(NVARSIMULATIONS()); //windAngleEmInput.pow(2);

		for (int i = 0; i < NVARSIMULATIONS(); i++) {
			boomHeightSq.set(i,Math.pow(boomHeightEmInput.get(i), 2));
			logWindSpeed.set(i,Math.log(Math.max(windSpeedEmInput.get(i), 0.001)));
			windAngleSq.set(i,Math.pow(windAngleEmInput.get(i), 2));
		}

		// get rid of 0's and 1's
		final double largestRTmp;
		// A ceiling of exactly 1 would make 1 - 1/R zero in the intercept, so 1.1 is used instead.
		// Any other value passes through unchanged.
		if (largestR == 1) {
			largestRTmp = 1.1;
		} else {
			largestRTmp = largestR;
		}

		final ColumnVector logitSum = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector modifiedExposures = new ColumnVector(NVARSIMULATIONS());

		// Entries at distance 2 keep the raw exp(output) and leave their logitSum entry unset.
		for (int i = 0; i < NVARSIMULATIONS(); i++){
			if (distanceSims.get(i) == 2)
				modifiedExposures.set(i, Math.exp(exposureSourceEmOutput.get(i)));
			else {
				logitSum.set(i, Math.log((1/largestRTmp) / (1 - (1/largestRTmp))) + exposureSourceEmOutput.get(i) * glmModifiersPosNeg[0] + noNozzlesEmInput * glmModifiersPosNeg[1] +
						boomHeightEmInput.get(i) * glmModifiersPosNeg[2] + boomHeightSq.get(i) * glmModifiersPosNeg[3] + logWindSpeed.get(i) * glmModifiersPosNeg[4] + windAngleEmInput.get(i) * glmModifiersPosNeg[5] +
						windAngleSq.get(i) * glmModifiersPosNeg[6] + tDist.get(i) * glmModifiersPosNeg[7] + tDistSq.get(i) * glmModifiersPosNeg[8] + tDist.get(i) * boomHeightEmInput.get(i) * glmModifiersPosNeg[9] +
						tDist.get(i) * forwardSpeedEmInput * glmModifiersPosNeg[10] +
						tDist.get(i) * logWindSpeed.get(i) * glmModifiersPosNeg[11] + exposureSourceEmOutput.get(i) * logWindSpeed.get(i) * glmModifiersPosNeg[12] + exposureSourceEmOutput.get(i) * tDist.get(i) * glmModifiersPosNeg[13]);
				// As in the scalar models, the result is the inverse logit times the ceiling times
				// exp(output), so it never exceeds largestRTmp times the unadjusted value.
				modifiedExposures.set(i, (Math.exp(logitSum.get(i))/(1 + Math.exp(logitSum.get(i)))) * largestRTmp * (Math.exp(exposureSourceEmOutput.get(i))));
			}
		}
		return modifiedExposures;
	}


	protected DermalIngestionExposure directDermalAndIngestedAcute(final ColumnVector emOutDermDistAdjusted, final boolean isAdult, final int p_designMatrixTerms) throws MatrixDimensionsException, MatrixRankException, IOException {
		// Predicts direct acute dermal exposure from the distance-adjusted output and converts it
		// to doses per body weight. The X and Y data are loaded and cached before
		// getDermalExposure runs. p_designMatrixTerms must be 2 or 3.
		final ColumnVector dermalExposure = getDermalExposure
				(
					emOutDermDistAdjusted,
					getDesignMatrix(getAirborneSprayXData(), p_designMatrixTerms),
					getBystanderDepositsYData(),
					p_designMatrixTerms
				);

		// Adults and children differ only in the body weight vector passed here.
		return calcDirectDermalIngestedAcuteActuals(dermalExposure, isAdult ? adultBodyWeights : childBodyWeights);
	}

	protected void emOutDermDistAdjustedApplyMultipliers(final ColumnVector emOutDermDistAdjusted, final boolean isAdult) {
		// Multiplies the distance-adjusted dermal output by the droplet evaporation factor and by
		// the sprayer's nozzle output over its resident-bystander flow rate, with an extra factor
		// of 2 for adults. With 'Moderate' (1.4) and a ratio of 1, adults get 2.8 and children
		// 1.4.
		final VehicleSprayer sprayer = getSprayer();
		if (isAdult)
			emOutDermDistAdjusted.multiplyBy((2 * wetBulb.getValue().getValue() * sprayer.getNozzleOutput()/sprayer.getNozzleFlowRateResBy()));
		else
			emOutDermDistAdjusted.multiplyBy((wetBulb.getValue().getValue() * sprayer.getNozzleOutput()/sprayer.getNozzleFlowRateResBy()));
	}

	protected ColumnVector getDermalExposure(final ColumnVector emOutDermDistAdjusted,
			final Matrix designMatrix_X,
			final ColumnVector yData,
			final int p_designMatrixTerms
			) throws MatrixDimensionsException, MatrixRankException {

		// Turns each distance-adjusted output into a dermal deposit. A regression in log10 of the
		// output gives a predicted log10 value, and normal noise with variance ssqHat is added
		// outside test mode. 10 raised to that value is then scaled by product dose times
		// concentration over spray volume rate.
		ColumnVector predMean = new ColumnVector(NVARSIMULATIONS());
		double ssqHat = 0;

		// Two-term fit: for an output of 10, log10 is 1, so the mean is -0.862 + 0.527 = -0.335.
		// The three-term fit adds a squared log term. An output of zero or below makes log10
		// negative infinity or NaN.
		if(p_designMatrixTerms == 2){
			ssqHat = 0.42092435;
			for(int i = 0; i < NVARSIMULATIONS(); i++)
				predMean.set(i, -0.86228844 + 0.52742867 *Math.log10(emOutDermDistAdjusted.get(i)));
		} else if(p_designMatrixTerms == 3){
			ssqHat = 0.32183356;
			for(int i = 0; i < NVARSIMULATIONS(); i++){
				final double tmp = Math.log10(emOutDermDistAdjusted.get(i));
				predMean.set(i, -1.11495516 + 0.71128082 * tmp + 0.14725429 * tmp * tmp);
			}
		} else {
			// Any other term count logs an error and carries on, leaving predMean as constructed.
			ApplicationPanel.addLog("error in p_designMatrixTerms, must be 2 or 3", false);
		}

		final ColumnVector dermalExposure = new ColumnVector(NVARSIMULATIONS());
		for(int i = 0; i < NVARSIMULATIONS(); i++){

			Double predExposure;

			// A new normal distribution is built per simulation because its mean changes with i.
			// The standard deviation is sqrt(ssqHat): about 0.649 for two terms and 0.567 for
			// three.
			if (!isTest) {
				final NormalDistribution exposureDistribution = new NormalDistribution(predMean.get(i, 0), Math.sqrt(ssqHat));
				predExposure = exposureDistribution.next();
			} else {
				predExposure = predMean.get(i, 0);
			}


			final VehicleSprayer sprayer = getSprayer();
			// A predicted value of -0.335 gives 10^-0.335 ≈ 0.462, which is then multiplied by
			// dose and concentration and divided by spray volume rate.
			dermalExposure.set(i, Math.pow(10, predExposure) * product.getProductDose() * product.getConcentration()/ sprayer.getSprayVolumeRate());
		}

		final VehicleSprayer sprayer = getSprayer();
		ApplicationPanel.addLog("mean(dermalExposure) from spray (mg): " + dermalExposure.getMean() + " mg", false);
		// Reverses the dose, concentration and volume scaling so the log shows the mean in the
		// emulator's own unit, labelled ml.
		ApplicationPanel.addLog("mean(dermalExposure) from spray (ml): " + (dermalExposure.getMean() * sprayer.getSprayVolumeRate()) / product.getProductDose() / product.getConcentration() + " ml", false);

		return dermalExposure;

	}

	/**
	 * Splits each simulation's direct dermal deposit into dermal and hand-to-mouth ingestion doses
	 * per body weight, applies absorption and divides by the acute AOEL. Every vector reads the
	 * sampled inputs at the same index, so initialiseSampledParameterVectors must have run first.
	 */
	protected DermalIngestionExposure calcDirectDermalIngestedAcuteActuals(final ColumnVector dermalExposure, final ColumnVector bodyWeight) throws MatrixDimensionsException, MatrixRankException {

		final ColumnVector dermalExposures = new ColumnVector(NVARSIMULATIONS(), "acute direct dermal");
		final ColumnVector absorbedDermalExposure = new ColumnVector(NVARSIMULATIONS(), "acute direct dermal (absorbed)");
		final ColumnVector absorbedDermalExposureAOEL = new ColumnVector(NVARSIMULATIONS(), "acute direct dermal (absorbed % AOEL)");
		final ColumnVector ingestionExposure = new ColumnVector(NVARSIMULATIONS(), "acute direct ingestion");
		final ColumnVector absorbedIngestionExposure = new ColumnVector(NVARSIMULATIONS(), "acute direct ingestion (absorbed)");
		final ColumnVector absorbedIngestionExposureAOEL = new ColumnVector(NVARSIMULATIONS(), "acute direct ingestion (absorbed % AOEL)");
		// The drift proportion is read once and applied to every simulation.
		final double driftP = DRTClass.getDriftProportion();

		for(int i = 0; i < NVARSIMULATIONS(); i++){

			// When dermal absorption is at least the skin-to-mouth transfer, no ingestion is
			// computed and the whole deposit counts as dermal under clothing. Otherwise the
			// ingested share is removed first. For example, with deposit times drift proportion
			// over body weight equal to 10 and ingestion equal to 1, dermal is (10 - 1) times
			// penetration, which is 4.5 at a penetration of 0.5.
			if(AssessmentModel.dermalAbsorptionDilution.getValue() >= AssessmentModel.skinMouthTransfer.getValue()){

				dermalExposures.set(i, dermalExposure.get(i) * (clothingPenetrations.get(i) * driftP)/bodyWeight.get(i));
				// no ingestion calculated
				ingestionExposure.set(i, 0);
			} else {
				// Ingestion combines the hand fraction, drift proportion, hand area contacting the
				// mouth and skin-to-mouth transfer, all per body weight.
				ingestionExposure.set(i, dermalExposure.get(i) * fractionDermalOnHandss.get(i) * driftP * AssessmentModel.absHandAreaContactMouth.getValue() * AssessmentModel.skinMouthTransfer.getValue()
						/ bodyWeight.get(i));
				// Clothing penetration is applied after ingestion is subtracted, so it reduces
				// only the dermal share.
				dermalExposures.set(i, (((dermalExposure.get(i) * driftP)/bodyWeight.get(i)) - (ingestionExposure.get(i))) * clothingPenetrations.get(i));
			}

			// Direct dermal absorption uses dermalAbsorptionDilution alone, while the indirect
			// methods use the larger of it and dermalAbsorption.
			absorbedDermalExposure.set(i, AssessmentModel.dermalAbsorptionDilution.getValue() * dermalExposures.get(i));
			// ingestion exposure
			absorbedIngestionExposure.set(i, AssessmentModel.oralAbsorption.getValue() * ingestionExposure.get(i));

			// A zero acute AOEL skips the division and leaves the AOEL vectors as constructed
			// rather than filled with infinities.
			if (AssessmentModel.aaoel.getValue() != 0) {
				absorbedDermalExposureAOEL.set(i, absorbedDermalExposure.get(i) / AssessmentModel.aaoel.getValue());
				absorbedIngestionExposureAOEL.set(i, absorbedIngestionExposure.get(i) / AssessmentModel.aaoel.getValue());
			}
		}

		ApplicationPanel.addLog("dermalExposure from emulator, mean value: " + dermalExposure.getMean(), false);
		ApplicationPanel.addLog("calculated ingestion, mean value: " + ingestionExposure.getMean(), false);
		ApplicationPanel.addLog("clothingPenetrationType: " + clothingPenetrationType.getValue() + ", mean value: " + clothingPenetrations.getMean(), false);
		ApplicationPanel.addLog("fractionDermalOnHandsType: " + fractionDermalOnHandsType.getValue() + ", mean value: " + fractionDermalOnHandss.getMean(), false);
		ApplicationPanel.addLog("applicationType: " + IxlaLorParams.get().applications.getValue(), false);

		// Packs the six vectors into one result object for the caller.
		final DermalIngestionExposure dermalIngestionExposure = new DermalIngestionExposure();
		dermalIngestionExposure.setDermalExposure(dermalExposures);
		dermalIngestionExposure.setIngestedExposure(ingestionExposure);
		dermalIngestionExposure.setAbsorbedDermalExposure(absorbedDermalExposure);
		dermalIngestionExposure.setAbsorbedIngestedExposure(absorbedIngestionExposure);
		dermalIngestionExposure.setAbsorbedDermalExposureAOEL(absorbedDermalExposureAOEL);
		dermalIngestionExposure.setAbsorbedIngestedExposureAOEL(absorbedIngestionExposureAOEL);
		return dermalIngestionExposure;
	}

	/**
	 * Turns distance-adjusted inhalation outputs into doses per body weight: output times
	 * breathing rate/3600 times dose times concentration times drift proportion, divided by spray
	 * volume rate and by body weight. The droplet and nozzle factor is applied first through
	 * multiplyBy on the passed vector.
	 */
	public InhalationResults calcSprayInhalationAcute(final ColumnVector emOutInhalDistAdjusted, final boolean isAdult){

		final VehicleSprayer sprayer = getSprayer();
		// No adult factor of 2 here, unlike the dermal multiplier.
		emOutInhalDistAdjusted.multiplyBy((wetBulb.getValue().getValue() * sprayer.getNozzleOutput()/sprayer.getNozzleFlowRateResBy()));
		// aaoel is passed as the divisor, matching the acute divisor used by the dermal methods.
		final InhalationResults inhalationExposures = new InhalationResults(AssessmentModel.aaoel.getValue(), NVARSIMULATIONS());
		final double driftP = DRTClass.getDriftProportion();
		ColumnVector bodyWeight;
		ColumnVector breathingRate;
		// Acute inhalation uses the short-term breathing rates.
		if (isAdult){
			bodyWeight = adultBodyWeights;
			breathingRate = adultShortTermBreathingRates;
		}else{
			bodyWeight = childBodyWeights;
			breathingRate = childShortTermBreathingRates;
		}
		for(int i = 0; i < NVARSIMULATIONS(); i++){

			// A breathing rate of 1.25 contributes 1.25/3600 ≈ 0.000347 to each product.
			inhalationExposures.set(i, emOutInhalDistAdjusted.get(i)
					* (breathingRate.get(i) / 3600)
					* product.getProductDose()
					* product.getConcentration()
					* driftP
					/ sprayer.getSprayVolumeRate()
					/ bodyWeight.get(i));
		}

		ApplicationPanel.addLog("emulator inhalation factor (distance adjusted), mean: " + emOutInhalDistAdjusted.getMean(), false);
		if (isAdult){
			ApplicationPanel.addLog("adultShortTermBreathingRateType: " + adult_ResidentShortTerm.getBreathingRateType() + ", value: " + breathingRate.getMean() / 3600, false);
			ApplicationPanel.addLog("adultBodyWeightType: " + adult_ResidentShortTerm.getBodyWeightType() + ", value: " + bodyWeight.getMean(), false);
		}else{
			ApplicationPanel.addLog("childShortTermBreathingRateType: " + child_ResidentShortTerm.getBreathingRateType() + ", value: " + breathingRate.getMean() / 3600, false);
			ApplicationPanel.addLog("childBodyWeightType: " + child_ResidentShortTerm.getBodyWeightType() + ", value: " + bodyWeight.getMean(), false);
		}
		ApplicationPanel.addLog("other multiplicative factors (dose * concentration * driftP / spray volume), mean values: " + (product.getProductDose() * product.getConcentration() * driftP) + " / " + sprayer.getSprayVolumeRate() +
				", mean value: " + clothingPenetrations.getMean(), false);

		return inhalationExposures;

	}

	/**
	 * Computes acute exposure from residues on the ground. For each simulation, the deposit G is
	 * the emulator output scaled by the droplet factor, the nozzle ratio, dose, concentration and
	 * drift proportion over spray volume rate. Dermal dose is G times TTR times transfer
	 * coefficient times duration times clothing penetration, over body weight. Ingestion replaces
	 * the transfer coefficient with short-term hand-to-mouth frequency and omits clothing.
	 */
	public DermalIngestionExposure calcIndirectDermalIngestedAcute(final ColumnVector emOutDermDistAdjusted, final boolean isAdult){

		final ColumnVector groundDeposit = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector dermalExposure = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector absorbedDermalExposure = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector absorbedDermalExposureAOEL = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector ingestionExposure = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector absorbedIngestionExposure = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector absorbedIngestionExposureAOEL = new ColumnVector(NVARSIMULATIONS());
		final double driftP = DRTClass.getDriftProportion();
		ColumnVector bodyWeight;
		ColumnVector tc;
		ColumnVector duration;
		if (isAdult){
			bodyWeight = adultBodyWeights;
			tc = adultTCs;
			duration = adultDurationExposures;
		}else{
			bodyWeight = childBodyWeights;
			tc = childTCs;
			duration = childDurationExposures;
		}
		final VehicleSprayer sprayer = getSprayer();
		for(int i = 0; i < NVARSIMULATIONS(); i++){
			groundDeposit.set(i, wetBulb.getValue().getValue() * emOutDermDistAdjusted.get(i) * (sprayer.getNozzleOutput()/sprayer.getNozzleFlowRateResBy())
					* product.getProductDose() * product.getConcentration()* driftP / sprayer.getSprayVolumeRate()
					);

			// Absorbed dermal, computed from this value below, uses the larger of
			// dermalAbsorptionDilution and dermalAbsorption. For example, 0.1 and 0.5 give 0.5.
			dermalExposure.set(i, groundDeposit.get(i) * tTRs.get(i) * tc.get(i) * duration.get(i) * clothingPenetrations.get(i)/bodyWeight.get(i));


			// Ingestion uses the fixed hand-to-mouth surface area shared by every simulation.
			ingestionExposure.set(i, groundDeposit.get(i) * tTRs.get(i) * AssessmentModel.skinMouthTransfer.getValue() * surfAreaHandContactMouth.getValue() * frequencyHandToMouthShorts.get(i)
					* duration.get(i) / bodyWeight.get(i));

			// need to include fraction absorbed for dermal route on dermally absorbed dose and oral absorption on ingested AOEL
			absorbedDermalExposure.set(i, Math.max(AssessmentModel.dermalAbsorptionDilution.getValue(), AssessmentModel.dermalAbsorption.getValue()) * dermalExposure.get(i));

			absorbedIngestionExposure.set(i, AssessmentModel.oralAbsorption.getValue() * ingestionExposure.get(i));

			// Divides by the acute AOEL as the direct methods do. A zero value leaves the AOEL
			// vectors unfilled.
			if (AssessmentModel.aaoel.getValue() != 0) {
				absorbedDermalExposureAOEL.set(i, absorbedDermalExposure.get(i) / AssessmentModel.aaoel.getValue());
				absorbedIngestionExposureAOEL.set(i, absorbedIngestionExposure.get(i) / AssessmentModel.aaoel.getValue());
			}

		}

		// Logs the means of the sampled inputs next to their selected option, so a run can be
		// checked against the choices made.
		ApplicationPanel.addLog("tTRType: " + tTRType.getValue() + ", value: " + tTRs.getMean(), false);
		if (isAdult){
			ApplicationPanel.addLog("tcAdultType: " + tcAdultType.getValue() + ", value: " + tc.getMean(), false);
			ApplicationPanel.addLog("adultBodyWeightType: " + adult_ResidentShortTerm.getBodyWeightLabel() + ", value: " + bodyWeight.getMean(), false);
		}else{
			ApplicationPanel.addLog("tcChildType: " + tcChildType.getValue() + ", value: " + tc.getMean(), false);
			ApplicationPanel.addLog("childBodyWeightType: " + child_ResidentShortTerm.getBodyWeightLabel() + ", value: " + bodyWeight.getMean(), false);
		}
		if (isAdult)
			ApplicationPanel.addLog("durationExposureAdultType: " + durationExposureAdultType.getValue() + ", value: " + duration.getMean(), false);
		else
			ApplicationPanel.addLog("durationExposureChildType: " + durationExposureChildType.getValue() + ", value: " + duration.getMean(), false);

		ApplicationPanel.addLog("clothingPenetrationType: " + clothingPenetrationType.getValue() + ", value: " + clothingPenetrations.getMean(), false);

		ApplicationPanel.addLog("ACUTE mean(groundDeposit) = mean(G): " + groundDeposit.getMean(), false);

		final DermalIngestionExposure dermalIngestionExposure = new DermalIngestionExposure();
		dermalIngestionExposure.setDermalExposure(dermalExposure);
		dermalIngestionExposure.setIngestedExposure(ingestionExposure);
		dermalIngestionExposure.setAbsorbedDermalExposure(absorbedDermalExposure);
		dermalIngestionExposure.setAbsorbedIngestedExposure(absorbedIngestionExposure);
		dermalIngestionExposure.setAbsorbedDermalExposureAOEL(absorbedDermalExposureAOEL);
		dermalIngestionExposure.setAbsorbedIngestedExposureAOEL(absorbedIngestionExposureAOEL);
		return dermalIngestionExposure;
	}

	/**
	 * Computes chronic residue exposure from two fields. The day-one deposits of both fields are
	 * summed, decayed day by day with the half-life over the exposure duration, multiplied by the
	 * number of applications when there are several, and averaged per day to give Gm. Gm then
	 * feeds the same dermal and ingestion formulas as the acute method, using long-term
	 * hand-to-mouth frequency and the chronic AOEL.
	 */
	public DermalIngestionExposure calcIndirectDermalIngestedChronic(final ColumnVector emOutDermDistAdjusted1, final ColumnVector emOutDermDistAdjusted2, final boolean isAdult){

		final ColumnVector sumDay1BothFields = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector sums = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector groundDeposit = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector dermalExposure = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector ingestionExposure = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector absorbedDermalExposure = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector absorbedIngestionExposure = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector absorbedDermalExposureAOEL = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector absorbedIngestionExposureAOEL = new ColumnVector(NVARSIMULATIONS());
		final double driftP = DRTClass.getDriftProportion();
		ColumnVector bodyWeight;
		ColumnVector tc;
		ColumnVector duration;
		if (isAdult){
			bodyWeight = adultBodyWeights;
			tc = adultTCs;
			duration = adultDurationExposures;
		}else{
			bodyWeight = childBodyWeights;
			tc = childTCs;
			duration = childDurationExposures;
		}

		// (D1F1+D1F2)*Pd
		for(int i = 0; i < NVARSIMULATIONS(); i++){
			// Both fields' day-one outputs are added before the drift proportion is applied once
			// to their sum.
			sumDay1BothFields.set(i, (emOutDermDistAdjusted1.get(i) + emOutDermDistAdjusted2.get(i)) * driftP);
		}

		// D1*(1+exp(-k.1)+exp(-k.2)....)
		for(int i = 0; i < NVARSIMULATIONS(); i++){
			sums.set(i, sumDay1BothFields.get(i));

			// Day j adds exp(-0.69 j / halfLife), which falls to about one half when j equals the
			// half-life. With a half-life of 30 and a duration of 3, the factor is 1 + 0.977 +
			// 0.955 = 2.932, or 0.977 per day on average. A duration of 1 skips the loop.
			for(int j = 1; j < IxlaLorParams.getExposureDuration(); j++){
				sums.set(i,sums.get(i) + sumDay1BothFields.get(i) * Math.exp(-0.69 * j / halfLife.getValue()));
			}


			// With multiple applications, the whole decayed sum is multiplied by their count, so
			// each application is treated as an identical copy.
			if(IxlaLorParams.isMultiple())
				sums.set(i, sums.get(i) * IxlaLorParams.getNumberApplications());


			// mean ground deposit over the exposure duration (Gm)
			final VehicleSprayer sprayer = getSprayer();
			// Dividing by the exposure duration turns the cumulative deposit into a daily mean.
			groundDeposit.set(i, (sums.get(i) / IxlaLorParams.getExposureDuration()) * product.getProductDose() * product.getConcentration()
					/ sprayer.getSprayVolumeRate());

			// chronic dermal exposure from transferable residues, using Gm
			dermalExposure.set(i, groundDeposit.get(i) * tTRs.get(i) * duration.get(i) * tc.get(i) * clothingPenetrations.get(i) / (bodyWeight.get(i)));

			// chronic - transferable residues
			ingestionExposure.set(i, groundDeposit.get(i) * tTRs.get(i) * AssessmentModel.skinMouthTransfer.getValue() * surfAreaHandContactMouth.getValue() * frequencyHandToMouthLongs.get(i) * duration.get(i) / (bodyWeight.get(i)));

			absorbedDermalExposure.set(i, Math.max(AssessmentModel.dermalAbsorptionDilution.getValue(), AssessmentModel.dermalAbsorption.getValue()) * dermalExposure.get(i));
			absorbedIngestionExposure.set(i, AssessmentModel.oralAbsorption.getValue() * ingestionExposure.get(i));

			// Chronic results divide by aoel, where the acute methods use aaoel.
			if (AssessmentModel.aoel.getValue() != 0) {
				absorbedDermalExposureAOEL.set(i, absorbedDermalExposure.get(i) / AssessmentModel.aoel.getValue());
				absorbedIngestionExposureAOEL.set(i, absorbedIngestionExposure.get(i) / AssessmentModel.aoel.getValue());
			}

		}

		ApplicationPanel.addLog("tTRType: " + tTRType.getValue() + ", value: " + tTRs.getMean(), false);
		if (isAdult){
			ApplicationPanel.addLog("tcAdultType: " + tcAdultType.getValue() + ", value: " + tc.getMean(), false);
			ApplicationPanel.addLog("adultBodyWeightType: " + adult_ResidentShortTerm.getBodyWeightLabel() + ", value: " + bodyWeight.getMean(), false);
			ApplicationPanel.addLog("durationExposureAdultType: " + durationExposureAdultType.getValue() + ", value: " + duration.getMean(), false);
		}else{
			ApplicationPanel.addLog("tcChildType: " + tcChildType.getValue() + ", value: " + tc.getMean(), false);
			ApplicationPanel.addLog("childBodyWeightType: " + child_ResidentShortTerm.getBodyWeightLabel() + ", value: " + bodyWeight.getMean(), false);
			ApplicationPanel.addLog("durationExposureChildType: " + durationExposureChildType.getValue() + ", value: " + duration.getMean(), false);
		}
		ApplicationPanel.addLog("clothingPenetrationType: " + clothingPenetrationType.getValue() + ", value: " + clothingPenetrations.getMean(), false);

		// Logs the initial and cumulative deposit means so the decay factor can be checked by
		// ratio.
		ApplicationPanel.addLog("mean(initial deposits): " + sumDay1BothFields.getMean(), false);
		ApplicationPanel.addLog("mean(cumulative deposits): " + sums.getMean(), false);

		ApplicationPanel.addLog("CHRONIC mean(groundDeposit) = mean(G): " + groundDeposit.getMean(), false);
		ApplicationPanel.addLog("CHRONIC mean(dermalExposure): " + dermalExposure.getMean(), false);
		ApplicationPanel.addLog("CHRONIC mean(ingestionExposure): " + ingestionExposure.getMean(), false);

		final DermalIngestionExposure dermalIngestionExposure = new DermalIngestionExposure();
		dermalIngestionExposure.setDermalExposure(dermalExposure);
		dermalIngestionExposure.setIngestedExposure(ingestionExposure);
		dermalIngestionExposure.setAbsorbedDermalExposure(absorbedDermalExposure);
		dermalIngestionExposure.setAbsorbedIngestedExposure(absorbedIngestionExposure);
		dermalIngestionExposure.setAbsorbedDermalExposureAOEL(absorbedDermalExposureAOEL);
		dermalIngestionExposure.setAbsorbedIngestedExposureAOEL(absorbedIngestionExposureAOEL);
		return dermalIngestionExposure;
	}

	@Override
	public void cancelModel(){
		// Raises the shared cancel flag, then asks the spray drift worker to stop without
		// interrupting it. An emulator already running finishes, and the worker's loop stops
		// before the next one.
		Model.setCancelled(true);
		if (SDworker != null){
			ApplicationPanel.addLog("asking SD to cancel", false);
			SDworker.cancel(false);
		}
		// The vapour model is cancelled only when vapour exposure is enabled.
		if (IxlaLorParams.isEnabled_for_resBy())
			ixlaLorModel.cancelModel();
	}

	/**
	 * Samples one value per simulation for each stochastic input, or uses the chosen constant.
	 */
	protected void initialiseSampledParameterVectors(){

		// Every vector is reallocated for the current NVARSIMULATIONS, so a count changed since
		// the last run takes effect. Index i of every vector belongs to the same simulated person,
		// which is how the calc methods combine them.
		adultBodyWeights = new ColumnVector(NVARSIMULATIONS());
		childBodyWeights = new ColumnVector(NVARSIMULATIONS());

		adultShortTermBreathingRates = new ColumnVector(NVARSIMULATIONS());
		childShortTermBreathingRates = new ColumnVector(NVARSIMULATIONS());
		adultLongTermBreathingRates = new ColumnVector(NVARSIMULATIONS());
		childLongTermBreathingRates = new ColumnVector(NVARSIMULATIONS());

		clothingPenetrations = new ColumnVector(NVARSIMULATIONS());
		fractionDermalOnHandss = new ColumnVector(NVARSIMULATIONS());
		tTRs = new ColumnVector(NVARSIMULATIONS());
		adultTCs = new ColumnVector(NVARSIMULATIONS());
		childTCs = new ColumnVector(NVARSIMULATIONS());
		frequencyHandToMouthLongs = new ColumnVector(NVARSIMULATIONS());
		frequencyHandToMouthShorts = new ColumnVector(NVARSIMULATIONS());
		adultDurationExposures = new ColumnVector(NVARSIMULATIONS());
		childDurationExposures = new ColumnVector(NVARSIMULATIONS());

		for(int i = 0; i < NVARSIMULATIONS(); i++){
			adultBodyWeights.set(i, adult_ResidentShortTerm.sampleBodyWeight());
			childBodyWeights.set(i, child_ResidentShortTerm.sampleBodyWeight());

			adultShortTermBreathingRates.set(i, adult_ResidentShortTerm.sampleBreathingRate());
			childShortTermBreathingRates.set(i, child_ResidentShortTerm.sampleBreathingRate());
			adultLongTermBreathingRates.set(i, adult_ResidentLongTerm.sampleBreathingRate());
			childLongTermBreathingRates.set(i, child_ResidentLongTerm.sampleBreathingRate());

			// Each option decides between a fresh draw per index and the same constant copied into
			// every index.
			if (clothingPenetrationType.getValue() == ClothingPenetrationType.distribution)
				clothingPenetrations.set(i, clothingPenetrationDistribution.next());
			else
				clothingPenetrations.set(i, clothingPenetration.getValue());

			if (fractionDermalOnHandsType.getValue() == FractionDermalOnHandsType.distribution)
				fractionDermalOnHandss.set(i, fractionDermalOnHandsDistribution.next());
			else
				fractionDermalOnHandss.set(i, fractionDermalOnHands.getValue());

			if (tTRType.getValue() == TTRType.distribution)
				tTRs.set(i, tTRDistribution.next());
			else
				tTRs.set(i, tTR.getValue());

			// Transfer coefficients and hand-to-mouth frequencies are drawn through their
			// ValueModel wrappers, and the rest straight from the static distributions.
			if (tcAdultType.getValue() == TCAdultType.distribution)
				adultTCs.set(i, tcAdultDistribution.getValue().next());
			else
				adultTCs.set(i, tcAdult.getValue());

			if (tcChildType.getValue() == TCChildType.distribution)
				childTCs.set(i, tcChildDistribution.getValue().next());
			else
				childTCs.set(i, tcChild.getValue());

			if (frequencyHandToMouthLongType.getValue() == FrequencyHandToMouthLongType.distribution)
				frequencyHandToMouthLongs.set(i, frequencyHandToMouthLongDistribution.getValue().next());
			else
				frequencyHandToMouthLongs.set(i, frequencyHandToMouthLong.getValue());

			if (frequencyHandToMouthShortType.getValue() == FrequencyHandToMouthShortType.distribution)
				frequencyHandToMouthShorts.set(i, frequencyHandToMouthShortDistribution.getValue().next());
			else
				frequencyHandToMouthShorts.set(i, frequencyHandToMouthShort.getValue());

			if (durationExposureAdultType.getValue() == DurationExposureAdultType.distribution)
				adultDurationExposures.set(i, durationExposureAdultDistribution.next());
			else
				adultDurationExposures.set(i, durationExposureAdult.getValue());

			if (durationExposureChildType.getValue() == DurationExposureChildType.distribution)
				childDurationExposures.set(i, durationExposureChildDistribution.next());
			else
				childDurationExposures.set(i, durationExposureChild.getValue());
		}

	}




	/**
	 * Background worker for the spray drift emulators, kept so cancelModel can reach it. It is
	 * null until the first spray drift run.
	 */
	private SwingWorker<Boolean, Void> SDworker;

	/**
	 * Vapour exposure model, recreated on each run when enabled. modelContinueHandler may start it
	 * later, and continueRunModel reads its results.
	 */
	public IxlaLorModel ixlaLorModel;

	/**
	 * Progress panel returned by runModel and replaced by the results once all threads succeed.
	 */
	public BoomSprayerInProgressPanel inProgressPanel;

	/**
	 * runs the BoomSprayerModel.  The spray drift emulators run in a background worker and,
	 * if enabled, the post-application vapour exposure model is started; the results
	 * are gathered once all threads have completed.
	 */
	@Override
	public ResultsPanel runModel(final JPanel applicationResultsPanel, final ApplicationFrame applicationFrame) throws ModelRunException {
		// The panel receives both source flags as they stand at the start of the run.
		inProgressPanel = new BoomSprayerInProgressPanel("Calculating...", ResidentBystanderModel.runSprayDriftExposure.getValue(), IxlaLorParams.isEnabled_for_resBy());

		initThreads();

		// Vapour parameters are validated before emulators are created or inputs sampled.
		if (IxlaLorParams.isEnabled_for_resBy())
			IxlaLorParams.validateParameters();

		//emulators are created at each run so a failure to load
		//their resource files is reported as an internal error
		try {
			// All five emulators are built fresh on each run with the current simulation count.
			adultDermalEmulator = new AdultDermalEmulator(this, NVARSIMULATIONS());
			adultInhalationEmulator = new AdultInhalationEmulator(this, NVARSIMULATIONS());
			childDermalEmulator = new ChildDermalEmulator<BoomSprayerModel>(NVARSIMULATIONS(), this);
			childInhalationEmulator = new ChildInhalationEmulator(this, NVARSIMULATIONS());
			groundEmulator = new GroundEmulator(this, NVARSIMULATIONS());
		} catch (final Exception e) {														//emulator creation fails
			throw new InternalErrorException(e);
		}

		// Sampling happens after emulator creation and before either source starts, since the calc
		// methods and continueRunModel read these vectors.
		initialiseSampledParameterVectors();

		if(ResidentBystanderModel.runSprayDriftExposure.getValue()){
			// The nozzle input is twice the boom width times the number of upwind passes; a width
			// of 12 with 3 passes gives 72.
			final double noNozzlesEmInput = 2 * BoomSprayer.getBoomWidth() * noUpwindPasses.getValue();
			final double boomHeightMeanInput = BoomSprayer.getBoomHeight();
			final double windSpeedMeanInput = BoomSprayerScenarioModel.windSpeed.getValue();
			// Wind speed is scaled by the ratio of ln((3 - 0.63h)/(0.1h)) to ln((2 -
			// 0.63h)/(0.1h)), with h the spray drift crop height. For h = 0.5 this is
			// ln(53.7)/ln(33.7) ≈ 3.983/3.517 ≈ 1.13.
			final double windSpeedMultiplicationFactor = Math.log((3-(0.63 * ScenarioModel.cropHeight.getValue().getSprayDriftCropHeight()))/(0.1*ScenarioModel.cropHeight.getValue().getSprayDriftCropHeight()))	/
					Math.log((2-(0.63 * ScenarioModel.cropHeight.getValue().getSprayDriftCropHeight()))/(0.1*ScenarioModel.cropHeight.getValue().getSprayDriftCropHeight()));
			//TODO Could change calculation of normal distributions to a truncated normal distribution
			final NormalDistribution boomHeightDistribution = new NormalDistribution(boomHeightMeanInput, boomHeightStDev.getValue());
			// Both arguments are scaled by the factor, and the second grows with mean speed: a
			// mean of 2 gives 0.0895 + 0.365 = 0.4545 before scaling.
			final NormalDistribution windSpeedDistribution = new NormalDistribution(windSpeedMultiplicationFactor * windSpeedMeanInput, windSpeedMultiplicationFactor * (0.0895 + 0.1825 * windSpeedMeanInput));
			// Acute wind angle is drawn from this normal distribution, while both chronic
			// parameter sets fix it at 90.
			final NormalDistribution windAngleDistribution = new NormalDistribution(90, 10);

			final VehicleSprayer sprayer = getSprayer();
			// NB distance uniform distribution on linear scale
			setAcuteParameters(new Vector<Parameter>());
			// The order of these adds sets the indices the GLM methods cast: 0 nozzles, 1 boom
			// height, 2 forward speed, 3 wind speed, 4 wind angle.
			getAcuteParameters().add(new ConstParameter(noNozzlesEmInput).name("noNozzles"));
			getAcuteParameters().add(new VarParameter(boomHeightDistribution, NVARSIMULATIONS()).name("Boom Height"));
			getAcuteParameters().add(new ConstParameter(sprayer.forwardSpeed_kmh()).name("Forward Speed"));
			getAcuteParameters().add(new VarParameter(windSpeedDistribution, NVARSIMULATIONS()).name("Wind Speed Distribution"));
			getAcuteParameters().add(new VarParameter(windAngleDistribution, NVARSIMULATIONS()).name("Wind Angle Distribution"));

			// One uniform distribution feeds the acute distances and both chronic distance
			// vectors, each with its own draws.
			final UniformDistribution distDistribution = new UniformDistribution(closestDistance.getValue(), furthestDistance.getValue());

			setAcuteDistanceSims(new ColumnVector(NVARSIMULATIONS()));
			for(int i = 0; i < NVARSIMULATIONS(); i++){
				// Test mode uses 2, 3, 4 and so on, so the first simulation sits at the exact
				// distance the GLM methods return unadjusted.
				if (!isTest)
					getAcuteDistanceSims().set(i, distDistribution.next());
				else
					getAcuteDistanceSims().set(i,i+2);
			}
			// ----------------------------------------------
			// chronic
			// wind angle fixed at 90
			chronicParameters1 = new Vector<Parameter>();
			chronicParameters1.add(new ConstParameter(noNozzlesEmInput).name("noNozzles"));
			chronicParameters1.add(new VarParameter(boomHeightDistribution, NVARSIMULATIONS()).name("Boom Height"));
			chronicParameters1.add(new ConstParameter(sprayer.forwardSpeed_kmh()).name("Forward Speed"));
			chronicParameters1.add(new VarParameter(windSpeedDistribution, NVARSIMULATIONS()).name("Wind Speed Distribution"));
			// A constant with no name. The chronic GLM paths read index 4 through a ConstParameter
			// cast.
			chronicParameters1.add(new ConstParameter(90));

			// Distances for the first chronic field, drawn independently of the acute ones.
			chronicDistanceSims1 = new ColumnVector(NVARSIMULATIONS());
			for(int i = 0; i < NVARSIMULATIONS(); i++){
				if (!isTest)
					chronicDistanceSims1.set(i, distDistribution.next());
				else
					chronicDistanceSims1.set(i,i+2);
			}
			// ---------------------------------------------
			chronicParameters2 = new Vector<Parameter>();
			chronicParameters2.add(new ConstParameter(noNozzlesEmInput).name("noNozzles"));
			chronicParameters2.add(new VarParameter(boomHeightDistribution, NVARSIMULATIONS()).name("Boom Height"));
			chronicParameters2.add(new ConstParameter(sprayer.forwardSpeed_kmh()).name("Forward Speed"));
			chronicParameters2.add(new VarParameter(windSpeedDistribution, NVARSIMULATIONS()).name("Wind Speed Distribution"));
			chronicParameters2.add(new ConstParameter(90));

			// Distances for the second chronic field, drawn after and separately from the first.
			chronicDistanceSims2 = new ColumnVector(NVARSIMULATIONS());
			for(int i = 0; i < NVARSIMULATIONS(); i++){
				if (!isTest)
					chronicDistanceSims2.set(i, distDistribution.next());
				else
					chronicDistanceSims2.set(i,i+2);
			}

			// ---------------------------------------------------------------------------------
			final IxlaLorProgressListener<BoomSprayerInProgressPanel> SDCallback =
					new IxlaLorProgressListener<BoomSprayerInProgressPanel>(
							inProgressPanel.getSDProgressBar(),
							inProgressPanel.getSDProgressBarLabel()
					) {

				// Formats the remaining seconds with at most one decimal; for example, 15.27
				// displays as '15.3'.
				DecimalFormat df = new DecimalFormat("####.#");

				//progress updates fired by the background worker
				@Override
				public void propertyChange(final PropertyChangeEvent evt) {
					// Worker progress, from 0 to 100, is shown on the bar.
					if ("progress" == evt.getPropertyName()) {
						final int progress = (Integer) evt.getNewValue();
						inProgressPanel.getSDProgressBar().setValue(progress);
					}

					// Remaining-time events replace the bar's text and are also logged.
					if ("secondsRemaining" == evt.getPropertyName()) {
						inProgressPanel.getSDProgressBar().setString("about " + df.format((Double)evt.getNewValue()) + " seconds remaining");
						ApplicationPanel.addLog("secs remaining:" + Double.toString((Double)evt.getNewValue()), false);
					}
				}

				@Override
				public void exception(final Throwable t) {
					// Failures passed on by done() are reported to the user through the
					// application frame.
					ExceptionUtilities.reportInternalError(applicationFrame, t);
				}

				@Override
				public void runCompletedCallback(final boolean ranCorrectly) {

					// Called from done() when the worker ends, whether it succeeded, failed or was
					// cancelled. It records the outcome and then lets modelContinueHandler decide
					// whether all threads are finished.
					ApplicationPanel.addLog("background SD execution completed with a success of: "
							+ Boolean.toString(ranCorrectly), false);
					inProgressPanel.getSDProgressBar().setString("");
					if (ranCorrectly)
						inProgressPanel.getSDProgressBarLabel().setText("Calculation completed successfully");
					else
						inProgressPanel.getSDProgressBarLabel().setText("Calculation failed");

					// The outcome must be recorded before modelContinueHandler compares the
					// counters, or this thread would not yet count as complete.
					threadComplete(ranCorrectly);
					modelContinueHandler(applicationResultsPanel, applicationFrame);
				}

			};

			//run the emulators asynchronously; completion is reported through SDCallback
			SDworker = new SwingWorker<Boolean, Void>() {

				// Worker-local result. The value handed to the callback is read again through
				// get() in done().
				private boolean ranCorrectly = false;
				private double secondsRemaining = 0.0;

				// Publishes the estimate as a bound property, so SDCallback, registered as a
				// listener, receives it.
				private void setSecondsRemaining(final double sr){
					final double oldSecondsRemaining = secondsRemaining;
					this.secondsRemaining = sr;
					getPropertyChangeSupport().firePropertyChange("secondsRemaining",
							oldSecondsRemaining,
							sr
					);

				}

				public double getSecondsRemaining(){
					return secondsRemaining;
				}

				@Override
				public Boolean doInBackground() {
					try {

						// Start time for the remaining-time estimate.
						final long startTick = System.currentTimeMillis();
						setProgress(0);

						final Emulator[] emulators = new Emulator[] {
								adultDermalEmulator,
								adultInhalationEmulator,
								childDermalEmulator,
								childInhalationEmulator,
								groundEmulator
						};
						// The emulators run one after another on the worker thread, in this fixed
						// order.
						for (final Emulator thisEmulator: emulators) {

							// Cancellation is checked only between emulators, which matches
							// cancel(false) in cancelModel.
							if (isCancelled()) {
								ApplicationPanel.addLog("SDworker cancelling", true);
								break;
							}

							ApplicationPanel.addLog("SDworker starting emulator", true);
							thisEmulator.run();
							ApplicationPanel.addLog("SDworker finished emulator", true);

							//each of the five emulators is 20% of the progress
							setProgress(getProgress() + 20);

							// Average milliseconds per progress point so far. After two emulators
							// (40 points) in 10000 ms it is 250, giving (100 - 40) * 250 / 1000 =
							// 15 seconds remaining.
							final double msPerProgress = (System.currentTimeMillis() - startTick) / getProgress();
							setSecondsRemaining((100 - getProgress()) * msPerProgress/1000);
						}

						// A cancel that breaks out of the loop leaves progress below 100, so the
						// result is false.
						ranCorrectly = (getProgress() == 100);				//true only if every emulator ran

					} catch (final Exception e) {
						// Any exception becomes an InternalErrorException, which SwingWorker hands
						// to done() as an ExecutionException from get().
						throw new InternalErrorException(e);
					}

					ApplicationPanel.addLog("SDworker returning rancorrectly = " + Boolean.toString(ranCorrectly), true);
					return ranCorrectly;
				}

				@Override
				public void done() {
					// done() runs on the Swing event thread after doInBackground ends. A failure
					// or cancellation leaves ranCorrectly false.
					boolean ranCorrectly = false;
					try {
						ranCorrectly = get();
					} catch (final InterruptedException e) {
						SDCallback.exception(e);
					} catch (final ExecutionException e) {
						SDCallback.exception(e);
					} catch (final CancellationException ce) {
						// cancelled by the user: report as not run correctly
					}

					ApplicationPanel.addLog("SD worked returned " + Boolean.toString(ranCorrectly) +
							" so calling back", true);

					// The callback runs once the outcome is known, whether the worker succeeded,
					// failed or was cancelled.
					SDCallback.runCompletedCallback(ranCorrectly);
				}
			};

			// The listener is attached before execute, so no progress event is missed.
			SDworker.addPropertyChangeListener(SDCallback);
			// The expected thread count rises before execution starts, so a fast worker cannot
			// finish before it has been counted.
			incrementThreadsToRun();

			SDworker.execute();
		}

		if (IxlaLorParams.isEnabled_for_resBy()) {
			try {
				// A new vapour model is created for every run that has vapour enabled.
				ixlaLorModel = 	new IxlaLorModel(this, assessmentModel, scenarioModel);
			} catch (final RangeException e1) {
				e1.printStackTrace();
				// The creation failure is counted as an expected and completed but unsuccessful
				// thread, so the counters in modelContinueHandler include it.
				incrementThreadsToRun();			//the vapour run counts as failed, so spray drift ends without results
				threadComplete(false);
				throw new ModelRunException("Sorry, the Vapour Exposure model could not be created: " + e1.getMessage(), e1, this);
			}		//create vapour model every time we need in runModel()
			// The vapour model runs with the same result panel and frame as spray drift, and its
			// own completion goes through its code.
			ixlaLorModel.runIxlaLorModel(
					applicationResultsPanel,
					applicationFrame);
		}

		// Returns at once with the progress panel. Results arrive later through
		// modelContinueHandler.
		return inProgressPanel;
	}

	//called when a model thread completes; shows the results once all threads have succeeded
	protected void modelContinueHandler(final JPanel applicationResultsPanel, final ApplicationFrame applicationFrame){


		// Called after a source finishes. Each call logs the expected, complete and successful
		// thread counts.
		ApplicationPanel.addLog("model Continue Handler called:", true);
		ApplicationPanel.addLog(
				"needed: " + Integer.toString(getNumberOfThreadsToRun()) +
				", complete: " + Integer.toString(getNumberOfThreadsComplete()) +
				", successful: " + Integer.toString(getNumberOfThreadsSuccessful()),
				true
		);

		// A vapour model flagged for delayed start is started here after a thread completes,
		// unless the run was cancelled.
		if (ixlaLorModel != null)
			if (ixlaLorModel.delayedStart())
				if (!isCancelled())
					ixlaLorModel.startModel();

		// When every expected thread has succeeded, the results are built and swapped into the
		// panel in place of the progress panel, with a revalidation after each change.
		if (getNumberOfThreadsToRun() == getNumberOfThreadsSuccessful()){		//then we think we are done
			ApplicationPanel.addLog("we think we're done", true);

			try {
				final ResultsPanel newResults = continueRunModel();
				applicationResultsPanel.remove(inProgressPanel);
				applicationResultsPanel.validate();
				applicationResultsPanel.add(newResults, BorderLayout.CENTER);
				applicationResultsPanel.validate();
			} catch (final ModelRunException e) {
				ExceptionUtilities.reportInternalError(applicationFrame, e);
			}
		}

		// Completion is checked separately from success, so a run with a failed thread still
		// reaches completedRunModel once all threads have finished.
		if (getNumberOfThreadsToRun() <= getNumberOfThreadsComplete()) {
			completedRunModel(applicationFrame);
		}

	}

	/**
	 * Vapour results start as empty sets and are replaced only when vapour exposure is enabled.
	 */
	public DeprocatedResultsSet acuteIxlaLorAdultResultsSet = DeprocatedResultsSet.EmptySet();
	public DeprocatedResultsSet acuteIxlaLorChildResultsSet = DeprocatedResultsSet.EmptySet();
	public DeprocatedResultsSet chronicIxlaLorAdultResultsSet = DeprocatedResultsSet.EmptySet();
	public DeprocatedResultsSet chronicIxlaLorChildResultsSet = DeprocatedResultsSet.EmptySet();

	/**
	 * Per-simulation totals across routes, filled by continueRunModel, in three forms: raw,
	 * absorbed, and absorbed divided by the acute or chronic AOEL.
	 */
	ColumnVector acuteTotalExposureAdultResults;
	ColumnVector acuteTotalExposureChildResults;
	ColumnVector chronicTotalExposureAdultResults;
	ColumnVector chronicTotalExposureChildResults;
	ColumnVector acuteTotalExposureAdultResultsAbsorbed;
	ColumnVector acuteTotalExposureChildResultsAbsorbed;
	ColumnVector chronicTotalExposureAdultResultsAbsorbed;
	ColumnVector chronicTotalExposureChildResultsAbsorbed;
	ColumnVector acuteTotalExposureAdultResultsAbsorbedAOEL;
	ColumnVector acuteTotalExposureChildResultsAbsorbedAOEL;
	ColumnVector chronicTotalExposureAdultResultsAbsorbedAOEL;
	ColumnVector chronicTotalExposureChildResultsAbsorbedAOEL;
	/**
	 * Generates the results for resident and bystander exposure to the various exposure routes once all model threads have completed
	 *
	 */
	protected ResultsPanel continueRunModel() throws ModelRunException {
		// Vapour outputs are converted using the sampled breathing rates, durations and body
		// weights, so this must happen before those vectors are released below.
		if (IxlaLorParams.isEnabled_for_resBy()) {
			ApplicationPanel.addLog("Vapour Exposure ran correctly", true);
			IxlaLorOpsParser VEAdultResults = ixlaLorModel.getAdultResults();
			IxlaLorOpsParser VEChildResults = ixlaLorModel.getChildResults();
			acuteIxlaLorAdultResultsSet = VEAdultResults.getAcuteResults(NVARSIMULATIONS(), adultLongTermBreathingRates, adultShortTermBreathingRates, adultDurationExposures, adultBodyWeights);
			acuteIxlaLorChildResultsSet = VEChildResults.getAcuteResults(NVARSIMULATIONS(), childLongTermBreathingRates, childShortTermBreathingRates, childDurationExposures, childBodyWeights);
			chronicIxlaLorAdultResultsSet = VEAdultResults.getChronicResults(NVARSIMULATIONS(), adultLongTermBreathingRates, adultBodyWeights);
			chronicIxlaLorChildResultsSet = VEChildResults.getChronicResults(NVARSIMULATIONS(), childLongTermBreathingRates, childBodyWeights);
			VEAdultResults = null;
			VEChildResults = null;
		}

		// release sampled inputs that are no longer used
		adultShortTermBreathingRates = null;
		childShortTermBreathingRates = null;
		adultLongTermBreathingRates = null;
		childLongTermBreathingRates = null;
		clothingPenetrations = null;
		fractionDermalOnHandss = null;
		tTRs = null;
		adultTCs = null;
		childTCs = null;
		frequencyHandToMouthLongs = null;
		frequencyHandToMouthShorts = null;
		adultDurationExposures = null;
		childDurationExposures = null;

		// Body weights were not released above, because the MCRA getters multiply by them after
		// the run.
		acuteTotalExposureAdultResults = new ColumnVector(NVARSIMULATIONS());
		acuteTotalExposureChildResults = new ColumnVector(NVARSIMULATIONS());
		chronicTotalExposureAdultResults = new ColumnVector(NVARSIMULATIONS());
		chronicTotalExposureChildResults = new ColumnVector(NVARSIMULATIONS());
		acuteTotalExposureAdultResultsAbsorbed = new ColumnVector(NVARSIMULATIONS());
		acuteTotalExposureChildResultsAbsorbed = new ColumnVector(NVARSIMULATIONS());
		chronicTotalExposureAdultResultsAbsorbed = new ColumnVector(NVARSIMULATIONS());
		chronicTotalExposureChildResultsAbsorbed = new ColumnVector(NVARSIMULATIONS());
		acuteTotalExposureAdultResultsAbsorbedAOEL = new ColumnVector(NVARSIMULATIONS());
		acuteTotalExposureChildResultsAbsorbedAOEL = new ColumnVector(NVARSIMULATIONS());
		chronicTotalExposureAdultResultsAbsorbedAOEL = new ColumnVector(NVARSIMULATIONS());
		chronicTotalExposureChildResultsAbsorbedAOEL = new ColumnVector(NVARSIMULATIONS());

		// Three cases, by source: both, spray drift only, or vapour only. With neither selected,
		// the totals stay as allocated.
		for (int i = 0; i < NVARSIMULATIONS(); i++){
			// TWO SOURCES OF EXPOSURE
			// write adults table
			if (ResidentBystanderModel.runSprayDriftExposure.getValue() && IxlaLorParams.isEnabled_for_resBy()) {
				// Acute total per simulation: direct dermal and ingestion, spray inhalation,
				// indirect dermal and ingestion from ground deposits, plus vapour.
				acuteTotalExposureAdultResults.set(i, adultDermalEmulator.acuteDermalIngestion.dermalExposure.get(i) + adultDermalEmulator.acuteDermalIngestion.ingestedExposure.get(i)
						+ adultInhalationEmulator.acuteSprayInhalation.getExposure(i) +
						groundEmulator.dermalIngestedExposureAdultAcute.dermalExposure.get(i) + groundEmulator.dermalIngestedExposureAdultAcute.ingestedExposure.get(i)
						+ acuteIxlaLorAdultResultsSet.getExposure(i));

				acuteTotalExposureAdultResultsAbsorbed.set(i, adultDermalEmulator.acuteDermalIngestion.absorbedDermalExposure.get(i) + adultDermalEmulator.acuteDermalIngestion.absorbedIngestedExposure.get(i)
						+ adultInhalationEmulator.acuteSprayInhalation.getAbsorbedExposure(i)+
						groundEmulator.dermalIngestedExposureAdultAcute.absorbedDermalExposure.get(i) + groundEmulator.dermalIngestedExposureAdultAcute.absorbedIngestedExposure.get(i)
						+ acuteIxlaLorAdultResultsSet.getAbsorbedExposure(i));

				// AOEL totals are filled only when the acute AOEL is not zero.
				if (AssessmentModel.aaoel.getValue() != 0) {
					acuteTotalExposureAdultResultsAbsorbedAOEL.set(i, (adultDermalEmulator.acuteDermalIngestion.absorbedDermalExposure.get(i) + adultDermalEmulator.acuteDermalIngestion.absorbedIngestedExposure.get(i)
							+ adultInhalationEmulator.acuteSprayInhalation.getAbsorbedExposure(i)+
							groundEmulator.dermalIngestedExposureAdultAcute.absorbedDermalExposure.get(i) + groundEmulator.dermalIngestedExposureAdultAcute.absorbedIngestedExposure.get(i)
							+ acuteIxlaLorAdultResultsSet.getAbsorbedExposure(i)) / AssessmentModel.aaoel.getValue());
				}
				// write children table
				acuteTotalExposureChildResults.set(i, childDermalEmulator.acuteDermalIngestion.dermalExposure.get(i) + childDermalEmulator.acuteDermalIngestion.ingestedExposure.get(i)
						+ childInhalationEmulator.acuteSprayInhalation.getExposure(i)
						+ groundEmulator.dermalIngestedExposureChildAcute.dermalExposure.get(i) + groundEmulator.dermalIngestedExposureChildAcute.ingestedExposure.get(i)
						+ acuteIxlaLorChildResultsSet.getExposure(i));

				acuteTotalExposureChildResultsAbsorbed.set(i, childDermalEmulator.acuteDermalIngestion.absorbedDermalExposure.get(i) + childDermalEmulator.acuteDermalIngestion.absorbedIngestedExposure.get(i)
						+ childInhalationEmulator.acuteSprayInhalation.getAbsorbedExposure(i)+
						groundEmulator.dermalIngestedExposureChildAcute.absorbedDermalExposure.get(i) + groundEmulator.dermalIngestedExposureChildAcute.absorbedIngestedExposure.get(i)
						+ acuteIxlaLorChildResultsSet.getAbsorbedExposure(i));

				if (AssessmentModel.aaoel.getValue() != 0) {
					acuteTotalExposureChildResultsAbsorbedAOEL.set(i, (childDermalEmulator.acuteDermalIngestion.absorbedDermalExposure.get(i) + childDermalEmulator.acuteDermalIngestion.absorbedIngestedExposure.get(i)
							+ childInhalationEmulator.acuteSprayInhalation.getAbsorbedExposure(i)+
							groundEmulator.dermalIngestedExposureChildAcute.absorbedDermalExposure.get(i) + groundEmulator.dermalIngestedExposureChildAcute.absorbedIngestedExposure.get(i)
							+ acuteIxlaLorChildResultsSet.getAbsorbedExposure(i)) / AssessmentModel.aaoel.getValue());
				}
				// Chronic total: chronic indirect exposure, plus the acute direct and inhalation
				// doses spread over the exposure duration, plus chronic vapour. With a duration of
				// 5, an acute direct-plus-inhalation dose of 10 adds 2.
				chronicTotalExposureAdultResults.set(i, groundEmulator.dermalIngestedExposureAdultChronic.dermalExposure.get(i) + groundEmulator.dermalIngestedExposureAdultChronic.ingestedExposure.get(i)
						+ (adultDermalEmulator.acuteDermalIngestion.dermalExposure.get(i) + adultDermalEmulator.acuteDermalIngestion.ingestedExposure.get(i)
								+ adultInhalationEmulator.acuteSprayInhalation.getExposure(i)) / IxlaLorParams.getExposureDuration()
								+ chronicIxlaLorAdultResultsSet.getExposure(i));

				chronicTotalExposureAdultResultsAbsorbed.set(i, groundEmulator.dermalIngestedExposureAdultChronic.absorbedDermalExposure.get(i) + groundEmulator.dermalIngestedExposureAdultChronic.absorbedIngestedExposure.get(i)
						+ (adultDermalEmulator.acuteDermalIngestion.absorbedDermalExposure.get(i) + adultDermalEmulator.acuteDermalIngestion.absorbedIngestedExposure.get(i)
								+ adultInhalationEmulator.acuteSprayInhalation.getAbsorbedExposure(i)) / IxlaLorParams.getExposureDuration()
								+ chronicIxlaLorAdultResultsSet.getAbsorbedExposure(i));

				if (AssessmentModel.aoel.getValue() != 0) {
					chronicTotalExposureAdultResultsAbsorbedAOEL.set(i, (groundEmulator.dermalIngestedExposureAdultChronic.absorbedDermalExposure.get(i) + groundEmulator.dermalIngestedExposureAdultChronic.absorbedIngestedExposure.get(i)
							+ (adultDermalEmulator.acuteDermalIngestion.absorbedDermalExposure.get(i) + adultDermalEmulator.acuteDermalIngestion.absorbedIngestedExposure.get(i)
									+ adultInhalationEmulator.acuteSprayInhalation.getAbsorbedExposure(i)) / IxlaLorParams.getExposureDuration()
									+ chronicIxlaLorAdultResultsSet.getAbsorbedExposure(i)) / AssessmentModel.aoel.getValue());
				}
				// write children table
				chronicTotalExposureChildResults.set(i, groundEmulator.dermalIngestedExposureChildChronic.dermalExposure.get(i) + groundEmulator.dermalIngestedExposureChildChronic.ingestedExposure.get(i)
						+ (childDermalEmulator.acuteDermalIngestion.dermalExposure.get(i) + childDermalEmulator.acuteDermalIngestion.ingestedExposure.get(i)
								+ childInhalationEmulator.acuteSprayInhalation.getExposure(i)) / IxlaLorParams.getExposureDuration()
								+ chronicIxlaLorChildResultsSet.getExposure(i));

				chronicTotalExposureChildResultsAbsorbed.set(i, groundEmulator.dermalIngestedExposureChildChronic.absorbedDermalExposure.get(i) + groundEmulator.dermalIngestedExposureChildChronic.absorbedIngestedExposure.get(i)
						+ (childDermalEmulator.acuteDermalIngestion.absorbedDermalExposure.get(i) + childDermalEmulator.acuteDermalIngestion.absorbedIngestedExposure.get(i)
								+ childInhalationEmulator.acuteSprayInhalation.getAbsorbedExposure(i)) / IxlaLorParams.getExposureDuration()
								+ chronicIxlaLorChildResultsSet.getAbsorbedExposure(i));

				if (AssessmentModel.aoel.getValue() != 0) {
					chronicTotalExposureChildResultsAbsorbedAOEL.set(i, (groundEmulator.dermalIngestedExposureChildChronic.absorbedDermalExposure.get(i) + groundEmulator.dermalIngestedExposureChildChronic.absorbedIngestedExposure.get(i)
							+ (childDermalEmulator.acuteDermalIngestion.absorbedDermalExposure.get(i) + childDermalEmulator.acuteDermalIngestion.absorbedIngestedExposure.get(i)
									+ childInhalationEmulator.acuteSprayInhalation.getAbsorbedExposure(i)) / IxlaLorParams.getExposureDuration()
									+ chronicIxlaLorChildResultsSet.getAbsorbedExposure(i)) / AssessmentModel.aoel.getValue());
				}

			} // JUST SPRAY DRIFT SOURCE OF EXPOSURE
			// write adults table
			else if (ResidentBystanderModel.runSprayDriftExposure.getValue() && !IxlaLorParams.isEnabled_for_resBy()) {
				// Same sums as the case above, without the vapour terms.
				acuteTotalExposureAdultResults.set(i, adultDermalEmulator.acuteDermalIngestion.dermalExposure.get(i) + adultDermalEmulator.acuteDermalIngestion.ingestedExposure.get(i)
						+ adultInhalationEmulator.acuteSprayInhalation.getExposure(i)
						+ groundEmulator.dermalIngestedExposureAdultAcute.dermalExposure.get(i) + groundEmulator.dermalIngestedExposureAdultAcute.ingestedExposure.get(i));

				acuteTotalExposureAdultResultsAbsorbed.set(i, adultDermalEmulator.acuteDermalIngestion.absorbedDermalExposure.get(i) + adultDermalEmulator.acuteDermalIngestion.absorbedIngestedExposure.get(i)
						+ adultInhalationEmulator.acuteSprayInhalation.getAbsorbedExposure(i)
						+ groundEmulator.dermalIngestedExposureAdultAcute.absorbedDermalExposure.get(i) + groundEmulator.dermalIngestedExposureAdultAcute.absorbedIngestedExposure.get(i));

				if (AssessmentModel.aaoel.getValue() != 0) {
					acuteTotalExposureAdultResultsAbsorbedAOEL.set(i, (adultDermalEmulator.acuteDermalIngestion.absorbedDermalExposure.get(i) + adultDermalEmulator.acuteDermalIngestion.absorbedIngestedExposure.get(i)
							+ adultInhalationEmulator.acuteSprayInhalation.getAbsorbedExposure(i)
							+ groundEmulator.dermalIngestedExposureAdultAcute.absorbedDermalExposure.get(i) + groundEmulator.dermalIngestedExposureAdultAcute.absorbedIngestedExposure.get(i)) / AssessmentModel.aaoel.getValue());
				}
				// write children table
				acuteTotalExposureChildResults.set(i, childDermalEmulator.acuteDermalIngestion.dermalExposure.get(i) + childDermalEmulator.acuteDermalIngestion.ingestedExposure.get(i)
						+ childInhalationEmulator.acuteSprayInhalation.getExposure(i)
						+ groundEmulator.dermalIngestedExposureChildAcute.dermalExposure.get(i) + groundEmulator.dermalIngestedExposureChildAcute.ingestedExposure.get(i));

				acuteTotalExposureChildResultsAbsorbed.set(i, childDermalEmulator.acuteDermalIngestion.absorbedDermalExposure.get(i) + childDermalEmulator.acuteDermalIngestion.absorbedIngestedExposure.get(i)
						+ childInhalationEmulator.acuteSprayInhalation.getAbsorbedExposure(i)
						+ groundEmulator.dermalIngestedExposureChildAcute.absorbedDermalExposure.get(i) + groundEmulator.dermalIngestedExposureChildAcute.absorbedIngestedExposure.get(i));

				if (AssessmentModel.aaoel.getValue() != 0) {
					acuteTotalExposureChildResultsAbsorbedAOEL.set(i, (childDermalEmulator.acuteDermalIngestion.absorbedDermalExposure.get(i) + childDermalEmulator.acuteDermalIngestion.absorbedIngestedExposure.get(i)
							+ childInhalationEmulator.acuteSprayInhalation.getAbsorbedExposure(i)
							+ groundEmulator.dermalIngestedExposureChildAcute.absorbedDermalExposure.get(i) + groundEmulator.dermalIngestedExposureChildAcute.absorbedIngestedExposure.get(i)) / AssessmentModel.aaoel.getValue());
				}

				// As in the combined case, the acute direct and inhalation doses are spread over
				// the exposure duration before being added to the chronic indirect dose.
				chronicTotalExposureAdultResults.set(i, groundEmulator.dermalIngestedExposureAdultChronic.dermalExposure.get(i) + groundEmulator.dermalIngestedExposureAdultChronic.ingestedExposure.get(i)
						+ (adultDermalEmulator.acuteDermalIngestion.dermalExposure.get(i) + adultDermalEmulator.acuteDermalIngestion.ingestedExposure.get(i)
								+ adultInhalationEmulator.acuteSprayInhalation.getExposure(i)) / IxlaLorParams.getExposureDuration());

				chronicTotalExposureAdultResultsAbsorbed.set(i, groundEmulator.dermalIngestedExposureAdultChronic.absorbedDermalExposure.get(i) + groundEmulator.dermalIngestedExposureAdultChronic.absorbedIngestedExposure.get(i)
						+ (adultDermalEmulator.acuteDermalIngestion.absorbedDermalExposure.get(i) + adultDermalEmulator.acuteDermalIngestion.absorbedIngestedExposure.get(i)
								+ adultInhalationEmulator.acuteSprayInhalation.getAbsorbedExposure(i)) / IxlaLorParams.getExposureDuration());

				if (AssessmentModel.aoel.getValue() != 0) {
					chronicTotalExposureAdultResultsAbsorbedAOEL.set(i, (groundEmulator.dermalIngestedExposureAdultChronic.absorbedDermalExposure.get(i) + groundEmulator.dermalIngestedExposureAdultChronic.absorbedIngestedExposure.get(i)
							+ (adultDermalEmulator.acuteDermalIngestion.absorbedDermalExposure.get(i) + adultDermalEmulator.acuteDermalIngestion.absorbedIngestedExposure.get(i)
									+ adultInhalationEmulator.acuteSprayInhalation.getAbsorbedExposure(i)) / IxlaLorParams.getExposureDuration()) / AssessmentModel.aoel.getValue());
				}
				// write children table
				chronicTotalExposureChildResults.set(i, groundEmulator.dermalIngestedExposureChildChronic.dermalExposure.get(i) + groundEmulator.dermalIngestedExposureChildChronic.ingestedExposure.get(i)
						+ (childDermalEmulator.acuteDermalIngestion.dermalExposure.get(i) + childDermalEmulator.acuteDermalIngestion.ingestedExposure.get(i)
								+ childInhalationEmulator.acuteSprayInhalation.getExposure(i)) / IxlaLorParams.getExposureDuration());

				chronicTotalExposureChildResultsAbsorbed.set(i, groundEmulator.dermalIngestedExposureChildChronic.absorbedDermalExposure.get(i) + groundEmulator.dermalIngestedExposureChildChronic.absorbedIngestedExposure.get(i)
						+ (childDermalEmulator.acuteDermalIngestion.absorbedDermalExposure.get(i) + childDermalEmulator.acuteDermalIngestion.absorbedIngestedExposure.get(i)
								+ childInhalationEmulator.acuteSprayInhalation.getAbsorbedExposure(i)) / IxlaLorParams.getExposureDuration());

				if (AssessmentModel.aoel.getValue() != 0) {
					chronicTotalExposureChildResultsAbsorbedAOEL.set(i, (groundEmulator.dermalIngestedExposureChildChronic.absorbedDermalExposure.get(i) + groundEmulator.dermalIngestedExposureChildChronic.absorbedIngestedExposure.get(i)
							+ (childDermalEmulator.acuteDermalIngestion.absorbedDermalExposure.get(i) + childDermalEmulator.acuteDermalIngestion.absorbedIngestedExposure.get(i)
									+ childInhalationEmulator.acuteSprayInhalation.getAbsorbedExposure(i)) / IxlaLorParams.getExposureDuration()) / AssessmentModel.aoel.getValue());
				}
			} // JUST VAPOUR EXPOSURE SOURCE OF EXPOSURE
			else if (!ResidentBystanderModel.runSprayDriftExposure.getValue() && IxlaLorParams.isEnabled_for_resBy()) {
				// acute
				acuteTotalExposureAdultResults.set(i, acuteIxlaLorAdultResultsSet.getExposure(i));
				// Only vapour results feed the totals, because runModel did not start the spray
				// drift worker in this case.
				acuteTotalExposureChildResults.set(i, acuteIxlaLorChildResultsSet.getExposure(i));
				acuteTotalExposureAdultResultsAbsorbed.set(i, acuteIxlaLorAdultResultsSet.getAbsorbedExposure(i));
				acuteTotalExposureChildResultsAbsorbed.set(i, acuteIxlaLorChildResultsSet.getAbsorbedExposure(i));

				// The acute and chronic AOEL checks are separate, so a zero in one still fills the
				// other's vectors.
				if (AssessmentModel.aaoel.getValue() != 0) {
					acuteTotalExposureAdultResultsAbsorbedAOEL.set(i, acuteIxlaLorAdultResultsSet.getAbsorbedExposure(i) / AssessmentModel.aaoel.getValue());
					acuteTotalExposureChildResultsAbsorbedAOEL.set(i, acuteIxlaLorChildResultsSet.getAbsorbedExposure(i) / AssessmentModel.aaoel.getValue());
				}

				// chronic
				chronicTotalExposureAdultResults.set(i, chronicIxlaLorAdultResultsSet.getExposure(i));
				chronicTotalExposureChildResults.set(i, chronicIxlaLorChildResultsSet.getExposure(i));

				chronicTotalExposureAdultResultsAbsorbed.set(i, chronicIxlaLorAdultResultsSet.getAbsorbedExposure(i));
				chronicTotalExposureChildResultsAbsorbed.set(i, chronicIxlaLorChildResultsSet.getAbsorbedExposure(i));

				if (AssessmentModel.aoel.getValue() != 0) {
					chronicTotalExposureAdultResultsAbsorbedAOEL.set(i, chronicIxlaLorAdultResultsSet.getAbsorbedExposure(i) / AssessmentModel.aoel.getValue());
					chronicTotalExposureChildResultsAbsorbedAOEL.set(i, chronicIxlaLorChildResultsSet.getAbsorbedExposure(i) / AssessmentModel.aoel.getValue());
				}
			}
		}
		// Returns a new results panel built from this model.
		return new BoomSprayerResult("Resident and Bystander exposure to boom sprayer applications.", this);

	}

	/**
	 * returns a string used to display on the left hand panel of the assessment generator screen.
	 */
	@Override
	public String toString(){
		return "Boom spraying (field crops, amenity)";
	}

	@Override
	public ModelPanel<?> getModelPanel() {

		// Created on first request and reused afterwards.
		if (modelPanel == null)
			modelPanel = new BoomSprayerModelPanel<BoomSprayerModel>(this);

		return modelPanel;
	}

	@Override
	public void setScenarioOptions() {
		// Enables the crop height and wind speed scenario inputs that runModel reads for the wind
		// model.
		ScenarioModel.cropHeight.enable();
		BoomSprayerScenarioModel.windSpeed.enable();
	}

	public Vector<Parameter> getAcuteParameters() {
		// Acute emulator inputs as last built by runModel. This is null before the first spray
		// drift run.
		return acuteParameters;
	}

	public void setAcuteParameters(final Vector<Parameter> acuteParameters) {
		this.acuteParameters = acuteParameters;
	}

	public ColumnVector getAcuteDistanceSims() {
		// Acute distances as last drawn by runModel, with one entry per simulation.
		return acuteDistanceSims;
	}

	public void setAcuteDistanceSims(final ColumnVector acuteDistanceSims) {
		this.acuteDistanceSims = acuteDistanceSims;
	}


	/**
	 * Cache for getModelPanel.
	 */
	protected BoomSprayerModelPanel<BoomSprayerModel> modelPanel = null;

	/**
	 * Emulator for adult direct dermal and ingestion exposure due to spray drift
	 */
	private AdultDermalEmulator adultDermalEmulator;

	/**
	 * Emulator for adult inhalation exposure due to spray drift
	 */
	private AdultInhalationEmulator adultInhalationEmulator;

	/**
	 * Emulator for child direct dermal and ingestion exposure due to spray drift
	 */
	private ChildDermalEmulator<BoomSprayerModel> childDermalEmulator;

	/**
	 * Emulator for child inhalation exposure due to spray drift
	 */
	private ChildInhalationEmulator childInhalationEmulator;

	/**
	 * Emulator for exposure from ground deposits (indirect dermal and ingestion)
	 */
	private GroundEmulator groundEmulator;

	protected String[] getAdultAcuteDermalIngestion(final ResultsPanel.Statistic statsType){
		// Each results getter reads one exposure set of an emulator. The direct dermal getter of
		// each group passes the section heading and population, and later getters pass empty
		// strings for them.
		return adultDermalEmulator.acuteDermalIngestion.getResultsColumns_Dermal("Acute resident & bystander exposure", "Adult", "Direct dermal", statsType);
	}
	protected String[] getAdultAcuteDirectIngestion(final ResultsPanel.Statistic statsType){
		return adultDermalEmulator.acuteDermalIngestion.getResultsColumns_Ingested("", "", "Direct ingestion", statsType);
	}
	public String[] getAdultAcuteSprayInhalation(final ResultsPanel.Statistic statsType){
		// Inhalation sets have one column builder, while dermal-ingestion sets have separate
		// dermal and ingested builders.
		return adultInhalationEmulator.acuteSprayInhalation.getResultsColumns("", "", "Spray inhalation", statsType);
	}

	public String[] getAdultAcuteIndirectDermal(final ResultsPanel.Statistic statsType){
		// Indirect routes come from the ground emulator, which holds separate adult, child, acute
		// and chronic sets.
		return groundEmulator.dermalIngestedExposureAdultAcute.getResultsColumns_Dermal("", "", "Indirect dermal", statsType);
	}

	public String[] getAdultAcuteIndirectIngestion(final ResultsPanel.Statistic statsType){
		return groundEmulator.dermalIngestedExposureAdultAcute.getResultsColumns_Ingested("", "", "Indirect ingestion", statsType);
	}

	protected String[] getChildAcuteDermalIngestion(final ResultsPanel.Statistic statsType){
		return childDermalEmulator.acuteDermalIngestion.getResultsColumns_Dermal("Acute resident & bystander exposure", "Child", "Direct dermal", statsType);
	}
	protected String[] getChildAcuteDirectIngestion(final ResultsPanel.Statistic statsType){
		return childDermalEmulator.acuteDermalIngestion.getResultsColumns_Ingested("", "", "Direct ingestion", statsType);
	}

	public String[] getChildAcuteSprayInhalation(final ResultsPanel.Statistic statsType){
		return childInhalationEmulator.acuteSprayInhalation.getResultsColumns("", "", "Spray inhalation", statsType);
	}

	public String[] getChildAcuteIndirectDermal(final ResultsPanel.Statistic statsType){
		return groundEmulator.dermalIngestedExposureChildAcute.getResultsColumns_Dermal("", "", "Indirect dermal", statsType);
	}

	public String[] getChildAcuteIndirectIngestion(final ResultsPanel.Statistic statsType){
		return groundEmulator.dermalIngestedExposureChildAcute.getResultsColumns_Ingested("", "", "Indirect ingestion", statsType);
	}

	protected String[] getAdultChronicDirectDermalIngestion(final ResultsPanel.Statistic statsType){
		// The chronic direct getters read each dermal emulator's chronicDirectDermalIngestion set
		// under the longer-term heading.
		return adultDermalEmulator.chronicDirectDermalIngestion.getResultsColumns_Dermal("Longer term resident & bystander exposure", "Adult", "Direct dermal", statsType);
	}
	protected String[] getAdultChronicDirectIngestion(final ResultsPanel.Statistic statsType){
		return adultDermalEmulator.chronicDirectDermalIngestion.getResultsColumns_Ingested("", "", "Direct ingestion", statsType);
	}

	public String[] getAdultChronicSprayInhalation(final ResultsPanel.Statistic statsType){
		return adultInhalationEmulator.chronicSprayInhalation.getResultsColumns("", "", "Spray inhalation", statsType);
	}

	public String[] getAdultChronicIndirectDermal(final ResultsPanel.Statistic statsType){
		return groundEmulator.dermalIngestedExposureAdultChronic.getResultsColumns_Dermal("", "", "Indirect dermal", statsType);
	}

	public String[] getAdultChronicIndirectIngestion(final ResultsPanel.Statistic statsType){
		return groundEmulator.dermalIngestedExposureAdultChronic.getResultsColumns_Ingested("", "", "Indirect ingestion", statsType);
	}

	protected String[] getChildChronicDirectDermalIngestion(final ResultsPanel.Statistic statsType){
		return childDermalEmulator.chronicDirectDermalIngestion.getResultsColumns_Dermal("Longer term resident & bystander exposure", "Child", "Direct dermal", statsType);
	}

	protected String[] getChildChronicDirectIngestion(final ResultsPanel.Statistic statsType){
		return childDermalEmulator.chronicDirectDermalIngestion.getResultsColumns_Ingested("", "", "Direct ingestion", statsType);
	}

	public String[] getChildChronicSprayInhalation(final ResultsPanel.Statistic statsType){
		return childInhalationEmulator.chronicSprayInhalation.getResultsColumns("", "", "Spray inhalation", statsType);
	}

	public String[] getChildChronicIndirectDermal(final ResultsPanel.Statistic statsType){
		return groundEmulator.dermalIngestedExposureChildChronic.getResultsColumns_Dermal("", "", "Indirect dermal", statsType);
	}

	public String[] getChildChronicIndirectIngestion(final ResultsPanel.Statistic statsType){
		return groundEmulator.dermalIngestedExposureChildChronic.getResultsColumns_Ingested("", "", "Indirect ingestion", statsType);
	}

	//the same result columns, for a given quantile
	protected String[] getAdultAcuteDermalIngestion(final Double quantile){
		// Same columns as the overloads above, for an arbitrary quantile instead of a named
		// statistic.
		return adultDermalEmulator.acuteDermalIngestion.getResultsColumns_Dermal("Acute resident & bystander exposure", "Adult", "Direct dermal", quantile);
	}
	protected String[] getAdultAcuteDirectIngestion(final Double quantile){
		return adultDermalEmulator.acuteDermalIngestion.getResultsColumns_Ingested("", "", "Direct ingestion", quantile);
	}

	public String[] getAdultAcuteSprayInhalation(final Double quantile){
		return adultInhalationEmulator.acuteSprayInhalation.getResultsColumns("", "", "Spray inhalation", quantile);
	}

	public String[] getAdultAcuteIndirectDermal(final Double quantile){
		return groundEmulator.dermalIngestedExposureAdultAcute.getResultsColumns_Dermal("", "", "Indirect dermal", quantile);
	}

	public String[] getAdultAcuteIndirectIngestion(final Double quantile){
		return groundEmulator.dermalIngestedExposureAdultAcute.getResultsColumns_Ingested("", "", "Indirect ingestion", quantile);
	}

	protected String[] getChildAcuteDermalIngestion(final Double quantile){
		return childDermalEmulator.acuteDermalIngestion.getResultsColumns_Dermal("Acute resident & bystander exposure", "Child", "Direct dermal", quantile);
	}
	protected String[] getChildAcuteDirectIngestion(final Double quantile){
		return childDermalEmulator.acuteDermalIngestion.getResultsColumns_Ingested("", "", "Direct ingestion", quantile);
	}

	public String[] getChildAcuteSprayInhalation(final Double quantile){
		return childInhalationEmulator.acuteSprayInhalation.getResultsColumns("", "", "Spray inhalation", quantile);
	}

	public String[] getChildAcuteIndirectDermal(final Double quantile){
		return groundEmulator.dermalIngestedExposureChildAcute.getResultsColumns_Dermal("", "", "Indirect dermal", quantile);
	}

	public String[] getChildAcuteIndirectIngestion(final Double quantile){
		return groundEmulator.dermalIngestedExposureChildAcute.getResultsColumns_Ingested("", "", "Indirect ingestion", quantile);
	}

	protected String[] getAdultChronicDirectDermalIngestion(final Double quantile){
		return adultDermalEmulator.chronicDirectDermalIngestion.getResultsColumns_Dermal("Longer term resident & bystander exposure", "Adult", "Direct dermal", quantile);
	}
	protected String[] getAdultChronicDirectIngestion(final Double quantile){
		return adultDermalEmulator.chronicDirectDermalIngestion.getResultsColumns_Ingested("", "", "Direct ingestion", quantile);
	}

	public String[] getAdultChronicSprayInhalation(final Double quantile){
		return adultInhalationEmulator.chronicSprayInhalation.getResultsColumns("", "", "Spray inhalation", quantile);
	}

	public String[] getAdultChronicIndirectDermal(final Double quantile){
		return groundEmulator.dermalIngestedExposureAdultChronic.getResultsColumns_Dermal("", "", "Indirect dermal", quantile);
	}

	public String[] getAdultChronicIndirectIngestion(final Double quantile){
		return groundEmulator.dermalIngestedExposureAdultChronic.getResultsColumns_Ingested("", "", "Indirect ingestion", quantile);
	}

	protected String[] getChildChronicDirectDermalIngestion(final Double quantile){
		return childDermalEmulator.chronicDirectDermalIngestion.getResultsColumns_Dermal("Longer term resident & bystander exposure", "Child", "Direct dermal", quantile);
	}

	protected String[] getChildChronicDirectIngestion(final Double quantile){
		return childDermalEmulator.chronicDirectDermalIngestion.getResultsColumns_Ingested("", "", "Direct ingestion", quantile);
	}

	public String[] getChildChronicSprayInhalation(final Double quantile){
		return childInhalationEmulator.chronicSprayInhalation.getResultsColumns("", "", "Spray inhalation", quantile);
	}

	public String[] getChildChronicIndirectDermal(final Double quantile){
		return groundEmulator.dermalIngestedExposureChildChronic.getResultsColumns_Dermal("", "", "Indirect dermal", quantile);
	}

	public String[] getChildChronicIndirectIngestion(final Double quantile){
		return groundEmulator.dermalIngestedExposureChildChronic.getResultsColumns_Ingested("", "", "Indirect ingestion", quantile);
	}

	/**
	 * Returns all simulated exposure vectors: adult and child, acute and chronic,
	 * direct spray, spray inhalation, indirect exposure and (if enabled) vapour exposure.
	 */
	public List<ColumnVector> getResultsSimulatedData(){
		// Returns null until the adult acute set exists, for example before any spray drift run
		// has produced results.
		if(adultDermalEmulator.acuteDermalIngestion == null)
			return null;

		// Order: acute adult, acute child, chronic adult, chronic child. Each group has direct
		// dermal, direct ingestion, spray inhalation, indirect dermal, indirect ingestion and,
		// when enabled, vapour, giving 20 or 24 vectors.
		final List<ColumnVector> simVectorList = new ArrayList<ColumnVector>();

		simVectorList.add(adultDermalEmulator.acuteDermalIngestion.dermalExposure);
		simVectorList.add(adultDermalEmulator.acuteDermalIngestion.ingestedExposure);
		simVectorList.add(adultInhalationEmulator.acuteSprayInhalation.getExposure());
		simVectorList.add(groundEmulator.dermalIngestedExposureAdultAcute.dermalExposure);
		simVectorList.add(groundEmulator.dermalIngestedExposureAdultAcute.ingestedExposure);
		if (IxlaLorParams.isEnabled_for_resBy()) {
			simVectorList.add(acuteIxlaLorAdultResultsSet.getExposure());
		}
		simVectorList.add(childDermalEmulator.acuteDermalIngestion.dermalExposure);
		simVectorList.add(childDermalEmulator.acuteDermalIngestion.ingestedExposure);
		simVectorList.add(childInhalationEmulator.acuteSprayInhalation.getExposure());
		simVectorList.add(groundEmulator.dermalIngestedExposureChildAcute.dermalExposure);
		simVectorList.add(groundEmulator.dermalIngestedExposureChildAcute.ingestedExposure);
		if (IxlaLorParams.isEnabled_for_resBy()) {
			simVectorList.add(acuteIxlaLorChildResultsSet.getExposure());
		}

		simVectorList.add(adultDermalEmulator.chronicDirectDermalIngestion.dermalExposure);
		simVectorList.add(adultDermalEmulator.chronicDirectDermalIngestion.ingestedExposure);
		simVectorList.add(adultInhalationEmulator.chronicSprayInhalation.getExposure());
		simVectorList.add(groundEmulator.dermalIngestedExposureAdultChronic.dermalExposure);
		simVectorList.add(groundEmulator.dermalIngestedExposureAdultChronic.ingestedExposure);
		if (IxlaLorParams.isEnabled_for_resBy()) {
			simVectorList.add(chronicIxlaLorAdultResultsSet.getExposure());
		}
		simVectorList.add(childDermalEmulator.chronicDirectDermalIngestion.dermalExposure);
		simVectorList.add(childDermalEmulator.chronicDirectDermalIngestion.ingestedExposure);
		simVectorList.add(childInhalationEmulator.chronicSprayInhalation.getExposure());
		simVectorList.add(groundEmulator.dermalIngestedExposureChildChronic.dermalExposure);
		simVectorList.add(groundEmulator.dermalIngestedExposureChildChronic.ingestedExposure);
		if (IxlaLorParams.isEnabled_for_resBy()) {
			simVectorList.add(chronicIxlaLorChildResultsSet.getExposure());
		}

		return simVectorList;
	}

	public List<ColumnVector> getMCRAChronicAdultExposuresDOI() {
		// Returns three chronic adult vectors for MCRA: dermal (direct plus indirect), ingestion
		// (direct plus indirect) and inhalation (spray plus vapour when enabled). Each is
		// multiplied by that simulation's sampled body weight, undoing the division by body weight
		// in the calc methods. Returns null while the chronic dermal vector is unset.
		if(adultDermalEmulator.chronicDirectDermalIngestion.dermalExposure == null)
			return null;

		final List<ColumnVector> simVectorList = new ArrayList<ColumnVector>();

		final ColumnVector chronicDermalMCRA = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector chronicIngestionMCRA = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector chronicInhalationMCRA = new ColumnVector(NVARSIMULATIONS());
		double bodyWeight;
		double sum = 0;

		for (int i = 0; i < NVARSIMULATIONS(); i++) {
			bodyWeight = adultBodyWeights.get(i);

			// The same index i selects matching entries in every vector, so direct and indirect
			// doses belong to the same simulated person.
			sum = adultDermalEmulator.chronicDirectDermalIngestion.dermalExposure.get(i) + groundEmulator.dermalIngestedExposureAdultChronic.dermalExposure.get(i);
			chronicDermalMCRA.set(i, sum * bodyWeight);

			sum = adultDermalEmulator.chronicDirectDermalIngestion.ingestedExposure.get(i) +  groundEmulator.dermalIngestedExposureAdultChronic.ingestedExposure.get(i);
			chronicIngestionMCRA.set(i, sum * bodyWeight);

			sum = adultInhalationEmulator.chronicSprayInhalation.getExposure().get(i);
			// Vapour is added to inhalation only when vapour exposure is enabled at the time of
			// the call.
			if (IxlaLorParams.isEnabled_for_resBy()) {
				sum += chronicIxlaLorAdultResultsSet.getExposure().get(i);
			}
			chronicInhalationMCRA.set(i, sum * bodyWeight);
		}
		simVectorList.add(chronicDermalMCRA);
		simVectorList.add(chronicIngestionMCRA);
		simVectorList.add(chronicInhalationMCRA);
		return simVectorList;
	}

	public List<ColumnVector> getMCRAChronicChildExposuresDOI() {
		// Child version of the chronic MCRA vectors, scaled by the sampled child body weights.
		if (childDermalEmulator.chronicDirectDermalIngestion.dermalExposure == null)
			return null;

		final List<ColumnVector> simVectorList = new ArrayList<ColumnVector>();

		final ColumnVector chronicDermalMCRA = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector chronicIngestionMCRA = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector chronicInhalationMCRA = new ColumnVector(NVARSIMULATIONS());
		double bodyWeight;
		double sum = 0;

		for (int i = 0; i < NVARSIMULATIONS(); i++) {
			bodyWeight = childBodyWeights.get(i);

			sum = childDermalEmulator.chronicDirectDermalIngestion.dermalExposure.get(i) + groundEmulator.dermalIngestedExposureChildChronic.dermalExposure.get(i);
			chronicDermalMCRA.set(i, sum * bodyWeight);

			sum = childDermalEmulator.chronicDirectDermalIngestion.ingestedExposure.get(i) + groundEmulator.dermalIngestedExposureChildChronic.ingestedExposure.get(i);
			chronicIngestionMCRA.set(i, sum * bodyWeight);

			sum = childInhalationEmulator.chronicSprayInhalation.getExposure().get(i);
			if (IxlaLorParams.isEnabled_for_resBy()) {
				sum += chronicIxlaLorChildResultsSet.getExposure().get(i);
			}
			chronicInhalationMCRA.set(i, sum * bodyWeight);
		}
		simVectorList.add(chronicDermalMCRA);
		simVectorList.add(chronicIngestionMCRA);
		simVectorList.add(chronicInhalationMCRA);
		return simVectorList;
	}

	public List<ColumnVector> getMCRAAcuteAdultExposuresDOI() {
		// Acute adult MCRA vectors, built like the chronic ones from the acute sets.
		if(adultDermalEmulator.acuteDermalIngestion.dermalExposure == null){
			return null;
		}

		final List<ColumnVector> simVectorList = new ArrayList<ColumnVector>();

		final ColumnVector acuteDermalMCRA =  new ColumnVector(NVARSIMULATIONS());
		final ColumnVector acuteIngestionMCRA = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector acuteInhalationMCRA = new ColumnVector(NVARSIMULATIONS());
		double bodyWeight;
		double sum = 0;

		for (int i = 0; i < NVARSIMULATIONS(); i++) {
			bodyWeight =  adultBodyWeights.get(i);

			sum = adultDermalEmulator.acuteDermalIngestion.dermalExposure.get(i) + groundEmulator.dermalIngestedExposureAdultAcute.dermalExposure.get(i);
			acuteDermalMCRA.set(i, sum * bodyWeight);

			sum = adultDermalEmulator.acuteDermalIngestion.ingestedExposure.get(i) + groundEmulator.dermalIngestedExposureAdultAcute.ingestedExposure.get(i);
			acuteIngestionMCRA.set(i, sum * bodyWeight);

			sum = adultInhalationEmulator.acuteSprayInhalation.getExposure().get(i);
			if (IxlaLorParams.isEnabled_for_resBy()) {
				sum += acuteIxlaLorAdultResultsSet.getExposure().get(i);
			}
			acuteInhalationMCRA.set(i, sum * bodyWeight);
		}
		simVectorList.add(acuteDermalMCRA);
		simVectorList.add(acuteIngestionMCRA);
		simVectorList.add(acuteInhalationMCRA);
		return simVectorList;
	}

	public List<ColumnVector> getMCRAAcuteChildExposuresDOI() {
		// Acute child MCRA vectors, built from the child acute sets and child body weights.
		if (childDermalEmulator.acuteDermalIngestion.dermalExposure == null)
			return null;

		final List<ColumnVector> simVectorList = new ArrayList<ColumnVector>();

		final ColumnVector acuteDermalMCRA = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector acuteIngestionMCRA = new ColumnVector(NVARSIMULATIONS());
		final ColumnVector acuteInhalationMCRA = new ColumnVector(NVARSIMULATIONS());
		double bodyWeight;
		double sum = 0;

		for (int i = 0; i < NVARSIMULATIONS(); i++) {
			bodyWeight =  childBodyWeights.get(i);

			sum = childDermalEmulator.acuteDermalIngestion.dermalExposure.get(i) +  groundEmulator.dermalIngestedExposureChildAcute.dermalExposure.get(i);
			acuteDermalMCRA.set(i, sum * bodyWeight);

			sum = childDermalEmulator.acuteDermalIngestion.ingestedExposure.get(i) + groundEmulator.dermalIngestedExposureChildAcute.ingestedExposure.get(i);
			acuteIngestionMCRA.set(i, sum * bodyWeight);

			sum = childInhalationEmulator.acuteSprayInhalation.getExposure().get(i);
			if (IxlaLorParams.isEnabled_for_resBy()) {
				sum += acuteIxlaLorChildResultsSet.getExposure().get(i);
			}
			acuteInhalationMCRA.set(i, sum * bodyWeight);
		}
		simVectorList.add(acuteDermalMCRA);
		simVectorList.add(acuteIngestionMCRA);
		simVectorList.add(acuteInhalationMCRA);
		return simVectorList;
	}

	@Override
	public BoomSprayer getSprayer() {
		// Every calculation in this model gets its sprayer settings through this call to
		// BoomSprayer.
		return BoomSprayer.getSprayer();
	}


}
