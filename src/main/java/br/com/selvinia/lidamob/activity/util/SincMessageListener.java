/*
 * Callback contract for text messages, optionally with a boolean flag or an integer count.
 */
package br.com.selvinia.lidamob.activity.util;

public interface SincMessageListener {

	public void addMessageListener(String msg);

	public void addMessageListener(String msg, boolean b);

	public void addMessageListener(String msg, int totalRegistroPorTabela);

}
