/*
 * Computes worker dermal, hand-to-mouth ingestion and inhalation exposure for each Monte Carlo
 * iteration of a harvesting, pruning or thinning task. The inputs are a foliar residue (DFR),
 * transfer coefficients (TCs), task hours, clothing and glove protection, and a sampled body
 * weight and breathing rate. Most inputs are value models, many of them static and shared by every
 * instance, chained by update listeners: a change of crop, activity or TC source narrows the
 * allowed choices, reloads table defaults and recomputes derived values. runModel either computes
 * results at once when the residue is entered, or starts an IxlaLor run whose completion callback
 * calls postProcessDFR. postProcessDFR fills the result vectors that the export getters later
 * return.
 */
package model.worker;

import application.ApplicationFrame;
import application.ApplicationPanel;

import assessment.AssessmentModel;
import assessment.AssessmentModel.CropType;

import elroTec.BoundedValueModel;
import elroTec.DiscreteValueConstraint;
import elroTec.DiscreteValueModel;
import elroTec.FixedBound;
import elroTec.StringValueModel;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;

import distribution.Distribution;

import exceptions.InternalErrorException;
import exceptions.MatrixDimensionsException;
import exceptions.ModelRunException;
import exceptions.RangeException;

import export.BatchProcessor;
import export.DataStore;
import export.exportPoi;

import java.awt.BorderLayout;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

import javax.swing.JPanel;

import matrix.ColumnVector;

import model.Model;
import model.ModelPanel;
import model.hasBodyWeight;

import ppe.PPEHands;

import result.ResultsPanel;

import scenario.ScenarioModel;

import simulator.BreathingRate;
import simulator.Person;

import utilities.FileUtilities;
import utilities.KeyPair;
import utilities.KeyTriple;
import utilities.progress.ProgressListener;

import ixlaLor.VE_DFR;
import ixlaLor.VE_Inhalation;
import ixlaLor.IxlaLor;
import ixlaLor.IxlaLorParams;
import ixlaLor.IxlaLorProgressListener;

import static assessment.AssessmentModel.cropType;

/**
 * Worker exposure model for harvesting, pruning and thinning. When the DFR is calculated rather than entered,
 * the IxlaLor model is run first and its DFR and inhalation results are used.
 *
 * @see WorkerPanel
 */
public class WorkerModel extends Model implements hasBodyWeight {

    /**
     * Progress panel for the current run. Each runModel call creates a new one, and the completion
     * callback and the batch overload write into its VE bar and label.
     */
    public HarvestingPruningInProgressPanel harvestPruningInProgressPanel;
    /**
     * Assigned just before startModel. cancelModel forwards to it, and the completion callback
     * reads its cancelled state, so it must refer to the run that is in progress.
     */
    protected IxlaLor ixlaLorInstance;

    @Override
    public String name() {
        return "HarvestingPruningModel";
    }

    /**
     * Restores the default iteration settings. SetValuesFromStore calls this first, so a batch row
     * without an iteration column does not inherit the previous row's count.
     */
    @Override
    protected void INIT_NVARSIMULATIONS() {
        NVARSIMULATIONS(1000, 17500);
    }

    /**
     * Applies one row of a batch table. The person reads its own columns first. Each header of
     * this row is then compared, ignoring case, with the known names, and its cell is converted;
     * headers that match nothing are skipped. Choice inputs are resolved with findChoice. For
     * several inputs, a cell that resolves to no choice is read as a number and switches that
     * input to its own-value mode. A cell that fails to parse throws NumberFormatException
     * part-way through the row, and the columns before it stay applied.
     */
    @Override
    public void SetValuesFromStore(DataStore dataStore, int inputRow) {
        INIT_NVARSIMULATIONS();

        person.SetValuesFromStore(dataStore, inputRow);
        // The row is read by position, so header x describes cell x. The loop runs over the row's
        // length and expects the header list to be at least that long.
        List<String> row = dataStore.dataList.get(inputRow);

        for (int x = 0; x <= row.size() - 1; x++) {

            String headerName = dataStore.headers.get(x);
            if (headerName.equalsIgnoreCase("NVARSIMULATIONS") || headerName.equalsIgnoreCase("Number of iterations to run")) {
                // One column sets both arguments to the same count. For example, "5000" gives
                // NVARSIMULATIONS(5000, 5000).
                NVARSIMULATIONS(Integer.parseInt(row.get(x)), Integer.parseInt(row.get(x)));
            } else if (headerName.equalsIgnoreCase("Transfer coefficient type")) {
                // When findChoice returns null, the current choice is kept. The percentage inputs
                // below instead fall back to reading a number.
                TCTypeHandsBody choice = tcTypeHandsBody.findChoice(row.get(x));
                if (choice != null) {
                    tcTypeHandsBody.setValue(choice);
                }
            } else if (headerName.equalsIgnoreCase("Clothing")) {
                Clothing choice = clothing.findChoice(row.get(x));
                if (choice != null) {
                    clothing.setValue(choice);
                }
            } else if (headerName.equalsIgnoreCase("Head wear") || headerName.equalsIgnoreCase("Headwear")) {
                HeadWear choice = headWear.findChoice(row.get(x));
                if (choice != null) {
                    headWear.setValue(choice);
                }
            } else if (headerName.equalsIgnoreCase("Coverage provided by clothing")) {
                // A cell that is not a choice is a percentage. For example, "85" selects own value
                // and stores a coverage of 0.85.
                FractionBodyCoveredType choice = fractionBodyCoveredType.findChoice(row.get(x));
                if (choice != null) {
                    fractionBodyCoveredType.setValue(choice);
                } else {
                    Double choiceValue = Double.parseDouble(row.get(x));
                    fractionBodyCoveredType.setValue(FractionBodyCoveredType.ownValue);
                    fractionBodyCovered.setValue(choiceValue / 100.0);
                }
            } else if (headerName.equalsIgnoreCase("Migration factor for clothing") || headerName.equalsIgnoreCase("Migration factor for clothes")) {
                // Same label-or-percentage rule as coverage. For example, "10" selects own value
                // and stores a clothing migration factor of 0.1.
                PenetrationFactorClothesType choice = penetrationFactorClothesType.findChoice(row.get(x));
                if (choice != null) {
                    penetrationFactorClothesType.setValue(choice);
                } else {
                    Double choiceValue = Double.parseDouble(row.get(x));
                    penetrationFactorClothesType.setValue(PenetrationFactorClothesType.ownValue);
                    penetrationFactorClothes.setValue(choiceValue / 100.0);
                }
            } else if (headerName.equalsIgnoreCase("Gloves")) {
                Gloves choice = gloves.findChoice(row.get(x));
                if (choice != null) {
                    gloves.setValue(choice);
                }
            } else if (headerName.equalsIgnoreCase("Migration factor for gloves")) {
                // Same rule for gloves. For example, "5" stores 0.05 and switches the glove factor
                // to own value, so the glove-type default no longer replaces it.
                PenetrationFactorGlovesType choice = penetrationFactorGlovesType.findChoice(row.get(x));
                if (choice != null) {
                    penetrationFactorGlovesType.setValue(choice);
                } else {
                    Double choiceValue = Double.parseDouble(row.get(x));
                    penetrationFactorGlovesType.setValue(PenetrationFactorGlovesType.ownValue);
                    penetrationFactorGloves.setValue(choiceValue / 100.0);
                }
            } else if (headerName.equalsIgnoreCase("Hands TC")) {
                // TC cells must be whole numbers; "4500.5" throws instead of rounding. Each TC
                // write reaches the calculateTcValues listener wired in tcListener, so the column
                // order can matter.
                Integer choiceValue = Integer.parseInt(row.get(x));
                tcHandsConstant.setValue(choiceValue);
            } else if (headerName.equalsIgnoreCase("Body TC")) {
                Integer choiceValue = Integer.parseInt(row.get(x));
                tcBodyConstant.setValue(choiceValue);
            } else if (headerName.equalsIgnoreCase("Combined TC")) {
                Integer choiceValue = Integer.parseInt(row.get(x));
                tcTotalConstant.setValue(choiceValue);
            } else if (headerName.equalsIgnoreCase("Fraction of exposure with body")) {
                // Fractions are read as 0–1 values, not percentages. A body write triggers the
                // listener that sets hands to the complement: body 0.4 makes hands 0.6. A hands
                // write does the reverse.
                Double choiceValue = Double.parseDouble(row.get(x));
                fractionExposureWithBody.setValue(choiceValue);
            } else if (headerName.equalsIgnoreCase("Fraction of exposure with hands")) {
                Double choiceValue = Double.parseDouble(row.get(x));
                fractionExposureWithHands.setValue(choiceValue);
            } else if (headerName.equalsIgnoreCase("Re-entry interval")) {
                // Reentry.set also switches the re-entry mode to own value, so the defaults
                // listener does not overwrite the day count.
                Reentry.set(Integer.parseInt(row.get(x)));
            } else if (headerName.equalsIgnoreCase("Duration of task")) {
                // Either a choice or a whole number of hours. "6" selects own value and sets 6
                // h/day.
                DurationTaskType choice = durationTaskType.findChoice(row.get(x));
                if (choice != null) {
                    durationTaskType.setValue(choice);
                } else {
                    Integer choiceValue = Integer.parseInt(row.get(x));
                    durationTaskType.setValue(DurationTaskType.ownValue);
                    durationTask.setValue(choiceValue);
                }
            } else if (headerName.equalsIgnoreCase("Crop/meteorology combination")) {
                // This column and the chemical columns below write into the shared IxlaLorParams
                // instance, not into fields of this model.
                IxlaLorParams.WeatherModel.setChoice(row.get(x));
            } else if (headerName.equalsIgnoreCase("Treated area")) {
                IxlaLorParams.FieldSize choice =
                        IxlaLorParams.get().fieldSize.findChoice(row.get(x));
                if (choice != null) {
                    IxlaLorParams.get().fieldSize.setValue(choice);
                }
            } else if (headerName.equalsIgnoreCase("Molar mass")) {
                Double choice = Double.parseDouble(row.get(x));
                IxlaLorParams.get().molarMass.setValue(choice);
            } else if (headerName.equalsIgnoreCase("Saturated vapour pressure")) {
                Double choice = Double.parseDouble(row.get(x));
                IxlaLorParams.get().saturatedVapourPressure.setValue(choice);
            } else if (headerName.equalsIgnoreCase("Temperature at which saturated vapour pressure was measured") || headerName.equalsIgnoreCase("Temperature at which vapour pressure was measured")) {
                Double choice = Double.parseDouble(row.get(x));
                IxlaLorParams.get().pressureTemperature.setValue(choice);
            } else if (headerName.equalsIgnoreCase("Water solubility")) {
                Double choice = Double.parseDouble(row.get(x));
                IxlaLorParams.get().solubility.setValue(choice);
            } else if (headerName.equalsIgnoreCase("Temperature at which water solubility was measured")) {
                Double choice = Double.parseDouble(row.get(x));
                IxlaLorParams.get().solubilityTemperature.setValue(choice);
            } else if (headerName.equalsIgnoreCase("Log10 of kom") || headerName.equalsIgnoreCase("Log10 of Kom")) {
                Double choice = Double.parseDouble(row.get(x));
                IxlaLorParams.get().logKom.setValue(choice);
            } else if (headerName.equalsIgnoreCase("Crop interception factor") || headerName.equalsIgnoreCase("Crop interception ratio")) {
                // Percentage rule again. "70" selects own value and stores a crop interception
                // ratio of 0.7 in IxlaLorParams.
                InterceptionType choice = interceptionType.findChoice(row.get(x));
                if (choice != null) {
                    interceptionType.setValue(choice);
                } else {
                    Double choiceValue = Double.parseDouble(row.get(x));
                    interceptionType.setValue(InterceptionType.ownValue);
                    IxlaLorParams.get().cropInterceptionRatio.setValue(choiceValue / 100.0);
                }
            } else if (headerName.equalsIgnoreCase("Leaf area index (LAI)") || headerName.equalsIgnoreCase("LAI")) {
                // LAI accepts a choice or a whole number. "3" selects own value and sets 3, which
                // stops the LAI updater from replacing it with a crop default.
                LAIType choice = laiType.findChoice(row.get(x));
                if (choice != null) {
                    laiType.setValue(choice);
                } else {
                    Integer choiceValue = Integer.parseInt(row.get(x));
                    laiType.setValue(LAIType.ownValue);
                    lai.setValue(choiceValue);
                }
            } else if (headerName.equalsIgnoreCase("DFR distribution type")) {
                // The DFR statistic selection is reached through the DFR class, so it is shared by
                // every model that reads it, not held per instance.
                DFR.DFRStatType choice = DFR.DFRStatType.selection.findChoice(row.get(x));
                if (choice != null) {
                    DFR.DFRStatType.selection.setValue(choice);
                }
            } else if (headerName.equalsIgnoreCase("Dislodgeable Foliar Residue (DFR) value")) {
                // Entered DFR values go into acuteDFR and dfr0, which initDFR created in the
                // constructor. The half-life goes into the static dt50, shared by all instances.
                acuteDFR.dfr.setValue(Double.parseDouble(row.get(x)));
            } else if (headerName.equalsIgnoreCase("DFR just after application")) {
                dfr0.dfr.setValue(Double.parseDouble(row.get(x)));
            } else if (headerName.equalsIgnoreCase("Foliar half-life time")) {
                dt50.setValue(Integer.parseInt(row.get(x)));
            }
        }

    }

    /**
     * Limits the person's breathing rate to light or moderate intensity; moderate is passed
     * separately as the starting intensity when person is built.
     */
    protected static BreathingRate.BreathingRateIntensity[] BreathingRateFilter() {
        BreathingRate.BreathingRateIntensity[] filter = {BreathingRate.BreathingRateIntensity.lightIntensity, BreathingRate.BreathingRateIntensity.moderateIntensity};
        return filter;
    }

