/*
 * Callback reporting a tapped row's position and its PedidosRotasBusiness.PedidoRotasDados record.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import br.com.selvinia.lidamob.business.pedido.PedidosRotasBusiness;

public interface IListPedidosRotasCaller {

    void onClickSelected(int position, PedidosRotasBusiness.PedidoRotasDados pedido);

}
