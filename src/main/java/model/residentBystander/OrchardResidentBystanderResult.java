/*
 * A results panel for the orchard resident-bystander model, labelled by the given result name.
 */
package model.residentBystander;

import result.ResultsPanel;

public class OrchardResidentBystanderResult extends ResultsPanel {
	private static final long serialVersionUID = 1321810969098920446L;

    public OrchardResidentBystanderResult (String resultName) { super (resultName); }
}
