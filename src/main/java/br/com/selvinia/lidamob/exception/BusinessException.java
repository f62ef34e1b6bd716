/*
 * Checked exception carrying only a message; getErro always returns zero.
 */
package br.com.selvinia.lidamob.exception;

public class BusinessException extends Exception {

	private static final long serialVersionUID = 6382626356307015874L;

	public BusinessException(String exception) {
		super(exception);
	}

	public int getErro() {
		return 0;
	}
}
