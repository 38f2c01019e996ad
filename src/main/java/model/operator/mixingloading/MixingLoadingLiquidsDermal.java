/*
 * Runs a Monte Carlo estimate of dermal exposure for an operator who mixes and loads a liquid into
 * a boom sprayer, filling one DermalExposureResults row per iteration. Each iteration draws random
 * values from the method's uniform ranges, choosing the range by loading method (tank-top,
 * induction, mechanical or closed) and container size. It then combines them with the model's
 * concentration and per-iteration body weight and hand area, and with the sprayer's tankful and
 * container counts. Sample means of the intermediate vectors are printed once the loop ends.
 */
package model.operator.mixingloading;

import distribution.UniformDistribution;

import exceptions.ModelRunException;
import exceptions.RangeException;

import matrix.ColumnVector;

import simulator.HasBoomSprayer;
import simulator.Sprayer;

/**
 * The model supplies simulation count, concentration, body weights, hand areas, PPE factors and
 * the sprayer; getSprayer just forwards to it.
 */
public class MixingLoadingLiquidsDermal<MODEL extends HasMixingLoadingDermal> implements HasBoomSprayer {

	MODEL model;
	
	public MixingLoadingLiquidsDermal(MODEL model) {
		this.model = model;
	}

	/**
	 * Container-surface contamination ranges grouped by container size; the sampling branches
	 * below choose among each group with weights set by their thresholds.
	 */
	private final UniformDistribution surfaceContamLevelContainerDistSmall70 = new UniformDistribution(2E-9, 2E-8);
	private final UniformDistribution surfaceContamLevelContainerDistSmall30 = new UniformDistribution(2E-8, 2E-6);

	private final UniformDistribution surfaceContamLevelContainerDistMed1 = new UniformDistribution(6E-10, 6E-9);
	private final UniformDistribution surfaceContamLevelContainerDistMed2 = new UniformDistribution(6E-9, 6E-7);
	private final UniformDistribution surfaceContamLevelContainerDistMed3 = new UniformDistribution(6E-7, 0.9E-6);

	private final UniformDistribution surfaceContamLevelContainerDistLarge1 = new UniformDistribution(4E-10, 4E-9);
	private final UniformDistribution surfaceContamLevelContainerDistLarge2 = new UniformDistribution(4E-9, 4E-7);
	private final UniformDistribution surfaceContamLevelContainerDistLarge3 = new UniformDistribution(4E-7, 0.5E-6);

	private final UniformDistribution surfaceContamLevelContainerDistLargest1 = new UniformDistribution(2E-10, 2E-9);
	private final UniformDistribution surfaceContamLevelContainerDistLargest2 = new UniformDistribution(2E-9, 4E-7);
	private final UniformDistribution surfaceContamLevelContainerDistLargest3 = new UniformDistribution(4E-7, 0.9E-6);

	/**
	 * Hand exposure for one container emptying; Dist1 is taken in the more likely branch and
	 * Dist2, a higher range, in the less likely one.
	 */
	private final UniformDistribution handExpOneEmptyOpDist1 = new UniformDistribution(1E-6, 1E-5);
	private final UniformDistribution handExpOneEmptyOpDist2 = new UniformDistribution(1E-5, 2E-4);

	private final double tCContainerSurfHands = 0.31;

	/**
	 * Open-pour body exposure range per container size, drawn once per iteration for tank-top and
	 * induction loading.
	 */
	private final UniformDistribution expOpenPourSmall = new UniformDistribution(1E-8, 1E-6);
	private final UniformDistribution expOpenPourMed = new UniformDistribution(1.47E-7, 1.47E-5);
	private final UniformDistribution expOpenPourLarge = new UniformDistribution(4.8E-7, 4.8E-5);
	private final UniformDistribution expOpenPourLargest = new UniformDistribution(1.88E-6, 1.88E-4);

	/**
	 * Drawn fresh each iteration for mechanical and closed loading, where it replaces the separate
	 * hand and open-pour terms.
	 */
	private final UniformDistribution indicDermExpMechanClosed = new UniformDistribution(1E-7, 1.37E-3);

