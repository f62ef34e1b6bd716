/*
 * Checked exception with an optional message and wrapped exception; getCause returns the exception
 * given to the two-argument constructor and null for the others.
 */
package br.com.selvinia.lidamob.exception;

public class SincronismoException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	private Exception cause;
	
	public SincronismoException() {
	}
	
	public SincronismoException(String ex) {
		super(ex);
	}
	
	public SincronismoException(String message, Exception ex) {
		super(message);
		cause = ex;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}
}
