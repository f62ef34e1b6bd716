/*
 * Shows freight type strings in a filterable list and, on a tap, passes the row's position in the
 * shown list and its text to a TipoFreteCaller. mData is what the list shows and mClone a shallow
 * copy that the Filter searches; publishResults swaps mData for the result and refreshes. Each row
 * keeps a FiltroHolder in its view tag, which the click listener reads when tapped.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;

import java.util.ArrayList;

public class TipoFreteAdapter extends AbstractFiltroAdapter {
    private ArrayList<String>   mData;
    private ArrayList<String>   mClone;
    private TipoFreteCaller     mCaller;
    private LayoutInflater      mInflater;

    public TipoFreteAdapter(Context context, ArrayList<String> tipos, TipoFreteCaller caller) {
        super(context, R.layout.layout_list_abstract_filtro);
        this.mData     = tipos;
        // A separate list, so replacing mData with a filter result leaves the search base as it
        // was.
        this.mClone    = (ArrayList) tipos.clone();
        this.mCaller   = caller;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.mData.size();
    }

    @Override
    public String getItem(int position) {
        // position outside mData throws IndexOutOfBoundsException.
        return this.mData.get(position);
    }

    @Override
    public View getView(final int type, View convertView, ViewGroup group) {
        FiltroHolder    holder;
        String          filtro    = this.getItem(type);

        if (null == convertView) {
            convertView         = this.mInflater.inflate(R.layout.layout_list_abstract_filtro, group, false);
            holder              = new FiltroHolder();
            holder.descricao    = (TextView) convertView.findViewById(R.id.descricao);
            convertView.setTag(holder);
        } else {
            holder              = (FiltroHolder) convertView.getTag();
        }

        // The position within mData at bind time, so after a filter it counts within the filtered
        // list: types "A", "B", "C" filtered by "c" show only "C", and tapping it reports 0.
        holder.tipoFrete        = type;
        holder.descricao.setText(filtro);
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FiltroHolder holder = (FiltroHolder) v.getTag();

                if (null != holder) {
                    // The text comes from the TextView, which holds the string set at the last
                    // bind.
                    TipoFreteAdapter.this.mCaller.onClickTipoFrete(holder.tipoFrete, holder.descricao.getText().toString());
                }
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                if (null != filterResults.values) {
                    TipoFreteAdapter.this.mData = (ArrayList<String>) filterResults.values;
                    TipoFreteAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Case is ignored; a blank or whitespace-only filter returns mClone itself, while
                // contains uses the untrimmed text.
                String          valueFilter    = (null == constraint ? "" : constraint.toString().toLowerCase());
                FilterResults   filterResults  = new FilterResults();

                if (!TextUtils.isEmpty(valueFilter.trim())) {
                    ArrayList<String>   filtered  = new ArrayList<String>();
                    for (String filter : TipoFreteAdapter.this.mClone) {
                        if (filter.toLowerCase().contains(valueFilter)) {
                            filtered.add(filter);
                        }
                    }

                    filterResults.values = filtered;
                    filterResults.count  = filtered.size();
                } else {
                    filterResults.values = TipoFreteAdapter.this.mClone;
                    filterResults.count  = TipoFreteAdapter.this.mClone.size();
                }
                return filterResults;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return (String)resultValue;
            }
        };
    }

    /**
     * mData becomes the given list itself and mClone a shallow copy of it; the refresh shows the
     * full new list, dropping any earlier filter result.
     */
    public void setPersonList(ArrayList<String> list) {
        this.mData  = list;
        this.mClone = (ArrayList) list.clone();
        this.notifyDataSetChanged();
    }

    public static class FiltroHolder {
        /**
         * Holds the row position in the shown list, not a code.
         */
        public int        tipoFrete;
        public TextView   descricao;
    }
}
