/*
 * Provides an application log that is shown in a Swing panel and echoed to standard output.
 * getPanel builds the panel once per instance and creates the text area that the static logging
 * methods append to. Lines logged before getPanel runs, or flagged debug-only, reach only the
 * console. The clear button's listener empties that same shared text area.
 */
package application;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ApplicationPanel extends JScrollPane {

private static final long serialVersionUID = -2167975153211943791L;

// The entire application panel
private JPanel panel;

// The text area that logs application information
private static JTextArea logArea;
private static JScrollPane logScroll;

// Button that clears the application log
private JButton clearButton;

/**
 * Create the ClearActionListener class that clears the log
 * 
 */
private class ClearActionListener implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent event) {
		// Clearing also removes the "Log Started" header, so later entries append to an empty
		// area.
		logArea.setText("");
	}
}

/**
 * Initialize the parts of the panel
 * 
 * @return The initialized panel
 */
public JPanel getPanel()
{
	// Later calls return the same panel, so the components and the start header are built only
	// once per instance.
	if (panel != null)
		return panel;
	Date date = new Date();
	panel = new JPanel();
	panel.setBorder(BorderFactory.createTitledBorder("Application Log"));
	panel.setLayout(new GridBagLayout());

	// Initialize the text area
	logArea = new JTextArea(30, 90);
	logArea.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
	// The area is read-only, so only the logging methods and the clear button change its content.
	logArea.setEditable(false);
	clearButton = new JButton("Clear Log");
	clearButton.addActionListener(new ClearActionListener());
	clearButton.setPreferredSize(new Dimension(150, 34));
	JScrollPane logScroll = new JScrollPane(logArea);

	// Pack the text area
	
	panel.setLayout(new GridBagLayout());
	GridBagConstraints gridBagConstraints = new GridBagConstraints();
	
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.weightx = 1;
	gridBagConstraints.weighty = 0;
	gridBagConstraints.fill = GridBagConstraints.NONE;
	gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	gridBagConstraints.insets = new Insets(4, 4, 4, 4);
	panel.add(clearButton, gridBagConstraints);
	
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.weightx = 1;
	// The button row has weighty 0, so it keeps its preferred height and all extra vertical space
	// goes to the log's scroll pane.
	gridBagConstraints.weighty = 10;
	gridBagConstraints.fill = GridBagConstraints.BOTH;
	gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	gridBagConstraints.insets = new Insets(4, 4, 4, 4);
	panel.add(logScroll, gridBagConstraints);

	// Append the logging text to the application log
	logArea.append("Log Started "+date.toString()+"\n");
	logArea.append("----------------------------------------\n");

	return panel;
}

public static void addTitle(String logLine)
{
	addTitle(logLine, false);
}

public static void addTitle(String logLine, boolean debugOnly)
{
	// Every title is printed to the console, whether or not it is debug-only.
	System.out.println(logLine);
	if (!debugOnly)
	{
		logArea.append("\n************************************************\n");
		logArea.append(logLine);
		logArea.append("\n************************************************\n\n");
	}
}

public static void addLog(String logLine)
{
	addLog(logLine, false);
}

/**
 * Passes debugOnly as true, so the line goes to the console but not to the text area.
 */
public static void debugLog(String logLine)
{
	addLog(logLine, true);
}

public static void addLog(String logLine, boolean debugOnly)
{
	System.out.println(logLine);
	if (!debugOnly && logArea!= null)
	{
		// The two-space indent sets entries apart from titles, which are framed by asterisk rules.
		logArea.append("  "+logLine+"\n");
	}
}

public static void addLog(int logLine, boolean debugOnly)
{
	ApplicationPanel.addLog(Integer.toString(logLine), debugOnly);
}

/**
 * Converts the value to text and then follows the same rules as the string version; for example,
 * 3.5 is logged as "3.5".
 */
public static void addLog(double logLine, boolean debugOnly)
{
	ApplicationPanel.addLog(String.valueOf(logLine), debugOnly);
}

}
