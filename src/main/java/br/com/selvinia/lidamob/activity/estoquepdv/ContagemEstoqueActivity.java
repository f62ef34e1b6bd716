/*
 * Runs the point-of-sale stock count screen, where the user counts product stock for one customer
 * and may then turn the count into an order. The customer comes from the launching intent, from
 * the shared EstoquePdvBusiness or from ClientesActivity, and products are added through
 * ProdutosActivity. Every list reload goes through ListEstoquePdvThread, with at most one request
 * in flight, and the result comes back through the listEstoquePdv callbacks. The sort column and
 * direction are not held in fields; they are read back from the arrow icons on the two header
 * columns. Saving stores the count and, when it yields order items, runs
 * RepetePedidoHistoricoEnviadoThread before leaving.
 */
package br.com.selvinia.lidamob.activity.estoquepdv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.ClientesActivity;
import br.com.selvinia.lidamob.activity.produto.IReloadProdutoCaller;
import br.com.selvinia.lidamob.activity.produto.NewFiltrosProdutosFragment;
import br.com.selvinia.lidamob.activity.produto.ProdutosActivity;
import br.com.selvinia.lidamob.activity.util.IAppFragment;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.adapter.estoquepdv.IListContagemEstoqueCaller;
import br.com.selvinia.lidamob.adapter.estoquepdv.ListContagemEstoqueAdapter;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness.ProdutoContagemEstoque;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.produto.FiltrosProdutosBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.pedido.PedidoItemTmp;
import br.com.selvinia.lidamob.thread.IListEstoquePdvThreadCaller;
import br.com.selvinia.lidamob.thread.IRepetePedidoHistoricoEnviadoThreadCaller;
import br.com.selvinia.lidamob.thread.ListEstoquePdvThread;
import br.com.selvinia.lidamob.thread.RepetePedidoHistoricoEnviadoThread;

import java.util.ArrayList;
import java.util.List;

