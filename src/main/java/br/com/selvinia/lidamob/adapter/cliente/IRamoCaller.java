/*
 * Callback handed a ClienteRamo; its parameter is named rota.
 */
package br.com.selvinia.lidamob.adapter.cliente;

import br.com.selvinia.lidamob.model.cliente.ClienteRamo;

public interface IRamoCaller {

    public void onClickRamo(ClienteRamo rota);

}
