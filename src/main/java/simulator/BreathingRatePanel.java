/*
 * Builds rows of Swing grid controls for choosing how a person's body weight, or a breathing rate,
 * is supplied: as a distribution, a default constant or a user value. Each builder adds labels and
 * selectors, puts a read-only distribution label and a numeric input field in the cell or cells
 * after them, and registers an update listener on the model. The listener shows the label for a
 * distribution and the field otherwise, and disables the field for the default constant. The
 * static previousTitle is shared by resByBodyWeight and resByBreathingRateView, so the order of
 * their calls decides which rows show a title.
 */
package simulator;

import elroTec.ComboBoxView;
import elroTec.DoubleInputRegionView;
import elroTec.TextLabelView;
import elroTec.UnitLabel;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;

import distribution.Distribution;
import distribution.TruncatedNormalDistribution;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import model.hasBodyWeight;

import panel.BrowsePanel;

public class BreathingRatePanel
{
	/**
	 * Holds the title of the last row built by resByBodyWeight or resByBreathingRateView; it lives
	 * across all panels, so a new table whose first row repeats the last title gets an empty title
	 * cell.
	 */
	static String previousTitle = "";

	public static JPanel resByBodyWeight(JPanel panel, Person person, int nRow)
	{
		int x = 0;
		String title = "Body Weight";
		// Example: two persons in a row give "Body Weight" for the first row and "" for the
		// second, because previousTitle already equals it.
		if (title.equals(previousTitle)) { title = ""; }
		previousTitle = "Body Weight";

		BrowsePanel.addLabel(panel, title, x++, nRow);
		BrowsePanel.addLabel(panel, person.toString(), x++, nRow);

		JComboBox<hasBodyWeight.BodyWeightType> bodyWeightTypeSelector = BrowsePanel.addSelectorField(panel, Person.bodyWeightType, x++, nRow);
		bodyWeightTypeSelector.setToolTipText("<html>Distributions based on EFSA data (Efsa Scientific Committee, 2012).<br>"
																						+ "EFSA-recommended or user-defined constant also possible.<html>");

		// Columns 0 to 2 now hold title, person and selector; this step leaves column 3 empty and
		// puts label and field together in column 4.
		x++;
		// The distribution label and the input field share the same cell; only one is visible at a time
		final JLabel distLabel = (JLabel) BrowsePanel.addTextLabelView(panel, person.getBodyWeightLabel(), x, nRow);
		final DoubleInputRegionView inputRegion = (DoubleInputRegionView) BrowsePanel.addDoubleField(panel, "",person.bodyWeight, x, nRow);

		Person.bodyWeightType.addUpdateListener(new UpdateListener<hasBodyWeight.BodyWeightType>()
		{
			@Override
			public void updateDetected(UpdateEvent<hasBodyWeight.BodyWeightType> event)
			{
				hasBodyWeight.BodyWeightType bodyWeightType = event.getUpdateValue();
				// A distribution shows only the label, the defaults type shows a disabled field,
				// and any other type shows an editable field.
				boolean isDist = bodyWeightType == hasBodyWeight.BodyWeightType.distribution;
				boolean isConst = bodyWeightType == hasBodyWeight.BodyWeightType.defaults;
				
				inputRegion.setVisible(!isDist);
	      distLabel.setVisible(isDist);
				inputRegion.setEnabled(!isConst);
	      
			}
		});
		// The model's forceUpdate is called after the listener is attached. Swing's getParent
		// returns null if the panel has not yet been added to a container.
		Person.bodyWeightType.forceUpdate(panel.getParent());
		return panel;
	}
	
	public static JPanel operatorBreathingRateView(JPanel panel, BreathingRate breathingRate, int nRow)
	{
		int col = 0;

		// setLabels changes the shared breathingRateIntensity model itself, not just this view.
		breathingRate.breathingRateIntensity.setLabels("Breathing rate");
		
		
		BrowsePanel.addSelectorFieldNoFiller(panel, breathingRate.breathingRateIntensity, col++, nRow);
		// Leaves column 1 empty; here the label (column 3), field (4) and unit (5) each get their
		// own column.
		col++;

		JComboBox<?> breathingRateTypeSelector = BrowsePanel.addCombo(panel,
				new ComboBoxView<BreathingRate.Type>(breathingRate.breathingRateType), col++, nRow);
		breathingRateTypeSelector.setToolTipText("<html>Distribution based on EPA data (Exposure Factors Handbook, 2011).<br>"
																						+ "US constant, EFSA-recommended or user-defined constant also possible.<html>");
		
		
		final JLabel breathingRateDistributionLabel = (JLabel) BrowsePanel.addTextLabelView(panel, breathingRate.breathingRateDistribution, col++, nRow);
		final DoubleInputRegionView breathingRateInputRegion = new DoubleInputRegionView(breathingRate.breathingRate);
		BrowsePanel.addComponent(panel, breathingRateInputRegion, col++, nRow);
		BrowsePanel.addComponent(panel, new UnitLabel(breathingRate.breathingRate), col++, nRow);
		
		// Unlike the other builders, no forceUpdate follows, so label and field keep their initial
		// visibility until breathingRate fires an update.
		breathingRate.addUpdateListener(new UpdateListener<BreathingRate>()
		{
			@Override
			public void updateDetected(UpdateEvent<BreathingRate> event)
			{
				BreathingRate breathingRate = event.getUpdateValue();
				boolean isDist = breathingRate.isDistribution();
				
				breathingRateInputRegion.setVisible(!isDist);
				breathingRateDistributionLabel.setVisible(isDist);
				breathingRateInputRegion.setEnabled(!breathingRate.isDefaultConstant());
			}
		});
		return panel;
	} 

