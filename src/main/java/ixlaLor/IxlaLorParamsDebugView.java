/*
 * A modeless, ownerless dialog that shows three labelled values (forename, surname and address,
 * each an empty string) with a test button and a cancel button. The constructor builds the layout
 * and shows the dialog at once. Both buttons report to this dialog as listener. Pressing test
 * appends a line to text kept in a read-only area, and cancel writes to standard error and hides
 * the dialog.
 */
package ixlaLor;

import elroTec.ValueWithLabel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class IxlaLorParamsDebugView extends JDialog implements
		ActionListener {
	
	private static final long serialVersionUID = -7930034189144642177L;
	private JPanel mainPanel = null;
	private JPanel leftPanel = null;
	private JPanel rightPanel = null;
	private JButton doTest = null;
	private JButton cancelButton = null;
	private JTextArea outputLabel;
	private String outputString = new String("");
	private GridBagLayout splitScreen;
	protected IxlaLorParams myParams;
	private ValueWithLabel<String> valForename = new ValueWithLabel<String>("Forename", "");
	private ValueWithLabel<String> valSurname = new ValueWithLabel<String>("Surname", "");
	private ValueWithLabel<String> valAddress = new ValueWithLabel<String>("Address", "");
	
	/**
	 * A null Frame gives a dialog with no owner, and false makes it modeless, so the constructor
	 * returns as soon as the dialog is shown.
	 */
	public IxlaLorParamsDebugView() {
		super((Frame) null, false);
		DrawThePanel();
	}
	
	/**
	 * Adds a title label and then a value label, so each call fills two cells in a row of the
	 * panel's grid. The value label is returned so it can be updated later.
	 */
	private JLabel AddControl(JPanel panel, ValueWithLabel<?> val) {
		panel.add(new JLabel(val.title()));
		JLabel valLabel = new JLabel(val.valueString());
		panel.add(valLabel);
		return valLabel;
	}
	
	private void DrawThePanel() {

		mainPanel = new JPanel();
		rightPanel = new JPanel();
		leftPanel = new JPanel();
		getContentPane().add(mainPanel);
		mainPanel.setLayout(new GridLayout(2, 1));
		// With two rows and zero columns, the number of columns follows the number of components:
		// three value pairs and two buttons make eight components, which gives four columns.
		leftPanel.setLayout(new GridLayout(2, 0));
		rightPanel.setLayout(new GridLayout(1, 1));
		mainPanel.add(leftPanel);
		mainPanel.add(rightPanel);
		splitScreen = new GridBagLayout();
		mainPanel.setLayout(splitScreen);
		GridBagConstraints cs = new GridBagConstraints();
		
		// Read-only, unfocusable and transparent, so the text area looks and behaves like a
		// multi-line label.
		outputLabel = new JTextArea("");
		outputLabel.setEditable(false);
		outputLabel.setCursor(null);
		outputLabel.setOpaque(false);
		outputLabel.setFocusable(false);
		rightPanel.add(outputLabel);

		AddControl(leftPanel, valForename);
		AddControl(leftPanel, valSurname);
		AddControl(leftPanel, valAddress);

		doTest = new JButton("Perform Test");
		doTest.addActionListener(this);
		leftPanel.add(doTest);
		
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		leftPanel.add(cancelButton);
		
		// pack sizes the dialog to its contents before it is centred, and a null reference centres
		// it on the screen.
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (doTest == e.getSource()) {
			// The text builds up, and it starts with a newline. After two presses the area shows
			// an empty first line followed by two "User chose yes." lines.
			outputString = outputString + "\nUser chose yes.";
			outputLabel.setText(outputString);
		} else if (cancelButton == e.getSource()) {
			System.err.println("User chose no.");
			// Hiding the dialog instead of disposing it keeps the dialog and its accumulated text.
			setVisible(false);
		}
	}
}
