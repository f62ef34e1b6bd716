/*
 * Callback through which MeioPagamentoAdapter hands the payment method of a tapped row to its
 * host.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import br.com.selvinia.lidamob.model.pedido.PedidoMeioPagamento;

public interface MeioPagamentoCaller {

    void onClickMeioPagamento(PedidoMeioPagamento pedidoMeioPagamento);

}
