/*
 * Fills text templates with substance, scenario and weather values to produce the input files for
 * one model run. The constructor requires at least one application date. It takes the run start
 * from the first date and the run end from lastRunDate applied to the last date. It then builds
 * either the prl text (indoor) or the cmp, tmp and ops texts (outdoor). Each builder reads its
 * template through getTemplateContents and swaps %NAME% tokens for values. The getters return the
 * finished strings, and the ones for the mode not chosen stay null.
 */
package ixlaLor;

import exceptions.RangeException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import model.worker.IndoorWorkerModel;

import utilities.FileUtilities;

public final class IxlaLorInput {
	/**
	 * Filled file texts; only those for the mode chosen in the constructor are set, and the rest
	 * stay null.
	 */
	private String cmp;
	private String tmp;
	private String ops;
	private String prl;
	/**
	 * Application dates are taken in list order and never sorted, so the first entry sets
	 * startDate and the last one feeds endDate.
	 */
	private ArrayList<Calendar> applicationDates;
	private Calendar startDate;
	private Calendar endDate;

	private IxlaLorParams params;

	private void buildPrlFileContents() throws RangeException, IOException {
		// Get the contents of the file
		StringBuilder template = getTemplateContents(IxlaLorParams
				.getTemplateFile("prl"));
		this.prl = template.toString();

		// replaceFirst swaps only the first occurrence of each token, so a token placed twice in
		// the template keeps its later copies.
		this.prl = this.prl.replaceFirst("%DT50TraAir_SUB_1%",
				IndoorWorkerModel.DT50TraAir_SUB_1());
		this.prl = this.prl.replaceFirst("%CofRatVenAir%",
				IndoorWorkerModel.VentilationRate());
		this.prl = this.prl.replaceFirst("%VolGlh%", IndoorWorkerModel.VolGlh());
		this.prl = this.prl.replaceFirst("%AreaGlh%",
				IndoorWorkerModel.AreaGlh());
		this.prl = this.prl.replaceFirst("%app_time%",
				IndoorWorkerModel.appTime());
		this.prl = this.prl.replaceFirst("%MolMas_SUB_1%",
				this.params.molarMass.getValue().toString());
		this.prl = this.prl.replaceFirst("%PreVapRef_SUB_1%",
				this.params.saturatedVapourPressure.getValue().toString());
		this.prl = this.prl.replaceFirst("%TemRefVap_SUB_1%",
				this.params.pressureTemperature.getValue().toString());
		this.prl = this.prl.replaceFirst("%SlbWatRef_SUB_1%",
				this.params.solubility.getValue().toString());
		this.prl = this.prl.replaceFirst("%TemRefSlb_SUB_1%",
				this.params.solubilityTemperature.getValue().toString());
		this.prl = this.prl.replaceFirst("%DT50PenCrp_SUB_1%",
				this.params.DT50PenCrp.getValue().toString());
		this.prl = this.prl.replaceFirst("%DT50TraCrp_SUB_1%",
				this.params.DT50TraCrp.getValue().toString());
	}

