/*
 * Holds the settings for a vapour exposure model run and turns them into what the run needs. It
 * does this through one eagerly built singleton plus static value models. The private constructor
 * builds the substance and area models and wires the listeners: crop height narrows the weather
 * choices, the worker DFR type and the per-assessment flags drive the combined enabled flag, and
 * the scenario sets the indoor flag. initParameters must run before a run, because it sets the run
 * name and dosage and clears the cached crop height; validateParameters and isValid then check the
 * inputs. Crop height and the indoor flag choose the soil or non-soil dates and templates, and the
 * indoor or outdoor executable, input files and resource files.
 */
package ixlaLor;

import application.Application;

import assessment.AssessmentModel;

import elroTec.BoundedValueModel;
import elroTec.DiscreteValueModel;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;

import exceptions.ModelRunException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;

import model.residentBystander.ResidentBystanderModel;
import model.worker.DFR;

import scenario.ScenarioModel;

import simulator.Product;

public class IxlaLorParams {

	/**
	 * Set by initParameters from the product name; used as the base of every input file name and
	 * as the executable's argument, and isValid returns false while it is null.
	 */
	public static String runName;
	
	public static enum Applications {
		SINGLE 	("Single *"), 
		MULTIPLE 	("Multiple")
		;

		private String text;
		
		private Applications(String text) { this.text = text; }
		
		@Override
		public String toString() { return this.text; }
		
	}
	
	/**
	 * Orders calendars earliest first and returns 0 when neither is before the other;
	 * getApplicationDates uses it to re-sort soil dates after they wrap. As an inner class it
	 * needs an enclosing instance, which getApplicationDates supplies.
	 */
	public class DateComparator implements Comparator<Calendar> {
		public int compare(Calendar x, Calendar y) {
			if (y.before(x)) {
				return 1;
			} else if (x.before(y)) {
				return -1;
			}
			return 0;
		}
	}

	/**
	 * In every constant the day count is seven times the divisor (1→7, 2→14, 4→28, 12→84), so the
	 * divisor is the period in weeks.
	 */
	public static enum ExposureDuration {
		D7 	("7 Days *", 1, 7),
		D14 ("14 Days", 2, 14),
		M1 	("1 Month", 4, 28),
		M3 	("3 Months", 12, 84)
		;
		
		private String text;
		private int divisor;
		private int value;
		
		private ExposureDuration(String text, int divisor, int value) { 
			this.text = text; 
			this.divisor = divisor;
			this.value = value;
		}
		
		@Override
		public String toString() { return this.text; }
		public int getValue() { return this.value; }
		public int getDivisor() { return this.divisor; }
	}
	
	/**
	 * value is the side of the square treated area in metres, for example 500 for "500m x 500m";
	 * sourceSegment is a separate per-size number passed out unchanged.
	 */
	public static enum FieldSize {
		m200 	("200m x 200m", 200, 12.5),
		m500 	("500m x 500m *", 500, 25), 
		m2000 	("2000m x 2000m", 2000, 125);

		private String label;
		private double value;
		private double sourceSegment;
		
		private FieldSize(String label, double value, double sourceSegment) { 
			this.label = label;
			this.value = value;
			this.sourceSegment = sourceSegment;
		}
		
		@Override
		public String toString() { return this.label; }
		public double getValue() { return this.value; }
		public double getSourceSegment() { return this.sourceSegment; }
	}
	
	/**
	 * metFileName names the weather file that getVEFileNameList unpacks; soilWeatherIrrigation
	 * holds fixed-width text lines and is non-empty only in the three constants that
	 * getSoilChoices returns.
	 */
	public static enum WeatherModel {
		SOUTH 	("Southern - Spain *", 	"S_90_SP",	39.94, 	-5.77, 	0.018, String.format("%s%n%s%n%s%n", "10.0              ZMeaWnd (m)","2.0               ZMeaTem (m)","1.0               DifTem (C)")),
		SOUTH_IT 	("Southern - Italy", 		"S_90_IT",	40.52, 	14.96,	0.000, ""),
		SOUTH_GR 	("Southern - Greece", 	"S_90_GR",	39.38, 	22.25, 	0.000, ""),
		NORTH  	("Northern *", 			"N_90_DK", 	55.49, 	11.64, 	0.023, String.format("%s%n%s%n%s%n", "100               LenFld        (m)","0.01              LenRghMmtLcl  (m)","0.0               DifTem (C)")),
		CENTRAL_DE 	("Central - Germany", 	"C_90_GE",	48.35, 	7.88, 	0.000, ""),
		CENTRAL_HU 	("Central - Hungary *", "C_90_HU", 	46.92, 	16.32, 	0.018, String.format("%s%n", "0.0               DifTem (C)"))
		;
		
