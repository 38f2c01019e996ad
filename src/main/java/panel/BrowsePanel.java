/*
 * Builds scrollable form screens on nested GridBagLayout panels. The scroll pane's view is a grid
 * panel: subclasses place sections in it with the SubPanel, TopPanel and filler helpers, and fill
 * each section with the static row helpers. A row helper lays out a label, an input view bound to
 * a value model, an optional unit label and often a trailing filler, starting at a given column
 * and row. Between startGroup and finishGroup, several helpers record what they add in one static
 * list, which setVisible and setEnabled then act on as a unit. The body-weight selector also wires
 * a listener that swaps which of two widgets is visible.
 */
package panel;

import elroTec.CheckBoxView;
import elroTec.ComboBoxView;
import elroTec.DiscreteValueModel;
import elroTec.DoubleInputRegionView;
import elroTec.InputRegionView;
import elroTec.IntegerInputRegionView;
import elroTec.PercentageDoubleInputRegionView;
import elroTec.StringValueModel;
import elroTec.TextLabelView;
import elroTec.UnitLabel;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import model.hasBodyWeight;
import model.hasBodyWeight.BodyWeightType;

/**
 * Abstract scroll pane whose view is contentPanel, with the vertical scrollbar always shown and
 * the horizontal one only when needed; subclasses supply leftPanel and rightPanel.
 */
abstract public class BrowsePanel extends JScrollPane {

	private static final long serialVersionUID = 5094187798911692916L;
	/**
	 * Grid-laid panel shown in the viewport; every helper that takes no wrapperPanel adds into
	 * this panel.
	 */
	protected JPanel contentPanel;
	protected int currentRow = 0;

	/**
	 * The GridBagLayout must be set before any helper adds to contentPanel, since the helpers pass
	 * GridBagConstraints that only this layout reads.
	 */
	public BrowsePanel() {
		super(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		contentPanel = new JPanel();
		contentPanel.setLayout(new GridBagLayout());
		setViewportView(contentPanel);
	}

	protected abstract JPanel leftPanel();

	protected abstract JPanel rightPanel();

	/**
	 * Returns a wrapper holding an empty titled panel in row 0 and a grey bottom filler in row 1;
	 * the post-increments give the first call row 0 and the second row 1.
	 */
	protected JPanel dummyPanel(String title) {
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setLayout(new GridBagLayout());

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(title));
		panel.setLayout(new GridBagLayout());

		int row = 0;

		TopPanel(wrapperPanel, panel, 0, row++, 1, 1);
		BottomFiller(wrapperPanel, 0, row++);
		return wrapperPanel;
	}

	/**
	 * Static and shared by all instances and static helpers; each helper assigns a fresh object
	 * before setting fields, so no value carries over from an earlier call.
	 */
	static GridBagConstraints gridBagConstraints = null;
	/**
	 * Grey level for the filler colour, giving RGB (241, 241, 241).
	 */
	static final int greyscale = 241;

	/**
	 * Adds one cell to contentPanel with weight 1 in both directions and fill BOTH, so it grows
	 * with the window; a null panel is ignored.
	 */
	protected void SubPanel(Component panel, int col, int row) {
		if (panel == null)
			return;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = col;
		gridBagConstraints.gridy = row;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		contentPanel.add(panel, gridBagConstraints);

	}

	/**
	 * Like SubPanel, but anchored NORTH; a null panel is ignored.
	 */
	protected void TopPanel(Component panel, int col, int row) {
		if (panel == null)
			return;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.gridx = col;
		gridBagConstraints.gridy = row;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		contentPanel.add(panel, gridBagConstraints);
	}

	/**
	 * Delegates to the wrapper form with contentPanel as target, spanning width by height cells;
	 * this path does not filter null.
	 */
	protected void SubPanel(Component panel, int col, int row, int width, int height) {
		SubPanel(contentPanel, panel, col, row, width, height);
	}

	/**
	 * One-by-one cell form of the TopPanel below.
	 */
	protected void TopPanel(JPanel wrapperPanel, Component panel, int col, int row) {
		TopPanel(wrapperPanel, panel, col, row, 1, 1);
	}

	/**
	 * Unlike TopPanel(Component, int, int), this form has no null check and adds to the given
	 * wrapper, not to contentPanel.
	 */
	protected void TopPanel(JPanel wrapperPanel, Component panel, int col, int row, int width, int height) {
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.gridx = col;
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = width;
		gridBagConstraints.gridheight = height;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		wrapperPanel.add(panel, gridBagConstraints);
	}

