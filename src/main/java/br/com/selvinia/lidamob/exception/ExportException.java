/*
 * Checked exception created from a message only; getCause returns its own cause field.
 */
package br.com.selvinia.lidamob.exception;

public class ExportException extends Exception {
	
	private static final long serialVersionUID = 1L;
	private Exception cause;

	public ExportException(String msg) {
		super(msg);
	}

	@Override
	public Throwable getCause() {
		return cause;
	}
}
