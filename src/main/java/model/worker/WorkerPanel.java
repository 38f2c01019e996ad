/*
 * Builds the worker exposure input screen as a two-column form, with activity and worker settings
 * on the left and crop and vapour settings on the right. Each section is a titled GridBagLayout
 * panel whose rows are bound to value models from WorkerModel, DFR, Reentry and IxlaLorParams.
 * Many fields come in pairs: a type selector beside an input that is enabled only when the
 * selector asks for an own value. Update listeners on the selectors toggle single views or groups
 * gathered between BrowsePanel.startGroup and finishGroup. After the listeners are registered,
 * forceUpdate replays the current selections so the form opens in a consistent enabled state.
 */
package model.worker;

import elroTec.ComboBoxView;
import elroTec.InputRegionView;
import elroTec.IntegerInputRegionView;
import elroTec.PercentageDoubleInputRegionView;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import model.ModelPanel;
import model.worker.DFR.DFRType;
import model.worker.DFR.DFRUnits;
import model.worker.WorkerModel.DurationTaskType;
import model.worker.WorkerModel.FractionBodyCoveredType;
import model.worker.WorkerModel.InterceptionType;
import model.worker.WorkerModel.LAIType;
import model.worker.WorkerModel.PenetrationFactorClothesType;
import model.worker.WorkerModel.PenetrationFactorGlovesType;
import model.worker.WorkerModel.Reentry;
import model.worker.WorkerModel.TCTypeHandsBody;
import model.worker.WorkerModel.TCTypePotentialActual;
import model.worker.WorkerModel.TC_Source;

import panel.BrowsePanel;

import simulator.BreathingRatePanel;
import simulator.Product;

import ixlaLor.IxlaLorParams;

public class WorkerPanel extends ModelPanel<WorkerModel> {

	private static final long serialVersionUID = -1717115565773488870L;

	/**
	 * Places the left column at grid column 0 and the right column at column 1 in the same row,
	 * then adds a filler in the next row.
	 */
	protected WorkerPanel(WorkerModel model) {
		super(model);
		TopPanel(leftPanel(), 0, currentRow);
		TopPanel(rightPanel(), 1, currentRow);
		currentRow++;
		BottomFiller(0, currentRow);
	}

	@Override
	protected JPanel leftPanel() {
		// Stacks the activity section above the worker section, with a filler in the row below
		// them.
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setLayout(new GridBagLayout());
		int row = 0;
		TopPanel(wrapperPanel, activityPanel(), 0, row++);
		SubPanel(wrapperPanel, workerPanel(), 0, row++);
		BottomFiller(wrapperPanel, 0, row++);
		return wrapperPanel;
	}

	@Override
	protected JPanel rightPanel() {
		// Stacks the crop section above the vapour exposure section, again closed by a filler row.
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setLayout(new GridBagLayout());
		int row = 0;
		TopPanel(wrapperPanel, cropPanel(), 0, row++);
		SubPanel(wrapperPanel, vapourExposurePanel(), 0, row++);
		BottomFiller(wrapperPanel, 0, row++);
		return wrapperPanel;
	}

