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
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.model.Periodo;

import java.util.ArrayList;
import java.util.List;

public class PeriodoDialogAdapter extends RecyclerView.Adapter<PeriodoDialogAdapter.ViewHolder> {

    private List<Periodo> mData;
    private LayoutInflater mInflater;
    private final Context mContext;
    private RelatorioPedidosBusiness mRelatorioBusiness;

    // data is passed into the constructor
    public PeriodoDialogAdapter(Context context, List<Periodo> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
        mRelatorioBusiness = RelatorioPedidosBusiness.getInstance(context);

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
        Periodo familia = mData.get(position);
        // The tag is cleared while setChecked runs so the listener ignores binding.
        holder.checkBox.setTag(null);
        holder.checkBox.setChecked(familia.isChecked);
        holder.checkBox.setTag(familia);
        holder.txtFamilia.setText(familia.getNome());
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
            Periodo item = (Periodo) buttonView.getTag();
            if (item != null) {
                if (item.getNome().equals(mContext.getString(R.string.todos)))  {
                    setChecked(isChecked);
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
     * Example: checked codes 2 and 5 give "2,5". With nothing checked the result is empty.
     */
    public String getFamiliasSelecionadas() {
        String familias = "";

        for (Periodo item: mData) {
            if (item.isChecked) {
                familias += (TextUtils.isEmpty(familias) ? "" : ",") + item.getCodigo() ;
            }
        }
        return familias;
    }

    public String getNomesFamiliasSelecionadas() {
        String familias = "";

        for (Periodo item: mData) {
            if (item.isChecked) {
                familias += (TextUtils.isEmpty(familias) ? "" : ",") + item.getNome() ;
            }
        }
        return familias;
    }

    /**
     * The loop stops at the first checked entry, so at most one start date is returned and no
     * comma is ever added. With checks at indices 1 and 3, the result is the start date of index
     * 1.
     */
    public String getInicialSelecionadas() {
        String familias = "";

        for (Periodo item: mData) {
            if (item.isChecked) {
                familias += (TextUtils.isEmpty(familias) ? "" : ",") + item.getDataInicial() ;
                break;
            }
        }
        return familias;
    }

    /**
     * Scanning from the end returns the end date of the last checked entry. With checks at indices
     * 1 and 3, that is the end date of index 3.
     */
    public String getFinalSelecionadas() {
        String familias = "";

        for (int i = mData.size() - 1; i >= 0; i--) {
            Periodo item = mData.get(i);
            if (item.isChecked) {
                familias += (TextUtils.isEmpty(familias) ? "" : ",") + item.getDataFinal();
                break;
            }
        }
        return familias;
    }

    /**
     * Because the loop runs from the last index down, the periods come back in reverse list order.
     * The start date is converted with the true flag and the end date with false.
     */
    public List<RelatorioPedidosBusiness.periodo> getListPeriodos() {
        List<RelatorioPedidosBusiness.periodo> periodos = new ArrayList<>();
        for (int i = mData.size() - 1; i >= 0; i--) {
            Periodo item = mData.get(i);
            if (item.isChecked) {
                periodos.add(new RelatorioPedidosBusiness.periodo(item.getCodigo(), item.getNome(), mRelatorioBusiness.getTimeInMillis(item.getDataInicial(), true), mRelatorioBusiness.getTimeInMillis(item.getDataFinal(), false)));
            }
        }
        return periodos;
    }

    // convenience method for getting data at click position
    Periodo getItem(int id) {
        return mData.get(id);
    }

    /**
     * null is ignored. Otherwise the list given to the constructor is emptied and refilled in
     * place, then redrawn.
     */
    public void setData(List<Periodo> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets every entry to valor and redraws. The redraw runs even when the list is null.
     */
    public void setChecked(boolean valor) {
        if (mData != null) {
            for (Periodo item: mData) {
                    item.isChecked = valor;
            }
        }
        notifyDataSetChanged();
    }
}
