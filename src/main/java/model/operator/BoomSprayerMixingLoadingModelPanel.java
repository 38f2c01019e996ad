/*
 * Builds the Sprayer section of the boom sprayer mixing & loading operator panel, one input per
 * row, top to bottom in column 0 of a GridBagLayout, with a filler under the last row. The
 * switches and selectors belong to the model; the area, the tank size and the two calculated
 * totals belong to its sprayer.
 */
package model.operator;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import panel.BrowsePanel;

import simulator.BoomSprayer;

public class BoomSprayerMixingLoadingModelPanel extends OperatorPanel<BoomSprayerMixingLoadingModel> {
	private static final long serialVersionUID = 3914405625237815409L;

	public BoomSprayerMixingLoadingModelPanel(BoomSprayerMixingLoadingModel model) {
		super(model);
	}

	@Override
	protected Component sprayerPanel() {
		// The sprayer supplies the four numeric fields below, so it is fetched once for all of
		// them.
		BoomSprayer sprayer = model.getSprayer();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder("Sprayer"));
		panel.setLayout(new GridBagLayout());
		// Post-increment: each field takes the current row and moves the next one down, so
		// inserting a line shifts every field after it.
		int row = 0;
		BrowsePanel.addCheckBox(panel, model.boomSprayer.title(), "", model.boomSprayer, 0, row++);
		BrowsePanel.addCheckBox(panel, model.vehicle.title(), "", model.vehicle, 0, row++);
		BrowsePanel.addCheckBox(panel, model.trailer.title(), "", model.trailer, 0, row++);
		BrowsePanel.addSelectorField(panel, model.cabin, 0, row++);
		BrowsePanel.addSelectorField(panel, model.numberNozMainEvents, 0, row++);
		BrowsePanel.addCheckBox(panel, model.frontMountedBoom.title(), "", model.frontMountedBoom, 0, row++);
		BrowsePanel.addCheckBox(panel, model.boomShielding.title(), "", model.boomShielding, 0, row++);
		BrowsePanel.addDoubleField(panel, sprayer.v_sprayedArea, 0, row++);
		BrowsePanel.addDoubleField(panel, sprayer.v_tankSize, 0, row++);
		// The two calculated values are displayed, but they cannot be edited.
		BrowsePanel.addDoubleField(panel, sprayer.calculated_totalSprayVolume, 0, row++).ReadOnly();
		BrowsePanel.addIntegerField(panel, sprayer.calculated_full_or_partial_tanksfuls, 0, row++).ReadOnly();
		BrowsePanel.BottomFiller(panel, 0, row++);
		return panel;
	}
}
