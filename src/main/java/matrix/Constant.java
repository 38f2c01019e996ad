/*
 * A 1x1 Matrix whose single cell is read and written without indices.
 */
package matrix;

public class Constant extends Matrix {

	// A 1x1 matrix
	public Constant() {
		super(1, 1);
	}

	public void set(double v) {
		set(0, 0, v);
	}

	public double get() {
		return get(0, 0);
	}

}
