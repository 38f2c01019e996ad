/*
 * Models a tractor boom sprayer: boom size, speed, spray volume rate and spraying time, with range
 * checks on the values derived from them. Boom height and width are static models shared by every
 * caller, and the other values live on one static instance that the static accessors use. The
 * spraying time is recalculated whenever sprayed area, boom width or forward speed changes, unless
 * the user has chosen their own value. The check methods either report errors or throw
 * ModelRunException when a derived quantity falls outside its allowed range.
 */
package simulator;

import elroTec.BoundedValueModel;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;
import elroTec.ValueWithLabel;

import exceptions.ModelRunException;

import java.util.List;

import javax.swing.JOptionPane;

import model.IModel;
import model.operator.mixingloading.HasMixingLoadingDermal;

public class BoomSprayer extends VehicleSprayer {
	
	/**
	 * Bounded to 0.2–1.2 m, starting at 0.7 m.
	 */
	public static final ValueModel<Double> boomHeight = (ValueModel<Double>) new BoundedValueModel<Double>(0.2, 1.2, 0.7).
			setLabels("Boom height above crop", "m", "####0.0##").
			setToolTipText("<html>Min = 0.2 m, Max = 1.2 m.<br>Height of boom above the top of the crop. " +
					"No meaningful data available \u2013 based on expert judgement (0.5 m is the recommended value<br>" +
					"for 110 degree nozzles, but is often increased to reduce the risk of boom damage).<html>");
	
	/**
	 * Bounded to 6–48 m, starting at 24 m; static, so every sprayer instance reads the same width.
	 */
	public static final ValueModel<Double> boomWidth = (ValueModel<Double>) new BoundedValueModel<Double>(6.0, 48.0, 24.0).
			setLabels("Boom width", "m", "####0.0##").
			setToolTipText("<html>Min = 6 m, Max = 48 m.<br>EFSA survey suggests 94% of sprayers have boom widths within this range.<html>");
	
	/**
	 * Shared instance behind every static accessor; created when the class loads.
	 */
	private static BoomSprayer boomSprayer = new BoomSprayer();
	
	public BoomSprayer() {
		setForwardSpeed_kmh(12.0);
		sprayQuality.setChoices(new SprayQuality[] {SprayQuality.fine, SprayQuality.medium, SprayQuality.coarse, SprayQuality.veryCoarse});
		sprayQuality.setValue(SprayQuality.medium);
		// Must run after the forward speed is set, because its final step computes the first
		// spraying time from the current inputs.
		initSprayingTime();		
	}
	
	private void initSprayingTime() {
		sprayingTime.setLabels("Spraying time");
		sprayingTime.setUpdater(new UpdateListener() {
			@Override
			public void updateDetected(UpdateEvent e) {
				if (sprayingTimeType.getValue() == SprayingTimeType.modelEstimate) {
					// Minutes = area in m² / (m² covered per minute) × 1.25, rounded to two
					// decimals; e.g. 10 ha, 24 m boom, 12 km/h gives 100000 / (24 × 3.333 × 60) =
					// 20.83, × 1.25 = 26.04 min.
					sprayingTime.setValue(((double)Math.round(100.0 * ((v_sprayedArea.getValue() * 10000.0) / (getBoomWidth() * forwardSpeed_mps() * 60.0)) * 1.25)/100.0));
				}
			}
		});		
		sprayingTime.listenTo(v_sprayedArea);
		sprayingTime.listenTo(boomWidth);
		sprayingTime.listenTo(forwardSpeed_kmh);
		// Forces one update so the spraying time is filled in before any input changes.
		v_sprayedArea.forceUpdate(this);
	}
	
	/**
	 * 
	 * @return sprayed area in hectares
	 */
	public static ValueModel<Double> sprayedArea() {
		return boomSprayer.v_sprayedArea;
	}
	
	/**
	 * 
	 * @return boom height in metres
	 */
	public static double getBoomHeight() {
		return boomHeight.getValue();
	}
	
	/**
	 * 
	 * @return boom width in metres
	 */
	public static double getBoomWidth() {
		return boomWidth.getValue();
	}
	
	/**
	 * 
	 * @return spray volume rate in l/ha
	 */
	@Override
	public double getSprayVolumeRate() {
		return v_sprayVolumeRate.getValue();
	}
	
