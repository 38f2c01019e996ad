/*
 * Builds a titled Swing form that shows a vehicle sprayer's settings in a single GridBagLayout
 * column, one field per row. Each BrowsePanel helper call gets the shared currentRow counter,
 * which is post-incremented so rows stack in the order the calls are made.
 */
package simulator;

import application.Application;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import panel.BrowsePanel;

public class SprayerPanel extends JPanel {

	private static final long serialVersionUID = -6249020141961946909L;
	/**
	 * Next free grid row; it starts at 0 and grows by one for each added field.
	 */
	int currentRow = 0;

	public SprayerPanel(VehicleSprayer sprayer) {
		// The public constructor always adds the bottom filler row.
		this(sprayer, true);
	}

	/**
	 * Subclasses can pass false to leave out the filler row.
	 */
	protected SprayerPanel(VehicleSprayer sprayer,boolean withBottomfiller) {
	    setBorder(
	            BorderFactory.createTitledBorder(
	                    "Spray Options (operator or bystander/resident assessments only)"));
	        setLayout(new GridBagLayout());
	        BrowsePanel.addDoubleField(this, sprayer.v_sprayVolumeRate, 0, currentRow++);
	        BrowsePanel.addDoubleField(this, sprayer.forwardSpeed_kmh, 0, currentRow++);
	        // The derived concentration is shown but set read-only, so the user cannot edit it.
	        BrowsePanel.addDoubleField(this, sprayer.calculated_activeSprayConcentration, 0, currentRow++).ReadOnly();
	        
	        boolean test = false;
	        test = test && Application.isTest();
	        if (test) {
		        BrowsePanel.addDoubleField(this, sprayer.calculated_hectares_covered_per_tankful, 0, currentRow++).ReadOnly();
		        BrowsePanel.addDoubleField(this, sprayer.calculated_product_required_per_tankful, 0, currentRow++).ReadOnly();
		        BrowsePanel.addDoubleField(this, sprayer.calculated_containers_required_per_tankful, 0, currentRow++).ReadOnly();
	        }
	        
	        
	        // The orchard type selector is added only for orchard sprayers; otherwise the later
	        // rows sit one row higher.
	        if (sprayer.isOrchard()) {
	        	BrowsePanel.addSelectorField(this, OrchardSprayer.type, 0, currentRow++);
	        }
	        BrowsePanel.addSelectorField(this, sprayer.sprayQuality, 0, currentRow++);
	        BrowsePanel.addSelectorField(this, DRTClass.type, 0, currentRow++);
	        
	        // The filler takes the last row, so it stays below every field.
	        if (withBottomfiller) {
	        	BrowsePanel.BottomFiller(this, 0, currentRow++);
	        }
	}
	
}