    /**
     * Glove migration factor for one use: the entered or default factor times a value taken with
     * next() from the PPEHands object for the glove state. The bare-hand object is used when
     * gloves is none, the gloved one otherwise. Each call takes its own value, so the acute and
     * chronic hands terms of one iteration do not share it.
     */
    private double penetrationFactorGloves() {
        if (gloves.getValue() == Gloves.none) {
            return penetrationFactorGloves.getValue() * PPEHands.noGloveOrRespiratoryProtectionHandToMouth.next();
        } else {
            return penetrationFactorGloves.getValue() * PPEHands.gloveOrRespiratoryProtectionHandToMouth.next();
        }
    }

    /**
     * True only when TCs are based on potential dermal exposure. isADEBased tests the actual
     * choice; with two choices, exactly one of the pair is true.
     */
    protected static boolean isPDEBased() {
        if (tcTypePotentialActual.getValue() == TCTypePotentialActual.potential) {
            return true;
        }
        return false;
    }

    /**
     * Counterpart of isPDEBased: true only when the actual-exposure choice is selected.
     */
    protected static boolean isADEBased() {
        if (tcTypePotentialActual.getValue() == TCTypePotentialActual.actual) {
            return true;
        }
        return false;
    }

    /**
     * Person offering male and female types, male by default, with the breathing-rate filter
     * above. postProcessDFR samples body weight and breathing rate from it once per iteration, and
     * the hasBodyWeight getters delegate to it.
     */
    public final Person person = new Person(new Person.PersonType[]{Person.PersonType.male, Person.PersonType.female},
            Person.PersonType.male, BreathingRateFilter(), BreathingRate.BreathingRateIntensity.moderateIntensity);
    public final DiscreteValueModel<Clothing> clothing;
    /**
     * Default clothing per crop. The constructor's cropType listener reapplies it whenever the
     * crop changes.
     */
    private final Map<AssessmentModel.CropType, Clothing> clothingDefaultsMap;
    public final DiscreteValueModel<HeadWear> headWear;
    private final Map<AssessmentModel.CropType, HeadWear> headWearDefaultsMap;
    public final DiscreteValueModel<Gloves> gloves;
    private final Map<AssessmentModel.CropType, Gloves> glovesDefaultsMap;
    public final ValueModel<Double> penetrationFactorClothes;
    /**
     * With defaults selected, the constructor's defaultValueListener refills
     * penetrationFactorClothes from penetrationFactorClothesMap. With own value, the entered
     * number is left alone.
     */
    public DiscreteValueModel<PenetrationFactorClothesType> penetrationFactorClothesType = new DiscreteValueModel<>(PenetrationFactorClothesType.defaults, PenetrationFactorClothesType.values());
    /**
     * Clothing migration keyed by clothing and head wear. Every listed pair maps to 0.2, so the
     * default does not change with clothing.
     */
    private final Map<KeyPair<Clothing, HeadWear>, Double> penetrationFactorClothesMap;
    public final ValueModel<Double> penetrationFactorGloves;
    public DiscreteValueModel<PenetrationFactorGlovesType> penetrationFactorGlovesType = new DiscreteValueModel<>(PenetrationFactorGlovesType.defaults, PenetrationFactorGlovesType.values());
    public final ValueModel<Double> fractionBodyCovered;
    public DiscreteValueModel<FractionBodyCoveredType> fractionBodyCoveredType = new DiscreteValueModel<>(FractionBodyCoveredType.defaults, FractionBodyCoveredType.values());
    /**
     * Body fraction covered, keyed by person type, clothing and head wear. For example, a male in
     * trousers and t-shirt with a cap gives 0.90; a female in shorts and long-sleeved shirt with
     * no head wear gives 0.80.
     */
    public final Map<KeyTriple<Person.PersonType, Clothing, HeadWear>, Double> fractionBodyCoveredMap;
    /**
     * Static activity choice shared by every instance. Orchard crops offer all three activities;
     * any other crop offers harvesting only. SCENARIO_OFFSET, tcSource and the growth-stage
     * defaults all listen to it.
     */
    public final static DiscreteValueModel<Activity> activity = (DiscreteValueModel<Activity>) new DiscreteValueModel<>(Activity.harvesting, Activity.HARVESTING_ONLY, "Activity")
            .setUpdater(
                    new UpdateListener<CropType>() {
                        @Override
                        public void updateDetected(UpdateEvent<CropType> event) {
                            switch (cropType.getValue()) {
                                case orchard:
                                    activity.setChoices(Activity.values());
                                    break;
                                default:
                                    activity.setChoices(Activity.HARVESTING_ONLY);
                                    break;
                            }
                        }
                    }
            )
            .listenTo(cropType);

    /**
     * Whether TCs are based on potential or actual exposure, re-evaluated when the TC source or
     * crop changes. Source ARTF, or source EFSA with soft fruit, allows actual only. Any other
     * combination offers both and sets the value back to potential, so an earlier actual choice is
     * replaced each time this branch runs.
     */
    public final static DiscreteValueModel<TCTypePotentialActual> tcTypePotentialActual =
            (DiscreteValueModel<TCTypePotentialActual>) new DiscreteValueModel<>(TCTypePotentialActual.potential, TCTypePotentialActual.values(), "Type of transfer coefficient", "", "")
                    .setUpdater(
                            new UpdateListener<TC_Source>() {
                                @Override
                                public void updateDetected(UpdateEvent<TC_Source> event) {
                                    if (TC_Source.getValue() == TC_Source.ARTF
                                            || (TC_Source.getValue() == TC_Source.EFSA
                                            && cropType.getValue() == AssessmentModel.CropType.softFruit)
                                            ) {
                                        tcTypePotentialActual.setChoices(new TCTypePotentialActual[]{TCTypePotentialActual.actual});
                                    } else {
                                        tcTypePotentialActual.setChoices(new TCTypePotentialActual[]{TCTypePotentialActual.potential, TCTypePotentialActual.actual});
                                        tcTypePotentialActual.setValue(TCTypePotentialActual.potential);
                                    }
                                }
                            }
                    )
                    .listenTo(TC_Source.tcSource)
                    .listenTo(cropType);

    // reloads the default transfer coefficients when the source, crop or TC type changes
    static Timer timer_updateTcValues;
    /**
     * One listener instance serves the crop, source, potential/actual and hands/body subscriptions
     * in tcListener.
     */
    private static final UpdateListener updateTcValues = new SetTcDefaultsListener();


    // recalculates the derived transfer coefficients when the hands, body or combined TC changes
    static Timer timer_calculateTC_Values;
    /**
     * One listener instance serves the three TC constant subscriptions in tcListener.
     */
    private static final UpdateListener calculateTcValues = new CalculateTcValuesListener();

    /**
     * Allowed hands/body layout depends on the TC source: BROWSE and EFSA give separate only, ARTF
     * gives combined only, and any other source offers both.
     */
    public final static DiscreteValueModel<TCTypeHandsBody> tcTypeHandsBody =
            (DiscreteValueModel<TCTypeHandsBody>) new DiscreteValueModel<>(TCTypeHandsBody.handsAndBodySeparate, TCTypeHandsBody.getValidValues(), "Transfer coefficient type")
                    .setUpdater(
                            new UpdateListener() {
                                @Override
                                public void updateDetected(UpdateEvent event) {
                                    if (TC_Source.getValue() == TC_Source.BROWSE || TC_Source.getValue() == TC_Source.EFSA) {
                                        tcTypeHandsBody.setChoices(new TCTypeHandsBody[]{TCTypeHandsBody.handsAndBodySeparate});
                                    } else if (TC_Source.getValue() == TC_Source.ARTF) {
                                        tcTypeHandsBody.setChoices(new TCTypeHandsBody[]{TCTypeHandsBody.handsAndBodyCombined});
                                    } else {
                                        tcTypeHandsBody.setChoices(TCTypeHandsBody.getValidValues());
                                    }
                                }
                            }
                    )
                    .listenTo(TC_Source.tcSource);


    /**
     * Wired in tcListener to changes of fractionExposureWithBody, not hands. It rewrites hands as
     * 1 − body when the two do not sum to exactly 1; for example, body 0.35 with hands 0.5 makes
     * hands 0.65. With a combined TC it then recomputes the hands and body TCs from the total.
     */
    private static final UpdateListener calculatefractionExposureWithHands = new UpdateListener() {
                @Override
                public void updateDetected(UpdateEvent event) {
                    double hands = fractionExposureWithHands.getValue();
                    double body = fractionExposureWithBody.getValue();
                    // A write happens only on a mismatch, so a value that already complements the
                    // other fraction causes no further update.
                    if (hands + body != 1) {
                        fractionExposureWithHands.setValue(1 - body);
                    }
                    // check if should update total value
                    if (TCTypeHandsBody.isSelected(TCTypeHandsBody.handsAndBodyCombined)) {
                        calculateTC_Values();
                    }
                }
            }
            ;

    /**
     * Mirror of the listener above, wired to fractionExposureWithHands changes. Hands 0.3 with
     * body 0.5 rewrites body as 0.7.
     */
    private static final UpdateListener calculatefractionExposureWithBody = new UpdateListener() {
                @Override
                public void updateDetected(UpdateEvent event) {
                    double hands = fractionExposureWithHands.getValue();
                    double body = fractionExposureWithBody.getValue();
                    if (hands + body != 1) {
                        fractionExposureWithBody.setValue(1 - hands);
                    }
                    // check if should update total value
                    if (TCTypeHandsBody.isSelected(TCTypeHandsBody.handsAndBodyCombined)) {
                        calculateTC_Values();
                    }
                }
            }
            ;

    /**
     * Both fractions are bounded 0–1, start at 0.5 each, and are shown as percentages.
     */
    public final static BoundedValueModel<Double> fractionExposureWithHands =
            new BoundedValueModel<>(0.0, 1.0, 0.5, "Fraction of exposure with hands", "%", "###0.0##");
    public final static BoundedValueModel<Double> fractionExposureWithBody =
            new BoundedValueModel<>(0.0, 1.0, 0.5, "Fraction of exposure with body", "%", "###0.0##");
    /**
     * TCs in cm²/hour with a lower bound of 0 and no upper bound. They stay 0 until setTC_Defaults
     * loads table values or a user enters them.
     */
    public final static BoundedValueModel<Integer> tcHandsConstant =
            new BoundedValueModel<>(0, null, 0, "Hands TC", "cm\u00B2/hour", "");
    public final static BoundedValueModel<Integer> tcBodyConstant =
            new BoundedValueModel<>(0, null, 0, "Body TC", "cm\u00B2/hour", "");
    public final static BoundedValueModel<Integer> tcTotalConstant =
            new BoundedValueModel<>(0, null, 0, "Combined TC", "cm\u00B2/hour", "");

    /**
     * Static holder for the TC wiring, so it exists once for the class rather than once per model.
     * Crop, source, potential/actual and hands/body changes go to updateTcValues. Changes to any
     * TC constant go to calculateTcValues. Each fraction goes to the listener that corrects the
     * other fraction.
     */
    static final ValueModel<Boolean> tcListener = new ValueModel<>(false)
            .listenTo(cropType, updateTcValues)
            .listenTo(TC_Source.tcSource, updateTcValues)
            .listenTo(tcTypePotentialActual, updateTcValues)
            .listenTo(tcTypeHandsBody, updateTcValues)
            .listenTo(tcHandsConstant, calculateTcValues)
            .listenTo(tcBodyConstant, calculateTcValues)
            .listenTo(tcTotalConstant, calculateTcValues)
            .listenTo(fractionExposureWithHands, calculatefractionExposureWithBody)
            .listenTo(fractionExposureWithBody, calculatefractionExposureWithHands)
            ;

    // columns of the transfer coefficient defaults table
    private final static int SOURCE = 0;
    /**
     * Columns 0–3 of a TC table row identify it: source, potential/actual type, hands/body layout,
     * and the variable it sets. Columns 4–11 hold that variable's value for each scenario.
     */
    private final static int TYPE = 1;
    private final static int HANDS_AND_BODY = 2;
    private final static int VARIABLE = 3;
    // scenario column offsets
    private final static int ORCHARD_FRUIT = 4;
    private final static int GRAPES = 5;
    private final static int ORNAMENTALS = 6;
    private final static int FRUITING_VEG = 7;
    private final static int PRUNING = 8;
    private final static int THINNING = 9;
    private final static int SOFT_FRUIT = 10;
    private final static int DEFAULT = 11;
    /**
     * Column index of the current scenario in the TC table, bounded 0..DEFAULT (11) and starting
     * at ORCHARD_FRUIT. A crop change uses the current activity; an activity change uses the
     * current crop. Both routes go through set_SCENARIO_OFFSET.
     */
    private static BoundedValueModel<Integer> SCENARIO_OFFSET = (BoundedValueModel<Integer>) new BoundedValueModel<>(0, DEFAULT, ORCHARD_FRUIT)
            .setUpdater(
                    new UpdateListener<CropType>() {
                        @Override
                        public void updateDetected(UpdateEvent<CropType> event) {
                            set_SCENARIO_OFFSET(event.getUpdateValue());
                        }
                    }
            )
            .listenTo(cropType)
            .listenTo(
                    activity,
                    new UpdateListener<Activity>() {
                        @Override
                        public void updateDetected(UpdateEvent<Activity> event) {
                            set_SCENARIO_OFFSET(cropType.getValue(), event.getUpdateValue());
                        }
                    }
            );

    /**
     * TC defaults table, loaded on first use by getTC_Datastore and then kept for the life of the
     * class.
     */
    private static DataStore TC_dataStore = null;

    /**
     * Overload that takes the activity from the static activity model.
     */
    private static void set_SCENARIO_OFFSET(CropType cropType) {
        set_SCENARIO_OFFSET(cropType, activity.getValue());
    }


