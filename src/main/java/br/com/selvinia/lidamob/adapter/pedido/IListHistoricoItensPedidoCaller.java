/*
 * Callback that ListBkpPedidoItensAdapter invokes with the order number of a clicked row.
 */
package br.com.selvinia.lidamob.adapter.pedido;

public interface IListHistoricoItensPedidoCaller {

    void onClick(long codigo);

}
