/*
 * Callback contract for a background listing of sent order items: a context accessor, success with
 * the item list, error with a message, and cancellation.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;

import br.com.selvinia.lidamob.model.pedido.BkpPedidoItem;

import java.util.List;

public interface IListPedidoHistoricoEnviadoItensThreadCaller {

    Context getContext();

    void listPedidoHistoricoEnviadoItensOK(List<BkpPedidoItem> pPedidoItens);

    void listPedidoHistoricoEnviadoItensError(String mensagem);

    void listPedidoHistoricoEnviadoItensCanceled();
}
