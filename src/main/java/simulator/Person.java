/*
 * Models an exposed person. The chosen person type supplies the constant body weight and height,
 * and also the means of the body weight and surface area distributions, which initDistributions
 * rebuilds each time the type changes. Body weight comes from one of three sources chosen by the
 * static bodyWeightType model, which every Person shares: a draw from the distribution, the type's
 * constant, or a value the user entered. Breathing rate is handed to a BreathingRate built from
 * this person, so personType must exist before it is constructed. Cache keeps one sampled
 * breathing rate and body weight, so several calculations can use the same draw.
 */
package simulator;

import elroTec.BoundedValueModel;
import elroTec.DiscreteValueModel;
import elroTec.StringValueModel;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;
import elroTec.ValueWithLabel;

import distribution.Distribution;
import distribution.TruncatedNormalDistribution;

import exceptions.RangeException;

import export.DataStore;

import java.util.List;

import model.hasBodyWeight;

public class Person implements IPersonType, hasBodyWeight {

	public enum PersonType {
		//		body weight (kg): constant, distribution mean and standard deviation; height (m);
		//		surface areas (m²): hands, body, arms, legs, torso
		male("Male",		60.0, 77.0, 13.0, 1.70, 0.107, 2.06, 0.30, 0.69, 0.83),
		female("Female",	60.0, 65.0, 12.0, 1.70, 0.089, 1.80, 0.24, 0.61, 0.68),
		adult("Adult",		60.0, 70.0, 13.0, 1.70, 0.098, 1.93, 0.27, 0.65, 0.76),
		child("Child",		10.0, 12.0, 1.5, 1.00, 0.030, 0.53, 0.07, 0.16, 0.20);

		private final String text;
		private final double bodyWeightConstant, bodyWeightMean, bodyWeightStDev;
		private final double height;
		private final double handsSA, bodySA, armsSA, legsSA, torsoSA;

		PersonType(String text, double bodyWeightConstant, double bodyWeightMean, double bodyWeightStDev, double height,
				double handsSA, double bodySA, double armsSA, double legsSA, double torsoSA) {
			this.text = text;
			this.bodyWeightConstant = bodyWeightConstant;
			this.bodyWeightMean = bodyWeightMean;
			this.bodyWeightStDev = bodyWeightStDev;
			this.height = height;
			this.handsSA = handsSA;
			this.bodySA = bodySA;
			this.armsSA = armsSA;
			this.legsSA = legsSA;
			this.torsoSA = torsoSA;
		}

		@Override public String toString() { return text; }
	}

	// standard deviation of the surface area distributions, as a fraction of the mean
	private static final double SURFACE_AREA_CV = 0.1;

	/**
	 * This model is static, so one choice applies to every Person. Each constructor adds its own
	 * listener to it. Selecting defaults therefore resets the body weight of every Person built so
	 * far.
	 */
	public static final DiscreteValueModel<BodyWeightType> bodyWeightType =
			(DiscreteValueModel<BodyWeightType>) new DiscreteValueModel<BodyWeightType>(BodyWeightType.distribution, BodyWeightType.values())
				.setToolTipText("Body weight");

	public final DiscreteValueModel<PersonType> personType;
	public final BreathingRate breathingRate;
	/**
	 * Holds the own value or the type's constant, depending on bodyWeightType. It is not used when
	 * the distribution is selected.
	 */
	public final ValueModel<Double> bodyWeight;
	private final StringValueModel bodyWeightLabel;

	/**
	 * initDistributions replaces these objects rather than changing them. A Distribution returned
	 * earlier by getBodyWeightDistribution keeps the old type's parameters.
	 */
	private TruncatedNormalDistribution bodyWeightDistribution;
	private TruncatedNormalDistribution handsSurfaceArea, bodySurfaceArea, armsSurfaceArea, legsSurfaceArea, torsoSurfaceArea;

	private String title = "";

	/**
	 * Stores one draw of breathing rate and body weight, so every reader sees the same pair until
	 * sample() is called again.
	 */
	public class Cache {
		private Double breathingRate_m3perSecond;
		private Double bodyWeight;

		public void sample() {
			breathingRate_m3perSecond = breathingRate.sample_m3perSecond();
			bodyWeight = sampleBodyWeight();
		}

		/**
		 * Both getters return null until sample() has been called once.
		 */
		public Double breathingRate_m3perSecond() { return breathingRate_m3perSecond; }
		public Double bodyWeight() { return bodyWeight; }
	}

	public final Cache cache = new Cache();

