/*
 * Shows the items of one order picked from the history and lets the user open its details or
 * repeat it as a new order. The picked order lives in the shared HistoricoItensPedidoBusiness
 * instance. The calling screen sets it before launch, it is restored from saved state after
 * recreation, and it is released in onDestroy. Repeating passes through gates in order: working
 * hours, days limit, the stock-count requirement, blocking overdue titles, an order already open,
 * and the client's status. A failing gate shows a dialog and stops. The stock-count dialog
 * continues through callbacks: yes opens ContagemEstoqueActivity, and no shows a motives list
 * whose choice is recorded for the client.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.estoquepdv.ContagemEstoqueActivity;
import br.com.selvinia.lidamob.activity.pedido.PedidoFiltrosDialogFragment;
import br.com.selvinia.lidamob.activity.pedido.PedidoMainActivity;
import br.com.selvinia.lidamob.activity.pedido.PedidoProdutosSemVendaFragment;
import br.com.selvinia.lidamob.activity.util.IShowMessageCaller;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.adapter.cliente.IListHistoricoItensPedidoCaller;
import br.com.selvinia.lidamob.adapter.cliente.ListHistoricoItensPedidoAdapter;
import br.com.selvinia.lidamob.adapter.pedido.MotivosAdapter;
import br.com.selvinia.lidamob.adapter.pedido.MotivosCaller;
import br.com.selvinia.lidamob.business.cliente.ClienteDetalhesBusiness;
import br.com.selvinia.lidamob.business.cliente.HistoricoItensPedidoBusiness;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.pedido.PedidosRotasBusiness;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.pedido.PedidoMotivos;

public class HistoricoItensPedidoActivity extends ProgressAppCompatActivity
        implements View.OnClickListener, IListHistoricoItensPedidoCaller, MotivosCaller, IShowQuestionYesNoCaller, IShowMessageCaller{

    public static final String NUMERO_NF = "numero_pedido";
    public static final String CODIGO_CLIENTE = "codigo_cliente";

    /**
     * Contantes para identificacao dos dialog
     */
    public static final int TAG_CLIENTE_NAO_LOCALIZADO = 2;
    public static final int TAG_CONTAGE_ESTOQUE = 1;
    public static final int CLIENTE_INATIVO = 0;
    public static final int CLIENTE_TITULO_VENCIDO_BLOQUEIA = 2;
    public static final int CLIENTE_TITULO_VENCIDO_OBSERVACAO = 3;
    public static final int CLIENTE_SIT_FINANCEIRA = 4;
    public static final int PEDIDO_SEM_PRODUTOS = 1;

    private ListView mList;
    private ImageButton mDetalhes;
    private ImageButton mRepetir;
    private TextView mNaoHaPedidos;
    private HistoricoItensPedidoBusiness mItensBusiness;
    private ListHistoricoItensPedidoAdapter mAdapter;
    private AppApplication mAppApplication;
    private PedidoFiltrosDialogFragment mDialogFiltroFragment;
    private MotivosAdapter mAdapterMotivos;
    private ClienteDetalhesBusiness mClienteBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_itens_pedido);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title,
                true, getString(R.string.historico_itens_pedidos), 0);

        mAppApplication = ((AppApplication) getApplicationContext());

        mClienteBusiness = ClienteDetalhesBusiness.getInstance(this);

        mItensBusiness = HistoricoItensPedidoBusiness.getInstance(this);
        // Restoring must happen before the next statement, which reads mPedidoSelecionado. After
        // process recreation that field would otherwise be unset.
        if (savedInstanceState != null) {
            mItensBusiness.loadInstanceState(savedInstanceState);
        }

        // Loads the item list for the selected order's client and NF number. It must run before
        // init(), because the adapter there is built from getHistoricoPedidos().
        mItensBusiness.setHistoricoItensPedido(mItensBusiness.mPedidoSelecionado.getCodigoCliente(),
                mItensBusiness.mPedidoSelecionado.getNumeroNf());

        init();

        PedidosRotasBusiness rotasBusiness = PedidosRotasBusiness.getInstance(this);
        // The motives are loaded once, with this activity as caller, so a tap on a motive reaches
        // onClickMotivos.
        mAdapterMotivos = new MotivosAdapter(this, rotasBusiness.listMotivos(), this);

        // Built up front but shown only from onShowQuestionNo. onClickMotivos dismisses it.
        mDialogFiltroFragment = new PedidoFiltrosDialogFragment();
        mDialogFiltroFragment.mAdapter = mAdapterMotivos;
        mDialogFiltroFragment.mPedidoFiltroNome = getString(R.string.motivos);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mItensBusiness.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Releases the shared instance. The history list sets a fresh selection through
        // getInstance each time it opens this screen.
        HistoricoItensPedidoBusiness.releaseInstance();
        super.onDestroy();
    }

    private void init() {
        ((ImageButton) findViewById(R.id.button_enviar_pedido)).setVisibility(View.GONE);

        mDetalhes = ((ImageButton) findViewById(R.id.button_detalhes));
        mDetalhes.setOnClickListener(this);

        mRepetir = (ImageButton) findViewById(R.id.button_repetir_pedido);
        mRepetir.setOnClickListener(this);

        mNaoHaPedidos = (TextView) findViewById(R.id.historico_itens_pedido_nao_ha);

        mList = (ListView) findViewById(R.id.historico_itens_pedido_list);
        mAdapter = new ListHistoricoItensPedidoAdapter(this, this,
                mItensBusiness.getHistoricoPedidos());
        mList.setAdapter(mAdapter);

        // With no items the list is hidden and the "no orders" text is shown instead.
        if (mAdapter.getCount() == 0){
            mList.setVisibility(View.GONE);
            mNaoHaPedidos.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(String msg) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_detalhes){
            onClickDetalhes();
        }else if (v.getId() == R.id.button_repetir_pedido){
            onClickRepetirPedido();

        }
    }

    private void onClickDetalhes() {
        startActivity(new Intent(this, HistoricoDetalhesPedidoActivity.class));
        overridePendingTransition(R.anim.swipe_right_to_left_fast_in,
                R.anim.swipe_right_to_left_fast_out);
    }

    public void onClickRepetirPedido(){
        try {
            // Each BusinessException here ends the repeat, and its message is shown as the only
            // feedback.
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

        // Releases the current order business instance and clears the stored shopping list for the
        // no-sale count before any check can lead to a new order.
        PedidoMainBusiness.releaseInstance();

        EstoquePdvBusiness.removeListaCompras(this, PedidoProdutosSemVendaFragment.NUMERO_CONTAGEM);

        // A false result means a dialog is already on screen. The flow then continues in the
        // dialog callbacks, not here.
        if (alertaContagemEstoque()){
            PedidoMainBusiness business = PedidoMainBusiness.getInstance(this);

            try {
                // When this returns true, the method stops without showing a message of its own
                // here.
                if(business.validaTituloVencidoBloqueia(mItensBusiness.mPedidoSelecionado.getCodigoCliente())){
                    return;
                }

                // Only one order may be in progress, so an open order blocks the repeat.
                if (business.validaPedidoEmAberto()){
                    new ShowMessage(this, getString(R.string.nao_e_possivel_repetir_este_pedido_pois_ja_exite_um_pedido_em_andamento),0,null,null);
                }else{
                    // Must run before validaClienteSelecionado, which reads business.mCliente
                    // loaded here.
                    business.inicializaClienteSelecionado(mItensBusiness.mPedidoSelecionado.getCodigoCliente());
                    boolean isClienteValido = validaClienteSelecionado(business);
                    if (isClienteValido){
                        // Copies the selected order, identified by company, client and NF number.
                        // A true result opens the order screen, and false shows a failure message.
                        boolean isOk = business.repetePedido(mItensBusiness.mPedidoSelecionado.getCodigoEmpresa(), mItensBusiness.mPedidoSelecionado.getCodigoCliente(), mItensBusiness.mPedidoSelecionado.getNumeroNf());
                        if(isOk){
                            startActivity(new Intent(this, PedidoMainActivity.class));
                        }else{
                            new ShowMessage(this, getString(R.string.nao_foi_possivel_repetir_pedido),0,null,null);
                        }
                    }
                }
            } catch (DaoException e) {
                new ShowMessage(this, e.getMessage(),0,null,null);
            }
        }
    }

    /**
     * Checks in order and stops at the first block, each with its own message tag. The checks are:
     * situation 'I' (inactive), financial situation 1 when the parameter blocks on it, and overdue
     * titles when controla_titulo_vencido is 1. Any other combination returns true. For example,
     * financial situation 1 with the blocking parameter false, plus overdue titles under mode 2,
     * still returns true.
     */
    private boolean validaClienteSelecionado(PedidoMainBusiness business) {
        if(business.mCliente.getSituacao() == 'I'){
            new ShowMessage(this, getString(R.string.pedido_bloqueado_cliente_inativo), CLIENTE_INATIVO, true, this);
            return false;

        }else if(business.mCliente.getSituacaoFinanceira() == 1 && (business.mParametros.bloqueia_pedido_cliente_situacao_financeira)){
            new ShowMessage(this, getString(
                    R.string.pedido_bloqueado_situacao_financeira),
                    CLIENTE_SIT_FINANCEIRA, true, this);
            return false;

        }else if (business.validaTituloVencido()){
            if(business.mParametros.controla_titulo_vencido == 1){
                new ShowMessage(this, getString(
                        R.string.pedido_bloqueado_titulos_vencidos),
                        CLIENTE_TITULO_VENCIDO_BLOQUEIA, true, this);

                return false;
            }else if(business.mParametros.controla_titulo_vencido == 2){
            }
        }
        return true;
    }

    /**
     * Returns true only when the client is loaded and no stock count is required. Otherwise it
     * shows a yes/no dialog and returns false. A missing client gets the
     * TAG_CLIENTE_NAO_LOCALIZADO question, whose yes answer goes back.
     */
    public boolean alertaContagemEstoque() {
        if(mClienteBusiness == null || mClienteBusiness.getCliente()== null){
            new ShowQuestionYesNo(this, getString(R.string.clientes_nao_encontrado), TAG_CLIENTE_NAO_LOCALIZADO, null, this);
            return false;
        }

        // The requirement is decided from the client's own flag, its code, and the motive code
        // already stored for that client. Recording a motive in onClickMotivos feeds this lookup.
        boolean isObrigatoria = PedidosRotasBusiness.obrigaRealizarContagemEstoque(this,
                this.mClienteBusiness.getCliente().getObrigaContagemEstoque(), this.mClienteBusiness.getCliente().getCodigo(),
                PedidosRotasBusiness.getCodigoMotivo(this, this.mClienteBusiness.getCliente().getCodigo()));

        if (isObrigatoria){
            new ShowQuestionYesNo(this, getString(R.string.e_obrigatorio_realizar_contagem_estoque), TAG_CONTAGE_ESTOQUE, null, this);
            return false;
        }else{
            return true;
        }
    }

    @Override
    public void onClickMotivos(PedidoMotivos motivo) {
        // A null motive only closes the dialog. Otherwise the motive is stored for the client
        // together with the current location.
        if (motivo != null){
            PedidoUtil.insertCodigoMotivo(this, this.mClienteBusiness.getCliente().getCodigo(), motivo.codigo, getLocationCurrent());
        }
        mDialogFiltroFragment.dismiss();
    }

    @Override
    public void onShowQuestionYes(int tag, Object identify) {
        if (tag == TAG_CONTAGE_ESTOQUE){
            // Releases the stock business instance before opening the count screen for this
            // client. The screen receives the client's name and code as extras.
            EstoquePdvBusiness.releaseInstance();

            Intent it = new Intent(this, ContagemEstoqueActivity.class);
            it.putExtra("nome_cliente", this.mClienteBusiness.getCliente().getRazaoSocial());
            it.putExtra("codigo_cliente", this.mClienteBusiness.getCliente().getCodigo());
            startActivity(it);
        }else if(tag == TAG_CLIENTE_NAO_LOCALIZADO){
            this.onBackPressed();
        }
    }

    @Override
    public void onShowQuestionNo(int tag, Object identify) {
        // Answering no offers the motives list in place of the count.
        if (tag == TAG_CONTAGE_ESTOQUE) {
            FragmentManager fm = getSupportFragmentManager();
            mDialogFiltroFragment.show(fm, "PedidoMotivosFragment");
        }
    }

    @Override
    public void onShowMessage(int tag, Object identifyObject) {
        if (tag == CLIENTE_INATIVO || tag == CLIENTE_TITULO_VENCIDO_BLOQUEIA || tag == CLIENTE_SIT_FINANCEIRA){
            if (identifyObject != null){
                boolean ok = (boolean) identifyObject;
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

}
