/*
 * Edits one order held by the PedidoMainBusiness singleton, moving between pages on button clicks
 * and on page calls through IPedidoActivity. Every page change goes through abrePagina, which
 * first lets the page being left store its input. The details form instead removes the page; its
 * fields hold the chosen codes as view tags, which the filter dialogs fill and only
 * onClickSalvarDetalhes writes to the order. Questions use ShowQuestionYesNo with an int tag, and
 * the answers are routed by that tag.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.IAppFragment;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.adapter.pedido.AbstractFiltroAdapter;
import br.com.selvinia.lidamob.adapter.pedido.MeioPagamentoAdapter;
import br.com.selvinia.lidamob.adapter.pedido.MeioPagamentoCaller;
import br.com.selvinia.lidamob.adapter.pedido.PrazoPagamentoAdapter;
import br.com.selvinia.lidamob.adapter.pedido.PrazoPagamentoCaller;
import br.com.selvinia.lidamob.adapter.pedido.TipoFreteAdapter;
import br.com.selvinia.lidamob.adapter.pedido.TipoFreteCaller;
import br.com.selvinia.lidamob.adapter.pedido.TipoPedidoAdapter;
import br.com.selvinia.lidamob.adapter.pedido.TipoPedidoCaller;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoConsultaBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.pedido.PedidosRotasBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.pedido.Pedido;
import br.com.selvinia.lidamob.model.pedido.PedidoCondicaoPagamento;
import br.com.selvinia.lidamob.model.pedido.PedidoMeioPagamento;
import br.com.selvinia.lidamob.model.pedido.PedidoTipos;

import java.util.ArrayList;

/**
 * Order editor, opened after PedidoMainBusiness prepared a new, edited or repeated order. The
 * order pages are fragments shown one at a time in pedido_main_container; the details page (type,
 * freight, payment means and terms) is a plain view of this activity that replaces them while it
 * is open. The header shows the totals the pages report.
 */
