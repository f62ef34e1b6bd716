/*
 * Callback contract through which a single text message string is passed.
 */
package br.com.selvinia.lidamob.activity.util;

public interface SincMessageControl {

	public void addMessage(String msg);

}
