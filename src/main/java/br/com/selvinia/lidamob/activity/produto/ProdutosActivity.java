/*
 * Shows a searchable product list under three header columns that can be sorted, with a filter
 * panel and a paged load limit. onCreate restores the column labels and sort column from
 * AppApplication and starts the first load. Each load runs on a ListProdutosThread and reports
 * back through listProdutosOK, listProdutosError or listProdutosCanceled. The header views hold
 * the sort state: the column with a right-hand arrow drawable is the sort column, its label text
 * names the field, and ic_down means descending. Filter codes live in the shared
 * FiltrosProdutosBusiness instance, which the filter fragment also reads and changes. A non-null
 * mListThread blocks any second load until one of the callbacks clears it.
 */
package br.com.selvinia.lidamob.activity.produto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import br.com.selvinia.lidamob.activity.cliente.Util;
import br.com.selvinia.lidamob.activity.util.IAppFragment;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.adapter.produto.IListProdutosCaller;
import br.com.selvinia.lidamob.adapter.produto.ListProdutosAdapter;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.produto.FiltrosProdutosBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutoDetalhesBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.thread.IListProdutosThreadCaller;
import br.com.selvinia.lidamob.thread.ListProdutosThread;

import java.util.ArrayList;
import java.util.List;

public class ProdutosActivity extends ProgressAppCompatActivity implements View.OnClickListener,
        IListProdutosCaller, IReloadProdutoCaller, IListProdutosThreadCaller {


    /**
     * Bundle keys written by onSaveInstanceState and read back by loadList when the activity is
     * recreated.
     */
    public final static String LAST_PRIMEIRA_COLUNA = "lastPrimeiraColuna";
    public final static String LAST_TERCEIRA_COLUNA = "lastTerceiraColuna";
    public final static String LAST_ORDER = "lastOrder";
    public final static String LAST_DECRESCENT = "lastDecrescent";
    public final static String LAST_SEARCH = "lastSearch";
    public final static String LAST_CODIGO_GRUPO = "lastCodigoGrupo";
    public final static String LAST_CODIGO_SUB_GRUPO = "lastSubCodigoGrupo";
    public final static String LAST_CODIGO_TABELA_PRECO = "lastCodigoTabPreco";
    public final static String LAST_COLUNA_TELA = "lastColunaTela";
    public final static String LAST_INDEX_GRUPO = "lastIndexGrupo";
    public final static String LAST_INDEX_SUB_GRUPO = "lastSubIndexGrupo";
    public final static String LAST_INDEX_TABELA_PRECO = "lastIndexTabPreco";
    public final static String LAST_LOTE_VENDA = "lastLoteVenda";
    public final static String LAST_COLUNAS = "lastColunas";

    /**
     * SELECIONAR_PRODUTO is the boolean extra read in onCreate. The other four are the result
     * extras that onClickSelected puts on the returned intent.
     */
    public static final String SELECIONAR_PRODUTO = "retorna_codigo_produto";
    public static final String CODIGO_PRODUTO = "codigo_produto";
    public static final String CODIGO_GRUPO = "codigo_grupo";
    public static final String CODIGO_SUB_GRUPO = "codigo_sub_grupo";
    public static final String NOME_PRODUTO = "nome_produto";

    /**
     * Sort codes passed to the list thread. getOrder(TextView) maps a header label to codes 0 to
     * 4, and any label it does not know maps to ORDERBY_DESCRICAO.
     */
    public static final int ORDERBY_CODIGO = 0;
    public static final int ORDERBY_DESCRICAO = 1;
    public static final int ORDERBY_PRECO = 2;
    public static final int ORDERBY_ESTOQUE = 3;
    public static final int ORDERBY_REFERENCIA = 4;
    public static final int ORDERBY_NOME_CODIGO_REFERENCIA = 5;

    /**
     * Result code given to setResult when a product is picked for a caller instead of being
     * opened.
     */
    public static final int RETORNO_CODIGO_PRODUTO = 2;

    /**
     * Filter fragment shown in mContainer. It is non-null only between openFiltroFragment and
     * closeFiltroFragment, and onBackPressed and the filter menu item use it to decide whether the
     * panel is open.
     */
    private NewFiltrosProdutosFragment mFiltroFragment;

    private FrameLayout mContainer;
    private EditText mSearch;
    private ImageButton mDeleteText;
    private MenuItem mLimparFiltros;
    private MenuItem mFiltroMenu;

    private ListView mList;
    private ProgressDialog mProgressDialog;

    private AppApplication mAppApplication;

    /**
     * The last list the thread delivered. listProdutosOK replaces a null result with an empty
     * list, so after the first callback it is never null.
     */
    private List<ProdutosBusiness.ProdutosDados> mProdutos;
    private ProdutosBusiness mProdutosBusiness;
    private FiltrosProdutosBusiness filtroBusiness;

    /**
     * Header cells. Each text view's label decides which field that column shows and sorts by, and
     * its right compound drawable marks the active sort and its direction.
     */
    private LinearLayout primeira_coluna_container;
    private TextView primeira_coluna_text_view;
    private LinearLayout segunda_coluna_container;
    private TextView segunda_coluna_text_view;
    private LinearLayout terceira_coluna_container;
    private TextView terceira_coluna_text_view;

    /**
     * Option row shown by a long press on the first column. Its text holds the other label, which
     * alteraValorColuna swaps with the header label.
     */
    private TextView primeira_coluna_opcao_1_text_view;
    private LinearLayout primeira_coluna_opcao_container;
    private LinearLayout primeira_coluna_opcao_1_container;

    /**
     * Same option row for the third column.
     */
    private TextView terceira_coluna_opcao_1_text_view;
    private LinearLayout terceira_coluna_opcao_container;
    private LinearLayout terceira_coluna_opcao_1_container;
    private TextView mTextOpcao2TerceiraColuna;

    private ListProdutosAdapter mAdapter;
    /**
     * Passed unchanged to every load; nothing in this class assigns it.
     */
    private boolean bBuscaPorPalavra = false;

    /**
     * Number of products each load asks for. It starts at the LIMITEPRODLISTA parameter and grows
     * by that value per "more" click; at 0 or below the button stays hidden.
     */
    private long mLimiteProdutos;

    /**
     * Load in progress. loadList, reloadList and reloadListFiltros return early while this is set,
     * and each of the three thread callbacks sets it back to null.
     */
    private ListProdutosThread mListThread;

    private long mTempoInicial;
    /**
     * True when the caller launched this screen to pick a product; onClickSelected then returns
     * the codes instead of opening the details screen.
     */
    private boolean mRetornaCodigoProduto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_produtos);
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title,
            true, getString(R.string.produtos), 0);

        // The extra defaults to false, so a plain launch opens product details on a tap.
        mRetornaCodigoProduto = getIntent().getBooleanExtra(SELECIONAR_PRODUTO, false);

        mAppApplication = (AppApplication) getApplicationContext();
        // Both singletons are released in onDestroy. The filter business instance is tied to the
        // company code of the products business.
        mProdutosBusiness = ProdutosBusiness.getInstance(this);  
        filtroBusiness = FiltrosProdutosBusiness.getInstance(this, mProdutosBusiness.getCodigoEmpresa());
        filtroBusiness.initTabelaPreco();

        //                PARAMETRO : LIMITEPRODLISTA
        // Limite de produtos carregados ao entrar na tela de produto.
        // Quando maior que 0 aparece um botão que carrega mais produtos
        // somando o limite em cada click.
        mLimiteProdutos = ParametrosBusiness.getInstance(this).retornaValorLong("LIMITEPRODLISTA");
        // Host for the filter fragment; it is made visible on open and GONE on close.
        mContainer = (FrameLayout) findViewById(R.id.container);

        mList = (ListView) findViewById(R.id.list_produtos);

        primeira_coluna_text_view = (TextView) findViewById(R.id.text_primeira_coluna);
        primeira_coluna_opcao_1_text_view = (TextView) findViewById(R.id.text_view_opcao_1_primeira_coluna);
        primeira_coluna_opcao_container = (LinearLayout) findViewById(R.id.opcoes_primeira_coluna);
        primeira_coluna_opcao_1_container = (LinearLayout) findViewById(R.id.opcao_1_primeira_coluna);
        // A tap on the option swaps it into the header and reloads the list; see onClick.
        primeira_coluna_opcao_1_container.setOnClickListener(this);
        primeira_coluna_container = (LinearLayout) findViewById(R.id.primeira_coluna);
        primeira_coluna_container.setOnClickListener(this);
        // onLongClick returns false, so the touch is left unconsumed and the column's onClick
        // still runs on release. onClick then finds the options VISIBLE and skips the re-sort.
        primeira_coluna_container.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        primeira_coluna_opcao_container.setVisibility(View.VISIBLE);
                        return false;
                    }
        });

        // The middle column has no option row, so a tap always toggles its sort.
        segunda_coluna_text_view = (TextView) findViewById(R.id.text_segunda_coluna);
        segunda_coluna_container = (LinearLayout) findViewById(R.id.segunda_coluna);
        segunda_coluna_container.setOnClickListener(this);

        terceira_coluna_text_view = (TextView) findViewById(R.id.text_terceira_coluna);
        terceira_coluna_opcao_1_text_view = (TextView) findViewById(R.id.text_view_opcao_1_terceira_coluna);
        terceira_coluna_opcao_container = (LinearLayout) findViewById(R.id.opcoes_terceira_coluna);
        terceira_coluna_opcao_1_container = (LinearLayout) findViewById(R.id.opcao_1_terceira_coluna);
        terceira_coluna_opcao_1_container.setOnClickListener(this);
        terceira_coluna_container = (LinearLayout) findViewById(R.id.terceira_coluna);
        terceira_coluna_container.setOnClickListener(this);
        terceira_coluna_container.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        terceira_coluna_opcao_container.setVisibility(View.VISIBLE);
                        return false;
                    }
                });

        // Clearing the search reloads the list at once, keeping the sort column and direction
        // shown in the header.
        mDeleteText = (ImageButton) findViewById(R.id.delete_text_produtos);
        mDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
                // Order and direction are read back from the header arrows, because the views are
                // the only place the current sort is kept.
                reloadList(getOrder(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view),
                           isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view));
            }
        });

        // The "more products" button exists only when a positive batch size is configured.
        if(mLimiteProdutos>0) {
            ImageButton btnMaisProdutos = (ImageButton) findViewById(R.id.btn_mais_produtos);
            btnMaisProdutos.setVisibility(View.VISIBLE);
            btnMaisProdutos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the parameter so each click adds one batch. With LIMITEPRODLISTA =
                    // 50 the loads ask for 50, then 100, then 150 products.
                    long limiteProdPorLote = ParametrosBusiness.getInstance(ProdutosActivity.this).retornaValorLong("LIMITEPRODLISTA");
                    mLimiteProdutos = mLimiteProdutos + limiteProdPorLote;
                    reloadList(getOrder(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view),
                            isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view));
                }
            });
        }

        // The list only reloads on the keyboard search action; typing alone does not query.
        mSearch = (EditText)findViewById(R.id.search_relationship);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    reloadList(getOrder(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view),
                            isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view));
                    return true;
                }
                return false;
            }
        });

        mSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button appears only while the field has text.
                mDeleteText.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Labels must be set before setOrder and loadList, because both read the current sort from
        // the header texts and arrows.
        setColunas(mAppApplication.getProdutoColuna1(), mAppApplication.getProdutoColuna3());

        // Direction is not persisted, so the restored sort column always shows the up arrow
        // (ascending).
        setOrder(mAppApplication.getProdutoOrderBy(), false);

        // When there is a saved state, loadList overrides the header labels and filter codes with
        // the saved values before it loads.
        loadList(savedInstanceState);

        // Se existe algum fragmento aberto vamos recupera-lo.
        Fragment mFiltroFragmentAux = getSupportFragmentManager().findFragmentById(R.id.container);
        // The fragment manager restores this instance without the fields that openFiltroFragment
        // sets. It is removed rather than reused, so the filter panel is always closed after
        // recreation.
        if(mFiltroFragmentAux != null && mFiltroFragmentAux instanceof NewFiltrosProdutosFragment) {
            mFiltroFragment = (NewFiltrosProdutosFragment) mFiltroFragmentAux;
            closeFiltroFragment();
        }

        // Mantém o teclado escondido ao abrir a tela
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onStop() {

        // Saves the sort column and both label pairs for onCreate to restore on the next visit.
        // The direction and the filters are not saved here.
        mAppApplication.saveProdutoOrderBy(getOrder(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view));
        String[] coluna1 = {primeira_coluna_text_view.getText().toString(),
                        primeira_coluna_opcao_1_text_view.getText().toString()};
        mAppApplication.saveProdutoColuna1(coluna1);
        String[] coluna3 ={terceira_coluna_text_view.getText().toString(),
                terceira_coluna_opcao_1_text_view.getText().toString()};
        mAppApplication.saveProdutoColuna3(coluna3);
        super.onStop();
    }

    /**
     * Each array needs at least two elements: [0] is the header label and [1] is the label in its
     * option row.
     */
    private void setColunas(String[] primeira, String[] terceira) {
        primeira_coluna_text_view.setText(primeira[0]);
        primeira_coluna_opcao_1_text_view.setText(primeira[1]);
        terceira_coluna_text_view.setText(terceira[0]);
        terceira_coluna_opcao_1_text_view.setText(terceira[1]);
    }

    /**
     * Puts the arrow on the column that the order code belongs to and clears the other two.
     * ORDERBY_DESCRICAO goes to the middle column, price and stock to the third, and code and
     * reference to the first. Any other code leaves all arrows as they are.
     */
    private void setOrder(int order, boolean desc) {
        switch(order) {
            case ORDERBY_DESCRICAO:
                segunda_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, desc ? R.drawable.ic_down : R.drawable.ic_up, 0);
                primeira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                terceira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case ORDERBY_PRECO:
            case ORDERBY_ESTOQUE:
                terceira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, desc ? R.drawable.ic_down : R.drawable.ic_up, 0);
                primeira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                segunda_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case ORDERBY_CODIGO:
            case ORDERBY_REFERENCIA:
                primeira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, desc ? R.drawable.ic_down : R.drawable.ic_up, 0);
                segunda_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                terceira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
        // Product codes are typed on a numeric keyboard; every other sort uses text input.
        if (order == ORDERBY_CODIGO) {
            mSearch.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            mSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The saved order and direction come from the header arrows, and the search is saved in
        // the cleaned form that is sent to the query.
        outState.putInt(LAST_ORDER, getOrder(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view));
        outState.putBoolean(LAST_DECRESCENT, isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view));
        outState.putString(LAST_SEARCH, Util.removeCaracteresEspeciaisSQL(mSearch.getText().toString()));
        // Filter codes are copied out of the shared business object so loadList can put them back
        // after recreation.
        outState.putLong(LAST_CODIGO_GRUPO, filtroBusiness.mCodigoGrupo);
        outState.putLong(LAST_CODIGO_SUB_GRUPO, filtroBusiness.mCodigoSubGrupo);
        outState.putLong(LAST_CODIGO_TABELA_PRECO, filtroBusiness.mCodigoTabelaPreco);
        outState.putString(LAST_COLUNA_TELA, terceira_coluna_text_view.getText().toString());
        String[] primeiraColuna ={ primeira_coluna_text_view.getText().toString(),
                                    primeira_coluna_opcao_1_text_view.getText().toString()};
        outState.putStringArray(LAST_PRIMEIRA_COLUNA, primeiraColuna);
        String[] terceiraColuna ={  terceira_coluna_text_view.getText().toString(),
                                    terceira_coluna_opcao_1_text_view.getText().toString()};
        outState.putStringArray(LAST_TERCEIRA_COLUNA, terceiraColuna);
        // Field code per column, left to right. For labels cod, descricao and estoque this gives
        // {0, 1, 3}.
        int[] cols = {getOrder(primeira_coluna_text_view),
                      getOrder(segunda_coluna_text_view),
                      getOrder(terceira_coluna_text_view)};
        outState.putIntArray(LAST_COLUNAS, cols);
        outState.putBoolean(LAST_LOTE_VENDA, filtroBusiness.loteVenda);
        super.onSaveInstanceState(outState);
    }

    /**
     * Collects the load arguments either from the saved Bundle (after recreation) or from the
     * current header, search field and filter object. In the saved case it first writes the saved
     * filter codes back into filtroBusiness, so later reloads use the same filters.
     */
    private void loadList(Bundle savedInstanceState) {
        long lastCodigoTabelaPreco;
        boolean loteVenda;
        boolean lastDecrescent;
        int lastOrder;
        String lastSearch;
        String[] primeiraColuna, terceiraColuna;
        long lastCodigoGrupo;
        long lastSubCodigoGrupo;
        int[] lastColunas;
        String lastColunaTela;
        // The search text from the Bundle is only sent to the query; it is not put back into
        // mSearch here.
        if (savedInstanceState != null) {
            lastSearch = savedInstanceState.getString(LAST_SEARCH);
            lastOrder = savedInstanceState.getInt(LAST_ORDER);
            lastDecrescent = savedInstanceState.getBoolean(LAST_DECRESCENT);
            lastColunas = savedInstanceState.getIntArray(LAST_COLUNAS);
            lastCodigoGrupo = savedInstanceState.getLong(LAST_CODIGO_GRUPO);
            lastSubCodigoGrupo = savedInstanceState.getLong(LAST_CODIGO_SUB_GRUPO);
            lastColunaTela = savedInstanceState.getString(LAST_COLUNA_TELA);
            lastCodigoTabelaPreco = savedInstanceState.getLong(LAST_CODIGO_TABELA_PRECO);
            loteVenda = savedInstanceState.getBoolean(LAST_LOTE_VENDA);
            filtroBusiness.mCodigoGrupo = lastCodigoGrupo;
            filtroBusiness.mCodigoSubGrupo = lastSubCodigoGrupo;
            filtroBusiness.mCodigoTabelaPreco = lastCodigoTabelaPreco;
            filtroBusiness.loteVenda = loteVenda;
            primeiraColuna = savedInstanceState.getStringArray(LAST_PRIMEIRA_COLUNA);
            terceiraColuna = savedInstanceState.getStringArray(LAST_TERCEIRA_COLUNA);
        } else {
            lastOrder = getOrder(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view);
            lastDecrescent = isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view);
            lastSearch = Util.removeCaracteresEspeciaisSQL(mSearch.getText().toString());
            lastCodigoGrupo = filtroBusiness.mCodigoGrupo;
            lastSubCodigoGrupo = filtroBusiness.mCodigoSubGrupo;
            lastCodigoTabelaPreco = filtroBusiness.mCodigoTabelaPreco;
            lastColunaTela = terceira_coluna_text_view.getText().toString();
            loteVenda = filtroBusiness.loteVenda;
            primeiraColuna = new String[]{ primeira_coluna_text_view.getText().toString(),
                                           primeira_coluna_opcao_1_text_view.getText().toString()};
            terceiraColuna = new String[]{ terceira_coluna_text_view.getText().toString(),
                                           terceira_coluna_opcao_1_text_view.getText().toString()};
            lastColunas = new int[]{getOrder(primeira_coluna_text_view),
                                    getOrder(segunda_coluna_text_view),
                                    getOrder(terceira_coluna_text_view)};
        }

        // The header is redrawn even when a load is already running and no new one is started.
        setHeader(lastOrder, lastDecrescent, primeiraColuna, terceiraColuna);

        // Já existe uma thread carregando a lista.
        if(mListThread!=null) {
            return;
        }

        // The dialog is opened before the thread starts; one of the three callbacks closes it.
        openProgressDialog(getString(R.string.aguarde));
        // A fresh thread is used for each load; the field doubles as the "busy" flag.
        mListThread = new ListProdutosThread();
        mListThread.listProdutos(this,
                lastOrder,
                lastDecrescent,
                lastSearch,
                lastCodigoGrupo,
                lastSubCodigoGrupo,
                bBuscaPorPalavra,
                lastColunaTela,
                lastColunas,
                lastCodigoTabelaPreco,
                loteVenda,
                mLimiteProdutos);
    }

    /**
     * Applies restored labels, then draws the arrow for lastOrder with the same column mapping as
     * setOrder, but leaves the keyboard type alone.
     */
    private void setHeader(int lastOrder,
                           boolean lastDecrescent,
                           String[] primeiraColuna,
                           String[] terceiraColuna) {
        primeira_coluna_text_view.setText(primeiraColuna[0]);
        primeira_coluna_opcao_1_text_view.setText(primeiraColuna[1]);
        terceira_coluna_text_view.setText(terceiraColuna[0]);
        terceira_coluna_opcao_1_text_view.setText(terceiraColuna[1]);
        switch(lastOrder) {
            case ORDERBY_DESCRICAO:
                segunda_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, lastDecrescent ? R.drawable.ic_down : R.drawable.ic_up, 0);
                primeira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                terceira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case ORDERBY_PRECO:
            case ORDERBY_ESTOQUE:
                terceira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, lastDecrescent ? R.drawable.ic_down : R.drawable.ic_up, 0);
                primeira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                segunda_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case ORDERBY_CODIGO:
            case ORDERBY_REFERENCIA:
                primeira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, lastDecrescent ? R.drawable.ic_down : R.drawable.ic_up, 0);
                segunda_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                terceira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the business singletons obtained in onCreate.
        ProdutosBusiness.releaseInstance();
        FiltrosProdutosBusiness.releaseInstance();
        super.onDestroy();
    }

    public void closeKeyboard() {
        // Uses the search field's window token, so the keyboard is hidden for the window that
        // holds the field.
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
    }

    public void clearSearch() {
        // Setting empty text also fires the TextWatcher, which hides the delete button as well.
        mSearch.setText("");
        mDeleteText.setVisibility(TextView.INVISIBLE);
    }

    /**
     * Loads the list for a sort chosen by the caller, using the current search and the filters
     * from filtroBusiness. It does nothing until the first result has created mAdapter, so calls
     * made during the first load are dropped.
     */
    public void reloadList(int orderBy, boolean orderByDesc) {
        if(mAdapter != null) {

            long codigoGrupo = filtroBusiness.mCodigoGrupo;
            long codigoSubGrupo = filtroBusiness.mCodigoSubGrupo;
            int[] colunas = {getOrder(primeira_coluna_text_view),
                             getOrder(segunda_coluna_text_view),
                             getOrder(terceira_coluna_text_view)};
            // The adapter gets the new column layout before the busy check, so its columns change
            // even when the reload itself is skipped.
            mAdapter.setColunas(colunas);
            long lastCodigoTabelaPreco = filtroBusiness.mCodigoTabelaPreco;
            boolean loteVenda = filtroBusiness.loteVenda;

            // Já existe uma thread carregando a lista.
            if(mListThread!=null) {
                return;
            }

            openProgressDialog(getString(R.string.aguarde));
            mListThread = new ListProdutosThread();
            mListThread.listProdutos(this,
                    orderBy,
                    orderByDesc,
                    Util.removeCaracteresEspeciaisSQL(mSearch.getText().toString()),
                    codigoGrupo,
                    codigoSubGrupo,
                    bBuscaPorPalavra,
                    terceira_coluna_text_view.getText().toString(),
                    colunas,
                    lastCodigoTabelaPreco,
                    loteVenda,
                    mLimiteProdutos);
        }
    }

    @Override
    public void reloadListFiltros() {
        if(mAdapter != null) {
            boolean orderByDesc = isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view);
            int[] colunas = {getOrder(primeira_coluna_text_view),
                    getOrder(segunda_coluna_text_view),
                    getOrder(terceira_coluna_text_view)};
            int orderBy = getOrder(primeira_coluna_text_view,
                    segunda_coluna_text_view,
                    terceira_coluna_text_view);

            long codigoGrupo = filtroBusiness.mCodigoGrupo;
            long codigoSubGrupo = filtroBusiness.mCodigoSubGrupo;
            long lastCodigoTabelaPreco = filtroBusiness.mCodigoTabelaPreco;
            boolean loteVenda = filtroBusiness.loteVenda;

            // Já existe uma thread carregando a lista.
            if(mListThread!=null) {
                return;
            }

            openProgressDialog(getString(R.string.aguarde));
            mListThread = new ListProdutosThread();
            mListThread.listProdutos(this,
                    orderBy,
                    orderByDesc,
                    Util.removeCaracteresEspeciaisSQL(mSearch.getText().toString()),
                    codigoGrupo,
                    codigoSubGrupo,
                    bBuscaPorPalavra,
                    terceira_coluna_text_view.getText().toString(),
                    colunas,
                    lastCodigoTabelaPreco,
                    loteVenda,
                    mLimiteProdutos);
        }
    }

    @Override
    public void onBackPressed() {

        // While the filter panel is open, the fragment handles back first and the panel closes
        // only when the fragment does not consume it; back never leaves the screen in that state.
        if(mFiltroFragment!=null) {
            if(mFiltroFragment instanceof IAppFragment) {
                if(!mFiltroFragment.onBackPressed()) {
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

        // Keeps references to the menu items so their icons can be set after inflation.
        mLimparFiltros = menu.findItem(R.id.action_limpar_filtros);
        mLimparFiltros.setIcon(R.drawable.ic_action_content_remove);

        mFiltroMenu = menu.findItem(R.id.action_filtros);
        mFiltroMenu.setIcon(R.drawable.ic_action_search_more);

        // Esconde o botão de salvar.
        mFiltroMenu = menu.findItem(R.id.action_salvar);
        mFiltroMenu.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The filter item toggles the panel: when it is open the fragment is asked to close,
        // otherwise a new one is opened.
        if (id == R.id.action_filtros) {
            if(mFiltroFragment!=null) {
                mFiltroFragment.onClickBackClose();
            } else {
                openFiltroFragment();
            }
            return true;
        } else if (id == R.id.action_limpar_filtros) {
            // Only group and subgroup are reset; the price table and loteVenda filters are kept.
            // The branch then falls through to the superclass result.
            filtroBusiness.mCodigoGrupo = 0;
            filtroBusiness.mCodigoSubGrupo = 0;
            reloadListFiltros();
        }

        return super.onOptionsItemSelected(item);
    }

    public void openFiltroFragment() {
        // The container must be visible before the fragment is added, because closeFiltroFragment
        // hides it again.
        mContainer.setVisibility(View.VISIBLE);

        mFiltroFragment = new NewFiltrosProdutosFragment();

        // The callback and activity fields are set before commit, so the fragment has them when it
        // starts.
        mFiltroFragment.mReloadCaller = this;
        mFiltroFragment.mActivity = this;
        mFiltroFragment.mFragment = null;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container, mFiltroFragment);

        ft.commit();

    }

    public void closeFiltroFragment() {
        // Expects mFiltroFragment to be set. Setting it to null afterwards is what onBackPressed
        // and the menu item use to treat the panel as closed.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(mFiltroFragment);
        ft.commit();
        mFiltroFragment = null;
        mContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Option taps swap the labels and keep the direction already shown, while header taps
        // toggle the direction of the tapped column.
        switch (view.getId()) {
            case R.id.opcao_1_primeira_coluna:
                alteraValorColuna(primeira_coluna_opcao_container, primeira_coluna_text_view, primeira_coluna_opcao_1_text_view);
                // If the first column already had the arrow, its direction is kept; otherwise it
                // gets the up arrow and sorts ascending. The other columns lose their arrows.
                boolean primeira_coluna_decrescent = getOrderByDescNewOptions(primeira_coluna_text_view,
                        segunda_coluna_text_view, terceira_coluna_text_view);
                reloadList(getOrder(primeira_coluna_text_view), primeira_coluna_decrescent);
                break;

            case R.id.opcao_1_terceira_coluna:
                alteraValorColuna(terceira_coluna_opcao_container, terceira_coluna_text_view, terceira_coluna_opcao_1_text_view);
                boolean terceira_coluna_decrescent = getOrderByDescNewOptions(terceira_coluna_text_view,
                        primeira_coluna_text_view, segunda_coluna_text_view);
                reloadList(getOrder(terceira_coluna_text_view), terceira_coluna_decrescent);
                break;

            case R.id.opcao_2_terceira_coluna:
                alteraValorColuna(terceira_coluna_opcao_container, terceira_coluna_text_view, mTextOpcao2TerceiraColuna);
                boolean terceira_coluna_desc = getOrderByDescNewOptions(terceira_coluna_text_view,
                        primeira_coluna_text_view, segunda_coluna_text_view);
                reloadList(getOrder(terceira_coluna_text_view), terceira_coluna_desc);
                break;

            // The header reacts only while its option row is hidden, so a long press that just
            // opened the options does not also re-sort.
            case R.id.primeira_coluna:
                if(primeira_coluna_opcao_container.getVisibility() == View.INVISIBLE) {
                    boolean nomeDecresc = getOrderByDesc(primeira_coluna_text_view,
                            segunda_coluna_text_view, terceira_coluna_text_view);
                    int orderBy = getOrder(primeira_coluna_text_view);
                    reloadList(orderBy, nomeDecresc);
                    // Product codes are searched with a numeric keyboard.
                    if(orderBy == ORDERBY_CODIGO) {
                        mSearch.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        mSearch.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                }
                break;

            case R.id.segunda_coluna:
                // A first tap sorts ascending; each further tap on the same column flips the
                // direction.
                boolean nomeDecres = getOrderByDesc(segunda_coluna_text_view,
                        primeira_coluna_text_view, terceira_coluna_text_view);
                reloadList(getOrder(segunda_coluna_text_view), nomeDecres);
                mSearch.setInputType(InputType.TYPE_CLASS_TEXT);
            break;

            case R.id.terceira_coluna:
                if(terceira_coluna_opcao_container.getVisibility() == View.INVISIBLE) {
                    boolean nomeDe = getOrderByDesc(terceira_coluna_text_view,
                            primeira_coluna_text_view, segunda_coluna_text_view);
                    reloadList(getOrder(terceira_coluna_text_view), nomeDe);
                    mSearch.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            break;
        }
    }

    /**
     * Swaps the two labels and hides the option row. Header "Cód" with option "Ref" becomes header
     * "Ref" with option "Cód", and the sort field of that column changes with it.
     */
    public void alteraValorColuna(LinearLayout opcao, TextView textView1, TextView textView2) {
        String valor = textView1.getText().toString();
        textView1.setText(textView2.getText().toString());
        textView2.setText(valor);
        opcao.setVisibility(View.INVISIBLE);
    }

    /**
     * Toggles the direction of the tapped column and returns it: up becomes down (true), and down
     * or no arrow becomes up (false). The other two columns lose their arrows, so only one column
     * ever shows the sort.
     */
    public boolean getOrderByDesc(TextView coluna, TextView coluna2, TextView coluna3) {
        boolean orderByDesc = false;
        Drawable[] drawables = coluna.getCompoundDrawables();
        if (drawables != null && drawables[2] != null) {
            // The check compares Bitmap references, so it depends on the resources returning the
            // same Bitmap object for every load of ic_up.
            if (((BitmapDrawable)drawables[2]).getBitmap() == ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_up)).getBitmap()) {
                coluna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
                orderByDesc = true;
            } else {
                coluna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
                orderByDesc = false;
            }
        } else {
            coluna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
            orderByDesc = false;
        }
        coluna2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        coluna3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return orderByDesc;
    }

    /**
     * Reports the tapped column's current direction without flipping it: true only when it shows
     * ic_down. A column with no arrow gets the up arrow and returns false. The other two arrows
     * are cleared either way.
     */
    public boolean getOrderByDescNewOptions(TextView coluna, TextView coluna2, TextView coluna3) {
        boolean orderByDesc = false;
        Drawable[] drawables = coluna.getCompoundDrawables();
        if (drawables != null && drawables[2] != null) {
            if (((BitmapDrawable)drawables[2]).getBitmap() == ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_down)).getBitmap()) {
                orderByDesc = true;
            } else {
                orderByDesc = false;
            }
        } else {
            coluna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
            orderByDesc = false;
        }
        coluna2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        coluna3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return orderByDesc;
    }

    /**
     * Returns the direction of the first column, in argument order, that has a right drawable:
     * true if it is ic_down, false for any other drawable. If no column has an arrow it returns
     * false.
     */
    public boolean isOrderByDesc(TextView coluna, TextView coluna2, TextView coluna3) {

        Drawable[] drawables = coluna.getCompoundDrawables();
        if (drawables != null && drawables[2] != null) {
            if (((BitmapDrawable)drawables[2]).getBitmap() == ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_down)).getBitmap()) {
                return true;
            } else {
                return false;
            }
        }

        drawables = coluna2.getCompoundDrawables();
        if (drawables != null && drawables[2] != null) {
            if (((BitmapDrawable)drawables[2]).getBitmap() == ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_down)).getBitmap()) {
                return true;
            } else {
                return false;
            }
        }

        drawables = coluna3.getCompoundDrawables();
        if (drawables != null && drawables[2] != null) {
            if (((BitmapDrawable)drawables[2]).getBitmap() == ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_down)).getBitmap()) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Maps a header label to a sort code by comparing it with the localized strings. A label that
     * matches none of them, such as an empty one, falls back to ORDERBY_DESCRICAO.
     */
    private int getOrder(TextView coluna) {
        String text_coluna = coluna.getText().toString();
        if(text_coluna.equals(getString(R.string.cod))) {
            return ORDERBY_CODIGO;
        } else if(text_coluna.equals(getString(R.string.descricao))){
            return ORDERBY_DESCRICAO;
        } else if(text_coluna.equals(getString(R.string.preco_caixa))){
            return ORDERBY_PRECO;
        } else if(text_coluna.equals(getString(R.string.estoque))){
            return ORDERBY_ESTOQUE;
        } else if(text_coluna.equals(getString(R.string.ref))){
            return ORDERBY_REFERENCIA;
        } else {
            return ORDERBY_DESCRICAO;
        }
    }

    /**
     * The first column in argument order that has a right drawable decides the sort, through its
     * label. If no column has an arrow the result is ORDERBY_DESCRICAO. For example, an arrow only
     * on a third column labelled estoque gives ORDERBY_ESTOQUE (3).
     */
    private int getOrder(TextView coluna, TextView coluna2, TextView coluna3) {
        Drawable[] drawables = coluna.getCompoundDrawables();
        if (drawables != null && drawables[2] != null) {
            return getOrder(coluna);
        } else {
            drawables = coluna2.getCompoundDrawables();
            if (drawables != null && drawables[2] != null) {
                return getOrder(coluna2);
            } else {
                drawables = coluna3.getCompoundDrawables();
                if (drawables != null && drawables[2] != null) {
                    return getOrder(coluna3);
                } else {
                    return ORDERBY_DESCRICAO;
                }
            }
        }
    }

    @Override
    public void onClickSelected(ProdutosBusiness.ProdutosDados produto) {
        // A tap is refused with a message when validaHoraTrabalhoPedido throws, and then nothing
        // is loaded or opened.
        try {
            mAppApplication.validaHoraTrabalhoPedido();
        } catch (BusinessException be) {
            new ShowMessage(ProdutosActivity.this, be.getMessage(), 0, null, null);
            return;
        }

        // The details business is filled with this product before either branch, and the details
        // screen reads it from there.
        ProdutoDetalhesBusiness detalhesBusiness = ProdutoDetalhesBusiness.getInstance(this);
        detalhesBusiness.codigoEmpresa = mProdutosBusiness.getCodigoEmpresa();
        detalhesBusiness.codigoProduto = produto.codigo;
        detalhesBusiness.codigoGrupo = produto.codigoGrupo;
        detalhesBusiness.codigoSubGrupo = produto.codigoSubGrupo;

        detalhesBusiness.setProduto(detalhesBusiness.codigoEmpresa,
                detalhesBusiness.codigoProduto,
                detalhesBusiness.codigoGrupo,
                detalhesBusiness.codigoSubGrupo);

        // A normal launch opens the details pager; a picking launch returns the codes to the
        // caller and closes.
        if(!mRetornaCodigoProduto) {
            Intent intent = new Intent(this, ProdutoDetalhesViewPagerActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra(CODIGO_PRODUTO,   produto.codigo);
            intent.putExtra(CODIGO_GRUPO,     produto.codigoGrupo);
            intent.putExtra(CODIGO_SUB_GRUPO, produto.codigoSubGrupo);
            intent.putExtra(NOME_PRODUTO,     produto.codigo);
            setResult(RETORNO_CODIGO_PRODUTO, intent);
            // No card is opened here, so the product loaded above is dropped: setProduto keeps the
            // first product it holds, and the next card would show this one.
            ProdutoDetalhesBusiness.releaseInstance();
            finish();
        }


    }

    /** Coloca a tela de aguarde enquanto a lista está carregando. */
    public void openProgressDialog(String mensagem) {
        // Only one dialog is kept at a time, so nested calls while one is showing do nothing.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(ProdutosActivity.this, "", mensagem);
        }
    }

    public void closeProgressDialog() {
        // Errors from dismiss are ignored, and the reference is always cleared so the next load
        // creates a new dialog.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            mProgressDialog = null;
        }
    }

    @Override
    public void listProdutosOK(List<ProdutosBusiness.ProdutosDados> produtos, int[] colunas , long tiposPreco, boolean lotVenda) {

        // The busy flag is cleared first so that later reloads are accepted.
        mListThread = null;
        if(produtos != null) {
            mProdutos = produtos;
        } else {
            mProdutos = new ArrayList<>();
        }

        // The first result creates the adapter, which also enables reloadList and
        // reloadListFiltros. Later results only push the new data, column layout, price table and
        // lot flag into it.
        if(mAdapter != null) {
            mAdapter.setColunas(colunas);
            mAdapter.setData(mProdutos);
            mAdapter.setCodigoTabelaPreco(tiposPreco);
            mAdapter.setLoteVenda(lotVenda);
            mAdapter.notifyDataSetChanged();
        } else {


            mAdapter = new ListProdutosAdapter(ProdutosActivity.this,
                                               mProdutos,
                                               colunas,
                                               tiposPreco,
                                               lotVenda,
                                               ProdutosActivity.this);

            mList.setAdapter(mAdapter);
        }

        closeProgressDialog();
    }

    @Override
    public void listProdutosError(String message) {
        // The message is not shown; the previous list stays on screen, and the dialog and busy
        // flag are reset so the user can retry.
        mListThread = null;
        closeProgressDialog();
    }

    @Override
    public void listProdutosCanceled() {
        // Resets the same state as the error path so that a new load can start.
        mListThread = null;
        closeProgressDialog();
    }

    @Override
    public void onClickLong(ProdutosBusiness.ProdutosDados produto) {
        ProdutoSimulacaoDialogFragment frag = new ProdutoSimulacaoDialogFragment();
        frag.mProduto = produto;
        frag.mCodTabPreco = filtroBusiness.mCodigoTabelaPreco;
        frag.show(getSupportFragmentManager(), "ProdutoSimularDialogFragment");
    }

    @Override
    public Context getContext() {
        return this;
    }
}