		private String text;
		public String	metFileName;
		public double	lat;
		public double	lon;
		public double	cntOm;
		public String soilWeatherIrrigation;
		
		/**
		 * Shared selection that defaults to CENTRAL_HU; the crop-height listener in the
		 * IxlaLorParams constructor switches its choices between all constants and the soil
		 * subset.
		 */
		public static final DiscreteValueModel<WeatherModel> weatherModel = 
				(DiscreteValueModel<WeatherModel>) new DiscreteValueModel<WeatherModel>(CENTRAL_HU, WeatherModel.values()).setLabels("Crop/meteorology combination").setToolTipText(
				"<html>More data is available than a first tier regulatory tool requires.<br>This data remains for internal model evaluation purposes.<br>Please use only 'Northern', 'Central - Hungary'<br>or 'Southern - Spain' when model is used for regulatory exposure assessment.</html>");

		
		private WeatherModel(String text, String metFileName, double lat, double lon, 
				double cntOm, 
				String soilWeatherIrrigation) { 
			this.text = text; 
			this.metFileName = metFileName;
			this.lat = lat;
			this.lon = lon;
			this.cntOm = cntOm;
			this.soilWeatherIrrigation = soilWeatherIrrigation;
		}
		
		@Override
		public String toString() { return this.text; }
		public String getValue() { return this.metFileName; }
		
		/**
		 * A string with no matching choice leaves the current selection as it is, because a null
		 * result is ignored.
		 */
		public static void setChoice(String strWeatherModel) { 
			WeatherModel choice = weatherModel.findChoice(strWeatherModel);
			if (choice != null) { weatherModel.setValue(choice); }
		}
		
		public static WeatherModel[] getSoilChoices() {
			return new WeatherModel[] { SOUTH, NORTH, CENTRAL_HU };
		}
	}

	/**
	 * The resident-bystander, worker and combined flags all start true only on Windows, since the
	 * run launches .exe files; enabled holds the result of combining the first two.
	 */
	private static final ValueModel<Boolean> enabled_resBy = new ValueModel<Boolean>(Application.isWindows(), "Calculate vapour exposure using the PEARL-OPS models");
	private static final ValueModel<Boolean> enabled_worker = new ValueModel<Boolean>(Application.isWindows(), "Calculate vapour exposure using the PEARL-OPS models");
	
	protected static final ValueModel<Boolean> enabled = new ValueModel<Boolean>(Application.isWindows(), "Calculate vapour exposure using the PEARL-OPS models");
	
	/**
	 * Derived rather than user-set: the updater in the constructor makes it true only for the two
	 * harvesting scenarios.
	 */
	protected static ValueModel<Boolean> indoorModel = new ValueModel<Boolean>(false);
	
	public static boolean isIndoor() { 
		return indoorModel.getValue();
	}
	
	public static DiscreteValueModel<WeatherModel> weatherModel() {
		return WeatherModel.weatherModel;		
	}
	public static WeatherModel WeatherModel() { return weatherModel().getValue(); }
	
	/**
	 * Number of years of application dates: 2005 to 2009 normally, or only 2005 under test, which
	 * matches endOfWeatherData at the end of 2009.
	 */
	private static final int numberOfYears = Application.isTest() ? 1 : 5;
	public static final BoundedValueModel<Integer> applicationsPerPeriod = (BoundedValueModel<Integer>)new BoundedValueModel<Integer>(1, 90, 1).setLabels("Applications made during longer term assessment period", "", "");
	
