/*
 * Shows a product's technical information as a list of text lines, each drawn bold or normal.
 * getView reuses row views through the RecordHolder in their tag. setData, addData and clear
 * change the same list ArrayAdapter was built with, without notifying the view.
 */
package br.com.selvinia.lidamob.adapter.produto;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.model.produto.ProdutoInformacoesTecnicas;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementação de listview personalizada para produto informações técnicas
 */
public class ListProdutoInformacoesTecnicasAdapter extends ArrayAdapter<ProdutoInformacoesTecnicas> {

    private List<ProdutoInformacoesTecnicas> data = new ArrayList<ProdutoInformacoesTecnicas>();
    private LayoutInflater mInflater;

    public ListProdutoInformacoesTecnicasAdapter(Context context, List<ProdutoInformacoesTecnicas> data) {
        super(context, R.layout.layout_list_produto_informacoes, data);
        this.data = data;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        ProdutoInformacoesTecnicas produtoInformacoesTecnicas = this.data.get(position);

        // Inflated against the parent but not attached, since the ListView attaches the row
        // itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_produto_informacoes, parent, false);

            holder = new RecordHolder();
            holder.texto = (TextView) convertView.findViewById(R.id.text_prod_informacoes);

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        // Any non-zero text style, for example 1 or 2, gives bold, and only 0 gives normal. The
        // typeface is set each time because a reused view may still carry the previous row's
        // style.
        holder.texto.setTypeface(null, (produtoInformacoesTecnicas.getEstiloTexto() != 0 ? Typeface.BOLD : Typeface.NORMAL));
        holder.texto.setText(produtoInformacoesTecnicas.getTextoItem());

        return convertView;
    }

    /**
     * A null list leaves the adapter empty; the caller still has to call notifyDataSetChanged.
     */
    public void setData(List<ProdutoInformacoesTecnicas> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public void addData(ProdutoInformacoesTecnicas data) {
        this.data.add(data);
    }

    public void clear() {
        this.data.clear();
    }

    static class RecordHolder {
        public TextView texto;
    }
}
