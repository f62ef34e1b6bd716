/*
 * Lists the items of past orders, one recycled row each with product description, code, quantity,
 * unit price and line total. A tap forwards the row's getNumeroNf value to
 * IListHistoricoItensPedidoCaller.onClick. Views and the click listener are set up once per
 * inflated row and cached in a RecordHolder, and every bind retags the container and rewrites all
 * five texts. getData returns the list shared with ArrayAdapter, and setData, addData and clear
 * change it in place.
 */
package br.com.selvinia.lidamob.adapter.cliente;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.cliente.HistoricoItensPedidoBusiness.HistoricoItensPedido;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ListHistoricoItensPedidoAdapter extends ArrayAdapter<HistoricoItensPedido> {

	private List<HistoricoItensPedido> data = new ArrayList<>();
	private LayoutInflater mInflater;
	private IListHistoricoItensPedidoCaller mCaller;
	
    public ListHistoricoItensPedidoAdapter(Context context, IListHistoricoItensPedidoCaller caller, List<HistoricoItensPedido> data) {
        super(context, R.layout.layout_list_historico_itens_pedido, data);
        this.data = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View row, final ViewGroup parent) {
        RecordHolder holder = null;
        HistoricoItensPedido itens = data.get(position);
        if (row == null) {
            row = mInflater.inflate(R.layout.layout_list_historico_itens_pedido, parent, false);
            holder = new RecordHolder();
            holder.container = (RelativeLayout) row.findViewById(R.id.historico_itens_pedido_container);
            holder.descricao = (TextView) row.findViewById(R.id.historico_itens_pedido_descricao);
            holder.codigo = (TextView) row.findViewById(R.id.historico_itens_pedido_codigo);
            holder.qtdePed = (TextView) row.findViewById(R.id.historico_itens_pedido_qtde_ped);
            holder.valorPed = (TextView) row.findViewById(R.id.historico_itens_pedido_valor_ped);
            holder.valorTotal = (TextView) row.findViewById(R.id.historico_itens_pedido_valor_total);
            // The listener reads the container's tag as a String; that tag is set on every bind
            // below. A null tag sends nothing.
            holder.container.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					String tag = (String) view.getTag();
					if (tag != null)
						mCaller.onClick(tag);
				}
			});
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }
        // Built per bind with the default locale's currency format and used for both the unit
        // price and the total.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        // This tag is what the listener above passes on, so it is refreshed for recycled rows too.
        holder.container.setTag(itens.itens.getNumeroNf());
        
        holder.descricao.setText(itens.produto);
        // Concatenating with an empty string makes the value a String, so setText shows it as
        // text; an int passed alone would be read as a resource id.
        holder.codigo.setText("" + itens.itens.getCodigoProduto());
        holder.qtdePed.setText("" + itens.itens.getQuantidadePedida());
        holder.valorPed.setText(nf.format(itens.itens.getValorUnitarioPedido()));
        // The total is unit price times quantity ordered: 2.50 and 4 give 10.00 before currency
        // formatting.
        holder.valorTotal.setText(nf.format(itens.itens.getValorUnitarioPedido() * itens.itens.getQuantidadePedida()));
        return row;
    }
    
    public void setData(List<HistoricoItensPedido> data) {
    	// Clears the shared list and copies in the new items unless the argument is null. The view
    	// is not notified here.
    	this.data.clear();
    	if (data != null) {
    		this.data.addAll(data);
    	}
    }
    
    public List<HistoricoItensPedido> getData() {
    	return data;
    }
    
    public void addData(HistoricoItensPedido row) {
    	this.data.add(row);
    }

	@Override
	public void clear() {
		data.clear();
	}
    
    static class RecordHolder {
        public RelativeLayout container;
		public TextView descricao;
        public TextView codigo;
        public TextView qtdePed;
        public TextView valorPed;
        public TextView valorTotal;
    }
    
}
