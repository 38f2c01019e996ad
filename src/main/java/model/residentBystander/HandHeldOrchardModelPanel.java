/*
 * Ties the generic model panel to the hand-held orchard model, passing the model straight to the
 * superclass constructor.
 */
package model.residentBystander;

import model.ModelPanel;

public class HandHeldOrchardModelPanel extends ModelPanel<HandHeldOrchardModel> {

	private static final long serialVersionUID = 2963452553512326757L;

	public HandHeldOrchardModelPanel(HandHeldOrchardModel model) {
		super(model);
	}
}
