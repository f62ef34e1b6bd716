/*
 * Callback for ListEstoquePdvThread: getContext supplies the context for the business lookup, and
 * one of the other three methods reports the result.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;

import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;

import java.util.List;

public interface IListEstoquePdvThreadCaller {

    Context getContext();

    void listEstoquePdvOK(List<EstoquePdvBusiness.ProdutoContagemEstoque> pProdutos);

    void listEstoquePdvError(String mensagem);

    void listEstoquePdvCanceled();
}
