/*
 * Estimates inhalation exposure while a liquid is mixed and loaded. For each iteration it combines
 * per-activity exposure vectors from the base class into a duration-weighted average and scales
 * that by mean breathing rate per body weight and by the total duration. Liquid-specific constants
 * come from the alpha, sigma and emission-potential overrides.
 */
package model.operator.mixingloading;

import application.ApplicationPanel;

import exceptions.ModelRunException;
import exceptions.RangeException;

import matrix.ColumnVector;

import model.art.HasArtBoomSprayer;

public class MixingLoadingLiquidsInhalation<MODEL extends HasArtBoomSprayer> extends MixingLoadingInhalation<MODEL> {

	@Override
	protected double getAlphaValue() {
		return 10.23;
	}

	@Override
	protected double getSigmaValue() {
		// The square root of 5.41 is about 2.326.
		return Math.sqrt(5.41);
	}

	public MixingLoadingLiquidsInhalation(MODEL model) {
		super(model);
	}

	@Override
	protected InhalationExposure getInhalationExposure()
			throws ModelRunException, RangeException {

		ApplicationPanel.addTitle("Mixing and Loading Liquids Inhalation");

		// Checked before any activity exposures are computed, so a bad spray volume stops the run
		// early.
		sprayer.assertValidSprayVolume();

		ApplicationPanel.addLog("nMLPeriods: "+sprayer.number_of_full_or_partial_tanksfuls());		

		ColumnVector transportingClean = getActivityExposures(ActivityType.transportingClean);

		ColumnVector transportingUsed = getActivityExposures(ActivityType.transportingUsed);

		ColumnVector openingClean = getActivityExposures(ActivityType.openingClean);

		ColumnVector openingUsed = getActivityExposures(ActivityType.openingUsed);

		ColumnVector closingUsed = getActivityExposures(ActivityType.closingUsed);

		ColumnVector decanting = getActivityExposures(ActivityType.decanting);

		ColumnVector pouringIntoJug = getActivityExposures(ActivityType.pouringIntoJug);

		ColumnVector pouringFromJug = getActivityExposures(ActivityType.pouringFromJug);	
		
		
		double duration_transportingClean = getActivityDuration(
				ActivityType.transportingClean);
		double duration_transportingUsed = getActivityDuration(
				ActivityType.transportingUsed);
		double duration_openingClean = getActivityDuration(
				ActivityType.openingClean);
		double duration_openingUsed = getActivityDuration(
				ActivityType.openingUsed);
		double duration_closingUsed = getActivityDuration(
				ActivityType.closingUsed);
		double duration_decanting = getActivityDuration(
				ActivityType.decanting);
		double duration_pouringIntoJug = getActivityDuration(
				ActivityType.pouringIntoJug);
		double duration_pouringFromJug = getActivityDuration(
				ActivityType.pouringFromJug);

		// Total of the eight activity durations in minutes; if it is zero, each weight divides 0
		// by 0 and the results become NaN.
		double totalDuration =
				duration_transportingClean +
				duration_transportingUsed +
				duration_openingClean +
				duration_openingUsed +
				duration_closingUsed +
				duration_decanting +
				duration_pouringIntoJug +
				duration_pouringFromJug;

		InhalationExposure mixingLoadingInhalationExposure = new InhalationExposure<>(model);
		// Computed once from the population means, so every iteration uses the same
		// breathing-rate-to-weight ratio.
		double meanbreathingRate_for_bodyWeight = model.getMeanBreathingRates() / model.getMeanBodyWeights();


		for(int i=0;i<model.NVARSIMULATIONS();i++) {
			
			// time-weighted average of the activity exposures
			mixingLoadingInhalationExposure.set(i,

				(transportingClean.get(i)*duration_transportingClean/totalDuration 
					+ transportingUsed.get(i)*duration_transportingUsed/totalDuration 
					+ openingClean.get(i)*duration_openingClean/totalDuration
					+ openingUsed.get(i)*duration_openingUsed/totalDuration
					+ closingUsed.get(i)*duration_closingUsed/totalDuration
					+ decanting.get(i)*duration_decanting/totalDuration
					+ pouringIntoJug.get(i)*duration_pouringIntoJug/totalDuration
					+ pouringFromJug.get(i)*duration_pouringFromJug/totalDuration)
					
					* meanbreathingRate_for_bodyWeight * totalDuration);

			// Called once per iteration so the model's completed-task count advances with the
			// loop.
			model.incrementCompletedTasks();
		}

		ApplicationPanel.addLog("totalDuration: "+totalDuration+" minutes");		
		ApplicationPanel.addLog("mean(totalExposure): "+
				mixingLoadingInhalationExposure.getMeanExposure());		
		// Stores the total duration with the result so later code can read the mixing and loading
		// time.
		mixingLoadingInhalationExposure.setMixingLoadingTime(totalDuration);	
		
		return mixingLoadingInhalationExposure;
	}

	@Override
	protected double getSubstanceEmissionPotential() {
		// Linear in the active-substance percentage, e.g. 30 gives 30/3000 = 0.01.
		return 1.0/3000 * model.percentageActiveSubstance();
	}

}
