/*
 * Monte Carlo estimate of resident and bystander exposure to orchard spraying, per simulation
 * index, for adults and children. runModel resets the per-run caches and starts a background
 * ProgressWorker. That worker's calcSprayDriftExposure clears the totals, fills the acute fields
 * (direct dermal and ingested, spray inhalation, and indirect exposure via ground deposit), and
 * then fills the chronic arrays. The chronic step resamples the acute fields, so the acute step
 * must finish first. All acute routes share one cached distance vector, and the chronic step draws
 * two more. When the worker completes, its listener records the thread and calls
 * modelContinueHandler; continueRunModel adds the optional vapour results.
 */
package model.residentBystander;

import application.ApplicationFrame;
import application.ApplicationPanel;

import assessment.AssessmentModel;

import distribution.NormalDistribution;
import distribution.SampleDistribution;
import distribution.UniformDistribution;

import exceptions.ExceptionUtilities;
import exceptions.InternalErrorException;
import exceptions.MatrixDimensionsException;
import exceptions.MatrixRankException;
import exceptions.ModelRunException;
import exceptions.RangeException;

import export.DataStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CancellationException;

import javax.swing.JPanel;

import matrix.ColumnVector;

import model.Model;
import model.ModelPanel;

import result.DeprocatedResultsSet;
import result.Format;
import result.ResultsPanel;
import result.ResultsSet;

import scenario.ScenarioModel;

import simulator.DRTClass;
import simulator.GrowthStage;
import simulator.HasSprayer;
import simulator.OrchardSprayer;
import simulator.Person;

import utilities.FileUtilities;
import utilities.progress.ProgressListener;
import utilities.progress.ProgressWorker;

import ixlaLor.IxlaLorOpsParser;
import ixlaLor.IxlaLorParams;

/**
 * Regression parameters come from growthStage and sprayer. The sampled per-simulation vectors used
 * below (body weights, TTRs, TCs, durations, clothing penetrations, breathing rates) and the
 * vapour result sets are not declared in this class, so they come from its superclass chain.
 */
public class OrchardResidentBystanderModel extends BoomSprayerModel implements HasSprayer {


	@Override
	public String name() {
		return "OrchardResidentBystanderModel";
	}
	
	/**
	 * Created on the first getModelPanel call and reused afterwards; it stays null if construction
	 * throws RangeException.
	 */
	private OrchardResidentBystanderModelPanel modelPanel = null;
	/**
	 * Its selected stage filters rows in every input file read here and supplies the airborne and
	 * ground regression parameters; SetValuesFromStore can change the stage between runs.
	 */
	protected GrowthStage growthStage;
	/**
	 * Rebuilt at each runModel from the closest and furthest distance inputs. Every distance
	 * vector in this class (the acute one and both chronic ones) is drawn from it, so it must
	 * exist before any of them is requested.
	 */
	private UniformDistribution distanceDistribution;


	@Override
	protected int n_AirborneSprayRowCount() {
		return 206;
	}

	/**
	 * Final, so subclasses cannot point the superclass at different data files.
	 */
	@Override 
	protected final String airborneSprayXDataFileName() {
		return "res/orchardScenarioInputs/airborneSprayX_BrowseOrchards_ml.txt";
	}

	@Override 
	protected final String bystanderDepositsYDataFileName() {
		return "res/orchardScenarioInputs/bystanderDepositsY_BrowseOrchards_ml.txt";
	}


	/**
	 * growthStage is assigned only after the superclass constructor returns, and the sprayer field
	 * initialiser also runs after it, so neither is set while that constructor executes.
	 */
	public OrchardResidentBystanderModel(AssessmentModel assessmentModel, ScenarioModel scenarioModel) throws RangeException, IOException, MatrixDimensionsException {
		super(assessmentModel, scenarioModel);		
		growthStage = new GrowthStage();
	}


	/**
	 * Acute results start as empty sets so the results table and export methods can be called
	 * before a run. calcAcuteExposure replaces them with InhalationResults and
	 * DermalIngestionExposure objects, and the chronic step reads them by simulation index.
	 */
	private DeprocatedResultsSet ac_adult_direct_Inhalation = DeprocatedResultsSet.EmptySet();
	private DeprocatedResultsSet ac_child_direct_Inhalation = DeprocatedResultsSet.EmptySet();
	private DermalIngestionExposure ac_adult_direct_Dermal = DermalIngestionExposure.EmptySet();
	private DermalIngestionExposure ac_child_direct_Dermal = DermalIngestionExposure.EmptySet();
	private DermalIngestionExposure ac_adult_indirect_Dermal = DermalIngestionExposure.EmptySet();
	private DermalIngestionExposure ac_child_indirect_Dermal = DermalIngestionExposure.EmptySet();	
	/**
	 * Each chronic array holds, in order, the direct DermalIngestionExposure, the indirect
	 * DermalIngestionExposure and the inhalation results set. Readers cast by these positions, so
	 * inhaledDermalAndIngestedChronic must keep returning that order.
	 */
	private Object[] chronic_adult =  new Object[]{DermalIngestionExposure.EmptySet(), DermalIngestionExposure.EmptySet(), DeprocatedResultsSet.EmptySet()};
	private Object[] chronic_child =  new Object[]{DermalIngestionExposure.EmptySet(), DermalIngestionExposure.EmptySet(), DeprocatedResultsSet.EmptySet()};
	/**
	 * Set before the background worker starts. Every calculation step reports through it, so
	 * calling those steps directly without a worker throws a NullPointerException on the first
	 * updateTask.
	 */
	ProgressWorker progressWorker;
	/**
	 * Lazily drawn by distanceSims() and reset to null by runModel. One run therefore shares one
	 * vector across the direct dermal, inhalation and acute ground steps, and index i is the same
	 * bystander distance for all of them.
	 */
	private ColumnVector distanceSims;
	

	/**
	 * Calculate acute adult or child direct exposure including -<br>
	 * spray drift, sprayRate and height.</br> 
	 * @param person
	 * @return
	 * @throws IOException
	 * @throws MatrixDimensionsException
	 * @throws MatrixRankException
	 */
	protected DermalIngestionExposure directDermalAndIngestedAcute(Person person) throws IOException, MatrixDimensionsException, MatrixRankException {
		// Builds per-simulation airborne spray as a percentage of applied at the sampled distance.
		// It uses the person's dermal regression slope and spread, plus the 7.5 m percentages that
		// match person, sprayer and growth stage. It then applies the dermal-route drift reduction
		// table unless the reduction type is none. Finally the result is scaled to volume and
		// handed to the superclass overload, which takes the vector, an adult flag and the value
		// 2.
		progressWorker.updateTask("Calculating Direct Acute Dermal and Ingested ");
		ApplicationPanel.addLog("Calculating Direct Acute Dermal and Ingested (Orchards)", false);
		ColumnVector temp_airborneSims = airborneSpray(
				distanceSims(), 
				growthStage.airborneParsDermal_1(person),  
				growthStage.airborneParsDermal_2(person),
				parsePercentAirFile("res/orchardScenarioInputs/Dermal7.5.csv", person));
		
		ApplicationPanel.addLog("mean airborne spray (% of applied) before Drift reduction: " + temp_airborneSims.getMean(), false);
		//apply spraydrift reduction - only done if not set to 'none'
		if (!DRTClass.isType("none")) {
			temp_airborneSims = linearInterp_and_reduce(parseAirborneDRTDistanceFile(person, "Dermal"), distanceSims(), temp_airborneSims);
		}
		ApplicationPanel.addLog("mean airborne spray (% of applied) after Drift reduction: " + temp_airborneSims.getMean(), false);
		progressWorker.incrementCompletedTasks();
		// Scaled in place by height times sprayer volume rate over 1000: a 1.5 m bystander and a
		// rate of 400 give a factor of 0.6, so 2.0 becomes 1.2.
		temp_airborneSims.multiplyBy(person.height() * sprayer.getSprayVolumeRate() / 1000.0);
		ApplicationPanel.addLog("mean airborne spray (ml/m2) adjusted for bystander height (" + person.height() + "m) adjustment: " + temp_airborneSims.getMean(), false);
		// Any person whose isType("Adult") is false, including a child, takes the non-adult branch
		// of the overload.
		return directDermalAndIngestedAcute(temp_airborneSims, person.isType("Adult"),2);
	}

	/**
	 * Same airborne regression as the dermal path, but with the inhalation parameters, the IF
	 * percentages file and the Inhalation route in the drift table. No height or volume scaling is
	 * applied, so the values stay percentages of applied for sampleInhalationExposure.
	 */
	protected ColumnVector airborneIFSims(Person person) throws IOException, MatrixDimensionsException, MatrixRankException {
		progressWorker.updateTask("Calculating Airborne IfSims ");
		ApplicationPanel.addLog("Calculating Airborne Inhalation factor (Orchards)", false);
		ColumnVector temp_airborneSims = airborneSpray(
				distanceSims(), 
				growthStage.airborneParsIF_1(person),  
				growthStage.airborneParsIF_2(person),
				parsePercentAirFile("res/orchardScenarioInputs/IF7.5.csv", person));
		
		ApplicationPanel.addLog("mean inhalation airborne spray (as % of applied) before Drift reduction: " + temp_airborneSims.getMean(), false);
		//apply spraydrift reduction - only done if not set to 'none'
		if (!DRTClass.isType("none")) {
			temp_airborneSims = linearInterp_and_reduce(parseAirborneDRTDistanceFile(person, "Inhalation"), distanceSims(), temp_airborneSims);
		}
		ApplicationPanel.addLog("mean inhalation airborne spray (as % of applied) after Drift reduction: " + temp_airborneSims.getMean(), false);
		progressWorker.incrementCompletedTasks();
		return temp_airborneSims;
	}