	/**
	 * Only month and day of the start fields are read; the end fields are cloned and given a new
	 * year per season, so their stored year of 2005 is never used directly.
	 */
	public GregorianCalendar startOfNonSoilApplicationSeason;
	public GregorianCalendar startOfSoilApplicationSeason;
	public GregorianCalendar endOfNonSoilApplicationSeason;
	public GregorianCalendar endOfSoilApplicationSeason;
	public static GregorianCalendar endOfWeatherData = new GregorianCalendar(2009, Calendar.DECEMBER, 31, 23, 0, 0);

	/**
	 * Static, yet filled by the singleton's constructor, so they are set once class initialization
	 * has passed the singleton.
	 */
	public static DiscreteValueModel<Applications> applications;
	public static DiscreteValueModel<ExposureDuration> exposureDuration;
	public DiscreteValueModel<FieldSize> fieldSize;
	
	public static int getExposureDuration() {
		return exposureDuration.getValue().getValue();
	}
	public static int getExposureDurationDivisor() {
		return exposureDuration.getValue().getDivisor();
	}
    /**
     * Returns the same divisor as getExposureDurationDivisor, which is the period in weeks.
     */
    public static int getNumWeeksExposure()  {
    	return exposureDuration.getValue().divisor;
    }
	
    
    /**
     * Static, set by initParameters from the product's active-ingredient dose as text, and read
     * through the instance method.
     */
    private static String dosage;
    public String dosage() { return dosage; }
	public final BoundedValueModel<Double> cropInterceptionRatio = new BoundedValueModel<Double>(0.0, 1.0,	1.0, "Crop interception ratio", "%", "0.0#");
	public BoundedValueModel<Double> molarMass;
	public BoundedValueModel<Double> saturatedVapourPressure;
	public BoundedValueModel<Double> pressureTemperature;
	public ValueModel<Double> solubility;
	public ValueModel<Double> solubilityTemperature;
	public ValueModel<Double> logKom;
	protected BoundedValueModel<Integer> DT50PenCrp;
	protected BoundedValueModel<Integer> DT50TraCrp;
	protected BoundedValueModel<Integer> DT50Ref;
	protected BoundedValueModel<Double> DT50Temperature;
	
	/**
	 * Created during static initialization, after the fields declared above it. Static field
	 * initializers declared below this line run after the constructor, so they would overwrite
	 * anything the constructor stored in those fields.
	 */
	private static final IxlaLorParams instanceIxlaLorParams = new IxlaLorParams();
	
