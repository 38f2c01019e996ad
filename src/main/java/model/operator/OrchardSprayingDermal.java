/*
 * Computes, for each iteration, the operator's hand and body dermal deposit during orchard
 * spraying, divided by body weight. All state is static. initialiseParameters records the model
 * and creates the parameters only once, so later calls keep the chosen values. initialiseAlgorithm
 * then builds the results holder from the sprayer's spraying time, the maximum dermal absorption
 * and the model's PPE, and runAlgorithm(i) fills iteration i. The model must be recorded before
 * either of the other two runs.
 */
package model.operator;

import elroTec.DiscreteValueModel;

import exceptions.ModelRunException;

import model.operator.mixingloading.DermalExposureResults;

import simulator.OrchardSprayer;

/**
 * Dermal exposure of the operator during orchard air-assisted spraying.
 * */
public class OrchardSprayingDermal {

	// not taken from the source: placeholder values
	static final double NOZZLE_EVENT_ML = 1.0;					// ml of spray on the hands per nozzle maintenance event or rig contact
	/**
	 * Hands and body both scale with the kilograms of active substance sprayed; only the hands
	 * also take the nozzle and rig contacts.
	 */
	private static final double ORCHARD_HANDS_MG_PER_KG_AS = 1.0;	// hands deposit per kg active substance sprayed
	private static final double ORCHARD_BODY_MG_PER_KG_AS = 5.0;	// body deposit per kg active substance sprayed

	public static Parameters parameters;
	public static DermalExposureResults<OrchardSprayingModel> sprayDermalExposure;
	private static OrchardSprayingModel model;

	public static void initialiseParameters(OrchardSprayingModel model) {
		OrchardSprayingDermal.model = model;
		if (parameters == null)
			parameters = new Parameters();
	}

	public static void initialiseAlgorithm(int nSimulations) {
		OrchardSprayer sprayer = OrchardSprayer.getSprayer();
		sprayDermalExposure = new DermalExposureResults<>(model, sprayer.getSprayingTime(), model.getMaxDermalAbsorption(),
				model.ppeHandsBS(), model.ppeHeadBS(), model.ppeBodyBS());
	}

	public static void runAlgorithm(int i) throws ModelRunException {
		OrchardSprayer sprayer = OrchardSprayer.getSprayer();
		double f_cab = OrchardSprayingModel.parameters.cabin.getValue().sampleCabinEfficiency(i);
		// kgAs = area × dose / 1000, so an area of 10 with a dose of 500 gives 5.
		double kgAs = sprayer.getSprayedArea() * model.getAiDose() / 1000;
		// Contacts are nozzle events plus Frig's count times the mixing & loading periods; Fnr two
		// and Frig frequent over 2 periods give 2 + 3 × 2 = 8.
		double contacts = parameters.Fnr.getValue().count
				+ parameters.Frig.getValue().count * sprayer.calculated_mixingAndLoadingPeriods.getValue();
		// Only the deposit term is reduced by the cabin factor; each contact adds NOZZLE_EVENT_ML
		// of spray at the active spray concentration.
		double handsMg = f_cab * ORCHARD_HANDS_MG_PER_KG_AS * kgAs
				+ contacts * NOZZLE_EVENT_ML * sprayer.calcActiveSprayConcentration();
		double bodyMg = f_cab * ORCHARD_BODY_MG_PER_KG_AS * kgAs;
		double bodyWeight = model.getBodyWeight(i);
		// Both values are per unit of the body weight the model gives for iteration i.
		sprayDermalExposure.set(i, handsMg / bodyWeight, bodyMg / bodyWeight);
	}

	/**
	 * The dermal inputs shown on the orchard panel, held in the static parameters field.
	 */
	public static class Parameters {
		// not taken from the source: placeholder classes and counts
		public enum FnrValues {
			none("0 *", 0),
			one("1", 1),
			two("2", 2),
			three("3 or more", 3);

			private final String text;
			/**
			 * runAlgorithm uses count; the selector shows text through toString, and the asterisk
			 * marks the default choice.
			 */
			public final int count;

			FnrValues(String text, int count) {
				this.text = text;
				this.count = count;
			}

			@Override
			public String toString() {
				return text;
			}
		}

		// contacts per tankful
		public enum FrigValues {
			none("None *", 0),
			occasional("Occasional", 1),
			frequent("Frequent", 3);

			private final String text;
			public final int count;

			FrigValues(String text, int count) {
				this.text = text;
				this.count = count;
			}

			@Override
			public String toString() {
				return text;
			}
		}

		/**
		 * Both selectors default to none, so until a choice is made the contacts are 0 and the
		 * hands get only the deposit term.
		 */
		public DiscreteValueModel<FnrValues> Fnr = new DiscreteValueModel<>(FnrValues.none, FnrValues.values(), "Number of nozzle maintenance events");
		public DiscreteValueModel<FrigValues> Frig = new DiscreteValueModel<>(FrigValues.none, FrigValues.values(), "Frequency of incidental contacts with the rig/boom");
	}
}
