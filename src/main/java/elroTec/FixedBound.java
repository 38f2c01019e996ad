package elroTec;

/**
 * A non-changing, immutable bound. It answers the bound value and ignores
 * update listeners, as it never changes.
 * 
 * @param <T>
 */

public final class FixedBound<T> implements Bound<T> {
	private final T bound;

	public FixedBound(T bound) {
		this.bound = bound;
	}

	@Override
	public T getValue() {
		return this.bound;
	}

	@Override
	public void addUpdateListener(UpdateListener<T> listener) {
	}

	@Override
	public void removeUpdateListener(UpdateListener<T> listener) {
	}

}
