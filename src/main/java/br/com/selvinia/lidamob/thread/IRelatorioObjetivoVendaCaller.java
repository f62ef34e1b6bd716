/*
 * Callback contract for a background sales-objective report: success gets a list of
 * RelatorioPedidosBusiness.grupo, error gets a message, plus cancellation and context.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;

import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;

import java.util.List;

public interface IRelatorioObjetivoVendaCaller {

    Context getContext();

    void relatorioObjetivoVendaOK(List<RelatorioPedidosBusiness.grupo> pRelatorio);

    void relatorioObjetivoVendaError(String mensagem);

    void relatorioObjetivoVendaCanceled();
}