	/**
	 * Draws ground deposits for the given distances. groundPars is read by position as intercept
	 * mean, distance slope, intercept spread and residual spread, matching groundDeposit's
	 * parameter order. Only element 0, the deposit percentages, is drift-reduced; element 1 keeps
	 * the raw intercept draws. The ground reduction table is read once per run and reused by the
	 * acute call and both chronic calls.
	 */
	protected ColumnVector[] groundSims(ColumnVector distanceSims) throws IOException {
		progressWorker.updateTask("Calculating Ground Sims ");
		double[] groundPars = growthStage.groundPars(OrchardSprayer.getType());
		ColumnVector[] groundSims = groundDeposit(
				distanceSims, 
				groundPars[0],
				groundPars[1],
				groundPars[2],
				groundPars[3]);
		ApplicationPanel.addLog("mean ground deposit (% applied) before Drift reduction: " + groundSims[0].getMean(), false);

		//apply spraydrift reduction - only done if not set to 'none'
		if (!DRTClass.isType("none")) {
			groundSims[0] = linearInterp_and_reduce(parseGroundDRTDistanceFile(), distanceSims, groundSims[0]);
		}
		ApplicationPanel.addLog("mean ground deposit (% applied) including Drift reduction: " + groundSims[0].getMean(), false);
		progressWorker.incrementCompletedTasks();
		progressWorker.updateTask("Ground Sims Calculated ");

		return groundSims;
	}
	
	@Override
	public ResultsPanel runModel(JPanel resultsPanel, ApplicationFrame applicationFrame) throws ModelRunException {
		// Resets the per-run caches so that new distances are drawn and the ground drift table is
		// reread with the current reduction type and growth stage. initThreads and the sampled
		// parameter vectors are set up before the check that spray drift or vapour is enabled. The
		// spray drift worker starts before the vapour model, and the in-progress panel is returned
		// at once while both run in the background.
		inProgressPanel = new BoomSprayerInProgressPanel("Calculating...", runSprayDriftExposure.getValue(), IxlaLorParams.isEnabled_for_resBy());
		distanceDistribution = new UniformDistribution(closestDistance.getValue(), furthestDistance.getValue());
		distanceSims = null;
		distanceSimsChronic1 = null;
		distanceSimsChronic2 = null;
		parseGroundDRTDistanceFile = null;
		initThreads();
		if (IxlaLorParams.isEnabled_for_resBy()) {
			IxlaLorParams.validateParameters();
		}
		initialiseSampledParameterVectors();
		// Reached only after threads and sampled vectors have already been initialised for this
		// run.
		if (!runSprayDriftExposure.getValue() && !IxlaLorParams.isEnabled_for_resBy()) {
			throw new ModelRunException("Neither Vapour Exposure or Spray Drift is enabled");
		}
		if (runSprayDriftExposure.getValue()) {
			progressWorker = calcSprayDriftExposure(resultsPanel, applicationFrame);
			progressWorker.setLabel(inProgressPanel.getSDProgressBarLabel());
			progressWorker.setProgressBar(inProgressPanel.getSDProgressBar());
		}
		if (IxlaLorParams.isEnabled_for_resBy()) {
			try {
				ixlaLorModel = new IxlaLorModel(this, assessmentModel, scenarioModel);
			} catch (RangeException e1) {
				e1.printStackTrace();
				incrementThreadsToRun(); // the vapour run counts as failed, so spray drift ends without results
				threadComplete(false);
				throw new ModelRunException("Sorry, the Vapour Exposure model could not be created: " + e1.getMessage(), e1, this);
			}
			// Reached only when the vapour model was created; a creation failure has already
			// thrown above.
			ixlaLorModel.runIxlaLorModel(resultsPanel, applicationFrame);
		}
		
		return inProgressPanel;
	}

	/**
	 * Runs on the worker thread. Totals are cleared first so the table rebuilds them from this
	 * run, and acute must precede chronic because the chronic step resamples the acute fields.
	 * Matrix and IO errors are rethrown as InternalErrorException. A CancellationException ends
	 * the calculation quietly and leaves the fields filled so far in place.
	 */
	public void calcSprayDriftExposure() {
		try {
			clearSprayDriftTotals();
			calcAcuteExposure();
			calcChronicExposure();
		} catch (MatrixDimensionsException e) {
			throw new InternalErrorException(e);
		} catch (MatrixRankException e) {
			throw new InternalErrorException(e);
		} catch (IOException e) {
			throw new InternalErrorException(e);
		} catch (CancellationException e) {
			// cancelled; nothing more to do
		}
	}

	/**
	 * Listener shared by the worker's property changes and its completion. Exceptions are logged
	 * and reported to the frame. Completion clears the progress bar text, sets a final status on
	 * the progressWorker field, records the outcome with threadComplete, and then calls
	 * modelContinueHandler with the results panel and frame captured here.
	 */
	private ProgressListener getSprayDriftCallback(final JPanel applicationResultsPanel, final ApplicationFrame applicationFrame) {
		return new ProgressListener() {
			@Override
			public void exception(Throwable t) {
				ApplicationPanel.addLog("OrchardResidentBystander Spraydrift Callback caught " + t.getMessage(), false);
				ExceptionUtilities.reportInternalError( applicationFrame,t );
			}
			@Override
			public void runCompletedCallback(boolean ranCorrectly) {
				ApplicationPanel.addLog("OrchardResidentBystander Spraydrift Callback completed with a success of: " + Boolean.toString(ranCorrectly), false);
				inProgressPanel.getSDProgressBar().setString("");
				if (ranCorrectly){
					progressWorker.updateTask("Calculation completed successfully ");
				} else {
					progressWorker.updateTask("Calculation failed ");
				}
				OrchardResidentBystanderModel.threadComplete(ranCorrectly);
				modelContinueHandler(applicationResultsPanel, applicationFrame);
			}
		};		
	}

	private ProgressWorker calcSprayDriftExposure(final JPanel applicationResultsPanel, final ApplicationFrame applicationFrame) {
		final ProgressListener progressListener = getSprayDriftCallback(applicationResultsPanel, applicationFrame);
		// The worker passes the listener and the value 34 to ProgressWorker. doInBackground resets
		// progress to 0 and runs the whole calculation. When not cancelled, it counts the run as
		// correct only if progress reached exactly 100. Any exception, including
		// InternalErrorException from the calculation, is wrapped again and thrown.
		final ProgressWorker progressWorker = new ProgressWorker(progressListener,34){
			@Override
			public Boolean doInBackground() {		
				try {
					setProgress(0);

					calcSprayDriftExposure();

					if (!isCancelled()) {
						updateTask("Spray Drift Exposure - calculation finished");
						ranCorrectly = getProgress() == 100;
					}
				} catch (Exception e) {
					throw new InternalErrorException(e);
				}
				ApplicationPanel.addLog("ProgressWorker returning rancorrectly = " + Boolean.toString(ranCorrectly), false); 
				return ranCorrectly;
			}

		};
		// Registered as a property change listener as well as the worker's callback, so progress
		// updates reach the same listener.
		progressWorker.addPropertyChangeListener(progressListener);
		// The thread count is raised before execute, so the count already includes this worker
		// before it can reach threadComplete.
		Model.incrementThreadsToRun();
		this.progressWorker = progressWorker;	// the background calculation reports through the field: set it before it starts
		progressWorker.execute();	
		return progressWorker;
	}


	/**
	 * Calculates the value of the predictive variables for the acute exposure model and calls relevant internal functions to calculate exposure and health impacts. 
	 * @throws IOException 
	 * @throws MatrixDimensionsException 
	 * @throws MatrixRankException 
	 */
	public void calcAcuteExposure() throws IOException, MatrixDimensionsException, MatrixRankException {
		// Order matters here: the first directDermalAndIngestedAcute call draws and caches the
		// distance vector that the inhalation and ground steps then reuse. Both inhalation result
		// sets are sized to NVARSIMULATIONS and compared with the acute AOEL, aaoel.
		progressWorker.updateTask("Calculating acute exposure");
		
		ac_adult_direct_Inhalation = new InhalationResults(AssessmentModel.aaoel.getValue(),NVARSIMULATIONS());
		ac_child_direct_Inhalation = new InhalationResults(AssessmentModel.aaoel.getValue(),NVARSIMULATIONS());		
		progressWorker.incrementCompletedTasks();
		
		progressWorker.updateTask("Acute exposure - initialised Parameters");
		// dose is the product's active ingredient dose divided by 10; both the indirect step and
		// the inhalation step use this value.
		Double dose = product.getAiDose() / 10.0;
		
		ApplicationPanel.addLog("Calculating Adult Acute Direct dermal/ingested Exposure (Orchards)", false);
		ac_adult_direct_Dermal  = directDermalAndIngestedAcute(adult_ResidentShortTerm);
		
		ApplicationPanel.addLog("Calculating Child Acute Direct dermal/ingested Exposure (Orchards)", false);	
		ac_child_direct_Dermal  = directDermalAndIngestedAcute(child_ResidentShortTerm);	
		
		ColumnVector adult_airborneIFSims = airborneIFSims(adult_ResidentShortTerm);
		ColumnVector child_airborneIFSims = airborneIFSims(child_ResidentShortTerm);
		ColumnVector[] groundSims = groundSims(distanceSims());
				

		ApplicationPanel.addLog("Calculating Adult Acute Indirect dermal/ingested Exposure (Orchards)", false);
		// Adult and child indirect results use the same ground deposit vector; only the
		// person-specific sampled vectors differ.
		ac_adult_indirect_Dermal = calcIndirectDermalIngestedAcute(groundSims[0], dose, true);

		ApplicationPanel.addLog("Calculating Child Acute Indirect dermal/ingested Exposure (Orchards)", false);
		ac_child_indirect_Dermal = calcIndirectDermalIngestedAcute(groundSims[0], dose, false);

		progressWorker.updateTask("Calculating spray inhalation ");
		// Each iteration calls sample() on both short-term person caches before reading breathing
		// rate and body weight, then pairs those values with the inhalation percentage at the same
		// index.
		for(int i=0;i<NVARSIMULATIONS();i++){
			adult_ResidentShortTerm.cache.sample();
			child_ResidentShortTerm.cache.sample();
			ac_adult_direct_Inhalation.set(i, sampleInhalationExposure(adult_airborneIFSims.get(i), adult_ResidentShortTerm.cache.breathingRate_m3perSecond(), dose, adult_ResidentShortTerm.cache.bodyWeight()));
			ac_child_direct_Inhalation.set(i, sampleInhalationExposure(child_airborneIFSims.get(i), child_ResidentShortTerm.cache.breathingRate_m3perSecond(), dose, child_ResidentShortTerm.cache.bodyWeight()));
		}
		progressWorker.incrementCompletedTasks();

	}

