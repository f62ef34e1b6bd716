/*
 * Filterable list adapter over Cidade objects that shows each one's description and hands the
 * tapped Cidade to an ICidadeCaller. mData holds the list currently displayed and mClone a
 * snapshot of the full list; filtering searches the snapshot by description, ignoring case, and
 * swaps the result into mData. Item ids come from Cidade.getCodigo, and getItem(long) looks a
 * Cidade up by that code in the displayed list.
 */
package br.com.selvinia.lidamob.adapter.cliente;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.pedido.AbstractFiltroAdapter;
import br.com.selvinia.lidamob.model.Cidade;

import java.util.ArrayList;
import java.util.List;

public class CidadeAdapter extends AbstractFiltroAdapter {

    /**
     * Holder kept in the row tag; cidade is rebound in every getView, so a click reports the row's
     * current item after recycling.
     */
    public static class FiltroHolder {
        public Cidade cidade;
        public TextView descricao;
    }
    
    private List<Cidade> mData;

    private LayoutInflater mInflater;

    private ICidadeCaller mCaller;

    private List<Cidade> mClone;

    public CidadeAdapter(Context context, List<Cidade> data, ICidadeCaller caller) {
        super(context, R.layout.layout_list_abstract_filtro);

        mData = data;
        mCaller = caller;

        // Requires an ArrayList; the shallow copy keeps the unfiltered items for later filter
        // passes.
        mClone = (List<Cidade>) ((ArrayList<Cidade>) data).clone();

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // isento holds the description text from getItem, not a Cidade.
        String isento = getItem(position);
        final FiltroHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_abstract_filtro, parent, false);
            holder = new FiltroHolder();
            holder.descricao = (TextView) convertView.findViewById(R.id.descricao);
            convertView.setTag(holder);
        } else {
            holder = (FiltroHolder) convertView.getTag();
        }

        holder.cidade = getTag(position);
        holder.descricao.setText(isento);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vv) {
                FiltroHolder holderx = (FiltroHolder) vv.getTag();
                if (holderx != null)
                    mCaller.onClickCidade(holderx.cidade);
            }
        });

        return convertView;
    }

    public int getCount() {
        return mData.size();
    }
    
    /**
     * The id is the Cidade code; a null entry gives -1.
     */
    @Override
    public long getItemId(int position) {
        if (mData != null) {
            Cidade cidade = mData.get(position);
            if (cidade != null) {
                return cidade.getCodigo();
            }
        }
        return -1;
    }

    public Cidade getTag(int position) {
        if (mData != null) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Returns the description string rather than the Cidade; getTag returns the object. A null
     * entry shows as empty.
     */
    @Override
    public String getItem(int position) {
        if (mData != null) {
            Cidade cidade = mData.get(position);
            if (cidade != null) {
                return cidade.getDescricao();
            }
        }
        return "";
    }

    /**
     * Linear search of the displayed list only, so while a filter is active a hidden city is not
     * found; returns null when no code matches.
     */
    public Cidade getItem(long id) {
        for (Cidade t : mData) {
            if (t.getCodigo() == id) {
                return t;
            }
        }
        return null;
    }

    /**
     * mClone is left as it was, except that after a blank-constraint filter mData is the same list
     * as mClone, so this also replaces the snapshot. No change notification is sent.
     */
    public void setData(List<Cidade> data) {
        mData.clear();
        mData.addAll(data);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                if (results.values != null) {
                    mData = (ArrayList<Cidade>) results.values;
                    notifyDataSetChanged();
                }
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                // Both sides are lowercased: constraint "CAMPO" becomes "campo" and matches a
                // description "Campo Grande".
                String fString = (constraint == null) ? "" : constraint.toString().toLowerCase();
                Filter.FilterResults results = new Filter.FilterResults();
                // A blank constraint returns the snapshot list itself instead of a filtered copy.
                if (!TextUtils.isEmpty(fString.trim())) {
                    ArrayList<Cidade> restaurantes = new ArrayList<Cidade>();
                    for (Cidade r : mClone) {
                        if (r.getDescricao().toLowerCase().contains(fString)) {
                            restaurantes.add(r);
                        }
                    }
                    results.values = restaurantes;
                    results.count = restaurantes.size();
                } else {
                    results.values = mClone;
                    results.count = mClone.size();
                }
                return results;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Each result must be a Cidade, as performFiltering produces.
                Cidade res = (Cidade) resultValue;
                return res.getDescricao();
            }
        };
    }

}
