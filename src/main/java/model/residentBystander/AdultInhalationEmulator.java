/*
 * Runs the adult inhalation emulator for a boom sprayer scenario and turns its output into acute
 * and chronic spray inhalation exposure. The constructor picks the input folder from spray quality
 * and crop height. run() takes acute parameters from the shared BoomSprayerModel, emulates,
 * distance-adjusts the emulated mean, computes acute inhalation with calcSprayInhalationAcute and
 * scales each simulation to a chronic value. The chronic result object is created together with
 * the instance, using the AOEL value current at that moment.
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
 * Package-private class with a public constructor, so only code in model.residentBystander can
 * reach the type.
 */
class AdultInhalationEmulator extends Emulator{
    
        /**
         * Shared model that supplies the sprayer, parameters, distance simulations and the
         * inhalation formula.
         */
        private final BoomSprayerModel boomSprayerModel;
    
        /**
         * Acute inhalation exposure from emulator
         * Spray
         */
        protected BoomSprayerModel.InhalationResults acuteSprayInhalation;

        /**
         * Chronic inhalation exposure from emulator
         * Spray
         */
        protected BoomSprayerModel.InhalationResults chronicSprayInhalation = new BoomSprayerModel.InhalationResults(AssessmentModel.aoel.getValue().doubleValue(),NVARSIMULATIONS());    

        /**
         * Creates a new instance of AdultInhalationEmulator
         */
        public AdultInhalationEmulator(BoomSprayerModel boomSprayerModel, int NVARSIMULATIONS) throws java.io.IOException, MatrixDimensionsException{
            // The folder path matches the dermal emulator's except for the final
            // /Adult/Inhalation/ part, and is fixed at construction time.
            super(   NVARSIMULATIONS,  
                new StringBuilder()
                    .append("boomSprayerScenarioInputs/")
                    .append(boomSprayerModel.getSprayer().getSprayQualityFolderName()) 
                    .append("/")
                    .append(ScenarioModel.cropHeight.getValue().toString()) 
                    .append("/Adult/Inhalation/")
                    .toString()
            );

            // Stored after super(), which Java requires first.
            this.boomSprayerModel = boomSprayerModel;  
        }//end constructor()

        /**
         * Must run after construction; the classification step needs the mean that emulate()
         * produces.
         */
        @Override
        public void run(){

            // Every exception is wrapped in the unchecked InternalErrorException, because run()
            // declares none.
            try{   
                 // Set up reporting
                ApplicationPanel.addTitle("Adult Inhalation emulator",false);

                ApplicationPanel.addLog(
                    new StringBuilder()
                        .append("Spray Quality: ")
                        .append(boomSprayerModel.getSprayer().getSprayQualityFolderName())
                    .toString(),false 
                );

                ApplicationPanel.addLog(
                    new StringBuilder()
                        .append("Crop Height: ")
                        .append(ScenarioModel.cropHeight.getValue().toString()) 
                    .toString(),false 
                );

                ApplicationPanel.addLog("Working directory: "+workingDirectory, false);

                // Initialise
                parameters = boomSprayerModel.getAcuteParameters();

                // ====================
                // +++ Emulate ADULT INHALATION
                // ====================
                this.emulate();
                
                // Raw emulator mean, logged before distance adjustment.
                ApplicationPanel.addLog("mean(emulatorOutputMean): " + this.getMeanResult(),false);
                
                // ===========================
                // +++ Classification of SPRAY
                // ===========================
                ColumnVector distanceAdjustedMean = null;
                
                // calculate the distance-adjusted acute INHALATION distribution for SPRAY
                distanceAdjustedMean = boomSprayerModel.classifyFn(
                    parameters, 
                    this.getMean(),
                    boomSprayerModel.getAcuteDistanceSims(),
                    workingDirectory,
                    true
                );
          
                // Unlike the dermal emulator, no multipliers are applied before the exposure step.
                ApplicationPanel.addLog("mean(distanceAdjustedMean): " + distanceAdjustedMean.getMean(), false);
                
                // ===================================
                // +++ Inhalation exposure for SPRAY
                // ===================================
                acuteSprayInhalation = boomSprayerModel.calcSprayInhalationAcute(distanceAdjustedMean, true); 
                
                // Logs both the actual and the absorbed acute mean in mg/kg bodyweight.
                ApplicationPanel.addLog("mean(acute sprayInhalationAdultActual): " + acuteSprayInhalation.getExposure().getMean() + " mg/kg bodyweight",false);
                ApplicationPanel.addLog("mean(acute sprayInhalationAdultAbsorbed): " + acuteSprayInhalation.getAbsorbedExposure().getMean() + " mg/kg bodyweight",false);
                //  ================
                // +++ Chronic
                // ================ 
                double chronicDuration = IxlaLorParams.getExposureDuration();
                // Held as doubles, so a zero duration yields Infinity or NaN instead of an
                // exception.
                double nApplicationsMultiplier = IxlaLorParams.getNumberApplications(); // number of applications

                // Only the plain exposure is passed to set(). For example, 3 applications, acute
                // 0.02 and duration 30 give 3 × 0.02 / 30 = 0.002. The absorbed figure logged
                // below is read back from the InhalationResults object, not computed here.
                for(int i=0;i<NVARSIMULATIONS();i++){ 
                    chronicSprayInhalation.set(i,nApplicationsMultiplier*acuteSprayInhalation.getExposure(i)/chronicDuration);                                                          
                }
 
                // Only the absorbed chronic mean is logged.
                ApplicationPanel.addLog("mean(chronic sprayInhalationAdultAbsorbed): " + chronicSprayInhalation.getAbsorbedExposure().getMean() + " mg/kg bodyweight",false);

                // Skipped if any earlier step throws.
                this.clean();
                distanceAdjustedMean = null;
            }//end try
            catch(Exception e){throw new InternalErrorException(e);}

        }//end run()

}//end class
