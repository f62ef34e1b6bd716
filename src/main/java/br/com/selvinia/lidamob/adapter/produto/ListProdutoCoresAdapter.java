/*
 * Lists colour codes held as strings and shows, for each row, the code and description of the
 * matching ProdutoCores record of one company. That record is read from the database while the row
 * is drawn. The list given to the constructor is the one ArrayAdapter draws from, and setData,
 * addData and clear change it in place without notifying the view.
 */
package br.com.selvinia.lidamob.adapter.produto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoCoresDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.produto.ProdutoCores;

import java.util.ArrayList;
import java.util.List;

public class ListProdutoCoresAdapter extends ArrayAdapter<String> {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<String> data = new ArrayList<>();
    private long mCodigoEmpresa;

    public ListProdutoCoresAdapter(Context context, List<String> data, long codigoEmpresa) {
        super(context, R.layout.layout_list_produto_cores, data);
        this.data = data;
        this.mContext = context;
        this.mCodigoEmpresa = codigoEmpresa;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        String codigo = data.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_produto_cores, parent, false);
            holder = new RecordHolder();
            holder.codigo = convertView.findViewById(R.id.codigo_cor);
            holder.descricao = convertView.findViewById(R.id.nome_cor);
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }
        ProdutoCores produtoCores = null;
        // A DAO is opened and closed for each row drawn; the finally block closes it even when the
        // lookup throws.
        ProdutoCoresDao produtoCoresDao = FactoryDao.getProdutoCoresDao(mContext);
        try {
            produtoCoresDao.open();
            // The code string is parsed with Long.valueOf, so it must hold a whole number or a
            // NumberFormatException is thrown.
            produtoCores = produtoCoresDao.getProdutoCores(mCodigoEmpresa, Long.valueOf(codigo));
        } catch (DaoException e) {
            // A DaoException is only printed, leaving produtoCores null.
            e.printStackTrace();
        } finally {
            produtoCoresDao.close();
        }
        // The texts are only set when a record is found, so a reused row view keeps whatever it
        // showed before.
        if (produtoCores != null) {
            holder.codigo.setText(produtoCores.getCodigo()+"");
            holder.descricao.setText(produtoCores.getDescricao());
        }
        return convertView;
    }
    public void setData(List<String> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
    }
    public void addData(String data) {
        this.data.add(data);
    }
    public void clear() {
        this.data.clear();
    }
    static class RecordHolder {
        public TextView codigo;
        public TextView descricao;

    }
}
