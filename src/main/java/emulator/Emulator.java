/*
 * Predicts an output for many simulated input points from precomputed emulator matrices.
 * initialise reads the training points, per-parameter ranges and roughness, and the fitted
 * matrices from files under the working directory. emulate then simulates each parameter and, for
 * each point i, adds a regression term to a correlation-weighted term, rescales the sum, and
 * stores it in EmulatorOutput. parameters must be filled before emulate runs, because every reader
 * and nextPoint iterate over it in the same order.
 */
package emulator;

import application.ApplicationPanel;

import exceptions.MatrixDimensionsException;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.ColumnVector;
import matrix.Constant;
import matrix.Matrix;
import matrix.RowVector;

import utilities.FileUtilities;

public abstract class Emulator implements Runnable
{
	/**
	 * Holds only the predicted mean for one simulated point.
	 */
	protected class Xsd
	{
		protected double mean;
	}
	
	protected class EmulatorOutput
	{
		public ColumnVector mean;
		protected double ninetyFifthP;
		
		protected EmulatorOutput(int n)
		{
			mean = new ColumnVector(n);
		}
		
		public ColumnVector getMean()
		{
			return mean;
		}
		public double getNinetyFifthP()
		{
			return ninetyFifthP;
		}
	}
	
	/**
	 * Paths are joined by plain concatenation, so specificWorkingDirectory needs its own trailing
	 * separator; for example "res/" + "run1/" + "emulator_g.txt".
	 */
	protected String baseWorkingDirectory = "res/";
	
	protected String workingDirectory;
	
	protected String 	trainingDataFile 	= "emulator_training_inputs.txt",
					 	minMaxFile		 	= "emulator_minmax.txt",
					 	roughnessFile	 	= "emulator_rough_out.dat",
					 	inverseCorrFile   	= "emulator_ainv.txt", 
					 	inverseCorrHFile  	= "emulator_ainvh.txt",
					 	scaleMeanAndSDFile	= "emulator_scale.txt",
					 	precisionFile	 	= "emulator_precision_out.dat",
					 	gFile			 	= "emulator_g.txt",
					 	estimatedRegressParamsFile = "emulator_mu_out.dat",
					 	inverseHInverseCorrHFile   = "emulator_inv_hainvh.txt";

	protected Matrix  inverseCorr;	// 		nxn
	protected double  scaleMean;
	protected double  scaleSD;
	protected Matrix  inverseCorrH;	// 		nxnH
	protected Constant       precision;
	protected RowVector g;				//		1xn    	Not transposed.
	protected RowVector estimatedRegressParams;     //		1xnH
	protected Matrix  inverseHInverseCorrH;		//		nHxnH

	protected Vector<Parameter> parameters;
	/**
	 * n, d and nH are set from the header of the training file.
	 */
	protected int nTrainingData;   //n
	protected int nParameters;     //d
	protected int nRegressParameters; //nH
	
	protected EmulatorOutput emulatorOutput;
	
	protected String units;
	
	/**
	 * Number of simulated points; it also sets the length of the output vector.
	 */
	protected int NVARSIMULATIONS;
	protected int NVARSIMULATIONS() { return NVARSIMULATIONS; }
	
	public Emulator(int NVARSIMULATIONS, String specificWorkingDirectory)
	{
		workingDirectory = baseWorkingDirectory + specificWorkingDirectory;
		this.NVARSIMULATIONS = NVARSIMULATIONS;
	}
	
