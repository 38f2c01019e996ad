/*
 * Merges one or two mixing-and-loading results into per-route totals for ingestion, hands, head,
 * body and total dermal exposure. The constructor builds five TotalResultsSets, each with
 * NVARSIMULATIONS rows, the assessment aaoel value and the PPE flag set. It adds the matching set
 * from res1, then the one from res2 when present, and finally calculates every row. The getters
 * then return these finished sets.
 */
package model.operator.mixingloading;

import assessment.AssessmentModel;

import result.TotalResultsSet;

public class DermalExposureTotalResults
{

    private  TotalResultsSet ingestionExposure;
    private  TotalResultsSet handExposure;
    private  TotalResultsSet headExposure;
    private  TotalResultsSet bodyExposure;
    private  TotalResultsSet totalExposure;

    /**
     * res1 is dereferenced unconditionally, so it must be non-null; res2 may be null, and then
     * each total is built from res1 alone.
     */
    public DermalExposureTotalResults(int NVARSIMULATIONS, DermalExposureResults res1, DermalExposureResults res2)
    {
        // Ingestion
        ingestionExposure = new TotalResultsSet(NVARSIMULATIONS, AssessmentModel.aaoel.getValue()).hasPPE(true);
        ingestionExposure.addResultsSet(res1.getIngestionExposure());
        if (res2 != null) ingestionExposure.addResultsSet(res2.getIngestionExposure());

        // Hands
        handExposure = new TotalResultsSet(NVARSIMULATIONS, AssessmentModel.aaoel.getValue()).hasPPE(true);
        handExposure.addResultsSet(res1.getHandExposure());
        if (res2 != null) handExposure.addResultsSet(res2.getHandExposure());
        // Head
        headExposure = new TotalResultsSet(NVARSIMULATIONS, AssessmentModel.aaoel.getValue()).hasPPE(true);
        headExposure.addResultsSet(res1.getHeadExposure());
        if (res2 != null) headExposure.addResultsSet(res2.getHeadExposure());
        // Body
        bodyExposure = new TotalResultsSet(NVARSIMULATIONS, AssessmentModel.aaoel.getValue()).hasPPE(true);
        bodyExposure.addResultsSet(res1.getBodyExposure());
        if (res2 != null) bodyExposure.addResultsSet(res2.getBodyExposure());
        // Total
        totalExposure = new TotalResultsSet(NVARSIMULATIONS, AssessmentModel.aaoel.getValue()).hasPPE(true);
        totalExposure.addResultsSet(res1.getTotalDermalExposure());
        if (res2 != null) totalExposure.addResultsSet(res2.getTotalDermalExposure());

        // The loop bound equals the row count every set was created with; with NVARSIMULATIONS of
        // 0, no row is calculated.
        for (int i = 0; i < NVARSIMULATIONS; i++)
        {
            ingestionExposure.calcRow(i);                // NB calcRow must be called AFTER all data has been loaded in
            handExposure.calcRow(i);
            headExposure.calcRow(i);
            bodyExposure.calcRow(i);
            totalExposure.calcRow(i);
        }
    }


    public TotalResultsSet getHandExposure()
    {
        return handExposure;
    }
    public TotalResultsSet getHeadExposure()
    {
        return headExposure;
    }
    public TotalResultsSet getBodyExposure()
    {
        return bodyExposure;
    }
    public TotalResultsSet getTotalDermalExposure()
    {
        return totalExposure;
    }
    public TotalResultsSet getIngestionExposure()
    {
        return ingestionExposure;
    }
}