	private Component workerPanel() {
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setBorder(BorderFactory.createTitledBorder("Worker"));
		wrapperPanel.setLayout(new GridBagLayout());
		int nRow = 0;
		addSelectorField(wrapperPanel, model.person.personType, 0, nRow++);
		BrowsePanel.addLabel(wrapperPanel, "Body weight", 0, nRow);
		addBodyWeightSelector(wrapperPanel, 0, nRow++, model.person);
		// Every row added from here up to finishGroup, including the breathing rate row, goes into
		// clothingComponents, so the whole block is switched on and off together by the
		// potential/actual setting.
		final ArrayList<Component> clothingComponents = BrowsePanel.startGroup();
		BreathingRatePanel.workerBreathingRateView(wrapperPanel, model.person.breathingRate, nRow++);
		JComboBox clothingSelector = addSelectorField(wrapperPanel, model.clothing, 0, nRow++);
		JComboBox headWearSelector = addSelectorField(wrapperPanel, model.headWear, 0, nRow++);

		final PercentageDoubleInputRegionView fractionBodyCoveredInputRegion = new PercentageDoubleInputRegionView(
				model.fractionBodyCovered);
		// Each pair row shows a selector for how the value is chosen, then the percentage input
		// the selector controls.
		addPairComponents(wrapperPanel, model.fractionBodyCovered.title(), new ComboBoxView(model.fractionBodyCoveredType), fractionBodyCoveredInputRegion, 0, nRow++, "%");

		final PercentageDoubleInputRegionView penetrationFactorClothesInputRegion = new PercentageDoubleInputRegionView(
				model.penetrationFactorClothes);
		addPairComponents(wrapperPanel, model.penetrationFactorClothes.title(), new ComboBoxView(model.penetrationFactorClothesType), penetrationFactorClothesInputRegion, 0, nRow++, "% migration");

		JComboBox glovesSelector = addSelectorField(wrapperPanel, model.gloves, 0, nRow++);
		final PercentageDoubleInputRegionView penetrationFactorGlovesInputRegion = new PercentageDoubleInputRegionView(
				model.penetrationFactorGloves);
		addPairComponents(wrapperPanel, model.penetrationFactorGloves.title(), new ComboBoxView(model.penetrationFactorGlovesType), penetrationFactorGlovesInputRegion, 0, nRow++, "% migration");
		BrowsePanel.finishGroup();
		BottomFiller(wrapperPanel, 0, nRow++);

		model.fractionBodyCoveredType.addUpdateListener(new UpdateListener<FractionBodyCoveredType>() {
			public void updateDetected(UpdateEvent<FractionBodyCoveredType> event) {
				// When the covered fraction is entered directly, the clothing and head wear
				// selectors no longer feed into it, so they are disabled and the input is enabled;
				// any other type reverses this.
				boolean ownValue = event.getUpdateValue() == FractionBodyCoveredType.ownValue;
				fractionBodyCoveredInputRegion.setEnabled(ownValue);
				headWearSelector.setEnabled(!ownValue);
				clothingSelector.setEnabled(!ownValue);
			}
		});

		model.penetrationFactorClothesType.addUpdateListener(new UpdateListener<PenetrationFactorClothesType>() {
			public void updateDetected(UpdateEvent<PenetrationFactorClothesType> event) {
				// The clothing penetration input is editable only for the own value type.
				penetrationFactorClothesInputRegion.setEnabled(event.getUpdateValue() == PenetrationFactorClothesType.ownValue);
			}
		});

		model.penetrationFactorGlovesType.addUpdateListener(new UpdateListener<PenetrationFactorGlovesType>() {
			public void updateDetected(UpdateEvent<PenetrationFactorGlovesType> event) {
				// Mirrors the fraction-covered rule for gloves: an own penetration value enables
				// its input and disables the gloves selector.
				boolean ownValue = event.getUpdateValue() == PenetrationFactorGlovesType.ownValue;
				penetrationFactorGlovesInputRegion.setEnabled(ownValue);
				glovesSelector.setEnabled(!ownValue);
			}
		});

		// Replays the current body weight type and breathing rate type so the views added above
		// start in the state those selections call for.
		model.getBodyWeightType().forceUpdate(this);
		model.person.getBreathingRateType().forceUpdate(this);
		
		WorkerModel.tcTypePotentialActual.addUpdateListener(new UpdateListener() {
			@Override
			public void updateDetected(UpdateEvent event) {
				// Only the potential exposure type enables the clothing block; any other value
				// disables all of it.
				boolean enabled = WorkerModel.tcTypePotentialActual.getValue() == TCTypePotentialActual.potential;
				BrowsePanel.setEnabled(clothingComponents, enabled);
				if (enabled) {
					// Enabling the group turns on every field in it, so the three type selectors
					// are replayed to switch their own-value inputs and selectors back to the
					// state their current choice requires.
					model.fractionBodyCoveredType.forceUpdate(this);
					model.penetrationFactorClothesType.forceUpdate(this);
					model.penetrationFactorGlovesType.forceUpdate(this);
				}
			}
		});
		WorkerModel.tcTypePotentialActual.forceUpdate(this);
		
		return wrapperPanel;
	}

