/*
 * Shows the stock rows for the product held by ProdutoDetalhesBusiness. onCreateView reads the
 * product, company, group and subgroup codes from that object and passes them to
 * ProdutoEstoqueBusiness.setEstoque. Only after that does init read the list back with getEstoque.
 * A null list shows the no-stock label instead of filling the ListView.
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
import br.com.selvinia.lidamob.adapter.produto.ListProdutoEstoqueAdapter;
import br.com.selvinia.lidamob.business.produto.ProdutoDetalhesBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutoEstoqueBusiness;

import java.util.List;

public class ProdutoEstoqueFragment extends Fragment {

    private ProdutoDetalhesBusiness mDetalhesBusiness;
    private ProdutoEstoqueBusiness mEstoqueBusiness;

    private ListProdutoEstoqueAdapter mAdapter;

    private ListView mListView;
    private TextView mNaoHaEstoque;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_produto_estoque, container, false);

        mDetalhesBusiness = ProdutoDetalhesBusiness.getInstance(getActivity());
        mEstoqueBusiness = ProdutoEstoqueBusiness.getInstance(getActivity());
        // This must run before init, because init reads the result through getEstoque; the
        // arguments go in the order product, company, group, subgroup.
        mEstoqueBusiness.setEstoque(
                mDetalhesBusiness.codigoProduto,
                mDetalhesBusiness.codigoEmpresa,
                mDetalhesBusiness.codigoGrupo,
                mDetalhesBusiness.codigoSubGrupo);

        init(view);

        return view;
    }

    private void init(View view) {

        mListView = (ListView) view.findViewById(R.id.list_estoques);
        mNaoHaEstoque = (TextView) view.findViewById(R.id.nao_ha_estoque);

        List<ProdutoEstoqueBusiness.ProdutoEstoqueDados> estoque = mEstoqueBusiness.getEstoque();
        // Only null counts as no stock here: an empty list still gets an adapter, which gives an
        // empty ListView, and the label is not made visible.
        if (estoque != null) {
            mAdapter = new ListProdutoEstoqueAdapter(getActivity(), estoque);
            mListView.setAdapter(mAdapter);
        } else {
            mNaoHaEstoque.setVisibility(View.VISIBLE);
        }
    }

}
