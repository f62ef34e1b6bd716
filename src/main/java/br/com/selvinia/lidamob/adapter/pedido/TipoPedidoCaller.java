/*
 * Callback given the order type tapped in a list row.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import br.com.selvinia.lidamob.model.pedido.PedidoTipos;

public interface TipoPedidoCaller {
    public void onClickTipoPedido(PedidoTipos tipoPedido);
}
