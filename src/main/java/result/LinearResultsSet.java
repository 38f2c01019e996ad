package result;

/**
 * Collects results whose absorbed exposure is a linear multiple of the
 * exposure
 * 
 */

public class LinearResultsSet extends ResultsSet {

	double absorptionMultiplier = 1.0;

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
	public LinearResultsSet(int iterations, double multiplier, double AOEL) {
		super(iterations, AOEL);
		aoel = AOEL;
		absorptionMultiplier = multiplier;
	}

	/**
	 * Construct a result set from an existing result set
	 * 
	 * @param baseResultsSet
	 *            the existing result set to construct this from
	 * @param multiplier
	 *            the multiplier
	 * @param AOEL
	 *            the AOEL
	 */
	public LinearResultsSet(ResultsSet baseResultsSet, double multiplier,
			double AOEL) {
		super(baseResultsSet, AOEL);
		aoel = AOEL;
		absorptionMultiplier = multiplier;
	}

	/**
	 * Generate an empty results set, which displays N/A for all results.
	 * 
	 * @return a ResultsSet with no simulation results in it
	 */
	public static DeprocatedResultsSet EmptySet() {
		return new EmptyResultSet();
	}

	/**
	 * @return the absorptionMultiplier
	 */
	protected Double getAbsorptionMultiplier() {
		return absorptionMultiplier;
	}

	/***
	 * Get absorbed exposure for a given iteration. To get the applied dose
	 * use getActualExposure(). Essentially just multiplies the actual
	 * exposure by the absorption rate
	 * 
	 * @param j
	 *            The iteration to return the absorbed exposure for
	 * @return The absorbed exposure after correction for absorption rate
	 */
	@Override
	public double getAbsorbedExposure(int j) {
		return getActualExposure(j) * absorptionMultiplier;
	}

	@Override
	public double getAbsorbedExposure(ResultsPanel.Statistic statistic) {
		return getActualExposure(statistic) * absorptionMultiplier;
	}

	@Override
	public double getAbsorbedExposure(Double centile) {
		return getActualExposure(centile) * absorptionMultiplier;
	}

	/***
	 * Get the actual exposure for a given iteration; here it is the applied
	 * exposure itself
	 * 
	 * @param j
	 *            The iteration to return the actual exposure for
	 * @return The actual exposure
	 */
	@Override
	public double getActualExposure(int j) {
		return getExposure(j);
	}

	@Override
	public double getActualExposure(ResultsPanel.Statistic statistic) {
		return getExposure(statistic);
	}

	@Override
	public double getActualExposure(Double centile) {
		return getExposure(centile);
	}
};
