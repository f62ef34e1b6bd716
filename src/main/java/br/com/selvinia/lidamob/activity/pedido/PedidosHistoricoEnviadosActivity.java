/*
 * Shows the orders sent in one chosen backup, together with their summed total. The date text in
 * mEdtData is the state shared by the two click handlers. Picking a backup in the dialog, or
 * resuming the screen, calls onClickBackup. It turns that date into a backup file name, loads the
 * orders from that file through PedidoBusiness, and refreshes the list and the total. Tapping an
 * order rebuilds the same file name from the field and opens PedidoHistoricoEnviadoItensActivity
 * with that name and the order.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.SelecionarBackupDialogFragment;
import br.com.selvinia.lidamob.adapter.SelecionarBackupAdapter;
import br.com.selvinia.lidamob.adapter.SelecionarBackupCaller;
import br.com.selvinia.lidamob.adapter.cliente.IListHistoricoPedidosCaller;
import br.com.selvinia.lidamob.adapter.cliente.ListHistoricoPedidosAdapter;
import br.com.selvinia.lidamob.business.ManutencaoBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Pedido - histórico de pedidos enviados
 */
public class PedidosHistoricoEnviadosActivity extends ProgressAppCompatActivity implements SelecionarBackupCaller, IListHistoricoPedidosCaller {

    /**
     * Tag under which the lifecycle methods below log their entry.
     */
    public static final String PEDIDO_LOG = "PEDIDO_LOG";

    public static final int TAG_ENVIAR_EMAIL = 1;

    public static final int TAG_EXCLUIR_PEDIDO = 0;

    /**
     * Propriedades
     */
    private ListView mList;

    private EditText mEdtData;

    private ListHistoricoPedidosAdapter mAdapter;

    // datas de backup
    private SelecionarBackupAdapter mAdapterBackup;

    private SelecionarBackupDialogFragment mBackupFragment;

    private PedidoBusiness mPedidoBusiness;

