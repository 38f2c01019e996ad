package ixlaLor;

import application.ApplicationPanel;

import assessment.AssessmentModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

import matrix.ColumnVector;

import result.DeprocatedResultsSet;
import result.Format;
import result.ResultsPanel;

import utilities.FileUtilities;

public class IxlaLorOpsParser implements VE_Inhalation{

	/**
	 * Compass labels joined with a zone number to form edge column names such as "SW(1)"; a zone's
	 * hourly edge value is the maximum over these eight columns.
	 */
	private final String[] directions = {"SW","S","SE","E","NE","N","NW","W"};

	/**
	 * Parsed from header indexes 2 to 5; only z1, z2 and z3 affect processing, through MAXZONES.
	 */
	private double height, z1, z2, z3;
	private ArrayList<String> columnNames, columnUnits;

	/**
	 * Counts how many of z1, z2 and z3 are zero or positive, so it ranges from 0 to 3; every
	 * per-zone loop runs zone from 1 to this count and uses index zone-1.
	 */
	private Integer MAXZONES = 0;

	/**
	 * Every data row with its timestamp, in file order.
	 */
	private ArrayList<Tuple<Calendar, ArrayList<Double>>> dataValues = new ArrayList<Tuple<Calendar, ArrayList<Double>>>();

	/**
	 * Finished per-application results, each paired with an application date or window start; each
	 * edge collection holds one list per zone index.
	 */
	private ArrayList<Tuple<Calendar, Double>> appDailyCentreAverages = new ArrayList<Tuple<Calendar, Double>>();
	private Vector<ArrayList<Tuple<Calendar, Double>>> appDailyEdgeAverages = new Vector<ArrayList<Tuple<Calendar, Double>>>();
	private ArrayList<Tuple<Calendar, Double>> appDayTimeCentreAverages = new ArrayList<Tuple<Calendar, Double>>();
	private Vector<ArrayList<Tuple<Calendar, Double>>> appDayTimeEdgeAverages = new Vector<ArrayList<Tuple<Calendar, Double>>>();
	private ArrayList<Tuple<Calendar, Double>> appWeeklyCentreAverages = new ArrayList<Tuple<Calendar, Double>>();
	private ArrayList<Tuple<Calendar, Double>> appWeeklyDayTimeCentreAverages = new ArrayList<Tuple<Calendar, Double>>();
	private Vector<ArrayList<Tuple<Calendar, Double>>> appWeeklyEdgeAverages = new Vector<ArrayList<Tuple<Calendar, Double>>>();

	/**
	 * Built at the end of parse from the lists above; the sampling and results methods read only
	 * these vectors.
	 */
	private ColumnVector centreDailyDayTimeAverages;
	private ColumnVector centreWeeklyDayTimeAverages;
	private Vector<ColumnVector> edgeDailyAverages = new Vector<ColumnVector>();
	private Vector<ColumnVector> edgeNDayAverages = new Vector<ColumnVector>();

	/**
	 * All parsing and aggregation happens here, so any read or number-format failure surfaces from
	 * the constructor.
	 */
	public IxlaLorOpsParser(File output, ArrayList<Calendar> applicationDates, int reentryInterval, IxlaLorParams.ExposureDuration exposureDuration) throws FileNotFoundException, IOException{
		parse(output, applicationDates, reentryInterval, exposureDuration, IxlaLorParams.Applications.SINGLE);
	}
	
