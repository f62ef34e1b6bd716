/*
 * Lists stock records with number, client and formatted issue date, and tracks at most one
 * selected row. Selection is held in two places: each record's selecionado flag, which getView
 * reads to tint the row, and mItemSelected, which getItemSelected returns, or noItemSelected when
 * none is selected. setItemSelected toggles one row, clears the rest and then refreshes the view.
 * delete removes a row and resets the index. setData refills the shared list and resets the index,
 * but keeps the flags already set on the new records.
 */
package br.com.selvinia.lidamob.adapter.estoquepdv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;
import br.com.selvinia.lidamob.formatter.AbstractFormatter;

import java.util.ArrayList;
import java.util.List;

public class ListEstoquePdvAdapter extends ArrayAdapter<EstoquePdvBusiness.EstoquePdvDados> {

    public final static int noItemSelected = -1;

    private IListEstoquePdvCaller mCaller;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<EstoquePdvBusiness.EstoquePdvDados> data = new ArrayList<>();
    private int mItemSelected;

    public ListEstoquePdvAdapter(Context context,
                                 List<EstoquePdvBusiness.EstoquePdvDados> data,
                                 IListEstoquePdvCaller caller) {
        super(context, R.layout.layout_list_estoque_pdv, data);
        this.data = data;
        mCaller = caller;
        mContext = context;
        mItemSelected = noItemSelected;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EstoquePdvBusiness.EstoquePdvDados estoque = data.get(position);

        RecordHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_estoque_pdv,
                    parent, false);
            holder = new RecordHolder();
            holder.numero = (TextView)convertView.findViewById(R.id.estoque_pdv_numero);
            holder.cliente = (TextView)convertView.findViewById(R.id.estoque_pdv_cliente);
            holder.data    = (TextView)convertView.findViewById(R.id.estoque_pdv_data);

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder)convertView.getTag();
        }

        holder.numero.setText("" + estoque.numero);
        holder.cliente.setText(estoque.cliente);
        holder.data.setText(AbstractFormatter.formataDataDDMMYYYY(estoque.dataEmissao));

        holder.estoquePdv = estoque;
        // Stored on every bind so the click listener reports the row's current index, even after
        // the view is recycled for another position.
        holder.position = position;

        // The background is set in both branches so a recycled view does not keep the tint of a
        // record it showed before.
        if(estoque.selecionado) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.cinza_muito_claro));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordHolder holder = (RecordHolder)v.getTag();
                if (holder != null) {
                    mCaller.onClickSelected(holder.position, holder.estoquePdv);
                }
            }
        });

        return convertView;
    }

    public void setData(List<EstoquePdvBusiness.EstoquePdvDados> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        mItemSelected = noItemSelected;
    }

    public void addData(EstoquePdvBusiness.EstoquePdvDados estoque) {
        this.data.add(estoque);
    }

    @Override
    public void clear() {
        this.data.clear();
    }

    /**
     * Walks the list while counting indices: the matching record has its flag flipped and every
     * other record is cleared. For example, with record 2 selected, calling this with 2 deselects
     * it and sets -1, while calling it with 3 selects 3 and clears 2. A position outside the list
     * clears every flag but leaves mItemSelected as it was.
     */
    public void setItemSelected(int position) {
        int pos = 0;
        for (EstoquePdvBusiness.EstoquePdvDados f : data) {

            if (pos == position) {
                f.selecionado = !f.selecionado;

                if (f.selecionado) {
                    mItemSelected = position;
                } else {
                    mItemSelected = noItemSelected;
                }

                update(f, pos);
            } else {
                f.selecionado = false;
                update(f, pos);
            }

            pos++;

        }

        notifyDataSetChanged();
    }


    public int getItemSelected() {
        return mItemSelected;
    }

    /**
     * Replaces the record at position. Out-of-range positions and a null list are ignored.
     */
    public void update(EstoquePdvBusiness.EstoquePdvDados dados, int position) {
        if (data != null && position >= 0 &&
                position < data.size()) {
            data.set(position, dados);
        }
    }

    /**
     * Removing a record shifts later records down one index, so the stored selection index is
     * reset rather than left pointing at a different record. Out-of-range positions change
     * nothing.
     */
    public void delete(int position) {

        if (data != null && position >= 0 &&
                position < data.size()) {

            data.remove(position);

            notifyDataSetChanged();

            mItemSelected = noItemSelected;

        }

    }

    static class RecordHolder {
        public TextView numero;
        public TextView cliente;
        public TextView data;
        public EstoquePdvBusiness.EstoquePdvDados estoquePdv;
        public int position;
    }
}
