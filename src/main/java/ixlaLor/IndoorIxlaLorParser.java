/*
 * Builds the hourly DFR and airborne-concentration series for a worker re-entry scenario from a
 * PEARL output file, and serves statistics over them through the two exposure interfaces. The
 * constructor sizes four vectors and then calls parse, which reads every data line and routes it
 * through processLine. processLine uses dayNumber and hourNumber, both measured from
 * startCalendar, to keep only working hours. Values for the re-entry day go into per-hour slots,
 * and every valid hour on any day is appended to the weekly vectors. All getters only read these
 * vectors after construction.
 */
package ixlaLor;

import application.ApplicationPanel;

import elroTec.DiscreteValueModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import matrix.ColumnVector;

import model.worker.DFR;

import utilities.FileUtilities;

public class IndoorIxlaLorParser implements VE_Inhalation,VE_DFR {
	private ColumnVector reentryDayDFR, weeklyDFR, reentryConAirGlh,weeklyConAirGlh;
	/**
	 * Parses tokens of the form day-monthname-year-hour:minute with English month names, and is
	 * shared by startDate and parse.
	 */
	private final DateFormat pearlDF = new SimpleDateFormat("dd-MMM-yyyy-HH:mm",Locale.ENGLISH);
	/**
	 * A field initializer may throw ParseException only because the constructor declares it.
	 */
	private final Date startDate = pearlDF.parse("02-Jul-2012-00:30");
	private final GregorianCalendar startCalendar=new GregorianCalendar();
	private int reentryInterval;
	int hourCounter=0;
	final int numberOfHours, startHour;
	private int weeklyDFRIndex=0,weeklyConAirIndex=0;
	
	public IndoorIxlaLorParser(File pearlFile, int reentryInterval) throws FileNotFoundException, IOException, ParseException {
		this.reentryInterval=reentryInterval;
		startCalendar.setTime(startDate);
		// Day 0 has 9 working hours from 9:00, and later days have 10 from 8:00.
		numberOfHours=(reentryInterval == 0? 9 :10);
		startHour=(reentryInterval == 0? 9 :8);
		reentryDayDFR = new ColumnVector(numberOfHours);
		// 69 slots are 9 hours on day 0 plus 6 later days at 10 hours each (9 + 60).
		weeklyDFR = new ColumnVector(69);
		reentryConAirGlh = new ColumnVector(numberOfHours);
		weeklyConAirGlh = new ColumnVector(69);
		parse(pearlFile,reentryInterval);
	}

	/*
	 * returns 0 for day 0 (the start day) or +1, +2 ...
	 */
	private int dayNumber(Calendar datetime) {
			return datetime.get(Calendar.DAY_OF_MONTH) - startCalendar.get(Calendar.DAY_OF_MONTH);
	}
	/*
	 * returns 0-8 for all valid times in day 0
	 * and 0-9 for the rest of the subsequent days
	 */
	private int hourNumber(Calendar datetime) {
		// For example, 14:30 on day 1 gives 14 - 8 = 6, and 08:30 on day 0 gives -1, which
		// isValidHour rejects.
		return datetime.get(Calendar.HOUR_OF_DAY) - (dayNumber(datetime)==0?9:8);
	}


	private boolean isReentryDay(Calendar datetime) {
		if (reentryInterval==dayNumber(datetime)) {
			return true;
		} else
			return false;
	}
	/*
	 * checks if an hour is a valid hour in day - 9 for day 0
	 * and 10 for all other days
	 * 
	 */
	private boolean isValidHour(Calendar datetime) {
		int hour = hourNumber(datetime);
		if (hour>=0 && hour < numberOfHours(datetime)) {
			return true;
		} else return false;
	}
	
	private int numberOfHours(Calendar datetime) {
		return (dayNumber(datetime)==0?9:10);
	}

