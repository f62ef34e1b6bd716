/*
 * Shows the order's product catalogue so the user can search, filter, add or edit sold products,
 * remove them and save the order part way. The search text and the group, subgroup, price table
 * and lot filters go from the field and the shared FiltrosProdutosBusiness into loadList. loadList
 * runs a ListProdutosThread, and its callback fills mProdutos and the adapter. A tap on a row
 * reaches onClickSelected, which opens a color, color-size or add-product dialog; color results
 * come back through updateCores and go on to the add dialog. Sold items and totals live in the
 * PedidoMainBusiness singleton, and updateList pushes them to the host activity. onCreateView must
 * run before onResume, because init needs the activity references it stores.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import br.com.selvinia.lidamob.adapter.pedido.PedidoNewProdutosRecyclerViewAdapter;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.produto.FiltrosProdutosBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;
import br.com.selvinia.lidamob.thread.IListProdutosThreadCaller;
import br.com.selvinia.lidamob.thread.IPedidoSalvarThreadCaller;
import br.com.selvinia.lidamob.thread.ListProdutosThread;
import br.com.selvinia.lidamob.thread.PedidoSalvarThread;

import java.util.ArrayList;
import java.util.List;

public class PedidoNewProdutosFragment extends IAppFragment implements View.OnClickListener, IListPedidoProdutosCaller,
		IReloadProdutoCaller, IUpdateListCaller, IShowQuestionYesNoCaller, IPedidoSalvarThreadCaller,
		PedidoAdicionarCorDialogFragment.IPedidoAdicionarCorDialogCaller {

	// Chaves do estado salvo
	public static final String LAST_SEARCH = "lastSearch";
	/**
	 * Bundle keys written by onSaveInstanceState and read back by onStateRestored and by loadList
	 * when it restores a bundle.
	 */
	public static final String LAST_CODIGO_GRUPO = "lastCodigoGrupo";
	public static final String LAST_CODIGO_SUB_GRUPO = "lastSubCodigoGrupo";
	public static final String LAST_CODIGO_TABELA_PRECO = "lastCodigoTabPreco";
	public static final String LAST_LOTE_VENDA = "lastLoteVenda";
	public static final String LAST_PRODUTOS = "lastProdutos";
	public static final String LAST_BUSCA_POR_PALAVRA = "lastBuscaPorPalavra";
	public static final String LAST_LIMITE_PRODUTOS = "lastLimiteProdutos";
	/**
	 * Tags for ShowQuestionYesNo; onShowQuestionYes switches on them to decide whether the
	 * confirmation removes an item or saves the order.
	 */
	private static final int TAG_EXCLUIR_ITEM = 0;
	private static final int TAG_SALVAR_PEDIDO = 1;
	// Atributos
	private PedidoAdicionarCorDialogFragment mAdicionarCoresDialog;
	/**
	 * Menu items captured in onCreateOptionsMenu so their icons can be replaced after inflation.
	 */
	private MenuItem mFiltroMenu;
	private MenuItem mSalvarParcial;
	private MenuItem mLimparFiltros;
	private RecyclerView mRvProdutos;
	private EditText mSearch;
	private ImageButton mDeleteText;
	/**
	 * Passed to ListProdutosThread as the word-search flag; only onStateRestored assigns it here.
	 */
	private boolean bBuscaPorPalavra = false;
	private PedidoNewProdutosRecyclerViewAdapter mAdapter;
	/**
	 * Non-null while a product query runs; loadList refuses to start another until a callback
	 * clears it.
	 */
	private ListProdutosThread mListThread;
	private FiltrosProdutosBusiness filtroBusiness;
	private ProdutosBusiness.ProdutosListDados mProdutos;
	/**
	 * Bundle from onCreateView, kept until init consumes it in onResume and then nulled so later
	 * resumes do a plain reload.
	 */
	private Bundle mSavedInstanceState;
	private FrameLayout mFiltroContainer;
	/**
	 * Non-null only while the filter panel is open; closeFiltroFragment resets it, and
	 * onBackPressed and the filter menu item test it to know the panel state.
	 */
	private NewFiltrosProdutosFragment mFiltroFragment;
	private PedidoMainBusiness mPedidoMainBusiness;
	private AppApplication mAppApplication;
	private IPedidoActivity mPedidoActivity;
	/**
	 * Maximum rows requested from the query, taken from the LIMITEPRODLISTA parameter; a value of
	 * 0 or less hides the "more products" button.
	 */
	private long mLimiteProdutos;
	/**
	 * Kept so onResume can show the add dialog again instead of reloading the list while an item
	 * is being edited.
	 */
	private PedidoAdicionarProdutoDialogFragment mAdicionarDialog;
	/**
	 * Non-null while a save runs, so a second confirmation cannot start a parallel save.
	 */
	private PedidoSalvarThread mPedidoSalvarThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_new_pedido_produtos, container, false);
		Log.i("PEDIDO_LOG", "PedidoProdutosFragment.onResume");
		mAppApplication = (AppApplication) getActivity().getApplicationContext();
		// Read before initLayout, because initLayout decides from this value whether to show the
		// "more products" button.
		mLimiteProdutos = ParametrosBusiness.getInstance(getActivity()).retornaValorLong("LIMITEPRODLISTA");
		mPedidoActivity = (IPedidoActivity) getActivity();
		mPedidoMainBusiness = PedidoMainBusiness.getInstance(getActivity());
		// The activity's totals view is shown before any list data loads.
		mPedidoActivity.showTotaisPedido();
		mSavedInstanceState = savedInstanceState;
		initLayout(rootView);
		// A filter fragment can still sit in container_filtro when the view is rebuilt; it is
		// found and removed here so the panel always starts closed.
		Fragment fragAberto = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_filtro);
		if (fragAberto != null && fragAberto instanceof NewFiltrosProdutosFragment) {
			Log.i("FRAG", "encotrou fragment aberto (onCreateView)");
			mFiltroFragment = (NewFiltrosProdutosFragment) fragAberto;
			closeFiltroFragment();
		}
		return rootView;
	}

	/**
	 * Looks up a product by code, group and subgroup in the adapter's current data; the caller
	 * treats -1 as not found.
	 */
	private int getPositionList(final long codigoProduto, final long grupo, final long subgrupo) {
		return mAdapter.getPosition(codigoProduto, grupo, subgrupo);
	}

	@Override
	public void onResume() {
		Log.i("PEDIDO_LOG", "PedidoProdutosFragment.onResume");
		// The add-product dialog is pointed at this instance again, since the fragment may be a
		// new object after recreation.
		PedidoAdicionarProdutoDialogFragment.updateCaller(this);
		// While an add dialog is pending, the list is not reloaded: it is shown again if detached,
		// and only without one does init rebuild the list.
		if (mAdicionarDialog != null) {
			if (!mAdicionarDialog.isAdded()) {
				mAdicionarDialog.show(getActivity().getSupportFragmentManager(), "PedidoAdicionarProdutoDialogFragment");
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

	@Override
	public void onStop() {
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

	@Override
	public void onDestroy() {
		Log.i("PEDIDO_LOG", "PedidoProdutosFragment.onDestroy");
		// Both business singletons are released, so the next init gets a fresh
		// FiltrosProdutosBusiness with the filters reset.
		ProdutosBusiness.releaseInstance();
		FiltrosProdutosBusiness.releaseInstance();
		super.onDestroy();
	}

	private void initLayout(View rootView) {
		mFiltroContainer = (FrameLayout) rootView.findViewById(R.id.container_filtro);
		// The adapter starts with an empty list and is filled later by setData in the query
		// callback.
		mAdapter = new PedidoNewProdutosRecyclerViewAdapter(getActivity(), new ArrayList<ProdutosBusiness.ProdutosDados>(), 0, false, this);
		mRvProdutos = (RecyclerView) rootView.findViewById(R.id.rv_produtos);
		// setHasFixedSize tells RecyclerView that content changes do not resize the list itself.
		mRvProdutos.setHasFixedSize(true);
		mRvProdutos.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		mRvProdutos.addItemDecoration(new DividerItemDecoration(mRvProdutos.getContext(), DividerItemDecoration.VERTICAL));
		mRvProdutos.setAdapter(mAdapter);
		mDeleteText = (ImageButton) rootView.findViewById(R.id.delete_text_produtos);
		mDeleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearSearch();
			}
		});
		if (mLimiteProdutos > 0) {
			ImageButton btnMaisProdutos = (ImageButton) rootView.findViewById(R.id.btn_mais_produtos);
			btnMaisProdutos.setVisibility(View.VISIBLE);
			btnMaisProdutos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Each tap raises the limit by one more parameter step, e.g. parameter 50
					// gives 50, then 100, then 150, and reloads with the new limit.
					long limiteTmp = ParametrosBusiness.getInstance(getActivity()).retornaValorLong("LIMITEPRODLISTA");
					mLimiteProdutos += limiteTmp;
					loadList(null);
				}
			});
		}
		mSearch = (EditText) rootView.findViewById(R.id.search_relationship);
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action reloads; other editor actions return false so
				// the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					loadList(null);
					handled = true;
				}
				return handled;
			}
		});
		mSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is shown only while the field holds text.
				mDeleteText.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
			}
		});
		// The soft keyboard stays hidden until the user taps the search field.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void init(Bundle savedInstanceState) {
		// FiltrosProdutosBusiness is a per-company singleton; it must exist before loadList, which
		// reads its filter fields.
		filtroBusiness = FiltrosProdutosBusiness.getInstance(getActivity(), mPedidoMainBusiness.mPedido.codigoEmpresa);
		filtroBusiness.initTabelaPreco();
		Bundle arguments = getArguments();
		if (arguments != null) {
			// A price table passed in the arguments overrides the default only when positive, and
			// is removed so later inits keep the table now in use.
			if (arguments.containsKey("codigo_tab_preco")) {
				long codigoTabPreco = arguments.getLong("codigo_tab_preco");
				if (codigoTabPreco > 0) {
					filtroBusiness.mCodigoTabelaPreco = codigoTabPreco;
				}
				arguments.remove("codigo_tab_preco");
			}
		}
		// Only the word-search flag and the limit come back here; loadList(savedInstanceState)
		// then copies the search text and filters into the field and filtroBusiness without
		// querying.
		onStateRestored(savedInstanceState);
		loadList(savedInstanceState);
		if (savedInstanceState != null) {
			// The restored search and filters are loaded again, because the adapter still holds
			// the empty list. The bundle is used only once.
			mSavedInstanceState = null;
			loadList(null);
		}
		// The activity's balance, total and item-percentage displays are refreshed from the order
		// state on every init.
		mPedidoActivity.atualizaSaldoLimite(mPedidoMainBusiness.mSaldoLimite);
		mPedidoActivity.atualizaValorTotal(mPedidoMainBusiness.mPedido.valorTotalPedido);
		int numeroProdutosVendidos = mPedidoMainBusiness.getNumeroProdutosVendidos();
		mPedidoActivity.atualizaPercentualItens(numeroProdutosVendidos, mPedidoMainBusiness.getPercentualItens(numeroProdutosVendidos));
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The search text is sanitized the same way loadList sanitizes it, so a restored search
		// queries the same string.
		outState.putString(LAST_SEARCH, Util.removeCaracteresEspeciaisSQL(mSearch.getText().toString()));
		// The filters are saved whenever they have been set up, so loadList restores them from the
		// bundle.
		if (filtroBusiness != null) {
			outState.putLong(LAST_CODIGO_GRUPO, filtroBusiness.mCodigoGrupo);
			outState.putLong(LAST_CODIGO_SUB_GRUPO, filtroBusiness.mCodigoSubGrupo);
			outState.putLong(LAST_CODIGO_TABELA_PRECO, filtroBusiness.mCodigoTabelaPreco);
			outState.putBoolean(LAST_LOTE_VENDA, filtroBusiness.loteVenda);
		}
		// The product list is stored as Serializable; a restore reads it back, and the next plain
		// loadList replaces it with a fresh holder.
		outState.putSerializable(LAST_PRODUTOS, mProdutos);
		outState.putBoolean(LAST_BUSCA_POR_PALAVRA, bBuscaPorPalavra);
		outState.putLong(LAST_LIMITE_PRODUTOS, mLimiteProdutos);
		super.onSaveInstanceState(outState);
	}

    /**
     * Called by init with the saved bundle; on null nothing changes and the current flag and limit
     * stay.
     */
    public void onStateRestored(Bundle instanceState) {
        if ( instanceState != null ) {
            bBuscaPorPalavra = instanceState.getBoolean(LAST_BUSCA_POR_PALAVRA);
            mLimiteProdutos = instanceState.getLong(LAST_LIMITE_PRODUTOS);
        }
    }

	/**
	 * With a bundle it only restores state into the search field and filtroBusiness and starts no
	 * query; with null it runs the query with the current search and filters.
	 */
	private void loadList(Bundle savedInstanceState) {
		String lastSearch = Util.removeCaracteresEspeciaisSQL(mSearch.getText().toString());
		long lastCodigoGrupo = filtroBusiness.mCodigoGrupo;
		long lastCodigoSubGrupo = filtroBusiness.mCodigoSubGrupo;
		long lastCodigoTabelaPreco = filtroBusiness.mCodigoTabelaPreco;
		boolean lastLoteVenda = filtroBusiness.loteVenda;
		// No group list is sent; grouping is done through the single group and subgroup codes.
		int[] grupos = new int[]{};
		if (savedInstanceState != null) {
			lastSearch = savedInstanceState.getString(LAST_SEARCH);
			// An empty saved search leaves the field as it is, so its text watcher is not
			// triggered for nothing.
			if (!TextUtils.isEmpty(lastSearch)) {
				mSearch.setText(lastSearch);
			}
			lastCodigoGrupo = savedInstanceState.getLong(LAST_CODIGO_GRUPO);
			filtroBusiness.mCodigoGrupo = lastCodigoGrupo;
			lastCodigoSubGrupo = savedInstanceState.getLong(LAST_CODIGO_SUB_GRUPO);
			filtroBusiness.mCodigoSubGrupo = lastCodigoSubGrupo;
            lastCodigoTabelaPreco = savedInstanceState.getLong(LAST_CODIGO_TABELA_PRECO);
			filtroBusiness.mCodigoTabelaPreco = lastCodigoTabelaPreco;
			lastLoteVenda = savedInstanceState.getBoolean(LAST_LOTE_VENDA);
			filtroBusiness.loteVenda = lastLoteVenda;
			mProdutos = (ProdutosBusiness.ProdutosListDados) savedInstanceState.getSerializable(LAST_PRODUTOS);
			mRvProdutos.setAdapter(mAdapter);
		} else {
			lastSearch = Util.removeCaracteresEspeciaisSQL(mSearch.getText().toString());
			lastCodigoGrupo = filtroBusiness.mCodigoGrupo;
			lastCodigoSubGrupo = filtroBusiness.mCodigoSubGrupo;
			lastCodigoTabelaPreco = filtroBusiness.mCodigoTabelaPreco;
			lastLoteVenda = filtroBusiness.loteVenda;
			mProdutos = new ProdutosBusiness.ProdutosListDados();
			// A reload asked for while a query is running is dropped, and the running query keeps
			// its older parameters.
			if (mListThread != null) return;
			mPedidoActivity.openProgressDialog(getString(R.string.aguarde));
			mListThread = new ListProdutosThread();
			mListThread.listProdutos(5, false, lastSearch, lastCodigoGrupo, lastCodigoSubGrupo, bBuscaPorPalavra, null, grupos, lastCodigoTabelaPreco, lastLoteVenda, mLimiteProdutos, new IListProdutosThreadCaller() {
				@Override
				public void listProdutosOK(List<ProdutosBusiness.ProdutosDados> list, int[] nErrors, long totalReg, boolean jaExibiuTodosProdutos) {
					// Each callback clears mListThread and closes the progress dialog, so later
					// reloads are not blocked.
					mListThread = null;
					if (list != null) {
						// A null result is stored as an empty list so the adapter and getItemCount
						// never see null.
						mProdutos.list = list;
					} else {
						mProdutos.list = new ArrayList<>();
					}
					mAdapter.setData(mProdutos.list, totalReg, jaExibiuTodosProdutos);
					Bundle arguments = getArguments();
					if (arguments != null) {
						// A product code in the arguments asks for that product to be opened for
						// editing once the list arrives.
						if (arguments.containsKey("codigo_produto")) {
							if (mAdapter.getItemCount() > 0) {
								long codigoProduto = arguments.getLong("codigo_produto");
								long grupo = arguments.getLong("grupo");
								long subGrupo = arguments.getLong("subGrupo");
								if (codigoProduto > 0) {
									int itemPos = getPositionList(codigoProduto, grupo, subGrupo);
									if (itemPos != -1) {
										onClickSelected(itemPos, mAdapter.getItem(itemPos), true);
									} else {
										// When the product is not in the current page, its code
										// becomes the search text and the list reloads;
										// mListThread is already null, so the reload is not
										// dropped.
										mSearch.setText(String.valueOf(codigoProduto));
										reloadListFiltros();
									}
								}
							} else {
								new ShowMessage(getActivity(), getString(R.string.produto_nao_encontrado));
							}
							// The arguments are cleared before the reload started above can
							// finish, so its callback does not try the lookup again.
							arguments.clear();
						}
					}
					mPedidoActivity.closeProgressDialog();
				}

				@Override
				public void listProdutosError(String msgErro) {
					mListThread = null;
					mPedidoActivity.closeProgressDialog();
				}

				@Override
				public void listProdutosCanceled() {
					mListThread = null;
					mPedidoActivity.closeProgressDialog();
				}

				@Override
				public Context getContext() {
					return getActivity();
				}
			});
		}
	}

	/**
	 * The text is emptied before the reload so the query runs without a search term.
	 */
	public void clearSearch() {
		mSearch.setText("");
		mDeleteText.setVisibility(View.INVISIBLE);
		loadList(null);
	}

	@Override
	public void reloadListFiltros() {
		// Filter changes can arrive before initLayout has built the adapter; in that case nothing
		// reloads.
		if (mAdapter != null) {
			loadList(null);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns true only when the open filter panel consumes Back itself; otherwise the panel
		// is closed and false lets the host handle Back.
		if (mFiltroFragment != null) {
			if (mFiltroFragment instanceof IAppFragment) {
				if (!mFiltroFragment.onBackPressed()) {
					closeFiltroFragment();
				} else {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		MenuInflater menuInflater = getActivity().getMenuInflater();
		menuInflater.inflate(R.menu.produto, menu);
		mLimparFiltros = menu.findItem(R.id.action_limpar_filtros);
		mLimparFiltros.setIcon(R.drawable.ic_action_content_remove);
		mFiltroMenu = menu.findItem(R.id.action_filtros);
		mFiltroMenu.setIcon(R.drawable.ic_action_search_more);
		mSalvarParcial = menu.findItem(R.id.action_salvar);
		mSalvarParcial.setIcon(R.drawable.ic_action_content_save);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_filtros) {
			// The filter item toggles the panel: an open panel is asked to close through its own
			// back handling, a closed one is created.
			if (mFiltroFragment != null) {
				mFiltroFragment.onClickBackClose();
			} else {
				openFiltroFragment();
			}
			return true;
		}
		if (id == R.id.action_limpar_filtros) {
			// Clearing filters resets only group and subgroup to 0; the price table and lot filter
			// stay as they were.
			filtroBusiness.mCodigoGrupo = 0;
			filtroBusiness.mCodigoSubGrupo = 0;
            	reloadListFiltros();
		} else if (id == R.id.action_salvar) {
			// The save question is asked only when the order has at least one sold product.
			if (mPedidoMainBusiness.getNumeroProdutosVendidos() > 0) {
                new ShowQuestionYesNo(getActivity(), getString(R.string.deseja_salvar_o_pedido), TAG_SALVAR_PEDIDO, null, this);
            }
		}
		return super.onOptionsItemSelected(item);
	}

	public void openFiltroFragment() {
		mFiltroContainer.setVisibility(View.VISIBLE);
		mFiltroFragment = new NewFiltrosProdutosFragment();
		// The filter panel calls reloadListFiltros on this fragment when its filters change.
		mFiltroFragment.mReloadCaller = this;
		mFiltroFragment.mFragment = this;
		mFiltroFragment.mActivity = null;
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The transaction commit runs asynchronously, but mFiltroFragment is set at once, so the
		// menu toggle already sees the panel as open.
		fragmentTransaction.add(R.id.container_filtro, mFiltroFragment);
		fragmentTransaction.commit();
	}

	public void closeFiltroFragment() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Requires an open panel; afterwards the field is null and the container is gone, which
		// marks the panel as closed.
		fragmentTransaction.remove(mFiltroFragment);
		fragmentTransaction.commit();
		mFiltroFragment = null;
		mFiltroContainer.setVisibility(View.GONE);
	}

	public void onClick(View view) {

	}

	@Override
	public void onClickSelected(int position, ProdutosBusiness.ProdutosDados PRODUTO, boolean produtoEditar) {
		// Sold items are keyed as code^group^subgroup, e.g. code 123, group 4, subgroup 0 gives
		// "123^4^0"; the same key is built in the other handlers.
		String produtoVendido = String.format("%d^%d^%d", PRODUTO.codigo, PRODUTO.codigoGrupo, PRODUTO.codigoSubGrupo);
		PedidoItem item = mPedidoMainBusiness.getProdutoVendido(produtoVendido);
		if (item == null) {
			// The product limit applies only to new items; a product already in the order can
			// still be edited when the limit is reached.
			if ( mPedidoMainBusiness.getNumeroProdutosVendidos() >= mPedidoMainBusiness.mParametros.numero_maxima_de_prod_no_pedido) {
				new ShowMessage(getActivity(), getString(R.string.numero_maximo_de_produtos_atingido), 0, null, null);
				return;
			}
		}
		// GRADE CORES
		/* Verifica se o produto possui cores, caso possua a opção monta uma grade com as cores, caso contrário segue o fluxo padrão */
		if( !TextUtils.isEmpty(PRODUTO.todasCores) && mPedidoMainBusiness.mParametros.grade == 1 ) {
			// Products without sizes get the color-only grid, the rest get the color-size grid;
			// both start from the colors already sold, or "" for a new item.
			if( TextUtils.isEmpty(PRODUTO.todosTamanhos) ) {
                mAdicionarCoresDialog = PedidoAdicionarCorDialogFragment.newInstance(PRODUTO.todasCores, PRODUTO.todosTamanhos, position, produtoEditar, PRODUTO,
                        (item != null) ? item.coresVendidas : "", this);
                mAdicionarCoresDialog.show(getActivity().getSupportFragmentManager(), "PedidoAdicionarCores");
            } else {
                PedidoAdicionarCorTamanhoDialogFragment dialog = PedidoAdicionarCorTamanhoDialogFragment.newInstance(PRODUTO.todasCores, PRODUTO.todosTamanhos, position, produtoEditar, PRODUTO,
                        (item != null) ? item.coresVendidas : "", this);
                dialog.show(getActivity().getSupportFragmentManager(), "PedidoAdicionarCoresTamanhos");
            }
		} else {
			// Products without colors, or with the grade parameter other than 1, go straight to
			// the add dialog with a prepared item.
			PedidoItem itemTmp = getPedidoItem(item, PRODUTO);
			startPedidoAdicionar(position, produtoEditar, PRODUTO, itemTmp);
		}
	}

	@Override
	public void updateList(final int position, boolean openDadosBasicos) {
		// All rows are redrawn, since a sale changes the sold markers in the list, and the
		// activity's totals are refreshed with it.
		mAdapter.notifyDataSetChanged();
		mPedidoActivity.atualizaValorTotal(mPedidoMainBusiness.mPedido.valorTotalPedido);
		mPedidoActivity.atualizaSaldoLimite(mPedidoMainBusiness.mSaldoLimite);
		int numeroProdutosVendidos = mPedidoMainBusiness.getNumeroProdutosVendidos();
		mPedidoActivity.atualizaPercentualItens(numeroProdutosVendidos, mPedidoMainBusiness.getPercentualItens(numeroProdutosVendidos));
		// After an add the host can be sent on to the order's basic data screen.
		if (openDadosBasicos) {
			mPedidoActivity.openDadosBasicos();
		}
	}

	@Override
	public void onLongClickSelected(int position, ProdutosBusiness.ProdutosDados PRODUTO) {
		String produtoVendido = String.format("%d^%d^%d", PRODUTO.codigo, PRODUTO.codigoGrupo, PRODUTO.codigoSubGrupo);
		// The removal question is asked only for products already in the order; the product
		// travels as the dialog's object and comes back in onShowQuestionYes.
		if (mPedidoMainBusiness.isProdutoVendido(produtoVendido)) {
			new ShowQuestionYesNo(getActivity(), getString(R.string.deseja_remover_produto_do_pedido), TAG_EXCLUIR_ITEM, PRODUTO, this);
		}
	}

	@Override
	public void onShowQuestionYes(int tag, Object object) {
		switch (tag) {
			case TAG_EXCLUIR_ITEM:
				if (object != null) {
					ProdutosBusiness.ProdutosDados produto = (ProdutosBusiness.ProdutosDados) object;
					if (produto != null) {
						String produtoVendido = String.format("%d^%d^%d", produto.codigo, produto.codigoGrupo, produto.codigoSubGrupo);
						PedidoItem item = mPedidoMainBusiness.getProdutoVendido(produtoVendido);
						// The totals are recalculated after removal and before updateList, so the
						// activity shows the new values.
						mPedidoMainBusiness.removeProdutoVendido(item);
						mPedidoMainBusiness.totalizaPedido();
						updateList(0, false);
					}
				}
				break;
			case TAG_SALVAR_PEDIDO:
				// A confirmation while a save is running is ignored; each save callback clears the
				// field again.
				if (mPedidoSalvarThread != null) return;
				mPedidoActivity.openProgressDialog(getString(R.string.aguarde));
				mPedidoSalvarThread = new PedidoSalvarThread();
				mPedidoSalvarThread.pedidoSalvar(this, getActivity());
				break;
			default:
				break;
		}
	}

	@Override
	public void onShowQuestionNo(int tag, Object object) {

	}

	@Override
	public void pedidoSalvarOK(boolean bItensSalvos) {
		mPedidoSalvarThread = null;
		// A successful save moves the order from creating to editing mode.
		mPedidoMainBusiness.setEditandoPedido(true);
		mPedidoMainBusiness.setCriandoPedido(false);
		mPedidoActivity.closeProgressDialog();
	}

	@Override
	public void pedidoSalvarError(String msg) {
		mPedidoSalvarThread = null;
		mPedidoActivity.closeProgressDialog();
		// The error text from the save thread is shown to the user after the progress dialog
		// closes.
		new ShowMessage(getActivity(), msg, 0, null, null);
	}

	@Override
	public void pedidoSalvarCanceled() {
		mPedidoSalvarThread = null;
		mPedidoActivity.closeProgressDialog();
	}

	private void startPedidoAdicionar(int position, boolean produtoEditar, ProdutosBusiness.ProdutosDados PRODUTO, PedidoItem item) {
		// A new dialog is built for each selection and stored in mAdicionarDialog, which also
		// stops onResume from reloading the list while it is open.
		mAdicionarDialog = new PedidoAdicionarProdutoDialogFragment();
		mAdicionarDialog.mProduto = PRODUTO;
		mAdicionarDialog.mItemTmp = item;
		mAdicionarDialog.mPosition = position;
		mAdicionarDialog.mProdutoEditar = produtoEditar;
		mAdicionarDialog.show(getActivity().getSupportFragmentManager(), "PedidoAdicionarProdutoDialogFragment");
	}

	/**
	 * Returns a new working item: one built from the product for a first sale, or one built from
	 * the sold item otherwise.
	 */
	private PedidoItem getPedidoItem(PedidoItem item, ProdutosBusiness.ProdutosDados PRODUTO) {
		PedidoItem itemTmp;
		if (item == null) {
			itemTmp = new PedidoItem();
			itemTmp.numeroPedido = 0;
			itemTmp.codigoProduto = PRODUTO.codigo;
			itemTmp.codigoGrupo = PRODUTO.codigoGrupo;
			itemTmp.codigoSubGrupo = PRODUTO.codigoSubGrupo;
			// A new item starts at the product's sale lot as its quantity.
			itemTmp.quantidadePedida = PRODUTO.loteVenda;
			itemTmp.descricao = PRODUTO.descricao;
			itemTmp.descontoAcrescimo = mPedidoMainBusiness.mPedido.descontoPadraoItem;
			itemTmp.codigoTabelaPreco = filtroBusiness.mCodigoTabelaPreco;
			itemTmp.pesoBruto = PRODUTO.pesoBruto;
			itemTmp.pesoLiquido = PRODUTO.pesoLiquido;
			itemTmp.unidadeMedida = PRODUTO.unidadeMedida;
			itemTmp.vendaPorPeso = PRODUTO.vendidoPorPeso;
			itemTmp.aplicaFatorAjuste = PRODUTO.aplicaFatorAjuste;
			itemTmp.todosPrecosTabela = PRODUTO.todosPrecosTabela;
			itemTmp.ipi = PRODUTO.ipi;
			// The substitution-tax rate comes from the product's price table data and the
			// customer's state.
			itemTmp.subTributaria = PedidoUtil.getPercentualSubstTributaria(PRODUTO.todosPrecosTabela, mPedidoMainBusiness.mCliente.getUf());
			itemTmp.todosSubTributaria = PRODUTO.subTrib;
			itemTmp.todosVolume = PRODUTO.volume;
			itemTmp.todasCores = PRODUTO.todasCores;
			itemTmp.todosTamanhos = PRODUTO.todosTamanhos;

			// The default item discount is replaced by the volume discount only when the order
			// applies volume or quantity, the customer's type is 2 and the discount is above 0;
			// e.g. a default of 5 with a volume discount of 8 gives 8, and 0 keeps 5.
			if ((mPedidoMainBusiness.mPedido.aplicarVolume == 1) || (mPedidoMainBusiness.mPedido.aplicarQuantidade == 1)) {
				if (mPedidoMainBusiness.mCliente.getTipoDescontoVolume() == 2) {
					double descontoVolume = mPedidoMainBusiness.getDescontoVolume(PRODUTO.volume);
					if (descontoVolume > 0) {
						itemTmp.descontoAcrescimo = descontoVolume;
					}
				}
			}
		} else {
			itemTmp = new PedidoItem(item);
		}
		return itemTmp;
	}

	/**
	 * An already sold item is left untouched here; the add dialog's temporary copy receives the
	 * quantity and colors from the color dialog.
	 */
	@Override
	public void updateCores(int position, boolean produtoEditar, ProdutosBusiness.ProdutosDados PRODUTO, double quantidadePedida, String coresVendidas) {
		// The same code^group^subgroup key finds any item already sold for this product.
		String produtoVendido = String.format("%d^%d^%d", PRODUTO.codigo, PRODUTO.codigoGrupo, PRODUTO.codigoSubGrupo);
		PedidoItem produtoVendidoTmp = mPedidoMainBusiness.getProdutoVendido(produtoVendido);
		// GRADE CORES
		PedidoItem itemTmp = getPedidoItem(produtoVendidoTmp, PRODUTO);
        itemTmp.quantidadePedida = quantidadePedida;
        itemTmp.coresVendidas = coresVendidas;
		startPedidoAdicionar(position, produtoEditar, PRODUTO, itemTmp);
	}

	@Override
	public int describeContents() {
		// The fragment reports no special parcel contents.
		return 0;
	}

	/**
	 * Nothing is written to the parcel; the list state travels through onSaveInstanceState.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {

	}
}
