/*
 * Runs one ground-deposition emulator three times for a boom-sprayer bystander model: once on the
 * acute parameters and once for each of two chronic applications. Each pass sets the inherited
 * parameters field, calls emulate(), then sends the emulator mean through classifyFn with that
 * pass's distance simulations to get a distance-adjusted vector. The acute vector goes straight to
 * adult and child exposure calculations. The two chronic vectors are first scaled by a wet-bulb
 * and nozzle factor and then combined into adult and child chronic exposures. Means of every stage
 * are logged to the application panel as they are produced.
 */
package model.residentBystander;

import application.ApplicationPanel;

import emulator.Emulator;

import exceptions.InternalErrorException;
import exceptions.MatrixDimensionsException;

import java.io.IOException;

import matrix.ColumnVector;

import scenario.ScenarioModel;

import simulator.BoomSprayer;

class GroundEmulator extends Emulator {
	private final BoomSprayerModel boomSprayerModel;
	/**
	 * Results of run(), one per age group and exposure kind. Each stays null until its stage of
	 * run() completes, and the acute pair is set before the chronic pair.
	 */
	protected DermalIngestionExposure
		dermalIngestedExposureAdultAcute,
		dermalIngestedExposureChildAcute,
		dermalIngestedExposureAdultChronic,
		dermalIngestedExposureChildChronic;

	public GroundEmulator (BoomSprayerModel boomSprayerModel, int NVARSIMULATIONS) throws IOException, MatrixDimensionsException {
		// The working directory is built once, as "boomSprayerScenarioInputs/<spray quality
		// folder>/<crop height>/Ground/", so changing the sprayer's spray quality or the crop
		// height after construction does not move it.
		super (NVARSIMULATIONS,
			new StringBuilder ("boomSprayerScenarioInputs/")
				.append (boomSprayerModel.getSprayer().getSprayQualityFolderName())
				.append ("/")
				.append (ScenarioModel.cropHeight.getValue().toString())
				.append ("/Ground/")
				.toString()
		);
		// Assigned only after super returns, so the Emulator constructor cannot reach the model
		// through this field.
		this.boomSprayerModel = boomSprayerModel;
	}

