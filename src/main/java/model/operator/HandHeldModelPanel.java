/*
 * Builds the Sprayer section of the hand-held operator panel in a single GridBagLayout column.
 * Scenario selection and building proximity are static value models, so every hand-held panel
 * shows and edits the same ones. Tank size comes from the shared sprayer, and row spacing comes
 * from this model.
 */
package model.operator;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import model.operator.handheld.HandHeldRunModel;

import panel.BrowsePanel;

import simulator.HandHeldSprayer;

public class HandHeldModelPanel extends OperatorPanel<HandHeldModel> {
	private static final long serialVersionUID = -2930712583367091836L;

	public HandHeldModelPanel(HandHeldModel model) {
		super(model);
	}

	@Override
	protected Component sprayerPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder("Sprayer"));
		panel.setLayout(new GridBagLayout());
		int row = 0;
		BrowsePanel.addSelectorField(panel, HandHeldRunModel.scenarioSelection, 0, row++);
		BrowsePanel.addSelectorField(panel, HandHeldSprayer.v_buildingProximity, 0, row++);
		BrowsePanel.addDoubleField(panel, HandHeldSprayer.getSprayer().v_tankSize, 0, row++);
		BrowsePanel.addDoubleField(panel, model.getRowSpacing(), 0, row++);
		BrowsePanel.BottomFiller(panel, 0, row++);
		return panel;
	}
}
