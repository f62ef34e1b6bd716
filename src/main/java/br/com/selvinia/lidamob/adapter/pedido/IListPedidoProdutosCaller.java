/*
 * Callback for product rows. A tap reports position, product and a selected flag; a long press
 * reports position and product.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;

public interface IListPedidoProdutosCaller {

    void onClickSelected(int position, ProdutosBusiness.ProdutosDados prod,
                         boolean selecionado);
    void onLongClickSelected(int position, ProdutosBusiness.ProdutosDados prod);

}
