/*
 * Holds the inputs of one exposure assessment as observable value models and chooses which
 * scenario model performs the calculation. Most inputs are static: the run title and assessor,
 * bounded exposure parameters, and three selectors for crop type, application technique and
 * scenario, whose starting values change when Application.isTest() is true. The constructor builds
 * eight scenario models and files them under eleven crop/technique/scenario keys. It then ties the
 * selectors together with two constraints that list the same eleven crop/technique pairs.
 * getScenarioModel looks up the current triple and caches the result until invalidateScenarioModel
 * clears it, and checkErrors validates the product and the absorption factors before a run.
 */
package assessment;

import application.Application;
import application.ApplicationFrame;
import application.ApplicationPanel;

import elroTec.BoundedValueModel;
import elroTec.DiscreteValueConstraint;
import elroTec.DiscreteValueModel;
import elroTec.DiscreteValueModelPair;
import elroTec.StringValueModel;

import exceptions.MatrixDimensionsException;
import exceptions.RangeException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import scenario.BoomSprayerScenarioModel;
import scenario.FruitingVegHarvestingScenarioModel;
import scenario.GrapesHarvestingPruningScenarioModel;
import scenario.HandHeldScenarioModel;
import scenario.OrchardHandHeldScenarioModel;
import scenario.OrchardResidentBystanderScenarioModel;
import scenario.OrnamentalsHandHeldScenarioModel;
import scenario.OrnamentalsHarvestingScenarioModel;
import scenario.ScenarioModel;

import simulator.Product;

import utilities.KeyPair;
import utilities.KeyTriple;

/**
 * Static fields are shared by every instance, so each construction rebuilds the scenario models
 * and the map and adds further constraints to the same static selectors.
 */
public class AssessmentModel{
	/**
	 * Messages gathered by the last checkErrors call; null until checkErrors first runs, and
	 * replaced by a new list on every call.
	 */
	List<String> errors;

	/**
	 * Techniques offered by the applicationTechnique selector; toString returns the display label,
	 * so the selector shows that text rather than the constant name.
	 */
	public static enum ApplicationTechnique {
		any("Any - worker only"),
		airblast("Vehicle mounted/drawn broadcast air assisted sprayer"),
		boomSprayer("Vehicle mounted/drawn boom sprayer"),
		handHeld("Hand held sprayer");
		private final String text;
		/* package */ ApplicationTechnique(String text) { this.text = text; }
		@Override
		public String toString() { return text; }
	}

	/**
	 * Crop type
	 */
	public enum CropType {
		/**
		 * Each constant carries a display label and the file name of its default scenario photo
		 * under res/scenarioPhotos.
		 */
		arable("Arable & vegetables", "BoomSprayer1.jpg"), fruitingVeg("Fruiting vegetables", "FruitingVegHarvesting.jpg"), grapes("Grapes", "GrapesHarvestingPruning.jpg"), orchard("Orchard", "orchardHarvesting.jpg"),
		ornamentals("Ornamentals", "OrnamentalsHarvesting.jpg"), softFruit("Soft Fruit", "softFruitHarvesting.jpg");
		private final String text;
		private final String defaultPhotograph;
		/* package */ CropType(String text, String defaultPicture) {							// This constructor will be called for each enum instance to set given value.
			this.text = text; 
			this.defaultPhotograph = defaultPicture; }
		@Override
		public String toString() {																	// Always use the strings defined above for use in the GUI!
			return text; }
	
