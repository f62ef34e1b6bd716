/*
 * Callback for opening a product, identified by code, group, subgroup and order, or for deleting a
 * PedidoItem.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import br.com.selvinia.lidamob.model.pedido.PedidoItem;

public interface IListPedidoDadosBasicosCaller {

    void onClickProduto(long codigo, long codigoGrupo, long codigoSubGrupo, long codigoPedido);

    void onClickDeleteProduto(PedidoItem item);

}
