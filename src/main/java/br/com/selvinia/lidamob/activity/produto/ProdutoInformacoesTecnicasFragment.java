/*
 * Lists technical information entries for the product held by ProdutoDetalhesBusiness.
 * onCreateView passes that product's codes to ProdutoInformacoesTecnicasBusiness. init then reads
 * the resulting list into a ListView or, when the list is null, reveals the no-information label.
 */
package br.com.selvinia.lidamob.activity.produto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.produto.ListProdutoInformacoesTecnicasAdapter;
import br.com.selvinia.lidamob.business.produto.ProdutoDetalhesBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutoInformacoesTecnicasBusiness;
import br.com.selvinia.lidamob.model.produto.ProdutoInformacoesTecnicas;

import java.util.List;

public class ProdutoInformacoesTecnicasFragment extends Fragment {

    private ProdutoDetalhesBusiness mDetalhesBusiness;
    private ProdutoInformacoesTecnicasBusiness mInfoTecnicasBusiness;

    private ListProdutoInformacoesTecnicasAdapter mAdapter;

    private ListView mList;
    private TextView mNaoHaInfoTecnicas;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_produto_informacoes, container, false);

        mDetalhesBusiness = ProdutoDetalhesBusiness.getInstance(getActivity());
        mInfoTecnicasBusiness = ProdutoInformacoesTecnicasBusiness.getInstance(getActivity().getApplicationContext());
        // The argument order here is company, product, group, subgroup, unlike the product-first
        // order of setEstoque in the stock fragment. This call must come before init, which reads
        // the list back through getProdutoInformacoesTecnicas.
        mInfoTecnicasBusiness.setProdutoInformacoesTecnicas(
                mDetalhesBusiness.codigoEmpresa,
                mDetalhesBusiness.codigoProduto,
                mDetalhesBusiness.codigoGrupo,
                mDetalhesBusiness.codigoSubGrupo);

        init(view);

        return view;
    }

    private void init(View view) {

        mList = (ListView) view.findViewById(R.id.list_prod_informacoes);
        mNaoHaInfoTecnicas = (TextView) view.findViewById(R.id.nao_ha_informacoes_tecnicas);

        List<ProdutoInformacoesTecnicas> infoTecnicas = mInfoTecnicasBusiness.getProdutoInformacoesTecnicas();
        // A null list is the only no-data case; an empty list still gets an adapter, and the label
        // is not made visible.
        if (infoTecnicas != null) {
            mAdapter = new ListProdutoInformacoesTecnicasAdapter(getActivity().getApplicationContext(), infoTecnicas);
            mList.setAdapter(mAdapter);
        } else {
            mNaoHaInfoTecnicas.setVisibility(View.VISIBLE);
        }
    }

}
