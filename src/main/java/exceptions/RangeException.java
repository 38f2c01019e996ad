package exceptions;

/**
 * Exception thrown when an array or matrix is not the correct size.
 * 
 */

public class RangeException extends Exception {

	private static final long serialVersionUID = 4782308678890652244L;

	public RangeException() { }

	public RangeException(String message, Throwable cause) {
		super(message, cause);
	}

	public RangeException(String message) {
		super(message);
	}

	public RangeException(Throwable cause) {
		super(cause);
	}
	
}
