/*
 * Shows sales volume per product for a date range, optionally limited to one client and split into
 * the periods chosen in a dialog. The two date fields, the period dialog and the client picker all
 * end by calling loadList, which starts RelatorioVolumeVendaThread and passes the resulting groups
 * to the adapter together with mListPeriodo. mListPeriodo is shared state between these paths:
 * picking a date by hand sets it to null, so the next load builds a single "Total" period spanning
 * the two date fields, while the dialog replaces it with its own list. Reloads triggered by a
 * client change reuse whatever periods are current.
 */
package br.com.selvinia.lidamob.activity.relatorios;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.ClientesActivity;
import br.com.selvinia.lidamob.activity.util.DatePickerFragment;
import br.com.selvinia.lidamob.activity.util.IDatePickerFragmentCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.adapter.relatorio.ObjetivoVendasRecyclerViewAdapter;
import br.com.selvinia.lidamob.adapter.relatorio.VolumeVendaRecyclerViewAdapter;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness.grupo;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness.periodo;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.thread.RelatorioVolumeVendaThread;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RelatorioVolumeVendaActivity extends ProgressAppCompatActivity implements
        PeriodosDialogFragment.IPeriodoDialogCaller, ObjetivoVendasRecyclerViewAdapter.IObjetivoVendasCaller,
        IDatePickerFragmentCaller {

    public static final String CODIGO_CLIENTE = "codigo_cliente";

    public static final String NUMERO_NF = "numero_pedido";

    private RecyclerView mRvList;

    private VolumeVendaRecyclerViewAdapter mAdapter;

    private EditText mCliente;

    private TextView mNaoHaPedidos;

    private AppApplication mApp;

    private RelatorioPedidosBusiness mRelatorioBusiness;

    private EditText mEdtDataInicial;
    private EditText mEdtDataFinal;
    private SimpleDateFormat mFormatDate;

    private DatePickerFragment mDataInicial;
    private DatePickerFragment mDataFinal;
    private EditText mEdtPeriodo;

    private PeriodosDialogFragment mDialogPeriodoFragment;

    /**
     * Periods the report was last built with, handed to the adapter next to the groups; null means
     * loadList will build one "Total" period from the date fields.
     */
    private List<periodo> mListPeriodo;

    /**
     * Optional "familias" intent extra, passed unchanged to both the adapter and the report
     * thread; stays null when the extra is absent.
     */
    private String familias;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio_objetivo_venda);
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true,
                getString(R.string.volume_vendas_cliente_periodo), 0);
        mApp = (AppApplication) getApplicationContext();
        // getInstance returns a DateFormat, so it is cast before the pattern is applied; this one
        // dd/MM/yyyy formatter both parses and writes the two date fields.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy");
        mRelatorioBusiness = RelatorioPedidosBusiness.getInstance(this);
        // Read before initLayout because the adapter created there receives familias in its
        // constructor.
        if (this.getIntent().hasExtra("familias")) {
            familias = this.getIntent().getStringExtra("familias");
        }
        initLayout();
    }

    private void initLayout() {
        mDialogPeriodoFragment = new PeriodosDialogFragment();
        // Registering this activity as caller makes the dialog's selection arrive in
        // onClickSelecionados.
        mDialogPeriodoFragment.mCaller = this;
        mCliente = (EditText) findViewById(R.id.cliente);
        findViewById(R.id.rl_cliente).setVisibility(View.VISIBLE);
        findViewById(R.id.seleciona_cliente).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSelecionarCliente();
            }
        });
        findViewById(R.id.limpar_cliente).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLimparCliente();
            }
        });

        mNaoHaPedidos = (TextView) findViewById(R.id.historico_pedidos_nao_ha);
        findViewById(R.id.ll_data).setVisibility(View.VISIBLE);
        // The adapter starts empty; the loadList call at the end of initLayout fills it.
        List<grupo> arr = new ArrayList<>();
        mRvList = (RecyclerView) findViewById(R.id.rv_itens);
        mRvList.setHasFixedSize(true);
        mRvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new VolumeVendaRecyclerViewAdapter(this, arr, familias);
        mRvList.setAdapter(mAdapter);
        ((Spinner) findViewById(R.id.spinner_valor_peso)).setVisibility(View.GONE);

        ((Spinner) findViewById(R.id.spinner_periodo)).setVisibility(View.GONE);
        // The period field is made non-editable but clickable, so a tap opens the period dialog
        // instead of the keyboard.
        mEdtPeriodo = ((EditText) findViewById(R.id.edt_periodo));
        mEdtPeriodo.setVisibility(View.VISIBLE);
        mEdtPeriodo.setCursorVisible(false);
        mEdtPeriodo.setFocusable(false);
        mEdtPeriodo.setFocusableInTouchMode(false);
        mEdtPeriodo.setClickable(true);
        mEdtPeriodo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                mDialogPeriodoFragment.show(fm, "DialogPeriodoFragment");
            }
        });
        // Data Inicial
        mEdtDataInicial = (EditText) findViewById(R.id.edt_data_inicial);
        initDataInicial();
        // Data Final
        mEdtDataFinal = (EditText) findViewById(R.id.edt_data_final);
        initDataFinal();

        // First load with null so a single "Total" period is built from the default dates set by
        // initDataInicial and initDataFinal.
        loadList(null);
    }

    private void initDataInicial(){
        mEdtDataInicial.setCursorVisible(false);
        mEdtDataInicial.setFocusable(false);
        mEdtDataInicial.setFocusableInTouchMode(false);
        mEdtDataInicial.setClickable(true);
        // The default initial date comes from getDataFormatada(null) and the final one from
        // setUltimoDia; the first loadList reads these texts.
        mEdtDataInicial.setText(mRelatorioBusiness.getDataFormatada(null));
        mEdtDataInicial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // tipoData 0 marks the initial date and 1 the final date; onDatePickerSelect uses
                // it to pick which field to update and which check to apply.
                onClickData(mEdtDataInicial, 0);
            }
        });
    }

    private void initDataFinal(){
        mEdtDataFinal.setCursorVisible(false);
        mEdtDataFinal.setFocusable(false);
        mEdtDataFinal.setFocusableInTouchMode(false);
        mEdtDataFinal.setClickable(true);
        mEdtDataFinal.setText(mRelatorioBusiness.setUltimoDia());
        mEdtDataFinal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickData(mEdtDataFinal, 1);
            }
        });
    }

    /**
     * Opens the picker on the field's current date, or today when the field is empty; if parsing
     * fails the calendar keeps the current time from Calendar.getInstance.
     */
    private void onClickData(TextView edtData, int tipoData) {
        String dataStr = edtData.getText().toString();
        Calendar cal = Calendar.getInstance();
        try {
            if (!TextUtils.isEmpty(dataStr)) {
                cal.setTime(mFormatDate.parse(dataStr));
            } else {
                cal.setTime(new Date());
            }
        } catch (ParseException e) {
        }
        DatePickerFragment dialogFR = new DatePickerFragment(this, cal, edtData, tipoData);
        dialogFR.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onDatePickerSelect(Calendar cal, Object object, int tipoData) {
        if (tipoData == 0) {
            Calendar calDataFinal = Calendar.getInstance();
            try {
                calDataFinal.setTime(mFormatDate.parse(mEdtDataFinal.getText().toString()));
                if (cal.getTimeInMillis() > calDataFinal.getTimeInMillis()) {
                    new ShowMessage(this, getString(R.string.data_inicial_nao_pode_ser_maior_que_data_final));
                    return;
                }
                // A hand-picked date replaces any periods chosen in the dialog, so the list and
                // the period text are cleared and loadList rebuilds a single "Total" period.
                mListPeriodo = null;
                mEdtDataInicial.setText(mFormatDate.format(cal.getTime()));
                mEdtPeriodo.setText("");
                loadList(mListPeriodo);
            } catch (ParseException e) {
            }
        } else {
            Calendar calDataInicial = Calendar.getInstance();
            try {
                calDataInicial.setTime(mFormatDate.parse(mEdtDataInicial.getText().toString()));
                if (cal.getTimeInMillis() < calDataInicial.getTimeInMillis()) {
                    new ShowMessage(this, getString(R.string.data_final_nao_pode_ser_menor_que_data_inicial));
                    return;
                }
                mListPeriodo = null;
                mEdtDataFinal.setText(mFormatDate.format(cal.getTime()));
                mEdtPeriodo.setText("");
                loadList(mListPeriodo);
            } catch (ParseException e) {
            }
        }
    }

    /**
     * Holds the running report thread; each callback sets it back to null.
     */
    private RelatorioVolumeVendaThread mRelThread;

    /**
     * Opens a progress dialog, reads the client filter and the date range from the fields, and
     * starts the report thread; every callback closes the dialog and gives the adapter a list
     * (possibly empty) along with mListPeriodo.
     */
    private void loadList(List<periodo> lista) {
        mApp.openProgressDialog(RelatorioVolumeVendaActivity.this, getString(R.string.aguarde));
        long codigoCliente = 0;
        // The tag holds a Long set by onActivityResult or onClickLimparCliente; 0 means no client
        // filter.
        if (mCliente.getTag() != null) {
            codigoCliente = (Long) mCliente.getTag();
        }
        long dataInicial = mRelatorioBusiness.getTimeInMillis(mEdtDataInicial.getText().toString(), true);
        long dataFinal = mRelatorioBusiness.getTimeInMillis(mEdtDataFinal.getText().toString(), false);
        final List<periodo> listaPeriodos;
        // With no list given, one period with id 0 and label "Total" covers dataInicial to
        // dataFinal. It is stored in mListPeriodo so a later client change reloads with the same
        // period.
        if (lista == null) {
            listaPeriodos = new ArrayList<>();
            listaPeriodos.add(new periodo(0,getString(R.string.total),dataInicial,dataFinal));
            mListPeriodo = listaPeriodos;
        } else {
            listaPeriodos = lista;
        }
        mRelThread = new RelatorioVolumeVendaThread();
        mRelThread.getRelatorioVolumeVenda(this, dataInicial, dataFinal, codigoCliente, familias, listaPeriodos,
                new RelatorioVolumeVendaThread.IRelatorioVolumeVendaCaller() {
                    @Override
                    public void relatorioVolumeVendaOK(List<grupo> list) {
                        mRelThread = null;
                        if (list != null && list.size() > 0) {
                            // Soma o total de cada produto em todos os grupos
                            HashMap<Long,RelatorioPedidosBusiness.produto> hashProd = new HashMap<>();
                            for (grupo grp : list) {
                                for (RelatorioPedidosBusiness.produto prod : grp.hashProduto.values()) {
                                    RelatorioPedidosBusiness.produto p = hashProd.get(prod.codigo);
                                    if (p == null) {
                                        hashProd.put(prod.codigo,
                                                new RelatorioPedidosBusiness.produto(prod.codigo, prod.nome, prod.total));
                                    } else {
                                        p.total += prod.total;
                                        hashProd.put(p.codigo,p);
                                    }
                                }
                            }
                            // Both rows are inserted at index 0, so the final order is the client
                            // header row, then the "Total" row, then the thread's groups.
                            list.add(0, new grupo(0,getString(R.string.total),0,null,hashProd));
                            list.add(0, new grupo(0,getString(R.string.cliente),0,null,null));
                            mAdapter.setData(list, mListPeriodo);
                            mApp.closeProgressDialog();
                        } else {
                            // A null or empty result clears the list but still passes the current
                            // periods to the adapter.
                            mApp.closeProgressDialog();
                            mAdapter.setData(new ArrayList<grupo>(), mListPeriodo);
                        }
                    }

                    @Override
                    public void relatorioVolumeVendaError(String mensagem) {
                        // Errors and cancellation are handled the same way: the progress dialog is
                        // closed and the list is emptied; the message is not shown here.
                        mRelThread = null;
                        mApp.closeProgressDialog();
                        mAdapter.setData(new ArrayList<grupo>(), mListPeriodo);
                    }

                    @Override
                    public void relatorioVolumeVendaCanceled() {
                        mRelThread = null;
                        mApp.closeProgressDialog();
                        mAdapter.setData(new ArrayList<grupo>(), mListPeriodo);
                    }

                    @Override
                    public Context getContext() {
                        return RelatorioVolumeVendaActivity.this;
                    }
                });
    }

    /**
     * Tag 0 removes the client filter, and the reload keeps the current periods.
     */
    private void onClickLimparCliente() {
        mCliente.setText("");
        mCliente.setTag((long) 0);
        loadList(mListPeriodo);
    }

    private void onClickSelecionarCliente() {
        Intent intent = new Intent(this, ClientesActivity.class);
        intent.putExtra("retorna_codigo_cliente", true);
        // Request code 1 is the one onActivityResult matches to read the chosen client.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and the presence of data are checked; a codigo_cliente of -1
        // (extra missing) leaves the current client unchanged.
        if (requestCode == 1 && data != null) {
            long codigoCliente = data.getLongExtra("codigo_cliente", -1);
            if (codigoCliente != -1) {
                String nomeCliente = data.getStringExtra("nome_cliente");
                if (nomeCliente == null) {
                    nomeCliente = "";
                }
                mCliente.setText(nomeCliente);
                mCliente.setTag(codigoCliente);
                loadList(mListPeriodo);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClickSelecionados(String id, String nome, String dataInicial, String dataFinal, List<periodo> lista) {
        if (!TextUtils.isEmpty(nome)) {
            mEdtPeriodo.setText(nome);
            mEdtDataInicial.setText(mRelatorioBusiness.getDataFormatada(dataInicial));
            mEdtDataFinal.setText(mRelatorioBusiness.getDataFormatada(dataFinal));
            loadList(lista);
            mListPeriodo = lista;
        }
    }
}
