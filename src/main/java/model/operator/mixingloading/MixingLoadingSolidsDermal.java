/*
 * Estimates operator skin exposure while mixing and loading solid products, as one hand value and
 * one body value per simulation iteration. The constructor builds, once per instance, a lognormal
 * hand-contamination distribution and uniform arm, leg and torso distributions, each chosen by the
 * product's formulation and container size category. Each iteration draws from these by iteration
 * index. It multiplies the draws by the product concentration, containers per tankful, the exhaust
 * factor, wind speed and 10, then by the Fdl overlap factor for the sprayer's mixing-loading
 * period count. calculateMixingLoadingDermalExposure runs that loop, divides by body weight and
 * stores the values in a DermalExposureResults.
 */
package model.operator.mixingloading;

import static java.lang.Math.pow;

import distribution.LogNormalDistribution;
import distribution.UniformDistribution;

import exceptions.ModelRunException;
import exceptions.RangeException;

import simulator.Person;
import simulator.Product;
import simulator.Product.Formulation;
import simulator.Product.PackagingSize;
import simulator.Sprayer;

public class MixingLoadingSolidsDermal<MODEL extends HasMixingLoadingSolidsDermal> {

    /**
     * Source of the per-iteration inputs (body weight, hand factor, wind speed, iteration count)
     * and of the time, absorption and PPE settings handed to the results object.
     */
    MODEL model;

    private LogNormalDistribution ehweHands;  //mg/kg a.i.
    private UniformDistribution eaweArms;     //mg/kg a.i.
    private UniformDistribution elweLegs;     //mg/kg a.i.
    private UniformDistribution etweTorso;    //mg/kg a.i.

    /**
     * Set in the constructor: product and mixingLoading come from static getters, while sprayer
     * and person come from the model.
     */
    private final Product product;
    private final Sprayer sprayer;
    private final MixingLoading mixingLoading;
    private final Person person;

    // limit of detection, used as the lower bound of the contamination ranges
    final double lodVal=0.1;

    /**
     * Throws RangeException through the level builders when the product's formulation is not one
     * of the six cases the tables handle.
     */
    MixingLoadingSolidsDermal(MODEL m) throws RangeException {
        this.model = m;

        product = Product.getProduct();
        sprayer = model.getSprayer();
        mixingLoading = MixingLoading.getMixingLoading();

        person = m.getPerson();

        double packagingSize_kg = product.getContainerSize();
        // Buckets the container size in kilograms into the PackagingSize category that every
        // contamination table below is keyed on.
        PackagingSize packagingSize = PackagingSize.get(packagingSize_kg);

        // The distributions are built once here and shared by all iterations; only their draws
        // differ from one iteration to the next.
        ehweHands = handsContaminationLevel(product.formulation(), packagingSize);
        eaweArms = armsContaminationLevel(product.formulation(), packagingSize);
        elweLegs = legsContaminationLevel(product.formulation(), packagingSize);
        etweTorso = torsoContaminationLevel(product.formulation(), packagingSize);

    }

    public DermalExposureResults<MODEL> calculateMixingLoadingDermalExposure() throws ModelRunException, RangeException {
        // Exposure time, dermal absorption and the mixing-loading PPE factors for hands, head and
        // body are passed once; the loop below supplies only the per-iteration hand and body
        // values.
        DermalExposureResults<MODEL> mixingLoadingDermalExposure = new DermalExposureResults<>(
                model,
                model.getExposureTime(),
                model.getDermalAbsorption(),
                model.ppeHandsML(), model.ppeHeadML(),
                model.ppeBodyML());

        // Covers iterations 0 to NVARSIMULATIONS() - 1; with zero iterations the results object is
        // returned with no set call made.
        for (int current_iteration = 0; current_iteration < model.NVARSIMULATIONS(); current_iteration++) {
            // The dose is divided by 1000 times that iteration's body weight, so a dose of 5000
            // with a 70 kg weight gives 5000 / 70000 ≈ 0.0714.
            double handExposure = Dpht_totalHandExposure(current_iteration) / (1000 * model.getBodyWeight(current_iteration));
            double bodyExposure = Dpbt_totalBodyExposure(current_iteration) / (1000 * model.getBodyWeight(current_iteration));

            mixingLoadingDermalExposure.set(current_iteration,
                    handExposure,
                    bodyExposure);
        }

        return mixingLoadingDermalExposure;
    }

