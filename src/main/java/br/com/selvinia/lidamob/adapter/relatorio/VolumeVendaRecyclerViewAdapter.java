/*
 * Renders a sales-volume table as a list of horizontal rows, one per group, filling each row's
 * container with cells built from inflated layouts. Row 0 is the header: that group's name, then
 * each period's description and, when enabled, a total heading. Every later row shows the group
 * name, that group's product total for each period and an optional row sum. setData supplies the
 * period list and decides whether the extra total column is needed, so rows bound before it is
 * called show only the name cell. Tapping a row toggles its product panel and swaps the arrow
 * icon.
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

public class VolumeVendaRecyclerViewAdapter extends RecyclerView.Adapter<VolumeVendaRecyclerViewAdapter.ViewHolder> {

    public interface IObjetivoVendasCaller {

    }

    /**
     * Backing list; setData clears and refills this same list object, so the list passed to the
     * constructor is changed in place.
     */
    private List<RelatorioPedidosBusiness.grupo> mData;
    private LayoutInflater mInflater;
    private final Context mContext;
    private RelatorioPedidosBusiness mRelatorioBusiness;

    private List<RelatorioPedidosBusiness.periodo> mListPeriodo;

    private String[] mFamilias;

    /**
     * True when no period is described with the total string, meaning the adapter appends its own
     * total column; set only by setData.
     */
    private boolean mAddTotal;

    public VolumeVendaRecyclerViewAdapter(Context context, List<RelatorioPedidosBusiness.grupo> grupos, String familias) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = grupos;
        this.mContext = context;
        this.mRelatorioBusiness = RelatorioPedidosBusiness.getInstance(context);
        this.mFamilias = familias.split(",");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_recycler_view_horizontal, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RelatorioPedidosBusiness.grupo grupo = mData.get(position);
        // Holders are recycled, so cells from an earlier binding must be removed before new ones
        // are added, or they would pile up.
        holder.ll_container.removeAllViews();

        if (position == 0) {
            addCliente(holder.ll_container, grupo.nome, false, true, false);

            if (mListPeriodo != null) {
                for (RelatorioPedidosBusiness.periodo p : mListPeriodo) {
                    addColuna(holder.ll_container, p.descricao, true, false, mAddTotal);
                }
            }
            if (mAddTotal) {
                addColuna(holder.ll_container, mContext.getString(R.string.total), true, false, mAddTotal);
            }
        } else {
            addCliente(holder.ll_container, grupo.nome, false, false, true);

            double total = 0;
            if (mListPeriodo != null) {
                for (RelatorioPedidosBusiness.periodo p : mListPeriodo) {
                    // Each group maps period codes to its product entry; a missing entry shows as
                    // the literal "0,00" and adds nothing to the sum. Example: periods A and B,
                    // with a total of 10.5 for A and no entry for B, give cells formatValor(10.5)
                    // and "0,00", then a sum cell formatValor(10.5).
                    RelatorioPedidosBusiness.produto produto = grupo.hashProduto.get(p.codPeriodo);
                    addColuna(holder.ll_container, produto != null ? PedidoUtil.formatValor(produto.total, true) : "0,00", false, true, mAddTotal);
                    total += produto != null ? produto.total : 0;
                }
            }
            if (mAddTotal) {
                addColuna(holder.ll_container, PedidoUtil.formatValor(total, true), false, true, mAddTotal);
            }
        }
    }

    /**
     * The layout depends on addTotal: the total layout when no extra total column is added, the
     * client layout otherwise. Header cells (negrito) get the header background; data cells are
     * transparent when branco is true and divider-coloured otherwise.
     */
    private void addColuna(LinearLayout ll_container, String valor, boolean negrito, boolean branco, boolean addTotal) {
        View viewP;
        if (!addTotal) {
            viewP = mInflater.inflate(R.layout.layout_list_relatorio_total, null, false);
        } else {
            viewP = mInflater.inflate(R.layout.layout_list_relatorio_cliente, null, false);
        }
        TextView txt_valor = (TextView) viewP.findViewById(R.id.txt_valor);

        if (negrito) {
            txt_valor.setTypeface(null, Typeface.BOLD);
            viewP.setBackgroundResource(R.drawable.background_header_list);
        } else {
            txt_valor.setTypeface(null, Typeface.NORMAL);
            viewP.setBackgroundResource(branco ? android.R.color.transparent : R.color.divider_color);
        }

        txt_valor.setText(valor);
        ll_container.addView(viewP);
    }

    /**
     * The arrow icon is only changed for non-header cells. Both calls in onBindViewHolder pass
     * checkVisibilidade false, so the arrow is hidden there.
     */
    private void addCliente(LinearLayout ll_container, String nome, boolean checkVisibilidade, boolean negrito, boolean branco) {
        View viewP = mInflater.inflate(R.layout.layout_list_relatorio_nome_cliente, null, false);
        TextView txt_nome = (TextView) viewP.findViewById(R.id.txt_nome);
        ImageView img_down = (ImageView) viewP.findViewById(R.id.img_down);

        if (negrito) {
            txt_nome.setTypeface(null, Typeface.BOLD);
            viewP.setBackgroundResource(R.drawable.background_header_list);
        } else {

            if (checkVisibilidade) {
                img_down.setVisibility(View.VISIBLE);
            } else {
                img_down.setVisibility(View.GONE);
            }

            txt_nome.setTypeface(null, Typeface.NORMAL);
            viewP.setBackgroundResource(branco ? android.R.color.transparent : R.color.divider_color);
        }

        txt_nome.setText(nome);

        ll_container.addView(viewP);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    RelatorioPedidosBusiness.grupo getItem(int id) {
        return mData.get(id);
    }

    /**
     * Periods are stored before the data so that the redraw requested by notifyDataSetChanged
     * already uses them. If grupo is null, only the periods and the flag change and no redraw is
     * requested.
     */
    public void setData(List<RelatorioPedidosBusiness.grupo> grupo, List<RelatorioPedidosBusiness.periodo> periodos) {
        this.mListPeriodo = periodos;

        mAddTotal = true;
        // If any period's description equals the total string, the periods already carry a total
        // column, so no extra one is appended.
        for (RelatorioPedidosBusiness.periodo p : periodos) {
            if(p.descricao.equals(mContext.getString(R.string.total))) {
                mAddTotal = false;
            }
        }
        if (grupo != null) {
            mData.clear();
            mData.addAll(grupo);
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout ll_container;
        public LinearLayout ll_produtos;

        ViewHolder(View itemView) {
            super(itemView);

            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            ll_produtos = (LinearLayout) itemView.findViewById(R.id.ll_produtos);

            ll_container.setOnClickListener(this);
            // The product panel is kept as the container's tag so onClick can reach it from the
            // clicked view alone.
            ll_container.setTag(ll_produtos);
        }

        @Override
        public void onClick(View v) {
            LinearLayout ll_tempProdutos = (LinearLayout) v.getTag();
            // findViewById searches the container's descendants, so this finds the arrow inside
            // the name cell added by addCliente, or returns null if there is none.
            ImageView img_down = (ImageView) v.findViewById(R.id.img_down);

            if (ll_tempProdutos != null) {
                if (ll_tempProdutos.getVisibility() == View.VISIBLE) {
                    ll_tempProdutos.setVisibility(View.GONE);

                    if(img_down != null) {
                        img_down.setImageResource(R.drawable.ic_arrow_down);
                    }
                } else {
                    ll_tempProdutos.setVisibility(View.VISIBLE);

                    if(img_down != null) {
                        img_down.setImageResource(R.drawable.ic_arrow_up);
                    }
                }

            }
        }
    }

}
