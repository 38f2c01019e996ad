/*
 * Models a hand-held sprayer on top of the general sprayer. It adds selectable building proximity
 * and spray technique settings, and each of these carries a multiplier. It also has its own
 * application rate in litres per minute. The constructor makes spraying time depend on sprayed
 * area, application rate and total spray volume. A single shared instance is exposed through
 * getSprayer for the panels that edit it.
 */
package simulator;

import elroTec.BoundedValueModel;
import elroTec.DiscreteValueModel;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;

import exceptions.ModelRunException;

import java.util.List;

import model.operator.mixingloading.HasMixingLoadingDermal;

public class HandHeldSprayer extends Sprayer
{
	/**
	 * Each setting carries a multiplier read through ART_multiplier(), and toString shows its
	 * label.
	 */
	public enum BuildingProximity
	{
		indoor("Indoor: Natural ventilation, large room volume (greenhouse)", 0.8991),
		outdoor_far_from_buildings("Outdoor: far from buildings", 0.2),
		outdoor_close_to_buildings("Outdoor: close to buildings", 0.75);

		private String title;
		private double ART_multiplier;
		
		BuildingProximity(String title, double ART_multiplier) { this.setTitle(title); setART_multiplier(ART_multiplier); }
		@Override
		public String toString() { return title; }

		private void setTitle(String title) { this.title = title; }
		public double ART_multiplier() { return ART_multiplier; }
		private void setART_multiplier(double aRT_multiplier) { ART_multiplier = aRT_multiplier; }
	}

	public enum SprayTechnique
	{
		high_compression("High compressed air use", 3.0),
		low_or_no_compression("Low or no compressed air use", 1.0);

		private String title;
		private double ART_multiplier;
		
		SprayTechnique(String title, double ART_multiplier) { this.setTitle(title); setART_multiplier(ART_multiplier); }
		@Override
		public String toString() { return title; }

		private void setTitle(String title) { this.title = title; }
		public double ART_multiplier() { return ART_multiplier; }
		private void setART_multiplier(double aRT_multiplier) { ART_multiplier = aRT_multiplier; }
	}
	
	/**
	 * Static fields are set in the order written, so this instance is built while the two selector
	 * models below are still null; the constructor must not read them.
	 */
	private static HandHeldSprayer sprayer = new HandHeldSprayer();

	public static DiscreteValueModel<SprayTechnique> v_sprayTechnique = (DiscreteValueModel) new DiscreteValueModel<SprayTechnique>(SprayTechnique.low_or_no_compression, 
			SprayTechnique.values()).setLabels("Spray technique");
	public static DiscreteValueModel<BuildingProximity> v_buildingProximity = (DiscreteValueModel) new DiscreteValueModel<BuildingProximity>(BuildingProximity.outdoor_far_from_buildings, 
			BuildingProximity.values()).setLabels("Building proximity");

	public HandHeldSprayer() 
	{ 
		v_sprayedArea.setValue(1.0);

		// In model-estimate mode, spraying time = total spray volume / application rate, so a
		// volume of 10 at 2.0 l/min gives 5.0. In any other mode the updater leaves the value
		// unchanged.
		sprayingTime.setUpdater(new UpdateListener()	{
			public void updateDetected(UpdateEvent event) {
				if (sprayingTimeType.getValue() == SprayingTimeType.modelEstimate) { sprayingTime.setValue(getTotalSprayVolume() / applicationRate_L_per_min.getValue()); } } } );
		// Edits to any of these three models re-run the updater above.
		sprayingTime.listenTo(v_sprayedArea);
		sprayingTime.listenTo(applicationRate_L_per_min);
		sprayingTime.listenTo(calculated_totalSprayVolume);

    // The sources are forced once here so spraying time is worked out from the starting values,
    // not only after the first edit.
    v_sprayedArea.forceUpdate(this);
    applicationRate_L_per_min.forceUpdate(this);
    calculated_totalSprayVolume.forceUpdate(this);

	}

	/**
	 * Replaces the base sprayer's tank model with one labelled for a backpack or tank in litres.
	 */
	@Override
	protected BoundedValueModel<Double> createTankSize()
	{ return (BoundedValueModel) new BoundedValueModel<>(1.0, BoundedValueModel.NOBOUND, 10.0).setLabels("Backpack/tank size", "l", "0.0#").setToolTipText("<html>Tank size in litres</html>");	}
	
	public static BuildingProximity buildingProximity() { return v_buildingProximity.getValue(); }
	public static SprayTechnique sprayTechnique() { return v_sprayTechnique.getValue(); }

	/**
	 * When findChoice returns null the current technique stays.
	 */
	public static void setSprayTechnique(String name)
	{
		SprayTechnique choice = v_sprayTechnique.findChoice(name);
		if (choice != null) { v_sprayTechnique.setValue(choice); }
	}
	
	public void setApplicationRate(Double rate) { applicationRate_L_per_min.setValue(rate); }

	// Application rate for Hand-held sprayer in Litres/min
	protected final BoundedValueModel<Double> applicationRate_L_per_min =	new BoundedValueModel<Double>(0.0001, 20.0, 2.0,
					"Application rate", "l/min", "0.0#");

	@Override
	public double applicationRate_L_per_min() { return applicationRate_L_per_min.getValue(); }

	/**
	 * This is the one instance created with the class, and the panels read and edit its models
	 * directly.
	 */
	public static HandHeldSprayer getSprayer() { return sprayer; }
	public boolean checkErrors(List<String> errors, boolean showError) { return false; }

	@Override
	protected BoundedValueModel<Double> createSprayVolumeRate()
	{ return (BoundedValueModel) new BoundedValueModel<Double>(25.0, 1200.0, 200.0).setLabels("Sprayed volume rate", "l/ha", "####0.0##")
			.setToolTipText("<html>The rate at which the sprayer is set to spray. " +
													"<br />.</html>"); }

	@Override
	public void assertValidSprayVolume() throws ModelRunException {}
	
	@Override
	public <MODEL extends HasMixingLoadingDermal> void validateMixingLoadingDermal(MODEL model) throws ModelRunException {}
}