	private Component activityPanel() {
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setBorder(BorderFactory.createTitledBorder("Activity"));
		wrapperPanel.setLayout(new GridBagLayout());
		int nRow = 0;
		addSelectorField(wrapperPanel, WorkerModel.activity, 0, nRow++);
		addSelectorField(wrapperPanel, WorkerModel.TC_Source.tcSource, 0, nRow++);
		addSelectorField(wrapperPanel, WorkerModel.tcTypePotentialActual, 0, nRow++);
		addSelectorField(wrapperPanel, WorkerModel.tcTypeHandsBody, 0, nRow++);

		// Hands, body and combined transfer coefficient fields are kept in separate groups, so
		// each can be toggled on its own.
		final ArrayList<Component> handComponents = BrowsePanel.startGroup();
		addIntegerField(wrapperPanel, WorkerModel.tcHandsConstant, 0, nRow++);
		BrowsePanel.finishGroup();
		final ArrayList<Component> bodyComponents = BrowsePanel.startGroup();
		addIntegerField(wrapperPanel, WorkerModel.tcBodyConstant, 0, nRow++);
		BrowsePanel.finishGroup();
		final ArrayList<Component> combinedComponents = BrowsePanel.startGroup();
		addIntegerField(wrapperPanel, WorkerModel.tcTotalConstant, 0, nRow++);
		BrowsePanel.finishGroup();
		// Reopens the combined group so that the two exposure-fraction rows are added to it and
		// follow the combined transfer coefficient field.
		BrowsePanel.continueGroup(combinedComponents);
		addPercentField(wrapperPanel, WorkerModel.fractionExposureWithHands, 0, nRow++);
		addPercentField(wrapperPanel, WorkerModel.fractionExposureWithBody, 0, nRow++);
		BrowsePanel.finishGroup();
		
		WorkerModel.tcTypeHandsBody.addUpdateListener(new UpdateListener<TCTypeHandsBody>() {
			@Override
			public void updateDetected(UpdateEvent<TCTypeHandsBody> event) {
				// All transfer coefficient groups stay disabled unless the source is OWN. With
				// OWN, handsAndBodySeparate enables the hands and body groups,
				// handsAndBodyCombined enables only the combined group, and any other value
				// enables only the hands group.
				boolean isOwn = WorkerModel.TC_Source.getValue() == TC_Source.OWN;
				BrowsePanel.setEnabled(combinedComponents, isOwn && event.getUpdateValue() == TCTypeHandsBody.handsAndBodyCombined);
				BrowsePanel.setEnabled(handComponents, isOwn && event.getUpdateValue() != TCTypeHandsBody.handsAndBodyCombined);
				BrowsePanel.setEnabled(bodyComponents, isOwn && event.getUpdateValue() == TCTypeHandsBody.handsAndBodySeparate);
			}
		});
		WorkerModel.TC_Source.tcSource.addUpdateListener(new UpdateListener<TC_Source>() {
			@Override
			public void updateDetected(UpdateEvent<TC_Source> event) {
				// Turns on all three groups when the source is OWN and off otherwise; the
				// hands/body listener then narrows this to the groups that match the chosen split.
				BrowsePanel.setEnabled(combinedComponents, event.getUpdateValue() == TC_Source.OWN);
				BrowsePanel.setEnabled(handComponents, event.getUpdateValue() == TC_Source.OWN);
				BrowsePanel.setEnabled(bodyComponents, event.getUpdateValue() == TC_Source.OWN);
			}
		});

		IntegerInputRegionView reentryInputRegion = new IntegerInputRegionView(Reentry.int_reentry);
		// The re-entry interval input shows the unit taken from its own value model.
		addPairComponents(wrapperPanel, "Re-entry interval", new ComboBoxView(Reentry.reentryType), reentryInputRegion, 0, nRow++, Reentry.int_reentry.unit());

		// The days-between-applications row is grouped so it can be enabled only for multiple
		// applications.
		final ArrayList<Component> multipleApplicationComponents = BrowsePanel.startGroup();
		addIntegerField(wrapperPanel, WorkerModel.days_between_applications, 0, nRow++);
		BrowsePanel.finishGroup();

		IxlaLorParams.applications.addUpdateListener(new UpdateListener() {
			@Override
			public void updateDetected(UpdateEvent event) {
				BrowsePanel.setEnabled(multipleApplicationComponents, IxlaLorParams.isMultiple());
			}
		});
		// Applies the current application count to the days-between-applications row at once,
		// without waiting for the user to change it.
		IxlaLorParams.applications.forceUpdate(null);

		Reentry.reentryType.addUpdateListener(new UpdateListener<Reentry>() {
			public void updateDetected(UpdateEvent<Reentry> event) {
				// The re-entry interval can be typed only when the re-entry type is the own value.
				reentryInputRegion.setEnabled(event.getUpdateValue() == Reentry.ownValue);
			}
		});

		IntegerInputRegionView durationTaskInputRegion = new IntegerInputRegionView(model.durationTask);
		addPairComponents(wrapperPanel, "Duration of task", new ComboBoxView(model.durationTaskType), durationTaskInputRegion, 0, nRow++, model.durationTask.unit());
		model.durationTaskType.addUpdateListener(new UpdateListener<DurationTaskType>() {
			public void updateDetected(UpdateEvent<DurationTaskType> event) {
				// The task duration input is enabled only for the own value duration type.
				durationTaskInputRegion.setEnabled(event.getUpdateValue() == DurationTaskType.ownValue);
			}
		});

		BottomFiller(wrapperPanel, 0, nRow++);
		// The source is replayed before the hands/body split; the reverse order would leave all
		// three coefficient groups enabled whatever split is selected while the source is OWN.
		WorkerModel.TC_Source.tcSource.forceUpdate(this);
		WorkerModel.tcTypePotentialActual.forceUpdate(this);
		WorkerModel.tcTypeHandsBody.forceUpdate(this);
		Reentry.reentryType.forceUpdate(this);
		model.durationTaskType.forceUpdate(this);
		return wrapperPanel;
	}


