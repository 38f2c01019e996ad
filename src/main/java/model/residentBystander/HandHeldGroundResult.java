/*
 * A results panel for the hand-held ground model, labelled by the given result name.
 */
package model.residentBystander;

import result.ResultsPanel;

public class HandHeldGroundResult extends ResultsPanel {

	private static final long serialVersionUID = -6477430803170510152L;

	public HandHeldGroundResult(String resultName) {
		super (resultName);
	}
}
