/*
 * Shows BkpPedidoItem records, one row each with description, product code, quantity, discounted
 * unit price and line total. The money values are formatted in the default locale's currency. Each
 * row's container carries the order number as its tag, and a tap on it passes that number to the
 * IListHistoricoItensPedidoCaller. The list given to the constructor is shared with the base
 * ArrayAdapter, so setData, addData and clear change what it counts. None of them refreshes the
 * view.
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
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.model.pedido.BkpPedidoItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ListBkpPedidoItensAdapter extends ArrayAdapter<BkpPedidoItem> {

    private IListHistoricoItensPedidoCaller mCaller;

    private LayoutInflater mInflater;
    private List<BkpPedidoItem> data = new ArrayList<>();

    public ListBkpPedidoItensAdapter(Context context,
                                     IListHistoricoItensPedidoCaller caller,
                                     List<BkpPedidoItem> data) {
        super(context, R.layout.layout_list_historico_itens_pedido, data);
        this.data = data;
        mCaller = caller;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BkpPedidoItem bkpPedido = data.get(position);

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

            // Created once per inflated view. It reads the tag set on each bind, so it reports the
            // number for the item the row currently shows, and it does nothing while the tag is
            // null.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

        NumberFormat nf = NumberFormat.getCurrencyInstance();

        // The tag holds numeroPedido, not the product code, so the caller's onClick receives the
        // order number.
        holder.container.setTag(Long.valueOf(bkpPedido.numeroPedido));
        holder.descricao.setText(bkpPedido.descricao);
        holder.codigo.setText("" + bkpPedido.codigoProduto);
        holder.qtdePed.setText("" + bkpPedido.quantidadePedida);
        // The unit price shown comes from PedidoUtil.calculaDesconto applied to valorUnitarioBruto
        // and descontoAcrescimo.
        holder.valorPed.setText(nf.format(PedidoUtil.calculaDesconto(
            bkpPedido.valorUnitarioBruto, bkpPedido.descontoAcrescimo)));
        // The line total multiplies valorUnitarioPedida by the quantity before currency
        // formatting. For example, 2.50 times 4 gives 10.00.
        holder.valorTotal.setText(nf.format(bkpPedido.valorUnitarioPedida * bkpPedido.quantidadePedida));

        return convertView;
    }

    /**
     * Refills the same list object so it stays shared with the base adapter. A null argument
     * leaves it empty.
     */
    public void setData(List<BkpPedidoItem> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public List<BkpPedidoItem> getData() {
        return this.data;
    }

    public void addData(BkpPedidoItem item) {
        this.data.add(item);
    }

    @Override
    public void clear() {
        this.data.clear();
    }

    static class RecordHolder {
        public RelativeLayout container;
        public TextView descricao;
        public TextView codigo;
        public TextView qtdePed, valorPed;
        public TextView valorTotal;
    }
}
