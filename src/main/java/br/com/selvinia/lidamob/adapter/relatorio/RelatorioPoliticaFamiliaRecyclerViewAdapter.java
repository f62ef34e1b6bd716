/*
 * Shows one row per politicaFamilia entry with its name, goal, percent achieved and achieved
 * amount, all four drawn in the entry's own typeface style. One flag chooses whether every row
 * reads the weight fields or the value fields, and changing it rebinds the whole list. setData
 * refills the list in place and ignores null.
 */
package br.com.selvinia.lidamob.adapter.relatorio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;

import java.util.List;

public class RelatorioPoliticaFamiliaRecyclerViewAdapter extends RecyclerView.Adapter<RelatorioPoliticaFamiliaRecyclerViewAdapter.ViewHolder> {

    private List<RelatorioPedidosBusiness.politicaFamilia> mData;
    private LayoutInflater mInflater;
    private final Context mContext;
    /**
     * True selects peso, pesoPercentRealizado and pesoRealizado, and false selects the valor
     * counterparts; the constructor starts it as true.
     */
    private boolean mMetaPeso;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtNome;
        public TextView txtMeta;
        public TextView txtRealizado;
        public TextView txtVlrRealizado;

        ViewHolder(View itemView) {
            super(itemView);
            txtNome = (TextView) itemView.findViewById(R.id.txt_nome);
            txtMeta = (TextView) itemView.findViewById(R.id.txt_meta);
            txtRealizado = (TextView) itemView.findViewById(R.id.txt_realizado);
            txtVlrRealizado = (TextView) itemView.findViewById(R.id.txt_vlr_realizado);
        }

        @Override
        public void onClick(View view) {

        }

    }

    public RelatorioPoliticaFamiliaRecyclerViewAdapter(Context context, List<RelatorioPedidosBusiness.politicaFamilia> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
        this.mMetaPeso = true;
    }

    /**
     * Define se vai usar META em PESO ou VALOR.
     * @param mMetaPeso TRUE = uso PESO, FALSE = uso VALOR.
     */
    public void setMeta(boolean mMetaPeso) {
        this.mMetaPeso = mMetaPeso;
        // Every bound row reads the flag, so the whole list must be rebound and not just changed
        // items.
        this.notifyDataSetChanged();
    }

    @Override
    public RelatorioPoliticaFamiliaRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_relatorio_politica_familia, parent, false);
        return new RelatorioPoliticaFamiliaRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RelatorioPoliticaFamiliaRecyclerViewAdapter.ViewHolder holder, int position) {

        RelatorioPedidosBusiness.politicaFamilia item = mData.get(position);

        holder.txtNome.setText(item.nome);
        // item.style is passed as the Typeface style constant and repeated on all four views, so
        // the row is styled as one unit.
        holder.txtNome.setTypeface(null, item.style);

        if (mMetaPeso) {
            // The weight goal is formatted with formataNumero and the value goal with formatValor,
            // so the goal reads differently in each mode.
            holder.txtMeta.setText(mContext.getString(R.string.meta_) + " " + PedidoUtil.formataNumero(item.peso,false));
        } else {
            holder.txtMeta.setText(mContext.getString(R.string.meta_) + " " + PedidoUtil.formatValor(item.valor,false));
        }

        holder.txtMeta.setTypeface(null, item.style);

        // The percentage is taken ready-made from the item and only gets a "%" suffix; nothing is
        // computed here.
        holder.txtRealizado.setText(mContext.getString(R.string.perc_realizado_) + " " +
                PedidoUtil.formataNumero(mMetaPeso ? item.pesoPercentRealizado : item.valorPercentRealizado,false) + "%");
        holder.txtRealizado.setTypeface(null, item.style);

        holder.txtVlrRealizado.setText(mContext.getString(R.string.vlr_realizado_) + " " +
                PedidoUtil.formataNumero(mMetaPeso ? item.pesoRealizado : item.valorRealizado,true));
        holder.txtVlrRealizado.setTypeface(null, item.style);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<RelatorioPedidosBusiness.politicaFamilia> items) {
        if (items != null) {
            // Clears and refills the list given to the constructor, so the caller's list changes
            // too. A null argument keeps the current rows and skips the redraw.
            this.mData.clear();
            mData.addAll(items);
            notifyDataSetChanged();
        }
    }


}
