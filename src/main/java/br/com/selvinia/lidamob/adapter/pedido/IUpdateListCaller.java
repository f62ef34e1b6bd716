/*
 * Callback passing a list position and a selected flag for updating the list.
 */
package br.com.selvinia.lidamob.adapter.pedido;

public interface IUpdateListCaller {

    void updateList(int position, boolean selecionado);

}
