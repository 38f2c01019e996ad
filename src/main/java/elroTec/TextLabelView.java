/*
 * Label that shows a model's value as text. It registers itself with the model, and on each update
 * it rereads the model and replaces its text, showing an empty string when the value is null.
 */
package elroTec;

import distribution.Distribution;

import javax.swing.JLabel;

public class TextLabelView<T> extends JLabel implements ValueView<T>  {


	private static final long serialVersionUID = -4667519946503312375L;
	protected final ValueModel<T> model;
	
	public TextLabelView(ValueModel<T> model) {
		
		super(makeString(model));
		this.model=model;
		model.addUpdateListener(this);
		model.addToolTipListener(this);

	}
	
	/**
	 * Wraps the distribution in a new model. Unlike the other constructor, it does not register
	 * for tool tip changes.
	 */
	public TextLabelView(Distribution dist){
		
		super(dist.toString());
		
		model=new ValueModel(dist);
		model.addUpdateListener(this);

	}

	public void addUpdateListener(UpdateListener<T> listener) {
		listenerList.add(UpdateListener.class,listener);
		
	}

	public void removeUpdateListener(UpdateListener<T> listener) {
		listenerList.remove(UpdateListener.class,listener);
	}
	
	/**
	 * Static because it runs inside the super() call, before the label exists. A null value
	 * becomes an empty string rather than "null".
	 */
	private static <T> String makeString(ValueModel<T> model){

		String stringText="";
		
		if (model.getValue()!=null){
			
			stringText=model.getValue().toString();
			
		}
		
		return(stringText);
		
	}
	
	public void setToolTipText(String toolText){
		
		super.setToolTipText(toolText);
		
	}

	public void updateDetected(UpdateEvent<T> event) {

		// The event's value is ignored; the text is always read from the model itself.
		setText(makeString(model));
		
	}

	public ValueModel<T> getValueModel() {
		return model;
		
	}

}
