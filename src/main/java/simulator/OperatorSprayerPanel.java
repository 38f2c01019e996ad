/*
 * A Swing panel made from a given sprayer; its constructor adds no components.
 */
package simulator;

import javax.swing.JPanel;

public class OperatorSprayerPanel extends JPanel
{
	public OperatorSprayerPanel(Sprayer sprayer)
	{
	}
}