		/**
		 * Static, so it ignores any constant it is reached through and builds the path from the
		 * currently selected cropType; with orchard selected it yields
		 * res/scenarioPhotos/orchardHarvesting.jpg.
		 */
		public static String pathToPhoto() {
			return new StringBuilder("res/scenarioPhotos/").append(cropType.getValue().defaultPhotograph).toString(); }
		public static ImageIcon getPhoto() {
			File photoFile = new File(pathToPhoto());
			ImageIcon photoIcon;
			// A file relative to the working directory is used first; otherwise the same relative
			// path is loaded as a class-path resource, which Class.getResource resolves relative
			// to the package of Application because the path has no leading slash.
			if (photoFile.exists())
				photoIcon = new ImageIcon (pathToPhoto());
			else
				photoIcon = new ImageIcon(Application.class.getResource(pathToPhoto()));
			return photoIcon;
		}
	}
	/**
	 * Declaration order is the order values() hands to the scenario selector as its choices.
	 */
	public enum Scenario { // in order
		boomSpraying("Boom spraying (field crops)"),
		orchardAirblast("Orchard sprayers \u2013 broadcast air assisted"),
		orchardHandHeld("Orchard sprayers \u2013 hand held"),
		handHeldAny("Hand-held applications\u00a0- spray any direction"),
		harvestingOrchard("Harvesting, pruning or thinning orchard fruit"),
		harvestingGrapes("Harvesting grapes"),
		harvestingOrnamentals("Harvesting indoor ornamentals"),
		harvestingFruitingVeg("Harvesting indoor fruiting veg"),
		harvestingSoftFruit("Harvesting soft fruit")
		;
		private final String text;
		/* package */ Scenario(String text) { this.text = text; }
		@Override
		public String toString() { return text; }
	}

	/**
	 * Free-text header fields for the Assessment panel; both start empty.
	 */
	public final static StringValueModel runTitle = new StringValueModel("", "Run title", 25);
	public final static StringValueModel assessor = new StringValueModel("", "Assessor name", 25);
	/**
	 * Captured once when the class is initialised, so every assessment in the session carries the
	 * same Date object.
	 */
	public static 	   final Date date = new Date();

	/**
	 * Ranges from 0.01 to 0.99 with a start of 0.5, so the percentile is held as a fraction and
	 * 0.5 selects the median.
	 */
	public final static BoundedValueModel<Double> defaultOutputQuantile = (BoundedValueModel<Double>) new BoundedValueModel<Double>(0.01, 0.99, 0.5)
		.setLabels("Default exposure percentile", "%", "#0.0")
		.setToolTipText("<html>Initial percentile of exposure distributions to display.<br>"
				+ "Alternatives can be selected after calculation.<br>"
				+ "<br>"
				+ "This percentile will be used in batch mode calculations.</html>") ;

	/**
	 * Start value depends on Application.useSensibleDefaults(): 0.1 when it is true, otherwise 0,
	 * with no upper bound.
	 */
	public final static BoundedValueModel<Double> aoel = (BoundedValueModel<Double>) new BoundedValueModel<Double>(0., BoundedValueModel.NOBOUND, (Application.useSensibleDefaults()?0.1:0.))
	.setLabels("AOEL", "mg/kg body weight/day", "####0.0##")
	.setToolTipText("<html><p>"
			+ "Acceptable Operator Exposure Level. The maximum amount of active substance to which the operator may be exposed <br/>"
			+ "without any adverse health effects, expressed as milligrams of the chemical per kilogram body weight of the operator."
			+ "</p></html>") ;

	/**
	 * Same bounds and start rule as aoel.
	 */
	public final static BoundedValueModel<Double> aaoel = (BoundedValueModel<Double>) new BoundedValueModel<Double>(0., BoundedValueModel.NOBOUND, (Application.useSensibleDefaults()?0.1:0.))
	.setLabels("Acute AOEL", "mg/kg body weight/day", "####0.0##")
	.setToolTipText("<html><p>"
			+ "Acute Acceptable Operator Exposure Level. A term used by EFSA (2010) to describe a reference value against which <br>"
			+ "acute non-dietary exposures (i.e. those that might be incurred in a single day) could be assessed. This would be <br/>"
			+ "relevant only to those plant protection products for which such exposures might produce significant toxicity."
			+ "</p></html>") ;

