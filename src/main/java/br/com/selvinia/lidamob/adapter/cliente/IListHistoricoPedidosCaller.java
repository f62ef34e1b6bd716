/*
 * Click callback that passes one ClienteHistoricoDeVendas object to the implementer.
 */
package br.com.selvinia.lidamob.adapter.cliente;

import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;

public interface IListHistoricoPedidosCaller {

    public void onClick(ClienteHistoricoDeVendas clienteHistoricoDeVendas);

}
