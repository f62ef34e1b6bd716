/*
 * Callback a contact dialog uses to hand the typed fields back to its host, either to create or
 * edit a contact, or to delete one by its code.
 */
package br.com.selvinia.lidamob.activity.cliente;

public interface INovoContatoCaller {
	void onClickEditar(long mCodigoContato, String mNome, String mArea, String mTelefone, String mEmail, 
			String mDataNascimento, String mAssunto);
	void onClickExcluir(long mCodigoContato);
	void onClickNovo(String mNome, String mArea, String mTelefone, String mEmail, 
			String mDataNascimento, String mAssunto);
}