	/**
	 * The percent-labelled absorption factors are fractions from 0 to 1; outside test mode this
	 * one starts at 1 and in test mode at 0.4, and checkErrors rejects exactly 0.
	 */
	public final static BoundedValueModel<Double> dermalAbsorption = (BoundedValueModel<Double>) new BoundedValueModel<Double>(0., 1., (Application.isTest()?0.4:1.))
	.setLabels("Dermal absorption of product", "%", "#0.0")
	.setToolTipText("<html><p>"
			+ "Absorption from dermal exposure to the undiluted product. For workers & for indirect exposure of residents,<br>"
			+ "this value will be assumed if it is larger than the dermal absorbtion of in use dilution<br>"
			+ "(as recommended in EFSA (2012) guidance on dermal absorption."
			+ "</p></html>") ;

	/**
	 * Starts at 0.3 in test mode, otherwise 1; checkErrors also rejects 0 here.
	 */
	public final static BoundedValueModel<Double> dermalAbsorptionDilution = (BoundedValueModel<Double>) new BoundedValueModel<Double>(0., 1., (Application.isTest()?0.3:1.))
	.setLabels("Dermal absorption of in use dilution", "%", "#0.0")
	.setToolTipText("<html><p>"
			+ "Absorption from dermal exposure to the diluted product.<br>"
			+ "Used for dermal exposure due to spray, for residents & bystanders."
			+ "</p></html>") ;

	/**
	 * Starts at 0.2 in test mode, otherwise 1; the third factor that checkErrors requires to be
	 * non-zero.
	 */
	public final static BoundedValueModel<Double> oralAbsorption = (BoundedValueModel<Double>) new BoundedValueModel<Double>(0., 1., (Application.isTest()?0.2:1.))
	.setLabels("Oral absorption", "%", "#0.0")
	.setToolTipText("<html>Absorption from ingestion exposure.</html>") ;

	/**
	 * Fixed start of 0.43, the fractional form of the 43% named in the tooltip, independent of
	 * test mode.
	 */
	public final static BoundedValueModel<Double> skinMouthTransfer = (BoundedValueModel<Double>) new BoundedValueModel<Double>(0., 1., 0.43)
	.setLabels("Skin to mouth transfer factor", "%", "#0.0")
	.setToolTipText("<html>The percentage that can be removed from hands through contact with mouth.  A statistical analysis of the<br>"
			+ "available data was performed and the 50th percentile (i.e. 43%) was proposed as default in the BROWSE software.</html>") ;
	// Percentage of total hand area making contact with the mouth.
	public final static BoundedValueModel<Double> absHandAreaContactMouth = (BoundedValueModel<Double>) new BoundedValueModel<Double>(0., BoundedValueModel.NOBOUND, 0.07)
	.setLabels("Percentage of hand area making contact with mouth", "%", "#0.0")
	.setToolTipText("<html><p>"
			+ "Factor used in modelling transfer of pesticide residues from contaminated surfaces to the mouth <br>"
			+ "via the hand. This is potentially a significant pathway of exposure, especially in infants (EFSA, 2010)."
			+ "</p></html>") ;

	/**
	 * Starts at 0.75 in test mode, otherwise 1; unlike the three absorption factors above,
	 * checkErrors accepts 0 here.
	 */
	public final static BoundedValueModel<Double> inhalationAbsorption = (BoundedValueModel<Double>) new BoundedValueModel<Double>(0., 1., (Application.isTest()?0.75:1.))
	.setLabels("Inhalation absorption factor", "%", "#0.0") ;

