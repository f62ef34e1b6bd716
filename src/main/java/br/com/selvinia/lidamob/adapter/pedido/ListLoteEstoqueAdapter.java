/*
 * Binds each ProdutoLoteEstoque to a row with lot, expiry and quantity, reusing recycled views
 * through a RecordHolder kept in the view tag. No click handling is attached.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.model.produto.ProdutoLoteEstoque;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stock of one product by lot: lot, expiry and quantity. Rows are read-only.
 */
public class ListLoteEstoqueAdapter extends ArrayAdapter<ProdutoLoteEstoque> {

    private LayoutInflater mInflater;
    private List<ProdutoLoteEstoque> data = new ArrayList<>();

    public ListLoteEstoqueAdapter(Context context, List<ProdutoLoteEstoque> data) {
        super(context, R.layout.layout_list_lote_estoque, data);
        // Shared with ArrayAdapter, which sizes the list from it, so getView reads the same
        // positions.
        this.data = data;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProdutoLoteEstoque lote = data.get(position);

        RecordHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_lote_estoque, parent, false);
            holder = new RecordHolder();
            holder.lote = (TextView)convertView.findViewById(R.id.lote_estoque_lote);
            holder.vencimento = (TextView)convertView.findViewById(R.id.lote_estoque_vencimento);
            holder.quantidade = (TextView)convertView.findViewById(R.id.lote_estoque_quantidade);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder, so the lookups by id are not repeated.
            holder = (RecordHolder)convertView.getTag();
        }

        holder.lote.setText(lote.getLote());
        // The expiry is shown exactly as getVencimento returns it, with no date formatting here.
        holder.vencimento.setText(lote.getVencimento());
        holder.quantidade.setText(PedidoUtil.formatValor(lote.getQuantidade(), true));

        return convertView;
    }

    static class RecordHolder {
        public TextView lote;
        public TextView vencimento;
        public TextView quantidade;
    }
}
