/*
 * Text field view bound to a StringValueModel. The model's maximum length goes to InputRegionView
 * along with the alignment, and each edit fires the field's current text to listeners.
 */
package elroTec;

import javax.swing.JTextField;

public class TextInputRegionView extends InputRegionView<String> {
	private static final long serialVersionUID = -1151861020210675841L;

	public TextInputRegionView(StringValueModel model, int alignment) {
		
		super(model,alignment, model.MaxLength());

	}

	public TextInputRegionView(StringValueModel model) {
		
		this(model,JTextField.LEFT);

	}

	@Override
	public void inputRegionUpdated() {
		
		fireUpdateDetected(getText());
		
	}

}
