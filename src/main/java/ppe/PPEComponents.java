/*
 * Builds the Swing controls for one PPE model (combo boxes bound to its clothing and
 * distribution-type models, a percentage input bound to its user constant and a label bound to its
 * distribution) and passes them to a PPELine at column 0 of the given row. A listener on the PPE
 * updates those controls after every recomputation and then relays out the panel.
 */
package ppe;

import elroTec.ComboBoxView;
import elroTec.DiscreteValueModel;
import elroTec.PercentageDoubleInputRegionView;
import elroTec.TextLabelView;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;

import distribution.Distribution;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class PPEComponents<CLOTHING extends DiscreteValueModel<?>, DISTTYPE extends DiscreteValueModel<?>> {

	public JComboBox<?> selector, distributionTypeSelector;

	public PercentageDoubleInputRegionView inputRegion;
	public TextLabelView<Distribution> distributionLabel;
	
	public PPE <CLOTHING, DISTTYPE> ppe;
	final JPanel panel;
	public PPEComponents(final JPanel panel, PPE ppe, int row) {
		super();
		this.panel = panel;
		this.ppe = ppe;
		selector = new ComboBoxView(ppe.clothing);
		distributionTypeSelector = new ComboBoxView(ppe.distributionType);
		inputRegion = new PercentageDoubleInputRegionView(ppe.userConstant);
		distributionLabel = new TextLabelView<Distribution>(ppe.distribution);
		ppe.addUpdateListener(new UpdateListener<PPE>(){
			public void updateDetected(UpdateEvent<PPE> event) {
				// The input is shown only in constant modes but editable only in own-value mode,
				// so a table constant is displayed read-only.
				inputRegion.setVisible(!event.getUpdateValue().isDistribution());
				inputRegion.setEnabled(event.getUpdateValue().isOwnValue());		
				distributionLabel.setVisible(event.getUpdateValue().isDistribution());
				panel.revalidate();
				panel.repaint();
			}		
		});
		new PPELine(this, 0, row);
	}
	
	public void setEnabled(boolean enabled){
		selector.setEnabled(enabled);
		distributionTypeSelector.setEnabled(enabled);
		// Enabling the row never overrides the own-value rule; outside that mode the input stays
		// disabled even when enabled is true.
		inputRegion.setEnabled(enabled && ppe.isOwnValue());
		distributionLabel.setEnabled(enabled);
	}
	
}