	/**
	 * The only instance-level input; it is assigned in the constructor before the scenario models
	 * are built.
	 */
	public final StringValueModel cropName;
	/**
	 * The test triple orchard, airblast, orchardAirblast is a scenarioMap key, as is the non-test
	 * default arable, boomSprayer, boomSpraying, so both starting selections have a model.
	 */
	private final static CropType TEST_CROP = CropType.orchard;
	private final static ApplicationTechnique TEST_TECHNIQUE = ApplicationTechnique.airblast;
	private final static Scenario TEST_SCENARIO = Scenario.orchardAirblast;
	public final static DiscreteValueModel<CropType> cropType = new DiscreteValueModel<CropType>(
			Application.isTest()?TEST_CROP:CropType.arable, CropType.values(), "Crop type", "", "");
	public final static DiscreteValueModel<ApplicationTechnique> applicationTechnique = new DiscreteValueModel<ApplicationTechnique>(
			Application.isTest()?TEST_TECHNIQUE:ApplicationTechnique.boomSprayer, ApplicationTechnique.values(), "Application technique", "", "");

	private static BoomSprayerScenarioModel boomSprayerScenarioModel;
	private static GrapesHarvestingPruningScenarioModel grapesHarvestingPruningScenarioModel;
	private static OrnamentalsHarvestingScenarioModel ornamentalsHarvestingScenarioModel;
	private static FruitingVegHarvestingScenarioModel fruitingVegHarvestingScenarioModel;
	private static OrchardResidentBystanderScenarioModel orchardResidentBystanderScenarioModel;
	private static OrchardHandHeldScenarioModel orchardHandHeldScenarioModel;
	private static HandHeldScenarioModel handHeldScenarioModel;
	private static OrnamentalsHandHeldScenarioModel ornamentalsHandHeldScenarioModel;

	/**
	 * Third key component; together with cropType and applicationTechnique it selects the entry in
	 * scenarioMap.
	 */
	public final static DiscreteValueModel<Scenario> scenario = new DiscreteValueModel<Scenario>(
			Application.isTest()?TEST_SCENARIO:Scenario.boomSpraying, Scenario.values(), "Scenario", "", "");
	/**
	 * Null until the first AssessmentModel is constructed, which is why calcScenarioModel tests it
	 * for null.
	 */
	private static Map<KeyTriple<CropType, ApplicationTechnique, Scenario>, ScenarioModel> scenarioMap;
		/**
		 * Built in the constructor over the static cropType and applicationTechnique models; see
		 * the association lists there.
		 */
		protected DiscreteValueConstraint<CropType, ApplicationTechnique> applicationTechniqueConstraint;
		protected DiscreteValueConstraint<KeyPair<CropType, ApplicationTechnique>, Scenario> scenarioConstraint;
		public ApplicationFrame applicationFrame;