	public Person(final PersonType[] validTypes, final PersonType defaultType,
			final BreathingRate.BreathingRateIntensity[] validIntensities, final BreathingRate.BreathingRateIntensity defaultIntensity) throws RangeException {
		// personType first: the BreathingRate constructor reads it
		personType = (DiscreteValueModel<PersonType>) new DiscreteValueModel<PersonType>(defaultType, validTypes).setLabels("Gender");
		breathingRate = new BreathingRate(this, validIntensities, defaultIntensity);

		// The lower bound is 0 kg and there is no upper bound. The starting value is the default
		// type's constant, for example 60.0 kg for an adult or 10.0 kg for a child.
		bodyWeight = new BoundedValueModel<Double>(0.0, BoundedValueModel.NOBOUND, defaultType.bodyWeightConstant);
		bodyWeight.setLabels("Body weight", "kg", "####0.0##");
		// Must be created before initDistributions, which writes the distribution's text into it.
		bodyWeightLabel = new StringValueModel("", "Body weight", "kg");
		initDistributions();

		// Changing from male to child, for example, rebuilds every distribution around the child
		// means, such as 12.0 kg for body weight. When defaults is selected it also sets the body
		// weight to 10.0 kg.
		personType.addUpdateListener(new UpdateListener<PersonType>() {
			@Override
			public void updateDetected(UpdateEvent<PersonType> e) {
				initDistributions();
				setDefaultBodyWeight();
			}
		});
		// Selecting defaults copies the current type's constant into bodyWeight. Choosing the
		// distribution or an own value leaves bodyWeight unchanged.
		bodyWeightType.addUpdateListener(new UpdateListener<BodyWeightType>() {
			@Override
			public void updateDetected(UpdateEvent<BodyWeightType> e) {
				setDefaultBodyWeight();
			}
		});
	}

	private void initDistributions() {
		PersonType type = getValue();
		// The body weight standard deviation comes from the type table, while the surface area
		// distributions take theirs from SURFACE_AREA_CV.
		bodyWeightDistribution = new TruncatedNormalDistribution(0.0, type.bodyWeightMean, type.bodyWeightStDev);
		handsSurfaceArea = surfaceArea(type.handsSA);
		bodySurfaceArea = surfaceArea(type.bodySA);
		armsSurfaceArea = surfaceArea(type.armsSA);
		legsSurfaceArea = surfaceArea(type.legsSA);
		torsoSurfaceArea = surfaceArea(type.torsoSA);
		bodyWeightLabel.setValue(bodyWeightDistribution.toString());
	}

	/**
	 * The standard deviation is 10% of the mean. Male hands, for example, use mean 0.107 m² and
	 * standard deviation 0.0107 m².
	 */
	private static TruncatedNormalDistribution surfaceArea(double mean) {
		return new TruncatedNormalDistribution(0.0, mean, mean * SURFACE_AREA_CV);
	}

	private void setDefaultBodyWeight() {
		// An own value or a distribution choice must keep the body weight that is already stored,
		// so only the defaults choice writes the constant.
		if (bodyWeightType.getValue() == BodyWeightType.defaults) {
			bodyWeight.setValue(getValue().bodyWeightConstant);
		}
	}

	public Person setTitle(String title) {
		this.title = title;
		return this;
	}

	@Override
	public String toString() {
		return title;
	}

	public PersonType getValue() {
		return personType.getValue();
	}

	@Override
	public boolean isChild() {
		return getValue() == PersonType.child;
	}

	public boolean isMale() {
		return getValue() == PersonType.male;
	}

	/**
	 * Male and female are not included, so this is true only for the two types that have no
	 * gender.
	 */
	public boolean isAdultOrChild() {
		return getValue() == PersonType.adult || getValue() == PersonType.child;
	}

	@Override
	public boolean isType(String name) {
		return name.equalsIgnoreCase(getValue().name());
	}

	public boolean isType(PersonType type) {
		return getValue() == type;
	}

	/**
	 * @return height in metres
	 */
	public double height() {
		return getValue().height;
	}

	/**
	 * Hands the other person's breathing rate type model to this person's BreathingRate, so both
	 * can be driven by one choice.
	 */
	public void linkBreathingRateType(Person other) {
		breathingRate.linkBreathingRateType(other.breathingRate.breathingRateType);
	}

	public void SetValuesFromStore(DataStore dataStore, int inputRow) {
		// Reads the row at inputRow and pairs each cell with the header at the same index. Only a
		// column headed Gender, in any case, is used. A recognised value changes personType, which
		// triggers the rebuild of the distributions.
		List<String> row = dataStore.dataList.get(inputRow);
		for (int x = 0; x <= row.size() - 1; x++) {
			String headerName = dataStore.headers.get(x);
			if (headerName.equalsIgnoreCase("Gender")) {
				PersonType choice = personType.findChoice(row.get(x));
				if (choice != null) {
					personType.setValue(choice);
				}
			}
		}
	}

	/* --- BODY WEIGHT --- */

