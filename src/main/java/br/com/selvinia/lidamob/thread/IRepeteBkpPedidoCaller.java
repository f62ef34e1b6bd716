/*
 * Same method set as IEnviarPedidoCaller: a context accessor plus success, error-with-message and
 * cancellation callbacks for a resend.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;

public interface IRepeteBkpPedidoCaller {

    Context getContext();

    void repetePedidoHistoricoEnviadoOK();

    void repetePedidoHistoricoEnviadoError(String mensagem);

    void repetePedidoHistoricoEnviadoCanceled();
}
