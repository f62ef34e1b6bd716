/*
 * Binds product records to RecyclerView cards showing a photo, description, code, stock with unit,
 * and a price after tax. Each bind builds the photo URL from the ROTAIMG parameter, the logged
 * company's CNPJ, and the product's group, subgroup and code, then has Picasso fetch it again. The
 * price comes from PedidoUtil.retornaPreco with the current price table and sales-lot flag, which
 * the setters or setData can change. The product is stored in the code view's tag, so the holder's
 * tap and long-press handlers can pass it to INewProdutosCaller.
 */
package br.com.selvinia.lidamob.adapter.produto;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;
import br.com.selvinia.lidamob.model.Empresa;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewProdutosRecyclerViewAdapter extends RecyclerView.Adapter<NewProdutosRecyclerViewAdapter.MyViewHolder> {

    private final Context mContext;
    /**
     * The constructor replaces this with the caller's own list, so setData clears and refills that
     * list in place. It must not be null, because getItemCount reads its size.
     */
    private ArrayList<ProdutosBusiness.ProdutosDados> mData = new ArrayList<>();
    private long mCodigoTabelaPreco;
    private boolean mUtilizaLoteVenda;

    private INewProdutosCaller mCaller;
    private final ParametrosBusiness mParametroBusiness;
    private final ConfiguracoesBusiness mConfigBusiness;
    /**
     * The logged company is read once at construction, and every later bind uses this same object
     * for the CNPJ.
     */
    private final Empresa mEmpresa;

    public NewProdutosRecyclerViewAdapter(Context mContext, ArrayList<ProdutosBusiness.ProdutosDados> list,
                                          long codigoTabelaPreco, boolean utilizaLoteVendas, INewProdutosCaller caller) {
        this.mData = list;
        this.mCaller = caller;
        this.mContext = mContext;
        this.mCodigoTabelaPreco = codigoTabelaPreco;
        this.mUtilizaLoteVenda = utilizaLoteVendas;

        mParametroBusiness = ParametrosBusiness.getInstance(mContext);
        mConfigBusiness = ConfiguracoesBusiness.getInstance(mContext);
        mEmpresa = mConfigBusiness.getEmpresaLogada();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_list_new_produtos, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ProdutosBusiness.ProdutosDados produto = mData.get(position);

        holder.tv_descricao.setText(produto.descricao);
        // The tag carries the product to the click handlers in MyViewHolder.
        holder.tv_codigo.setTag(produto);
        holder.tv_codigo.setText(produto.codigo + "");
        // The unit is appended after a space only when it is not empty, so unit UN gives the stock
        // number followed by a space and UN.
        holder.tv_estoque.setText(produto.estoque + (TextUtils.isEmpty(produto.unidadeMedida) ? "" : " " + produto.unidadeMedida));

        // The parameter is read on each bind, so a change to it shows on the next bind.
        String rotaIMG = mParametroBusiness.retornaValorString("ROTAIMG");
        if (!(rotaIMG.startsWith("http://") || rotaIMG.startsWith("https://"))) {
            rotaIMG = "http://" + rotaIMG;
        }

        rotaIMG += rotaIMG.endsWith("/") ? "" : "/";
        rotaIMG += (mEmpresa != null && mEmpresa.getCnpj() != null) ? mEmpresa.getCnpj() : "";
        rotaIMG += rotaIMG.endsWith("/") ? "" : "/";
        rotaIMG += produto.codigoGrupo + "_" + produto.codigoSubGrupo + "_"
                        + produto.codigo + ".jpg";

        Picasso picasso = Picasso.get();
        picasso.setLoggingEnabled(true);
        // Drops any cached copy of this URL, so the photo is loaded again on every bind; the
        // placeholder shows until it arrives.
        picasso.invalidate(rotaIMG);

        picasso.load(rotaIMG)
            .placeholder(R.drawable.ic_placeholder)
            .into(holder.img_produto);

        // Passes zero for the remaining pricing arguments, then calculaImposto applies the
        // product's IPI before formatting.
        double preco = PedidoUtil.retornaPreco(produto.todosPrecosTabela, mCodigoTabelaPreco,
                mUtilizaLoteVenda, produto.loteVenda, produto.vendidoPorPeso, produto.pesoLiquido,
                0, 0, produto.aplicaFatorAjuste, 0, 0);
        preco = ProdutosBusiness.calculaImposto(produto.ipi, preco);

        holder.tv_preco.setText(PedidoUtil.formatValor(preco, false));


    }

    public void setLoteVenda(boolean utilizaLoteVenda) {
        this.mUtilizaLoteVenda = utilizaLoteVenda;
    }

    public void setCodigoTabelaPreco(long tabelaPreco) {
        this.mCodigoTabelaPreco = tabelaPreco;
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The list is cleared first, so the argument must not be mData itself. With null, the data is
     * emptied but notifyDataSetChanged is not called.
     */
    public void setData(List<ProdutosBusiness.ProdutosDados> list, long codigoTabelaPreco, boolean utilizaLoteVendas) {
        mData.clear();

        this.mUtilizaLoteVenda = utilizaLoteVendas;
        this.mCodigoTabelaPreco = codigoTabelaPreco;

        if (list != null) {
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }


    /**
     * Registers itself once at creation as both the click and the long-click listener of the item
     * view. The product comes from the code view's tag, so it follows each rebind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView img_produto;
        TextView tv_descricao;
        TextView tv_codigo;
        TextView tv_estoque;
        TextView tv_preco;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_produto = itemView.findViewById(R.id.img_produto);
            tv_descricao = itemView.findViewById(R.id.tv_descricao);
            tv_codigo = itemView.findViewById(R.id.tv_codigo);
            tv_estoque = itemView.findViewById(R.id.tv_estoque);
            tv_preco = itemView.findViewById(R.id.tv_preco);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Finds the code view inside the tapped item to read the product that onBindViewHolder
            // stored there.
            TextView tv_codigo = view.findViewById(R.id.tv_codigo);
            if (mCaller != null) {
                mCaller.onClick((ProdutosBusiness.ProdutosDados) tv_codigo.getTag());
            }

        }

        @Override
        public boolean onLongClick(View view) {
            TextView tv_codigo = view.findViewById(R.id.tv_codigo);
            if (mCaller != null) {
                mCaller.onClickSimulacao((ProdutosBusiness.ProdutosDados) tv_codigo.getTag());
            }
            // The long press is consumed, so no click follows it.
            return true;
        }
    }

    /**
     * onClick receives taps and onClickSimulacao receives long presses on a product card.
     */
    public interface INewProdutosCaller {
        void onClick(ProdutosBusiness.ProdutosDados produtosDados);
        void onClickSimulacao(ProdutosBusiness.ProdutosDados produtosDados);
    }


}
