/*
 * Builds the Product form as a single column of labelled fields, one grid row each, bound directly
 * to the product's value models. The formulation selector is placed in a component group. A
 * listener on the formulation type enables that group only for solid products, and forceUpdate
 * applies the state for the current type at once. The active substance dose field is read-only
 * because Product computes it.
 */
package simulator;

import elroTec.UpdateEvent;
import elroTec.UpdateListener;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import panel.BrowsePanel;

public class ProductPanel extends JPanel 
{
	private static final long serialVersionUID = 6083144264711707596L;
	/**
	 * The next free grid row. Each field added takes one row, and the bottom filler goes below the
	 * last field.
	 */
	int currentRow = 0;

	public ProductPanel(final Product product)
	{
		setBorder(BorderFactory.createTitledBorder("Product"));
		setLayout(new GridBagLayout());

		BrowsePanel.addField(this, product.productName, 0, currentRow++);
		BrowsePanel.addSelectorField(this, product.formulationType(), 0, currentRow++);
		
		// The listener enables or disables the list returned by startGroup, so the formulation
		// selector is added between startGroup and finishGroup.
		final ArrayList<Component> solidComponents = BrowsePanel.startGroup();
		BrowsePanel.addSelectorField(this, product.formulation, 0, currentRow++);
		BrowsePanel.finishGroup();
		
		product.formulationType().addUpdateListener(new UpdateListener<Product.FormulationType>()
		{	public void updateDetected(UpdateEvent<Product.FormulationType> event)
			{
				BrowsePanel.setEnabled(solidComponents, product.isSolid());  
		    revalidate(); 
		    repaint();
			} });
		// The listener otherwise runs only on a change. Calling forceUpdate here disables the
		// selector straight away for the default liquid type.
		product.formulationType().forceUpdate(this);
			
		BrowsePanel.addField(this, product.activeSubsName(), 0, currentRow++);
		BrowsePanel.addField(this, product.idCompoundMCRA(), 0, currentRow++);
		BrowsePanel.addDoubleField(this, product.containerSize, 0, currentRow++);
		BrowsePanel.addDoubleField(this, product.concentration(), 0, currentRow++);
		BrowsePanel.addDoubleField(this, product.productDose(), 0, currentRow++);
		BrowsePanel.addDoubleField(this, product.aiDose(), 0, currentRow++).ReadOnly();

		BrowsePanel.BottomFiller(this, 0, currentRow);
	}

}