    /* ---  HANDS --- */

    private double Dpht_totalHandExposure(int current_iteration) {
        // Scales the single-period hand dose by the overlap factor for the sprayer's period count,
        // so 3 periods multiply it by 1.11.
        return Dph_handExposure(current_iteration) * Fdl(mixingLoadingPeriods(current_iteration));
    }

    /**
     * Multiplies the concentration, the hand draw in mg per kg a.i., the model's hand factor for
     * this iteration, containers per tankful, the exhaust factor, wind speed and a constant 10; a
     * zero in any term gives zero exposure.
     */
    private double Dph_handExposure(int current_iteration) {
        return C_coi(current_iteration)
                *ehweHands.sample_and_remember(current_iteration) //mg/kg a.i.
                * model.BP_hands(current_iteration)
                * totalContainersUsed_per_mixingLoadingPeriod(current_iteration) * mixingLoading.getLocalExhaustExtractionFactor(current_iteration)
                * model.windSpeed()
                * 10.0;
    }

    private double C_coi(int current_iteration) {
        return product.getConcentration(); //Not dependent on parameter sample.
    }


    /* --- BODY --- */


    private double Dpbt_totalBodyExposure(int current_iteration) {
        // Uses the same overlap factor as the hands, so hand and body doses scale equally with the
        // period count.
        return Dpb_bodyExposure(current_iteration) * Fdl(mixingLoadingPeriods(current_iteration));
    }

    /**
     * Weights each body region's contamination draw by that region's sampled surface area from the
     * person, then applies the same multipliers as the hand dose to the summed value.
     */
    private double Dpb_bodyExposure(int current_iteration) {
        return C_coi(current_iteration)
                * (eaweArms.sample_and_remember(current_iteration) * person.sample_and_remember_arms_sa(current_iteration)
                + elweLegs.sample_and_remember(current_iteration) * person.sample_and_remember_legs_sa(current_iteration)
                + etweTorso.sample_and_remember(current_iteration) * person.sample_and_remember_torso_sa(current_iteration))
                * totalContainersUsed_per_mixingLoadingPeriod(current_iteration) * mixingLoading.getLocalExhaustExtractionFactor(current_iteration)
                * model.windSpeed()
                * 10.0;
    }

    /* --- COMMON INPUTS --- */
    private int mixingLoadingPeriods(int current_iteration) {
        // The iteration argument is ignored, because the count is a sprayer setting, so every
        // iteration gets the same Fdl factor.
        return sprayer.getNumberMixingLoadingPeriods();
    }

    private double totalContainersUsed_per_mixingLoadingPeriod(int current_iteration) {
        // Also independent of the iteration; the sprayer's count includes both full and partial
        // containers per tankful.
        return sprayer.number_full_or_partial_containers_per_tankful();
    }


    /* -- COMMON FUNCTIONS --- */

