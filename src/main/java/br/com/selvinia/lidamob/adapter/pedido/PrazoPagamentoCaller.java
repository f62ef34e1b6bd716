/*
 * Callback that receives the payment term a user picked from the list.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import br.com.selvinia.lidamob.model.pedido.PedidoCondicaoPagamento;

public interface PrazoPagamentoCaller {
    void onClickPrazoPagamento(PedidoCondicaoPagamento prazoPagamento);
}
