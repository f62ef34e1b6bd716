/*
 * Backs a list of PDF report entries, showing each entry's nome in one text row and sending taps
 * to an IRelatorioPdfCaller: a tap calls onClick and a long press calls onClickDelete with that
 * row's FilePdf. The listeners are attached once per inflated row and find the current entry
 * through view tags when tapped, so a recycled row reports the entry it was last bound to. setData
 * replaces the contents and redraws, while clear only empties the list.
 */
package br.com.selvinia.lidamob.adapter.relatorio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.relatorios.RelatorioPDFActivity;

import java.util.ArrayList;
import java.util.List;

public class RelatorioPdfAdapter extends ArrayAdapter<RelatorioPDFActivity.FilePdf> {

    /**
     * Receives every row's tap and long press, and the listeners call it without a null check, so
     * it must be non-null.
     */
    private IRelatorioPdfCaller mCaller;
    private List<RelatorioPDFActivity.FilePdf> data = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;

    public RelatorioPdfAdapter(Context context, List<RelatorioPDFActivity.FilePdf> data, IRelatorioPdfCaller caller) {
        super(context, R.layout.layout_list_abstract_filtro, data);
        // This is the caller's list itself, the same reference handed to ArrayAdapter, so setData
        // and clear change the caller's list.
        this.data = data;
        this.mContext = context;
        this.mCaller = caller;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RecordHolder holder;
        RelatorioPDFActivity.FilePdf mData = data.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_abstract_filtro, parent, false);
            holder = new RecordHolder();
            holder.nome = (TextView) convertView.findViewById(R.id.descricao);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The holder is read from the tapped view because this listener stays on the
                    // view across binds while the view may now show another position.
                    RecordHolder holder = (RecordHolder) v.getTag();
                    if (holder != null) {
                        RelatorioPDFActivity.FilePdf mFile = (RelatorioPDFActivity.FilePdf) holder.nome.getTag();
                        mCaller.onClick(mFile);
                    }
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    RecordHolder holder = (RecordHolder) v.getTag();
                    if (holder != null) {
                        RelatorioPDFActivity.FilePdf mFile = (RelatorioPDFActivity.FilePdf) holder.nome.getTag();
                        mCaller.onClickDelete(mFile);
                    }
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        holder.nome.setText(mData.nome);
        // This tag is refreshed on every bind because both listeners read the FilePdf from it;
        // without this, a recycled row would open or delete the entry it showed before.
        holder.nome.setTag(mData);
        return convertView;
    }

    public void setData(List<RelatorioPDFActivity.FilePdf> list) {
        // A null list leaves the adapter empty, and notifyDataSetChanged redraws the list with the
        // new rows.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        // Does not notify, so rows already on screen stay until something else triggers a redraw.
        data.clear();
    }

    static class RecordHolder {
        protected int position;
        public TextView nome;
    }
}
