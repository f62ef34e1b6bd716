/*
 * Binds order summaries to list rows that show a send-status marker, the order number, the client
 * name and a currency-formatted total. At most one selected row is highlighted in light gray. The
 * constructor's list is the same one the ArrayAdapter superclass counts, and setData, update and
 * delete all edit it in place. setItemSelected toggles one row, clears the others and records the
 * index that getItemSelected reports until setData or delete resets it. Row taps pass the tagged
 * position and order to the IListPedidosCaller.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.pedido.PedidoBusiness;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ListPedidosAdapter extends ArrayAdapter<PedidoBusiness.PedidoDados> {

    private Context mContext;
    private List<PedidoBusiness.PedidoDados> data = new ArrayList<>();
    /**
     * Index of the selected row, or noItemSelected (-1).
     */
    private int mItemSelected;
    private LayoutInflater mInflater;
    private IListPedidosCaller mCaller;

    public static final int noItemSelected = -1;

    public ListPedidosAdapter(Context context, List<PedidoBusiness.PedidoDados> values, IListPedidosCaller caller) {
        super(context, R.layout.layout_list_pedidos, values);
        data = values;
        mContext = context;
        mCaller = caller;
        mItemSelected = noItemSelected;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Counts the superclass's list, which is the same instance as data.
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Formatter for the default locale's currency, created on every bind.
        NumberFormat formatoMoeda = NumberFormat.getCurrencyInstance();

        View rowView = convertView;

        PedidoBusiness.PedidoDados pedido = data.get(position);

        RecordHolder holder;

        if (convertView == null) {
            rowView = mInflater.inflate(R.layout.layout_list_pedidos, parent, false);
            holder = new RecordHolder();
            holder.enviar = rowView.findViewById(R.id.pedido_enviar);
            holder.numero = rowView.findViewById(R.id.pedido_numero);
            holder.cliente = rowView.findViewById(R.id.pedido_cliente);
            holder.valorTotal = rowView.findViewById(R.id.pedido_valor);
            // The holder goes under the R.id.codigo key. The position, under R.id.descricao, is
            // set again on each bind so taps report the current row.
            rowView.setTag(R.id.codigo, holder);
        }
        else {
            holder = (RecordHolder) convertView.getTag(R.id.codigo);
        }

        rowView.setTag(R.id.descricao, position);

        // enviar 1 gets the online background, 2 the warning background, and any other value the
        // offline one.
        if (pedido.enviar == 1)
            holder.enviar.setBackgroundResource(R.drawable.background_online);
        else if (pedido.enviar == 2)
            holder.enviar.setBackgroundResource(R.drawable.background_warning);
        else
            holder.enviar.setBackgroundResource(R.drawable.background_offline);
        holder.pedido = pedido;
        holder.numero.setText(pedido.numero + "");
        holder.cliente.setText(pedido.razaoSocial);
        holder.valorTotal.setText(formatoMoeda.format(pedido.valorTotal));

        // Both branches set the background, so a recycled row never keeps an old highlight.
        if (pedido.selecionado)
            rowView.setBackgroundColor(mContext.getResources().getColor(R.color.cinza_muito_claro));
        else
            rowView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                RecordHolder holder = (RecordHolder) view.getTag(R.id.codigo);
                Integer position = (Integer) view.getTag(R.id.descricao);

                if (holder != null && position != null) {
                    mCaller.onClickSelected(position, holder.pedido);
                }
            }
        });

        return rowView;
    }

    public List<PedidoBusiness.PedidoDados> getData() {

        // When data is null, a fresh empty list is returned that is not linked to the adapter.
        return data != null ? data : new ArrayList<PedidoBusiness.PedidoDados>();
    }

    /**
     * An out-of-range position is ignored, and nothing is notified.
     */
    public void update(PedidoBusiness.PedidoDados rowPedido, int position) {
        if (data != null && position >= 0 && position < data.size()) {
            data.set(position, rowPedido);
        }
    }

    /**
     * Example: with row 2 selected, setItemSelected(2) deselects it and stores noItemSelected,
     * while setItemSelected(4) selects row 4 and clears row 2. A position that matches no row
     * clears every flag but leaves mItemSelected unchanged.
     */
    public void setItemSelected(int position) {

        int count = 0;

        for (PedidoBusiness.PedidoDados dados : data) {

            if (count == position) {

                dados.selecionado = !dados.selecionado;

                if (dados.selecionado) {
                    mItemSelected = position;
                }
                else {
                    mItemSelected = noItemSelected;
                }
            }
            else {
                dados.selecionado = false;
            }

            update(dados, count);
            ++count;
        }

        notifyDataSetChanged();
    }

    public int getItemSelected() {
        return mItemSelected;
    }

    /**
     * Refills the shared list in place, where null empties it, and drops the selection without
     * notifying.
     */
    public void setData(List<PedidoBusiness.PedidoDados> dados) {

        this.data.clear();
        if (dados != null)
            this.data.addAll(dados);
        mItemSelected = noItemSelected;
    }

    /**
     * Removes the row, refreshes the rows and forgets the selection. An out-of-range position
     * changes nothing.
     */
    public void delete(int position) {
        if (data != null && position >= 0 && position < data.size()) {
            data.remove(position);
            notifyDataSetChanged();
            mItemSelected = noItemSelected;
        }
    }

    static class RecordHolder {
        public View enviar;
        public TextView numero;
        public TextView cliente;
        public TextView valorTotal;
        public PedidoBusiness.PedidoDados pedido;
    }
}
