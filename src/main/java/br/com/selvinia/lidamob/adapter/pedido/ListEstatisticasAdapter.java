/*
 * Binds each EstatisticasItensPedido to a row with date, situation, ordered quantity and unit
 * value, and reports a tapped row to an IListEstatisticasCaller. Rows reuse recycled views through
 * a RecordHolder kept in the view tag. The entry itself is stored on the container's tag, so the
 * single click listener on each view always sees the row currently shown.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness.EstatisticasItensPedido;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the client's past sales of one product: date, situation, quantity and unit value. The
 * list given to the constructor is kept, so getList returns the rows the screen averages.
 */
public class ListEstatisticasAdapter extends ArrayAdapter<EstatisticasItensPedido> {

    /**
     * Receives onClickSelected for tapped rows. It is set once, in the constructor.
     */
    private IListEstatisticasCaller mCaller;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<EstatisticasItensPedido> data = new ArrayList<>();

    public ListEstatisticasAdapter(Context context,
                                   List<EstatisticasItensPedido> data,
                                   IListEstatisticasCaller caller) {
        super(context, R.layout.layout_list_estatisticas, data);
        // The same list goes to ArrayAdapter, which counts and stores through it, so data,
        // getCount and getList all refer to one list.
        this.data = data;
        mCaller = caller;
        mContext = context;
        // Kept for the situation text, which ClienteHistoricoDeVendas.getSituacao builds from a
        // Context.
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position stays within range because ArrayAdapter counts this same list.
        EstatisticasItensPedido estatistica = data.get(position);

        RecordHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_estatisticas, parent, false);
            holder = new RecordHolder();
            holder.container = (LinearLayout)convertView.findViewById(R.id.estatisticas_container);
            holder.data = (TextView)convertView.findViewById(R.id.estatisticas_data);
            holder.situacao = (TextView)convertView.findViewById(R.id.estatisticas_situacao);
            holder.quantidade = (TextView)convertView.findViewById(R.id.estatisticas_quantidade);
            holder.valor = (TextView)convertView.findViewById(R.id.estatisticas_valor);

            // The listener is attached once per inflated view and reads the entry from the
            // container tag, which each bind refreshes.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null tag means no entry is bound, and the click is ignored.
                    EstatisticasItensPedido item = (EstatisticasItensPedido)v.getTag();
                    if (item != null) {
                        mCaller.onClickSelected(item);
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder)convertView.getTag();
        }

        // Set on every bind, recycled or not, so a reused view reports the entry now shown rather
        // than the one it was first inflated for.
        holder.container.setTag(estatistica);
        holder.data.setText(PedidoUtil.formataData(estatistica.data));
        holder.situacao.setText(ClienteHistoricoDeVendas.getSituacao(mContext, estatistica.situacao));
        holder.quantidade.setText(PedidoUtil.formatValor(estatistica.itens.getQuantidadePedida(), true));
        holder.valor.setText(PedidoUtil.formatValor(estatistica.itens.getValorUnitarioPedido()));

        return convertView;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it change the rows.
     */
    public List<EstatisticasItensPedido> getList() {
        return this.data;
    }

    static class RecordHolder {
        public LinearLayout container;
        public TextView data;
        public TextView situacao;
        public TextView quantidade;
        public TextView valor;
    }
}
