/*
 * Lists one client's past orders, filtered by order situation, and shows the summed value of the
 * orders listed. The client code comes from the intent, and HistoricoPedidosBusiness holds the
 * list. The list is reloaded whenever the situation spinner changes, and loadList pushes it into
 * the adapter and the total field. Tapping an order stores it in HistoricoItensPedidoBusiness
 * before opening HistoricoItensPedidoActivity, which reads it from there in its onCreate.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.cliente.IListHistoricoPedidosCaller;
import br.com.selvinia.lidamob.adapter.cliente.ListHistoricoPedidosAdapter;
import br.com.selvinia.lidamob.business.cliente.HistoricoItensPedidoBusiness;
import br.com.selvinia.lidamob.business.cliente.HistoricoPedidosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;

import java.util.ArrayList;
import java.util.List;

public class HistoricoPedidosActivity  extends ProgressAppCompatActivity implements View.OnClickListener, IListHistoricoPedidosCaller {

    public static final String NUMERO_NF = "numero_pedido";
    public static final String CODIGO_CLIENTE = "codigo_cliente";

    private EditText mValorTotal;
    private Spinner spinnerSituacao;
    private ArrayAdapter<String> mAdapterSpinner;
    private String[] mSituacaoPedido;
    private TextView naoHaPedidos;
    private HistoricoPedidosBusiness pedidoBusiness;
    private long mCodigoCliente;
    private ListView mList;
    private ListHistoricoPedidosAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_pedidos);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title,
                true, getString(R.string.historico_pedidos), 0);

        mValorTotal = (EditText) findViewById(R.id.edit_text_total);

        // The position of each label is the spinner position that getIdSituacaoPedido maps to a
        // situation code. Reordering these strings changes which code each label filters by.
        mSituacaoPedido = new String[]{
                getString(R.string.todos_pedidos),
                getString(R.string.faturado_total),
                getString(R.string.faturado_parcial),
                getString(R.string.reprovado),
                getString(R.string.devolucao),
                getString(R.string.saldo)};


        this.mCodigoCliente = getIntent().getLongExtra
                (HistoricoPedidosActivity.CODIGO_CLIENTE, 0);

        // The business instance and the first list load happen only for a positive client code.
        // The first load uses position 0, the unfiltered situation.
        if (this.mCodigoCliente > 0) {
            Cliente mCliente = (Cliente) getIntent().getSerializableExtra("cliente");

            if (mCliente != null) {
                EditText txtEdit = (EditText) findViewById(R.id.edit_text_cliente);
                txtEdit.setEnabled(false);
                txtEdit.setText(mCliente.getRazaoSocial());
            }

            Log.i("Historico", "seta cliente");
            this.pedidoBusiness = HistoricoPedidosBusiness.getInstance(this, mCodigoCliente);
            this.pedidoBusiness.setHistoricoPedidos(this.mCodigoCliente, this.getIdSituacaoPedido(0));
        }

        init();
    }

    @Override
    protected void onDestroy() {
        HistoricoPedidosBusiness.releaseInstance();
        super.onDestroy();
    }

    private void init(){
        mAdapterSpinner = createAdapter();
        spinnerSituacao = (Spinner) findViewById(R.id.spinner_situacao);
        spinnerSituacao.setAdapter(mAdapterSpinner);
        spinnerSituacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each spinner selection reloads the list from the business layer with the new
                // situation code.
                reloadList(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        naoHaPedidos = (TextView) findViewById(R.id.historico_pedidos_nao_ha);
        mList = (ListView) findViewById(R.id.historico_pedidos_list);
        // The adapter starts empty. loadList fills it from the business layer.
        mAdapter = new ListHistoricoPedidosAdapter(this, this, new ArrayList<ClienteHistoricoDeVendas>());
        mList.setAdapter(mAdapter);

        loadList();
    }

    private void reloadList(int position) {
        char situacao = getIdSituacaoPedido(position);
        this.pedidoBusiness.setHistoricoPedidos(mCodigoCliente, situacao);

        loadList();
    }

    /**
     * Adds getValorTotalPedido over the listed orders and formats the sum with
     * PedidoUtil.formatValor. For example, orders of 100.0 and 50.5 give 150.5 before formatting,
     * and an empty list gives 0.
     */
    private String getTotal(List<ClienteHistoricoDeVendas> list){
        double total = 0;
        for (ClienteHistoricoDeVendas clienteHistoricoDeVendas : list) {
            total += clienteHistoricoDeVendas.getValorTotalPedido();
        }
        return PedidoUtil.formatValor(total);
    }

    private void loadList() {
        List<ClienteHistoricoDeVendas> listTemp = pedidoBusiness.getHistoricoPedidos();
        // A null list and an empty list are handled the same way.
        if (listTemp != null && listTemp.size() > 0){
            naoHaPedidos.setVisibility(View.GONE);
            mAdapter.setData(listTemp);
            mAdapter.notifyDataSetChanged();

            mValorTotal.setText(getTotal(listTemp));

        }else{
            // When the list is empty the total field shows the sum of no orders.
            mValorTotal.setText(getTotal(new ArrayList<ClienteHistoricoDeVendas>()));
            // Clearing removes the rows left by the previous filter.
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();

            naoHaPedidos.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a spinner position to a situation code: 1 'T', 2 'P', 3 'R', 4 'D', 5 'S'. Position 0
     * stays at the initial space character. For example, position 3 returns 'R'.
     */
    private char getIdSituacaoPedido(int position) {
        int id = ' ';
        if (position > 0 && position > 0 && position < mSituacaoPedido.length)

        if (position == 1) {
            id = 'T';
        } else if (position == 2) {
            id = 'P';
        } else if (position == 3) {
            id = 'R';
        } else if (position == 4) {
            id = 'D';
        } else if (position == 5) {
            id = 'S';
        }
        return (char) id;
    }

    private ArrayAdapter<String> createAdapter(){
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, this.mSituacaoPedido);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return adapter;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClick(ClienteHistoricoDeVendas pedido) {
        // The order must be stored before starting the next screen, because that screen reads it
        // in onCreate.
        HistoricoItensPedidoBusiness.getInstance(this).setPedidoSelecionado(pedido);
        startActivity(new Intent(this, HistoricoItensPedidoActivity.class));
        overridePendingTransition(R.anim.swipe_right_to_left_fast_in,
                R.anim.swipe_right_to_left_fast_out);
    }

}