	/**
	 * Places components with explicit GridBagConstraints instead of BrowsePanel helpers, with one
	 * constraints object reused for each add. The intensity and type selectors go in as a titled
	 * pair at column 0 of row nRow. No forceUpdate is called here either.
	 */
	public static void workerBreathingRateView(JPanel wrapperPanel, BreathingRate breathingRate, int nRow)
	{
		int x = 0;

		ComboBoxView<BreathingRate.BreathingRateIntensity> breathingRateIntensitySelector = 
				new ComboBoxView<BreathingRate.BreathingRateIntensity>(breathingRate.breathingRateIntensity);
		ComboBoxView<BreathingRate.Type> breathingRateTypeSelector = new ComboBoxView<BreathingRate.Type>(breathingRate.breathingRateType);
		final DoubleInputRegionView breathingRateInputRegion = new DoubleInputRegionView(breathingRate.breathingRate);
		final TextLabelView<TruncatedNormalDistribution> breathingRateDistributionLabel = new TextLabelView<TruncatedNormalDistribution>(breathingRate.breathingRateDistribution);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = x;
		gridBagConstraints.gridy = nRow;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);  

		BrowsePanel.addPairComponents(wrapperPanel, "Breathing Rate", breathingRateIntensitySelector, breathingRateTypeSelector, 0, gridBagConstraints.gridy, "");
		// The input field and distribution label are both added at column 2, sharing one cell; the
		// unit label follows in column 3.
		gridBagConstraints.gridx += 2;
		wrapperPanel.add(breathingRateInputRegion, gridBagConstraints);
		wrapperPanel.add(breathingRateDistributionLabel, gridBagConstraints);
		gridBagConstraints.gridx++;
		wrapperPanel.add(new UnitLabel(breathingRate.breathingRate), gridBagConstraints);
		
		breathingRate.addUpdateListener(new UpdateListener<BreathingRate>()
		{
			@Override
			public void updateDetected(UpdateEvent<BreathingRate> event)
			{
				BreathingRate breathingRate = event.getUpdateValue();
				boolean isDist = breathingRate.isDistribution();
				
				breathingRateInputRegion.setVisible(!isDist);
				breathingRateDistributionLabel.setVisible(isDist);
				breathingRateInputRegion.setEnabled(!breathingRate.isDefaultConstant());
			}
		});
		

		return;
	}

	public static JPanel resByBreathingRateView(JPanel panel, Person person, int nRow)
	{
		int nCol = 0;
		BreathingRate breathingRate = person.breathingRate;
		// The title is the intensity's current value text, so consecutive persons with the same
		// intensity show it only on the first row.
		String title = breathingRate.breathingRateIntensity.valueString();
		if (title.equals(previousTitle)) { title = ""; }
		previousTitle = breathingRate.breathingRateIntensity.valueString();

		BrowsePanel.addLabel(panel, title, nCol++, nRow);
		BrowsePanel.addLabel(panel, person.toString(), nCol++, nRow);
		JComboBox<BreathingRate.Type> breathingRateTypeSelector = BrowsePanel.addSelectorField(panel, breathingRate.breathingRateType, nCol++, nRow);
		breathingRateTypeSelector.setToolTipText("<html>Distribution based on EPA data (Exposure Factors Handbook, 2011).<br>"
																						+ "US constant, EFSA-recommended or user-defined constant also possible.<html>");

		nCol++;
		// Unchecked cast: the helper returns a general component, which this code treats as a
		// TextLabelView over Distribution.
		final TextLabelView<Distribution> breathingRateDistributionLabel = (TextLabelView<Distribution>) BrowsePanel.addTextLabelView(panel, breathingRate.breathingRateDistribution, nCol, nRow);
		final DoubleInputRegionView breathingRateInputRegion = (DoubleInputRegionView) BrowsePanel.addDoubleField(panel, "", breathingRate.breathingRate, nCol, nRow);
		
		breathingRate.addUpdateListener(new UpdateListener<BreathingRate>()
		{
			@Override
			public void updateDetected(UpdateEvent<BreathingRate> event)
			{
				BreathingRate breathingRate = event.getUpdateValue();
				boolean isDist = breathingRate.isDistribution();
				
				breathingRateInputRegion.setVisible(!isDist);
				breathingRateDistributionLabel.setVisible(isDist);
				breathingRateInputRegion.setEnabled(!breathingRate.isDefaultConstant());
			}
		});
		// Same order as in resByBodyWeight: the listener is registered first and forceUpdate comes
		// after it.
		breathingRate.forceUpdate(panel.getParent());

		return panel;
	} 

	
}
