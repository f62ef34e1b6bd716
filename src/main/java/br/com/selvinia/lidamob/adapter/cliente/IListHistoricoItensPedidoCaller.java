/*
 * Click callback that passes one produto string to the implementer.
 */
package br.com.selvinia.lidamob.adapter.cliente;

public interface IListHistoricoItensPedidoCaller {

    public void onClick(String produto);

}
