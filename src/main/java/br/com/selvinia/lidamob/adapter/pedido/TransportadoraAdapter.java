/*
 * Shows carriers in a filterable list by description and passes the PedidoTransportadora of a
 * tapped row to a TransportadoraCaller. getView reads mData through getItem and getTag, and each
 * row keeps a FiltroHolder in its view tag that the click listener reads when tapped. The Filter
 * builds its result from mClone, publishResults swaps mData and refreshes, and setData refills
 * mData and replaces mClone together so both follow the new carriers.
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
import br.com.selvinia.lidamob.model.pedido.PedidoTransportadora;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a filterable list of carriers. mData is shown, and mClone is the snapshot from the
 * constructor or the last setData that filtering searches.
 */
public class TransportadoraAdapter extends AbstractFiltroAdapter {
    private LayoutInflater                  mInflater;
    private List<PedidoTransportadora>      mData;
    private List<PedidoTransportadora>      mClone;
    private TransportadoraCaller            mCaller;

    public TransportadoraAdapter(Context context, List<PedidoTransportadora> transportadoras, TransportadoraCaller caller) {
        super(context, R.layout.layout_list_abstract_filtro);
        this.mData     = transportadoras;
        this.mCaller   = caller;
        // transportadoras must be an ArrayList or this cast throws ClassCastException; the clone
        // shares the carrier objects with it.
        this.mClone    = (List) ((ArrayList) transportadoras).clone();
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup group) {
        String                      transportadora;
        FiltroHolder                holder;

        transportadora = this.getItem(position);
        if (null == convertView) {
            convertView         = this.mInflater.inflate(R.layout.layout_list_abstract_filtro, group, false);
            holder              = new FiltroHolder();
            holder.descricao    = (TextView) convertView.findViewById(R.id.descricao);
            convertView.setTag(holder);
        } else {
            holder              = (FiltroHolder) convertView.getTag();
        }
        // Rebound on every call because a recycled view's holder still names the carrier it showed
        // before.
        holder.transportadora   = this.getTag(position);
        holder.descricao.setText(transportadora);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FiltroHolder holder = (FiltroHolder) v.getTag();
                if (null != holder) {
                    // The carrier comes from the tag at click time, not from the captured
                    // position.
                    TransportadoraAdapter.this.mCaller.onClickTransportadora(holder.transportadora);
                }
            }
        });
        return convertView;
    }

    /**
     * Searches only the shown list, so a carrier hidden by the filter gives null; with duplicate
     * codes the first match wins.
     */
    public PedidoTransportadora getItem(long codigo) {
        for (PedidoTransportadora pedidoTransportadora : this.mData) {
            if (pedidoTransportadora.getCodigo() == codigo) {
                return pedidoTransportadora;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return this.mData.size();
    }

    @Override
    public long getItemId(int position) {
        if (null != this.mData) {
            PedidoTransportadora pedidoTransportadora = this.mData.get(position);
            if (null != pedidoTransportadora) {
                return pedidoTransportadora.getCodigo();
            }
        }
        return -1;
    }

    @Override
    public String getItem(int position) {
        if (null != this.mData) {
            PedidoTransportadora pedidoTransportadora = this.mData.get(position);
            if (null != pedidoTransportadora) {
                return pedidoTransportadora.getDescricao();
            }
        }
        return "";
    }

    /**
     * An in-place replacement that refreshes the list. The filter then searches the new carriers.
     */
    public void setData(List<PedidoTransportadora> transportadoras) {
        // The copy is taken before mData is cleared, so passing mData itself keeps its carriers;
        // afterwards mClone is a separate list from mData with the same carriers.
        List<PedidoTransportadora> novos = new ArrayList<>(transportadoras);
        this.mData.clear();
        this.mData.addAll(novos);
        this.mClone = novos;
        this.notifyDataSetChanged();
    }

    public PedidoTransportadora getTag(int position) {
        // Returns the carrier at position of the shown list; getView stores it in the row holder.
        if (null != this.mData) {
            return this.mData.get(position);
        }
        return null;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (null != filterResults.values) {
                    // This may alias mClone when the filter is cleared. A later setData then clears
                    // that list and replaces the snapshot.
                    TransportadoraAdapter.this.mData  = (ArrayList<PedidoTransportadora>) filterResults.values;
                    TransportadoraAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String                       valueFilter;
                FilterResults                filterResults;
                ArrayList<PedidoTransportadora>         filtered;
                String                                  descricao;

                // Case is ignored: "CARGA" becomes "carga" and keeps "Sul Cargas"; the blank test
                // trims, but contains uses the untrimmed text.
                valueFilter   = (null == charSequence ? "" : charSequence.toString().toLowerCase());
                filterResults = new FilterResults();

                if (!TextUtils.isEmpty(valueFilter.trim())) {
                    filtered = new ArrayList<>();
                    for (PedidoTransportadora transportadora : TransportadoraAdapter.this.mClone) {
                        descricao = transportadora.getDescricao();
                        if (descricao.toLowerCase().contains(valueFilter)) {
                            filtered.add(transportadora);
                        }
                    }
                    filterResults.values = filtered;
                    filterResults.count  = filtered.size();
                } else {
                    // A blank filter hands back mClone itself rather than a copy.
                    filterResults.values = TransportadoraAdapter.this.mClone;
                    filterResults.count  = TransportadoraAdapter.this.mClone.size();
                }
                return filterResults;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // A chosen result is turned into text by its description.
                return ((PedidoTransportadora)resultValue).getDescricao();
            }
        };
    }

    /**
     * Cached in each row view's tag to skip findViewById on recycled rows and to carry the bound
     * carrier to the click.
     */
    public static class FiltroHolder {
        public PedidoTransportadora   transportadora;
        public TextView               descricao;
    }
}
