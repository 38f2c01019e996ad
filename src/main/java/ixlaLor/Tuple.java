/*
 * Holds a fixed pair of values and renders it as "x,y" text, formatting a Calendar first value as
 * day/month/year followed by hours and minutes with no separator.
 */
package ixlaLor;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Tuple<X, Y> { 
	  public final X x; 
	  public final Y y; 
	  public Tuple(X x, Y y) { 
	    this.x = x; 
	    this.y = y; 
	  }
	  
	  @Override
	  public String toString() {
		  if (this.x instanceof Calendar) {
			  return displayDate((Calendar) this.x) + "," + this.y.toString();
		  } else {
			  // Either value being null raises NullPointerException here.
			  return this.x.toString() + "," + this.y.toString();
		  }
	  }

	  public static String displayDate (Calendar c) {
		   SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HHmm");
		   return dateFormat.format(c.getTime());
		}

	}
