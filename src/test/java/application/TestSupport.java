package application;

import static org.junit.Assert.assertEquals;

import assessment.AssessmentModel;
import assessment.AssessmentModel.ApplicationTechnique;
import assessment.AssessmentModel.CropType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import model.Model;

import result.ResultsPanel;

import scenario.ScenarioModel;

/**
 * Joins the program's parts in the tests as the program does: one window started by main, a scenario chosen on
 * the Assessment screen, models run through runModel with the window as their frame.
 * Tests run in test mode (res/test on the test class path) and need a display (Xvfb).
 */
public final class TestSupport {

	/**
	 * Like Runnable, but it may throw a checked exception, which onEdt and drive pass on to the
	 * test thread.
	 */
	public interface EdtTask { void run() throws Exception; }

	/**
	 * Five minutes, for both a calculation and a driven action. It is only reached when something
	 * hangs.
	 */
	private static final long TIMEOUT_MS = 300000;

	/**
	 * One window for all tests in the JVM. Test classes share its state, so each puts back the
	 * settings it changes.
	 */
	private static ApplicationFrame frame;

	private TestSupport() {}

	public static synchronized ApplicationFrame frame() throws Exception {
		if (frame == null) {
			Application.main(new String[0]);
			frame = ApplicationFrame.get();
		}
		return frame;
	}

	/** Runs a task on the event dispatch thread and waits for it, passing on its exception. */
	public static void onEdt(final EdtTask task) throws Exception {
		// The array carries the exception out of the lambda, which can only capture effectively
		// final variables.
		final Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				task.run();
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		// The exception is caught inside the task, so it reaches the test as thrown rather than
		// wrapped in an InvocationTargetException.
		if (thrown[0] != null)
			throw thrown[0];
	}

	/** Chooses crop type and application technique on the Assessment screen; returns the scenario model. */
	public static ScenarioModel select(final CropType crop, final ApplicationTechnique technique) throws Exception {
		frame();
		onEdt(() -> {
			AssessmentModel.cropType.setValue(crop);
			AssessmentModel.applicationTechnique.setValue(technique);
		});
		return AssessmentModel.getScenarioModel();
	}

	/** Runs one model as Calculate does and waits until the window reports it complete. */
	public static ResultsPanel run(final Model model) throws Exception {
		final ApplicationFrame appFrame = frame();
		// runModel may place its results panel itself or only return it. Either way the panel ends
		// up as the last component of holder.
		final JPanel holder = new JPanel(new BorderLayout());
		onEdt(() -> {
			appFrame.clearCalcModule();
			appFrame.addCalcModule(model);
			// waitUntilIdle takes a disabled Cancel button as the end of the run, so the
			// calculating state is set before the model starts.
			appFrame.setCalculatingState(true, false);
			ResultsPanel resultsPanel = model.runModel(holder, appFrame);
			// A panel that already has a parent is not moved into holder.
			if (resultsPanel != null && resultsPanel.getParent() == null)
				holder.add(resultsPanel, BorderLayout.CENTER);
		});
		waitUntilIdle();
		// Throws when holder is still empty after the run.
		return (ResultsPanel) holder.getComponent(holder.getComponentCount() - 1);
	}

	/** Waits until no calculation is running: the window's Cancel button is disabled again. */
	private static void waitUntilIdle() throws Exception {
		AbstractButton cancel = button(frame(), "Cancel");
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		// Polled off the event dispatch thread every 100 ms, so the calculation's own updates on
		// that thread are not blocked.
		while (cancel.isEnabled()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("calculation did not complete");
			Thread.sleep(100);
		}
		// An empty task on the event dispatch thread waits for the events queued before it, such
		// as the results panel being added.
		onEdt(() -> {});
	}