public class ContagemEstoqueActivity extends ProgressAppCompatActivity implements View.OnClickListener,
        IListContagemEstoqueCaller, IReloadProdutoCaller, IListEstoquePdvThreadCaller,
        IUpdateAdicionarEstoque, IRepetePedidoHistoricoEnviadoThreadCaller, IShowQuestionYesNoCaller {

    /**
     * Extra key under which the order number is returned to the caller when the screen was opened
     * to place an order.
     */
    public final static String NUMERO_PEDIDO = "numero_pedido";

    /**
     * Result code set together with NUMERO_PEDIDO once the repeated order has been saved.
     */
    public static final int RETORNO_PEDIDO_CONTAGEM = 5;

    /**
     * Boolean intent extra; when true, a successful save ends the screen with a result instead of
     * a plain back navigation.
     */
    public final static String REALIZANDO_PEDIDO = "realizando_pedido";

    /**
     * Sort keys passed to ListEstoquePdvThread; getOrder maps a header column's text to one of
     * them.
     */
    public static final int ORDERBY_CODIGO = 0;
    public static final int ORDERBY_DESCRICAO = 1;

    /**
     * Bundle keys for the list state; onSaveInstanceState writes LAST_ORDER, LAST_DECRESCENT,
     * LAST_SEARCH, the group codes and LAST_LOTE_VENDA.
     */
    public static final String LAST_SEARCH = "lastSearch";
    public static final String LAST_ORDER = "lastOrder";
    public static final String LAST_DECRESCENT = "lastDecrescent";

    public static final String LAST_COLUNA_TELA = "lastColunaTela";
    public static final String LAST_CODIGO_TABELA_PRECO = "lastCodigoTabPreco";

    public static final String LAST_INDEX_TABELA_PRECO = "lastIndexTabPreco";
    public static final String LAST_CODIGO_GRUPO = "lastCodigoGrupo";
    public static final String LAST_INDEX_GRUPO = "lastIndexGrupo";

    public static final String LAST_CODIGO_SUB_GRUPO = "lastSubCodigoGrupo";
    public static final String LAST_INDEX_SUB_GRUPO = "lastSubIndexGrupo";
    public static final String LAST_LOTE_VENDA = "lastLoteVenda";

    public static final String LAST_TERCEIRA_COLUNA = "lastTerceiraColuna";

    public static final String LAST_COLUNAS = "lastColunas";

    private FrameLayout mContainer;

    private NewFiltrosProdutosFragment mFiltroFragment;

    private FiltrosProdutosBusiness filtroBusiness;

    private MenuItem mFiltroMenu;

    private MenuItem mLimparFiltros;

    private EstoquePdvBusiness mEstoquePdvBusiness;

    private EditText mEdtCliente;

    private LinearLayout primeira_coluna_container;

    private TextView primeira_coluna_text_view;

    private LinearLayout segunda_coluna_container;

    private TextView segunda_coluna_text_view;

    private ImageButton mDeleteText;

    private EditText mSearch;

    private ListView mList;

    /**
     * Last product list delivered by listEstoquePdvOK; never null after the first successful
     * callback.
     */
    private List<ProdutoContagemEstoque> mProdutos;

    private ListContagemEstoqueAdapter mAdapter;

    private ProgressDialog mProgressDialog;

    private AdicionarEstoqueDialogFragment mAdicionarDialog;

    /**
     * Passed unchanged to every ListEstoquePdvThread request.
     */
    private boolean bBuscaPorPalavra = false;

    private AppApplication mAppApplication;

    /**
     * Non-null while a list request is running; every reload path returns early in that case, and
     * the OK, error and cancel callbacks reset it to null.
     */
    private ListEstoquePdvThread mListThread;

    /**
     * Set while the order repeat runs and cleared by each of its three callbacks.
     */
    private RepetePedidoHistoricoEnviadoThread mRepeteThread;

    /**
     * Copied from the REALIZANDO_PEDIDO extra; decides how repetePedidoHistoricoEnviadoOK leaves
     * the screen.
     */
    private boolean mRealizandoPedido = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contagem_estoque);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.estoque_pdv), 0);

        this.mAppApplication = (AppApplication) getApplicationContext();

        // recuperamos o estoque em
        // andamento
        this.mEstoquePdvBusiness = EstoquePdvBusiness.getInstance(this);

        this.mEdtCliente = (EditText) this.findViewById(R.id.cliente);

        // recupera intent de chamada
        long codigoCliente = getIntent().getLongExtra("codigo_cliente", 0);
        String nomeCliente = getIntent().getStringExtra("nome_cliente");

        this.mRealizandoPedido = getIntent().getBooleanExtra(ContagemEstoqueActivity.REALIZANDO_PEDIDO, false);

        // inicializa o cliente
        if (codigoCliente > 0 && !TextUtils.isEmpty(nomeCliente)) {
            this.mEstoquePdvBusiness.inicializaCliente(codigoCliente);
            this.mEdtCliente.setText(TextUtils.isEmpty(nomeCliente) ? "" : nomeCliente);
        } else {
            // adiciona o nome
            if (this.mEstoquePdvBusiness.mCodigoCliente > 0) {
                this.mEdtCliente.setText(this.mEstoquePdvBusiness.getNomeCliente(this.mEstoquePdvBusiness.mCodigoCliente));
            }
        }

        // The filter business is bound to the company of the current count, and its group and
        // subgroup codes feed every list request.
        this.filtroBusiness = FiltrosProdutosBusiness.getInstance(this, this.mEstoquePdvBusiness.getCodigoEmpresa());
        this.filtroBusiness.initTabelaPreco();

        // inicializamos os controles
        ((ImageButton) this.findViewById(R.id.seleciona_cliente)).setOnClickListener(this);

        mContainer = (FrameLayout) findViewById(R.id.container);
        mList = (ListView) this.findViewById(R.id.list_produtos);

        // inicializamos o header
        // padrao
        primeira_coluna_text_view = (TextView) findViewById(R.id.text_primeira_coluna);
        primeira_coluna_container = (LinearLayout) findViewById(R.id.primeira_coluna);
        primeira_coluna_container.setOnClickListener(this);

        segunda_coluna_text_view = (TextView) findViewById(R.id.text_segunda_coluna);
        segunda_coluna_container = (LinearLayout) findViewById(R.id.segunda_coluna);
        segunda_coluna_container.setOnClickListener(this);

        mDeleteText = (ImageButton) findViewById(R.id.delete_text_produtos);
        // Clearing the search also reloads at once, keeping the sort that the header shows.
        mDeleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearSearch();
                int order = getOrder(primeira_coluna_text_view, segunda_coluna_text_view);
                reloadList(order, isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view));

            }
        });

        mSearch = (EditText) findViewById(R.id.search_relationship);
        // The keyboard's search action reloads right away, whatever the text length.
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    int order = getOrder(primeira_coluna_text_view, segunda_coluna_text_view);
                    reloadList(order, isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view));
                    return true;
                }
                return false;
            }
        });
        mSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mDeleteText.setVisibility(View.VISIBLE);
                // Typing reloads only once the text is longer than five characters; for example
                // the sixth character starts a request. Later keystrokes are dropped while that
                // request is still running because mListThread is set.
                if (s.length() > 5) {
                    int order = getOrder(primeira_coluna_text_view, segunda_coluna_text_view);
                    reloadList(order, isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // botao de add produto
        ImageButton btnAddProduto = (ImageButton) this.findViewById(R.id.add_produto);
        btnAddProduto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onClickAddProduto();

            }
        });

        // carregamos a lista
        loadList(savedInstanceState);

        // verificamos se existe fragment de filtro
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof NewFiltrosProdutosFragment) {
            mFiltroFragment = (NewFiltrosProdutosFragment) fragment;
            closeFiltroFragment();
        }

        // Keeps the soft keyboard hidden when the screen opens, even though the search field can
        // take focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Order and direction are read from the header arrows, since no field holds them.
        outState.putInt(LAST_ORDER, this.getOrder(primeira_coluna_text_view, segunda_coluna_text_view));
        outState.putBoolean(LAST_DECRESCENT, this.isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view));
        outState.putString(LAST_SEARCH, this.mSearch.getText().toString());

        outState.putLong(LAST_CODIGO_GRUPO, this.filtroBusiness.mCodigoGrupo);
        outState.putLong(LAST_CODIGO_SUB_GRUPO, this.filtroBusiness.mCodigoSubGrupo);

        outState.putBoolean(LAST_LOTE_VENDA, this.filtroBusiness.loteVenda);

        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the first list request from the saved bundle when there is one, or else from the
     * current header, search text and filter business.
     */
    private void loadList(Bundle savedInstanceState) {
        String search;
        int order;
        boolean orderbyDesc;

        long codGrupo;
        long codSubGrupo;

        if (savedInstanceState != null) {
            order = savedInstanceState.getInt(LAST_ORDER);
            orderbyDesc = savedInstanceState.getBoolean(LAST_DECRESCENT);
            search = savedInstanceState.getString(LAST_SEARCH);

            codGrupo = savedInstanceState.getLong(LAST_CODIGO_GRUPO);
            codSubGrupo = savedInstanceState.getLong(LAST_CODIGO_SUB_GRUPO);

        } else {
            order = this.getOrder(primeira_coluna_text_view, segunda_coluna_text_view);
            orderbyDesc = this.isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view);
            search = this.mSearch.getText().toString();

            codGrupo = this.filtroBusiness.mCodigoGrupo;
            codSubGrupo = this.filtroBusiness.mCodigoSubGrupo;
        }

        // inicializamos o header
        this.setHeader(order, orderbyDesc);
        // The adapter starts empty and gets data in listEstoquePdvOK; its column order array is
        // taken from the header texts, e.g. {ORDERBY_CODIGO, ORDERBY_DESCRICAO} when the first
        // column shows the code label.
        if (mAdapter == null) {
            int[] orders = new int[]{this.getOrder(primeira_coluna_text_view),
                    this.getOrder(segunda_coluna_text_view)};

            mAdapter = new ListContagemEstoqueAdapter(this, new ArrayList<ProdutoContagemEstoque>(), orders, this);
            mList.setAdapter(mAdapter);
        }

        // verifica se temos cliente
        if (this.mEstoquePdvBusiness.mCodigoCliente <= 0) {
            return;
        }

        if (this.mListThread != null) {
            return;
        }

        this.openProgressDialog(this.getString(R.string.aguarde));

        this.mListThread = new ListEstoquePdvThread();
        this.mListThread.listProdutos(this, order, orderbyDesc, search, codGrupo, codSubGrupo,
                this.bBuscaPorPalavra, this.mEstoquePdvBusiness.mCodigoCliente);

    }

    /**
     * Puts the up or down arrow on the column matching the order and clears the other column; any
     * other order value leaves both columns untouched.
     */
    private void setHeader(int order, boolean orderbyDesc) {
        // aplicamos o correto no search
        if (order == ORDERBY_CODIGO) {
            int getImageOrderBy = orderbyDesc ? R.drawable.ic_down : R.drawable.ic_up;
            primeira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, getImageOrderBy, 0);
            segunda_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        } else if (order == ORDERBY_DESCRICAO) {
            int getImageOrderBy = orderbyDesc ? R.drawable.ic_down : R.drawable.ic_up;
            segunda_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, getImageOrderBy, 0);
            primeira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the product and filter singletons, so their filter state does not outlive this
        // screen.
        ProdutosBusiness.releaseInstance();
        FiltrosProdutosBusiness.releaseInstance();
        super.onDestroy();
    }

    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
    }

    public void clearSearch() {
        mSearch.setText("");
        mDeleteText.setVisibility(View.INVISIBLE);
    }

    /**
     * Requests a new list with the given sort, the current search text and the current group and
     * subgroup; it does nothing without a customer, before the adapter exists, or while a request
     * is already running.
     */
    public void reloadList(int order, boolean orderbydesc) {
        if (this.mEstoquePdvBusiness.mCodigoCliente <= 0) {
            return;
        }
        if (mAdapter != null) {

            long codGrupo = this.filtroBusiness.mCodigoGrupo;
            long codSubGrupo = this.filtroBusiness.mCodigoSubGrupo;

            if (this.mListThread != null) {
                return;
            }

            this.openProgressDialog(this.getString(R.string.aguarde));
            this.mListThread = new ListEstoquePdvThread();
            this.mListThread.listProdutos(this, order, orderbydesc, this.mSearch.getText().toString(), codGrupo,
                    codSubGrupo, this.bBuscaPorPalavra, this.mEstoquePdvBusiness.mCodigoCliente);
        }
    }

    @Override
    public void reloadListFiltros() {
        if (this.mEstoquePdvBusiness.mCodigoCliente <= 0) {
            return;
        }
        if (mAdapter != null) {
            boolean orderbydesc = this.isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view);
            int order = this.getOrder(primeira_coluna_text_view, segunda_coluna_text_view);
            long codGrupo = this.filtroBusiness.mCodigoGrupo;
            long codSubGrupo = this.filtroBusiness.mCodigoSubGrupo;

            if (this.mListThread != null) {
                return;
            }

            this.openProgressDialog(this.getString(R.string.aguarde));
            this.mListThread = new ListEstoquePdvThread();

            this.mListThread.listProdutos(this, order, orderbydesc, this.mSearch.getText().toString(), codGrupo,
                    codSubGrupo, this.bBuscaPorPalavra, this.mEstoquePdvBusiness.mCodigoCliente);
        }
    }

    @Override
    public void onBackPressed() {
        // While the filter panel is open, back goes to the fragment first; if the fragment does
        // not handle it, the panel is closed and the screen stays open.
        if (mFiltroFragment != null) {
            if (mFiltroFragment instanceof IAppFragment) {
                if (mFiltroFragment.onBackPressed()) {
                    return;
                }else {
                    closeFiltroFragment();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.produto, menu);

        this.mLimparFiltros = menu.findItem(R.id.action_limpar_filtros);
        mLimparFiltros.setIcon(R.drawable.ic_action_content_remove);

        mFiltroMenu = menu.findItem(R.id.action_filtros);
        mFiltroMenu.setIcon(R.drawable.ic_action_search_more);

        this.mFiltroMenu = menu.findItem(R.id.action_salvar);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The filter item toggles the panel: when it is open the fragment is asked to close
        // itself, otherwise it is opened.
        if (id == R.id.action_filtros) {
            if (this.mFiltroFragment != null) {
                this.mFiltroFragment.onClickBackClose();
            } else {
                this.openFiltroFragment();
            }
            return true;
        } else if (id == R.id.action_limpar_filtros) {
            // Zero group and subgroup codes clear the filter before the list is reloaded.
            this.filtroBusiness.mCodigoGrupo = 0;
            this.filtroBusiness.mCodigoSubGrupo = 0;
            this.reloadListFiltros();
        } else if (id == R.id.action_salvar) {
            this.salvar();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the count for the current customer. When the business is not editing an existing count
     * and the count yields order items, the order is repeated in the background and navigation
     * waits for its callback; in every other case the screen is left at once. Without a customer
     * nothing happens.
     */
    private void salvar() {
        if (this.mEstoquePdvBusiness.mCodigoCliente > 0) {
            // salvamos o estoque do cliente
            this.mEstoquePdvBusiness.salvarContagem(mAdapter.getData());

            if (!this.mEstoquePdvBusiness.mEditandoEstoque) {
                List<PedidoItemTmp> pedidoItens = this.mEstoquePdvBusiness.listPedidoItens();
                if (pedidoItens != null && pedidoItens.size() > 0) {
                    this.openProgressDialog(this.getString(R.string.aguarde));

                    mRepeteThread = new RepetePedidoHistoricoEnviadoThread();
                    mRepeteThread.repetePedido(this, this, this.mEstoquePdvBusiness.mHistorico, pedidoItens);
                } else {
                    this.onBackPressed();
                }
            } else {
                this.onBackPressed();
            }
        }

    }

    /**
     * Shows the container and adds a new filter fragment that reports back through
     * reloadListFiltros; the lote, unit and price table filters are hidden because this screen
     * does not use them.
     */
    public void openFiltroFragment() {
        mContainer.setVisibility(View.VISIBLE);

        mFiltroFragment = new NewFiltrosProdutosFragment();
        mFiltroFragment.mReloadCaller = this;
        mFiltroFragment.mActivity = this;

        mFiltroFragment.mFragment = null;
        mFiltroFragment.mLoteGone = true;
        mFiltroFragment.mUnidadeGone = true;
        mFiltroFragment.mTabelaPrecoGone = true;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, mFiltroFragment);
        transaction.commit();
    }

    /**
     * Must only be called while mFiltroFragment is set, because it removes that fragment before
     * clearing the field.
     */
    public void closeFiltroFragment() {
        FragmentTransaction transacao = getSupportFragmentManager().beginTransaction();
        transacao.remove(mFiltroFragment);
        transacao.commit();
        mFiltroFragment = null;
        mContainer.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seleciona_cliente:
                this.onClickSelecionaCliente();
                break;

            // Tapping a column toggles or sets its arrow and reloads sorted by that column's text.
            case R.id.primeira_coluna: {
                boolean orderByDesc = this.getOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view);
                this.reloadList(this.getOrder(primeira_coluna_text_view), orderByDesc);
                break;
            }
            case R.id.segunda_coluna: {
                boolean orderByDesc = this.getOrderByDesc(segunda_coluna_text_view, primeira_coluna_text_view);
                this.reloadList(this.getOrder(segunda_coluna_text_view), orderByDesc);
                break;
            }
            default:
                break;
        }

    }

    public void alteraValorColuna(LinearLayout layout, TextView origin, TextView dest) {
        String auxiliarText = origin.getText().toString();
        origin.setText(dest.getText().toString());
        dest.setText(auxiliarText);
    }

    /**
     * Toggles the arrow on the tapped column and clears the other one. Up becomes down and returns
     * true; down, or no arrow at all, becomes up and returns false. E.g. the first tap on a column
     * without an arrow sorts ascending, and the second tap sorts descending.
     */
    public boolean getOrderByDesc(TextView primeira_coluna, TextView segunda_coluna) {
        boolean isOrder = false;
        Drawable[] drawable = primeira_coluna.getCompoundDrawables();
        if (drawable != null && drawable[2] != null) {
            // The direction is detected by comparing the current icon's bitmap with the ic_up
            // resource's bitmap by reference, so the check relies on both drawables sharing one
            // Bitmap instance.
            if (((BitmapDrawable) drawable[2]).getBitmap() == ((BitmapDrawable) getResources().getDrawable(
                    R.drawable.ic_up)).getBitmap()) {
                primeira_coluna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
                isOrder = true;
            } else {
                primeira_coluna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
            }
        } else {
            primeira_coluna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
        }
        segunda_coluna.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return isOrder;
    }

    /**
     * Reads the direction without toggling it: true only when the first column already shows
     * ic_down; a column without an arrow gets ic_up, and the other two columns are cleared.
     */
    public boolean getOrderByDescNewOptions(TextView primeira_coluna, TextView segunda_coluna, TextView terceira_coluna) {
        boolean isOrder = false;
        Drawable[] drawable = primeira_coluna.getCompoundDrawables();
        if (drawable != null && drawable[2] != null) {
            if (((BitmapDrawable) drawable[2]).getBitmap() == ((BitmapDrawable) getResources().getDrawable(
                    R.drawable.ic_down)).getBitmap()) {
                isOrder = true;
            } else {
                isOrder = false;
            }
        } else {
            primeira_coluna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
        }
        segunda_coluna.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        terceira_coluna.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return isOrder;
    }

    /**
     * retorna true se a coluna ordenada estiver em ordem decrescente; a segunda coluna
     * so e verificada quando a primeira nao tem indicador de ordem
     *
     * @param primeira_coluna
     * @param segunda_coluna
     * @return true se a coluna ordenada estiver em ordem decrescente
     */
    public boolean isOrderByDesc(TextView primeira_coluna, TextView segunda_coluna) {
        Drawable[] drawable = primeira_coluna.getCompoundDrawables();
        if (drawable != null && drawable[2] != null) {
            if (((BitmapDrawable) drawable[2]).getBitmap() == ((BitmapDrawable) getResources().getDrawable(
                    R.drawable.ic_down)).getBitmap()) {
                return true;
            }
        } else {
            drawable = segunda_coluna.getCompoundDrawables();
            if (drawable != null && drawable[2] != null) {
                if (((BitmapDrawable) drawable[2]).getBitmap() == ((BitmapDrawable) getResources().getDrawable(
                        R.drawable.ic_down)).getBitmap()) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Maps a column's label to a sort key; any text other than the code label, including the
     * description label, gives ORDERBY_DESCRICAO.
     */
    private int getOrder(TextView coluna) {
        String conteudo = coluna.getText().toString();
        int order = ORDERBY_DESCRICAO;
        if (conteudo.equals(getString(R.string.cod))) {
            order = ORDERBY_CODIGO;
        } else if (conteudo.equals(getString(R.string.descricao))) {
            order = ORDERBY_DESCRICAO;
        }
        return order;
    }

    /**
     * The sorted column is the first one that carries an arrow; when neither has one the result is
     * ORDERBY_DESCRICAO. E.g. an arrow on the second column labelled with the code label gives
     * ORDERBY_CODIGO.
     */
    private int getOrder(TextView primeira_coluna, TextView segunda_coluna) {
        int order = ORDERBY_CODIGO;
        Drawable[] drawable = primeira_coluna.getCompoundDrawables();
        if (drawable != null && drawable[2] != null) {
            order = getOrder(primeira_coluna);
        } else {
            drawable = segunda_coluna.getCompoundDrawables();
            if (drawable != null && drawable[2] != null) {
                order = getOrder(segunda_coluna);
            } else {
                order = ORDERBY_DESCRICAO;
            }
        }

        return order;
    }

    @Override
    public void onClickSelected(ProdutoContagemEstoque pProduto) {
        // validamos o horario de trabalho
        try {
            this.mAppApplication.validaHoraTrabalhoPedido();
        } catch (BusinessException e) {
            new ShowMessage(this, e.getMessage(), 0, null, null);
            return;
        }

        // recupera contagemestoque
        ProdutoContagemEstoque contagemEstoque = this.mEstoquePdvBusiness.getContagemEstoque(String.format("%d^%d^%d",
                pProduto.codigo, pProduto.codigoGrupo, pProduto.codigoSubGrupo));

        // The dialog reports back through updateList, because this activity is set as its caller.
        this.mAdicionarDialog = new AdicionarEstoqueDialogFragment();

        // se existir em contagem estoque
        // usaremos ela no lugar do produto
        this.mAdicionarDialog.mProdutoContagemEstoque = contagemEstoque != null ? contagemEstoque : pProduto;
        this.mAdicionarDialog.mCaller = this;
        this.mAdicionarDialog.show(this.getSupportFragmentManager(), "AdicionarEstoqueDialogFragment");
    }

    /**
     * Only one progress dialog exists at a time; a call while one is open is ignored.
     */
    public void openProgressDialog(String pTextoProgress) {
        if (this.mProgressDialog == null) {
            this.mProgressDialog = ProgressDialog.show(this, "", pTextoProgress);
        }
    }

    /**
     * The field is nulled in finally, even if dismiss throws, so the next openProgressDialog can
     * create a fresh dialog.
     */
    public void closeProgressDialog() {
        try {
            if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
                this.mProgressDialog.dismiss();
            }
        } catch (final Exception e) {
            // nothing
        } finally {
            this.mProgressDialog = null;
        }
    }

    @Override
    public void listEstoquePdvOK(List<ProdutoContagemEstoque> result) {
        this.mListThread = null;

        if (result != null) {
            this.mProdutos = result;
        } else {
            this.mProdutos = new ArrayList<ProdutoContagemEstoque>();
        }

        // se for nulo, cria o adapter
        if (this.mAdapter != null) {
            this.mAdapter.setData(this.mProdutos);
            this.mAdapter.notifyDataSetChanged();
        } else {

            int[] orders = new int[]{this.getOrder(primeira_coluna_text_view),
                    this.getOrder(segunda_coluna_text_view)};

            this.mAdapter = new ListContagemEstoqueAdapter(this, this.mProdutos, orders, this);
            mList.setAdapter(this.mAdapter);
        }

        this.closeProgressDialog();

    }

    @Override
    public void listEstoquePdvError(String pMensagem) {
        this.mListThread = null;
        this.closeProgressDialog();
    }

    @Override
    public void listEstoquePdvCanceled() {
        this.mListThread = null;
        this.closeProgressDialog();
    }

    /**
     * Request code 2 is matched in onActivityResult, where the chosen product is added to the
     * count.
     */
    private void onClickAddProduto() {
        Intent intent = new Intent(this, ProdutosActivity.class);
        intent.putExtra("retorna_codigo_produto", true);
        startActivityForResult(intent, 2);
    }

    /**
     * Navega pra ClientesActivity
     */
    private void onClickSelecionaCliente() {
        // Request code 1 is matched in onActivityResult, where the chosen customer becomes the
        // current one.
        Intent intent = new Intent(this, ClientesActivity.class);
        intent.putExtra("retorna_codigo_cliente", true);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data != null) {
                // recupera informação dados
                long codigoCliente = data.getLongExtra("codigo_cliente", -1);
                if (codigoCliente != -1) {

                    if (!this.mEstoquePdvBusiness.verificaContagemEstoqueAtual(codigoCliente)) {
                        // inicializa cliente
                        this.mEstoquePdvBusiness.inicializaCliente(codigoCliente);
                    }

                    String nomeCliente = data.getStringExtra("nome_cliente");

                    // adiciona o nome
                    this.mEdtCliente.setText(TextUtils.isEmpty(nomeCliente) ? "" : nomeCliente);
                }
            }
        } else if (requestCode == 2) {
            if (data != null) {
                long codigoProduto = data.getLongExtra("codigo_produto", -1);
                long codigoGrupo = data.getLongExtra("codigo_grupo", -1);
                long codigoSubGrupo = data.getLongExtra("codigo_sub_grupo", -1);

                // The product is added only when code, group and subgroup all came back.
                if (codigoProduto != -1 && codigoGrupo != -1 && codigoSubGrupo != -1) {
                    this.mEstoquePdvBusiness.insertProdutoContagemEstoque(codigoProduto, codigoGrupo, codigoSubGrupo);
                }
            }
        }

        // Runs for every request and result code, including a canceled pick, so returning from
        // either picker always refreshes the list.
        this.reloadListFiltros();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateList(ProdutoContagemEstoque pContagem) {
        if (pContagem != null) {
            this.mEstoquePdvBusiness.insertContagemEstoque(pContagem);
            this.mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void repetePedidoHistoricoEnviadoOK() {
        this.mRepeteThread = null;
        PedidoMainBusiness pedidoBusiness = PedidoMainBusiness.getInstance(this);
        long numeroPedido = pedidoBusiness.mPedido.numeroPedido;
        pedidoBusiness.salvarPedido(0);

        this.closeProgressDialog();

        if (this.mRealizandoPedido) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(NUMERO_PEDIDO, numeroPedido);
            setResult(RETORNO_PEDIDO_CONTAGEM, returnIntent);
            finish();
        } else {
            this.onBackPressed();
        }
    }

    @Override
    public void repetePedidoHistoricoEnviadoError(String pMensagem) {
        this.mRepeteThread = null;
        this.closeProgressDialog();
        new ShowMessage(this, getString(R.string.nao_foi_possivel_repetir_pedido), 0, null, null);
    }

    @Override
    public void repetePedidoHistoricoEnviadoCanceled() {
        this.mRepeteThread = null;
        this.closeProgressDialog();
        new ShowMessage(this, getString(R.string.nao_foi_possivel_repetir_pedido), 0, null, null);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Tag that lets onShowQuestionYes recognise the remove confirmation opened by a long press.
     */
    private static final int TAG_REMOVE = 1;

    @Override
    public void onClickLongSelected(ProdutoContagemEstoque pProduto) {
        new ShowQuestionYesNo(this, "Deseja remover o registro?", TAG_REMOVE, pProduto, this);
    }

    @Override
    public void onShowQuestionYes(int pTag, Object pObject) {
        // Removing does not delete the record; it empties the product's stock entries and stores
        // that empty count through updateList.
        if (pTag == TAG_REMOVE) {
            ProdutoContagemEstoque produto = (ProdutoContagemEstoque) pObject;
            if (produto != null) {
                if (produto.listEstoque != null) {
                    produto.listEstoque.clear();
                }
                this.updateList(produto);
            }
        }
    }

    @Override
    public void onShowQuestionNo(int pTag, Object pObject) {
    }
}
