/*
 * Shows payment methods as rows of a filterable list, each displaying its description, and passes
 * the payment method of a tapped row to a MeioPagamentoCaller. The constructor keeps the given
 * list as mData and takes a shallow copy, mClone, as a snapshot that every search runs against. A
 * filter pass replaces the mData reference with its result list, so afterwards mData is no longer
 * the caller's list. setData rewrites whatever list mData currently refers to and leaves the
 * snapshot alone, except when mData is mClone itself.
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
import br.com.selvinia.lidamob.model.pedido.PedidoMeioPagamento;

import java.util.ArrayList;
import java.util.List;

public class MeioPagamentoAdapter extends AbstractFiltroAdapter {


    /**
     * Kept as the row view's tag so the click listener can find the item bound to that row.
     */
    public static class FiltroHolder {
        public PedidoMeioPagamento meioPagamento;

        public TextView descricao;
    }

    /**
     * List currently displayed; getCount, getItem and getTag all read it, and publishResults swaps
     * it for filter results.
     */
    private List<PedidoMeioPagamento> mData;
    /**
     * Snapshot searched by the filter; matches are taken from here, not from the possibly already
     * filtered mData.
     */
    private List<PedidoMeioPagamento> mClone;
    private LayoutInflater mInflater;
    private MeioPagamentoCaller mCaller;

    public MeioPagamentoAdapter(Context context, List<PedidoMeioPagamento> dados, MeioPagamentoCaller caller) {
        super(context, R.layout.layout_list_abstract_filtro);
        mData = dados;
        mCaller = caller;
        // The casts require the list passed in to be an ArrayList; any other List type throws
        // ClassCastException here.
        mClone = (ArrayList<PedidoMeioPagamento>) ((ArrayList<PedidoMeioPagamento>) mData).clone();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FiltroHolder holder = null;
        // Calls the int overload, which yields the description text rather than the item.
        final String descricao = getItem(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_abstract_filtro, parent, false);
            holder = new FiltroHolder();
            holder.descricao = ((TextView) convertView.findViewById(R.id.descricao));
            convertView.setTag(holder);
        } else {
            holder = (FiltroHolder) convertView.getTag();
        }

        // Rebinds the item on every call because a recycled view still holds the item of its
        // previous position.
        holder.meioPagamento = getTag(position);
        holder.descricao.setText(descricao);
        // The listener reads the holder from the view's tag at click time, so a recycled row
        // reports the item it was most recently bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FiltroHolder holder = (FiltroHolder) view.getTag();
                if (holder != null) {
                    mCaller.onClickMeioPagamento(holder.meioPagamento);
                }
            }
        });
        return convertView;
    }

    /**
     * Linear search of the displayed list by code; returns the first match, or null when no item
     * has that code, including when a filter has hidden it.
     */
    public PedidoMeioPagamento getItem(long codigoPagto) {
        for (PedidoMeioPagamento item : mData)
            if (item.getCodigo() == codigoPagto)
                return item;
        return null;
    }

    public int getCount() {
        return mData.size();
    }

    /**
     * Returns -1 only when mData is null; an out-of-range position still throws from get.
     */
    public long getItemId(int position) {
        long retorno = -1;
        if (mData != null) {
            PedidoMeioPagamento item = mData.get(position);
            if (item != null)
                retorno = item.getCodigo();
        }
        return retorno;
    }

    public String getItem(int position) {
        String retorno = "";
        if (mData != null) {
            PedidoMeioPagamento item = mData.get(position);
            if (item != null)
                retorno = item.getDescricao();
        }
        return retorno;
    }

    /**
     * Copies the argument first so the call also works when it is given the very list mData holds,
     * which clear would otherwise empty before addAll runs. After an empty search mData is mClone,
     * so this then rewrites the snapshot too.
     */
    public void setData(List<PedidoMeioPagamento> mData) {
        List<PedidoMeioPagamento> novos = new ArrayList<PedidoMeioPagamento>(mData);
        this.mData.clear();
        this.mData.addAll(novos);
    }

    public PedidoMeioPagamento getTag(int position) {
        PedidoMeioPagamento pagto = null;
        if (mData != null)
            pagto = mData.get(position);
        return pagto;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lower-cases the query once so matching ignores case; for example "CAR" becomes
                // "car" and matches a description "Cartão".
                String find = constraint == null ? "" : constraint.toString().toLowerCase();
                FilterResults oReturn = new FilterResults();
                // Whitespace-only text counts as empty, but a non-empty query keeps its spaces, so
                // " car" needs a leading space in the description.
                if (!TextUtils.isEmpty(find.trim())) {
                    ArrayList<PedidoMeioPagamento> results = new ArrayList<PedidoMeioPagamento>();
                    for (PedidoMeioPagamento p : MeioPagamentoAdapter.this.mClone) {
                        if (p.getDescricao().toLowerCase().contains(find)) {
                            results.add(p);
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                } else {
                    // Hands back the snapshot list itself, not a copy, so mData and mClone become
                    // the same list.
                    oReturn.values = mClone;
                    oReturn.count = mClone.size();
                }
                return oReturn;
            }

            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // Replaces the reference rather than copying into the old list; the caller's
                    // original list is left unchanged.
                    mData = (ArrayList<PedidoMeioPagamento>) results.values;
                    notifyDataSetChanged();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                PedidoMeioPagamento c = (PedidoMeioPagamento) resultValue;
                return c.getDescricao();
            }
        };
    }
}
