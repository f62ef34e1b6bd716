/*
 * Single callback that is handed a ClienteReferenciasBancarias object through onClickDetalhes.
 */
package br.com.selvinia.lidamob.adapter.cliente;

import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasBancarias;

public interface IListClienteReferenciasBancariasCaller {

	public void onClickDetalhes(ClienteReferenciasBancarias clienteBancos);

}
