/*
 * Supplies the solids-specific parts of the mixing-loading inhalation calculation on top of
 * MixingLoadingInhalation: two fixed parameters, the product's dustiness as emission potential,
 * and the combining step. That step takes per-iteration exposure rates for three solid-handling
 * activities and weights them by activity duration. It then scales by the mean breathing rate per
 * mean body weight and by the total duration, storing one value per iteration along with the total
 * time.
 */
package model.operator.mixingloading;

import application.ApplicationPanel;

import exceptions.ModelRunException;
import exceptions.RangeException;

import matrix.ColumnVector;

import model.art.HasArtBoomSprayer;

public class MixingLoadingSolidsInhalation<MODEL extends HasArtBoomSprayer> extends MixingLoadingInhalation<MODEL> {

	@Override
	protected double getAlphaValue() {
		return 3.01;
	}
	@Override
	protected double getSigmaValue(){
		// Returns the square root of 3.48, about 1.865.
		return Math.sqrt(3.48);
	}
	
	public MixingLoadingSolidsInhalation(MODEL model) {
		super(model);
	
	}

	@Override
	protected InhalationExposure getInhalationExposure() throws ModelRunException, RangeException {
		ApplicationPanel.addTitle("Mixing and Loading Solids Inhalation");
		
		// Checked before any activity rates are read.
		sprayer.assertValidSprayVolume();
		
		ApplicationPanel.addLog("nMLPeriods: " + this.sprayer.number_of_full_or_partial_tanksfuls());

		ColumnVector solids_emptyingAndPouring = getActivityExposures(ActivityType.solids_emptyingAndPouring);
		ColumnVector solids_openingAndClosing = getActivityExposures(ActivityType.solids_openingAndClosing);
		ColumnVector solids_transporting = getActivityExposures(ActivityType.solids_transporting);
		
		double duration_solids_emptyingAndPouring= getActivityDuration((ActivityType.solids_emptyingAndPouring));
		double duration_solids_openingAndClosing= getActivityDuration((ActivityType.solids_openingAndClosing));
		double duration_solids_transporting= getActivityDuration((ActivityType.solids_transporting));
		
		// Sum of the three activity durations, logged in minutes; it is both the weighting
		// denominator and the final multiplier, so if it is zero each stored value is NaN.
		double totalDuration= duration_solids_emptyingAndPouring+duration_solids_openingAndClosing+duration_solids_transporting;
		

		
		InhalationExposure mixingLoadingInhalationExposure = new InhalationExposure<>(this.model);
		// Computed once from the means, so the breathing-rate ratio is the same for every
		// iteration.
		double meanbreathingRate_for_bodyWeight = this.model.getMeanBreathingRates() / this.model.getMeanBodyWeights();
			
		for (int i = 0; i < this.model.NVARSIMULATIONS(); i++) {
			// The duration weights cancel against the final totalDuration, leaving the sum of rate
			// × duration. Rates 2, 4 and 6 with durations 10, 5 and 5 give 3.5 × 20 = 70 before
			// the breathing-rate ratio is applied.
			mixingLoadingInhalationExposure.set(i, (solids_emptyingAndPouring.get(i)*duration_solids_emptyingAndPouring/totalDuration + solids_openingAndClosing.get(i)*duration_solids_openingAndClosing/totalDuration+ solids_transporting.get(i)*duration_solids_transporting/totalDuration) * meanbreathingRate_for_bodyWeight *totalDuration);
			this.model.incrementCompletedTasks();
		}
			
		ApplicationPanel.addLog("totalDuration: " + totalDuration + " minutes");
		ApplicationPanel.addLog("mean(solids_emptyingAndPouring rate): "+solids_emptyingAndPouring.getMean());
		ApplicationPanel.addLog("mean(solids_openingAndClosing rate): "+solids_openingAndClosing.getMean());
		ApplicationPanel.addLog("mean(solids_transporting rate): "+solids_transporting.getMean());
		ApplicationPanel.addLog("mean(totalExposure): "+mixingLoadingInhalationExposure.getMeanExposure());
	
		mixingLoadingInhalationExposure.setMixingLoadingTime(totalDuration);
		return mixingLoadingInhalationExposure;
	}


	@Override
	protected double getSubstanceEmissionPotential() {
		// Solids use the product's dustiness as the emission potential the parent calculation asks
		// for.
		return this.product.getDustiness();
	}

	

}