    double Fdl(int events) { //correction factor for Overlapping doses
        // Entry k (0-based) is 1 + 1/10 + ... + 1/10^k, a partial sum of a geometric series
        // tending to 10/9; index 3 is 1.111, and the last four of the twenty entries are written
        // as the literal 1.1111111111111112.
        double[] Fdl = {1., 1 + 1 / 10., 1 + 1 / 10. + 1 / 100., 1 + 1 / 10. + 1 / 100. + 1 / 1000., 1 + 1 / 10. + 1 / 100. + 1 / 1000. + 1 / 10000.,
                1 + 1 / 10. + 1 / 100. + 1 / 1000. + 1 / 10000. + 1 / 100000., 1 + 1 / 10. + 1 / 100. + 1 / 1000. + 1 / 10000. + 1 / 100000. + 1 / 1000000.,
                1 + 1 / 10. + 1 / 100. + 1 / 1000. + 1 / 10000. + 1 / 100000. + 1 / 1000000. + 1 / 10000000.,
                1 + 1 / 10. + 1 / 100. + 1 / 1000. + 1 / 10000. + 1 / 100000. + 1 / 1000000. + 1 / 10000000. + 1 / 100000000.,
                1 + 1 / 10. + 1 / 100. + 1 / 1000. + 1 / 10000. + 1 / 100000. + 1 / 1000000. + 1 / 10000000. + 1 / 100000000. + 1 / 1000000000.,
                1 + 1 / 10. + 1 / 100. + 1 / 1000. + 1 / 10000. + 1 / 100000. + 1 / 1000000. + 1 / 10000000. + 1 / 100000000. + 1 / 1000000000.
                        + 1 / 10000000000., 1 + 1 / 10. + 1 / 100. + 1 / 1000. + 1 / 10000. + 1 / 100000. + 1 / 1000000. + 1 / 10000000. + 1 / 100000000.
                        + 1 / 1000000000. + 1 / 10000000000. + 1 / 100000000000.,
                1 + 1 / 10. + 1 / 100. + 1 / 1000. + 1 / 10000. + 1 / 100000. + 1 / 1000000. + 1 / 10000000. + 1 / 100000000. + 1 / 1000000000.
                        + 1 / 10000000000. + 1 / 100000000000. + 1 / 1000000000000.,
                1 + 1 / 10. + 1 / 100. + 1 / 1000. + 1 / 10000. + 1 / 100000. + 1 / 1000000. + 1 / 10000000. + 1 / 100000000. + 1 / 1000000000.
                        + 1 / 10000000000. + 1 / 100000000000. + 1 / 1000000000000. + 1 / 10000000000000.,
                1 + 1 / 10. + 1 / 100. + 1 / 1000. + 1 / 10000. + 1 / 100000. + 1 / 1000000. + 1 / 10000000. + 1 / 100000000. + 1 / 1000000000.
                        + 1 / 10000000000. + 1 / 100000000000. + 1 / 1000000000000. + 1 / 10000000000000. + 1 / 100000000000000.,
                1 + 1 / 10. + 1 / 100. + 1 / 1000. + 1 / 10000. + 1 / 100000. + 1 / 1000000. + 1 / 10000000. + 1 / 100000000. + 1 / 1000000000.
                        + 1 / 10000000000. + 1 / 100000000000. + 1 / 1000000000000. + 1 / 10000000000000. + 1 / 100000000000000. + 1 / 1000000000000000.,
                1.1111111111111112, 1.1111111111111112,
                1.1111111111111112,
                1.1111111111111112};
        /*Used later.. will not change*/
        int PRE_CALC_MAX = 20;
        // Zero or negative counts are treated as one period, which gives a factor of 1.
        if (events < 1)
            events = 1;

        // Counts 1 to 20 read the table directly, so events = 3 returns index 2, which is 1.11.
        if (events <= PRE_CALC_MAX)
            return Fdl[events - 1];
        else { /*Assume FDL increment is negligible when events is large*/
            double val = Fdl[PRE_CALC_MAX - 1];
            // Because of the post-decrement, events = 22 adds 10^-21 and then 10^-20 and stops
            // once events reaches 20; these terms are far below the precision of a double near
            // 1.11.
            while (events-- > PRE_CALC_MAX)
                val += Math.pow(1 / 10., events);
            return val;
        }
    }

    /* --- hands Contamination Level--- */

