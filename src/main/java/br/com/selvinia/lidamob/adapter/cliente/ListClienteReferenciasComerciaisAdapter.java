/*
 * Lists commercial references, one recycled row per item showing razaoSocial and phone, and hands
 * a tapped row's item to IListClienteReferenciasComerciaisCaller.onClickDetalhes. The click
 * listener is attached once at inflation and reads the item from the container tag. Each bind
 * overwrites that tag, so recycled rows report what they currently show. The adapter and
 * ArrayAdapter share the constructor's list, which setData, addData and clear modify without
 * notifying the view.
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
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasComerciais;

import java.util.ArrayList;
import java.util.List;

public class ListClienteReferenciasComerciaisAdapter extends ArrayAdapter<ClienteReferenciasComerciais> {

	private List<ClienteReferenciasComerciais> data = new ArrayList<>();
	private LayoutInflater mInflater;
	private IListClienteReferenciasComerciaisCaller mCaller;
	
    public ListClienteReferenciasComerciaisAdapter(Context context, List<ClienteReferenciasComerciais> data, IListClienteReferenciasComerciaisCaller caller) {
        super(context, R.layout.layout_list_referencias_comerciais, data);
        this.data = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View row, final ViewGroup parent) {
        RecordHolder holder = null;
        ClienteReferenciasComerciais cliente = data.get(position);
        if (row == null) {
            row = mInflater.inflate(R.layout.layout_list_referencias_comerciais, parent, false);
            holder = new RecordHolder();
            holder.container = (LinearLayout) row.findViewById(R.id.container_list_comerciais);
            // Created only for a new row; a null tag sends nothing.
            holder.container.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					ClienteReferenciasComerciais referenciaComercial = (ClienteReferenciasComerciais) view.getTag();
					if (referenciaComercial != null) {
						mCaller.onClickDetalhes(referenciaComercial);
					}
				}
			});
            holder.razaoSocial = (TextView) row.findViewById(R.id.ref_comercial_razao_social);
            holder.telefone = (TextView) row.findViewById(R.id.ref_comercial_telefone);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }
        // Tagging on each bind, including recycled rows, keeps the tap target in step with the
        // texts set next.
        holder.container.setTag(cliente);
        holder.razaoSocial.setText(cliente.getRazaoSocial());
        holder.telefone.setText(cliente.getTelefone());
        return row;
    }
    
    public void setData(List<ClienteReferenciasComerciais> data) {
    	// Replacing the contents keeps the same list object, so the ArrayAdapter count follows. A
    	// null argument just empties it.
    	this.data.clear();
    	if (data != null) {
    		this.data.addAll(data);
    	}
    }
    
    public void addData(ClienteReferenciasComerciais row) {
    	this.data.add(row);
    }

	@Override
	public void clear() {
		data.clear();
	}
    
    static class RecordHolder {
        public LinearLayout container;
		public TextView razaoSocial;
        public TextView telefone;
    }
    
}
