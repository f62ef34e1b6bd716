/*
 * Shows one row per colour of a product with an editable quantity, plus minus and plus buttons,
 * and keeps each quantity in the colour's quantidade field as the user types. The text watcher is
 * the only place that writes the model: the buttons just change the field's text and let the
 * watcher store it. The summary methods then read the list, adding up all quantities or encoding
 * the non-zero ones as a text for the order item.
 */
package br.com.selvinia.lidamob.adapter.pedido;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.model.produto.ProdutoCores;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the colours of one product with an editable quantity each. The quantities are kept in the
 * ProdutoCores field quantidade; getCores encodes them as "codigoCor^quantidade|..." (rows with
 * quantity 0 are left out), the format PedidoConsultaBusiness.getCoresProduto reads back.
 */
public class ListPedidoItemCoresAdapter extends ArrayAdapter<ProdutoCores> {

    private LayoutInflater mInflater;
    private List<ProdutoCores> data = new ArrayList<>();

    public ListPedidoItemCoresAdapter(Context context, List<ProdutoCores> data) {
        super(context, R.layout.layout_list_pedido_item_cores, data);
        // The caller's list becomes the backing list, so the quantities typed here are visible in
        // the caller's ProdutoCores objects.
        this.data = data;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProdutoCores cor = data.get(position);

        final RecordHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_pedido_item_cores, parent, false);
            holder = new RecordHolder();
            holder.descricao = (TextView)convertView.findViewById(R.id.pedido_item_cores_descricao);
            holder.quantidade = (EditText)convertView.findViewById(R.id.pedido_item_cores_quantidade);
            holder.menos = (ImageButton)convertView.findViewById(R.id.pedido_item_cores_menos);
            holder.mais = (ImageButton)convertView.findViewById(R.id.pedido_item_cores_mais);

            // The watcher and the buttons are attached once per inflated view and act on the
            // colour in the quantity field's tag, which each bind refreshes.
            holder.quantidade.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The colour comes from the field's tag and not from position, because the
                    // watcher belongs to a view that is reused for other rows.
                    ProdutoCores prodCor = (ProdutoCores)holder.quantidade.getTag();
                    if (prodCor != null) {
                        prodCor.quantidade = getQuantidade(s.toString());
                    }
                }

                public void afterTextChanged(Editable s) {}
            });
            holder.mais.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plus and minus read the shown text and write a new text; the watcher then
                    // copies that value to the colour, so the model and the field stay equal.
                    int qtd = getQuantidade(holder.quantidade.getText().toString());
                    qtd++;
                    holder.quantidade.setText(String.valueOf(qtd));
                }
            });
            holder.menos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int qtd = getQuantidade(holder.quantidade.getText().toString());
                    // Minus stops at 0.
                    if (qtd > 0) {
                        qtd--;
                        holder.quantidade.setText(String.valueOf(qtd));
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder)convertView.getTag();
        }

        // The tag is set before the text, so the watcher writes the shown quantity back to this
        // row's colour and not to the one the recycled view showed before.
        holder.quantidade.setTag(cor);
        holder.descricao.setText(cor.getCodigo() + " - " + cor.getDescricao());
        // A quantity of 0 shows an empty field, which getQuantidade reads back as 0.
        holder.quantidade.setText(cor.quantidade > 0 ? String.valueOf(cor.quantidade) : "");

        return convertView;
    }

    /**
     * Empty or null text gives 0, as in DialogBottomSheetQtde.getQuantidade.
     */
    public static int getQuantidade(String sQtd) {
        // Integer.valueOf parses the digits typed, so "12" gives 12.
        return !TextUtils.isEmpty(sQtd) ? Integer.valueOf(sQtd) : 0;
    }

    /**
     * Sets the same quantity on every colour.
     */
    public void setData(int quantidade) {
        // Used to fill every colour at once, for example after one total quantity is chosen;
        // notifyDataSetChanged redraws the rows so the fields show the new value.
        for (ProdutoCores cor : data)
            cor.quantidade = quantidade;
        notifyDataSetChanged();
    }

    /**
     * Sum of the quantities of all colours, including those left at 0, for example 2 and 3 give
     * 5.0.
     */
    public double getQuantidade() {
        double quantidade = 0d;
        for (ProdutoCores cor : data)
            quantidade += cor.quantidade;
        return quantidade;
    }

    public String getCores() {
        // Colours are written in list order, and a colour with quantity 0 or less adds nothing, so
        // a list with no quantity gives an empty string.
        String cores = "";
        for (ProdutoCores cor : data)
            if (cor.quantidade > 0) {
                // Builds entries like "3^5" (colour 3, quantity 5) joined by "|".
                cores += (TextUtils.isEmpty(cores) ? "" : "|") + cor.getCodigo() + "^" + cor.quantidade;
            }
        return cores;
    }

    static class RecordHolder {
        public TextView descricao;
        public EditText quantidade;
        public ImageButton menos, mais;
    }
}
