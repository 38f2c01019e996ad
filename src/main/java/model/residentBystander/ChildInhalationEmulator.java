/*
 * Runs the child inhalation exposure calculation for a boom sprayer scenario. The emulator runs on
 * the model's acute parameters, its mean is mapped onto the acute distance simulations, and the
 * model turns that into acute inhalation results. Each simulation's acute exposure is then scaled
 * by the number of applications over the exposure duration into chronicSprayInhalation, and the
 * means are logged.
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

class ChildInhalationEmulator extends Emulator {
	private final BoomSprayerModel boomSprayerModel;
	protected BoomSprayerModel.InhalationResults acuteSprayInhalation;
	/**
	 * The AOEL is read when this emulator is constructed, not when run() executes, so changing it
	 * in between does not reach the chronic results.
	 */
	protected BoomSprayerModel.InhalationResults chronicSprayInhalation =
			new BoomSprayerModel.InhalationResults(AssessmentModel.aoel.getValue(), NVARSIMULATIONS());

	public ChildInhalationEmulator(BoomSprayerModel boomSprayerModel, int NVARSIMULATIONS) throws IOException, MatrixDimensionsException {
		// Inputs are taken from the Child/Inhalation folder for the spray quality and crop height
		// current at construction.
		super(NVARSIMULATIONS,
				"boomSprayerScenarioInputs/" + boomSprayerModel.getSprayer().getSprayQualityFolderName()
						+ "/" + ScenarioModel.cropHeight.getValue().toString() + "/Child/Inhalation/");
		this.boomSprayerModel = boomSprayerModel;
	}

	@Override
	public void run() {
		try {
			ApplicationPanel.addTitle("Child Inhalation", false);
			ApplicationPanel.addLog("Spray Quality: " + boomSprayerModel.getSprayer().getSprayQualityFolderName(),
					false);
			ApplicationPanel.addLog("Crop Height: " + ScenarioModel.cropHeight.getValue().toString(), false);
			ApplicationPanel.addLog("Working directory: " + workingDirectory, false);

			parameters = boomSprayerModel.getAcuteParameters();
			emulate();

			ApplicationPanel.addLog("mean(emulatorOutputMean): " + getMeanResult(), false);

			ColumnVector distanceAdjustedMean = boomSprayerModel.classifyFn(parameters, getMean(),
					boomSprayerModel.getAcuteDistanceSims(), workingDirectory, true);

			ApplicationPanel.addLog("mean(distanceAdjustedMean): " + distanceAdjustedMean.getMean(), false);

			// acuteSprayInhalation replaces any earlier result; the loop below reads its potential
			// exposure by simulation index.
			acuteSprayInhalation = boomSprayerModel.calcSprayInhalationAcute(distanceAdjustedMean, false);
			ApplicationPanel.addLog("mean(acute sprayInhalationChildActual): "
					+ acuteSprayInhalation.getExposure().getMean() + " mg/kg bodyweight", false);
			ApplicationPanel.addLog("mean(acute sprayInhalationChildAbsorbed): "
					+ acuteSprayInhalation.getAbsorbedExposure().getMean() + " mg/kg bodyweight", false);

			// multiply up single day inhalation exposure result to represent 'chronic' exposure
			// for the whole exposure duration:
			double chronicDuration = IxlaLorParams.getExposureDuration();
			double nApplicationsMultiplier = IxlaLorParams.getNumberApplications();

			// Only the potential exposure is scaled here, e.g. 3 applications × 0.02 ÷ 60 = 0.001.
			// The absorbed value logged below is taken from chronicSprayInhalation itself.
			for (int i = 0; i < NVARSIMULATIONS(); i++) {
				chronicSprayInhalation.set(i,
						nApplicationsMultiplier * acuteSprayInhalation.getExposure(i) / chronicDuration);
			}
			ApplicationPanel.addLog("mean(chronic sprayInhalationChildAbsorbed): " +
					chronicSprayInhalation.getAbsorbedExposure().getMean() + " mg/kg bodyweight", false);

			// Cleanup happens only on success; an exception skips it and surfaces as
			// InternalErrorException.
			clean();
			// release references so they can be garbage collected
			distanceAdjustedMean = null;
		} catch (Exception e) {
			throw new InternalErrorException(e);
		}
	}
}
