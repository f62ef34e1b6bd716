/*
 * Callback handed one CadastroBusiness.TipoCliente value through onClickTipoCliente.
 */
package br.com.selvinia.lidamob.adapter.cliente;

import br.com.selvinia.lidamob.business.cliente.CadastroBusiness;

public interface ITipoClienteCaller {

	public void onClickTipoCliente(CadastroBusiness.TipoCliente tipoCliente);

}
