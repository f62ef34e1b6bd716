/*
 * Callback through which the stock dialog hands back the finished product count.
 */
package br.com.selvinia.lidamob.activity.estoquepdv;

import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;

public interface IUpdateAdicionarEstoque {
	
	void updateList(EstoquePdvBusiness.ProdutoContagemEstoque produto);
	
}
