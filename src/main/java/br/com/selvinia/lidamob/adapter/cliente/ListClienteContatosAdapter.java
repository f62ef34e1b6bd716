/*
 * Binds each contact in a list to a recycled row showing name, area, subject and phone, and
 * forwards row taps and phone-icon taps to the IListClienteContatosCaller given at construction.
 * getView inflates a row and wires its two click listeners only once, keeping the views in a
 * RecordHolder on the row's tag. Every later bind just refreshes texts, visibility and tags, so
 * the listeners always read the item bound last. The list passed to the constructor is held both
 * here and by ArrayAdapter, so setData, addData and clear change what the adapter reports, and the
 * caller decides when to notify the list view.
 */
package br.com.selvinia.lidamob.adapter.cliente;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.model.cliente.ClienteContatos;

import java.util.ArrayList;
import java.util.List;

public class ListClienteContatosAdapter extends ArrayAdapter<ClienteContatos> {

	/**
	 * The initial empty list is replaced in the constructor by the caller's list, which is the one
	 * every method here reads and changes.
	 */
	private List<ClienteContatos> data = new ArrayList<>();
	private LayoutInflater mInflater;
	private IListClienteContatosCaller mCaller;
	
    public ListClienteContatosAdapter(Context context, List<ClienteContatos> data, IListClienteContatosCaller caller) {
        super(context, R.layout.layout_list_clientes, data);
        this.data = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View row, final ViewGroup parent) {
        RecordHolder holder = null;
        // position indexes the same list ArrayAdapter counts, so it stays within 0..size-1 while
        // that list is unchanged.
        ClienteContatos cliente = data.get(position);
        if (row == null) {
            row = mInflater.inflate(R.layout.layout_list_contatos, parent, false);
            holder = new RecordHolder();
            holder.container = (RelativeLayout) row.findViewById(R.id.container);
            // Attached once per inflated row. The item comes from the container's tag, not from
            // the position at inflation, so a recycled row reports the item it now shows.
            holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ClienteContatos cliente = (ClienteContatos) view.getTag();
					if (cliente != null) {
						mCaller.onClickDetalhes(cliente);
					}
				}
			});
            holder.nome = (TextView) row.findViewById(R.id.nome);
            holder.area = (TextView) row.findViewById(R.id.area);
            holder.assunto = (TextView) row.findViewById(R.id.assunto);
            holder.telefone = (TextView) row.findViewById(R.id.telefone);
            holder.ic_telefone = (ImageView) row.findViewById(R.id.icone_telefone);
            holder.ic_telefone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The number is read from the icon's tag, which is set on each bind below; an
					// empty or missing number sends no call.
					String telefone = (String) view.getTag();
					if (!TextUtils.isEmpty(telefone)) {
						mCaller.onClickTelefonar(telefone);
					}
				}
			});
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }
        // Re-tagged on every bind so the listener above sees this row's current item.
        holder.container.setTag(cliente);
        
        holder.nome.setText(cliente.getNome());
        holder.area.setText(cliente.getArea());
        
        if (TextUtils.isEmpty(cliente.getAssunto())) {
        	holder.assunto.setVisibility(View.GONE);
        } else {
        	holder.assunto.setVisibility(View.VISIBLE);
        	holder.assunto.setText(cliente.getAssunto());
        	// tipoAssunto 1 shows the subject in bold and any other value in normal style. Setting
        	// it either way clears bold left over from a row recycled from another item.
        	int typeface = cliente.getTipoAssunto() == 1? Typeface.BOLD : Typeface.NORMAL;
        	holder.assunto.setTypeface(null, typeface);
        }
        if (!TextUtils.isEmpty(cliente.getTelefone())) {
        	holder.telefone.setText(cliente.getTelefone());
        	holder.telefone.setVisibility(View.VISIBLE);
        	// The icon is tagged only when a number exists. With none it is GONE and cannot be
        	// tapped, so a stale tag from an earlier item is never used.
        	holder.ic_telefone.setTag(cliente.getTelefone());
        	holder.ic_telefone.setVisibility(View.VISIBLE);
        } else {
        	holder.telefone.setVisibility(View.GONE);
        	holder.ic_telefone.setVisibility(View.GONE);
        }
        return row;
    }
    
    public void setData(List<ClienteContatos> data) {
    	// Empties and refills the adapter's own list, and a null argument leaves it empty. No
    	// change notification is sent here.
    	this.data.clear();
    	if (data != null) {
    		this.data.addAll(data);
    	}
    }
    
    public void addData(ClienteContatos row) {
    	this.data.add(row);
    }

	@Override
	public void clear() {
		data.clear();
	}
    
    static class RecordHolder {
        public RelativeLayout container;
		public TextView nome;
        public TextView assunto;
        public TextView telefone;
        public TextView area;
        public ImageView ic_telefone;
    }
    
}