	/**
	 * Null is filtered here before delegating to the 1x1 form.
	 */
	protected void SubPanel(JPanel wrapperPanel, Component panel, int col, int row) {
		if (panel == null)
			return;
		SubPanel(wrapperPanel, panel, col, row, 1, 1);
	}

	protected void SubPanel(JPanel wrapperPanel, Component panel, int col, int row, int width, int height) {
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = col;
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = width;
		gridBagConstraints.gridheight = height;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		wrapperPanel.add(panel, gridBagConstraints);
	}

	/**
	 * Adds subPanel so it spans every remaining column and row, after re-anchoring each child
	 * SOUTHEAST, which requires subPanel to use a GridBagLayout.
	 */
	protected void BottomPanel(JPanel wrapperPanel, JPanel subPanel, int col, int row) {
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = col;
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		// The child array is captured before the loop, so removing and re-adding does not disturb
		// the iteration.
		Component c[] = subPanel.getComponents();
		GridBagLayout subLayout = (GridBagLayout) subPanel.getLayout();
		for (int i = 0; i < c.length; i++) {
			// getConstraints hands back a copy, so changing its anchor has no effect until the
			// child is added again with it.
			GridBagConstraints gbct = subLayout.getConstraints(c[i]);
			// Remove then append keeps the original order: for children A, B, C the order goes B C
			// A, then C A B, then A B C.
			subPanel.remove(c[i]);
			gbct.anchor = GridBagConstraints.SOUTHEAST;
			subPanel.add(c[i], gbct);
		}
		wrapperPanel.add(subPanel, gridBagConstraints);
	}

	/**
	 * Background shared by the top, bottom and left fillers; RightFiller adds unpainted glue
	 * instead.
	 */
	static final Color fillerbackground = new Color(greyscale, greyscale, greyscale);

	/**
	 * Grey panel spanning the rest of the row with vertical weight 1, so it takes a share of spare
	 * height.
	 */
	protected static void TopFiller(JPanel wrapperPanel, int col, int row) {
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = col;
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		JPanel p = new JPanel();
		p.add(Box.createGlue(), gridBagConstraints);
		p.setBackground(fillerbackground);
		wrapperPanel.add(p, gridBagConstraints);
	}

	/**
	 * Spans every remaining column and row from (col, row) with vertical weight 1, taking spare
	 * height so the rows above keep their preferred heights.
	 */
	public static void BottomFiller(JPanel wrapperPanel, int col, int row) {
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = col;
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		JPanel p = new JPanel();
		p.add(Box.createGlue(), gridBagConstraints);
		p.setBackground(fillerbackground);
		wrapperPanel.add(p, gridBagConstraints);
	}

	/**
	 * One cell with horizontal weight 1; placed before fixed-width parts, it pushes them to the
	 * right edge.
	 */
	public static void LeftFiller(JPanel wrapperPanel, int col, int row) {
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = col;
		gridBagConstraints.gridy = row;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		JPanel p = new JPanel();
		p.add(Box.createGlue(), gridBagConstraints);
		p.setBackground(fillerbackground);
		wrapperPanel.add(p, gridBagConstraints);
	}

	/**
	 * Bottom filler placed directly in contentPanel.
	 */
	protected void BottomFiller(int col, int row) {
		BottomFiller(contentPanel, col, row);
	}

	/**
	 * Invisible glue spanning the rest of the row with horizontal weight 1; it takes the spare
	 * width, so the unweighted cells before it keep their preferred width and stay left.
	 */
	public static void RightFiller(JPanel wrapperPanel, int col, int row) {
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = col;
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		wrapperPanel.add(Box.createGlue(), gridBagConstraints);
	}

	/**
	 * Right filler placed directly in contentPanel.
	 */
	protected void RightFiller(int col, int row) {
		RightFiller(contentPanel, col, row);
	}

	static int subCount = 0;
	/**
	 * Group that pushComponent appends to; null means no group is open. Static, so one group at a
	 * time is shared by all panels.
	 */
	private static ArrayList<Component> componentList;

	/**
	 * Adds an empty grid panel that stretches horizontally only; the new panel is not returned.
	 */
	protected void SubPanel(int col, int row) {
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = col;
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());

