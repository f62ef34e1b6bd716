/*
 * Shows the catalogue of products for the order being edited and lets the user search, filter,
 * sort by three header columns, add or remove items and save the order. The sort state lives in
 * the header views themselves: each header's label picks the sort field through
 * getOrder(TextView), and the arrow drawable on the right of one header marks the active column
 * and its direction. Loads run on a ListProdutosThread and come back through listProdutosOK,
 * listProdutosError or listProdutosCanceled. A non-null mListThread blocks any second load until
 * one of those callbacks clears it. Order data and totals come from the shared PedidoMainBusiness,
 * and column labels and order are kept in AppApplication between sessions.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.Util;
import br.com.selvinia.lidamob.activity.produto.IReloadProdutoCaller;
import br.com.selvinia.lidamob.activity.produto.NewFiltrosProdutosFragment;
import br.com.selvinia.lidamob.activity.util.IAppFragment;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.adapter.pedido.IListPedidoProdutosCaller;
import br.com.selvinia.lidamob.adapter.pedido.IUpdateListCaller;
import br.com.selvinia.lidamob.adapter.pedido.ListPedidoProdutosAdapter;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.produto.FiltrosProdutosBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness.ProdutosDados;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness.ProdutosListDados;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.KeyboardHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;
import br.com.selvinia.lidamob.thread.IListProdutosThreadCaller;
import br.com.selvinia.lidamob.thread.IPedidoSalvarThreadCaller;
import br.com.selvinia.lidamob.thread.ListProdutosThread;
import br.com.selvinia.lidamob.thread.PedidoSalvarThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback target for the product adapter, the filter panel, the list and save
 * threads, the yes/no dialogs and the colour dialog, so most of its public methods are called from
 * those objects rather than from the activity.
 */
