/*
 * Runs the child dermal and ingestion exposure calculation for a boom sprayer scenario. run()
 * feeds the model's acute parameters to the inherited emulator, passes the emulated mean through
 * the model's distance classification and multipliers, and asks the model for acute potential and
 * absorbed dermal and ingested exposures. Each simulation's acute values are then scaled by the
 * number of applications over the exposure duration to give chronic values. These are stored in
 * the six vectors and wrapped in chronicDirectDermalIngestion. Means are written to the
 * application log at each stage.
 */
package model.residentBystander;

import application.ApplicationPanel;

import assessment.AssessmentModel;

import emulator.Emulator;

import exceptions.InternalErrorException;
import exceptions.MatrixDimensionsException;

import java.io.IOException;

import matrix.ColumnVector;

import scenario.ScenarioModel;

import ixlaLor.IxlaLorParams;

/**
 * Contains all the child dermal exposure calculations.
 * @param <MODEL> the boom sprayer model.
 */
public class ChildDermalEmulator<MODEL extends BoomSprayerModel> extends Emulator {
	/**
	 * The sprayer model supplies the spray quality folder, the acute parameters, the distance
	 * simulations and the acute exposure calculation that run() relies on.
	 */
	private MODEL model;
	/**
	 * acute potential and absorbed child dermal and ingestion exposure.
	 */
	protected DermalIngestionExposure acuteDermalIngestion;

	/**
	 * chronic potential and absorbed child dermal and ingestion exposure from direct spray.
	 */
	protected DermalIngestionExposure chronicDirectDermalIngestion =
			new DermalIngestionExposure();

	/**
	 * Instance initializers run after the superclass constructor, so these vectors are sized by
	 * the NVARSIMULATIONS() value set up there. run() fills every index from 0 to
	 * NVARSIMULATIONS() - 1.
	 */
	ColumnVector chronicDirectDermalExposure = new ColumnVector(NVARSIMULATIONS());
	ColumnVector chronicDirectAbsorbedDermalExposure = new ColumnVector(NVARSIMULATIONS());
	/**
	 * absorbed dermal exposures divided by AOEL
	 */
	ColumnVector chronicDirectAbsorbedDermalExposureAOEL = new ColumnVector(NVARSIMULATIONS());
	ColumnVector chronicDirectIngestedExposure = new ColumnVector(NVARSIMULATIONS());
	ColumnVector chronicDirectAbsorbedIngestedExposure = new ColumnVector(NVARSIMULATIONS());
	/**
	 * absorbed ingestion exposures divided by AOEL
	 */
	ColumnVector chronicDirectAbsorbedIngestedExposureAOEL = new ColumnVector(NVARSIMULATIONS());
	
	public ChildDermalEmulator(int nVarSimulations, MODEL model) throws IOException, MatrixDimensionsException {
		// Spray quality and crop height are read once, here, to pick the input folder, so changing
		// them after construction does not move it.
		super(nVarSimulations, "boomSprayerScenarioInputs/" + model.getSprayer().getSprayQualityFolderName() + "/" + ScenarioModel.cropHeight.getValue().toString() + "/Child/Dermal/");
		this.model = model;
	}

