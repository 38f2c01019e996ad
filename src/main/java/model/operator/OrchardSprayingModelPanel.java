/*
 * Builds the Sprayer section of the orchard operator panel under two headings, inhalation
 * calibration and dermal calibration, with one row per field in a GridBagLayout column. The fields
 * come from the static parameters of the model and of both calibration classes, so their
 * initialiseParameters calls must have run before this panel is built.
 */
package model.operator;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import panel.BrowsePanel;

import simulator.OrchardSprayer;

public class OrchardSprayingModelPanel extends OperatorPanel<OrchardSprayingModel> {
	private static final long serialVersionUID = 6160365826442212573L;

	public OrchardSprayingModelPanel(OrchardSprayingModel model) {
		super(model);
	}

	@Override
	protected Component sprayerPanel() {
		OrchardSprayer sprayer = OrchardSprayer.getSprayer();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder("Sprayer"));
		panel.setLayout(new GridBagLayout());
		int row = 0;
		BrowsePanel.addHeading(panel, "Inhalation calibration", 0, row++);
		BrowsePanel.addSelectorField(panel, OrchardSprayingModel.parameters.cabin, 0, row++);
		// Follows the sprayer's total spray volume and spraying time, so it is shown read-only.
		BrowsePanel.addDoubleField(panel, OrchardSprayingInhalationCalibration.parameters.calculated_applicationRate, 0, row++).ReadOnly();
		BrowsePanel.addDoubleField(panel, model.getRowSpacing(), 0, row++);
		BrowsePanel.addSelectorField(panel, OrchardSprayingInhalationCalibration.parameters.vehicleDistanceCategory, 0, row++);
		BrowsePanel.addHeading(panel, "Dermal calibration", 0, row++);
		BrowsePanel.addDoubleField(panel, sprayer.v_sprayedArea, 0, row++);
		// The number of mixing & loading periods multiplies the rig contacts in the dermal
		// formula; it is calculated, so it is read-only.
		BrowsePanel.addIntegerField(panel, sprayer.calculated_mixingAndLoadingPeriods, 0, row++).ReadOnly();
		BrowsePanel.addSelectorField(panel, OrchardSprayingDermal.parameters.Fnr, 0, row++);
		BrowsePanel.addSelectorField(panel, OrchardSprayingDermal.parameters.Frig, 0, row++);
		BrowsePanel.BottomFiller(panel, 0, row++);
		return panel;
	}
}