    private EditText mValorTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pedido_historico_enviados);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.pedido_enviados), 0);
        Log.i(PEDIDO_LOG, "PedidosActivity");

        this.mPedidoBusiness = PedidoBusiness.getInstance(this);

        // The backup date list is read only here, in onCreate, so every dialog opened later shows
        // this same list.
        this.mAdapterBackup = new SelecionarBackupAdapter(this, ManutencaoBusiness.getListBackup(this), this);

        this.mValorTotal = findViewById(R.id.edit_text_total);

        this.mEdtData = findViewById(R.id.edt_data_pedido);
        this.mEdtData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelecionarBackupDialogFragment();
            }
        });


        // Starts empty; rows appear only once onClickBackup loads a backup file.
        this.mAdapter = new ListHistoricoPedidosAdapter(this, this, new ArrayList<ClienteHistoricoDeVendas>());

        this.mList = findViewById(R.id.historico_pedidos_list);
        this.mList.setAdapter(this.mAdapter);
    }

    @Override
    protected void onResume() {
        Log.i(PEDIDO_LOG, "PedidosActivity.onResume");

        // The date already shown is reloaded on every resume; the first entry of the backup list
        // is used only when no date has been chosen yet.
        if (this.mAdapterBackup != null && this.mAdapterBackup.getCount() > 0) {
            String data = this.mEdtData.getText().toString();
            if (TextUtils.isEmpty(data)) {
                // Falls back to the first backup date the adapter offers.
                data = this.mAdapterBackup.getItem(0);
            }
            if (!TextUtils.isEmpty(data)) {
                this.mEdtData.setText(data);
                onClickBackup(data);
            }
        }

        // The list is filled before the superclass resume runs.
        super.onResume();
    }

    @Override
    protected void onStart() {
        Log.i(PEDIDO_LOG, "PedidosActivity.onStart");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        Log.i(PEDIDO_LOG, "PedidosActivity.onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.i(PEDIDO_LOG, "PedidosActivity.onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(PEDIDO_LOG, "PedidosActivity.onStop");
        super.onStop();
    }

    /**
     * DIALOG FRAGMENTs
     */
    private void openSelecionarBackupDialogFragment() {
        FragmentManager fm = getSupportFragmentManager();

        // A new fragment is built on each tap, but every one is handed the same adapter, so
        // selections come back through this activity's onClickBackup.
        this.mBackupFragment = new SelecionarBackupDialogFragment();

        this.mBackupFragment.mAdapter = this.mAdapterBackup;

        this.mBackupFragment.show(fm, "SelecionarBackupFragment");
    }


    /**
     * Captura retorno do click em um item da lista de Backups
     */
    @Override
    public void onClickBackup(String backup) {
        // An empty string skips the load, but the dialog is still closed below.
        if (!TextUtils.isEmpty(backup)) {
            try {
                this.mEdtData.setText(backup);

                // DateFormat.getInstance returns a DateFormat, and the cast is needed to reach
                // applyPattern.
                SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();

                // Converte a data para nome de arquivo
                dateFormat.applyPattern("dd/MM/yyyy  -  HH:mm:ss");

                // The text must match the display pattern exactly, including the two spaces on
                // each side of the dash; otherwise ParseException is thrown and the list and total
                // stay as they were.
                Date dateBackup = dateFormat.parse(backup);

                dateFormat.applyPattern("yyyyMMdd_HHmmss");

                // The parsed date is reformatted as year, month and day, an underscore, then
                // hours, minutes and seconds, inside the bkp_sinc_ prefix and .txt suffix.
                String nomeArquivo = String.format("bkp_sinc_%s.txt", dateFormat.format(dateBackup));

                List<ClienteHistoricoDeVendas> list = this.mPedidoBusiness.getPedidosEnviados(this, nomeArquivo);
                // A null result leaves the previous list and total on screen.
                if (list != null) {
                    this.mAdapter.setData(list);
                    this.mAdapter.notifyDataSetChanged();
                    this.mValorTotal.setText(getTotal(list));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Runs on every path, because this method is also the dialog's selection callback.
        closeBackupFragment();
    }

    /**
     * Adds each order's total as a double and formats the sum with PedidoUtil.formatValor; an
     * empty list gives the formatted value of 0.
     */
    private String getTotal(List<ClienteHistoricoDeVendas> list) {
        double total = 0;

        for (ClienteHistoricoDeVendas v : list) {
            total += v.getValorTotalPedido();
        }

        return PedidoUtil.formatValor(total);
    }

    /**
     * Fecha o dialogFragment
     */
    private void closeBackupFragment() {
        // Dismisses only a fragment that is showing; when called from onResume the fragment may be
        // null or never opened.
        if (this.mBackupFragment != null && this.mBackupFragment.isVisible()) {
            this.mBackupFragment.dismiss();
        }
    }

    /**
     * Captura retorno do click em um item do historico de vendas
     * <p>
     * Monta o nome do arquivo de backup a partir da data e abre a lista de itens do pedido
     */
    @Override
    public void onClick(ClienteHistoricoDeVendas dados) {
        // Uses the date currently in the field, so the items are read from the backup whose orders
        // are listed.
        String data = this.mEdtData.getText().toString();
        if (!TextUtils.isEmpty(data)) {
            try {
                SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();

                // Converte a data para nome de arquivo
                dateFormat.applyPattern("dd/MM/yyyy  -  HH:mm:ss");

                Date dateBackup = dateFormat.parse(data);

                dateFormat.applyPattern("yyyyMMdd_HHmmss");

                // Same conversion as in onClickBackup; if the text cannot be parsed, no screen is
                // opened.
                String nomeArquivo = String.format("bkp_sinc_%s.txt", dateFormat.format(dateBackup));

                Intent intent = new Intent(this, PedidoHistoricoEnviadoItensActivity.class);
                intent.putExtra("nomeArquivo", nomeArquivo);
                intent.putExtra("pedido", dados);
                startActivity(intent);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
