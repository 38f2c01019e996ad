/*
 * Holds the dislodgeable foliar residue (DFR) inputs for one product and, in advanced mode, the
 * values derived from them for re-entry. dfr is in µg/cm² and dfr_perAi is per kg a.i./ha.
 * Listeners tie the two together through the product's dose, and the selected unit decides which
 * one is entered and which one follows. dfr_t applies first-order decay with k = ln(2)/DT50 to
 * give the DFR at the re-entry interval, and dfr_x averages the daily DFR over the exposure
 * duration; both use a multiple application factor when there are several applications. The nested
 * enums hold the shared static selections for statistic, DFR source and unit.
 */
package model.worker;

import application.ApplicationPanel;

import elroTec.BoundedValueModel;
import elroTec.DiscreteValueModel;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;
import elroTec.ValueModel;

import javax.swing.JOptionPane;

import matrix.ColumnVector;

import result.Format;

import simulator.Product;

import ixlaLor.IxlaLorParams;

public class DFR
{
	public final ValueModel<Double> dfr;
	/**
	 * Starts at 3 and seeds dfr in the constructor: with a dose of 0.5 kg a.i./ha, dfr starts at
	 * 1.5 µg/cm².
	 */
	public final ValueModel<Double> dfr_perAi = new BoundedValueModel<Double>(0.1, null, 3d, " ", "("
			+ "\u00b5" + "g/cm²)/(kg a.i./ha)", "0.0#");
	/**
	 * Both stay null unless the constructor gets advanced = true, so dfr_t(), dfr_x() and the
	 * calculate methods need advanced mode.
	 */
	public final ValueModel<Double> dfr_t;
	public final ValueModel<Double> dfr_x;

	public enum DFRStatType
	{
		mean("Mean"), seventyFifth("75th percentile"), ninety("90th percentile *"), ninetyFifth("95th percentile"), max(
				"Maximum"), dist("Distribution");
		private final String text;
		/**
		 * Static, so one choice of statistic is shared by every caller; it defaults to the 90th
		 * percentile.
		 */
		public static DiscreteValueModel<DFRStatType> selection = new DiscreteValueModel<DFRStatType>(ninety, values(),
				"DFR distribution type");

		private DFRStatType(String text)
		{
			this.text = text;
		}

		@Override
		public String toString()
		{
			return text;
		}
	}

	public enum DFRType
	{

		CALCULATED("Calculated by software *"), OWN_BASIC("Own value - Basic"), OWN_ADVANCED("Own value - Advanced");

		private final String text;
		/**
		 * Static selection read by the no-argument helpers below, while the overloads that take a
		 * value test that value instead.
		 */
		public final static DiscreteValueModel<DFRType> dfrType = new DiscreteValueModel<DFRType>(CALCULATED, values());

		static
		{
			dfrType.setLabels("Dislodgeable Foliar Residue (DFR)").setToolTipText("<html>"
					+ "If 'Own value' is selected, only acute exposures will be calculated\n"
					+ "<br/> If 'Own value - Basic' is selected, inhalation will not be calculated" + "</html>");
		}

		DFRType(String text)
		{
			this.text = text;
		}

		@Override
		public String toString()
		{
			return text;
		}

		public static boolean isOwnDFR(DFRType val)
		{
			return (val != CALCULATED);
		}

		public static boolean useOwnDFR()
		{
			return (dfrType.getValue() != CALCULATED);
		}

		public static boolean isBasic()
		{
			return (dfrType.getValue() == OWN_BASIC);
		}

		public static boolean isAdvanced(DFRType val)
		{
			return (val == OWN_ADVANCED);
		}

		public static boolean isAdvanced()
		{
			return (dfrType.getValue() == OWN_ADVANCED);
		}

		public static DFRType getValue()
		{
			return dfrType.getValue();
		}