		/**
		 * Order matters: applicationFrame and cropName are assigned before constructScenarioMap
		 * passes this to the scenario model constructors, and both constraint fields are still
		 * null during those calls. A RangeException, IOException or MatrixDimensionsException from
		 * a scenario model constructor propagates and leaves the constraints unbuilt. Each run
		 * replaces the static scenario models and map.
		 */
		public AssessmentModel(ApplicationFrame applicationFrame) throws RangeException, IOException, MatrixDimensionsException {
			this.applicationFrame = applicationFrame;
			cropName = new StringValueModel("", "Crop name", 20);
			constructScenarioMap();

			// Each of the eleven pairs below is associated with the same scenario that scenarioMap
			// files under that pair, so every pair together with its scenario forms an existing
			// map key.
			scenarioConstraint = new DiscreteValueConstraint<KeyPair<CropType,ApplicationTechnique>, Scenario>
			(new DiscreteValueModelPair<CropType, ApplicationTechnique>(cropType, applicationTechnique), scenario);
			scenarioConstraint.addAssociation(new KeyPair<CropType,ApplicationTechnique>(CropType.arable, ApplicationTechnique.boomSprayer), 	Scenario.boomSpraying);
			scenarioConstraint.addAssociation(new KeyPair<CropType,ApplicationTechnique>(CropType.arable, ApplicationTechnique.handHeld), 	Scenario.handHeldAny);
			scenarioConstraint.addAssociation(new KeyPair<CropType,ApplicationTechnique>(CropType.orchard, ApplicationTechnique.airblast), Scenario.orchardAirblast);
			scenarioConstraint.addAssociation(new KeyPair<CropType,ApplicationTechnique>(CropType.orchard, ApplicationTechnique.handHeld), 	Scenario.orchardHandHeld);
			scenarioConstraint.addAssociation(new KeyPair<CropType,ApplicationTechnique>(CropType.orchard, ApplicationTechnique.any), 		Scenario.harvestingOrchard);
			// The fruitingVeg, ornamentals and arable hand-held pairs all associate with
			// handHeldAny; the map separates them by crop, giving ornamentalsHandHeldScenarioModel
			// for the first two and handHeldScenarioModel for arable.
			scenarioConstraint.addAssociation(new KeyPair<CropType,ApplicationTechnique>(CropType.fruitingVeg, ApplicationTechnique.handHeld), 		Scenario.handHeldAny);
			scenarioConstraint.addAssociation(new KeyPair<CropType,ApplicationTechnique>(CropType.fruitingVeg, ApplicationTechnique.any), 		Scenario.harvestingFruitingVeg);
			scenarioConstraint.addAssociation(new KeyPair<CropType,ApplicationTechnique>(CropType.ornamentals, ApplicationTechnique.handHeld), 		Scenario.handHeldAny);
			scenarioConstraint.addAssociation(new KeyPair<CropType,ApplicationTechnique>(CropType.ornamentals, ApplicationTechnique.any), 		Scenario.harvestingOrnamentals);
			scenarioConstraint.addAssociation(new KeyPair<CropType,ApplicationTechnique>(CropType.grapes, ApplicationTechnique.any), 		Scenario.harvestingGrapes);
			scenarioConstraint.addAssociation(new KeyPair<CropType,ApplicationTechnique>(CropType.softFruit, ApplicationTechnique.any), 		Scenario.harvestingSoftFruit);
			// Called after the last association is added, so it works on the whole table.
			scenarioConstraint.applyNow();

			// Grapes and softFruit pair only with any; orchard pairs with any, airblast and
			// handHeld; arable pairs with boomSprayer and handHeld; fruitingVeg and ornamentals
			// pair with any and handHeld. These are exactly the eleven pairs used above and in
			// scenarioMap.
			applicationTechniqueConstraint = new DiscreteValueConstraint<CropType, ApplicationTechnique>(cropType, applicationTechnique);
			applicationTechniqueConstraint.addAssociation(CropType.arable, ApplicationTechnique.boomSprayer);
			applicationTechniqueConstraint.addAssociation(CropType.arable, ApplicationTechnique.handHeld);
			applicationTechniqueConstraint.addAssociation(CropType.orchard, ApplicationTechnique.any);				// pruning & or harvesting care tool
			applicationTechniqueConstraint.addAssociation(CropType.orchard, ApplicationTechnique.airblast);			// broadcast air assisted
			applicationTechniqueConstraint.addAssociation(CropType.orchard, ApplicationTechnique.handHeld);
			applicationTechniqueConstraint.addAssociation(CropType.fruitingVeg, ApplicationTechnique.any);
			applicationTechniqueConstraint.addAssociation(CropType.fruitingVeg, ApplicationTechnique.handHeld);
			applicationTechniqueConstraint.addAssociation(CropType.ornamentals, ApplicationTechnique.any);
			applicationTechniqueConstraint.addAssociation(CropType.ornamentals, ApplicationTechnique.handHeld);
			applicationTechniqueConstraint.addAssociation(CropType.grapes, ApplicationTechnique.any);				// pruning & or harvesting care tool
			applicationTechniqueConstraint.addAssociation(CropType.softFruit, ApplicationTechnique.any);
			applicationTechniqueConstraint.applyNow();
		}

