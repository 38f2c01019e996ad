/*
 * Wraps a one-column Matrix as a named vector of doubles, filled from a size, a Distribution's
 * successive values or a list or collection of numbers. Quantiles come from a sorted copy of the
 * first rows, rebuilt only after an element change clears isSorted or the row count changes.
 * Statistic percentiles are cached per statistic in a map; invalidatePercentiles empties that map
 * or moves it aside as previousPercentiles for getPercentileChange, so callers invalidate after
 * changing data.
 */
package matrix;

import distribution.Distribution;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import result.ResultsPanel;

public class ColumnVector extends Matrix {
	private String name;

	// creates empty vector
	public ColumnVector(int elements) {
		super(elements, 1);
		this.name = "";
	}

	public ColumnVector(int elements, String name) {
		super(elements, 1);
		this.name = name;
	}

	public ColumnVector(int elements, Distribution distribution) {
		super(elements, 1);
		for (int i = 0; i < elements; i++) {
			set(i, distribution.next());
		}
		this.name = "";
	}

	public ColumnVector(int elements, Distribution distribution, String name) {
		super(elements, 1);
		for (int i = 0; i < elements; i++) {
			set(i, distribution.next());
		}
		this.name = name;
	}

	public ColumnVector(ArrayList<Double> values) {
		super(values.size(), 1);
		for (int i = 0; i < values.size(); i++) {
			set(i, values.get(i));
		}
		this.name = "";
	}

	public ColumnVector(ArrayList<Double> values, String name) {
		super(values.size(), 1);
		for (int i = 0; i < values.size(); i++) {
			set(i, values.get(i));
		}
		this.name = name;
	}

	public Double first() {
		return get(0);
	}

	public Double last() {
		return get(getRows() - 1);
	}

	/**
	 * Linear scan returning the first index whose value is at least the argument; on ascending
	 * data that is the insertion point, and the exception means every value is smaller.
	 */
	public int findGreaterThanEqual(Double value) throws IndexOutOfBoundsException {
		for (int i = 0; i < getRows(); i++) {
			if (get(i) >= value)
				return i;
		}
		throw new IndexOutOfBoundsException("findGreaterThanEqual failed to find a suitable value");
	}

	public ColumnVector(Collection<? extends Number> values) {
		super(values.size(), 1);
		Object[] collArray = values.toArray();
		for (int i = 0; i < values.size(); i++) {
			this.array[i][0] = ((Number) collArray[i]).doubleValue();
		}
		this.name = "";
	}

	public ColumnVector(Collection<? extends Number> values, String name) {
		super(values.size(), 1);
		Object[] collArray = values.toArray();
		for (int i = 0; i < values.size(); i++) {
			this.array[i][0] = ((Number) collArray[i]).doubleValue();
		}
		this.name = name;
	}