		/**
		 * Reduces a vector by the selected statistic: mean and dist both give the mean, and max is
		 * the 1.0 quantile. The 0 default is reached only by a constant not listed here, and all
		 * six current constants are listed.
		 */
		public static double getStatistic(ColumnVector vector)
		{
			switch (DFRStatType.selection.getValue())
			{
			case mean:
			case dist:
				return vector.getMean();
			case seventyFifth:
				return vector.getQuantileAndSort(0.75);
			case ninety:
				return vector.getQuantileAndSort(0.90);
			case ninetyFifth:
				return vector.getQuantileAndSort(0.95);
			case max:
				return vector.getQuantileAndSort(1);
			default:
				return 0;
			}
		}
	}

	public enum DFRUnits
	{
		MG_PER_CM("\u00b5" + "g/cm²"), MG_PER_CM_PER_AI("("
				+ "\u00b5"
				+ "g/cm²)/(kg a.i./ha)²");
		private final String text;

		/**
		 * Defaults to absolute µg/cm², in which case dfr is entered and dfr_perAi follows it.
		 */
		protected final static DiscreteValueModel<DFRUnits> dfrUnits = new DiscreteValueModel<DFRUnits>(MG_PER_CM, values());

		static
		{
			dfrUnits.setLabels("DFR Units").setToolTipText("<html>Which unit type of DFR to use.</html>");
		}

		DFRUnits(String text)
		{
			this.text = text;
		}

		@Override
		public String toString()
		{
			return text;
		}

		protected static boolean isDependentOnAi()
		{
			return (dfrUnits.getValue() == MG_PER_CM_PER_AI);
		}

	}

	DFR(final String strTitle, boolean advanced, final Product product)
	{
		dfr_perAi
				.setToolTipText("A maximum value of 8 " + "\u00b5" + "g/cm²/kg a.s./ha is suggested as higher values may be unrealistic");
		// Seeded from dfr_perAi times the dose, so the two values agree before any listener runs.
		dfr = new BoundedValueModel<Double>(0.0001, null, dfr_perAi.getValue().doubleValue() * product.aiDose_kg_per_ha(), strTitle,
				"\u00b5" + "g/cm²", "0.0###");
		dfr.setToolTipText("A maximum value of 50 " + "\u00b5" + "g/cm² is suggested as higher values may be unrealistic");
		dfr.setUpdater(new UpdateListener<BoundedValueModel>()
		{
			public void updateDetected(final UpdateEvent<BoundedValueModel> event)
			{
				// Only in per-a.i. units does dfr follow: dfr = dfr_perAi × dose, e.g. 4 × 0.5 =
				// 2. The inequality check skips a set when the value already matches. The opposite
				// listener below is idle in this mode, so the two values never chase each other.
				if (DFRUnits.isDependentOnAi())
				{
					final double expectedValue = dfr_perAi.getValue().doubleValue() * product.aiDose_kg_per_ha();
					if (dfr.getValue().doubleValue() != expectedValue)
						dfr.setValue(expectedValue);

					validateDFR();
				}
			}
		});

		dfr.listenTo(dfr_perAi);
		dfr.listenTo(product.aiDose());

		dfr_perAi.setUpdater(new UpdateListener<BoundedValueModel>()
		{
			public void updateDetected(final UpdateEvent<BoundedValueModel> event)
			{
				// Mirror of the dfr listener: in absolute units dfr_perAi = dfr / dose, e.g. 2 /
				// 0.5 = 4.
				if (!DFRUnits.isDependentOnAi())
				{
					final double expectedValue = dfr.getValue() / product.aiDose_kg_per_ha();
					if (dfr_perAi.getValue() != expectedValue)
						dfr_perAi.setValue(expectedValue);

					validateDFR();
				}
			}
		});
		dfr_perAi.listenTo(dfr);
		dfr_perAi.listenTo(product.aiDose());

		if (advanced)
		{
			// Each derived model listens to every input of its formula, so a change to dfr,
			// duration, application count, interval, re-entry day or DT50 recomputes it.
			dfr_t = new ValueModel<Double>(dfr.getValue(), strTitle + " for re-entry", "\u00b5" + "g/cm²",
					"0.0###").setUpdater(calculateDFR_t()).listenTo(dfr).listenTo(IxlaLorParams.exposureDuration)
							.listenTo(IxlaLorParams.applicationsPerPeriod).listenTo(IxlaLorParams.applications)
							.listenTo(WorkerModel.days_between_applications).listenTo(WorkerModel.Reentry.int_reentry).listenTo(
									WorkerModel.dt50);
			dfr_x = new ValueModel<Double>(dfr.getValue(), strTitle + " for re-entry (average)", "\u00b5"
					+ "g/cm²", "0.0###").setUpdater(calculateDFR_x()).listenTo(dfr).listenTo(IxlaLorParams.exposureDuration)
							.listenTo(IxlaLorParams.applicationsPerPeriod).listenTo(IxlaLorParams.applications)
							.listenTo(WorkerModel.days_between_applications).listenTo(WorkerModel.Reentry.int_reentry).listenTo(
									WorkerModel.dt50);
			// Fires dt50's listeners, which now include both derived models, so they hold computed
			// values instead of the plain dfr copy they were created with.
			WorkerModel.dt50.forceUpdate(null);
		}
		else
			dfr_t = dfr_x = null;
	}