@SuppressWarnings("ResourceType")
public class PedidoProdutosFragment extends IAppFragment implements
        OnClickListener, IListPedidoProdutosCaller, IReloadProdutoCaller,
        IUpdateListCaller, IListProdutosThreadCaller, IShowQuestionYesNoCaller,
        IPedidoSalvarThreadCaller,
        PedidoAdicionarCorDialogFragment.IPedidoAdicionarCorDialogCaller {

    /**
     * SalvarInstanceState
     */
    public static final String LAST_SEARCH = "lastSearch";
    public static final String LAST_ORDER = "lastOrder";
    public static final String LAST_DECRESCENT = "lastDecrescent";
    public static final String LAST_COLUNAS = "lastColunas";
    public static final String LAST_INDEX_GRUPO = "lastIndexGrupo";
    public static final String LAST_INDEX_SUB_GRUPO = "lastSubIndexGrupo";
    public static final String LAST_CODIGO_GRUPO = "lastCodigoGrupo";
    public static final String LAST_CODIGO_SUB_GRUPO = "lastSubCodigoGrupo";
    public static final String LAST_CODIGO_TABELA_PRECO = "lastCodigoTabPreco";
    public static final String LAST_LOTE_VENDA = "lastLoteVenda";
    public static final String LAST_INDEX_TABELA_PRECO = "lastIndexTabPreco";
    public static final String LAST_COLUNA_TELA = "lastColunaTela";
    public static final String LAST_PRIMEIRA_COLUNA = "lastPrimeiraColuna";
    public static final String LAST_TERCEIRA_COLUNA = "lastTerceiraColuna";
    /**
     * The whole loaded list is put in the bundle, so a restore rebuilds the adapter from it
     * without running a new query.
     */
    public static final String LAST_PRODUTOS = "lastProdutos";
    /**
     * Together with LAST_LIMITE_PRODUTOS, this key is read back by onStateRestored before loadList
     * runs; the other keys are read inside loadList.
     */
    public static final String LAST_BUSCA_POR_PALAVRA = "lastBuscaPorPalavra";
    public final static String LAST_LIMITE_PRODUTOS = "lastLimiteProdutos";


    /**
     * These codes match what getOrder(TextView) returns for the labels cod, descricao,
     * preco_caixa, estoque and ref, in that order; CODIGO and REFERENCIA put the arrow on the
     * first header, PRECO and ESTOQUE on the third.
     */
    public final static int ORDERBY_CODIGO = 0;
    public final static int ORDERBY_DESCRICAO = 1;
    public final static int ORDERBY_PRECO = 2;
    public final static int ORDERBY_ESTOQUE = 3;
    public final static int ORDERBY_REFERENCIA = 4;



    /**
     * Passed to ShowQuestionYesNo as the tag and switched on in onShowQuestionYes to tell a
     * removal apart from a save.
     */
    private final static int TAG_EXCLUIR_ITEM = 0;
    private final static int TAG_SALVAR_PEDIDO = 1;


    private AppApplication mAppApplication;
    /**
     * Non-null once an add dialog has been started; onResume shows it again instead of reloading
     * the list, and onPause clears it after it is dismissed.
     */
    private PedidoAdicionarProdutoDialogFragment mAdicionarDialog;

    /**
     * Only the colour-only dialog is stored here; the colour-and-size dialog opened in
     * onClickSelected is not kept in a field.
     */
    private PedidoAdicionarCorDialogFragment mAdicionarCoresDialog;


    /**
     * Current product list; listProdutosOK replaces its list field, and onSaveInstanceState saves
     * the whole object.
     */
    private ProdutosListDados mProdutos;


    /**
     * Non-null while a product query is running; loadList, reloadList and reloadListFiltros all
     * return early when it is set, and each of the three list callbacks sets it back to null.
     */
    private ListProdutosThread mListThread;
    /**
     * Same guard for saving: onShowQuestionYes will not start a second save while this is set, and
     * each save callback clears it.
     */
    private PedidoSalvarThread mPedidoSalvarThread;


	private MenuItem mFiltroMenu;
	private MenuItem mLimparFiltros;
	private MenuItem mSalvarParcial;

    private EditText mSearch;

    /**
     * Non-null only while the filter panel is open in mFiltroContainer; the filter menu item and
     * onBackPressed use it to decide between opening and closing the panel.
     */
    private NewFiltrosProdutosFragment mFiltroFragment;
    /**
     * Holds the group, subgroup, price table and lote values that every query is built from; it is
     * first assigned in init, so code that runs before init must not read it.
     */
    private FiltrosProdutosBusiness filtroBusiness;
    private PedidoMainBusiness mPedidoMainBusiness;

    /**
     * Sent with every query; in this class it is set only from the saved bundle.
     */
    private boolean bBuscaPorPalavra = false;

    private IPedidoActivity mPedidoActivity;

    /**
     * Maximum number of products requested per query, from the LIMITEPRODLISTA parameter; when it
     * is above zero, each press of the "more" button adds the parameter again, for example 50,
     * then 100, then 150.
     */
    private long mLimiteProdutos;

    /** Infla lista */
    private ListPedidoProdutosAdapter mAdapter;
    private ListView mList;

    private LinearLayout primeira_coluna_container;
    private LinearLayout primeira_coluna_opcao_container;

    private TextView primeira_coluna_text_view;
    private TextView primeira_coluna_opcao_1_text_view;

    private LinearLayout primeira_coluna_opcao_1_container;

    private LinearLayout segunda_coluna_container;
    private TextView segunda_coluna_text_view;

    private LinearLayout terceira_coluna_opcao_container;


    private LinearLayout terceira_coluna_container;
    private TextView terceira_coluna_text_view;
    private TextView terceira_coluna_opcao_1_text_view;
    private TextView mTextOpcao2TerceiraColuna;
    private LinearLayout terceira_coluna_opcao_1_container;

    private ImageButton mDeleteText;

    private FrameLayout mFiltroContainer;

    /**
     * Holds the bundle from onCreateView until init consumes it on the first resume.
     */
    private Bundle mSavedInstanceState;


    /**
     * Enables the options menu so that onCreateOptionsMenu and onOptionsItemSelected are called
     * for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Reads shared objects and parameters, builds the views, and keeps the bundle for init, which
     * runs later in onResume. The hosting activity must implement IPedidoActivity, or the cast
     * below fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View mRoot = inflater.inflate(R.layout.fragment_pedido_produtos, container, false);

        Log.i("PEDIDO_LOG", "PedidoProdutosFragment.onResume");

        mAppApplication = (AppApplication) getActivity().getApplicationContext();
        // The limit is read before initLayout because initLayout shows the "more" button only when
        // the limit is above zero.
        mLimiteProdutos = ParametrosBusiness.getInstance(getActivity()).retornaValorLong("LIMITEPRODLISTA");
        mPedidoActivity = (IPedidoActivity) getActivity();
        mPedidoMainBusiness = PedidoMainBusiness.getInstance(getActivity());
        mPedidoActivity.showTotaisPedido();

        mSavedInstanceState = savedInstanceState;

        initLayout(mRoot);

        // After a recreation the filter fragment can still be attached to the container; it is
        // taken over and removed so the panel starts closed and mFiltroFragment matches what is on
        // screen.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.container_filtro);

        if (f != null && (f instanceof NewFiltrosProdutosFragment)) {
            Log.i("FRAG", "encotrou fragment aberto (onCreateView)");
            mFiltroFragment = (NewFiltrosProdutosFragment) f;
            closeFiltroFragment();
        }
        return mRoot;
    }

    /**
     * Delegates to the adapter; listProdutosOK treats -1 as "not in the loaded list".
     */
    private int getPositionList(long codigoProduto, long grupo, long subGrupo) {

        return mAdapter.getPosition(codigoProduto, grupo, subGrupo);
    }

    /**
     * The caller is updated first so that a recreated add dialog reports back to this instance.
     * When an add dialog is pending it is shown again and the list is left as it is; otherwise
     * init loads the list.
     */
    @Override
    public void onResume() {
        Log.i("PEDIDO_LOG", "PedidoProdutosFragment.onResume");
        PedidoAdicionarProdutoDialogFragment.updateCaller(PedidoProdutosFragment.this);
        if (mAdicionarDialog != null) {
            if (!mAdicionarDialog.isAdded()) {
                mAdicionarDialog
                        .show(getActivity().getSupportFragmentManager(),
                                "PedidoAdicionarProdutoDialogFragment");
            }
        } else {
            init(mSavedInstanceState);
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.i("PEDIDO_LOG", "PedidoProdutosFragment.onStart");
        super.onStart();

    }

    /**
     * Stores the current sort code and the labels of the first and third headers, with their swap
     * options, so the next init restores the same layout through setColunas and setOrder.
     */
    @Override
    public void onStop() {
        mAppApplication.savePedidoProdutoOrderBy(getOrder(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view));
        mAppApplication.savePedidoProdutoColuna1(new String[] {primeira_coluna_text_view.getText().toString(), primeira_coluna_opcao_1_text_view.getText().toString()});
        mAppApplication.savePedidoProdutoColuna3(new String[] {terceira_coluna_text_view.getText().toString(), terceira_coluna_opcao_1_text_view.getText().toString()});

        super.onStop();
    }

    @Override
    public void onPause() {
        Log.i("PEDIDO_LOG", "PedidoProdutosFragment.onPause");
        // A dialog that is no longer added has been dismissed, so the next resume reloads the list.
        if (mAdicionarDialog != null && !mAdicionarDialog.isAdded()) {
            mAdicionarDialog = null;
        }
        super.onPause();

    }

    /**
     * Releases the shared product and filter instances; init obtains the filter instance again
     * with getInstance.
     */
    @Override
    public void onDestroy() {
        Log.i("PEDIDO_LOG", "PedidoProdutosFragment.onDestroy");
        ProdutosBusiness.releaseInstance();
        FiltrosProdutosBusiness.releaseInstance();

        super.onDestroy();
    }



    /**
     * Finds the views and wires the listeners. A long press on the first or third header shows its
     * options container; until an option is picked, onClick ignores taps on that header.
     */
    private void initLayout(View mRoot) {


        mFiltroContainer = (FrameLayout) mRoot.findViewById(R.id.container_filtro);
        mList = (ListView) mRoot.findViewById(R.id.list_produtos);

        primeira_coluna_text_view = (TextView) mRoot.findViewById(R.id.text_primeira_coluna);
        primeira_coluna_opcao_1_text_view = (TextView) mRoot.findViewById(R.id.text_view_opcao_1_primeira_coluna);

        primeira_coluna_opcao_container = (LinearLayout) mRoot.findViewById(R.id.opcoes_primeira_coluna);

        primeira_coluna_opcao_1_container = (LinearLayout) mRoot.findViewById(R.id.opcao_1_primeira_coluna);
        primeira_coluna_opcao_1_container.setOnClickListener(this);

        primeira_coluna_container = (LinearLayout) mRoot.findViewById(R.id.primeira_coluna);
        primeira_coluna_container.setOnClickListener(this);
        // Returning false leaves the long press unconsumed, so a normal click can follow on
        // release; onClick then skips sorting because the options container is now visible.
        primeira_coluna_container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                primeira_coluna_opcao_container.setVisibility(View.VISIBLE);
                return false;
            }
        });

        segunda_coluna_text_view = (TextView) mRoot.findViewById(R.id.text_segunda_coluna);
        segunda_coluna_container = (LinearLayout) mRoot.findViewById(R.id.segunda_coluna);
        segunda_coluna_container.setOnClickListener(this);

        terceira_coluna_text_view = (TextView) mRoot.findViewById(R.id.text_terceira_coluna);
        terceira_coluna_opcao_1_text_view = (TextView) mRoot.findViewById(R.id.text_view_opcao_1_terceira_coluna);
        terceira_coluna_opcao_container = (LinearLayout) mRoot.findViewById(R.id.opcoes_terceira_coluna);

        terceira_coluna_opcao_1_container = (LinearLayout) mRoot.findViewById(R.id.opcao_1_terceira_coluna);
        terceira_coluna_opcao_1_container.setOnClickListener(this);

        terceira_coluna_container = (LinearLayout) mRoot.findViewById(R.id.terceira_coluna);
        terceira_coluna_container.setOnClickListener(this);
        terceira_coluna_container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                terceira_coluna_opcao_container.setVisibility(View.VISIBLE);
                return false;
            }
        });

        // Clearing the search reloads with the current column and direction, which are read back
        // from the header arrows.
        mDeleteText = (ImageButton) mRoot
                .findViewById(R.id.delete_text_produtos);
        mDeleteText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
                int order = getOrder(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view);
                boolean ascDesc = isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view);

                reloadList(order, ascDesc);
            }
        });

        // The "more" button appears only when a limit is set; with no limit the query has nothing
        // to extend.
        if(mLimiteProdutos > 0) {
            ImageButton maisProdutos = (ImageButton) mRoot.findViewById(R.id.btn_mais_produtos);
            maisProdutos.setVisibility(View.VISIBLE);
            maisProdutos.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The parameter is read again on each press, so the step is its current value
                    // and not the limit reached so far.
                    long incremento = ParametrosBusiness.getInstance(getActivity()).retornaValorLong("LIMITEPRODLISTA");
                    mLimiteProdutos += incremento;
                    int order = getOrder(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view);
                    boolean ascDesc = isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view);
                    reloadList(order, ascDesc);
                }
            });
        }

        mSearch = (EditText) mRoot.findViewById(R.id.search_relationship);
        // Only the keyboard's search action reloads; other actions return false and keep their
        // default handling.
        mSearch.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView editText, int action,
                    KeyEvent arg2) {
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    int order = getOrder(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view);
                    boolean ascDesc = isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view);

                    reloadList(order, ascDesc);
                    return true;
                }
                return false;
            }
        });
        // The clear button is visible only while the field holds text.
        mSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                mDeleteText
                        .setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE
                                : View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        getActivity().getWindow().setSoftInputMode(
                LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Prepares the filter object for the order's company and its price table, then lets a positive
     * codigo_tab_preco argument override that table. The column labels and the order must be set
     * before loadList, because without a bundle loadList reads both back from the header views.
     */
    private void init(Bundle savedInstanceState) {
        filtroBusiness = FiltrosProdutosBusiness.getInstance(getActivity(),
                mPedidoMainBusiness.mPedido.codigoEmpresa);
        filtroBusiness.initTabelaPreco();

        Bundle bundle = getArguments();
        // A missing key or a value of 0 or less leaves the table chosen by initTabelaPreco.
        if (bundle != null && bundle.containsKey("codigo_tab_preco")) {
            long codigoTabPreco = bundle.getLong("codigo_tab_preco");
            if (codigoTabPreco > 0) {
                filtroBusiness.mCodigoTabelaPreco = codigoTabPreco;
            }
        }

        setColunas(mAppApplication.getPedidoProdutoColuna1(),mAppApplication.getPedidoProdutoColuna3());
        setOrder(mAppApplication.getPedidoProdutoOrderBy(), false);

        // Restores the word-search flag and the limit before loadList uses them in a query.
        onStateRestored(savedInstanceState);
        loadList(savedInstanceState);
        // The bundle is used only once; later resumes load the current search and filters.
        mSavedInstanceState = null;

        // Refreshes the activity's balance, total and sold-item summary for the current order.
        mPedidoActivity.atualizaSaldoLimite(mPedidoMainBusiness.mSaldoLimite);
        mPedidoActivity.atualizaValorTotal(mPedidoMainBusiness.mPedido.valorTotalPedido);

        int itensVendidos = mPedidoMainBusiness.getNumeroProdutosVendidos();
        mPedidoActivity.atualizaPercentualItens(itensVendidos, mPedidoMainBusiness.getPercentualItens(itensVendidos));


        getActivity().getWindow().setSoftInputMode(
                LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * The order and direction are read from the header arrows, and the search text is saved after
     * the same character stripping used for queries.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        int ordenacao = getOrder(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view);
        boolean desc = isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view);

        savedInstanceState.putInt(LAST_ORDER, ordenacao);
        savedInstanceState.putBoolean(LAST_DECRESCENT, desc);
        savedInstanceState.putString(LAST_SEARCH, Util.removeCaracteresEspeciaisSQL(mSearch.getText().toString()));

        // Group, subgroup, table and lote are saved whenever the filter data has been loaded.
        // Otherwise loadList reads them back as 0 and false.
        if (filtroBusiness != null) {
            savedInstanceState.putLong(LAST_CODIGO_GRUPO, filtroBusiness.mCodigoGrupo);
            savedInstanceState.putLong(LAST_CODIGO_SUB_GRUPO, filtroBusiness.mCodigoSubGrupo);
            savedInstanceState.putLong(LAST_CODIGO_TABELA_PRECO, filtroBusiness.mCodigoTabelaPreco);
            savedInstanceState.putBoolean(LAST_LOTE_VENDA, filtroBusiness.loteVenda);
        }

        savedInstanceState.putString(LAST_COLUNA_TELA, terceira_coluna_text_view.getText().toString());
        savedInstanceState.putStringArray(LAST_PRIMEIRA_COLUNA, new String[] {primeira_coluna_text_view.getText().toString(), primeira_coluna_opcao_1_text_view.getText().toString()});
        savedInstanceState.putStringArray(LAST_TERCEIRA_COLUNA, new String[] {terceira_coluna_text_view.getText().toString(), terceira_coluna_opcao_1_text_view.getText().toString()});
        // Sort code of each header's current label, used by the adapter to decide what each column
        // shows.
        savedInstanceState.putIntArray(LAST_COLUNAS, new int[]{
                getOrder(primeira_coluna_text_view),
                getOrder(segunda_coluna_text_view),
                getOrder(terceira_coluna_text_view)});

        savedInstanceState.putSerializable(LAST_PRODUTOS, mProdutos);

        savedInstanceState.putBoolean(LAST_BUSCA_POR_PALAVRA, bBuscaPorPalavra);

        savedInstanceState.putLong(LAST_LIMITE_PRODUTOS, mLimiteProdutos);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Does nothing when there is no bundle, so the limit keeps the value read in onCreateView or
     * raised by the "more" button.
     */
    public void onStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            bBuscaPorPalavra = savedInstanceState.getBoolean(LAST_BUSCA_POR_PALAVRA);
            mLimiteProdutos = (savedInstanceState.getLong(LAST_LIMITE_PRODUTOS));
        }
    }


    /**
     * With a bundle, the saved filters go back into filtroBusiness and the adapter is rebuilt from
     * the saved list without a query. Without one, the order, search and filters are read from the
     * current views and filtroBusiness, and a query is started unless one is already running. Both
     * paths finish by redrawing the header.
     */
    private void loadList(Bundle savedInstanceState) {

        String[] primeiraColunaArray;
        String[] terceiraColunaArray;

        int ordenacao;
        boolean desc;
        String filtro;

        if (savedInstanceState != null) {
            filtro = savedInstanceState.getString(LAST_SEARCH);
            ordenacao = savedInstanceState.getInt(LAST_ORDER);
            desc = savedInstanceState.getBoolean(LAST_DECRESCENT);
            int[] colunas = savedInstanceState.getIntArray(LAST_COLUNAS);

            long grupo = savedInstanceState.getLong(LAST_CODIGO_GRUPO);
            long subGrupo = savedInstanceState.getLong(LAST_CODIGO_SUB_GRUPO);
            String colunaTela = savedInstanceState.getString(LAST_COLUNA_TELA);
            long codigoTabPreco =  savedInstanceState.getLong(LAST_CODIGO_TABELA_PRECO);
            boolean loteVenda = savedInstanceState.getBoolean(LAST_LOTE_VENDA);
            // The filter object is new after a rotation, so it takes the saved filters back.
            filtroBusiness.mCodigoGrupo = grupo;
            filtroBusiness.mCodigoSubGrupo = subGrupo;
            filtroBusiness.mCodigoTabelaPreco = codigoTabPreco;
            filtroBusiness.loteVenda = loteVenda;

            primeiraColunaArray = savedInstanceState.getStringArray(LAST_PRIMEIRA_COLUNA);
            terceiraColunaArray = savedInstanceState.getStringArray(LAST_TERCEIRA_COLUNA);


            mProdutos = (ProdutosListDados) savedInstanceState
                    .getSerializable(LAST_PRODUTOS);

            // The adapter receives the saved column codes, price table and lote flag so rows
            // render as they did before the restore.
            mAdapter = new ListPedidoProdutosAdapter((ProgressAppCompatActivity) (getActivity()),
                    mProdutos.list, colunas, codigoTabPreco, loteVenda, this);
            mList.setAdapter(mAdapter);
        } else {
            ordenacao = getOrder(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view);
            desc = isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view);

            filtro = Util.removeCaracteresEspeciaisSQL(mSearch.getText().toString());

            long grupo = filtroBusiness.mCodigoGrupo;
            long subGrupo = filtroBusiness.mCodigoSubGrupo;
            long codigoTabPreco =  filtroBusiness.mCodigoTabelaPreco;
            String colunaTela = terceira_coluna_text_view.getText().toString();
            boolean loteVenda = filtroBusiness.loteVenda;

            primeiraColunaArray = new String[] {primeira_coluna_text_view.getText().toString(), primeira_coluna_opcao_1_text_view.getText().toString()};
            terceiraColunaArray = new String[] {terceira_coluna_text_view.getText().toString(), terceira_coluna_opcao_1_text_view.getText().toString()};

            int[] colunas = new int[]{
                    getOrder(primeira_coluna_text_view),
                    getOrder(segunda_coluna_text_view),
                    getOrder(terceira_coluna_text_view)};

            // The list object is replaced before the guard below, so listProdutosOK fills a new
            // object even when no new query is started here.
            mProdutos = new ProdutosListDados();
            if(mListThread != null) {
                return;
            }

            // The progress dialog opened here is closed by whichever list callback ends the query.
            mPedidoActivity.openProgressDialog(getString(R.string.aguarde));

            mListThread = new ListProdutosThread();
            mListThread.listProdutos(this, ordenacao, desc, filtro, grupo, subGrupo, bBuscaPorPalavra, colunaTela, colunas, codigoTabPreco, loteVenda, mLimiteProdutos);

        }

        // When a query was started, this header update does not wait for its result.
        setHeader(ordenacao, desc, primeiraColunaArray, terceiraColunaArray);
    }

    /**
     * Sets the labels and puts the arrow on the header that owns the sort code, clearing the other
     * two. For example, code 2 with desc true puts ic_down on the third header. A code outside 0
     * to 4 changes only the labels. Unlike setOrder, it leaves the search input type alone.
     */
    private void setHeader(int ordenacao, boolean desc, String[] primeiraColunaArray, String[] terceiraColunaArray) {
        primeira_coluna_text_view.setText(primeiraColunaArray[0]);
        primeira_coluna_opcao_1_text_view.setText(primeiraColunaArray[1]);

        terceira_coluna_text_view.setText(terceiraColunaArray[0]);
        terceira_coluna_opcao_1_text_view.setText(terceiraColunaArray[1]);

        switch (ordenacao) {
            case ORDERBY_CODIGO:
                primeira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, desc ? R.drawable.ic_down : R.drawable.ic_up, 0);
                segunda_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                terceira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case ORDERBY_DESCRICAO:
                segunda_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, desc ? R.drawable.ic_down : R.drawable.ic_up, 0);
                primeira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                terceira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case ORDERBY_ESTOQUE:
            case ORDERBY_PRECO:
                terceira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, desc ? R.drawable.ic_down : R.drawable.ic_up, 0);
                primeira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                segunda_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case ORDERBY_REFERENCIA:
                primeira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, desc ? R.drawable.ic_down : R.drawable.ic_up, 0);
                segunda_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                terceira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
    }

    public void closeKeyboard() {
            KeyboardHelper.hideKeyboard(getActivity());
    }

    public void clearSearch() {
        mSearch.setText("");
        mDeleteText.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing until an adapter exists, that is after the first load or a restore. The
     * adapter's columns are updated at once, even when a running query makes the method return
     * before starting a new one.
     */
    public void reloadList(int pOrderBy, boolean pOrderDesc) {
        if (mAdapter != null) {
            long grupo = filtroBusiness.mCodigoGrupo;
            long subGrupo = filtroBusiness.mCodigoSubGrupo;
            int[] colunas = new int[]{
                    getOrder(primeira_coluna_text_view),
                    getOrder(segunda_coluna_text_view),
                    getOrder(terceira_coluna_text_view)};
            mAdapter.setColunas(colunas);

            long codigoTabPreco =  filtroBusiness.mCodigoTabelaPreco;
            boolean loteVenda = filtroBusiness.loteVenda;

            if(mListThread != null) {
                return;
            }

            mPedidoActivity.openProgressDialog(getString(R.string.aguarde));

            mListThread = new ListProdutosThread();
            mListThread.listProdutos(this, pOrderBy, pOrderDesc, Util.removeCaracteresEspeciaisSQL(mSearch.getText()
                    .toString()), grupo, subGrupo, bBuscaPorPalavra, terceira_coluna_text_view.getText().toString(), colunas,
                    codigoTabPreco, loteVenda, mLimiteProdutos);
        }
    }

    /**
     * Same as reloadList, except that the order and direction come from the header arrows; the
     * filter panel calls it after a change, and clearing filters calls it too.
     */
    @Override
    public void reloadListFiltros() {
        if (mAdapter != null) {
            boolean desc = isOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view);
            int[] colunas = new int[]{
                    getOrder(primeira_coluna_text_view),
                    getOrder(segunda_coluna_text_view),
                    getOrder(terceira_coluna_text_view)};
            int ordenacao = getOrder(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view);

            long grupo = filtroBusiness.mCodigoGrupo;
            long subGrupo = filtroBusiness.mCodigoSubGrupo;

            long codigoTabPreco =  filtroBusiness.mCodigoTabelaPreco;
            boolean loteVenda = filtroBusiness.loteVenda;

            if(mListThread != null) {
                return;
            }

            mPedidoActivity.openProgressDialog(getString(R.string.aguarde));

            mListThread = new ListProdutosThread();
            mListThread.listProdutos(this, ordenacao, desc, Util.removeCaracteresEspeciaisSQL(mSearch.getText()
                    .toString()), grupo, subGrupo, bBuscaPorPalavra, terceira_coluna_text_view.getText().toString(), colunas,
                    codigoTabPreco, loteVenda, mLimiteProdutos);
        }
    }

    /**
     * The filter panel handles back first. If it does not consume the press, the panel is closed,
     * but false is still returned, so the activity handles the same press as well.
     */
    @Override
    public boolean onBackPressed() {
        if (mFiltroFragment != null) {
            if (mFiltroFragment instanceof IAppFragment) {
                if(((IAppFragment) mFiltroFragment).onBackPressed()) return true;
                closeFiltroFragment();
            }

        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.produto, menu);

        mLimparFiltros = menu.findItem(R.id.action_limpar_filtros);
        mLimparFiltros.setIcon(R.drawable.ic_action_content_remove);

        mFiltroMenu = menu.findItem(R.id.action_filtros);
        mFiltroMenu.setIcon(R.drawable.ic_action_search_more);

        mSalvarParcial = menu.findItem(R.id.action_salvar);
        mSalvarParcial.setIcon(R.drawable.ic_action_content_save);
    }

    /**
     * The filter item toggles the panel. Clearing filters resets only group and subgroup to 0,
     * keeping the price table and lote. Saving asks for confirmation only when at least one
     * product is in the order. The last two cases also pass the item to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_filtros: {
                if (mFiltroFragment != null) {
                    mFiltroFragment.onClickBackClose();
                } else {
                    openFiltroFragment();
                }
                return true;
            }
            case R.id.action_limpar_filtros: {
                filtroBusiness.mCodigoGrupo = 0L;
                filtroBusiness.mCodigoSubGrupo = 0L;
                reloadListFiltros();
                break;
            }
            case R.id.action_salvar: {
				if (mPedidoMainBusiness.getNumeroProdutosVendidos() > 0) {
					new ShowQuestionYesNo(getActivity(),
							getString(R.string.deseja_salvar_o_pedido),
							TAG_SALVAR_PEDIDO, null, this);
				}
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The callbacks are set before the transaction is committed, so the panel can call
     * reloadListFiltros as soon as it is attached.
     */
    public void openFiltroFragment() {
        mFiltroContainer.setVisibility(View.VISIBLE);

        mFiltroFragment = new NewFiltrosProdutosFragment();
        mFiltroFragment.mReloadCaller = this;
        mFiltroFragment.mFragment = this;
        mFiltroFragment.mActivity = null;

        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        ft.add(R.id.container_filtro, mFiltroFragment);
        ft.commit();
    }

    /**
     * Expects mFiltroFragment to be set; every caller shown checks this first.
     */
    public void closeFiltroFragment() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        ft.remove(mFiltroFragment);
        ft.commit();
        mFiltroFragment = null;
        mFiltroContainer.setVisibility(View.GONE);
    }

    /**
     * A tap on a header sorts by its label and flips the direction with getOrderByDesc. Picking a
     * swap option changes the label but keeps the current direction through
     * getOrderByDescNewOptions. The search field becomes numeric only when sorting by code.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.primeira_coluna:

                // A visible options container means a long press is in progress, so the tap is
                // ignored.
                if(primeira_coluna_opcao_container.getVisibility() == View.INVISIBLE) {

                    boolean desc = getOrderByDesc(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view);
                    int ordenacao = getOrder(primeira_coluna_text_view);

                    reloadList(ordenacao, desc);

                    if (ordenacao == ORDERBY_CODIGO) {
                        mSearch.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        mSearch.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                }

                break;

            case R.id.opcao_1_primeira_coluna:
                alteraValorColuna(primeira_coluna_opcao_container, primeira_coluna_text_view, primeira_coluna_opcao_1_text_view);
                // The arrow is checked after the swap; since the header view stays the same, its
                // arrow and direction carry over to the new label.
                boolean desc = getOrderByDescNewOptions(primeira_coluna_text_view, segunda_coluna_text_view, terceira_coluna_text_view);
                int ordenacao = getOrder(primeira_coluna_text_view);

                reloadList(ordenacao, desc);
                break;

            case R.id.segunda_coluna:

                boolean desc2 = getOrderByDesc(segunda_coluna_text_view, primeira_coluna_text_view, terceira_coluna_text_view);
                int ordenacao2 = getOrder(segunda_coluna_text_view);

                reloadList(ordenacao2, desc2);
                mSearch.setInputType(InputType.TYPE_CLASS_TEXT);

                break;

            case R.id.terceira_coluna:

                if(terceira_coluna_opcao_container.getVisibility() == View.INVISIBLE) {

                    boolean desc3 = getOrderByDesc(terceira_coluna_text_view, primeira_coluna_text_view, segunda_coluna_text_view);
                    int ordenacao3 = getOrder(terceira_coluna_text_view);

                    reloadList(ordenacao3, desc3);
                }
                // Unlike the first header, the third header sets text input even when the tap was
                // ignored.
                mSearch.setInputType(InputType.TYPE_CLASS_TEXT);

                break;

            // Both option ids share this branch; only the option view whose text is swapped into
            // the header differs.
            case R.id.opcao_2_terceira_coluna:
            case R.id.opcao_1_terceira_coluna:

                TextView text = terceira_coluna_opcao_1_text_view;

                if(v.getId() == R.id.opcao_2_terceira_coluna)  {
                    text = mTextOpcao2TerceiraColuna;
                }

                alteraValorColuna(terceira_coluna_opcao_container, terceira_coluna_text_view, text);
                boolean desc4 = getOrderByDescNewOptions(terceira_coluna_text_view, primeira_coluna_text_view, segunda_coluna_text_view);
                int ordenacao4 = getOrder(terceira_coluna_text_view);

                reloadList(ordenacao4, desc4);
                break;
        }
    }

    /**
     * Exchanges the header label with the option label and hides the options. For example, header
     * "Cod" and option "Ref" become header "Ref" and option "Cod".
     */
    public void alteraValorColuna(LinearLayout coluna_opcoes, TextView coluna, TextView opcao_1) {

        String text_coluna = coluna.getText().toString();
        coluna.setText(opcao_1.getText().toString());
        opcao_1.setText(text_coluna);

        coluna_opcoes.setVisibility(View.INVISIBLE);
    }


    /**
     * Advances the header's arrow and returns the new direction: no arrow becomes ascending
     * (false), ic_up becomes ic_down (true), and any other arrow becomes ic_up (false). The check
     * compares Bitmap references with ==, so it relies on both drawables from ic_up sharing one
     * Bitmap. The other two headers lose their arrows.
     */
    public boolean getOrderByDesc(TextView mColuna, TextView outraColuna1, TextView outraColuna2 ) {
        Drawable[] drawables = mColuna.getCompoundDrawables();
        boolean desc = false;

        if (drawables == null || drawables[2] == null) {
            mColuna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
            desc = false;
        } else {

            Bitmap bitmap1 = ((BitmapDrawable) drawables[2]).getBitmap();
            Bitmap bitmap2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_up)).getBitmap();

            if (bitmap1 == bitmap2) {
                mColuna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
                desc = true;
            } else {
                mColuna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
            }
        }
        outraColuna1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        outraColuna2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        return desc;
    }

    /**
     * Reports the direction without flipping it: true only when the arrow is ic_down. With no
     * arrow it sets ic_up and returns false. The other two headers are cleared.
     */
    public boolean getOrderByDescNewOptions(TextView mColuna, TextView outraColuna1, TextView outraColuna2 ) {
        Drawable[] drawables = mColuna.getCompoundDrawables();
        boolean desc = false;

        if (drawables == null || drawables[2] == null) {
            mColuna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
            desc = false;
        } else {
            Bitmap bitmap1 = ((BitmapDrawable) drawables[2]).getBitmap();
            Bitmap bitmap2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_down)).getBitmap();

            if (bitmap1 == bitmap2) {
                desc = true;
            }
        }
        outraColuna1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        outraColuna2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        return desc;
    }

    /** Verifica a seta da primeira coluna que tiver indicador de ordenação. */
    public boolean isOrderByDesc(TextView mColuna, TextView outraColuna1, TextView outraColuna2 ) {

        // Only the first header that has any right-hand drawable is checked; a later header is
        // looked at only when the earlier ones have none. For example, no arrow on the first
        // header and ic_down on the second gives true. With no arrow anywhere the result is false,
        // which is ascending.
        Drawable[] drawables = mColuna.getCompoundDrawables();

        if (drawables != null && drawables[2] != null) {

            Bitmap bitmap1 = ((BitmapDrawable) drawables[2]).getBitmap();
            Bitmap bitmap2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_down)).getBitmap();

            if (bitmap1 == bitmap2) return true;
        } else {
            Drawable[] drawables1 = outraColuna1.getCompoundDrawables();

            if (drawables1 != null && drawables1[2] != null) {
                Bitmap bitmap1 = ((BitmapDrawable) drawables1[2]).getBitmap();
                Bitmap bitmap2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_down)).getBitmap();

                if (bitmap1 == bitmap2) return true;
            } else {
                Drawable[] drawables2 = outraColuna2.getCompoundDrawables();

                if (drawables2 != null && drawables2[2] != null) {
                    Bitmap bitmap1 = ((BitmapDrawable) drawables2[2]).getBitmap();
                    Bitmap bitmap2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_down)).getBitmap();

                    if (bitmap1 == bitmap2) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * Compares the label with localized string resources, so a label must match one of them
     * exactly; any other text falls back to 1, the description order.
     */
    private int getOrder(TextView text) {
        int order = 1;
        String colunaText = text.getText().toString();

        if (colunaText.equals(getString(R.string.cod))) {
            order = 0;
        } else if (colunaText.equals(getString(R.string.descricao))) {
            order = 1;
        } else if (colunaText.equals(getString(R.string.preco_caixa))) {
            order = 2;
        } else if (colunaText.equals(getString(R.string.estoque))) {
            order = 3;
        } else if(colunaText.equals(getString(R.string.ref))) {
            order = 4;
        }

        return order;
    }

    /**
     * Returns the code of the first header that carries an arrow, checking in the order given, and
     * 1 when none has one.
     */
    private int getOrder(TextView coluna1, TextView coluna2, TextView coluna3) {
        int order = 1;

        Drawable[] drawables = coluna1.getCompoundDrawables();

        if (drawables != null && drawables[2] != null) {
            order = getOrder(coluna1);
        } else  {
            Drawable[] drawables1 = coluna2.getCompoundDrawables();

            if (drawables1 != null && drawables1[2] != null) {
                order = getOrder(coluna2);
            } else {
                Drawable[] drawables2 = coluna3.getCompoundDrawables();

                if (drawables2 != null && drawables2[2] != null) {
                    order = getOrder(coluna3);
                }
            }
        }

        return order;
    }

    /**
     * Items in the order are keyed by product, group and subgroup joined with "^", for example
     * product 15 in group 2, subgroup 3 gives "15^2^3". The product count limit applies only to
     * products not yet in the order. Products with colours, when the grade parameter is 1, go
     * through a colour dialog or a colour-and-size dialog, which leads back through updateCores;
     * every other product opens the add dialog directly.
     */
    @Override
    public void onClickSelected(int pPosition, ProdutosDados pProduto,
            boolean pProdutoEditar) {

        String sequence = String.format("%d^%d^%d", pProduto.codigo, pProduto.codigoGrupo, pProduto.codigoSubGrupo);

        PedidoItem item = mPedidoMainBusiness.getProdutoVendido(sequence);
        if ((item == null && mPedidoMainBusiness.getNumeroProdutosVendidos() >=
                mPedidoMainBusiness.mParametros.numero_maxima_de_prod_no_pedido)) {
            new ShowMessage(getActivity(), getString(R.string.numero_maximo_de_produtos_atingido), 0, null, null);
            return;
        }

        if (!TextUtils.isEmpty(pProduto.todasCores) && mPedidoMainBusiness.mParametros.grade == 1) {

            // The colour-and-size dialog is used only when the product also lists sizes; otherwise
            // the colour-only dialog is opened and kept in mAdicionarCoresDialog.
            if (!TextUtils.isEmpty(pProduto.todosTamanhos)) {
                PedidoAdicionarCorTamanhoDialogFragment.newInstance(pProduto.todasCores, pProduto.todosTamanhos,
                        pPosition, pProdutoEditar, pProduto,
                        ((item != null) ? item.coresVendidas : ""), this).show(getActivity().getSupportFragmentManager(),
                        "PedidoAdicionarCoresTamanhos");
            } else {
                mAdicionarCoresDialog = PedidoAdicionarCorDialogFragment.newInstance(
                        pProduto.todasCores, pProduto.todosTamanhos, pPosition,
                        pProdutoEditar, pProduto, ((item != null) ? item.coresVendidas : ""), this);

                mAdicionarCoresDialog.show(getActivity().getSupportFragmentManager(),
                        "PedidoAdicionarCores");
            }
        } else {
            // getPedidoItem builds a new item when the product is not yet in the order, or one
            // made from the existing item otherwise.
            startPedidoAdicionar(pPosition, pProdutoEditar, pProduto, getPedidoItem(item, pProduto));
        }
    }

    /**
     * Redraws the rows and pushes the order's current total, balance and sold-item summary to the
     * activity; pAddedOK also moves the activity to its basic data screen.
     */
    @Override
    public void updateList(int pPosition, boolean pAddedOK) {
        mAdapter.notifyDataSetChanged();
        mPedidoActivity
                .atualizaValorTotal(mPedidoMainBusiness.mPedido.valorTotalPedido);

        mPedidoActivity.atualizaSaldoLimite(mPedidoMainBusiness.mSaldoLimite);

        int itensVendidos = mPedidoMainBusiness.getNumeroProdutosVendidos();
        mPedidoActivity.atualizaPercentualItens(itensVendidos, mPedidoMainBusiness.getPercentualItens(itensVendidos));

        if(pAddedOK){
            mPedidoActivity.openDadosBasicos();
        }
    }

    /**
     * Stores the result, with an empty list when data is null, and updates or creates the adapter.
     * Then, once per set of arguments, it handles a product requested through codigo_produto: if
     * that product is in the list, it is selected and opened for editing; if not, the view
     * switches to sorting by code, puts the code in the search field and queries again. The
     * arguments are cleared at the end so later results skip this step.
     */
    @Override
    public void listProdutosOK(List<ProdutosDados> data, int[] colunas, long codigoTabelaPreco, boolean loteVenda) {
        // The guard is cleared first so that reloadListFiltros further down is not blocked by this
        // same query.
        mListThread = null;

        if (data != null) {
            mProdutos.list = data;
        } else {
            mProdutos.list = new ArrayList<ProdutosDados>();
        }

        if (mAdapter != null) {
            mAdapter.setColunas(colunas);
            mAdapter.setmData(mProdutos.list);
            mAdapter.setCodigoTabelaPreco(codigoTabelaPreco);
            mAdapter.setLoteVenda(loteVenda);

            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new ListPedidoProdutosAdapter(
                    (ProgressAppCompatActivity) (getActivity()),
                    mProdutos.list, colunas, codigoTabelaPreco, loteVenda, this);
            mList.setAdapter(mAdapter);
        }

        Bundle bundle = getArguments();

        if (bundle != null) {

            // An empty result with arguments present shows "product not found" instead of looking
            // up the code.
            if (mAdapter.getCount() > 0) {
                long codigoProduto = bundle.getLong("codigo_produto");
                long grupo = bundle.getLong("grupo");
                long subGrupo = bundle.getLong("subGrupo");

                // A product code of 0 or less, or no codigo_produto key, skips the lookup but
                // still clears the arguments below.
                if (codigoProduto > 0) {
                    int position = getPositionList(codigoProduto, grupo, subGrupo);

                    if(position != -1) {
                        mList.setSelection(position);
                        onClickSelected(position, mAdapter.getItem(position), true);
                        // After opening the product, the saved column labels and order replace
                        // whatever the header showed.
                        setColunas(mAppApplication.getPedidoProdutoColuna1(), mAppApplication.getPedidoProdutoColuna3());
                        setOrder(mAppApplication.getPedidoProdutoOrderBy(), false);
                    } else {
                        // Produto fora da lista atual: busca pelo código
                        setColunas(new String[] {getString(R.string.cod), getString(R.string.ref)}, new String[] {getString(R.string.preco), getString(R.string.estoque)});
                        // Ascending sort by code also makes the search field numeric, matching the
                        // code written into it next.
                        setOrder(ORDERBY_CODIGO, false);
                        mSearch.setText(String.valueOf(codigoProduto));
                        reloadListFiltros();
                    }
                }
            } else {
                new ShowMessage(getActivity(), getString(R.string.produto_nao_encontrado));
            }
            bundle.clear();
        }
        // The progress dialog is closed only after any follow-up query has been started, and that
        // query opens its own progress dialog.
        mPedidoActivity.closeProgressDialog();
    }

    @Override
    public void listProdutosError(String msg) {
        // Clearing the guard lets the next tap or filter change start a new query; the message is
        // not displayed here.
        mListThread = null;
        mPedidoActivity.closeProgressDialog();
    }

    @Override
    public void listProdutosCanceled() {
        // Same cleanup as an error, so a cancelled query does not block later reloads.
        mListThread = null;
        mPedidoActivity.closeProgressDialog();
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Only products already in the order ask for removal; the product travels with the dialog and
     * comes back in onShowQuestionYes.
     */
    @Override
    public void onLongClickSelected(int pPosition, ProdutosDados pProduto) {
        String sequence = String.format("%d^%d^%d", pProduto.codigo, pProduto.codigoGrupo, pProduto.codigoSubGrupo);
        if(mPedidoMainBusiness.isProdutoVendido(sequence)) {
            new ShowQuestionYesNo(getActivity(),
                    getString(R.string.deseja_remover_produto_do_pedido),
                    TAG_EXCLUIR_ITEM, pProduto, this);
        }
    }


    /**
     * Removal finds the sold item by the same "codigo^grupo^subgrupo" key, removes it, recomputes
     * the order total and refreshes the screen without opening the basic data screen. Saving is
     * refused while a save is already running.
     */
    @Override
    public void onShowQuestionYes(int pTag, Object pItem) {
        switch (pTag) {
            case TAG_EXCLUIR_ITEM: {
                if(pItem != null) {
                    ProdutosDados produto = (ProdutosDados) pItem;

                    if(produto != null){
                        String sequence = String.format("%d^%d^%d", produto.codigo, produto.codigoGrupo, produto.codigoSubGrupo);
                        mPedidoMainBusiness.removeProdutoVendido(mPedidoMainBusiness.getProdutoVendido(sequence));
                        // The total is recomputed before updateList, because updateList pushes
                        // mPedido.valorTotalPedido to the activity.
                        mPedidoMainBusiness.totalizaPedido();
                        updateList(0, false);
                    }
                }
                break;
            }
            case TAG_SALVAR_PEDIDO: {
                if(mPedidoSalvarThread != null) {
                    return;
                }

                // Closed by pedidoSalvarOK, pedidoSalvarError or pedidoSalvarCanceled.
                mPedidoActivity.openProgressDialog(getString(R.string.aguarde));

                mPedidoSalvarThread = new PedidoSalvarThread();
                mPedidoSalvarThread.pedidoSalvar(this, getActivity());
            }
        }
    }

    @Override
    public void onShowQuestionNo(int pTag, Object pItem) {

    }

    /**
     * After a successful save, the business object is switched from creating to editing the order.
     */
    @Override
    public void pedidoSalvarOK(boolean novoRegistro) {
        mPedidoSalvarThread = null;
        mPedidoMainBusiness.setEditandoPedido(true);
        mPedidoMainBusiness.setCriandoPedido(false);
        mPedidoActivity.closeProgressDialog();
    }

    /**
     * Unlike the list error, a save error is shown to the user.
     */
    @Override
    public void pedidoSalvarError(String msg) {
        mPedidoSalvarThread = null;
        mPedidoActivity.closeProgressDialog();
        new ShowMessage(getActivity(), msg, 0, null, null);
    }

    @Override
    public void pedidoSalvarCanceled() {
        mPedidoSalvarThread = null;
        mPedidoActivity.closeProgressDialog();
    }


    /**
     * Both arrays must hold at least two labels: the header text at index 0 and its swap option at
     * index 1.
     */
    private void setColunas(String[] primeiraColunaArray, String[] terceiraColunaArray) {
        primeira_coluna_text_view.setText(primeiraColunaArray[0]);
        primeira_coluna_opcao_1_text_view.setText(primeiraColunaArray[1]);

        terceira_coluna_text_view.setText(terceiraColunaArray[0]);
        terceira_coluna_opcao_1_text_view.setText(terceiraColunaArray[1]);
    }

    /**
     * Draws the same arrows as setHeader and also sets the search field to numeric for code order
     * and to text otherwise. Every call shown passes false, so the active header shows ic_up.
     */
    private void setOrder(int ordenacao, boolean desc) {

        switch (ordenacao) {
            case ORDERBY_CODIGO:
                primeira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, desc ? R.drawable.ic_down : R.drawable.ic_up, 0);
                segunda_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                terceira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case ORDERBY_DESCRICAO:
                segunda_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, desc ? R.drawable.ic_down : R.drawable.ic_up, 0);
                primeira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                terceira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case ORDERBY_ESTOQUE:
            case ORDERBY_PRECO:
                terceira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, desc ? R.drawable.ic_down : R.drawable.ic_up, 0);
                primeira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                segunda_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case ORDERBY_REFERENCIA:
                primeira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, desc ? R.drawable.ic_down : R.drawable.ic_up, 0);
                segunda_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                terceira_coluna_text_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }

        if (ordenacao == ORDERBY_CODIGO) {
            mSearch.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            mSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Replaces any earlier reference with a new dialog; onResume and onPause use this field to
     * decide whether to show it again or reload the list.
     */
    private void startPedidoAdicionar(int position, boolean produtoEditar,
            ProdutosDados produto, PedidoItem itemTmp) {
        mAdicionarDialog = new PedidoAdicionarProdutoDialogFragment();
        mAdicionarDialog.mProduto = produto;
        mAdicionarDialog.mItemTmp = itemTmp;
        mAdicionarDialog.mPosition = position;
        mAdicionarDialog.mProdutoEditar = produtoEditar;

        mAdicionarDialog.show(getActivity().getSupportFragmentManager(),
                "PedidoAdicionarProdutoDialogFragment");
    }



    /**
     * A product not yet in the order gets a new item: the quantity starts at the product's lote,
     * the discount starts at the order's default item discount, and the table is the current
     * filter table. Otherwise an item is built from the one already sold.
     */
    private PedidoItem getPedidoItem(PedidoItem pItem, ProdutosDados produto) {
        PedidoItem itemVenda = null;

        if (pItem == null) {
            itemVenda = new PedidoItem();
            itemVenda.numeroPedido = 0;
            itemVenda.codigoProduto = produto.codigo;
            itemVenda.codigoGrupo = produto.codigoGrupo;
            itemVenda.codigoSubGrupo = produto.codigoSubGrupo;
            itemVenda.quantidadePedida = produto.loteVenda;
            itemVenda.descricao = produto.descricao;
            itemVenda.descontoAcrescimo = mPedidoMainBusiness.mPedido.descontoPadraoItem;
            itemVenda.codigoTabelaPreco = filtroBusiness.mCodigoTabelaPreco;
            itemVenda.pesoBruto = produto.pesoBruto;
            itemVenda.pesoLiquido = produto.pesoLiquido;
            itemVenda.unidadeMedida = produto.unidadeMedida;
            itemVenda.vendaPorPeso = produto.vendidoPorPeso;
            itemVenda.aplicaFatorAjuste = produto.aplicaFatorAjuste;
            itemVenda.todosPrecosTabela = produto.todosPrecosTabela;
            itemVenda.ipi = produto.ipi;
            // The substitution tax percentage is taken from the product's price data for the
            // customer's state.
            itemVenda.subTributaria = PedidoUtil.getPercentualSubstTributaria(produto.todosPrecosTabela,
                    mPedidoMainBusiness.mCliente.getUf());
            itemVenda.todosSubTributaria = produto.subTrib;
            itemVenda.todosVolume = produto.volume;
            itemVenda.todasCores = produto.todasCores;
            itemVenda.todosTamanhos = produto.todosTamanhos;

            // The volume discount applies only when the order has either volume or quantity
            // enabled (flag 1) and the customer's volume discount type is 2; it replaces the
            // default discount only when positive, for example a default of 5 becomes 8 when the
            // volume rule gives 8.
            if((mPedidoMainBusiness.mPedido.aplicarVolume == 1 || mPedidoMainBusiness.mPedido.aplicarQuantidade == 1)
                    && mPedidoMainBusiness.mCliente.getTipoDescontoVolume() == 2) {
                double percentual = mPedidoMainBusiness.getDescontoVolume(produto.volume);
                if(percentual > 0) {
                    itemVenda.descontoAcrescimo = percentual;
                }
            }
        } else {
            itemVenda = new PedidoItem(pItem);
        }

        return itemVenda;
    }


    /**
     * Called by the colour dialog after the user picks colours; the chosen total quantity and
     * colour string replace those of the item that is passed to the add dialog.
     */
    @Override
    public void updateCores(int pPosition, boolean pProdutoEditar, ProdutosDados pProduto, double qtdPedida, String coresVendidas) {
        PedidoItem item;
        String sequence = String.format("%d^%d^%d", pProduto.codigo, pProduto.codigoGrupo, pProduto.codigoSubGrupo);
        PedidoItem tmp = mPedidoMainBusiness.getProdutoVendido(sequence);
        // An already sold item is left untouched here; the add dialog edits a copy with the
        // new quantity.
        item = getPedidoItem(tmp, pProduto);
        item.quantidadePedida = qtdPedida;
        item.coresVendidas = coresVendidas;

        startPedidoAdicionar(pPosition, pProdutoEditar, pProduto, item);
    }

    /**
     * Returns 0, meaning the parcel content holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, so no state of this fragment travels through a Parcel; state is restored
     * through onSaveInstanceState instead.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

}
