/*
 * Same method set as IEnviarPedidoCaller: a context accessor plus success, error-with-message and
 * cancellation callbacks for resending a sent order.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;

public interface IRepetePedidoHistoricoEnviadoThreadCaller {

    Context getContext();

    void repetePedidoHistoricoEnviadoOK();

    void repetePedidoHistoricoEnviadoError(String mensagem);

    void repetePedidoHistoricoEnviadoCanceled();
}