	UpdateListener calculateDFR_t()
	{
		return new UpdateListener()
		{

			public void updateDetected(final UpdateEvent event)
			{
				if (IxlaLorParams.isMultiple())
					calculateDFR_t_multiple();
				else
					calculateDFR_t_single();
			}
		};
	}

	UpdateListener calculateDFR_x()
	{
		return new UpdateListener()
		{

			public void updateDetected(final UpdateEvent event)
			{
				if (IxlaLorParams.isMultiple())
					calculateDFR_x_multiple();
				else
					calculateDFR_x_single();
			}
		};
	}

	/**
	 * First-order decay constant; a DT50 of 10 days gives k ≈ 0.0693 per day.
	 */
	private double k()
	{
		// 0.69314718055... = ln(2)
		return Math.log(2.0) / WorkerModel.dt50();
	}

	/**
	 * Multiple application factor: the residue left by n equal applications i days apart, relative
	 * to a single application, as a geometric sum of e^(-k·i). With k = 0.0693 and i = 7, MAF1 = 1
	 * and MAF3 = (1 − 0.2333)/(1 − 0.6156) ≈ 1.994, i.e. 1 + 0.616 + 0.379.
	 */
	private double MAFn(int n)
	{
		IxlaLorParams.getExposureDuration();
		int i = WorkerModel.days_between_applications(); // interval

		// MAF3 = ( 1 - exp( -3*k*i) ) / ( 1 - exp( -k*i ) )
		// i.e. n applications into the calculation
		double MAFn = (1 - Math.exp(-n * k() * i)) / (1 - Math.exp(-k() * i));

		ApplicationPanel.addLog("MAFn");

		return MAFn;
	}

	/**
	 * DFRt,n = DFR0 × MAFn × e^(−k·t) over all n applications: DFR0 1.5, MAF3 1.994 and t = 2 give
	 * 2.991 × 0.8706 ≈ 2.604.
	 */
	public void calculateDFR_t_multiple()
	{
		int n = IxlaLorParams.getNumberApplications();
		double dfr0 = getDFR();
		double MAFn = MAFn(n);
		double dfr0n = dfr0 * MAFn;
		int t = WorkerModel.Reentry.get();
		double dfrtn = dfr0n * Math.exp(-k() * t);

		dfr_t.setValue(dfrtn);

		String toolTip = "<html>DFR Acute Exposure - Multiple Applications";
		toolTip += "\n<br/>MAFn: " + Format.format(MAFn, "0.0###");
		toolTip += "\n<br/>DFR0: " + Format.format(dfr0, "0.0###");
		toolTip += "\n<br/>DFR0,n: " + Format.format(dfr0n, "0.0###");
		toolTip += "\n<br/>DFRt,n: " + Format.format(dfrtn, "0.0###");
		toolTip += "</html>";
		dfr_t.setToolTipText(toolTip);
	}

