/*
 * Backs a second-level expandable list. Each group is a subGrupo from the list passed in, and its
 * children are the produto values held in that subgroup's hashProduto map. The list view sizes
 * itself through getGroupCount and getChildrenCount. It then calls getGroupView and getChildView,
 * which fetch data through getGroup and getChild and fill inflated or recycled rows with a name
 * and a total formatted by PedidoUtil.formatValor. A child's position is its index in the map's
 * value iteration order.
 */
package br.com.selvinia.lidamob.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness.produto;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness.subGrupo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter que agrega os dados do submenu do drawer de relatórios.
 */
public class SecondLevelAdapter extends BaseExpandableListAdapter
{

    private final Context mContext;
    /**
     * Kept as passed, so group positions are indices into the caller's list.
     */
    private final List<subGrupo> mListDataHeader;

    public SecondLevelAdapter(Context context, List<subGrupo> listDataHeader) {
        this.mContext = context;
        this.mListDataHeader = listDataHeader;
    }

    /**
     * Copies the map's values into a list and indexes it. For a subgroup with three products, item
     * 2 gives the third value in iteration order and item 3 gives null. The group lookup sits
     * outside the try, so an exception from it is not caught here.
     */
    @Override
    public produto getChild(int watch, int item) {
        subGrupo pedidosSubGrupo = this.mListDataHeader.get(watch);

        // A null subgroup or a position outside 0..size-1 gives null without building a list.
        if(pedidosSubGrupo != null && item >= 0 && item < pedidosSubGrupo.hashProduto.size()) {
            try {
                List<produto> pmList = new ArrayList<produto>(pedidosSubGrupo.hashProduto.values());

                if(item >= 0 && item < pmList.size()) {
                    return pmList.get(item);
                } else {
                    return null;
                }
            } catch (Exception e) {
                /**
                 * Se falhar, copia os produtos do hashmap para uma lista percorrendo as chaves.
                 */
                List<produto> mArrayTransaction = new ArrayList<>();
                for (Long ukey : pedidosSubGrupo.hashProduto.keySet()) {
                    mArrayTransaction.add(pedidosSubGrupo.hashProduto.get(ukey));
                }
                if(item >= 0 && item < mArrayTransaction.size()) {
                    return mArrayTransaction.get(item);
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Child ids are the child positions within their group.
     */
    @Override
    public long getChildId(int watch, int item) {
        return item;
    }

    /**
     * Reuses convertView when one is given. The text fields are set only when getChild finds a
     * product.
     */
    @Override
    public View getChildView(int watch, int item, boolean isLastChild, View convertView, ViewGroup parent) {
        produto pedidoProduto = getChild(watch, item);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.drawer_list_item, parent, false);
        }

        TextView textProduto = convertView.findViewById(R.id.txt_produto);
        TextView textValor   = convertView.findViewById(R.id.txt_total_produto);

        if(pedidoProduto != null){
            textProduto.setText(pedidoProduto.nome);
            textValor.setText(PedidoUtil.formatValor(pedidoProduto.total));
        }

        return convertView;
    }

    /**
     * Any exception from the lookup leaves the count at 0, including a null hashProduto or an
     * index the list rejects.
     */
    @Override
    public int getChildrenCount(int watch) {
        int childrenCount = 0;
        try {
            subGrupo pedidosSubGrupo = this.mListDataHeader.get(watch);

            if(pedidosSubGrupo != null){
                childrenCount = pedidosSubGrupo.hashProduto.size();
            }

            return childrenCount;
        } catch (Exception e) {
            return childrenCount;
        }
    }

    /**
     * Unlike getChildrenCount, an exception from the list propagates here.
     */
    @Override
    public subGrupo getGroup(int watch) {
        return this.mListDataHeader.get(watch);
    }

    @Override
    public int getGroupCount() {
        return this.mListDataHeader.size();
    }

    @Override
    public long getGroupId(int watch) {
        return watch;
    }

    /**
     * Inflates the subgroup row only when no recycled view is given. It then shows the subgroup
     * name, its formatted total and an arrow chosen by the expanded state.
     */
    @Override
    public View getGroupView(int watch, boolean isExpanded, View convertView, ViewGroup parent) {

        subGrupo pedidosSubGrupo = getGroup(watch);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.drawer_list_group_second, parent, false);
        }

        TextView textSubGroup = convertView.findViewById(R.id.txt_sub_grupo);
        TextView textSubTotal = convertView.findViewById(R.id.txt_total_sub_grupo);
        ImageView imgDown     = convertView.findViewById(R.id.img_down);

        textSubGroup.setText(pedidosSubGrupo.nome);
        textSubTotal.setText(PedidoUtil.formatValor(pedidosSubGrupo.total));
        // Expanded groups show ic_arrow_down and collapsed ones ic_arrow_up.
        imgDown.setImageResource(isExpanded ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);

        return convertView;
    }

    /**
     * The ids paired with this flag are the positions returned by getGroupId and getChildId.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Every child row is selectable.
     */
    @Override
    public boolean isChildSelectable(int watch, int item) {
        return true;
    }
}
