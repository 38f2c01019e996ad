/*
 * The contract a model meets, beyond HasBoomSprayer, to take part in an ART boom sprayer
 * calculation; localised control and the application rate in l/min are asked per iteration.
 */
package model.art;

import ppe.PPERespiratory;

import simulator.HasBoomSprayer;

public interface HasArtBoomSprayer extends HasBoomSprayer {
	public int NVARSIMULATIONS();
	public int incrementCompletedTasks();
	public double getAiDose();
	public double getConcentration();
	public double getContainerSize();
	public double getMeanBreathingRates();
	public double getMeanBodyWeights();
	public double percentageActiveSubstance();
	public double localisedControl(int current_iteration);
	public double applicationRate_L_per_min(int current_iteration);
	public PPERespiratory ppeRespiratoryML();
}
