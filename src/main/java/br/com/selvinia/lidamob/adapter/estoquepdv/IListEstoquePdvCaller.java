/*
 * Callback through which ListEstoquePdvAdapter reports a tapped row's position and its stock
 * record.
 */
package br.com.selvinia.lidamob.adapter.estoquepdv;

import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;

public interface IListEstoquePdvCaller {

    void onClickSelected(int position,
                         EstoquePdvBusiness.EstoquePdvDados dados);

}
