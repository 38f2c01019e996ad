/*
 * An update listener, on raw types, that ignores every update it receives.
 */
package elroTec;

@SuppressWarnings("rawtypes")
public class ValueModelMonitor implements UpdateListener {
	
	public void updateDetected(UpdateEvent event) {}
	
}
