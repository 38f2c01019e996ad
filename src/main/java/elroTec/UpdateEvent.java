/*
 * Immutable pair of a new value and the object that caused the update, passed to update listeners.
 * toString combines both.
 */
package elroTec;

public class UpdateEvent <T> {
	private final T updateObject;
	private final Object updateSource;
	
	
	public UpdateEvent(T updateValue, Object source){
		this.updateObject = updateValue;
		this.updateSource = source;
	}
	
	public Object getSource(){
		return updateSource;
	}

	public T getUpdateValue() {
		return updateObject;
	}
	
	public String toString(){
		return("Update of "+updateSource+": "+updateObject);
	}
}
