/*
 * Lists partners of a client, showing name, type text and cpf in recycled rows, and sends the
 * tapped partner to IListClienteSociosCaller.onClickDetalhes. Row views and the click listener are
 * set up once per inflated row and cached in a RecordHolder on the row tag. Each bind retags the
 * container with the current partner and fills the texts. Data changes go through setData, addData
 * and clear on the list shared with ArrayAdapter.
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
import br.com.selvinia.lidamob.model.cliente.ClienteSocios;

import java.util.ArrayList;
import java.util.List;

public class ListClienteSociosAdapter extends ArrayAdapter<ClienteSocios> {

	private List<ClienteSocios> data = new ArrayList<>();
	private LayoutInflater mInflater;
	/**
	 * Kept for the type lookup in getView, which needs a Context.
	 */
	private Context mContext;
	private IListClienteSociosCaller mCaller;
	
    public ListClienteSociosAdapter(Context context, List<ClienteSocios> data, IListClienteSociosCaller caller) {
        super(context, R.layout.layout_list_socios, data);
        this.data = data;
        mCaller = caller;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View row, final ViewGroup parent) {
        RecordHolder holder = null;
        ClienteSocios socio = data.get(position);
        if (row == null) {
            row = mInflater.inflate(R.layout.layout_list_socios, parent, false);
            holder = new RecordHolder();
            holder.container = (RelativeLayout) row.findViewById(R.id.container);
            holder.container.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					ClienteSocios socio = (ClienteSocios) view.getTag();
					if (socio != null) {
						mCaller.onClickDetalhes(socio);
					}
				}
			});
            holder.nome = (TextView) row.findViewById(R.id.socio_nome);
            holder.tipo = (TextView) row.findViewById(R.id.socio_tipo);
            holder.cpf = (TextView) row.findViewById(R.id.socio_cpf);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }
        holder.container.setTag(socio);
        holder.nome.setText(socio.getNome());
        // The shown type text comes from the static ClienteSocios.getTipoSocio, given the context
        // and the partner's stored type value.
        holder.tipo.setText(ClienteSocios.getTipoSocio(mContext, socio.getTipoSocio()));
        holder.cpf.setText(socio.getCpf());
        return row;
    }
    
    public void setData(List<ClienteSocios> data) {
    	// Empties the shared list, then copies in the new items when the argument is not null. No
    	// notification is sent.
    	this.data.clear();
    	if (data != null) {
    		this.data.addAll(data);
    	}
    }
    
    public void addData(ClienteSocios row) {
    	this.data.add(row);
    }

	@Override
	public void clear() {
		data.clear();
	}
    
    static class RecordHolder {
        public RelativeLayout container;
		public TextView nome;
        public TextView tipo;
        public TextView cpf;
    }
    
}
