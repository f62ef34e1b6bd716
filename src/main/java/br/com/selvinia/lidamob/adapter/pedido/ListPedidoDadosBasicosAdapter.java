/*
 * Shows the items of the current order in a list, one recycled row per item with its description,
 * code, quantity, unit price and line total. The caller is called back for two actions: a click on
 * a row opens the product, and the delete button asks for the item to be removed. The list passed
 * in is shared with the ArrayAdapter base, so setData refills it in place and getData returns that
 * same object.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the items sold in the current order. A click on a row opens the product through the
 * caller; the delete button asks the caller to remove the item. The list given to the constructor
 * is kept as the backing list, so getData returns it (an ArrayList when the caller gave one).
 */
public class ListPedidoDadosBasicosAdapter extends ArrayAdapter<PedidoItem> {

    /**
     * Receives the row and delete clicks and decides what they do; the adapter never changes the
     * list itself on a delete.
     */
    private IListPedidoDadosBasicosCaller mCaller;

    private LayoutInflater mInflater;
    /**
     * Replaced by the constructor with the caller's list, so the initial empty ArrayList is only a
     * default.
     */
    private List<PedidoItem> data = new ArrayList<>();

    public ListPedidoDadosBasicosAdapter(Context context,
                                         IListPedidoDadosBasicosCaller caller,
                                         List<PedidoItem> data) {
        // The same list goes to the base adapter and to data, so getCount in the base and data.get
        // in getView always read the same items.
        super(context, R.layout.layout_list_pedido_dados_basicos, data);
        this.data = data;
        mCaller = caller;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the view is bound, so position must stay within data's size as
        // reported by the base adapter.
        PedidoItem item = data.get(position);

        RecordHolder holder;
        // A null convertView means no recycled row is available: the view is inflated and its
        // children are looked up once, then kept in a RecordHolder attached to the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_pedido_dados_basicos, parent, false);
            holder = new RecordHolder();
            holder.container = (LinearLayout)convertView.findViewById(R.id.pedido_dados_basicos_container);
            holder.descricao = (TextView)convertView.findViewById(R.id.pedido_dados_basicos_descricao);
            holder.codigo = (TextView)convertView.findViewById(R.id.pedido_dados_basicos_codigo);
            holder.quantidade = (TextView)convertView.findViewById(R.id.pedido_dados_basicos_quantidade);
            holder.valorUnitario = (TextView)convertView.findViewById(R.id.pedido_dados_basicos_valor_unitario);
            holder.valorTotal = (TextView)convertView.findViewById(R.id.pedido_dados_basicos_valor_total);
            holder.excluir = (ImageButton)convertView.findViewById(R.id.pedido_dados_basicos_excluir);

            // The listeners are attached once per inflated view and read the item from the tags,
            // which each bind refreshes.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PedidoItem item = (PedidoItem)v.getTag();
                    if (item != null) {
                        // The price table goes along so the product opens on the table it was
                        // sold with.
                        mCaller.onClickProduto(item.codigoProduto, item.codigoGrupo,
                                item.codigoSubGrupo, item.codigoTabelaPreco);
                    }
                }
            });
            holder.excluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PedidoItem item = (PedidoItem)v.getTag();
                    if (item != null) {
                        mCaller.onClickDeleteProduto(item);
                    }
                }
            });

            // Later binds of a recycled view get the holder back from this tag instead of calling
            // findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder)convertView.getTag();
        }

        // Both clickable views carry the current item, so a recycled row's listeners act on the
        // item now shown and not on the one shown before.
        holder.container.setTag(item);
        holder.excluir.setTag(item);
        holder.descricao.setText(item.descricao);
        // Concatenating with an empty string makes a text from the numeric code; passing the
        // number alone would be taken as a resource id.
        holder.codigo.setText("" + item.codigoProduto);
        holder.quantidade.setText(PedidoUtil.formatValor(item.quantidadePedida, true));
        holder.valorUnitario.setText(PedidoUtil.formatValor(item.valorUnitarioPedida));
        // The line total is worked out when the row is drawn, for example quantity 3 and unit
        // price 2.5 show 7.5, and is never stored on the item.
        holder.valorTotal.setText(PedidoUtil.formatValor(item.valorUnitarioPedida * item.quantidadePedida));

        return convertView;
    }

    /**
     * Refills the shared list in place; null empties it. The caller notifies the change.
     */
    public void setData(List<PedidoItem> data) {
        // The list is cleared before the copy, so passing null leaves an empty list rather than
        // keeping the old items.
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public List<PedidoItem> getData() {
        return this.data;
    }

    /**
     * Caches a row's child views so each bind only sets tags and texts.
     */
    static class RecordHolder {
        public LinearLayout container;
        public TextView descricao;
        public TextView codigo;
        public TextView quantidade;
        public TextView valorUnitario, valorTotal;
        public ImageButton excluir;
    }
}