	/** The button with this text, anywhere in the container. */
	public static AbstractButton button(Container container, String text) {
		// Depth first in component order; the first match wins, and null comes back when there is
		// none.
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()))
				return (AbstractButton) component;
			if (component instanceof Container) {
				AbstractButton found = button((Container) component, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Runs an action on the event dispatch thread and answers the modal dialogs it opens: each file chooser
	 * gets the next of these files, each message is closed. Returns the messages, in order, once the action
	 * and what it queued (a batch's rows) are over: no calculation running and no dialog showing.
	 */
	public static List<String> drive(final EdtTask action, File... files) throws Exception {
		final AtomicBoolean done = new AtomicBoolean();
		final Exception[] thrown = new Exception[1];
		// invokeLater, not invokeAndWait: the action opens modal dialogs that block until
		// answered, and this thread must stay free to answer them.
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} catch (Exception e) {
				thrown[0] = e;
			} finally {
				done.set(true);
			}
		});
		List<String> messages = new ArrayList<String>();
		// An identity set answers each dialog once, even while it keeps showing until the answer
		// is processed.
		Set<Window> answered = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
		int nextFile = 0;
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		// settled twice: the first check may run before a batch row that is queued after it
		while (!done.get() || thrown[0] == null && !(settled() && settled())) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the action did not end; messages: " + messages);
			for (Window window : Window.getWindows()) {
				// add is false for a dialog already answered.
				if (!(window instanceof JDialog) || !window.isShowing() || !answered.add(window))
					continue;
				final JFileChooser chooser = find(window, JFileChooser.class);
				final JOptionPane pane = find(window, JOptionPane.class);
				// Files go to choosers in order. A chooser beyond them is cancelled and reported
				// as a message, so the caller's expected list fails.
				if (chooser != null && nextFile < files.length) {
					final File file = files[nextFile++];
					onEdt(() -> {
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					});
				} else if (chooser != null) {
					messages.add("unexpected file chooser");
					onEdt(() -> chooser.cancelSelection());
				} else if (pane != null) {
					messages.add(String.valueOf(pane.getMessage()));
					// Setting the value ends the pane's modal dialog, which lets the action go on.
					onEdt(() -> pane.setValue(JOptionPane.CLOSED_OPTION));
				}
			}
			Thread.sleep(50);
		}
		if (thrown[0] != null)
			throw thrown[0];
		return messages;
	}

	/**
	 * Runs a batch of these CSV lines with the "Batch Mode" button of a model's tab, as a user does, checks that it
	 * completes and returns the lines of its output file. A batch leaves 10000 iterations behind: the model gets the
	 * tests' 1000 back.
	 */
	public static List<String> batch(final String tab, final Model model, File folder, String... csvLines) throws Exception {
		File input = new File(folder, "input.csv");
		Files.write(input.toPath(), Arrays.asList(csvLines), StandardCharsets.UTF_8);
		File output = new File(folder, "output.csv");
		try {
			// The three messages of a batch, in order; their trailing spaces are part of the
			// texts.
			assertEquals(Arrays.asList("Please open a file containing input data. ", "Now please select a file to save the outputs to. ",
					"Batch run has now completed!"), drive(() -> button(tab(tab), "Batch Mode").doClick(), input, output));
		} finally {
			// In finally, so a failed batch still gives the model back the tests' iterations.
			onEdt(() -> model.NVARSIMULATIONS(1000, 17500));
		}
		return Files.readAllLines(output.toPath(), StandardCharsets.UTF_8);
	}

	/**
	 * Read on the event dispatch thread, so the Cancel button and the showing dialogs are seen at
	 * one moment between events.
	 */
	private static boolean settled() throws Exception {
		final AtomicBoolean settled = new AtomicBoolean();
		onEdt(() -> {
			settled.set(!button(frame(), "Cancel").isEnabled());
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing())
					settled.set(false);
		});
		return settled.get();
	}

	/** The first component of this type, anywhere in the container. */
	public static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				return type.cast(component);
			if (component instanceof Container) {
				T found = find((Container) component, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The content of the window's tab with this title. */
	public static Container tab(String title) throws Exception {
		JTabbedPane tabs = frame().getTabPane();
		// indexOfTab gives -1 for an unknown title, and getComponentAt then throws.
		return (Container) tabs.getComponentAt(tabs.indexOfTab(title));
	}

	/** The cells of the results table shown in this container (a tab or a results panel). */
	public static Object[][] shownTable(final Container container) throws Exception {
		final List<Object[]> rows = new ArrayList<Object[]>();
		onEdt(() -> {
			// Cells come from the table model, in model order and as objects, not as rendered
			// text.
			TableModel model = find(container, JTable.class).getModel();
			for (int r = 0; r < model.getRowCount(); r++) {
				Object[] cells = new Object[model.getColumnCount()];
				for (int c = 0; c < cells.length; c++)
					cells[c] = model.getValueAt(r, c);
				rows.add(cells);
			}
		});
		return rows.toArray(new Object[rows.size()][]);
	}

	/** The row of a results table whose first non-empty cells are these labels, e.g. ("Hand") or ("Acute", "Dermal"). */
	public static Object[] row(Object[][] table, int occurrence, String label) {
		// occurrence counts from 0, and every matching cell in any column counts, so a label in
		// two cells of one row counts twice.
		int seen = 0;
		for (Object[] row : table)
			for (Object cell : row)
				if (cell != null && label.equals(cell.toString()) && seen++ == occurrence)
					return row;
		throw new AssertionError("no row " + label + " #" + occurrence);
	}

	/** A number of a results table cell. */
	public static double number(Object cell) {
		// Throws for a cell that is null or not a number.
		return Double.parseDouble(cell.toString());
	}
}