	/**
	 * Returns one hands value and one body value per iteration; the sprayer must describe a setup
	 * that passes validateMixingLoadingDermal.
	 */
	public DermalExposureResults calculateMixingLoadingDermalExposure()
			throws ModelRunException, RangeException {

		MixingLoading mixingLoading = MixingLoading.getMixingLoading();
		Sprayer sprayer = getSprayer();

		double affSAHandsML = 0.42;

		// Validation runs before any counts are read, so a bad setup throws before sampling
		// starts.
		sprayer.validateMixingLoadingDermal(model);

		int containerSizeValue = mixingLoading.getDiscreteContainerSizeValue();
		int noContainersPerTankful = sprayer.number_full_or_partial_containers_per_tankful();
		
		// Total containers handled over the whole job, e.g. 3 tankfuls × 4 containers = 12; only
		// the open-pour body term uses it.
		int freqContactsTotalNumContainersUsed = sprayer.number_of_full_or_partial_tanksfuls() * noContainersPerTankful;    	

		ColumnVector surfaceContaminationLevelContainer = new ColumnVector(model.NVARSIMULATIONS());
		// A plain double, unlike the vectors, because it is redrawn each iteration and used
		// straight away.
		double handExpOneEmptyOp = 0;
		ColumnVector expOpenPour = new ColumnVector(model.NVARSIMULATIONS());

		ColumnVector sqrtUniform = new ColumnVector(model.NVARSIMULATIONS());
		ColumnVector tcMultipleContacts = new ColumnVector(model.NVARSIMULATIONS());
		ColumnVector tcTotalMultipleContacts = new ColumnVector(model.NVARSIMULATIONS());

		DermalExposureResults mixingLoadingDermalExposure = new DermalExposureResults<>(
				model,model.getExposureTime(),model.getDermalAbsorption(),
				model.ppeHandsML(),model.ppeHeadML(),model.ppeBodyML());		

		double potDermExpHandsContainerExterior = 0;
		double potDermExpHandsEmptying = 0;
		double potDermExpHands = 0;
		double potBodyExpInclHands = 0;
		double potBodyExpExclHands = 0;


		// The draws in one iteration are independent of those in any other iteration.
		for (int i = 0; i < model.NVARSIMULATIONS(); i++) {

			if (mixingLoading.IsTanktop()) {


				switch(containerSizeValue){
				case MixingLoading.containerSizeSmall: // small
					// A value above 0.3 picks the lower Small70 range, so about 70% of
					// small-container draws fall there and 30% use Small30; the second draw sends
					// 99% to handExpOneEmptyOpDist1.
					if ((new UniformDistribution(0, 1).next()) > 0.3) {
						surfaceContaminationLevelContainer.set(i ,surfaceContamLevelContainerDistSmall70.next());
					} else {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistSmall30.next());
					}
					if ((new UniformDistribution(0, 1).next()) > 0.01) {
						handExpOneEmptyOp = handExpOneEmptyOpDist1.next();
					} else {
						handExpOneEmptyOp = handExpOneEmptyOpDist2.next();
					}
					expOpenPour.set(i, expOpenPourSmall.next());
					break;
				case MixingLoading.containerSizeMed: // medium 
					// One draw splits three ways: below 0.35 uses Med1 (35%), 0.35 to 0.75 uses
					// Med2 (40%), the rest uses Med3 (25%); emptying goes 95/5.
					double drawMedium = (new UniformDistribution(0, 1).next());				
					if (drawMedium < 0.35) {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistMed1.next());
					} else if (drawMedium  < 0.75) {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistMed2.next());
					} else {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistMed3.next());
					}
					if ((new UniformDistribution(0, 1).next()) > 0.05) {
						handExpOneEmptyOp = handExpOneEmptyOpDist1.next();
					} else {
						handExpOneEmptyOp = handExpOneEmptyOpDist2.next();
					}
					expOpenPour.set(i, expOpenPourMed.next());
					break;
				case MixingLoading.containerSizeLarge: // large 
					// Tank-top large containers: 5% Large1, 60% Large2, 35% Large3; emptying goes
					// 70/30.
					double drawLarge = (new UniformDistribution(0, 1).next());
					if (drawLarge < 0.05) {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistLarge1.next());
					} else if (drawLarge < 0.65) {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistLarge2.next());
					} else {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistLarge3.next());
					}
					if ((new UniformDistribution(0, 1).next()) > 0.3) {
						handExpOneEmptyOp = handExpOneEmptyOpDist1.next();
					} else {
						handExpOneEmptyOp = handExpOneEmptyOpDist2.next();
					}
					expOpenPour.set(i, expOpenPourLarge.next());
					break;
				case MixingLoading.containerSizeLargest: // largest

					// Tank-top largest containers: 5% Largest1, 50% Largest2, 45% Largest3;
					// emptying goes 60/40.
					double drawLargest = (new UniformDistribution(0, 1).next());
					if (drawLargest < 0.05) {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistLargest1.next());
					} else if (drawLargest < 0.55) {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistLargest2.next());
					} else {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistLargest3.next());
					}
					if ((new UniformDistribution(0, 1).next()) > 0.4) {
						handExpOneEmptyOp = handExpOneEmptyOpDist1.next();
					} else {
						handExpOneEmptyOp = handExpOneEmptyOpDist2.next();
					}
					expOpenPour.set(i, expOpenPourLargest.next());
					break;
				}

			} else if (mixingLoading.IsInduction()) {
				// Induction reuses the same ranges as tank-top but with its own branch weights.
				switch(containerSizeValue){
				case MixingLoading.containerSizeSmall: // small
					if ((new UniformDistribution(0, 1).next()) > 0.3) {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistSmall70.next());
					} else {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistSmall30.next());
					}
					if ((new UniformDistribution(0, 1).next()) > 0.01) {
						handExpOneEmptyOp = handExpOneEmptyOpDist1.next();
					} else {
						handExpOneEmptyOp = handExpOneEmptyOpDist2.next();
					}
					expOpenPour.set(i, expOpenPourSmall.next());
					break;
				case MixingLoading.containerSizeMed: // medium 
					// Induction medium: 25% Med1, 70% Med2, 5% Med3; emptying goes 99/1.
					double drawMedium = (new UniformDistribution(0, 1).next());
					if (drawMedium < 0.25) {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistMed1.next());
					} else if (drawMedium < 0.95) {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistMed2.next());
					} else {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistMed3.next());
					}
					if ((new UniformDistribution(0, 1).next()) > 0.01) {
						handExpOneEmptyOp = handExpOneEmptyOpDist1.next();
					} else {
						handExpOneEmptyOp = handExpOneEmptyOpDist2.next();
					}
					expOpenPour.set(i, expOpenPourMed.next());
					break;
				case MixingLoading.containerSizeLarge: // large 
					// Induction large: 35% Large1, 60% Large2, 5% Large3; emptying goes 80/20.
					double drawLarge = (new UniformDistribution(0, 1).next());
					if (drawLarge < 0.35) {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistLarge1.next());
					} else if (drawLarge < 0.95) {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistLarge2.next());
					} else {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistLarge3.next());
					}
					if ((new UniformDistribution(0, 1).next()) > 0.2) {
						handExpOneEmptyOp = handExpOneEmptyOpDist1.next();
					} else {
						handExpOneEmptyOp = handExpOneEmptyOpDist2.next();
					}
					expOpenPour.set(i, expOpenPourLarge.next());
					break;
				case MixingLoading.containerSizeLargest: // largest
					// Induction largest: 10% Largest1, 55% Largest2, 35% Largest3; emptying goes
					// 70/30.
					double drawLargest = (new UniformDistribution(0, 1).next());
					if (drawLargest < 0.1) {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistLargest1.next());
					} else if (drawLargest < 0.65) {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistLargest2.next());
					} else {
						surfaceContaminationLevelContainer.set(i,surfaceContamLevelContainerDistLargest3.next());
					}
					if ((new UniformDistribution(0, 1).next()) > 0.3) {
						handExpOneEmptyOp = handExpOneEmptyOpDist1.next();
					} else {
						handExpOneEmptyOp = handExpOneEmptyOpDist2.next();
					}
					expOpenPour.set(i, expOpenPourLargest.next());
					break;
				} // end switch (containerSizeValue)
			}

			// Taking the square root of one uniform draw and mixing it with a second draw yields a
			// triangular sample below.
			sqrtUniform.set(i, Math.sqrt(new UniformDistribution(0, 1).next()));
			double lower = 0.16;
			double upper = 0.47;
			double modeVal = 0.31;

			// Result is (1−s)·mode + s·(lower + (upper−lower)·u), a triangular draw on 0.16–0.47
			// peaking at 0.31; s=0 gives 0.31, s=1 with u=0 gives 0.16, and s=1 with u=1 gives
			// 0.47.
			tcMultipleContacts.set(i, (upper - lower) * sqrtUniform.get(i) 
					* (new UniformDistribution(0,1).next()) + modeVal - ((modeVal - lower) * sqrtUniform.get(i)));

			// Contacts within one tankful add with halving weight and stop after six containers: 3
			// containers give tc·(1+0.5+0.25) = 1.75·tc, and 6 or more give 1.96875·tc; zero
			// containers give 0.
			if (noContainersPerTankful <= 6) {
				double tcSum = 0;
				for (int j = 1; j < noContainersPerTankful + 1; j++) {
					tcSum += tcMultipleContacts.get(i) * Math.pow(0.5, (j - 1));
				}
				tcTotalMultipleContacts.set(i, tcSum); 
			} else {
				double tcSum = 0;
				for (int j = 1; j < 7; j++) {
					tcSum += tcMultipleContacts.get(i) * Math.pow(0.5, (j - 1));
				}
				tcTotalMultipleContacts.set(i, tcSum);
			}    

			// Hands exposure from touching container outsides, scaled by this iteration's hand
			// area and the 0.42 share of it.
			potDermExpHandsContainerExterior = model.getConcentration() * 1000000
					* surfaceContaminationLevelContainer.get(i) * tcTotalMultipleContacts.get(i) 
					* model.getSaHands(i) * affSAHandsML;    

			// Emptying exposure, limited to six containers per tankful like the contact sum.
			potDermExpHandsEmptying = model.getConcentration() * 1000000 * handExpOneEmptyOp * Math.min(noContainersPerTankful, 6);
			// Both branches give hands exposure per tankful times the tankful count, divided by
			// body weight and then by 1000.
			if (sprayer.number_of_full_or_partial_tanksfuls() == 1) {
				potDermExpHands = ((potDermExpHandsContainerExterior + potDermExpHandsEmptying) / 
				                    model.getBodyWeight(i) / 1000);
				
			} else {
				potDermExpHands = ((potDermExpHandsContainerExterior + potDermExpHandsEmptying) 
						                * sprayer.number_of_full_or_partial_tanksfuls() / model.getBodyWeight(i) / 1000);
			}
			// Body exposure without accounting for glove use
			if (mixingLoading.IsTanktop()) {
				// Open Pour
				potBodyExpExclHands = model.getConcentration() * 1000000 * expOpenPour.get(i) *  (freqContactsTotalNumContainersUsed) / model.getBodyWeight(i) / 1000;
				// The open-pour methods report only hands and the body without hands, so the
				// combined value is zeroed.
				potBodyExpInclHands = 0;
			} else if (mixingLoading.IsInduction()) {
				// Open Pour
				potBodyExpExclHands = model.getConcentration() * 1000000 * expOpenPour.get(i) *  (freqContactsTotalNumContainersUsed) / model.getBodyWeight(i) / 1000;
				potBodyExpInclHands = 0;
			} else if (mixingLoading.IsMechanical())
			{
				// The mechanical and closed branches replace the hands value computed above and
				// take the whole exposure from one draw, split by propBodyForHandExp: the hands
				// get that share and the body gets the rest.
				potBodyExpInclHands = model.getConcentration() * 1000000 * indicDermExpMechanClosed.next() * sprayer.number_of_full_or_partial_tanksfuls() / model.getBodyWeight(i)/ 1000;
				potDermExpHands = potBodyExpInclHands * MixingLoading.propBodyForHandExp;
				potBodyExpExclHands = potBodyExpInclHands - potDermExpHands;

			} else if (mixingLoading.IsClosed()) {
				potBodyExpInclHands = model.getConcentration() * 1000000 * indicDermExpMechanClosed.next() * sprayer.number_of_full_or_partial_tanksfuls() / model.getBodyWeight(i)/ 1000;
				potDermExpHands = potBodyExpInclHands * MixingLoading.propBodyForHandExp;
				potBodyExpExclHands = potBodyExpInclHands - potDermExpHands;
			}


			// Each iteration writes its row straight away, so the scalar temporaries can be
			// overwritten in the next iteration.
			mixingLoadingDermalExposure.set(i,potDermExpHands,potBodyExpExclHands);			
		}

		// These values are written to standard output only and are not stored in the results.
		System.out.println("");
		System.out.println("bodyWeights:                        " + model.getMeanBodyWeights());
		System.out.println("");
		System.out.println("assessmentModel.concentration:      " + model.getConcentration());
		System.out.println("surfaceContaminationLevelContainer: " + surfaceContaminationLevelContainer.getMean());
		System.out.println("tcTotalMultipleContacts:            " + tcTotalMultipleContacts.getMean());
		System.out.println("affSAHandsML:                       " + affSAHandsML);
		System.out.println("");
		System.out.println("expOpenPour:                        " + expOpenPour.getMean());       
		System.out.println("freqContactsTotalNumContainersUsed: " + freqContactsTotalNumContainersUsed);

		return mixingLoadingDermalExposure;
	}

	@Override
	public Sprayer getSprayer() {
		return model.getSprayer();
	}


};