	@Override
	public void run() {
		try {
			ApplicationPanel.addTitle("Child Dermal", false);
			ApplicationPanel.addLog("Spray Quality: " + model.getSprayer().getSprayQualityFolderName(), false);
			ApplicationPanel.addLog("Crop Height: " + ScenarioModel.cropHeight.getValue().toString(), false);
			ApplicationPanel.addLog("Working directory: " + workingDirectory, false);

			// Assigned before emulate() so the emulation runs on the model's acute parameter set
			// rather than whatever parameters held before.
			parameters = model.getAcuteParameters();
			emulate();

			ApplicationPanel.addLog("mean(emulatorOutputMean): " + getMeanResult(), false);
			
			// The model maps the emulated mean onto the acute distance simulations, giving one
			// value per simulation for the acute exposure step.
			ColumnVector distanceAdjustedMean = model.classifyFn(parameters, getMean(), model.getAcuteDistanceSims(), workingDirectory, true);
			ApplicationPanel.addLog("mean(distanceAdjustedMean): " + distanceAdjustedMean.getMean(), false);
			
			// apply multipliers to emulator output:
			model.emOutDermDistAdjustedApplyMultipliers(distanceAdjustedMean, false);

			// acuteDermalIngestion replaces any earlier result; the chronic loop below reads its
			// potential dermal and ingested values by simulation index.
			acuteDermalIngestion = model.directDermalAndIngestedAcute(distanceAdjustedMean, false, 3);
			ApplicationPanel.addLog("mean(directDermalExposureChildPotential): " + acuteDermalIngestion.getDermalExposure().getMean() + " mg/kg bodyweight", false);
			ApplicationPanel.addLog("mean(directIngestedExposureChildPotential): " + acuteDermalIngestion.getIngestedExposure().getMean() + " mg/kg bodyweight", false);
			ApplicationPanel.addLog("mean(directDermalExposureChildActual): " + acuteDermalIngestion.getAbsorbedDermalExposure().getMean() + " mg/kg bodyweight", false);
			ApplicationPanel.addLog("mean(directIngestedExposureChildActual): " + acuteDermalIngestion.getAbsorbedIngestedExposure().getMean() + " mg/kg bodyweight", false);
			/**
			 * Calculate chronic individual dermal and ingested exposures:
			 */
			double longTermDuration = IxlaLorParams.getExposureDuration();
			double nApplicationsMultiplier = IxlaLorParams.getNumberApplications();

			// Chronic value = number of applications × acute value ÷ exposure duration. For
			// example, 2 applications, an acute dermal value of 0.6 mg/kg and a duration of 30
			// give 0.04 mg/kg.
			for(int i=0; i<NVARSIMULATIONS(); i++){
				// CHILD dermal exposures:
				double tmp = nApplicationsMultiplier * acuteDermalIngestion.getDermalExposure(i) / longTermDuration;
				chronicDirectDermalExposure.set(i, tmp);
				// The absorbed dermal value applies the dermal absorption value to the chronic
				// potential value, e.g. 0.04 × 0.1 = 0.004.
				chronicDirectAbsorbedDermalExposure.set(i, tmp  * AssessmentModel.dermalAbsorptionDilution.getValue());
				// CHILD ingested exposures:
				tmp = nApplicationsMultiplier * acuteDermalIngestion.getIngestedExposure(i) / longTermDuration;
				chronicDirectIngestedExposure.set(i, tmp);
				// Absorbed ingestion uses oral absorption rather than dermal absorption.
				chronicDirectAbsorbedIngestedExposure.set(i, tmp * AssessmentModel.oralAbsorption.getValue());
				// only if AOEL is not zero then calculate these:
				if (AssessmentModel.aoel.getValue() != 0) {
					// Dividing by the AOEL expresses the absorbed exposure as a fraction of it,
					// e.g. 0.004 ÷ 0.01 = 0.4. The zero check prevents a division by zero.
					chronicDirectAbsorbedDermalExposureAOEL.set(i, chronicDirectAbsorbedDermalExposure.get(i) / AssessmentModel.aoel.getValue());
					chronicDirectAbsorbedIngestedExposureAOEL.set(i, chronicDirectAbsorbedIngestedExposure.get(i) / AssessmentModel.aoel.getValue());
				}

			}
			// chronic CHILD dermal exposure from direct spray
			chronicDirectDermalIngestion.setDermalExposure(chronicDirectDermalExposure);
			// The setters keep these vector references, so the wrapper and this emulator's fields
			// share the same vectors.
			chronicDirectDermalIngestion.setAbsorbedDermalExposure(chronicDirectAbsorbedDermalExposure);
			// AOEL-relative entries stay unset when the AOEL is zero.
			chronicDirectDermalIngestion.setAbsorbedDermalExposureAOEL(chronicDirectAbsorbedDermalExposureAOEL);
			// chronic CHILD ingested exposures from direct spray
			chronicDirectDermalIngestion.setIngestedExposure(chronicDirectIngestedExposure);
			chronicDirectDermalIngestion.setAbsorbedIngestedExposure(chronicDirectAbsorbedIngestedExposure);
			chronicDirectDermalIngestion.setAbsorbedIngestedExposureAOEL(chronicDirectAbsorbedIngestedExposureAOEL);

			ApplicationPanel.addLog("mean(CHILD chronic dermal exposure from direct spray): " + chronicDirectDermalIngestion.getDermalExposure().getMean() + " mg/kg bodyweight", false);
			ApplicationPanel.addLog("mean(CHILD chronic ingested exposure from direct spray): " + chronicDirectDermalIngestion.getIngestedExposure().getMean() + " mg/kg bodyweight", false);

			// clean() runs only after the chronic results are stored, and is skipped if any
			// earlier step throws.
			clean();
			// release references so they can be garbage collected
			distanceAdjustedMean=null;
		} catch(Exception e) {
			// Any exception from the steps above, including IO and matrix errors, surfaces as
			// InternalErrorException.
			throw new InternalErrorException(e);
		}
	}
}
