/*
 * Shows products that have had no sales, together with family header rows, and forwards a tapped
 * row to an IPedidoCorTamanhoCaller. onBindViewHolder picks the row's background from its destaque
 * value through getCor. A row with a family code and name shows only the family name; every other
 * row shows code and description and keeps its ProdutoSemVenda as the tag on the code view. The
 * holder's click handler reads that tag and passes it to the caller.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.model.produto.ProdutoSemVenda;

import java.util.List;

public class PedidoProdutoSemVendaRecyclerViewAdapter extends RecyclerView.Adapter<PedidoProdutoSemVendaRecyclerViewAdapter.ViewHolder> {

    /**
     * This is the caller's own list, so setData clears and refills that same list object.
     */
    private List<ProdutoSemVenda> mData;
    private LayoutInflater mInflater;
    private IPedidoCorTamanhoCaller mCaller;
    private Context mContext;

    /**
     * Receives the item stored as the row's tag when the row is tapped.
     */
    public interface IPedidoCorTamanhoCaller {
        void onClick(ProdutoSemVenda produtoSemVenda);
    }

    public PedidoProdutoSemVendaRecyclerViewAdapter(Context context, List<ProdutoSemVenda> data, IPedidoCorTamanhoCaller caller) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mCaller = caller;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_prod_sem_vendas, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProdutoSemVenda produtoSemvenda = mData.get(position);

        // The background always comes from getCor, so a recycled row never keeps a previous item's
        // color.
        holder.ll_view.setBackgroundColor(mContext.getResources().getColor(getCor(produtoSemvenda.getDestaque())));

        // A family row needs both a non-zero family code and a non-empty name; if either is
        // missing the item is drawn as a product.
        if(produtoSemvenda.getCodigoFamilia() != 0L && !TextUtils.isEmpty(produtoSemvenda.getNomeFamilia())){

            holder.ll_produto.setVisibility(View.GONE);
            // A family row has no product: its tag is cleared so a click on it does nothing.
            holder.tv_codigo.setTag(null);
            holder.tv_familia.setText(produtoSemvenda.getNomeFamilia());
            holder.tv_familia.setVisibility(View.VISIBLE);

        } else {

            holder.ll_produto.setVisibility(View.VISIBLE);
            holder.tv_familia.setVisibility(View.GONE);

            // Product rows set their own item as the tag; family rows clear it.
            holder.tv_codigo.setTag(produtoSemvenda);
            holder.tv_codigo.setText(String.valueOf(produtoSemvenda.getCodigoProduto()));
            // Highlighted rows (destaque not 0) use bold white text on their colored background;
            // normal rows use plain black text on white.
            holder.tv_codigo.setTypeface(null, produtoSemvenda.getDestaque() == 0 ? Typeface.NORMAL : Typeface.BOLD);
            holder.tv_codigo.setTextColor(mContext.getResources().getColor(produtoSemvenda.getDestaque() == 0 ? R.color.preto : R.color.branco));
            holder.tv_descricao.setText(produtoSemvenda.getDescricao());
            holder.tv_descricao.setTypeface(null, produtoSemvenda.getDestaque() == 0 ? Typeface.NORMAL : Typeface.BOLD);
            holder.tv_descricao.setTextColor(mContext.getResources().getColor(produtoSemvenda.getDestaque() == 0 ? R.color.preto : R.color.branco));

        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout ll_view;
        LinearLayout ll_produto;
        TextView tv_codigo, tv_descricao, tv_familia;

        ViewHolder(View itemView) {
            super(itemView);
            // The inflated root must be a LinearLayout, because the cast here would fail for any
            // other root.
            ll_view = (LinearLayout) itemView;
            tv_codigo = itemView.findViewById(R.id.codigo);
            tv_descricao = itemView.findViewById(R.id.descricao);
            tv_familia = itemView.findViewById(R.id.rv_familia);
            ll_produto = itemView.findViewById(R.id.ll_produto);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag is read from the code view inside the tapped row and handed over as it is.
            if (mCaller != null) {
                TextView codigo = v.findViewById(R.id.codigo);
                if (codigo != null) {
                    ProdutoSemVenda produtoSemVenda = (ProdutoSemVenda) codigo.getTag();
                    mCaller.onClick(produtoSemVenda);
                }
            }
        }
    }

    ProdutoSemVenda getItem(int id) {
        return mData.get(id);
    }

    /**
     * A null list is ignored and leaves the current rows in place; otherwise the rows are replaced
     * and redrawn.
     */
    public void setData(List<ProdutoSemVenda> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Maps destaque 1 to red, 2 to cornflower blue, 3 to green, and 0 or any other value to white.
     */
    private int getCor(int destaque) {
        if (destaque == 0) {
            return R.color.branco;
        } else if (destaque == 1) {
            return R.color.vermelho;
        } else if (destaque == 2) {
            return R.color.cornflowerblue;
        } else if (destaque == 3) {
            return R.color.verde;
        } else {
            return R.color.branco;
        }
    }
}
