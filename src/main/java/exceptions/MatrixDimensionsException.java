package exceptions;

/**
 * Exception thrown when the size of a matrix is not what was expected
 * 
 */

public class MatrixDimensionsException extends Exception {

	private static final long serialVersionUID = 5000817985036856202L;

	public MatrixDimensionsException() { }

	public MatrixDimensionsException(String message, Throwable cause) {
		super(message, cause);
	}

	public MatrixDimensionsException(String message) {
		super(message);
	}

	public MatrixDimensionsException(Throwable cause) {
		super(cause);
	}
	
}
