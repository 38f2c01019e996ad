/*
 * Checked exception that pairs a message, and optionally a cause, with the IModel it names as its
 * source, which callers can read back after catching it.
 */
package exceptions;

import model.IModel;

/**
 * Exception thrown by a model
 *
 */
public class ModelRunException extends Exception {

	private static final long serialVersionUID = 6817314731797771682L;

	private IModel source = null;

	public ModelRunException(String text) {
		super(text);
	}

	public ModelRunException(String text, IModel source) {
		super(text);
		this.source = source;
	}

	public ModelRunException(String text, Throwable cause, IModel source) {
		super(text, cause);
		this.source = source;
	}

	/**
	 * The IModel which threw this exception
	 */
	public IModel getSourceModel() {
		// Null when the text-only constructor was used or a null source was passed.
		return source;
	}


}
