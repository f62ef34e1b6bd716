/*
 * Shows stock lines, one row per ProdutoEstoqueDados, with its description and stock text. Rows
 * reuse their inflated views through a RecordHolder kept in the view's tag. The constructor's list
 * is the one ArrayAdapter draws from, so setData, addData and clear edit that list directly, and
 * the caller must call notifyDataSetChanged to redraw.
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
import br.com.selvinia.lidamob.business.produto.ProdutoEstoqueBusiness;

import java.util.ArrayList;
import java.util.List;

public class ListProdutoEstoqueAdapter extends ArrayAdapter<ProdutoEstoqueBusiness.ProdutoEstoqueDados> {

    private List<ProdutoEstoqueBusiness.ProdutoEstoqueDados> data = new ArrayList<>();
    private LayoutInflater mInflater;

    public ListProdutoEstoqueAdapter(Context context, List<ProdutoEstoqueBusiness.ProdutoEstoqueDados> data) {
        super(context, R.layout.layout_list_estoque, data);
        this.data = data;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        ProdutoEstoqueBusiness.ProdutoEstoqueDados dados = data.get(position);

        // A new row is inflated only when no view is offered for reuse; otherwise its holder saves
        // the findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_estoque, parent, false);

            holder = new RecordHolder();
            holder.descricao = convertView.findViewById(R.id.descricao);
            holder.estoque = convertView.findViewById(R.id.estoque);

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        // Both fields are written on every call, so a reused row never shows another item's
        // values.
        holder.descricao.setText(dados.descricao);
        holder.estoque.setText(dados.estoque);

        return convertView;
    }

    /**
     * A null list just empties the adapter.
     */
    public void setData(List<ProdutoEstoqueBusiness.ProdutoEstoqueDados> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public void addData(ProdutoEstoqueBusiness.ProdutoEstoqueDados data) {
        this.data.add(data);
    }

    public void clear() {
        this.data.clear();
    }

    static class RecordHolder {
        public TextView descricao;
        public TextView estoque;
        public RelativeLayout container;
    }
}
