/*
 * The contract ArtHandheld reads to build its score: contamination, C_coi, l/min rate, technique
 * and proximity multipliers and localised control; a downwards direction scores 1.0, any other
 * 2.0.
 */
package model.art;

import simulator.HandHeldSprayer;

public interface HasArtHandheld {
	public enum DirectionOfApplication { downwards, any }

	public DirectionOfApplication directionOfApplication();
	public HandHeldSprayer.SprayTechnique sprayTechnique();
	public HandHeldSprayer.BuildingProximity buildingProximity();
	public double surfaceContamination();
	public ArtHandheld<HasArtHandheld> getArt();
	public double localisedControl(int current_iteration);
	public double applicationRate_L_per_min(int current_iteration);
	public double C_coi(int current_iteration);
}
