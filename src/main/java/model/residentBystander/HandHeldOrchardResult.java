/*
 * Adds nothing to the results panel except a constructor that passes the result name to the
 * superclass.
 */
package model.residentBystander;

import result.ResultsPanel;

public class HandHeldOrchardResult extends ResultsPanel {

	private static final long serialVersionUID = -3533251334699814418L;

	public HandHeldOrchardResult(String resultName) {
		super (resultName);
	}
}