	protected Component cropPanel() {
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setBorder(BorderFactory.createTitledBorder("Crop"));
		wrapperPanel.setLayout(new GridBagLayout());
		int nRow = 0;

		addSelectorField(wrapperPanel, DFR.DFRType.dfrType, 0, nRow++);

		ComboBoxView growthStageSelector = addSelectorField(wrapperPanel, model.growthStage, 0, nRow++);

		// The interception ratio edited here belongs to the shared IxlaLorParams instance, not to
		// the worker model.
		ValueModel<Double> interceptionRatio = IxlaLorParams.get().cropInterceptionRatio;
		PercentageDoubleInputRegionView interceptionRatioInput = new PercentageDoubleInputRegionView(interceptionRatio);
		addPairComponents(wrapperPanel, interceptionRatio.title(), new ComboBoxView(model.interceptionType), interceptionRatioInput, 0, nRow++, interceptionRatio.unit());

		model.interceptionType.addUpdateListener(new UpdateListener<InterceptionType>() {
			public void updateDetected(UpdateEvent<InterceptionType> event) {
				// Own value enables the ratio input, and only the defaults type enables the growth
				// stage selector, because the growth stage is used only to pick a default ratio.
				interceptionRatioInput.setEnabled(event.getUpdateValue() == InterceptionType.ownValue);
				growthStageSelector.setEnabled(event.getUpdateValue() == InterceptionType.defaults);
			}
		});
		model.interceptionType.forceUpdate(this);

		// The LAI pair and the DFR statistic selector form the group used when the DFR is not
		// entered by the user.
		final ArrayList<Component> ixlaLorDFRComponents = BrowsePanel.startGroup();
		ValueModel<Integer> lai = model.lai;
		IntegerInputRegionView laiInput = new IntegerInputRegionView(lai);
		addPairComponents(wrapperPanel, lai.title(), new ComboBoxView(model.laiType), laiInput, 0, nRow++, lai.unit());

		model.laiType.addUpdateListener(new UpdateListener<LAIType>() {
			public void updateDetected(UpdateEvent<LAIType> event) {
				// The LAI input requires both an own LAI value and a DFR type that does not use an
				// own DFR; this listener is replayed when the DFR type changes so the second
				// condition stays current.
				laiInput.setEnabled((event.getUpdateValue() == LAIType.ownValue) && !DFR.DFRType.useOwnDFR());
			}
		});
		model.laiType.forceUpdate(this);
		addSelectorField(wrapperPanel, DFR.DFRStatType.selection, 0, nRow++);
		BrowsePanel.finishGroup();

		final ArrayList<Component> dfrComponents = BrowsePanel.startGroup();
		addSelectorField(wrapperPanel, DFRUnits.dfrUnits, 0, nRow++);

		// Acute DFR is entered either as an absolute value or per active ingredient; the units
		// listener keeps only one of the two editable.
		final InputRegionView<Double> acuteDFR = addDoubleField(wrapperPanel, model.acuteDFR.dfr, 0, nRow++);
		final InputRegionView<Double> acuteDFR_perAi = addDoubleField(wrapperPanel, model.acuteDFR.dfr_perAi, 0, nRow++);

		BrowsePanel.finishGroup();
		final ArrayList<Component> dfrAdvancedComponents = BrowsePanel.startGroup();
		// These rows are used for the advanced DFR type; the computed dfr_t and dfr_x values and
		// the active-ingredient dose below are shown read-only.
		final InputRegionView<Double> advancedDFR = addDoubleField(wrapperPanel, model.dfr0.dfr, 0, nRow++);
		final InputRegionView<Double> advancedDFR_perAi = addDoubleField(wrapperPanel, model.dfr0.dfr_perAi, 0, nRow++);
		addIntegerField(wrapperPanel, WorkerModel.dt50, 0, nRow++);
		addDoubleField(wrapperPanel, model.dfr0.dfr_t, 0, nRow++).ReadOnly();
		addDoubleField(wrapperPanel, model.dfr0.dfr_x, 0, nRow++).ReadOnly();

		BrowsePanel.finishGroup();
		Product product = model.getProduct();
		addDoubleField(wrapperPanel, product.aiDose_kg_per_haValueModel(), 0, nRow++).ReadOnly();

		DFRUnits.dfrUnits.addUpdateListener(new UpdateListener<DFR.DFRUnits>() {
			public void updateDetected(UpdateEvent<DFR.DFRUnits> event) {
				// Picks one field per DFR block from the units: for example, with an own DFR type
				// and ai-dependent units only acuteDFR_perAi is enabled, and the advanced fields
				// stay off unless the type is advanced.
				acuteDFR_perAi.setEnabled(DFRType.useOwnDFR() && DFRUnits.isDependentOnAi());
				acuteDFR.setEnabled(DFRType.useOwnDFR() && !DFRUnits.isDependentOnAi());

				advancedDFR_perAi.setEnabled(DFRType.isAdvanced() && DFRUnits.isDependentOnAi());
				advancedDFR.setEnabled(DFRType.isAdvanced() && !DFRUnits.isDependentOnAi());
			}
		});

		DFRType.dfrType.addUpdateListener(new UpdateListener<DFR.DFRType>() {
			public void updateDetected(UpdateEvent<DFR.DFRType> event) {
				// Own DFR types enable the DFR group and disable the LAI/statistic group; the
				// advanced group depends only on whether the type is advanced.
				BrowsePanel.setEnabled(dfrComponents, DFRType.isOwnDFR(event.getUpdateValue()));
				BrowsePanel.setEnabled(dfrAdvancedComponents, DFRType.isAdvanced(event.getUpdateValue()));
				BrowsePanel.setEnabled(ixlaLorDFRComponents, !DFRType.isOwnDFR(event.getUpdateValue()));

				// Group enabling turns on every member, so the LAI type and the DFR units are
				// replayed to re-apply their finer rules, which also depend on the DFR type.
				model.laiType.forceUpdate(this);
				DFRUnits.dfrUnits.forceUpdate(this);
			}
		});
		// Runs the DFR type listener once so the groups and the fields that depend on it start in
		// line with the stored selection.
		DFRType.dfrType.forceUpdate(this);

		BottomFiller(wrapperPanel, 0, nRow++);
		return wrapperPanel;
	}


	protected Component vapourExposurePanel() {
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setBorder(BorderFactory.createTitledBorder("Vapour Exposure"));
		wrapperPanel.setLayout(new GridBagLayout());
		int nRow = 0;

		// The vapour section now holds only a note pointing users to the scenario tab.
		BrowsePanel.addNote(wrapperPanel, "","Vapour Exposure parameters are now on the scenario tab.",0,nRow++);
		
		BottomFiller(wrapperPanel, 0, nRow++);
		return wrapperPanel;
	}


}
