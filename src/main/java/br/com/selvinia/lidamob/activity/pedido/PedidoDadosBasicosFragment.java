/*
 * Drives the basic-data tab of an order screen: it picks and checks the customer, lists the sold
 * items and saves the order from the options menu. All order state lives in the shared
 * PedidoMainBusiness singleton (mCliente, mPedido, sold items, balance), and header totals go to
 * the host activity through IPedidoActivity. A customer arrives either from the route intent extra
 * or from the ClientesActivity result, and both paths go through validaCliente. Dialogs are opened
 * with integer tags, and their answers come back through onShowMessage, onShowQuestionYes and
 * onShowQuestionNo. Some of those answers clear the customer, and others run salvarPedido again
 * from its first check.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.ClienteDetalhesViewPagerActivity;
import br.com.selvinia.lidamob.activity.cliente.ClientesActivity;
import br.com.selvinia.lidamob.activity.estoquepdv.ContagemEstoqueActivity;
import br.com.selvinia.lidamob.activity.util.IShowMessageCaller;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowAlertPedido;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNoPedido;
import br.com.selvinia.lidamob.adapter.pedido.IListPedidoDadosBasicosCaller;
import br.com.selvinia.lidamob.adapter.pedido.ListPedidoDadosBasicosAdapter;
import br.com.selvinia.lidamob.business.cliente.ClienteDetalhesBusiness;
import br.com.selvinia.lidamob.business.cliente.HistoricoPedidosBusiness;
import br.com.selvinia.lidamob.business.cliente.HistoricoTitulosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;

import java.util.ArrayList;

public class PedidoDadosBasicosFragment extends Fragment implements View.OnClickListener,IListPedidoDadosBasicosCaller, IShowMessageCaller, EnviarEmailThread.IEnviarPedidoCaller, IShowQuestionYesNoCaller {

    /**
     * Bundle key for mPedidoIniciadoPelaRota. It is needed because the route extra is removed from
     * the intent after first use, so after recreation the flag can no longer be read from the
     * intent.
     */
    private static final String STATE_INIT_ROTA = "state_init_rota";

    /**
     * Boolean intent extra. When it is true, the order was started from the route and the business
     * singleton already holds the customer to check.
     */
    public static final String EXTRA_ROTA = "rota";

    /**
     * Tags passed to the dialogs and handed back to the callbacks, so each callback knows which
     * check opened the dialog.
     */
    public static final int CLIENTE_INATIVO = 0;
    public static final int PEDIDO_SEM_PRODUTOS = 1;
    public static final int CLIENTE_TITULO_VENCIDO_BLOQUEIA = 2;
    public static final int CLIENTE_TITULO_VENCIDO_OBSERVACAO = 3;
    public static final int PEDIDO_CLIENTE_NOVO = 4;
    public static final int PRODUTOS_SEM_VENDA = 5;
    public static final int SEM_LOCALIZACAO_GPS = 6;

    /**
     * Shares the value 4 with PEDIDO_CLIENTE_NOVO without clashing: this tag only goes through
     * ShowMessage to onShowMessage, while PEDIDO_CLIENTE_NOVO only goes through ShowQuestionYesNo
     * to the yes/no callbacks.
     */
    public static final int CLIENTE_SIT_FINANCEIRA = 4;

    public static final int TAG_CONTAGE_ESTOQUE = 1;
    /**
     * Tag for the remove-item confirmation. The dialog carries the PedidoItem as its object.
     */
    public static final int TAG_DELETE_PRODUTO = 2;

    private EditText mEditCliente;
    private ImageButton mSelecionaCliente;
    private ListView mListView;
    private ListPedidoDadosBasicosAdapter mAdapter;
    private PedidoMainBusiness mPedidoMainBusiness;
    private PedidoParametrosBusiness mPedidoParametroBusiness;
    private EnviarEmailThread mEnviarEmailThread;
    private IPedidoActivity mIPedidoCaller;
    /**
     * Decides what happens after a blocked customer is cleared: a route order leaves the order
     * screen, while any other order reopens the customer picker.
     */
    private boolean mPedidoIniciadoPelaRota;
    private AppApplication mAppApplication;
    private PedidoMainActivity mPedidoMainActivity;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu is called and the save action appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement IPedidoActivity and also be a PedidoMainActivity;
        // otherwise these casts throw ClassCastException.
        mIPedidoCaller = (IPedidoActivity) getActivity();
        mIPedidoCaller.showTotaisPedido();
        mPedidoMainActivity = (PedidoMainActivity)getActivity();
        mAppApplication = (AppApplication) getActivity().getApplicationContext();

        Log.i("PEDIDO_LOG", "PedidoDadosBasicosFragment");
        // Shared singletons, so the other tabs of the same order see the same customer, items and
        // totals.
        mPedidoMainBusiness = PedidoMainBusiness.getInstance(getActivity());
        mPedidoParametroBusiness = PedidoParametrosBusiness.getInstance(getActivity());

        View view = inflater.inflate(R.layout.fragment_pedido_dados_basicos, container, false);

        // The adapter starts from the business list of sold items; onStop writes the adapter's
        // data back into the business.
        mAdapter = new ListPedidoDadosBasicosAdapter(getActivity(), this, mPedidoMainBusiness.getArrayProdutosVendidos());

        // inicializa o clique dos botões
        init(view);
        // avalia a origem do pedido
        //   - Roteirização -> valida o cliente da rota
        //   - Novo Pedido
        mPedidoIniciadoPelaRota =  false;
        // Both checks are needed: the extra must exist and also be true.
        if (getActivity().getIntent().hasExtra(EXTRA_ROTA)) {
            if (getActivity().getIntent().getBooleanExtra(EXTRA_ROTA, false)) {
                mPedidoIniciadoPelaRota = true;
                // Runs after init because validaCliente writes to mEditCliente. Removing the extra
                // afterwards keeps a recreated view from checking the route customer a second
                // time.
                validaCliente(mPedidoMainBusiness.mCliente.getCodigo());
                // ja usou remove
                getActivity().getIntent().removeExtra(EXTRA_ROTA);
            }
        }

        // Runs after the intent check so that a saved flag replaces the false set above, which
        // matters on recreation once the extra is gone.
        onStateRestored(savedInstanceState);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_INIT_ROTA, mPedidoIniciadoPelaRota);
        super.onSaveInstanceState(outState);
    }

    /**
     * A plain method called from onCreateView, not a lifecycle callback. A null bundle leaves the
     * flag unchanged.
     */
    public void onStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mPedidoIniciadoPelaRota = savedInstanceState.getBoolean(STATE_INIT_ROTA);
        }
    }

    @Override
    public void onResume() {
        Log.i("PEDIDO_LOG", "PedidoDadosBasicosFragment.onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.i("PEDIDO_LOG", "PedidoDadosBasicosFragment.onStart");
        super.onStart();
    }

    @Override
    public void onPause() {
        Log.i("PEDIDO_LOG", "PedidoDadosBasicosFragment.onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.i("PEDIDO_LOG", "PedidoDadosBasicosFragment.onDestroy");
        super.onDestroy();
    }

    /**
     * Binds both image buttons to onClick, then fills in the customer name and the item list. The
     * header totals are pushed only when a customer is already set, as when the view is rebuilt in
     * the middle of an order.
     */
    private void init(View view) {

        mSelecionaCliente = (ImageButton) view.findViewById(R.id.dados_basicos_seleciona_cliente);
        mSelecionaCliente.setOnClickListener(this);

        ImageButton button = (ImageButton) view.findViewById(R.id.dados_basicos_informacao_cliente);
        button.setOnClickListener(this);

        mEditCliente = (EditText) view.findViewById(R.id.dados_basicos_cliente);

        if (mPedidoMainBusiness.mCliente != null)
            mEditCliente.setText(mPedidoMainBusiness.mCliente.getRazaoSocial());

        mListView = (ListView) view.findViewById(R.id.list_produtos_vendidos);
        mListView.setAdapter(mAdapter);

        if (mPedidoMainBusiness.mCliente != null) {
            mIPedidoCaller.atualizaSaldoLimite(mPedidoMainBusiness.mSaldoLimite);
            mIPedidoCaller.atualizaValorTotal(mPedidoMainBusiness.mPedido.valorTotalPedido);
            int numeroProdutosVendidos = mPedidoMainBusiness.getNumeroProdutosVendidos();
            // The business computes the percentage from the item count it is given.
            mIPedidoCaller.atualizaPercentualItens(numeroProdutosVendidos, mPedidoMainBusiness.getPercentualItens(numeroProdutosVendidos));
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.salvar, menu);
        menu.findItem(R.id.action_salvar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_salvar) {
            // Returns true once every check has passed, even if the save itself failed. It returns
            // false whenever a dialog was shown instead.
            return salvarPedido();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in a fixed order: at least one item, the observation for overdue titles, the
     * new-customer rule, then location. The first check that fails shows a dialog and returns
     * false. Answers to the yes/no dialogs call this method again, so every check is re-run from
     * the start.
     */
    private boolean salvarPedido() {
        // A value of 2 is turned into 1 before the checks; any other value is left as it is.
        if (mPedidoMainBusiness.mPedido.enviarPedidoEmpresa ==2 )
            mPedidoMainBusiness.mPedido.enviarPedidoEmpresa = 1;

        if (mPedidoMainBusiness.getNumeroProdutosVendidos() > 0) {
            // valida titulos vencidos com observação
            if (mPedidoMainBusiness.validaTituloVencidoObservacao()) {
                // valida pedido de cliente novo
                if (mPedidoMainBusiness.validaPedidoClienteNovo()) {
                    if (avaliaLocalizacao()) {
                        // Only a successful save clears the sold items and asks the activity to
                        // save and close.
                        if (mPedidoMainBusiness.salvarPedido()) {
                            mPedidoMainBusiness.clearPedidosVendidos();
                            mIPedidoCaller.onClickSalvarFecharPedido();
                        }
                        return true;
                    } else {
                        String message = getString(R.string.nao_foi_possivel_realizar_localizacao_gps_alerta);
                        // "Try again" goes to onShowQuestionYes, which asks for a fresh location.
                        // "Finish now" goes to onShowQuestionNo, which adds the no-location
                        // observation and saves.
                        new ShowQuestionYesNoPedido(getActivity(), message,getString(R.string.tentar_novamente), getString(R.string.finalizar_pedido_agora), SEM_LOCALIZACAO_GPS, null, this);
                    }
                } else {
                    new ShowQuestionYesNo(getActivity(), getString(R.string.para_clientes_novos_obrigatorio_enviar_todos), PEDIDO_CLIENTE_NOVO, null, this);
                }
            } else {
                // In onShowMessage this tag opens the observation screen, where the required note
                // can be written.
                Boolean canelable = true;
                new ShowMessage(getActivity(), getString(R.string.obriga_observacao_titulos_vencidos), CLIENTE_TITULO_VENCIDO_OBSERVACAO, canelable, this);
            }
        } else {
            Boolean canelable = true;
            // onShowMessage has no case for PEDIDO_SEM_PRODUTOS, so closing this message does
            // nothing more.
            new ShowMessage(getActivity(), getString(R.string.selecione_produtos_antes_salvar_pedido), PEDIDO_SEM_PRODUTOS, canelable, this);
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Writes any edits made in the adapter back to the business when the tab stops. The cast
        // assumes getData returns an ArrayList.
        mPedidoMainBusiness.updateProdutosVendidos((ArrayList<PedidoItem>) mAdapter.getData());
    }

    /**
     * Reloads the list from the business. It does nothing until onCreateView has built the
     * adapter.
     */
    public void loadListPedidoDadosBasicos() {
        if (mAdapter != null) {
            ArrayList<PedidoItem> aItens = mPedidoMainBusiness.getArrayProdutosVendidos();
            mAdapter.setData(aItens);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dados_basicos_seleciona_cliente:
                onClickSelecionaCliente();
                break;
            case R.id.dados_basicos_informacao_cliente:
                onClickInformacaoCliente();
                break;
        }
    }

    /**
     * Loads the current customer into the ClienteDetalhesBusiness singleton before starting the
     * details screen, which reads it from there. With no customer it only shows an alert.
     */
    private void onClickInformacaoCliente() {
        if ( mPedidoMainBusiness.mCliente != null) {
            ClienteDetalhesBusiness clienteDetalhesBusiness = ClienteDetalhesBusiness.getInstance(getActivity());
            clienteDetalhesBusiness.setCodigoCliente(mPedidoMainBusiness.mCliente.getCodigo());
            clienteDetalhesBusiness.setCliente(mPedidoMainBusiness.mCliente);
            clienteDetalhesBusiness.setCidade(mPedidoMainBusiness.mCliente.getCodigoCidade());
            Intent it = new Intent(getActivity(), ClienteDetalhesViewPagerActivity.class);
            startActivity(it);
        }
        else {
            PedidoUtil.alerta(getContext(), getString(R.string.selecione_um_cliente));
        }
    }

    /**
     * Needs a selected customer, because mCliente is dereferenced here. Request code 5 is matched
     * in onActivityResult.
     */
    public void startActivityContagemEstoque() {
        Intent it = new Intent(getActivity(), ContagemEstoqueActivity.class);
        it.putExtra("nome_cliente", mPedidoMainBusiness.mCliente.getRazaoSocial());
        it.putExtra("codigo_cliente", mPedidoMainBusiness.mCliente.getCodigo());
        it.putExtra("realizando_pedido", true);
        startActivityForResult(it, 5);
    }

    /**
     * numDiasTrans can block selection by throwing BusinessException; its message is then shown
     * and the picker is not opened. The title and order history singletons are released before
     * another customer is picked. Request code 1 returns the chosen code.
     */
    private void onClickSelecionaCliente() {
        try {
            mAppApplication.numDiasTrans();
        } catch (BusinessException e){
            new ShowMessage(getActivity(), e.getMessage(), 0, null, null);
            return;
        }

        HistoricoTitulosBusiness.releaseInstance();
        HistoricoPedidosBusiness.releaseInstance();
        Intent it = new Intent(getActivity(), ClientesActivity.class);
        it.putExtra("retorna_codigo_cliente", true);
        startActivityForResult(it, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode is not checked, and a null intent means nothing was returned. A missing code
        // becomes -1, which validaCliente ignores.
        if (requestCode == 1 && intent != null) {
            validaCliente(intent.getLongExtra("codigo_cliente", -1));
        } else if (requestCode == 5 && intent != null) {
            long numeroPedido = intent.getLongExtra("numero_pedido", -1);
            // A positive numero_pedido means the stock count finished, so the header and the list
            // are refreshed. A missing extra gives -1, and nothing happens.
            if (numeroPedido > 0) {
                // contagem de estoque concluída
                mIPedidoCaller.atualizaSaldoLimite(mPedidoMainBusiness.mSaldoLimite);
                mIPedidoCaller.atualizaValorTotal(mPedidoMainBusiness.mPedido.valorTotalPedido);
                int numeroProdutosVendidos = mPedidoMainBusiness.getNumeroProdutosVendidos();
                mIPedidoCaller.atualizaPercentualItens(numeroProdutosVendidos, mPedidoMainBusiness.getPercentualItens(numeroProdutosVendidos));
                loadListPedidoDadosBasicos();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Loads the customer and refreshes the header, then stops on any blocking condition. Otherwise
     * it shows the non-blocking warnings, the days-without-purchase alert and finally the
     * stock-count prompt.
     */
    private void validaCliente(long codigo_cliente) {
        if (codigo_cliente != -1) {
            // Can leave mCliente null, which is why the check at 320 returns before any later step
            // runs.
            mPedidoMainBusiness.inicializaClienteSelecionado(codigo_cliente);
            if (mPedidoMainBusiness.mCliente != null) {
                mEditCliente.setText(mPedidoMainBusiness.mCliente.getRazaoSocial());
                mPedidoMainBusiness.totalizaPedido();
                mIPedidoCaller.atualizaValorTotal(mPedidoMainBusiness.mPedido.valorTotalPedido);
                mIPedidoCaller.atualizaSaldoLimite(mPedidoMainBusiness.mSaldoLimite);
                int itens = mPedidoMainBusiness.getNumeroProdutosVendidos();
                mIPedidoCaller.atualizaPercentualItens(itens, mPedidoMainBusiness.getPercentualItens(itens));  //%
            }

            if (mPedidoMainBusiness.mCliente == null) {
                return;
            }

            // True means the order is blocked and a message is already showing, so the warnings
            // below are skipped.
            if (validaClienteSelecionado()) {
                return;
            }

            // Financial situation 1 gives only a warning here when the setting does not block.
            // When it does block, validaClienteSelecionado has already returned true.
            if (mPedidoMainBusiness.mCliente.getSituacaoFinanceira() == 1) {
                if (!mPedidoParametroBusiness.bloqueia_pedido_cliente_situacao_financeira) {
                    new ShowMessage(getActivity(), getString(R.string.aviso_situacao_financeira), 0, null, null);
                }
            }

            // produtos sem vendas
            int tag = 0; // obs sem alerta
            // tag stays 0 unless there are products without sales. PRODUTOS_SEM_VENDA is the tag
            // that onShowMessage maps to openProdutosSemVenda.
            boolean adiciona = mPedidoMainBusiness.clienteProdutoSemVenda();
            mIPedidoCaller.hideProdSemVenda(adiciona);
            String familias = mPedidoMainBusiness.getFamiliasProdutoSemVenda();

            String msg;
            String obs = "";
            // Positive values give a days message, for example 5 gives "... 5 dias" and 1 uses the
            // singular "dia". Zero gives the no-history message, and a negative value shows no
            // alert.
            int dias = mPedidoMainBusiness.ultimaDataPedido();
            if (dias > 0) {
                if (dias > 1)
                    msg = getString(R.string.este_cliente_nao_compra) + " " + dias + " " + getString(R.string.dias);
                else
                    msg = getString(R.string.este_cliente_nao_compra) + " " + dias + " " + getString(R.string.dia);
                if (adiciona) {
                    tag = PRODUTOS_SEM_VENDA; // tem alerta
                    obs += "\n" + getString(R.string.produtos_sem_venda_para_este_cliente_obriga_positivacao);
                    if (!TextUtils.isEmpty(familias))
                        obs += "\n\n" + familias;
                }
                new ShowAlertPedido(getActivity(), msg, obs, tag, null, this);

            }else if (dias == 0) {
                msg = getString(R.string.cliente_sem_vendas_no_historico);
                if (adiciona) {
                    tag = PRODUTOS_SEM_VENDA; // tem alerta
                    obs += "\n" + getString(R.string.produtos_sem_venda_para_este_cliente_obriga_positivacao);
                    if (!TextUtils.isEmpty(familias))
                        obs += "\n\n" + familias;
                }
                new ShowAlertPedido(getActivity(), msg, obs, tag, null, this);
            }

            // Reached for every customer that is not blocked, whatever the value of dias.
            mIPedidoCaller.alertaContagemEstoque();
        }
    }

    /**
     * Returns true, after showing a message, when the customer is inactive ('I'), when financial
     * situation 1 is combined with the blocking setting, or when there are overdue titles and
     * controla_titulo_vencido is 1. With setting 2 it shows the observation message but returns
     * false, so the customer stays selected; any other value ignores overdue titles.
     */
    private boolean validaClienteSelecionado() {
        boolean ret = true;
        Boolean canelable = true;
        if (mPedidoMainBusiness.mCliente.getSituacao() == 'I') {
            new ShowMessage(getActivity(), getString(R.string.pedido_bloqueado_cliente_inativo), CLIENTE_INATIVO, canelable, this);
        } else if ((mPedidoMainBusiness.mCliente.getSituacaoFinanceira() == 1) && (mPedidoParametroBusiness.bloqueia_pedido_cliente_situacao_financeira)) {
            new ShowMessage(getActivity(), getString(R.string.pedido_bloqueado_situacao_financeira), CLIENTE_SIT_FINANCEIRA, canelable, this);
        } else {
            if (mPedidoMainBusiness.validaTituloVencido()) {
                if (mPedidoParametroBusiness.controla_titulo_vencido == 1) {
                    new ShowMessage(getActivity(), getString(R.string.pedido_bloqueado_titulos_vencidos), CLIENTE_TITULO_VENCIDO_BLOQUEIA, canelable, this);
                } else if (mPedidoParametroBusiness.controla_titulo_vencido == 2) {
                    new ShowMessage(getActivity(), getString(R.string.obriga_observacao_titulos_vencidos), CLIENTE_TITULO_VENCIDO_OBSERVACAO, canelable, this);
                    ret = false;
                } else {
                    ret = false;
                }
            } else {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public void onShowMessage(int tag, Object object) {
        switch (tag) {
            case CLIENTE_INATIVO:
            case CLIENTE_TITULO_VENCIDO_BLOQUEIA:
            case CLIENTE_SIT_FINANCEIRA:
                // The blocking tags act only when the dialog returns Boolean true. The customer is
                // then cleared, and the order either exits (route) or reopens the customer picker.
                if (object != null && ((Boolean) object)) {
                    mPedidoMainBusiness.clearCliente();
                    mEditCliente.setText("");
                    mIPedidoCaller.atualizaSaldoLimite(mPedidoMainBusiness.mSaldoLimite);
                    if (mPedidoIniciadoPelaRota)
                        mIPedidoCaller.onSairPedido(true);
                    else
                        onClickSelecionaCliente();
                }
                break;
            case CLIENTE_TITULO_VENCIDO_OBSERVACAO:
                mIPedidoCaller.openObservacao();
                break;
            case PRODUTOS_SEM_VENDA:
                mIPedidoCaller.openProdutosSemVenda();
        }
    }

    @Override
    public Context getContext() {
        // Returns the application context, which the PedidoUtil alerts in this class use.
        return getActivity().getApplicationContext();
    }

    @Override
    public void enviarEmailOk(String snackMensagem) {
        // Success and error follow the same steps and differ only in the message shown. Both drop
        // the thread reference, close the progress dialog and close the order.
        mEnviarEmailThread = null;
        PedidoUtil.alerta(getContext(), snackMensagem);
        mIPedidoCaller.closeProgressDialog();
        mIPedidoCaller.onClickSalvarFecharPedido();
    }

    @Override
    public void enviarEmailErro(String snackMensagem) {
        mEnviarEmailThread = null;
        PedidoUtil.alerta(getContext(), snackMensagem);
        mIPedidoCaller.closeProgressDialog();
        mIPedidoCaller.onClickSalvarFecharPedido();
    }

    @Override
    public void onClickProduto(long codigo_familia, long codigo_diretoria, long codigo_fornecedor, long indice) {
        // Forwards the product row's family, board, supplier and index to the activity, which
        // opens the product screen.
        mIPedidoCaller.openProdutos(codigo_familia, codigo_diretoria, codigo_fornecedor, indice);
    }

    /*
        Interface : IListPedidoDadosBasicosCaller
     */
    @Override
    public void onClickDeleteProduto(PedidoItem item) {
        // The item travels as the dialog object and comes back in onShowQuestionYes.
        new ShowQuestionYesNo(getActivity(), getString(R.string.deseja_remover_o_produto_do_pedido), TAG_DELETE_PRODUTO, item, this);
    }

    @Override
    public void onShowQuestionYes(int tag, Object object) {
        // Removal updates both the adapter and the business, then totals the order again before
        // pushing values, so the header shows the new total, balance and percentage.
        if (tag == TAG_DELETE_PRODUTO ) {
            if (object != null) {
                PedidoItem item = (PedidoItem) object;
                mAdapter.remove(item);

                mPedidoMainBusiness.removeProdutoVendido(item);
                mPedidoMainBusiness.totalizaPedido();

                mIPedidoCaller.atualizaValorTotal(mPedidoMainBusiness.mPedido.valorTotalPedido);
                mIPedidoCaller.atualizaSaldoLimite(mPedidoMainBusiness.mSaldoLimite);
                int itens = mPedidoMainBusiness.getNumeroProdutosVendidos();
                mIPedidoCaller.atualizaPercentualItens(itens, mPedidoMainBusiness.getPercentualItens(itens));  //%
            }
        } else if (tag == PEDIDO_CLIENTE_NOVO) {
            // Stores the choice as 1, then runs the whole save sequence again.
            mPedidoMainBusiness.setPedidosClienteNovoEnviar(1);
            salvarPedido();
        } else if (tag == SEM_LOCALIZACAO_GPS) {
            // Only asks for a new location fix; it does not run salvarPedido again.
            mPedidoMainActivity.forceLocalizationNow();
        }
    }

    /**
     * Returns true when GPS is not required, when the no-location observation is already present,
     * or when a new order has a current location. An order being edited also passes, and gets the
     * observation if it has no stored localizacaoGps. Only a new order with no current location
     * returns false.
     */
    private boolean avaliaLocalizacao() {
        if (mPedidoMainBusiness.mParametros.obriga_gps) {
            if (mPedidoMainBusiness.isObsNaoLocalizacao()) {
                // observação semLoc
                return true;
            } else {
                if (!mPedidoMainBusiness.getEditandoPedido() && !TextUtils.isEmpty(mPedidoMainActivity.getLocationCurrent())) {
                    return true;
                } else {
                    if (mPedidoMainBusiness.getEditandoPedido()) {
                        if (TextUtils.isEmpty(mPedidoMainBusiness.mPedido.localizacaoGps))
                            setObservacaoLocalizacaoGPS();
                        return true;
                    } else {
                        return false;
                    }
                }

            }
        } else {
            return true;
        }
    }

    @Override
    public void onShowQuestionNo(int tag, Object object) {
        // Stores the choice as 0 and saves again. For GPS, it appends the observation first and
        // then runs the save sequence again.
        if (tag == PEDIDO_CLIENTE_NOVO) {
            mPedidoMainBusiness.setPedidosClienteNovoEnviar(0);
            salvarPedido();
        } else if (tag == SEM_LOCALIZACAO_GPS) {
            setObservacaoLocalizacaoGPS();
            salvarPedido();
        }
    }

    /**
     * Appends to any existing note or sets the note when it is empty. No separator is added
     * between the old text and the new one.
     */
    private void setObservacaoLocalizacaoGPS() {
        if (!TextUtils.isEmpty( mPedidoMainBusiness.mPedido.observacaoPedido))
            mPedidoMainBusiness.mPedido.observacaoPedido += getString(R.string.nao_foi_possivel_realizar_localizacao_gps_obs);
        else
            mPedidoMainBusiness.mPedido.observacaoPedido = getString(R.string.nao_foi_possivel_realizar_localizacao_gps_obs);
    }
}
