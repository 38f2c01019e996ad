/*
 * Runs the adult dermal emulator for a boom sprayer scenario and turns its output into acute and
 * chronic dermal and ingested exposure for each simulation. The constructor picks the emulator
 * input folder from the sprayer's spray quality and the scenario crop height. run() then works in
 * a fixed order: it takes the acute parameters from the shared BoomSprayerModel, emulates,
 * distance-adjusts the emulated mean with classifyFn, applies multipliers, computes acute exposure
 * and scales it to chronic values. Results are left in the protected acuteDermalIngestion and
 * chronicDirectDermalIngestion fields, so they hold data only after run() has finished without
 * error.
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
 * Package-private, so only classes in model.residentBystander can build and run it.
 */
class AdultDermalEmulator extends Emulator {

    /**
     * Shared model that supplies the sprayer, acute parameters, distance simulations and the
     * exposure formulas used in run().
     */
    private final BoomSprayerModel boomSprayerModel;
     
    /**
     * Acute dermal exposure from emulator
     */
    protected DermalIngestionExposure acuteDermalIngestion;

    /**
     * Chronic dermal exposure from emulator
     */    
    protected DermalIngestionExposure chronicDirectDermalIngestion = new DermalIngestionExposure();
    
    /**
     * Emulator results used for chronic calculations
     */
    // adult
    // not absorbed
    private ColumnVector chronicDirectDermalExposure = new ColumnVector(NVARSIMULATIONS(),"chronic direct dermal");
    // absorbed
    private ColumnVector chronicDirectAbsorbedDermalExposure = new ColumnVector(NVARSIMULATIONS(),"chronic direct dermal absorbed");
    // %AOEL
    private ColumnVector chronicDirectAbsorbedDermalExposureAOEL = new ColumnVector(NVARSIMULATIONS(),"chronic direct dermal absorbed (%AOEL)");    

    // adult
    // not absorbed
    private ColumnVector chronicDirectIngestedExposure = new ColumnVector(NVARSIMULATIONS(),"chronic direct ingested");    
    // absorbed
    private ColumnVector chronicDirectAbsorbedIngestedExposure = new ColumnVector(NVARSIMULATIONS(),"chronic direct ingested absorbed");
    // %AOEL
    private ColumnVector chronicDirectAbsorbedIngestedExposureAOEL = new ColumnVector(NVARSIMULATIONS(),"chronic direct ingested absorbed (%AOEL)");

    /**
     * Creates a new instance of AdultDermalEmulator
     */
    protected AdultDermalEmulator(BoomSprayerModel boomSprayerModel, int NVARSIMULATIONS) throws java.io.IOException, MatrixDimensionsException {
        // Builds the working directory as boomSprayerScenarioInputs/<spray quality folder>/<crop
        // height>/Adult/Dermal/. Both values are read once here, so changing the crop height after
        // construction does not move this emulator to another folder.
        super(   NVARSIMULATIONS,
                 new StringBuilder()
                    .append("boomSprayerScenarioInputs/")
                    .append(boomSprayerModel.getSprayer().getSprayQualityFolderName())
                    .append("/")
                    .append(ScenarioModel.cropHeight.getValue().toString()) 
                    .append("/Adult/Dermal/")
                 .toString());
        // Set after super(), because Java requires the superclass call first; the super arguments
        // therefore read the model from the parameter, not from this field.
        this.boomSprayerModel = boomSprayerModel; 
    }
        