		/**
		 * Creates one instance of each of the eight scenario model classes, each receiving this,
		 * then maps eleven keys onto them. Lookups in the TreeMap go through KeyTriple's ordering.
		 * grapesHarvestingPruningScenarioModel serves orchard harvesting, grapes and soft fruit,
		 * and ornamentalsHandHeldScenarioModel serves both fruitingVeg and ornamentals hand-held,
		 * so state in those instances is shared by the keys that point to them.
		 */
		private void constructScenarioMap() throws RangeException, IOException, MatrixDimensionsException {
			ApplicationPanel.addLog("constructScenarioMap", true);
			boomSprayerScenarioModel = new BoomSprayerScenarioModel(this);
			grapesHarvestingPruningScenarioModel = new GrapesHarvestingPruningScenarioModel(this);
			ornamentalsHarvestingScenarioModel = new OrnamentalsHarvestingScenarioModel(this);
			fruitingVegHarvestingScenarioModel = new FruitingVegHarvestingScenarioModel(this);
			orchardResidentBystanderScenarioModel
			= new OrchardResidentBystanderScenarioModel(this);
			orchardHandHeldScenarioModel = new OrchardHandHeldScenarioModel(this);
			handHeldScenarioModel = new HandHeldScenarioModel(this);
			ornamentalsHandHeldScenarioModel = new OrnamentalsHandHeldScenarioModel(this);

			// The triple <CropType, ApplicationTechnique, Scenario> is redundant but helps to ensure the map is defined consistently
			scenarioMap = new TreeMap<KeyTriple<CropType,ApplicationTechnique,Scenario>, ScenarioModel>();
			scenarioMap.put(new KeyTriple<CropType, ApplicationTechnique, Scenario>(CropType.arable, ApplicationTechnique.boomSprayer, Scenario.boomSpraying), 							boomSprayerScenarioModel);
			scenarioMap.put(new KeyTriple<CropType, ApplicationTechnique, Scenario>(CropType.orchard, ApplicationTechnique.airblast, Scenario.orchardAirblast),								orchardResidentBystanderScenarioModel);
			scenarioMap.put(new KeyTriple<CropType, ApplicationTechnique, Scenario>(CropType.orchard, ApplicationTechnique.handHeld, Scenario.orchardHandHeld), 								orchardHandHeldScenarioModel);
			// The arable hand-held key is the only one using handHeldScenarioModel.
			scenarioMap.put(new KeyTriple<CropType, ApplicationTechnique, Scenario>(CropType.arable, ApplicationTechnique.handHeld, Scenario.handHeldAny), 									handHeldScenarioModel);
			scenarioMap.put(new KeyTriple<CropType, ApplicationTechnique, Scenario>(CropType.fruitingVeg, ApplicationTechnique.handHeld, Scenario.handHeldAny), 					ornamentalsHandHeldScenarioModel);
			scenarioMap.put(new KeyTriple<CropType, ApplicationTechnique, Scenario>(CropType.ornamentals, ApplicationTechnique.handHeld, Scenario.handHeldAny), 					ornamentalsHandHeldScenarioModel);
			scenarioMap.put(new KeyTriple<CropType, ApplicationTechnique, Scenario>(CropType.orchard, ApplicationTechnique.any, Scenario.harvestingOrchard), 							grapesHarvestingPruningScenarioModel);
			scenarioMap.put(new KeyTriple<CropType, ApplicationTechnique, Scenario>(CropType.grapes, ApplicationTechnique.any, Scenario.harvestingGrapes), 							grapesHarvestingPruningScenarioModel);
			scenarioMap.put(new KeyTriple<CropType, ApplicationTechnique, Scenario>(CropType.ornamentals, ApplicationTechnique.any, Scenario.harvestingOrnamentals), 		ornamentalsHarvestingScenarioModel);
			scenarioMap.put(new KeyTriple<CropType, ApplicationTechnique, Scenario>(CropType.fruitingVeg, ApplicationTechnique.any, Scenario.harvestingFruitingVeg), 		fruitingVegHarvestingScenarioModel);
			scenarioMap.put(new KeyTriple<CropType, ApplicationTechnique, Scenario>(CropType.softFruit, ApplicationTechnique.any, Scenario.harvestingSoftFruit),					grapesHarvestingPruningScenarioModel);
		}

