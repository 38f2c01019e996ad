/*
 * Models a person's breathing rate as either a constant or a truncated normal distribution, chosen
 * per breathing intensity and person type. The constructor fills two lookup tables keyed by
 * intensity and person type and builds value models from the current selection. It then registers
 * listeners so that changes to person type or intensity refresh the constant, the distribution and
 * the unit. Every change to person type, intensity or rate type is forwarded to this object's own
 * listeners. Callers draw values with sample or sample_m3perSecond, whose result depends on the
 * current rate type.
 */
package simulator;

import elroTec.BoundedValueModel;
import elroTec.DiscreteValueModel;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;
import elroTec.ValueWithLabel;

import distribution.TruncatedNormalDistribution;

import exceptions.RangeException;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.event.EventListenerList;

import utilities.KeyPair;

public class BreathingRate {

	// Breathing rate intensity, with the number of seconds in its unit of time
	public enum BreathingRateIntensity {

		lightIntensity("Light intensity", 3600, "m\u00b3/hour"), 
		moderateIntensity("Moderate intensity *", 3600, "m\u00b3/hour"), 
		shortTerm("Short term high activity", 3600, "m\u00b3/hour"), 
		longTerm("Long term average activity", 3600 * 24, "m\u00b3/day"); 

		private final String text;
		/**
		 * Length of the intensity's time unit in seconds, used to convert a rate to m³ per second:
		 * 3600 for the hourly rates, 86400 for the daily longTerm rate.
		 */
		private final int seconds;
		private final String unit;

		BreathingRateIntensity(final String text, final int seconds, final String unit) {
			this.text = text;
			this.seconds = seconds;
			this.unit = unit;
		}

		public final String toString() {
			return text;
		}

		private final int seconds() {
			return seconds;
		}
		
		public final String unit() {
			return unit;
		}
	}

	/**
	 * distribution samples the truncated normal, while defaults and ownValue both return the
	 * constant held in breathingRate.
	 */
	public enum Type {
		distribution("Distribution - US EPA *"),
		defaults("Constant - EFSA"), 
		ownValue("Constant - own value");

		private String text;

		Type(final String text) {
			this.text = text;
		}

		public String toString() {
			return text;
		}
	}

	protected final DiscreteValueModel<BreathingRateIntensity> breathingRateIntensity;
	protected final ValueModel<Double> breathingRate;
	protected final ValueModel<TruncatedNormalDistribution> breathingRateDistribution;
	/**
	 * Not final because linkBreathingRateType can swap in a shared model; every read goes through
	 * this field, so the listeners below follow the swap.
	 */
	protected DiscreteValueModel<Type> breathingRateType;
	
	/**
	 * A pair with no initMap entry, such as moderateIntensity with child, makes get return null.
	 */
	private final Map<KeyPair<BreathingRateIntensity, Person.PersonType>, Double> breathingRateMap;
	private final Map<KeyPair<BreathingRateIntensity, Person.PersonType>, TruncatedNormalDistribution> breathingRateDistributionMap;

	public BreathingRate(final Person person) throws RangeException {
		// Null valid rates means setValidBreathingRates leaves the choice list untouched.
		this(person, null, BreathingRateIntensity.lightIntensity);
	}
	
	public void linkBreathingRateType(DiscreteValueModel<Type> breathingRateType) {
		// Only the change notifier is attached to the new model; the default-value listener
		// reaches the rate type through this field, so from now on it reads and writes the linked
		// model.
		this.breathingRateType = breathingRateType;
		breathingRateType.addUpdateListener(this.onBreathingRateChange);
	}

