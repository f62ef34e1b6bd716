/*
 * Shows ClienteRamo descriptions in a filterable pick list and reports the clicked item to
 * IRamoCaller.onClickRamo. Two lists are kept: the rows, getCount, getItem and getItemId read
 * mData, and the filter searches mClone, a copy of the starting items. getFilter matches a
 * lowercase substring of each description on the Filter worker thread. publishResults then makes
 * the result list the new mData, so positions after a filter refer to the filtered list. A blank
 * constraint puts mClone itself back as mData.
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
import br.com.selvinia.lidamob.model.cliente.ClienteRamo;

import java.util.ArrayList;
import java.util.List;

public class RamoAdapter extends AbstractFiltroAdapter {

    private IRamoCaller mCaller;

    private LayoutInflater mInflater;

    private List<ClienteRamo> mData;
    private List<ClienteRamo> mClone;

    public RamoAdapter(Context context, List<ClienteRamo> data, IRamoCaller caller) {
        super(context, R.layout.layout_list_abstract_filtro);
        this.mData = data;
        this.mCaller = caller;
        // data must be an ArrayList or the cast throws; clone gives a separate list that shares
        // the same ClienteRamo objects.
        this.mClone = (List<ClienteRamo>)((ArrayList<ClienteRamo>)data).clone();
        this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds the row's text view and the record bound to it; the click listener reads this holder
     * back from the clicked view's tag.
     */
    public static class FiltroHolder {
        public TextView descricao;
        public ClienteRamo ClienteRamo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FiltroHolder holder;

        String descricao = getItem(position);

        //Se null
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.layout_list_abstract_filtro, parent, false);
            holder = new FiltroHolder();
            holder.descricao = convertView.findViewById(R.id.descricao);
            convertView.setTag(holder);

        }
        //Não é null
        else {
            holder = (FiltroHolder) convertView.getTag();
        }

        // Rewritten on every bind so a recycled row passes its current record on click.
        holder.ClienteRamo = getTag(position);

        holder.descricao.setText(descricao);

        // A new listener is set on each bind, and it ignores a view without a holder tag.
        convertView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FiltroHolder holder = (FiltroHolder)v.getTag();
                        if (holder != null) {

                            mCaller.onClickRamo(holder.ClienteRamo);
                        }
                    }
                }
        );

        return convertView;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's codigo as the id, or -1 for a null entry.
        if (mData != null) {
            ClienteRamo obj = mData.get(position);
            if (obj != null)
                return obj.getCodigo();
        }
        return -1;
    }

    /**
     * Returns the ClienteRamo at the position in the current list, not a view tag; it returns null
     * only when mData is null.
     */
    public ClienteRamo getTag(int position) {
        if (mData != null)
            return  mData.get(position);
        else
            return null;
    }

    @Override
    public String getItem(int position) {
        if (mData != null) {
            ClienteRamo obj = mData.get(position);
            if (obj != null)
                return  obj.getDescricao();
        }
        return "";
    }

    /**
     * Searches the current, possibly filtered, list in order; the first match wins, and null means
     * no item has that codigo.
     */
    public ClienteRamo getItem(long codigo) {
        for(ClienteRamo o : mData) {
            if (o.getCodigo() == codigo) {
                return o;
            }
        }

        return null;
    }

    /**
     * After a filter has run, mData is the filter's list, so this changes that list; the clone is
     * replaced by a copy of the new data.
     */
    public void setData(List<ClienteRamo> data) {
        this.mData.clear();
        this.mData.addAll(data);
        this.mClone = new ArrayList<>(data);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                if (results.values != null) {
                    // Swaps in the result list; an empty constraint brings back mClone itself, so
                    // a later setData clears that list and then takes a new clone.
                    mData = (ArrayList<ClienteRamo>)results.values;
                    notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                String filterString = (constraint == null) ? "" : constraint.toString().toLowerCase();
                FilterResults results = new FilterResults();

                // The trim applies only to this emptiness test; a non-blank constraint keeps its
                // spaces when matching, so " ab" does not match "Cabo".
                if(TextUtils.isEmpty(filterString.trim())) {

                    results.values = mClone;
                    results.count = mClone.size();
                }
                else {

                    ArrayList<ClienteRamo> filterList = new ArrayList<>();
                    // Searching mClone rather than mData means each new constraint starts from the
                    // full list, not from the last result.
                    for (ClienteRamo rec : mClone) {
                        if ((rec.getDescricao().toLowerCase()).contains(filterString)) {
                            filterList.add(rec);
                        }
                    }
                    results.values = filterList;
                    results.count = filterList.size();
                }

                return results;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((ClienteRamo)resultValue).getDescricao();
            }
        };
    }
}
