/*
 * Lists the backed-up sent orders for one backup date and shows their summed total. onCreate
 * builds a date adapter from PedidoBusiness.getListaDatasBackup and an empty order list. Tapping
 * the date field opens SelecionarBackupDialogFragment bound to that adapter, and the chosen date
 * comes back through onClickBackup. onClickBackup loads the orders for that date, refreshes the
 * list and the total, and dismisses the dialog. onResume calls it again so the list is reloaded
 * each time the activity comes back. Tapping an order opens its items screen only when a date is
 * shown.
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
import br.com.selvinia.lidamob.adapter.pedido.IListBkpPedidosCaller;
import br.com.selvinia.lidamob.adapter.pedido.ListBkpPedidosAdapter;
import br.com.selvinia.lidamob.business.pedido.PedidoBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.pedido.BkpPedido;

import java.util.ArrayList;
import java.util.List;

public class BkpPedidoHistoricoEnviadosActivity extends ProgressAppCompatActivity
        implements SelecionarBackupCaller, IListBkpPedidosCaller {
    private EditText mValorTotal;
    private EditText mEdtData;
    private PedidoBusiness mPedidoBusiness;
    private ListBkpPedidosAdapter mAdapter;
    private ListView mList;
    private SelecionarBackupDialogFragment mBackupFragment;
    private SelecionarBackupAdapter mAdapterBackup;
    public static final int TAG_EXCLUIR_PEDIDO = 0;
    public static final int TAG_ENVIAR_EMAIL = 1;
    /**
     * This tag is used by the log calls in the lifecycle methods.
     */
    public final static String PEDIDO_LOG = "PEDIDO_LOG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedido_historico_enviados);
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.pedido_enviados), 0);

        Log.i(PEDIDO_LOG, "PedidosActivity");

        mPedidoBusiness = PedidoBusiness.getInstance(this);
        // The backup dates are read once here, and this activity receives the selections as the
        // SelecionarBackupCaller.
        mAdapterBackup = new SelecionarBackupAdapter(this, mPedidoBusiness.getListaDatasBackup(), this);
        mValorTotal = (EditText) findViewById(R.id.edit_text_total);
        mEdtData = (EditText) findViewById(R.id.edt_data_pedido);
        mEdtData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelecionarBackupDialogFragment();
            }
        });
        mAdapter = new ListBkpPedidosAdapter(this, this, new ArrayList<BkpPedido>());
        mList = (ListView) findViewById(R.id.historico_pedidos_list);
        mList.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        Log.i(PEDIDO_LOG, "PedidosActivity.onResume");
        // The date already shown is reloaded on every resume; the first backup date is used only
        // when no date has been chosen yet.
        if (mAdapterBackup != null && mAdapterBackup.getCount() > 0) {
            String dtReferencia = mEdtData.getText().toString();
            if (TextUtils.isEmpty(dtReferencia)) {
                dtReferencia = mAdapterBackup.getItem(0);
            }
            if (!TextUtils.isEmpty(dtReferencia)) {
                mEdtData.setText(dtReferencia);
                onClickBackup(dtReferencia);
            }
        }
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

    private void openSelecionarBackupDialogFragment() {
        FragmentManager fm = getSupportFragmentManager();
        mBackupFragment = new SelecionarBackupDialogFragment();
        // The dialog receives the shared date adapter by direct field assignment before it is
        // shown, so each dialog lists the same dates.
        mBackupFragment.mAdapter = mAdapterBackup;
        mBackupFragment.show(fm, "SelecionarBackupFragment");
    }

    @Override
    public void onClickBackup(String backup) {
        if (!TextUtils.isEmpty(backup)) {
            try {
                // The date is written before loading, so the field shows the chosen date even if
                // loading fails. If the call throws or returns null, the list and the total keep
                // their previous values.
                mEdtData.setText(backup);
                List<BkpPedido> listBkp = mPedidoBusiness.getPedidosEnviados(backup);
                if (listBkp != null) {
                    mAdapter.setData(listBkp);
                    mAdapter.notifyDataSetChanged();
                    mValorTotal.setText(getTotal(listBkp));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even for an empty date. When called from onResume with no dialog open, the
        // visibility check makes it do nothing.
        closeBackupFragment();
    }

    private String getTotal(List<BkpPedido> listBkp) {
        // Sums valorTotalPedido over all orders. For example, 10.50 + 4.25 gives 14.75 before
        // PedidoUtil.formatValor formats it, and an empty list gives 0.0.
        double d = 0.0;
        for (BkpPedido pedido : listBkp) {
            d += pedido.valorTotalPedido;
        }
        return PedidoUtil.formatValor(d);
    }

    private void closeBackupFragment() {
        if (mBackupFragment != null && mBackupFragment.isVisible()) {
            mBackupFragment.dismiss();
        }
    }

    @Override
    public void onClick(BkpPedido pedido) {
        // Orders open only once a date is shown. The "pedido" key matches what
        // BkpPedidoHistoricoEnviadoItensActivity reads.
        if (!TextUtils.isEmpty(mEdtData.getText().toString())) {
            Intent intent = new Intent(this, BkpPedidoHistoricoEnviadoItensActivity.class);
            intent.putExtra("pedido", pedido);
            startActivity(intent);
        }
    }
}