	public BreathingRate(final Person person, final BreathingRateIntensity[] validBreathingRates, final BreathingRateIntensity defaultIntensity) throws RangeException {
		// Starts as distribution; for an adult or child person the default-value listener switches
		// it to defaults.
		this.breathingRateType = new DiscreteValueModel<>(Type.distribution, Type.values());
		this.breathingRateType.setToolTipText("Breathing rate");	
		
		breathingRateIntensity = new DiscreteValueModel<BreathingRateIntensity>(defaultIntensity, validBreathingRates);
		breathingRateIntensity.setToolTipText("Breathing intensity");
		// Keeps the rate unit in step with the intensity, e.g. switching to longTerm changes
		// m³/hour to m³/day. It reads breathingRate, so that field must be assigned before any
		// intensity update fires.
		breathingRateIntensity.addUpdateListener(new UpdateListener() {

			@Override
			public void updateDetected(UpdateEvent e) {
				BreathingRateIntensity newIntensity = (BreathingRateIntensity) e.getUpdateValue();
				String newUnit = newIntensity.unit();
				String oldUnit = breathingRate.unit();
				if (!newUnit.equals(oldUnit)) {
					breathingRate.setUnit(newUnit);
				}
			}
		});
		
		// TreeMap orders keys by comparison, so KeyPair must be comparable for these puts and
		// lookups to work.
		breathingRateMap = new TreeMap<KeyPair<BreathingRateIntensity, Person.PersonType>, Double>();
		breathingRateDistributionMap = new TreeMap<KeyPair<BreathingRateIntensity, Person.PersonType>, TruncatedNormalDistribution>();
		
		initMap(BreathingRateIntensity.lightIntensity, Person.PersonType.male, 0.876, new TruncatedNormalDistribution(0.0, 0.876, 0.129));
		initMap(BreathingRateIntensity.lightIntensity, Person.PersonType.female, 0.720, new TruncatedNormalDistribution(0.0, 0.720, 0.093));
		initMap(BreathingRateIntensity.lightIntensity, Person.PersonType.adult, 0.876, new TruncatedNormalDistribution(0.0, 0.876, 0.129));
		initMap(BreathingRateIntensity.lightIntensity, Person.PersonType.child, 0.720, new TruncatedNormalDistribution(0.0, 0.720, 0.093));
		initMap(BreathingRateIntensity.moderateIntensity, Person.PersonType.male, 1.960, new TruncatedNormalDistribution(0.0, 1.960, 0.400));
		initMap(BreathingRateIntensity.moderateIntensity, Person.PersonType.female, 1.512, new TruncatedNormalDistribution(0.0, 1.512, 0.280));
		initMap(BreathingRateIntensity.shortTerm, Person.PersonType.adult, 2.400, new TruncatedNormalDistribution(0.0, 1.560, 0.300));
		initMap(BreathingRateIntensity.longTerm, Person.PersonType.adult, 13.8, new TruncatedNormalDistribution(0.0, 18.57, 3.770));
		initMap(BreathingRateIntensity.shortTerm, Person.PersonType.child, 1.9, new TruncatedNormalDistribution(0.0, 1.270, 0.260));
		initMap(BreathingRateIntensity.longTerm, Person.PersonType.child, 10.7, new TruncatedNormalDistribution(0.0, 13.400, 2.500));
		// Lower bound zero, no upper bound; the start value is looked up from the initial
		// intensity and person type.
		breathingRate = new BoundedValueModel<Double>(0.0, BoundedValueModel.NOBOUND, breathingRateMap.get(new KeyPair<>(breathingRateIntensity.getValue(), person.getValue())));
		// The intensity listener replaces this unit whenever it differs from the intensity's unit.
		breathingRate.setLabels("Breathing rate", "xxm\u00b3/hour");
		breathingRate.setToolTipText("Breathing rate");
		breathingRateDistribution = new ValueModel<TruncatedNormalDistribution>(breathingRateDistributionMap.get(new KeyPair<>(breathingRateIntensity.getValue(), person.getValue())));
		setValidBreathingRates(validBreathingRates);
		// Runs on person type or intensity changes. The constant is refreshed when the type is
		// defaults or the person is adult or child; an adult or child also forces the type to
		// defaults, and the distribution is refreshed only while the type is distribution.
		UpdateListener defaultValueListener = new UpdateListener() {

			@Override
			public void updateDetected(UpdateEvent e) {
				if (isDefaultConstant() || person.isAdultOrChild()) {
					breathingRate.setValue(breathingRateMap.get(new KeyPair<>(breathingRateIntensity.getValue(), person.getValue())));
				}
				if (person.isAdultOrChild() && !isDefaultConstant()) {
					breathingRateType.setValue(Type.defaults);
				}
				if (isDistribution()) {
					breathingRateDistribution.setValue(breathingRateDistributionMap.get(new KeyPair<>(breathingRateIntensity.getValue(), person.getValue())));
				}
			}
		};
		person.personType.addUpdateListener(defaultValueListener);
		breathingRateIntensity.addUpdateListener(defaultValueListener);
		person.personType.addUpdateListener(this.onBreathingRateChange);
		breathingRateIntensity.addUpdateListener(this.onBreathingRateChange);
		breathingRateType.addUpdateListener(this.onBreathingRateChange);
		// Fires the intensity listeners once, after every model exists, so the unit and constant
		// match the starting selection.
		breathingRateIntensity.forceUpdate(null);

	}

