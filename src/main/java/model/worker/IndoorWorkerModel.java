/*
 * Adds greenhouse inputs to the worker model: ventilation rate, half-life in air, greenhouse area
 * and volume, and an application start time. All of them are static value models, so every
 * instance shares the same values. The ventilation type selector drives the numeric ventilation
 * rate through an updater. The static String methods format the current values for export.
 * SetValuesFromStore fills these fields from one DataStore row after the superclass has set the
 * common values.
 */
package model.worker;

import assessment.AssessmentModel;

import elroTec.BoundedValueModel;
import elroTec.DiscreteValueModel;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;

import exceptions.MatrixDimensionsException;
import exceptions.RangeException;

import export.DataStore;

import java.io.IOException;
import java.util.List;

import model.ModelPanel;

import scenario.ScenarioModel;

/**
 * Indoor (greenhouse) specialisation of the worker model.
 */
public class IndoorWorkerModel extends WorkerModel
{
	
	/**
	 * Each constant pairs a display label with a rate in h⁻¹. The OWN_VALUE rate is never copied,
	 * because the updater skips that case.
	 */
	public enum VentilationRate 
	{ 
		LOW("Low *",0.1d),
		HIGH("High",10d),
		OWN_VALUE("Own value",0.1d);

		protected static final DiscreteValueModel<VentilationRate> ventRateType = 
				(DiscreteValueModel<VentilationRate>) new DiscreteValueModel<VentilationRate>(LOW,VentilationRate.values()).setLabels("Ventilation rate in air");

		protected static final BoundedValueModel<Double> CofRatVenAir = 
				(BoundedValueModel<Double>) new BoundedValueModel<Double>(0.01d,500d,0.1d,"Ventilation rate in air","h\u207b\u00b9","0.0#")
				.setUpdater( new UpdateListener()
						{
							@Override
							public void updateDetected( UpdateEvent event )
							{
								// With LOW selected the rate field is forced to 0.1, and with HIGH
								// it is forced to 10. Under OWN_VALUE the entered value is left as
								// it is.
								if(ventRateType.getValue() != OWN_VALUE)
								{
									// Link ventilation rate to selected ventilation type
									CofRatVenAir.setValue(ventRateType.getValue().rate);
								}
							}
						});


		private final String text;
		private final double rate;

		VentilationRate(String s,double rate)
		{ text = s; this.rate = rate; }

		@Override
		public String toString()
		{ return text; }
	}

	protected static final BoundedValueModel<Double> DT50TraAir_SUB_1 = 
			(BoundedValueModel<Double>) new BoundedValueModel<Double>(0.01d,1E6d,1E6d,"Half-life time in air","d","0.0#")
			.setToolTipText("The high default value (1,000,000) means that penetration in the crop is negligible for the default settings");
	
	// export access
	public static String DT50TraAir_SUB_1()
	{
		return DT50TraAir_SUB_1.valueString();
	}

	public static String VentilationRate()
	{
		return VentilationRate.CofRatVenAir.valueString();
	}
	
	protected static final BoundedValueModel<Integer> AreaGlh = 
			new BoundedValueModel<Integer>(100,25000,9600,"Greenhouse area","m\u00b2","");

	protected static final BoundedValueModel<Integer> VolGlh = 
			new BoundedValueModel<Integer>(1000,200000,67000,"Greenhouse volume","m\u00b3","");

	
	protected static final BoundedValueModel<Integer> startHour = 
			new BoundedValueModel<Integer>(0,23,9,"Hour","","#00");
	protected static final BoundedValueModel<Integer> startMinute = 
			new BoundedValueModel<Integer>(0,59,0,"Minute","","#00");
	
	
	// export access
	public static final String AreaGlh()
	{
		return AreaGlh.valueString();
	}

	public static final String VolGlh()
	{
		return VolGlh.valueString();
	}

	public static final String appTime()
	{
		// Joins the hour and then the minute with no separator. With the "#00" pattern, the
		// default 9:00 would read "0900".
		return  startHour.valueString() + startMinute.valueString();
	}
	
	// Constructor
	public IndoorWorkerModel(AssessmentModel inputModel,ScenarioModel scenario) throws RangeException, 
																																					IOException, MatrixDimensionsException
	{
		super(inputModel,scenario);
		// Subscribes the rate field to the type selector so that type changes can reach the
		// updater above. The models are static, so this runs again on every construction.
		VentilationRate.CofRatVenAir.listenTo(VentilationRate.ventRateType);
	}

	@Override
	public ModelPanel<WorkerModel> getModelPanel()
	{
		// The panel is built on the first request and reused afterwards.
		if(modelPanel == null)
			modelPanel = new IndoorWorkerPanel(this);
		return modelPanel;
	}

	@Override
	public void SetValuesFromStore(DataStore dataStore, int inputRow)
	{
		// Set common values
		super.SetValuesFromStore(dataStore, inputRow);
		// set the Indoor Worker specific values
		List<String> row = dataStore.dataList.get(inputRow);
		// Columns are matched to headers by position and compared case-insensitively, and headers
		// not named below are skipped here. A non-numeric cell makes the parse throw
		// NumberFormatException.
		for (int x=0; x<= row.size()-1; x = x + 1)
		{
			String headerName = dataStore.headers.get(x) ; // String
			if (headerName.equalsIgnoreCase("Half-life time in air"))
			{	Double choiceValue = Double.parseDouble(row.get(x));	// convert to Double
				DT50TraAir_SUB_1.setValue(choiceValue);
			}
			else if (headerName.equalsIgnoreCase("Start hour"))
			{	Integer choiceValue = Integer.parseInt(row.get(x));
				startHour.setValue(choiceValue);
			}
			else if (headerName.equalsIgnoreCase("Start minute"))
			{	Integer choiceValue = Integer.parseInt(row.get(x));
				startMinute.setValue(choiceValue);
			}
			else if (headerName.equalsIgnoreCase("Ventilation rate in air"))   // just a number
			{	Double choiceValue = Double.parseDouble(row.get(x));	
				// Writes the number straight into the rate field without changing the selected
				// ventilation type.
				VentilationRate.CofRatVenAir.setValue(choiceValue);
			}
			else if (headerName.equalsIgnoreCase("Greenhouse area"))   // just a number
			{	Integer choiceValue = Integer.parseInt(row.get(x));
			AreaGlh.setValue(choiceValue);
			}
			else if (headerName.equalsIgnoreCase("Greenhouse volume"))   // just a number
			{	Integer choiceValue = Integer.parseInt(row.get(x));
			VolGlh.setValue(choiceValue);
			}

		}
	}

}