	private void parse(File output, ArrayList<Calendar> applicationDates, int reentryInterval, IxlaLorParams.ExposureDuration exposureDuration, IxlaLorParams.Applications applicationType) throws FileNotFoundException, IOException{
		
		ApplicationPanel.addLog("Re-entry interval set to: "+Integer.toString(reentryInterval), false);
		ApplicationPanel.addLog("Exposure duration divisor set to: "+Integer.toString(IxlaLorParams.getExposureDurationDivisor()), false);

		// Closed in the finally block after the read loop, even if a line fails to parse.
		BufferedReader outputIn = FileUtilities.getBufferedReader(output.toString());
		String thisLine = null;
		StringBuilder outputText = new StringBuilder();
		Integer lineNumber = 0;

		// Open weekly windows as (start, stop, stats). In the weekly form, index 0 holds the
		// centre and indexes 1 to 3 hold the edges of zones 1 to 3. Several windows can be open at
		// once when applications overlap.
		ArrayList<Triple<Calendar, Calendar, StatsWindow[]>> workingAppWeeklyCentreAverages = new ArrayList<Triple<Calendar, Calendar, StatsWindow[]>>();
		ArrayList<Triple<Calendar, Calendar, StatsWindow>> workingAppWeeklyDayTimeCentreAverages = new ArrayList<Triple<Calendar, Calendar, StatsWindow>>();

		// Four separate iterators over the same dates let each tracker move to the next
		// application at its own pace.
		Iterator<Calendar> dailyAppDateIterator = applicationDates.iterator();
		Calendar thisDailyAppDate = null;

		Iterator<Calendar> dayTimeAppDateIterator = applicationDates.iterator();
		Calendar thisDayTimeAppDate = null;
		Calendar thisDayTimeAppDatePlusReEntry = null;

		Iterator<Calendar> weeklyAppDateIterator = applicationDates.iterator();
		Calendar nextWeeklyAppDate = null;
		Calendar nextWeeklyAppDatePlusReEntry = null;

		Iterator<Calendar> weeklyDayTimeAppDateIterator = applicationDates.iterator();
		Calendar nextWeeklyDayTimeAppDate = null;

		// Exactly three lists, one per possible zone, so get(zone-1) is valid for zone 1 to 3.
		appDailyEdgeAverages.add(new ArrayList<Tuple<Calendar, Double>>());
		appDailyEdgeAverages.add(new ArrayList<Tuple<Calendar, Double>>());
		appDailyEdgeAverages.add(new ArrayList<Tuple<Calendar, Double>>());

		appDayTimeEdgeAverages.add(new ArrayList<Tuple<Calendar, Double>>());
		appDayTimeEdgeAverages.add(new ArrayList<Tuple<Calendar, Double>>());
		appDayTimeEdgeAverages.add(new ArrayList<Tuple<Calendar, Double>>());

		appWeeklyEdgeAverages.add(new ArrayList<Tuple<Calendar, Double>>());
		appWeeklyEdgeAverages.add(new ArrayList<Tuple<Calendar, Double>>());
		appWeeklyEdgeAverages.add(new ArrayList<Tuple<Calendar, Double>>());

		StatsWindow dailyCentreStatsWindow = new StatsWindow();
		// Per zone, one StatsWindow is started at each hour of the application week, which gives
		// rolling 24-value windows.
		ArrayList<ArrayList<StatsWindow>> dailyEdgeRollingMeans = new ArrayList<ArrayList<StatsWindow>>();
		dailyEdgeRollingMeans.add(new ArrayList<StatsWindow>());
		dailyEdgeRollingMeans.add(new ArrayList<StatsWindow>());
		dailyEdgeRollingMeans.add(new ArrayList<StatsWindow>());

		StatsWindow dayTimeCentreStatsWindow = new StatsWindow();
		StatsWindow[] dayTimeEdgeStatsWindows = {new StatsWindow(), new StatsWindow(), new StatsWindow()};



		// With an empty date list every tracker stays null, and only dataValues is filled.
		if(dailyAppDateIterator.hasNext())
			thisDailyAppDate = dailyAppDateIterator.next();

		// Daytime accumulation starts after this threshold. With re-entry above zero, it is
		// re-entry days later with the hour set to 08. For example, an application on 10 June with
		// re-entry 2 gives 12 June at 08 with minutes unchanged. Otherwise it is one hour after
		// the application.
		if(dayTimeAppDateIterator.hasNext()){
			thisDayTimeAppDate = dayTimeAppDateIterator.next();
			thisDayTimeAppDatePlusReEntry = (Calendar)thisDayTimeAppDate.clone();
			if(reentryInterval>0){
				thisDayTimeAppDatePlusReEntry.add(Calendar.DAY_OF_YEAR, reentryInterval);
				thisDayTimeAppDatePlusReEntry.set(Calendar.HOUR_OF_DAY, 8);
			}else
				thisDayTimeAppDatePlusReEntry.add(Calendar.HOUR_OF_DAY, 1);
		}

		// Weekly threshold is the application plus re-entry days, with the time of day kept.
		if(weeklyAppDateIterator.hasNext()){
			nextWeeklyAppDate = weeklyAppDateIterator.next();
			nextWeeklyAppDatePlusReEntry = (Calendar)nextWeeklyAppDate.clone();
			nextWeeklyAppDatePlusReEntry.add(Calendar.DAY_OF_YEAR, reentryInterval);
		}

		if(weeklyDayTimeAppDateIterator.hasNext())
			nextWeeklyDayTimeAppDate = weeklyDayTimeAppDateIterator.next();

		try {
		while((thisLine = outputIn.readLine())!=null){

			//Remove leading white spaces...
			thisLine = thisLine.replaceFirst("^\\s+","");
			outputText.append(thisLine);
			outputText.append("\n");

			switch(lineNumber){
			// Index 2: the number after the first colon, keeping only digits and dots, so a minus
			// sign is dropped.
			case 2:

				String[] lineBits;

				lineBits = thisLine.split(":");
				height = new Double(lineBits[1].replaceAll("[^0-9\\.]", ""));

				break;
			case 3:

				lineBits = thisLine.split(":");
				// Unlike height, the minus sign is kept so that a negative distance leaves the
				// zone out of MAXZONES.
				z1 = new Double(lineBits[1].replaceAll("[^\\-0-9\\.]", ""));

				if(z1>=0)
					MAXZONES++;

				break;
			case 4:

				lineBits = thisLine.split(":");
				z2 = new Double(lineBits[1].replaceAll("[^\\-0-9\\.]", ""));

				if(z2>=0)
					MAXZONES++;

				break;
			case 5:

				lineBits = thisLine.split(":");
				z3 = new Double(lineBits[1].replaceAll("[^\\-0-9\\.]", ""));

				if(z3>=0)
					MAXZONES++;

				break;
			case 7:

				// Removes "_z1" and "_z2" suffixes so names match the "Dir(n)" lookups, and drops
				// the first four tokens (the date fields) so a name's index equals its index in
				// each row's value list.
				lineBits = thisLine.replaceAll("_z[12]", "").split("\\s+");
				columnNames = new ArrayList<String>(Arrays.asList(Arrays.copyOfRange(lineBits, 4, lineBits.length)));

				break;
			case 8:

				lineBits = thisLine.split("\\s+");
				columnUnits = new ArrayList<String>(Arrays.asList(Arrays.copyOfRange(lineBits, 4, lineBits.length)));

				break;
			default:

				// Data rows start at index 11; the other header lines are only appended to
				// outputText.
				if(lineNumber>=11){
					lineBits = thisLine.split("\\s+");
					Calendar thisCalendar = new GregorianCalendar();
					// The file's month is 1-based and its hour is shifted down by one, so hour 1
					// becomes 00 and hour 24 becomes 23. Seconds and milliseconds keep the values
					// from when the calendar was created.
					thisCalendar.set(
							Integer.parseInt(lineBits[0]), 
							Integer.parseInt(lineBits[1])-1, 
							Integer.parseInt(lineBits[2]), 
							Integer.parseInt(lineBits[3])-1, 
							0);

					ArrayList<Double> lineValues = new ArrayList<Double>();
					for(String thisValue : Arrays.copyOfRange(lineBits, 4, lineBits.length))
						lineValues.add(Double.parseDouble(thisValue));

					//Store all of the data read from the file
					Tuple<Calendar, ArrayList<Double>> dataRow = new Tuple<Calendar, ArrayList<Double>>(thisCalendar, lineValues);
					dataValues.add(dataRow);

					// Compute the 24 hour daily rolling mean and daily maximum values associated with application weeks


					if(thisDailyAppDate!=null){
						// Rows count toward an application only from one hour (3600000 ms) after
						// it up to seven days (604800000 ms). Rows less than an hour after it are
						// skipped. The first row at seven days or later closes the week.
						long elapsed = thisCalendar.getTimeInMillis()-thisDailyAppDate.getTimeInMillis();
						if(elapsed>=3600000){
							if(elapsed<604800000){
								//Inside length of application week
								int thisCol = columnNames.indexOf("Center");
								dailyCentreStatsWindow.add(lineValues.get(thisCol));
								// Each zone's hourly edge maximum is added to every rolling window
								// still below 24 values, then a new window starts with it. After
								// 30 hours, the windows started at hours 1 to 7 are full and those
								// from 8 to 30 are partial.
								for(int zone=1;zone<=MAXZONES;zone++){
									ArrayList<StatsWindow> thisZoneRollingMeans = dailyEdgeRollingMeans.get(zone-1);
									StatsWindow tmpWindow = new StatsWindow();
									for(String thisField : directions){
										thisCol = columnNames.indexOf(thisField+"("+zone+")");
										tmpWindow.add(lineValues.get(thisCol));
									}
									StatsWindow.Stats<Double> thisStats = tmpWindow.emit();
									for(StatsWindow thisStatsWindow : thisZoneRollingMeans){
										if(thisStatsWindow.emit().count<24)
											thisStatsWindow.add(thisStats.max);
									}
									StatsWindow newStatsWindow = new StatsWindow();
									newStatsWindow.add(thisStats.max);
									thisZoneRollingMeans.add(newStatsWindow);
								}
							}else{
								//End of weekly application period
								StatsWindow.Stats<Double> thisStats = dailyCentreStatsWindow.emit();
								Tuple<Calendar, Double> thisAppAverage = new Tuple<Calendar,Double>(thisDailyAppDate, thisStats.mean);
								appDailyCentreAverages.add(thisAppAverage);
								dailyCentreStatsWindow = new StatsWindow();

								// Only windows with exactly 24 values are averaged, and the
								// largest of these 24-hour means becomes the zone's daily edge
								// result, so partial windows near the end of the week are ignored.
								for(int zone=1;zone<=MAXZONES;zone++){
									StatsWindow mean24hrPeriods = new StatsWindow();
									for(StatsWindow thisStatsWindow : dailyEdgeRollingMeans.get(zone-1)){
										StatsWindow.Stats<Double> this24hourPeriod = thisStatsWindow.emit();
										// Make sure we only consider 24 hours
										if(this24hourPeriod.count==24){
											mean24hrPeriods.add(this24hourPeriod.mean);
										}
									}
									StatsWindow.Stats<Double> mean24hrStats = mean24hrPeriods.emit();
									thisAppAverage = new Tuple<Calendar, Double>(thisDailyAppDate,mean24hrStats.max);
									appDailyEdgeAverages.get(zone-1).add(thisAppAverage);
								}
								// Recreated with three empty lists so that get(zone-1) stays valid
								// for the next application.
								dailyEdgeRollingMeans.clear();
								dailyEdgeRollingMeans.add(new ArrayList<StatsWindow>());
								dailyEdgeRollingMeans.add(new ArrayList<StatsWindow>());
								dailyEdgeRollingMeans.add(new ArrayList<StatsWindow>());

								// The row that closes the week is not added to the next
								// application's windows; accumulation resumes on a following row.
								if(dailyAppDateIterator.hasNext())
									thisDailyAppDate = dailyAppDateIterator.next();
								else
									thisDailyAppDate = null;
							}
						}
					}


					//Compute the centre mean value and daily maximum edge values associated with daytime applications

					if(thisDayTimeAppDatePlusReEntry!=null && thisCalendar.after(thisDayTimeAppDatePlusReEntry)){
						//Inside day time application period
						if(thisCalendar.get(Calendar.HOUR_OF_DAY)>=8 && thisCalendar.get(Calendar.HOUR_OF_DAY)<=18){
							int thisCol = columnNames.indexOf("Center");
							dayTimeCentreStatsWindow.add(lineValues.get(thisCol));
							// The daytime edge value is the mean over the window of each hour's
							// maximum across the eight directions.
							for(int zone=1;zone<=MAXZONES;zone++){
								StatsWindow tmpWindow = new StatsWindow();
								for(String thisField : directions){
									thisCol = columnNames.indexOf(thisField+"("+zone+")");
									tmpWindow.add(lineValues.get(thisCol));
								}
								StatsWindow.Stats<Double> thisStats = tmpWindow.emit();
								dayTimeEdgeStatsWindows[zone-1].add(thisStats.max);
							}
						}else if(thisCalendar.get(Calendar.HOUR_OF_DAY)>18){
							//End of day time period
							StatsWindow.Stats<Double> thisStats = dayTimeCentreStatsWindow.emit();
							Tuple<Calendar, Double> thisAppAverage = new Tuple<Calendar,Double>(thisDayTimeAppDate, thisStats.mean);
							appDayTimeCentreAverages.add(thisAppAverage);
							dayTimeCentreStatsWindow = new StatsWindow();
							for(int zone=1;zone<=MAXZONES;zone++){
								thisStats = dayTimeEdgeStatsWindows[zone-1].emit();
								thisAppAverage = new Tuple<Calendar, Double>(thisDayTimeAppDate,thisStats.mean);
								appDayTimeEdgeAverages.get(zone-1).add(thisAppAverage);
								dayTimeEdgeStatsWindows[zone-1] = new StatsWindow();
							}
							// The next threshold follows the same rule. If it already lies in the
							// past, accumulation resumes at the next daytime row.
							if(dayTimeAppDateIterator.hasNext()){
								thisDayTimeAppDate = dayTimeAppDateIterator.next();
								thisDayTimeAppDatePlusReEntry = (Calendar)thisDayTimeAppDate.clone();
								if(reentryInterval>0){
									thisDayTimeAppDatePlusReEntry.add(Calendar.DAY_OF_YEAR, reentryInterval);
									thisDayTimeAppDatePlusReEntry.set(Calendar.HOUR_OF_DAY, 8);
								}else
									thisDayTimeAppDatePlusReEntry.add(Calendar.HOUR_OF_DAY, 1);
							}else{
								thisDayTimeAppDate = null;
								thisDayTimeAppDatePlusReEntry = null;
							}
						}
					}

					//Compute the 7*24 hours average values associated with weekly applications

					if(nextWeeklyAppDatePlusReEntry!=null && thisCalendar.after(nextWeeklyAppDatePlusReEntry)){
						Calendar thisStartDate = (Calendar)nextWeeklyAppDatePlusReEntry.clone();
						Calendar thisStopDate = (Calendar)nextWeeklyAppDate.clone();
						thisStopDate.add(Calendar.DAY_OF_YEAR, 7);
						Triple<Calendar, Calendar, StatsWindow[]> tmp = new Triple<Calendar, Calendar, StatsWindow[]>(thisStartDate, thisStopDate, new StatsWindow[4]);
						//Add the statistic window to the working weekly application rolling average vector
						tmp.z[0] = new StatsWindow();
						tmp.z[1] = new StatsWindow();
						tmp.z[2] = new StatsWindow();
						tmp.z[3] = new StatsWindow();
						workingAppWeeklyCentreAverages.add(tmp);
						if(weeklyAppDateIterator.hasNext()){
							nextWeeklyAppDate = weeklyAppDateIterator.next();
							nextWeeklyAppDatePlusReEntry = (Calendar)nextWeeklyAppDate.clone();
							nextWeeklyAppDatePlusReEntry.add(Calendar.DAY_OF_YEAR, reentryInterval);
						}else{
							nextWeeklyAppDate = null;
							nextWeeklyAppDatePlusReEntry = null;
						}
					}
					// Each row updates every open window: it is added only when strictly between
					// start and stop, and a window closes on the first row after stop. Results are
					// keyed by the window start, not the application date. The stackPos decrement
					// after a removal keeps the next window from being skipped.
					for(int stackPos=0;stackPos<workingAppWeeklyCentreAverages.size();stackPos++){
						Triple<Calendar, Calendar, StatsWindow[]> thisStatsWindow = workingAppWeeklyCentreAverages.get(stackPos);
						if(thisCalendar.after(thisStatsWindow.x) && thisCalendar.before(thisStatsWindow.y)){
							//Inside the weekly application period
							thisStatsWindow.z[0].add(lineValues.get(columnNames.indexOf("Center")));
							for(int zone=1;zone<=MAXZONES;zone++){
								StatsWindow tmpWindow = new StatsWindow();
								for(String thisField : directions){
									int thisCol = columnNames.indexOf(thisField+"("+zone+")");
									tmpWindow.add(lineValues.get(thisCol));
								}
								StatsWindow.Stats<Double> thisStats = tmpWindow.emit();
								thisStatsWindow.z[zone].add(thisStats.max);
							}
						}
						if(thisCalendar.after(thisStatsWindow.y)){
							//End of the weekly application period
							StatsWindow.Stats<Double> thisStats = thisStatsWindow.z[0].emit();
							Tuple<Calendar, Double> thisAppAverage = new Tuple<Calendar, Double>(thisStatsWindow.x, thisStats.mean);
							appWeeklyCentreAverages.add(thisAppAverage);
							for(int zone=1;zone<=MAXZONES;zone++){
								thisStats = thisStatsWindow.z[zone].emit();
								thisAppAverage = new Tuple<Calendar, Double>(thisStatsWindow.x,thisStats.mean);
								appWeeklyEdgeAverages.get(zone-1).add(thisAppAverage);
							}
							//Remove the statistics window from the stack
							workingAppWeeklyCentreAverages.remove(stackPos);
							stackPos--;
						}							
					}

					// Compute weekly day time daily average values for the centre
					//NOTE: Assumes enough time between weekly application periods so that re-entry is not a limiting factor

					if(nextWeeklyDayTimeAppDate!=null && thisCalendar.after(nextWeeklyDayTimeAppDate)){
						//Start the next weekly day time application period...
						Calendar thisStartDate = (Calendar)nextWeeklyDayTimeAppDate.clone();
						thisStartDate.add(Calendar.HOUR_OF_DAY, 1);
						Calendar thisStopDate = (Calendar)nextWeeklyDayTimeAppDate.clone();
						thisStopDate.add(Calendar.DAY_OF_YEAR, 7);
						thisStopDate.set(Calendar.HOUR_OF_DAY, 0);
						Triple<Calendar, Calendar, StatsWindow> tmp = new Triple<Calendar, Calendar, StatsWindow>(thisStartDate, thisStopDate, new StatsWindow());
						workingAppWeeklyDayTimeCentreAverages.add(tmp);
						if(weeklyDayTimeAppDateIterator.hasNext())
							nextWeeklyDayTimeAppDate = weeklyDayTimeAppDateIterator.next();
						else
							nextWeeklyDayTimeAppDate = null;
					}
					//Update all statistics windows...
					for(int stackPos=0;stackPos<workingAppWeeklyDayTimeCentreAverages.size();stackPos++){
						Triple<Calendar, Calendar, StatsWindow> thisStatsWindow = workingAppWeeklyDayTimeCentreAverages.get(stackPos);
						if(thisCalendar.after(thisStatsWindow.x) && thisCalendar.before(thisStatsWindow.y)){
							//Inside the weekly application period
							if(thisCalendar.get(Calendar.HOUR_OF_DAY)>=8 && thisCalendar.get(Calendar.HOUR_OF_DAY)<=18){
								//Inside day time hours...
								thisStatsWindow.z.add(lineValues.get(columnNames.indexOf("Center")));
							}
						}
						if(thisCalendar.after(thisStatsWindow.y)){
							//End of the weekly application period
							StatsWindow.Stats<Double> thisStats = thisStatsWindow.z.emit();
							Tuple<Calendar, Double> thisAppAverage = new Tuple<Calendar, Double>(thisStatsWindow.x, thisStats.mean);
							appWeeklyDayTimeCentreAverages.add(thisAppAverage);
							//Remove the statistics window from the stack
							workingAppWeeklyDayTimeCentreAverages.remove(stackPos);
							stackPos--;
						}	
					}
				}
				break;
			}
			lineNumber++;
		}
		} finally {
			outputIn.close();
		}
		outputText = null;

		//Summarise all data...

		ColumnVector centreDailyAverages = new ColumnVector(appDailyCentreAverages.size());
		for(int i=0;i<appDailyCentreAverages.size();i++)
			centreDailyAverages.set(i, appDailyCentreAverages.get(i).y);

		centreDailyDayTimeAverages = new ColumnVector(appDayTimeCentreAverages.size());
		for(int i=0;i<appDayTimeCentreAverages.size();i++)
			centreDailyDayTimeAverages.set(i, appDayTimeCentreAverages.get(i).y);

		ColumnVector centreWeeklyAverages = new ColumnVector(appWeeklyCentreAverages.size());
		for(int i=0;i<appWeeklyCentreAverages.size();i++)
			centreWeeklyAverages.set(i, appWeeklyCentreAverages.get(i).y);

		centreWeeklyDayTimeAverages = new ColumnVector(appWeeklyDayTimeCentreAverages.size());
		for(int i=0;i<appWeeklyDayTimeCentreAverages.size();i++)
			centreWeeklyDayTimeAverages.set(i, appWeeklyDayTimeCentreAverages.get(i).y);

		// Vector index zone-1 matches the zone numbering used during parsing; only zones counted
		// in MAXZONES get a vector.
		for(int zone=1;zone<=MAXZONES;zone++){
			ColumnVector thisVec = new ColumnVector(appDailyEdgeAverages.get(zone-1).size());
			for(int i=0;i<appDailyEdgeAverages.get(zone-1).size();i++){
				thisVec.set(i, appDailyEdgeAverages.get(zone-1).get(i).y);
			}
			edgeDailyAverages.add(thisVec);
		}

		for(int zone=1;zone<=MAXZONES;zone++){
			ColumnVector thisVec = new ColumnVector(appWeeklyEdgeAverages.get(zone-1).size());
			for(int i=0;i<appWeeklyEdgeAverages.get(zone-1).size();i++){
				thisVec.set(i, appWeeklyEdgeAverages.get(zone-1).get(i).y);
			}
			edgeNDayAverages.add(thisVec);
		}


		ApplicationPanel.addLog("******************************************************************");
		ApplicationPanel.addLog("Vapour Exposure, Intermediate Outputs");
		// For each statistic, logs the zone-1 edge values and the two worker centre vectors.
		for(ResultsPanel.Statistic statsType : ResultsPanel.Statistic.values()){
			ApplicationPanel.addLog("");
			ApplicationPanel.addLog(statsType.toString());
			ApplicationPanel.addLog("ResBy Acute:    edgeDailyAverages:              "+Format.format(edgeDailyAverages.get(0).getPercentile(statsType), "0.0##"));
			ApplicationPanel.addLog("ResBy Chronic:  edgeNDayAverages:               "+Format.format(edgeNDayAverages.get(0).getPercentile(statsType), "0.0##"));
			ApplicationPanel.addLog("Worker Acute:   centreDailyDayTimeAverages:     "+Format.format(centreDailyDayTimeAverages.getPercentile(statsType), "0.0##"));
			ApplicationPanel.addLog("Worker Chronic: centreWeeklyDayTimeAverages:    "+Format.format(centreWeeklyDayTimeAverages.getPercentile(statsType), "0.0##"));
		}
		ApplicationPanel.addLog("******************************************************************");
	}

