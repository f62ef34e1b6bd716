/*
 * Builds a table-like objectives report in which each row is assembled at bind time from inflated
 * cells: a name cell followed by value cells in a horizontal container. Position 0 is a header row
 * of bold column titles. Every other grupo shows objective, amount reached, percentage reached and
 * daily objective, plus one sub-row per product in a collapsible panel under it. Tapping a row's
 * container toggles that panel and swaps the arrow icon, and setData replaces the rows and chooses
 * whether values are formatted as weight.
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

public class ObjetivoVendasRecyclerViewAdapter extends RecyclerView.Adapter<ObjetivoVendasRecyclerViewAdapter.ViewHolder> {

    private List<RelatorioPedidosBusiness.grupo> mData;
    private LayoutInflater mInflater;
    private final Context mContext;
    private IObjetivoVendasCaller mCaller;
    private RelatorioPedidosBusiness mRelatorioBusiness;
    /**
     * This flag is passed to PedidoUtil.formatValor for the objective, total and daily columns. It
     * stays false until setData sets it.
     */
    private boolean mMostraPeso;

    // data is passed into the constructor
    public ObjetivoVendasRecyclerViewAdapter(Context context, List<RelatorioPedidosBusiness.grupo> data, IObjetivoVendasCaller caller) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
        this.mCaller = caller;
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
        // Holders are recycled, so the cells from the previous binding are removed first. Without
        // this, each bind would append more cells to the row.
        holder.ll_container.removeAllViews();
        // Position 0 is always taken as the header; its grupo supplies only the first cell's text,
        // and it shows no product rows.
        if (position == 0) {
            holder.ll_produtos.removeAllViews();
            addCliente(holder.ll_container,cliente.nome,false, true, false);
            addColuna(holder.ll_container, mContext.getString(R.string.objetivo), true, false);
            addColuna(holder.ll_container, mContext.getString(R.string.atingido), true, false);
            addColuna(holder.ll_container,  mContext.getString(R.string.percentual_atingido), true, false);
            addColuna(holder.ll_container, mContext.getString(R.string.obj_diario), true, false);

        } else {
            // The row whose name equals the "total" string resource shows the name without a code
            // and without the expand arrow.
            if (cliente.nome.equals(mContext.getString(R.string.total))) {
                addCliente(holder.ll_container, cliente.nome, false, false, true);
            } else {
                addCliente(holder.ll_container, cliente.codigo + " - " + cliente.nome, true, false, true);
            }
            addColuna(holder.ll_container, PedidoUtil.formatValor(cliente.objetivo, mMostraPeso), false, true);
            addColuna(holder.ll_container, PedidoUtil.formatValor(cliente.total, mMostraPeso), false, true);
            // The percentage column always passes true to formatValor, whatever mMostraPeso holds.
            addColuna(holder.ll_container, PedidoUtil.formatValor(cliente.atingido, true)+ "%", false, true);
            addColuna(holder.ll_container, PedidoUtil.formatValor(cliente.objetivoDiario, mMostraPeso), false, true);

            holder.ll_produtos.removeAllViews();
            // Each product sub-row has five cells to line up with the header: the name, a blank
            // objective, the product total under the reached column, and two blanks.
            if (cliente.listProduto != null && cliente.listProduto.size() > 0) {
                for (RelatorioPedidosBusiness.produto p : cliente.listProduto) {
                    LinearLayout llRow = new LinearLayout(mContext);
                    llRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    llRow.setOrientation(LinearLayout.HORIZONTAL);
                    addCliente(llRow,p.nome,false, false, false);
                    addColuna(llRow,"",false, false);
                    addColuna(llRow,PedidoUtil.formatValor(p.total, mMostraPeso),false, false);
                    addColuna(llRow,"",false, false);
                    addColuna(llRow,"",false, false);
                    holder.ll_produtos.addView(llRow);
                }

            }
        }
    }

    /**
     * Title cells are bold on the header background. Other cells are transparent when valor is
     * true (grupo rows) and use the divider colour otherwise (product sub-rows).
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
     * The arrow's visibility is set from hasPedidos only for non-title cells, so title cells keep
     * whatever the layout declares. Non-title cells are transparent when total is true and use the
     * divider colour otherwise.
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

            // The product panel is stored as the container's tag so that onClick can reach it from
            // the clicked view alone.
            ll_container.setOnClickListener(this);

            ll_container.setTag(ll_produtos);
        }

        @Override
        public void onClick(View view) {
            LinearLayout item = (LinearLayout) view.getTag();
            // findViewById searches the container's cells, so it returns the arrow of the name
            // cell, which is added first.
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
     * mostraPeso is stored even when data is null. Only a non-null list refills the shared list in
     * place and redraws.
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
