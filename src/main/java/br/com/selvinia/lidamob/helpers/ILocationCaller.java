/*
 * Callback that receives the result of a device location lookup, either success or error.
 */
package br.com.selvinia.lidamob.helpers;

import android.location.Location;

public interface ILocationCaller 
{
	public void localizacaoAtualOk(Location localizacaoAtual);
	public void localizacaoAtualErro();
}
