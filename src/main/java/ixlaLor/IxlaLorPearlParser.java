/*
 * Reads a PEARL output text file line by line, keeps only four-field AmaCrp rows, and reduces them
 * to one mean per application date for two exposure windows. The acute window averages readings
 * from the application date plus the re-entry interval until the first evening reading; the
 * chronic window averages daytime readings over about a week after each application date, with
 * several weeks open at once. The constructor runs the parse, copies the means into column vectors
 * and averages them, and the getters then read statistics off those vectors. Weekly values are
 * built only when the run is not indoor.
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;

import matrix.ColumnVector;

import model.worker.DFR;

import utilities.FileUtilities;

/**
 * Class IxlaLorPearlParser
 */
public class IxlaLorPearlParser implements VE_DFR {
	/**
	 * Pairs of application date and acute mean, appended in file order as each acute window
	 * closes.
	 */
	public ArrayList<Tuple<Calendar, Double>> appDailyMeans = new ArrayList<Tuple<Calendar, Double>>();
	public ArrayList<Tuple<Calendar, Double>> appWeeklyMeans = new ArrayList<Tuple<Calendar, Double>>();
	public double meanDailyMeanAmaCrp;
	public double meanWeeklyMeanAmaCrp;
	public ColumnVector dailyMeanAmaCrps;
	public ColumnVector weeklyMeanAmaCrps;

	/**
	 * Parses the PEARL output and collects the daily and (outdoors only)
	 * weekly mean AmaCrp values per application.
	 */
	public IxlaLorPearlParser(File output, ArrayList<Calendar> applicationDates, int reentryInterval) throws FileNotFoundException, IOException, ParseException {
		parse(output, applicationDates, reentryInterval);
		
		// One row per application whose acute window was closed by a reading after 18:59.
		dailyMeanAmaCrps = new ColumnVector(appDailyMeans.size()); 
		StatsWindow statsWindow = new StatsWindow();
		int i = 0;
		for(Tuple<Calendar, Double> thisTuple : appDailyMeans) {
			statsWindow.add(thisTuple.y);
			dailyMeanAmaCrps.set(i, thisTuple.y);
			++i;
		}
		meanDailyMeanAmaCrp = statsWindow.emit().mean;
		
		// Reset so the weekly mean is not mixed with the daily values.
		statsWindow.clear();
		i = 0;
		// Indoors, weeklyMeanAmaCrps stays null and meanWeeklyMeanAmaCrp stays 0.
		if (!IxlaLorParams.isIndoor()) {
			weeklyMeanAmaCrps = new ColumnVector(appWeeklyMeans.size()); 
			for(Tuple<Calendar, Double> thisTuple : appWeeklyMeans) {
				statsWindow.add(thisTuple.y);
				weeklyMeanAmaCrps.set(i, thisTuple.y);
				++i;
			}
			meanWeeklyMeanAmaCrp = statsWindow.emit().mean;
		}
	}

