/*
 * Lists product subgroups by name in a filterable list and reports a tapped subgroup to a
 * SubGrupoCaller. It keeps two lists: mData, which the rows show, and mClone, the full set that
 * the filter searches. The filter matches names without regard to case and publishes its result as
 * the new mData. Each row's holder keeps the subgroup at its position for the click listener.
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
import br.com.selvinia.lidamob.model.produto.ProdutoSubGrupo;

import java.util.ArrayList;
import java.util.List;

public class SubGrupoAdapter extends AbstractFiltroAdapter {

    private List<ProdutoSubGrupo> mData;
    private LayoutInflater mInflater;
    private SubGrupoCaller mCaller;
    /**
     * Holds the full list for filtering as a separate shallow copy, so a filtered result that
     * replaces mData never shrinks it.
     */
    private List<ProdutoSubGrupo> mClone;

    public static class FiltroHolder {
        public TextView descricao;
        public ProdutoSubGrupo subgrupo;
    }

    public SubGrupoAdapter(Context context, List<ProdutoSubGrupo> objects, SubGrupoCaller caller) {
        super(context, R.layout.layout_list_abstract_filtro);
        this.mData = objects;
        this.mCaller = caller;
        // objects must be an ArrayList, or this cast throws ClassCastException. mData keeps the
        // caller's list itself, while mClone is a copy.
        mClone = (List<ProdutoSubGrupo>) ((ArrayList<ProdutoSubGrupo>) objects).clone();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String val = getItem(position);
        View row = convertView;
        SubGrupoAdapter.FiltroHolder holder = null;

        if(row == null) {
            row = mInflater.inflate(R.layout.layout_list_abstract_filtro, parent, false);

            holder = new SubGrupoAdapter.FiltroHolder();
            holder.descricao = (TextView) row.findViewById(R.id.descricao);
            row.setTag(holder);
        } else {
            holder = (SubGrupoAdapter.FiltroHolder) row.getTag();
        }
        // Refreshed on every bind because a recycled row's holder may still hold an earlier
        // subgroup.
        holder.subgrupo = getTag(position);
        holder.descricao.setText(val);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubGrupoAdapter.FiltroHolder holder = (SubGrupoAdapter.FiltroHolder) v.getTag();
                if(holder != null) {
                    mCaller.onClickSubGrupo(holder.subgrupo);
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
            ProdutoSubGrupo subgrupo = mData.get(i);
            if(subgrupo != null) {
                return subgrupo.getCodigo();
            }
        }

        return -1;
    }

    /**
     * Unlike getItem(int), this checks the range and returns null for an index outside the list.
     */
    public ProdutoSubGrupo getTag(int i) {
        if (mData != null) {
            if (i >= 0 && i < mData.size()) {
                return mData.get(i);
            }
        }
        return null;
    }

    @Override
    public String getItem(int i) {
        if(mData != null) {
            ProdutoSubGrupo subgrupo = mData.get(i);
            if(subgrupo != null) {
                return subgrupo.getNome();
            }
        }
        return "";
    }

    /**
     * Searches mData, so after filtering a subgroup outside the current result is not found; with
     * duplicate codes, the first match wins.
     */
    public ProdutoSubGrupo getItem(long codigo) {
        for(ProdutoSubGrupo subgrupo : mData) {
            if(subgrupo.getCodigo() == codigo) {
                return subgrupo;
            }
        }
        return null;
    }

    /**
     * mData becomes a fresh copy and mClone a clone of subgrupos, which must be an ArrayList; the
     * view is not notified.
     */
    public void setData(List<ProdutoSubGrupo> subgrupos) {
        mData = null;
        mData = new ArrayList<ProdutoSubGrupo>(subgrupos);

        mClone.clear();
        mClone = (List<ProdutoSubGrupo>)((ArrayList<ProdutoSubGrupo>) subgrupos).clone();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {

                if(results.values != null) {
                    mData = (ArrayList<ProdutoSubGrupo>) results.values;
                    notifyDataSetChanged();
                }

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // The constraint is lowercased but not trimmed: only the blank test trims, and
                // matching uses the text as typed, so a trailing space must also appear in the
                // name. Example: Beb becomes beb and matches Bebidas.
                String filtro = constraint == null ? "" : constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();

                if (!TextUtils.isEmpty(filtro.trim())) {
                    List<ProdutoSubGrupo> subgrupo = new ArrayList<ProdutoSubGrupo>();

                    for(ProdutoSubGrupo sub : mClone) {
                        if(sub.getNome().toLowerCase().contains(filtro)) {
                            subgrupo.add(sub);
                        }
                    }
                    results.values = subgrupo;
                    results.count = subgrupo.size();

                } else {
                    results.values = mClone;
                    results.count = mClone.size();
                }

                return results;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((ProdutoSubGrupo)resultValue).getNome();
            }
        };
    }
}
