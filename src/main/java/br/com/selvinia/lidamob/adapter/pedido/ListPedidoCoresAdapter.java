/*
 * Binds each DadosCores to a row with colour code and name, size, quantity and value, reusing
 * recycled views through a RecordHolder. setData replaces the contents of the list held since
 * construction, which ArrayAdapter also reads, so the row count follows without a new adapter.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.pedido.PedidoTotalizacaoCoresFragment.DadosCores;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the order's sold quantities and values totalled by colour and size. Rows are read-only.
 */
public class ListPedidoCoresAdapter extends ArrayAdapter<DadosCores> {

    private LayoutInflater mInflater;
    private List<DadosCores> data = new ArrayList<>();

    public ListPedidoCoresAdapter(Context context, List<DadosCores> data) {
        super(context, R.layout.layout_list_pedido_cores, data);
        // Shared with ArrayAdapter. setData depends on this, since it edits this list instead of
        // replacing it.
        this.data = data;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DadosCores cor = data.get(position);

        RecordHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_pedido_cores, parent, false);
            holder = new RecordHolder();
            holder.cor = (TextView)convertView.findViewById(R.id.pedido_cores_cor);
            holder.tamanho = (TextView)convertView.findViewById(R.id.pedido_cores_tamanho);
            holder.quantidade = (TextView)convertView.findViewById(R.id.pedido_cores_quantidade);
            holder.valor = (TextView)convertView.findViewById(R.id.pedido_cores_valor);
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder)convertView.getTag();
        }

        // Code and name are joined with a dash: code 12 and name AZUL show as 12 - AZUL.
        holder.cor.setText(cor.codCor + " - " + cor.dsCor);
        // Colours sold without a size have an empty size description.
        holder.tamanho.setText(cor.dsTamanho);
        holder.quantidade.setText(PedidoUtil.formataNumero(cor.quantidade, false));
        holder.valor.setText(PedidoUtil.formatValor(cor.valor));

        return convertView;
    }

    /**
     * Refills the shared list in place and redraws the list; null empties it.
     */
    public void setData(List<DadosCores> data) {
        // Passing the held list itself would empty it, because clear runs before addAll copies
        // from it.
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        // Needed because the list was changed directly, not through ArrayAdapter's add or clear.
        notifyDataSetChanged();
    }

    static class RecordHolder {
        public TextView cor;
        public TextView tamanho;
        public TextView quantidade;
        public TextView valor;
    }
}