    LogNormalDistribution handsContaminationLevel(Formulation formulation, PackagingSize size) throws RangeException {
        // Formulations outside the six listed cases throw RangeException.
        switch (formulation) {
            case FINE_POWDER:
                // For fine powder and granules at the three smaller sizes, the log-scale location
                // is ln(m) − (ln gsd)²/2, which makes exp(μ + σ²/2) equal m. For small fine
                // powder, ln 255.21 ≈ 5.542 minus 0.3365²/2 ≈ 0.0566 gives μ ≈ 5.486. The largest
                // size uses ln(m) unadjusted.
                return size == PackagingSize.small ? new LogNormalDistribution(Math.log(255.21) - pow(Math.log(1.4), 2) / 2, Math.log(1.4)) :
                        size == PackagingSize.medium ? new LogNormalDistribution(Math.log(295.42) - pow(Math.log(1.4), 2) / 2, Math.log(1.4)) :
                                size == PackagingSize.large ? new LogNormalDistribution(Math.log(428.13) - pow(Math.log(1.4), 2) / 2, Math.log(1.4)) :
                                        size == PackagingSize.largest ? new LogNormalDistribution(Math.log(645.4), Math.log(1.4)) : null;

            case POWDER:
            case COARSE_POWDER:
                // Powder and coarse powder share one table that uses ln(m) directly, with spread
                // ln 1.6 for small and large sizes and ln 1.5 for medium and largest.
                return size == PackagingSize.small ? new LogNormalDistribution(Math.log(20.90), Math.log(1.60)) :
                        size == PackagingSize.medium ? new LogNormalDistribution(Math.log(25.30), Math.log(1.50)) :
                                size == PackagingSize.large ? new LogNormalDistribution(Math.log(34.50), Math.log(1.60)) :
                                        size == PackagingSize.largest ? new LogNormalDistribution(Math.log(56.30), Math.log(1.50)) : null;

            case GRANULES:
            case FIRM_GRANULES:
                // Granules and firm granules share one table with spread ln 1.7 at every size.
                return size == PackagingSize.small ? new LogNormalDistribution(Math.log(7.878) - pow(Math.log(1.7), 2) / 2, Math.log(1.7)) :
                        size == PackagingSize.medium ? new LogNormalDistribution(Math.log(9.119) - pow(Math.log(1.7), 2) / 2, Math.log(1.7)) :
                                size == PackagingSize.large ? new LogNormalDistribution(Math.log(13.22) - pow(Math.log(1.7), 2) / 2, Math.log(1.7)) :
                                        size == PackagingSize.largest ? new LogNormalDistribution(Math.log(18.30), Math.log(1.7)) : null;

            default:
                throw new RangeException("An invalid formulation and range was used in Mixing and Loading Solids Dermal");
        }
    }


    /* ---  arms Contamination Level --- */

    UniformDistribution armsContaminationLevel(Formulation formulation, PackagingSize range) throws RangeException {
        // Arm levels are uniform ranges in mg per kg a.i. Fine powder has lower bounds above the
        // detection limit at every size, while powder starts at it only for small and medium.
        switch (formulation) {
            case FINE_POWDER:
                return range == PackagingSize.small ? new UniformDistribution(13, 44) :
                        range == PackagingSize.medium ? new UniformDistribution(30, 106) :
                                range == PackagingSize.large ? new UniformDistribution(66, 230) :
                                        range == PackagingSize.largest ? new UniformDistribution(140, 488) : null;

            case POWDER:
            case COARSE_POWDER:
                // Small and medium share the same range, 0.1 to 6.5.
                return range == PackagingSize.small ? new UniformDistribution(lodVal, 6.5) :
                        range == PackagingSize.medium ? new UniformDistribution(lodVal, 6.5) :
                                range == PackagingSize.large ? new UniformDistribution(3.8, 63) :
                                        range == PackagingSize.largest ? new UniformDistribution(7.3, 62) : null;

            case GRANULES:
            case FIRM_GRANULES:
                // Every granule range starts at the detection limit.
                return range == PackagingSize.small ? new UniformDistribution(lodVal, 0.6) :
                        range == PackagingSize.medium ? new UniformDistribution(lodVal, 1.5) :
                                range == PackagingSize.large ? new UniformDistribution(lodVal, 3.3) :
                                        range == PackagingSize.largest ? new UniformDistribution(lodVal, 7) : null;

            default:
                throw new RangeException("An invalid formulation and range was used in Mixing and Loading Solids Dermal");
        }
    }


