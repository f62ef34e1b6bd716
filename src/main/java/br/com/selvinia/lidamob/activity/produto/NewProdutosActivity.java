/*
 * Shows the product list in a RecyclerView filled by a background ListProdutosThread, which
 * answers through listProdutosOK, listProdutosError or listProdutosCanceled. Every load takes its
 * inputs from the search text, a growing row limit, and the group, subgroup, price table and lot
 * options held in the FiltrosProdutosBusiness singleton. The filter panel fragment changes those
 * options and asks for a new load through reloadListFiltros. A progress dialog covers each load,
 * and mListThread keeps only one load running at a time. A tap on a row fills the shared
 * ProdutoDetalhesBusiness and opens the product card; a long tap opens the price simulation
 * dialog.
 */
package br.com.selvinia.lidamob.activity.produto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.Util;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.adapter.produto.NewProdutosRecyclerViewAdapter;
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

/**
 * Product catalogue with pictures, opened from the main menu when parameter TELAPROD is 1: cards
 * with image, code, stock and price, a search box and the filter panel. A tap opens the product
 * card, a long tap the price simulation.
 */
public class NewProdutosActivity extends ProgressAppCompatActivity implements
        NewProdutosRecyclerViewAdapter.INewProdutosCaller, IReloadProdutoCaller, IListProdutosThreadCaller {

    // Chaves do estado salvo
    public static final String LAST_SEARCH = "lastSearch";
    public static final String LAST_CODIGO_GRUPO = "lastCodigoGrupo";
    public static final String LAST_CODIGO_SUB_GRUPO = "lastSubCodigoGrupo";
    public static final String LAST_CODIGO_TABELA_PRECO = "lastCodigoTabPreco";
    public static final String LAST_LOTE_VENDA = "lastLoteVenda";
    public static final String LAST_LIMITE_PRODUTOS = "lastLimiteProdutos";

    /**
     * Non-null exactly while a filter panel is held. onBackPressed and the filter menu item use it
     * to tell whether the panel is open.
     */
    private NewFiltrosProdutosFragment mFiltroFragment;

    /**
     * Hosts the filter panel. It is visible only between openFiltroFragment and
     * closeFiltroFragment.
     */
    private FrameLayout mContainer;
    private EditText mSearch;
    private ImageButton mDeleteText;

    private RecyclerView mRvProdutos;
    private NewProdutosRecyclerViewAdapter mAdapter;
    /**
     * At most one dialog exists at a time: openProgressDialog reuses a shown one, and
     * closeProgressDialog sets the field back to null.
     */
    private ProgressDialog mProgressDialog;

    private AppApplication mAppApplication;
    private ProdutosBusiness mProdutosBusiness;
    private FiltrosProdutosBusiness filtroBusiness;

    /**
     * Non-null while a load is running. loadList refuses to start another, and each of the three
     * thread callbacks sets it back to null.
     */
    private ListProdutosThread mListThread;
    /**
     * Row limit passed to every load. It starts at the LIMITEPRODLISTA value and grows by that
     * value on each click of the more-products button.
     */
    private long mLimiteProdutos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_produtos);
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title,
                true, getString(R.string.produtos), 0);

        mAppApplication = (AppApplication) getApplicationContext();
        mProdutosBusiness = ProdutosBusiness.getInstance(this);
        // FiltrosProdutosBusiness is built with the company code from ProdutosBusiness, so the two
        // are obtained in this order.
        filtroBusiness = FiltrosProdutosBusiness.getInstance(this, mProdutosBusiness.getCodigoEmpresa());
        // Runs before initLayout, which hands mCodigoTabelaPreco to the new adapter.
        filtroBusiness.initTabelaPreco();

        //                PARAMETRO : LIMITEPRODLISTA
        // Limite de produtos carregados ao entrar na tela de produto.
        // Quando maior que 0 aparece um botão que carrega mais produtos
        // somando o limite em cada click.
        mLimiteProdutos = ParametrosBusiness.getInstance(this).retornaValorLong("LIMITEPRODLISTA");

        // Must run before the restore below, which writes into mSearch. It decides whether the
        // more-products button shows from the parameter value, not from the restored limit.
        initLayout();

        // After a recreation the search, the filters and the grown limit come back from the
        // bundle, because onDestroy released the filter singleton.
        if (savedInstanceState != null) {
            mSearch.setText(savedInstanceState.getString(LAST_SEARCH));
            filtroBusiness.mCodigoGrupo = savedInstanceState.getLong(LAST_CODIGO_GRUPO);
            filtroBusiness.mCodigoSubGrupo = savedInstanceState.getLong(LAST_CODIGO_SUB_GRUPO);
            filtroBusiness.mCodigoTabelaPreco = savedInstanceState.getLong(LAST_CODIGO_TABELA_PRECO);
            filtroBusiness.loteVenda = savedInstanceState.getBoolean(LAST_LOTE_VENDA);
            mLimiteProdutos = savedInstanceState.getLong(LAST_LIMITE_PRODUTOS);
        }

        // The first load runs after the restore, so it uses the restored search, filters and
        // limit.
        loadList();

        // A filter fragment restored by the FragmentManager after recreation has lost the fields
        // that openFiltroFragment sets, so it is closed instead of reused.
        Fragment mFiltroFragmentAux = getSupportFragmentManager().findFragmentById(R.id.container);
        if (mFiltroFragmentAux != null && mFiltroFragmentAux instanceof NewFiltrosProdutosFragment) {
            mFiltroFragment = (NewFiltrosProdutosFragment) mFiltroFragmentAux;
            closeFiltroFragment();
        }

        // Mantém o teclado escondido ao abrir a tela
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initLayout() {
        mContainer = (FrameLayout) findViewById(R.id.container);

        // The adapter starts empty. The price table and lot option given here are replaced by the
        // values that each finished load passes to setData.
        mAdapter = new NewProdutosRecyclerViewAdapter(this, new ArrayList<ProdutosBusiness.ProdutosDados>(),
                filtroBusiness.mCodigoTabelaPreco, filtroBusiness.loteVenda, this);
        mRvProdutos = (RecyclerView) findViewById(R.id.rv_produtos);
        mRvProdutos.setHasFixedSize(true);
        mRvProdutos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvProdutos.addItemDecoration(new DividerItemDecoration(mRvProdutos.getContext(), DividerItemDecoration.VERTICAL));
        mRvProdutos.setAdapter(mAdapter);

        mDeleteText = (ImageButton) findViewById(R.id.delete_text_produtos);
        mDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
                // Clearing the search reloads at once, unlike typing, which reloads only on the
                // keyboard's search action.
                loadList();
            }
        });

        // LIMITEPRODLISTA above 0 turns on paging: each click adds one more batch to the limit and
        // the whole list is reloaded, not appended.
        if (mLimiteProdutos > 0) {
            ImageButton btnMaisProdutos = (ImageButton) findViewById(R.id.btn_mais_produtos);
            btnMaisProdutos.setVisibility(View.VISIBLE);
            btnMaisProdutos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The increment is read again from the parameter, so each click adds exactly
                    // one batch. With LIMITEPRODLISTA 50 the limit goes 50, 100, 150, and a
                    // restored limit of 150 becomes 200.
                    long limiteProdPorLote = ParametrosBusiness.getInstance(NewProdutosActivity.this).retornaValorLong("LIMITEPRODLISTA");
                    mLimiteProdutos = mLimiteProdutos + limiteProdPorLote;
                    loadList();
                }
            });
        }

        mSearch = (EditText) findViewById(R.id.search_relationship);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search key starts a load. Other actions return false so the
                // EditText handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadList();
                    return true;
                }
                return false;
            }
        });

        mSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the clear button follows the text; no load starts while the user types.
                mDeleteText.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Everything a load depends on is saved here, because onDestroy releases the singleton
        // that holds the filters.
        outState.putString(LAST_SEARCH, mSearch.getText().toString());
        outState.putLong(LAST_CODIGO_GRUPO, filtroBusiness.mCodigoGrupo);
        outState.putLong(LAST_CODIGO_SUB_GRUPO, filtroBusiness.mCodigoSubGrupo);
        outState.putLong(LAST_CODIGO_TABELA_PRECO, filtroBusiness.mCodigoTabelaPreco);
        outState.putBoolean(LAST_LOTE_VENDA, filtroBusiness.loteVenda);
        outState.putLong(LAST_LIMITE_PRODUTOS, mLimiteProdutos);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Releases the shared business singletons built in onCreate. The next instance of the
        // screen creates fresh ones.
        ProdutosBusiness.releaseInstance();
        FiltrosProdutosBusiness.releaseInstance();
        super.onDestroy();
    }

    /**
     * Loads the list with the current search and filters. Order 5 (ORDERBY_NOME_CODIGO_REFERENCIA)
     * sorts by description and matches the search against description, code and reference, as the
     * order's picture list does; this screen has no sortable columns.
     */
    private void loadList() {
        // Já existe uma thread carregando a lista.
        if (mListThread != null) {
            // A request made during a running load is dropped, not queued. A search submitted
            // before the current load ends leaves the old results on screen until loadList is
            // called again.
            return;
        }

        // The dialog opens before the thread starts and is closed by whichever callback ends the
        // load.
        openProgressDialog(getString(R.string.aguarde));
        mListThread = new ListProdutosThread();
        // The search text passes through Util.removeCaracteresEspeciaisSQL before it is sent, and
        // the filters are read from the singleton at this moment.
        mListThread.listProdutos(this,
                ProdutosActivity.ORDERBY_NOME_CODIGO_REFERENCIA,
                false,
                Util.removeCaracteresEspeciaisSQL(mSearch.getText().toString()),
                filtroBusiness.mCodigoGrupo,
                filtroBusiness.mCodigoSubGrupo,
                false,
                null,
                new int[]{},
                filtroBusiness.mCodigoTabelaPreco,
                filtroBusiness.loteVenda,
                mLimiteProdutos);
    }

    public void clearSearch() {
        // This does not reload. The delete button reloads right after calling it.
        mSearch.setText("");
        mDeleteText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void reloadListFiltros() {
        // Entry point for the filter panel, which gets this activity as mReloadCaller. The
        // clear-filters menu item uses it as well.
        loadList();
    }

    /** Coloca a tela de aguarde enquanto a lista está carregando. */
    public void openProgressDialog(String mensagem) {
        if (mProgressDialog == null) {
            // A second call while a dialog is held keeps the first dialog and ignores the new
            // message.
            mProgressDialog = ProgressDialog.show(NewProdutosActivity.this, "", mensagem);
        }
    }

    public void closeProgressDialog() {
        try {
            // Errors from dismiss are swallowed, and the field is cleared in finally, so the next
            // openProgressDialog always builds a new dialog.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            mProgressDialog = null;
        }
    }

    @Override
    public void listProdutosOK(List<ProdutosBusiness.ProdutosDados> produtos, int[] colunas, long tiposPreco, boolean lotVenda) {
        // Cleared first so that a load requested from now on can start.
        mListThread = null;
        // A null result is shown as an empty list. The price table and the lot option come back
        // from the request, so the prices shown match the filters of this load.
        mAdapter.setData(produtos != null ? produtos : new ArrayList<ProdutosBusiness.ProdutosDados>(),
                tiposPreco, lotVenda);
        closeProgressDialog();
    }

    @Override
    public void listProdutosError(String message) {
        // The current list stays on screen.
        mListThread = null;
        closeProgressDialog();
    }

    @Override
    public void listProdutosCanceled() {
        // All three outcomes clear mListThread and close the dialog. Skipping either step would
        // block later loads or leave the screen covered.
        mListThread = null;
        closeProgressDialog();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(ProdutosBusiness.ProdutosDados produto) {
        try {
            // Outside the permitted working hours, the message is shown and the card is not opened.
            mAppApplication.validaHoraTrabalhoPedido();
        } catch (BusinessException be) {
            new ShowMessage(NewProdutosActivity.this, be.getMessage(), 0, null, null);
            return;
        }

        // ProdutoDetalhesViewPagerActivity releases this singleton when it finishes, so each tap
        // normally works on a fresh instance.
        ProdutoDetalhesBusiness detalhesBusiness = ProdutoDetalhesBusiness.getInstance(this);
        detalhesBusiness.codigoEmpresa = mProdutosBusiness.getCodigoEmpresa();
        detalhesBusiness.codigoProduto = produto.codigo;
        detalhesBusiness.codigoGrupo = produto.codigoGrupo;
        detalhesBusiness.codigoSubGrupo = produto.codigoSubGrupo;

        // ProdutoDetalhesViewPagerActivity gets no extras and reads the product from the shared
        // ProdutoDetalhesBusiness instance.
        detalhesBusiness.setProduto(detalhesBusiness.codigoEmpresa,
                detalhesBusiness.codigoProduto,
                detalhesBusiness.codigoGrupo,
                detalhesBusiness.codigoSubGrupo);

        Intent intent = new Intent(this, ProdutoDetalhesViewPagerActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClickSimulacao(ProdutosBusiness.ProdutosDados produto) {
        ProdutoSimulacaoDialogFragment frag = new ProdutoSimulacaoDialogFragment();
        frag.mProduto = produto;
        // The simulation uses the price table selected at the time of the long click.
        frag.mCodTabPreco = filtroBusiness.mCodigoTabelaPreco;
        frag.show(getSupportFragmentManager(), "ProdutoSimularDialogFragment");
    }

    @Override
    public void onBackPressed() {
        // With a filter panel open, Back first goes to the panel. It is closed only when the panel
        // does not handle Back itself, and the activity is not left.
        if (mFiltroFragment != null) {
            if (!mFiltroFragment.onBackPressed()) {
                closeFiltroFragment();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.produto, menu);

        menu.findItem(R.id.action_limpar_filtros).setIcon(R.drawable.ic_action_content_remove);
        menu.findItem(R.id.action_filtros).setIcon(R.drawable.ic_action_search_more);

        // Esconde o botão de salvar.
        menu.findItem(R.id.action_salvar).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_filtros) {
            if (mFiltroFragment != null) {
                // The filter item toggles. With a panel open, the press goes to the panel's
                // onClickBackClose; otherwise a new panel opens, so two panels are never stacked.
                mFiltroFragment.onClickBackClose();
            } else {
                openFiltroFragment();
            }
            return true;
        } else if (id == R.id.action_limpar_filtros) {
            // Zero for group and subgroup means no filter. The price table and lot filter are
            // kept.
            filtroBusiness.mCodigoGrupo = 0;
            filtroBusiness.mCodigoSubGrupo = 0;
            // Example: group 3 and subgroup 7 become 0 and 0, and the reload lists every group
            // under the same price table.
            reloadListFiltros();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void openFiltroFragment() {
        // The container is shown before the transaction so the panel has visible space once it is
        // added.
        mContainer.setVisibility(View.VISIBLE);

        mFiltroFragment = new NewFiltrosProdutosFragment();

        // The panel reports reloads through mReloadCaller and reaches the activity through
        // mActivity. Both are set only on this instance, before the commit.
        mFiltroFragment.mReloadCaller = this;
        mFiltroFragment.mActivity = this;
        mFiltroFragment.mFragment = null;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container, mFiltroFragment);
        // commit is scheduled rather than run at once, so the panel attaches after this method
        // returns, while mFiltroFragment is already set.
        ft.commit();
    }

    public void closeFiltroFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Requires a held panel; every caller checks mFiltroFragment first.
        ft.remove(mFiltroFragment);
        ft.commit();
        // From here on, Back and the filter item treat the panel as closed.
        mFiltroFragment = null;
        mContainer.setVisibility(View.GONE);
    }
}
