/*
 * Builds a Swing form for the shared hand-held sprayer, one grid-bag row per setting. Editable
 * inputs sit among read-only rows that show values the sprayer derives. The spray technique
 * selector and a bottom filler close the form.
 */
package simulator;

import application.Application;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import panel.BrowsePanel;

public class HandHeldSprayerPanel extends JPanel
{
	private static final long serialVersionUID = -6249020141961946909L;
	/**
	 * This is the next free grid row; each add uses it and then moves it on, so rows stack in call
	 * order.
	 */
	int currentRow = 0;

	public HandHeldSprayerPanel()
	{
		HandHeldSprayer sprayer = HandHeldSprayer.getSprayer();
		setBorder(BorderFactory.createTitledBorder("Spray Options (operator or bystander/resident assessments only)"));
		
		setLayout(new GridBagLayout());

		BrowsePanel.addDoubleField(this, sprayer.v_sprayVolumeRate, 0, currentRow++);
		BrowsePanel.addDoubleField(this, sprayer.applicationRate_L_per_min, 0, currentRow++);
		// Read-only because the sprayer derives spraying time from area, rate and total volume.
		BrowsePanel.addDoubleField(this, sprayer.sprayingTime, 0, currentRow++).ReadOnly();
		BrowsePanel.addDoubleField(this, sprayer.v_sprayedArea, 0, currentRow++);
		// Total volume and active concentration are also derived, so the user cannot edit them
		// here.
		BrowsePanel.addDoubleField(this, sprayer.calculated_totalSprayVolume, 0, currentRow++).ReadOnly();
		BrowsePanel.addDoubleField(this, sprayer.calculated_activeSprayConcentration, 0, currentRow++).ReadOnly();
		
		boolean test = false;
		if (test && Application.isTest())
		{
			BrowsePanel.addDoubleField(this, sprayer.calculated_hectares_covered_per_tankful, 0, currentRow++).ReadOnly();
			BrowsePanel.addDoubleField(this, sprayer.calculated_product_required_per_tankful, 0, currentRow++).ReadOnly();
			BrowsePanel.addDoubleField(this, sprayer.calculated_containers_required_per_tankful, 0, currentRow++).ReadOnly();
		}
		
		BrowsePanel.addSelectorField(this, HandHeldSprayer.v_sprayTechnique, 0, currentRow++);
		BrowsePanel.BottomFiller(this, 0, currentRow++);
	}

}
