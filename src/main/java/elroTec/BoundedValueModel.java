package elroTec;

import exceptions.RangeException;

/**
 * value which is of type T and must be within certain bounds
 * 
 * @param <T>
 */

public class BoundedValueModel<T extends Comparable<T>> extends
		ValueModel<T> {

	private Bound<T> min = null;
	private Bound<T> max = null;

	/**
	 * A null typed as Double, so passing it as a bound of a Double model selects the overloads
	 * taking a plain value rather than being ambiguous between the Bound and value overloads.
	 */
	public final static Double NOBOUND = null;

	/**
	 * A model which is of type T, and must be within certain bounds
	 * 
	 * @param minBound
	 *            the minimum allowable. If this is NULL there is no limit on
	 *            minimum
	 * @param maxBound
	 *            the maximum allowable. If this is NULL there is no limit on
	 *            maximum
	 * 
	 * @param initialValue
	 *            the initial value
	 */
	public BoundedValueModel(Bound<T> minBound, Bound<T> maxBound, T initialValue) {
		this(minBound, maxBound, initialValue, "", "", "");
	}

	/**
	 * A model which is a value of type T and must be within certain bounds
	 * 
	 * @param minBound
	 *            the minimum allowable. If this is NULL there is no limit on
	 *            minimum
	 * @param maxBound
	 *            the maximum allowable. If this is NULL there is no limit on
	 *            maximum
	 * 
	 * @param initialValue
	 *            the initial value
	 * @param title
	 *            a name used within this program for storing this model within
	 *            the context of an instrument
	 * @param unit
	 *            the unit of the value
	 * @param numberFormat
	 *            a format string which is used to format the value when it is
	 *            displayed by some view
	 */
	public BoundedValueModel(Bound<T> minBound, Bound<T> maxBound, T initialValue,
			 String title, String unit,
			String numberFormat) {
		super(initialValue, title, unit, numberFormat);
		try {
			// Going through setMin and setMax checks the bounds against each other and clamps the
			// initial value into range; a minimum above the maximum fails here.
			this.setMin(minBound);
			this.setMax(maxBound);
			// If we get here the bounds are in order
			min = minBound;
			max = maxBound;

			if (min != null)
				min.addUpdateListener(this);
			if (max != null)
				max.addUpdateListener(this);

		} catch (RangeException e) {
			// RangeException is checked, so inverted bounds are rethrown unchecked and this
			// constructor need not declare it.
			throw new RuntimeException(e.getMessage(), e);
		}

	}

	public BoundedValueModel(T minBound, Bound<T> maxBound, T initialValue)
			throws RangeException {
		this(new FixedBound<T>(minBound), maxBound, initialValue);
	}

	public BoundedValueModel(Bound<T> minBound, T maxBound, T initialValue)
			throws RangeException {
		this(minBound, new FixedBound<T>(maxBound), initialValue);
	}

	public BoundedValueModel(T minBound, T maxBound, T initialValue, String title,
			 String unit,  String numberFormat) {
		this(new FixedBound<T>(minBound), new FixedBound<T>(maxBound), initialValue,
				title, unit, numberFormat);
	}

	public BoundedValueModel(T minBound, T maxBound, T initialValue) {
		this(new FixedBound<T>(minBound), new FixedBound<T>(maxBound), initialValue);
	}

	@Override
	public int getMaxChars() {
		// Width fits the longer of the formatted max and min plus one character, e.g. "-100" and
		// "50" give 5. The minimum is only considered when a maximum value exists.
		if (max != null && max.getValue() != null) {
			int nMax = valueString(max.getValue()).length();
			if (min != null && min.getValue() != null) {
				int nMin = valueString(min.getValue()).length();

				return 1 + Math.max(nMax, nMin);
			}
			return 1 + nMax;
		}

		return super.getMaxChars();
	}

	/**
	 * Handles the detection of a change in min or max values
	 */

	@Override
	public synchronized void updateDetected(UpdateEvent<T> e) {
		// Check if the source of the event was an updater of min or max, in
		// which case we will need to change the value
		// accordingly
		if (e.getSource() == this.min || e.getSource() == this.max) {
			// If this update would put inconsistent bounds on our widget, we
			// throw
			if (this.min != null && this.max != null
					&& this.min.getValue() != null && this.max.getValue() != null
					&& this.min.getValue().compareTo(this.max.getValue()) > 0) {
				// Thrown from inside the bound's notification, so it reaches whoever changed the
				// bound, and the value is left unclamped.
				throw new RuntimeException(
						"Minimum has become greater than maximum.");
			}

			// Ensure that the current value is not now outside the new bounds
			T filteredValue = filterValueUpdate(value);

			// Assigns the field directly and notifies only when clamping actually moved the value.
			if (filteredValue != null && !filteredValue.equals(value)) {
				value = filteredValue;
				fireUpdateDetected(this);
			}
		} else {
			// Otherwise we defer to our parent class
			super.updateDetected(e);
		}
	}

	/**
	 * Ensures that the new value for this model is within range
	 * 
	 * @param updateValue
	 *            the update value which is not necessarily within range
	 * @return the update value if it was within range, otherwise the nearest
	 *         extremity
	 */
	@Override
	protected T filterValueUpdate(T updateValue) {
		// Null passes through as null. A missing bound or a bound whose value is null leaves that
		// side open. With bounds 0..10, 12 gives 10, -3 gives 0 and 5 stays 5.
		return (updateValue == null) ? null : ((min != null
				&& min.getValue() != null && updateValue.compareTo(min
				.getValue()) < 0) ? min.getValue() : (max != null
				&& max.getValue() != null && updateValue.compareTo(max
					.getValue()) > 0) ? max.getValue() : updateValue);
	}

	/**
	 * The listener moves to the new bound before checkBounds, so if that throws, the new bound
	 * stays installed and listened to.
	 */
	public void setMin(Bound<T> newMin) throws RangeException {
		if (min != null)
			min.removeUpdateListener(this);

		min = newMin;

		if (min != null)
			min.addUpdateListener(this);

		this.checkBounds();

		// Check that the current value is still in range
		T filteredValue = filterValueUpdate(value);

		if (filteredValue != null && !filteredValue.equals(value)) {
			value = filteredValue;
			fireUpdateDetected(this);
		}
	}

	public void setMax(Bound<T> newMax) throws RangeException {
		if (max != null)
			max.removeUpdateListener(this);

		max = newMax;

		if (max != null)
			max.addUpdateListener(this);

		this.checkBounds();

		// Check that the current value is still in range
		T filteredValue = filterValueUpdate(value);

		if (filteredValue != null && !filteredValue.equals(value)) {
			value = filteredValue;
			fireUpdateDetected(this);
		}
	}

	/**
	 * Equal bounds are allowed; the check is skipped while either side is missing.
	 */
	private void checkBounds() throws RangeException {
		if (min != null && max != null && min.getValue() != null
				&& max.getValue() != null
				&& min.getValue().compareTo(max.getValue()) > 0)
			throw new RangeException(
					"Minimum allowable must be less than maximum allowable");
	}
}
