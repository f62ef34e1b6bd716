/*
 * Draws a client-by-month sales report for the last twelve months. A fixed header grid holds month
 * labels, monthly targets, percent attained and monthly totals, and below it each client gets a
 * row of values. The seller comes from a spinner of users, or from a configuration value when the
 * seller bar is hidden. Each load bumps a request counter, so only the newest
 * RelatorioClientesThread reply is drawn. Month labels from getMes build the header and are also
 * matched by string against each client's month entries, while getMes's yyyyMM key is matched
 * against the targets.
 */
package br.com.selvinia.lidamob.activity.relatorios;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.UsuarioBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.Metas;
import br.com.selvinia.lidamob.model.Usuarios;
import br.com.selvinia.lidamob.thread.IRelatorioClientesCaller;
import br.com.selvinia.lidamob.thread.RelatorioClientesThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RelatorioClientesActivity extends ProgressAppCompatActivity {

    private AppApplication mApp;

    private ArrayAdapter<?> mUsuarioAdapter;
    private List<Usuarios> mUsuarios;
    private Spinner mSpinnerUsuario;
    /**
     * Month labels in column order: index col-1 holds the label of grid column col.
     */
    private List<String> mMeses;
    private LinearLayout mLlHeader;
    private LinearLayout mLlGridLayout;
    private LayoutInflater mInflater;
    private HorizontalScrollView mScrollHorizontal;
    private HorizontalScrollView mScrollHorizontalHeader;

    private RelatorioClientesThread mRelThread;
    /**
     * Count of loads started; each callback compares it with the value it captured, to drop
     * replies from superseded requests.
     */
    private int mRequisicao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio_clientes);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.relatorios), 0);

        mApp = (AppApplication) getApplicationContext();

        // carregaUsuario also fills mUsuarios, which init reads later in onCreate.
        mUsuarioAdapter = carregaUsuario();
        mSpinnerUsuario = (Spinner) findViewById(R.id.spinner_usuarios);
        mSpinnerUsuario.setAdapter(mUsuarioAdapter);
        // Position 0 is the "select a seller" prompt, and loadRelatorioClientes ignores that
        // position when a user list exists.
        mSpinnerUsuario.setSelection(0);
        mLlHeader = (LinearLayout) findViewById(R.id.ll_header);
        mLlGridLayout = (LinearLayout) findViewById(R.id.ll_grid);

        // alinha headers com o primeiro elemento
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mScrollHorizontal = (HorizontalScrollView) findViewById(R.id.scroll_horizontal);
        mScrollHorizontalHeader = (HorizontalScrollView) findViewById(R.id.scroll_horizontal_header);
        // Only the body drives scrolling: its horizontal offset is copied onto the header so month
        // columns stay aligned over their values.
        mScrollHorizontal.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollXValue = mScrollHorizontal.getScrollX();
                mScrollHorizontalHeader.scrollTo(scrollXValue, 0);
            }
        });

        mSpinnerUsuario.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                loadRelatorioClientes();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init(){

        // With no user list or exactly one user, the seller bar is hidden and the report loads at
        // once, using the configured code. An empty but non-null list keeps the bar with only the
        // prompt entry.
        if ((mUsuarios == null) || (mUsuarios.size() == 1)) {

            LinearLayout llVendedor = (LinearLayout) findViewById(R.id.ll_vendedor);
            llVendedor.setVisibility(View.GONE);

            loadRelatorioClientes();
        }
    }

    /**
     * The prompt takes position 0, so spinner position p stands for mUsuarios.get(p - 1).
     */
    private ArrayAdapter<String> carregaUsuario(){

        mUsuarios = UsuarioBusiness.getInstance(this).getUsuarios();

        List<String> nomeUsuarios = new ArrayList<>();

        nomeUsuarios.add(getString(R.string.selecione_um_vendedor));

        if (mUsuarios != null) {
            for (Usuarios usuarios : mUsuarios) {
                nomeUsuarios.add(usuarios.getNome());
            }
        }

        ArrayAdapter<String> adp = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, nomeUsuarios);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adp;
    }


    /**
     * Plain cell used for header values and for client months with no sales. Row 0 gets the header
     * background and bold text, even rows are shaded and odd rows are left plain; for example row
     * 4 is shaded and row 5 is not.
     */
    private void addColuna(GridLayout rl, int linha, int coluna, String valor){

        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(GridLayout.spec(linha), GridLayout.spec(coluna));
        View view = mInflater.inflate(R.layout.layout_list_relatorio_cliente, null, false);
        TextView txtValor = (TextView) view.findViewById(R.id.txt_valor);
        txtValor.setText(valor);

        if (linha <= 0) {
            txtValor.setTypeface(null, Typeface.BOLD);
        }

        if (linha == 0) {
            view.setBackgroundResource(R.drawable.background_header_list);
        } else if ( linha%2 == 0) {
            view.setBackgroundColor(getResources().getColor(R.color.divider_color));
        }

        rl.addView(view, layoutParams);
    }

    /**
     * Client value cell with the same shading as the other overload, plus a long click that shows
     * client, month and total in a message.
     */
    private void addColuna(GridLayout rl, int linha, int coluna, String nome, String mes, String valor){

        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(GridLayout.spec(linha), GridLayout.spec(coluna));
        View view = mInflater.inflate(R.layout.layout_list_relatorio_cliente, null, false);
        TextView txtValor = (TextView) view.findViewById(R.id.txt_valor);
        txtValor.setText(valor);

        if (linha == 0) {
            txtValor.setTypeface(null, Typeface.BOLD);
            view.setBackgroundResource(R.drawable.background_header_list);
        } else if (linha%2 == 0) {
            view.setBackgroundColor(getResources().getColor(R.color.divider_color));
        }

        // The tag joins the fields with line breaks, which no name, month or value holds (a pt-BR
        // amount always holds a comma), and the long click splits on them.
        view.setTag(nome + "\n" + mes + "\n" + valor);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String dados = (String) v.getTag();
                if (dados != null) {
                    String[] split = dados.split("\n");
                    if (split != null) {
                        String msg = "" +
                                getString(R.string.cliente_) + " " + split[0] + "\n" +
                                getString(R.string.mes_) + " " + split[1] + "\n" +
                                getString(R.string.total_) + " " + split[2];
                        new ShowMessage(RelatorioClientesActivity.this, msg);
                    }
                }
                // Returning false reports the long click as not consumed.
                return false;
            }
        });

        rl.addView(view, layoutParams);
    }

    /**
     * Client-name cell built from its own layout, with the same bold and shading rules as the
     * value cells.
     */
    private void addCliente(GridLayout rl, int linha, int coluna, String nome){

        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(GridLayout.spec(linha), GridLayout.spec(coluna));
        View view = mInflater.inflate(R.layout.layout_list_relatorio_nome_cliente, null, false);
        TextView txtNome = (TextView) view.findViewById(R.id.txt_nome);
        txtNome.setText(nome);

        if (linha <= 0) {
            txtNome.setTypeface(null, Typeface.BOLD);
        }

        if (linha == 0) {
            view.setBackgroundResource(R.drawable.background_header_list);
        } else if ( linha%2 == 0) {
            view.setBackgroundColor(getResources().getColor(R.color.divider_color));
        }

        rl.addView(view, layoutParams);
    }

    private void loadRelatorioClientes(){

        // Clearing first means a load that returns early or fails leaves an empty report rather
        // than another seller's data.
        mLlHeader.removeAllViews();
        mLlGridLayout.removeAllViews();

        // Stays -1 when the bar is visible but no index maps to a user, such as a null user list
        // with the prompt selected.
        long codigoUsuario = -1;

        LinearLayout llVendedor = (LinearLayout) findViewById(R.id.ll_vendedor);

        if (llVendedor.getVisibility() != View.GONE) {

            int idTipoUsuario = mSpinnerUsuario.getSelectedItemPosition();
            if ((idTipoUsuario <= 0) && (mUsuarios != null)) {
                return;
            }
            // Converts the spinner position to a list index: position 3 becomes mUsuarios.get(2).
            idTipoUsuario--;

            if ((mUsuarios != null) && (idTipoUsuario >= 0) && (idTipoUsuario < mUsuarios.size())) {
                codigoUsuario = mUsuarios.get(idTipoUsuario).getCodigo();
            }
        } else {
            ConfiguracoesBusiness config = ConfiguracoesBusiness.getInstance(this);
            // With the bar hidden, the seller code is read from configuration under this key.
            codigoUsuario = config.retornaValorInt("AA");
        }

        // Example: picking seller A starts request 1 and then seller B starts request 2, so
        // request 1's reply finds mRequisicao at 2 and returns without drawing.
        final int requisicao = ++mRequisicao;
        mApp.openProgressDialog(RelatorioClientesActivity.this, getString(R.string.aguarde));
        mRelThread = new RelatorioClientesThread();
        mRelThread.getRelatorioCliente(RelatorioClientesActivity.this, codigoUsuario, new IRelatorioClientesCaller() {

            @Override
            public void relatorioClientesOK(List<RelatorioPedidosBusiness.HolderRelatorioCliente> lista, List<Metas> listaMetas) {

                if (requisicao != mRequisicao) {
                    return;
                }
                mRelThread = null;
                // An empty or null list closes the progress dialog and leaves the cleared report
                // blank.
                if ((lista == null) || (lista.size() == 0)) {
                    mApp.closeProgressDialog();
                    return;
                }

                // Rebuilt on each reply so index col-1 matches the header drawn in this pass.
                mMeses = new ArrayList<>();

                GridLayout glHeader = new GridLayout(RelatorioClientesActivity.this);

                mLlHeader.removeAllViews();
                mLlGridLayout.removeAllViews();

                GridLayout glMeses = new GridLayout(RelatorioClientesActivity.this);
                // With totalColunas 13, column 0 holds the row labels and columns 1 to 12 hold
                // month offsets 0 to 11, so column 1 is the current month and column 12 is eleven
                // months back.
                for (int col = 0; col < totalColunas; col++) {

                    HolderMes holderMes;
                    String mes;
                    if (col > 0) {
                        holderMes = getMes(col-1);
                        mes = holderMes.mes;

                        // col - 1 always equals the list's current size here, so this appends.
                        mMeses.add((col - 1), mes);

                        addColuna(glMeses, 0, col, mes);

                        // metas
                        double meta = getMeta(holderMes.mesMeta, listaMetas);
                        addColuna(glMeses, 1, col, PedidoUtil.formatValor(meta));

                        // % aproveitamento
                        double totalMes = getTotalMes(mes, lista);
                        double percentual = calculaPercentual(meta, totalMes);

                        addColuna(glMeses, 2, col, PedidoUtil.formatValor(percentual, true) + "%");

                        // total
                        addColuna(glMeses, 3, col, PedidoUtil.formatValor(totalMes, false));

                    } else {
                        // Column 0 holds the row labels, drawn with the name-cell layout so they
                        // line up with the client names below.
                        mes = "Meses";
                        addCliente(glMeses, 0, col, mes);

                        String meta = "Meta";
                        addCliente(glMeses, 1, col, meta);

                        String aproveitamento = "% AT";
                        addCliente(glMeses, 2, col, aproveitamento);

                        String total = "Total";
                        addCliente(glMeses, 3, col, total);
                    }
                }
                mLlHeader.addView(glMeses);

                // Numbering continues after header rows 0 to 3 so the shading alternates: the
                // first client row (4) is shaded and the second (5) is not.
                int linha = 4;
                for (RelatorioPedidosBusiness.HolderRelatorioCliente holderRelatorioCliente : lista) {

                    GridLayout glGrid = new GridLayout(RelatorioClientesActivity.this);

                    String nome = holderRelatorioCliente.nome;

                    addCliente(glGrid, linha, 0, nome);
                    for (int col = 1; col < totalColunas; col++) {

                        String mes = mMeses.get(col-1);
                        boolean adicionou = false;
                        // The first entry whose label equals the column's month is used; the break
                        // skips any later duplicates.
                        for (RelatorioPedidosBusiness.HolderRelatorioMes holderMes : holderRelatorioCliente.listMes) {
                            if (mes.equals(holderMes.mes)) {
                                double valor = holderMes.total;
                                String valorStr = PedidoUtil.formatValor(valor);
                                addColuna(glGrid, linha, col, nome, holderMes.mes, valorStr);
                                adicionou = true;
                                break;
                            }
                        }
                        // Months with no entry get a fixed zero amount in a plain cell without the
                        // long-click detail.
                        if (!adicionou) {
                            addColuna(glGrid, linha, col, "R$ 0,00");
                        }
                    }

                    mLlGridLayout.addView(glGrid);
                    linha++;
                }

                mApp.closeProgressDialog();
            }

            @Override
            public void relatorioClientesError(String msg) {
                // A stale error is ignored; the current one closes the progress dialog and leaves
                // the report cleared.
                if (requisicao != mRequisicao) {
                    return;
                }
                mRelThread = null;
                mApp.closeProgressDialog();
            }

            @Override
            public void relatorioClientesCanceled() {
                if (requisicao != mRequisicao) {
                    return;
                }
                mRelThread = null;
                mApp.closeProgressDialog();
            }

            @Override
            public Context getContext() {
                return RelatorioClientesActivity.this;
            }
        });
    }

    /**
     * Returns 0 when no client has an entry with that label.
     */
    private double getTotalMes(String descricao, List<RelatorioPedidosBusiness.HolderRelatorioCliente> lista) {

        double retorno = 0;
        for (RelatorioPedidosBusiness.HolderRelatorioCliente item : lista) {
            for (RelatorioPedidosBusiness.HolderRelatorioMes mes : item.listMes) {
                if (mes.mes.equals(descricao)) {
                    retorno += mes.total;
                }
            }
        }
        return retorno;
    }

    /**
     * No break, so the last matching target wins when several share the same yyyyMM key; 0 is
     * returned when none match.
     */
    private double getMeta(String data, List<Metas> lista) {

        double retorno = 0;
        for (Metas item : lista) {
            if (item.getData().equals(data)) {
                retorno = item.getMetaValor();
            }
        }
        return retorno;
    }

    private HolderMes getMes(int offset) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        cal.set(Calendar.HOUR_OF_DAY, 23);        //Setting the hour, minute and seconds to maximum value for the day
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);

        // Calendar.add moves the year back when crossing January and clamps the day to the target
        // month's length, so the 31st minus one month in a 30-day month still lands in that month.
        cal.add(Calendar.MONTH, -offset);
        SimpleDateFormat ano = new SimpleDateFormat("yy");
        String anoStr = ano.format(cal.getTime());

        HolderMes holderMes = new HolderMes();
        // Display label: short month name in the default locale, a slash and a two-digit year. It
        // must match the month strings in the report data exactly.
        holderMes.mes = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + "/" + anoStr;

        // The same formatter is reused with a new pattern to build the yyyyMM key that getMeta
        // compares against Metas.getData.
        ano.applyPattern("yyyyMM");
        holderMes.mesMeta = ano.format(cal.getTime());

        return holderMes;
    }

    public class HolderMes {
        String mes;
        String mesMeta;
    }

    /**
     * A zero or negative target yields 0 instead of dividing by it.
     */
    private double calculaPercentual(double meta, double venda) {
        double retorno = 0;
        if (meta > 0) {
            retorno = (venda * 100) / meta;
        }
        return retorno;
    }

    /**
     * One label column plus twelve month columns; both loops in loadRelatorioClientes run up to
     * this bound.
     */
    private int totalColunas = 13;


}
