/*
 * Single callback handed a ClienteSocios object through onClickDetalhes.
 */
package br.com.selvinia.lidamob.adapter.cliente;

import br.com.selvinia.lidamob.model.cliente.ClienteSocios;

public interface IListClienteSociosCaller {

	public void onClickDetalhes(ClienteSocios clienteSocios);

}
