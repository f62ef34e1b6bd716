/*
 * Shows a report screen in a RecyclerView, filtered by a date range, a seller, a client and a
 * policy. onCreate builds the seller and policy spinners, and init sets the default range and
 * click handlers, then runs the first load. loadList reads every filter straight from the widgets
 * and hands them to RelatorioPoliticaFamiliaThread, whose callbacks either fill the adapter or
 * show the empty message. Changing a spinner, accepting a date, or choosing or clearing a client
 * runs loadList again. A client is picked in ClientesActivity under request code 1, and the policy
 * spinner is then rebuilt from that client's policy.
 */
package br.com.selvinia.lidamob.activity.relatorios;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.ClientesActivity;
import br.com.selvinia.lidamob.activity.util.DatePickerFragment;
import br.com.selvinia.lidamob.activity.util.IDatePickerFragmentCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.adapter.cliente.IListHistoricoPedidosCaller;
import br.com.selvinia.lidamob.adapter.relatorio.RelatorioPoliticaFamiliaRecyclerViewAdapter;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.UsuarioBusiness;
import br.com.selvinia.lidamob.business.cliente.HistoricoItensPedidoBusiness;
import br.com.selvinia.lidamob.business.cliente.HistoricoPedidosBusiness;
import br.com.selvinia.lidamob.business.cliente.HistoricoTitulosBusiness;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.PoliticaFamilia;
import br.com.selvinia.lidamob.model.Usuarios;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.thread.RelatorioPoliticaFamiliaThread;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen controller that also receives order clicks from the list adapter and date choices from
 * DatePickerFragment.
 */
