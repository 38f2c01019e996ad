/*
 * A model panel for HandHeldGroundModel that adds nothing beyond the ModelPanel built from the
 * model.
 */
package model.residentBystander;

import model.ModelPanel;

public class HandHeldGroundModelPanel extends ModelPanel<HandHeldGroundModel> {

	private static final long serialVersionUID = 8296878643337332995L;

	public HandHeldGroundModelPanel(HandHeldGroundModel model) {
		super(model);
	}
}
