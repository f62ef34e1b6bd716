/*
 * Shows CadastroBusiness.TipoCliente descriptions in a filterable pick list and reports the
 * clicked entry to ITipoClienteCaller.onClickTipoCliente. The rows and position-based lookups read
 * mData, while every filter searches mClone, a copy of the starting entries. The filter keeps
 * entries whose lowercase descricao contains the lowercase constraint, and publishResults makes
 * that result list the new mData. After a filter, positions therefore index the filtered list.
 * Codes are the tipo field, looked up by getItemCodigo and getItem(String), whereas getItemId
 * gives only the position.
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
import br.com.selvinia.lidamob.business.cliente.CadastroBusiness;

import java.util.ArrayList;
import java.util.List;

public class TipoClienteAdapter extends AbstractFiltroAdapter {

    private ITipoClienteCaller mCaller;

    private LayoutInflater mInflater;

    private List<CadastroBusiness.TipoCliente> mData;
    private List<CadastroBusiness.TipoCliente> mClone;

    public TipoClienteAdapter(Context context, List<CadastroBusiness.TipoCliente> data, ITipoClienteCaller caller) {
        super(context, R.layout.layout_list_abstract_filtro);
        this.mData = data;
        this.mCaller = caller;
        // data must be an ArrayList or the cast throws; the clone is a separate list sharing the
        // same TipoCliente objects.
        this.mClone = (List<CadastroBusiness.TipoCliente>)((ArrayList<CadastroBusiness.TipoCliente>)data).clone();
        this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the row's text view and its bound entry; the click listener reads the holder back from
     * the clicked view's tag.
     */
    public static class FiltroHolder {
        public TextView descricao;
        public CadastroBusiness.TipoCliente TipoCliente;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TipoClienteAdapter.FiltroHolder holder;

        String descricao = getItem(position);

        //Se null
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.layout_list_abstract_filtro, parent, false);
            holder = new TipoClienteAdapter.FiltroHolder();
            holder.descricao = convertView.findViewById(R.id.descricao);
            convertView.setTag(holder);

        }
        //Não é null
        else {
            holder = (TipoClienteAdapter.FiltroHolder) convertView.getTag();
        }

        // Set on every bind so a reused row reports the entry it shows now.
        holder.TipoCliente = getTag(position);

        holder.descricao.setText(descricao);

        convertView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TipoClienteAdapter.FiltroHolder holder = (TipoClienteAdapter.FiltroHolder)v.getTag();
                        if (holder != null) {

                            mCaller.onClickTipoCliente(holder.TipoCliente);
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
        // Returns the position itself as the id, or -1 for a null entry; the text codes are read
        // through getItemCodigo instead.
        if (mData != null) {
            CadastroBusiness.TipoCliente obj = mData.get(position);
            if (obj != null)
                return position;
        }
        return -1;
    }

    /**
     * Returns the tipo code at the position in the current list, or an empty string for a null
     * entry.
     */
    public String getItemCodigo(int position) {
        if (mData != null) {
            CadastroBusiness.TipoCliente obj = mData.get(position);
            if (obj != null)
                return obj.tipo;
        }
        return "";
    }

    /**
     * Returns the entry itself rather than a view tag; it returns null only when mData is null.
     */
    public CadastroBusiness.TipoCliente getTag(int position) {
        if (mData != null)
            return  mData.get(position);
        else
            return null;
    }

    /**
     * Returns the descricao text shown in the row, or an empty string for a null entry.
     */
    @Override
    public String getItem(int position) {
        if (mData != null) {
            CadastroBusiness.TipoCliente obj = mData.get(position);
            if (obj != null)
                return  obj.descricao;
        }
        return "";
    }

    /**
     * Compares codigo with each tipo in the current, possibly filtered, list and returns the first
     * match, or null when none matches.
     */
    public CadastroBusiness.TipoCliente getItem(String codigo) {
        for(CadastroBusiness.TipoCliente o : mData) {
            if (o.tipo.equals(codigo)) {
                return o;
            }
        }

        return null;
    }

    /**
     * Replaces the shown list and the full copy that filters search.
     */
    public void setData(List<CadastroBusiness.TipoCliente> data) {
        this.mData.clear();
        this.mData.addAll(data);
        this.mClone = new ArrayList<>(data);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // A null result list is ignored, and the shown list stays as it was.
                if (results.values != null) {
                    // For a blank constraint this is mClone itself, so a later setData clears
                    // mClone before replacing it with a new copy.
                    mData = (ArrayList<CadastroBusiness.TipoCliente>)results.values;
                    notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                String filterString = (constraint == null) ? "" : constraint.toString().toLowerCase();
                FilterResults results = new FilterResults();

                // Only this emptiness test trims; otherwise spaces in the constraint take part in
                // the match.
                if(TextUtils.isEmpty(filterString.trim())) {

                    results.values = mClone;
                    results.count = mClone.size();
                }
                else {

                    ArrayList<CadastroBusiness.TipoCliente> filterList = new ArrayList<>();
                    // Each constraint is matched against mClone, the full list, and not against
                    // the previous result.
                    for (CadastroBusiness.TipoCliente rec : mClone) {
                        if ((rec.descricao.toLowerCase()).contains(filterString)) {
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
                return ((CadastroBusiness.TipoCliente)resultValue).descricao;
            }
        };
    }
}
