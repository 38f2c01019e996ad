package result;

import matrix.ColumnVector;

/**
 * Results set which also holds, for every iteration, the absorbed exposure and
 * the absorbed exposure as a fraction of the AOEL
 */

public class DeprocatedResultsSet extends LinearResultsSet {

	protected ColumnVector absorbedExposure;
	private ColumnVector absorbedExposureAOEL;

	/**
	 * Construct an empty result set from its size in simulations and the
	 * multiplier and AOEL in effect
	 * 
	 * @param iterations
	 *            the number of iterations for the simulation
	 * @param multiplier
	 *            the multiplier to be applied to the inhalation exposure to
	 *            obtain the absorbed exposure
	 * @param AOEL
	 *            the AOEL expressed as a mass per unit mass of subject mass per
	 *            hour
	 */
	public DeprocatedResultsSet(int iterations, double multiplier, double AOEL) {
		super(iterations, multiplier, AOEL);
		absorbedExposure = new ColumnVector(iterations);
		if (getAoel() != 0.0)
			setAbsorbedExposureAOEL(new ColumnVector(iterations));
	}

	/**
	 * Sets the exposure and absorbed exposure for the i'th iteration of the
	 * simulation
	 * 
	 * @param iteration
	 *            the iteration method sets
	 * @param value
	 *            the exposure to set
	 */
	@Override
	public void set(int iteration, Double value) {
		super.set(iteration, value);
    	absorbedExposure.set(iteration, getAbsorptionMultiplier()*value);
		if (getAoel() != 0.0)
			getAbsorbedExposureAOEL().set(iteration, absorbedExposure.get(iteration)
					/ getAoel());
	}

	/**
	 * Returns the simulation results for display
	 * 
	 * @param desc
	 *            The description string for the scenario
	 * @param scenario
	 *            The scenario this result belongs to
	 * @param model
	 *            The exposure model used
	 * @param stats
	 *            the statistic it is being displayed as
	 * @return an array of the columns to be displayed
	 */
	@Override
	public String[] getResultsColumns(String desc, String scenario, String model,
			ResultsPanel.Statistic stats) {
		return (new String[] { 
								desc,
								scenario,
								model,
								Format.threeSigs(getExposure().getPercentile(stats)),
								Format.threeSigs(absorbedExposure.getPercentile(stats)),
								getAoel() == 0.0
										? "N/A"
										: Format
												.AOEL(getAbsorbedExposureAOEL()
														.getPercentile(stats)
														.doubleValue()) });
	}

	/**
	 * Returns the simulation results for display
	 * 
	 * @param desc
	 *            The description string for the scenario
	 * @param scenario
	 *            The scenario this result belongs to
	 * @param model 
	 * 			  The name of the exposure model used
	 * @param centile
	 *            The centile it is being displayed as
	 * @return an array of the columns to be displayed
	 */
	@Override
	public String[] getResultsColumns(String desc, String scenario, String model,
			Double centile) {
		return (new String[] { 
							   desc,
							   scenario, 
							   model,
							   Format.threeSigs(getExposure().getPercentile(centile)),
							   Format.threeSigs(absorbedExposure.getPercentile(centile)),
							   getAoel() == 0.0
										? "N/A"
										: Format
												.AOEL(getAbsorbedExposureAOEL()
														.getPercentile(centile)
														.doubleValue()) });
	}

	/**
	 * Frees memory associated with this object
	 */
	public void clean() {
		super.clean();
		absorbedExposure = null;
		setAbsorbedExposureAOEL(null);
	}

	/**
	 * Sets the exposure column to the inhalation exposure
	 * 
	 * @param inhalationExposure
	 *            the value to set true exposure to. Will be set on a reference
	 *            basis
	 */
	public void setExposure(ColumnVector inhalationExposure) {
		super.setExposure(inhalationExposure);
	}

	/**
	 * @return the absorbedExposure
	 */
	public ColumnVector getAbsorbedExposure() {
		return absorbedExposure;
	}

	/**
	 * @return the absorbedExposure
	 */
	public double getAbsorbedExposure(int j) {
		return absorbedExposure.get(j);
	}

	/**
	 * @param absorbedInhalationExposureAOEL
	 *            the absorbed exposure as a fraction of the AOEL
	 */
	private void setAbsorbedExposureAOEL(ColumnVector absorbedInhalationExposureAOEL) {
		this.absorbedExposureAOEL = absorbedInhalationExposureAOEL;
	}

	/**
	 * @return the absorbed exposure as a fraction of the AOEL, or a single
	 *         zero if none is held
	 */
	public ColumnVector getAbsorbedExposureAOEL() {
		if (absorbedExposureAOEL == null) {
			absorbedExposureAOEL = new ColumnVector(1);
			absorbedExposureAOEL.set(0, 0.0);
		}
		return absorbedExposureAOEL;
	}

}
