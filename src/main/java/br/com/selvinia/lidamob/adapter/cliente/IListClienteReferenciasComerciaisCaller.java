/*
 * Single callback that is handed a ClienteReferenciasComerciais object through onClickDetalhes.
 */
package br.com.selvinia.lidamob.adapter.cliente;

import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasComerciais;

public interface IListClienteReferenciasComerciaisCaller {

	public void onClickDetalhes(ClienteReferenciasComerciais clienteComercial);

}
