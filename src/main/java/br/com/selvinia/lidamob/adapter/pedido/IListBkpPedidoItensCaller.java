/*
 * Click callback that receives a single long code from its caller.
 */
package br.com.selvinia.lidamob.adapter.pedido;

public interface IListBkpPedidoItensCaller {

    void onClick(long codigo);

}