public class RelatorioPoliticaActivity extends ProgressAppCompatActivity
	implements IListHistoricoPedidosCaller, IDatePickerFragmentCaller {
    private AppApplication                    mApp;
    /**
     * Formats and parses the two date TextViews as dd/MM/yyyy; their text is the only place the
     * chosen range is kept.
     */
    private SimpleDateFormat                  mFormatDate;
    private TextView                          mInicial;
    private TextView                          mFinal;
    private TextView                          mNaoHaPedidos;
    private RecyclerView                      mRvPolitica;
    public static final String NUMERO_NF = "numero_pedido";
    public static final String CODIGO_CLIENTE = "codigo_cliente";
    private String[]                          mSituacaoPedido;
    private RelatorioPoliticaFamiliaRecyclerViewAdapter mAdapter;
    private EditText                                    mEdtCliente;
    private Cliente                                     mCliente;
    private Spinner                                     mSpinnerUsuario;
    private ArrayAdapter<?>                             mUsuarioAdapter;
    /**
     * Item i of this list is shown at spinner position i + 1, because position 0 holds the "select
     * a seller" prompt.
     */
    private List<Usuarios>                              mUsuarios;
    private Spinner                                     mSpinnerPolitica;
    private ArrayAdapter<?>                             mPoliticaAdapter;
    /**
     * Same offset as mUsuarios: policy i sits at spinner position i + 1, after the prompt.
     */
    private List<RelatorioPedidosBusiness.politica>     mPoliticas;
    private RelatorioPedidosBusiness                    mRelatorioBusiness;
    private TextView                                    mLblMeta;
    /**
     * Set each time a load starts and cleared to null in every callback.
     */
    private RelatorioPoliticaFamiliaThread              mRelatorioThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_relatorio_politica);
	ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.relatorio_politica), 0);

	mApp = (AppApplication) getApplicationContext();
	mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
	mFormatDate.applyPattern("dd/MM/yyyy");

	mRelatorioBusiness = RelatorioPedidosBusiness.getInstance(this);

	mNaoHaPedidos = (TextView) findViewById(R.id.historico_pedidos_nao_ha);

	// Starts empty; rows arrive only through setData in the load callbacks.
	mAdapter = new RelatorioPoliticaFamiliaRecyclerViewAdapter(this, new ArrayList<RelatorioPedidosBusiness.politicaFamilia>());

	mRvPolitica = (RecyclerView) findViewById(R.id.rv_politica_familia);
	mRvPolitica.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
	mRvPolitica.addItemDecoration(new DividerItemDecoration(mRvPolitica.getContext(), DividerItemDecoration.VERTICAL));
	mRvPolitica.setAdapter(mAdapter);

	mInicial = (TextView) findViewById(R.id.texto_data_inicial);
	mFinal = (TextView) findViewById(R.id.texto_data_final);

	mEdtCliente = (EditText) findViewById(R.id.cliente);

	// Must run before init, because init reads mUsuarios to decide whether the seller row is
	// shown.
	mUsuarioAdapter = carregaUsuario();

	mSpinnerUsuario = (Spinner) findViewById(R.id.spinner_usuarios);
	mSpinnerUsuario.setAdapter(mUsuarioAdapter);
	mSpinnerUsuario.setSelection(0);
	// Each selection change reloads the report; Android may also fire onItemSelected once when the
	// spinner is first laid out.
	mSpinnerUsuario.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	    }

	    @Override
	    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		loadList();
	    }
	});

	// mCliente is still null here, so this first build asks for policies with a null filter.
	mPoliticaAdapter = carregaPolitica();
	mSpinnerPolitica = (Spinner) findViewById(R.id.spinner_politica);
	mSpinnerPolitica.setAdapter(mPoliticaAdapter);
	mSpinnerPolitica.setSelection(0);
	mSpinnerPolitica.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	    }

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		loadList();
	    }
	});

	init();
    }

    /**
     * Builds the seller labels with the prompt at position 0, followed by user names in list
     * order; a null user list yields only the prompt.
     */
    private ArrayAdapter<String> carregaUsuario() {
	mUsuarios = UsuarioBusiness.getInstance(this).getUsuarios();
	List<String> array = new ArrayList<>();
	array.add(getString(R.string.selecione_um_vendedor));
	if (mUsuarios != null) {
	    for (Usuarios c : mUsuarios) {
		array.add(c.getNome());
	    }
	}

	ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, array);
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	return adapter;
    }

    /**
     * With a client chosen, policies are requested for the client's policy; otherwise null is
     * passed. The prompt always comes first, so three policies make four spinner entries.
     */
    private ArrayAdapter<String> carregaPolitica() {
	List<String> array = new ArrayList<>();

	if (mCliente != null) {
	    mPoliticas = mRelatorioBusiness.getPoliticas(mCliente.getPolitica());
	} else {
	    mPoliticas = mRelatorioBusiness.getPoliticas(null);
	}
	array.add(getString(R.string.selecione_uma_politica));
	if (mPoliticas != null) {
	    for (RelatorioPedidosBusiness.politica c : mPoliticas) {
		array.add(c.nomePolitica);
	    }
	}

	ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, array);
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	return adapter;
    }

    @Override
    protected void onResume() {
	super.onResume();
    }

    private void init() {
	// With no user list or exactly one user, the seller row is hidden, and getCodVendedor then
	// reads the seller code from configuration instead of the spinner.
	if ((mUsuarios == null) || (mUsuarios.size() == 1)) {
	    ((LinearLayout) findViewById(R.id.ll_vendedor)).setVisibility(View.GONE);
	} else {
	    ((LinearLayout) findViewById(R.id.ll_vendedor)).setVisibility(View.VISIBLE);
	}

	Calendar calendar = Calendar.getInstance();
	calendar.setTime(new Date());
	// The default range runs from 30 days before today up to today.
	calendar.add(Calendar.DATE, -30);

	mInicial.setText(mFormatDate.format(calendar.getTime()));
	mFinal.setText(mFormatDate.format(new Date()));

	((RelativeLayout) findViewById(R.id.data_inicial)).setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View view) {
		// Type 0 marks the initial date; onDatePickerSelect treats index 0 as initial and any
		// other value as final.
		onClickData(mInicial, 0);

	    }
	});

	((RelativeLayout) findViewById(R.id.data_final)).setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View view) {
		onClickData(mFinal, 1);
	    }
	});

	((ImageButton) findViewById(R.id.seleciona_cliente)).setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View view) {
		onClickSelecionarCliente();
	    }
	});

	((ImageButton) findViewById(R.id.limpar_cliente)).setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View view) {
		onClickLimparCliente();
	    }
	});

	mLblMeta = (TextView) findViewById(R.id.lbl_meta);
	mLblMeta.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		// The label's own text is the toggle state: a label showing meta_peso switches to
		// meta_valor with setMeta(false), and any other text switches to meta_peso with
		// setMeta(true).
		if (mLblMeta.getText().equals(getString(R.string.meta_peso))) {
		    mLblMeta.setText(getString(R.string.meta_valor));
		    mAdapter.setMeta(false);
		} else {
		    mLblMeta.setText(getString(R.string.meta_peso));
		    mAdapter.setMeta(true);
		}
	    }
	});

	// First load, using the default 30-day range and the prompt selection in both spinners.
	loadList();
    }

    private long getCodCliente() {
	// Returns 0 when no client is chosen.
	return mCliente != null ? mCliente.getCodigo() : 0L;
    }

    /**
     * Collects every filter from the current widget state; getFamilias fills the politicas list as
     * a side output alongside the family string it returns.
     */
    private void loadList() {
	long codVendedor = getCodVendedor();
	ArrayList<RelatorioPedidosBusiness.politica> politicas = new ArrayList<>();
	String familias = getFamilias(politicas);
	long codCliente = getCodCliente();
	Calendar calendarInicial = Calendar.getInstance();
	Calendar calendarFinal = Calendar.getInstance();

	try {
	    // The final date is parsed first. If it fails, the initial date is never parsed, and any
	    // calendar not set keeps the current time.
	    calendarFinal.setTime(mFormatDate.parse(mFinal.getText().toString()));
	    calendarInicial.setTime(mFormatDate.parse(mInicial.getText().toString()));
	} catch (ParseException exe) {
	}

	// The dialog opened here is closed in each of the OK, error and canceled callbacks.
	mApp.openProgressDialog(this, getString(R.string.aguarde));

	// A new thread object is made for every load, and the field now points to it.
	mRelatorioThread = new RelatorioPoliticaFamiliaThread();
	mRelatorioThread
		.getRelatorioPoliticaFamilia(this, calendarInicial.getTimeInMillis(), calendarFinal.getTimeInMillis(), codVendedor, codCliente,
			familias, politicas, new RelatorioPoliticaFamiliaThread.IRelatorioPoliticaFamiliaCaller() {

		    @Override
		    public void relatorioPoliticaFamiliaOK(List<RelatorioPedidosBusiness.politicaFamilia> result) {

			RelatorioPoliticaActivity.this.mRelatorioThread = null;
			mApp.closeProgressDialog();
			// A null or empty result is handled like an error: the adapter is cleared, the list is
			// hidden and the "no orders" text is shown.
			if ((result == null || result.size() <= 0)) {
			    mAdapter.setData(new ArrayList<RelatorioPedidosBusiness.politicaFamilia>());
			    mRvPolitica.setVisibility(View.GONE);
			    mNaoHaPedidos.setVisibility(View.VISIBLE);
			} else {
			    mAdapter.setData(result);

			    mRvPolitica.setVisibility(View.VISIBLE);
			    mNaoHaPedidos.setVisibility(View.GONE);
			}
		    }

		    @Override
		    public void relatorioPoliticaFamiliaError(String mensagem) {
			// Clears the same state as an empty result; the message text is not displayed.
			RelatorioPoliticaActivity.this.mRelatorioThread = null;
			mApp.closeProgressDialog();

			mAdapter.setData(new ArrayList<RelatorioPedidosBusiness.politicaFamilia>());
			mRvPolitica.setVisibility(View.GONE);
			mNaoHaPedidos.setVisibility(View.VISIBLE);
		    }

		    @Override
		    public void relatorioPoliticaFamiliaCanceled() {
			// Treated the same as an error or an empty result.
			RelatorioPoliticaActivity.this.mRelatorioThread = null;
			mApp.closeProgressDialog();

			mAdapter.setData(new ArrayList<RelatorioPedidosBusiness.politicaFamilia>());
			mRvPolitica.setVisibility(View.GONE);
			mNaoHaPedidos.setVisibility(View.VISIBLE);
		    }

		    @Override
		    public Context getContext() {
			return null;
		    }
		});
    }

    /**
     * Reads whether the seller row is visible, so it depends on init having set that visibility.
     */
    private long getCodVendedor() {
	long codVendedor;
	if (((LinearLayout) findViewById(R.id.ll_vendedor)).getVisibility() == View.GONE) {
	    ConfiguracoesBusiness configuracoesBusiness = ConfiguracoesBusiness.getInstance(this);
	    // Seller row hidden: the code comes from the integer setting stored under key "AA".
	    codVendedor = configuracoesBusiness.retornaValorInt("AA");
	} else {
	    // The spinner position is shifted by one for the prompt, so position 3 maps to
	    // mUsuarios.get(2).
	    int pos = mSpinnerUsuario.getSelectedItemPosition() - 1;

	    if (pos < 0 && mUsuarios != null) {
		// The prompt is selected and the list exists, so 0 is returned.
		codVendedor = 0;
	    } else {
		// -1 is kept only when the list is null or the shifted position falls outside it.
		codVendedor = -1;
		if (mUsuarios != null && (pos >= 0 && pos < mUsuarios.size())) {
		    Usuarios u = mUsuarios.get(pos);
		    codVendedor = u.getCodigo();
		}
	    }
	}
	return codVendedor;
    }

    /**
     * Returns a comma-separated list of family codes and adds the matching policies to the given
     * list. When the policy row is hidden, it returns an empty string and adds nothing.
     */
    private String getFamilias(List<RelatorioPedidosBusiness.politica> politicas) {
	String familias = "";
	if (((RelativeLayout) findViewById(R.id.rl_politica)).getVisibility() == View.GONE) {

	}else {
	    // A prompt selection gives pos -1, which selects every loaded policy.
	    int pos = mSpinnerPolitica.getSelectedItemPosition() - 1;

	    if (pos < 0 && mPoliticas != null) {
		for(RelatorioPedidosBusiness.politica p : mPoliticas) {
		    for(PoliticaFamilia pf : p.familias){
			// A comma is added only once the string is non-empty. Policies A with families 10 and
			// 11 and B with family 12 give "10,11,12". A code shared by two policies appears
			// twice.
			familias += ((!TextUtils.isEmpty(familias)) ? "," : "") + String.valueOf(pf.getCodigoFamilia());
		    }
		    politicas.add(p);
		}
	    } else {
		// A real selection contributes only that policy's families; an index outside mPoliticas
		// contributes nothing.
		if (mPoliticas != null && (pos >= 0 && pos < mPoliticas.size())) {
		    for(PoliticaFamilia pf : mPoliticas.get(pos).familias){
			familias += ((!TextUtils.isEmpty(familias)) ? "," : "") + String.valueOf(pf.getCodigoFamilia());
		    }
		    politicas.add(mPoliticas.get(pos));
		}
	    }
	}

	return familias;
    }

    /**
     * Maps 1 to 5 onto T, P, R, D and S, and returns a space for any other value. The value must
     * also be below the length of mSituacaoPedido.
     */
    protected char getIdSituacaoPedido(int situacao) {
	char ret = ' ';

	if (situacao > 0 && situacao > 0 && situacao < mSituacaoPedido.length) {
	    if (situacao == 1) ret = 'T';
	    else if (situacao == 2) ret = 'P';
	    else if (situacao == 3) ret = 'R';
	    else if (situacao == 4) ret = 'D';
	    else if (situacao == 5) ret = 'S';
	}

	return ret;
    }

    private void onClickData(TextView view, int tipo) {
	// Seeds the picker with the date shown in the tapped field. Empty text falls back to today,
	// and a parse failure leaves the calendar at the current time.
	String sData = view.getText().toString();


	Calendar dataSelecionada = Calendar.getInstance();
	try {
	    if (!TextUtils.isEmpty(sData)) {
		dataSelecionada.setTime(mFormatDate.parse(sData));
	    } else {
		dataSelecionada.setTime(new Date());
	    }

	} catch (ParseException e) {
	}

	// Passes the TextView and the type to the picker; only the index is used when the choice comes
	// back.
	DatePickerFragment newFragment = new DatePickerFragment(this, dataSelecionada, view, tipo);
	newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onDatePickerSelect(Calendar calendar, Object objeto, int index) {

	// Index 0 edits the initial date and must not be after the final date; any other index edits
	// the final date and must not be before the initial date. Equal dates are accepted.
	if (index == 0) {
	    Calendar dataFinal = Calendar.getInstance();
	    try {
		dataFinal.setTime(mFormatDate.parse(mFinal.getText().toString()));
		if (calendar.getTimeInMillis() > dataFinal.getTimeInMillis()) {
		    // A rejected date leaves the text unchanged and does not reload.
		    new ShowMessage(this, getString(R.string.data_inicial_nao_pode_ser_maior_que_data_final));
		} else {
		    mInicial.setText(mFormatDate.format(calendar.getTime()));
		    loadList();
		}

	    } catch (ParseException e) {
	    }

	} else {
	    Calendar dataInicial = Calendar.getInstance();
	    try {
		dataInicial.setTime(mFormatDate.parse(mInicial.getText().toString()));
		if (calendar.getTimeInMillis() < dataInicial.getTimeInMillis()) {
		    new ShowMessage(this, getString(R.string.data_final_nao_pode_ser_menor_que_data_inicial));
		} else {
		    mFinal.setText(mFormatDate.format(calendar.getTime()));
		    loadList();
		}

	    } catch (ParseException e) {
	    }
	}
    }

    @Override
    public void onClick(ClienteHistoricoDeVendas pedido) {
	// The order is both stored in the business singleton and passed as the "pedido" extra before
	// the item report opens.
	HistoricoItensPedidoBusiness.getInstance(this).setPedidoSelecionado(pedido);
	Intent intent = new Intent(this, RelatorioPedidosItensActivity.class);

	intent.putExtra("pedido", pedido);
	startActivity(intent);
	overridePendingTransition(R.anim.swipe_right_to_left_fast_in, R.anim.swipe_right_to_left_fast_out);
    }

    private void onClickLimparCliente() {
	mEdtCliente.setText("");
	// The tag goes back to 0L, matching the code getCodCliente returns when no client is set.
	mEdtCliente.setTag(0L);
	mCliente = null;
	// With mCliente now null, policies are reloaded without a client filter, and the selection
	// returns to the prompt before the reload.
	mPoliticaAdapter = carregaPolitica();
	mSpinnerPolitica.setAdapter(mPoliticaAdapter);
	mSpinnerPolitica.setSelection(0);
	loadList();
    }

    private void onClickSelecionarCliente() {
	// Releases both history singletons before opening the client list.
	HistoricoTitulosBusiness.releaseInstance();
	HistoricoPedidosBusiness.releaseInstance();

	Intent intent = new Intent(this, ClientesActivity.class);
	intent.putExtra("retorna_codigo_cliente", true);
	// Request code 1 is the one matched in onActivityResult; the extra asks the client list to
	// return a code.
	startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// resultCode is not checked; any returned Intent carrying a codigo_cliente other than -1 is
	// accepted.
	if (requestCode == 1) {
	    if (data != null) {
		long codigo = data.getLongExtra("codigo_cliente", -1);

		if (codigo != -1) {
		    String nome = data.getStringExtra("nome_cliente");
		    // A missing name shows as an empty field, while the code is still kept in the tag.
		    if (nome == null) nome = "";
		    mEdtCliente.setText(nome);
		    mEdtCliente.setTag(codigo);
		    ClienteDao clienteDao = FactoryDao.getClienteDao(this);
		    try {
			clienteDao.open();
			// Looks the client up by a where clause built from the returned code.
			mCliente = (Cliente) clienteDao.findByKey(Cliente.DB_FIELD_CODIGO + " = " + codigo);

			mPoliticaAdapter = carregaPolitica();
			mSpinnerPolitica.setAdapter(mPoliticaAdapter);
			mSpinnerPolitica.setSelection(0);

		    } catch (DaoException e) {
			// If the lookup throws, mCliente keeps its previous value and the policy spinner is
			// not rebuilt, but the report still reloads.
			e.printStackTrace();

		    } finally {
			// The DAO is closed whether or not the lookup succeeded.
			clienteDao.close();
		    }
		    // This report load runs after mCliente is looked up, so it uses the new client's code.
		    loadList();
		}
	    }
	}
	super.onActivityResult(requestCode, resultCode, data);
    }
}
