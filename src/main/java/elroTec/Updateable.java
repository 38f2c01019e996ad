/*
 * Lets an object hold one update callback and attach it to a model.
 */
package elroTec;

public interface Updateable<T> {

	public Updateable<T> setUpdater(UpdateListener<T> updateCallback);
	
	public UpdateListener<T> getUpdater();
	
	public Updateable<T> listenTo(ValueModel valueModel);
	
}
