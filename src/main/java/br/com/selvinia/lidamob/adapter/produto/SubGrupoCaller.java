/*
 * Callback that receives the subgroup tapped in SubGrupoAdapter.
 */
package br.com.selvinia.lidamob.adapter.produto;

import br.com.selvinia.lidamob.model.produto.ProdutoSubGrupo;

public interface SubGrupoCaller {
    public void onClickSubGrupo(ProdutoSubGrupo subgrupo);
}
