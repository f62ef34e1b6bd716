/*
 * Checked exception wrapping another exception; getCause returns it, or null when built without
 * one.
 */
package br.com.selvinia.lidamob.exception;

public class DaoException extends Exception {

	private static final long serialVersionUID = 1L;

	private Exception cause;

	public DaoException() {

	}

	public DaoException(String msg, Exception e) {
		super(msg);
		cause = e;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}
}
