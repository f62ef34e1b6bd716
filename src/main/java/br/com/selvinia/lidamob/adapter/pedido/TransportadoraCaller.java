/*
 * Callback that receives the carrier whose list row was tapped.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import br.com.selvinia.lidamob.model.pedido.PedidoTransportadora;

public interface TransportadoraCaller {
    public void onClickTransportadora(PedidoTransportadora transportadora);
}