public class PedidoMainActivity extends ProgressAppCompatActivity implements IPedidoActivity, View.OnClickListener,
        IShowQuestionYesNoCaller, TipoPedidoCaller, TipoFreteCaller, MeioPagamentoCaller, PrazoPagamentoCaller {

    /**
     * These tags and PedidoDadosBasicosFragment.TAG_CONTAGE_ESTOQUE all arrive in
     * onShowQuestionYes, so they must all differ.
     */
    private static final int TAG_SAIR_PEDIDO = 10;
    private static final int TAG_ENVIAR_EMAIL = 11;

    private PedidoMainBusiness mPedidoMainBusiness;
    private PedidoConsultaBusiness mPedidoConsultaBusiness;
    private ProgressDialog mProgressDialog;
    /**
     * Holds the dialog opened last by abreFiltro; the four selection callbacks dismiss it, so they
     * assume abreFiltro opened it.
     */
    private PedidoFiltrosDialogFragment mDialogFiltroFragment;
    /**
     * Set once the e-mail question was shown, so the second call of onClickSalvarFecharPedido
     * finishes instead of asking again.
     */
    private boolean mEmailPerguntado = false;

    private View mTotais;
    private TextView mValorTotal;
    private TextView mSaldoLimite;
    private TextView mItens;
    private Button mButtonProdutosSemVenda;
    private View mContainer;
    private View mDetalhes;
    private EditText mTipoPedido;
    private EditText mTipoFrete;
    private EditText mMeioPagamento;
    private EditText mPrazoPagamento;
    private EditText mOrdemCompra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedido_main);

        // The singleton was created by the screen that prepared the order, with that screen as its
        // context. From here on it must use this activity, whose location is stamped on the save.
        mPedidoMainBusiness = PedidoMainBusiness.getInstance(this);
        mPedidoMainBusiness.setContext(this);
        mPedidoConsultaBusiness = PedidoConsultaBusiness.getInstance(this);
        // salvarPedido copies mNumeroOrdemCompra into the order, so an edited order starts from
        // its stored number.
        if (mPedidoConsultaBusiness.mNumeroOrdemCompra == null) {
            // Only filled when null, so a number the singleton already holds is kept.
            mPedidoConsultaBusiness.mNumeroOrdemCompra = mPedidoMainBusiness.mPedido.numeroOrdemCompra;
        }

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true,
                getString(R.string.pedido_main_titulo, mPedidoMainBusiness.mPedido.numeroPedido), 0);

        mTotais = findViewById(R.id.pedido_main_totais);
        mValorTotal = findViewById(R.id.pedido_main_valor_total);
        mSaldoLimite = findViewById(R.id.pedido_main_saldo_limite);
        mItens = findViewById(R.id.pedido_main_itens);
        mContainer = findViewById(R.id.pedido_main_container);
        mDetalhes = findViewById(R.id.pedido_main_detalhes);

        findViewById(R.id.button_pedido_dados_basicos).setOnClickListener(this);
        findViewById(R.id.button_pedido_produtos).setOnClickListener(this);
        findViewById(R.id.button_pedido_observacao).setOnClickListener(this);
        findViewById(R.id.button_pedido_detalhes).setOnClickListener(this);
        findViewById(R.id.button_pedido_totalizacao).setOnClickListener(this);
        mButtonProdutosSemVenda = findViewById(R.id.button_pedido_produtos_sem_venda);
        mButtonProdutosSemVenda.setOnClickListener(this);
        // Totals by colour and size only exist when the colour grid is in use (parameter GRADE).
        Button button = findViewById(R.id.button_pedido_totalizacao_cores);
        button.setOnClickListener(this);
        // Only grade 1 shows the button; any other value hides it.
        button.setVisibility(mPedidoMainBusiness.mParametros.grade == 1 ? View.VISIBLE : View.GONE);

        mTipoPedido = findViewById(R.id.detalhes_pedido_tipo_pedido);
        mTipoPedido.setOnClickListener(this);
        mTipoFrete = findViewById(R.id.detalhes_pedido_tipo_frete);
        mTipoFrete.setOnClickListener(this);
        mMeioPagamento = findViewById(R.id.detalhes_pedido_meio_pagamento);
        mMeioPagamento.setOnClickListener(this);
        mPrazoPagamento = findViewById(R.id.detalhes_pedido_prazo_pagamento);
        mPrazoPagamento.setOnClickListener(this);
        mOrdemCompra = findViewById(R.id.detalhes_pedido_ordem_compra);
        // The purchase order number is typed directly, so unlike the other detail fields it gets
        // no click listener.
        findViewById(R.id.detalhes_pedido_salvar).setOnClickListener(this);

        // The header starts from the values the business holds; the pages later refresh it through
        // the atualiza methods.
        atualizaValorTotal(mPedidoMainBusiness.mPedido.valorTotalPedido);
        atualizaSaldoLimite(mPedidoMainBusiness.mSaldoLimite);
        int itens = mPedidoMainBusiness.getNumeroProdutosVendidos();
        atualizaPercentualItens(itens, mPedidoMainBusiness.getPercentualItens(itens));

        // The basic data page comes first: it reads the "rota" extra of the Intent. After a
        // recreation the fragment manager has already put the last page back.
        if (getFragmentAtual() == null) {
            openDadosBasicos();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The page handles back first. Any other page than the basic data goes back to it; from the
     * basic data back leaves the order.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentAtual();
        // IPedidoFragment is tested first, so a page implementing both interfaces only gets that
        // call.
        if (fragment instanceof IPedidoFragment) {
            if (((IPedidoFragment) fragment).onBackPressed())
                return;
        } else if (fragment instanceof IAppFragment) {
            if (((IAppFragment) fragment).onBackPressed())
                return;
        }

        if (fragment instanceof PedidoDadosBasicosFragment) {
            // With no products sold, onSairPedido leaves without asking.
            onSairPedido(mPedidoMainBusiness.getNumeroProdutosVendidos() > 0);
        } else {
            // This also covers the details form: its page was removed, so getFragmentAtual gives
            // null and back returns to the basic data.
            openDadosBasicos();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_pedido_dados_basicos:
                openDadosBasicos();
                break;
            case R.id.button_pedido_produtos:
                if (!semCliente())
                    abrePagina(novaPaginaProdutos());
                break;
            case R.id.button_pedido_produtos_sem_venda:
                openProdutosSemVenda();
                break;
            case R.id.button_pedido_observacao:
                openObservacao();
                break;
            case R.id.button_pedido_detalhes:
                openDetalhes();
                break;
            case R.id.button_pedido_totalizacao:
                openTotalizacao();
                break;
            case R.id.button_pedido_totalizacao_cores:
                openTotalizacaoCores();
                break;
            case R.id.detalhes_pedido_tipo_pedido:
                // Each filter adapter gets this activity as its caller, so the chosen row comes
                // back through onClickTipoPedido, onClickTipoFrete, onClickMeioPagamento or
                // onClickPrazoPagamento.
                abreFiltro(new TipoPedidoAdapter(this, mPedidoConsultaBusiness.getTipoPedido(), this),
                        getString(R.string.pedido_main_tipo_pedido));
                break;
            case R.id.detalhes_pedido_tipo_frete:
                abreFiltro(new TipoFreteAdapter(this, mPedidoConsultaBusiness.getTipoFrete(), this),
                        getString(R.string.pedido_main_tipo_frete));
                break;
            case R.id.detalhes_pedido_meio_pagamento:
                // ALTMEIO 2 limits the list to the client's payment means or lower.
                abreFiltro(new MeioPagamentoAdapter(this, mPedidoConsultaBusiness.getMeioPagamento(mPedidoMainBusiness.mParametros.alt_meio), this),
                        getString(R.string.pedido_main_meio_pagamento));
                break;
            case R.id.detalhes_pedido_prazo_pagamento:
                // ALTFORMA 2 limits the list to the client's average days of payment or fewer.
                abreFiltro(new PrazoPagamentoAdapter(this, mPedidoConsultaBusiness.getPrazoPagamento(mPedidoMainBusiness.mParametros.alt_forma), this),
                        getString(R.string.pedido_main_prazo_pagamento));
                break;
            case R.id.detalhes_pedido_salvar:
                onClickSalvarDetalhes();
                break;
        }
    }

    private Fragment getFragmentAtual() {
        // Null while the details form is shown, and before the first page is added.
        return getSupportFragmentManager().findFragmentById(R.id.pedido_main_container);
    }

    /**
     * The page being left keeps what was typed in it first (the note goes to the order through
     * onSalvaFragment), then the new page replaces it and the details page is hidden.
     */
    private void abrePagina(Fragment fragment) {
        // Must run before the replace, while the old page is still in the container.
        salvaPaginaAtual();
        mDetalhes.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
        // commit is asynchronous, so right after this call getFragmentAtual may still return the
        // old page.
        getSupportFragmentManager().beginTransaction().replace(R.id.pedido_main_container, fragment).commit();
    }

    private void salvaPaginaAtual() {
        Fragment fragment = getFragmentAtual();
        if (fragment instanceof IPedidoFragment) {
            ((IPedidoFragment) fragment).onSalvaFragment();
        } else if (fragment instanceof PedidoProdutosFragment) {
            ((PedidoProdutosFragment) fragment).closeKeyboard();
        }
    }

    /**
     * Parameter TELAPROD equal to 1 picks the newer product page, as in the main menu.
     */
    private Fragment novaPaginaProdutos() {
        // Any other value of TELAPROD gives the older PedidoProdutosFragment.
        return ParametrosBusiness.getInstance(this).retornaValorInt("TELAPROD") == 1 ?
                new PedidoNewProdutosFragment() : new PedidoProdutosFragment();
    }

    private void abreFiltro(AbstractFiltroAdapter adapter, String titulo) {
        // A new dialog each time; the field is replaced, so the callbacks always dismiss the
        // latest one.
        mDialogFiltroFragment = new PedidoFiltrosDialogFragment();
        mDialogFiltroFragment.mAdapter = adapter;
        mDialogFiltroFragment.mPedidoFiltroNome = titulo;
        mDialogFiltroFragment.show(getSupportFragmentManager(), "PedidoDetalhesFiltroFragment");
    }

    //region IPedidoActivity
    /**
     * The shopping list is the list of count 9999 that PedidoProdutosSemVendaFragment builds from
     * the client's history, so it opens that page.
     */
    @Override
    public void openListaCompras() {
        openProdutosSemVenda();
    }

    @Override
    public void openTotalizacao() {
        abrePagina(new PedidoTotalizacaoFragment());
    }

    @Override
    public void openTotalizacaoCores() {
        abrePagina(new PedidoTotalizacaoCoresFragment());
    }

    @Override
    public void openDadosBasicos() {
        abrePagina(new PedidoDadosBasicosFragment());
    }

    /**
     * Needs a client: choosing one sets the payment means and terms of the order again, and the
     * limited payment means list reads the client.
     */
    @Override
    public void openDetalhes() {
        if (semCliente()) {
            return;
        }

        salvaPaginaAtual();
        Fragment fragment = getFragmentAtual();
        if (fragment != null) {
            // Removing the page empties the container, which is what later lets onBackPressed
            // treat the details form as "not the basic data".
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        mContainer.setVisibility(View.GONE);
        mDetalhes.setVisibility(View.VISIBLE);
        // A page may have hidden the totals header, so it is shown again here.
        showTotaisPedido();

        // The fields keep the chosen code as their tag until onClickSalvarDetalhes.
        Pedido pedido = mPedidoMainBusiness.mPedido;
        PedidoTipos tipoPedido = mPedidoConsultaBusiness.getTipoPedido(pedido.codigoTipoPedido);
        // onClickSalvarDetalhes casts these tags back to Long, and the freight one to Integer, so
        // every callback must store the same boxed types.
        mTipoPedido.setTag(pedido.codigoTipoPedido);
        mTipoPedido.setText(tipoPedido != null ? tipoPedido.getDescricao() : "");

        ArrayList<String> tiposFrete = mPedidoConsultaBusiness.getTipoFrete();
        mTipoFrete.setTag(pedido.tipoFrete);
        // An index outside the list, such as -1 or 2 when there are two types, shows an empty text
        // while the tag keeps that index.
        mTipoFrete.setText(pedido.tipoFrete >= 0 && pedido.tipoFrete < tiposFrete.size() ? tiposFrete.get(pedido.tipoFrete) : "");

        PedidoMeioPagamento meioPagamento = mPedidoConsultaBusiness.getMeioPagamento(pedido.codigoMeioPagamento);
        mMeioPagamento.setTag(pedido.codigoMeioPagamento);
        mMeioPagamento.setText(meioPagamento != null ? meioPagamento.getDescricao() : "");
        // ALTMEIO and ALTFORMA 0 keep the client's payment means and terms.
        mMeioPagamento.setEnabled(mPedidoMainBusiness.mParametros.alt_meio != 0);

        PedidoCondicaoPagamento prazoPagamento = mPedidoConsultaBusiness.getPrazoPagamento(pedido.codigoPrazoPagamento);
        mPrazoPagamento.setTag(pedido.codigoPrazoPagamento);
        mPrazoPagamento.setText(prazoPagamento != null ? prazoPagamento.getDescricao() : "");
        mPrazoPagamento.setEnabled(mPedidoMainBusiness.mParametros.alt_forma != 0);

        mOrdemCompra.setText(mPedidoConsultaBusiness.mNumeroOrdemCompra);
    }

    @Override
    public void openObservacao() {
        abrePagina(new PedidoObservacaoFragment());
    }

    /**
     * The product pages keep their own filter panel (menu action_filtros), so this opens the
     * product page and the list is not used.
     */
    @Override
    public void openFiltro(ArrayList<PedidoConsultaBusiness.PedidoFiltro> filtro) {
        abrePagina(novaPaginaProdutos());
    }

    /**
     * The callers pass product, group, subgroup and price table (0 keeps the page's table), not
     * the order of the names in IPedidoActivity. The product page opens that product once its
     * list is loaded.
     */
    @Override
    public void openProdutos(long codigoProduto, long grupo, long subGrupo, long codigoTabelaPreco) {
        Bundle arguments = new Bundle();
        // Both product page classes get the same Bundle, so either TELAPROD choice receives the
        // product, group, subgroup and table.
        arguments.putLong("codigo_produto", codigoProduto);
        arguments.putLong("grupo", grupo);
        arguments.putLong("subGrupo", subGrupo);
        arguments.putLong("codigo_tab_preco", codigoTabelaPreco);

        Fragment fragment = novaPaginaProdutos();
        fragment.setArguments(arguments);
        abrePagina(fragment);
    }

    @Override
    public void openProdutosSemVenda() {
        if (!semCliente())
            abrePagina(new PedidoProdutosSemVendaFragment());
    }

    /**
     * The details and the product pages read the client (its discount, state and history): without
     * one they say so and stay.
     */
    private boolean semCliente() {
        if (mPedidoMainBusiness.mCliente != null)
            return false;
        PedidoUtil.alerta(this, getString(R.string.selecione_um_cliente));
        return true;
    }

    //Custom progress Dialog
    @Override
    public void openProgressDialog(String mensagem) {
        // Only one dialog is kept; a second open while one is showing keeps the first message.
        if (mProgressDialog == null) {
            // Shown with an empty title; the field stays set until closeProgressDialog.
            mProgressDialog = ProgressDialog.show(this, "", mensagem);
        }
    }

    @Override
    public void closeProgressDialog() {
        try {
            // Any exception from dismiss is ignored; finally always clears the field, so the next
            // openProgressDialog creates a new dialog.
            if ((mProgressDialog != null) && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        } catch (Exception e) {
            //ignore
        } finally {
            mProgressDialog = null;
        }
    }

    @Override
    public void showTotaisPedido() {
        mTotais.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTotaisPedido() {
        mTotais.setVisibility(View.GONE);
    }

    @Override
    public void atualizaSaldoLimite(double saldo) {
        mSaldoLimite.setText(getString(R.string.pedido_main_saldo_limite, PedidoUtil.formatValor(saldo)));
    }

    @Override
    public void atualizaValorTotal(double valorTotal) {
        mValorTotal.setText(getString(R.string.pedido_main_total, PedidoUtil.formatValor(valorTotal)));
    }

    /**
     * Asks for the stock count when the client must have one before ordering; "yes" starts it from
     * the basic data page, which receives the result. Returns true when no count is required.
     */
    @Override
    public boolean alertaContagemEstoque() {
        Cliente cliente = mPedidoMainBusiness.mCliente;
        // Without a client the check is skipped and the method returns true.
        if (cliente != null && PedidosRotasBusiness.obrigaRealizarContagemEstoque(this, cliente.getObrigaContagemEstoque(),
                cliente.getCodigo(), PedidosRotasBusiness.getCodigoMotivo(this, cliente.getCodigo()))) {
            new ShowQuestionYesNo(this, getString(R.string.e_obrigatorio_realizar_contagem_estoque_antes_realizar_pedido_deseja_contar_estoque_agora),
                    PedidoDadosBasicosFragment.TAG_CONTAGE_ESTOQUE, null, this);
            // False only means the question is now shown; the count starts from the "yes" answer
            // in onShowQuestionYes.
            return false;
        }
        return true;
    }

    /**
     * Called by the basic data page once the order was saved. A new order the client has an
     * e-mail for is offered by e-mail first; the e-mail callbacks of that page call this method
     * again, which then closes the order.
     */
    @Override
    public void onClickSalvarFecharPedido() {
        Fragment fragment = getFragmentAtual();
        Cliente cliente = mPedidoMainBusiness.mCliente;
        // All four must hold. For example, on the first call for an order with enviarPedidoEmail
        // 1, whose client has an e-mail, saved from the basic data page, the question is asked; on
        // the second call mEmailPerguntado is true and the activity finishes.
        if (!mEmailPerguntado && mPedidoMainBusiness.mPedido.enviarPedidoEmail == 1
                && cliente != null && !TextUtils.isEmpty(cliente.getEmail())
                && fragment instanceof PedidoDadosBasicosFragment) {
            mEmailPerguntado = true;
            // The page goes in as the dialog's object; onShowQuestionYes casts it to
            // EnviarEmailThread.IEnviarPedidoCaller, which is why the page must be the basic data
            // one.
            new ShowQuestionYesNo(this, getString(R.string.pedido_main_enviar_email), TAG_ENVIAR_EMAIL, fragment, this);
            return;
        }
        finish();
    }

    /**
     * Stores the choices of the details page in the order and goes back to the basic data.
     */
    @Override
    public void onClickSalvarDetalhes() {
        Pedido pedido = mPedidoMainBusiness.mPedido;
        // The casts read the tags openDetalhes set, or those the filter callbacks replaced them
        // with, so the details form must have been opened first.
        pedido.codigoTipoPedido = (Long) mTipoPedido.getTag();
        pedido.tipoFrete = (Integer) mTipoFrete.getTag();
        pedido.codigoMeioPagamento = (Long) mMeioPagamento.getTag();
        pedido.codigoPrazoPagamento = (Long) mPrazoPagamento.getTag();
        // Kept in the singleton as well as in the order, so reopening the details form shows the
        // typed number.
        mPedidoConsultaBusiness.mNumeroOrdemCompra = mOrdemCompra.getText().toString();
        pedido.numeroOrdemCompra = mPedidoConsultaBusiness.mNumeroOrdemCompra;

        PedidoUtil.alerta(this, getString(R.string.pedido_main_detalhes_salvos));
        // abrePagina also hides the details form and shows the container again.
        openDadosBasicos();
    }

    @Override
    public void atualizaPercentualItens(int qtd, double percentual) {
        // The count and its share are formatted into one header text.
        mItens.setText(getString(R.string.pedido_main_itens, qtd, PedidoUtil.formataNumero(percentual, true)));
    }

    /**
     * With items (or a route client that cannot order) the user confirms before leaving.
     */
    @Override
    public void onSairPedido(boolean existeItem) {
        if (existeItem) {
            // No object is needed for this question, so null is passed.
            new ShowQuestionYesNo(this, getString(R.string.pedido_main_sair_pedido), TAG_SAIR_PEDIDO, null, this);
        } else {
            onClickCancelarFecharPedido();
        }
    }

    /**
     * The only caller passes whether the client has products without sales, so the page is
     * offered for true.
     */
    @Override
    public void hideProdSemVenda(boolean existeProdutoSemVenda) {
        mButtonProdutosSemVenda.setVisibility(existeProdutoSemVenda ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves the order without saving. A new order also loses its automatically saved copy; an
     * edited one stays as it was stored.
     */
    @Override
    public void onClickCancelarFecharPedido() {
        mPedidoMainBusiness.cancelarPedido();
        // getCriandoPedido is read after cancelarPedido has run.
        if (mPedidoMainBusiness.getCriandoPedido()) {
            mPedidoMainBusiness.cancelarPedidoAutomatico();
        }
        finish();
    }
    //endregion

    //region IShowQuestionYesNoCaller
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onShowQuestionYes(int tag, Object object) {
        // The object is what was given to ShowQuestionYesNo: null for the stock count and the
        // exit, and the basic data page for the e-mail.
        if (tag == PedidoDadosBasicosFragment.TAG_CONTAGE_ESTOQUE) {
            Fragment fragment = getFragmentAtual();
            // The page may have changed while the question was open, so the count only starts from
            // the basic data page.
            if (fragment instanceof PedidoDadosBasicosFragment) {
                ((PedidoDadosBasicosFragment) fragment).startActivityContagemEstoque();
            }
        } else if (tag == TAG_SAIR_PEDIDO) {
            onClickCancelarFecharPedido();
        } else if (tag == TAG_ENVIAR_EMAIL) {
            // The wait dialog opens before the send starts.
            openProgressDialog(getString(R.string.aguarde));
            new EnviarEmailThread().enviarEmail(this, (EnviarEmailThread.IEnviarPedidoCaller) object, mPedidoMainBusiness.mPedido);
        }
    }

    @Override
    public void onShowQuestionNo(int tag, Object object) {
        // "No" to the e-mail still closes the saved order; "no" to leaving or to the count does
        // nothing, so the user stays.
        if (tag == TAG_ENVIAR_EMAIL) {
            finish();
        }
    }
    //endregion

    //region Detalhes: TipoPedidoCaller, TipoFreteCaller, MeioPagamentoCaller, PrazoPagamentoCaller
    @Override
    public void onClickTipoPedido(PedidoTipos tipoPedido) {
        if (tipoPedido != null) {
            mTipoPedido.setTag(tipoPedido.getCodigo());
            mTipoPedido.setText(tipoPedido.getDescricao());
        }
        // The dialog is dismissed even when nothing was chosen, which leaves the field unchanged.
        mDialogFiltroFragment.dismiss();
    }

    /**
     * type is the row in the shown, maybe filtered, list; the freight type is the place of the
     * description in the full list (0 CIF, 1 FOB).
     */
    @Override
    public void onClickTipoFrete(int type, String descricao) {
        // The shown list may be filtered, so type is not used. For example, with the full list
        // [CIF, FOB] shown as [FOB], type is 0 but indexOf gives 1. A description missing from the
        // full list gives -1.
        mTipoFrete.setTag(mPedidoConsultaBusiness.getTipoFrete().indexOf(descricao));
        mTipoFrete.setText(descricao);
        mDialogFiltroFragment.dismiss();
    }

    @Override
    public void onClickMeioPagamento(PedidoMeioPagamento pedidoMeioPagamento) {
        if (pedidoMeioPagamento != null) {
            mMeioPagamento.setTag(pedidoMeioPagamento.getCodigo());
            mMeioPagamento.setText(pedidoMeioPagamento.getDescricao());
        }
        mDialogFiltroFragment.dismiss();
    }

    @Override
    public void onClickPrazoPagamento(PedidoCondicaoPagamento prazoPagamento) {
        if (prazoPagamento != null) {
            mPrazoPagamento.setTag(prazoPagamento.getCodigo());
            mPrazoPagamento.setText(prazoPagamento.getDescricao());
        }
        // As with the other filters, the dialog always closes, and the field only changes for a
        // non-null choice.
        mDialogFiltroFragment.dismiss();
    }
    //endregion
}
