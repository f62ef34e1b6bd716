/*
 * Binds product records to list rows showing a code or reference, a description, and either a
 * computed price or the stock, as chosen by a column configuration array. getView recycles rows
 * through a RecordHolder kept in each row's tag. Each bind stores the current product in that
 * holder, so a tap or long press reports it to the IListProdutosCaller. The price uses the current
 * price table code and sales-lot flag, which the setters can change; rows bound after a change use
 * the new values.
 */
package br.com.selvinia.lidamob.adapter.produto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness.ProdutosDados;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListProdutosAdapter extends ArrayAdapter<ProdutosDados> {

    /**
     * Set in the constructor to the same list object given to super, so setData, addData and clear
     * change the list that getCount counts.
     */
    private List<ProdutosDados> data = new ArrayList<ProdutosDados>();
    /**
     * Column codes read at indexes 0 and 2 in getView, so the array must hold at least three
     * entries.
     */
    private int[] colunas;
    private LayoutInflater mInflater;
    private long mCodigoTabelaPreco;
    private boolean mUtilizaLoteVenda;
    private IListProdutosCaller mCaller;
    private NumberFormat mFormatNumber;

    static class RecordHolder {
        public TextView codigo;
        public TextView descricao;
        public TextView preco_estoque;
        public ProdutosDados prodDados;
    }

    public ListProdutosAdapter(Context c, List<ProdutosDados> objects, int[] cols, long codigoTabelaPreco, boolean utilizaLoteVenda, IListProdutosCaller caller) {
        super(c, R.layout.layout_list_produtos, objects);
        this.data = objects;
        this.mCaller = caller;
        this.colunas = cols;
        this.mCodigoTabelaPreco = codigoTabelaPreco;
        this.mUtilizaLoteVenda = utilizaLoteVenda;
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Formats stock in the device locale, e.g. 1234.5 shows as 1,234.5 in US English and
        // 1.234,5 in Brazilian Portuguese.
        mFormatNumber = NumberFormat.getInstance(Locale.getDefault());
    }

    public void setColunas(int[] cols) {
        colunas = cols;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // fazendo reciclagem de views.
        View row = convertView;
        RecordHolder holder = null;

        // pegando produto de acordo com a posicao
        ProdutosDados prodDados = data.get(position);

        // Only a new row is inflated and has its views cached; a recycled row brings its holder in
        // its tag.
        if (row == null) {
            row = mInflater.inflate(R.layout.layout_list_produtos, parent, false);

            holder = new RecordHolder();
            holder.codigo = (TextView) row.findViewById(R.id.codigo);
            holder.descricao = (TextView) row.findViewById(R.id.descricao);
            holder.preco_estoque = (TextView) row.findViewById(R.id.preco_estoque);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        // Setando valor ao campo codigo.
        if (colunas[0] == 0) {
            holder.codigo.setText("" + prodDados.codigo);
        } else if (colunas[0] == 4) {
            holder.codigo.setText(prodDados.referencia);
        }

        holder.descricao.setText(prodDados.descricao);

        // Code 2 shows the table price after calculaImposto applies the product's IPI, and code 3
        // shows stock; any other code leaves the recycled text unchanged.
        if (colunas[2] == 2) {
            double preco = PedidoUtil.retornaPreco(prodDados.todosPrecosTabela, mCodigoTabelaPreco, mUtilizaLoteVenda,
                    prodDados.loteVenda, prodDados.vendidoPorPeso, prodDados.pesoLiquido, 0, 0, prodDados.aplicaFatorAjuste, 0, 0);
            preco = ProdutosBusiness.calculaImposto(prodDados.ipi, preco);
            holder.preco_estoque.setText(PedidoUtil.formatValor(preco, false));
        } else if (colunas[2] == 3) {
            holder.preco_estoque.setText(mFormatNumber.format(prodDados.estoque));
        }

        // Refreshed on every bind because a recycled row's holder may still point to an earlier
        // product, and the listeners read the product from here.
        holder.prodDados = prodDados;

        // Listeners are set again on each bind and read the holder from the clicked view's tag
        // rather than capturing the position.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordHolder holder = (RecordHolder) v.getTag();
                if (holder != null) {
                    mCaller.onClickSelected(holder.prodDados);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                RecordHolder holder = (RecordHolder) v.getTag();
                if (holder != null) {
                    mCaller.onClickLong(holder.prodDados);
                }
                // The long press is consumed, so no click follows it.
                return true;
            }
        });
        return row;
    }

    public void setLoteVenda(boolean utilizaLoteVenda) {
        this.mUtilizaLoteVenda = utilizaLoteVenda;
    }

    public void setCodigoTabelaPreco(long tabelaPreco) {
        this.mCodigoTabelaPreco = tabelaPreco;
    }

    /**
     * Neither this nor addData or clear notifies the view, so callers must call
     * notifyDataSetChanged afterwards. objects must not be this adapter's own list, because that
     * list is emptied before the copy.
     */
    public void setData(List<ProdutosDados> objects) {
        data.clear();
        if (objects != null) {
            data.addAll(objects);
        }
    }

    public void addData(ProdutosDados prodDados) {
        data.add(prodDados);
    }

    /**
     * Replaces ArrayAdapter.clear with a bare list clear, so no change notification is sent.
     */
    @Override
    public void clear() {
        data.clear();
    }
}
