/*
 * Callback for EnviarPedidoThread, which calls one of the three result methods from onPostExecute
 * or onCancelled when the send ends.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;

public interface IEnviarPedidoCaller {

    Context getContext();

    void repetePedidoHistoricoEnviadoOK();

    void repetePedidoHistoricoEnviadoError(String mensagem);

    void repetePedidoHistoricoEnviadoCanceled();
}
