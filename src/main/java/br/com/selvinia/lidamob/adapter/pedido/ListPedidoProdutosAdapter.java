/*
 * Binds a list of product records to rows showing the code or reference, the description, and
 * either a price or a stock figure, while an order held by PedidoMainBusiness is being built. Each
 * getView call asks that business object whether the product is already in the order, using a
 * "codigo^grupo^subgrupo" key. The answer decides the typeface and whether the price or stock text
 * comes from the order item or from the product. Rows carry their holder, position and sold flag
 * as view tags, which the click listeners read back and pass to the IListPedidoProdutosCaller. The
 * price table, lot mode and column layout can be changed through setters and apply to rows bound
 * after the change.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ListPedidoProdutosAdapter extends ArrayAdapter<ProdutosBusiness.ProdutosDados> {

    private final Context mContext;
    /**
     * This is the same list instance handed to the ArrayAdapter superclass, so setmData, addData
     * and clear change what both see. None of those methods notifies, so callers must call
     * notifyDataSetChanged afterwards.
     */
    private List<ProdutosBusiness.ProdutosDados> mData = new ArrayList<>();
    private IListPedidoProdutosCaller mCaller;
    private long mCodigoTabelaPreco;
    private boolean mLoteVenda;
    private PedidoMainBusiness pedidoBusiness;
    private LayoutInflater mInflater;
    /**
     * Value of the "ESTOQUE" parameter, read once in the constructor. With 0 the stock column
     * shows raw stock; any other value nets out the order quantities (see estoqueVendido).
     */
    private int mParametroEstoque;
    /**
     * Column codes. Index 0 holds 0 for the numeric code or 4 for the reference. Index 2 holds 2
     * for price or 3 for stock. Any other value leaves that view's text as it already was.
     */
    private int[] mColunas;
    private NumberFormat mFormat;

    public ListPedidoProdutosAdapter(ProgressAppCompatActivity context
            , List<ProdutosBusiness.ProdutosDados> data
            , int[] colunas
            , long codigoTabelaPreco
            , boolean loteVenda
            , IListPedidoProdutosCaller caller
    ) {

        super(context, R.layout.layout_list_produtos, data);
        this.mData = data;
        mContext = context;
        mCaller = caller;
        mColunas = colunas;
        mCodigoTabelaPreco = codigoTabelaPreco;
        mLoteVenda = loteVenda;
        pedidoBusiness = PedidoMainBusiness.getInstance(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFormat = NumberFormat.getCurrencyInstance();
        mParametroEstoque = ParametrosBusiness.getInstance(context).retornaValorInt("ESTOQUE");
    }

    public void setColunas(int[] colunas) {
        mColunas = colunas;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        ProdutosBusiness.ProdutosDados prodDado = mData.get(position);

        PedidoItem produtoVendido;

        // Builds the lookup key; for example codigo 12, grupo 3 and subgrupo 0 give "12^3^0". A
        // null result means the product is not yet in the order.
        String parametros = String.format("%d^%d^%d", prodDado.codigo, prodDado.codigoGrupo, prodDado.codigoSubGrupo);
        produtoVendido = pedidoBusiness.getProdutoVendido(parametros);

        RecordHolder holder;
        if (convertView == null) {
            rowView = mInflater.inflate(R.layout.layout_list_produtos, parent, false);
            holder = new RecordHolder();
            holder.codigo = rowView.findViewById(R.id.codigo);
            holder.descricao = rowView.findViewById(R.id.descricao);
            holder.preco_estoque = rowView.findViewById(R.id.preco_estoque);
            // The holder is stored under the R.id.codigo tag key, so a recycled convertView hands
            // it back without repeating findViewById.
            rowView.setTag(R.id.codigo, holder);
        } else {
            holder = (RecordHolder) convertView.getTag(R.id.codigo);
        }

        // Position and sold flag are tagged again on every bind, recycled view or not, so the
        // listeners report the item the row shows now rather than the one it first showed.
        rowView.setTag(R.id.descricao, position);
        rowView.setTag(R.id.id_produto_vendido, produtoVendido != null);

        if (mColunas[0] == 0) {
            holder.codigo.setText(prodDado.codigo + "");
        } else if (mColunas[0] == 4) {
            holder.codigo.setText(prodDado.referencia);
        }
        holder.descricao.setText(prodDado.descricao);
        // Rows whose description contains ">> DESCONTO POR CAIXA" get a red background with white
        // text. Every other row is reset to a white background with black text, because a recycled
        // view keeps the previous row's styling.
        if (prodDado.descricao.contains(">> DESCONTO POR CAIXA")) {
            rowView.setBackgroundColor(mContext.getResources().getColor(R.color.vermelho));
            holder.descricao.setTypeface(null, Typeface.BOLD);
            holder.descricao.setTextColor(mContext.getResources().getColor(R.color.branco));
            holder.codigo.setTypeface(null, Typeface.BOLD);
            holder.codigo.setTextColor(mContext.getResources().getColor(R.color.branco));
            holder.preco_estoque.setTypeface(null, Typeface.BOLD);
            holder.preco_estoque.setTextColor(mContext.getResources().getColor(R.color.branco));
        } else {
            rowView.setBackgroundColor(mContext.getResources().getColor(R.color.branco));
            holder.descricao.setTypeface(null, Typeface.NORMAL);
            holder.descricao.setTextColor(mContext.getResources().getColor(R.color.preto));
            holder.codigo.setTypeface(null, Typeface.NORMAL);
            holder.codigo.setTextColor(mContext.getResources().getColor(R.color.preto));
            holder.preco_estoque.setTypeface(null, Typeface.NORMAL);
            holder.preco_estoque.setTextColor(mContext.getResources().getColor(R.color.preto));
        }

        // coluna 2: preço
        if (mColunas[2] == 2) {
            // descontoAplicado ends up as the largest of three values: the client's default item
            // discount, the product's maximum discount and the desconto_produto_maximo parameter.
            // For example 5, 8 and 10 give 10. It only decides the item-discount argument below:
            // when it is under the order's descontoPadraoItem, 0.0 is passed instead.
            double descontoAplicado;

            if (pedidoBusiness.mCliente.getDescontoPadraoItem() > prodDado.descontoMaximo) {
                descontoAplicado = pedidoBusiness.mCliente.getDescontoPadraoItem();
            } else {
                descontoAplicado = prodDado.descontoMaximo;
            }

            if (descontoAplicado > pedidoBusiness.mParametros.desconto_produto_maximo) {
                descontoAplicado = descontoAplicado;
            } else {
                descontoAplicado = pedidoBusiness.mParametros.desconto_produto_maximo;
            }

            // A product not yet in the order shows the table price that PedidoUtil computes from
            // the order's discounts, adjustment factors and freight and from the client's state
            // and tax flags. A product already in the order shows the order item's own value,
            // currency-formatted: precoTabela when it is sold by weight, valorUnitarioPedida
            // otherwise.
            holder.preco_estoque.setText(produtoVendido == null
                    ? PedidoUtil.retornaPrecoFormatadoComImpostoLista(
                    prodDado.todosPrecosTabela
                    , mCodigoTabelaPreco
                    , mLoteVenda
                    , prodDado.loteVenda
                    , prodDado.vendidoPorPeso
                    , prodDado.pesoLiquido
                    , pedidoBusiness.mPedido.descontoAVista
                    , pedidoBusiness.mPedido.descontoPadraoPedido
                    , (descontoAplicado < pedidoBusiness.mPedido.descontoPadraoItem ? 0.0D : pedidoBusiness.mPedido.descontoPadraoItem)
                    , getAplicaFatorAjuste(prodDado.aplicaFatorAjuste)
                    , pedidoBusiness.mPedido.fatorAjustePreco
                    , pedidoBusiness.mPedido.fatorAjusteCliente
                    , pedidoBusiness.mCliente.getUf()
                    , pedidoBusiness.mCliente.getDestacaIpi()
                    , prodDado.ipi
                    , pedidoBusiness.mCliente.getDestacaSituacaoTributaria()
                    , prodDado.subTrib
                    , pedidoBusiness.mPedido.valorFrete)
                    : PedidoUtil.vendidoPorPeso(prodDado.vendidoPorPeso)
                    ? mFormat.format(produtoVendido.precoTabela)
                    : mFormat.format(produtoVendido.valorUnitarioPedida)
            );
        } else if (mColunas[2] == 3) {
            // coluna 2: estoque
            holder.preco_estoque.setText(
                    produtoVendido == null
                            ? pedidoBusiness.formataNumero(prodDado.estoque, false)
                            : estoqueVendido(
                            prodDado.estoque
                            , produtoVendido.quantidadePedida
                            , produtoVendido.quantidadeEdicao));
        }

        // Refreshed on every bind, because the listeners pass this product to the caller.
        holder.prodDados = prodDado;

        // This runs after the description check, so the sold state alone decides the typeface,
        // while the colors chosen above stay. Bold marks products already in the order.
        if (produtoVendido != null) {
            holder.codigo.setTypeface(null, Typeface.BOLD);
            holder.descricao.setTypeface(null, Typeface.BOLD);
            holder.preco_estoque.setTypeface(null, Typeface.BOLD);
        } else {
            holder.codigo.setTypeface(null, Typeface.NORMAL);
            holder.descricao.setTypeface(null, Typeface.NORMAL);
            holder.preco_estoque.setTypeface(null, Typeface.NORMAL);
        }


        // The listener is replaced on every bind. It reads the tags from the clicked view, and it
        // always passes false as the third argument.
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                RecordHolder holder = (RecordHolder) view.getTag(R.id.codigo);
                Integer positionV = (Integer) view.getTag(R.id.descricao);
                boolean produtoVendido = (Boolean) view.getTag(R.id.id_produto_vendido);

                if (holder != null && positionV != null) {
                    mCaller.onClickSelected(positionV, holder.prodDados, false);
                }
            }
        });

        // Returns false, so the long press is reported as not consumed.
        rowView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {

                RecordHolder holder = (RecordHolder) view.getTag(R.id.codigo);
                Integer positionV = (Integer) view.getTag(R.id.descricao);

                if (holder != null && positionV != null) {
                    mCaller.onLongClickSelected(positionV, holder.prodDados);
                }

                return false;
            }
        });

        return rowView;

    }

    /**
     * When the order's aplicarFator is anything other than 1, the product's flag is replaced by
     * '0'. With 1, the product's own flag passes through.
     */
    private char getAplicaFatorAjuste(char aplicaFatorAjuste) {
        return pedidoBusiness.mPedido.aplicarFator != 1 ? '0' : aplicaFatorAjuste;
    }

    /**
     * Used only for the stock column of products already in the order; for example stock 50,
     * quantity ordered 8 and edit quantity 3 give 45.
     */
    private String estoqueVendido(double estoque, double qtdPedida, double qtdEdicao) {
        // parâmetro 0: exibe o estoque sem descontar as quantidades do pedido
        if (mParametroEstoque == 0)
            return pedidoBusiness.formataNumero(estoque, false);
        else
            return pedidoBusiness.formataNumero(estoque + qtdEdicao - qtdPedida, false);
    }

    public void setLoteVenda(boolean loteVenda) {
        mLoteVenda = loteVenda;
    }

    public void setCodigoTabelaPreco(long codigoTabelaPreco) {
        mCodigoTabelaPreco = codigoTabelaPreco;
    }

    /**
     * Copies into the existing list instead of replacing it, which keeps the instance shared with
     * the superclass. A null argument just empties it.
     */
    public void setmData(List<ProdutosBusiness.ProdutosDados> mData) {
        this.mData.clear();
        if (mData != null)
            this.mData.addAll(mData);
    }

    /**
     * Appends without notifying the list.
     */
    public void addData(ProdutosBusiness.ProdutosDados data) {
        mData.add(data);
    }

    @Override
    public void clear() {
        // Overrides ArrayAdapter.clear to empty the shared list without notifying.
        mData.clear();
    }

    /**
     * Flags the product as sold and refreshes the rows. A null list or an out-of-range position is
     * ignored.
     */
    public void setProdutoVendido(int position) {
        if (mData != null && position >= 0 && position < mData.size()) {
            ProdutosBusiness.ProdutosDados update = mData.get(position);
            update.vendido = true;
            mData.set(position, update);
            notifyDataSetChanged();
        }
    }

    /**
     * Scans in order and stops at the first product matching all three keys, returning its index,
     * or -1 when none matches.
     */
    public int getPosition(long codigo, long codigoGrupo, long codigoSubGrupo) {
        int position = -1;
        int i = 0;
        for (ProdutosBusiness.ProdutosDados prodDado : mData) {
            if (prodDado.codigo == codigo && prodDado.codigoGrupo == codigoGrupo && prodDado.codigoSubGrupo == codigoSubGrupo) {
                position = i;
            }
            i++;
            if (position != -1) break;
        }
        return position;
    }

    /**
     * Caches the row's three TextViews and the product last bound to it.
     */
    static class RecordHolder {
        public TextView codigo;
        public TextView descricao;
        public TextView preco_estoque;
        public ProdutosBusiness.ProdutosDados prodDados;
    }
}
