/*
 * Builds a titled Swing form for the shared mixing-and-loading settings and related product
 * settings, with one field per grid row. The formulation selector is enabled only while the
 * product is solid, and is re-checked whenever the formulation type changes. Toggling the top
 * checkbox sets the enabled state of every other component on the panel.
 */
package model.operator.mixingloading;

import elroTec.CheckBoxView;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import panel.BrowsePanel;

import simulator.Product;

public class MixingLoadingPanel extends JPanel {

	private static final long serialVersionUID = -6553284129030115520L;
	private MixingLoading mixingLoading = MixingLoading.getMixingLoading();

	private CheckBoxView mixingLoadingCheckBox;
	public CheckBoxView getEnabledCheckBox() { return mixingLoadingCheckBox; }

	public MixingLoadingPanel() {
		setBorder(BorderFactory.createTitledBorder(
				getMixingLoading().getName()));
		setLayout(new GridBagLayout());

		// Each add call post-increments row so fields stack down a single column; col stays 0
		// throughout.
		int row = 0;
		int col = 0;

		Product product = Product.getProduct();

		mixingLoadingCheckBox = (CheckBoxView)
				BrowsePanel.addComponent(this, new CheckBoxView(mixingLoading.enabled,"Mixing and Loading"), col, row++);

		BrowsePanel.addSelectorField(this, mixingLoading.mixingLoadingMethod, col, row++);
		BrowsePanel.addSelectorField(this, product.formulationType(), 0, row++);

		// Components added between startGroup and finishGroup are gathered into this list so they
		// can be enabled or disabled together.
		final ArrayList<Component> solidComponents = BrowsePanel.startGroup();
		BrowsePanel.addSelectorField(this, product.formulation, 0, row++);
		BrowsePanel.finishGroup();

		product.formulationType().addUpdateListener(
				new UpdateListener<Product.FormulationType>() {
					@Override
					public void updateDetected(UpdateEvent<Product.FormulationType> event) {
						BrowsePanel.setEnabled(solidComponents, product.isSolid());
						revalidate();
						repaint();
					}
				});
		// Triggering an update right after registering the listener sets the formulation field's
		// initial enabled state from the current type.
		product.formulationType().forceUpdate(MixingLoadingPanel.this);	

		BrowsePanel.addSelectorField(this, mixingLoading.measuringJugUsed, col, row++);
		BrowsePanel.addDoubleField(this, product.containerSize(), col, row++);
		BrowsePanel.addSelectorField(this, mixingLoading.location, col, row++);
		BrowsePanel.addSelectorField(this, mixingLoading.localisedControls, col, row++);

		BrowsePanel.BottomFiller(this, col, row++); 

		mixingLoadingCheckBox.addItemListener(
				new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent event) {
						boolean enabled = mixingLoading.enabled();

						for(Component component: getComponents())
							component.setEnabled(!enabled);

						// The loop above also reaches the checkbox itself, so it is re-enabled
						// here to stay clickable.
						mixingLoadingCheckBox.setEnabled(true);

						repaint();
						revalidate();
					}

				});

	}
	public MixingLoading getMixingLoading() {
		return mixingLoading;
	}
}
