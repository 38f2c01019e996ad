/*
 * Holds per-simulation dermal and ingested exposure vectors, in potential, absorbed and
 * AOEL-relative forms, and turns them into formatted result rows. Values arrive in one of two
 * ways: the setters keep the given vector references, and the five-argument constructor derives
 * the absorbed and AOEL vectors from the potential ones. The getResultsColumns methods read a
 * percentile of each vector for a statistic or a quantile, while the per-index getters supply
 * combined totals. An instance made by EmptySet() reports zeros and empty rows instead of reading
 * its vectors, which stay null.
 */
package model.residentBystander;

import matrix.ColumnVector;

import result.EmptyResultSet;
import result.Format;
import result.ResultsPanel;

/**
 * Non static class to allow for each stage of calculation (acute, chronic etc) and age (child/adult).
 * Also contains methods to retrieve the required summary statistics
 * for any given statistic or quantile from the column vectors.
 */
class DermalIngestionExposure {
	/**
	 * flag signalling truth if this is just a placeholding
	 * empty set or false (has real entries).
	 */
	private boolean emptySet = false;

	/**
	 * Each vector has one entry per emulator simulation, and the same index refers to the same
	 * simulation across all six.
	 */
	ColumnVector dermalExposure;
	ColumnVector absorbedDermalExposure;
	ColumnVector absorbedDermalExposureAOEL;
	ColumnVector ingestedExposure;
	ColumnVector absorbedIngestedExposure;
	ColumnVector absorbedIngestedExposureAOEL;

	/**
	 * Returns the three caller labels followed by the potential, absorbed and AOEL-relative dermal
	 * values at the given statistic. The first two are formatted by Format.threeSigs and the last
	 * by Format.AOEL.
	 */
	String [] getResultsColumns_Dermal(String firstColumn, String secondColumn, String thirdColumn, ResultsPanel.Statistic statsType) {
		if (emptySet)
			return EmptyResultSet.emptyResultsColumns(firstColumn, secondColumn, thirdColumn, statsType);

			return new String[]{firstColumn, secondColumn, thirdColumn,
					Format.threeSigs(dermalExposure.getPercentile(statsType)),
					Format.threeSigs(absorbedDermalExposure.getPercentile(statsType)),
					Format.AOEL(absorbedDermalExposureAOEL.getPercentile(statsType))};
	}

	/**
	 * Ingestion counterpart of the dermal row, with the same six-column layout.
	 */
	String [] getResultsColumns_Ingested(String firstColumn, String secondColumn, String thirdColumn, ResultsPanel.Statistic statsType) {
		if (emptySet)
			return EmptyResultSet.emptyResultsColumns(firstColumn, secondColumn, thirdColumn, statsType);

			return new String[]{firstColumn, secondColumn, thirdColumn,
					Format.threeSigs(ingestedExposure.getPercentile(statsType)),
					Format.threeSigs(absorbedIngestedExposure.getPercentile(statsType)),
					Format.AOEL(absorbedIngestedExposureAOEL.getPercentile(statsType))};
	}

	/**
	 * Gets the percentile summary statistics from the precalculated
	 * dermal exposures of the emulator simulations.
	 */
	String [] getResultsColumns_Dermal(String firstColumn, String secondColumn, String thirdColumn, Double quantile) {
		// Overload that takes a numeric quantile instead of a named statistic; the empty-set row
		// is built from the same quantile.
		if (emptySet)
			return EmptyResultSet.emptyResultsColumns(firstColumn, secondColumn, thirdColumn, quantile);

			return new String[]{firstColumn, secondColumn, thirdColumn,
					Format.threeSigs(dermalExposure.getPercentile(quantile)),
					Format.threeSigs(absorbedDermalExposure.getPercentile(quantile)),
					Format.AOEL(absorbedDermalExposureAOEL.getPercentile(quantile))};
	}

	/**
	 * Gets the percentile summary statistics from the precalculated
	 * ingestion exposures of the emulator simulations.
	 */
	String [] getResultsColumns_Ingested(String firstColumn, String secondColumn, String thirdColumn, Double quantile) {
		if (emptySet)
			return EmptyResultSet.emptyResultsColumns(firstColumn, secondColumn, thirdColumn, quantile);

		return new String[]{firstColumn, secondColumn, thirdColumn,
				Format.threeSigs(ingestedExposure.getPercentile(quantile)),
				Format.threeSigs(absorbedIngestedExposure.getPercentile(quantile)),
				Format.AOEL(absorbedIngestedExposureAOEL.getPercentile(quantile))};
	}

	/**
	 * Placeholder whose vectors are all null. The emptySet checks stop every results method and
	 * per-index getter from reading them, but the vector getters still return null.
	 */
	public static DermalIngestionExposure EmptySet() {
		DermalIngestionExposure dermalIngestionExposure = new DermalIngestionExposure();
		dermalIngestionExposure.emptySet = true;
		return dermalIngestionExposure;
	}

	DermalIngestionExposure() {

	}

