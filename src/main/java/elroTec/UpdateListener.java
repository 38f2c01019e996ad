/*
 * Callback that receives each UpdateEvent fired by an update source.
 */
package elroTec;

import java.util.EventListener;

public interface UpdateListener <T> extends EventListener {
	
	public void updateDetected(UpdateEvent<T> event);
	
}