	/**
	 * For each of the size entries, draws a random zone-1 daily edge value and multiplies it by
	 * the inhaled amount: the short-term rate times the duration, plus the long-term rate divided
	 * by 24 times the rest of a 24-unit day. This is then divided by body weight and 1000. For
	 * example, value 2, short rate 1.5, duration 2 and long rate 24 give (3+22)×2=50; with weight
	 * 50 the result is 1/1000=0.001. Each vector needs at least size entries.
	 */
	public DeprocatedResultsSet getAcuteResults(int size, ColumnVector longTermBreathingRates, ColumnVector shortTermBreathingRates, ColumnVector durationExposures, ColumnVector bodyWeights){
		DeprocatedResultsSet resultsSet = new DeprocatedResultsSet(size, AssessmentModel.inhalationAbsorption.getValue(),AssessmentModel.aaoel.getValue());
		for(int i=0;i<size;i++)
			resultsSet.set(i, edgeDailyAverages.get(0).get((int)(Math.random()*edgeDailyAverages.get(0).getRows()))*((shortTermBreathingRates.get(i)*durationExposures.get(i))+(longTermBreathingRates.get(i)/24.0)*(24.0-durationExposures.get(i)))/bodyWeights.get(i)/1000.0);
		return resultsSet;
	}
	
