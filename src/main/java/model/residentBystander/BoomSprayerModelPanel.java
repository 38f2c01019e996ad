/*
 * Lays out the resident/bystander boom sprayer panel in two columns. On the left are the general
 * settings: the spray drift switch, the enabled_resBy switch, body weights, breathing rates and
 * clothing penetration. On the right are the spray drift inputs. Several inputs are a type
 * selector paired with a value field that addTypeValuePair makes editable only while the type is
 * its ownValue. The panel is generic in the model type, so it serves subclasses of
 * BoomSprayerModel through the overridable leftPanel and rightPanel.
 */
package model.residentBystander;

import elroTec.ComboBoxView;
import elroTec.DiscreteValueModel;
import elroTec.DoubleInputRegionView;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import model.residentBystander.BoomSprayerModel.ClothingPenetrationType;
import model.residentBystander.BoomSprayerModel.DurationExposureAdultType;
import model.residentBystander.BoomSprayerModel.DurationExposureChildType;
import model.residentBystander.BoomSprayerModel.FractionDermalOnHandsType;
import model.residentBystander.BoomSprayerModel.FrequencyHandToMouthLongType;
import model.residentBystander.BoomSprayerModel.FrequencyHandToMouthShortType;
import model.residentBystander.BoomSprayerModel.TCAdultType;
import model.residentBystander.BoomSprayerModel.TCChildType;
import model.residentBystander.BoomSprayerModel.TTRType;

import panel.BrowsePanel;

import simulator.BreathingRatePanel;

import ixlaLor.IxlaLorParams;

public class BoomSprayerModelPanel<T extends BoomSprayerModel> extends ResByPanel<T> {

	private static final long serialVersionUID = 4310274868335263807L;

	/**
	 * super(model) must run first, because leftPanel and rightPanel read the model field; both
	 * columns share currentRow, and the filler goes in the row below them.
	 */
	public BoomSprayerModelPanel(T model) {
		super(model);
		TopPanel(leftPanel(), 0, currentRow);
		TopPanel(rightPanel(), 1, currentRow);
		currentRow++;
		BottomFiller(0, currentRow);
	}

	/**
	 * Not an override; leftPanel wraps it as its only content.
	 */
	protected JPanel initialiseApplicationPanelComponents() {
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setBorder(BorderFactory.createTitledBorder("Resident/Bystander"));
		wrapperPanel.setLayout(new GridBagLayout());
		int nRow = 0;
		// runSprayDriftExposure is static on ResidentBystanderModel, so this switch is shared by
		// all such models rather than held per model.
		BrowsePanel.addCheckBox(wrapperPanel, "Calculate spray drift exposure", "", ResidentBystanderModel.runSprayDriftExposure, 0, nRow++);
		BrowsePanel.addCheckBox(wrapperPanel, IxlaLorParams.enabled_resBy().title(), "", IxlaLorParams.enabled_resBy(), 0, nRow++);

		// Body weight rows cover only the short-term adult and child; breathing rates follow for
		// all four short-term and long-term groups.
		BreathingRatePanel.resByBodyWeight(wrapperPanel, model.adult_ResidentShortTerm, nRow++);
		BreathingRatePanel.resByBodyWeight(wrapperPanel, model.child_ResidentShortTerm, nRow++);
		BreathingRatePanel.resByBreathingRateView(wrapperPanel, model.adult_ResidentShortTerm, nRow++);
		BreathingRatePanel.resByBreathingRateView(wrapperPanel, model.child_ResidentShortTerm, nRow++);
		BreathingRatePanel.resByBreathingRateView(wrapperPanel, model.adult_ResidentLongTerm, nRow++);
		BreathingRatePanel.resByBreathingRateView(wrapperPanel, model.child_ResidentLongTerm, nRow++);

		// The unit is left empty, and the value field is editable only while the type is
		// ClothingPenetrationType.ownValue.
		addTypeValuePair(wrapperPanel, "Clothing penetration", model.clothingPenetrationType, model.clothingPenetration, ClothingPenetrationType.ownValue, nRow++, "");
		BottomFiller(wrapperPanel, 0, nRow++);
		return wrapperPanel;
	}

	@Override
	protected JPanel leftPanel() {
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setLayout(new GridBagLayout());
		int row = 0;
		TopPanel(wrapperPanel, initialiseApplicationPanelComponents(), 0, row++, 1, 1);
		BottomFiller(wrapperPanel, 0, row++);
		return wrapperPanel;
	}

