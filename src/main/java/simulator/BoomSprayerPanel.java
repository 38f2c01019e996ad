/*
 * Swing form that adds the boom-specific fields to the general sprayer form, all bound to the
 * shared BoomSprayer instance. Each field takes the next grid row, and a filler takes the row
 * after the last field.
 */
package simulator;

import panel.BrowsePanel;

public class BoomSprayerPanel extends SprayerPanel {

	private static final long serialVersionUID = 245081565967444909L;

	/**
	 * Boom sprayer panel with nozzle output and boom dimensions.
	 */
	public BoomSprayerPanel() {
		super(BoomSprayer.getSprayer(), false);
		BoomSprayer sprayer = BoomSprayer.getSprayer();
		BrowsePanel.addHeading(this, "Boom sprayer options", 0, currentRow++);
		// Nozzle output is shown but cannot be edited.
		BrowsePanel.addDoubleField(this, sprayer.nozzleOutput, 0, currentRow++).ReadOnly();		
		BrowsePanel.addDoubleField(this, BoomSprayer.boomHeight, 0, currentRow++);
		BrowsePanel.addDoubleField(this, BoomSprayer.boomWidth, 0, currentRow++);
		BrowsePanel.BottomFiller(this, 0, currentRow++);
	}
}