	/**
	 * Draws a random zone-1 weekly edge value, multiplies it by the number of applications,
	 * divides by the exposure-duration divisor, multiplies by the long-term rate, and divides by
	 * body weight and 1000. For example, 4×2/7×14/70/1000 gives about 0.000229.
	 */
	public DeprocatedResultsSet getChronicResults(int size, ColumnVector longTermBreathingRates, ColumnVector bodyWeights){
		DeprocatedResultsSet resultsSet = new DeprocatedResultsSet(size, AssessmentModel.inhalationAbsorption.getValue(),AssessmentModel.aoel.getValue());
		for(int i=0;i<size;i++)
			resultsSet.set(i, edgeNDayAverages.get(0).get((int)(Math.random()*edgeNDayAverages.get(0).getRows()))*IxlaLorParams.getNumberApplications()/IxlaLorParams.getExposureDurationDivisor()*longTermBreathingRates.get(i)/bodyWeights.get(i)/1000.0);
		return resultsSet;
	}

	/**
	 * Formats as day/month/year followed by a 24-hour time with no separator, such as "12/06/2020
	 * 0800".
	 */
	private static String displayDate(Calendar c){
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HHmm");
		return dateFormat.format(c.getTime());
	}

	/**
	 * Returns one daily daytime centre average chosen uniformly at random; Math.random() times the
	 * row count floors to an index from 0 to rows-1.
	 */
	@Override
	public double sampleWorkerInhalationExposure(){
		return centreDailyDayTimeAverages.get((int)(Math.random()*centreDailyDayTimeAverages.getRows()));
	}

	/**
	 * Scales a randomly drawn weekly daytime centre average by the number of applications divided
	 * by the exposure-duration divisor.
	 */
	@Override
	public double sampleWorkerChronicInhalationExposure(){
		return centreWeeklyDayTimeAverages.get((int)(Math.random()*centreWeeklyDayTimeAverages.getRows()))*IxlaLorParams.getNumberApplications()/IxlaLorParams.getExposureDurationDivisor();
	}
	
}
