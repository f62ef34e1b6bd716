/*
 * Shows bank references in a list, one recycled row each with name, agency and phone, and passes a
 * tapped row's reference to IListClienteReferenciasBancariasCaller.onClickDetalhes. getView
 * inflates a row and attaches its click listener once, caching the container and the three text
 * views in a RecordHolder on the row tag. Each bind then retags the container with the current
 * item and rewrites the texts. setData, addData and clear act on the same list ArrayAdapter was
 * built with.
 */
package br.com.selvinia.lidamob.adapter.cliente;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasBancarias;

import java.util.ArrayList;
import java.util.List;

public class ListClienteReferenciasBancariasAdapter extends ArrayAdapter<ClienteReferenciasBancarias> {

	private List<ClienteReferenciasBancarias> data = new ArrayList<>();
	private LayoutInflater mInflater;
	private IListClienteReferenciasBancariasCaller mCaller;
	
    public ListClienteReferenciasBancariasAdapter(Context context, List<ClienteReferenciasBancarias> data, IListClienteReferenciasBancariasCaller caller) {
        super(context, R.layout.layout_list_referencias_bancarias, data);
        this.data = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View row, final ViewGroup parent) {
        RecordHolder holder = null;
        ClienteReferenciasBancarias cliente = data.get(position);
        if (row == null) {
            row = mInflater.inflate(R.layout.layout_list_referencias_bancarias, parent, false);
            holder = new RecordHolder();
            holder.container = (LinearLayout) row.findViewById(R.id.container_list_bancarias);
            // Set only when the row is first inflated. The reference comes from the container's
            // tag, so after recycling it is the item bound last, and an untagged container does
            // nothing.
            holder.container.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					ClienteReferenciasBancarias referenciaBancaria = (ClienteReferenciasBancarias) view.getTag();
					if (referenciaBancaria != null) {
						mCaller.onClickDetalhes(referenciaBancaria);
					}
				}
			});
            holder.nome = (TextView) row.findViewById(R.id.ref_bancaria_nome);
            holder.agencia = (TextView) row.findViewById(R.id.ref_bancaria_agencia);
            holder.telefone = (TextView) row.findViewById(R.id.ref_bancaria_telefone);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }
        // Must run on every bind, recycled row or not, for the listener above to report this
        // position's item.
        holder.container.setTag(cliente);
        holder.nome.setText(cliente.getNome());
        holder.agencia.setText(cliente.getAgencia());
        holder.telefone.setText(cliente.getTelefone());
        return row;
    }
    
    public void setData(List<ClienteReferenciasBancarias> data) {
    	// Clears and refills the shared list, and null leaves it empty. The adapter view learns of
    	// the change only when notified.
    	this.data.clear();
    	if (data != null) {
    		this.data.addAll(data);
    	}
    }
    
    public void addData(ClienteReferenciasBancarias row) {
    	this.data.add(row);
    }

	@Override
	public void clear() {
		data.clear();
	}
    
    static class RecordHolder {
        public LinearLayout container;
		public TextView nome;
        public TextView agencia;
        public TextView telefone;
    }
    
}
