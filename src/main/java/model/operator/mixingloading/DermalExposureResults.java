/*
 * Holds per-simulation mixing/loading exposure for hands, head and body, plus an ingestion
 * estimate derived from the hands, each as a LinearResultsSetWithPPE sized by the model's
 * simulation count and scored against its AOEL. set(i, ...) splits a head share out of the hands
 * and body inputs, writes row i into every set, then has the total recompute that row from the
 * three dermal sets. Every getter hands back one of these sets or delegates to one, by row index,
 * statistic or quantile, as potential, actual, absorbed or AOEL-relative exposure.
 */
package model.operator.mixingloading;

import application.ApplicationPanel;

import assessment.AssessmentModel;

import matrix.ColumnVector;

import ppe.NoPPE;
import ppe.PPEBody;
import ppe.PPEHands;
import ppe.PPEHead;

import result.Format;
import result.LinearResultsSetWithPPE;
import result.ResultsPanel;
import result.TotalResultsSet;

/**
 * MODEL only needs to supply the simulation count and AOEL that size and score every results set
 * built here.
 */
public class DermalExposureResults <MODEL extends HasMixingLoadingDermal>
{
    MODEL model;

    /**
     * Fixed once in the constructor and applied to every row's hand exposure in set.
     */
    private double ingestionMultiplier;
    private final LinearResultsSetWithPPE ingestionExposure;
    private final LinearResultsSetWithPPE handExposure;
    private final LinearResultsSetWithPPE headExposure;
    private final LinearResultsSetWithPPE bodyExposure;
    private final TotalResultsSet totalExposure;

    public DermalExposureResults(
            MODEL model,
            double exposureTime,
            double dermalAbsorption,
            PPEHands hands,
            PPEHead head,
            PPEBody body)
    {
        this.model = model;

        // Ingestion is scored with oral absorption rather than the dermal absorption passed in,
        // but against the same AOEL as the dermal sets.
        ingestionExposure = new LinearResultsSetWithPPE(model.NVARSIMULATIONS(), AssessmentModel.oralAbsorption.getValue(), model.getAoel(), new NoPPE());  // No PPE for mouth
        // exposureTime / 60 is rounded up, so any part of 60 counts as a whole step: 90 gives 2,
        // 60 gives 1, and 0 gives 0, which makes every ingestion row zero.
        ingestionMultiplier = AssessmentModel.absHandAreaContactMouth.getValue() * AssessmentModel.skinMouthTransfer.getValue() * 1.0 * Math.ceil(exposureTime / 60.0);

        handExposure = new LinearResultsSetWithPPE(model.NVARSIMULATIONS(), dermalAbsorption, model.getAoel(), hands);

        headExposure = new LinearResultsSetWithPPE(model.NVARSIMULATIONS(), dermalAbsorption, model.getAoel(), head);

        bodyExposure = new LinearResultsSetWithPPE(model.NVARSIMULATIONS(), dermalAbsorption, model.getAoel(), body);
        // The total is built only from the hand, head and body sets added below, so ingestion
        // never enters it.
        totalExposure = new TotalResultsSet(model.NVARSIMULATIONS(), model.getAoel());
        totalExposure.hasPPE(true);
        totalExposure.addResultsSet(handExposure);
        totalExposure.addResultsSet(headExposure);
        totalExposure.addResultsSet(bodyExposure);
    }

    /**
     * Input hands and body exposures are redistributed, not added to: since 0.05 + 0.95 = 1, head
     * + hands + body after the split equals the two inputs. With hands 10, body 90 and a
     * proportion of 0.01, head is 1, hands 9.95 and body 89.05, still 100.
     */
    public void set(int i, double HandsExposure, double BodyExposure)
    {
        double HeadExposure = MixingLoading.propBodyForHeadExpML * (HandsExposure + BodyExposure);  // Assume 1% of hands and body exposure is on the head
        HandsExposure -= 0.05 * HeadExposure;  // Subtract 5% of Head from Hands
        BodyExposure -= 0.95 * HeadExposure;   // Subtract 95% of Head from Body

        // Uses the hands value after the head share has been taken off, so this has to run after
        // the subtractions above.
        ingestionExposure.set(i, HandsExposure*ingestionMultiplier);
        handExposure.set(i, HandsExposure);
        headExposure.set(i, HeadExposure);
        bodyExposure.set(i, BodyExposure);
        // Must follow the three dermal set calls so the total sums the new row i values rather
        // than stale ones.
        totalExposure.calcRow(i);
    }

    /**
     * Each hands getter passes straight through to handExposure; the int form reads one simulation
     * row, the Statistic and quantile forms read a summary across all rows.
     */
    public Double getPotentialDermalExposureHands(int i)
    {
        return handExposure.getExposure(i);
    }

    public Double getPotentialDermalExposureHands(ResultsPanel.Statistic statsType)
    {
        return handExposure.getExposure(statsType);
    }

    public Double getActualDermalExposureHands(ResultsPanel.Statistic statsType)
    {
        return handExposure.getActualExposure(statsType);
    }

    public Double getPotentialDermalExposureHands(Double quantile)
    {
        return handExposure.getExposure(quantile);
    }

    public Double getActualDermalExposureHands(Double quantile)
    {
        return handExposure.getActualExposure(quantile);
    }

    public Double getActualDermalExposureHands(int i)
    {
        return handExposure.getActualExposure(i);
    }

    public Double getAbsorbedDermalExposureHands(ResultsPanel.Statistic statsType)
    {
        return handExposure.getAbsorbedExposure(statsType);
    }

    /**
     * The Aoel variants return the set's AOEL-relative figure, not the absorbed amount itself.
     */
    public Double getAbsorbedDermalExposureHandsAoel(ResultsPanel.Statistic statsType)
    {
        return handExposure.getAoelExposure(statsType);
    }

