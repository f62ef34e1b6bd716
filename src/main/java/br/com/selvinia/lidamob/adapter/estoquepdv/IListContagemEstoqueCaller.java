/*
 * Callback that ListContagemEstoqueAdapter uses to hand the product of a tapped or long-pressed
 * row to its owner.
 */
package br.com.selvinia.lidamob.adapter.estoquepdv;

import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;

public interface IListContagemEstoqueCaller {

    void onClickSelected(EstoquePdvBusiness.ProdutoContagemEstoque produto);
    void onClickLongSelected(EstoquePdvBusiness.ProdutoContagemEstoque produto);

}
