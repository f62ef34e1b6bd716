/*
 * Binds each PedidoItemTmp of an order to a row with description, product code, ordered quantity,
 * unit value and line total. A tap passes the row's order number to an
 * IListHistoricoItensPedidoCaller. Views are recycled through a RecordHolder in the view tag, and
 * the order number is written to the container's tag on every bind.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.model.pedido.PedidoItemTmp;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists items of a sent order with quantity, unit value and line total. getData returns the held
 * list, which is what the order is repeated from.
 */
public class ListHistoricoItensPedidoAdapter extends ArrayAdapter<PedidoItemTmp> {

    private IListHistoricoItensPedidoCaller mCaller;

    private LayoutInflater mInflater;
    private List<PedidoItemTmp> data = new ArrayList<>();

    public ListHistoricoItensPedidoAdapter(Context context,
                                           IListHistoricoItensPedidoCaller caller,
                                           List<PedidoItemTmp> data) {
        super(context, R.layout.layout_list_historico_itens_pedido, data);
        // Shared with ArrayAdapter, which sizes the list from it, so getView and getData read the
        // same rows.
        this.data = data;
        mCaller = caller;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PedidoItemTmp item = data.get(position);

        RecordHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_historico_itens_pedido,
                    parent, false);
            holder = new RecordHolder();
            holder.container = (RelativeLayout)convertView.findViewById(R.id.historico_itens_pedido_container);
            holder.descricao = (TextView)convertView.findViewById(R.id.historico_itens_pedido_descricao);
            holder.codigo = (TextView)convertView.findViewById(R.id.historico_itens_pedido_codigo);
            holder.qtdePed = (TextView)convertView.findViewById(R.id.historico_itens_pedido_qtde_ped);
            holder.valorPed = (TextView)convertView.findViewById(R.id.historico_itens_pedido_valor_ped);
            holder.valorTotal = (TextView)convertView.findViewById(R.id.historico_itens_pedido_valor_total);

            // The listener is attached once per inflated view and reads the order number from the
            // container tag, which each bind refreshes.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the order number, not the item, so the caller receives
                    // numeroPedido of the tapped row.
                    Long codigo = (Long)v.getTag();
                    if (codigo != null) {
                        mCaller.onClick(codigo);
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder)convertView.getTag();
        }

        // Built on every bind with the device's default locale, so values follow the phone's
        // currency format.
        NumberFormat nf = NumberFormat.getCurrencyInstance();

        // Boxed as Long so the click listener can cast it back.
        holder.container.setTag(Long.valueOf(item.numeroPedido));
        holder.descricao.setText(item.descricao);
        // Concatenating with an empty string turns the numeric code and quantity into text with no
        // formatting, unlike the currency fields below.
        holder.codigo.setText("" + item.codigoProduto);
        holder.qtdePed.setText("" + item.quantidadePedida);
        holder.valorPed.setText(nf.format(item.valorUnitarioPedida));
        // The line total is computed here, not read: unit value 2.50 and quantity 4 show as 10.00
        // in the currency format.
        holder.valorTotal.setText(nf.format(item.valorUnitarioPedida * item.quantidadePedida));

        return convertView;
    }

    /**
     * Returns the held list itself, the same one ArrayAdapter displays.
     */
    public List<PedidoItemTmp> getData() {
        return this.data;
    }

    static class RecordHolder {
        public RelativeLayout container;
        public TextView descricao;
        public TextView codigo;
        public TextView qtdePed, valorPed;
        public TextView valorTotal;
    }
}
