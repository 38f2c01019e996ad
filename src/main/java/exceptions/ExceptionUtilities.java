package exceptions;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A set of common utility methods for use with throwable
 *
 */
public abstract class ExceptionUtilities {

	/**
	 * Extract the stack trace from a Throwable to a String
	 * 
	 * @param t The throwable whose stack trace is extracted
	 * @return The stack trace as text
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, true);
		t.printStackTrace(pw);
		pw.flush();
		sw.flush();
		return sw.toString();
	}

	/**
	 * Display a pop-up requesting the users to report an internal error
	 * @param t The throwable to report
	 */
	public static void reportInternalError(Component frame, Throwable t) {

		long heapTotal = 0, heapFree = 0, heapMax = 0;
		int cpus = 0;
		try {
			heapTotal = Runtime.getRuntime().totalMemory();
			heapFree = Runtime.getRuntime().freeMemory();
			heapMax = Runtime.getRuntime().maxMemory();
			cpus = Runtime.getRuntime().availableProcessors();
		} catch (Exception ex) {
		}

		StringWriter writerStr = new StringWriter();
		PrintWriter myPrinter = new PrintWriter(writerStr);
		t.printStackTrace(myPrinter);
		String stackTraceStr = writerStr.toString();

		JTextArea area = new JTextArea(
				"Please can you copy and paste this entire message into an email and send it to "
				+ "error.reports@support.example, along with a screenshot of the inputs you've used, "
				+ "to help us debug the problem:"
				+ "\n\n");
		area.append(stackTraceStr);
		area.append("\n\nHeap Total: " + Long.toString(heapTotal));
		area.append("\nHeap Free: " + Long.toString(heapFree));
		area.append("\nHeap Max: " + Long.toString(heapMax));
		area.append("\nCPUs: " + Integer.toString(cpus));
		String propertyList[] = {"os.arch", "os.name", "java.vm.name", "java.runtime.version"};
		for (String thisProperty : propertyList) {
			try {
				area.append("\n" + thisProperty + " : " + System.getProperty(thisProperty));
			} catch (Exception ex) {
				area.append("\n" + thisProperty + " : Not Defined");
			}
		}

		area.setColumns(40);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setEditable(false);
		area.setOpaque(false);
		area.setFont(null);

		JScrollPane pane = new JScrollPane(area);
		JOptionPane.showMessageDialog(frame, pane, "An internal error has occurred in BROWSE",
				JOptionPane.ERROR_MESSAGE);

	}
}