	/**
	 * DFRt = DFR0 × e^(−k·t): DFR0 1.5, k 0.0693 and t = 2 give 1.5 × 0.8706 ≈ 1.306.
	 */
	public void calculateDFR_t_single()
	{
		double dfr0 = getDFR();
		int t = WorkerModel.Reentry.get();
		double dfrt = dfr0 * Math.exp(-k() * t);

		// show the user how the result was determined
		String toolTip = "<html>DFRt = DFR0 * e^(-k*t)";
		toolTip += "\n<br/>Where:";
		toolTip += "\n<br/>&nbsp;&nbsp; DFRt = DFR for re-entry interval t: " + Format.format(dfrt, "0.0###");
		toolTip += "\n<br/>&nbsp;&nbsp; DFR0 = DFR just after application: " + Format.format(dfr0, "0.0###");
		toolTip += "\n<br/>&nbsp;&nbsp; Dt50 = half life of active substance: " + WorkerModel.dt50();
		toolTip += "\n<br/>&nbsp;&nbsp; k = ln(2)/DT50: " + Format.format(k(), "0.0###");
		toolTip += "\n<br/>&nbsp;&nbsp; t = earliest re-entry interval: " + Format.format(t, "0.0###");
		toolTip += "</html>";

		dfr_t.setValue(dfrt);
		dfr_t.setToolTipText(toolTip);
	}

	/**
	 * Steps day by day through the exposure duration. Each application day restarts decay from
	 * DFR0 × MAFm for the m-th application, and the mean of the daily values becomes dfr_x.
	 */
	public void calculateDFR_x_multiple()
	{
		double dfrTotal = 0;
		double dfr0 = getDFR();
		int application_number = 1;
		int re_entry_interval = 0;
		int days = IxlaLorParams.getExposureDuration();
		double MAFm = 0;
		double dfr0m = 0;

		// show the user how the result was determined
		String toolTip = "<html>";
		toolTip += "\n<br/>DFRt = DFR0 * e^(-k*t)";
		toolTip += "\n<br/>DFR0: " + Format.format(dfr0, "0.0###");
		toolTip += "\n<br/>k: " + Format.format(k(), "0.0###");

		for (int day = 0; day < days; day++)
		{
			double dfrx_m = 0;
			if (re_entry_interval == 0)
			{
				// we have to start another run and calculated the dfr0m again
				// starting the re entry interval again
				MAFm = MAFn(application_number); // m = 1 to total number of apps (n)
				dfr0m = MAFm * dfr0;
				dfrx_m = dfr0m;
			}
			else
			{
				// Between applications, the current application's peak decays with the days since
				// that application.
				dfrx_m = dfr0m * Math.exp(-k() * re_entry_interval);
			}

			dfrTotal += dfrx_m;

			// we don't want to include the actual vector of values
			// its a single column vector so effectively going to be a long list
			// one row for each day.
			// we do however show the user the results for days 0 to 6 and the last day
			if (day < 7 || day == days - 1)
				toolTip += "\n<br/>DFR" + re_entry_interval + "," + application_number + ": " + Format.format(dfrx_m,
						"0.0###");
			else if (day == 7)
				toolTip += "\n<br/>&nbsp; ... ";

			// Incremented before the check, so with a 7-day interval, days 0–6 belong to one
			// application and day 7 starts the next.
			re_entry_interval++;

			// Once the last application is reached the counter is no longer reset, so decay
			// continues past the interval to the end of the duration.
			if (re_entry_interval == WorkerModel.days_between_applications()
					&& application_number < IxlaLorParams.getNumberApplications())
			{
				// for example, if we spray 3 times and thus we have three vectors of days between each application minus the application day.
				// Therefore if we spray at day 0, day 7 and day 14, we would have for n = 1. days 0-7 = 7 days (re-entry 0 to 6), for n=2, we have 7 days again (re-entry 0-6) and finally n=3, we have 7 days
				// (re-entry 0- 6).
				// n = 1, re_entry days 0-6 (7 days, day 7 is used for n =2, re-entry 0)
				// n = 2, re_entry days 0-6 (7 days, day 14 is used for n =3, re-entry 0)
				// n = 3, re_entry days 0-6 (total of 21 days in total).
				re_entry_interval = 0;
				application_number++;
			}
		}
		// Divides by the number of days summed; e.g. daily values of 1.5, 1.400 and 1.306 over 3
		// days average 1.402.
		double dfr_average = dfrTotal / days;
		dfr_x.setValue(dfr_average);
		dfr_x.setToolTipText(toolTip);
	}

