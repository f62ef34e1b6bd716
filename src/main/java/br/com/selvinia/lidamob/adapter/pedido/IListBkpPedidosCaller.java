/*
 * Callback that ListBkpPedidosAdapter invokes with the BkpPedido of a clicked row.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import br.com.selvinia.lidamob.model.pedido.BkpPedido;

public interface IListBkpPedidosCaller {

    void onClick(BkpPedido pedido);

}
