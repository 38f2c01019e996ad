package exceptions;

/**
 * Exception thrown when the rank of a matrix is not what was expected
 * 
 */

public class MatrixRankException extends Exception {

	private static final long serialVersionUID = -5632992725648850373L;

	public MatrixRankException() { }

	public MatrixRankException(String message, Throwable cause) {
		super(message, cause);
	}

	public MatrixRankException(String message) {
		super(message);
	}

	public MatrixRankException(Throwable cause) {
		super(cause);
	}
	
}
