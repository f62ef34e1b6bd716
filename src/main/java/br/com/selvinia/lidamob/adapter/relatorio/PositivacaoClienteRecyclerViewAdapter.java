/*
 * Builds a client-coverage report row by row from inflated cells, with position 0 as a bold
 * header. Each other grupo is shown as a name cell, the count of clients with orders, and that
 * count as a percentage of active clients. Under each grupo, a collapsible panel holds one sub-row
 * per product with its own client count. Tapping a row's container toggles the panel and flips its
 * arrow icon. The active-client total comes from the shared RelatorioPedidosBusiness instance and
 * is read again on every bind.
 */
package br.com.selvinia.lidamob.adapter.relatorio;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;

import java.util.List;

public class PositivacaoClienteRecyclerViewAdapter extends RecyclerView.Adapter<PositivacaoClienteRecyclerViewAdapter.ViewHolder> {

    private List<RelatorioPedidosBusiness.grupo> mData;
    private LayoutInflater mInflater;
    private final Context mContext;
    private RelatorioPedidosBusiness mRelatorioBusiness;
    private boolean mMostraPeso;

    // data is passed into the constructor
    public PositivacaoClienteRecyclerViewAdapter(Context context, List<RelatorioPedidosBusiness.grupo> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
        mRelatorioBusiness = RelatorioPedidosBusiness.getInstance(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.layout_recycler_view_horizontal, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the TextView in each cell
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RelatorioPedidosBusiness.grupo cliente = mData.get(position);
        // Recycled holders still carry the previous row's cells, so those cells are removed before
        // new ones are added.
        holder.ll_container.removeAllViews();
        // Position 0 is always the header; it shows no product rows.
        if (position == 0) {
            holder.ll_produtos.removeAllViews();
            addCliente(holder.ll_container,cliente.nome,false, true, false);
            addColuna(holder.ll_container, mContext.getString(R.string.positivados), true, false);
            addColuna(holder.ll_container,  mContext.getString(R.string.percentual_positivados), true, false);

        } else {

            int cAtivos = mRelatorioBusiness.getClientesAtivos();
            // The count is the size of the grupo's client map, taken as 0 when the map is null.
            int cComPedido =  (cliente.hashGrupoCliente != null ? cliente.hashGrupoCliente.size() : 0);

            // Every data row gets a code prefix and shows the expand arrow.
            addCliente(holder.ll_container, cliente.codigo + " - " + cliente.nome, true, false, true);

            addColuna(holder.ll_container, cComPedido + "", false, true);
            // Example: 12 clients with orders out of 48 active gives 12 / 48 × 100 = 25. The float
            // cast keeps the division from truncating to 0, and with no active clients the
            // percentage is 0 instead of a division by zero.
            float percentual = (cAtivos > 0 ? (cComPedido / (float) cAtivos) * 100 : 0f);

            addColuna(holder.ll_container, PedidoUtil.formatValor(percentual, true) + "%", false, true);

            holder.ll_produtos.removeAllViews();
            for (RelatorioPedidosBusiness.produto p : cliente.listProduto) {
                LinearLayout llRow = new LinearLayout(mContext);
                llRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                llRow.setOrientation(LinearLayout.HORIZONTAL);
                addCliente(llRow,p.nome,false, false, false);
                // Each sub-row has a name cell, then the product's client-map size (or "0" when
                // the map is null) under the count column, then a blank under the percentage
                // column.
                addColuna(llRow,p.hashProdCliente != null ? p.hashProdCliente.size() + "" : "0",false, false);
                addColuna(llRow,"",false, false);

                holder.ll_produtos.addView(llRow);
            }

        }
    }

    /**
     * Title cells are bold on the header background. Other cells are transparent when valor is
     * true and use the divider colour otherwise, which sets sub-rows apart.
     */
    private void addColuna(LinearLayout container, String  nome, boolean titulo, boolean valor) {
        View vw = mInflater.inflate(R.layout.layout_list_relatorio_cliente, null, false);
        TextView txtValor = (TextView) vw.findViewById(R.id.txt_valor);
        if (titulo) {
            txtValor.setTypeface(null, Typeface.BOLD);
            vw.setBackgroundResource(R.drawable.background_header_list);
        } else {
            txtValor.setTypeface(null, Typeface.NORMAL);
            vw.setBackgroundResource(valor ? android.R.color.transparent : R.color.divider_color);
        }
        txtValor.setText(nome);
        container.addView(vw);
    }

    /**
     * The arrow is shown or hidden from hasPedidos only for non-title cells. The background is
     * transparent when total is true and the divider colour otherwise.
     */
    private void addCliente(LinearLayout container, String  nome, boolean hasPedidos, boolean titulo, boolean total) {
        View vw = mInflater.inflate(R.layout.layout_list_relatorio_nome_cliente, null, false);
        TextView txtNome = (TextView) vw.findViewById(R.id.txt_nome);
        ImageView imgDown = (ImageView) vw.findViewById(R.id.img_down);
        if (titulo) {
            txtNome.setTypeface(null, Typeface.BOLD);
            vw.setBackgroundResource(R.drawable.background_header_list);
        } else {
            if (hasPedidos) {
                imgDown.setVisibility(View.VISIBLE);
            } else {
                imgDown.setVisibility(View.GONE);
            }
            txtNome.setTypeface(null, Typeface.NORMAL);
            vw.setBackgroundResource(total ? android.R.color.transparent : R.color.divider_color);
        }
        txtNome.setText(nome);

        container.addView(vw);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return  mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout ll_container;
        public LinearLayout ll_produtos;

        ViewHolder(View itemView) {
            super(itemView);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            ll_produtos = (LinearLayout) itemView.findViewById(R.id.ll_produtos);

            ll_container.setOnClickListener(this);

            // The tag links the container to its product panel, so onClick needs only the clicked
            // view.
            ll_container.setTag(ll_produtos);
        }

        @Override
        public void onClick(View view) {
            LinearLayout item = (LinearLayout) view.getTag();
            // The lookup searches the clicked container, which holds the name cell's arrow.
            ImageView imgDown = (ImageView) view.findViewById(R.id.img_down);
            if (item != null) {
                if (item.getVisibility() == View.VISIBLE) {
                    item.setVisibility(View.GONE);
                    if (imgDown!= null) {
                        imgDown.setImageResource(R.drawable.ic_arrow_down);
                    }
                } else {
                    item.setVisibility(View.VISIBLE);
                    if (imgDown!= null) {
                        imgDown.setImageResource(R.drawable.ic_arrow_up);
                    }
                }
            }
        }
    }

    // convenience method for getting data at click position
    RelatorioPedidosBusiness.grupo getItem(int id) {
        return mData.get(id);
    }

    /**
     * mostraPeso is saved even if data is null. A non-null list refills the list given to the
     * constructor in place and redraws.
     */
    public void setData(List<RelatorioPedidosBusiness.grupo> data, boolean mostraPeso) {
        mMostraPeso = mostraPeso;
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public interface IObjetivoVendasCaller {

    }

}
