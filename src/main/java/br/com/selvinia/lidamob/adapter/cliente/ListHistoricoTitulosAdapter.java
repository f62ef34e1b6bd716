/*
 * Fills the rows of a client's receivable titles list. getView takes the ClienteHistoricoDeTitulos
 * at the position and writes its due date, days overdue counted against the current time, document
 * code, issue date, situacao value, portador and currency value into a recycled row. The row's
 * views are cached in a RecordHolder kept in the row's tag. Rows have no click handling. The
 * constructor's list is shared with the ArrayAdapter base, and setData, addData and clear change
 * it in place without notifying the list view.
 */
package br.com.selvinia.lidamob.adapter.cliente;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.Util;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeTitulos;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListHistoricoTitulosAdapter extends ArrayAdapter<ClienteHistoricoDeTitulos> {

    private LayoutInflater mInflater;

    private List<ClienteHistoricoDeTitulos> data = new ArrayList<>();

    public ListHistoricoTitulosAdapter(Context context, List<ClienteHistoricoDeTitulos> data) {
        super(context, R.layout.layout_list_titulos, data);
        this.data = data;
        this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RecordHolder holder;
        // Indexes this adapter's own list, so position must be below its size.
        ClienteHistoricoDeTitulos obj = data.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_titulos, parent, false);
            holder = new RecordHolder();

            holder.dtVencimento = convertView.findViewById(R.id.titulos_data_vencimento);
            holder.documento = convertView.findViewById(R.id.titulos_documento);
            holder.dtEmissao = convertView.findViewById(R.id.titulos_data_emissao);
            holder.especie = convertView.findViewById(R.id.titulos_especie);
            holder.portador = convertView.findViewById(R.id.titulos_portador);
            holder.label_atraso = convertView.findViewById(R.id.titulos_label_atraso);
            holder.atraso = convertView.findViewById(R.id.titulos_atraso);
            holder.valor = convertView.findViewById(R.id.titulos_valor);

            convertView.setTag(holder);

        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        SimpleDateFormat sdf = (SimpleDateFormat)SimpleDateFormat.getInstance();
        // The day is padded to two digits and the month is not; both formats use the default
        // locale and are made anew on every bind.
        sdf.applyPattern("dd/M/yyyy");

        NumberFormat nf = NumberFormat.getCurrencyInstance();

        Date dtVencimento;
        Date dtEmissao;
        // A row with no due date clears the due date and hides the overdue labels, so nothing is
        // left from the row it was recycled from.
        if (obj.getDataVencimento() > 0) {
            dtVencimento = new Date(obj.getDataVencimento());
            holder.dtVencimento.setText(sdf.format(dtVencimento));
            Date dataAtual = new Date();
            // Util.findDaysDiff compares the due date with now on each bind, so the shown delay
            // grows from day to day; a positive result shows the count and its label, and zero or
            // less hides both.
            int atraso_ = Util.findDaysDiff(dtVencimento.getTime(), dataAtual.getTime());
            if (atraso_ > 0) {
                holder.label_atraso.setVisibility(View.VISIBLE);
                holder.atraso.setVisibility(View.VISIBLE);
                // Appending an empty string turns the number into text, because setText with a
                // bare int would look it up as a string resource id.
                holder.atraso.setText(atraso_ + "");
            }
            else {
                holder.label_atraso.setVisibility(View.GONE);
                holder.atraso.setVisibility(View.GONE);
            }
        }
        else {
            holder.dtVencimento.setText("");
            holder.label_atraso.setVisibility(View.GONE);
            holder.atraso.setVisibility(View.GONE);
        }
        holder.documento.setText(obj.getCodigoTitulo());
        // Zero or a negative issue date clears the text, as with the due date.
        if (obj.getDataEmissao() > 0) {
            dtEmissao = new Date(obj.getDataEmissao());
            holder.dtEmissao.setText(sdf.format(dtEmissao));
        }
        else {
            holder.dtEmissao.setText("");
        }
        // String.valueOf turns the situacao value into text for the especie view.
        String sNewEspecie = String.valueOf(obj.getSituacao());
        holder.especie.setText(sNewEspecie);
        holder.portador.setText(obj.getPortador());
        holder.valor.setText(nf.format(obj.getValorTotal()));

        return convertView;
    }

    /**
     * Clears the shared list, then copies the given items in; null leaves the list empty.
     */
    public void setData(List<ClienteHistoricoDeTitulos> data) {

        this.data.clear();

        if (data != null) {
            this.data.addAll(data);
        }
    }

    public void addData(ClienteHistoricoDeTitulos date) {
        this.data.add(date);
    }

    @Override
    public void clear() {
        this.data.clear();
    }

    /**
     * View lookups are done once when a row is inflated and reused while it is recycled.
     */
    static class RecordHolder {
        public TextView dtVencimento;
        public TextView documento;
        public TextView dtEmissao;
        public TextView especie;
        public TextView portador;
        public TextView label_atraso;
        public TextView atraso;
        public TextView valor;
    }

}
