package br.com.selvinia.lidamob.adapter.relatorio;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.model.produto.Volume;

import java.util.List;

public class FamiliasRecyclerViewAdapter extends RecyclerView.Adapter<FamiliasRecyclerViewAdapter.ViewHolder> {

    private List<Volume> mData;
    private LayoutInflater mInflater;
    private final Context mContext;

    // data is passed into the constructor
    public FamiliasRecyclerViewAdapter(Context context, List<Volume> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.layout_list_relatorio_familias, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the TextView in each cell
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Volume familia = mData.get(position);
        // The tag is set before setChecked so that any listener call this triggers sees this row's
        // own entry with the value it already holds, leaving the data unchanged.
        holder.checkBox.setTag(familia);
        holder.checkBox.setChecked(familia.isChecked);
        holder.txtFamilia.setText(familia.getNomeFamilia());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return  mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        public CheckBox checkBox;
        public TextView txtFamilia;


        ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            txtFamilia = (TextView) itemView.findViewById(R.id.txt_familia);
            checkBox.setOnCheckedChangeListener(this);
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Volume item = (Volume) buttonView.getTag();
            if (item != null) {
                // For the select-all entry the comparison skips a call that only repeats the
                // stored value, as during binding. A real toggle differs, so setChecked applies it
                // to every entry, this one included.
                if (item.getNomeFamilia().equals(mContext.getString(R.string.todos)))  {
                    if (item.isChecked != isChecked) {
                        setChecked(isChecked);
                    }
                } else {
                    item.isChecked = isChecked;
                }

            }

        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Example: entries with codes 3 and 7 checked give "3,7". With nothing checked the result is
     * the empty string.
     */
    public String getFamiliasSelecionadas() {
        String familias = "";

        for (Volume item: mData) {
            if (item.isChecked) {
                familias += (TextUtils.isEmpty(familias) ? "" : ",") + item.getCodigoVolume() ;
            }
        }
        return familias;
    }

    // convenience method for getting data at click position
    Volume getItem(int id) {
        return mData.get(id);
    }

    /**
     * A null list is ignored with no redraw. Otherwise the shared list is emptied and refilled in
     * place, so the caller's reference sees the new contents.
     */
    public void setData(List<Volume> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setChecked(boolean valor) {
        if (mData != null) {
            for (Volume item: mData) {
                    item.isChecked = valor;
            }
        }
        notifyDataSetChanged();
    }
}
