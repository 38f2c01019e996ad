package exceptions;

/**
 * 
 * This exception class can be thrown if something unexpected happens in the BROWSE code
 *
 */

public class InternalErrorException extends RuntimeException {

	private static final long serialVersionUID = 849741018022160133L;

	public InternalErrorException(Throwable cause) {
		super(cause);
	}
	
}