	public void setBodyWeight(String text) {
		// A text that names a choice selects it. Any other text must parse as a number: "82.5",
		// for example, selects ownValue and stores 82.5 kg. Text that is not numeric makes
		// Double.parseDouble throw NumberFormatException.
		BodyWeightType choice = bodyWeightType.findChoice(text);
		if (choice != null) {
			bodyWeightType.setValue(choice);
		}
		else {
			Double choiceValue = Double.parseDouble(text);
			bodyWeightType.setValue(BodyWeightType.ownValue);
			bodyWeight.setValue(choiceValue);
		}
	}

	/**
	 * @return	The constant body weight or the distribution,
	 * 			with its label and unit.
	 */
	public ValueWithLabel<String> BodyWeight() {
		// The defaults and ownValue choices both display the bodyWeight model. For defaults it
		// holds the constant that setDefaultBodyWeight copied in.
		if (bodyWeightType.getValue() != BodyWeightType.distribution) {
			return new ValueWithLabel<String>(bodyWeight.title(), bodyWeight.getValue().toString(), bodyWeight.unit());
		}
		return new ValueWithLabel<String>(bodyWeight.title(), bodyWeightDistribution.toString(), bodyWeight.unit());
	}

	/**
	 * @return body weight in kg: drawn from the distribution, or the EFSA constant, or the own value
	 */
	public Double sampleBodyWeight() {
		// For a female with the distribution selected, the draw comes from mean 65.0 kg and
		// standard deviation 12.0 kg. The defaults choice returns 60.0 kg. Any other choice
		// returns the stored value.
		switch (bodyWeightType.getValue()) {
		case distribution:
			return bodyWeightDistribution.next();
		case defaults:
			return getValue().bodyWeightConstant;
		default:
			return bodyWeight.getValue();
		}
	}

	public Double sample_and_rememberBodyWeight(int current_iteration) {
		// Makes the same three-way choice as sampleBodyWeight, but the distribution draw goes
		// through sample_and_remember together with the iteration number.
		switch (bodyWeightType.getValue()) {
		case distribution:
			return bodyWeightDistribution.sample_and_remember(current_iteration);
		case defaults:
			return getValue().bodyWeightConstant;
		default:
			return bodyWeight.getValue();
		}
	}

	public double getMeanBodyWeight() {
		// With the distribution selected this returns the distribution's own getMean(), not the
		// table mean.
		switch (bodyWeightType.getValue()) {
		case distribution:
			return bodyWeightDistribution.getMean();
		case defaults:
			return getValue().bodyWeightConstant;
		default:
			return bodyWeight.getValue();
		}
	}

	@Override
	public ValueModel<Double> getBodyWeightConstant() {
		return bodyWeight;
	}

	@Override
	public Distribution getBodyWeightDistribution() {
		return bodyWeightDistribution;
	}

	@Override
	public DiscreteValueModel<BodyWeightType> getBodyWeightType() {
		return bodyWeightType;
	}

	@Override
	public StringValueModel getBodyWeightLabel() {
		return bodyWeightLabel;
	}

	/* --- BREATHING RATE --- */

	public void setBreathingRate(String text) {
		breathingRate.setBreathingRate(text);
	}

	public ValueWithLabel<String> BreathingRate_ValueWithLabel() {
		return breathingRate.toValueWithLabel();
	}

	public DiscreteValueModel<BreathingRate.Type> getBreathingRateType() {
		return breathingRate.breathingRateType;
	}

	public ValueModel<Double> getBreathingRate() {
		return breathingRate.breathingRate;
	}

	public ValueModel<TruncatedNormalDistribution> getBreathingRateDistribution() {
		return breathingRate.breathingRateDistribution;
	}

	public double getMeanBreathingRate() {
		return breathingRate.getMean();
	}

	/**
	 * @return breathing rate in m³/hour (short term) or m³/day (long term)
	 */
	public Double sampleBreathingRate() {
		return breathingRate.sample();
	}

	/* --- SURFACE AREAS (m²) --- */

	public double sampleHandsSurfaceArea() {
		// Draws with next() instead of sample_and_remember, unlike the other surface area
		// samplers.
		return handsSurfaceArea.next();
	}

	public double sample_and_remember_HandsSurfaceArea(int current_iteration) {
		return handsSurfaceArea.sample_and_remember(current_iteration);
	}

	public double sample_and_remember_BodySurfaceArea(int current_iteration) {
		return bodySurfaceArea.sample_and_remember(current_iteration);
	}

	public double sample_and_remember_arms_sa(int current_iteration) {
		return armsSurfaceArea.sample_and_remember(current_iteration);
	}

	public double sample_and_remember_legs_sa(int current_iteration) {
		return legsSurfaceArea.sample_and_remember(current_iteration);
	}

	public double sample_and_remember_torso_sa(int current_iteration) {
		return torsoSurfaceArea.sample_and_remember(current_iteration);
	}
}
