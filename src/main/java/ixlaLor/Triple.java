/*
 * Extends Tuple with a third final value z; x and y go to Tuple.
 */
package ixlaLor;

public class Triple<X, Y, Z> extends Tuple<X, Y> {
	  public final Z z;
	  public Triple(X x, Y y, Z z) {
	    super(x, y);
	    this.z = z;
	  }
	}
