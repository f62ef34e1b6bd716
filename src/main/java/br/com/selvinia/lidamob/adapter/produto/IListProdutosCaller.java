/*
 * Callbacks a product list uses to report a selected or long-pressed product's data.
 */
package br.com.selvinia.lidamob.adapter.produto;

import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;

public interface IListProdutosCaller {
    void onClickSelected(final ProdutosBusiness.ProdutosDados dados);

    void onClickLong(final ProdutosBusiness.ProdutosDados dados);
}