	/**
	 * Calculates the value of the predictive variables for the chronic exposure model and calls relevant internal functions to calculate exposure and health impacts.
	 * @throws IOException 
	 */
	public void calcChronicExposure() throws IOException {
		
		// Uses two distance vectors separate from the acute one, each drawn once per run, so
		// chronic ground deposits are independent of the acute deposits. Must run after
		// calcAcuteExposure, because the acute direct dermal and inhalation fields are passed in
		// and resampled. groundPars[3], the residual spread, is passed as the chronic noise
		// spread.
		ColumnVector[] groundSims1 = groundSims(distanceSimsChronic1());			
		ColumnVector[] groundSims2 = groundSims(distanceSimsChronic2());			
		
		progressWorker.updateTask("Calculating chronic exposure");
		ApplicationPanel.addLog("Calculating Adult Chronic Exposure (Orchards)", false);
		chronic_adult =inhaledDermalAndIngestedChronic(adult_ResidentLongTerm, groundSims1, groundSims2, growthStage.groundPars(OrchardSprayer.getType())[3],ac_adult_direct_Dermal, ac_adult_direct_Inhalation);
		
		ApplicationPanel.addLog("Calculating Child Chronic Exposure (Orchards)", false);
		chronic_child =inhaledDermalAndIngestedChronic(child_ResidentLongTerm, groundSims1, groundSims2, growthStage.groundPars(OrchardSprayer.getType())[3],ac_child_direct_Dermal, ac_child_direct_Inhalation);
	}

	
	
	
	/**
	 * Collects the vapour exposure results (when enabled) and builds the results panel.
	 * @throws ModelRunException
	 */
	@Override
	protected  ResultsPanel continueRunModel() throws ModelRunException  {
			
		// Runs only when vapour exposure is enabled. The adult and child vapour outputs become
		// acute sets (using long- and short-term breathing rates, durations and body weights) and
		// chronic sets (using long-term breathing rates and body weights). When vapour is
		// disabled, the vapour result fields keep their current contents, which the totals methods
		// still add in.
		if (IxlaLorParams.isEnabled_for_resBy()) {
			ApplicationPanel.addLog("Vapour Exposure ran correctly", false);
			IxlaLorOpsParser VEAdultResults = ixlaLorModel.getAdultResults();
			IxlaLorOpsParser VEChildResults = ixlaLorModel.getChildResults();
			acuteIxlaLorAdultResultsSet = VEAdultResults.getAcuteResults(NVARSIMULATIONS(),adultLongTermBreathingRates,adultShortTermBreathingRates, adultDurationExposures, adultBodyWeights);
			acuteIxlaLorChildResultsSet = VEChildResults.getAcuteResults(NVARSIMULATIONS(),childLongTermBreathingRates,childShortTermBreathingRates, childDurationExposures, childBodyWeights);
			chronicIxlaLorAdultResultsSet = VEAdultResults.getChronicResults(NVARSIMULATIONS(), adultLongTermBreathingRates, adultBodyWeights);
			chronicIxlaLorChildResultsSet = VEChildResults.getChronicResults(NVARSIMULATIONS(), childLongTermBreathingRates, childBodyWeights);
		}
		
		return new ResultsPanel("Resident and Bystander exposure to orchard sprayer applications", this);
	}

	/**
	 * Longer term exposure: for each simulation and each application, the acute exposures and ground deposits of a randomly 
	 * chosen simulation are summed; indirect exposure then decays with the half life over the days between applications, 
	 * and the sums are averaged over the exposure duration.
	 */
	private Object[] inhaledDermalAndIngestedChronic(Person person, ColumnVector[] groundSims1, ColumnVector[] groundSims2, Double mSigma_ground, DermalIngestionExposure ac_direct_Dermal, DeprocatedResultsSet ac_InhalationExposure) throws IOException {
		// Any person type other than child is treated as adult, which selects the adult body
		// weights, TCs and durations.
		boolean isAdult = !person.isType("child");
	
		// Element 1 of each ground result holds the per-simulation intercept draws from
		// groundDeposit.
		ColumnVector b0Sim1 = groundSims1[1];
		ColumnVector b0Sim2 = groundSims2[1];
		ColumnVector bodyWeight;
		ColumnVector tc;
		ColumnVector duration;
		if (isAdult) {
			bodyWeight = adultBodyWeights;
			tc = adultTCs;
			duration = adultDurationExposures;
		} else {
			bodyWeight = childBodyWeights;
			tc = childTCs;
			duration = childDurationExposures;
		}

		ColumnVector sumsInhalation = new ColumnVector(NVARSIMULATIONS());
		ColumnVector sumsDirectDermal = new ColumnVector(NVARSIMULATIONS());
		ColumnVector sumsDirectIngestion = new ColumnVector(NVARSIMULATIONS());
		ColumnVector sumsIndirectDermal = new ColumnVector(NVARSIMULATIONS());
		ColumnVector sumsIndirectIngestion = new ColumnVector(NVARSIMULATIONS());
		ColumnVector sumsIndirectDermalDay0 = new ColumnVector(NVARSIMULATIONS());
		ColumnVector sumsIndirectIngestionDay0 = new ColumnVector(NVARSIMULATIONS());
		ColumnVector b0Sim1i = new ColumnVector(NVARSIMULATIONS());
		ColumnVector b0Sim2i = new ColumnVector(NVARSIMULATIONS());

		// The days between applications is the exposure duration divided by the number of
		// applications, rounded. 60 days and 3 applications give 20; 10 days and 4 applications
		// give 2.5, which Math.round makes 3.
		double numDays = IxlaLorParams.exposureDuration.getValue().getValue();
		int numApplications = IxlaLorParams.getNumberApplications();

		long numDaysBetweenApplications =  Math.round(numDays  / numApplications);
		Double chronicH;
		// Unseeded, so the resampling differs on each run even with identical inputs.
		Random rand = new Random();
		final NormalDistribution noiseDistribution = new NormalDistribution(0.0, mSigma_ground);

		progressWorker.updateTask("Calculating chronic sums for day one ");
		// For each simulation i, each application picks a random acute simulation Sim, with
		// replacement, and adds that simulation's acute inhalation, direct dermal and direct
		// ingestion. The day-0 indirect sums add the ground deposits of both chronic distance
		// draws at Sim, weighted by i's own duration. Both day-0 sums receive identical values;
		// they diverge only through the different multipliers applied later.
		for (int i = 0; i < NVARSIMULATIONS(); i++) {
			sumsInhalation.set(i, 0.0);
			sumsDirectDermal.set(i, 0.0);
			sumsDirectIngestion.set(i, 0.0);
			sumsIndirectDermal.set(i, 0.0);
			sumsIndirectIngestion.set(i, 0.0);
			sumsIndirectDermalDay0.set(i,0.0);
			sumsIndirectIngestionDay0.set(i,0.0);
			for (int application = 0; application < numApplications; application ++) {
				final int Sim;
				Sim = rand.nextInt(NVARSIMULATIONS());

				chronicH = duration.get(i);
				sumsInhalation.addToElement(i,ac_InhalationExposure.getExposure().get(Sim));
				sumsDirectDermal.addToElement(i, ac_direct_Dermal.getDermalExposure(Sim));
				sumsDirectIngestion.addToElement(i, ac_direct_Dermal.getIngestedExposure(Sim));
				Double G0x = groundSims1[0].get(Sim);
				b0Sim1i.set(i,b0Sim1.get(Sim));
				Double G0y = groundSims2[0].get(Sim);
				b0Sim2i.set(i,b0Sim2.get(Sim));
				sumsIndirectIngestionDay0.addToElement(i, (G0x + G0y) * chronicH );
				sumsIndirectDermalDay0.addToElement(i, (G0x  + G0y)* chronicH );
			}
			// The running indirect sums start from the day-0 totals; the loop below adds the
			// decayed days to them.
			sumsIndirectIngestion.set(i, sumsIndirectIngestionDay0.get(i));
			sumsIndirectDermal.set(i, sumsIndirectDermalDay0.get(i));
		}
		progressWorker.updateTask("Calculating chronic sums for every day between application ");
		// With numDaysBetweenApplications of 1 or less, no decay days are added. Otherwise each
		// day d adds the day-0 sum times exp(-0.69 d / halfLife). Since 0.69 is close to ln 2, the
		// factor is about 0.5 after one half-life. For example, 3 days between applications and a
		// half-life of 10 give a total factor of 1 + 0.933 + 0.871, about 2.80.
		if (numDaysBetweenApplications >1){
			for(int day = 1; day < numDaysBetweenApplications; day++){
				ColumnVector b0x = new ColumnVector(NVARSIMULATIONS(),distanceDistribution);
				ColumnVector b0y = new ColumnVector(NVARSIMULATIONS(),distanceDistribution);
				for (int i = 0; i < NVARSIMULATIONS(); i++) {
					sumsIndirectIngestion.addToElement(i, sumsIndirectIngestionDay0.get(i) * Math.exp(-0.69 * day / halfLife.getValue()));
					sumsIndirectDermal.addToElement(i, sumsIndirectDermalDay0.get(i) * Math.exp(-0.69 * day / halfLife.getValue()));

				}
			}
		}


		progressWorker.updateTask("Calculating chronic averages from the sums ");
		// Converts sums to daily averages per kilogram. Indirect dermal sums are multiplied by
		// dose times TTR times TC times clothing penetration, then divided by exposure duration,
		// body weight and 100 to turn percentages into fractions. Indirect ingestion replaces TC
		// and clothing with skin-to-mouth transfer, hand contact area and the long-term
		// hand-to-mouth frequency. Direct and inhalation sums, already per kilogram from the acute
		// step, are only divided by the duration.
		Double dose = product.getAiDose() / 10.0;
		// Chronic inhalation is compared with the chronic AOEL rather than the acute aaoel used at
		// the acute stage.
		InhalationResults inhalationExposure = new InhalationResults(AssessmentModel.aoel.getValue(), NVARSIMULATIONS());
		for (int i = 0; i < NVARSIMULATIONS(); i++) {
			double d = (dose * tTRs.get(i) * tc.get(i) * clothingPenetrations.get(i));
			
			Double indirectDermalMultiplier = d / (IxlaLorParams.exposureDuration.getValue().getValue()*bodyWeight.get(i)* 100.0);
			
			sumsIndirectDermal.multiplyElement(i, indirectDermalMultiplier);		

			
			Double SE = AssessmentModel.skinMouthTransfer.getValue();
			d = dose * tTRs.get(i) * SE * surfAreaHandContactMouth.getValue() * frequencyHandToMouthLong.getValue();			
			
			Double indirectIngestedMultiplier = d / (IxlaLorParams.exposureDuration.getValue().getValue() * bodyWeight.get(i) * 100.0);
			
			sumsIndirectIngestion.multiplyElement(i, indirectIngestedMultiplier);
			
			sumsDirectDermal.divideElement(i, IxlaLorParams.exposureDuration.getValue().getValue());
			
			sumsDirectIngestion.divideElement(i, IxlaLorParams.exposureDuration.getValue().getValue());
			
			inhalationExposure.set(i, sumsInhalation.get(i) / IxlaLorParams.exposureDuration.getValue().getValue());
		}

		// Direct exposure is absorbed with the dermal absorption dilution value, indirect exposure
		// with getMaxDermalAbsorption; both use oral absorption and the chronic AOEL. The returned
		// order is the one every reader of chronic_adult and chronic_child relies on.
		DermalIngestionExposure directExposure = new DermalIngestionExposure(sumsDirectDermal, AssessmentModel.dermalAbsorptionDilution.getValue(), 
				sumsDirectIngestion, AssessmentModel.oralAbsorption.getValue(), AssessmentModel.aoel.getValue());
		DermalIngestionExposure indirectExposure = new DermalIngestionExposure(sumsIndirectDermal, getMaxDermalAbsorption(), 
				sumsIndirectIngestion, AssessmentModel.oralAbsorption.getValue(), AssessmentModel.aoel.getValue());
		return new Object[]{directExposure, indirectExposure, inhalationExposure};
	}