	private void buildCmpFileContents() throws RangeException, IOException {
		// Blank the string to make sure we're not accumulating multiple versions here...
		this.cmp = "";

		StringBuilder template = getTemplateContents(IxlaLorParams
				.getTemplateFile("cmp"));

		// The name of the application parameter depends on whether it was
		// applied
		// to a crop or to bare ground
		String appParamName = "AppCrpLAI";
		if (IxlaLorParams.cropHeight() == 0)
			appParamName = "AppSolSur";

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy-HH",
				Locale.ENGLISH);
		for (Calendar thisDate : applicationDates) {
			// The format ends at the hour and the appended "00" adds the minutes. Hour 9 on the
			// fifth of March gives "05-Mar-<year>-0900   AppCrpLAI <dosage>", one line per date,
			// added after the template text.
			template.append(dateFormat.format(thisDate.getTime()) + "00"
					+ "   " + appParamName + " " + this.params.dosage() + "\n");
		}
		this.cmp = template.toString();
		this.cmp = this.cmp.replaceFirst("%MOLMAS%", this.params.molarMass
				.getValue().toString());
		this.cmp = this.cmp.replaceFirst("%PREVAPREF%",
				this.params.saturatedVapourPressure.getValue().toString());
		this.cmp = this.cmp.replaceFirst("%TEMREFVAP%",
				this.params.pressureTemperature.getValue().toString());
		this.cmp = this.cmp.replaceFirst("%SLBWATREF%",
				this.params.solubility.getValue().toString());
		this.cmp = this.cmp.replaceFirst("%TEMREFSLB%",
				this.params.solubilityTemperature.getValue().toString());
		this.cmp = this.cmp.replaceFirst("%LOGKOM%",
				this.params.logKom.getValue().toString());
		this.cmp = this.cmp.replaceFirst("%DT50PENCRP%",
				this.params.DT50PenCrp.getValue().toString());
		this.cmp = this.cmp.replaceFirst("%DT50TRACRP%",
				this.params.DT50TraCrp.getValue().toString());
		// The count comes from the same list that produced the appended lines, so the declared
		// number always matches the lines written.
		this.cmp = this.cmp.replaceFirst("%NAPPSCEN%",
				Integer.toString(this.applicationDates.size()));
	}

	/**
	 * Reads the whole file line by line and ends every line with "\n", including the last one.
	 * This lets buildCmpFileContents append its lines straight after the template.
	 */
	StringBuilder getTemplateContents(String filePath) throws IOException {
		BufferedReader templateIn = FileUtilities
				.getBufferedReader(filePath);
		String thisLine = null;
		StringBuilder template = new StringBuilder();
		while ((thisLine = templateIn.readLine()) != null) {
			template.append(thisLine);
			template.append("\n");
		}
		templateIn.close();
		return template;
	}

	/**
	 * create contents of the prl file when indoors, otherwise of the cmp
	 * file, tmp file and ops file
	 * 
	 * @throws IOException
	 */
	public IxlaLorInput(IxlaLorParams params)
			throws FileNotFoundException, IOException, RangeException {

		this.params = params;

		applicationDates = params.getApplicationDates();
		// This check runs before get(0) below, which would otherwise fail on an empty list.
		if (applicationDates.size() == 0)
			throw new RangeException("must have at least one application date");

		startDate = applicationDates.get(0);
		endDate = lastRunDate(applicationDates.get(applicationDates.size() - 1),
				params);

		// Indoor runs build only the prl text, so getCmp, getTmp and getOps return null. Outdoor
		// runs leave getPrl null.
		if (IxlaLorParams.isIndoor())
			buildPrlFileContents();

		else {
			buildCmpFileContents();
			buildTmpFileContents();
			buildOpsFileContents();
		}

	}

	private void buildOpsFileContents() throws IOException {
		StringBuilder template = getTemplateContents(IxlaLorParams
				.getTemplateFile("ops"));
		this.ops = template.toString();
		// replaceAll is used here so every %RUNNAME% copy is filled, unlike the single-token
		// replaceFirst calls.
		this.ops = this.ops.replaceAll("%RUNNAME%",
				IxlaLorParams.runName);
		this.ops = this.ops.replaceFirst("%LAT%", new Double(
				IxlaLorParams.WeatherModel().lat).toString());
		this.ops = this.ops.replaceFirst("%LON%", new Double(
				IxlaLorParams.WeatherModel().lon).toString());
		this.ops = this.ops.replaceFirst("%METFILENAME%",
				IxlaLorParams.WeatherModel().metFileName);
		this.ops = this.ops.replaceAll("%FIELDSIZE%", Double
				.toString(this.params.fieldSize.getValue().getValue()));
		this.ops = this.ops.replaceFirst("%SOURCESEGMENT%",
				Double.toString(this.params.fieldSize.getValue()
						.getSourceSegment()));
		this.ops = this.ops.replaceFirst("%HGTCRPINP%",
				IxlaLorParams.cropHeightString());
		// Every field is numeric, so no locale is needed, unlike the month-name formats in the cmp
		// and tmp builders.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM dd HH");
		this.ops = this.ops.replaceFirst("%STARTRUN%",
				dateFormat.format(startDate.getTime()));
		this.ops = this.ops.replaceFirst("%ENDRUN%",
				dateFormat.format(endDate.getTime()));
	}

	private void buildTmpFileContents() throws IOException {
		StringBuilder template = getTemplateContents(IxlaLorParams
				.getTemplateFile("tmp"));
		this.tmp = template.toString();
		this.tmp = this.tmp.replaceFirst("%METSTATION%",
				IxlaLorParams.runName);

		/*
		 * KomEqlMax is 10^logKom, written with one decimal place
		 */
		DecimalFormat format = new DecimalFormat("######0.0");
		// Formats 10 raised to logKom with one decimal. A logKom of 2 gives "100.0" and 1.5 gives
		// "31.6".
		this.tmp = this.tmp.replaceAll("%KOMEQLMAX%",
				format.format(Math.pow(10, this.params.logKom.getValue()
						.doubleValue())));
		this.tmp = this.tmp.replaceFirst("%FRACOVCRPINP%", new Double(
				this.params.cropInterceptionRatio.getValue().doubleValue())
				.toString());

		// The crop reset flag is always written as "Yes", whatever the inputs.
		this.tmp = this.tmp.replaceFirst("%CRPRESET%", "Yes");

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy",
				Locale.ENGLISH);
		this.tmp = this.tmp
				.replaceFirst("%TIMSTART%", dateFormat.format(this.startDate
						.getTime()));
		this.tmp = this.tmp.replaceFirst("%TIMEND%",
				dateFormat.format(this.endDate.getTime()));
		this.tmp = this.tmp.replaceFirst("%HGTCRPINP%",
				IxlaLorParams.cropHeightString());

		this.tmp = this.tmp.replaceFirst("%DT50REF%",
				this.params.DT50Ref.getValue().toString());
		this.tmp = this.tmp.replaceFirst("%TEMREFTRA%",
				this.params.DT50Temperature.getValue().toString());
		this.tmp = this.tmp.replaceFirst("%DT50PENCRP%",
				this.params.DT50PenCrp.getValue().toString());
		this.tmp = this.tmp.replaceFirst("%DT50TRACRP%",
				this.params.DT50TraCrp.getValue().toString());

		// If cropping is set to bare ground then the next two parameters are needed
		if (IxlaLorParams.cropHeight() == 0) {
			this.tmp = this.tmp.replaceAll("%CNTOM%", new Double(
					IxlaLorParams.weatherModel().getValue().cntOm)
					.toString());
			this.tmp = this.tmp.replaceFirst("%WEATHERIRRIGATION%",
					IxlaLorParams.weatherModel().getValue().soilWeatherIrrigation);
		}
	}

	public static Calendar lastRunDate(Calendar lastApplicationDate,
			IxlaLorParams params) {
		// Last date is 8 days after the last application, at 23:59,
		// limited to the end of the weather data
		Calendar lastDate = (Calendar) lastApplicationDate.clone();
		// Adding days on a clone leaves the caller's calendar untouched. A last application on the
		// 10th at 08:00 becomes the 18th at 23:59, and seconds and milliseconds keep their
		// original values.
		lastDate.add(Calendar.DAY_OF_YEAR, 8);
		lastDate.set(Calendar.HOUR_OF_DAY, 23);
		lastDate.set(Calendar.MINUTE, 59);
		// When eight days run past the weather record, a clone of endOfWeatherData replaces the
		// computed date, so later edits cannot change the shared value.
		if (lastDate.after(IxlaLorParams.endOfWeatherData))
			lastDate = (GregorianCalendar) IxlaLorParams.endOfWeatherData
					.clone();
		return lastDate;
	}

	public String getCmp() {
		return this.cmp;
	}

	public String getTmp() {
		return this.tmp;
	}

	public String getOps() {
		return this.ops;
	}

	public String getPrl() {
		return this.prl;
	}
}