	protected void initialise() throws IOException, MatrixDimensionsException
	{
		/*
		 * Reads the emulator's inputs from the working directory:
		 * training data, min/max and roughness per parameter, inverted correlation matrix (nxn),
		 * output scale mean and s.d., inverted correlation matrix with H (nxnH), precision (1x1),
		 * g (1xn), estimated regression parameters (1xnH) and (H'A^-1 H)^-1 (nHxnH).
		 */
		
		getTrainingDataInputs(workingDirectory + trainingDataFile, parameters);
		getMinMaxInputs(workingDirectory + minMaxFile);
		getRoughInputs(workingDirectory + roughnessFile);
		// The sizes used from here on come from the training file header, so the training file
		// must be read before any matrix file.
		inverseCorr = FileUtilities.readArrayDouble(nTrainingData,  nTrainingData, workingDirectory + inverseCorrFile);
		getScaleMeanAndSDInputs(workingDirectory + scaleMeanAndSDFile);
		inverseCorrH = FileUtilities.readArrayDouble(nTrainingData, nRegressParameters, workingDirectory + inverseCorrHFile);
		precision = (Constant) FileUtilities.readArrayDouble(1, 1, workingDirectory + precisionFile);
		if(!(precision instanceof Constant)) throw new MatrixDimensionsException("Unexpectedly did not obtain constant.");
		g = (RowVector)FileUtilities.readArrayDouble(1, nTrainingData, workingDirectory + gFile);
		if(!(g instanceof RowVector)) throw new MatrixDimensionsException("Unexpectedly did not obtain row vector.");
		estimatedRegressParams = (RowVector)FileUtilities.readArrayDouble(1, nRegressParameters, workingDirectory + estimatedRegressParamsFile);
		if(!(estimatedRegressParams instanceof RowVector)) throw new MatrixDimensionsException("Unexpectedly did not obtain row vector.");
		inverseHInverseCorrH = FileUtilities.readArrayDouble(nRegressParameters, nRegressParameters, workingDirectory + inverseHInverseCorrHFile);
	}
	
	private void getTrainingDataInputs(String fileName, Vector<Parameter> parameters) throws IOException
	{//First line holds n, d and nH; each following line holds one training point.
		double[] lineValues = new double[3];

		BufferedReader in = FileUtilities.getBufferedReader(fileName);
		
		try
		{
		FileUtilities.readSingleLine(lineValues, in.readLine(), " ");
		  
		// The casts truncate the values read from the header.
		nTrainingData     = (int)lineValues[0]; 
		nParameters       = (int)lineValues[1];  
		nRegressParameters= (int)lineValues[2];
		
		Vector<Vector<Double>> tData = new Vector<Vector<Double>>();

		// One column list per parameter: token k of every data line goes to list k, any extra
		// tokens are ignored, and a short line throws NoSuchElementException.
		for(int i = 0; i < nParameters; i++)
		{
			tData.add(new Vector<Double>());
		}
		
		String line;
		
		while ((line = in.readLine()) != null) 
		{  
			StringTokenizer st = new StringTokenizer(line, " ");
			if (!st.hasMoreTokens()) continue;	// a blank line, e.g. at the end of the file

			for(Vector<Double> oneTData:tData)
			{   
				oneTData.add(Double.parseDouble(st.nextToken()));
			}
		}

		int i = 0;

		// Columns are handed to the parameters by position, so the file's column order must match
		// the order of parameters.
		for(Parameter oneParameter:parameters)
		{    		
			oneParameter.setTrainingInputs(tData.get(i));
			i++;
		}
		
		// Only the outer list is cleared; each column list stays referenced by its parameter.
		tData.clear();
		System.gc();
		}
		finally
		{
			in.close();
		}
	}
	
	private void getMinMaxInputs(String fileName) throws IOException
	{
		BufferedReader in = FileUtilities.getBufferedReader(fileName);
		
		try
		{
		String line = in.readLine();
		// The first line holds one minimum per parameter and the second line one maximum, in the
		// same order as parameters.
		StringTokenizer st = new StringTokenizer(line, " ");
		
		for(Parameter oneParameter:parameters)
		{    		
			oneParameter.min = Double.parseDouble(st.nextToken());
		}
		
		line = in.readLine();
		st = new StringTokenizer(line, " ");
		
		for(Parameter oneParameter:parameters)
		{    		
			oneParameter.max = Double.parseDouble(st.nextToken());
		}
		}
		finally
		{
			in.close();
		}
	}
	
	private void getRoughInputs(String fileName) throws IOException
	{
		BufferedReader in = FileUtilities.getBufferedReader(fileName);
		
		String line = in.readLine();
		// Reads a single line with one roughness value per parameter, in order.
		StringTokenizer st = new StringTokenizer(line, " ");
		
		for(Parameter oneParameter:parameters)
		{    		
			oneParameter.roughness = Double.parseDouble(st.nextToken());
		}
		
		in.close();
	}
	
	private void getScaleMeanAndSDInputs(String fileName) throws IOException
	{
		double[] lineValues = new double[2];
		
		BufferedReader in = FileUtilities.getBufferedReader(fileName);
		
		// The line holds the output's scale mean, then its standard deviation.
		FileUtilities.readSingleLine(lineValues, in.readLine(), " ");
        
        scaleMean = lineValues[0];
        scaleSD   = lineValues[1];
		
		in.close();
	}
	