	/**
	 * @return lazily calculated (but saved for on-going use) vector of distances to the sprayed row. Distance is assumed to follow a uniform distribution between the closest and furthest distances 
	 */
	private ColumnVector distanceSims() {
		// Returns the cached vector when one exists, so only the first call after runModel draws
		// NVARSIMULATIONS uniform distances and logs their mean.
		if (distanceSims != null) {
			return distanceSims;
		}
		distanceSims = new ColumnVector(NVARSIMULATIONS(), distanceDistribution);
		ApplicationPanel.addLog("mean distance Sims: " + distanceSims.getMean(), false);
		
		return distanceSims;
	}
	
	
	
	
	/**
	 * Separate lazy caches for the two chronic ground draws, cleared by runModel. Each is drawn
	 * from distanceDistribution independently of the acute vector and of each other.
	 */
	private ColumnVector distanceSimsChronic1;
	private ColumnVector distanceSimsChronic2;
	
	private ColumnVector distanceSimsChronic1() {
		if (distanceSimsChronic1 != null) {
			return distanceSimsChronic1;
		}
		return distanceSimsChronic1 = new ColumnVector(NVARSIMULATIONS(), distanceDistribution);
	}

	private ColumnVector distanceSimsChronic2() {
		if (distanceSimsChronic2 != null) {
			return distanceSimsChronic2;
		}
		
		return distanceSimsChronic2 = new ColumnVector(NVARSIMULATIONS(), distanceDistribution);
	}

	/**
	 * Reread on each call. Each line is split on commas into four fields: person type, sprayer
	 * type, growth stage and a value. The value is kept only when all three types match. Values
	 * stay in file order and supply airborneSpray's sampled 7.5 m percentages; with no matching
	 * line the vector is empty.
	 */
	private ColumnVector parsePercentAirFile(String filename, Person person) throws IOException {
		BufferedReader reader = FileUtilities.getBufferedReader(filename);
		ApplicationPanel.addLog("", false);
		ApplicationPanel.addLog("Reading " + filename, false);
		ArrayList<Double> values = new ArrayList<Double>();
		String line;
		while ((line = reader.readLine()) != null) {
			String[] strArray = new String[4];
			FileUtilities.readSingleLine(strArray, line, ",");

			if (
					person.isType(strArray[0]) && 
					sprayer.isType(strArray[1]) &&
					growthStage.isType(strArray[2])) {
				values.add(Double.parseDouble(strArray[3]));
			}
		}			
		reader.close();
		return new ColumnVector(values);
	}

	
	/**
	 * Reread on each call. A line is kept when its first five fields match person, route (ignoring
	 * case), drift reduction class, sprayer and growth stage, in that order; the && chain stops at
	 * the first mismatch. Column 5 gives the distance and column 7 the reduction factor.
	 * linearInterp_and_reduce relies on the kept distances being in ascending order, as they
	 * appear in the file.
	 */
	private ColumnVector[] parseAirborneDRTDistanceFile(Person person, String route) throws IOException {
		String filename = "res/orchardScenarioInputs/airborneDRTDistance010314.csv";
		BufferedReader reader = FileUtilities.getBufferedReader(filename);
		ApplicationPanel.addLog("", false);
		ApplicationPanel.addLog("Reading " + filename, false);
		ArrayList<Double> x_values = new ArrayList<Double>();
		ArrayList<Double> y_values = new ArrayList<Double>();
		String line;
		while ((line = reader.readLine()) != null) {
			String[] strArray = new String[8];
			FileUtilities.readSingleLine(strArray, line, ",");

			int nCol = 0;
			if (person.isType(strArray[nCol++]) &&
					route.equalsIgnoreCase(strArray[nCol++]) &&
					DRTClass.isType(strArray[nCol++]) &&
					sprayer.isType(strArray[nCol++]) &&
					growthStage.isType(strArray[nCol++])) {					
				x_values.add(Double.parseDouble(strArray[5]));
				y_values.add(Double.parseDouble(strArray[7]));
			}
		}
		reader.close();
		return new ColumnVector[] {new ColumnVector(x_values), new ColumnVector(y_values)};
	}	
 
	/**
	 * Cache for the ground drift table, filled on first use and reset to null by runModel, so a
	 * changed reduction class or growth stage takes effect on the next run.
	 */
	private ColumnVector[] parseGroundDRTDistanceFile;
	
	/**
	 * Lines are matched on drift reduction class and growth stage only, with no person or sprayer
	 * column. Column 2 gives the distance and column 4 the reduction factor, returned as an x and
	 * y vector pair.
	 */
	private ColumnVector[] parseGroundDRTDistanceFile() throws IOException {
		if (parseGroundDRTDistanceFile != null) {
			return parseGroundDRTDistanceFile;
		}
		
		String filename = "res/orchardScenarioInputs/groundDRTDistance010314.csv";
		BufferedReader reader = FileUtilities.getBufferedReader(filename);
		ApplicationPanel.addLog("", false);
		ApplicationPanel.addLog("Reading " + filename, false);
		ArrayList<Double> x_values = new ArrayList<Double>();
		ArrayList<Double> y_values = new ArrayList<Double>();
		String line;
		while ((line = reader.readLine()) != null) {
			String[] strArray = new String[8];
			FileUtilities.readSingleLine(strArray, line, ",");

			int nCol = 0;
			if (DRTClass.isType(strArray[nCol++]) &&
					growthStage.isType(strArray[nCol++])) {					
				x_values.add(Double.parseDouble(strArray[2]));
				y_values.add(Double.parseDouble(strArray[4]));
			}
		}
		reader.close();
		return parseGroundDRTDistanceFile = new ColumnVector[] {new ColumnVector(x_values), new ColumnVector(y_values)};
	}	
	
	
	
	
	
	
	
	

	
	
	
	
	
	/**
	 * Function to calculate indirect dermal and ingested exposure as a result of contact with sprayed foliage and soil. 
	 * @param groundDeposit The ground spray deposit as a percentage of the applied spray (predicted from the linear regression model) 
	 * @param dose The applied dose
	 * @param isAdult  Boolean to determine if predictions are for an adult or child 
	 * @return
	 */
	public DermalIngestionExposure calcIndirectDermalIngestedAcute(ColumnVector groundDeposit, Double dose, boolean isAdult) {
		progressWorker.updateTask("Calculating Indirect Acute Ingestion ");
		ColumnVector dermalExposure = new ColumnVector(NVARSIMULATIONS());
		ColumnVector absorbedDermalExposure = new ColumnVector(NVARSIMULATIONS());
		ColumnVector absorbedDermalExposureAOEL = new ColumnVector(NVARSIMULATIONS());
		ColumnVector ingestionExposure = new ColumnVector(NVARSIMULATIONS());
		ColumnVector absorbedIngestionExposure = new ColumnVector(NVARSIMULATIONS());
		ColumnVector absorbedIngestionExposureAOEL = new ColumnVector(NVARSIMULATIONS());

		// isAdult picks the adult or child body weights, TCs and durations; tTRs and clothing
		// penetrations are shared by both.
		ColumnVector bodyWeight;
		ColumnVector tc;
		ColumnVector duration;
		if (isAdult) {
			bodyWeight = adultBodyWeights;
			tc = adultTCs;
			duration = adultDurationExposures;
		} else {
			bodyWeight = childBodyWeights;
			tc = childTCs;
			duration = childDurationExposures;			
		}
		
		
		// Per simulation, the deposit percentage is first turned into an amount: 2% of applied at
		// a dose of 0.5 gives 0.01. Dermal exposure multiplies that amount by TTR, TC, duration
		// and clothing penetration, then divides by body weight. Ingestion uses TTR, skin-to-mouth
		// transfer, hand contact area, the short-term hand-to-mouth frequency and duration, over
		// body weight.
		for (int i = 0; i < NVARSIMULATIONS(); i++) {
			Double groundDepositValue = groundDeposit.get(i) * dose / 100.0;
			Double dermalExposureValue = groundDepositValue * tTRs.get(i) * tc.get(i) * duration.get(i) * clothingPenetrations.get(i) / bodyWeight.get(i);
			dermalExposure.set(i, dermalExposureValue);
			Double ingestionExposureValue = groundDepositValue * tTRs.get(i) * AssessmentModel.skinMouthTransfer.getValue() * surfAreaHandContactMouth.getValue() * frequencyHandToMouthShort.getValue() * duration.get(i) / bodyWeight.get(i);			
			ingestionExposure.set(i, ingestionExposureValue);
			absorbedDermalExposure.set(i,  getMaxDermalAbsorption() * dermalExposureValue);
			absorbedIngestionExposure.set(i, AssessmentModel.oralAbsorption.getValue() * ingestionExposureValue);
			// The AOEL ratios are written only when aaoel is non-zero; otherwise those vectors
			// keep the values given by new ColumnVector(n).
			if (AssessmentModel.aaoel.getValue() != 0.0) {
				absorbedDermalExposureAOEL.set(i, absorbedDermalExposure.get(i) / AssessmentModel.aaoel.getValue());
				absorbedIngestionExposureAOEL.set(i, absorbedIngestionExposure.get(i) / AssessmentModel.aaoel.getValue());
			}
		}

		ApplicationPanel.addLog("mean(indirect dermalExposure): " + dermalExposure.getMean() + " mg/kg-bw", false);
		ApplicationPanel.addLog("mean(indirect absorbedDermalExposure): " + absorbedDermalExposure.getMean() + " mg/kg-bw", false);
		ApplicationPanel.addLog("mean(indirect ingestionExposure): " + ingestionExposure.getMean() + " mg/kg-bw", false);
		ApplicationPanel.addLog("mean(indirect absorbedIngestionExposure): " + absorbedIngestionExposure.getMean() + " mg/kg-bw", false);

		// Filled through setters, so every absorbed and AOEL value in the result is the one
		// computed above in this method.
		DermalIngestionExposure dermalIngestionExposure = new DermalIngestionExposure();
		dermalIngestionExposure.setDermalExposure(dermalExposure);
		dermalIngestionExposure.setIngestedExposure(ingestionExposure);
		dermalIngestionExposure.setAbsorbedDermalExposure(absorbedDermalExposure);
		dermalIngestionExposure.setAbsorbedIngestedExposure(absorbedIngestionExposure);
		dermalIngestionExposure.setAbsorbedDermalExposureAOEL(absorbedDermalExposureAOEL);
		dermalIngestionExposure.setAbsorbedIngestedExposureAOEL(absorbedIngestionExposureAOEL);
		progressWorker.incrementCompletedTasks();

		return dermalIngestionExposure;
	}






