/*
 * Shows Message items from SincronismoActivity as single text rows, red for errors and bold when a
 * style is set, reusing recycled rows through a cached RecordHolder. The list passed in is shared
 * with ArrayAdapter. getData exposes it, and setData, addData and clear modify it in place.
 */
package br.com.selvinia.lidamob.adapter.cliente;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.SincronismoActivity.Message;

import java.util.ArrayList;
import java.util.List;

public class ListHistoricoAdapter extends ArrayAdapter<Message> {

	private List<Message> data = new ArrayList<>();
	private LayoutInflater mInflater;
	private Context mContext;
	
    public ListHistoricoAdapter(Context context, List<Message> data) {
        super(context, R.layout.text_view_default, data);
        mContext = context;
        this.data = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View row, final ViewGroup parent) {
        RecordHolder holder = null;
        Message historico = data.get(position);
        if (row == null) {
            row = mInflater.inflate(R.layout.text_view_default, parent, false);
            holder = new RecordHolder();
            holder.text = (TextView) row.findViewById(R.id.text_view);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }
        // Color and typeface are set on every bind, both ways, so a recycled row drops the red or
        // bold of its previous message. Any nonzero style means bold.
        int color = historico.erro ? R.color.vermelho : R.color.preto;
        holder.text.setTextColor(mContext.getResources().getColor(color));
        holder.text.setTypeface(null, historico.style != 0 ? Typeface.BOLD : Typeface.NORMAL);
        holder.text.setText(historico.message);
        return row;
    }
    
    public List<Message> getData() {
    	return data;
    }
    
    public void setData(List<Message> data) {
    	// Expects a non-null list, since addAll(null) throws NullPointerException.
    	this.data.clear();
    	this.data.addAll(data);
    }
    
    public void addData(Message historico) {
    	this.data.add(historico);
    }

	@Override
	public void clear() {
		data.clear();
	}
    
    static class RecordHolder {
        public TextView text;
    }
    
}