	/**
	 * Same averaging for a single application: the mean of DFR0 × e^(−k·d) for d = 0 to duration −
	 * 1. With DFR0 1.5, k 0.0693 and 3 days, (1.5 + 1.400 + 1.306)/3 ≈ 1.402.
	 */
	public void calculateDFR_x_single()
	{
		double dfrTotal = 0;
		double dfr0 = getDFR();

		// show the user how the result was determined
		String toolTip = "<html>";
		toolTip += "\n<br/>DFRt = DFR0 * e^(-k*t)";
		toolTip += "\n<br/>DFR0: " + Format.format(dfr0, "0.0###");
		toolTip += "\n<br/>k: " + Format.format(k(), "0.0###");

		int xMax = IxlaLorParams.getExposureDuration();
		for (int reentry = 0; reentry < xMax; reentry++)
		{
			double dfrt = dfr0 * Math.exp(-k() * reentry);
			dfrTotal += dfrt;

			// The tooltip lists days 0–6, an ellipsis once at day 7, then the last day, which
			// keeps it short for long durations.
			if (reentry < 7 || reentry == xMax - 1)
				toolTip += "\n<br/>DFR" + reentry + ": " + Format.format(dfrt, "0.0###");
			else if (reentry == 7)
				toolTip += "\n<br/>&nbsp; ... ";
		}
		double dfr_average = dfrTotal / xMax;

		toolTip += "\n<br/>DFRx: " + Format.format(dfr_average, "0.0###");
		toolTip += "</html>";

		dfr_x.setValue(dfr_average);
		dfr_x.setToolTipText(toolTip);
	}

	double getDFR()
	{
		return dfr.getValue().doubleValue();
	}

	/**
	 * Warns only for a user-entered DFR and only while warnings are enabled. Values are rounded to
	 * hundredths before comparing, so a dfr of 50.004 (5000) passes but 50.01 (5001) warns;
	 * dfr_perAi is checked the same way against 8.
	 */
	void validateDFR()
	{
		if (showDFRWarning && DFRType.useOwnDFR()
				&& (Math.round(dfr.getValue() * 100) > 5000 || Math.round(dfr_perAi.getValue().doubleValue() * 100) > 800))
		{
			Object[] options = { "OK", "Don't show this warning again." };
			// Index 1 is the second option, "Don't show this warning again"; closing the dialog
			// returns -1 and keeps warnings on.
			if (1 == JOptionPane
					.showOptionDialog(
							null,
							"Please consider revising the Worker Model DFR value. A maximum value of 50 "
									+ "\u00b5"
									+ "g/cm² (or 8 "
									+ "\u00b5"
									+ "g/cm²/kg a.s./ha) is suggested as higher values may be unrealistic",
							"Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]))
			{
				showDFRWarning = false;
			}
		}
	}

	/**
	 * Static, so dismissing the warning silences it for every DFR instance for the rest of the
	 * session.
	 */
	private static boolean showDFRWarning = true;

	public double dfr_t()
	{
		return dfr_t.getValue().doubleValue();
	}

	public double dfr_x()
	{
		return dfr_x.getValue().doubleValue();
	}
}