	/**
	 * Vector of predicted airborne spray concentration (or deposition) for a particular distance based on the simulated parameters (the simulated parameters are designed to add heterogeneity to the experimental result predictions using a regression equation )
	 * @param simDistances: ColumnVector of distances from the orchard
	 * @param mm1_air: regression slope
	 * @param mmSigma_air: regression standard deviation 
	 * @param spray_volume_at_7pt5m: ColumnVector of the percentage of applied spray at 7.5m.
	 * @return spray concentration/deposition by simulation distance (ColumnVector)
	 */
	private ColumnVector airborneSpray(ColumnVector simDistances, Double mm1_air, Double mmSigma_air,ColumnVector spray_volume_at_7pt5m ) {
		ColumnVector predCurvesScaled = new ColumnVector(NVARSIMULATIONS());
		SampleDistribution simulatedVol = new SampleDistribution(spray_volume_at_7pt5m);
		final NormalDistribution noise = new NormalDistribution(0.0, mmSigma_air);

		for (int i = 0; i < NVARSIMULATIONS(); i++) {
			// Distances under 5 are raised to 5 before the offset from 7.5 is multiplied by the
			// slope. Normal noise is then added, the result is exponentiated, and it is multiplied
			// by one value drawn from the 7.5 m percentages. With slope -0.1 and no noise, 10 m
			// gives exp(-0.25), about 0.78, times the draw. A distance of 3 m is treated as 5 m,
			// giving exp(0.25), about 1.28.
			double dist = (Math.max(simDistances.get(i), 5.0) - 7.5) * mm1_air;
			dist += noise.next();
			double simVol = simulatedVol.next();
			predCurvesScaled.set(i,Math.exp(dist)*simVol);
		}
		return predCurvesScaled;
	}

	/**
	 * Function to calculate the inhaled exposure - A more advanced version of this may accept a IFsim parameter and apply an inhalation relative exposure to a spray concentration.  
	 * @param IFSims
	 * @param breathingRate
	 * @param dose
	 * @param bodyWeight
	 * @return
	 */
	private Double sampleInhalationExposure(Double IFSims, Double breathingRate, Double dose, Double bodyWeight){		
		// Inhalation percentage times breathing rate times dose, per kilogram of body weight, with
		// the division by 100 turning the percentage into a fraction. Values of 0.5, 0.0002, 0.1
		// and 60 kg give about 1.67e-9.
		return IFSims * breathingRate * dose / bodyWeight / 100.0;		
	}

	/**
	 * Function to calculate predicted ground Deposit component (Percentage of applied) for each distance. Based on the regression of ln(groundDeposit) ~ normal(B0,sigmaB0) + B1 * distance.
	 * @param simDistances 
	 * @param mB0_ground: 
	 * @param mB1_ground
	 * @param mSigma0_ground
	 * @param mSigma_ground
	 * @return
	 */
	private ColumnVector[] groundDeposit(ColumnVector simDistances, Double mB0_ground, Double mB1_ground,Double mSigma0_ground,Double mSigma_ground){
		// Each simulation gets its own intercept from normal(mB0, mSigma0) plus fresh residual
		// noise, and the deposit is exp(b0 + B1 times distance + noise). With b0 = 1, B1 = -0.2,
		// distance 10 and zero noise, the deposit is exp(-1), about 0.37 percent. Unlike
		// airborneSpray, there is no lower limit on distance. The intercept draws are returned as
		// element 1 alongside the predictions.
		ColumnVector b0Sim = new ColumnVector(NVARSIMULATIONS(), new NormalDistribution(mB0_ground, mSigma0_ground));
		ColumnVector predictions = new ColumnVector(NVARSIMULATIONS());
		final NormalDistribution noiseDistribution = new NormalDistribution(0.0, mSigma_ground);

		for(int i=0;i<NVARSIMULATIONS();i++){
			Double value = b0Sim.get(i) + mB1_ground * simDistances.get(i) + noiseDistribution.next();
			predictions.set(i,Math.exp(value));
		}
		return new ColumnVector[] {predictions, b0Sim};
	}

	/**
	 * Take a vector of predicted exposures at particular distances and reduce by empirical data of reduction in airborne spray with increase in distance 
	 * @param DRTDistanceXY
	 * @param newXS
	 * @param vectorForReduction
	 * @return
	 */
	private ColumnVector linearInterp_and_reduce(ColumnVector[] DRTDistanceXY, ColumnVector newXS, ColumnVector vectorForReduction) {
		// Reduces vectorForReduction in place and returns that same object. Distances at or beyond
		// the table ends take the end factor. Inside the table, findGreaterThanEqual finds the
		// first table distance not below the value, and the points below and at it are
		// interpolated. With distances 5, 10, 20 and factors 0.8, 0.5, 0.2, a distance of 15
		// brackets 10 and 20, w is 0.5 and the factor 0.35. For an ascending table, the lower
		// point lies strictly below the value, so maxX minus minX is not zero.
		ColumnVector X_DRTDistance = DRTDistanceXY[0];
		ColumnVector Y_DRTDistance = DRTDistanceXY[1];

		for (int i=0;i< newXS.getRows();i++){
			Double newXS_val = newXS.get(i);
			Double reductionFactor;
			if (newXS_val <= X_DRTDistance.first()){
				reductionFactor = Y_DRTDistance.first();
			} else if (newXS_val >= X_DRTDistance.last()){
				reductionFactor = Y_DRTDistance.last();
			} else {
				int index = X_DRTDistance.findGreaterThanEqual(newXS_val) - 1;
				Double minX = X_DRTDistance.get(index);
				Double maxX = X_DRTDistance.get(index + 1);
				Double minY = Y_DRTDistance.get(index);
				Double maxY = Y_DRTDistance.get(index + 1);
				Double w = (newXS_val - minX)/(maxX - minX);
				reductionFactor = w * maxY + (1-w) * minY;
			}
			vectorForReduction.set(i,vectorForReduction.get(i) * reductionFactor);
		}

		return vectorForReduction;
	}

	@Override
	public ModelPanel<?> getModelPanel() {
		// If the panel constructor throws RangeException, the trace is printed, null is returned,
		// and the next call tries again.
		if (modelPanel == null) {
			try {
				modelPanel = new OrchardResidentBystanderModelPanel(this);
			} catch (RangeException e) {
				e.printStackTrace();
			}
		}
		return modelPanel;
	}

	@Override
	protected void emOutDermDistAdjustedApplyMultipliers(ColumnVector emOutDermDistAdjusted, boolean isAdult) {
		// Adult values are doubled in place; child values are left unchanged.
		if (isAdult) {
			emOutDermDistAdjusted.multiplyBy(2);
		}
	}

	@Override
	public Object[][] getResultsTableData(ResultsPanel.Statistic statsType) {
		// Rows follow the table headings: a title row, then four blocks (acute adult, acute child,
		// chronic adult, chronic child). Each block has direct dermal, direct ingestion, spray
		// inhalation, indirect dermal, indirect ingestion, vapour and a TOTAL row, giving 29 rows
		// in all. The vapour rows are built whether or not vapour exposure is enabled.
		DermalIngestionExposure chronic_adult_direct = (DermalIngestionExposure)chronic_adult[0];
		DermalIngestionExposure chronic_adult_indirect = (DermalIngestionExposure)chronic_adult[1];
		ResultsSet chronic_adult_inhalation = (ResultsSet)chronic_adult[2];
		DermalIngestionExposure chronic_child_direct = (DermalIngestionExposure)chronic_child[0];
		DermalIngestionExposure chronic_child_indirect = (DermalIngestionExposure)chronic_child[1];
		ResultsSet chronic_child_inhalation = (ResultsSet)chronic_child[2];
		return new Object[][]{							
				// Table layout in order of table headings
				{"Orchard Spraying","","","","",""},
				ac_adult_direct_Dermal.getResultsColumns_Dermal("Acute resident & bystander exposure","Adult","Direct dermal", statsType),
				ac_adult_direct_Dermal.getResultsColumns_Ingested("","","Direct ingestion", statsType),
				ac_adult_direct_Inhalation.getResultsColumns("","","Spray inhalation", statsType),
				ac_adult_indirect_Dermal.getResultsColumns_Dermal("","","Indirect dermal", statsType),
				ac_adult_indirect_Dermal.getResultsColumns_Ingested("", "", "Indirect ingestion", statsType),
				acuteIxlaLorAdultResultsSet.getResultsColumns("", "", "Inhaled vapour", statsType),
				getAdultAcuteTotals(statsType),
				ac_child_direct_Dermal.getResultsColumns_Dermal("Acute resident & bystander exposure","Child","Direct dermal", statsType),
				ac_child_direct_Dermal.getResultsColumns_Ingested("","","Direct ingestion", statsType),
				ac_child_direct_Inhalation.getResultsColumns("","","Spray inhalation", statsType),
				ac_child_indirect_Dermal.getResultsColumns_Dermal("","","Indirect dermal", statsType),
				ac_child_indirect_Dermal.getResultsColumns_Ingested("", "", "Indirect ingestion", statsType),
				acuteIxlaLorChildResultsSet.getResultsColumns("", "", "Inhaled vapour", statsType),
				getChildAcuteTotals(statsType),
				chronic_adult_direct.getResultsColumns_Dermal("Longer term resident & bystander exposure","Adult","Direct dermal", statsType),
				chronic_adult_direct.getResultsColumns_Ingested("","","Direct ingestion", statsType),
				chronic_adult_inhalation.getResultsColumns("","","Spray inhalation", statsType),
				chronic_adult_indirect.getResultsColumns_Dermal("","","Indirect dermal", statsType),
				chronic_adult_indirect.getResultsColumns_Ingested("","","Indirect ingestion", statsType),
				chronicIxlaLorAdultResultsSet.getResultsColumns("", "", "Inhaled vapour", statsType),
				getAdultChronicTotals(statsType),
				chronic_child_direct.getResultsColumns_Dermal("Longer term resident & bystander exposure","Child","Direct dermal", statsType),
				chronic_child_direct.getResultsColumns_Ingested("","","Direct ingestion", statsType),
				chronic_child_inhalation.getResultsColumns("","","Spray inhalation", statsType),
				chronic_child_indirect.getResultsColumns_Dermal("","","Indirect dermal", statsType),
				chronic_child_indirect.getResultsColumns_Ingested("","","Indirect ingestion", statsType),
				chronicIxlaLorChildResultsSet.getResultsColumns("", "", "Inhaled vapour", statsType),
				getChildChronicTotals(statsType)
		};
	}
	