	/*
	 * Calculates the mean of the output variable 
	 * as predicted from the emulator based on the next 
	 * set of simulated inputs.
	 */

	private Xsd nextPoint(int i) throws MatrixDimensionsException
	{
		Xsd xsd = new Xsd();
		
		for(Parameter oneParameter:parameters)
		{
			// Index i selects which simulated value each parameter uses for this point.
			oneParameter.simulate(i);
		}
	
		ColumnVector h = new ColumnVector(nRegressParameters);
		h.set(0, 1);
		
		// h is (1, x1, ..., xd) on the scaled input space, so this assumes nH equals d + 1; for
		// example, d = 2 and nH = 3 give h = (1, x1, x2).
		if(nRegressParameters > 1)
		{
			int index = 1;
			for(Parameter oneParameter:parameters)
			{
				h.set(index, oneParameter.scaledSimulated());
				index++;
			}
		}
		
		ColumnVector tvec = new ColumnVector(nTrainingData);
		
		Matrix g_t, muh_t;
		
		double sum;
		
		// t_j = exp(-sum over parameters of roughness*(x - x_j)^2). For example, roughness 2 and a
		// gap of 0.5 give a sum of 0.5 and t_j ≈ 0.607. Training inputs are compared directly with
		// the scaled simulated values.
		for(int j = 0; j < nTrainingData; j++)
		{
			sum = 0;
			
			for(Parameter oneParameter:parameters)
			{
				sum = sum + oneParameter.getRoughness()*Math.pow(oneParameter.scaledSimulated() - oneParameter.getTrainingInputs().get(j), 2);
			}

			tvec.set(j, Math.exp(-sum));
		}

		//Emulated mean, scaled back: mu'h + g t.
		muh_t = Matrix.multiply(estimatedRegressParams, h);
		// A 1xnH by nHx1 product and a 1xn by nx1 product each give a 1x1 result.
		g_t   = Matrix.multiply(g, tvec);
		
		if(muh_t instanceof Constant && g_t instanceof Constant)
		{
			// The scaled prediction is mapped back to output units; for example, a mean of 10, an
			// s.d. of 2 and a sum of 0.5 give 11.
			xsd.mean = scaleMean + scaleSD*(muh_t.get(0, 0) + g_t.get(0, 0));
			return xsd;
		}
		
		throw new MatrixDimensionsException("Unexpectedly did not obtain constant.");
	}
	
	//Run the code for each parameter/vector:
	protected final void emulate() throws MatrixDimensionsException, IOException
	{
		initialise(); //reads in files

		for(Parameter oneParameter:parameters)
		{
			// VarParameter arrays are simulated once here, before nextPoint(i) reads them. Any
			// parameter that is not a VarParameter is cast to ConstParameter.
			if(oneParameter instanceof VarParameter)
			{
				((VarParameter)oneParameter).simulateArray();
				ApplicationPanel.addLog(oneParameter.name()+" (mean): "+((VarParameter)oneParameter).getVarArray().getMean(), false);
			}
			else
				ApplicationPanel.addLog(oneParameter.name()+": "+((ConstParameter)oneParameter).getConstantValue(), false);
		}
		
		emulatorOutput = new EmulatorOutput(NVARSIMULATIONS());
		
		for(int i = 0; i < NVARSIMULATIONS(); i++)
		{
			Xsd xsd = nextPoint(i);

			emulatorOutput.mean.set(i, xsd.mean);
			
			// Logs progress every 20000 points, starting with point 0.
			if(i%20000 == 0) ApplicationPanel.addLog(i, false);
		}
	}
	
	public ColumnVector getMean()
	{
		// Returns the stored vector itself. It is null before emulate has run or after clean.
		return emulatorOutput.mean;
	}
	
	public double getMeanResult()
	{
		return emulatorOutput.mean.getMean();
	}
	
	public double getNinetyFifthPResult()
	{
		return emulatorOutput.getNinetyFifthP();
	}
	
	public Vector<Parameter> getParameters()
	{
		return parameters;
	}
	
	public String getUnits()
	{
		return units;
	}
	
	public void clean()
	{
		// Frees the result vector after use. After this, getMean returns null and getMeanResult
		// throws NullPointerException.
		emulatorOutput.mean = null;
	}
}
