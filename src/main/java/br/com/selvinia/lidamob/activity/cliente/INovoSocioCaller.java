/*
 * Same shape as INovoContatoCaller: a code for edit or delete, and the six text fields for edit or
 * create.
 */
package br.com.selvinia.lidamob.activity.cliente;

public interface INovoSocioCaller {
	void onClickEditar(long mCodigoContato, String mNome, String mArea, String mTelefone, String mEmail, 
			String mDataNascimento, String mAssunto);
	void onClickExcluir(long mCodigoContato);
	void onClickNovo(String mNome, String mArea, String mTelefone, String mEmail, 
			String mDataNascimento, String mAssunto);
}
