/*
 * Shows a product's prices with two checkboxes that act as a toggle between per-unit and sales-lot
 * display. onCreateView passes the product codes to ProdutoPrecosBusiness, along with the current
 * Produto's lot size, sold-by-weight flag and net weight. init then builds the list adapter. Each
 * checkbox click updates boolLoteVenda, sets the other box to the opposite state and pushes the
 * new mode into the existing adapter through reloadList.
 */
package br.com.selvinia.lidamob.activity.produto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.produto.ListProdutoPrecosAdapter;
import br.com.selvinia.lidamob.business.produto.ProdutoDetalhesBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutoPrecosBusiness;
import br.com.selvinia.lidamob.model.produto.Produto;

import java.util.List;

public class ProdutoPrecosFragment extends Fragment {

    /**
     * True shows prices per sales lot, false per unit; the two checkboxes are kept in opposite
     * states that match it.
     */
    private boolean boolLoteVenda;

    private ProdutoDetalhesBusiness mDetalhesBusiness;
    private ProdutoPrecosBusiness mPrecoBusiness;

    private ListProdutoPrecosAdapter mAdapter;

    private ListView mListView;
    private CheckBox mUnidade;
    private CheckBox mLoteVenda;
    private TextView mNaoHaPrecos;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_produto_precos, container, false);

        mDetalhesBusiness = ProdutoDetalhesBusiness.getInstance(getActivity());
        mPrecoBusiness = ProdutoPrecosBusiness.getInstance(getActivity());

        Produto produto = mDetalhesBusiness.getProduto();
        // When getProduto returns null, lot size and net weight are passed as 0 and the
        // sold-by-weight flag as a space character.
        mPrecoBusiness.setPrecos(
                mDetalhesBusiness.codigoEmpresa,
                mDetalhesBusiness.codigoGrupo,
                mDetalhesBusiness.codigoSubGrupo,
                mDetalhesBusiness.codigoProduto,
                produto != null ? produto.getLoteVenda() : 0,
                produto != null ? produto.getVendidoPorPeso() : ' ',
                produto != null ? produto.getPesoLiquido() : 0);

        // Set before init because init uses it for the initial checkbox states and for the
        // adapter, so a recreated view starts again in sales-lot mode.
        boolLoteVenda = true;

        init(view);

        return view;
    }

    private void init(View view) {

        mUnidade = (CheckBox) view.findViewById(R.id.produto_preco_unidade);
        mUnidade.setChecked(!boolLoteVenda);
        // This listener refers to mLoteVenda, which is only assigned further down; that works
        // because clicks can arrive only after init has finished.
        mUnidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unchecking the unit box switches back to lot mode instead of leaving both boxes
                // empty.
                if (mUnidade.isChecked()) {
                    boolLoteVenda = false;
                    mLoteVenda.setChecked(false);
                } else {
                    boolLoteVenda = true;
                    mLoteVenda.setChecked(true);
                }
                reloadList();
            }
        });

        mLoteVenda = (CheckBox) view.findViewById(R.id.produto_preco_lote_venda);
        mLoteVenda.setChecked(boolLoteVenda);
        mLoteVenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mLoteVenda.isChecked()) {
                    boolLoteVenda = true;
                    mUnidade.setChecked(false);
                } else {
                    boolLoteVenda = false;
                    mUnidade.setChecked(true);
                }

                reloadList();

            }
        });

        mListView = (ListView) view.findViewById(R.id.list_precos);
        mNaoHaPrecos = (TextView) view.findViewById(R.id.nao_ha_precos);

        List<ProdutoPrecosBusiness.ProdutoPrecosDados> precos = mPrecoBusiness.getPrecos();
        if (precos != null) {
            Produto prod = mDetalhesBusiness.getProduto();
            mAdapter = new ListProdutoPrecosAdapter(getActivity(), precos, boolLoteVenda, prod);
            mListView.setAdapter(mAdapter);
        } else {
            mNaoHaPrecos.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Does nothing when no adapter exists, which happens when getPrecos returned null. Otherwise
     * the same adapter gets the new mode and is redrawn without rebuilding the list.
     */
    private void reloadList() {
        if (mAdapter != null) {
            mAdapter.setLoteVenda(boolLoteVenda);
            mAdapter.notifyDataSetChanged();
        }
    }

}
