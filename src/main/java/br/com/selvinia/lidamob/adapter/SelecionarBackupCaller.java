/*
 * Callback that is handed the string of the row tapped in SelecionarBackupAdapter.
 */
package br.com.selvinia.lidamob.adapter;

public interface SelecionarBackupCaller {

	public void onClickBackup(String tipoPedido);

}
