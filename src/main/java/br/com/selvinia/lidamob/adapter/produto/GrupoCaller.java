/*
 * Callback that receives the product group picked in a group list.
 */
package br.com.selvinia.lidamob.adapter.produto;

import br.com.selvinia.lidamob.model.produto.ProdutoGrupo;

public interface GrupoCaller {
    void onClickGrupo(ProdutoGrupo grupo);
}
