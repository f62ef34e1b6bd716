/*
 * Callback that receives the price table tapped in a row.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import br.com.selvinia.lidamob.model.produto.ProdutoTabelaPreco;

public interface TabelaPrecoCaller {
    public void onClickTabelaPreco(ProdutoTabelaPreco tabelaPreco);
}
