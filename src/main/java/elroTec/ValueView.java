/*
 * View that both listens to and republishes the updates of the ValueModel it shows.
 */
package elroTec;

public interface ValueView<T> extends UpdateListener<T>, UpdateSource<T> {
	
	public ValueModel<T> getValueModel();
	
}
