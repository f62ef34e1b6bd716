/*
 * Shows products for stock counting, one row per product with its code or reference and its
 * description. getView binds each row. It sets bold text when EstoquePdvBusiness reports the
 * product's key as already counted and normal text otherwise. It then forwards taps and long
 * presses to the IListContagemEstoqueCaller. The list given to the constructor is the same one the
 * base ArrayAdapter holds, so setData, addData and clear change what getCount reports. None of
 * them notifies the view, so callers refresh the list afterwards.
 */
package br.com.selvinia.lidamob.adapter.estoquepdv;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;

import java.util.ArrayList;
import java.util.List;

public class ListContagemEstoqueAdapter extends ArrayAdapter<EstoquePdvBusiness.ProdutoContagemEstoque> {

    private IListContagemEstoqueCaller mCaller;
    private LayoutInflater mInflater;
    private EstoquePdvBusiness mPdvBusiness;
    private List<EstoquePdvBusiness.ProdutoContagemEstoque> data = new ArrayList<>();
    /**
     * Display options. Only the first element is read, and it chooses whether the row shows the
     * numeric code (0) or the reference (4).
     */
    private int[] colunas;
    
    public ListContagemEstoqueAdapter(Context context,
                                      List<EstoquePdvBusiness.ProdutoContagemEstoque> data,
                                      int[] colunas,
                                      IListContagemEstoqueCaller caller) {
        super(context, R.layout.layout_list_contagem_estoque, data);
        // Kept as the same list object passed to super, so edits made through this field are what
        // the base adapter counts.
        this.data = data;
        this.colunas = colunas;
        this.mCaller = caller;
        mPdvBusiness = EstoquePdvBusiness.getInstance(context);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setColunas(int[] colunas) {
        this.colunas = colunas;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EstoquePdvBusiness.ProdutoContagemEstoque prod = data.get(position);
        RecordHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_contagem_estoque,
                    parent, false);
            holder = new RecordHolder();
            holder.codigo = (TextView)convertView.findViewById(R.id.codigo);
            holder.descricao = (TextView)convertView.findViewById(R.id.descricao);

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder)convertView.getTag();
        }

        // Key "codigo^grupo^subgrupo" identifies an already counted product
        String contagemKey = String.format("%d^%d^%d",
            prod.codigo, prod.codigoGrupo, prod.codigoSubGrupo);

        // The typeface is set in both branches because a recycled row may still carry bold text
        // from the product it showed before.
        if(mPdvBusiness.isEstoqueContado(contagemKey)){
            holder.codigo.setTypeface(null, Typeface.BOLD);
            holder.descricao.setTypeface(null, Typeface.BOLD);
        } else {
            holder.codigo.setTypeface(null, Typeface.NORMAL);
            holder.descricao.setTypeface(null, Typeface.NORMAL);
        }

        // Only 0 and 4 write the code text. With any other value the view keeps whatever text it
        // already held.
        if (colunas[0] == 0) {
            holder.codigo.setText("" + prod.codigo);
        } else if (colunas[0] == 4) {
            holder.codigo.setText(prod.referencia);
        }

        holder.descricao.setText(prod.descricao);

        // The listeners below read the product from the view's tag holder, so storing it here
        // makes a click report the product this row was last bound to.
        holder.prodDados = prod;

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordHolder holder = (RecordHolder)v.getTag();
                if (holder != null) {
                    mCaller.onClickSelected(holder.prodDados);
                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RecordHolder holder = (RecordHolder)v.getTag();
                if (holder != null) {
                    mCaller.onClickLongSelected(holder.prodDados);
                }

                // Returning true consumes the long press, so no click follows on release.
                return true;
            }
        });

        return convertView;
    }

    public List<EstoquePdvBusiness.ProdutoContagemEstoque> getData() {
        return this.data;
    }

    /**
     * Copies into the existing list rather than replacing it, which keeps it shared with the base
     * adapter. A null argument just empties it. Passing the list from getData also empties it,
     * since that list is cleared before being copied.
     */
    public void setData(List<EstoquePdvBusiness.ProdutoContagemEstoque> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public void addData(EstoquePdvBusiness.ProdutoContagemEstoque prod) {
        this.data.add(prod);
    }

    @Override
    public void clear() {
        this.data.clear();
    }

    static class RecordHolder {
        public TextView codigo;
        public TextView descricao;
        public TextView preco_estoque;
        public EstoquePdvBusiness.ProdutoContagemEstoque prodDados;
    }
}
