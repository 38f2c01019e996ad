/*
 * Places one PPE's controls as a row in its GridBag panel: the title, the selector, the
 * distribution-type selector, the input with its label, and the unit label, one column each
 * starting at columnStart.
 */
package ppe;

import elroTec.UnitLabel;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;

import panel.BrowsePanel;

public class PPELine {
	
	private PPELine(PPEComponents<?,?> component, JComponent[][]components, int columnStart, int rowStart){
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = columnStart;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		for (int x = 0; x < components.length; x++) {
			gridBagConstraints.gridy = rowStart;
			if (columnStart<=2) 
				gridBagConstraints.fill = GridBagConstraints.NONE;
			gridBagConstraints.anchor = GridBagConstraints.LINE_START;
			// Components in the same inner array share one cell, and null entries are skipped.
			for (int y=0;y<components[x].length;y++) {
				if (components[x][y]!=null)
					component.panel.add(components[x][y], gridBagConstraints);
			}
			gridBagConstraints.gridx++;
			// After each column, a filler is added one column beyond the next, on the same row.
			BrowsePanel.RightFiller(component.panel, gridBagConstraints.gridx + 1, rowStart);
		}
	}
	public PPELine(PPEComponents<?,?> component, int columnStart, int rowStart) {
		this(component, new JComponent[][]{
				{new JLabel(component.ppe.title())},
				{component.selector},
				{component.distributionTypeSelector},
				{component.inputRegion,component.distributionLabel},
				{new UnitLabel(component.ppe)}},columnStart,rowStart);
	}

}
