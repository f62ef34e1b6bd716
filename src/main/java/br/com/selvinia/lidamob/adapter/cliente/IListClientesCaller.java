/*
 * Selection callback passing a numeric codigo together with nome and documento strings.
 */
package br.com.selvinia.lidamob.adapter.cliente;

public interface IListClientesCaller {

	public void onClickSelected(long codigo, String nome, String documento);

}
