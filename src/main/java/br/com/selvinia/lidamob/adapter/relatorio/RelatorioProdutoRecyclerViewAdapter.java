/*
 * Renders a sales-by-product table in a RecyclerView: position 0 is a header row, and every later
 * position is a group row with nested subgroup and product rows beneath it. Each row is a
 * horizontal LinearLayout filled cell by cell, with addCliente for the name and addColuna for each
 * number. The goal column appears at every level only when mMetaGrupo is set, which keeps the
 * columns aligned. Percentages divide a total by the group's metaValor, fall back to
 * mMetaVendedor, and otherwise show 0. Tapping a group row toggles its subgroup block, tapping a
 * subgroup row toggles its products, and view tags link each row to what it toggles.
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

public class RelatorioProdutoRecyclerViewAdapter extends RecyclerView.Adapter<RelatorioProdutoRecyclerViewAdapter.ViewHolder> {

    private List<RelatorioPedidosBusiness.grupo> mData;
    private LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Denominator used for percentages when the group goal is zero or negative; if this is also
     * zero or less, the percentage stays 0.
     */
    private double mMetaVendedor;
    /**
     * When true, a goal column is added at every level; it is set only through setData.
     */
    private boolean mMetaGrupo;
    private RelatorioPedidosBusiness mRelatorioBusiness;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout ll_container;
        public LinearLayout ll_sub_grupos;

        ViewHolder(View itemView) {
            super(itemView);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            ll_sub_grupos = (LinearLayout) itemView.findViewById(R.id.ll_produtos);
            // The container's tag points to the subgroup block, and onClick reads that tag to know
            // what to show or hide.
            ll_container.setOnClickListener(this);
            ll_container.setTag(ll_sub_grupos);
        }

        @Override
        public void onClick(View view) {

            LinearLayout container = (LinearLayout) view.getTag();
            // findViewById searches the row's children, so this finds the arrow inside the name
            // cell that addCliente inflated.
            ImageView imgDown = (ImageView) view.findViewById(R.id.img_down);
            if (container != null) {
                // A collapsed block shows a down arrow and an expanded one shows an up arrow.
                if (container.getVisibility() == View.VISIBLE) {
                    container.setVisibility(View.GONE);
                    if (imgDown != null) {
                        imgDown.setImageResource(R.drawable.ic_arrow_down);
                    }
                } else {
                    container.setVisibility(View.VISIBLE);
                    if (imgDown != null) {
                        imgDown.setImageResource(R.drawable.ic_arrow_up);
                    }
                }

            }

        }

    }





    public RelatorioProdutoRecyclerViewAdapter(Context context, List<RelatorioPedidosBusiness.grupo> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
        this.mRelatorioBusiness = RelatorioPedidosBusiness.getInstance(mContext);
    }

    @Override
    public RelatorioProdutoRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_recycler_view_horizontal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RelatorioProdutoRecyclerViewAdapter.ViewHolder holder, int position) {

        RelatorioPedidosBusiness.grupo item = mData.get(position);

        // Cells are appended, so a recycled holder must be emptied first; otherwise it would keep
        // the previous row's cells.
        holder.ll_container.removeAllViews();
        // The item at position 0 is not displayed; that slot always renders the column titles.
        if(position == 0) {
            holder.ll_sub_grupos.removeAllViews();
            addCliente(holder.ll_container,  mContext.getString(R.string.nivel), false,true,0);
            if(mMetaGrupo)
                addColuna(holder.ll_container, mContext.getString(R.string.meta_rs) ,true,0);
            addColuna(holder.ll_container, mContext.getString(R.string.venda_rs) ,true,0);
            addColuna(holder.ll_container, mContext.getString(R.string.venda_percentual) ,true,0);
        }
        else {
            addCliente(holder.ll_container, item.nome, true, false,0);
            if(mMetaGrupo)
                addColuna(holder.ll_container, PedidoUtil.formatValor(item.metaValor ,false),false,0);
            addColuna(holder.ll_container, PedidoUtil.formatValor(item.total,false),false,0);

            // For example, total 500 with metaValor 2000 gives 25; metaValor 0 with mMetaVendedor
            // 10000 gives 5; with both at 0 the value stays 0 and no division happens.
            double percent = 0;
            if(item.metaValor > 0) {
                percent = (item.total / item.metaValor) * 100;
            }
            else if(mMetaVendedor > 0) {
                percent = ((item.total / mMetaVendedor) * 100);
            }

            addColuna(holder.ll_container, PedidoUtil.formatValor(percent, true) + "%" ,false,0);

            // Cleared here as well as in the header branch, so subgroup views from a previous bind
            // do not pile up.
            holder.ll_sub_grupos.removeAllViews();

            if (item.hashSubGrupo != null) {

                View viewSubGrupo = null;

                // Subgroup rows follow the map's iteration order.
                for (RelatorioPedidosBusiness.subGrupo subGrupo : item.hashSubGrupo.values()) {
                    // The group's goal is passed down, so subgroup and product percentages are
                    // measured against the group goal.
                    viewSubGrupo = fillLayoutSubGrupo(subGrupo,item.metaValor);
                    holder.ll_sub_grupos.addView(viewSubGrupo);
                }
            }
            holder.ll_container.setTag(holder.ll_sub_grupos);
        }
    }


    private View fillLayoutSubGrupo(RelatorioPedidosBusiness.subGrupo subGrupo, double meta) {
        // Inflated without a parent, so the layout params on the XML root are not applied.
        View viewSubGrupo = mInflater.inflate(R.layout.layout_recycler_view_sub_grupo, null, false);
        LinearLayout lltemp = (LinearLayout) viewSubGrupo.findViewById(R.id.ll_container_sub_grupo);
        LinearLayout llprodutos = (LinearLayout) viewSubGrupo.findViewById(R.id.ll_container_produtos);

        addCliente(lltemp, subGrupo.nome, true, false,1);
        if(mMetaGrupo)
            addColuna(lltemp, "",false,1);
        addColuna(lltemp, PedidoUtil.formatValor(subGrupo.total,false),false,1);

        double percent = 0;
        if(meta > 0)
            percent = (subGrupo.total / meta) * 100;
        else {
            if(mMetaVendedor > 0)
                percent = (subGrupo.total / mMetaVendedor) * 100;
        }
        addColuna(lltemp, PedidoUtil.formatValor(percent, true) + "%" ,false,1);


        if(subGrupo.hashProduto != null) {

            LinearLayout llTemp = null;
            for( RelatorioPedidosBusiness.produto produtoItem : subGrupo.hashProduto.values()){

                // Each product row is built in code as a horizontal row as wide as its parent,
                // holding the same cells as the other levels.
                llTemp = new LinearLayout(mContext);   //new layout representing the row
                llTemp.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                llTemp.setOrientation(LinearLayout.HORIZONTAL);

                addCliente(llTemp, produtoItem.nome, false, false,2);
                if(mMetaGrupo)
                    addColuna(llTemp, "",false,2);
                addColuna(llTemp, PedidoUtil.formatValor(produtoItem.total,false),false,2);

                percent = 0;
                if(meta > 0)
                    percent = (produtoItem.total / meta) * 100;
                else {
                    if(mMetaVendedor > 0)
                        percent = ((produtoItem.total / mMetaVendedor) * 100);
                }

                addColuna(llTemp, PedidoUtil.formatValor(percent, true) + "%" ,false,2);
                llprodutos.addView(llTemp);
            }
        }

        // Uses the same tag pattern as group rows: the subgroup title row points to its own
        // product container, which the listener below reads.
        lltemp.setTag(llprodutos);

        lltemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout container = (LinearLayout) view.getTag();
                ImageView imgDown = (ImageView) view.findViewById(R.id.img_down);
                if (container != null) {

                    if (container.getVisibility() == View.VISIBLE) {
                        container.setVisibility(View.GONE);
                        if (imgDown != null) {
                            imgDown.setImageResource(R.drawable.ic_arrow_down);
                        }
                    } else {
                        container.setVisibility(View.VISIBLE);
                        if (imgDown != null) {
                            imgDown.setImageResource(R.drawable.ic_arrow_up);
                        }
                    }
                }
            }
        });


        return viewSubGrupo;
    }


    private void addColuna(LinearLayout container, String texto, boolean header, int nivel) {

        View view = mInflater.inflate(R.layout.layout_list_relatorio_cliente, null, false);
        TextView txtValor = (TextView) view.findViewById(R.id.txt_valor);
        if (header) {
            txtValor.setTypeface(null, Typeface.BOLD);
            view.setBackgroundResource(R.drawable.background_header_list);
        } else {
            txtValor.setTypeface(null, Typeface.NORMAL);
            // Level 0 is transparent, level 1 uses the subgroup colour, and any other level uses
            // the product colour.
            view.setBackgroundResource((nivel == 0 ? android.R.color.transparent
                    : (nivel == 1 ? R.color.background_sub_grupo : R.color.background_produto)));
        }
        txtValor.setText(texto);
        container.addView(view);
    }

    private void addCliente(LinearLayout container, String texto, boolean mostrarSeta, boolean header,int nivel) {

        View view = mInflater.inflate(R.layout.layout_list_relatorio_nome_cliente, null, false);
        TextView txtNome = (TextView) view.findViewById(R.id.txt_nome);
        ImageView imgDown = (ImageView) view.findViewById(R.id.img_down);
        if (header) {
            txtNome.setTypeface(null, Typeface.BOLD);
            view.setBackgroundResource(R.drawable.background_header_list);
        } else {
            // The arrow marks only expandable rows: groups and subgroups pass true and products
            // pass false. Header cells keep the arrow as it was inflated.
            if (mostrarSeta) {
                imgDown.setVisibility(View.VISIBLE);
            } else {
                imgDown.setVisibility(View.GONE);
            }
            txtNome.setTypeface(null, Typeface.NORMAL);
            view.setBackgroundResource((nivel == 0 ? android.R.color.transparent
                    : (nivel == 1 ? R.color.background_sub_grupo : R.color.background_produto)));
        }
        txtNome.setText(texto);
        container.addView(view);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    RelatorioPedidosBusiness.grupo getItem(int id) {
        return mData.get(id);
    }

    /**
     * The goals are stored even when items is null, but only a non-null list triggers a redraw, so
     * in that case the new goals appear on the next rebind. The constructor's list is cleared and
     * refilled in place.
     */
    public void setData(List<RelatorioPedidosBusiness.grupo> items, double metaVendedor, boolean metaGrupo) {

        this.mMetaVendedor = metaVendedor;
        this.mMetaGrupo = metaGrupo;
        if (items != null) {
            this.mData.clear();
            mData.addAll(items);
            notifyDataSetChanged();
        }
    }

    public interface IObjetivoVendasCaller {


    }


}
