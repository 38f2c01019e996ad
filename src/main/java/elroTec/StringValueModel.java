/*
 * Holds a string value and a maximum length. The setter form of MaxLength returns the model so
 * that constructors and callers can chain it, and the getter reads the length back.
 */
package elroTec;

public class StringValueModel extends ValueModel<String> {
	
	/**
	 * Stays 0 when a constructor without a length is used.
	 */
	int maxLength;
	
	public StringValueModel(String initialValue) {
		super(initialValue);
	}
	
	public StringValueModel(String initialValue, String title, int maxLength) {
		super(initialValue, title);
		this.MaxLength(maxLength);
	}
	
	public StringValueModel(String initialValue, String title, String unit) {
		super(initialValue, title, unit);
	}
	
	public StringValueModel(String initialValue, String title, String unit, int maxLength) {
		super(initialValue, title, unit);
		this.MaxLength(maxLength);
	}
		
	public StringValueModel MaxLength(final int maxLength){
		
		this.maxLength = maxLength;
		return this;
		
	}
	
	public int MaxLength(){
		
		return(maxLength);
		
	}
	
}