	public static IxlaLorParams get() {
		return instanceIxlaLorParams;
	}
	private IxlaLorParams() {

		this.fieldSize = new DiscreteValueModel<FieldSize>(FieldSize.m500, FieldSize.values());
		this.fieldSize.setLabels("Treated area");
		this.applications = new DiscreteValueModel<Applications>(Applications.SINGLE, Applications.values());
		this.applications.setLabels("Application type");
		this.exposureDuration = new DiscreteValueModel<ExposureDuration>(ExposureDuration.D7, ExposureDuration.values());
		this.exposureDuration.setLabels("Longer term exposure assessment period");



		// Without sensible defaults these start at 0. validateParameters rejects 0 for molar mass,
		// vapour pressure, both temperatures and solubility, so the user must enter them; logKom
		// is not checked there.
		this.molarMass = new BoundedValueModel<Double>(0.0, 2000.0, (Application.useSensibleDefaults() ? 300.0 : 0.0));
		this.molarMass.setLabels("Molar mass", "g / mol");
		this.saturatedVapourPressure = new BoundedValueModel<Double>(0.0, 200000.0, (Application.useSensibleDefaults() ? 50e-6 : 0.0));
		this.saturatedVapourPressure.setLabels("Saturated vapour pressure", "Pa");
		this.pressureTemperature = new BoundedValueModel<Double>(0.0, 30.0, (Application.useSensibleDefaults() ? 20.0 : 0.0));
		this.pressureTemperature.setLabels("Temperature at which vapour pressure was measured", "˚C");
		this.solubility = new BoundedValueModel<Double>(0.0, 1000000.0, (Application.useSensibleDefaults() ? 100.0 : 0.0));
		this.solubility.setLabels("Water solubility", "mg / l");
		this.solubilityTemperature = new BoundedValueModel<Double>(0.0, 30.0, (Application.useSensibleDefaults() ? 20.0 : 0.0));
		this.solubilityTemperature.setLabels("Temperature at which water solubility was measured", "˚C");
		this.logKom = new ValueModel<Double>(Application.useSensibleDefaults() ? 1.5 : 1e-7);
		this.logKom.setLabels("Log10 of Kom"); // TODO: what are the bounds for this?

		
		this.startOfNonSoilApplicationSeason = new GregorianCalendar(2005, Calendar.APRIL, 15);
		this.startOfSoilApplicationSeason = new GregorianCalendar(2005, Calendar.OCTOBER, 7);
		this.endOfNonSoilApplicationSeason = new GregorianCalendar(2005, Calendar.SEPTEMBER, 29);
		this.endOfSoilApplicationSeason = new GregorianCalendar(2005, Calendar.MARCH, 31);

		// The two crop half-lives default to their upper bound of 1e6 days; the soil half-life
		// defaults to 67 days.
		this.DT50PenCrp = new BoundedValueModel<Integer>(1, 1000000, 1000000, "Half life (phototransformation)", "days", "");
		this.DT50PenCrp.setToolTipText("DT50PenCrp. Half life due to phototransformation. d. tmp. 1 < x < 1e6");

		this.DT50TraCrp = new BoundedValueModel<Integer>(1, 1000000, 1000000, "Half life (penetration into plant issue)", "days", "");
		this.DT50TraCrp.setToolTipText("DT50TraCrp. Half life due to penetration into plant issue. d. tmp. 1 < x < 1e6");

		this.DT50Ref = new BoundedValueModel<Integer>(1, 1000000, 67, "Half life in soil", "days", "");
		this.DT50Ref.setToolTipText("DT50Ref. Half life in soil. d. tmp. 1 < x < 1e6");
		
		this.DT50Temperature = new BoundedValueModel<Double>(5.0, 30.0, 20.0, "DT50 temperature", "˚C", "0.0#");
		this.DT50Temperature.setToolTipText("TemRefTra. Temperature at which DT50 is measured. Celsius. tmp. 5 < x < 30");

		// A crop height of 0 means soil application, for which only the three soil weather
		// combinations are offered.
		ScenarioModel.cropHeight.addUpdateListener(new UpdateListener<ScenarioModel.CropHeight>() { 
			public void updateDetected(UpdateEvent<ScenarioModel.CropHeight> newCropHeight) { 
				if (newCropHeight.getUpdateValue().getIxlaLorCropHeight() == 0.0) {
					WeatherModel.weatherModel.setChoices(WeatherModel.getSoilChoices());
				} else {
					WeatherModel.weatherModel.setChoices(WeatherModel.values());
				}
			} 
		} );

		// Only the OWN_BASIC DFR type turns the worker flag off; any other type turns it on, and
		// then the combined flag is recomputed.
		DFR.DFRType.dfrType.addUpdateListener(new UpdateListener<DFR.DFRType>() { 
			public void updateDetected(UpdateEvent<DFR.DFRType> newDfrType) {
				boolean newvalue = newDfrType.getUpdateValue() != DFR.DFRType.OWN_BASIC;
				enabled_worker.setValue(newvalue);
				recalcEnabled();
			}
		}
		);
		
		// Combines the new value with the scenario's resident-bystander setting and the worker
		// flag. It then passes the raw new value to the resident-bystander model, whether or not
		// that assessment is switched on.
		enabled_resBy.addUpdateListener(new UpdateListener<Boolean>() {
			public void updateDetected(UpdateEvent<Boolean> event) {
				boolean newvalue = event.getUpdateValue();
				enabled.setValue(ScenarioModel.resBystanderEnabled() && newvalue || isEnabled_for_worker());
				ResidentBystanderModel.notifyIxlaLorModelEnabledChange(newvalue);
			}
		});
		
		// Recomputes the combined flag when the scenario or either assessment's on/off setting
		// changes, keeping it equal to resident-bystander OR worker.
		enabled.setUpdater(new UpdateListener<Boolean>() { 
			public void updateDetected(UpdateEvent<Boolean> event) {
				recalcEnabled();
			}
		});
		enabled.listenTo(AssessmentModel.scenario);
		enabled.listenTo(ScenarioModel.resBystanderEnabled);
		enabled.listenTo(ScenarioModel.workerEnabled);
		
		// Recomputed whenever the assessment scenario changes.
		indoorModel.setUpdater(new UpdateListener<Boolean>() {
			public void updateDetected(UpdateEvent<Boolean> event) {
				indoorModel.setValue(
						AssessmentModel.scenario.getValue() == AssessmentModel.Scenario.harvestingOrnamentals || 
						AssessmentModel.scenario.getValue() == AssessmentModel.Scenario.harvestingFruitingVeg
						);
			}});
		indoorModel.listenTo(AssessmentModel.scenario);
		
	}

