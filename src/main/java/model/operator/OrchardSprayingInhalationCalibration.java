/*
 * Computes, for each iteration, the operator's potential inhalation dose during orchard spraying
 * and serves it as result columns. State is static. initialiseParameters records the model and
 * creates the parameters only once. initialiseAlgorithm makes a result vector of nSimulations with
 * the inhalation absorption, the AOEL and the respiratory PPE. runAlgorithm(i) fills entry i, and
 * the getResults overloads read the Inhalation columns by statistic or by quantile, so the calls
 * must come in that order.
 */
package model.operator;

import assessment.AssessmentModel;

import elroTec.DiscreteValueModel;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;

import exceptions.ModelRunException;

import java.util.EnumMap;
import java.util.Map;

import result.LinearResultsSetWithPPE;
import result.ResultsPanel;

import simulator.OrchardSprayer;
import simulator.VehicleSprayer;

/**
 * Inhalation exposure of the operator during orchard air-assisted spraying.
 * */
public class OrchardSprayingInhalationCalibration {

	// not taken from the source: placeholder values
	private static final double ORCHARD_AIR_COEF = 0.001;		// air concentration coefficient
	/**
	 * Finer spray counts for more: each quality step halves the factor, from 4.0 for very fine
	 * through 1.0 for medium to 0.25 for very coarse.
	 */
	private static final Map<VehicleSprayer.SprayQuality, Double> SPRAY_QUALITY_FACTOR = new EnumMap<>(VehicleSprayer.SprayQuality.class);
	static {
		SPRAY_QUALITY_FACTOR.put(VehicleSprayer.SprayQuality.veryfine, 4.0);
		SPRAY_QUALITY_FACTOR.put(VehicleSprayer.SprayQuality.fine, 2.0);
		SPRAY_QUALITY_FACTOR.put(VehicleSprayer.SprayQuality.medium, 1.0);
		SPRAY_QUALITY_FACTOR.put(VehicleSprayer.SprayQuality.coarse, 0.5);
		SPRAY_QUALITY_FACTOR.put(VehicleSprayer.SprayQuality.veryCoarse, 0.25);
	}

	public static Parameters parameters;
	public static LinearResultsSetWithPPE potentialInhalationVector;
	private static OrchardSprayingModel model;

	public static void initialiseParameters(OrchardSprayingModel model) {
		OrchardSprayingInhalationCalibration.model = model;
		if (parameters == null)
			parameters = new Parameters();
	}

	public static void initialiseAlgorithm(int nSimulations) {
		potentialInhalationVector = new LinearResultsSetWithPPE(nSimulations,
				AssessmentModel.inhalationAbsorption.getValue(), AssessmentModel.aoel.getValue(), model.ppeRespiratoryBoomSpraying);
	}

	public static void runAlgorithm(int i) throws ModelRunException {
		OrchardSprayer sprayer = OrchardSprayer.getSprayer();
		OrchardSprayingModel.Parameters.Cabin cabin = OrchardSprayingModel.parameters.cabin.getValue();
		// Cabin efficiency and vehicle height are both sampled for the same iteration i.
		double f_cab = cabin.sampleCabinEfficiency(i);
		double vehicleHeight = cabin.sampleVehicleHeight(i);
		// With f_cab 1, rate 2, concentration 3, medium quality, close distance, height 2 and row
		// spacing 3, this gives 1 × 0.001 × 2 × 3 × 1 × 1 / 6 = 0.001.
		double airMg = f_cab * ORCHARD_AIR_COEF * parameters.calculated_applicationRate.getValue()
				* sprayer.calcActiveSprayConcentration()
				* SPRAY_QUALITY_FACTOR.get(sprayer.sprayQuality.getValue())
				* parameters.vehicleDistanceCategory.getValue().factor
				/ (vehicleHeight * model.rowSpacing());
		// Dose is the air value × breathing rate × spraying time / 60 / body weight; for example,
		// 0.001 × 1.2 × 60 / 60 / 60 = 0.00002.
		potentialInhalationVector.set(i, airMg * model.getBreathingRate(i) * sprayer.getSprayingTime() / 60 / model.getBodyWeight(i));
	}

	/**
	 * Both overloads label the column Inhalation with an empty prefix, and both need
	 * initialiseAlgorithm to have run.
	 */
	public static Object[] getResults(ResultsPanel.Statistic statsType) {
		return potentialInhalationVector.getResultsColumns("", "Inhalation", statsType);
	}

	public static Object[] getResults(Double quantile) {
		return potentialInhalationVector.getResultsColumns("", "Inhalation", quantile);
	}

	/**
	 * The inputs of the orchard inhalation formula, held in the static parameters field.
	 */
	public static class Parameters {
		// not taken from the source: placeholder categories and factors
		public enum VehicleDistanceCategory {
			close("Close *", 1.0),
			distant("Distant", 0.5);

			private final String text;
			/**
			 * runAlgorithm multiplies the air value by factor: close keeps it, distant halves it.
			 */
			private final double factor;

			VehicleDistanceCategory(String text, double factor) {
				this.text = text;
				this.factor = factor;
			}

			@Override
			public String toString() {
				return text;
			}
		}

		public DiscreteValueModel<VehicleDistanceCategory> vehicleDistanceCategory = new DiscreteValueModel<>(VehicleDistanceCategory.close, VehicleDistanceCategory.values(), "Vehicle distance category");
		/**
		 * Starts at the sprayer's current rate; the constructor then ties it to the sprayer's
		 * inputs.
		 */
		public ValueModel<Double> calculated_applicationRate = new ValueModel<>(OrchardSprayer.getSprayer().applicationRate_L_per_min(), "Application rate", "l/min", "0.0#");

		Parameters() {
			OrchardSprayer sprayer = OrchardSprayer.getSprayer();
			// The updater re-reads the rate from the sprayer instead of using the event, so it
			// gives the same result whichever source changed.
			calculated_applicationRate.setUpdater(new UpdateListener() {
				@Override
				public void updateDetected(UpdateEvent event) {
					calculated_applicationRate.setValue(OrchardSprayer.getSprayer().applicationRate_L_per_min());
				}
			});
			// Registers the two sprayer values whose changes should refresh the rate.
			calculated_applicationRate.listenTo(sprayer.calculated_totalSprayVolume);
			calculated_applicationRate.listenTo(sprayer.sprayingTime);
		}
	}
}
