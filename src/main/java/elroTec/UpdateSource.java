/*
 * Registration contract for objects that deliver UpdateEvents to listeners.
 */
package elroTec;

public interface UpdateSource<T> {

	public void addUpdateListener(UpdateListener<T> listener);

	public void removeUpdateListener(UpdateListener<T> listener);

}