	@Override
	public RowVector transpose() {
		RowVector rv = new RowVector(this.rows);
		for (int row = 0; row < this.rows; row++) {
			for (int col = 0; col < this.cols; col++) {
				rv.set(col, row, this.array[row][col]);
			}
		}
		return rv;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Each mutator clears isSorted so the next quantile rebuilds its sorted copy; the percentile
	 * map is left as it is.
	 */
	public void set(int element, double value) {
		isSorted = false;
		set(element, 0, value);
	}

	public void addToElement(int element, double value) {
		isSorted = false;
		set(element, 0, get(element) + value);
	}

	public void multiplyElement(int element, double value) {
		isSorted = false;
		set(element, 0, get(element) * value);
	}

	public void divideElement(int element, double value) {
		isSorted = false;
		set(element, 0, get(element) / value);
	}

	public double get(int element) {
		return get(element, 0);
	}

	public double get(int index, int[] order) {
		return get(order[index], 0);
	}

	public double getMean() {
		double meanval = 0;
		for (int row = 0; row < rows; row++) {
			meanval = meanval + array[row][0];
		}
		// With zero rows this divides 0 by 0 and returns NaN.
		meanval = meanval / rows;

		return meanval;
	}

	/**
	 * Reorders the row arrays in place; isSorted is untouched because quantiles read their own
	 * copy.
	 */
	public void sort() {
		Arrays.sort(this.array, (a, b) -> Double.compare(a[0], b[0]));
	}

	private boolean isSorted = false;
	private double[] sortedArray = null;

	 public double getQuantileAndSort(double quantile) {
		 return getQuantileAndSort(quantile, this.rows);
	 }
	/**
	 * useRows must be between 1 and the row count. Example: five values and quantile 0.3 give pos
	 * 1.2, lowerIdx 1 and frac 0.2, so the result is 0.8 × sorted[1] + 0.2 × sorted[2]; quantile 1
	 * gives pos 4 and returns sorted[4] directly.
	 */
	public double getQuantileAndSort(double quantile, int useRows) {
		if (!isSorted || sortedArray == null || sortedArray.length != useRows) {
			// Only re-sort if necessary (i.e., unsorted or resized)
			sortedArray = new double[useRows];
			for (int i = 0; i < useRows; i++) { // Iterating over useRows
				sortedArray[i] = this.array[i][0];
			}
			Arrays.sort(sortedArray);
			this.isSorted = true;
		}
	
		// Using useRows to calculate the position
		double pos = (useRows - 1) * quantile; // Calculate position based on useRows
		int lowerIdx = (int)pos; // Lower index of the value
		double frac = pos - lowerIdx; // Fractional part for interpolation
	
		// The tolerance treats tiny rounding fractions as exact, and the second test keeps
		// lowerIdx + 1 inside the array.
		if (frac < 1e-10 || lowerIdx >= useRows - 1) {
			return this.sortedArray[lowerIdx]; // Exact or last position: no interpolation
		} else {
			// Linearly interpolate between lowerIdx and lowerIdx+1
			return (1.0 - frac) * this.sortedArray[lowerIdx] + frac * this.sortedArray[lowerIdx + 1];
		}
	}
	
	private Map<ResultsPanel.Statistic, Double> percentiles = null;
	private Map<ResultsPanel.Statistic, Double> previousPercentiles = null;

	/**
	 * With keepcopy the current map becomes the previous snapshot and a fresh map starts;
	 * otherwise the map is cleared in place and the snapshot stays.
	 */
	public void invalidatePercentiles(Boolean keepcopy) {
		if (keepcopy) {
			previousPercentiles = percentiles;
			percentiles = new EnumMap<ResultsPanel.Statistic, Double>(ResultsPanel.Statistic.class);
		} else {
			if (percentiles != null)
				percentiles.clear();
		}
	}

	public void invalidatePercentiles() {
		invalidatePercentiles(false);
	}

	public Double getMedian() {
		return this.getPercentile(ResultsPanel.Statistic.median,this.rows);
	}
	public Double getStatsValue(ResultsPanel.Statistic statsvalue) {
		return this.getPercentile(statsvalue,this.rows);
	}
	public Double getPercentile(ResultsPanel.Statistic statsvalue) {
		return this.getPercentile(statsvalue,this.rows);
	}
	public Double getPercentile(Double statsvalue) {
		return this.getPercentile(statsvalue, this.rows);
	}
	public Double getPercentile(Double statsvalue,int rows) {
		return this.getQuantileAndSort(statsvalue,rows);
	}
	/**
	 * Entries are keyed by statistic only, so the first row count used for a statistic fixes its
	 * value until the map is invalidated.
	 */
	public Double getPercentile(ResultsPanel.Statistic statsvalue,int rows) {
		if (this.percentiles == null)
			this.percentiles = new EnumMap<ResultsPanel.Statistic, Double>(ResultsPanel.Statistic.class);
		if (!this.percentiles.containsKey(statsvalue)) {
			this.percentiles.put(statsvalue, getQuantileAndSort(statsvalue.percentile,rows));
		}
		return this.percentiles.get(statsvalue);
	}

	/**
	 * Compares the cached current value with the one saved by invalidatePercentiles(true).
	 */
	public Double getPercentileChange(ResultsPanel.Statistic statsvalue,int rows) {
		Double oldval, newval = getPercentile(statsvalue, rows);
		
		if (this.previousPercentiles != null) {
			if (this.previousPercentiles.containsKey(statsvalue)) {
				oldval = this.previousPercentiles.get(statsvalue);
				return Math.abs(newval-oldval);
			} else {
				return 99999.999; // if there's no previous value, return a big change
			}
		} else {
				return 99999.999; // if there's no previous value, return a big change
		}
	}
	
	// return interpolated percentile value
	@Deprecated
	public double getPercentile(int p) {
		// Uses the (n+1)p rank with clamping: four values and p 50 give 2.5, k 2 and d 0.5, so the
		// answer lies halfway between s[1] and s[2]; ranks below 1 return the smallest value and
		// ranks at or past n the largest.
		double answer = Double.NaN;
		double[] s = new double[rows];
		for (int i = 0; i < rows; i++) {
			s[i] = this.array[i][0];
		}
		Arrays.sort(s);

		if (s.length == 0)
			return 0;

		Double pN1 = new Double(p / 100.0 * (s.length + 1));
		int k = pN1.intValue(); // Integral part of (n+1)p
		double d = pN1 - k; // fractional part of (n+1)p

		if (k == 0)
			answer = s[0];
		else if (k >= s.length)
			answer = s[s.length - 1];
		else
			answer = s[k - 1] + d * (s[k] - s[k - 1]);

		return answer;
	}

	public String toString() {
		return "Column vector: " + this.rows + " x " + this.cols;
	}
}
