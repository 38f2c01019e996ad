package ixlaLor;

import elroTec.InputRegionView;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import panel.BrowsePanel;

import scenario.ScenarioModel;

/**
 * Content comes from the static factories below, not from the left and right panels.
 */
public class IxlaLorPanel extends BrowsePanel {
	private static final long serialVersionUID = -9020008517910958001L;

	JPanel ixlaLorPanel;

	@Override
	protected JPanel leftPanel() {
		return null;
	}

	@Override
	protected JPanel rightPanel() {
		return null;
	}

	public static JPanel createNumApplicationsPanel() {
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setBorder(BorderFactory
				.createTitledBorder("Number of Applications"));

		// The interior setup
		wrapperPanel.setLayout(new GridBagLayout());
		int row = 0;

		// Add the option button for the number of applications
		addSelectorField(wrapperPanel,
				IxlaLorParams.applications, 0, row++);

		// Add the field for the number of applications per period
		InputRegionView<Integer> applicationsPerPeriodInputRegion = addIntegerField(
				wrapperPanel, IxlaLorParams.get().applicationsPerPeriod,
				0, row++);
		// Starts disabled. The applications listener enables it only for MULTIPLE while the panel
		// as a whole is enabled.
		applicationsPerPeriodInputRegion.setEnabled(false);

		// Add the selector for the number of days over which these applications
		// take place:
		addSelectorField(wrapperPanel,
				IxlaLorParams.get().exposureDuration, 0, row++);

		// Filler at bottom
		BottomFiller(wrapperPanel, 0, row++);

		// True while either the worker or the resident/bystander model is enabled, seeded from the
		// current state.
		final ValueModel<Boolean> enableNumApplicationsPanel = new ValueModel<Boolean>(
				ScenarioModel.workerEnabled()
						|| ScenarioModel.resBystanderEnabled());

		// Link the applications selector to enablement of the
		// "allow multiple" value
		IxlaLorParams.applications
				.addUpdateListener(new UpdateListener<IxlaLorParams.Applications>() {

					@Override
					public void updateDetected(
							UpdateEvent<IxlaLorParams.Applications> event) {
						boolean multiple = event.getUpdateValue() == IxlaLorParams.Applications.MULTIPLE;
						applicationsPerPeriodInputRegion.setEnabled(multiple
								&& enableNumApplicationsPanel.getValue());
					}
				});

		enableNumApplicationsPanel.setUpdater(new UpdateListener() {

			@Override
			public void updateDetected(UpdateEvent event) {
				boolean enabled = ScenarioModel.workerEnabled()
						|| ScenarioModel.resBystanderEnabled();
				// Set before forceUpdate, because the applications listener reads this value.
				enableNumApplicationsPanel.setValue(enabled);
				wrapperPanel.setEnabled(enabled);
				// This enables every field, including the per-period field.
				for (Component component : wrapperPanel.getComponents()) {
					component.setEnabled(enabled);
				}
				// Reruns the applications listener so the per-period field is disabled again
				// unless MULTIPLE is selected.
				IxlaLorParams.applications.forceUpdate(null);
			}
		});

		// Listen on the resBy and the worker models to see
		// if one of them is in play.
		enableNumApplicationsPanel
				.listenTo(ScenarioModel.workerEnabled);
		enableNumApplicationsPanel
				.listenTo(ScenarioModel.resBystanderEnabled);

		return wrapperPanel;
	}

	public static JPanel create() {

		JPanel ixlaLorPanel = new JPanel();

		ixlaLorPanel.setBorder(BorderFactory
				.createTitledBorder("Vapour Exposure"));

		// The interior setup
		ixlaLorPanel.setLayout(new GridBagLayout());
		int row = 0;

		// The weather model and field size fields form the outdoor group that the indoor listener
		// toggles.
		final ArrayList<Component> outdoorComponents = startGroup();
		addSelectorField(ixlaLorPanel,
				IxlaLorParams.weatherModel(), 0, row++)
				.setEnabled(!IxlaLorParams.isIndoor());
		addSelectorField(ixlaLorPanel,
				IxlaLorParams.get().fieldSize, 0, row++).setEnabled(
				!IxlaLorParams.isIndoor());
		finishGroup();
		addDoubleField(ixlaLorPanel,
				IxlaLorParams.get().molarMass, 0, row++);
		addDoubleField(ixlaLorPanel,
				IxlaLorParams.get().saturatedVapourPressure, 0, row++);
		addDoubleField(ixlaLorPanel,
				IxlaLorParams.get().pressureTemperature, 0, row++);
		addDoubleField(ixlaLorPanel,
				IxlaLorParams.get().solubility, 0, row++);
		addDoubleField(ixlaLorPanel,
				IxlaLorParams.get().solubilityTemperature, 0, row++);
		final InputRegionView<Double> logKom = addDoubleField(
				ixlaLorPanel, IxlaLorParams.get().logKom, 0, row++);

		// Filler at bottom
		BottomFiller(ixlaLorPanel, 0, row++);

		// Disable parts of the panel when working indoors
		UpdateListener indoorListener = new UpdateListener() {
			@Override
			public void updateDetected(UpdateEvent event) {
				setEnabled(outdoorComponents, !IxlaLorParams.isIndoor());
			}
		};
		IxlaLorParams.indoorModel.addUpdateListener(indoorListener);
		// Applies the indoor rule once at construction.
		IxlaLorParams.indoorModel.forceUpdate(null);

		// Enable the log10kom entry box only when the resident/bystander model
		// is in use and the crop is bare ground.
		UpdateListener log10komEnabler = new UpdateListener() {
			@Override
			public void updateDetected(UpdateEvent event) {
				// The log10kom field is enabled only when the resident/bystander model is enabled
				// and the crop height is bare ground.
				logKom.setEnabled(IxlaLorParams
				.isEnabled_for_resBy()
				&& ScenarioModel.cropHeight.getValue() == ScenarioModel.CropHeight.bareGround);
			}
		};
		ScenarioModel.cropHeight.addUpdateListener(log10komEnabler);
		IxlaLorParams.enabled_resBy().addUpdateListener(log10komEnabler);
		ScenarioModel.resBystanderEnabled.addUpdateListener(log10komEnabler);
		// Any one of the three sources can change the rule; this call evaluates it once for the
		// initial state.
		ScenarioModel.cropHeight.forceUpdate(ixlaLorPanel);

		IxlaLorParams.enabled
				.addUpdateListener(new UpdateListener<Boolean>() {

					@Override
					public void updateDetected(
							UpdateEvent<Boolean> newValue) {
						boolean enabled = newValue.getUpdateValue();
						ixlaLorPanel.setEnabled(enabled);
						for (Component component : ixlaLorPanel
								.getComponents()) {
							component.setEnabled(enabled);
						}
						// The loop above enabled every field, so the indoor and log10kom rules are
						// applied again to narrow it back.
						if (enabled) {
							// the indoor and log10kom rules still hold
							indoorListener.updateDetected(null);
							log10komEnabler.updateDetected(null);
						}
						ixlaLorPanel.repaint();
						ixlaLorPanel.revalidate();
					}
				});

		// The enabled value is recomputed before forceUpdate, so the listener sees the current
		// state at construction.
		IxlaLorParams.recalcEnabled();
		IxlaLorParams.enabled.forceUpdate(null);

		return ixlaLorPanel;
	}
}
