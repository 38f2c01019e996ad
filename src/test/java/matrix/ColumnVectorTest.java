package matrix;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

/** The column of results the models sort and take statistics from. */
public class ColumnVectorTest {

	@Test
	public void sortOrdersTheColumn() {
		ColumnVector column = new ColumnVector(Arrays.asList(3.0, 1.0, 2.0));
		column.sort();
		// A delta of 0.0 means the sorted values must equal the inputs exactly.
		assertArrayEquals(new double[] { 1.0, 2.0, 3.0 }, new double[] { column.get(0), column.get(1), column.get(2) }, 0.0);
	}
}
