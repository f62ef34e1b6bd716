/*
 * Lists the items of one sent order and lets the user view its header or repeat it as a new order.
 * onCreate reads the order record and the sent file name from the intent, and init loads the items
 * synchronously, showing a placeholder when there are none. Repeating clears the current order
 * state and runs the working-hours and day-count checks on the application object. It then starts
 * a background thread whose callbacks close the progress dialog and, on success, open the order
 * entry screen with a note naming the source invoice.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.adapter.pedido.IListHistoricoItensPedidoCaller;
import br.com.selvinia.lidamob.adapter.pedido.ListHistoricoItensPedidoAdapter;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.model.pedido.BkpPedidoItem;
import br.com.selvinia.lidamob.model.pedido.PedidoItemTmp;
import br.com.selvinia.lidamob.thread.IListPedidoHistoricoEnviadoItensThreadCaller;
import br.com.selvinia.lidamob.thread.IRepetePedidoHistoricoEnviadoThreadCaller;
import br.com.selvinia.lidamob.thread.ListPedidoHistoricoEnviadoItensThread;
import br.com.selvinia.lidamob.thread.RepetePedidoHistoricoEnviadoThread;

import java.util.ArrayList;
import java.util.List;

public class PedidoHistoricoEnviadoItensActivity
    extends ProgressAppCompatActivity
    implements
        View.OnClickListener,
        IListHistoricoItensPedidoCaller,
        IListPedidoHistoricoEnviadoItensThreadCaller,
        IRepetePedidoHistoricoEnviadoThreadCaller
{
    // BUNDLE
    public static final String CODIGO_CLIENTE = "codigo_cliente";
    public static final String NUMERO_NF = "numero_pedido";
    // ATRIBUTOS
    private AppApplication mAppApplication;
    private ClienteHistoricoDeVendas mPedido;
    /**
     * Name of the sent file the items are read from; it is null if the extra is absent.
     */
    private String mNomeArquivo;
    // LIST
    private TextView mNaoHaPedidos;
    private ListView mList;
    private ListHistoricoItensPedidoAdapter mAdapter;
    // BOTOES
    private ImageButton mDetalhes;
    private ImageButton mRepetir;
    // THREAD
    private ProgressDialog mProgressDialog;
    private ListPedidoHistoricoEnviadoItensThread mPedidoItensThread;
    /**
     * Non-null while a repeat is running; it blocks a second repeat until a callback clears it.
     */
    private RepetePedidoHistoricoEnviadoThread mRepetePedidoThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_itens_pedido);
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.pedido_enviados), 0);

        // INICIALIZO AS VARIAVEIS GLOBAIS
        mAppApplication = (AppApplication) getApplicationContext();

        // BUNDLE
        Intent intent = getIntent();
        if (intent != null){
            mPedido = (ClienteHistoricoDeVendas) intent.getSerializableExtra("pedido");
            mNomeArquivo = intent.getStringExtra("nomeArquivo");
        }

        // CHAMO O initialize
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {

        // BOTOES
        mDetalhes = (ImageButton) findViewById(R.id.button_detalhes);
        mDetalhes.setOnClickListener(this);
        mRepetir = (ImageButton) findViewById(R.id.button_repetir_pedido);
        mRepetir.setOnClickListener(this);

        // LAYOUT LISTA
        mNaoHaPedidos = (TextView) findViewById(R.id.historico_itens_pedido_nao_ha);

        //INSTANCIO A LISTVIEW COMO OBJETO
        mList = (ListView)findViewById(R.id.historico_itens_pedido_list);

        //INSTANCIO E DECLARO OS ADAPTERS DA MESMA
        // The items are read here from the order's record in the sent file; a null list (a DAO
        // failure) leaves the adapter empty.
        List<PedidoItemTmp> itens = PedidoBusiness.getInstance(this).getPedidosEnviadosItens(this, mPedido, mNomeArquivo);
        mAdapter = new ListHistoricoItensPedidoAdapter(this, this, itens != null ? itens : new ArrayList<PedidoItemTmp>());
        mList.setAdapter(mAdapter);

        // BUSCO
        if (mPedidoItensThread != null) {
            mPedidoItensThread = null;
        }
        // With no items, the list is hidden and the "no orders" text is shown instead.
        if (mAdapter.getCount() == 0) {
            mList.setVisibility(View.GONE);
            mNaoHaPedidos.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_detalhes) {
            onClickDetalhes();
        } else if (v.getId() == R.id.button_repetir_pedido) {
            onClickRepetirPedido();
        }
    }

    private void onClickDetalhes() {
        Intent intent = new Intent(this, PedidoHistoricoEnviadoDetalhesActivity.class);

        // The same record is forwarded, so the detail screen works from it directly.
        intent.putExtra("pedido", mPedido);

        startActivity(intent);
        overridePendingTransition(R.anim.swipe_right_to_left_fast_in, R.anim.swipe_right_to_left_fast_out);
    }

    public void onClickRepetirPedido() {
        // REMOVO O PEDIDO ANTIGO
        EstoquePdvBusiness.removeListaCompras(this, PedidoProdutosSemVendaFragment.NUMERO_CONTAGEM);
        PedidoMainBusiness.releaseInstance();

        try {
            // Each check throws BusinessException with a user message; that message is shown and
            // the repeat stops.
            mAppApplication.validaHoraTrabalhoPedido();
        } catch (BusinessException e) {
            new ShowMessage(this, e.getMessage(), 0, null, null);
            return;
        }

        try {
            mAppApplication.numDiasTrans();
        } catch (BusinessException e) {
            new ShowMessage(this, e.getMessage(), 0, null, null);
            return;
        }

        // BUSCO
        if (mRepetePedidoThread != null) {
            return;
        }
        openProgressDialog(getString(R.string.aguarde));
        mRepetePedidoThread = new RepetePedidoHistoricoEnviadoThread();
        // The adapter's current items are repeated together with the original order record.
        mRepetePedidoThread.repetePedido(this, this, mPedido, mAdapter.getData());
    }

    public void openProgressDialog(String message) {
        // Reuses an open dialog, so repeated calls never stack dialogs.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, "", message);
        }
    }

    public void closeProgressDialog() {
        try {
            // dismiss can throw if the window is already gone. The error is ignored, and finally
            // always clears the field so the next open creates a fresh dialog.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            // SE EXISTIR UM ERRO, IGNORA.
        } finally {
            mProgressDialog = null;
        }
    }

    @Override
    public void onClick(long codigo) {
        // ESSE onClick NA TELA DE ITENS, OS ITENS NAO SAO CLICAVEIS.
    }

    @Override
    public void listPedidoHistoricoEnviadoItensOK(List<BkpPedidoItem> bkpPedidoItemList) {
        // The item-list callbacks only reset the thread field and close the dialog; the adapter
        // keeps the items init loaded. The error and cancel variants also show the placeholder
        // when the adapter is empty.
        mPedidoItensThread  = null;
        closeProgressDialog();
    }

    @Override
    public void listPedidoHistoricoEnviadoItensError(String msg) {
        mPedidoItensThread  = null;
        if (mAdapter.getCount() == 0) {
            mList.setVisibility(View.GONE);
            mNaoHaPedidos.setVisibility(View.VISIBLE);
        }
        closeProgressDialog();
    }

    @Override
    public void listPedidoHistoricoEnviadoItensCanceled() {
        mPedidoItensThread  = null;
        if (mAdapter.getCount() == 0) {
            mList.setVisibility(View.GONE);
            mNaoHaPedidos.setVisibility(View.VISIBLE);
        }
        closeProgressDialog();
    }

    @Override
    public void repetePedidoHistoricoEnviadoOK() {
        closeProgressDialog();
        mRepetePedidoThread  = null;

        // Stamps the shared order's note with the source invoice number, so the new order records
        // where it came from; mPedido must still be set.
        PedidoMainBusiness pedidoMainBusiness = PedidoMainBusiness.getInstance(this);
        pedidoMainBusiness.mPedido.observacaoPedido = getString(R.string.pedido_originado_do_pedido) + " " + mPedido.getNumeroNf();

        startActivity(new Intent(this, PedidoMainActivity.class));
    }

    @Override
    public void repetePedidoHistoricoEnviadoError(String msg) {
        closeProgressDialog();
        mRepetePedidoThread  = null;
        // Error and cancel both show the same generic failure text, and the thread's message is
        // not displayed.
        new ShowMessage(this, getString(R.string.nao_foi_possivel_repetir_pedido), 0, null, null);
    }

    @Override
    public void repetePedidoHistoricoEnviadoCanceled() {
        closeProgressDialog();
        mRepetePedidoThread  = null;
        new ShowMessage(this, getString(R.string.nao_foi_possivel_repetir_pedido), 0, null, null);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
