package br.com.selvinia.lidamob.adapter.produto;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.pedido.AbstractFiltroAdapter;
import br.com.selvinia.lidamob.model.produto.ProdutoGrupo;

import java.util.ArrayList;
import java.util.List;

/**
 * Filterable list of product groups. The filter always searches mClone, which is the full list
 * taken at construction or at the last setData call, while mData holds what is shown.
 */
public class GrupoAdapter extends AbstractFiltroAdapter {

    private List<ProdutoGrupo> mData;
    private LayoutInflater mInflater;
    private GrupoCaller mCaller;
    private List<ProdutoGrupo> mClone;

    public GrupoAdapter(Context context, List<ProdutoGrupo> data, GrupoCaller caller) {
        super(context, R.layout.layout_list_abstract_filtro);
        this.mData = data;
        this.mCaller = caller;
        // The cast requires data to be an ArrayList. Later setData calls replace mClone with a
        // copy of the new list, so filtering works on the groups last given.
        this.mClone = (List<ProdutoGrupo>) ((ArrayList<ProdutoGrupo>) data).clone();
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    public View getView(final int position, View view, ViewGroup parent) {
        String item = getItem(position);
        FiltroHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_abstract_filtro, parent, false);
            holder = new FiltroHolder();
            holder.descricao = (TextView) view.findViewById(R.id.descricao);
            view.setTag(holder);
        } else {
            holder = (FiltroHolder) view.getTag();
        }

        // The group is kept in the holder, which is the view's tag, so the click listener reads
        // the current row's group even when the view is recycled.
        holder.grupo = getTag(position);
        holder.descricao.setText(item);

        /* adiciona listener para quando a view for clicada */
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* recebe o tag que nele possui o valor desejado */
                GrupoAdapter.FiltroHolder holder = (GrupoAdapter.FiltroHolder) v.getTag();

                if (holder != null) {
                    mCaller.onClickGrupo(holder.grupo);
                }
            }
        });

        return view;
    }

    public int getCount() {
        return mData.size();
    }

    public long getItemId(int position) {
        if (mData != null){
            ProdutoGrupo grupo = mData.get(position);

            if (grupo != null){
                return grupo.getCodigo();
            }
        }

        // Returns -1 when there is no list or the element is null.
        return -1;
    }

    public ProdutoGrupo getTag(int position) {
        if (mData != null){
            return mData.get(position);
        }

        return null;
    }

    public String getItem(int position) {
        if (mData != null){
            ProdutoGrupo tabelaPrecoCab = mData.get(position);

            if (tabelaPrecoCab != null){
                return tabelaPrecoCab.getNome();
            }
        }

        // Returns an empty label when there is no list or the element is null.
        return "";
    }

    /**
     * Returns the first group with the given code, or null when none matches.
     */
    public ProdutoGrupo getItem(long codigo) {
        for (ProdutoGrupo item : mData) {
            if (item.getCodigo() == codigo) return item;
        }

        return null;
    }

    /**
     * Does not call notifyDataSetChanged. After a filter has run, mData is the filter's list, so
     * setData mutates that list, unless it is mClone, which is then replaced by a new list.
     */
    public void setData(List<ProdutoGrupo> list) {
        if (mData == mClone) {
            mData = new ArrayList<>();
        }
        mClone = new ArrayList<>(list);
        mData.clear();
        mData.addAll(list);
    }

    @NonNull
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // mData is replaced by the result list, so later setData calls modify that
                    // list and not the constructor's list.
                    GrupoAdapter.this.mData = (ArrayList<ProdutoGrupo>) results.values;

                    //atualiza a lista filtrada no listener
                    GrupoAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                String filtro;
                if (constraint == null) {
                    filtro = "";
                } else {
                    // The query is lowercased here and each name is lowercased below, so matching
                    // ignores case.
                    filtro = constraint.toString().toLowerCase();
                }

                FilterResults results = new FilterResults();

                // A null or whitespace-only query restores the full list. Non-blank queries are
                // matched untrimmed, so a trailing space is part of the search.
                if (!TextUtils.isEmpty(filtro.trim())) {
                    final List<ProdutoGrupo> list = new ArrayList<>();

                    for (ProdutoGrupo item : mClone) {
                        // getNome() must not be null here.
                        String nome = item.getNome().toLowerCase();
                        if (nome.contains(filtro)) {
                            list.add(item);
                        }
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    results.values = mClone;
                    results.count = mClone.size();
                }

                return results;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((ProdutoGrupo) resultValue).getNome();
            }
        };
    }

    /**
     * Guarda a view e o grupo de cada item da lista
     */
    public static class FiltroHolder {
        public ProdutoGrupo grupo;
        public TextView descricao;
    }
}
