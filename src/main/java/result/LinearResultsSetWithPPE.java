package result;

import java.util.ArrayList;

import matrix.ColumnVector;

import ppe.NoPPE;
import ppe.PPE;

/**
 * Extends results set to include PPE
 * 
 *
 */
public class LinearResultsSetWithPPE extends LinearResultsSet {

	PPE<?, ?> ppe;
	private ColumnVector actualExposure; // exposure after the PPE factor

	/**
	 * Per-iteration actual exposures are stored only when the PPE factor is a distribution.
	 * Otherwise the vector stays null, and every reader checks ppe.isDistribution() before
	 * touching it.
	 */
	public LinearResultsSetWithPPE(int iterations, double multiplier,
			double AOEL, PPE<?, ?> ppe) {
		super(iterations, multiplier, AOEL);
		this.ppe = ppe;
		if (ppe.isDistribution())
			actualExposure = new ColumnVector(iterations); // index PPE by
															// iteration
	}

	/**
	 * This constructor leaves actualExposure unallocated.
	 */
	public LinearResultsSetWithPPE(ResultsSet baseResultsSet, double multiplier,
			double AOEL) {
		super(baseResultsSet, multiplier, AOEL);
		ppe = new NoPPE();
		aoel = AOEL;
		absorptionMultiplier = multiplier;
	}

	/**
	 * Sets the exposure and absorbed exposure for the i'th iteration of the
	 * simulation (PPE added)
	 * 
	 * @param current_iteration
	 *            the iteration method sets
	 * @param value
	 *            the exposure to set
	 */
	@Override
	public void set(int current_iteration, Double value) {
		super.set(current_iteration, value); // just sets applied exposure
		// super.set runs first, so the applied exposure is recorded before the factor is sampled.
		// A null value throws NullPointerException on unboxing here.
		if (ppe.isDistribution()) {
			double actual = value * ppe.sample_and_remember(current_iteration); // apply
																				// PPE
																				// factor
			actualExposure.set(current_iteration, actual);
		}
	}

	/***
	 * Get the actual exposure, i.e. the applied exposure after the PPE factor,
	 * for a given iteration.
	 * @param i 
	 * 			  The iteration to return the actual exposure for 
	 * @return The exposure after applying the PPE factor
	 */
	@Override
	public double getActualExposure(int i) {
		if (ppe.isDistribution()) {
			return actualExposure.get(i);
		} else {
			return getExposure(i) * ppe.sample_and_remember(i); // apply PPE factor
		}

	}

	@Override
	public double getActualExposure(ResultsPanel.Statistic statistic) {
		double actual = 0;
		if (ppe.isDistribution()) {
			// The percentile is taken over per-iteration products, which generally differs from an
			// exposure percentile times a factor percentile.
			actual = actualExposure.getPercentile(statistic);

		} else {
			// Without a distribution, the statistic of the applied exposure is scaled by a single
			// factor sample.
			actual = getExposure(statistic) * ppe.sample();
		}
		return actual;
	}

	@Override
	public ArrayList<String> getResultsColumns(ResultsPanel.Statistic statistic) {
		// add(1, ...) throws IndexOutOfBoundsException if the parent returns an empty list.
		ArrayList<String> results = super.getResultsColumns(statistic); // pre-existing
																		// array
																		// list
		results.add(1, Format.results(getActualExposure(statistic))); // insert
																		// actual
																		// exposure
																		// after
																		// applied
																		// exposure
		return results;
	}

	@Override
	public double getActualExposure(Double centile) {
		double actual = 0;
		if (ppe.isDistribution()) {
			actual = actualExposure.getPercentile(centile);

		} else {
			actual = getExposure(centile) * ppe.sample();
		}
		return actual;
	}
	
	@Override
	public ArrayList<String> getResultsColumns(Double centile) {
		// Same column order and empty-list rule as the statistic overload.
		ArrayList<String> results = super.getResultsColumns(centile); // pre-existing
																		// array
																		// list
		results.add(1, Format.results(getActualExposure(centile))); // insert
																		// actual
																		// exposure
																		// after
																		// applied
																		// exposure
		return results;																
	}
}
