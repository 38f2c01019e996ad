package ppe;

import elroTec.BoundedValueModel;
import elroTec.DiscreteValueModel;
import elroTec.IHasUnit;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;
import elroTec.ValueWithLabel;

import distribution.Distribution;

import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;

import matrix.ColumnVector;

import simulator.Product;

abstract public class PPE<CLOTHING extends DiscreteValueModel, 
DISTTYPE extends DiscreteValueModel> 
extends ValueWithLabel<String> 
implements IHasUnit{
	public CLOTHING clothing;
	public DISTTYPE distributionType;
	protected HashMap distributionMap;
	public Map constantsMap;
	protected ValueModel<Distribution> distribution;
	public BoundedValueModel<Double> userConstant;
	private ColumnVector preCalc;
	
	abstract public boolean isDistribution();
	
	/**
	 * This is important because this is used to determine whether the user value is to be used.
	 * NoPPE object for example implements to always return false.
	 */
	abstract public boolean isOwnValue();
	
	/**
	 * 
	 * Call this method to precalculate and store values evaluated from
	 * distributions so that they can be used over and over. Values are only
	 * stored when isDistribution() is true.
	 * 
	 * Otherwise the {@link #sample_and_remember} method can be used to save
	 * one sample to memory and then reuse it.
	 * @param number_iterations
	 */
	public void calculateAndStore(int number_iterations){
		// Only distribution types are stored. Constants are read from userConstant each time, so
		// no store is created for them.
		if(isDistribution()){
			preCalc= new ColumnVector(number_iterations, distribution.value());
		}
	}
	
	public void forgetStore(){
		preCalc = null;
	}
	
	public boolean isPreCalculated(){
		if(preCalc!=null){
		return true;
		}else return false;
	}

	public String valueString(){
		return (distribution.getValue() == null ? "" : distribution.getValue().toString() + ": ")
				+(isDistribution() ? "" : userConstant.toString());
		//A bit of an ugly hack, but to indicate the type of distrubution we build a string...
	}
	
	public final Double sample(){
		return isDistribution() ? distribution.value().next(): userConstant.value();
	}
	/**
	 * Call this method to sample the value from its distribution and store it for later
	 * use.
	 */
	public final Double sample_and_remember(int current_iteration){
		// Constants are checked first, so a leftover store is never read while a constant type is
		// selected.
		if(!isDistribution()){
			return userConstant.value();
		} else if(isPreCalculated()){
			// current_iteration must be below the number_iterations given to calculateAndStore.
			return preCalc.get(current_iteration);
		} else {
			return distribution.value().sample_and_remember(current_iteration);
		}
	}
	
	protected PPE() {
		super();
		userConstant = new BoundedValueModel<Double>(0.0, 1.0, 1.0);
		distribution = new ValueModel<Distribution>(null);

		setLabels("PPE", "% migration");
		Product product = Product.getProduct();
		// A change of product formulation type reruns onUpdate, because the lookup key depends on
		// it.
		product.formulationType().addUpdateListener(defaultValueListener);
	}

	public abstract Distribution distribution();
	
	protected UpdateListener defaultValueListener = new UpdateListener() {
		public void updateDetected(UpdateEvent event) {onUpdate();} };
		
		private void fireUpdateDetected(Object source){
			Object[] listeners = listenerList.getListenerList();
			// Swing keeps listeners as class/listener pairs, so the loop steps by two from the
			// end. The last listener added is notified first.
			for (int i = listeners.length-2; i>=0; i-=2) {
				if (listeners[i]==UpdateListener.class) {
					@SuppressWarnings("unchecked")
					UpdateEvent<PPE> ev = new UpdateEvent<PPE>(this, this);    
					((UpdateListener)listeners[i+1]).updateDetected(ev);
				}
			}
		};
		
		private void onUpdate(){
			// distribution() can return null when no entry matches. The null check below and
			// valueString both allow for that.
			distribution.setValue(distribution());
			if (!isDistribution() 
					&& !isOwnValue()
					&& distribution.value()!=null){
				// A preset constant is copied into userConstant so the input region shows it. An
				// own value is left as the user entered it.
				userConstant.setValue(distribution.value().next());
			}	
			fireUpdateDetected(this);
		}
		//listener
		private final EventListenerList listenerList = new EventListenerList();
		@SuppressWarnings("unchecked")
		public void addUpdateListener(UpdateListener<PPE> updateListener) {
			// Removing first means the same listener is never registered twice.
			listenerList.remove(UpdateListener.class, updateListener);
			listenerList.add(UpdateListener.class, updateListener);
		}
}