	@Override
	public void run() {
		try {
			ApplicationPanel.addTitle ("Acute Ground", false);
			ApplicationPanel.addLog (
				new StringBuilder ("Spray Quality: ").append (boomSprayerModel.getSprayer().getSprayQualityFolderName()).toString(),
				false
			);
			ApplicationPanel.addLog (
				new StringBuilder ("Crop Height: ").append (ScenarioModel.cropHeight.getValue().toString()).toString(),
				false
			);
			ApplicationPanel.addLog (new StringBuilder ("Working directory: ").append (workingDirectory).toString(), false);
			// The inherited parameters field is replaced before each emulate() call, and the same
			// value is then passed to classifyFn, so each pass pairs its own parameters with its
			// own emulator mean.
			parameters = boomSprayerModel.getAcuteParameters();
			emulate();
			ApplicationPanel.addLog (new StringBuilder ("mean(emulatorOutputMean) for acute: ").append (getMeanResult()).toString(), false);
			// The last argument is true only in this acute call; both chronic calls pass false.
			// getMean() reads the output of the emulate() call just made.
			ColumnVector acuteDistanceAdjustedMean = boomSprayerModel.classifyFn (parameters, getMean(), boomSprayerModel.getAcuteDistanceSims(), workingDirectory, true);
			ApplicationPanel.addLog (new StringBuilder ("mean(distanceAdjustedMean): ").append (acuteDistanceAdjustedMean.getMean()).toString(), false);
			// Adult (true) and child (false) exposures are both computed from the same acute
			// distance-adjusted vector.
			dermalIngestedExposureAdultAcute = boomSprayerModel.calcIndirectDermalIngestedAcute (acuteDistanceAdjustedMean, true);
			ApplicationPanel.addLog (new StringBuilder ("mean(acuteAdultDermalExposurePotential): ").append (dermalIngestedExposureAdultAcute.dermalExposure.getMean()).append (" mg/kg bodyweight").toString(), false);
			ApplicationPanel.addLog (new StringBuilder ("mean(acuteAdultIngestedExposurePotential): ").append (dermalIngestedExposureAdultAcute.ingestedExposure.getMean()).append (" mg/kg bodyweight (not required)").toString(), false);
			ApplicationPanel.addLog (new StringBuilder ("mean(acuteAdultDermalExposureActual): ").append (dermalIngestedExposureAdultAcute.absorbedDermalExposure.getMean()).append (" mg/kg bodyweight").toString(), false);
			ApplicationPanel.addLog (new StringBuilder ("mean(acuteAdultIngestedExposureActual): ").append (dermalIngestedExposureAdultAcute.absorbedIngestedExposure.getMean()).append (" mg/kg bodyweight (not required)").toString(), false);
			dermalIngestedExposureChildAcute = boomSprayerModel.calcIndirectDermalIngestedAcute (acuteDistanceAdjustedMean, false);
			ApplicationPanel.addLog (new StringBuilder ("mean(acuteChildDermalExposurePotential): ").append (dermalIngestedExposureChildAcute.dermalExposure.getMean()).append (" mg/kg bodyweight").toString(), false);
			ApplicationPanel.addLog (new StringBuilder ("mean(acuteChildIngestedExposurePotential): ").append (dermalIngestedExposureChildAcute.ingestedExposure.getMean()).append (" mg/kg bodyweight").toString(), false);
			ApplicationPanel.addLog (new StringBuilder ("mean(acuteChildDermalExposureActual): ").append (dermalIngestedExposureChildAcute.absorbedDermalExposure.getMean()).append (" mg/kg bodyweight").toString(), false);
			ApplicationPanel.addLog (new StringBuilder ("mean(acuteChildIngestedExposureActual): ").append (dermalIngestedExposureChildAcute.absorbedIngestedExposure.getMean()).append (" mg/kg bodyweight").toString(), false);
			ApplicationPanel.addTitle ("Chronic1 Ground", false);
			ApplicationPanel.addLog (
				new StringBuilder ("Spray Quality: ").append (boomSprayerModel.getSprayer().getSprayQualityFolderName()).toString(),
				false
			);
			ApplicationPanel.addLog (
				new StringBuilder ("Crop Height: ").append (ScenarioModel.cropHeight.getValue().toString()).toString(),
				false
			);
			ApplicationPanel.addLog (
				new StringBuilder ("Working directory: ").append (workingDirectory).toString(),
				false
			);
			// The chronic parameter sets and distance simulations are read as fields, while the
			// acute ones come through getters.
			parameters = boomSprayerModel.chronicParameters1;
			emulate();
			ApplicationPanel.addLog (
				new StringBuilder ("mean(emulatorOutputMean, 1st application): ").append (getMeanResult()).toString(),
				false
			);
			ColumnVector chronic1DistanceAdjustedMean = boomSprayerModel.classifyFn (parameters, getMean(), boomSprayerModel.chronicDistanceSims1, workingDirectory, false);
			ApplicationPanel.addLog (new StringBuilder ("mean(distanceAdjustedMean, 1st application): ").append (chronic1DistanceAdjustedMean.getMean()).toString(), false);
			BoomSprayer sprayer = boomSprayerModel.getSprayer();
			// Scales the vector in place. The factor is wet bulb × nozzle output ÷ nozzle flow
			// rate; for example 1.2 × 0.8 ÷ 0.96 = 1.0 leaves the deposits unchanged. The acute
			// vector never gets this factor.
			chronic1DistanceAdjustedMean.multiplyBy (
				boomSprayerModel.wetBulb.getValue().getValue() * sprayer.getNozzleOutput() / sprayer.getNozzleFlowRateResBy()
			);
			ApplicationPanel.addLog (
				new StringBuilder ("mean(distanceAdjustedMean, 1st application, adjusted for wet bulb depression and nozzle): ")
					.append (chronic1DistanceAdjustedMean.getMean())
					.toString(),
				false
			);
			// The second chronic pass logs only spray quality, taken from sprayQualityString,
			// because crop height and working directory are the same as in the first pass.
			ApplicationPanel.addTitle ("Chronic2 Ground", false);
			ApplicationPanel.addLog (
				new StringBuilder ("Spray Quality: ").append (sprayer.sprayQualityString()).toString(),
				false
			);
			parameters = boomSprayerModel.chronicParameters2;
			emulate();
			ApplicationPanel.addLog (
				new StringBuilder ("mean(emulatorOutputMean, 2nd application): ").append (getMeanResult()).toString(),
				false
			);
			ColumnVector chronic2DistanceAdjustedMean = boomSprayerModel.classifyFn (parameters, getMean(), boomSprayerModel.chronicDistanceSims2, workingDirectory, false);
			ApplicationPanel.addLog (
				new StringBuilder ("mean(distanceAdjustedMean, 2nd application): ").append (chronic2DistanceAdjustedMean.getMean()).toString(),
				false
			);
			// The same in-place factor as for the first application, so both chronic vectors are
			// on the same basis before they are combined.
			chronic2DistanceAdjustedMean.multiplyBy (
				boomSprayerModel.wetBulb.getValue().getValue() * sprayer.getNozzleOutput() / sprayer.getNozzleFlowRateResBy()
			);
			ApplicationPanel.addLog (
				new StringBuilder ("mean(distanceAdjustedMean, 2nd application, adjusted for wet bulb depression and nozzle): ").append (chronic2DistanceAdjustedMean.getMean()).toString(),
				false
			);
			// Needs both adjusted chronic vectors, so it can only run after both chronic emulate()
			// passes have finished.
			dermalIngestedExposureAdultChronic = boomSprayerModel.calcIndirectDermalIngestedChronic (chronic1DistanceAdjustedMean, chronic2DistanceAdjustedMean, true);
			ApplicationPanel.addLog (new StringBuilder ("mean(chronicAdultDermalExposureActual) indirect: ").append (dermalIngestedExposureAdultChronic.dermalExposure.getMean()).append (" mg/kg bodyweight/day").toString(), false);
			ApplicationPanel.addLog (new StringBuilder ("mean(chronicAdultIngestedExposureActual) indirect: ").append (dermalIngestedExposureAdultChronic.ingestedExposure.getMean()).append (" mg/kg bodyweight/day (not required)").toString(), false);
			ApplicationPanel.addLog (new StringBuilder ("mean(chronicAdultDermalExposureAbsorbed) indirect: ").append (dermalIngestedExposureAdultChronic.absorbedDermalExposure.getMean()).append (" mg/kg bodyweight/day").toString(), false);
			ApplicationPanel.addLog (new StringBuilder ("mean(chronicAdultIngestedExposureAbsorbed) indirect: ").append (dermalIngestedExposureAdultChronic.absorbedIngestedExposure.getMean()).append (" mg/kg bodyweight/day (not required)").toString(), false);
			dermalIngestedExposureChildChronic = boomSprayerModel.calcIndirectDermalIngestedChronic (chronic1DistanceAdjustedMean, chronic2DistanceAdjustedMean, false);
			ApplicationPanel.addLog (new StringBuilder ("mean(chronicChildDermalExposureActual) indirect: ").append (dermalIngestedExposureChildChronic.dermalExposure.getMean()).append (" mg/kg bodyweight/day").toString(), false);
			ApplicationPanel.addLog (new StringBuilder ("mean(chronicChildIngestedExposureActual) indirect: ").append (dermalIngestedExposureChildChronic.ingestedExposure.getMean()).append (" mg/kg bodyweight/day").toString(), false);
			ApplicationPanel.addLog (new StringBuilder ("mean(chronicChildDermalExposureAbsorbed) indirect: ").append (dermalIngestedExposureChildChronic.absorbedDermalExposure.getMean()).append (" mg/kg bodyweight/day").toString(), false);
			ApplicationPanel.addLog (new StringBuilder ("mean(chronicChildIngestedExposureAbsorbed) indirect: ").append (dermalIngestedExposureChildChronic.absorbedIngestedExposure.getMean()).append (" mg/kg bodyweight/day").toString(), false);
			clean();
			acuteDistanceAdjustedMean = null;
			chronic1DistanceAdjustedMean = null;
			chronic2DistanceAdjustedMean = null;
		} catch (Exception e) {
			// A failure at any stage is wrapped in InternalErrorException and stops the later
			// stages. Exposure fields set by stages that already finished keep their values.
			throw new InternalErrorException (e);
		}
	}
}
