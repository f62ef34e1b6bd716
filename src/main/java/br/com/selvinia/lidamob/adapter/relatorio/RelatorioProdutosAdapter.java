/*
 * Fills a ListView with product groups. Each row shows a name, a total and a percentage of one
 * shared goal, plus collapsible subgroup rows that hold product rows. A group's expanded state
 * lives in its selecionado flag: a tap flips the flag through setItemSelected, which redraws, and
 * every bind sets visibility from the flag, so recycled views show the right state. Subgroup and
 * product views are rebuilt from the group's maps on each bind.
 */
package br.com.selvinia.lidamob.adapter.relatorio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RelatorioProdutosAdapter extends ArrayAdapter<RelatorioPedidosBusiness.grupo> {

    private List<RelatorioPedidosBusiness.grupo> data = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private int mItemSelected;
    /**
     * Every percentage at every level is divided by this goal; a goal of zero or less shows 0%.
     */
    private double mMeta;


    public RelatorioProdutosAdapter(Context context, List<RelatorioPedidosBusiness.grupo> data) {
        super(context, R.layout.drawer_list_group, data);
        // This is the caller's list itself, shared with ArrayAdapter, so setData and clear modify
        // it.
        this.data = data;
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            RecordHolder holder;
            RelatorioPedidosBusiness.grupo mData = data.get(position);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.drawer_list_group, parent, false);
                holder = new RecordHolder();
                holder.expandable = (ImageView) convertView.findViewById(R.id.img_down);
                holder.nome = (TextView) convertView.findViewById(R.id.txt_grupo);
                holder.valor = (TextView) convertView.findViewById(R.id.txt_total_grupo);
                holder.percentual = (TextView) convertView.findViewById(R.id.txt_percentual_grupo);
                holder.ll_sub_grupo = (LinearLayout) convertView.findViewById(R.id.ll_sub_grupos);
                holder.ll_produto = (LinearLayout) convertView.findViewById(R.id.ll_produtos);
                // Attached once per inflated view; the row index is read from the holder when
                // tapped because a recycled view changes position.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RecordHolder holder = (RecordHolder) v.getTag();
                        if (holder != null) {
                            // Flips the group's selecionado flag and requests a redraw; the two
                            // lines below apply the same change on screen right away.
                            setItemSelected(holder.position);
                            holder.expandable.setImageResource(holder.ll_sub_grupo.getVisibility() == View.VISIBLE ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
                            holder.ll_sub_grupo.setVisibility(holder.ll_sub_grupo.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        }
                    }
                });

                convertView.setTag(holder);
            } else {
                holder = (RecordHolder) convertView.getTag();
            }

            // The expanded state comes from the data rather than the view, so a recycled view
            // never carries another group's state.
            if (mData.selecionado) {
                holder.ll_sub_grupo.setVisibility(View.VISIBLE);
                holder.expandable.setImageResource(R.drawable.ic_arrow_up);
            } else {
                holder.ll_sub_grupo.setVisibility(View.GONE);
                holder.expandable.setImageResource(R.drawable.ic_arrow_down);
            }

            // Kept current so the click listener toggles the group now shown, not the one this
            // view was first created for.
            holder.position = position;
            holder.nome.setText(mData.nome);
            holder.valor.setText(PedidoUtil.formatValor(mData.total));
            double percent = 0;
            // For example, total 300 with a goal of 1200 shows 25%, and a goal of 0 shows 0%
            // instead of dividing by zero.
            if (mMeta > 0) {
                percent = (mData.total / mMeta) * 100;
            }
            holder.percentual.setText(PedidoUtil.formatValor(percent, true) + "%");

            createLayoutSubGrupo(mData.hashSubGrupo, holder.ll_sub_grupo);

        return convertView;
    }

    private void createLayoutSubGrupo(HashMap<Long, RelatorioPedidosBusiness.subGrupo> data, LinearLayout container) {

        if (data != null && data.size() > 0) {
            List<RelatorioPedidosBusiness.subGrupo> subGrupos = new ArrayList<>(data.values());

            // Removes the previous bind's subgroup views before new ones are appended.
            container.removeAllViews();
            for (RelatorioPedidosBusiness.subGrupo subGrupo : subGrupos) {

                View view = mInflater.inflate(R.layout.drawer_list_group_second, null, false);
                TextView txtSubGrupo = (TextView) view.findViewById(R.id.txt_sub_grupo);
                TextView txtTotalSubGrupo = (TextView) view.findViewById(R.id.txt_total_sub_grupo);
                TextView txtPercentualSubGrupo = (TextView) view.findViewById(R.id.txt_percentual_sub_grupo);
                LinearLayout ll_categoria = (LinearLayout) view.findViewById(R.id.ll_produtos);

                txtSubGrupo.setText(subGrupo.nome);
                txtTotalSubGrupo.setText(PedidoUtil.formatValor(subGrupo.total));
                double percent = 0.0;
                if (mMeta > 0) {
                    percent = (subGrupo.total / mMeta) * 100;
                }
                txtPercentualSubGrupo.setText(PedidoUtil.formatValor(percent, true) + "%");
                container.setTag(ll_categoria);
                container.addView(view);
                // A subgroup's expansion lives only in this inflated view and is not stored, so it
                // resets whenever the group row is rebound.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                        public void onClick(View v) {

                        // Searches inside the tapped subgroup view, so each subgroup toggles only
                        // its own products and arrow.
                        LinearLayout ll_temp = (LinearLayout) v.findViewById(R.id.ll_produtos);
                        ImageView img = (ImageView) v.findViewById(R.id.img_down_sub_grupo);
                        if(ll_temp != null) {
                            if(img != null) img.setImageResource(ll_temp.getVisibility() == View.VISIBLE ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
                            ll_temp.setVisibility(ll_temp.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        }
                        }
                    });

                createLayoutProduto(subGrupo.hashProduto, ll_categoria);
            }
        }
    }

    /**
     * Appends without clearing; the target is the product container of a subgroup view that was
     * just inflated, so it starts empty.
     */
    private void createLayoutProduto(HashMap<Long, RelatorioPedidosBusiness.produto> data, LinearLayout container) {

        if (data != null && data.size() > 0) {
            List<RelatorioPedidosBusiness.produto> produtos = new ArrayList<>(data.values());

            for (RelatorioPedidosBusiness.produto produto : produtos) {

                View view = mInflater.inflate(R.layout.drawer_list_item, null, false);
                TextView txtProduto = (TextView) view.findViewById(R.id.txt_produto);
                TextView txtTotalProduto = (TextView) view.findViewById(R.id.txt_total_produto);
                TextView txtPercentualProduto = (TextView) view.findViewById(R.id.txt_percentual_produto);
                txtProduto.setText(produto.nome);
                txtTotalProduto.setText(PedidoUtil.formatValor(produto.total));
                double percent = 0.0;
                if (mMeta > 0) {
                    percent = (produto.total / mMeta) * 100;
                }
                txtPercentualProduto.setText(PedidoUtil.formatValor(percent, true) + "%");
                container.addView(view);
            }
        }
    }


    public void setData(List<RelatorioPedidosBusiness.grupo> list, double meta) {
        data.clear();
        // The goal is stored before the redraw, so every row recomputes its percentages with it; a
        // null list leaves the adapter empty.
        this.mMeta = meta;
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        // Does not notify, so visible rows remain until the next redraw.
        data.clear();
    }

    /**
     * updates a single row in the adapter's dataset
     */
    public void update(RelatorioPedidosBusiness.grupo newItem, int rowIndex) {
        // Out-of-range indices are ignored, and nothing is redrawn here, so callers must notify
        // themselves.
        if (data != null && rowIndex >= 0 && rowIndex < data.size()) {
            data.set(rowIndex, newItem);
        }
    }


    static class RecordHolder {
        protected int position;
        public ImageView expandable;
        public TextView nome;
        public TextView valor;
        public TextView percentual;
        public LinearLayout ll_sub_grupo;
        public LinearLayout ll_produto;
    }

    /**
     * Flips the flag on the stored group object, which getView reads; notifyDataSetChanged runs
     * even when the index is out of range.
     */
    public void setItemSelected(int rowItem) {

        if (rowItem >= 0 && rowItem < data.size()) {
            RelatorioPedidosBusiness.grupo mData = data.get(rowItem);
            mData.selecionado  = !mData.selecionado;
            update(mData, rowItem);
        }
        notifyDataSetChanged();
    }

    public int getItemSelected() {
        return mItemSelected;
    }
}
