/*
 * Callbacks receiving either a phone string or a selected ClienteContatos object from a list.
 */
package br.com.selvinia.lidamob.adapter.cliente;

import br.com.selvinia.lidamob.model.cliente.ClienteContatos;

public interface IListClienteContatosCaller {

	public void onClickTelefonar(String telefone);

	public void onClickDetalhes(ClienteContatos clienteContato);

}
