/*
 * Lists the saved orders and acts as the entry point for creating, editing, deleting and sharing
 * them. onCreate and each onResume call releaseInstance on the order, client, product and
 * parameter business singletons and remove the shopping list for the count number. onResume also
 * reloads the list from PedidoBusiness. Almost every button first runs checks on AppApplication
 * and stops at the first BusinessException, showing its message. The adapter keeps the selected
 * row, and -1 means nothing is selected. Delete and the warning about orders that were not saved
 * correctly go through a yes/no question answered in onShowQuestionYes. Sharing fetches the order
 * as HTML in the background and passes it to ShareHelper.sharePdf behind a progress dialog.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.adapter.pedido.IListPedidosCaller;
import br.com.selvinia.lidamob.adapter.pedido.ListPedidosAdapter;
import br.com.selvinia.lidamob.business.cliente.ClienteBusiness;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoConsultaBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.pedido.PedidosRotasBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.helpers.ShareHelper;
import br.com.selvinia.lidamob.model.pedido.Pedido;

import java.util.ArrayList;
import java.util.List;

public class PedidosActivity
                        extends ProgressAppCompatActivity
                        implements View.OnClickListener,
                                    IListPedidosCaller, IShowQuestionYesNoCaller,
                                    EnviarEmailThread.IEnviarPedidoCaller {

    //region Variáveis
    public static final String PEDIDO_LOG = "PEDIDO_LOG"; //qualificadorID para logging durante debug.

    /**
     * Tags for the yes/no questions raised here. They must stay distinct (0, 1, 2), because
     * onShowQuestionYes picks its action by tag alone.
     */
    private static final int TAG_PEDIDO_WARNING = 2;
    /**
     * Holds the rows and the selected position that the edit, delete and share actions read.
     */
    private ListPedidosAdapter mAdapter;
    private ListView mList;

    public static final int TAG_EXCLUIR_PEDIDO = 0;
    public static final int TAG_ENVIAR_EMAIL = 1;

    private PedidoBusiness mPedidoBusiness;
    private PedidosRotasBusiness mRotasBusiness;
    private AppApplication mAppApplication;

    /**
     * compartilharPedidoPDF only proceeds while this is null, and the e-mail callbacks reset it to
     * null.
     */
    private EnviarEmailThread mEnviarEmailThread;
    /**
     * At most one dialog at a time: openProgressDialog does nothing while this is set, and
     * closeProgressDialog always clears it.
     */
    private ProgressDialog mProgressDialog;
    //endregion

    //region Inicializacao
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pedidos);

        //Titulo da ActionBar. Passar Context (this), ID para ActionBar, Boolean exibir botao 'voltar', Titulo, e 0 para icone do titulo.
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.pedidos), 0);
        Log.i(PedidosActivity.PEDIDO_LOG, "PedidosActivity");

        // The application object supplies every validation run before an action: work hours, GPS,
        // PDF reading and transmission days.
        mAppApplication = (AppApplication) getApplicationContext();
        mRotasBusiness = PedidosRotasBusiness.getInstance(this);

        //Inicializa classe business para lidar com os pedidos (lógica, funcionalidades e dados exibidos)
        mPedidoBusiness = PedidoBusiness.getInstance(this);

        // The same releaseInstance and removeListaCompras calls are repeated in onResume, so the
        // reset also happens each time the user comes back from an order screen.
        ClienteBusiness.releaseInstance();

        ProdutosBusiness.releaseInstance();

        PedidoMainBusiness.releaseInstance();

        EstoquePdvBusiness.removeListaCompras(this, PedidoProdutosSemVendaFragment.NUMERO_CONTAGEM);

        PedidoConsultaBusiness.releaseInstance();

        PedidoParametrosBusiness.releaseInstance();

        ImageButton imageButton = findViewById(R.id.button_novo);
        imageButton.setOnClickListener(this);

        imageButton = findViewById(R.id.button_alterar);
        imageButton.setOnClickListener(this);

        imageButton = findViewById(R.id.button_excluir);
        imageButton.setOnClickListener(this);

        imageButton = findViewById(R.id.button_rotas);
        imageButton.setOnClickListener(this);

        imageButton = findViewById(R.id.button_compartilhar);
        imageButton.setOnClickListener(this);

        imageButton = findViewById(R.id.button_historico_enviados);
        imageButton.setOnClickListener(this);

        // Starts with an empty list; the real rows are loaded in onResume, which always runs after
        // onCreate.
        mAdapter = new ListPedidosAdapter(this, new ArrayList<PedidoBusiness.PedidoDados>(), this);
        mList = findViewById(R.id.list_view_pedido);
        mList.setAdapter(mAdapter);

    } //onCreate()
    //endregion

    //region Lifecycle
    @Override
    protected void onResume() {
        Log.i(PedidosActivity.PEDIDO_LOG, "PedidosActivity.onResume");

        //atualiza a lista de adapter com todos os itens presentes no business
        mAdapter.setData(mPedidoBusiness.listPedidos());
        mAdapter.notifyDataSetChanged();

        // Checks the freshly loaded rows. It only shows a question, so releasing
        // PedidoMainBusiness afterwards still takes place before the user can answer and open an
        // order.
        validaPedidosEmAberto(mAdapter.getData());
        ClienteBusiness.releaseInstance();

        ProdutosBusiness.releaseInstance();

        PedidoMainBusiness.releaseInstance();

        EstoquePdvBusiness.removeListaCompras(this, PedidoProdutosSemVendaFragment.NUMERO_CONTAGEM);

        PedidoConsultaBusiness.releaseInstance();

        PedidoParametrosBusiness.releaseInstance();

        super.onResume();
    }

    @Override
    protected void onStart() {
        Log.i(PedidosActivity.PEDIDO_LOG, "PedidosActivity.onStart");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        Log.i(PedidosActivity.PEDIDO_LOG, "PedidosActivity.onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.i(PedidosActivity.PEDIDO_LOG, "PedidosActivity.onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(PedidosActivity.PEDIDO_LOG, "PedidosActivity.onStop");
        super.onStop();
    }
    //endregion

    //region OnClick
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_historico_enviados:
                onClickHistoricoEnviados();
                break;

            case R.id.button_rotas:
                onClickRotas();
                break;

            case R.id.button_novo:
                onClickNovoPedido();
                break;

            case R.id.button_alterar:
                onClickEditarPedido();
                break;

            case R.id.button_excluir:
                onClickExcluir();
                break;

            case R.id.button_compartilhar:
                onClickEnviarEmail();
                break;
        }
    }

    private void onClickHistoricoEnviados() {

        try {
            // The history screen opens only within allowed working hours; otherwise the exception
            // message is shown and nothing opens.
            mAppApplication.validaHoraTrabalhoPedido();
        } catch (BusinessException e) {
            new ShowMessage(this, e.getMessage(), 0, null, null);
            return;
        }

        startActivity(new Intent(this, BkpPedidoHistoricoEnviadosActivity.class));
    }

    private void onClickRotas()
    {
        try
        {
            mAppApplication.validaHoraTrabalhoPedido();
        }
        catch (BusinessException e)
        {
            new ShowMessage(this, e.getMessage(), 0, null, null);
            return;
        }

        startActivity(new Intent(this, PedidosRotasActivity.class));
    }

    private void onClickEditarPedido(){

        try {
            // Two checks in a row, each showing its own message and returning on failure. A failed
            // hours check means the transmission-days check never runs.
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

        // -1 means no row is selected, and the user is asked to select an order.
        int posicaoSelecionada = mAdapter.getItemSelected();

        if (posicaoSelecionada != -1) {
            PedidoBusiness.PedidoDados pedidoDados = mAdapter.getItem(posicaoSelecionada);
            PedidoMainBusiness pedidoMainBusiness = PedidoMainBusiness.getInstance(this);
            // Loads the selected order into the PedidoMainBusiness singleton before
            // PedidoMainActivity is started.
            pedidoMainBusiness.editarPedido(pedidoDados);

            startActivity(new Intent(this, PedidoMainActivity.class));
        }
        else
            PedidoUtil.alerta(this, getString(R.string.selecione_um_pedido));
    }

    public void onClickNovoPedido() {

        try
        {
            // A GPS failure shows the GPS-disabled alert instead of the exception message, and
            // stops the flow before the other checks.
            mAppApplication.validaGPS();
        }
        catch (BusinessException e)
        {
            mAppApplication.showGPSDisabledAlertToUser(this);
            return;
        }

        try
        {
            mAppApplication.validaHoraTrabalhoPedido();
        }
        catch (BusinessException e)
        {
            new ShowMessage(this, e.getMessage(), 0, null, null);
            return;
        }

        try {
            mAppApplication.validaLeituraPdf(this);
        } catch (BusinessException e) {
            new ShowMessage(this, e.getMessage(), 0, null, null);
            return;
        }

        // When routes exist the user is sent to the routes screen instead of getting a new order
        // directly. The transmission-days check and order creation run only when there are no
        // routes.
        if (mRotasBusiness.verificaSeExisteRotas())
            startActivity(new Intent(this, PedidosRotasActivity.class));
        else {

            try {
                mAppApplication.numDiasTrans();
            } catch (BusinessException e) {
                new ShowMessage(this, e.getMessage(), 0, null, null);
                return;
            }

            try {
                // The screen starts only if creating the order throws no DaoException; otherwise
                // the error message is shown and the user stays on the list.
                PedidoMainBusiness.getInstance(this).criaPedidoNovo();
                startActivity(new Intent(this, PedidoMainActivity.class));
            }
            catch(DaoException e) {
                new ShowMessage(this, e.getMessage(), 0, null, null);
            }
        }
    }

    public void onClickExcluir(){

        try
        {
            mAppApplication.validaHoraTrabalhoPedido();
        }
        catch (BusinessException e)
        {
            new ShowMessage(this, e.getMessage(), 0, null, null);
            return;
        }

        int posicaoSelecionada = mAdapter.getItemSelected();

        // Only asks here. The deletion happens in onShowQuestionYes with TAG_EXCLUIR_PEDIDO.
        if(posicaoSelecionada != -1)
            new ShowQuestionYesNo(this, getString(R.string.deseja_remover_o_pedido), TAG_EXCLUIR_PEDIDO, null, this);
        else
            PedidoUtil.alerta(this, getString(R.string.selecione_um_pedido));
    }

    public void onClickEnviarEmail()
    {
        try
        {
            mAppApplication.validaHoraTrabalhoPedido();
        }
        catch (BusinessException e)
        {
            new ShowMessage(this, e.getMessage(), 0, null, null);
            return;
        }

        int posicaoSelecionada = mAdapter.getItemSelected();
        if (posicaoSelecionada == -1)
            PedidoUtil.alerta(this, getString(R.string.selecione_um_pedido));
        else
        {
            // Shares right away without a confirmation question; the TAG_ENVIAR_EMAIL branch of
            // onShowQuestionYes leads to the same call.
            compartilharPedidoPDF();
        }
    }

    @Override
    public void onShowQuestionYes(int tag, Object object) {
        if (tag == TAG_EXCLUIR_PEDIDO) {
            // The selection is read again when the answer arrives rather than stored with the
            // question, and nothing is deleted if it is -1 by then.
            int posicaoSelecionada = mAdapter.getItemSelected();

            if (posicaoSelecionada != -1) {
                // Deletes from storage first, then removes the same position from the adapter, so
                // the list matches without a full reload.
                mPedidoBusiness.deletePedido(mAdapter.getItem(posicaoSelecionada));
                mAdapter.delete(posicaoSelecionada);
            }
        }
        else if (tag == TAG_ENVIAR_EMAIL)
        {
            compartilharPedidoPDF();
        }
        else if (tag == TAG_PEDIDO_WARNING)
        {
            // The object is the row position that validaPedidosEmAberto passed with the question.
            // Selecting it and calling onClickEditarPedido runs the usual hour and
            // transmission-day checks before the order opens.
            Integer posicao = (Integer) object;
            if (posicao != null)
            {
                mAdapter.setItemSelected(posicao);
                onClickEditarPedido();
            }
        }

    }

    @Override
    public void onShowQuestionNo(int tag, Object object) {

    }
    //endregion

    //region IListPedidosCaller
    @Override
    public void onClickSelected(int position, PedidoBusiness.PedidoDados pedidoDados) {
        // Only records the tapped row; actions happen when a button is pressed.
        mAdapter.setItemSelected(position);
    }
    //endregion

    //region IEnviarPedidoCaller
    @Override
    public void enviarEmailOk(String retorno) {
        // Both callbacks clear the thread reference and the dialog before alerting, so sharing can
        // be started again.
        mEnviarEmailThread = null;
        closeProgressDialog();
        PedidoUtil.alerta(this, retorno);
    }

    @Override
    public void enviarEmailErro(String retorno) {
        mEnviarEmailThread = null;
        closeProgressDialog();
        PedidoUtil.alerta(this, retorno);
    }
    //endregion

    //Custom progress Dialog
    public void openProgressDialog(String mensagem) {
        // Calling this while a dialog is already shown keeps the existing dialog and its text.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, "", mensagem);
        }
    }

    public void closeProgressDialog() {
        try
        {
            // Dismiss can fail if the window is already gone. Any exception is swallowed, and
            // finally still clears the field so the next open creates a new dialog.
            if ((mProgressDialog != null) && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
        catch(Exception e)
        {
            //ignore
        }
        finally
        {
            mProgressDialog = null;
        }
    }

    private void compartilharPedidoPDF()
    {
        //obtem o pedido selecionado
        int posicaoSelecionada = mAdapter.getItemSelected();

        // Needs a selected row and no e-mail thread running; otherwise this returns silently.
        if(posicaoSelecionada != -1 && mEnviarEmailThread == null)
        {
            // If the order cannot be loaded, it returns without opening the progress dialog.
            final Pedido pedido = mPedidoBusiness.getPedido(mAdapter.getItem(posicaoSelecionada));

            if (pedido != null)
            {
                openProgressDialog(getString(R.string.aguarde));

                //request para recuperar os dados do pedido renderizados em html
                new EnviarEmailThread().retornaPedidoHTML(getApplicationContext(), new EnviarEmailThread.IRetornoPedidoHTMLCaller() {
                    @Override
                    public void retornoPedidoHTMLOk(String html) {
                        //compartilha as informacoes do pedido
                        ShareHelper.sharePdf(PedidosActivity.this, "", getString(R.string.pedido_numero) + " " + pedido.numeroPedido,
                                html);

                        // Each outcome closes the dialog opened just before the request; the error
                        // path also shows the returned text.
                        closeProgressDialog();
                    }

                    @Override
                    public void retornoPedidoHTMLErro(String erro) {
                        closeProgressDialog();
                        PedidoUtil.alerta(PedidosActivity.this, erro);
                    }

                    @Override
                    public Context getContext() {
                        return PedidosActivity.this;
                    }
                }, pedido);
            }
        }
    }

    private void validaPedidosEmAberto(List<PedidoBusiness.PedidoDados> lista) {

        // A null list is skipped. Otherwise the loop stops at the first row whose enviar is 2. For
        // example, values [0, 2, 2] give posicao 1, and only that row is offered for editing.
        if (lista != null) {
            boolean warning = false;
            int posicao = -1;
            for (int i=0; i<lista.size(); i++) {
                if (lista.get(i).enviar == 2) {
                    warning = true;
                    posicao = i;
                    break;
                }
            }

            if (warning) {
                // The position is boxed as the question's object and comes back in
                // onShowQuestionYes under TAG_PEDIDO_WARNING.
                new ShowQuestionYesNo(this, getString(R.string.existem_pedidos_que_nao_foram_salvos_corretamentes), TAG_PEDIDO_WARNING, posicao, this);
            }
        }
    }

    //region Overrides

    @Override
    public Context getContext() {
        // Returns the activity itself as the context that the question and e-mail callers use.
        return this;
    }
    //endregion
}