		contentPanel.add(p, gridBagConstraints);
	}

	/**
	 * Generic cell with 4-pixel insets; the component is returned for chaining and is not recorded
	 * in any open group.
	 */
	public static Component addComponent(JPanel wrapperPanel, Component component, int col, int row) {
		GridBagConstraints gBC = new GridBagConstraints();
		gBC.gridx = col;
		gBC.gridy = row;
		gBC.fill = java.awt.GridBagConstraints.BOTH;
		gBC.anchor = GridBagConstraints.LINE_START;
		gBC.insets = new Insets(4, 4, 4, 4);
		wrapperPanel.add(component, gBC);
		return component;
	}

	/**
	 * Same placement as addComponent, kept generic so the caller gets its typed combo box back.
	 */
	public static <T> JComboBox<T> addCombo(JPanel wrapperPanel, JComboBox<T> comboBox, int col, int row) {
		GridBagConstraints gBC = new GridBagConstraints();
		gBC.gridx = col;
		gBC.gridy = row;
		gBC.fill = java.awt.GridBagConstraints.BOTH;
		gBC.anchor = GridBagConstraints.LINE_START;
		gBC.insets = new Insets(4, 4, 4, 4);
		wrapperPanel.add(comboBox, gBC);
		return comboBox;
	}

	/**
	 * Layout for col 0: label at 0, combo at 1, unit label at 2 when the model has units, filler
	 * at 3. The filler stays at col + 3 even without units, because gridx is advanced after the
	 * combo in both cases.
	 */
	public static ComboBoxView addSelectorField(JPanel wrapperPanel, DiscreteValueModel model, int col, int row) {
		ComboBoxView inputCtrl = new ComboBoxView<String>(model);
		// The combo is pushed before the label, so a group lists combo, label, then unit label.
		pushComponent(inputCtrl);
		GridBagConstraints gBC = new GridBagConstraints();
		gBC.gridx = col;
		gBC.gridy = row;
		gBC.anchor = GridBagConstraints.LINE_START;
		gBC.insets = new Insets(4, 4, 4, 4);
		wrapperPanel.add(pushComponent(new JLabel(model.title())), gBC);
		gBC.gridx++;
		wrapperPanel.add(inputCtrl, gBC);
		gBC.gridx++;
		if (model.hasUnits())
			wrapperPanel.add(pushComponent(new UnitLabel(model)), gBC);
		RightFiller(wrapperPanel, gBC.gridx + 1, row);
		return inputCtrl;
	}

	/**
	 * Same cells as addSelectorField, but with no right filler and nothing recorded in an open
	 * group.
	 */
	public static Component addSelectorFieldNoFiller(JPanel wrapperPanel, DiscreteValueModel model, int col,
			int row) {
		ComboBoxView inputCtrl = new ComboBoxView<String>(model);
		GridBagConstraints gBC = new GridBagConstraints();
		gBC.gridx = col++;
		gBC.gridy = row;
		gBC.anchor = GridBagConstraints.LINE_START;
		gBC.insets = new Insets(4, 4, 4, 4);
		wrapperPanel.add(new JLabel(model.title()), gBC);
		gBC.gridx++;
		wrapperPanel.add(inputCtrl, gBC);
		gBC.gridx++;
		if (model.hasUnits())
			wrapperPanel.add(new UnitLabel(model), gBC);
		return inputCtrl;
	}

	/**
	 * Puts the text label at col, the checkbox at col + 1 and a filler at col + 2; the top inset
	 * of 10 (4 elsewhere) moves both down a little. Neither is recorded in a group.
	 */
	public static Component addCheckBox(JPanel wrapperPanel, String text, String toolTip, ValueModel<Boolean> model,
			int col, int row) {
		CheckBoxView checkbox = new CheckBoxView(model, toolTip);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = col;
		gridBagConstraints.gridy = row;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(10, 4, 4, 4);
		wrapperPanel.add(new JLabel(text), gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = col + 1;
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(10, 4, 4, 4);
		wrapperPanel.add(checkbox, gridBagConstraints);
		RightFiller(wrapperPanel, gridBagConstraints.gridx + 1, row);
		return checkbox;
	}

	/**
	 * Yields null when the model has no units, which addInputRegionField reads as "no unit
	 * column".
	 */
	private static UnitLabel UnitLabel(ValueModel<?> model) {
		if (model.hasUnits())
			return new UnitLabel(model);
		return null;
	}

	/**
	 * Percentage view labelled with the model's title.
	 */
	public static InputRegionView<Double> addPercentField(JPanel wrapperPanel, ValueModel<Double> model, int col,
			int row) {
		return (InputRegionView<Double>) addInputRegionField(new PercentageDoubleInputRegionView(model),
				model.title(), wrapperPanel, model, col, row, UnitLabel(model));
	}

	/**
	 * Uses caller text instead of the model title; an empty string leaves out the label column.
	 */
	public static InputRegionView<Double> addDoubleField(JPanel wrapperPanel, String text, ValueModel<Double> model,
			int col, int row) {
		return (InputRegionView<Double>) addInputRegionField(InputRegionView.create(model), text, wrapperPanel, model,
				col, row, UnitLabel(model));
	}

	/**
	 * The caller's unit label is placed only if non-null, and its text is replaced by
	 * model.unit().
	 */
	public static InputRegionView<?> addDoubleField(JPanel wrapperPanel, ValueModel<Double> model, int col, int row,
			JLabel unitLabel) {
		return addInputRegionField(InputRegionView.create(model), model.title(), wrapperPanel, model, col, row,
				unitLabel);
	}

	public static InputRegionView<Double> addDoubleField(JPanel wrapperPanel, ValueModel<Double> model, int col,
			int row) {
		return (InputRegionView<Double>) addInputRegionField(InputRegionView.create(model), model.title(), wrapperPanel,
				model, col, row, UnitLabel(model));
	}

	public static InputRegionView<Integer> addIntegerField(JPanel wrapperPanel, ValueModel<Integer> model, int col,
			int row) {
		return (InputRegionView<Integer>) addInputRegionField(InputRegionView.createInt(model), model.title(),
				wrapperPanel, model, col, row, UnitLabel(model));
	}

	/**
	 * Text field labelled with the model title; the size is set after the field is added to the
	 * wrapper.
	 */
	public static InputRegionView<?> addField(JPanel wrapperPanel, StringValueModel model, int col, int row) {
		InputRegionView<?> inputCtrl = addInputRegionField(InputRegionView.create(model), model.title(), wrapperPanel,
				model, col, row, UnitLabel(model));
		inputCtrl.setSize(3, 4);
		return inputCtrl;
	}

	/**
	 * Base constraints for label-style cells: no weight, no fill, 4-pixel insets. The second
	 * anchor assignment wins, so the result is anchored NORTHEAST unless a caller changes it.
	 */
	public static GridBagConstraints gridBagConstraints(int col, int row) {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = col;
		gridBagConstraints.gridy = row;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		return gridBagConstraints;
	}

	public static Component addHeading(JPanel wrapperPanel, String text, int col, int row) {
		JLabel label;
		label = new JLabel(text);
		// This local shadows the static field, so addHeading and the helpers built the same way
		// leave the shared constraints untouched.
		GridBagConstraints gridBagConstraints = gridBagConstraints(col, row);
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		Font f = label.getFont();
		// Same face and size as the default label font, only bold.
		label.setFont(new Font(f.getFontName(), Font.BOLD, f.getSize()));
		wrapperPanel.add(label, gridBagConstraints);
		return label;
	}

	public static Component addLabel(JPanel wrapperPanel, String text, int col, int row) {
		JLabel label;
		label = new JLabel(text);
		GridBagConstraints gridBagConstraints = gridBagConstraints(col, row);
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		wrapperPanel.add(label, gridBagConstraints);
		return label;
	}

	/**
	 * Creates a text view bound to the model and places it with the default NORTHEAST anchor.
	 */
	public static <T> Component addTextLabelView(JPanel wrapperPanel, ValueModel<T> model, int col, int row) {
		final TextLabelView<T> ctrl = new TextLabelView<T>(model);
		wrapperPanel.add(ctrl, gridBagConstraints(col, row));
		return ctrl;
	}

	public static <T> Component addTextLabelView(JPanel wrapperPanel, TextLabelView<T> ctrl, int col, int row) {
		wrapperPanel.add(ctrl, gridBagConstraints(col, row));
		return ctrl;
	}

	/**
	 * Core of the field helpers. For col 2 with text "Mass" and a unit: label at 2, input at 3,
	 * unit at 4; with empty text the input moves to 2 and the unit to 3. No right filler is added.
	 */
	private static InputRegionView<?> addInputRegionField(InputRegionView<?> inputCtrl, String text, JPanel wrapperPanel,
			ValueModel<?> model, int col, int row, JLabel unitLabel) {

		GridBagConstraints gridBagConstraints = gridBagConstraints(col, row);
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		if (text.length() > 0) {
			JLabel label;
			label = new JLabel(text);
			// The same constraints object is reused for later cells; GridBagLayout stores a copy
			// on add, so advancing gridx does not move components already added.
			wrapperPanel.add(label, gridBagConstraints);
			gridBagConstraints.gridx++;
			pushComponent(label);
		}
		wrapperPanel.add(inputCtrl, gridBagConstraints);
		pushComponent(inputCtrl);

		if (unitLabel != null) {
			gridBagConstraints.gridx++;
			// The unit text always comes from the model, overwriting any text the label had.
			unitLabel.setText(model.unit());
			wrapperPanel.add(unitLabel, gridBagConstraints);
			pushComponent(unitLabel);
		}
		return inputCtrl;
	}

	/**
	 * Makes an integer view for hours and one for minutes, takes each number format from its
	 * model, lays them out, and returns them in order [hours, minutes].
	 */
	protected static ArrayList<Component> addStartTime(JPanel wrapperPanel, String text, ValueModel<Integer> startHours,
			ValueModel<Integer> startMinutes, int col, int row) {
		IntegerInputRegionView left = new IntegerInputRegionView(startHours);
		IntegerInputRegionView right = new IntegerInputRegionView(startMinutes, 4);
		left.setNumberFormat(startHours.getNumberFormat());
		right.setNumberFormat(startMinutes.getNumberFormat());
		addStartTime(wrapperPanel, text, left, right, col, row);

		ArrayList<Component> cmp = new ArrayList<>();
		cmp.add(left);
		cmp.add(right);
		return cmp;
	}

	/**
	 * For col 0 with text: label at 0, inner time panel at 1, "hh:mm" at 2, filler at 3; without
	 * text everything moves one column left.
	 */
	protected static void addStartTime(JPanel wrapperPanel, String text, JComponent comp1, JComponent comp2, int col,
			int row) {
		GridBagConstraints gridBagConstraints = gridBagConstraints(col, row);
		if (text.length() > 0) {
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			JLabel label;
			label = new JLabel(text);
			wrapperPanel.add(label, gridBagConstraints);
			gridBagConstraints.gridx++;
			pushComponent(label);
		}
		final JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gBC = new GridBagConstraints();
		gBC.gridx = 0;
		gBC.gridy = 0;
		gBC.anchor = GridBagConstraints.EAST;
		gBC.fill = GridBagConstraints.NONE;
		gBC.weightx = 0.0D;
		// The post-increment puts the filler in column 0 and leaves gridx at 1; the next increment
		// puts comp1 in column 2. Empty column 1 has no components, so it takes no width.
		LeftFiller(panel, gBC.gridx++, 0);
		gBC.gridx++;
		// A 1-pixel gap to the right of the hours field separates it from the minutes field.
		gBC.insets = new Insets(0, 0, 0, 1);
		panel.add(comp1, gBC);
		pushComponent(comp1);
		gBC.gridx++;
		gBC.insets = new Insets(0, 0, 0, 0);
		gBC.anchor = GridBagConstraints.EAST;
		gBC.fill = GridBagConstraints.NONE;
		panel.add(comp2, gBC);
		pushComponent(comp2);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridwidth = 1;
		wrapperPanel.add(panel, gridBagConstraints);
		gridBagConstraints.gridx++;
		// The "hh:mm" hint label is not recorded in the open group.
		wrapperPanel.add(new JLabel("hh:mm"), gridBagConstraints);
		RightFiller(wrapperPanel, gridBagConstraints.gridx + 1, row);
	}

	/**
	 * Builds the right-hand Double view from the model and takes the label text and unit from it.
	 */
	public static JComponent addPairComponents(JPanel wrapperPanel, JComponent left, ValueModel<Double> model, int col,
			int row) {
		DoubleInputRegionView right = new DoubleInputRegionView(model);
		addPairComponents(wrapperPanel, model.title(), left, right, col, row, model.unit());
		return right;
	}

	/**
	 * Inner panel: left at column 0 (WEST), stretching glue at 1, right at 2 (EAST), so the two
	 * hug opposite edges of the cell. A unit label follows only when unitText is non-empty, then a
	 * filler.
	 */
	public static void addPairComponents(JPanel wrapperPanel, String text, JComponent left, JComponent right, int col,
			int row, String unitText) {
		GridBagConstraints gridBagConstraints = gridBagConstraints(col, row);
		if (text.length() > 0) {
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			JLabel label;
			label = new JLabel(text);
			wrapperPanel.add(label, gridBagConstraints);
			gridBagConstraints.gridx++;
			pushComponent(label);
		}
		final JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints gBC = new GridBagConstraints();
		gBC.gridx = 0;
		gBC.gridy = 0;
		gBC.anchor = GridBagConstraints.WEST;
		gBC.fill = GridBagConstraints.NONE;

		gBC.insets = new Insets(0, 0, 0, 2);
		panel.add(left, gBC);
		pushComponent(left);
		gBC.gridx++;
		// These insets apply to the right component: RightFiller builds its own constraints, so
		// gBC still holds them when right is added.
		gBC.insets = new Insets(0, 2, 0, 0);
		RightFiller(panel, gBC.gridx, 0);
		gBC.gridx++;
		gBC.anchor = GridBagConstraints.EAST;
		gBC.fill = GridBagConstraints.NONE;
		panel.add(right, gBC);
		pushComponent(right);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridwidth = 1;
		wrapperPanel.add(panel, gridBagConstraints);
		if (!unitText.equals("")) {
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints.gridx++;
			JLabel unitLabel = new JLabel();
			unitLabel.setText(unitText);
			wrapperPanel.add(unitLabel, gridBagConstraints);
			pushComponent(unitLabel);
		}
		RightFiller(wrapperPanel, gridBagConstraints.gridx + 1, row);
	}

	// Records the component in the currently open group, if any
	private static Component pushComponent(Component cmp) {
		// Null arguments are skipped; the argument is returned either way so calls can wrap an add
		// inline.
		if (componentList != null && cmp != null)
			componentList.add(cmp);
		return cmp;
	}

	/**
	 * Replaces any open group without closing it. The caller keeps the returned list and calls
	 * finishGroup, otherwise later helpers keep appending to it.
	 */
	public static ArrayList<Component> startGroup() {
		return componentList = new ArrayList<Component>();
	}

	/**
	 * Reopens an earlier group so that later rows are added to the same list.
	 */
	public static void continueGroup(final ArrayList<Component> cl) {
		componentList = cl;
	}

	/**
	 * Closes the group; after this, pushComponent records nothing.
	 */
	public static void finishGroup() {
		componentList = null;
	}

	/**
	 * The parameter shadows the static field, so only the list passed in is affected.
	 */
	public static void setVisible(ArrayList<Component> componentList, boolean visible) {
		for (final Component cmp : componentList)
			cmp.setVisible(visible);
	}

	public static void setEnabled(ArrayList<Component> componentList, boolean enabled) {
		for (final Component cmp : componentList)
			cmp.setEnabled(enabled);
	}

	/**
	 * Full-width italic note; newlines become br tags, since HTML in a JLabel does not break on
	 * plain newlines. A null or empty note still adds an empty label.
	 */
	public static Component addNote(JPanel wrapperPanel, String heading, String note, int col, int row) {
		final JLabel label = new JLabel();
		if (note != null && note.length() > 0) {
			final String str = "<html><body style='font-style: italic;'>"
					+ note.replace("\n", "<br>") + "</body></html>";
			label.setText(str);
		}
		BrowsePanel.gridBagConstraints = new GridBagConstraints();
		BrowsePanel.gridBagConstraints.gridx = col;
		BrowsePanel.gridBagConstraints.gridy = row;
		BrowsePanel.gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		BrowsePanel.gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		BrowsePanel.gridBagConstraints.weightx = 1.0D;
		BrowsePanel.gridBagConstraints.insets = new Insets(6, 6, 6, 6); 

		wrapperPanel.add(label, BrowsePanel.gridBagConstraints);
		return label;
	}

	/**
	 * HTML body width 240px makes long text wrap at that width; the label sits in one cell
	 * anchored SOUTHEAST.
	 */
	public static Component addInfoBox(JPanel wrapperPanel, String heading, String text, int col, int row) {
		final JLabel label = new JLabel();
		if (text != null && text.length() > 0) {
			final String str = "<html><body width='240px'>" + text.replace("\n", "<br>") + "</body></html>";
			label.setText(str);
		}
		BrowsePanel.gridBagConstraints = new GridBagConstraints();
		BrowsePanel.gridBagConstraints.gridx = col;
		BrowsePanel.gridBagConstraints.gridy = row;
		BrowsePanel.gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
		BrowsePanel.gridBagConstraints.weightx = 1.0D;
		BrowsePanel.gridBagConstraints.insets = new Insets(6, 6, 6, 6); 

		wrapperPanel.add(label, BrowsePanel.gridBagConstraints);
		return label;
	}

	/**
	 * The same constraints serve both adds; the inner panel holds only the image, so its grid
	 * position there has no effect.
	 */
	protected static Component PhotoBox(JPanel wrapperPanel, ImageIcon photo, int col, int row) {
		final JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gBC = new GridBagConstraints();
		gBC.gridx = col;
		gBC.gridy = row;
		gBC.anchor = GridBagConstraints.SOUTHEAST;
		gBC.insets = new Insets(6, 6, 6, 6);
		panel.add(new JLabel(photo), gBC);
		wrapperPanel.add(panel, gBC);
		return panel;
	}

	/**
	 * Cells: title at col, type selector at col + 1, distribution label and constant input sharing
	 * col + 2, "kg" at col + 3, filler at col + 4. The listener shows only one of the two widgets
	 * in the shared cell.
	 */
	public static <MODEL extends hasBodyWeight> void addBodyWeightSelector(JPanel wrapperPanel, int col, int row,
			MODEL model) {
		ComboBoxView<BodyWeightType> bodyWeightTypeSelector = new ComboBoxView<BodyWeightType>(model.getBodyWeightType());
		bodyWeightTypeSelector
				.setToolTipText("<html>Distributions based on EFSA data (Efsa Scientific Committee, 2012).<br>EFSA-recommended or user-defined constant also possible.<html>");
		JLabel bodyWeightDistributionLabel = new TextLabelView<String>(model.getBodyWeightLabel());
		DoubleInputRegionView bodyWeightInputRegion = new DoubleInputRegionView(model.getBodyWeightConstant(), 4);
		JLabel bodyWeightUnitLabel = new JLabel("kg");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = col;
		gridBagConstraints.gridy = row;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		wrapperPanel.add(new JLabel(model.getBodyWeightConstant().title()), gridBagConstraints);

		gridBagConstraints.gridx++;
		wrapperPanel.add(bodyWeightTypeSelector, gridBagConstraints);
		gridBagConstraints.gridx++;
		wrapperPanel.add(bodyWeightDistributionLabel, gridBagConstraints);
		// Added without advancing gridx, so it occupies the same cell as the distribution label.
		wrapperPanel.add(bodyWeightInputRegion, gridBagConstraints);
		gridBagConstraints.gridx++;
		wrapperPanel.add(bodyWeightUnitLabel, gridBagConstraints);

		RightFiller(wrapperPanel, gridBagConstraints.gridx + 1, row);

		model.getBodyWeightType().addUpdateListener(new UpdateListener<BodyWeightType>() {
			@Override
			public void updateDetected(UpdateEvent<BodyWeightType> event) {
				// label and input region share one cell; show only the one matching the selected type
				bodyWeightInputRegion.setVisible(false);
				bodyWeightDistributionLabel.setVisible(false);
				// defaults shows the constant read-only, distribution shows the label, and
				// ownValue makes the constant editable; any other value leaves both hidden.
				switch (event.getUpdateValue()) {
				case defaults:
					bodyWeightInputRegion.setVisible(true);
					bodyWeightInputRegion.setEnabled(false);
					break;
				case distribution:
					bodyWeightDistributionLabel.setVisible(true);
					break;
				case ownValue:
					bodyWeightInputRegion.setVisible(true);
					bodyWeightInputRegion.setEnabled(true);
					break;
				default:
					break;
				}
				// Visibility changes alter the grid's sizes, so the wrapper is laid out and
				// painted again.
				wrapperPanel.revalidate();
				wrapperPanel.repaint();
			}
		});
		// Called after the listener is registered, so any update it fires reaches the listener and
		// sets the first visible state.
		model.getBodyWeightType().forceUpdate(wrapperPanel);

	}

}