	/**
	 * True when either assessment is switched on in the scenario and also has its own flag set.
	 */
	public static void recalcEnabled() { enabled.setValue(isEnabled_for_resBy() || isEnabled_for_worker()); }
	
	/**
	 * Calls workingRoot twice, so a validity check can create the browse directory and throws if
	 * that creation fails. Returns true only with a run name, every substance model present and a
	 * root of at most 44 characters.
	 */
	public boolean isValid() throws IOException {
		// OPS takes paths of up to 80 characters: the working directory adds 12 to the root, its file names up to 20 more
		if ( workingRoot() != null && workingRoot().length() <= 44 
				&& IxlaLorParams.runName != null 
				
				&& this.fieldSize != null
				&& this.molarMass != null
				&& this.saturatedVapourPressure != null
				&& this.pressureTemperature != null
				&& this.solubility != null
				&& this.solubilityTemperature != null
				&& this.logKom != null
				) {
			return true;
		} else {
			return false;
		}		

	}

	/** Returns the root for all work directories
	 */
	protected static final String workingRoot() throws IOException {

		// mkdir creates only the last level, so the temp directory itself must already exist; an
		// existing browse directory is reused.
		File browseRootDirectory = new File(userTempDir() + "/browse/");
		if (!browseRootDirectory.exists()) {
			if (!browseRootDirectory.mkdir())
				throw new IOException("Couldn't create directory: " + browseRootDirectory.toString() );
		}
		// Absolute path ending in a slash, so callers can append file names directly.
		return browseRootDirectory.getAbsolutePath() + "/";
	}

	/**
	 * Cached after the first lookup; it tries the TEMP environment variable, then LOCALAPPDATA,
	 * then the JVM's java.io.tmpdir property.
	 */
	private final static String userTempDir() {
		// get the users temp dir
		if (tmpDir != null) { return tmpDir; }
		tmpDir = System.getenv("TEMP");
		if (tmpDir != null) { return tmpDir; }
		tmpDir = System.getenv("LOCALAPPDATA");
		if (tmpDir != null) { return tmpDir; }
		tmpDir = System.getProperty("java.io.tmpdir");
		return tmpDir;
	}
	/**
	 * Its initializer runs after the singleton is built, which does no harm because the
	 * constructor never reads it.
	 */
	private static String tmpDir = null;
	