		/**
		 * A lookup that finds no entry also leaves this null, so the next getScenarioModel call
		 * tries again.
		 */
		private static ScenarioModel currentScenarioModel = null;											// This caches the current scenario model based on the crop type & application technique. 
		/**
		 * Must be called after cropType, applicationTechnique or scenario change; otherwise
		 * getScenarioModel keeps returning the model for the earlier triple.
		 */
		public static void invalidateScenarioModel() {
			ApplicationPanel.addLog("invalidateScenarioModel()", true);
			currentScenarioModel = null; }												// This doesn't imply the values are currently OK, just that the key has changed.
		/**
		 * Returns null before the first AssessmentModel exists or when the current triple has no
		 * entry, for example arable with airblast.
		 */
		public static ScenarioModel getScenarioModel() {
			if (currentScenarioModel == null)
				currentScenarioModel = calcScenarioModel();
			return currentScenarioModel; }
		private static ScenarioModel calcScenarioModel() {
			if (scenarioMap == null)  														// may not yet be defined
				return null;
			ApplicationPanel.addLog("calcScenarioModel()", true);
			// Builds a fresh KeyTriple from the three selectors' current values; any triple
			// outside the eleven mapped keys yields null.
			return scenarioMap.get(new KeyTriple<CropType, ApplicationTechnique, Scenario>(cropType.getValue(), applicationTechnique.getValue(), scenario.getValue())); }

		/**
		 * Returns true if Product.checkErrors or any absorption check fails. With showError false,
		 * every check runs and each failure message is added to errors. With showError true, the
		 * first zero factor opens a dialog and returns at once, so later checks are skipped and
		 * that message is not added to the list. For example, with dermalAbsorption and
		 * oralAbsorption both 0, the user sees one dialog about dermal absorption, and the list
		 * holds only product messages.
		 */
		public boolean checkErrors(boolean showError) { //TODO return string of errors rather than boolean
			boolean foundError = false;
			errors = new ArrayList<String>();

			// Product errors do not stop the method; the absorption checks still run.
			if (Product.checkErrors(errors, showError)) { foundError = true; }

			// Exact comparison with 0, so any non-zero fraction, however small, passes.
			if (dermalAbsorption.getValue() == 0) {
				foundError = true;
				if (showError) {
					JOptionPane.showMessageDialog(null, "Dermal absorption of product must be greater than zero.", "Model Error", JOptionPane.ERROR_MESSAGE);
					return(foundError);
				}
				errors.add("Dermal absorption of product must be greater than zero.");
			}

			if (dermalAbsorptionDilution.getValue() == 0) {
				foundError = true;
				if (showError) {
					JOptionPane.showMessageDialog(null, "Dermal absorption of in use dilution must be greater than zero.", "Model Error", JOptionPane.ERROR_MESSAGE);
					return(foundError);
				}
				errors.add("Dermal absorption of in use dilution must be greater than zero.");
			}

			if (oralAbsorption.getValue() == 0) {
				foundError = true;
				if (showError) {
					JOptionPane.showMessageDialog(null, "Oral absorption must be greater than zero.", "Model Error", JOptionPane.ERROR_MESSAGE);
					return(foundError);
				}
				errors.add("Oral absorption must be greater than zero.");
			}

			return(foundError);
		}

		/**
		 * Returns the list built by the last checkErrors call, or null if it has not run.
		 */
		public List<String> getErrorList() {
			return(errors);
		}

		/**
		 * Delegates to the scenario model for the current selection, going through the same cache
		 * as getScenarioModel.
		 */
		public static int getNumModelsExpectingToToRunIxlaLor() { return getScenarioModel().getNumModelsExpectingToToRunIxlaLor(); }
}
