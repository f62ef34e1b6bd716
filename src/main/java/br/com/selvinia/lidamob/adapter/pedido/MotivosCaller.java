/*
 * Callback through which MotivosAdapter reports the entry of a tapped row to its host.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import br.com.selvinia.lidamob.model.pedido.PedidoMotivos;

public interface MotivosCaller {

    void onClickMotivos(PedidoMotivos pedidoMotivo);

}