    /**
     * Maps crop and activity to a table column; activity only matters for orchards. Orchard with
     * pruning gives 8, with thinning 9, with harvesting 4. Grapes give 5, ornamentals 6, fruiting
     * vegetables 7, soft fruit 10. Any crop not listed, such as arable, uses column 11.
     */
    private static void set_SCENARIO_OFFSET(CropType cropType, Activity activity) {
        switch (cropType) {
            case fruitingVeg:
                SCENARIO_OFFSET.setValue(FRUITING_VEG);
                break;
            case grapes:
                SCENARIO_OFFSET.setValue(GRAPES);
                break;
            case orchard:
                SCENARIO_OFFSET.setValue(
                        ( activity == Activity.pruning )
                                ? PRUNING
                                : (activity == Activity.thinning)
                                ? THINNING
                                : ORCHARD_FRUIT
                );
                break;
            case ornamentals:
                SCENARIO_OFFSET.setValue(ORNAMENTALS);
                break;
            case softFruit:
                SCENARIO_OFFSET.setValue(SOFT_FRUIT);
                break;
            default:
                SCENARIO_OFFSET.setValue(DEFAULT);
                break;
        }
    }

    /**
     * Returns the cached table, reading the CSV resource on the first call. If the resource is not
     * found, the stack trace is printed and null is returned. The cache then stays null, so the
     * next call tries to read again.
     */
    private static DataStore getTC_Datastore() {
        if (TC_dataStore != null) {
            return TC_dataStore;
        }
        ApplicationPanel.debugLog("Building the TC_Datastore");
        try {
            InputStream inStream = FileUtilities.getInputStream("res/workerScenarioInputs/transfer_coefficients_defaults.csv");
            TC_dataStore = exportPoi.processCSV(inStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return TC_dataStore;
    }

    /**
     * Cleared while setTC_Defaults writes table values, so calculateTC_Values returns at once
     * instead of running on a half-loaded set.
     */
    static boolean listenForTCChanges = true;

    /**
     * Reloads the TC constants and the hands fraction from the table. Every row whose source,
     * potential/actual type and hands/body layout match the current selections (enum names
     * compared ignoring case) writes its scenario cell into the variable the row names. When
     * several matching rows name the same variable, the later row wins. Derived values are
     * computed once, after all rows are applied.
     */
    static void setTC_Defaults() {
        listenForTCChanges = false;

        DataStore dataStore = getTC_Datastore();
        ApplicationPanel.debugLog("setTC_Defaults");
        final int rowCount = dataStore.dataList.size();

        // Recomputed before any row is read, so the column used below reflects the current crop
        // and activity.
        set_SCENARIO_OFFSET(cropType.getValue());

        for (int inputRow = 0; inputRow < rowCount; inputRow++) {
            List<String> row = dataStore.dataList.get(inputRow);

            if (
                    TC_Source.isSelected(row.get(SOURCE))
                            && TCTypePotentialActual.isSelected(row.get(TYPE))
                            && TCTypeHandsBody.isSelected(row.get(HANDS_AND_BODY))
                    ) {
                // The chosen cell must hold an integer. For example, with orchard and pruning,
                // column 8 is read.
                int newValue = Integer.parseInt(row.get(SCENARIO_OFFSET.getValue()));

                if (row.get(VARIABLE).equalsIgnoreCase("Hands")) {
                    tcHandsConstant.setValue(newValue);
                } else if (row.get(VARIABLE).equalsIgnoreCase("Body")) {
                    tcBodyConstant.setValue(newValue);
                } else if (row.get(VARIABLE).equalsIgnoreCase("HandsAndBody")) {
                    tcTotalConstant.setValue(newValue);
                } else if (row.get(VARIABLE).equalsIgnoreCase("FractionHands")) {
                    // The table stores the hands fraction as a whole percentage: 60 becomes 0.6,
                    // and the fraction listener then sets body to 0.4.
                    fractionExposureWithHands.setValue(0.01 * newValue);
                }
            }
        }

        // The flag must be restored before the call below; otherwise calculateTC_Values would
        // return without doing anything.
        listenForTCChanges = true;
        calculateTC_Values();

        timer_updateTcValues = null;
    }

    /**
     * Keeps the three TC constants and the two fractions consistent, and does nothing while
     * listenForTCChanges is false. Separate layout: total = hands + body, and the fractions become
     * each part's share; hands 3000 and body 1000 give total 4000, hands 0.75, body 0.25. Combined
     * layout: each part is the total times its fraction, rounded; total 5000 with hands 0.3 and
     * body 0.7 gives hands 1500 and body 3500.
     */
    static void calculateTC_Values() {
        if (!listenForTCChanges) {
            return;
        }

        ApplicationPanel.debugLog("calculateTC_Values");
        if (TCTypeHandsBody.isSelected(TCTypeHandsBody.handsAndBodySeparate)) {
            int total = tcHandsConstant.getValue() + tcBodyConstant.getValue();
            tcTotalConstant.setValue(total);
            // A total of 0 or less writes 0 for both shares instead of dividing by zero. Each
            // fraction write still passes through the fraction listeners.
            fractionExposureWithHands.setValue(
                    (total <= 0) ? 0 : 1.0 * tcHandsConstant.getValue() / total
            );
            fractionExposureWithBody.setValue(
                    (total <= 0) ? 0 : 1.0 * tcBodyConstant.getValue() / total
            );
        } else {
            // The constants are Integer models, so each product is rounded to the nearest whole
            // cm²/hour; 4500 × 0.333 gives 1499.
            tcHandsConstant.setValue((int) Math.round(tcTotalConstant.getValue() * fractionExposureWithHands.getValue()));
            tcBodyConstant.setValue((int) Math.round(tcTotalConstant.getValue() * fractionExposureWithBody.getValue()));
        }

        timer_calculateTC_Values = null;
    }


    /**
     * TC inputs to show for the current layout: two one-element entries (hands, then body) when
     * separate, one (combined) when combined, and null for any other value.
     */
    public ArrayList<ValueModel[]> getTransferCoefficientWithType() {
        ArrayList<ValueModel[]> arrayList = new ArrayList<>();

        switch (WorkerModel.tcTypeHandsBody.getValue()) {
            case handsAndBodySeparate: {
                arrayList.add(new ValueModel[]{WorkerModel.tcHandsConstant});
                arrayList.add(new ValueModel[]{WorkerModel.tcBodyConstant});
            }
            break;
            case handsAndBodyCombined: {
                arrayList.add(new ValueModel[]{WorkerModel.tcTotalConstant});
            }
            break;
            default:
                return null;
        }
        return arrayList;
    }

    /**
     * With defaults selected, defaultValueListener fills durationTask from durationTaskMap for the
     * current crop.
     */
    public DiscreteValueModel<DurationTaskType> durationTaskType = new DiscreteValueModel<>(DurationTaskType.defaults, DurationTaskType.values(), "hours/day");
    public final ValueModel<Integer> durationTask;
    /**
     * Hours per day by crop: 7 for ornamentals and 8 for every other listed crop.
     */
    private Map<CropType, Integer> durationTaskMap;

    public final DiscreteValueModel<GrowthStage> growthStage;
    /**
     * Limits the growth-stage choices to those associated with the current crop in the
     * constructor.
     */
    protected DiscreteValueConstraint<AssessmentModel.CropType,GrowthStage> growthStageConstraint;
    /**
     * Default growth stage per crop and activity. Combinations not listed, such as arable
     * harvesting or grapes pruning, return null from the lookup.
     */
    private final Map<KeyPair<AssessmentModel.CropType, Activity>, GrowthStage> growthStageDefaultsMap;
    /**
     * Constant across all simulations for interception of DFR
     */
    public DiscreteValueModel<InterceptionType> interceptionType = (DiscreteValueModel<InterceptionType>) new DiscreteValueModel<>(InterceptionType.defaults, InterceptionType.values())
            .setUpdater(
                    new UpdateListener() {
                        // With the resident-bystander option on, only the worst-case interception
                        // can be chosen; otherwise all three modes are offered. Re-evaluated when
                        // that option or the scenario changes.
                        @Override
                        public void updateDetected(UpdateEvent event) {
                            if (IxlaLorParams.isEnabled_for_resBy()) {
                                interceptionType.setChoices(InterceptionType.RES_BYSTANDER_ENABLED);
                            } else {
                                interceptionType.setChoices(InterceptionType.values());
                            }
                        }
                    }
            )
            .listenTo(IxlaLorParams.enabled_resBy())
            .listenTo(AssessmentModel.scenario)
            .setToolTipText("Interception value will be limited to worst case if resident bystander is enabled");

    /**
     * Crop interception ratio by crop and growth stage, used while the interception mode is
     * defaults. For example, grapes at flowering give 0.70 and fruiting vegetables when bare give
     * 0.00.
     */
    private Map<KeyPair<CropType, GrowthStage>, Double> interceptionMap;

    /**
     * LAI divides the calculated DFR in postProcessDFR. While its mode is defaults, the updater
     * refills it from LAIType.getDefaults.
     */
    public final ValueModel<Integer> lai;
    public DiscreteValueModel<LAIType> laiType = new DiscreteValueModel<>(LAIType.defaults, LAIType.values());

    /**
     * Combined dislodgeabledFoliarResidue
     */
    public DFR acuteDFR;
    /**
     * Residue just after application, used by the OWN_ADVANCED DFR type: dfr_t supplies the acute
     * value and dfr_x the chronic value.
     */
    protected DFR dfr0;
    /**
     * Static half-life in days, starting at 30 and shared by all instances; read through dt50().
     */
    protected static ValueModel<Integer> dt50 = new ValueModel<>(Integer.valueOf(30), "Foliar half-life time", "days");
    /**
     * Static interval between applications in days, starting at 1; read through
     * days_between_applications().
     */
    protected static ValueModel<Integer> days_between_applications = new ValueModel<>(Integer.valueOf(1), "Days between applications", "days");
    private Map<CropType, Double> dislodgeabilityMap;
    protected boolean tcDistParamsRead = false;

    protected static int days_between_applications() {
        return days_between_applications.getValue();
    }

    public static int dt50() {
        return dt50.getValue();
    }

    /**
     * IxlaLor runs unless the DFR type is basic. This one test chooses the asynchronous path in
     * runModel and decides whether chronic and inhalation terms are computed.
     */
    @Override
    public boolean expectsToRunIxlaLor() {
        return !DFR.DFRType.isBasic();
    }

    /**
     * Chronic exposure is computed under exactly the same condition as the IxlaLor run.
     */
    private boolean hasChronicExposure() {
        return expectsToRunIxlaLor();
    }

    /**
     * Builds the per-instance input models and lookup tables, wires the listeners that reapply
     * defaults, and then forces a crop update so those defaults take effect. Instance field
     * initializers run after super, before this body, so person and the mode selectors already
     * exist when used below.
     */
    public WorkerModel(AssessmentModel assessmentModelInstance, ScenarioModel scenarioModelInstance) throws RangeException, IOException, MatrixDimensionsException {
        super(assessmentModelInstance, scenarioModelInstance);

        // A null upper bound leaves a model unbounded; lai uses the integer one.
        Double noBound = null;
        Integer noBoundInt = null;

        // Per-crop defaults kept in TreeMaps. The enum keys sort in declaration order.
        clothingDefaultsMap = new TreeMap<>();
        clothingDefaultsMap.put(CropType.orchard, Clothing.shortsTShirt);
        clothingDefaultsMap.put(CropType.grapes, Clothing.trousersTShirt);
        clothingDefaultsMap.put(CropType.fruitingVeg, Clothing.shortsTShirt);
        clothingDefaultsMap.put(CropType.ornamentals, Clothing.trousersTShirt);
        clothingDefaultsMap.put(CropType.softFruit, Clothing.trousersLongShirt);
        clothingDefaultsMap.put(CropType.arable, Clothing.trousersTShirt);
        // Starts from the clothing default for the crop selected when the model is built.
        clothing = new DiscreteValueModel<>(clothingDefaultsMap.get(cropType.getValue()), Clothing.values());
        clothing.setLabels("Clothing");

        headWearDefaultsMap = new TreeMap<>();
        headWearDefaultsMap.put(CropType.orchard, HeadWear.none);
        headWearDefaultsMap.put(CropType.grapes, HeadWear.cap);
        headWearDefaultsMap.put(CropType.fruitingVeg, HeadWear.cap);
        headWearDefaultsMap.put(CropType.ornamentals, HeadWear.none);
        headWearDefaultsMap.put(CropType.softFruit, HeadWear.none);
        headWearDefaultsMap.put(CropType.arable, HeadWear.none);
        // Starts from the head-wear default for the current crop. Only grapes and fruiting
        // vegetables default to a cap.
        headWear = new DiscreteValueModel<>(headWearDefaultsMap.get(cropType.getValue()), HeadWear.values());
        headWear.setLabels("Head wear");

        glovesDefaultsMap = new TreeMap<>();
        glovesDefaultsMap.put(CropType.orchard, Gloves.none);
        glovesDefaultsMap.put(CropType.grapes, Gloves.none);
        glovesDefaultsMap.put(CropType.fruitingVeg, Gloves.none);
        glovesDefaultsMap.put(CropType.ornamentals, Gloves.none);
        glovesDefaultsMap.put(CropType.softFruit, Gloves.none);
        glovesDefaultsMap.put(CropType.arable, Gloves.none);
        // Every listed crop defaults to no gloves, giving the glove factor of 1.0.
        gloves = new DiscreteValueModel<>(glovesDefaultsMap.get(cropType.getValue()), Gloves.values());
        gloves.setLabels("Gloves");


        penetrationFactorClothesMap = new TreeMap<>();
        penetrationFactorClothesMap.put(new KeyPair<>(Clothing.shortsTShirt, HeadWear.none), 0.2);
        penetrationFactorClothesMap.put(new KeyPair<>(Clothing.shortsLongShirt, HeadWear.none), 0.2);
        penetrationFactorClothesMap.put(new KeyPair<>(Clothing.trousersTShirt, HeadWear.none), 0.2);
        penetrationFactorClothesMap.put(new KeyPair<>(Clothing.trousersLongShirt, HeadWear.none), 0.2);
        penetrationFactorClothesMap.put(new KeyPair<>(Clothing.shortsTShirt, HeadWear.cap), 0.2);
        penetrationFactorClothesMap.put(new KeyPair<>(Clothing.shortsLongShirt, HeadWear.cap), 0.2);
        penetrationFactorClothesMap.put(new KeyPair<>(Clothing.trousersTShirt, HeadWear.cap), 0.2);
        penetrationFactorClothesMap.put(new KeyPair<>(Clothing.trousersLongShirt, HeadWear.cap), 0.2);
        // Starts at 0.2, the same value every pair in penetrationFactorClothesMap holds.
        penetrationFactorClothes = new BoundedValueModel<>(0.0, 1.0, 0.2);
        penetrationFactorClothes.setLabels("Migration factor for clothing", "% migration", "###0.0#");

        // Starts from the glove type's own factor: 1.0 for none, 0.20 for non-chemical gloves,
        // 0.05 for chemical-protective gloves.
        penetrationFactorGloves = new BoundedValueModel<>(0.0, 1.0, gloves.getValue().getPenetrationFactor());
        penetrationFactorGloves.setLabels("Migration factor for gloves", "% migration", "###0.0#");

        fractionBodyCoveredMap = new TreeMap<>();
        fractionBodyCoveredMap.put(new KeyTriple<>(Person.PersonType.male, Clothing.shortsTShirt, HeadWear.none), 0.74);
        fractionBodyCoveredMap.put(new KeyTriple<>(Person.PersonType.male, Clothing.shortsLongShirt, HeadWear.none), 0.81);
        fractionBodyCoveredMap.put(new KeyTriple<>(Person.PersonType.male, Clothing.trousersTShirt, HeadWear.none), 0.86);
        fractionBodyCoveredMap.put(new KeyTriple<>(Person.PersonType.male, Clothing.trousersLongShirt, HeadWear.none), 0.94);
        fractionBodyCoveredMap.put(new KeyTriple<>(Person.PersonType.male, Clothing.shortsTShirt, HeadWear.cap), 0.77);
        fractionBodyCoveredMap.put(new KeyTriple<>(Person.PersonType.male, Clothing.shortsLongShirt, HeadWear.cap), 0.84);
        fractionBodyCoveredMap.put(new KeyTriple<>(Person.PersonType.male, Clothing.trousersTShirt, HeadWear.cap), 0.90);
        fractionBodyCoveredMap.put(new KeyTriple<>(Person.PersonType.male, Clothing.trousersLongShirt, HeadWear.cap), 0.97);
        fractionBodyCoveredMap.put(new KeyTriple<>(Person.PersonType.female, Clothing.shortsTShirt, HeadWear.none), 0.74);
        fractionBodyCoveredMap.put(new KeyTriple<>(Person.PersonType.female, Clothing.shortsLongShirt, HeadWear.none), 0.80);
        fractionBodyCoveredMap.put(new KeyTriple<>(Person.PersonType.female, Clothing.trousersTShirt, HeadWear.none), 0.87);
        fractionBodyCoveredMap.put(new KeyTriple<>(Person.PersonType.female, Clothing.trousersLongShirt, HeadWear.none), 0.93);
        fractionBodyCoveredMap.put(new KeyTriple<>(Person.PersonType.female, Clothing.shortsTShirt, HeadWear.cap), 0.77);
        fractionBodyCoveredMap.put(new KeyTriple<>(Person.PersonType.female, Clothing.shortsLongShirt, HeadWear.cap), 0.83);
        fractionBodyCoveredMap.put(new KeyTriple<>(Person.PersonType.female, Clothing.trousersTShirt, HeadWear.cap), 0.90);
        fractionBodyCoveredMap.put(new KeyTriple<>(Person.PersonType.female, Clothing.trousersLongShirt, HeadWear.cap), 0.97);
        // Starts from the table entry for the current person type, clothing and head wear. For
        // example, male, shorts and t-shirt, no head wear gives 0.74.
        fractionBodyCovered = new BoundedValueModel<>(0.0, 1.0, fractionBodyCoveredMap.get(new KeyTriple<>(person.getValue(), clothing.getValue(), headWear.getValue())));
        fractionBodyCovered.setLabels("Coverage provided by clothing", "%", "###0.0#");

        durationTaskMap = new TreeMap<>();
        durationTaskMap.put(CropType.orchard, 8);
        durationTaskMap.put(CropType.grapes, 8);
        durationTaskMap.put(CropType.fruitingVeg, 8);
        durationTaskMap.put(CropType.ornamentals, 7);
        durationTaskMap.put(CropType.softFruit, 8);
        durationTaskMap.put(CropType.arable, 8);
        // Bounded 0–24 h/day and starting at 8, the most common value in durationTaskMap.
        durationTask = new BoundedValueModel<>(0, 24, 8, "Duration of task", "h/day", "");

        // Starts at withoutLeaves. The constraint below then limits the choices to the current
        // crop's stages.
        growthStage = new DiscreteValueModel<>(GrowthStage.withoutLeaves,GrowthStage.values(),"Growth stage");
        growthStageConstraint = new DiscreteValueConstraint<>(AssessmentModel.cropType,growthStage);
        growthStageConstraint.addAssociation(CropType.orchard, GrowthStage.earlyOrDormant);
        growthStageConstraint.addAssociation(CropType.orchard, GrowthStage.lateOrFullLeaf);
        growthStageConstraint.addAssociation(CropType.ornamentals, GrowthStage.earlyOrDormant);
        growthStageConstraint.addAssociation(CropType.ornamentals, GrowthStage.lateOrFullLeaf);
        growthStageConstraint.addAssociation(CropType.grapes, GrowthStage.withoutLeaves);
        growthStageConstraint.addAssociation(CropType.grapes, GrowthStage.firstLeaves);
        growthStageConstraint.addAssociation(CropType.grapes, GrowthStage.leafDev);
        growthStageConstraint.addAssociation(CropType.grapes, GrowthStage.flowering);
        growthStageConstraint.addAssociation(CropType.grapes, GrowthStage.ripening);
        growthStageConstraint.addAssociation(CropType.fruitingVeg, GrowthStage.bare);
        growthStageConstraint.addAssociation(CropType.fruitingVeg, GrowthStage.leafDevFruitingVeg);
        growthStageConstraint.addAssociation(CropType.fruitingVeg, GrowthStage.stemElongation);
        growthStageConstraint.addAssociation(CropType.fruitingVeg, GrowthStage.floweringFruitingVeg);
        growthStageConstraint.addAssociation(CropType.fruitingVeg, GrowthStage.senescence);
        growthStageConstraint.addAssociation(CropType.softFruit, GrowthStage.bare);
        growthStageConstraint.addAssociation(CropType.softFruit, GrowthStage.leafDevFruitingVeg);
        growthStageConstraint.addAssociation(CropType.softFruit, GrowthStage.stemElongation);
        growthStageConstraint.addAssociation(CropType.softFruit, GrowthStage.floweringFruitingVeg);
        growthStageConstraint.addAssociation(CropType.softFruit, GrowthStage.senescence);
        // Applies the associations for the current crop at once, instead of waiting for the next
        // crop change.
        growthStageConstraint.applyNow();

        // Only orchards list more than one activity. Pruning defaults to early or dormant, while
        // harvesting and thinning default to late or full leaf.
        growthStageDefaultsMap = new TreeMap<>();
        growthStageDefaultsMap.put(new KeyPair<>(CropType.orchard, Activity.harvesting), GrowthStage.lateOrFullLeaf);
        growthStageDefaultsMap.put(new KeyPair<>(CropType.orchard, Activity.thinning), GrowthStage.lateOrFullLeaf);
        growthStageDefaultsMap.put(new KeyPair<>(CropType.orchard, Activity.pruning), GrowthStage.earlyOrDormant);
        growthStageDefaultsMap.put(new KeyPair<>(CropType.grapes, Activity.harvesting), GrowthStage.ripening);
        growthStageDefaultsMap.put(new KeyPair<>(CropType.fruitingVeg, Activity.harvesting), GrowthStage.senescence);
        growthStageDefaultsMap.put(new KeyPair<>(CropType.softFruit, Activity.harvesting), GrowthStage.senescence);
        growthStageDefaultsMap.put(new KeyPair<>(CropType.ornamentals, Activity.harvesting), GrowthStage.lateOrFullLeaf);

        interceptionMap = new TreeMap<>();
        interceptionMap.put(new KeyPair<>(CropType.orchard, GrowthStage.earlyOrDormant), 0.50);
        interceptionMap.put(new KeyPair<>(CropType.orchard, GrowthStage.lateOrFullLeaf), 0.80);
        interceptionMap.put(new KeyPair<>(CropType.grapes, GrowthStage.withoutLeaves), 0.40);
        interceptionMap.put(new KeyPair<>(CropType.grapes, GrowthStage.firstLeaves), 0.50);
        interceptionMap.put(new KeyPair<>(CropType.grapes, GrowthStage.leafDev), 0.60);
        interceptionMap.put(new KeyPair<>(CropType.grapes, GrowthStage.flowering), 0.70);
        interceptionMap.put(new KeyPair<>(CropType.grapes, GrowthStage.ripening), 0.85);
        interceptionMap.put(new KeyPair<>(CropType.fruitingVeg, GrowthStage.bare), 0.00);
        interceptionMap.put(new KeyPair<>(CropType.fruitingVeg, GrowthStage.leafDevFruitingVeg), 0.50);
        interceptionMap.put(new KeyPair<>(CropType.fruitingVeg, GrowthStage.stemElongation), 0.70);
        interceptionMap.put(new KeyPair<>(CropType.fruitingVeg, GrowthStage.floweringFruitingVeg), 0.80);
        interceptionMap.put(new KeyPair<>(CropType.fruitingVeg, GrowthStage.senescence), 0.50);
        interceptionMap.put(new KeyPair<>(CropType.softFruit, GrowthStage.bare), 0.00);
        interceptionMap.put(new KeyPair<>(CropType.softFruit, GrowthStage.leafDevFruitingVeg), 0.50);
        interceptionMap.put(new KeyPair<>(CropType.softFruit, GrowthStage.stemElongation), 0.70);
        interceptionMap.put(new KeyPair<>(CropType.softFruit, GrowthStage.floweringFruitingVeg), 0.80);
        interceptionMap.put(new KeyPair<>(CropType.softFruit, GrowthStage.senescence), 0.50);
        interceptionMap.put(new KeyPair<>(CropType.ornamentals, GrowthStage.earlyOrDormant), 1.00);
        interceptionMap.put(new KeyPair<>(CropType.ornamentals, GrowthStage.lateOrFullLeaf), 1.00);
        // Arable has no associated growth stages in the constraint, so its single entry uses a
        // null stage and maps to 1.00.
        interceptionMap.put(new KeyPair<>(CropType.arable, null), 1.00);

        // Starts at 3 with no upper bound. The updater refills it from LAIType.getDefaults when
        // growth stage, crop or LAI mode changes, but only while the mode is defaults; an own
        // value is kept.
        lai = new BoundedValueModel<>(0, noBoundInt, 3, "Leaf area index (LAI)", "", "");
        lai.setUpdater(
                new UpdateListener() {
                    @Override
                    public void updateDetected(UpdateEvent event) {
                        if (laiType.getValue() == LAIType.defaults) {
                            lai.setValue(LAIType.getDefaults(cropType.getValue(), growthStage.getValue()));
                        }
                    }
                })
                .listenTo(growthStage)
                .listenTo(cropType)
                .listenTo(laiType);

        // Dislodgeability per crop; every listed crop maps to 1.0.
        dislodgeabilityMap = new TreeMap<>();
        dislodgeabilityMap.put(CropType.orchard, 1.0);
        dislodgeabilityMap.put(CropType.grapes, 1.0);
        dislodgeabilityMap.put(CropType.fruitingVeg, 1.0);
        dislodgeabilityMap.put(CropType.ornamentals, 1.0);
        dislodgeabilityMap.put(CropType.softFruit, 1.0);
        dislodgeabilityMap.put(CropType.arable, 1.0);

        // On every crop change, interception goes back to worst case and clothing and head wear go
        // back to the crop's defaults, replacing user choices for these three inputs.
        cropType.addUpdateListener(new UpdateListener() {
            @Override
            public void updateDetected(UpdateEvent event) {
                interceptionType.setValue(InterceptionType.WORST_CASE);
                clothing.setValue(clothingDefaultsMap.get(cropType.getValue()));
                headWear.setValue(headWearDefaultsMap.get(cropType.getValue()));
            }
        });

        // Growth stage follows the default for the current crop and activity whenever either of
        // them changes.
        growthStage.setUpdater(
                new UpdateListener() {
                    @Override
                    public void updateDetected(UpdateEvent event) {
                        growthStage.setValue(growthStageDefaultsMap.get(new KeyPair<>(
                                cropType.getValue(),
                                activity.getValue()
                        )));
                    }
                }
        )
                .listenTo(cropType)
                .listenTo(activity)
        ;

        // One listener recomputes every input whose mode is defaults: body coverage, clothing and
        // glove migration, re-entry days, task duration and the crop interception ratio. Inputs in
        // own-value mode are skipped, so entered numbers survive. Worst-case interception writes
        // 1.0 whatever the crop or stage.
        UpdateListener defaultValueListener = new UpdateListener() {
            @Override
            public void updateDetected(UpdateEvent event) {
                if (fractionBodyCoveredType.getValue() == FractionBodyCoveredType.defaults) {
                    fractionBodyCovered.setValue(
                            fractionBodyCoveredMap.get(new KeyTriple<>(person.getValue(), clothing.getValue(), headWear.getValue())));
                }
                if (penetrationFactorClothesType.getValue() == PenetrationFactorClothesType.defaults) {
                    penetrationFactorClothes.setValue(penetrationFactorClothesMap.get(new KeyPair<>(clothing.getValue(), headWear.getValue())));
                }
                if (penetrationFactorGlovesType.getValue() == PenetrationFactorGlovesType.defaults) {
                    penetrationFactorGloves.setValue(gloves.getValue().getPenetrationFactor());
                }
                // Always called; Reentry.setReEntryDefaults itself leaves an own-value interval
                // alone.
                Reentry.setReEntryDefaults();
                if (durationTaskType.getValue() == DurationTaskType.defaults) {
                    durationTask.setValue(durationTaskMap.get(cropType.getValue()));
                }

                if (interceptionType.getValue() == InterceptionType.defaults) {
                    // For example, orchard at late or full leaf writes 0.80 into IxlaLorParams.
                    IxlaLorParams.get().cropInterceptionRatio.setValue(interceptionMap.get(new KeyPair<>(cropType.getValue(), growthStage.getValue())));
                } else if (interceptionType.getValue() == InterceptionType.WORST_CASE) {
                    IxlaLorParams.get().cropInterceptionRatio.setValue(1.0);
                }
            }
        };
        // Registered on every mode selector and on every input a default depends on: clothing,
        // head wear, gloves, crop, growth stage, activity, exposure duration and active-ingredient
        // dose. A change to any of these refreshes all defaults.
        fractionBodyCoveredType.addUpdateListener(defaultValueListener);
        penetrationFactorClothesType.addUpdateListener(defaultValueListener);
        penetrationFactorGlovesType.addUpdateListener(defaultValueListener);
        tcTypePotentialActual.addUpdateListener(defaultValueListener);
        tcTypeHandsBody.addUpdateListener(defaultValueListener);
        Reentry.reentryType.addUpdateListener(defaultValueListener);
        durationTaskType.addUpdateListener(defaultValueListener);
        interceptionType.addUpdateListener(defaultValueListener);

        IxlaLorParams.exposureDuration.addUpdateListener(defaultValueListener);
        clothing.addUpdateListener(defaultValueListener);
        headWear.addUpdateListener(defaultValueListener);
        gloves.addUpdateListener(defaultValueListener);
        cropType.addUpdateListener(defaultValueListener);

        growthStage.addUpdateListener(defaultValueListener);
        activity.addUpdateListener(defaultValueListener);

        product.aiDose().addUpdateListener(defaultValueListener);

        // Called after every listener above is registered, so crop-dependent choice lists and
        // defaults are applied once at construction. The bystander option is forced next so the
        // interception choices start in line with it.
        cropType.forceUpdate(null);
        IxlaLorParams.enabled_resBy().forceUpdate(null);

        // Creates the entered-DFR inputs, which the product must already be available to build.
        initDFR();
    }

    /**
     * Builds each entered-DFR input only when it is still null, so repeated calls keep existing
     * values. The boolean argument is true for dfr0 and false for acuteDFR.
     */
    private void initDFR() {
        if (acuteDFR == null) {
            acuteDFR = new DFR("Dislodgeable Foliar Residue (DFR) value", false, getProduct());
        }
        if (dfr0 == null) {
            dfr0 = new DFR("DFR just after application", true, getProduct());
        }
    }

    /**
     * Marks this model cancelled and, if a run has started, cancels IxlaLor too. The completion
     * callback then sees isCancelled and skips postProcessDFR.
     */
    @Override
    public void cancelModel() {
        setCancelled(true);
        if (ixlaLorInstance != null) {
            ixlaLorInstance.cancelModel();
        }
    }

    /**
     * Batch entry point. It stores the batch processor, runs the model normally, then writes the
     * batch's current-item text into the VE label of the progress panel.
     */
    @Override
    public ResultsPanel runModel(JPanel applicationResultsPanel,
                                 ApplicationFrame applicationFrame,
                                 BatchProcessor batchProcess) throws ModelRunException {
        thisBatchProcess = batchProcess;
        ResultsPanel resultsPanel = runModel(applicationResultsPanel, applicationFrame);
        if (harvestPruningInProgressPanel != null) {
            harvestPruningInProgressPanel.setVEProgressBarLabel(batchProcess.getCurrentlyCalculating() + ") ");
        }
        return resultsPanel;
    }

    /**
     * Creates a fresh progress panel each time. Without IxlaLor, results are computed at once,
     * marked synchronous and returned. With IxlaLor, parameters are validated, the callback is
     * built, parameters are initialised from the product and the run is started; the progress
     * panel is returned, and results arrive later through the callback. A ModelRunException passes
     * through unchanged; any other exception is logged and wrapped in an InternalErrorException.
     */
    @Override
    public ResultsPanel runModel(
            final JPanel resultsPanel,
            final ApplicationFrame applicationFrame
    ) throws ModelRunException {

        harvestPruningInProgressPanel = new HarvestingPruningInProgressPanel("Calculating...");
        inProgressPanel = harvestPruningInProgressPanel;

        ProgressListener<HarvestingPruningInProgressPanel> VECallback = null;
        if (expectsToRunIxlaLor()) {
            // apply VE parameter checks, before anything else is run
            IxlaLorParams.validateParameters();

            // Completion callback for IxlaLor. It sets the label to success, cancelled or failed,
            // runs postProcessDFR unless the run was cancelled, and passes any exception to
            // exception(). Its finally block calls completedRunModel on every path.
            VECallback = new IxlaLorProgressListener<HarvestingPruningInProgressPanel>(harvestPruningInProgressPanel.getVEProgressBar(), harvestPruningInProgressPanel.getVEProgressBarLabel()) {
                @Override
                public void runCompletedCallback(boolean ranCorrectly) {
                    // Important is that this method is also called in case of failure/cancelation of VE execution
                    ApplicationPanel.addLog("background VE execution completed with a success of: " + Boolean.toString(ranCorrectly), false);

                    harvestPruningInProgressPanel.getVEProgressBar().setString("");

                    if (ranCorrectly) {
                        harvestPruningInProgressPanel.getVEProgressBarLabel().setText("VE Calculation completed successfully");
                    } else if (ixlaLorInstance.isCancelled()) {
                        harvestPruningInProgressPanel.getVEProgressBarLabel().setText("VE Calculation cancelled");
                    } else {
                        harvestPruningInProgressPanel.getVEProgressBarLabel().setText("VE Calculation failed");
                    }
                    try {
                        if (!ixlaLorInstance.isCancelled()) {
                            // A failed but uncancelled run still reaches postProcessDFR. That
                            // throws a ModelRunException naming the working directory, which is
                            // caught below and reported.
                            postProcessDFR(ranCorrectly, resultsPanel, applicationFrame);
                        }

                    } catch (ModelRunException ex) {
                        exception(ex);
                    } catch (IOException ex) {
                        exception(ex);
                    } catch (MatrixDimensionsException ex) {
                        exception(ex);
                    } finally {
                        completedRunModel(applicationFrame);
                    }

                }
            };
        }
        try {
            if (!expectsToRunIxlaLor()) {
                // Synchronous path: postProcessDFR is told the VE step succeeded because no VE run
                // is involved, and the result is returned instead of the progress panel.
                inProgressPanel.setAsynchronous(false);
                HarvestingPruningResult res = postProcessDFR(true, resultsPanel, applicationFrame);
                completedRunModel(applicationFrame, false);
                res.setAsynchronous(false);
                return res;
            }

            // Parameters are initialised from the product before the IxlaLor instance is fetched
            // and started.
            IxlaLorParams.initParameters(getProduct());
            ixlaLorInstance = IxlaLor.getInstance();

            harvestPruningInProgressPanel.getVEProgressBar().setValue(0);
            // The callback built above is handed over here. From this point, results and the call
            // to completedRunModel arrive asynchronously.
            ixlaLorInstance.startModel(VECallback);

        } catch (ModelRunException e) {
            throw e;
        } catch (Exception e) {
            ApplicationPanel.addLog("HarvestingPruningModel failed to start VE " + e.getMessage(), false);
            throw new InternalErrorException(e);
        }
        return harvestPruningInProgressPanel;
    }

    /**
     * Turns DFR and VE output into per-iteration exposure vectors, then replaces the progress
     * panel with a result panel. Steps, in order: check VE success, parse the outputs, allocate
     * all vectors, fill the DFR per iteration, fill TCs and sample body weight and breathing rate,
     * then compute dermal, ingestion, inhalation and totals. Every vector is reallocated, so
     * nothing from an earlier run survives.
     */
    private HarvestingPruningResult postProcessDFR(boolean VESuccesful, JPanel applicationResultsPanel, ApplicationFrame applicationFrame) throws ModelRunException, IOException, MatrixDimensionsException {

        VE_Inhalation VEAdultResults = null;
        VE_DFR dfrResults = null;

        if (expectsToRunIxlaLor()) {
            // Logs and throws with the IxlaLor working directory, so the run's log files can be
            // found from the message.
            if (!VESuccesful) {
                ApplicationPanel.addLog("Vapour Exposure model didn't complete, please look inside any *.log files in " + ixlaLorInstance.getWorkingDir().toString(), false);
                throw new ModelRunException("The Vapour Exposure model run didn't complete successfully, please can you zip up this folder and email it to Example Labs for debugging, along with the inputs used: " + ixlaLorInstance.getWorkingDir().toString());
            }

            ApplicationPanel.addLog("Vapour Exposure ran correctly", false);

            // Parse VE output. Important: even worker values are stored in VE_DFR !!
            VEAdultResults = IxlaLorParams.isIndoor()
                    ? ixlaLorInstance.parseIndoor()
                    : ixlaLorInstance.parseAdult();
            // Indoor runs give one parsed object that serves as both the inhalation and the DFR
            // results. Outdoor runs parse a second output for the DFR.
            dfrResults = (VE_DFR) (IxlaLorParams.isIndoor() ? VEAdultResults : ixlaLorInstance.parsePearl());
        }

        // A single dermal absorption factor applies to every dermal term, acute and chronic.
        double dermalAbsorptionFactor = getMaxDermalAbsorption();

        // Each vector has NVARSIMULATIONS() entries. Vectors that the chosen layout or the DFR
        // path does not fill keep their initial contents.
        acuteDermalExposureHands = new ColumnVector(NVARSIMULATIONS());
        acuteDermalExposureBody = new ColumnVector(NVARSIMULATIONS());
        acuteDermalExposureBodyBare = new ColumnVector(NVARSIMULATIONS());
        acuteDermalExposureBodyClothed = new ColumnVector(NVARSIMULATIONS());
        acuteDermalAbsorbedExposureHands = new ColumnVector(NVARSIMULATIONS());
        acuteDermalAbsorbedExposureBody = new ColumnVector(NVARSIMULATIONS());
        acuteDermalAbsorbedExposureBodyBare = new ColumnVector(NVARSIMULATIONS());
        acuteDermalAbsorbedExposureBodyClothed = new ColumnVector(NVARSIMULATIONS());
        acuteDermalAbsorbedAOELExposureHands = new ColumnVector(NVARSIMULATIONS());
        acuteDermalAbsorbedAOELExposureBody = new ColumnVector(NVARSIMULATIONS());
        acuteDermalAbsorbedAOELExposureBodyBare = new ColumnVector(NVARSIMULATIONS());
        acuteDermalAbsorbedAOELExposureBodyClothed = new ColumnVector(NVARSIMULATIONS());
        chronicDermalExposureHands = new ColumnVector(NVARSIMULATIONS());
        chronicDermalExposureBody = new ColumnVector(NVARSIMULATIONS());
        chronicDermalExposureBodyBare = new ColumnVector(NVARSIMULATIONS());
        chronicDermalExposureBodyClothed = new ColumnVector(NVARSIMULATIONS());
        chronicDermalAbsorbedExposureHands = new ColumnVector(NVARSIMULATIONS());
        chronicDermalAbsorbedExposureBody = new ColumnVector(NVARSIMULATIONS());
        chronicDermalAbsorbedExposureBodyBare = new ColumnVector(NVARSIMULATIONS());
        chronicDermalAbsorbedExposureBodyClothed = new ColumnVector(NVARSIMULATIONS());
        chronicDermalAbsorbedAOELExposureHands = new ColumnVector(NVARSIMULATIONS());
        chronicDermalAbsorbedAOELExposureBody = new ColumnVector(NVARSIMULATIONS());
        chronicDermalAbsorbedAOELExposureBodyBare = new ColumnVector(NVARSIMULATIONS());
        chronicDermalAbsorbedAOELExposureBodyClothed = new ColumnVector(NVARSIMULATIONS());
        acuteDermalExposureTotal = new ColumnVector(NVARSIMULATIONS());
        acuteDermalAbsorbedExposureTotal = new ColumnVector(NVARSIMULATIONS());
        acuteDermalAbsorbedAOELExposureTotal = new ColumnVector(NVARSIMULATIONS());
        acuteInhalationExposure = new ColumnVector(NVARSIMULATIONS());
        acuteInhalationAbsorbedExposure = new ColumnVector(NVARSIMULATIONS());
        acuteInhalationAbsorbedAOELExposure = new ColumnVector(NVARSIMULATIONS());
        acuteIngestionExposure = new ColumnVector(NVARSIMULATIONS());
        acuteIngestionAbsorbedExposure = new ColumnVector(NVARSIMULATIONS());
        acuteIngestionAbsorbedAOELExposure = new ColumnVector(NVARSIMULATIONS());
        acuteExposureTotal = new ColumnVector(NVARSIMULATIONS());
        acuteAbsorbedExposureTotal = new ColumnVector(NVARSIMULATIONS());
        acuteAbsorbedAOELExposureTotal = new ColumnVector(NVARSIMULATIONS());
        chronicDermalExposureTotal = new ColumnVector(NVARSIMULATIONS());
        chronicDermalAbsorbedExposureTotal = new ColumnVector(NVARSIMULATIONS());
        chronicDermalAbsorbedAOELExposureTotal = new ColumnVector(NVARSIMULATIONS());
        chronicInhalationExposure = new ColumnVector(NVARSIMULATIONS());
        chronicInhalationAbsorbedExposure = new ColumnVector(NVARSIMULATIONS());
        chronicInhalationAbsorbedAOELExposure = new ColumnVector(NVARSIMULATIONS());
        chronicIngestionExposure = new ColumnVector(NVARSIMULATIONS());
        chronicIngestionAbsorbedExposure = new ColumnVector(NVARSIMULATIONS());
        chronicIngestionAbsorbedAOELExposure = new ColumnVector(NVARSIMULATIONS());
        chronicExposureTotal = new ColumnVector(NVARSIMULATIONS());
        chronicAbsorbedExposureTotal = new ColumnVector(NVARSIMULATIONS());
        chronicAbsorbedAOELExposureTotal = new ColumnVector(NVARSIMULATIONS());
        acuteDFRValues = new ColumnVector(NVARSIMULATIONS());
        chronicDFRValues = new ColumnVector(NVARSIMULATIONS());
        bodyWeightValues = new ColumnVector(NVARSIMULATIONS());

        // 1000 × 10 = 10000.
        final int SQM_TO_HECTARES = 1000 * 10;

        for (int i = 0; i < NVARSIMULATIONS(); i++) {
            switch (DFR.DFRType.getValue()) {
                // Calculated DFR: the VE value for the selected statistic × 10000 × 10 / LAI. For
                // example, 0.002 with LAI 4 gives 0.002 × 100000 / 4 = 50.
                case CALCULATED: {
                    acuteDFRValues.set(i,
                            dfrResults.getDFR(DFR.DFRStatType.selection)
                                    * SQM_TO_HECTARES * 10 / lai.getValue()
                    );
                    if (hasChronicExposure()) {
                        chronicDFRValues.set(i, dfrResults.getChronicDFR(DFR.DFRStatType.selection)
                                * SQM_TO_HECTARES * 10 / lai.getValue());
                    }
                }
                break;
                // Basic entered DFR fills acute values only; the chronic vector is not written on
                // this path.
                case OWN_BASIC:
                    acuteDFRValues.set(i, acuteDFR.getDFR());
                    break;
                // Advanced entry derives both values from the residue just after application:
                // dfr_t for acute, dfr_x for chronic.
                case OWN_ADVANCED:
                    acuteDFRValues.set(i, dfr0.dfr_t());
                    chronicDFRValues.set(i, dfr0.dfr_x());
                    break;
            }
            // Called once per iteration, after that iteration's DFR has been stored.
            DFR.DFRType.useOwnDFR();
        } //for (int i = 0; i < NVARSIMULATIONS(); i++)

        ApplicationPanel.addLog("acuteDFR: " + acuteDFRValues.getMean(), false);
        ApplicationPanel.addLog("chronicDFR: " + chronicDFRValues.getMean(), false);

        // TC vectors repeat the constants in every entry. Body weight and breathing rate are
        // sampled from the person once per iteration.
        ColumnVector tcHandsValues = new ColumnVector(NVARSIMULATIONS());
        ColumnVector tcBodyValues = new ColumnVector(NVARSIMULATIONS());
        ColumnVector tcTotalValues = new ColumnVector(NVARSIMULATIONS());
        ColumnVector breathingRateValues = new ColumnVector(NVARSIMULATIONS());

        for (int i = 0; i < NVARSIMULATIONS(); i++) {
            tcHandsValues.set(i, tcHandsConstant.getValue());
            tcBodyValues.set(i, tcBodyConstant.getValue());
            tcTotalValues.set(i, tcTotalConstant.getValue());
            bodyWeightValues.set(i, person.sampleBodyWeight());
            breathingRateValues.set(i, person.sampleBreathingRate());
        }

        for (int i = 0; i < NVARSIMULATIONS(); i++) {

            // Dermal terms take the form DFR × TC × hours × protection / body weight / 1000. With
            // potential TCs, the body splits into a bare part (1 − coverage) and a clothed part
            // (coverage × clothing migration), and hands include the glove factor. With actual
            // TCs, body is a single term and no protection factors apply. A combined TC is first
            // multiplied by the hands or body fraction. Chronic terms use the chronic DFR and are
            // computed only when IxlaLor runs.
            switch (tcTypePotentialActual.getValue()) {
                case potential:
                    switch (tcTypeHandsBody.getValue()) {
                        case handsAndBodySeparate:
                            acuteDermalExposureHands.set(i, acuteDFRValues.get(i) * tcHandsValues.get(i) * durationTask.getValue() * penetrationFactorGloves() / bodyWeightValues.get(i) / 1000);
                            // Example: DFR 1, body TC 1000, 8 h, coverage 0.86, body weight 70
                            // gives 1 × 1000 × 8 × 0.14 / 70 / 1000 = 0.016.
                            acuteDermalExposureBodyBare.set(i, acuteDFRValues.get(i) * tcBodyValues.get(i) * durationTask.getValue() * (1 - fractionBodyCovered.getValue()) / bodyWeightValues.get(i) / 1000);
                            // Same inputs with clothing migration 0.2: 1 × 1000 × 8 × 0.86 × 0.2 /
                            // 70 / 1000 ≈ 0.0197.
                            acuteDermalExposureBodyClothed.set(i, acuteDFRValues.get(i) * tcBodyValues.get(i) * durationTask.getValue() * fractionBodyCovered.getValue() * penetrationFactorClothes.getValue() / bodyWeightValues.get(i) / 1000);
                            if (expectsToRunIxlaLor()) {
                                chronicDermalExposureHands.set(i, chronicDFRValues.get(i) * tcHandsValues.get(i) * durationTask.getValue() * penetrationFactorGloves() / bodyWeightValues.get(i) / 1000);
                                chronicDermalExposureBodyBare.set(i, chronicDFRValues.get(i) * tcBodyValues.get(i) * durationTask.getValue() * (1 - fractionBodyCovered.getValue()) / bodyWeightValues.get(i) / 1000);
                                chronicDermalExposureBodyClothed.set(i, chronicDFRValues.get(i) * tcBodyValues.get(i) * durationTask.getValue() * fractionBodyCovered.getValue() * penetrationFactorClothes.getValue() / bodyWeightValues.get(i) / 1000);
                            }
                            break;
                        case handsAndBodyCombined:
                            // Combined layout: total TC 5000 with a hands fraction of 0.3 acts
                            // like a hands TC of 1500 here, without the rounding applied to
                            // tcHandsConstant.
                            acuteDermalExposureHands.set(i, acuteDFRValues.get(i) * tcTotalValues.get(i) * fractionExposureWithHands.getValue() * durationTask.getValue() * penetrationFactorGloves() / bodyWeightValues.get(i) / 1000);
                            acuteDermalExposureBodyBare.set(i, acuteDFRValues.get(i) * tcTotalValues.get(i) * fractionExposureWithBody.getValue() * durationTask.getValue() * (1 - fractionBodyCovered.getValue()) / bodyWeightValues.get(i) / 1000);
                            acuteDermalExposureBodyClothed.set(i, acuteDFRValues.get(i) * tcTotalValues.get(i) * fractionExposureWithBody.getValue() * durationTask.getValue() * fractionBodyCovered.getValue() * penetrationFactorClothes.getValue() / bodyWeightValues.get(i) / 1000);
                            if (expectsToRunIxlaLor()) {
                                chronicDermalExposureHands.set(i, chronicDFRValues.get(i) * tcTotalValues.get(i) * fractionExposureWithHands.getValue() * durationTask.getValue() * penetrationFactorGloves() / bodyWeightValues.get(i) / 1000);
                                chronicDermalExposureBodyBare.set(i, chronicDFRValues.get(i) * tcTotalValues.get(i) * fractionExposureWithBody.getValue() * durationTask.getValue() * (1 - fractionBodyCovered.getValue()) / bodyWeightValues.get(i) / 1000);
                                chronicDermalExposureBodyClothed.set(i, chronicDFRValues.get(i) * tcTotalValues.get(i) * fractionExposureWithBody.getValue() * durationTask.getValue() * fractionBodyCovered.getValue() * penetrationFactorClothes.getValue() / bodyWeightValues.get(i) / 1000);
                            }
                            break;
                    }
                    // Absorbed = exposure × dermal absorption. The limit-scaled value divides by
                    // aaoel for acute and by aoel for chronic. It is skipped when the limit is 0,
                    // so that entry keeps its initial value instead of dividing by zero.
                    acuteDermalAbsorbedExposureHands.set(i, acuteDermalExposureHands.get(i) * dermalAbsorptionFactor);
                    acuteDermalAbsorbedExposureBodyBare.set(i, acuteDermalExposureBodyBare.get(i) * dermalAbsorptionFactor);
                    acuteDermalAbsorbedExposureBodyClothed.set(i, acuteDermalExposureBodyClothed.get(i) * dermalAbsorptionFactor);
                    if (AssessmentModel.aaoel.getValue() != 0) {
                        acuteDermalAbsorbedAOELExposureHands.set(i, acuteDermalAbsorbedExposureHands.get(i) / AssessmentModel.aaoel.getValue());
                        acuteDermalAbsorbedAOELExposureBodyBare.set(i, acuteDermalAbsorbedExposureBodyBare.get(i) / AssessmentModel.aaoel.getValue());
                        acuteDermalAbsorbedAOELExposureBodyClothed.set(i, acuteDermalAbsorbedExposureBodyClothed.get(i) / AssessmentModel.aaoel.getValue());
                    }
                    if (expectsToRunIxlaLor()) {
                        chronicDermalAbsorbedExposureHands.set(i, chronicDermalExposureHands.get(i) * dermalAbsorptionFactor);
                        chronicDermalAbsorbedExposureBodyBare.set(i, chronicDermalExposureBodyBare.get(i) * dermalAbsorptionFactor);
                        chronicDermalAbsorbedExposureBodyClothed.set(i, chronicDermalExposureBodyClothed.get(i) * dermalAbsorptionFactor);
                        if (AssessmentModel.aoel.getValue() != 0) {
                            chronicDermalAbsorbedAOELExposureHands.set(i, chronicDermalAbsorbedExposureHands.get(i) / AssessmentModel.aoel.getValue());
                            chronicDermalAbsorbedAOELExposureBodyBare.set(i, chronicDermalAbsorbedExposureBodyBare.get(i) / AssessmentModel.aoel.getValue());
                            chronicDermalAbsorbedAOELExposureBodyClothed.set(i, chronicDermalAbsorbedExposureBodyClothed.get(i) / AssessmentModel.aoel.getValue());
                        }
                    }
                    break;
                case actual:
                    switch (tcTypeHandsBody.getValue()) {
                        case handsAndBodySeparate:
                            // Actual TCs apply no glove or clothing factors. For example, DFR 1,
                            // hands TC 500, 8 h, 70 kg gives 1 × 500 × 8 / 70 / 1000 ≈ 0.0571.
                            acuteDermalExposureHands.set(i, acuteDFRValues.get(i) * tcHandsValues.get(i) * durationTask.getValue() / bodyWeightValues.get(i) / 1000);
                            acuteDermalExposureBody.set(i, acuteDFRValues.get(i) * tcBodyValues.get(i) * durationTask.getValue() / bodyWeightValues.get(i) / 1000);
                            if (expectsToRunIxlaLor()) {
                                chronicDermalExposureHands.set(i, chronicDFRValues.get(i) * tcHandsValues.get(i) * durationTask.getValue() / bodyWeightValues.get(i) / 1000);
                                chronicDermalExposureBody.set(i, chronicDFRValues.get(i) * tcBodyValues.get(i) * durationTask.getValue() / bodyWeightValues.get(i) / 1000);
                            }
                            break;
                        case handsAndBodyCombined:
                            acuteDermalExposureHands.set(i, acuteDFRValues.get(i) * tcTotalValues.get(i) * fractionExposureWithHands.getValue() * durationTask.getValue() / bodyWeightValues.get(i) / 1000);
                            acuteDermalExposureBody.set(i, acuteDFRValues.get(i) * tcTotalValues.get(i) * fractionExposureWithBody.getValue() * durationTask.getValue() / bodyWeightValues.get(i) / 1000);
                            if (expectsToRunIxlaLor()) {
                                chronicDermalExposureHands.set(i, chronicDFRValues.get(i) * tcTotalValues.get(i) * fractionExposureWithHands.getValue() * durationTask.getValue() / bodyWeightValues.get(i) / 1000);
                                chronicDermalExposureBody.set(i, chronicDFRValues.get(i) * tcTotalValues.get(i) * fractionExposureWithBody.getValue() * durationTask.getValue() / bodyWeightValues.get(i) / 1000);
                            }
                            break;
                    }
                    acuteDermalAbsorbedExposureHands.set(i, acuteDermalExposureHands.get(i) * dermalAbsorptionFactor);
                    acuteDermalAbsorbedExposureBody.set(i, acuteDermalExposureBody.get(i) * dermalAbsorptionFactor);
                    if (AssessmentModel.aaoel.getValue() != 0) {
                        acuteDermalAbsorbedAOELExposureHands.set(i, acuteDermalAbsorbedExposureHands.get(i) / AssessmentModel.aaoel.getValue());
                        acuteDermalAbsorbedAOELExposureBody.set(i, acuteDermalAbsorbedExposureBody.get(i) / AssessmentModel.aaoel.getValue());
                    }
                    if (expectsToRunIxlaLor()) {
                        chronicDermalAbsorbedExposureHands.set(i, chronicDermalExposureHands.get(i) * dermalAbsorptionFactor);
                        chronicDermalAbsorbedExposureBody.set(i, chronicDermalExposureBody.get(i) * dermalAbsorptionFactor);
                        if (AssessmentModel.aoel.getValue() != 0) {
                            chronicDermalAbsorbedAOELExposureHands.set(i, chronicDermalAbsorbedExposureHands.get(i) / AssessmentModel.aoel.getValue());
                            chronicDermalAbsorbedAOELExposureBody.set(i, chronicDermalAbsorbedExposureBody.get(i) / AssessmentModel.aoel.getValue());
                        }
                    }
                    break;
            }
            // Ingestion comes from the hands term: hands exposure × skin-to-mouth transfer ×
            // hand-area fraction × hours / body weight. Oral absorption then gives the absorbed
            // value.
            acuteIngestionExposure.set(i, acuteDermalExposureHands.get(i) * AssessmentModel.skinMouthTransfer.getValue() * AssessmentModel.absHandAreaContactMouth.getValue() * 1.0 * durationTask.getValue() / bodyWeightValues.get(i));
            acuteIngestionAbsorbedExposure.set(i, acuteIngestionExposure.get(i) * AssessmentModel.oralAbsorption.getValue());
            if (AssessmentModel.aaoel.getValue() != 0) {
                acuteIngestionAbsorbedAOELExposure.set(i, acuteIngestionAbsorbedExposure.get(i) / AssessmentModel.aaoel.getValue());
            }
            if (expectsToRunIxlaLor()) {
                chronicIngestionExposure.set(i, chronicDermalExposureHands.get(i) * AssessmentModel.skinMouthTransfer.getValue() * AssessmentModel.absHandAreaContactMouth.getValue() * 1.0 * durationTask.getValue() / bodyWeightValues.get(i));
                chronicIngestionAbsorbedExposure.set(i, chronicIngestionExposure.get(i) * AssessmentModel.oralAbsorption.getValue());
                if (AssessmentModel.aoel.getValue() != 0) {
                    chronicIngestionAbsorbedAOELExposure.set(i, chronicIngestionAbsorbedExposure.get(i) / AssessmentModel.aoel.getValue());
                }
            }

            // Dermal total: potential sums hands, bare body and clothed body; actual sums hands
            // and body. Each layout reads only the vectors it filled above.
            switch (tcTypePotentialActual.getValue()) {

                case potential:
                    acuteDermalExposureTotal.set(i, acuteDermalExposureHands.get(i) + acuteDermalExposureBodyBare.get(i) + acuteDermalExposureBodyClothed.get(i));
                    acuteDermalAbsorbedExposureTotal.set(i, acuteDermalExposureTotal.get(i) * dermalAbsorptionFactor);
                    if (AssessmentModel.aaoel.getValue() != 0) {
                        acuteDermalAbsorbedAOELExposureTotal.set(i, acuteDermalAbsorbedExposureTotal.get(i) / AssessmentModel.aaoel.getValue());
                    }
                    if (expectsToRunIxlaLor()) {
                        chronicDermalExposureTotal.set(i, chronicDermalExposureHands.get(i) + chronicDermalExposureBodyBare.get(i) + chronicDermalExposureBodyClothed.get(i));
                        chronicDermalAbsorbedExposureTotal.set(i, chronicDermalExposureTotal.get(i) * dermalAbsorptionFactor);
                        if (AssessmentModel.aoel.getValue() != 0) {
                            chronicDermalAbsorbedAOELExposureTotal.set(i, chronicDermalAbsorbedExposureTotal.get(i) / AssessmentModel.aoel.getValue());
                        }
                    }
                    break;

                case actual:
                    acuteDermalExposureTotal.set(i, acuteDermalExposureHands.get(i) + acuteDermalExposureBody.get(i));
                    acuteDermalAbsorbedExposureTotal.set(i, acuteDermalExposureTotal.get(i) * dermalAbsorptionFactor);
                    if (AssessmentModel.aaoel.getValue() != 0) {
                        acuteDermalAbsorbedAOELExposureTotal.set(i, acuteDermalAbsorbedExposureTotal.get(i) / AssessmentModel.aaoel.getValue());
                    }
                    if (expectsToRunIxlaLor()) {
                        chronicDermalExposureTotal.set(i, chronicDermalExposureHands.get(i) + chronicDermalExposureBody.get(i));
                        chronicDermalAbsorbedExposureTotal.set(i, chronicDermalExposureTotal.get(i) * dermalAbsorptionFactor);
                        if (AssessmentModel.aoel.getValue() != 0) {
                            chronicDermalAbsorbedAOELExposureTotal.set(i, chronicDermalAbsorbedExposureTotal.get(i) / AssessmentModel.aoel.getValue());
                        }
                    }
                    break;
            }
            if (expectsToRunIxlaLor()) {
                // Inhalation: a worker value taken from VEAdultResults × breathing rate × hours /
                // body weight / 1000. The acute and chronic values each use their own sampling
                // call, and both are computed only when IxlaLor runs.
                acuteInhalationExposure.set(i, VEAdultResults.sampleWorkerInhalationExposure() * breathingRateValues.get(i) * durationTask.getValue() / bodyWeightValues.get(i) / 1000.0);
                acuteInhalationAbsorbedExposure.set(i, acuteInhalationExposure.get(i) * AssessmentModel.inhalationAbsorption.getValue());
                if (AssessmentModel.aaoel.getValue() != 0) {
                    acuteInhalationAbsorbedAOELExposure.set(i, acuteInhalationAbsorbedExposure.get(i) / AssessmentModel.aaoel.getValue());
                }
                chronicInhalationExposure.set(i, VEAdultResults.sampleWorkerChronicInhalationExposure() * breathingRateValues.get(i) * durationTask.getValue() / bodyWeightValues.get(i) / 1000.0);
                chronicInhalationAbsorbedExposure.set(i, chronicInhalationExposure.get(i) * AssessmentModel.inhalationAbsorption.getValue());
                if (AssessmentModel.aoel.getValue() != 0) {
                    chronicInhalationAbsorbedAOELExposure.set(i, chronicInhalationAbsorbedExposure.get(i) / AssessmentModel.aoel.getValue());
                }
            }

            // Overall totals. Inhalation counts as 0 when IxlaLor did not run, so the acute total
            // is dermal plus ingestion.
            acuteExposureTotal.set(i, acuteDermalExposureTotal.get(i) + acuteIngestionExposure.get(i) + (expectsToRunIxlaLor() ? acuteInhalationExposure.get(i) : 0));
            acuteAbsorbedExposureTotal.set(i, acuteDermalAbsorbedExposureTotal.get(i) + acuteIngestionAbsorbedExposure.get(i) + (expectsToRunIxlaLor() ? acuteInhalationAbsorbedExposure.get(i) : 0));
            if (AssessmentModel.aaoel.getValue() != 0) {
                acuteAbsorbedAOELExposureTotal.set(i, acuteAbsorbedExposureTotal.get(i) / AssessmentModel.aaoel.getValue());
            }
            if (expectsToRunIxlaLor()) {
                chronicExposureTotal.set(i, chronicDermalExposureTotal.get(i) + chronicIngestionExposure.get(i) + chronicInhalationExposure.get(i));
                chronicAbsorbedExposureTotal.set(i, chronicDermalAbsorbedExposureTotal.get(i) + chronicIngestionAbsorbedExposure.get(i) + chronicInhalationAbsorbedExposure.get(i));
                if (AssessmentModel.aoel.getValue() != 0) {
                    chronicAbsorbedAOELExposureTotal.set(i, chronicAbsorbedExposureTotal.get(i) / AssessmentModel.aoel.getValue());
                }
            }

        } // End iteration loop

        tcHandsValues = null;
        tcBodyValues = null;
        tcTotalValues = null;
        breathingRateValues = null;

        // The result panel is built from this model after every vector has been filled, so it
        // reads complete data.
        HarvestingPruningResult res = getResults();

        // untangle created panel from its parent
        if (harvestPruningInProgressPanel != null) {
            // Removes the progress panel before the result is added at CENTER. Validating before
            // and after keeps the container's layout in step with both changes.
            applicationResultsPanel.remove(harvestPruningInProgressPanel);
        }

        applicationResultsPanel.validate();
        applicationResultsPanel.add(res, BorderLayout.CENTER);
        applicationResultsPanel.validate();

        return res;
    }

    /**
     * Builds a result panel titled with the current scenario's text.
     */
    HarvestingPruningResult getResults() {
        return new HarvestingPruningResult(AssessmentModel.scenario.toString(), this);
    }

    @Override
    public String toString() {
        return "Harvesting and pruning or thinning orchard crops e.g. citrus fruit, tree nuts, pome fruit,stone fruit, oil fruit and other miscellaneous fruits.";
    }

    /**
     * Created on the first getModelPanel call and reused after that.
     */
    protected ModelPanel<WorkerModel> modelPanel = null;

    @Override
    public ModelPanel<WorkerModel> getModelPanel() {
        if (modelPanel == null) {
            modelPanel = new WorkerPanel(this);
        }
        return modelPanel;
    }

    /**
     * This model has no scenario options to set.
     */
    @Override
    public void setScenarioOptions() {

    }

    /**
     * Each body-weight getter delegates to person, so the panel edits the same models the
     * simulation samples from.
     */
    @Override
    public ValueModel<Double> getBodyWeightConstant() {
        return person.getBodyWeightConstant();
    }

    @Override
    public Distribution getBodyWeightDistribution() {
        return person.getBodyWeightDistribution();
    }

    @Override
    public DiscreteValueModel<hasBodyWeight.BodyWeightType> getBodyWeightType() {
        return person.getBodyWeightType();
    }

    @Override
    public StringValueModel getBodyWeightLabel() {
        return person.getBodyWeightLabel();
    }

    /**
     * Acute values for export, in this order: dermal total, ingestion and inhalation, each
     * multiplied back by that iteration's body weight. Returns null before any run has filled the
     * vectors.
     */
    @Override
    public List<ColumnVector> getMCRAAcuteExposuresDOI() {
        if (acuteDermalExposureHands == null) {
            return null;
        }
        List<ColumnVector> simVectorList = new ArrayList<>();
        ColumnVector acuteDermalMCRA = new ColumnVector(NVARSIMULATIONS());
        ColumnVector acuteIngestionMCRA = new ColumnVector(NVARSIMULATIONS());
        ColumnVector acuteInhalationMCRA = new ColumnVector(NVARSIMULATIONS());
        for (int i = 0; i < NVARSIMULATIONS(); i++) {
            // exposures are per kg body weight; scale back to absolute amounts
            double bodyWeight = bodyWeightValues.get(i);
            acuteDermalMCRA.set(i, acuteDermalExposureTotal.get(i) * bodyWeight);
            acuteIngestionMCRA.set(i, acuteIngestionExposure.get(i) * bodyWeight);
            acuteInhalationMCRA.set(i, acuteInhalationExposure.get(i) * bodyWeight);
        }
        simVectorList.add(acuteDermalMCRA);
        simVectorList.add(acuteIngestionMCRA);
        simVectorList.add(acuteInhalationMCRA);
        return simVectorList;
    }

    /**
     * Chronic counterpart, returning null until a run has allocated the chronic vectors. They are
     * allocated on every run, even when only acute values are computed.
     */
    @Override
    public List<ColumnVector> getMCRAChronicExposuresDOI() {
        if (chronicDermalExposureHands == null) {
            return null;
        }
        List<ColumnVector> simVectorList = new ArrayList<>();
        ColumnVector chronicDermalMCRA = new ColumnVector(NVARSIMULATIONS());
        ColumnVector chronicIngestionMCRA = new ColumnVector(NVARSIMULATIONS());
        ColumnVector chronicInhalationMCRA = new ColumnVector(NVARSIMULATIONS());
        for (int i = 0; i < NVARSIMULATIONS(); i++) {
            double bodyWeight = bodyWeightValues.get(i);
            chronicDermalMCRA.set(i, chronicDermalExposureTotal.get(i) * bodyWeight);
            chronicIngestionMCRA.set(i, chronicIngestionExposure.get(i) * bodyWeight);
            chronicInhalationMCRA.set(i, chronicInhalationExposure.get(i) * bodyWeight);
        }
        simVectorList.add(chronicDermalMCRA);
        simVectorList.add(chronicIngestionMCRA);
        simVectorList.add(chronicInhalationMCRA);
        return simVectorList;
    }

    /**
     * Returns the result vectors themselves, in a fixed order: acute hands, body, bare, clothed,
     * ingestion and inhalation, then the same six for chronic. Vectors the run's layout did not
     * fill are still included.
     */
    @Override
    public List<ColumnVector> getResultsSimulatedData() {
        if (acuteDermalExposureHands == null) {
            return null;
        }
        List<ColumnVector> simVectorList = new ArrayList<>();
        simVectorList.add(acuteDermalExposureHands);
        simVectorList.add(acuteDermalExposureBody);
        simVectorList.add(acuteDermalExposureBodyBare);
        simVectorList.add(acuteDermalExposureBodyClothed);
        simVectorList.add(acuteIngestionExposure);
        simVectorList.add(acuteInhalationExposure);
        simVectorList.add(chronicDermalExposureHands);
        simVectorList.add(chronicDermalExposureBody);
        simVectorList.add(chronicDermalExposureBodyBare);
        simVectorList.add(chronicDermalExposureBodyClothed);
        simVectorList.add(chronicIngestionExposure);
        simVectorList.add(chronicInhalationExposure);
        return simVectorList;
    }

    //Results
    protected ColumnVector acuteDermalExposureHands;
    /**
     * Body-only vectors are filled for actual TCs; bare and clothed vectors are filled for
     * potential TCs.
     */
    protected ColumnVector acuteDermalExposureBody;
    protected ColumnVector acuteDermalExposureBodyBare;
    protected ColumnVector acuteDermalExposureBodyClothed;
    protected ColumnVector acuteDermalAbsorbedExposureHands;
    protected ColumnVector acuteDermalAbsorbedExposureBody;
    protected ColumnVector acuteDermalAbsorbedExposureBodyBare;
    protected ColumnVector acuteDermalAbsorbedExposureBodyClothed;
    protected ColumnVector acuteDermalAbsorbedAOELExposureHands;
    protected ColumnVector acuteDermalAbsorbedAOELExposureBody;
    protected ColumnVector acuteDermalAbsorbedAOELExposureBodyBare;
    protected ColumnVector acuteDermalAbsorbedAOELExposureBodyClothed;
    protected ColumnVector chronicDermalExposureHands;
    protected ColumnVector chronicDermalExposureBody;
    protected ColumnVector chronicDermalExposureBodyBare;
    protected ColumnVector chronicDermalExposureBodyClothed;
    protected ColumnVector chronicDermalAbsorbedExposureHands;
    protected ColumnVector chronicDermalAbsorbedExposureBody;
    protected ColumnVector chronicDermalAbsorbedExposureBodyBare;
    protected ColumnVector chronicDermalAbsorbedExposureBodyClothed;
    protected ColumnVector chronicDermalAbsorbedAOELExposureHands;
    protected ColumnVector chronicDermalAbsorbedAOELExposureBody;
    protected ColumnVector chronicDermalAbsorbedAOELExposureBodyBare;
    protected ColumnVector chronicDermalAbsorbedAOELExposureBodyClothed;
    protected ColumnVector acuteDermalExposureTotal;
    protected ColumnVector acuteDermalAbsorbedExposureTotal;
    protected ColumnVector acuteDermalAbsorbedAOELExposureTotal;
    protected ColumnVector acuteInhalationExposure;
    protected ColumnVector acuteInhalationAbsorbedExposure;
    protected ColumnVector acuteInhalationAbsorbedAOELExposure;
    protected ColumnVector acuteIngestionExposure;
    protected ColumnVector acuteIngestionAbsorbedExposure;
    protected ColumnVector acuteIngestionAbsorbedAOELExposure;
    protected ColumnVector acuteExposureTotal;
    protected ColumnVector acuteAbsorbedExposureTotal;
    protected ColumnVector acuteAbsorbedAOELExposureTotal;
    protected ColumnVector chronicDermalExposureTotal;
    protected ColumnVector chronicDermalAbsorbedExposureTotal;
    protected ColumnVector chronicDermalAbsorbedAOELExposureTotal;
    protected ColumnVector chronicInhalationExposure;
    protected ColumnVector chronicInhalationAbsorbedExposure;
    protected ColumnVector chronicInhalationAbsorbedAOELExposure;
    protected ColumnVector chronicIngestionExposure;
    protected ColumnVector chronicIngestionAbsorbedExposure;
    protected ColumnVector chronicIngestionAbsorbedAOELExposure;
    protected ColumnVector chronicExposureTotal;
    protected ColumnVector chronicAbsorbedExposureTotal;
    protected ColumnVector chronicAbsorbedAOELExposureTotal;
    /**
     * Per-iteration DFR and body-weight samples. The export getters reuse the body weights to
     * scale exposures back to absolute amounts.
     */
    protected ColumnVector acuteDFRValues;
    protected ColumnVector chronicDFRValues;
    protected ColumnVector bodyWeightValues;

    /**
     * Clothing choices. toString gives the text shown to the user, and the entry marked with * is
     * the general default.
     */
    protected enum Clothing {
        shortsTShirt("Shorts and t-shirt *"),
        shortsLongShirt("Shorts and long-sleeved shirt"),
        trousersTShirt("Trousers and t-shirt"),
        trousersLongShirt("Trousers and long-sleeved shirt");

        private final String text;

        private Clothing(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Glove choices, each carrying the migration factor used while the glove mode is defaults.
     * penetrationFactorGloves() compares against none to pick the PPEHands object.
     */
    protected enum Gloves {
        chemicalResistant("Chemical protective", 0.05),
        workGloves("Non-chemical protective", 0.20),
        none("None *", 1.0);

        private final String text;
        private final double penetrationFactor;

        private Gloves(String text, double penetrationFactor) {
            this.text = text;
            this.penetrationFactor = penetrationFactor;
        }

        @Override
        public String toString() {
            return text;
        }

        public double getPenetrationFactor() {
            return penetrationFactor;
        }
    }

    /**
     * Head-wear choices; with clothing and person type, they form the keys of the coverage table.
     */
    protected enum HeadWear {
        cap("Cap"),
        none("None");

        private final String text;

        private HeadWear(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Interception modes. RES_BYSTANDER_ENABLED is the only list offered while the
     * resident-bystander option is on.
     */
    protected enum InterceptionType {
        defaults("Constant - FOCUS Groundwater"),
        WORST_CASE("Constant - Worst Case *"),
        ownValue("Constant - own value");

        private final String text;

        private static final InterceptionType[] RES_BYSTANDER_ENABLED =
                {WORST_CASE};

        private InterceptionType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * LAI modes: table defaults by crop and stage, or an own value.
     */
    protected enum LAIType {
        defaults("Constant - HAIR *"),
        ownValue("Constant - own value");

        private final String text;

        private LAIType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        /**
         * Default LAI by crop and stage. Arable gives 0. Fruiting vegetables and soft fruit give 1
         * up to stem elongation, else 2. Grapes give 2 up to leaf development, else 4. Orchards
         * give 2 when early or dormant, else 4. Ornamentals give 1 when early or dormant, else 2.
         * Any other crop gives 4.
         */
        public static Integer getDefaults(CropType cropType, GrowthStage growthStage) {
            switch (cropType) {
                case arable:
                    return 0;
                case fruitingVeg:
                    return (growthStage == GrowthStage.bare ||
                            growthStage == GrowthStage.leafDevFruitingVeg ||
                            growthStage == GrowthStage.stemElongation)
                            ? 1 : 2;
                case grapes:
                    return (growthStage == GrowthStage.withoutLeaves ||
                            growthStage == GrowthStage.firstLeaves ||
                            growthStage == GrowthStage.leafDev)
                            ? 2 : 4;
                case orchard:
                    return (growthStage == GrowthStage.earlyOrDormant) ? 2 : 4;
                case ornamentals:
                    return (growthStage == GrowthStage.earlyOrDormant) ? 1 : 2;
                case softFruit:
                    return (growthStage == GrowthStage.bare ||
                            growthStage == GrowthStage.leafDevFruitingVeg ||
                            growthStage == GrowthStage.stemElongation)
                            ? 1 : 2;
                default:
                    return 4;
            }
        }
    }

    /**
     * Coverage modes; defaults reads fractionBodyCoveredMap, own value keeps the entered fraction.
     */
    public enum FractionBodyCoveredType {
        defaults("Constant - US EPA *"),
        ownValue("Constant - own value");

        private String text;

        FractionBodyCoveredType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Glove migration modes; defaults takes the factor from the selected glove type.
     */
    protected enum PenetrationFactorGlovesType {
        defaults("Constant - EFSA *"),
        ownValue("Constant - own value");

        private String text;

        PenetrationFactorGlovesType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Clothing migration modes; defaults reads penetrationFactorClothesMap.
     */
    protected enum PenetrationFactorClothesType {
        defaults("Constant - EFSA *"),
        ownValue("Constant - own value");

        private String text;

        PenetrationFactorClothesType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Potential or actual TC basis; isSelected compares a table TYPE cell with the current
     * choice's enum name, ignoring case.
     */
    protected enum TCTypePotentialActual {
        potential("Based on Potential Dermal Exposure (PDE) *"),
        actual("Based on Actual Dermal Exposure (ADE)");

        private final String text;

        private TCTypePotentialActual(String text) {
            this.text = text;
        }

        public static boolean isSelected(String candidate) {
            return candidate.equalsIgnoreCase(tcTypePotentialActual.getValue().name());
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * TC sources. isSelected compares a table SOURCE cell with the current source's enum name,
     * ignoring case.
     */
    protected enum TC_Source {
        BROWSE("BROWSE *"),
        EFSA("EFSA"),
        ARTF("U.S. EPA"),
        OWN("Own value");

        private String text;

        private TC_Source(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        public static boolean isSelected(String candidate) {
            return candidate.equalsIgnoreCase(tcSource.getValue().name());
        }

        public static TC_Source getValue() {
            return tcSource.getValue();
        }

        /**
         * The only sources offered while the activity is pruning or thinning.
         */
        private final static TC_Source[] PRUNING_AND_THINNING_VALUES = {ARTF, OWN};

        /**
         * Pruning and thinning offer only ARTF and OWN. Any other activity restores all four
         * sources and, if ARTF is selected, moves the choice to BROWSE; so leaving pruning with
         * ARTF selected ends on BROWSE.
         */
        public static DiscreteValueModel<TC_Source> tcSource =
                (DiscreteValueModel<TC_Source>) new DiscreteValueModel<>(
                        TC_Source.BROWSE,
                        TC_Source.values(),
                        "Source of transfer coefficients"
                )
                        .setUpdater(
                                new UpdateListener<Activity>() {
                                    @Override
                                    public void updateDetected(UpdateEvent<Activity> event) {
                                        switch (activity.getValue()) {
                                            case pruning:
                                            case thinning:
                                                tcSource.setChoices(PRUNING_AND_THINNING_VALUES);
                                                break;
                                            default:
                                                tcSource.setChoices(TC_Source.values());
                                                if (ARTF == tcSource.getValue()) {
                                                    tcSource.setValue(BROWSE);
                                                }
                                                break;
                                        }
                                    }
                                }
                        )
                        .listenTo(activity);
    }

    /**
     * Hands/body TC layout. getValidValues returns both layouts in a new array on each call.
     */
    protected enum TCTypeHandsBody {
        handsAndBodySeparate("Separate TC for hands and body *"),
        handsAndBodyCombined("Combined TC for hands and body");

        private final String text;

        private TCTypeHandsBody(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        private static TCTypeHandsBody[] getValidValues() {
            TCTypeHandsBody validValues[] = {handsAndBodySeparate, handsAndBodyCombined};
            return validValues;
        }

        /**
         * The string form matches a table HANDS_AND_BODY cell by enum name, ignoring case. The
         * enum form tests identity with the current choice.
         */
        public static boolean isSelected(String candidate) {
            return candidate.equalsIgnoreCase(WorkerModel.tcTypeHandsBody.getValue().name());
        }

        public static boolean isSelected(TCTypeHandsBody candidate) {
            if (WorkerModel.tcTypeHandsBody.getValue() == candidate) {
                return true;
            }
            return false;
        }
    }

    /**
     * Mode labels for body TC values.
     */
    protected enum TCBodyValueType {
        defaults("Constant - EFSA *"),
        ownValue("Constant - own value");

        private final String text;

        private TCBodyValueType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Mode labels for hands TC values.
     */
    protected enum TCHandsValueType {
        defaults("Constant - EFSA *"),
        ownValue("Constant - own value");

        private final String text;

        private TCHandsValueType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Three labels for how the body fraction of exposure is chosen.
     */
    protected enum FractionExposureBodyType {
        defaults("Constant - EUROPOEM *"),
        defaultsCombined("Constant - Baugher 2005 *"),
        ownValue("Constant - own value");

        private final String text;

        private FractionExposureBodyType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Task-duration modes; defaults reads durationTaskMap for the current crop.
     */
    protected enum DurationTaskType {
        defaults("Constant - BROWSE/CAPEX surveys *"),
        ownValue("Constant - own value");

        private final String text;

        private DurationTaskType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Activities. HARVESTING_ONLY is the list offered for every crop except orchards.
     */
    protected enum Activity {
        harvesting("Harvesting *"),
        pruning("Pruning"),
        thinning("Thinning");

        private final String text;

        private static final Activity[] HARVESTING_ONLY = {harvesting};

        private Activity(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Stages for all crops in one enum. The constructor's constraint selects each crop's subset,
     * and interceptionMap and LAIType.getDefaults key on them.
     */
    protected enum GrowthStage {
        earlyOrDormant("Early or dormant"),
        lateOrFullLeaf("Late or full leaf *"),
        withoutLeaves("Without leaves"),
        flowering("Flowering"),
        foliageDev("Foliage development"),
        fullFoliage("Full foliage *"),
        allStages("All stages"),
        firstLeaves("First leaves"),
        leafDev("Leaf development"),
        ripening("Ripening *"),
        bare("Bare \u2013 emergence (BBCH 00-09)"),
        leafDevFruitingVeg("Leaf development (BBCH 10-19)"),
        stemElongation("Stem elongation (BBCH 20-39)"),
        floweringFruitingVeg("Flowering (BBCH 40-89)"),
        senescence("Senescence \u2013 ripening (90-99) *");

        private final String text;

        private GrowthStage(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Re-entry mode, together with the interval in days that it controls.
     */
    public enum Reentry {
        realistic("Constant - realistic worst case *"),
        capex("Constant - BROWSE/CAPEX surveys"),
        ownValue("Constant - own value");

        private final String text;

        private Reentry(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        /**
         * Stores an own interval and switches the mode first, so setReEntryDefaults leaves it in
         * place.
         */
        public static void set(int days) {
            reentryType.setValue(Reentry.ownValue);
            int_reentry.setValue(days);
        }

        public static int get() {
            return int_reentry.getValue();
        }

        /**
         * Own value keeps the interval. Realistic sets 0. The remaining mode gives 2 days for
         * fruiting vegetables and grapes, 1 for ornamentals and soft fruit, and 0 for any other
         * crop.
         */
        private static void setReEntryDefaults() {
            if (reentryType.getValue() == Reentry.ownValue) {
                return;
            }
            int_reentry.setValue(0);
            if (reentryType.getValue() == Reentry.realistic) {
                return;
            }
            switch (cropType.getValue()) {
                case fruitingVeg:
                case grapes:
                    int_reentry.setValue(2);
                    break;
                case ornamentals:
                case softFruit:
                    int_reentry.setValue(1);
                    break;
                default:
                    break;
            }
        }

        /**
         * Interval in days, starting at 1 and bounded 0..6. Whenever the DFR type changes, the
         * maximum becomes 6 for a calculated DFR and 30 otherwise.
         */
        public static final BoundedValueModel<Integer> int_reentry =
                (BoundedValueModel<Integer>) new BoundedValueModel<>(0, 6, 1, "Re-entry interval", "days", "")
                        .listenTo(
                                DFR.DFRType.dfrType,
                                new UpdateListener<DFR.DFRType>() {
                                    @Override
                                    public void updateDetected(UpdateEvent<DFR.DFRType> event) {
                                        event.getUpdateValue();
                                        int nMax = (DFR.DFRType.getValue() == DFR.DFRType.CALCULATED) ?
                                                6
                                                : 30;
                                        try {
                                            int_reentry.setMax(new FixedBound<>(nMax));
                                        } catch (RangeException e) {
                                        }
                                    }
                                }
                        );

        /**
         * Orchards offer only own value and realistic; every other crop offers all three modes.
         * Re-evaluated on each crop change.
         */
        public static final DiscreteValueModel<Reentry> reentryType =
                (DiscreteValueModel<Reentry>) new DiscreteValueModel<>(
                        realistic,
                        Reentry.values(),
                        "days")
                        .setUpdater(
                                new UpdateListener() {
                                    @Override
                                    public void updateDetected(UpdateEvent event) {
                                        if (cropType.getValue() == CropType.orchard) {
                                            reentryType.setChoices(new Reentry[]{ownValue, realistic});
                                        } else {
                                            reentryType.setChoices(Reentry.values());
                                        }
                                    }
                                }
                        )
                        .listenTo(cropType);
    }

}
