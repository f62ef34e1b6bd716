/*
 * Callback contract for a background client report: success receives the report holders and a
 * Metas list, error receives a message, plus cancellation and a context accessor.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;

import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.model.Metas;

import java.util.List;

public interface IRelatorioClientesCaller {

    Context getContext();

    void relatorioClientesOK(List<RelatorioPedidosBusiness.HolderRelatorioCliente> pHolder, List<Metas> metas);

    void relatorioClientesError(String mensagem);

    void relatorioClientesCanceled();
}
