/*
 * Callback signalled when the current location, and separately an address, become available.
 */
package br.com.selvinia.lidamob.helpers;

public interface IMyLocationCaller 
{
	void localizacaoAtualOk();
	void enderecoOk();
}
