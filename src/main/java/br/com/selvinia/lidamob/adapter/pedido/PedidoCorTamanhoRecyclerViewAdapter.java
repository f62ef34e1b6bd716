/*
 * Lays out a grid of colour and size cells for a RecyclerView in rows of mQtdeColunas cells. The
 * first cell of each row uses a name layout and the others a quantity layout. Position 0 is a
 * blank corner. A cell with neither quantity nor size shows its colour, and any other cell shows
 * its quantity, or its size if it has no quantity. Only cells that carry a quantity report clicks.
 * Quantities change through setData(int) and setQuantidade, and getQuantidade and getCoresTamanhos
 * total them and encode them for the caller.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.pedido.PedidoConsultaBusiness;

import java.util.List;

public class PedidoCorTamanhoRecyclerViewAdapter extends RecyclerView.Adapter<PedidoCorTamanhoRecyclerViewAdapter.ViewHolder> {

    private static final int VIEWTYPE_FIRST_COLUMN = 0;
    private static final int VIEWTYPE_NORMAL_COLUMN = 1;

    public interface IPedidoCorTamanhoCaller {
        void onClick(PedidoConsultaBusiness.CoresTamanhos ed);
    }

    private List<PedidoConsultaBusiness.CoresTamanhos> mData;
    private LayoutInflater mInflater;
    private IPedidoCorTamanhoCaller mCaller;
    /**
     * Must be nonzero, or the modulo in getItemViewType throws ArithmeticException.
     */
    private final int mQtdeColunas;
    private Context mContext;

    // data is passed into the constructor
    public PedidoCorTamanhoRecyclerViewAdapter(Context context, List<PedidoConsultaBusiness.CoresTamanhos> data, int qtdeColunas, IPedidoCorTamanhoCaller caller) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mCaller = caller;
        this.mContext = context;
        this.mQtdeColunas = qtdeColunas;
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 columns, positions 0, 4 and 8 start a row and get the name layout.
        if ((position % mQtdeColunas) == 0)
            return VIEWTYPE_FIRST_COLUMN;
        return VIEWTYPE_NORMAL_COLUMN;
    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == VIEWTYPE_FIRST_COLUMN)
            view = mInflater.inflate(R.layout.layout_list_pedido_cor_nome, parent, false);
        else
            view = mInflater.inflate(R.layout.layout_list_pedido_cor_tamanho_quatidade, parent, false);

        return new ViewHolder(view);
    }

    // binds the data to the TextView in each cell
    @Override
    public void onBindViewHolder(PedidoCorTamanhoRecyclerViewAdapter.ViewHolder holder, int position) {
        PedidoConsultaBusiness.CoresTamanhos ed = mData.get(position);
        // The corner cell gets a null tag so its clicks are ignored.
        if (position == 0) {
            holder.tv_valor.setTag(null);
            holder.tv_valor.setText("");
            holder.ll_valor.setVisibility(View.VISIBLE);
        } else {
            holder.tv_valor.setTag(ed);

            // A cell with neither quantity nor size is a colour label.
            if (TextUtils.isEmpty(ed.quantidade) && TextUtils.isEmpty(ed.tamanho)) {
                holder.tv_valor.setText(ed.cor);
                holder.ll_valor.setVisibility(View.VISIBLE);
            } else {
                holder.ll_valor.setVisibility(View.VISIBLE);
                String valor = "";
                // Quantity wins over size when both are set.
                if (!TextUtils.isEmpty(ed.quantidade))
                    valor = ed.quantidade;
                else if (!TextUtils.isEmpty(ed.tamanho))
                    valor = ed.tamanho;
                holder.tv_valor.setText(valor);
            }
        }
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // convenience method for getting the data at a position
    PedidoConsultaBusiness.CoresTamanhos getItem(int position) {
        return mData.get(position);
    }

    /**
     * A null argument is ignored; otherwise the list given at construction is rewritten in place.
     */
    public void setData(List<PedidoConsultaBusiness.CoresTamanhos> dados) {
        if (dados != null) {
            this.mData.clear();
            this.mData.addAll(dados);
            notifyDataSetChanged();
        }
    }

    /**
     * Only cells that already have a quantity get the new value; for example, with qtde 3 every
     * such cell becomes "3", while labels and size headers stay as they are.
     */
    public void setData(int qtde) {
        for (PedidoConsultaBusiness.CoresTamanhos c : mData)
            if (!TextUtils.isEmpty(c.quantidade))
                c.quantidade = String.valueOf(qtde);
        notifyDataSetChanged();
    }

    /**
     * Updates every entry whose colour and size codes both match, not only the first.
     */
    public void setQuantidade(PedidoConsultaBusiness.CoresTamanhos ed, String qtde) {
        for (PedidoConsultaBusiness.CoresTamanhos p : mData)
            if (p.codCor == ed.codCor && p.codTamanho == ed.codTamanho) {
                p.quantidade = qtde;
            }
        notifyDataSetChanged();
    }

    /**
     * Sums the quantity texts, for example "2" and "3" give 5.0; text that is not an integer
     * throws NumberFormatException.
     */
    public double getQuantidade() {
        double quantidade = 0d;
        if (mData != null)
            for (PedidoConsultaBusiness.CoresTamanhos ed : mData)
                if (!TextUtils.isEmpty(ed.quantidade))
                    quantidade += (double) Integer.valueOf(ed.quantidade);
        return quantidade;
    }

    /**
     * Encodes each cell with a quantity as codCor#codTamanho^quantidade joined by "|", for example
     * "10#2^3|10#5^1".
     */
    public String getCoresTamanhos() {
        String coresTamanhos = "";
        if (mData != null)
            for (PedidoConsultaBusiness.CoresTamanhos ed : mData)
                if (!TextUtils.isEmpty(ed.quantidade)) {
                    coresTamanhos += (TextUtils.isEmpty(coresTamanhos) ? "" : "|") + ed.codCor + "#" + ed.codTamanho + "^" + ed.quantidade;
                }
        return coresTamanhos;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout ll_valor;
        TextView tv_valor;

        ViewHolder(View itemView) {
            super(itemView);
            // Both row layouts must have a LinearLayout root that contains tv_valor.
            ll_valor = (LinearLayout) itemView;
            tv_valor = itemView.findViewById(R.id.tv_valor);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mCaller != null) {
                TextView tv_valor = view.findViewById(R.id.tv_valor);

                if (tv_valor != null) {
                    // Reads the entry stored by onBindViewHolder, so the corner and empty cells
                    // never reach the caller.
                    PedidoConsultaBusiness.CoresTamanhos vh = (PedidoConsultaBusiness.CoresTamanhos) tv_valor.getTag();
                    if (vh != null && !TextUtils.isEmpty(vh.quantidade))
                        mCaller.onClick(vh);
                }
            }
        }
    }
}
