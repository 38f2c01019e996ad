package ixlaLor;

import java.util.ArrayList;

/* summary statistics on numbers obtained through successive calls to this.add
 * only for .max, .min, .mean (.count is the number of values added)
 * 
 */
public class StatsWindow {
	private ArrayList<Double> buffer=new ArrayList<Double>();
	private Stats<Double> myStats = new Stats<Double>();

	/* consume the new value and add to the cumulative max, min or mean
	 * if count is 0 then set max, min and mean to the new value
	 * otherwise compare against max and min and update mean
	 */
	public void add(double newNum) {
		if (myStats.count == 0) {
			myStats.max=newNum;
			myStats.min=newNum;
			myStats.mean=newNum;
		} else {
			if (newNum > myStats.max) {
				myStats.max=newNum;
			}
			if (newNum < myStats.min) {
				myStats.min=newNum;
			}
			final double delta = newNum - myStats.mean;
			myStats.mean+=delta/(myStats.count+1);			
		}
		myStats.count++;
		buffer.add(newNum);
	}
	
	public void clear() {
		myStats.count=0;
		myStats.mean=myStats.min=myStats.max=0.0;
	}
	public Stats<Double> emit () {
		return myStats;
	}
	
	public final class Stats<S extends Number> {
		public int count=0;
		public S max,min,mean;

	}
}
