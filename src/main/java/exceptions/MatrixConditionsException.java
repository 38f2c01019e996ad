package exceptions;

/**
 * Exception thrown when a matrix is not in the right conditions to be used in a specified method.
 * 
 */

public class MatrixConditionsException extends Exception {

	private static final long serialVersionUID = 1969222560382796517L;

	public MatrixConditionsException() { }

	public MatrixConditionsException(String message, Throwable cause) {
		super(message, cause);
	}

	public MatrixConditionsException(String message) {
		super(message);
	}

	public MatrixConditionsException(Throwable cause) {
		super(cause);
	}
	
}