	/**
	 * Absorbed values are each potential value times its multiplier, and AOEL ratios are absorbed
	 * values divided by aoel. For example, dermal 0.5 with multiplier 0.1 gives 0.05, and with
	 * aoel 0.01 that gives a ratio of 5. The loop runs over the dermal row count, so the ingested
	 * vector needs at least as many rows.
	 */
	DermalIngestionExposure(ColumnVector dermalExposure, double absorbedDermalMultiplier,
							ColumnVector ingestedExposure, double absorbedIngestedMultiplier, double aoel) {
		// Stored by reference, so later changes to the caller's vectors show through here.
		setDermalExposure(dermalExposure);
		setIngestedExposure(ingestedExposure);

		absorbedDermalExposure = new ColumnVector(dermalExposure.getRows());
		absorbedDermalExposureAOEL = new ColumnVector(dermalExposure.getRows());
		absorbedIngestedExposure = new ColumnVector(ingestedExposure.getRows());
		absorbedIngestedExposureAOEL = new ColumnVector(ingestedExposure.getRows());

		for (int i = 0; i < dermalExposure.getRows(); i++) {
			absorbedDermalExposure.set(i, dermalExposure.get(i) * absorbedDermalMultiplier);
			absorbedIngestedExposure.set(i, ingestedExposure.get(i) * absorbedIngestedMultiplier);

			// With a zero AOEL the ratio vectors are left as newly constructed.
			if (aoel != 0) {
				absorbedDermalExposureAOEL.set(i, absorbedDermalExposure.get(i) / aoel);
				absorbedIngestedExposureAOEL.set(i, absorbedIngestedExposure.get(i) / aoel);
			}
		}
	}

	/**
	 * add the ingested and dermal exposure together.
	 */
	public double getExposure(int simulationIndex) {
		// Potential total for one simulation, dermal plus ingested, e.g. 0.5 + 0.2 = 0.7.
		if (emptySet)
			return 0.0;

		return getDermalExposure().get(simulationIndex)
				+ getIngestedExposure().get(simulationIndex);
	}

	/**
	 * add absorbed dermal and ingested up together.
	 */
	public double getAbsorbedExposure(int simulationIndex) {
		// The absorbed total reads the absorbed vectors, so they must have been set by the
		// constructor or the setters.
		if (emptySet)
			return 0.0;

		return getAbsorbedDermalExposure().get(simulationIndex)
				+ getAbsorbedIngestedExposure().get(simulationIndex);
	}

	/**
	 * Returns null for an empty set or after clean(), unlike the per-index getter below, which
	 * returns 0.0 for an empty set.
	 */
	ColumnVector getDermalExposure() {
		return dermalExposure;
	}

	protected double getDermalExposure( int emulatorIndex) {
		if (emptySet)
			return 0.0;

		return dermalExposure.get(emulatorIndex);
	}

	protected double getIngestedExposure( int emulatorIndex) {
		if (emptySet)
			return 0.0;

		return ingestedExposure.get(emulatorIndex);
	}

	public void setDermalExposure(ColumnVector dermalExposure) {
		this.dermalExposure = dermalExposure;
	}

	ColumnVector getAbsorbedDermalExposure() {
		return absorbedDermalExposure;
	}

	public void setAbsorbedDermalExposure(ColumnVector absorbedDermalExposure) {
		this.absorbedDermalExposure = absorbedDermalExposure;
	}

	ColumnVector getIngestedExposure() {
		return ingestedExposure;
	}

	public void setIngestedExposure(ColumnVector ingestedExposure) {
		this.ingestedExposure = ingestedExposure;
	}

	ColumnVector getAbsorbedIngestedExposure() {
		return absorbedIngestedExposure;
	}

	public void setAbsorbedIngestedExposure(ColumnVector absorbedIngestedExposure) {
		this.absorbedIngestedExposure = absorbedIngestedExposure;
	}

	private ColumnVector getAbsorbedDermalExposureAOEL() {
		return absorbedDermalExposureAOEL;
	}

	public void setAbsorbedDermalExposureAOEL(ColumnVector absorbedDermalExposureAOEL) {
		this.absorbedDermalExposureAOEL = absorbedDermalExposureAOEL;
	}

	private ColumnVector getAbsorbedIngestedExposureAOEL() {
		return absorbedIngestedExposureAOEL;
	}

	public void setAbsorbedIngestedExposureAOEL(ColumnVector absorbedIngestedExposureAOEL) {
		this.absorbedIngestedExposureAOEL = absorbedIngestedExposureAOEL;
	}

	/**
	 * Drops only this object's references; vectors also held elsewhere, such as the emulator
	 * fields passed in through the setters, stay reachable there. On a non-empty set, the results
	 * methods and getters would dereference null after this, so read all results first.
	 */
	void clean() {
		// release references so they can be garbage collected
		dermalExposure = null;
		absorbedDermalExposure = null;
		absorbedDermalExposureAOEL = null;
		ingestedExposure = null;
		absorbedIngestedExposure = null;
		absorbedIngestedExposureAOEL = null;
	}
}
