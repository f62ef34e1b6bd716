/*
 * Callback contract for a background order save: success with a continue flag, error with a
 * message, or cancellation.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;

public interface IPedidoSalvarThreadCaller {

    Context getContext();

    void pedidoSalvarOK(boolean pContinuar);

    void pedidoSalvarError(String mensagem);

    void pedidoSalvarCanceled();
}
