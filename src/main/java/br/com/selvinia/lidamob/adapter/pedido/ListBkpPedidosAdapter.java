/*
 * Shows BkpPedido records. Each row has issue date, order number, the text from
 * ClienteHistoricoDeVendas.getSituacao, the razaoSocial when present, and the total value in the
 * default locale's currency. The row container holds the record itself as its tag. Its click
 * listener, attached once per inflated view, hands that record to the IListBkpPedidosCaller.
 * getValorTotal sums the totals of the current list. The list passed in is shared with the base
 * ArrayAdapter, and setData, addData and clear leave refreshing the view to the caller.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.model.pedido.BkpPedido;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListBkpPedidosAdapter extends ArrayAdapter<BkpPedido> {

    private IListBkpPedidosCaller mCaller;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<BkpPedido> data = new ArrayList<>();

    public ListBkpPedidosAdapter(Context context,
                                 IListBkpPedidosCaller caller,
                                 List<BkpPedido> data) {
        super(context, R.layout.layout_list_historico_pedidos, data);
        this.data = data;
        mCaller = caller;
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BkpPedido bkpPedido = data.get(position);

        RecordHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_historico_pedidos,
                    parent, false);
            holder = new RecordHolder();
            holder.container = (RelativeLayout)convertView.findViewById(R.id.historico_pedidos_container);
            holder.dtEmissao = (TextView)convertView.findViewById(R.id.historico_pedidos_data_emissao);
            holder.numero = (TextView)convertView.findViewById(R.id.historico_pedidos_numero);
            holder.container_situacao = (RelativeLayout)convertView.findViewById(R.id.container_situacao);
            holder.situacao = (TextView)convertView.findViewById(R.id.historico_pedidos_situacao);
            holder.container_cliente = (RelativeLayout)convertView.findViewById(R.id.container_cliente);
            holder.cliente = (TextView)convertView.findViewById(R.id.historico_pedidos_cliente);
            holder.valor = (TextView)convertView.findViewById(R.id.historico_pedidos_valor);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BkpPedido o = (BkpPedido)v.getTag();
                    if (o != null) {
                        mCaller.onClick(o);
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder)convertView.getTag();
        }

        // The pattern gives a two-digit day, an unpadded month and a four-digit year. The date
        // formatter and the currency format are both built again on every bind.
        SimpleDateFormat sdf = (SimpleDateFormat)SimpleDateFormat.getInstance();
        sdf.applyPattern("dd/M/yyyy");
        NumberFormat nf = NumberFormat.getCurrencyInstance();

        // Dates not greater than 0 are not written; the field is cleared instead.
        if (bkpPedido.dataEmissao > 0) {
            // dataEmissao is read as milliseconds since the epoch.
            Date emissao = new Date(bkpPedido.dataEmissao);
            holder.dtEmissao.setText(sdf.format(emissao));
        } else {
            holder.dtEmissao.setText("");
        }

        // The tag is set on each bind so the listener, created only at inflation, passes the
        // record this row currently shows.
        holder.container.setTag(bkpPedido);
        holder.numero.setText(String.valueOf(bkpPedido.numeroPedido));

        // A null or empty razaoSocial hides container_cliente. container_situacao is made visible
        // and filled in both branches, since a recycled row may arrive in either state.
        if (!TextUtils.isEmpty(bkpPedido.razaoSocial)) {
            holder.container_situacao.setVisibility(View.VISIBLE);
            // getSituacao receives only the first character of situacaoPedido's string form, so a
            // multi-character value is reduced to its leading character.
            holder.situacao.setText(ClienteHistoricoDeVendas.getSituacao(
                    mContext, String.valueOf(bkpPedido.situacaoPedido).charAt(0)));
            holder.container_cliente.setVisibility(View.VISIBLE);
            holder.cliente.setText(bkpPedido.razaoSocial);
        } else {
            holder.container_cliente.setVisibility(View.GONE);
            holder.container_situacao.setVisibility(View.VISIBLE);
            holder.situacao.setText(ClienteHistoricoDeVendas.getSituacao(
                    mContext, String.valueOf(bkpPedido.situacaoPedido).charAt(0)));
        }

        holder.valor.setText(nf.format(bkpPedido.valorTotalPedido));

        return convertView;
    }

    /**
     * Refills the shared list in place. A null argument leaves it empty.
     */
    public void setData(List<BkpPedido> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
    }

    /**
     * Adds up valorTotalPedido over the whole list and formats the sum with
     * PedidoUtil.formatValor, so an empty list formats 0. For example, totals of 10.5 and 4.5 give
     * 15.0 before formatting.
     */
    public String getValorTotal() {
        double d = 0;
        if (data != null) {
            for (BkpPedido p : data) {
                d += p.valorTotalPedido;
            }
        }
        return PedidoUtil.formatValor(d);
    }

    public void addData(BkpPedido item) {
        this.data.add(item);
    }

    @Override
    public void clear() {
        this.data.clear();
    }

    static class RecordHolder {
        public RelativeLayout container;
        public TextView dtEmissao;
        public TextView numero;
        public RelativeLayout container_situacao;
        public TextView situacao;
        public RelativeLayout container_cliente;
        public TextView cliente;
        public TextView valor;
    }
}
