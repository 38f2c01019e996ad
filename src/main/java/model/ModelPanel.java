/*
 * Shows one model in a browse panel. When batch mode is enabled, the first row gets a control
 * panel whose Batch Mode button starts the model's batch processing.
 */
package model;

import application.Application;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import panel.BrowsePanel;

public abstract class ModelPanel<T extends Model> extends BrowsePanel implements IView<T> {
	private static final long serialVersionUID = -6122927464021691961L;
	
	protected final T model;
	
	public ModelPanel(T model) {
		this.model = model;
		
		if(Application.enableBatchMode()) {
			// Placed at column 0 on the next free row, spanning two columns. currentRow then
			// advances past it.
			SubPanel(ControlPanel(), 0, currentRow++, 2, 1);		
		}

	}
	@Override
	public Component getComponentView() { return this; }

	@Override
	public T getModel() { return model; }
	
	@Override
	public String toString() { return model.toString(); }
	
	/**
	 * Assigned in ControlPanel and used to place the button.
	 */
	GridBagConstraints gridBagConstraints = null;

	@Override
	protected JPanel leftPanel() { return dummyPanel("Left Model Panel"); }

	@Override
	protected JPanel rightPanel() { return dummyPanel("Right Model Panel"); }
	
	private JPanel ControlPanel() {
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setBorder(BorderFactory.createTitledBorder("Control Panel"));
		wrapperPanel.setLayout(new GridBagLayout());		
		int nColumn = 0;				
		JButton batchModeButton = new JButton("Batch Mode");
		// BatchModeListener is a non-static inner class, so it needs a Model instance to construct
		// it.
		batchModeButton.addActionListener(model.new BatchModeListener(model));
		batchModeButton.setPreferredSize(new Dimension(150,34));	
		gridBagConstraints = new GridBagConstraints(); 
		gridBagConstraints.gridx = nColumn++;
		gridBagConstraints.gridy = 0;

		wrapperPanel.add(batchModeButton, gridBagConstraints);			
		return wrapperPanel;					
	}
}
