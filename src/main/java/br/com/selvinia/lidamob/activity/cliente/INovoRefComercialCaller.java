/*
 * Callback a commercial-reference dialog uses to return name and phone for a new or edited
 * reference, or a code to delete.
 */
package br.com.selvinia.lidamob.activity.cliente;

public interface INovoRefComercialCaller {
	void onClickEditar(long mCodigoRefBancaria, String nome, String telefone);
	void onClickExcluir(long mCodigoRefBancaria);
	void onClickNovo(String nome, String telefone);
}
