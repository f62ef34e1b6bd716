/*
 * Lists payment terms sorted by description, with a text filter for searching, and reports the
 * chosen term to a PrazoPagamentoCaller. The constructor sorts the given list in place and keeps a
 * copy in mClone. The filter searches that copy and points mData at the matches, while getView,
 * getCount and the getItem methods always read mData. Each row's holder keeps the term bound to
 * it, and the row's click listener sends that term to the caller.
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
import br.com.selvinia.lidamob.model.pedido.PedidoCondicaoPagamento;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PrazoPagamentoAdapter extends AbstractFiltroAdapter {

    /**
     * Terms shown at the moment; after filtering this points at the filter's result list instead
     * of the list passed in.
     */
    private List<PedidoCondicaoPagamento> mData;
    private PrazoPagamentoCaller mCaller;
    /**
     * Full list that filtering searches; an empty pattern shows this list again.
     */
    private List<PedidoCondicaoPagamento> mClone;
    private LayoutInflater mInflater;

    public PrazoPagamentoAdapter(Context context, List<PedidoCondicaoPagamento> data, PrazoPagamentoCaller caller) {
        super(context, R.layout.layout_list_abstract_filtro);
        // Sorts the caller's list in place by description, so the caller sees the new order too.
        Collections.sort(data, new Comparator<PedidoCondicaoPagamento>() {
            @Override
            public int compare(PedidoCondicaoPagamento o1, PedidoCondicaoPagamento o2) {
                return o1.getDescricao().compareTo(o2.getDescricao());
            }
        });
        mData = data;
        mCaller = caller;
        // Shallow copy of the sorted list; the cast requires the passed list to be an ArrayList.
        mClone = (List<PedidoCondicaoPagamento>) ((ArrayList) data).clone();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class FiltroHolder {
        public PedidoCondicaoPagamento prazoPagamento;
        public TextView descricao;
    }

    @Override
    public android.view.View getView(
            int position,
            android.view.View convertView,
            android.view.ViewGroup parent) {
        PrazoPagamentoAdapter.FiltroHolder holder;
        // The row text is the description returned by getItem(int), which is empty when the entry
        // is null.
        String data = getItem(position);
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.layout_list_abstract_filtro, parent, false);
            holder = new PrazoPagamentoAdapter.FiltroHolder();
            holder.descricao = convertView.findViewById(R.id.descricao);
            convertView.setTag(holder);
        } else {
            holder = (PrazoPagamentoAdapter.FiltroHolder) convertView.getTag();
        }

        // Updated on every bind, so a recycled row reports the term it shows now and not the one
        // it showed before.
        holder.prazoPagamento = getTag(position);

        holder.descricao.setText(data);
        // The listener is set again on every bind; it reads the holder from the view's tag, so it
        // always reports the current term.
        convertView.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PrazoPagamentoAdapter.FiltroHolder holder = (PrazoPagamentoAdapter.FiltroHolder) v.getTag();
                        if (holder != null)
                            mCaller.onClickPrazoPagamento(holder.prazoPagamento);
                    }
                }
        );

        return (convertView);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the term's code as the row id, or -1 when the entry is null.
        long cod = -1;
        if(mData != null){
            PedidoCondicaoPagamento aPrazoPagamento = mData.get(position);
            if(aPrazoPagamento != null)
                cod = aPrazoPagamento.getCodigo();
        }
        return cod;
    }

    /**
     * Linear search by code over the terms shown now, returning the first match or null; a term
     * hidden by the filter is not found.
     */
    public PedidoCondicaoPagamento getItem(long cod){
        for(PedidoCondicaoPagamento p : mData){
            if(p.getCodigo() == cod)
                return p;
        }
        return null;
    }

    @Override
    public String getItem(int position) {
        String item = "";
        if(mData != null){
            PedidoCondicaoPagamento aPrazoPagamento = mData.get(position);
            if(aPrazoPagamento != null)
                item =  aPrazoPagamento.getDescricao();
        }
        return item;
    }

    /**
     * Both mData and mClone take the new terms, so a later filter searches them. No refresh is
     * sent here either.
     */
    public void setData(List<PedidoCondicaoPagamento> data) {
        // mData is cleared before data is sorted, so passing the current mData itself would leave
        // nothing to add back.
        mData.clear();
        Collections.sort(data, new Comparator<PedidoCondicaoPagamento>() {
            @Override
            public int compare(PedidoCondicaoPagamento o1, PedidoCondicaoPagamento o2) {
                return o1.getDescricao().compareTo(o2.getDescricao());
            }
        });
        mData.addAll(data);
        mClone = new ArrayList<>(data);
    }

    public PedidoCondicaoPagamento getTag(int position) {
        PedidoCondicaoPagamento obj = null;
        if(mData != null){
            obj = mData.get(position);
        }
        return obj;
    }

    @Override
    public android.widget.Filter getFilter() {
        return new android.widget.Filter() {
            @Override
            protected void publishResults(CharSequence restrictPattern, android.widget.Filter.FilterResults results) {
                if (results.values != null) {
                    // Points mData at the results; when the pattern is empty this is mClone
                    // itself, so a later setData clears that list and then takes a new mClone.
                    mData = (ArrayList<PedidoCondicaoPagamento>) results.values;
                    notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence restrictPattern) {
                // The pattern is lowercased to match the lowercased descriptions; a null or blank
                // pattern returns the whole of mClone.
                String upperCaseFilter = restrictPattern == null ? "" : restrictPattern.toString().toLowerCase();
                FilterResults results = new Filter.FilterResults();
                if (!TextUtils.isEmpty(upperCaseFilter.trim())) {
                    // Filters the full list by description, case-insensitively
                    ArrayList<PedidoCondicaoPagamento> theList = new ArrayList<>();
                    for (PedidoCondicaoPagamento Item : mClone) {
                        String s = Item.getDescricao().toLowerCase();
                        if (s.contains(upperCaseFilter)) {
                            theList.add(Item);
                        }
                    }
                    results.values = theList;
                    results.count = theList.size();
                } else {
                    results.values = mClone;
                    results.count = mClone.size();
                }
                return results;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Supplies the description as the text shown when a filtered term is chosen.
                return ((PedidoCondicaoPagamento) resultValue).getDescricao();
            }
        };
    }
}