	/**
	 * Walks two independent iterators over the same date list, one for acute windows and one for
	 * chronic windows.
	 */
	private void parse(File output, ArrayList<Calendar> applicationDates, int reentryInterval) throws FileNotFoundException, IOException, ParseException {
		BufferedReader outputIn = FileUtilities.getBufferedReader(output.toString());
		try {
		// The English locale is needed so month abbreviations in dates such as 05-Mar-2010-14:00
		// parse on any platform.
		DateFormat pearlDF = new SimpleDateFormat("dd-MMM-yyyy-HH:mm", Locale.ENGLISH);
		StatsWindow acuteStatsWindow = new StatsWindow();
		Calendar thisAcuteAppDate = null;
		Calendar thisAcuteAppDatePlusReEntry = null;
		Iterator<Calendar> acuteDateIterator = applicationDates.iterator();
		if (acuteDateIterator.hasNext()) {
			thisAcuteAppDate = acuteDateIterator.next();

			// Cloned so shifting the window start does not change the caller's list entry.
			thisAcuteAppDatePlusReEntry = (Calendar)thisAcuteAppDate.clone();
			// Example: an application on 1 Jan at 10:00 with a re-entry interval of 2 gives a
			// start of 3 Jan at 08:00; with an interval of 0 the start keeps the application time.
			if (reentryInterval > 0) {
				thisAcuteAppDatePlusReEntry.add(GregorianCalendar.DAY_OF_YEAR, reentryInterval);
				thisAcuteAppDatePlusReEntry.set(GregorianCalendar.HOUR_OF_DAY, 8);
			}
			ApplicationPanel.addLog("first acute application date: " + displayDate(thisAcuteAppDate) + 
					", starting: "  + displayDate(thisAcuteAppDatePlusReEntry), 
					false);
		}
		
		Calendar nextChronicAppDate = null;
		Iterator<Calendar> chronicDateIterator = applicationDates.iterator();
		if (chronicDateIterator.hasNext()) {
			nextChronicAppDate = chronicDateIterator.next();
		}
		ArrayList<Triple<Calendar, Calendar, StatsWindow>> workingChronicAppDates = new ArrayList<Triple<Calendar, Calendar, StatsWindow>>(); 
		
		ApplicationPanel.addLog("parsing PEARL for reentry interval of "+Integer.toString(reentryInterval),false);
		String thisLine;
		while ((thisLine = outputIn.readLine()) != null) {
			// Stripping leading whitespace keeps split from producing an empty first field.
			thisLine = thisLine.replaceFirst("^\\s+", ""); // remove leading whitespace
			if (thisLine.length() <= 0)
				continue;
			if (thisLine.startsWith("*"))
				continue;
			String [] lineBits = thisLine.split("\\s+");
			if ((lineBits.length != 4) || !lineBits[2].equalsIgnoreCase("AmaCrp")) {
				continue;
			}
			GregorianCalendar thisCalendar = new GregorianCalendar();
			Date date = pearlDF.parse(lineBits[1]);
			thisCalendar.setTime( date );
			double thisAmaCrp = Double.parseDouble(lineBits[3]);
			// Readings must be strictly after the start; readings from 00:00 to 07:59 are ignored.
			if ((thisAcuteAppDatePlusReEntry != null) && thisCalendar.after(thisAcuteAppDatePlusReEntry)) {
				if (thisCalendar.get(Calendar.HOUR_OF_DAY) >= 8 && thisCalendar.get(Calendar.HOUR_OF_DAY) <= 18) {
					acuteStatsWindow.add(thisAmaCrp);
				} else if (thisCalendar.get(Calendar.HOUR_OF_DAY) > 18) {
					// The first reading at 19:00 or later closes the window; it is not itself
					// added, and the mean is keyed by the application date, not the window start.
					StatsWindow.Stats<Double> thisStats = acuteStatsWindow.emit();
					Tuple<Calendar, Double> thisAverage = new Tuple<Calendar, Double>(thisAcuteAppDate, thisStats.mean);
					appDailyMeans.add(thisAverage );

					// The window is cleared only when moving on; once the dates run out, the nulls
					// disable this branch.
					if (acuteDateIterator.hasNext()) {
						thisAcuteAppDate = acuteDateIterator.next();
						thisAcuteAppDatePlusReEntry = (Calendar)thisAcuteAppDate.clone();
						if (reentryInterval > 0) {
							thisAcuteAppDatePlusReEntry.add(GregorianCalendar.DAY_OF_YEAR, reentryInterval);
							thisAcuteAppDatePlusReEntry.set(GregorianCalendar.HOUR_OF_DAY, 8);
						}
						acuteStatsWindow.clear();
					} else {
						thisAcuteAppDate = null;
						thisAcuteAppDatePlusReEntry = null;
					}
				}
			}
			// Only one window opens per reading, so if one reading passes two application dates
			// the second opens on the next reading.
			if ((nextChronicAppDate != null) && thisCalendar.after(nextChronicAppDate)) {
				Calendar thisStartDate = (Calendar) nextChronicAppDate.clone();
				Calendar thisStopDate = (Calendar) nextChronicAppDate.clone();
				// Seven days minus nine hours: an application on 1 Jan at 10:00 gives a stop of 8
				// Jan at 01:00.
				thisStopDate.add(GregorianCalendar.DAY_OF_YEAR, 7);
				thisStopDate.add(GregorianCalendar.HOUR_OF_DAY, -9);
				
				Triple<Calendar, Calendar, StatsWindow>tmp = new Triple<Calendar, Calendar, StatsWindow>(thisStartDate, thisStopDate, new StatsWindow());
				workingChronicAppDates.add(tmp);
				
				if (chronicDateIterator.hasNext()) {
					nextChronicAppDate = chronicDateIterator.next();
				} else {
					nextChronicAppDate = null;
				}
			}
			// Each open window receives readings strictly between its start and stop taken from
			// 08:00 to 17:59.
			for (int stackPos=0; stackPos < workingChronicAppDates.size(); ++stackPos) {
				Triple<Calendar, Calendar, StatsWindow> thisAppTriple = workingChronicAppDates.get(stackPos);
				if (thisCalendar.after(thisAppTriple.x) && thisCalendar.before(thisAppTriple.y)) {
					if (thisCalendar.get(Calendar.HOUR_OF_DAY) >= 8 && thisCalendar.get(Calendar.HOUR_OF_DAY) < 18) {
						thisAppTriple.z.add(thisAmaCrp);
					} 
				}
				// The first reading past the stop closes the window; removing it and stepping
				// stackPos back keeps the loop on the next window. Windows still open at end of
				// file are never emitted.
				if (thisCalendar.after(thisAppTriple.y)) {
					// emit these applications.
					StatsWindow.Stats<Double> thisStats = thisAppTriple.z.emit();
					Tuple<Calendar, Double> thisAverage = new Tuple<Calendar, Double>(thisAppTriple.x, thisStats.mean);
					appWeeklyMeans.add(thisAverage);
					
					//tidy up the stack
					workingChronicAppDates.remove(stackPos);
					--stackPos;
				}
			}
		}
		} finally {
			// Closes the reader even when a date or number fails to parse.
			outputIn.close();
		}
	}
	
