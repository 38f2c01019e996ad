/*
 * Stores a dense rows-by-cols grid of doubles and provides products, transposes, Gauss-Jordan
 * inversion and Choleski decomposition. Each operation that builds a new matrix goes through
 * makeMatrix, so a result shaped 1x1, 1xn or nx1 comes back as the matching subclass. Inversion
 * works on a private augmented array of rows by twice cols, and the three row helpers all span
 * that doubled width, so they only fit that array. Dimension and conditioning failures are
 * reported as checked exceptions, not partial results.
 */
package matrix;

import exceptions.MatrixConditionsException;
import exceptions.MatrixDimensionsException;
import exceptions.MatrixRankException;

import java.io.PrintWriter;

// Data matrix
public class Matrix {

	/**
	 * Indexed as array[row][col]; shape is fixed at construction since all three fields are final.
	 */
	protected final double[][] array;
	protected final int rows;
	protected final int cols;

	// Creates empty matrix of specified rows x cols
	public Matrix(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		this.array = new double[rows][cols];
	}

	/**
	 * Picks the narrowest type for the shape, e.g. multiplying a 1x3 by a 3x1 yields a Constant.
	 */
	public static Matrix makeMatrix(int rows, int cols) {
		if (rows == 1 && cols == 1)
			return new Constant();
		if (rows == 1)
			return new RowVector(cols);
		if (cols == 1)
			return new ColumnVector(rows);
		return new Matrix(rows, cols);
	}

	public void writeAsCSV(PrintWriter out) {
		for (int row = 0; row < this.rows; row++) {
			for (int col = 0; col < this.cols - 1; col++) {
				out.print(this.array[row][col] + ",");
			}
			// The last column is printed without a trailing comma and ends the line.
			out.println(this.array[row][this.cols - 1]);
		}
		out.flush();
		// Closes the writer, so the caller cannot write further to it after this call.
		out.close();
	}

	public static Matrix multiply(Matrix a, Matrix b) throws MatrixDimensionsException {
		if (a.getCols() != b.getRows()) {
			throw new MatrixDimensionsException("Non-conformable Matrices." + " Matrix A cols: " + a.getCols()
					+ " Matrix B rows: " + b.getRows());
		}
		// The product has a's rows and b's cols, e.g. 2x3 times 3x4 gives 2x4.
		Matrix result = makeMatrix(a.getRows(), b.getCols());

		for (int row = 0; row < a.getRows(); row++) {
			for (int col = 0; col < b.getCols(); col++) {
				double sum = 0.0;
				// Dot product of row of a with column of b over the shared inner dimension.
				for (int i = 0; i < a.getCols(); i++) {
					sum += a.get(row, i) * b.get(i, col);
				}
				result.set(row, col, sum);
			}
		}
		return result;
	}

	public Matrix transpose() {
		Matrix result = makeMatrix(this.cols, this.rows);
		for (int row = 0; row < this.rows; row++) {
			for (int col = 0; col < this.cols; col++) {
				result.set(col, row, this.array[row][col]);
			}
		}
		return result;
	}

	public Matrix invert() throws MatrixDimensionsException, MatrixRankException {
		if (this.rows != this.cols)
			throw new MatrixDimensionsException("Matrix is not square can not be inverted");

		Matrix result = makeMatrix(this.rows, this.cols);
		// Left half holds this matrix, right half starts as identity and ends as the inverse.
		double[][] gaussJordan = new double[this.rows][2 * this.cols];
		// we have to write the existing data into the matrix and append the identity
		for (int row = 0; row < this.rows; row++) {
			for (int col = 0; col < this.cols; col++) {
				gaussJordan[row][col] = this.array[row][col];
			}
		}

		for (int col = 0; col < this.cols; col++) {
			gaussJordan[col][col + this.cols] = 1;
		}

		for (int col = 0; col < this.cols; col++) {
			// Find largest pivot
			double max = 0;
			int maxRow = -1;
			for (int row = col; row < this.rows; row++) {
				// Using >= with max starting at 0 ensures maxRow is set even when the column is
				// all zeros, which the threshold check then rejects.
				if (Math.abs(gaussJordan[row][col]) >= max) {
					max = Math.abs(gaussJordan[row][col]);
					maxRow = row;
				}
			}
			if (max < 1.0E-10)
				throw new MatrixRankException("Matrix is too close to singular for numerically stable inversion");
			if (maxRow != col) {
				swapRows(gaussJordan, maxRow, col);
			}

			// Scales the pivot row so its pivot becomes 1, e.g. for [[2]] the row [2, 1] becomes
			// [1, 0.5], giving inverse 0.5.
			divideRowBy(gaussJordan, col, gaussJordan[col][col]);

			for (int row = 0; row < this.rows; row++) {
				if (row != col) {
					// Zeroes this column in every other row, above and below the pivot, which is
					// what makes the left half end as identity.
					addMultipleOfRow(gaussJordan, col, row, -gaussJordan[row][col]);
				}
			}
		}

		for (int row = 0; row < this.rows; row++) {
			for (int col = 0; col < this.cols; col++) {
				result.set(row, col, gaussJordan[row][col + this.cols]);
			}
		}
		return result;
	}