	@Override
	protected JPanel rightPanel() {
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setLayout(new GridBagLayout());
		int row = 0;
		// The spray drift section is the right column's only content.
		TopPanel(wrapperPanel, sprayDriftPanel(), 0, row++, 1, 1);
		BottomFiller(wrapperPanel, 0, row++);
		return wrapperPanel;
	}

	private JPanel sprayDriftPanel() {
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setBorder(BorderFactory.createTitledBorder("Spray drift exposure"));
		wrapperPanel.setLayout(new GridBagLayout());
		int nRow = 0;
		addIntegerField(wrapperPanel, model.noUpwindPasses, 0, nRow++);
		addDoubleField(wrapperPanel, model.boomHeightStDev, 0, nRow++);
		addSelectorField(wrapperPanel, model.wetBulb, 0, nRow++);
		addDoubleField(wrapperPanel, model.closestDistance, 0, nRow++);
		addDoubleField(wrapperPanel, model.furthestDistance, 0, nRow++);
		// This row takes its label from the value model's title, while the other pairs pass fixed
		// text.
		addTypeValuePair(wrapperPanel, model.fractionDermalOnHands.title(), model.fractionDermalOnHandsType, model.fractionDermalOnHands, FractionDermalOnHandsType.ownValue, nRow++, "");
		addDoubleField(wrapperPanel, model.surfAreaHandContactMouth, 0, nRow++);
		// Durations are entered in hours, separately for adult and child, each with its own type
		// selector.
		addTypeValuePair(wrapperPanel, "Duration of exposure (Adult)", model.durationExposureAdultType, model.durationExposureAdult, DurationExposureAdultType.ownValue, nRow++, "hours");
		addTypeValuePair(wrapperPanel, "Duration of exposure (Child)", model.durationExposureChildType, model.durationExposureChild, DurationExposureChildType.ownValue, nRow++, "hours");
		addDoubleField(wrapperPanel, model.halfLife, 0, nRow++);
		addTypeValuePair(wrapperPanel, "Turf transferable residue", model.tTRType, model.tTR, TTRType.ownValue, nRow++, "");
		// Transfer coefficients carry the unit m²/hour, again one for adults and one for children.
		addTypeValuePair(wrapperPanel, "Transfer coefficient (Adult)", model.tcAdultType, model.tcAdult, TCAdultType.ownValue, nRow++, "m\u00b2/hour");
		addTypeValuePair(wrapperPanel, "Transfer coefficient (Child)", model.tcChildType, model.tcChild, TCChildType.ownValue, nRow++, "m\u00b2/hour");
		addTypeValuePair(wrapperPanel, "Frequency of hand-to-mouth contact (short term)", model.frequencyHandToMouthShortType, model.frequencyHandToMouthShort, FrequencyHandToMouthShortType.ownValue, nRow++, "number/hour");
		addTypeValuePair(wrapperPanel, "Frequency of hand-to-mouth contact (long term)", model.frequencyHandToMouthLongType, model.frequencyHandToMouthLong, FrequencyHandToMouthLongType.ownValue, nRow++, "number/hour");
		BottomFiller(wrapperPanel, 0, nRow++);
		return wrapperPanel;
	}

	// a type selector beside its value; the value can be edited when the type is the own value
	private <E extends Comparable<E>> void addTypeValuePair(JPanel wrapperPanel, String title, DiscreteValueModel<E> typeModel, ValueModel<Double> valueModel, final E ownValue, int nRow, String unit) {
		// Declared final so that the listener below can reach it; it is built on the given value
		// model.
		final DoubleInputRegionView inputRegion = new DoubleInputRegionView(valueModel);
		addPairComponents(wrapperPanel, title, new ComboBoxView<E>(typeModel), inputRegion, 0, nRow, unit);
		// Each call adds one listener to the type model.
		typeModel.addUpdateListener(new UpdateListener<E>() {
			public void updateDetected(UpdateEvent<E> event) {
				// The field is enabled only when the selected type is ownValue itself; == on enum
				// constants compares the constants directly.
				inputRegion.setEnabled(event.getUpdateValue() == ownValue);
			}
		});
		// Called after the listener is registered; called before, any update it fires would miss
		// the listener, and the field's enabled state would not match the initial type.
		typeModel.forceUpdate(this);
	}
}
