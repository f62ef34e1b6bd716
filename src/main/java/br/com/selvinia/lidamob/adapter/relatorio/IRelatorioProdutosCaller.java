/*
 * Callback contract for a ProdutosBusiness.ProdutosDados entry, with separate handlers for a
 * selection tap and a long press.
 */
package br.com.selvinia.lidamob.adapter.relatorio;

import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;

public interface IRelatorioProdutosCaller {

    void onClickSelected(ProdutosBusiness.ProdutosDados dados);
    void onClickLong(ProdutosBusiness.ProdutosDados dados);
}
