/*
 * Binds a set of Swing radio buttons to a DiscreteValueModel, with each button standing for one
 * value. createButton records every button in two maps kept in step, so a value finds its button
 * model and the selected model finds its value. When the model's choices change, buttons are
 * enabled only for allowed values and the model's current value is reselected. During that work,
 * notifications are held back and sent once at the end. Each selection change tells registered
 * UpdateListeners the value of the button now selected.
 */
package elroTec;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JRadioButton;
import javax.swing.event.EventListenerList;

public class RadioButtonView<T extends Comparable<T>> implements ValueView<T>,ItemListener{
	
	protected final EventListenerList listenerList=new EventListenerList();
	
	/**
	 * The reverse map is keyed by ButtonModel because ButtonGroup.getSelection returns the model,
	 * not the button.
	 */
	protected final Map<T,ButtonModel> forwardMap=new HashMap<T,ButtonModel>();
	protected final Map<ButtonModel,T> reverseMap=new HashMap<ButtonModel,T>();
	
	protected final DiscreteValueModel<T> model;	
	
	protected final ButtonGroup buttonGroup=new ButtonGroup();
	
	/**
	 * While locked, fireUpdateDetected only sets updatePending; unlock then sends at most one
	 * notification.
	 */
	private boolean locked=false;
	private boolean updatePending=false;
	
	public RadioButtonView(DiscreteValueModel<T> model) {
		
		this.model=model;
		
		model.choices.addUpdateListener(new UpdateListener<Set<T>>(){
			@Override
			public void updateDetected(UpdateEvent<Set<T>> event) {

				// Clearing and reselecting below fire item events; locking folds them into one
				// notification carrying the final selection.
				lock();
				
				//Configure choices, then reselect the current value
				for (Map.Entry<ButtonModel, T> bm:reverseMap.entrySet()){
					
					bm.getKey().setEnabled(RadioButtonView.this.model.getChoices().contains(bm.getValue()));
						
				}
				// Clearing first ensures that no button stays selected when the current value has
				// no button.
				buttonGroup.clearSelection();
				
				if(forwardMap.containsKey(RadioButtonView.this.model.getValue())){
				
					forwardMap.get(RadioButtonView.this.model.getValue()).setSelected(true);
					
				}
				
				unlock();
				
			}
			
		});
		
		
	}
	
	public JRadioButton createButton(T value, String text){
		
		// Each value may own only one button, so both maps stay one-to-one.
		if (forwardMap.containsKey(value))throw new IllegalStateException("Button already created for value "+value);
		
		JRadioButton button=new JRadioButton(text);
		buttonGroup.add(button);
		button.addItemListener(this);
		forwardMap.put(value, button.getModel());
		reverseMap.put(button.getModel(), value);
		button.setEnabled(model.getChoices().contains(value));
		
		// A null current value never preselects a button.
		if ((model.getValue()!=null)&&(model.getValue().equals(value))){
			
			button.setSelected(true);
			
		}

		return(button);
		
	}

	public void addUpdateListener(UpdateListener<T> listener) {
		listenerList.add(UpdateListener.class,listener);
	}

	public void removeUpdateListener(UpdateListener<T> listener) {
		listenerList.remove(UpdateListener.class,listener);
	}

	/**
	 * Runs for both deselect and select events, so one click can notify twice; each notice reads
	 * the group's selection, not the event's item.
	 */
	public void itemStateChanged(ItemEvent event) {

		fireUpdateDetected();
		
	}
	
	protected void fireUpdateDetected(){
		
		if (!locked){
		
			Object[] listeners=listenerList.getListenerList();
			// EventListenerList stores class/listener pairs, so the loop steps by two from the
			// end. A null selection maps to a null value.
			for (int i=listeners.length-2;i>=0;i-=2){
				if (listeners[i]==UpdateListener.class){
					((UpdateListener<T>) listeners[i+1]).updateDetected(new UpdateEvent<T>(reverseMap.get(buttonGroup.getSelection()),this));
				}
			}
			
		}
		else{
			
			updatePending=true;
			
		}
		
	}

	public ValueModel<T> getValueModel() {
		return(model);
	}
	
	public void updateDetected(UpdateEvent<T> event){
		
		// An unmapped value, including null, leaves no button selected.
		if (forwardMap.containsKey(event.getUpdateValue())){
			
			forwardMap.get(event.getUpdateValue()).setSelected(true);
			
		}
		else{
			
			//Set no choice
			buttonGroup.clearSelection();
			
		}
		
	}
	
	private void lock(){
		
		this.locked=true;
	
	}
	
	private void unlock(){
		
		this.locked=false;
		
		if(updatePending){
			updatePending=false;
			fireUpdateDetected();
		}
		
	}
	
}
