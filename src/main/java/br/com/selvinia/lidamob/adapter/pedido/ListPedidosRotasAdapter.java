/*
 * Binds route stops to rows showing the visit order and client name. Icons show an existing order
 * or a recorded reason code. The background turns red when none of the client's known order or
 * purchase dates falls within the "CLIDIASCOMPRA" day limit. getDias turns a millisecond timestamp
 * into whole days before now, and validaUltimaCompra compares that count with the parameter.
 * setItemSelected toggles one row, clears the rest and records the index that getItemSelected
 * reports, while setData and delete reset it. Taps pass the tagged position and the route item to
 * the IListPedidosRotasCaller.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidosRotasBusiness;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ListPedidosRotasAdapter extends ArrayAdapter<PedidosRotasBusiness.PedidoRotasDados> {

    private Context mContext;
    private List<PedidosRotasBusiness.PedidoRotasDados> data = new ArrayList<>();
    /**
     * Index of the selected row, or noItemSelected (-1).
     */
    private int mItemSelected;
    private LayoutInflater mInflater;
    private IListPedidosRotasCaller mCaller;
    /**
     * Queried for CLIDIASCOMPRA each time an unselected row is bound, so a changed parameter shows
     * on the next redraw.
     */
    private ParametrosBusiness mParametrosBusiness;

    public static final int noItemSelected = -1;

    public ListPedidosRotasAdapter(Context context, List<PedidosRotasBusiness.PedidoRotasDados> values, IListPedidosRotasCaller caller) {
        super(context, R.layout.layout_list_rotas, values);
        data = values;
        mContext = context;
        mCaller = caller;
        mItemSelected = noItemSelected;
        mParametrosBusiness = ParametrosBusiness.getInstance(context);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Counts the superclass's list, which is the same instance as data.
        return super.getCount();
    }

    public List<PedidosRotasBusiness.PedidoRotasDados> getData() {

        // When data is null, a fresh empty list is returned that is not linked to the adapter.
        return data != null ? data : new ArrayList<PedidosRotasBusiness.PedidoRotasDados>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        PedidosRotasBusiness.PedidoRotasDados motivo = data.get(position);

        RecordHolder holder;

        if (convertView == null) {
            rowView = mInflater.inflate(R.layout.layout_list_rotas, parent, false);
            holder = new RecordHolder();
            holder.ll_linha = rowView.findViewById(R.id.ll_linha_rota);
            holder.ordem = rowView.findViewById(R.id.rotas_ordem);
            holder.cliente = rowView.findViewById(R.id.rotas_cliente);
            holder.imagem = rowView.findViewById(R.id.rotas_imagem);
            holder.imagemMotivo = rowView.findViewById(R.id.rotas_imagem_motivo);
            // The holder goes under the R.id.codigo key so a recycled view returns it.
            rowView.setTag(R.id.codigo, holder);
        }
        else {
            holder = (RecordHolder) convertView.getTag(R.id.codigo);
        }

        // Set again on every bind so taps report the row's current position.
        rowView.setTag(R.id.descricao, position);

        holder.motivo = motivo;
        holder.ordem.setText(motivo.ordem+"");
        holder.cliente.setText(motivo.cliente);

        // With an order (numeroPedido above 0), the order icon shows, and the second icon appears
        // only if a reason code is also set. With only a reason code, the reason icon takes the
        // main slot. With neither, both icons are hidden. INVISIBLE keeps their space in the
        // layout.
        if (motivo.numeroPedido > 0) {
            holder.imagem.setVisibility(View.VISIBLE);
            holder.imagem.setImageResource(R.drawable.ic_pedidos_detalhes_pequeno);

            if (motivo.codigoMotivo > 0) {
                holder.imagemMotivo.setVisibility(View.VISIBLE);
            } else {
                holder.imagemMotivo.setVisibility(View.INVISIBLE);
            }

        }
        else if (motivo.codigoMotivo > 0) {
            holder.imagem.setVisibility(View.VISIBLE);
            holder.imagem.setImageResource(R.drawable.ic_motivos_pequenos);

            holder.imagemMotivo.setVisibility(View.INVISIBLE);
        }
        else {
            holder.imagem.setVisibility(View.INVISIBLE);
            holder.imagemMotivo.setVisibility(View.INVISIBLE);

        }

        // A selected row gets light gray and keeps whatever text colors the view last had. An
        // unselected row is red with white text when validaUltimaCompra is true, and white with
        // black text otherwise.
        if (motivo.selecionado) {
            rowView.setBackgroundColor(mContext.getResources().getColor(R.color.cinza_muito_claro));
        }
        else {
            rowView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            if (validaUltimaCompra(motivo.dtUltimoPedido, motivo.dtUltimaCompra)) {
                rowView.setBackgroundColor(mContext.getResources().getColor(R.color.vermelho));
                holder.ordem.setTextColor(mContext.getResources().getColor(R.color.branco));
                holder.cliente.setTextColor(mContext.getResources().getColor(R.color.branco));
            } else {
                rowView.setBackgroundColor(mContext.getResources().getColor(R.color.branco));
                holder.ordem.setTextColor(mContext.getResources().getColor(R.color.preto));
                holder.cliente.setTextColor(mContext.getResources().getColor(R.color.preto));
            }
        }

        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                RecordHolder holder = (RecordHolder) view.getTag(R.id.codigo);
                Integer position = (Integer) view.getTag(R.id.descricao);

                if (holder != null && position != null) {
                    mCaller.onClickSelected(position, holder.motivo);
                }
            }
        });

        return rowView;

    }

    /**
     * True (late) when neither date given is within CLIDIASCOMPRA days, and false when it is 0 (no
     * check); a date of 0 or less is skipped. E.g. with 30, a last order 10 days old gives false.
     */
    private boolean validaUltimaCompra(long dtUltimoPedido, long dtUltimaCompra) {
        int diasUCompra = mParametrosBusiness.retornaValorInt("CLIDIASCOMPRA");
        if (diasUCompra == 0)
            return false;
        if (dtUltimoPedido > 0) {
            if (getDias(dtUltimoPedido) < diasUCompra)
                return false;
        }
        if (dtUltimaCompra > 0) {
            if (getDias(dtUltimaCompra) < diasUCompra)
                return false;
        }
        // Reached when every positive date is at least diasUCompra days old, and also when both
        // dates are 0 or less. For example, with 30, dates 45 and 60 days old give true.
        return true;
    }

    /**
     * Counts whole 24-hour periods from tInicio (epoch milliseconds) to now by integer division.
     * For example, 36 hours ago gives 129,600,000 / 86,400,000 = 1. Because it counts elapsed time
     * rather than calendar dates, an evening timestamp seen the next morning gives 0. A tInicio of
     * 0 or less gives 0, and a future time gives 0 or a negative count.
     */
    public static int getDias(long tInicio) {
        long tFim;
        long endDate;
        long startDate = 0;
        if (tInicio > 0) {
            Calendar startTime = Calendar.getInstance();
            startTime.setTime(new Date(tInicio));
            Calendar endTime = Calendar.getInstance();
            tFim = endTime.getTimeInMillis();
            startDate = startTime.getTimeInMillis();
            endDate = tFim - startDate;
        } else {
            endDate = 0;
        }
        return (int) (endDate / (24 * 60 * 60 * 1000));
    }

    /**
     * An out-of-range position is ignored, and nothing is notified.
     */
    public void update(PedidosRotasBusiness.PedidoRotasDados rowPedido, int position) {
        if (data != null && position >= 0 && position < data.size()) {
            data.set(position, rowPedido);
        }

    }

    /**
     * Same toggle rule as for orders: the chosen row flips and every other row is cleared. A
     * position that matches no row clears all flags but keeps mItemSelected.
     */
    public void setItemSelected(int position) {

        int count = 0;

        for (PedidosRotasBusiness.PedidoRotasDados rotasDados : data) {

            if (count == position) {

                rotasDados.selecionado = !rotasDados.selecionado;

                if (rotasDados.selecionado) {
                    mItemSelected = position;
                }
                else {
                    mItemSelected = noItemSelected;
                }
            }
            else {
                rotasDados.selecionado = false;
            }

            update(rotasDados, count);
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
    public void setData(List<PedidosRotasBusiness.PedidoRotasDados> dados) {

        this.data.clear();
        if (dados != null) {
            this.data.addAll(dados);
        }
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

    /**
     * Caches the row's views and the route item last bound to it.
     */
    static class RecordHolder {
        public LinearLayout ll_linha;
        public TextView ordem;
        public TextView cliente;
        public ImageView imagem;
        public ImageView imagemMotivo;
        public PedidosRotasBusiness.PedidoRotasDados motivo;
    }
}
