/*
 * Shows price tables in a filterable list whose rows read code, description and price, and hands a
 * tapped table to a TabelaPrecoCaller. getView binds a new or recycled row from mData and gets the
 * price from getPreco, which finds the table's index in mClone and reads mPrecos at that index.
 * The Filter searches mClone, and publishResults swaps mData for the result and calls
 * notifyDataSetChanged, so getCount and getView then follow the filtered list. Each row keeps a
 * FiltroHolder in its view tag, and the click listener reads it from there when tapped.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.model.produto.ProdutoTabelaPreco;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a filterable list of price tables. mData is what the list shows, while mClone is a
 * snapshot of the constructor list, or of the list last given to setData, that filtering always
 * starts from. mPrecos, when it is given,
 * holds prices matched by position to that unfiltered list.
 */
public class TabelaPrecoAdapter extends AbstractFiltroAdapter implements Serializable {
    private LayoutInflater            mInflater;
    private List<ProdutoTabelaPreco>  mData;
    private List<ProdutoTabelaPreco>  mClone;
    /**
     * Receives every row click with the table stored in that row's holder.
     */
    private TabelaPrecoCaller         mCaller;
    private List<PrecoAdapterHolder>  mPrecos;

    public TabelaPrecoAdapter(Context context, List<ProdutoTabelaPreco> data, TabelaPrecoCaller caller) {
        super(context, R.layout.layout_list_abstract_filtro);
        this.mData     = data;
        this.mCaller   = caller;
        // With no price list, every getPreco call returns 0d, so a row reads like "10 - Varejo -
        // 0.0".
        this.mPrecos   = null;
        // data must be an ArrayList or this cast throws ClassCastException; the clone is shallow,
        // so the snapshot is its own list but shares the table objects with data.
        this.mClone    = (List) ((ArrayList) data).clone();
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public TabelaPrecoAdapter(Context context, List<ProdutoTabelaPreco> data,
                              List<TabelaPrecoAdapter.PrecoAdapterHolder> precos,
                              TabelaPrecoCaller caller) {
        super(context, R.layout.layout_list_abstract_filtro);
        this.mData     = data;
        this.mCaller   = caller;
        // precos is kept by reference, and its entry i must belong to the table at index i of
        // data, since prices are never matched by code.
        this.mPrecos   = precos;
        this.mClone    = (List) ((ArrayList) data).clone();
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<ProdutoTabelaPreco> getData() {
        // The unfiltered list, which mPrecos lines up with by position.
        return this.mClone;
    }

    /**
     * Returns the list given to the four-argument constructor, or null after the three-argument
     * one.
     */
    public List<TabelaPrecoAdapter.PrecoAdapterHolder> getPrecos() {
        return this.mPrecos;
    }

    public View getView(final int position, View convertView, ViewGroup group) {
        FiltroHolder holder;
        ProdutoTabelaPreco tabelaPreco = this.getProdutoTabelaPreco(position);
        if (null == convertView) {
            convertView         = this.mInflater.inflate(R.layout.layout_list_abstract_filtro, group, false);
            holder              = new FiltroHolder();
            holder.descricao    = (TextView) convertView.findViewById(R.id.descricao);
            convertView.setTag(holder);
        } else {
            holder              = (FiltroHolder) convertView.getTag();
        }
        // Set on every bind because a recycled view's holder still names the table it showed
        // before.
        holder.tabelaPreco      = this.getTag(position);
        // The price is looked up by the table's position in the unfiltered snapshot, so it stays
        // with its table after a filter.
        holder.descricao.setText(tabelaPreco.getCodigo() + " - " + tabelaPreco.getDescricao() + " - " + this.getPreco(tabelaPreco));
        // The listener reads the holder from the tag at click time instead of capturing position,
        // so a recycled row reports the table it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FiltroHolder holder = (FiltroHolder) v.getTag();
                if (null != holder) {
                    TabelaPrecoAdapter.this.mCaller.onClickTabelaPreco(holder.tabelaPreco);
                }
            }
        });
        return convertView;
    }

    /**
     * position indexes the unfiltered list, not the shown one; with no prices or an index out of
     * range it gives "", e.g. three prices and position 5.
     */
    public String getPrecoFormatado(final int position) {
        return (null != this.mPrecos && position >= 0 && position < this.mPrecos.size() ? this.mPrecos.get(position).precoFormatado : "");
    }

    /**
     * Same indexing as getPrecoFormatado, falling back to 0d; getPreco(ProdutoTabelaPreco) turns a
     * shown table into this index.
     */
    public double getPreco(final int position) {
        return (null != this.mPrecos && position >= 0 && position < this.mPrecos.size() ? this.mPrecos.get(position).preco : 0d);
    }

    @Override
    public int getCount() {
        return this.mData.size();
    }

    /**
     * Searches mData, the shown list, so a table hidden by the current filter gives null; with
     * duplicate codes the first match wins.
     */
    public ProdutoTabelaPreco getItem(long codigo) {
        for (ProdutoTabelaPreco tabelaPreco : this.mData) {
            if (tabelaPreco.getCodigo() == codigo) {
                return tabelaPreco;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (null != this.mData) {
            ProdutoTabelaPreco tabelaPreco = this.mData.get(position);
            if (null != tabelaPreco) {
                return tabelaPreco.getCodigo();
            }
        }
        return -1;
    }

    @Override
    public String getItem(int position) {
        if (null != this.mData) {
            ProdutoTabelaPreco tabelaPreco = this.mData.get(position);
            if (null != tabelaPreco) {
                return tabelaPreco.getDescricao();
            }
        }
        return "";
    }

    public ProdutoTabelaPreco getProdutoTabelaPreco(int position) {
        if (null != this.mData) {
            ProdutoTabelaPreco tabelaPreco = this.mData.get(position);
            if (null != tabelaPreco) {
                return tabelaPreco;
            }
        }
        return null;
    }

    /**
     * Replaces the contents in place and takes a new snapshot into mClone, so the next filter
     * works over the new tables. No notifyDataSetChanged is sent here.
     */
    public void setData(List<ProdutoTabelaPreco> tabelasPreco) {
        // The copy is taken before mData is cleared, and mPrecos is left as it is, so prices must
        // still line up by position with the new tables.
        this.mClone = new ArrayList<>(tabelasPreco);
        this.mData.clear();
        this.mData.addAll(tabelasPreco);
    }

    /**
     * getView stores this table in the row holder so a click can report it.
     */
    public ProdutoTabelaPreco getTag(int position) {
        if (null != this.mData) {
            return this.mData.get(position);
        }
        return null;
    }

    /**
     * Example: mClone has codes 10, 20, 30 and the filter shows only 30; the loop stops at i = 2
     * and returns mPrecos.get(2).preco. A code missing from mClone gives 0d.
     */
    public double getPreco(ProdutoTabelaPreco tabelaPreco) {
        if (null != tabelaPreco) {
            for (int i = 0; i < this.mClone.size(); ++i) {
                if (this.mClone.get(i).getCodigo() == tabelaPreco.getCodigo()) {
                    return this.getPreco(i);
                }
            }
        }
        return 0d;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                if (null != filterResults.values) {
                    // mData is replaced by a new list or by mClone itself. From then on, setData's
                    // clear/addAll changes that list, which may be the previous snapshot.
                    TabelaPrecoAdapter.this.mData = (ArrayList<ProdutoTabelaPreco>) filterResults.values;
                    TabelaPrecoAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching ignores case; the blank test uses the trimmed text but contains uses it
                // untrimmed, so "  " shows everything while " var" needs the space.
                String        valueFilter    = (null == constraint ? "" : constraint.toString().toLowerCase());
                FilterResults filterResults  = new FilterResults();
                if (!TextUtils.isEmpty(valueFilter.trim())) {
                    ArrayList<ProdutoTabelaPreco>   filtered = new ArrayList<>();
                    for (ProdutoTabelaPreco tabelaPreco : TabelaPrecoAdapter.this.mClone) {
                        String descricao = tabelaPreco.getDescricao();
                        // Example: "VAR" becomes "var" and keeps "Varejo" but drops "Atacado".
                        if (descricao.toLowerCase().contains(valueFilter)) {
                            filtered.add(tabelaPreco);
                        }
                    }
                    filterResults.values = filtered;
                    filterResults.count  = filtered.size();
                } else {
                    // A blank filter returns mClone itself, not a copy, so mData and mClone become
                    // the same list.
                    filterResults.values = TabelaPrecoAdapter.this.mClone;
                    filterResults.count  = TabelaPrecoAdapter.this.mClone.size();
                }
                return filterResults;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // A chosen result is turned into text by its description.
                return ((ProdutoTabelaPreco)resultValue).getDescricao();
            }
        };
    }

    /**
     * Cached in each row view's tag so a recycled row skips findViewById and its click can find
     * the bound table.
     */
    public static class FiltroHolder {
        public ProdutoTabelaPreco tabelaPreco;
        public TextView           descricao;
    }

    /**
     * One price per unfiltered table, in the same order; note the constructor takes the formatted
     * text first and the number second.
     */
    public static class PrecoAdapterHolder {
        public double preco;
        public String precoFormatado;
        public PrecoAdapterHolder(String precoFormatado, double preco) {
            this.precoFormatado = precoFormatado;
            this.preco          = preco;
        }
    }
}
