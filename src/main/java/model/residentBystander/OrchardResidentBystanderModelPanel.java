/*
 * Lays out the orchard resident-bystander input panel: a left column holding the shared
 * application components, then an "Orchard Params" box with a growth-stage selector, then filler
 * at the bottom.
 */
package model.residentBystander;

import exceptions.RangeException;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import panel.BrowsePanel;

public class OrchardResidentBystanderModelPanel extends BoomSprayerModelPanel<OrchardResidentBystanderModel> {

	public OrchardResidentBystanderModelPanel(OrchardResidentBystanderModel model)
			throws RangeException {
		super(model);
	}

	@Override
	protected JPanel leftPanel() {
		JPanel leftColumnPanel = new JPanel ();
		leftColumnPanel.setLayout (new GridBagLayout ());
		int row = 0;
		// row++ places the three parts in grid rows 0, 1 and 2 from top to bottom.
		TopPanel (leftColumnPanel, initialiseApplicationPanelComponents(), 0, row++, 1, 1);
		SubPanel (leftColumnPanel, OrchardResByPanel(), 0, row++, 1, 1);
		BottomFiller (leftColumnPanel, 0, row++);
		return leftColumnPanel;
	}

	/**
	 * A titled box with a single selector bound to the model's growth stage, with filler in the
	 * row below it so the selector stays at the top.
	 */
	private JPanel OrchardResByPanel () {
		JPanel wrapperPanel = new JPanel ();
		wrapperPanel.setBorder (BorderFactory.createTitledBorder ("Orchard Params"));
		wrapperPanel.setLayout (new GridBagLayout());
		int nRow = 0;
		addSelectorField(wrapperPanel, model.growthStage.stage, 0, nRow++);
		BrowsePanel.BottomFiller (wrapperPanel, 0, nRow++);
		return wrapperPanel;
	}
}