	@Override
	public Object[][] getResultsTableData(Double quantile) {
		// Same layout as the statistic overload, with each cell taken at the given quantile; the
		// two overloads share the cached totals.
		DermalIngestionExposure chronic_adult_direct = (DermalIngestionExposure)chronic_adult[0];
		DermalIngestionExposure chronic_adult_indirect = (DermalIngestionExposure)chronic_adult[1];
		ResultsSet chronic_adult_inhalation = (ResultsSet)chronic_adult[2];
		DermalIngestionExposure chronic_child_direct = (DermalIngestionExposure)chronic_child[0];
		DermalIngestionExposure chronic_child_indirect = (DermalIngestionExposure)chronic_child[1];
		ResultsSet chronic_child_inhalation = (ResultsSet)chronic_child[2];
		return new Object[][]{							
				// Table layout in order of table headings
				{"Orchard Spraying","","","","",""},
				ac_adult_direct_Dermal.getResultsColumns_Dermal("Acute resident & bystander exposure","Adult","Direct dermal", quantile),
				ac_adult_direct_Dermal.getResultsColumns_Ingested("","","Direct ingestion", quantile),
				ac_adult_direct_Inhalation.getResultsColumns("","","Spray inhalation", quantile),
				ac_adult_indirect_Dermal.getResultsColumns_Dermal("","","Indirect dermal", quantile),
				ac_adult_indirect_Dermal.getResultsColumns_Ingested("", "", "Indirect ingestion", quantile),
				acuteIxlaLorAdultResultsSet.getResultsColumns("", "", "Inhaled vapour", quantile),
				getAdultAcuteTotals(quantile),
				ac_child_direct_Dermal.getResultsColumns_Dermal("Acute resident & bystander exposure","Child","Direct dermal", quantile),
				ac_child_direct_Dermal.getResultsColumns_Ingested("","","Direct ingestion", quantile),
				ac_child_direct_Inhalation.getResultsColumns("","","Spray inhalation", quantile),
				ac_child_indirect_Dermal.getResultsColumns_Dermal("","","Indirect dermal", quantile),
				ac_child_indirect_Dermal.getResultsColumns_Ingested("", "", "Indirect ingestion", quantile),
				acuteIxlaLorChildResultsSet.getResultsColumns("", "", "Inhaled vapour", quantile),
				getChildAcuteTotals(quantile),
				chronic_adult_direct.getResultsColumns_Dermal("Longer term resident & bystander exposure","Adult","Direct dermal", quantile),
				chronic_adult_direct.getResultsColumns_Ingested("","","Direct ingestion", quantile),
				chronic_adult_inhalation.getResultsColumns("","","Spray inhalation", quantile),
				chronic_adult_indirect.getResultsColumns_Dermal("","","Indirect dermal", quantile),
				chronic_adult_indirect.getResultsColumns_Ingested("","","Indirect ingestion", quantile),
				chronicIxlaLorAdultResultsSet.getResultsColumns("", "", "Inhaled vapour", quantile),
				getAdultChronicTotals(quantile),
				chronic_child_direct.getResultsColumns_Dermal("Longer term resident & bystander exposure","Child","Direct dermal", quantile),
				chronic_child_direct.getResultsColumns_Ingested("","","Direct ingestion", quantile),
				chronic_child_inhalation.getResultsColumns("","","Spray inhalation", quantile),
				chronic_child_indirect.getResultsColumns_Dermal("","","Indirect dermal", quantile),
				chronic_child_indirect.getResultsColumns_Ingested("","","Indirect ingestion", quantile),
				chronicIxlaLorChildResultsSet.getResultsColumns("", "", "Inhaled vapour", quantile),
				getChildChronicTotals(quantile)
		};
	}

	/**
	 * Returns the six TOTAL cells: the chosen statistic of the totals, the same statistic of the
	 * absorbed totals, and the absorbed statistic over the AOEL. That last cell is left blank when
	 * the AOEL is 0, so no division happens. An absorbed value of 0.02 against an AOEL of 0.1
	 * gives a ratio of 0.2 before Format.AOEL formats it.
	 */
	public Object[] getTotalsColumns(ResultsPanel.Statistic statsType, ColumnVector totals, ColumnVector absorbedTotals, double aoel) {
		double total = totals.getPercentile(statsType);
		double absorbedTotal = absorbedTotals.getPercentile(statsType);
		return new Object[]{"","", "TOTAL", Format.threeSigs(total), Format.threeSigs(absorbedTotal), aoel == 0.0 ? "" : Format.AOEL(absorbedTotal / aoel)};
	}
	
	/**
	 * Quantile counterpart of the statistic overload, with the same cells and the same blank cell
	 * when the AOEL is 0.
	 */
	public Object[] getTotalsColumns(Double quantile, ColumnVector totals, ColumnVector absorbedTotals, double aoel) {
		double total = totals.getPercentile(quantile);
		double absorbedTotal = absorbedTotals.getPercentile(quantile);
		return new Object[]{"","", "TOTAL", Format.threeSigs(total), Format.threeSigs(absorbedTotal), aoel == 0.0 ? "" : Format.AOEL(absorbedTotal / aoel)};
	}

	

	@Override
	public List<ColumnVector> getMCRAChronicAdultExposuresDOI() {
		DermalIngestionExposure chronic_adult_direct = (DermalIngestionExposure)chronic_adult[0];
		DermalIngestionExposure chronic_adult_indirect = (DermalIngestionExposure)chronic_adult[1];
		ResultsSet chronic_adult_inhalation = (ResultsSet)chronic_adult[2];
		
		// Returns null when the chronic direct result has no dermal vector. Otherwise it returns
		// three vectors: dermal, ingestion and inhalation. Dermal and ingestion are per-kilogram
		// sums of direct and indirect; inhalation is spray plus vapour when enabled. Each is
		// multiplied back by the same simulation's adult body weight.
		if (chronic_adult_direct.dermalExposure == null) return null;
		List<ColumnVector> simVectorList = new ArrayList<ColumnVector> ();
		ColumnVector chronicDermalMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector chronicIngestionMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector chronicInhalationMCRA = new ColumnVector(NVARSIMULATIONS());
		
		double sum = 0;
			
		for (int i = 0; i< NVARSIMULATIONS(); i++){
				
			// Convert from per kg body weight back to mg
			double bodyWeight = adultBodyWeights.get(i);
				
			// For example, direct 0.001 plus indirect 0.002 per kilogram at a body weight of 70 kg
			// gives 0.21.
			sum = chronic_adult_direct.dermalExposure.get(i) +
					chronic_adult_indirect.dermalExposure.get(i);
			chronicDermalMCRA.set(i,sum * bodyWeight);
			
			sum = chronic_adult_direct.ingestedExposure.get(i) +
					chronic_adult_indirect.ingestedExposure.get(i);
			chronicIngestionMCRA.set(i, sum * bodyWeight);

			sum = (chronic_adult_inhalation).getExposure().get(i);
			if (IxlaLorParams.isEnabled_for_resBy()) {
				sum += chronicIxlaLorAdultResultsSet.getExposure().get(i);
			}
			chronicInhalationMCRA.set(i, sum * bodyWeight);		
		}

		simVectorList.add(chronicDermalMCRA);
		simVectorList.add(chronicIngestionMCRA);
		simVectorList.add(chronicInhalationMCRA);

		return simVectorList;
	}
	
	
	@Override
	public List<ColumnVector> getMCRAChronicChildExposuresDOI() {
		// Child counterpart of the chronic adult export, using child results, child body weights
		// and the child vapour set.
		DermalIngestionExposure chronic_child_direct = (DermalIngestionExposure)chronic_child[0];
		DermalIngestionExposure chronic_child_indirect = (DermalIngestionExposure)chronic_child[1];
		ResultsSet chronic_child_inhalation = (ResultsSet)chronic_child[2];
		
		if (chronic_child_direct.dermalExposure == null) return null;
		List<ColumnVector> simVectorList = new ArrayList<ColumnVector> ();
		ColumnVector chronicDermalMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector chronicIngestionMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector chronicInhalationMCRA = new ColumnVector(NVARSIMULATIONS());
		
		double sum = 0;
			
		for (int i = 0; i< NVARSIMULATIONS(); i++){
				
			// Convert from per kg body weight back to mg
			double bodyWeight = childBodyWeights.get(i);
				
			sum = chronic_child_direct.dermalExposure.get(i) +
					chronic_child_indirect.dermalExposure.get(i);
			chronicDermalMCRA.set(i,sum * bodyWeight);
			
			sum = chronic_child_direct.ingestedExposure.get(i) +
					chronic_child_indirect.ingestedExposure.get(i);
			chronicIngestionMCRA.set(i, sum * bodyWeight);

			sum = (chronic_child_inhalation).getExposure().get(i);
			if (IxlaLorParams.isEnabled_for_resBy()) {
				sum += chronicIxlaLorChildResultsSet.getExposure().get(i);
			}
			chronicInhalationMCRA.set(i, sum * bodyWeight);		
		}

		simVectorList.add(chronicDermalMCRA);
		simVectorList.add(chronicIngestionMCRA);
		simVectorList.add(chronicInhalationMCRA);

		return simVectorList;
	}
	