	/**
	 * Formats a date for log messages, using the default locale.
	 */
	public static String displayDate(Calendar c) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HHmm");
		return dateFormat.format(c.getTime());
	}

	/**
	 * Statistic over the acute daily means; max is taken as the 1.0 quantile, and dist returns a
	 * random row, whose index Math.random keeps within 0 to rows minus 1.
	 */
	@Override
	public double getDFR(
			DiscreteValueModel<DFR.DFRStatType> dfrStatType) {
		switch (dfrStatType.getValue()) {
		case mean:
			return dailyMeanAmaCrps.getMean();
		case seventyFifth:
			return dailyMeanAmaCrps.getQuantileAndSort(0.75);
		case ninety:
			return dailyMeanAmaCrps.getQuantileAndSort(0.9);
		case ninetyFifth:
			return dailyMeanAmaCrps.getQuantileAndSort(0.95);
		case max:
			return dailyMeanAmaCrps.getQuantileAndSort(1.0);
		case dist:
			return dailyMeanAmaCrps.get((int)(Math.random() * dailyMeanAmaCrps.getRows()));
		default:
			return 0;
		}
	}

	/**
	 * Same statistics as getDFR, but over the weekly chronic means.
	 */
	private double getWeeklyDFR(
			DiscreteValueModel<DFR.DFRStatType> dfrStatType) {
		switch (dfrStatType.getValue()) {
		case mean:
			return weeklyMeanAmaCrps.getMean();
		case seventyFifth:
			return weeklyMeanAmaCrps.getQuantileAndSort(0.75);
		case ninety:
			return weeklyMeanAmaCrps.getQuantileAndSort(0.9);
		case ninetyFifth:
			return weeklyMeanAmaCrps.getQuantileAndSort(0.95);
		case max:
			return weeklyMeanAmaCrps.getQuantileAndSort(1.0);
		case dist:
			return weeklyMeanAmaCrps.get((int)(Math.random() * weeklyMeanAmaCrps.getRows()));
		default:
			return 0;
		}
	}

	/**
	 * Scales the weekly statistic by the number of applications over the exposure divisor, e.g.
	 * 0.5 × 4 / 2 = 1.0.
	 */
	@Override
	public double getChronicDFR(
			DiscreteValueModel<DFR.DFRStatType> dfrStatType) {
		return getWeeklyDFR(dfrStatType) * IxlaLorParams.getNumberApplications() / IxlaLorParams.getExposureDurationDivisor();
	}
}
