/*
 * Shows sales-objective figures grouped by product family, either for a month range or for a
 * predefined period, and the value/weight spinner chooses between the two. Option 0 of that
 * spinner shows the two month-year fields, and any other option shows the period spinner instead.
 * Each spinner change or accepted month calls loadList. loadList turns the current selection into
 * start and end values, opens a progress dialog and starts a RelatorioObjetivoVendaThread, whose
 * callback fills the RecyclerView adapter. loadList reads the range back from the MM/yyyy text of
 * the two date fields, so that text is the state the pickers and the loader share.
 */
package br.com.selvinia.lidamob.activity.relatorios;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.MonthYearPicker;
import br.com.selvinia.lidamob.adapter.relatorio.ObjetivoVendasRecyclerViewAdapter;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.Periodo;
import br.com.selvinia.lidamob.thread.IRelatorioObjetivoVendaCaller;
import br.com.selvinia.lidamob.thread.RelatorioObjetivoVendaThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RelatorioObjetivoVendaActivity extends ProgressAppCompatActivity implements ObjetivoVendasRecyclerViewAdapter.IObjetivoVendasCaller {

    public static final String NUMERO_NF = "numero_pedido";
    public static final String CODIGO_CLIENTE = "codigo_cliente";
    private AppApplication mApp;
    private RecyclerView mRvList;
    private ObjetivoVendasRecyclerViewAdapter mAdapter;
    private Spinner mValorPesoSpinner;
    private ArrayAdapter<?> mValorPesoAdapter;

    /**
     * Periods offered by the period spinner; loadList maps spinner position n to element n-1, so
     * position 0 matches no period.
     */
    private List<Periodo> mListPeriodos;
    private Spinner mPeriodoSpinner;
    private ArrayAdapter<?> mPeriodoAdapter;
    private TextView mNaoHaPedidos;
    private SimpleDateFormat mFormatDate;
    private EditText mEdtDataInicial;
    private MonthYearPicker mDataInicial;
    private EditText mEdtDataFinal;
    private MonthYearPicker mDataFinal;
    private RelatorioPedidosBusiness mRelatorioBusiness;
    private LinearLayout mLlData;
    /**
     * Request currently running, if any; every outcome callback in loadList sets it back to null.
     */
    private RelatorioObjetivoVendaThread mRelThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_relatorio_objetivo_venda);

        ActionbarHelper.setCustomToolbarTitulo(this,R.id.toolbar_title,true,getString(R.string.objetivo_vendas),0);

        mApp = (AppApplication)getApplicationContext();

        // The MM/yyyy pattern matches the text the pickers write, so the initial text and the
        // chosen text of both fields have the same form.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("MM/yyyy");
        mRelatorioBusiness = RelatorioPedidosBusiness.getInstance(this);

        initLayout();
    }


    private void initLayout() {
        mNaoHaPedidos = (TextView)findViewById(R.id.historico_pedidos_nao_ha);
        mLlData = (LinearLayout)findViewById(R.id.ll_data);

        mRvList = (RecyclerView) findViewById(R.id.rv_itens);
        mRvList.setHasFixedSize(true);
        mRvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new ObjetivoVendasRecyclerViewAdapter(this,new ArrayList<>(),this);
        mRvList.setAdapter(mAdapter);

        mValorPesoSpinner = (Spinner)findViewById(R.id.spinner_valor_peso);
        mValorPesoAdapter = mRelatorioBusiness.carregaValorPeso();
        mValorPesoSpinner.setAdapter(mValorPesoAdapter);
        mValorPesoSpinner.setSelection(0);
        // Option 0 works on the month range and reloads at once. Other options switch to the
        // period spinner and reload only if a real period (position above 0) is already chosen;
        // otherwise they clear the list. The listener reads mPeriodoSpinner, which is assigned
        // further down in this method, so it relies on the first selection event arriving after
        // initLayout returns.
        mValorPesoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    mLlData.setVisibility(View.VISIBLE);
                    mPeriodoSpinner.setVisibility(View.GONE);

                    loadList();

                }else{
                    mLlData.setVisibility(View.GONE);
                    mPeriodoSpinner.setVisibility(View.VISIBLE);

                    if(mPeriodoSpinner.getSelectedItemPosition()>0)
                        loadList();
                    else
                        mAdapter.setData(new ArrayList<>(),true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mPeriodoSpinner = (Spinner)findViewById(R.id.spinner_periodo);
        mPeriodoAdapter = carregaPeriodo();
        mPeriodoSpinner.setAdapter(mPeriodoAdapter);
        mPeriodoSpinner.setSelection(0);
        // Every period selection reloads, including position 0; loadList itself checks the
        // value/weight spinner to decide whether the period or the month fields are used.
        mPeriodoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mEdtDataInicial = (EditText)findViewById(R.id.edt_data_inicial);
        initDataInicial();

        mEdtDataFinal = (EditText)findViewById(R.id.edt_data_final);
        initDataFinal();

    }

    private void initDataInicial(){
        mEdtDataInicial.setCursorVisible(false);
        mEdtDataInicial.setFocusable(false);
        mEdtDataInicial.setFocusableInTouchMode(false);
        mEdtDataInicial.setClickable(true);

        // The picker offers the current year and the ten years before it.
        int anoAtual = Calendar.getInstance().get(Calendar.YEAR);

        // initialize the month-year picker
        mDataInicial = new MonthYearPicker(this, anoAtual - 10, anoAtual);
        // handle click actions
        mDataInicial.build(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // get the month and year
                int month = mDataInicial.getSelectedMonth() + 1;
                int year = mDataInicial.getSelectedYear();

                // A start month is accepted only if it is not after the end month. The chosen
                // month becomes year followed by two month digits (month 3 gives a number ending
                // in 03), so numeric order equals calendar order, and that number is compared with
                // the one getYYYYMM derives from the end field. A rejected choice leaves the field
                // and the list unchanged.
                if(Long.valueOf(mRelatorioBusiness.getYYYYMM(mEdtDataFinal.getText().toString()) + "") >= Long.valueOf(year +String.format("%02d", month))) {

                    // set the selected date text
                    mEdtDataInicial.setText((month<10?"0":"")+month+"/"+year);

                    // Reload only after the text is set, because loadList reads the range back
                    // from the two fields.
                    loadList();
                }
            }
        }, null);

        mFormatDate.applyPattern("MM/yyyy");
        // Both fields start on the current month, so the first range covers a single month.
        mEdtDataInicial.setText(mFormatDate.format(new Date()));

        mEdtDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDataInicial.show();
            }
        });
    }

    private void initDataFinal(){
        mEdtDataFinal.setCursorVisible(false);
        mEdtDataFinal.setFocusable(false);
        mEdtDataFinal.setFocusableInTouchMode(false);
        mEdtDataFinal.setClickable(true);

        int anoAtual = Calendar.getInstance().get(Calendar.YEAR);

        // initialize the month-year picker
        mDataFinal = new MonthYearPicker(this, anoAtual - 10, anoAtual);
        // handle click actions
        mDataFinal.build(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // get the month and year

                Long lYYYYMMInicial = Long.valueOf(mRelatorioBusiness.getYYYYMM(mEdtDataInicial.getText().toString()) + "");

                // Mirrors the start check: the end month is accepted only when its year-and-month
                // number is not below the start field's, which keeps start no later than end.
                int month = mDataFinal.getSelectedMonth() + 1;
                int year = mDataFinal.getSelectedYear();

                if(Long.valueOf(year +String.format("%02d", month)) >= lYYYYMMInicial) {

                    // set the selected date text
                    mEdtDataFinal.setText((month<10?"0":"")+month+"/"+year);
                    loadList();
                }
            }
        }, null);

        mFormatDate.applyPattern("MM/yyyy");
        mEdtDataFinal.setText(mFormatDate.format(new Date()));

        mEdtDataFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDataFinal.show();
            }
        });
    }
    private ArrayAdapter<String> carregaDataInicial() {
        List<String> spinnerArray =  new ArrayList<>();

        spinnerArray.add(getString(R.string.data_inicial_));

        spinnerArray.add(getString(R.string.peso));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return adapter;
    }

    /**
     * In month mode the start field is widened to its first day and the end field to its last day
     * by the business helpers. In period mode the chosen Periodo supplies both dates and its code.
     * codigoPeriodo stays 0 in month mode.
     */
    private void loadList(){
        String dataInicial = "";
        String dataFinal = "";
        long codigoPeriodo = 0;

        if(mValorPesoSpinner.getSelectedItemPosition() == 0) {
            String sDataInicial = mRelatorioBusiness.setPrimeiroDia(mEdtDataInicial.getText().toString());
            String sDataFinal = mRelatorioBusiness.setUltimoDia(mEdtDataFinal.getText().toString());

            dataInicial = sDataInicial;
            dataFinal = sDataFinal;
        }else{
            // Minus one because spinner position 0 matches no period; with no valid period the
            // dates stay empty strings and the code stays 0.
            int position = mPeriodoSpinner.getSelectedItemPosition()-1;
            Periodo periodo = null;
            if(position>=0 && position<mListPeriodos.size())
                periodo = mListPeriodos.get(position);

            if(periodo!=null) {
                dataInicial = periodo.getDataInicial();
                dataFinal = periodo.getDataFinal();
                codigoPeriodo = periodo.getCodigo();
            }
        }

        // The dialog opened here is closed by each of the three outcome callbacks below.
        mApp.openProgressDialog(this,getString(R.string.aguarde));
        mRelThread = new RelatorioObjetivoVendaThread();
        // The millisecond bounds and the month keys that getYYYYMM derives are all built from the
        // same start and end strings.
        mRelThread.getRelatorioCliente(this,
                                    mRelatorioBusiness.getTimeInMillis(dataInicial,true),
                                    mRelatorioBusiness.getTimeInMillis(dataFinal,false),
                                    codigoPeriodo,
                                    mRelatorioBusiness.getYYYYMM(dataInicial),
                                    mRelatorioBusiness.getYYYYMM(dataFinal), new IRelatorioObjetivoVendaCaller() {
                    @Override
                    public void relatorioObjetivoVendaOK(List<RelatorioPedidosBusiness.grupo> lista) {
                        mRelThread = null;
                        if(lista!=null && lista.size()>0){

                            // A non-empty result gets a header row at index 0, labelled with the
                            // product-family title and holding 0.0, so it is the first row the
                            // adapter shows.
                            lista.add(0,new RelatorioPedidosBusiness.grupo(0L, getString(R.string.familia_produto),0.0,null,null));

                            // The second setData argument is true only when value/weight option 1
                            // is selected. It is read at callback time, so it reflects the
                            // selection when the answer arrives, not when the request was made.
                            mAdapter.setData(lista,(mValorPesoSpinner.getSelectedItemPosition() == 1?true:false));
                            mApp.closeProgressDialog();


                        }else{
                            mApp.closeProgressDialog();
                            mAdapter.setData(new ArrayList<>(),(mValorPesoSpinner.getSelectedItemPosition() == 1?true:false));
                        }
                    }

                    @Override
                    public void relatorioObjetivoVendaError(String stringResponse) {
                        // Errors and cancellations both show an empty list; the response text is
                        // not displayed.
                        mRelThread = null;
                        mApp.closeProgressDialog();
                        mAdapter.setData(new ArrayList<>(),(mValorPesoSpinner.getSelectedItemPosition() == 1?true:false));
                    }

                    @Override
                    public void relatorioObjetivoVendaCanceled() {
                        mRelThread = null;
                        mApp.closeProgressDialog();
                        mAdapter.setData(new ArrayList<>(),(mValorPesoSpinner.getSelectedItemPosition() == 1?true:false));
                    }

                    @Override
                    public Context getContext() {
                        // The thread gets the activity itself, not the application context.
                        return RelatorioObjetivoVendaActivity.this;
                    }
                }
        );
    }


    private ArrayAdapter<String> carregaPeriodo() {
        // mListPeriodos is stored before the adapter is built so loadList can map spinner
        // positions back to Periodo objects.
        mListPeriodos = mRelatorioBusiness.getPeriodos();
        return mRelatorioBusiness.carregaPeriodo(mListPeriodos);
    }

}
