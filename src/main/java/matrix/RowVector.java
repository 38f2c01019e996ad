/*
 * Holds numbers in a single-row Matrix, reached by column index, with a quantile that sorts the
 * row in place.
 */
package matrix;

import java.util.Arrays;
import java.util.Collection;

public class RowVector extends Matrix {
	public RowVector(int elements) {
		super(1, elements);
	}

	public RowVector(Collection<? extends Number> values) {
		super(1, values.size());
		Object[] collArray = values.toArray();
		for (int i = 0; i < values.size(); i++) {
			this.array[0][i] = ((Number) collArray[i]).doubleValue();
		}
	}

	public void sort() {
		Arrays.sort(this.array[0]);
	}

	public void set(int element, double value) {
		set(0, element, value);
	}

	public double get(int element) {
		return get(0, element);
	}

	public String toString() {
		return "Row vector: " + this.rows + " x " + this.cols;
	}

	/**
	 * Sorts the stored row itself, then interpolates the same way: three values and quantile 0.5
	 * give pos 1, which returns the middle value.
	 */
	public double getQuantileAndSort(double quantile) {
		sort();

		double pos = (this.cols - 1) * quantile;
		int lowerIdx = (int)pos;
		double frac = pos - lowerIdx;

		if (frac < 1.0E-10 || lowerIdx >= this.cols - 1) {
			return get(lowerIdx);
		} else
			return (1.0 - frac) * get(lowerIdx) + frac * get(lowerIdx + 1);
	}
}
