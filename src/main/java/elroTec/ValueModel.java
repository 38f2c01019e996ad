/*
 * Observable value that can also listen to other sources. An incoming event's value passes through
 * filterValueUpdate; if either the filtered or the raw value differs from the stored one, the
 * filtered value is stored and listeners are notified. setValue sends local changes through the
 * same path. listenTo and notify connect models by registering listeners on another model. Models
 * built with the one-argument constructor also report to the shared modelMonitor.
 */
package elroTec;

import javax.swing.event.EventListenerList;

public class ValueModel<T> extends ValueWithLabel<T>
	implements UpdateListener<T>, UpdateSource<T>, Bound<T>, Updateable<ValueModel<T>> {

	protected final EventListenerList listenerList=new EventListenerList();

	private boolean enabled=false;
	public void disable() {enabled=false;}
	public void enable() {enabled=true;}
	public boolean enabled() {return enabled;}

	public static final ValueModelMonitor modelMonitor = new ValueModelMonitor();
	
	UpdateListener<ValueModel<T>> updaterCallback;
	
	public ValueModel(T initialValue){
		
		super(initialValue);
		this.value=initialValue;
		addUpdateListener(modelMonitor);

	}
	
	public ValueModel(T initialValue, String title, String unit, String numberFormat){

		super(title,initialValue,unit,numberFormat);
		
	}
	
	public ValueModel(T initialValue, String title){
		
		super(title,initialValue);
		
	}
	
	public ValueModel(T initialValue, String title, String unit){
		
		super(title,initialValue,unit);
		
	}

	public void addUpdateListener(UpdateListener<T> listener) {
		// Removing first means a repeated add still leaves the listener registered only once, so
		// it is notified once.
		listenerList.remove(UpdateListener.class,listener);
		listenerList.add(UpdateListener.class,listener);

	}

	public void removeUpdateListener(UpdateListener<T> listener) {
		listenerList.remove(UpdateListener.class,listener);



	}

	public ValueModel<T> setUpdater(UpdateListener callback) {
		
		this.updaterCallback = callback;
		return this;
	}

	public UpdateListener getUpdater() {
		return this.updaterCallback;
	}

	public ValueModel<T> listenTo(ValueModel other){
		
		// Uses the callback stored by setUpdater. If none was set, EventListenerList ignores the
		// null and nothing is attached.
		other.addUpdateListener(this.getUpdater());
		
		return (this);
	}
	
	public ValueModel<T> listenTo(ValueModel other, UpdateListener listener){
		
		other.addUpdateListener(listener);
		
		return(this);
		
	}

	public ValueModel<T> notify(ValueModel other, UpdateListener listener){
		
		// The reverse of listenTo: the listener is registered on this model, so it hears this
		// model's changes.
		other.listenTo(this,listener);
		
		return (this);
	}

	public synchronized void updateDetected(UpdateEvent<T> event){

		T newValue=this.filterValueUpdate(event.getUpdateValue());

		// Example: stored 5, raw 7, filtered back to 5. The raw value differs, so 5 is stored
		// again and listeners still fire.
		if( (	(newValue==null && value!=null) ||
				(newValue!=null && !newValue.equals(value)) ||
				(event.getUpdateValue()==null && value!=null) ||
				(event.getUpdateValue()!=null && !event.getUpdateValue().equals(value))) ){

			if (!(newValue==null && event.getUpdateValue()!=null) &&
					!(newValue!=null && !newValue.equals(event.getUpdateValue()))){
				value=newValue;
				this.fireUpdateDetected(this);	
			}
			else{
				this.value=newValue;
				this.fireUpdateDetected(this);
			}
		}
	}
	
	public void setValue(T newValue){
		
		this.updateDetected(new UpdateEvent<T>(newValue,this));
		
	}
	
	protected T filterValueUpdate(T updateValue){
		
		//Default: no filter
		return(updateValue);
		
	}
	
	protected void fireUpdateDetected(Object source){

		Object[] listeners=listenerList.getListenerList();
		// EventListenerList keeps each class and its listener in paired slots, so the loop steps
		// by two from the end. The most recently added listener is notified first, and each
		// receives a new event carrying the current value.
		for (int i=listeners.length-2;i>=0;i-=2){
			if (listeners[i]==UpdateListener.class){
				((UpdateListener<T>) listeners[i+1]).updateDetected(new UpdateEvent<T>(this.value,source));
			}
		}



	}
	
	public void forceUpdate(Object source) {
		fireUpdateDetected(source);
		
	}
	
	public T getValue(){
		
		return(value);
		
	}

	public int getMaxChars() {

		return 6;
	}


}
