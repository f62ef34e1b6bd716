/*
 * Callback contract for a background product report: success gets groups keyed by Long, a Metas
 * value and a boolean flag; error gets a message; cancellation is also reported.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;

import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.model.Metas;

import java.util.HashMap;

public interface IRelatorioProdutosCaller {

    Context getContext();

    void relatorioProdutosOK(HashMap<Long, RelatorioPedidosBusiness.grupo> pRelatorio, Metas pMetas, boolean pValoresVerdes);

    void relatorioProdutosError(String mensagem);

    void relatorioProdutosCanceled();
}
