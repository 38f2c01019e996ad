/*
 * Holds one vector of per-simulation exposure values plus an aoel divisor, and turns them into
 * display strings for a results table. Entries are written by index through set or addToElement,
 * then read back as a percentile chosen by a statistic or a quantile. Each lookup yields three
 * columns: exposure, absorbed exposure, and absorbed exposure divided by aoel, optionally after
 * leading heading strings. Absorbed exposure comes from getAbsorbedExposure, which this class does
 * not define, so concrete subclasses supply it.
 */
package result;

import java.util.ArrayList;
import java.util.Arrays;

import matrix.ColumnVector;

public abstract class ResultsSet implements iResultsSet{

	/**
	 * Allocates a vector sized to the number of simulations; its entries are filled later through
	 * set or addToElement.
	 */
	public ResultsSet(int NVARSIMULATIONS, double aoel) {
		exposure = new ColumnVector(NVARSIMULATIONS);
		this.aoel = aoel;
	}
	
	protected double aoel = 0.0;

	/**
	 * Reuses the base set's exposure vector object rather than allocating one, and stores the
	 * second argument as aoel unchanged.
	 */
	public ResultsSet(ResultsSet baseResultsSet, double aoelMultiplier) {
		exposure = baseResultsSet.getExposure();
		aoel = aoelMultiplier;		
	}

	protected Double getAoel() {
		return aoel;
	}
	
	public boolean hasPPE() { 
		return false;
	}

	public void set(int i, Double value) { 
		exposure.set(i, value);
	}
	
	public void addToElement(int i, Double value) { 
		exposure.addToElement(i, value);
	}

	public ArrayList<String> getResultsColumns(
		ResultsPanel.Statistic statsType) {
		double exposureValue = 0.0, absorbedValue = 0.0, aoelValue = 0.0;
		
		exposureValue = getExposure(statsType);
		absorbedValue = getAbsorbedExposure(statsType);
		aoelValue = getAoelExposure(statsType);

		// A zero aoel ratio shows as N/A, which covers both an unset aoel and a zero absorbed
		// value; absorbed 0.5 with aoel 2.0 gives 0.25, formatted by Format.AOEL.
		return new ArrayList<String>(Arrays.asList(
			Format.results(exposureValue),
			Format.results(absorbedValue),
			aoelValue == 0 ? "N/A" : Format.AOEL(aoelValue)));
	}

	public ArrayList<String> getResultsColumns(
		Double quantile) {
		double exposureValue = 0.0, absorbedValue = 0.0, aoelValue = 0.0;
		
		exposureValue = getExposure(quantile);
		absorbedValue = getAbsorbedExposure(quantile);
		aoelValue = getAoelExposure(quantile);

		return new ArrayList<String>(Arrays.asList(
			Format.results(exposureValue),
			Format.results(absorbedValue),
			aoelValue == 0 ? "N/A" : Format.AOEL(aoelValue)));
	}

	/**
	 * Drops only this set's reference; afterwards getters that read entries, percentiles or the
	 * mean throw NullPointerException, while other sets holding the same vector keep it.
	 */
	public void clean() {
		exposure = null;
	}

	/**
	 * Wraps each string in a TotalRowString in argument order; no arguments give an empty array.
	 */
	public static TotalRowString[] TotalRowString(String... strValues) {
		ArrayList<TotalRowString> trsArray = 
			new ArrayList<TotalRowString>();
		
		for (String value : strValues) {
			trsArray.add(new TotalRowString(value));			
		}
		
		return trsArray.toArray(new TotalRowString[trsArray.size()]);
	}

	public String[] getResultsColumns(
		String[] strHeadings, 
		ResultsPanel.Statistic statsType
	) {
		// Headings come first, then the three value columns, so two headings yield a five-element
		// row.
		ArrayList<String> finalresult = new ArrayList<String>(Arrays.asList(strHeadings));
		
		finalresult.addAll(getResultsColumns(statsType));
		
		return finalresult.toArray(new String[finalresult.size()]);
	}

	public String[] getResultsColumns(
		String first, 
		String second, 
		String third, 
		ResultsPanel.Statistic statsType) {
		return getResultsColumns(new String[] {first, second, third}, statsType);
	}
	
	public String[] getResultsColumns(
		String first, 
		String second, 
		ResultsPanel.Statistic statsType
	) {
		return getResultsColumns(new String[] {first, second}, statsType);
	}
	
	public String[] getResultsColumns(
		String first, 
		ResultsPanel.Statistic statsType) {
		return getResultsColumns(new String[] {first}, statsType);
	}
	
	
	public String[] getResultsColumns(
		String[] strHeadings, 
		Double quantile
	) {
		ArrayList<String> finalresult = new ArrayList<String>(Arrays.asList(strHeadings));
		
		finalresult.addAll(getResultsColumns(quantile));
		
		return finalresult.toArray(new String[finalresult.size()]);
	}

	public String[] getResultsColumns(
		String first, 
		String second, 
		String third, 
		Double quantile) {
		return getResultsColumns(new String[] {first, second, third}, quantile);
	}
	
	public String[] getResultsColumns(
		String first, 
		String second, 
		Double quantile
	) {
		return getResultsColumns(new String[] {first, second}, quantile);
	}
	
	public String[] getResultsColumns(
		String first, 
		Double quantile) {
		return getResultsColumns(new String[] {first}, quantile);
	}
	
	private ColumnVector exposure;
	public ColumnVector getExposure() { return exposure; }
	public double getExposure(int i) { return exposure.get(i); }
	public double getExposure(ResultsPanel.Statistic statsType) { 
		return exposure.getPercentile(statsType);
	}

	public double getExposure(Double quantile) { 
		return exposure.getPercentile(quantile);
	}

	protected void setExposure(ColumnVector inhalationExposure) {
		exposure = inhalationExposure;
	}
	
	public double getAoelExposure(int i) {
		// A zero aoel returns 0.0 instead of dividing; otherwise absorbed 3.0 over aoel 1.5 gives
		// 2.0.
		return aoel == 0.0 ? 0.0 : getAbsorbedExposure(i) / getAoel();
	}

	public double getAoelExposure(ResultsPanel.Statistic statsType) {
		return aoel == 0.0 ? 0.0 : getAbsorbedExposure(statsType) / getAoel();
	}
	
	public double getAoelExposure(Double quantile) {
		return aoel == 0.0 ? 0.0 : getAbsorbedExposure(quantile) / getAoel();
	}

	public double getMeanExposure() { 
		return exposure.getMean();
	}
}
