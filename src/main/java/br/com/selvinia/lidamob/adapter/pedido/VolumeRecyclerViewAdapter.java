/*
 * Shows a product's volume options in a RecyclerView, one row per Volume, and reports a tapped
 * row's Volume to an IVolumeCaller. onBindViewHolder picks one of two row forms. One is a minimum
 * weight with a price looked up in the product's price tables for the volume's own table. The
 * other is a minimum quantity with the base price mPreco reduced by the volume's discount. Price
 * lookups read the current order from the PedidoMainBusiness instance when a row is bound, and
 * setData and setPreco redraw every row.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;
import br.com.selvinia.lidamob.model.produto.Volume;

import java.util.List;

public class VolumeRecyclerViewAdapter extends RecyclerView.Adapter<VolumeRecyclerViewAdapter.ViewHolder> {
    private List<Volume> mData;
    private LayoutInflater mInflater;
    private IVolumeCaller mCaller;
    private Context mContext;

    private PedidoMainBusiness mPedidoMainBusiness;
    /**
     * Base price used only by quantity rows; weight rows ignore it and look up their own price.
     */
    private double mPreco;
    private final ProdutosBusiness.ProdutosDados mProduto;

    // data is passed into the constructor
    public VolumeRecyclerViewAdapter(Context context, List<Volume> data, double preco, final ProdutosBusiness.ProdutosDados produto, IVolumeCaller caller) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mPreco = preco;
        this.mCaller = caller;
        this.mContext = context;
        this.mProduto = produto;

        this.mPedidoMainBusiness = PedidoMainBusiness.getInstance(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_volume, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The Volume is kept as the name view's tag so the click handler can get it back from the
        // row view without a position lookup.
        Volume volume = mData.get(position);
        holder.tv_nome.setTag(volume);
        holder.tv_nome.setText(volume.getNomeFamilia());

        // A positive minimum weight selects the weight form; zero or a negative value falls back
        // to the quantity form.
        if (volume.getPesoMinimo() > 0) {
            holder.ll_peso.setVisibility(View.VISIBLE);
            holder.ll_quantidade.setVisibility(View.GONE);
            holder.tv_peso.setText(PedidoUtil.formatValor(volume.getPesoMinimo(), true));
            holder.tv_preco.setText(getPrecoFormatado(volume.getCodigoTabelaPreco()));
        } else {
            holder.ll_peso.setVisibility(View.GONE);
            holder.ll_quantidade.setVisibility(View.VISIBLE);
            holder.tv_quantidade.setText(PedidoUtil.formatValor(volume.getQuantidadeMinima(), true));

            // Desconto is a percentage off mPreco: a base of 50 with a discount of 10 gives 50 - 5
            // = 45.
            double precoFinal = mPreco - (mPreco * volume.getDesconto() / 100);
            holder.tv_preco.setText(PedidoUtil.formatValor(precoFinal, false));
        }
    }

    /**
     * Looks up the price for one price table from the product's full price list. It also uses the
     * current order's company, cash discount, default discount and adjustment factors, then
     * formats the result.
     */
    private String getPrecoFormatado(long codTabPreco) {
        double preco = PedidoUtil.consultaNovoPreco(mProduto.todosPrecosTabela, mPedidoMainBusiness.mPedido.codigoEmpresa, mProduto.codigoGrupo, mProduto.codigoSubGrupo, mProduto.codigo, codTabPreco, false, 0,
                mProduto.vendidoPorPeso, mProduto.pesoLiquido, mPedidoMainBusiness.mPedido.descontoAVista, mPedidoMainBusiness.mPedido.descontoPadraoPedido, mPedidoMainBusiness.getAplicaFatorAjuste(mProduto.aplicaFatorAjuste),
                mPedidoMainBusiness.mPedido.fatorAjustePreco, mPedidoMainBusiness.mPedido.fatorAjusteCliente);

        return PedidoUtil.formatValor(preco, false);
    }

    /**
     * Same lookup as getPrecoFormatado but returns the raw number, so callers can use the value a
     * weight row shows.
     */
    public double getPreco(long codTabPreco) {
        return PedidoUtil.consultaNovoPreco(mProduto.todosPrecosTabela, mPedidoMainBusiness.mPedido.codigoEmpresa, mProduto.codigoGrupo, mProduto.codigoSubGrupo, mProduto.codigo, codTabPreco, false, 0,
                mProduto.vendidoPorPeso, mProduto.pesoLiquido, mPedidoMainBusiness.mPedido.descontoAVista, mPedidoMainBusiness.mPedido.descontoPadraoPedido, mPedidoMainBusiness.getAplicaFatorAjuste(mProduto.aplicaFatorAjuste),
                mPedidoMainBusiness.mPedido.fatorAjustePreco, mPedidoMainBusiness.mPedido.fatorAjusteCliente);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    Volume getItem(int id) {
        return mData.get(id);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_nome;
        LinearLayout ll_peso;
        TextView tv_peso;
        LinearLayout ll_quantidade;
        TextView tv_quantidade;
        TextView tv_preco;

        ViewHolder(View v) {
            super(v);
            tv_nome = v.findViewById(R.id.tv_nome);
            ll_peso = v.findViewById(R.id.ll_peso);
            tv_peso = v.findViewById(R.id.tv_peso);
            ll_quantidade = v.findViewById(R.id.ll_quantidade);
            tv_quantidade = v.findViewById(R.id.tv_quantidade);
            tv_preco = v.findViewById(R.id.tv_preco);

            // The whole row is clickable, not only the name.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mCaller != null) {
                // The clicked view is the row root, so the name view is found inside it and its
                // tag gives the bound Volume.
                TextView viewNome = view.findViewById(R.id.tv_nome);
                if (viewNome != null) mCaller.onClick((Volume) viewNome.getTag());
            }
        }
    }

    /**
     * A null list is ignored; otherwise the list held since construction is emptied and refilled
     * in place.
     */
    public void setData(List<Volume> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Every row is rebound, though only quantity rows use the new base price.
     */
    public void setPreco(double preco) {
        mPreco = preco;
        notifyDataSetChanged();
    }

    public interface IVolumeCaller {
        void onClick(Volume volume);
    }
}
