/*
 * Shows service orders as rows of client name and date/time, keeping at most one row selected. Row
 * taps go to the IServicoCaller, which calls setItemSelected back. That method toggles the
 * selecionado flag on the order objects and records the selected index returned by
 * getItemSelected. getView then turns the flag into the row background.
 */
package br.com.selvinia.lidamob.activity.servicos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.model.servicos.Servico;

import java.util.ArrayList;
import java.util.List;

public class ServicosAdapter extends ArrayAdapter<Servico> {

    /**
     * Receives each row tap with its index and order; the activity uses it to change the
     * selection.
     */
    public interface IServicoCaller {
        void onClickSelected(int position, Servico servico);
    }

    /**
     * Value of mItemSelected when no row is selected.
     */
    public static final int noItemSelected = -1;

    private IServicoCaller mCaller;
    private Context mContext;

    /**
     * Index of the selected row, or noItemSelected.
     */
    private int mItemSelected;
    private List<Servico> data = new ArrayList<>();
    private LayoutInflater mInflater;

    /**
     * Cached views of one row, plus the position and order last bound to it, which the click
     * listener reads.
     */
    static class RecordHolder {
        public int position;
        public Servico servico;
        public TextView cliente;
        public TextView data;
    }

    public ServicosAdapter(Context context, List<Servico> servicos, IServicoCaller caller) {
        super(context, R.layout.layout_list_servicos, servicos);

        // The same list is given to ArrayAdapter, so getCount and getItem from the superclass see
        // changes made through data.
        data = servicos;
        mCaller = caller;
        mContext = context;
        mItemSelected = noItemSelected;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // The view may be recycled from another row, so every field below is set again for this
        // position each time.
        final Servico servico = data.get(position);
        RecordHolder holder = null;
        if (view == null) {

            view = mInflater.inflate(R.layout.layout_list_servicos, parent, false);

            holder = new RecordHolder();
            holder.cliente = (TextView) view.findViewById(R.id.txt_cliente);
            holder.data = (TextView) view.findViewById(R.id.txt_data);

            view.setTag(holder);
        } else {
            holder = (RecordHolder) view.getTag();
        }

        holder.cliente.setText(servico.getNomeCliente());
        holder.data.setText(servico.getDataHora());

        // Stored on each bind so the listener of a recycled view reports the row it currently
        // shows, not the one it was inflated for.
        holder.servico = servico;
        holder.position = position;

        if(servico.selecionado) {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.cinza_muito_claro));
        }
        else {
            view.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordHolder holder = (RecordHolder) v.getTag();
                if(holder != null) {
                    mCaller.onClickSelected(holder.position, holder.servico);

                }
            }
        });

        return view;
    }

    /**
     * Replaces the contents of the list in place and drops the selection index.
     */
    public void setData(List<Servico> servico) {
        data.clear();
        if(servico != null) {
            data.addAll(servico);
        }
        mItemSelected = noItemSelected;
        notifyDataSetChanged();
    }

    public void addData(Servico servico) {
        data.add(servico);
    }

    @Override
    public void clear() {
        data.clear();
    }

    /**
     * Toggles the row at position and clears the flag on every other row. With row 1 selected, a
     * tap on row 1 unselects it and the index becomes -1. A tap on row 2 instead selects row 2,
     * clears row 1, and the index becomes 2. A position outside the list clears every row's flag
     * and leaves the index unchanged.
     */
    public void setItemSelected(int position) {
        int pos = 0;
        for(Servico servico : data) {
            if(pos == position) {
                servico.selecionado = !servico.selecionado;
                if(servico.selecionado) {
                    mItemSelected = position;
                }
                else {
                    mItemSelected = noItemSelected;
                }
            }
            else {
                servico.selecionado = false;
            }
            update(servico, pos);
            pos++;
        }
        notifyDataSetChanged();
    }

    public int getItemSelected() {
        return mItemSelected;
    }

    /**
     * Out-of-range positions are ignored.
     */
    public void update(Servico servico, int position) {
        if (data != null && position >= 0 && position < data.size()) {
            data.set(position, servico);
        }
    }

    /**
     * Out-of-range positions are ignored. A removal also drops the selection index, since the
     * indexes after it shift.
     */
    public void delete(int position) {
        if (data != null && position >= 0 && position < data.size()) {
            data.remove(position);
            notifyDataSetChanged();
            mItemSelected = noItemSelected;
        }
    }

}