    /**
     * Each stage uses the previous stage's output: getMean() is only meaningful after emulate(),
     * and classifyFn needs both that mean and the parameters assigned just before it.
     */
    @Override
    public void run(){

        // Any failure, checked or not, is rethrown as InternalErrorException. Since run() declares
        // no checked exceptions, that type must be unchecked, and callers see it in place of the
        // original cause.
        try{        
            // The title and the three log lines that follow record which spray quality, crop
            // height and folder this run used.
            ApplicationPanel.addTitle("Adult Dermal emulator", false);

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
            // +++ Emulate DERMAL
            // ====================
            this.emulate();
            
            // Logged straight after emulate(), before distance adjustment, so it can be compared
            // with the adjusted mean logged below.
            ApplicationPanel.addLog("mean(emulatorOutputMean): " + this.getMeanResult(),false);

            // ==================
            // +++ Distribution
            // ==================
            // calculate the distance-adjusted acute dermal exposure distribution
            ColumnVector distanceAdjustedMean = boomSprayerModel.classifyFn(
                parameters,
                this.getMean(),
                boomSprayerModel.getAcuteDistanceSims(),
                workingDirectory,
                true
            ); 

            // The multipliers applied next change distanceAdjustedMean in place, since their
            // return value is not used; this log therefore shows the mean before multipliers.
            ApplicationPanel.addLog("mean(distanceAdjustedMean): " + distanceAdjustedMean.getMean(),false);
            
            // apply multipliers to the distance-adjusted dermal exposure
            boomSprayerModel.emOutDermDistAdjustedApplyMultipliers(distanceAdjustedMean, true);
            
            // ================
            // +++ Exposure
            // ================ 
            acuteDermalIngestion = boomSprayerModel.directDermalAndIngestedAcute(distanceAdjustedMean,true,3);
            
            // Actual exposures are in mg/kg bodyweight. The ingested lines are flagged as not
            // required for the acute result but are still computed, because the chronic loop below
            // uses them.
            ApplicationPanel.addLog("mean(directDermalExposureAdultActual): " + acuteDermalIngestion.getDermalExposure().getMean() + " mg/kg bodyweight", false);
            ApplicationPanel.addLog("mean(directIngestedExposureAdultActual): " + acuteDermalIngestion.getIngestedExposure().getMean() + " mg/kg bodyweight (not required)", false);
            ApplicationPanel.addLog("mean(directDermalExposureAdultAbsorbed): " + acuteDermalIngestion.getAbsorbedDermalExposure().getMean() + " mg/kg bodyweight", false); // absorbed dermal exposure
            ApplicationPanel.addLog("mean(directIngestedExposureAdultAbsorbed): " + acuteDermalIngestion.getAbsorbedIngestedExposure().getMean() + " mg/kg bodyweight (not required)", false); // absorbed ingested exposure

            // ================
            // +++ Chronic
            // ================
            double longTermDuration = IxlaLorParams.getExposureDuration();
            // Both values are held as doubles, so the chronic division below is floating point. A
            // duration of zero gives Infinity or NaN instead of an exception.
            double nApplicationsMultiplier = IxlaLorParams.getNumberApplications(); // number of applications

            // compute chronic exposure for each simulation
            for(int i=0;i<NVARSIMULATIONS();i++){
                // dermal
                double tmp = nApplicationsMultiplier * acuteDermalIngestion.getDermalExposure(i) / longTermDuration;
                // Chronic dermal = applications × acute / duration. For example, 2 applications,
                // acute 0.3 and duration 60 give 2 × 0.3 / 60 = 0.01.
                chronicDirectDermalExposure.set(i,tmp); 
                // Absorbed dermal is the chronic value times the dermal absorption dilution. For
                // example, 0.01 × 0.1 = 0.001.
                chronicDirectAbsorbedDermalExposure.set(i,tmp*AssessmentModel.dermalAbsorptionDilution.getValue().doubleValue());
                
                // ingestion
                tmp = nApplicationsMultiplier * acuteDermalIngestion.getIngestedExposure(i) / longTermDuration;
                chronicDirectIngestedExposure.set(i,tmp); 
                // Absorbed ingested uses oral absorption instead. Next, when the AOEL is non-zero,
                // each absorbed value is divided by it (for example, 0.001 / 0.01 = 0.1); with a
                // zero AOEL that division is skipped, and the loop leaves the AOEL vectors unset.
                chronicDirectAbsorbedIngestedExposure.set(i,tmp*AssessmentModel.oralAbsorption.getValue().doubleValue()); 
                           
                // AOEL calc here - DO NOT do if no AOEL        
                if(AssessmentModel.aoel.getValue().doubleValue()!=0d){ 
                    // dermal
                    chronicDirectAbsorbedDermalExposureAOEL.set(i,(chronicDirectAbsorbedDermalExposure.get(i)/AssessmentModel.aoel.getValue().doubleValue()));
                    // ingestion
                    chronicDirectAbsorbedIngestedExposureAOEL.set(i,(chronicDirectAbsorbedIngestedExposure.get(i)/AssessmentModel.aoel.getValue().doubleValue())); 
                }
            }
                      
            // create the CHRONIC DermalIngestionExposure object
            chronicDirectDermalIngestion.setDermalExposure(chronicDirectDermalExposure);
            // The six vectors filled by the loop are attached to the chronic result. These are
            // instance fields, so running again overwrites the same vectors.
            chronicDirectDermalIngestion.setAbsorbedDermalExposure(chronicDirectAbsorbedDermalExposure);
            chronicDirectDermalIngestion.setAbsorbedDermalExposureAOEL(chronicDirectAbsorbedDermalExposureAOEL);
            chronicDirectDermalIngestion.setIngestedExposure(chronicDirectIngestedExposure);
            chronicDirectDermalIngestion.setAbsorbedIngestedExposure(chronicDirectAbsorbedIngestedExposure);
            chronicDirectDermalIngestion.setAbsorbedIngestedExposureAOEL(chronicDirectAbsorbedIngestedExposureAOEL);

            // The chronic means are logged from the result object, which confirms the setters
            // above have run.
            ApplicationPanel.addLog("mean(ADULT chronic dermal exposure from direct spray): " + chronicDirectDermalIngestion.getDermalExposure().getMean() + " mg/kg bodyweight", false);
            ApplicationPanel.addLog("mean(ADULT chronic ingested exposure from direct spray): " + chronicDirectDermalIngestion.getIngestedExposure().getMean() + " mg/kg bodyweight", false);
            
            // clean() is reached only on success; if any earlier step throws, it is skipped.
            this.clean();
            distanceAdjustedMean = null;
        }
        catch (Exception e){throw new InternalErrorException(e);}

    }//end run()
    
}//end class
