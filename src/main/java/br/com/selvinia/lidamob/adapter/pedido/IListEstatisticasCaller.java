/*
 * Click callback that receives the selected PedidoMainBusiness.EstatisticasItensPedido entry.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;

public interface IListEstatisticasCaller {

    void onClickSelected(PedidoMainBusiness.EstatisticasItensPedido estatistica);

}
