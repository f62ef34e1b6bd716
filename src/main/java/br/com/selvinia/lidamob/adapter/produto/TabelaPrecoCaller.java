/*
 * Callback that receives the price table tapped in TabelaPrecoAdapter.
 */
package br.com.selvinia.lidamob.adapter.produto;

import br.com.selvinia.lidamob.model.produto.ProdutoTabelaPreco;

public interface TabelaPrecoCaller {
    public void onClickTabelaPreco(ProdutoTabelaPreco tabPrecos);
}
