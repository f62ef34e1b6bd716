/*
 * Loads a report of grupo rows for a date range, an optional client and the item selection passed
 * in the Intent, and shows it in a RecyclerView. Every filter change (preset period, start or end
 * date, choosing or clearing a client) ends in loadList, which opens a progress dialog and starts
 * a RelatorioPositivacaoClienteThread. The thread's callback closes the dialog and replaces the
 * adapter data. The two date fields hold dd/MM/yyyy text and are the only source of the range, so
 * pickers and the period spinner write to them before reloading. The chosen client code lives in
 * the client field's tag, not in a field of the activity.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.ClientesActivity;
import br.com.selvinia.lidamob.activity.util.DatePickerFragment;
import br.com.selvinia.lidamob.activity.util.IDatePickerFragmentCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.adapter.relatorio.ObjetivoVendasRecyclerViewAdapter;
import br.com.selvinia.lidamob.adapter.relatorio.PositivacaoClienteRecyclerViewAdapter;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness.grupo;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.Periodo;
import br.com.selvinia.lidamob.thread.RelatorioPositivacaoClienteThread;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * DatePickerFragment instances built in onClickData get this activity and report back through
 * onDatePickerSelect, passing 0 for the start field and 1 for the end field.
 */
public class RelatorioPositivacaoClienteActivity extends ProgressAppCompatActivity
        implements ObjetivoVendasRecyclerViewAdapter.IObjetivoVendasCaller, IDatePickerFragmentCaller {

    /**
     * Extra key read from the ClientesActivity result in onActivityResult; that screen must return
     * the client code as a long under this key.
     */
    public static final String CODIGO_CLIENTE = "codigo_cliente";
    public static final String NUMERO_NF = "numero_pedido";

    private AppApplication                     mApp;
    private RelatorioPedidosBusiness           mRelatorioBusiness;
    private RelatorioPositivacaoClienteThread  mRelThread;
    private List<Periodo>                      mListPeriodos;
    private RecyclerView                       mRvList;
    private PositivacaoClienteRecyclerViewAdapter mAdapter;
    private ArrayAdapter<?>                    mPeriodoAdapter;
    private Spinner                            mPeriodoSpinner;
    private EditText                           mEdtDataInicial;
    private EditText                           mEdtDataFinal;
    /**
     * Its tag carries the chosen client code as a Long; loadList sends 0 when the tag is null, as
     * before any choice, and also after clearing sets it to 0.
     */
    private EditText                           mCliente;

    private SimpleDateFormat                   mFormatDate;
    private DatePickerFragment                 mDataInicial;
    private DatePickerFragment                 mDataFinal;
    private TextView                           mNaoHaPedidos;
    private TextView                           mTxtClientesAtivos;

    /**
     * Taken from the "familias" extra, or from the "grupos" extra when that is absent; it stays
     * null when neither is present and is passed unchanged to the thread.
     */
    private String                             mItensSelecionados;
    /**
     * From the "relatorio" extra, defaulting to 0; 0 makes the header row use the family label and
     * any other value the group label, and the value also goes to the thread.
     */
    private int                                mTela;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_relatorio_objetivo_venda);
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title,
                true, getString(R.string.indice_positivacao_cliente), 0);

        mApp = (AppApplication)getApplicationContext();
        // This formatter parses the date fields in onClickData and onDatePickerSelect and formats
        // picked dates, so field text must follow dd/MM/yyyy or the parse fails and the action is
        // dropped.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy");
        mRelatorioBusiness = RelatorioPedidosBusiness.getInstance(this);

        if (getIntent().hasExtra("familias")) {
            mItensSelecionados = getIntent().getStringExtra("familias");
        } else if (getIntent().hasExtra("grupos")) {
            mItensSelecionados = getIntent().getStringExtra("grupos");
        }

        mTela = getIntent().getIntExtra("relatorio", 0);

        // initLayout must run first: loadList reads the client field and both date fields, which
        // are found and filled there.
        initLayout();
        loadList();
    }

    private void initLayout() {
        /* Clientes ativos */
        mTxtClientesAtivos = (TextView) findViewById(R.id.txt_clientes_ativos);
        mTxtClientesAtivos.setVisibility(View.VISIBLE);

        /* Layout Cliente. */
        mCliente = (EditText) findViewById(R.id.cliente);
        ((RelativeLayout)findViewById(R.id.rl_cliente)).setVisibility(View.VISIBLE);
        ((ImageButton)findViewById(R.id.seleciona_cliente)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelecionarCliente();
            }
        });
        ((ImageButton)findViewById(R.id.limpar_cliente)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLimparCliente();
            }
        });

        /* Layout Histórico Pedidos. */
        mNaoHaPedidos = (TextView) findViewById(R.id.historico_pedidos_nao_ha);

        /* Layout Data e período. */
        LinearLayout layoutData = (LinearLayout) findViewById(R.id.ll_data);
        layoutData.setVisibility(View.VISIBLE);

        // The adapter starts with just the header row so the column heading is visible while the
        // first load runs.
        List<grupo> itens = new ArrayList<>();
        String header = getString(mTela == 0 ? R.string.familia_produto : R.string.grupo_produto);
        grupo g = new grupo(0, header, 0, null, null);
        itens.add(0, g);

        mRvList = (RecyclerView) findViewById(R.id.rv_itens);
        mRvList.setHasFixedSize(true);
        mRvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new PositivacaoClienteRecyclerViewAdapter(this, itens);
        mRvList.setAdapter(mAdapter);

        Spinner spinnerValorPeso = (Spinner) findViewById(R.id.spinner_valor_peso);
        spinnerValorPeso.setVisibility(View.GONE);

        mPeriodoSpinner = (Spinner) findViewById(R.id.spinner_periodo);
        mPeriodoAdapter = carregaPeriodo();
        mPeriodoSpinner.setAdapter(mPeriodoAdapter);
        mPeriodoSpinner.setSelection(0);
        // false marks the first selection event, raised when the spinner is laid out on row 0, so
        // that event only flips the tag to true instead of starting a second load on top of the
        // one from onCreate.
        mPeriodoSpinner.setTag(false);
        mPeriodoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if ((boolean)mPeriodoSpinner.getTag()) {

                    // Spinner rows are offset by one from mListPeriodos: row 3 reads index 2, and
                    // row 0 becomes -1, which the range check skips, so picking that row changes
                    // nothing.
                    position--;

                    if (position >= 0 && position < mListPeriodos.size()) {
                        Periodo periodo = mListPeriodos.get(position);
                        if (periodo != null) {
                            // The preset fills both date fields first because loadList takes the
                            // range only from their text.
                            mEdtDataInicial.setText(mRelatorioBusiness.getDataFormatada(periodo.getDataInicial()));
                            mEdtDataFinal.setText(mRelatorioBusiness.getDataFormatada(periodo.getDataFinal()));

                            loadList();
                        }
                    }

                } else {
                    mPeriodoSpinner.setTag(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        mEdtDataInicial = (EditText) findViewById(R.id.edt_data_inicial);
        initDataInicial();

        mEdtDataFinal = (EditText) findViewById(R.id.edt_data_final);
        initDataFinal();
    }

    private void initDataInicial() {
        // Not focusable but clickable, so no keyboard opens and a tap only opens the picker; the
        // text changes only from code.
        mEdtDataInicial.setCursorVisible(false);
        mEdtDataInicial.setFocusable(false);
        mEdtDataInicial.setFocusableInTouchMode(false);
        mEdtDataInicial.setClickable(true);
        mEdtDataInicial.setText(mRelatorioBusiness.getDataFormatada(null));

        mEdtDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickData(mEdtDataInicial, 0);
            }
        });
    }

    private void initDataFinal() {
        mEdtDataFinal.setCursorVisible(false);
        mEdtDataFinal.setFocusable(false);
        mEdtDataFinal.setFocusableInTouchMode(false);
        mEdtDataFinal.setClickable(true);
        mEdtDataFinal.setText(mRelatorioBusiness.setUltimoDia());

        mEdtDataFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickData(mEdtDataFinal, 1);
            }
        });
    }

    /**
     * Opens a picker seeded with the date in the field; an empty field seeds today, and text that
     * fails to parse leaves the calendar at the current time from Calendar.getInstance. tipoData
     * is handed to the fragment and comes back unchanged in onDatePickerSelect.
     */
    private void onClickData(final TextView edtText, final int tipoData) {
        String data = edtText.getText().toString();
        Calendar calendar = Calendar.getInstance();

        try {
            if (!TextUtils.isEmpty(data)) {
                calendar.setTime(mFormatDate.parse(data));
            } else {
                calendar.setTime(new Date());
            }
        } catch (ParseException e) {

        }

        DatePickerFragment newFragment =
                new DatePickerFragment(RelatorioPositivacaoClienteActivity.this,
                        calendar, edtText, tipoData);
        newFragment.show(getSupportFragmentManager() , "datePicker");
    }

    @Override
    public void onDatePickerSelect(Calendar selectedCalendar, Object caller, int tipoData) {

        // A start date is checked against the end field and an end date against the start field;
        // equal millis pass. Example: a start picked five days after the end date shows the
        // message and leaves both fields and the list as they were.
        if (tipoData == 0) {

            Calendar calendarDataFinal = Calendar.getInstance();

            // If the other field's text can't be parsed, the catch drops the picked date without
            // writing or reloading; the same holds in the end-date branch.
            try {
                calendarDataFinal.setTime(mFormatDate.parse(mEdtDataFinal.getText().toString()));
                long timeMillisAtualSelecionado = selectedCalendar.getTimeInMillis();
                long timeMillisPedido = calendarDataFinal.getTimeInMillis();

                if (timeMillisAtualSelecionado > timeMillisPedido) {
                    new ShowMessage(this, getString(R.string.data_inicial_nao_pode_ser_maior_que_data_final));
                } else {
                    mEdtDataInicial.setText(mFormatDate.format(selectedCalendar.getTime()));
                    loadList();
                }
            } catch (ParseException ignored) { }
        } else {

            Calendar calendarDataInicial = Calendar.getInstance();

            try {
                calendarDataInicial.setTime(mFormatDate.parse(mEdtDataInicial.getText().toString()));
                long timeMillisAtualSelecionado = selectedCalendar.getTimeInMillis();
                long timeMillisPedido = calendarDataInicial.getTimeInMillis();

                if (timeMillisAtualSelecionado < timeMillisPedido) {
                    new ShowMessage(this, getString(R.string.data_final_nao_pode_ser_menor_que_data_inicial));
                } else {
                    mEdtDataFinal.setText(mFormatDate.format(selectedCalendar.getTime()));
                    loadList();
                }
            } catch (ParseException ignored) { }
        }
    }

    /**
     * Every call builds a fresh thread and overwrites mRelThread; each callback sets it back to
     * null, so a non-null value means a request has not yet reported back.
     */
    private void loadList() {
        mApp.openProgressDialog(this, getString(R.string.aguarde));

        // The cast unboxes a Long, so the tag must be stored as a Long, as onClickLimparCliente
        // and onActivityResult do.
        long codigoCliente = mCliente.getTag() != null ? (long)mCliente.getTag() : 0;
        mRelThread = new RelatorioPositivacaoClienteThread();
        mRelThread.getRelatorioPositivacaoCliente(
                this,
                mRelatorioBusiness.getTimeInMillis(mEdtDataInicial.getText().toString(), true),
                mRelatorioBusiness.getTimeInMillis(mEdtDataFinal.getText().toString(), false),
                codigoCliente,
                mItensSelecionados,
                mTela,
                new RelatorioPositivacaoClienteThread.IRelatorioPositivacaoClienteCaller() {

                    @Override
                    public void relatorioPositivacaoClienteOK(List<grupo> clientes) {

                        mRelThread = null;
                        mApp.closeProgressDialog();
                        // The count is read from the business object after the thread reports, not
                        // derived from the returned list.
                        mTxtClientesAtivos.setText(getString(R.string.quantidade_clientes_ativos)
                                + " " + mRelatorioBusiness.getClientesAtivos());

                        // A non-empty result gets the same header row at index 0 that initLayout
                        // builds, inserted into the list the thread returned; a null or empty
                        // result shows an empty list with no header.
                        if (clientes != null && clientes.size() > 0) {
                            String header = getString(mTela == 0 ? R.string.familia_produto : R.string.grupo_produto);
                            grupo g = new grupo(0, header, 0, null, null);
                            clientes.add(0, g);
                            mAdapter.setData(clientes, true);
                        } else {
                            mAdapter.setData(new ArrayList<grupo>(), true);
                        }
                    }

                    @Override
                    public void relatorioPositivacaoClienteError(String error) {
                        mRelThread = null;
                        mApp.closeProgressDialog();
                        // Error and cancel both clear the list; the error text is not shown.
                        mAdapter.setData(new ArrayList<grupo>(), true);
                    }

                    @Override
                    public void relatorioPositivacaoClienteCanceled() {
                        mRelThread = null;
                        mApp.closeProgressDialog();
                        mAdapter.setData(new ArrayList<grupo>(), true);
                    }

                    @Override
                    public Context getContext() {
                        return RelatorioPositivacaoClienteActivity.this;
                    }
                });
    }

    /* Carregar os tipos de períodos*/
    private ArrayAdapter<String> carregaPeriodo() {
        // mListPeriodos must be filled here, before the spinner listener can index it.
        mListPeriodos = mRelatorioBusiness.getPeriodos();
        return mRelatorioBusiness.carregaPeriodo(mListPeriodos);
    }

    private void onClickLimparCliente() {
        mCliente.setText("");
        // The 0l literal keeps the tag a Long so the cast in loadList succeeds, and 0 means no
        // client filter.
        mCliente.setTag(0l);

        loadList();
    }

    private void onClickSelecionarCliente() {
        Intent it = new Intent(this, ClientesActivity.class);
        it.putExtra("retorna_codigo_cliente", true);
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(it, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            if (data != null) {
                // resultCode is not checked; only an Intent carrying a client code other than -1
                // changes the filter, so returning with no data leaves it unchanged.
                long codigo = data.getLongExtra(CODIGO_CLIENTE, -1);
                if (codigo != -1) {
                    String nome = data.getStringExtra("nome_cliente");

                    // A missing name leaves the field blank while the tag still holds the code, so
                    // the filter still applies.
                    mCliente.setText(nome == null ? "" : nome);
                    mCliente.setTag(codigo);

                    loadList();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
