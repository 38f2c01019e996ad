package model.art;

import distribution.LogNormalDistribution;

import exceptions.ModelRunException;

/**
 * ART estimate of the air concentration (µg/m³) around a hand-held spray operator,
 * in the shape of the mixing & loading ART calculation (MixingLoadingInhalation).
 * One lognormal draw per iteration, remembered for the calls within that iteration.
 */
public class ArtHandheld<MODEL extends HasArtHandheld> {

	// calibration of the liquid ART model (as MixingLoadingLiquidsInhalation)
	private static final double ALPHA = 10.23;
	private static final double SIGMA = Math.sqrt(5.41);

	// not taken from the source: placeholder values
	private static final double ACTIVITY_EP_PER_L_PER_MIN = 1.0;	// activity emission potential per l/min sprayed
	private static final double DIRECTION_DOWNWARDS = 1.0;
	private static final double DIRECTION_ANY = 2.0;

	private final MODEL model;

	private int current_iteration = -1;
	private double current_value = 0.0;

	public ArtHandheld(MODEL model) {
		this.model = model;
	}

	/**
	 * @return the air concentration in µg/m³ for the iteration
	 */
	public double C_air(int current_iteration) throws ModelRunException {
		if (this.current_iteration != current_iteration) {
			this.current_value = new LogNormalDistribution(ALPHA + Math.log(getArtScore(current_iteration)), SIGMA).next();
			this.current_iteration = current_iteration;
		}
		return current_value;
	}

	private double getArtScore(int current_iteration) {
		return (1 + model.surfaceContamination()) *
				//substance emission potential: the spray, % = g/l / 10
				1.0/3000 * (model.C_coi(current_iteration) / 10) *

				//activity emission potential
				ACTIVITY_EP_PER_L_PER_MIN * model.applicationRate_L_per_min(current_iteration) *
				model.sprayTechnique().ART_multiplier() *
				directionMultiplier() *

				//localised controls
				model.localisedControl(current_iteration) *

				//dispersion
				model.buildingProximity().ART_multiplier();
	}

	private double directionMultiplier() {
		return model.directionOfApplication() == HasArtHandheld.DirectionOfApplication.downwards ? DIRECTION_DOWNWARDS : DIRECTION_ANY;
	}
}
