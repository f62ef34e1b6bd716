/*
 * Callback a bank-reference dialog uses to return name, branch and phone for a new or edited
 * reference, or a code to delete.
 */
package br.com.selvinia.lidamob.activity.cliente;

public interface INovoRefBancariaCaller {
	void onClickEditar(long mCodigoRefBancaria, String nome, String numAgencia, String telefone);
	void onClickExcluir(long mCodigoRefBancaria);
	void onClickNovo(String nome, String numAgencia, String telefone);
}
