/*
 * Lists a product's prices, one row per price entry with its code, description and a
 * currency-formatted total. Each total goes through the product's tax calculation and, when the
 * sale-lot flag is on, is multiplied by that entry's lot. The list handed to the constructor backs
 * ArrayAdapter, so setData, addData and clear change it directly. Neither they nor setLoteVenda
 * redraw the list.
 */
package br.com.selvinia.lidamob.adapter.produto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.produto.ProdutoPrecosBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;
import br.com.selvinia.lidamob.model.produto.Produto;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ListProdutoPrecosAdapter extends ArrayAdapter<ProdutoPrecosBusiness.ProdutoPrecosDados> {

    private List<ProdutoPrecosBusiness.ProdutoPrecosDados> data = new ArrayList<ProdutoPrecosBusiness.ProdutoPrecosDados>();
    private LayoutInflater mInflater;
    /**
     * Set at construction and by setLoteVenda and read on each getView, so a change shows only
     * after rows are drawn again.
     */
    private boolean mLoteVenda;
    /**
     * Product whose tax rules calculaImposto applies to every row's price.
     */
    private Produto mProduto;

    public ListProdutoPrecosAdapter(Context context, List<ProdutoPrecosBusiness.ProdutoPrecosDados> data, boolean loteVenda, Produto produto) {
        super(context, R.layout.layout_list_precos, data);
        this.data = data;
        this.mLoteVenda = loteVenda;
        this.mProduto = produto;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        ProdutoPrecosBusiness.ProdutoPrecosDados dados = data.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_precos, parent, false);

            holder = new RecordHolder();
            holder.codigo = (TextView) convertView.findViewById(R.id.codigo);
            holder.descricao = (TextView) convertView.findViewById(R.id.descricao);
            holder.preco = (TextView) convertView.findViewById(R.id.preco);

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        holder.codigo.setText(dados.codigo);
        holder.descricao.setText(dados.descricao);

        // The price includes the product's tax, as in the product list, and with mLoteVenda set
        // it is multiplied by the sale lot. For example, a taxed price of 10 with a loteVenda of 6
        // shows 60.
        double total = ProdutosBusiness.calculaImposto(mProduto,dados.preco);
        if(mLoteVenda){
            total *= dados.loteVenda;
        }

        // The currency format follows the device's default locale, so the symbol and separators
        // change with it.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        String s = nf.format(total);
        holder.preco.setText(s);

        return convertView;
    }

    /**
     * A null list leaves the adapter empty.
     */
    public void setData(List<ProdutoPrecosBusiness.ProdutoPrecosDados> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public void addData(ProdutoPrecosBusiness.ProdutoPrecosDados data) {
        this.data.add(data);
    }

    /**
     * Does not redraw; call notifyDataSetChanged so the shown totals pick up the new flag.
     */
    public void setLoteVenda(boolean loteVenda) {
        this.mLoteVenda = loteVenda;
    }

    public void clear() {
        this.data.clear();
    }

    static class RecordHolder {
        public TextView codigo;
        public TextView descricao;
        public TextView preco;
        public RelativeLayout container;
    }
}