	/**
	 * @return Returns the simulation data used to calculate the exposure for this model (recieved from the respective ac_adult_direct)
	 */
	@Override
	public List<ColumnVector> getMCRAAcuteAdultExposuresDOI() {
		// Acute adult export in the same form: dermal and ingestion sum the direct and indirect
		// acute results, and inhalation adds the acute vapour set only when enabled. Every sum is
		// multiplied by that index's adult body weight.
		if (ac_adult_direct_Dermal.dermalExposure == null) return null;
		List<ColumnVector> simVectorList = new ArrayList<ColumnVector> ();
		ColumnVector acuteDermalMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector acuteIngestionMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector acuteInhalationMCRA = new ColumnVector(NVARSIMULATIONS());
		
		double sum = 0;
			
		for (int i = 0; i< NVARSIMULATIONS(); i++){
			// Convert from per kg body weight back to mg
			double bodyWeight = adultBodyWeights.get(i);
				
			sum = ac_adult_direct_Dermal.dermalExposure.get(i) +
					ac_adult_indirect_Dermal.dermalExposure.get(i);
			acuteDermalMCRA.set(i, sum * bodyWeight);
			
			sum = ac_adult_direct_Dermal.ingestedExposure.get(i) +
					ac_adult_indirect_Dermal.ingestedExposure.get(i);
			acuteIngestionMCRA.set(i, sum * bodyWeight);
			
			sum = (ac_adult_direct_Inhalation).getExposure().get(i);
			if (IxlaLorParams.isEnabled_for_resBy()) {
				sum += acuteIxlaLorAdultResultsSet.getExposure().get(i);
			}
			acuteInhalationMCRA.set(i, sum *bodyWeight);	
		}
		
		simVectorList.add(acuteDermalMCRA);
		simVectorList.add(acuteIngestionMCRA);
		simVectorList.add(acuteInhalationMCRA);
		return simVectorList;
	}


	@Override
	public List<ColumnVector> getMCRAAcuteChildExposuresDOI() {
		// Acute child counterpart, using child results and child body weights.
		if (ac_child_direct_Dermal.dermalExposure == null) return null;
		List<ColumnVector> simVectorList = new ArrayList<ColumnVector> ();
		ColumnVector acuteDermalMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector acuteIngestionMCRA = new ColumnVector(NVARSIMULATIONS());
		ColumnVector acuteInhalationMCRA = new ColumnVector(NVARSIMULATIONS());
		
		double sum = 0;
			
		for (int i = 0; i< NVARSIMULATIONS(); i++){
			// Convert from per kg body weight back to mg
			double bodyWeight = childBodyWeights.get(i);
				
			sum = ac_child_direct_Dermal.dermalExposure.get(i) +
					ac_child_indirect_Dermal.dermalExposure.get(i);
			acuteDermalMCRA.set(i, sum * bodyWeight);
			
			sum = ac_child_direct_Dermal.ingestedExposure.get(i) +
					ac_child_indirect_Dermal.ingestedExposure.get(i);
			acuteIngestionMCRA.set(i, sum * bodyWeight);
			
			sum = (ac_child_direct_Inhalation).getExposure().get(i);
			if (IxlaLorParams.isEnabled_for_resBy()) {
				sum += acuteIxlaLorChildResultsSet.getExposure().get(i);
			}
			acuteInhalationMCRA.set(i, sum * bodyWeight);	
		}
		
		simVectorList.add(acuteDermalMCRA);
		simVectorList.add(acuteIngestionMCRA);
		simVectorList.add(acuteInhalationMCRA);
		return simVectorList;
	}


	@Override
	public List<ColumnVector> getResultsSimulatedData() {
		// Returns the raw per-simulation vectors in a fixed order: acute adult, acute child,
		// chronic adult, chronic child. Each group is direct dermal, direct ingestion, spray
		// inhalation, indirect dermal, indirect ingestion and, when vapour is enabled, vapour.
		// That gives 20 vectors without vapour and 24 with it, so the list length depends on that
		// flag.
		if (ac_adult_direct_Dermal == null) return null;
		List<ColumnVector> simVectorList = new ArrayList<ColumnVector> ();
		simVectorList.add(ac_adult_direct_Dermal.dermalExposure);
		simVectorList.add(ac_adult_direct_Dermal.ingestedExposure);
		simVectorList.add(ac_adult_direct_Inhalation.getExposure());
		simVectorList.add(ac_adult_indirect_Dermal.dermalExposure);
		simVectorList.add(ac_adult_indirect_Dermal.ingestedExposure);
		if (IxlaLorParams.isEnabled_for_resBy()) {
			simVectorList.add(acuteIxlaLorAdultResultsSet.getExposure());
		}
		
		simVectorList.add(ac_child_direct_Dermal.dermalExposure);
		simVectorList.add(ac_child_direct_Dermal.ingestedExposure);
		simVectorList.add(ac_child_direct_Inhalation.getExposure());
		simVectorList.add(ac_child_indirect_Dermal.dermalExposure);
		simVectorList.add(ac_child_indirect_Dermal.ingestedExposure);
		if (IxlaLorParams.isEnabled_for_resBy()) {
			simVectorList.add(acuteIxlaLorChildResultsSet.getExposure());
		}
		
		DermalIngestionExposure chronic_adult_direct = (DermalIngestionExposure)chronic_adult[0];
		DermalIngestionExposure chronic_adult_indirect = (DermalIngestionExposure)chronic_adult[1];
		ResultsSet chronic_adult_inhalation = (ResultsSet)chronic_adult[2];
		DermalIngestionExposure chronic_child_direct = (DermalIngestionExposure)chronic_child[0];
		DermalIngestionExposure chronic_child_indirect = (DermalIngestionExposure)chronic_child[1];
		ResultsSet chronic_child_inhalation = (ResultsSet)chronic_child[2];
		
		simVectorList.add(chronic_adult_direct.dermalExposure);
		simVectorList.add(chronic_adult_direct.ingestedExposure);
		simVectorList.add(chronic_adult_inhalation.getExposure());
		simVectorList.add(chronic_adult_indirect.dermalExposure);
		simVectorList.add(chronic_adult_indirect.ingestedExposure);
		if (IxlaLorParams.isEnabled_for_resBy()) {
			simVectorList.add(chronicIxlaLorAdultResultsSet.getExposure());
		}
		
		simVectorList.add(chronic_child_direct.dermalExposure);
		simVectorList.add(chronic_child_direct.ingestedExposure);
		simVectorList.add(chronic_child_inhalation.getExposure());
		simVectorList.add(chronic_child_indirect.dermalExposure);
		simVectorList.add(chronic_child_indirect.ingestedExposure);
		if (IxlaLorParams.isEnabled_for_resBy()) {
			simVectorList.add(chronicIxlaLorChildResultsSet.getExposure());
		}
		
		return simVectorList;
	}
	
	/**
	 * Per-simulation totals and absorbed totals, built on the first table request after a run and
	 * reused by both overloads of each getter. clearSprayDriftTotals nulls them at the start of
	 * each calculation so they are rebuilt from the new results.
	 */
	ColumnVector adultAcuteTotals;
	ColumnVector adultAcuteAbsorbedTotals;
	ColumnVector childAcuteTotals;
	ColumnVector childAcuteAbsorbedTotals;
	ColumnVector adultChronicTotals;
	ColumnVector adultChronicAbsorbedTotals;
	ColumnVector childChronicTotals;
	ColumnVector childChronicAbsorbedTotals;

	private void clearSprayDriftTotals() {
		adultAcuteTotals = null;
		adultAcuteAbsorbedTotals = null;
		childAcuteTotals = null;
		childAcuteAbsorbedTotals = null;
		adultChronicTotals = null;
		adultChronicAbsorbedTotals = null;
		childChronicTotals = null;
		childChronicAbsorbedTotals = null;
	}
	
	/**
	 * Each total adds the getExposure values of direct dermal, spray inhalation, indirect dermal
	 * and acute vapour at the same index; the absorbed total adds their getAbsorbedExposure
	 * values. The vapour set is added even when vapour exposure is disabled. The AOEL column uses
	 * the acute aaoel.
	 */
	Object[] getAdultAcuteTotals(ResultsPanel.Statistic statsType) {
		if (adultAcuteTotals == null) {
			adultAcuteTotals = new ColumnVector(NVARSIMULATIONS());
			adultAcuteAbsorbedTotals = new ColumnVector(NVARSIMULATIONS());
			for (int i = 0; i< NVARSIMULATIONS(); i++) {
				adultAcuteTotals.set(i, 
						ac_adult_direct_Dermal.getExposure(i) +
						ac_adult_direct_Inhalation.getExposure(i) +
						ac_adult_indirect_Dermal.getExposure(i) +
						acuteIxlaLorAdultResultsSet.getExposure(i));
				adultAcuteAbsorbedTotals.set(i, 
						ac_adult_direct_Dermal.getAbsorbedExposure(i) +
						ac_adult_direct_Inhalation.getAbsorbedExposure(i) +
						ac_adult_indirect_Dermal.getAbsorbedExposure(i) +
						acuteIxlaLorAdultResultsSet.getAbsorbedExposure(i));
			}
		}
		return getTotalsColumns(statsType, adultAcuteTotals, adultAcuteAbsorbedTotals, AssessmentModel.aaoel.getValue());
	}

