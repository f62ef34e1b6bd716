/*
 * Shows PedidoMotivos entries as rows of a filterable list, each displaying its motivo text, and
 * hands the tapped entry to a MotivosCaller. mData is the displayed list and mClone a shallow
 * snapshot taken at construction. Searches run against the snapshot and replace the mData
 * reference with the matches. setData rewrites the current mData in place and never touches
 * mClone, unless an empty search has made the two the same list.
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
import br.com.selvinia.lidamob.model.pedido.PedidoMotivos;

import java.util.ArrayList;
import java.util.List;

public class MotivosAdapter extends AbstractFiltroAdapter {


    /**
     * Stored as the row view's tag so clicks can recover the bound entry; the field tipoPedido
     * holds a PedidoMotivos.
     */
    public static class FiltroHolder {
        public PedidoMotivos tipoPedido;

        public TextView descricao;
    }

    private List<PedidoMotivos> mData;
    private List<PedidoMotivos> mClone;
    private LayoutInflater mInflater;
    private MotivosCaller mCaller;

    public MotivosAdapter(Context context, List<PedidoMotivos> dados, MotivosCaller caller) {
        super(context, R.layout.layout_list_abstract_filtro);
        mData = dados;
        mCaller = caller;
        // Requires an ArrayList argument, otherwise the cast throws ClassCastException.
        mClone = (ArrayList<PedidoMotivos>) ((ArrayList<PedidoMotivos>) mData).clone();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FiltroHolder holder = null;
        final String descricao = getItem(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_abstract_filtro, parent, false);
            holder = new FiltroHolder();
            holder.descricao = ((TextView) convertView.findViewById(R.id.descricao));
            convertView.setTag(holder);
        } else {
            holder = (FiltroHolder) convertView.getTag();
        }

        // Always rebinds, since recycled views carry the entry of an earlier position.
        holder.tipoPedido = getTag(position);
        holder.descricao.setText(descricao);
        // The entry is read from the tag at click time, so the row reports its latest binding.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FiltroHolder holder = (FiltroHolder) view.getTag();
                if (holder != null) {
                    mCaller.onClickMotivos(holder.tipoPedido);
                }
            }
        });
        return convertView;
    }

    public int getCount() {
        return mData.size();
    }

    /**
     * Gives the entry's codigo as the id, or -1 when mData is null.
     */
    public long getItemId(int position) {
        long retorno = -1;
        if (mData != null) {
            PedidoMotivos item = mData.get(position);
            if (item != null)
                retorno = item.codigo;
        }
        return retorno;
    }

    public PedidoMotivos getTag(int position) {
        PedidoMotivos motivo = null;
        if (mData != null)
            motivo = mData.get(position);
        return motivo;
    }

    public String getItem(int position) {
        String retorno = "";
        if (mData != null) {
            PedidoMotivos item = mData.get(position);
            if (item != null)
                retorno = item.motivo;
        }
        return retorno;
    }


    /**
     * Returns the first displayed entry with that codigo, or null if none is visible.
     */
    public PedidoMotivos getItem(long codigo) {
        for (PedidoMotivos item : mData)
            if (item.codigo == codigo)
                return item;
        return null;
    }

    /**
     * Clears before adding from the same argument, so passing the list mData already refers to
     * leaves it empty.
     */
    public void setData(List<PedidoMotivos> mData) {
        this.mData.clear();
        this.mData.addAll(mData);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence constraint) {
                // Case-insensitive match on motivo; for example "FAL" becomes "fal" and matches
                // "Falta de estoque".
                String find = constraint == null ? "" : constraint.toString().toLowerCase();
                FilterResults oReturn = new FilterResults();
                // Blank or whitespace-only input restores the full snapshot instead of searching.
                if (!TextUtils.isEmpty(find.trim())) {
                    ArrayList<PedidoMotivos> results = new ArrayList<PedidoMotivos>();
                    for (PedidoMotivos p : MotivosAdapter.this.mClone) {
                        if (p.motivo.toLowerCase().contains(find)) {
                            results.add(p);
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                } else {
                    // Shares the snapshot list itself with mData from this point on.
                    oReturn.values = mClone;
                    oReturn.count = mClone.size();
                }
                return oReturn;
            }

            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // Swaps the reference; the list originally passed in is no longer displayed.
                    mData = (ArrayList<PedidoMotivos>) results.values;
                    notifyDataSetChanged();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                PedidoMotivos c = (PedidoMotivos) resultValue;
                return c.motivo;
            }
        };
    }
}
