/*
 * Contract for exposure results across simulations. Total, actual, absorbed and AOEL exposure can
 * each be read for one simulation index, for a summary statistic or for a quantile, alongside the
 * whole exposure vector and a PPE flag.
 */
package result;

import matrix.ColumnVector;

public interface iResultsSet
{

  public ColumnVector getExposure();

  public boolean hasPPE();

  public double getExposure(int i);

  public double getExposure(ResultsPanel.Statistic statsType);

  public double getExposure(Double quantile);

  public double getActualExposure(int i);

  public double getActualExposure(ResultsPanel.Statistic statsType);

  public double getActualExposure(Double quantile);

  public double getAbsorbedExposure(int i);

  public double getAbsorbedExposure(ResultsPanel.Statistic statsType);

  public double getAbsorbedExposure(Double quantile);

  public double getAoelExposure(int i);

  public double getAoelExposure(ResultsPanel.Statistic statsType);

  public double getAoelExposure(Double quantile);

  public void clean();
}
