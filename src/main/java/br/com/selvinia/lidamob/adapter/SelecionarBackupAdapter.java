/*
 * Filterable list adapter over plain strings that shows each string in a row and passes the tapped
 * row's string to a SelecionarBackupCaller. mData is the list currently displayed; mClone is a
 * snapshot of the full list that filtering searches, so narrowing the rows never loses items. A
 * filter result replaces mData with a new list and notifies the view, while setData writes into
 * whatever list mData currently refers to and resets the snapshot.
 */
package br.com.selvinia.lidamob.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.pedido.AbstractFiltroAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelecionarBackupAdapter extends AbstractFiltroAdapter {

    /**
     * Holder kept in each row's tag; tipoPedido carries the row's string to the click handler.
     */
    public static class FiltroHolder {
        public String tipoPedido;
        public TextView descricao;
    }

    private List<String> mData;

    private LayoutInflater mInflater;

    private SelecionarBackupCaller mCaller;

    private List<String> mClone;

    public SelecionarBackupAdapter(Context context, List<String> data, SelecionarBackupCaller caller) {
        super(context, R.layout.layout_list_abstract_filtro);

        mData = data;
        mCaller = caller;

        // The cast requires an ArrayList; any other List type throws ClassCastException. The
        // shallow copy keeps the full set available after filtering replaces mData.
        mClone = (List<String>) ((ArrayList<String>) data).clone();

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String tipoPedido = getItem(position);
        final FiltroHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_abstract_filtro, parent, false);
            holder = new FiltroHolder();
            holder.descricao = (TextView) convertView.findViewById(R.id.descricao);
            convertView.setTag(holder);
        } else {
            holder = (FiltroHolder) convertView.getTag();
        }

        // Rebound on every call because a recycled row may have shown a different position.
        holder.tipoPedido = getTag(position);
        holder.descricao.setText(tipoPedido);
        // The listener reads the holder from the clicked view's tag at click time, so it reports
        // the string bound most recently to that row.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vv) {
                FiltroHolder holderx = (FiltroHolder) vv.getTag();
                if (holderx != null)
                    mCaller.onClickBackup(holderx.tipoPedido);
            }
        });

        return convertView;
    }

    /**
     * Counts the displayed list, so positions index into mData, not into the full snapshot.
     */
    public int getCount() {
        return mData.size();
    }

    public String getTag(int position) {
        if (mData != null) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Null or empty entries display as an empty string.
     */
    @Override
    public String getItem(int position) {
        if (mData != null) {
            String tipoPedido = mData.get(position);
            if (!TextUtils.isEmpty(tipoPedido)) {
                return tipoPedido;
            }
        }
        return "";
    }

    public String getItem(long id) {
        for (String t : mData) {
            if (t.equals(id)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Items carry no ids; every position reports -1.
     */
    public long getItemId(int position) {
        return -1;
    }

    public void setData(List<String> data) {
        // Replaces the contents of the current list in place and refreshes the snapshot used for
        // filtering.
        mClone = new ArrayList<String>(data);
        // No change notification is sent here, so the view refreshes only after
        // notifyDataSetChanged or a new filter pass.
        mData.clear();
        mData.addAll(data);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                if (results.values != null) {
                    mData = (ArrayList<String>) results.values;
                    notifyDataSetChanged();
                }
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                // Both sides are lowercased for case-insensitive substring matching: constraint
                // "Back" becomes "back" and matches "Old_BACKUP".
                String fString = (constraint == null) ? "" : constraint.toString().toLowerCase();
                Filter.FilterResults results = new Filter.FilterResults();
                // A null, empty or whitespace-only constraint skips matching and returns the full
                // snapshot; otherwise the untrimmed string is matched, so leading spaces must also
                // appear in the item.
                if (!TextUtils.isEmpty(fString.trim())) {
                    ArrayList<String> restaurantes = new ArrayList<String>();
                    for (String r : mClone) {
                        if (r.toLowerCase().contains(fString)) {
                            restaurantes.add(r);
                        }
                    }
                    results.values = restaurantes;
                    results.count = restaurantes.size();
                } else {
                    // Hands back the snapshot list itself, so after publishing, mData and mClone
                    // are the same object until setData assigns a new mClone.
                    results.values = mClone;
                    results.count = mClone.size();
                }
                return results;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return (String) resultValue;
            }
        };
    }

}