    public Double getAbsorbedDermalExposureHands(Double quantile)
    {
        return handExposure.getAbsorbedExposure(quantile);
    }

    public Double getAbsorbedDermalExposureHandsAoel(Double quantile)
    {
        return handExposure.getAoelExposure(quantile);
    }


    /**
     * The head getters mirror the hands ones, reading headExposure, which only holds the share
     * split off in set.
     */
    public Double getPotentialDermalExposureHead(int i)
    {
        return headExposure.getExposure(i);
    }

    public Double getPotentialDermalExposureHead(ResultsPanel.Statistic statsType)
    {
        return headExposure.getExposure(statsType);
    }

    public Double getActualDermalExposureHead(ResultsPanel.Statistic statsType)
    {
        return headExposure.getActualExposure(statsType);
    }

    public Double getPotentialDermalExposureHead(Double quantile)
    {
        return headExposure.getExposure(quantile);
    }

    public Double getActualDermalExposureHead(Double quantile)
    {
        return headExposure.getActualExposure(quantile);
    }

    public Double getActualDermalExposureHead(int i)
    {
        return headExposure.getActualExposure(i);
    }

    public Double getAbsorbedDermalExposureHead(ResultsPanel.Statistic statsType)
    {
        return headExposure.getAbsorbedExposure(statsType);
    }

    public Double getAbsorbedDermalExposureHeadAoel(ResultsPanel.Statistic statsType)
    {
        return headExposure.getAoelExposure(statsType);
    }

    public Double getAbsorbedDermalExposureHead(Double quantile)
    {
        return headExposure.getAbsorbedExposure(quantile);
    }

    public Double getAbsorbedDermalExposureHeadAoel(Double quantile)
    {
        return headExposure.getAoelExposure(quantile);
    }


    /**
     * Body values here exclude hands and have already had 95% of the head share taken off in set.
     */
    public Double getPotentialDermalExposureBodyExclHands(int i)
    {
        return bodyExposure.getExposure(i);
    }

    public Double getPotentialDermalExposureBodyExclHands(ResultsPanel.Statistic statsType)
    {
        return bodyExposure.getExposure(statsType);
    }

    public Double getActualDermalExposureBodyExclHands(ResultsPanel.Statistic statsType)
    {
        return bodyExposure.getActualExposure(statsType);
    }

    public Double getPotentialDermalExposureBodyExclHands(Double quantile)
    {
        return bodyExposure.getExposure(quantile);
    }

    public Double getActualDermalExposureBodyExclHands(Double quantile)
    {
        return bodyExposure.getActualExposure(quantile);
    }

    public Double getActualDermalExposureBodyExclHands(int i)
    {
        return bodyExposure.getActualExposure(i);
    }

    public Double getAbsorbedDermalExposureBodyExclHands(ResultsPanel.Statistic statsType)
    {
        return bodyExposure.getAbsorbedExposure(statsType);
    }

    public Double getAbsorbedDermalExposureBodyExclHandsAoel(ResultsPanel.Statistic statsType)
    {
        return bodyExposure.getAoelExposure(statsType);
    }

    public Double getAbsorbedDermalExposureBodyExclHands(Double quantile)
    {
        return bodyExposure.getAbsorbedExposure(quantile);
    }

    public Double getAbsorbedDermalExposureBodyExclHandsAoel(Double quantile)
    {
        return bodyExposure.getAoelExposure(quantile);
    }


    /**
     * Returns the live object held by this instance, so its rows change on every later call to
     * set.
     */
    public TotalResultsSet getTotalDermalExposure()
    {
        return totalExposure;
    }

    /**
     * Ingestion is reachable only through this getter, since it is not part of the total.
     */
    public LinearResultsSetWithPPE getIngestionExposure()
    {
        return ingestionExposure;
    }

    public LinearResultsSetWithPPE getHandExposure()
    {
        return handExposure;
    }

    public LinearResultsSetWithPPE getHeadExposure()
    {
        return headExposure;
    }

    public LinearResultsSetWithPPE getBodyExposure()
    {
        return bodyExposure;
    }

    /**
     * Checks row i of the total against externally computed exposure, actual and absorbed vectors,
     * logging each measure whose absolute difference exceeds 0.0001.
     */
    private void compareTotals(int i, ColumnVector exposure, ColumnVector actual, ColumnVector absorbed)
    {
        boolean same = true;
        double ex1 = totalExposure.getExposure(i);
        double act1 = totalExposure.getActualExposure(i);
        double abs1 = totalExposure.getAbsorbedExposure(i);
        double ex2 = exposure.get(i);
        double act2 = actual.get(i);
        double abs2 = absorbed.get(i);

        // The tolerance is absolute, so large values differing only by rounding can still exceed
        // it.
        if (Math.abs(ex1 - ex2) > 0.0001)
        {
            same = false;
            ApplicationPanel.debugLog("EXPOSURE DIFF " + ex1 + " - " + ex2 + " - " + Format.threeSigs(ex1 - ex2));
        }
        if (Math.abs(act1 - act2) > 0.0001)
        {
            same = false;
            ApplicationPanel.debugLog("ACTUAL DIFF " + act1 + " - " + act2 + " - " + Format.threeSigs(act1 - act2));
        }
        if (Math.abs(abs1 - abs2) > 0.0001)
        {
            same = false;
            ApplicationPanel.debugLog("ABSORBED DIFF " + abs1 + " - " + abs2 + " - " + Format.threeSigs(abs1 - abs2));
        }
        if (!same)
            same = true;
    }

    public Object[] getIngestionResultsColumns(String label, String secondLabel, result.ResultsPanel.Statistic statsType)
    {
        return null;
    }



}