	/**
	 * Declared after the constructor, but field initializers run before the constructor body, so
	 * this listener and listenerList exist when the constructor registers them.
	 */
	private final UpdateListener onBreathingRateChange = new UpdateListener() {

		@Override
		public void updateDetected(UpdateEvent e) {
			notifyListeners();
		}
	};
	
	public void setValidBreathingRates(final BreathingRateIntensity[] validBreathingRates) {
		if (validBreathingRates != null) {
			breathingRateIntensity.setChoices(validBreathingRates);
		}
	}

	private void initMap(final BreathingRateIntensity intensity, final Person.PersonType gender, final Double defaultValue, final TruncatedNormalDistribution dist) {
		breathingRateMap.put(new KeyPair<BreathingRateIntensity, Person.PersonType>(intensity, gender), defaultValue);
		breathingRateDistributionMap.put(new KeyPair<BreathingRateIntensity, Person.PersonType>(intensity, gender), dist);
	}
	
	private void notifyListeners() {
		Object[] listeners = this.listenerList.getListenerList();
		// EventListenerList stores class and listener in alternating slots; stepping back two at a
		// time notifies the most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == UpdateListener.class) {
				((UpdateListener) listeners[i + 1]).updateDetected(new UpdateEvent<BreathingRate>(this, this));
			}
		}
	}

	private final EventListenerList listenerList = new EventListenerList();

	/**
	 * Add a listener that is notified when the person type, breathing
	 * intensity or breathing rate type changes.
	 *
	 * @param updateListener
	 *            The listener to add.
	 */
	protected void addUpdateListener(final UpdateListener<BreathingRate> updateListener) {
		// Removing first keeps a listener from being registered twice.
		this.listenerList.remove(UpdateListener.class, updateListener);
		this.listenerList.add(UpdateListener.class, updateListener);
	}

	public void forceUpdate(Object source) {
		// Notifies this object's listeners through onBreathingRateChange, which is registered on
		// the rate type.
		this.breathingRateType.forceUpdate(source);
	}	
	
	protected boolean isDefaultConstant() {
		if(this.breathingRateType.getValue() == Type.defaults) {
			return true;
		}
		return false;
	}
	
	protected boolean isDistribution() {
		if(this.breathingRateType.getValue() == Type.distribution) {
			return true;
		}
		return false;
	}

	public Double sample() {
		// Distribution mode draws a fresh value on every call, so repeated calls can differ; the
		// other types return the constant.
		if(this.breathingRateType.getValue() == Type.distribution) {
			//Sampled from TruncatedNormalDistribution distribution
			return this.breathingRateDistribution.getValue().next();
		}
		return this.breathingRate.getValue();
	}
	
	/**
	 * @return the mean of the distribution, or the constant breathing rate
	 */
	public double getMean() {
		if(this.breathingRateType.getValue() == Type.distribution) {
			return this.breathingRateDistribution.getValue().getMean();
		}
		return this.breathingRate.getValue();
	}
	
	public Double sample_m3perSecond() {
		// Divides by the intensity's seconds: a longTerm constant of 13.8 m³/day gives 13.8 /
		// 86400 ≈ 0.00016 m³/s, and 0.876 m³/hour gives about 0.000243 m³/s.
		return sample() / this.breathingRateIntensity.getValue().seconds();
	}

	/**
	 * Returns the current status of breathingRate
	 * @return 	The constant breathingRate value or the distribution,
	 * 			with its label and unit.
	 */
	public ValueWithLabel<String> toValueWithLabel() {
		// Title and unit always come from the constant model; only the value text switches to the
		// distribution's string form.
		if(this.breathingRateType.getValue() != Type.distribution) {
			return new ValueWithLabel<String>(this.breathingRate.title(), this.breathingRate.getValue().toString(), this.breathingRate.unit());
		}
		return new ValueWithLabel<String>(this.breathingRate.title(), this.breathingRateDistribution.getValue().toString(), this.breathingRate.unit());
	}

	public void setBreathingRate(String text) {
		// Text matching a type choice selects that type; any other text is parsed as a number,
		// which throws NumberFormatException if it is not numeric.
		BreathingRate.Type choice = breathingRateType.findChoice(text);
		if (choice != null) {
			breathingRateType.setValue(choice);
		}
		else {
			Double choiceValue = Double.parseDouble(text);
			// This object's listeners hear only the type change, because changes to breathingRate
			// itself are not forwarded to them, and that happens before the new constant is
			// stored.
			breathingRateType.setValue(BreathingRate.Type.ownValue);
			breathingRate.setValue(choiceValue);
		}
	}
}
