/*
 * Callback reporting a tapped order row's position and its PedidoBusiness.PedidoDados record.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import br.com.selvinia.lidamob.business.pedido.PedidoBusiness;

public interface IListPedidosCaller {

    void onClickSelected(int position, PedidoBusiness.PedidoDados pedido);

}
