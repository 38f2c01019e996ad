/*
 * A generic model panel for any ResidentBystanderModel subtype; the constructor only hands the
 * model to ModelPanel.
 */
package model.residentBystander;

import model.ModelPanel;

public class ResByPanel<T extends ResidentBystanderModel> extends ModelPanel<T> {

	private static final long serialVersionUID = -1733774810272294143L;

	public ResByPanel(T model) {
		super(model);

		int row = 0;
	}
}
