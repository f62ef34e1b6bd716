/*
 * Shows order types in a filterable list by description and passes the PedidoTipos of a tapped row
 * to a TipoPedidoCaller. mData is the shown list and mClone a shallow snapshot from the
 * constructor that the Filter searches; publishResults swaps mData for the result and refreshes.
 * getItemId and getItem(long) work with each type's code, and each row keeps a FiltroHolder in its
 * view tag for the click listener.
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
import br.com.selvinia.lidamob.model.pedido.PedidoTipos;

import java.util.ArrayList;
import java.util.List;

public class TipoPedidoAdapter extends AbstractFiltroAdapter  {
    private List<PedidoTipos> mData;
    private List<PedidoTipos> mClone;
    private LayoutInflater    mInflater;
    private TipoPedidoCaller  mCaller;

    public TipoPedidoAdapter(Context context, List<PedidoTipos> tipos, TipoPedidoCaller caller) {
        super(context, R.layout.layout_list_abstract_filtro);
        this.mData = tipos;
        this.mCaller = caller;
        // tipos must be an ArrayList or this cast throws ClassCastException; the clone shares the
        // PedidoTipos objects with tipos.
        this.mClone = (List) ((ArrayList) tipos).clone();
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup group) {
        String        tipoPedido;
        FiltroHolder  holder;

        tipoPedido = this.getItem(position);
        if (null == convertView) {
            convertView         = this.mInflater.inflate(R.layout.layout_list_abstract_filtro, group, false);
            holder              = new FiltroHolder();
            holder.descricao    = (TextView) convertView.findViewById(R.id.descricao);
            convertView.setTag(holder);
        } else {
            holder = (FiltroHolder) convertView.getTag();
        }
        // Rebound every time because a recycled view's holder still names its earlier type.
        holder.tipoPedido = this.getTag(position);
        holder.descricao.setText(tipoPedido);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FiltroHolder holder = (FiltroHolder) v.getTag();
                if (null != holder) {
                    // Reads the holder at click time, so a recycled row reports the type it shows
                    // now.
                    TipoPedidoAdapter.this.mCaller.onClickTipoPedido(holder.tipoPedido);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return this.mData.size();
    }

    @Override
    public long getItemId(int position) {
        if (null != this.mData) {
            PedidoTipos tipoPedido = this.mData.get(position);
            if (null != tipoPedido) {
                return tipoPedido.getCodigo();
            }
        }
        return -1;
    }

    /**
     * Returns the type at position of the shown list; getView stores it in the row holder.
     */
    public PedidoTipos getTag(int position) {
        if (null != this.mData) {
            return this.mData.get(position);
        }
        return null;
    }

    @Override
    public String getItem(int position) {
        // The item is the description, or "" when the element is null; a position outside mData
        // throws IndexOutOfBoundsException.
        if (null != this.mData) {
            PedidoTipos tipoPedido = this.mData.get(position);
            if (null != tipoPedido) {
                return tipoPedido.getDescricao();
            }
        }
        return "";
    }

    /**
     * Searches only the shown list, so a type hidden by the filter gives null; with duplicate
     * codes the first match wins.
     */
    public PedidoTipos getItem(long codigo) {
        for (PedidoTipos tipoPedido : this.mData) {
            if (tipoPedido.getCodigo() == codigo) {
                return tipoPedido;
            }
        }
        return null;
    }

    /**
     * Fills mData in place without touching mClone or calling notifyDataSetChanged, so the next
     * filter searches the constructor's snapshot, unless a blank filter has made mData and mClone
     * the same list, in which case the snapshot changes too.
     */
    public void setData(List<PedidoTipos> tipos) {
        this.mData.clear();
        this.mData.addAll(tipos);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                if (null != filterResults.values) {
                    TipoPedidoAdapter.this.mData = (ArrayList<PedidoTipos>) filterResults.values;
                    TipoPedidoAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                String              valueFilter;
                Filter.FilterResults filterResults;
                ArrayList<PedidoTipos>  filtered;
                String                  descricao;

                // Case is ignored; the blank test trims, but contains uses the untrimmed text.
                valueFilter   = (null == charSequence ? "" : charSequence.toString().toLowerCase());
                filterResults = new Filter.FilterResults();

                if (!TextUtils.isEmpty(valueFilter.trim())) {
                    filtered = new ArrayList<>();
                    for (PedidoTipos tipoPedido : TipoPedidoAdapter.this.mClone) {
                        descricao = tipoPedido.getDescricao();
                        if (descricao.toLowerCase().contains(valueFilter)) {
                            filtered.add(tipoPedido);
                        }
                    }
                    filterResults.values = filtered;
                    filterResults.count  = filtered.size();
                } else {
                    // A blank filter returns mClone itself, so mData and mClone become one list.
                    filterResults.values = TipoPedidoAdapter.this.mClone;
                    filterResults.count  = TipoPedidoAdapter.this.mClone.size();
                }
                return filterResults;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // A chosen result is turned into text by its description.
                return ((PedidoTipos)resultValue).getDescricao();
            }
        };
    }

    /**
     * Cached in each row view's tag to skip findViewById on recycled rows and to carry the bound
     * type to the click.
     */
    public static class FiltroHolder {
        public PedidoTipos  tipoPedido;
        public TextView     descricao;
    }
}