	/**
	 * Builds weekly application dates at 09:00 for each simulated year, starting on the season
	 * start and staying strictly before the season end. For non-soil crops a season runs from 15
	 * April to before 29 September of the same year. For soil (crop height 0) it runs from 7
	 * October to before 31 March of the next year.
	 */
	public ArrayList<Calendar> getApplicationDates() {
		ArrayList<Calendar> applicationDates = new ArrayList<Calendar>();
		// Cloning keeps the stored season end unchanged while the copy's year is rewritten on each
		// pass.
		GregorianCalendar thisYearEnd = (GregorianCalendar)this.endOfNonSoilApplicationSeason.clone();			
		if (cropHeight() == 0.0) {
			thisYearEnd = (GregorianCalendar)this.endOfSoilApplicationSeason.clone();
		}
			for (int year = 2005; year <= 2005 + numberOfYears - 1; year++) {
				if (cropHeight() == 0.0) {
					thisYearEnd.set(Calendar.YEAR, year + 1);
				} else {
					thisYearEnd.set(Calendar.YEAR, year);
				}
				GregorianCalendar thisApplicationDate = new GregorianCalendar();
				if (cropHeight() == 0.0) {
					thisApplicationDate.set(year, this.startOfSoilApplicationSeason.get(Calendar.MONTH), this.startOfSoilApplicationSeason.get(Calendar.DAY_OF_MONTH), 9, 0);
				} else {
					thisApplicationDate.set(year, this.startOfNonSoilApplicationSeason.get(Calendar.MONTH), this.startOfNonSoilApplicationSeason.get(Calendar.DAY_OF_MONTH), 9, 0);
				}
				applicationDates.add(thisApplicationDate);
				// Trace for soil in 2009: the dates run 7 October, 14 October and on through 30
				// December 2009, which is before the 23:00 end of the weather data. 6 January 2010
				// is after that end, so it becomes 6 January 2005, the season end becomes 31 March
				// 2005, and weekly dates continue in 2005 up to then.
				while (thisApplicationDate.before(thisYearEnd)) {
					// 7 days later
					thisApplicationDate = (GregorianCalendar)thisApplicationDate.clone();
					thisApplicationDate.add(Calendar.DATE, 7);

					// past the available weather data: wrap back to the first year
					if (thisApplicationDate.after(this.endOfWeatherData)) {
						thisApplicationDate.set(Calendar.YEAR, 2005);
						thisYearEnd.set(Calendar.YEAR, 2005);
					}
					if (thisApplicationDate.before(thisYearEnd)) {
						applicationDates.add(thisApplicationDate);
					}
				}
			}
		// Wrapped dates end up out of order, and only the soil season reaches past the weather
		// data, so only soil dates are sorted.
		if (cropHeight() == 0.0) {
			Collections.sort(applicationDates, new DateComparator());
		}
		return applicationDates;
	}

	protected static boolean isEnabled() { 
		if (!isEnabled_for_resBy() && !isEnabled_for_worker()) return false;
		return true;
	}
	
	public static final ValueModel<Boolean> enabled_resBy() { return enabled_resBy; }

	/**
	 * True only when the scenario runs the worker assessment and the DFR type is not OWN_BASIC.
	 */
	private static boolean isEnabled_for_worker() {
		if ( ScenarioModel.workerEnabled() && enabled_worker.getValue()  ) {
			return true;
		}
		return false;
	}
	
