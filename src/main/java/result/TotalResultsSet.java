/*
 * Sums the exposures of several component result sets, one simulation row at a time, into a
 * combined set. Its own vector holds total exposure and two side vectors hold actual and absorbed
 * exposure. Components are registered with addResultsSet, then calcRow fills each row from them.
 * The percentile getters read across every row, so all rows should be calculated first. When the
 * PPE flag is set, the result columns gain the actual-exposure figure.
 */
package result;

import java.util.ArrayList;

import matrix.ColumnVector;

public class TotalResultsSet extends ResultsSet
{

  /**
   * Per-simulation totals of actual exposure, sized to the simulation count and filled only by
   * calcRow.
   */
  private ColumnVector actual;
  private ColumnVector absorbed;
  ArrayList<ResultsSet> resultsCollection;

  public TotalResultsSet(int NVARSIMULATIONS, double aoel)    {
    super(NVARSIMULATIONS, aoel);
    this.actual = new ColumnVector(NVARSIMULATIONS);
    this.absorbed = new ColumnVector(NVARSIMULATIONS);
    this.resultsCollection = new ArrayList<ResultsSet>();
  }

  private boolean hasPPE = false;
  @Override
  public boolean hasPPE() { return hasPPE; }
  /**
   * Returns this so the flag can be set in a chain right after construction.
   */
  public TotalResultsSet hasPPE(boolean hasPPE) { this.hasPPE = hasPPE; return this; }

  public void addResultsSet(ResultsSet results){
    resultsCollection.add(results);
  }

  /**
   * Row i is reset to zero before summing, so repeated calls do not accumulate; for example,
   * components with exposures 1.5 and 2.0 give 3.5. Sets added after this call are not counted
   * until the row is recalculated.
   */
  public void calcRow(int i){
    this.set(i,0.0);
    actual.set(i,0);
    absorbed.set(i,0);

    for (ResultsSet results : this.resultsCollection){
      this.addToElement(i, results.getExposure(i));
      actual.addToElement(i, results.getActualExposure(i));
      absorbed.addToElement(i, results.getAbsorbedExposure(i));
    }
  }

  @Override
  public double getActualExposure(int i) {
    return actual.get(i);
  }

  @Override
  public double getActualExposure(ResultsPanel.Statistic statsType) {
    return actual.getPercentile(statsType);
  }

  @Override
  public double getActualExposure(Double quantile) {
    return actual.getPercentile(quantile);
  }

  @Override
  public double getAbsorbedExposure(int i) {
    return absorbed.get(i);
  }

  @Override
  public double getAbsorbedExposure(ResultsPanel.Statistic statsType) {
    return absorbed.getPercentile(statsType);
  }

  @Override
  public double getAbsorbedExposure(Double quantile) {
    return absorbed.getPercentile(quantile);
  }

  @Override
  public ArrayList<String> getResultsColumns(ResultsPanel.Statistic statsType) {
    if(!hasPPE){
      return super.getResultsColumns(statsType);
    } else {
      // Inserts at index 1, shifting the parent's later columns right: [a, b, c] becomes [a,
      // actual, b, c]. An empty parent list would make the insert throw IndexOutOfBoundsException.
      ArrayList<String> results = super.getResultsColumns(statsType);
      results.add(1, Format.results(getActualExposure(statsType) ));
      return results;
    }
  }

  @Override
  public ArrayList<String> getResultsColumns(Double quantile) {
    if(!hasPPE){
      return super.getResultsColumns(quantile);
    } else {
      ArrayList<String> results = super.getResultsColumns(quantile);
      results.add(1, Format.results(getActualExposure(quantile) ));
      return results;
    }
  }
}