	private void processLine(Calendar datetime, String varName, double value) {
		if (varName.equals("AmaCrp")) {
			// The re-entry vector is indexed by hour of day, while the weekly vector is filled in
			// file order by a running index, so its slot depends on how many valid lines came
			// before it.
			if (isReentryDay(datetime) && isValidHour(datetime)) reentryDayDFR.set(hourNumber(datetime), value);
			if (isValidHour(datetime)) weeklyDFR.set(weeklyDFRIndex++, value);
		} else if (varName.equals("ConAirGlh_SUB_1")) {
			// Concentrations are multiplied by 1e9 before storage, in both the re-entry and weekly
			// vectors.
			if (isReentryDay(datetime) && isValidHour(datetime)) reentryConAirGlh.set(hourNumber(datetime), value*1e9);
			if (isValidHour(datetime)) weeklyConAirGlh.set(weeklyConAirIndex++, value *1e9);
		}
	}
	
	
	private void parse(File output, int reentryInterval) throws FileNotFoundException, IOException, ParseException {
		BufferedReader outputIn = FileUtilities.getBufferedReader(output.toString());
		try {
		String thisLine;

		ApplicationPanel.addLog("parsing PEARL for reentry interval of " + Integer.toString(reentryInterval), false);
		while ((thisLine=outputIn.readLine()) != null) {
			// Leading whitespace is stripped first so that the split below does not produce an
			// empty first token.
			thisLine = thisLine.replaceFirst("^\\s+", "");
			if (thisLine.length()>0 && !thisLine.startsWith("*")) {
				String[] lineBits = thisLine.split("\\s+"); //split by whitespace
				// Only four-token lines are used: token 1 is the timestamp, token 2 the variable
				// name and token 3 the value, while token 0 is ignored.
				if (lineBits.length==4) {
					Date date = pearlDF.parse(lineBits[1]);
					GregorianCalendar thisCalendar=new GregorianCalendar();
					thisCalendar.setTime(date);
					String varName = lineBits[2];
					double val=Double.parseDouble(lineBits[3]);
					ApplicationPanel.debugLog(thisLine);
					processLine(thisCalendar, varName, val);
				}
			}
		}
		} finally {
			// The reader is closed even when a date or number fails to parse.
			outputIn.close();
		}
	}

	@Override
	public double sampleWorkerInhalationExposure() {
		// 	ConAirGlh obtained directly from PEARL

		return reentryConAirGlh.getMean();
	}
	
	


	@Override
	public double sampleWorkerChronicInhalationExposure() {
		// The mean over all weekly hours is scaled by the number of applications and divided by
		// the exposure-duration divisor.
		return weeklyConAirGlh.getMean()*IxlaLorParams.getNumberApplications()/IxlaLorParams.getExposureDurationDivisor();
	}
	
	
	@Override
	public double getDFR(DiscreteValueModel<DFR.DFRStatType> dfrStatType) {
		switch (dfrStatType.getValue()) {
		case mean:	
			return reentryDayDFR.getMean();
		case seventyFifth:
			return reentryDayDFR.getQuantileAndSort (0.75);
		case ninety :
			return reentryDayDFR.getQuantileAndSort (0.9);
		case ninetyFifth :
			return reentryDayDFR.getQuantileAndSort (0.95);
		case max :
			// Quantile 1.0 serves as the maximum.
			return reentryDayDFR.getQuantileAndSort (1.0);
		case dist:
			// Math.random is below 1, so the index runs from 0 to rows-1, and each hour is drawn
			// with equal chance.
			return reentryDayDFR.get((int)(Math.random() * reentryDayDFR.getRows()));
			
		default:
			// Any unlisted statistic type yields 0.
			return 0;
		}
	}
	private double getWeeklyDFR(DiscreteValueModel<DFR.DFRStatType> dfrStatType) {
		switch (dfrStatType.getValue()) {
		case mean:	
			return weeklyDFR.getMean();
		case seventyFifth:
			return weeklyDFR.getQuantileAndSort (0.75);
		case ninety :
			return weeklyDFR.getQuantileAndSort (0.9);
		case ninetyFifth :
			return weeklyDFR.getQuantileAndSort (0.95);
		case max :
			return weeklyDFR.getQuantileAndSort (1.0);
		case dist:
			return weeklyDFR.get((int)(Math.random() * weeklyDFR.getRows()));
			
		default:
			return 0;
		}
	}
	/*
	 * the "weeklyDFR" value, a single number (distributed or a max or a mean)
	 * averaged over number of application events and exposure duration
	 * 
	 */

	@Override
	public double getChronicDFR(DiscreteValueModel<DFR.DFRStatType> dfrStatType) {
		return getWeeklyDFR(dfrStatType)*IxlaLorParams.getNumberApplications()/IxlaLorParams.getExposureDurationDivisor();
	}
}