	private void swapRows(double[][] a, int i, int j) {
		// Spans both halves so the identity side follows every swap.
		for (int col = 0; col < this.cols * 2; col++) {
			double tmp = a[i][col];
			a[i][col] = a[j][col];
			a[j][col] = tmp;
		}
	}

	private void addMultipleOfRow(double[][] a, int col, int row, double factor) {
		for (int i = 0; i < this.cols * 2; i++) {
			a[row][i] += factor * a[col][i];
		}
	}

	private void divideRowBy(double[][] a, int row, double factor) {
		for (int col = 0; col < 2 * this.cols; col++) {
			a[row][col] /= factor;
		}
	}

	/**
	 * Builds lower-triangular L column by column, each entry using only earlier computed entries
	 * of L.
	 */
	public Matrix choleski() throws MatrixConditionsException, MatrixDimensionsException {
		if (this.rows != this.cols)
			throw new MatrixDimensionsException("Matrix must be square to enable a Choleski decomposition");
		Matrix result = makeMatrix(this.rows, this.cols);

		for (int row = 0; row < this.rows; row++) {
			for (int col = 0; col <= row; col++) {
				if (row == col) {
					double sum = 0.0;
					for (int i = 0; i < row; i++) {
						sum += result.get(row, i) * result.get(row, i);
					}
					// A negative value under the square root means no real-valued factor exists.
					if (this.array[row][row] < sum)
						throw new MatrixConditionsException(
								"Matrix is not positive semi-definite, cannot compute real-valued Choleski decomposition");
					result.set(row, row, Math.sqrt(this.array[row][row] - sum));
				} else {
					double sum = 0.0;
					for (int i = 0; i < col; i++) {
						sum += result.get(row, i) * result.get(col, i);
					}
					// Guards the division below against a near-zero diagonal entry.
					if (Math.abs(result.get(col, col)) < 1.0E-10)
						throw new MatrixConditionsException(
								"Matrix is too ill-conditioned to perform Choleski decomposition without pivot");
					result.set(row, col, (1.0 / result.get(col, col)) * (this.array[row][col] - sum));
				}
			}
		}

		// Returns L transposed; for [[4,2],[2,5]] L is [[2,0],[1,2]], so the result is
		// [[2,1],[0,2]].
		return result.transpose();
	}

	/**
	 * Only the diagonal is set to 1; off-diagonal entries keep their current values.
	 */
	public void makeIdentity() throws MatrixDimensionsException {
		if (this.rows != this.cols)
			throw new MatrixDimensionsException("Matrix is not square can not be made into identity matrix");
		for (int i = 0; i < this.rows; i++) {
			this.array[i][i] = 1;
		}
	}

	public void multiplyBy(double x) {
		for (int i = 0; i < this.rows; i++)
			for (int j = 0; j < this.cols; j++)
				this.array[i][j] *= x;
	}

	public double get(int row, int col) {
		return this.array[row][col];
	}

	public void set(int row, int col, double value) {
		this.array[row][col] = value;
	}

	/**
	 * Copies the row, so later changes to the vector do not affect this matrix.
	 */
	public RowVector getRowVector(int row) {
		RowVector result = new RowVector(this.cols);
		for (int col = 0; col < this.cols; col++) {
			result.set(col, this.array[row][col]);
		}
		return result;
	}

	public int getRows() {
		return this.rows;
	}

	public int getCols() {
		return this.cols;
	}

	public String toString() {
		return "Matrix: " + this.rows + " x " + this.cols;
	}
}
