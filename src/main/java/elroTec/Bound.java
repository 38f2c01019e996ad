package elroTec;

/**
 * A bound on a value, which may notify listeners when it changes
 * 
 * @param <T>
 */

public interface Bound<T> extends UpdateSource<T> {
	/**
	 * @return the current value of the bound
	 */
	public T getValue();

}
