/*
 * Base for model inputs. Subclasses produce a value for each simulation index and store it in
 * latestRandomDouble, which scaledSimulated maps onto the min to max range. Each parameter also
 * holds a name, a roughness value and training inputs.
 */
package emulator;

import java.util.Vector;

import matrix.ColumnVector;

public abstract class Parameter 
{
	protected double latestRandomDouble;
	
	private String name;
	
	protected double min;
	protected double max;
	protected double roughness;
	
	protected ColumnVector trainingData;
	
	public abstract double simulate(int i);
	
	/**
	 * Returns this, so a name can be chained onto construction.
	 */
	public Parameter name(String name)
	{
		this.name = name;
		
		return this;
	}
	
	public String name()
	{
		return name;
	}
	
	public double scaledSimulated()
	{
		// Gives 0 at min and 1 at max. Example: with min 2 and max 6, a value of 3 gives 0.25. If
		// min equals max, the double division yields NaN or infinity.
		return ((latestRandomDouble - min)/(max - min));
	}
	
	public double getRoughness()
	{
		return roughness;
	}
	public ColumnVector getTrainingInputs()
	{
		return trainingData;
	}
	public void setTrainingInputs(Vector<Double> v)
	{
		trainingData = new ColumnVector(v);
	}
	public void setTrainingInputs(ColumnVector cv)
	{
		trainingData = cv;
	}
	
	public double getMin()
	{
		return min;
	}
	
	public double getMax()
	{
		return max;
	}
}
