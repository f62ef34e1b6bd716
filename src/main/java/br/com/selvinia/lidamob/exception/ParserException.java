/*
 * Checked exception that carries either a wrapped exception, returned by getCause, or an integer
 * code taken from the constants below.
 */
package br.com.selvinia.lidamob.exception;

public class ParserException extends Exception {

	private static final long serialVersionUID = 2L;
	
	public static final String TABELA = "Tabela: ";
	public static final int ARQUIVO_INVALIDO = 0;
	public static final int TABELA_INEXISTENTE = 1;
	private Exception cause;
	/**
	 * Set only by the message-and-code constructor; otherwise it stays zero, the same value as
	 * ARQUIVO_INVALIDO.
	 */
	private int code;

	public ParserException() {

	}

	public ParserException(String ex) {
		super(ex);
	}

	public ParserException(String message, Exception ex) {
		super(message);
		cause = ex;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}
	
	public ParserException(String message, int code) {
		super(message);
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