	/**
	 * Fills the same cache as the statistic overload, so whichever overload runs first computes
	 * the totals for both.
	 */
	Object[] getAdultAcuteTotals(Double quantile) {
		if (adultAcuteTotals == null) {
			adultAcuteTotals = new ColumnVector(NVARSIMULATIONS());
			adultAcuteAbsorbedTotals = new ColumnVector(NVARSIMULATIONS());
			for (int i = 0; i< NVARSIMULATIONS(); i++) {
				adultAcuteTotals.set(i, 
						ac_adult_direct_Dermal.getExposure(i) +
						ac_adult_direct_Inhalation.getExposure(i) +
						ac_adult_indirect_Dermal.getExposure(i) +
						acuteIxlaLorAdultResultsSet.getExposure(i));
				adultAcuteAbsorbedTotals.set(i, 
						ac_adult_direct_Dermal.getAbsorbedExposure(i) +
						ac_adult_direct_Inhalation.getAbsorbedExposure(i) +
						ac_adult_indirect_Dermal.getAbsorbedExposure(i) +
						acuteIxlaLorAdultResultsSet.getAbsorbedExposure(i));
			}
		}
		return getTotalsColumns(quantile, adultAcuteTotals, adultAcuteAbsorbedTotals, AssessmentModel.aaoel.getValue());
	}

	
	/**
	 * Child acute totals, built from the child results and compared with aaoel in the same way as
	 * the adult ones.
	 */
	Object[] getChildAcuteTotals(ResultsPanel.Statistic statsType) {
		if (childAcuteTotals == null) {
			childAcuteTotals = new ColumnVector(NVARSIMULATIONS());
			childAcuteAbsorbedTotals = new ColumnVector(NVARSIMULATIONS());
			for (int i = 0; i< NVARSIMULATIONS(); i++) {
				childAcuteTotals.set(i, 
						ac_child_direct_Dermal.getExposure(i) +
						ac_child_direct_Inhalation.getExposure(i) +
						ac_child_indirect_Dermal.getExposure(i) + 
						acuteIxlaLorChildResultsSet.getExposure(i));
				childAcuteAbsorbedTotals.set(i, 
						ac_child_direct_Dermal.getAbsorbedExposure(i) +
						ac_child_direct_Inhalation.getAbsorbedExposure(i) +
						ac_child_indirect_Dermal.getAbsorbedExposure(i) +
						acuteIxlaLorChildResultsSet.getAbsorbedExposure(i));
			}
		}
		return getTotalsColumns(statsType, childAcuteTotals, childAcuteAbsorbedTotals, AssessmentModel.aaoel.getValue());
	}
	
	Object[] getChildAcuteTotals(Double quantile) {
		if (childAcuteTotals == null) {
			childAcuteTotals = new ColumnVector(NVARSIMULATIONS());
			childAcuteAbsorbedTotals = new ColumnVector(NVARSIMULATIONS());
			for (int i = 0; i< NVARSIMULATIONS(); i++) {
				childAcuteTotals.set(i, 
						ac_child_direct_Dermal.getExposure(i) +
						ac_child_direct_Inhalation.getExposure(i) +
						ac_child_indirect_Dermal.getExposure(i) + 
						acuteIxlaLorChildResultsSet.getExposure(i));
				childAcuteAbsorbedTotals.set(i, 
						ac_child_direct_Dermal.getAbsorbedExposure(i) +
						ac_child_direct_Inhalation.getAbsorbedExposure(i) +
						ac_child_indirect_Dermal.getAbsorbedExposure(i) +
						acuteIxlaLorChildResultsSet.getAbsorbedExposure(i));
			}
		}
		return getTotalsColumns(quantile, childAcuteTotals, childAcuteAbsorbedTotals, AssessmentModel.aaoel.getValue());
	}
	
	
	/**
	 * Chronic totals read the chronic array by position, casting element 2 to
	 * DeprocatedResultsSet, and are compared with the chronic aoel.
	 */
	Object[] getAdultChronicTotals(ResultsPanel.Statistic statsType) {
		if (adultChronicTotals == null) {
			adultChronicTotals = new ColumnVector(NVARSIMULATIONS());
			adultChronicAbsorbedTotals = new ColumnVector(NVARSIMULATIONS());
			DermalIngestionExposure chronic_direct = (DermalIngestionExposure)chronic_adult[0];
			DermalIngestionExposure chronic_indirect = (DermalIngestionExposure)chronic_adult[1];
			DeprocatedResultsSet chronic_inhalation = (DeprocatedResultsSet)chronic_adult[2];
			for (int i = 0; i< NVARSIMULATIONS(); i++) {
				adultChronicTotals.set(i, 
						chronic_direct.getExposure(i) +
						chronic_indirect.getExposure(i) +
						chronic_inhalation.getExposure(i) +
						chronicIxlaLorAdultResultsSet.getExposure(i));
				adultChronicAbsorbedTotals.set(i, 
						chronic_direct.getAbsorbedExposure(i) +
						chronic_indirect.getAbsorbedExposure(i) +
						chronic_inhalation.getAbsorbedExposure(i) +
						chronicIxlaLorAdultResultsSet.getAbsorbedExposure(i));
			}
		}
		return getTotalsColumns(statsType, adultChronicTotals, adultChronicAbsorbedTotals, AssessmentModel.aoel.getValue());
	}

	/**
	 * Quantile overload that fills and reuses the same adult chronic cache.
	 */
	Object[] getAdultChronicTotals(Double quantile) {
		if (adultChronicTotals == null) {
			adultChronicTotals = new ColumnVector(NVARSIMULATIONS());
			adultChronicAbsorbedTotals = new ColumnVector(NVARSIMULATIONS());
			DermalIngestionExposure chronic_direct = (DermalIngestionExposure)chronic_adult[0];
			DermalIngestionExposure chronic_indirect = (DermalIngestionExposure)chronic_adult[1];
			DeprocatedResultsSet chronic_inhalation = (DeprocatedResultsSet)chronic_adult[2];
			for (int i = 0; i< NVARSIMULATIONS(); i++) {
				adultChronicTotals.set(i, 
						chronic_direct.getExposure(i) +
						chronic_indirect.getExposure(i) +
						chronic_inhalation.getExposure(i) +
						chronicIxlaLorAdultResultsSet.getExposure(i));
				adultChronicAbsorbedTotals.set(i, 
						chronic_direct.getAbsorbedExposure(i) +
						chronic_indirect.getAbsorbedExposure(i) +
						chronic_inhalation.getAbsorbedExposure(i) +
						chronicIxlaLorAdultResultsSet.getAbsorbedExposure(i));
			}
		}
		return getTotalsColumns(quantile, adultChronicTotals, adultChronicAbsorbedTotals, AssessmentModel.aoel.getValue());
	}

	
	/**
	 * Child chronic totals, built like the adult ones from chronic_child and the child vapour set.
	 */
	Object[] getChildChronicTotals(ResultsPanel.Statistic statsType) {
		if (childChronicTotals == null) {
			childChronicTotals = new ColumnVector(NVARSIMULATIONS());
			childChronicAbsorbedTotals = new ColumnVector(NVARSIMULATIONS());
			DermalIngestionExposure chronic_direct = (DermalIngestionExposure)chronic_child[0];
			DermalIngestionExposure chronic_indirect = (DermalIngestionExposure)chronic_child[1];
			DeprocatedResultsSet chronic_inhalation = (DeprocatedResultsSet)chronic_child[2];
			for (int i = 0; i< NVARSIMULATIONS(); i++) {
				childChronicTotals.set(i, 
						chronic_direct.getExposure(i) +
						chronic_indirect.getExposure(i) + 
						chronic_inhalation.getExposure(i) +
						chronicIxlaLorChildResultsSet.getExposure(i));
				childChronicAbsorbedTotals.set(i, 
						chronic_direct.getAbsorbedExposure(i) +
						chronic_indirect.getAbsorbedExposure(i) + 
						chronic_inhalation.getAbsorbedExposure(i) +
						chronicIxlaLorChildResultsSet.getAbsorbedExposure(i));
			}
		}
		return getTotalsColumns(statsType, childChronicTotals, childChronicAbsorbedTotals, AssessmentModel.aoel.getValue());
	}
	
	Object[] getChildChronicTotals(Double quantile) {
		if (childChronicTotals == null) {
			childChronicTotals = new ColumnVector(NVARSIMULATIONS());
			childChronicAbsorbedTotals = new ColumnVector(NVARSIMULATIONS());
			DermalIngestionExposure chronic_direct = (DermalIngestionExposure)chronic_child[0];
			DermalIngestionExposure chronic_indirect = (DermalIngestionExposure)chronic_child[1];
			DeprocatedResultsSet chronic_inhalation = (DeprocatedResultsSet)chronic_child[2];
			for (int i = 0; i< NVARSIMULATIONS(); i++) {
				childChronicTotals.set(i, 
						chronic_direct.getExposure(i) +
						chronic_indirect.getExposure(i) + 
						chronic_inhalation.getExposure(i) +
						chronicIxlaLorChildResultsSet.getExposure(i));
				childChronicAbsorbedTotals.set(i, 
						chronic_direct.getAbsorbedExposure(i) +
						chronic_indirect.getAbsorbedExposure(i) + 
						chronic_inhalation.getAbsorbedExposure(i) +
						chronicIxlaLorChildResultsSet.getAbsorbedExposure(i));
			}
		}
		return getTotalsColumns(quantile, childChronicTotals, childChronicAbsorbedTotals, AssessmentModel.aoel.getValue());
	}

	@Override
	public void cancelModel() {
		// Sets the shared cancelled flag first, then cancels the spray drift worker if one was
		// started, and the vapour model when vapour exposure is enabled.
		Model.setCancelled(true);
		if (progressWorker != null) {
			progressWorker.cancelModel();
		}
		if (IxlaLorParams.isEnabled_for_resBy()) {
			ixlaLorModel.cancelModel();
		}
	}
	
	/**
	 * Initialised after the superclass constructor. Its type checks filter rows in the air and
	 * airborne drift files, and its volume rate scales the direct dermal spray.
	 */
	private OrchardSprayer sprayer = OrchardSprayer.getSprayer();

	@Override
	public void SetValuesFromStore(DataStore dataStore, int inputRow) {
		// The superclass reads its own inputs first. This override then looks for a column headed
		// Growth stage, matched ignoring case, and sets the stage only when the cell names a known
		// choice; an unknown value leaves the current stage.
		super.SetValuesFromStore(dataStore, inputRow);
		// Also read the growth stage choice
		List<String> row = dataStore.dataList.get(inputRow);
		// Headers are indexed by the row's positions, so the header list must be at least as long
		// as the row.
		for (int x=0;x<=row.size()-1;x++){	
			String headerName = dataStore.headers.get(x);
			if (headerName.equalsIgnoreCase("Growth stage")){
				GrowthStage.Stage choice = growthStage.stage.findChoice(row.get(x));
				if (choice != null) growthStage.stage.setValue(choice);
			}
		}
	}


}