    /* ---  legs Contamination Level--- */

    UniformDistribution legsContaminationLevel(Formulation formulation, PackagingSize range) throws RangeException {
        // Every leg range starts at the detection limit; the upper bound rises with container size
        // and from granules through powder to fine powder.
        switch (formulation) {
            case FINE_POWDER:
                return range == PackagingSize.small ? new UniformDistribution(lodVal, 15.) :
                        range == PackagingSize.medium ? new UniformDistribution(lodVal, 37.) :
                                range == PackagingSize.large ? new UniformDistribution(lodVal, 79.) :
                                        range == PackagingSize.largest ? new UniformDistribution(lodVal, 169.) : null;

            case POWDER:
            case COARSE_POWDER:
                return range == PackagingSize.small ? new UniformDistribution(lodVal, .8) :
                        range == PackagingSize.medium ? new UniformDistribution(lodVal, 1.9) :
                                range == PackagingSize.large ? new UniformDistribution(lodVal, 4.0) :
                                        range == PackagingSize.largest ? new UniformDistribution(lodVal, 8.6) : null;

            case GRANULES:
            case FIRM_GRANULES:
                // The granule leg ranges are identical to the granule torso ranges.
                return range == PackagingSize.small ? new UniformDistribution(lodVal, 0.18) :
                        range == PackagingSize.medium ? new UniformDistribution(lodVal, 0.4) :
                                range == PackagingSize.large ? new UniformDistribution(lodVal, 0.9) :
                                        range == PackagingSize.largest ? new UniformDistribution(lodVal, 1.96) : null;
            default:
                throw new RangeException("An invalid formulation and range was used in Mixing and Loading Solids Dermal");
        }
    }


    /* ---  Torso Contamination Level--- */

    UniformDistribution torsoContaminationLevel(Formulation formulation, PackagingSize range) throws RangeException {
        // Torso ranges follow the leg layout, with smaller upper bounds for fine powder and
        // powder.
        switch (formulation) {
            case FINE_POWDER:
                return range == PackagingSize.small ? new UniformDistribution(lodVal, 7) :
                        range == PackagingSize.medium ? new UniformDistribution(lodVal, 17) :
                                range == PackagingSize.large ? new UniformDistribution(lodVal, 36) :
                                        range == PackagingSize.largest ? new UniformDistribution(lodVal, 77) : null;

            case POWDER:
            case COARSE_POWDER:
                return range == PackagingSize.small ? new UniformDistribution(lodVal, .4) :
                        range == PackagingSize.medium ? new UniformDistribution(lodVal, 1) :
                                range == PackagingSize.large ? new UniformDistribution(lodVal, 2.2) :
                                        range == PackagingSize.largest ? new UniformDistribution(lodVal, 4.7) : null;

            case GRANULES:
            case FIRM_GRANULES:
                return range == PackagingSize.small ? new UniformDistribution(lodVal, 0.18) :
                        range == PackagingSize.medium ? new UniformDistribution(lodVal, 0.4) :
                                range == PackagingSize.large ? new UniformDistribution(lodVal, 0.9) :
                                        range == PackagingSize.largest ? new UniformDistribution(lodVal, 1.96) : null;
            default:
                throw new RangeException("An invalid formulation and range was used in Mixing and Loading Solids Dermal");
        }
    }


}