	public static boolean isEnabled_for_resBy() {
		if ( ScenarioModel.resBystanderEnabled() && enabled_resBy.getValue()  ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Calls setValue, and whatever it triggers, only when the value actually changes.
	 */
	public static void setEnabled_forResBy(boolean enabled) {
		if ( enabled != enabled_resBy.getValue()  ) enabled_resBy.setValue(enabled);
	}
	
	/**
	 * Keeps only the ASCII letters and digits of the product name, then cuts it to 12 characters,
	 * or uses "default" when fewer than 2 remain. For example, "Product #1 (v2)" becomes
	 * "Product1v2" and "X" becomes "default". Clearing both caches makes the next cropHeight call
	 * read the scenario again.
	 */
	public static void initParameters(Product product) {
		// TODO: is this the right name?

		runName = new String(product.getProductName().replaceAll("[^a-zA-Z0-9]", ""));
		dosage = new String(product.aiDose_kg_per_ha().toString());
		if (runName.length() > 12) {
			runName = runName.substring(0, 12);			
		} else if (runName.length() < 2) {
			runName = "default";
		}
		cropHeight = null;
		strCropHeight = null;
	}
	
	/**
	 * Cached until initParameters clears it, so a crop-height change in the scenario takes effect
	 * here only after that call.
	 */
	private static Double cropHeight;
	static final double cropHeight() {
		if (cropHeight != null) return cropHeight;
		return cropHeight = ScenarioModel.cropHeight.getValue().getIxlaLorCropHeight(); 
	}
	
	private static String strCropHeight;
	static final String cropHeightString() {
		if (strCropHeight != null) return strCropHeight;
		return strCropHeight = String.valueOf(cropHeight());
	}
	
	public static void validateParameters() throws ModelRunException { 
		// Stops at the first failing parameter; values left at 0 by non-sensible defaults fail all
		// five checks.
		if (get().molarMass.getValue() < 50.0) throw new ModelRunException("Molecular mass must be greater than 50 g/mol");
		if (get().saturatedVapourPressure.getValue() <= 0) throw new ModelRunException("Saturated vapour pressure must be greater than 0 Pa");
		if (get().pressureTemperature.getValue() < 5.0) throw new ModelRunException("Temperature at which vapour pressure was measured must be greater than 5 °C");
		if (get().solubility.getValue() < 1e-9) throw new ModelRunException("Water solubility must be greater than 1E-9 mg/l");
		if (get().solubilityTemperature.getValue() < 5.0) throw new ModelRunException("Temperature at which water solubility was measured must be greater than 5 °C");
	}
	
	public static boolean isMultiple() {
		if (applications.getValue() == Applications.MULTIPLE) {
			return true;
		}
		return false;
	}
	
	/**
	 * A single application counts as 1, whatever applicationsPerPeriod holds.
	 */
	public static int getNumberApplications() { return (applications.getValue() == Applications.MULTIPLE) ? applicationsPerPeriod.getValue() : 1; }
	public static void setNumberApplications(int val) { applicationsPerPeriod.setValue(val); };

	/**
	 * Both branches return the same directory, so the indoor flag does not change the result.
	 */
	protected static String getResourceDir() {
		String outdoor = "res/ixlaLor/";
		String indoor = "res/ixlaLor/";
		return isIndoor() ? indoor : outdoor;
	}
	
	/**
	 * Only the "tmp" template has a soil variant: "tmp" at crop height 0 gives
	 * res/ixlaLor/TemplateSoil.tmp, while "cmp" always gives res/ixlaLor/Template.cmp.
	 */
	protected static String getTemplateFile(String ext) {
		
		if ( ext.equals("tmp") && cropHeight() == 0.0) {
			return getResourceDir() +"TemplateSoil." + ext;			
		}
		return getResourceDir() +"Template." + ext;
	}
	
	/**
	 * The executable's path in the working directory, followed by the run name as its only
	 * argument.
	 */
	protected static String[] getExecutableProcessArgs(File workingDir ) {
		if (isIndoor()) {
			return new String[] {workingDir+"/Pearlmodel.exe", runName};
		} else {
			return new String[] {workingDir+"/OPS409.exe", runName};
		}
	}

	/**
	 * Each row pairs a run-named file, such as Product1v2.cmp, with what the templates object
	 * returns for that extension; indoor runs get one file and outdoor runs three.
	 */
	protected static String[][] getVEInputFileList(IxlaLorInput templates) {
		if (isIndoor()) {
			return new String[][] { { runName + ".prl", templates.getPrl()} };
		} else {
			return new String[][] { { runName + ".cmp", templates.getCmp()}, { runName + ".ops", templates.getOps()}, { runName + ".tmp", templates.getTmp()}};
		}
	}

	/**
	 * Each row pairs a .gz resource name with its unpacked name. Outdoor runs use the selected
	 * weather model's file, so NORTH gives N_90_DK.met.gz to N_90_DK.met, while indoor runs always
	 * use week.met.
	 */
	protected static String[][] getVEFileNameList() { 
		if (isIndoor()) {
			return new String[][] {
				{"week.met.gz", "week.met" }, 
				{"Pearlmodel.exe.gz", "Pearlmodel.exe" }
				}; 
		} else {
			return new String[][] {
				{WeatherModel().metFileName + ".met.gz", WeatherModel().metFileName + ".met" } , 
				{"Pearlmodel.exe.gz", "Pearlmodel.exe" },
				{"Swap3234.exe.gz", "Swap3234.exe" },
				{"OPS409.exe.gz", "OPS409.exe" }
			}; 
		}
	}
}
