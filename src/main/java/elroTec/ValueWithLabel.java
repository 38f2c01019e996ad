/*
 * Holds a value for display with a title, an optional unit, an optional number format and optional
 * lower and upper bounds. Unit and tooltip text live in ValueModel objects that are created on
 * first set and then updated in place. A component registered through addToolTipListener gets its
 * tooltip text from that model. When a format is set, values are rendered with DecimalFormat, and
 * a unit starting with "%" scales the value by 100. toString joins title, value, range and unit
 * with spaces. Setters return this for chaining.
 */
package elroTec;

import java.text.DecimalFormat;

import javax.swing.JComponent;

public class ValueWithLabel<T> implements IHasUnit {
	private String title;
	private ValueModel<String> unit;
	protected T value;
	protected T lowerValue;
	protected T upperValue;
	/**
	 * Empty means no formatting, and hasFormatting calls length(), so this must not be null.
	 */
	private String numberFormat; // Examples: "###.00", "###.00%", "##.###"
	private ValueModel<String> tooltip;
	
	/**
	 * Leaves value, bounds and unit null, with an empty title and format.
	 */
	protected ValueWithLabel(){
		
		this.title = "";
			
		this.numberFormat = "";
		
	}
	
	//VWL(MeanValue)
	public ValueWithLabel(T value) {
		
		this.title = "";
		
		this.value = value;
		
		this.numberFormat = "";
		
		//TODO: Add ToolListener?
	}
	
	// VWL(Title, MeanValue)
	public ValueWithLabel(String title, T value) {
		this.title = title;
		this.value = value;
		this.numberFormat = "";
		//TODO: Add ToolListener?
	}
	
	public ValueWithLabel(String title, T value, String unit) {
		this.title = title;
		this.value = value;
		this.setUnit(unit);
		this.numberFormat = "";
		//TODO: Add ToolListener?
	}

	// VWL(Title, MeanValue, Units, NumberFormat)	
	public ValueWithLabel(String title, T value, String unit, String numberFormat) {
		this.title = title;
		this.value = value;
		this.setUnit(unit);
		this.numberFormat = numberFormat;
		//TODO: Add ToolListener?
	}

	// VWL(Title,MV,LCIV,UCIV,Units,NumberFormat)	
	public ValueWithLabel(String title, T meanValue, T lowerCIValue, T upperCIValue, String unit, String numberFormat) {
		this.title = title;
		this.value = meanValue;
		this.lowerValue = lowerCIValue;
		this.upperValue = upperCIValue;
		this.setUnit(unit);
		this.numberFormat = numberFormat;
		//TODO: Add ToolListener?
	}

	/**
	 * Bounds are left as they were, so an earlier range still prints in cIString.
	 */
	public void setValue(T value) {
		this.value = value;
		//TODO: Add ToolListener?
	}
	
	public void setValue(T meanValue, T lowerCIValue, T upperCIValue) {
		this.value = meanValue;
		this.lowerValue = lowerCIValue;
		this.upperValue = upperCIValue;
		//TODO: Add ToolListener?
	}
	
	// if we pass in a new title, change it.
	public ValueWithLabel<T> setLabels(String title) {
		this.title = title;
		return this;
	}

	// if we pass in a new title, change it.
	public ValueWithLabel<T> setLabels(String title, String unit) {
		this.title = title;
		this.setUnit(unit);
		return this;
	}
	
	// if we pass in a new title, change it.
	public ValueWithLabel<T> setLabels(String title, String unit, String numberFormat) {
		this.title = title;
		this.setUnit(unit);
		this.numberFormat = numberFormat;
		return this;
	}
	
	// if we pass in a new title, change it.
	public ValueWithLabel<T> setTitle(String title) {
		this.title = title;
		return this;
	}
	
	// creates the unit model on first use, otherwise updates it
	public ValueWithLabel<T> setUnit(String unitString) {	
		
		if(unit == null){
			unit = new ValueModel<String>(unitString);
		}
		else{
			// Reusing the same model object keeps a reference obtained from unitValueModel
			// current.
			unit.setValue(unitString);
		}
		return this;
	}

	// if we pass in a number format, update it.
	public ValueWithLabel<T> setNumberFormat(String numberFormat) {
		this.numberFormat = numberFormat;
		return this;
	}

	public DecimalFormat getNumberFormat() {
		return new DecimalFormat(numberFormat);
	}
	
	public String title() {
		return title;
	}
	
	public String unit() {
		return unit==null? "" : unit.getValue();
	}
	
	public ValueModel<String> unitValueModel() {
		return unit;
	}
	
	/**
	 * True after any setUnit call, even one with an empty string.
	 */
	public boolean hasUnits() {
		if(this.unit!=null){
			return true;
		}
		return false;
	}
	
	public String valueString() {
		return valueString(value);
	}
	
	public final boolean hasFormatting(){
		if(numberFormat.length()>0){
			return true;
		}
		return false;
	}
	
	protected String valueString(T theValue) {
		 
		// A null value yields null, which toString prints as "null".
		if (theValue == null){
			return null;
		}

		if (hasFormatting()){
			// With format "###.00" and unit "%", 0.1234 becomes 12.34. The value must be a Double
			// or the cast throws ClassCastException.
			if(unit().startsWith("%")){
				return new DecimalFormat(numberFormat).format(((Double)theValue)*100);
			}
			// DecimalFormat.format needs a Number here, otherwise it throws
			// IllegalArgumentException.
			return new DecimalFormat(numberFormat).format(theValue);
		}
		
		return theValue!=null? theValue.toString() : null;
		
		
	}
	
	

	public String cIString() {
		// A range prints only when both bounds and a format are present. For example, 1.5 and 2.25
		// with "##.00" give "(1.50 to 2.25)". The bounds are not scaled for a "%" unit.
		if (lowerValue == null || upperValue == null){
			return "";
		}else if(hasFormatting()){
			String lower = new DecimalFormat(numberFormat).format(lowerValue);
			String upper = new DecimalFormat(numberFormat).format(upperValue);
		
			return "(" + lower + " to " + upper + ")";
		}
		return "";
		
	}
	
	public T value() {
		return value;
	}
	
	@Override
	public String toString() {
		// For example, title "Rate", value 5, no format, bounds or unit, gives "Rate 5" followed
		// by spaces for the empty parts.
		return title + " " + valueString() + " " + cIString() + " " + unit();
	}

	public boolean hasTooltip() {
		
		if(this.tooltip!=null && (this.tooltip.getValue().length()>0)){
			return (true);
		}
		
		return(false);
		
	}

	public void addToolTipListener(final JComponent component) {
		
		// An empty model is created so the component can be registered before any text is set.
		if(tooltip==null){
			tooltip=new ValueModel<String>("");
		}
		tooltip.addUpdateListener(new UpdateListener<String>(){
			public void updateDetected(UpdateEvent<String> event) {
				component.setToolTipText(event.getUpdateValue());
			}
		});
		// forceUpdate is called only when text is already present; with empty text nothing further
		// happens.
		if(this.hasTooltip()){
			tooltip.forceUpdate(null);
		}
	}
	

	public ValueWithLabel<T> setToolTipText(String tooltipText) {
		
		// Updating in place keeps the model that addToolTipListener registered components on,
		// rather than replacing it.
		if(tooltip==null){
			tooltip=new ValueModel<String>(tooltipText);
		}
		else{
			tooltip.setValue(tooltipText);
		}

		return this;
		
	}

	
}
