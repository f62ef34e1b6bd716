/*
 * Binds the products offered for a new order into rows that show code, description, photo, price
 * and stock, and reports taps back to an IListPedidoProdutosCaller. Each bind looks the product up
 * among the items already in the order held by PedidoMainBusiness, using a code^group^subgroup
 * key. That lookup decides whether the row shows the computed list price or the price already
 * ordered, the plain or adjusted stock, bold text and the sold icon. onBindViewHolder stores the
 * product, position and sold flag as tags on the code view, and the holder's click handlers read
 * them back from there.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness.ProdutosDados;
import br.com.selvinia.lidamob.model.Empresa;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class PedidoNewProdutosRecyclerViewAdapter extends RecyclerView.Adapter<PedidoNewProdutosRecyclerViewAdapter.MyViewHolder> {

    /**
     * Rows on screen; the constructor replaces this with the caller's own list, so the clear and
     * addAll in setData change that same list object.
     */
    private ArrayList<ProdutosDados> mData = new ArrayList<>();
    private IListPedidoProdutosCaller mCaller;
    private final Context mContext;
    /**
     * Price table and lot flag are only used when pricing products not yet in the order; the
     * setters change them without refreshing rows already drawn.
     */
    private long mCodigoTabelaPreco;
    private boolean mUtilizaLoteVenda;
    private final ParametrosBusiness mParametroBusiness;
    private final ConfiguracoesBusiness mConfigBusiness;
    private final Empresa mEmpresa;
    private PedidoMainBusiness mPedidoBusiness;
    private NumberFormat mFormat;
    /**
     * Read once at construction from the "ESTOQUE" parameter; estoqueVendido uses it to choose
     * between raw stock and stock adjusted by the quantities in the order.
     */
    private int mParametroEstoque;

    public PedidoNewProdutosRecyclerViewAdapter(Context context, ArrayList<ProdutosDados> data, long vCodigoTabelaPreco, boolean utilizaLoteVenda, IListPedidoProdutosCaller caller) {
        mData = data;
        mCaller = caller;
        mContext = context;
        mCodigoTabelaPreco = vCodigoTabelaPreco;
        mUtilizaLoteVenda = utilizaLoteVenda;
        mParametroBusiness = ParametrosBusiness.getInstance(context);
        mConfigBusiness = ConfiguracoesBusiness.getInstance(context);
        mEmpresa = mConfigBusiness.getEmpresaLogada();
        mPedidoBusiness = PedidoMainBusiness.getInstance(context);
        mFormat = NumberFormat.getCurrencyInstance();
        mParametroEstoque = ParametrosBusiness.getInstance(mContext).retornaValorInt("ESTOQUE");
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_list_new_produtos, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ProdutosDados produto = mData.get(position);
        // Builds the key that finds this product among the order's items, e.g. code 120, group 3,
        // subgroup 7 gives "120^3^7"; a null result means the product is not in the order yet.
        final String sProdutoVendidoChave = String.format("%d^%d^%d", produto.codigo, produto.codigoGrupo, produto.codigoSubGrupo);
        PedidoItem produtoVendido = mPedidoBusiness.getProdutoVendido(sProdutoVendidoChave);

        // These tags carry the bound product, its position and whether it is already sold, so the
        // click handlers can read them without a reference back to the adapter's list.
        holder.tv_codigo.setTag(R.id.id_produto, produto);
        holder.tv_codigo.setTag(R.id.id_posicao, position);
        holder.tv_codigo.setTag(R.id.id_produto_vendido, produtoVendido != null);

        holder.tv_codigo.setText(produto.codigo + "");
        holder.tv_descricao.setText(produto.descricao);

        String strRotaImagem = mParametroBusiness.retornaValorString("ROTAIMG");
        if (!strRotaImagem.startsWith("http://") && !strRotaImagem.startsWith("https://"))
            strRotaImagem = "http://" + strRotaImagem;
        strRotaImagem += strRotaImagem.endsWith("/") ? "" : "/";
        strRotaImagem += mEmpresa != null && mEmpresa.getCnpj() != null ? mEmpresa.getCnpj() : "";
        strRotaImagem += strRotaImagem.endsWith("/") ? "" : "/";

        // For group 3, subgroup 7 and code 120 the file name is "3_7_120.jpg" inside that folder.
        String urlImage = strRotaImagem + produto.codigoGrupo + "_" + produto.codigoSubGrupo + "_" + produto.codigo + ".jpg";
        Picasso picasso = Picasso.get();
        picasso.setLoggingEnabled(true);
        // Drops any memory-cached copy of this URL, so every bind fetches the image again instead
        // of showing an older cached one.
        picasso.invalidate(urlImage);
        picasso.load(urlImage)
                .placeholder(R.drawable.ic_placeholder)
                .into(holder.img_produto);

        // Takes the largest of the client's default item discount, the product's maximum discount
        // and the parameter maximum, e.g. 5, 3 and 10 give 10.
        double mDescontoPadraoItem = mPedidoBusiness.mCliente.getDescontoPadraoItem() > produto.descontoMaximo ? mPedidoBusiness.mCliente.getDescontoPadraoItem() : produto.descontoMaximo;
        mDescontoPadraoItem = (mDescontoPadraoItem > mPedidoBusiness.mParametros.desconto_produto_maximo ? mDescontoPadraoItem : mPedidoBusiness.mParametros.desconto_produto_maximo);

        String precoFormatado;
        // Products not yet ordered get a computed price; the order's default item discount is
        // passed only when it does not exceed the limit above (limit 10 with order discount 12
        // passes 0).
        if (produtoVendido == null) {
            precoFormatado = PedidoUtil.retornaPrecoFormatadoComImpostoLista(
                    produto.todosPrecosTabela,
                    mCodigoTabelaPreco,
                    mUtilizaLoteVenda,
                    produto.loteVenda,
                    produto.vendidoPorPeso,
                    produto.pesoLiquido,
                    mPedidoBusiness.mPedido.descontoAVista,
                    mPedidoBusiness.mPedido.descontoPadraoPedido,
                    mDescontoPadraoItem >= mPedidoBusiness.mPedido.descontoPadraoItem ? mPedidoBusiness.mPedido.descontoPadraoItem : 0,
                    this.getAplicaFatorAjuste(produto.aplicaFatorAjuste),
                    mPedidoBusiness.mPedido.fatorAjustePreco,
                    mPedidoBusiness.mPedido.fatorAjusteCliente,
                    mPedidoBusiness.mCliente.getUf(),
                    mPedidoBusiness.mCliente.getDestacaIpi(),
                    produto.ipi,
                    mPedidoBusiness.mCliente.getDestacaSituacaoTributaria(),
                    produto.subTrib,
                    mPedidoBusiness.mPedido.valorFrete
            );
        } else {
            // For items already ordered, products sold by weight show the table price and all
            // others show the unit price entered in the order.
            if (PedidoUtil.vendidoPorPeso(produto.vendidoPorPeso))
                precoFormatado = mFormat.format(produtoVendido.precoTabela);
            else
                precoFormatado = mFormat.format(produtoVendido.valorUnitarioPedida);
        }
        // Adds the "R$" prefix only when the formatted text lacks it, because the currency
        // formatter follows the device locale and the list-price helper may return a bare number.
        holder.tv_preco.setText(precoFormatado.startsWith("R$") ? precoFormatado : "R$ " + precoFormatado);

        // Unsold products show raw stock; sold ones go through estoqueVendido, and the unit of
        // measure is appended only when it is not empty.
        String s = produtoVendido == null ?
                mPedidoBusiness.formataNumero(produto.estoque, false) :
                estoqueVendido(produto.estoque, produtoVendido.quantidadePedida, produtoVendido.quantidadeEdicao);
        holder.tv_estoque.setText(s + ((TextUtils.isEmpty(produto.unidadeMedida)) ? "" : " " + produto.unidadeMedida));

        // A description containing the box-discount marker turns the row red with white text;
        // every other row is white with black text, and sold products are bold in both cases.
        if (produto.descricao.contains(">> DESCONTO POR CAIXA")) {
            holder.rl_container.setBackgroundColor(mContext.getResources().getColor(R.color.vermelho));

            holder.tv_descricao.setTypeface(null, produtoVendido != null ? Typeface.BOLD : Typeface.NORMAL);
            holder.tv_descricao.setTextColor(mContext.getResources().getColor(R.color.branco));

            holder.tv_codigo.setTypeface(null, produtoVendido != null ? Typeface.BOLD : Typeface.NORMAL);
            holder.tv_codigo.setTextColor(mContext.getResources().getColor(R.color.branco));

            holder.tv_preco.setTypeface(null, produtoVendido != null ? Typeface.BOLD : Typeface.NORMAL);
            holder.tv_preco.setTextColor(mContext.getResources().getColor(R.color.branco));

            holder.tv_estoque.setTypeface(null, produtoVendido != null ? Typeface.BOLD : Typeface.NORMAL);
            holder.tv_estoque.setTextColor(mContext.getResources().getColor(R.color.branco));
        } else {
            holder.rl_container.setBackgroundColor(mContext.getResources().getColor(R.color.branco));

            holder.tv_descricao.setTypeface(null, produtoVendido != null ? Typeface.BOLD : Typeface.NORMAL);
            holder.tv_descricao.setTextColor(mContext.getResources().getColor(R.color.preto));

            holder.tv_codigo.setTypeface(null, produtoVendido != null ? Typeface.BOLD : Typeface.NORMAL);
            holder.tv_codigo.setTextColor(mContext.getResources().getColor(R.color.preto));

            holder.tv_preco.setTypeface(null, produtoVendido != null ? Typeface.BOLD : Typeface.NORMAL);
            holder.tv_preco.setTextColor(mContext.getResources().getColor(R.color.preto));

            holder.tv_estoque.setTypeface(null, produtoVendido != null ? Typeface.BOLD : Typeface.NORMAL);
            holder.tv_estoque.setTextColor(mContext.getResources().getColor(R.color.preto));
        }

        // The sold icon uses the same lookup as the bold text, so both change together when the
        // item enters or leaves the order.
        holder.img_vendido.setVisibility(produtoVendido != null ? View.VISIBLE : View.GONE);
    }

    /**
     * With the parameter at 0 the raw stock is shown; otherwise stock plus the quantity being
     * edited minus the quantity ordered, e.g. 10 + 2 - 5 gives 7.
     */
    private String estoqueVendido(double lParEstoque, double quantidadePedida, double quantidadeEdicao) {
        return mParametroEstoque == 0 ? mPedidoBusiness.formataNumero(lParEstoque, false) : mPedidoBusiness.formataNumero(lParEstoque + quantidadeEdicao - quantidadePedida, false);
    }

    /**
     * The product's own adjust flag is used only when the order's aplicarFator is 1; otherwise '0'
     * is passed to the price calculation.
     */
    private char getAplicaFatorAjuste(char bAplicaFatorAjuste) {
        return mPedidoBusiness.mPedido.aplicarFator == 1 ? bAplicaFatorAjuste : '0';
    }

    public void setLoteVenda(boolean isLoteVenda) {
        mUtilizaLoteVenda = isLoteVenda;
    }

    public void setCodigoTabelaPreco(long codigoTabela) {
        mCodigoTabelaPreco = codigoTabela;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The list is cleared and the price table and lot flag are updated even when data is null;
     * rows are refreshed only when data is not null.
     */
    public void setData(List<ProdutosDados> data, long codigoTabelaPreco, boolean isLoteVenda) {
        mData.clear();
        mUtilizaLoteVenda = isLoteVenda;
        mCodigoTabelaPreco = codigoTabelaPreco;
        if (data != null) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Inner class so its click handlers can reach mCaller; it listens on the whole row for both
     * taps and long presses.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        RelativeLayout rl_container;
        TextView tv_codigo, tv_descricao, tv_preco, tv_estoque;
        ImageView img_produto, img_vendido;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            rl_container = (RelativeLayout) itemView;
            img_produto = itemView.findViewById(R.id.img_produto);
            img_vendido = itemView.findViewById(R.id.img_vendido);
            tv_descricao = itemView.findViewById(R.id.tv_descricao);
            tv_codigo = itemView.findViewById(R.id.tv_codigo);
            tv_estoque = itemView.findViewById(R.id.tv_estoque);
            tv_preco = itemView.findViewById(R.id.tv_preco);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads back the tags set in onBindViewHolder and forwards position and product,
            // always with false as the third argument; nothing is sent when a tag or the caller is
            // missing.
            TextView codigo = v.findViewById(R.id.tv_codigo);
            if (codigo != null) {
                ProdutosDados produto = (ProdutosDados) codigo.getTag(R.id.id_produto);
                Integer pos = (Integer) codigo.getTag(R.id.id_posicao);
                boolean isProdutoVendido = (boolean) codigo.getTag(R.id.id_produto_vendido);
                if (mCaller != null && pos != null && produto != null) {
                    mCaller.onClickSelected(pos, produto, false);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            TextView codigo = v.findViewById(R.id.tv_codigo);
            if (codigo != null) {
                ProdutosDados produto = (ProdutosDados) codigo.getTag(R.id.id_produto);
                Integer pos = (Integer) codigo.getTag(R.id.id_posicao);
                if (mCaller != null && pos != null && produto != null) {
                    mCaller.onLongClickSelected(pos, produto);
                }
            }
            // Returning false leaves the long press unconsumed, so Android may also deliver
            // onClick when the finger lifts.
            return false;
        }
    }

    /**
     * Scans the rows in order and returns the index of the first product matching code, group and
     * subgroup, or -1 when none matches, e.g. a match in the third row gives 2.
     */
    public int getPosition(long codigo, long codigoGrupo, long codigoSubGrupo) {
        int position = 0;
        int location = -1;
        for (ProdutosDados produto : mData) {
            if (produto.codigo == codigo && produto.codigoGrupo == codigoGrupo && produto.codigoSubGrupo == codigoSubGrupo) {
                location = position;
            }
            position += 1;
            if(location != -1)
                break;
        }
        return location;
    }

    /**
     * Returns null instead of throwing when the position is outside the current rows.
     */
    public ProdutosDados getItem(int position) {
        return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
    }
}
