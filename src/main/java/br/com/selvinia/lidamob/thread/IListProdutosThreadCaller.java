/*
 * Callback contract for a background product listing: success receives the product data, an index
 * array, the selected code and a flag, alongside error and cancellation.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;

import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;

import java.util.List;

public interface IListProdutosThreadCaller {

    Context getContext();

    void listProdutosOK(
            List<ProdutosBusiness.ProdutosDados> pProdutos,
            int[] pIndice,
            long pCodigoSelecionado,
            boolean pAtualizarFlagEnvioGooglePlus);

    void listProdutosError(String mensagem);

    void listProdutosCanceled();
}
