/*
 * Callback a filter screen uses to ask its host to reload its list.
 */
package br.com.selvinia.lidamob.activity.produto;

public interface IReloadProdutoCaller {
    void reloadListFiltros();
}
