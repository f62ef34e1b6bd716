/*
 * Callback that is handed the Cidade whose row was tapped in CidadeAdapter.
 */
package br.com.selvinia.lidamob.adapter.cliente;

import br.com.selvinia.lidamob.model.Cidade;

public interface ICidadeCaller {

    public void onClickCidade(Cidade cidade);

}
