/*
 * Fills the rows of a client's order history list and totals its amounts. getView takes the
 * ClienteHistoricoDeVendas at the position and writes its issue date, number, status, optional
 * company name and currency total into a recycled row. The row's views are cached in a
 * RecordHolder kept in the row's tag. The row container carries the bound record as its own tag,
 * and the click listener set when the row is inflated reads that record back and passes it to the
 * caller. The constructor's list is shared with the ArrayAdapter base, and setData, addData and
 * clear change it in place without notifying the list view.
 */
package br.com.selvinia.lidamob.adapter.cliente;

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

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListHistoricoPedidosAdapter extends ArrayAdapter<ClienteHistoricoDeVendas> {

    private Context mContext;
    private LayoutInflater mInflater;
    private IListHistoricoPedidosCaller mCaller;

    /**
     * Replaced in the constructor by the caller's list, which the ArrayAdapter base also holds, so
     * both see the same items.
     */
    private List<ClienteHistoricoDeVendas> data = new ArrayList<>();

    public ListHistoricoPedidosAdapter(Context context, IListHistoricoPedidosCaller caller, List<ClienteHistoricoDeVendas> data) {
        super(context, R.layout.layout_list_historico_pedidos, data);
        this.data = data;
        this.mCaller = caller;
        this.mContext = context;
        this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RecordHolder holder;
        // Reads this adapter's list directly, so position must be below its size.
        ClienteHistoricoDeVendas obj = data.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_historico_pedidos, parent, false);
            holder = new RecordHolder();

            holder.container = convertView.findViewById(R.id.historico_pedidos_container);
            holder.dtEmissao = convertView.findViewById(R.id.historico_pedidos_data_emissao);
            holder.numero = convertView.findViewById(R.id.historico_pedidos_numero);
            holder.container_situacao = convertView.findViewById(R.id.container_situacao);
            holder.situacao = convertView.findViewById(R.id.historico_pedidos_situacao);
            holder.container_cliente = convertView.findViewById(R.id.container_cliente);
            holder.cliente = convertView.findViewById(R.id.historico_pedidos_cliente);
            holder.valor = convertView.findViewById(R.id.historico_pedidos_valor);
            // Set once per inflated row; because the record tag is rewritten on every bind, a
            // recycled row reports the record it shows now.
            holder.container.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClienteHistoricoDeVendas historico = (ClienteHistoricoDeVendas)v.getTag();
                            // A container with no record tag yet sends nothing to the caller.
                            if(historico != null) {
                                mCaller.onClick(historico);
                            }
                        }
                    }
            );

            convertView.setTag(holder);

        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        // The date text is only set when the date is positive; otherwise it is cleared, so a
        // recycled row does not keep the previous row's date.
        SimpleDateFormat sdf = (SimpleDateFormat)SimpleDateFormat.getInstance();
        // The day is padded to two digits and the month is not; a new formatter and a currency
        // format in the default locale are made on every bind.
        sdf.applyPattern("dd/M/yyyy");

        NumberFormat nf = NumberFormat.getCurrencyInstance();

        Date dtEmissao;
        // The value is read as milliseconds since the epoch; zero or a negative value counts as no
        // date.
        if (obj.getDataEmissaoNf() > 0) {
            dtEmissao = new Date(obj.getDataEmissaoNf());
            holder.dtEmissao.setText(sdf.format(dtEmissao));
        } else {
            holder.dtEmissao.setText("");
        }
        holder.container.setTag(obj);
        holder.numero.setText(obj.getNumeroNf());

        // A non-empty company name shows the client row; otherwise that row is hidden so a
        // recycled row drops the earlier name, while the status is shown in both cases.
        if (!TextUtils.isEmpty(obj.razaoSocial)) {
            holder.container_situacao.setVisibility(View.VISIBLE);
            holder.situacao.setText(ClienteHistoricoDeVendas.getSituacao(mContext,obj.getSituacaoPedido()));
            holder.container_cliente.setVisibility(View.VISIBLE);
            holder.cliente.setText(obj.razaoSocial);
        }
        else {
            holder.container_cliente.setVisibility(View.GONE);
            holder.container_situacao.setVisibility(View.VISIBLE);
            holder.situacao.setText(ClienteHistoricoDeVendas.getSituacao(mContext,obj.getSituacaoPedido()));
        }
        holder.valor.setText(nf.format(obj.getValorTotalPedido()));

        return convertView;
    }

    public void setData(List<ClienteHistoricoDeVendas> data) {

        this.data.clear();

        if (data != null) {
            this.data.addAll(data);
        }
    }

    /**
     * Adds each order's total, subtracts it for status 'D' and skips status 'R' and 'B'; for
     * example totals of 100 with status 'A', 30 with 'D' and 50 with 'R' give 70. An empty list
     * passes zero to the formatter.
     */
    public String getValorTotal() {

        double valorTotal = 0;

        if (data != null) {
            for(ClienteHistoricoDeVendas p : data) {
                if (p.getSituacaoPedido() == 'D')
                    valorTotal -= p.getValorTotalPedido();
                else if (p.getSituacaoPedido() != 'R' && p.getSituacaoPedido() != 'B')
                    valorTotal += p.getValorTotalPedido();
            }
        }

        return PedidoUtil.formatValor(valorTotal);
    }

    /**
     * Appends to the shared list; the view updates only after notifyDataSetChanged.
     */
    public void addData(ClienteHistoricoDeVendas date) {
        this.data.add(date);
    }

    /**
     * Empties the shared list without calling notifyDataSetChanged itself.
     */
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
