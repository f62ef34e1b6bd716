/*
 * Long-press callback receiving a row's contact text, phone and email strings.
 */
package br.com.selvinia.lidamob.adapter.cliente;

public interface IListAniversariantesCaller {

	public void onLongClick(String contato, String telefone, String email);

}
