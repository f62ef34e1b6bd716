/*
 * Shows one text line per RelatorioPedidosBusiness.grupo, its nome, in the layout_item_relatorio
 * row. It keeps the list passed to the constructor and reads it on every bind and count, so
 * changes to that list appear only after the adapter is notified.
 */
package br.com.selvinia.lidamob.adapter.relatorio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;

import java.util.ArrayList;

public class ObjetivoVendasHorizontalRecyclerViewAdapter extends RecyclerView.Adapter<ObjetivoVendasHorizontalRecyclerViewAdapter.MyViewHolder> {

    /**
     * The empty list created here is replaced by the constructor argument.
     */
    ArrayList<RelatorioPedidosBusiness.grupo> data = new ArrayList<RelatorioPedidosBusiness.grupo>();

    public ObjetivoVendasHorizontalRecyclerViewAdapter(ArrayList<RelatorioPedidosBusiness.grupo> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.layout_item_relatorio,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Only nome is shown, and the other grupo fields are not read here.
        holder.txt_descricao.setText(data.get(position).nome);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_descricao;
        public MyViewHolder(View itemView) {
            super(itemView);
            txt_descricao = (TextView) itemView.findViewById(R.id.txt_descricao);
        }
    }
}