	public static void setSprayingTime(String choiceText) {
		// Text naming a known choice selects it; any other text must parse as a number or
		// NumberFormatException is thrown.
		Sprayer.SprayingTimeType choice = boomSprayer.sprayingTimeType.findChoice(choiceText);
		if (choice != null) {
			boomSprayer.sprayingTimeType.setValue(choice);
		}
		else {
			Double choiceValue = Double.parseDouble(choiceText);
			// The type is set to ownValue before the time is stored, so later input changes leave
			// the user's figure alone.
			boomSprayer.sprayingTimeType.setValue(SprayingTimeType.ownValue);
			boomSprayer.sprayingTime.setValue(choiceValue);
		}
	}
	
	public static BoomSprayer getSprayer() {
		 return boomSprayer;
	}
	
	public static ValueWithLabel<Double> exposeSprayVolumeRate() {
		return boomSprayer.v_sprayVolumeRate;
	}

	/**
	  	EFSA: "Nozzle output calculated by [sprayed volume rate x forward speed x 0.5] / 600. Must be between 0.4 and 4 l/min."
	 */
	@Override
	public boolean checkErrors(List<String> errors, boolean showError) {
		boolean foundError = false;
		// For example, 200 l/ha at 12 km/h gives 200 × 12 × 0.5 / 600 = 2.0 l/min, which passes.
		if ((getNozzleOutput() < 0.4) || (getNozzleOutput() > 4.0)) {
			if (showError) {
				JOptionPane.showMessageDialog(null, "Nozzle output calculated as " + getNozzleOutput() + " l/min ( [sprayed volume rate x forward speed x 0.5] / 600). " + 
						"Must be between 0.4 and 4 l/min. Change the sprayed volume rate or forward speed.", "Model Error", JOptionPane.ERROR_MESSAGE);
			}
			// The error is added to the list whether or not the dialog was shown.
			errors.add("Nozzle output calculated as " + getNozzleOutput() + " l/min ( [sprayed volume rate x forward speed x 0.5] / 600). " + 
					"Must be between 0.4 and 4 l/min. Change the sprayed volume rate or forward speed.");
			foundError = true;
		}
		return foundError;
	}

	@Override
	protected BoundedValueModel<Double> createSprayVolumeRate() {
		return (BoundedValueModel<Double>) new BoundedValueModel<Double>(25.0, 1200.0, 200.0).
				setLabels("Sprayed volume rate", "l/ha", "####0.0##").
				setToolTipText("<html>The rate at which the sprayer is set to spray. <br />Spraying volume rate must be between 25 and 1200 l/ha.</html>");
	}
	
	@Override
	public <MODEL extends HasMixingLoadingDermal> void validateMixingLoadingDermal(MODEL model) throws ModelRunException {	
		if ((getTotalSprayVolume() < 50.0) || (getTotalSprayVolume() > 25000.0)) {
			throw new ModelRunException("Total spray volume mixed, estimated as " + getTotalSprayVolume() +
					" litres (applied volume rate x sprayed area) must be between 50 and 25000 litres", (IModel)model);
		}
		// The negated comparison also rejects a NaN tankful count.
		if ((number_of_full_or_partial_tanksfuls() < 1.0) || !(number_of_full_or_partial_tanksfuls() <= 25)) { 
			throw new ModelRunException("Tankfuls mixed, estimated as " + number_of_full_or_partial_tanksfuls() +
					" (total spray volume mixed / tank volume) must be between 1 and 21", (IModel)model);
		}
	}

	@Override
	public void assertValidSprayVolume() throws ModelRunException {
		if ((getTotalSprayVolume() < 50.0) || (getTotalSprayVolume() > 25000.0)) {
			throw new ModelRunException("Total spray volume, estimated as " + getTotalSprayVolume() + " litres (applied volume rate x sprayed area) must be between 50 and 25000 litres");
		}
		else if ((sprayingTime.getValue() <= 0) || (sprayingTime.getValue() > 840)) {
			throw new ModelRunException("Spraying time, estimated as " + sprayingTime + " mins (sprayed area (m2) / [60 * boom width (m) * forward speed (m/2)]) must be between 0 and 840 mins");
		}
	}
	

}
