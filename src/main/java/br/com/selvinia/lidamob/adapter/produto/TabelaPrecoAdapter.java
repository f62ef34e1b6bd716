/*
 * Lists price tables as code and description in a filterable list and reports a tapped table to a
 * TabelaPrecoCaller. mData holds the rows shown and mClone the full set that the filter searches.
 * A filter result, matched against the description only, becomes the new mData. Each row's holder
 * keeps the table at its position for the click listener.
 */
package br.com.selvinia.lidamob.adapter.produto;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.pedido.AbstractFiltroAdapter;
import br.com.selvinia.lidamob.model.produto.ProdutoTabelaPreco;

import java.util.ArrayList;
import java.util.List;

public class TabelaPrecoAdapter extends AbstractFiltroAdapter {

    private List<ProdutoTabelaPreco> mData;
    private LayoutInflater mInflater;
    private TabelaPrecoCaller mCaller;
    /**
     * Full list for filtering; setData refills it in place rather than replacing it.
     */
    private List<ProdutoTabelaPreco> mClone;

    public static class FiltroHolder {
        public TextView descricao;
        public ProdutoTabelaPreco tabpreco;
    }

    public TabelaPrecoAdapter(Context context, List<ProdutoTabelaPreco> objects, TabelaPrecoCaller caller) {
        super(context, R.layout.layout_list_abstract_filtro);
        this.mData = objects;
        this.mCaller = caller;
        // objects must be an ArrayList for this cast. mData is the caller's list itself, so
        // setData later clears and refills that list.
        mClone = (List<ProdutoTabelaPreco>) ((ArrayList<ProdutoTabelaPreco>) objects).clone();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String val = getItem(position);
        View row = convertView;
        TabelaPrecoAdapter.FiltroHolder holder = null;

        if(row == null) {
            row = mInflater.inflate(R.layout.layout_list_abstract_filtro, parent, false);

            holder = new TabelaPrecoAdapter.FiltroHolder();
            holder.descricao = (TextView) row.findViewById(R.id.descricao);
            row.setTag(holder);
        } else {
            holder = (TabelaPrecoAdapter.FiltroHolder) row.getTag();
        }
        // Refreshed on every bind because a recycled row's holder may still hold an earlier table.
        holder.tabpreco = getTag(position);
        holder.descricao.setText(val);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabelaPrecoAdapter.FiltroHolder holder = (TabelaPrecoAdapter.FiltroHolder) v.getTag();
                if(holder != null) {
                    mCaller.onClickTabelaPreco(holder.tabpreco);
                }
            }
        });


        return row;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int i) {
        if(mData != null) {
            ProdutoTabelaPreco tabprecos = mData.get(i);
            if(tabprecos != null) {
                return tabprecos.getCodigo();
            }
        }

        return -1;
    }

    /**
     * No range check here, so an index outside mData throws IndexOutOfBoundsException.
     */
    public ProdutoTabelaPreco getTag(int i) {
        if (mData != null) {
            return mData.get(i);
        }
        return null;
    }

    @Override
    public String getItem(int i) {
        if(mData != null) {
            ProdutoTabelaPreco tabprecos = mData.get(i);
            if(tabprecos != null) {
                // Example: code 5 with description Varejo shows as 5 - Varejo.
                return tabprecos.getCodigo() + " - " + tabprecos.getDescricao();
            }
        }
        return "";
    }

    /**
     * Searches mData, which after filtering holds only the matches; with duplicate codes, the
     * first match wins.
     */
    public ProdutoTabelaPreco getItem(long codigo) {
        for(ProdutoTabelaPreco tabprecos : mData) {
            if(tabprecos.getCodigo() == codigo) {
                return tabprecos;
            }
        }
        return null;
    }

    /**
     * Clears and refills mData in place without notifying the view. It also refills mClone, the
     * list used for later filters.
     */
    public void setData(List<ProdutoTabelaPreco> tabprecos) {
        // The copy is taken first because tabprecos may be mData or mClone itself, and clearing
        // that list would otherwise empty the source before addAll.
        List<ProdutoTabelaPreco> novos = new ArrayList<ProdutoTabelaPreco>(tabprecos);
        mData.clear();
        mData.addAll(novos);
        mClone.clear();
        mClone.addAll(novos);
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {

                if(results.values != null) {
                    // A blank constraint publishes mClone itself, so mData and mClone then become
                    // the same list object.
                    mData = (ArrayList<ProdutoTabelaPreco>) results.values;
                    notifyDataSetChanged();
                }

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The constraint is lowercased but not trimmed; only the blank test trims.
                // Matching uses the description only, so typing a table code finds nothing unless
                // the description contains it.
                String filtro = constraint == null ? "" : constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();

                if (!TextUtils.isEmpty(filtro.trim())) {
                    List<ProdutoTabelaPreco> tabpreco = new ArrayList<ProdutoTabelaPreco>();

                    for (ProdutoTabelaPreco tab : mClone) {
                        if (tab.getDescricao().toLowerCase().contains(filtro)) {
                            tabpreco.add(tab);
                        }
                    }
                    results.values = tabpreco;
                    results.count = tabpreco.size();
                } else {
                    results.values = mClone;
                    results.count = mClone.size();
                }
                return results;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((ProdutoTabelaPreco)resultValue).getDescricao();
            }
        };
    }
}
