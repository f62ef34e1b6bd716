/*
 * Checked exception with an optional message and wrapped exception; getCause returns the wrapped
 * one, else null.
 */
package br.com.selvinia.lidamob.exception;

public class FTPException extends Exception {

	private Exception cause;

	public FTPException() {

	}

	public FTPException(String ex) {
		super(ex);
	}
	
	public FTPException(String message, Exception ex) {
		super(message);
		cause = ex;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}
}
