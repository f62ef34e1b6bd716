/*
 * Receives a tapped freight row's position and its shown text.
 */
package br.com.selvinia.lidamob.adapter.pedido;

public interface TipoFreteCaller {
    public void onClickTipoFrete(int type, String descricao);
}
