/*
 * Lists clients from ClienteBusiness.listClientes. loadList runs again whenever the search text,
 * the sort spinner or either checkbox changes; it removes repeated rows and sets the adapter's
 * columns for the current sort. The summary figures come from ResumoClientesBusiness, which is
 * rebuilt when the screen opens and after a client is saved. A tap reaches onClickSelected: in
 * picker mode it returns the client, otherwise it opens an option dialog whose choice returns in
 * onShowSelectedIndex with the code as the dialog's object. Before opening another screen, the
 * singleton business objects that screen reads are reset or filled: preparaCliente fills
 * ClienteDetalhesBusiness, preparaCadastro fills CadastroBusiness, and the history holders are
 * released.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.IShowDialogListCaller;
import br.com.selvinia.lidamob.activity.util.ShowDialogListIcon;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.adapter.cliente.IListClientesCaller;
import br.com.selvinia.lidamob.adapter.cliente.ListClientesAdapter;
import br.com.selvinia.lidamob.business.cliente.CadastroBusiness;
import br.com.selvinia.lidamob.business.cliente.ClienteBusiness;
import br.com.selvinia.lidamob.business.cliente.ClienteDetalhesBusiness;
import br.com.selvinia.lidamob.business.cliente.ClienteReferenciasBancariasBusiness;
import br.com.selvinia.lidamob.business.cliente.ClienteReferenciasComerciaisBusiness;
import br.com.selvinia.lidamob.business.cliente.ClienteSociosBusiness;
import br.com.selvinia.lidamob.business.cliente.HistoricoPedidosBusiness;
import br.com.selvinia.lidamob.business.cliente.HistoricoTitulosBusiness;
import br.com.selvinia.lidamob.business.cliente.ResumoClientesBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.cliente.Cliente;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client list with search, sort and the summary of the client base. With the extra
 * "retorna_codigo_cliente" true it is a picker: a tap returns "codigo_cliente" (long) and
 * "nome_cliente" (razao social) to the caller; closing it without a choice returns no data. Otherwise
 * a tap offers the client's screens: details, edit, order history and titles.
 */
public class ClientesActivity extends ProgressAppCompatActivity implements IListClientesCaller, IShowDialogListCaller {

    /**
     * Intent keys shared with callers: SELECIONAR_CLIENTE comes in, CODIGO_CLIENTE and
     * NOME_CLIENTE go back. CODIGO_CLIENTE also carries the code to HistoricoTitulosActivity.
     */
    public static final String SELECIONAR_CLIENTE = "retorna_codigo_cliente";
    public static final String CODIGO_CLIENTE = "codigo_cliente";
    public static final String NOME_CLIENTE = "nome_cliente";

    // Opções do diálogo de cada cliente, na ordem em que aparecem
    public static final int DETALHES = 0;
    /**
     * These values are indexes into opcoes and icones in onClickSelected; onShowSelectedIndex
     * switches on them, so the three must stay aligned.
     */
    public static final int EDITAR = 1;
    public static final int HISTORICO_PEDIDOS = 2;
    public static final int HISTORICO_TITULOS = 3;

    /**
     * Used for both a new client and an edit; onActivityResult treats both the same way.
     */
    public static final int REQUEST_CADASTRO = 1;

    /**
     * Read once in onCreate; it decides both the toolbar title and what a tap does.
     */
    private boolean mRetornaCodigoCliente;

    private ClienteBusiness mClienteBusiness;
    /**
     * The deduplicated rows currently shown. getDados searches this list, so it is replaced on
     * every load.
     */
    private List<ClienteBusiness.ClienteDados> mClientes = new ArrayList<>();
    private ListClientesAdapter mAdapter;

    private ListView mList;
    private TextView mNaoEncontrados;
    private EditText mSearch;
    private Spinner mSpinnerOrdem;
    private CheckBox mDecrescente;
    private CheckBox mBuscaInicio;

    /**
     * Sort column of ClienteDao.listClientes, which is also the column searched: 0 situation (the
     * search then looks at the razao social), 1 code, 2 razao social, 3 nome fantasia, 4 city,
     * 5 bairro, 6 CNPJ.
     */
    private int mOrdenacao = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes);

        mRetornaCodigoCliente = getIntent().getBooleanExtra(SELECIONAR_CLIENTE, false);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true,
                getString(mRetornaCodigoCliente ? R.string.cli_selecione_o_cliente : R.string.cli_clientes), 0);

        mClienteBusiness = ClienteBusiness.getInstance(getApplicationContext());

        init();

        // Figures are computed when the instance is created, so a new one is made on each opening.
        ResumoClientesBusiness.releaseInstance();
        // Computes fresh figures from the instance just released above.
        loadResumo();

        // Must follow init, because loadList reads mSearch, mDecrescente and mBuscaInicio.
        loadList();

        // Mantém o teclado escondido ao abrir a tela
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        mList = (ListView) findViewById(R.id.list_clientes);
        mNaoEncontrados = (TextView) findViewById(R.id.clientes_nao_encontrados);
        // The adapter keeps a list of its own, which setData refills from mClientes.
        mAdapter = new ListClientesAdapter(this, new ArrayList<ClienteBusiness.ClienteDados>(), getColunas(mOrdenacao), this);
        mList.setAdapter(mAdapter);

        // Spinner order must match the sort codes of ClienteDao.listClientes (see mOrdenacao).
        String[] ordens = new String[]{
                getString(R.string.cli_situacao),
                getString(R.string.cli_codigo),
                getString(R.string.cli_razao_social),
                getString(R.string.cli_nome_fantasia),
                getString(R.string.cidade),
                getString(R.string.cli_bairro),
                getString(R.string.cli_cnpj_cpf)};
        // The position in ordens is the sort code passed to listClientes.
        ArrayAdapter<String> adapterOrdem = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ordens);
        adapterOrdem.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerOrdem = (Spinner) findViewById(R.id.spinner_ordem_clientes);
        mSpinnerOrdem.setAdapter(adapterOrdem);
        mSpinnerOrdem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first call only repeats the selection already loaded by onCreate.
                if (position != mOrdenacao) {
                    mOrdenacao = position;
                    loadList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // One listener for both checkboxes: any change of either one reloads the list with the
        // current options.
        CompoundButton.OnCheckedChangeListener reload = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loadList();
            }
        };
        mDecrescente = (CheckBox) findViewById(R.id.check_decrescente);
        mDecrescente.setOnCheckedChangeListener(reload);
        mBuscaInicio = (CheckBox) findViewById(R.id.check_busca_inicio);
        mBuscaInicio.setOnCheckedChangeListener(reload);

        mSearch = (EditText) findViewById(R.id.search_clientes);
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the text runs a new query on the UI thread.
                loadList();
            }
        });

        // New client and birthdays belong to browsing; the picker only lists.
        if (mRetornaCodigoCliente) {
            // The whole button bar is hidden, so in picker mode the click listeners below are
            // never set.
            findViewById(R.id.botoes_clientes).setVisibility(View.GONE);
        } else {
            ((Button) findViewById(R.id.button_novo_cliente)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickNovoCliente();
                }
            });
            ((Button) findViewById(R.id.button_aniversariantes)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ClientesActivity.this, AniversariantesActivity.class));
                }
            });
        }
    }

    private void loadResumo() {
        ResumoClientesBusiness resumo = ResumoClientesBusiness.getInstance(this);
        NumberFormat moeda = NumberFormat.getCurrencyInstance();
        NumberFormat numero = NumberFormat.getNumberInstance();
        // The number format follows the device locale and rounds to two decimals, e.g. 12.3456
        // becomes 12.35 (12,35 in pt-BR).
        numero.setMaximumFractionDigits(2);

        ((TextView) findViewById(R.id.resumo_quantidade_clientes)).setText(getString(R.string.cli_resumo_quantidade_clientes,
                resumo.getClientesAtivos(), resumo.getClientesInativos(), resumo.getTotalClientes()));
        ((TextView) findViewById(R.id.resumo_valor_titulos)).setText(getString(R.string.cli_resumo_valor_titulos,
                moeda.format(resumo.getValorTotalVencido()), moeda.format(resumo.getValorTotalAvencer())));
        ((TextView) findViewById(R.id.resumo_inadimplencia)).setText(getString(R.string.cli_resumo_inadimplencia,
                moeda.format(resumo.getValorTotal()), numero.format(resumo.getInadimplencia())));
    }

    /**
     * Reads the list again with the current search text, sort column and options.
     */
    private void loadList() {
        // The DAO compares the text with upper(column) and only doubles the quotes itself.
        String filtro = mSearch.getText().toString().trim().toUpperCase();
        // Checked "Decrescente" means true, which is what makes ClienteDao sort descending.
        List<ClienteBusiness.ClienteDados> lista = mClienteBusiness.listClientes(mOrdenacao,
                mDecrescente.isChecked(), filtro, mBuscaInicio.isChecked());

        // Deduplicated before anything reaches the adapter, so the shown rows and getDados see the
        // same list.
        mClientes = removeRepetidos(lista);
        // The columns depend on the sort, so they are set before the data; a change of sort
        // changes what each row shows.
        mAdapter.setColunas(getColunas(mOrdenacao));
        mAdapter.setData(mClientes);
        mAdapter.notifyDataSetChanged();

        // The "not found" text shows only when no client remains after deduplication.
        mNaoEncontrados.setVisibility(mClientes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The query brings one row per order of the client (left join with the orders): one row is kept
     * per client, where it first appears, with the most recent order date of its rows.
     */
    private List<ClienteBusiness.ClienteDados> removeRepetidos(List<ClienteBusiness.ClienteDados> lista) {
        // LinkedHashMap keeps the order in which codes first appear, so the query's sort survives.
        // For example, rows A(5), B(3), A(9) become A(9), B(3).
        Map<String, ClienteBusiness.ClienteDados> clientes = new LinkedHashMap<>();
        for (ClienteBusiness.ClienteDados dados : lista) {
            ClienteBusiness.ClienteDados primeiro = clientes.get(dados.codigo);
            if (primeiro == null) {
                clientes.put(dados.codigo, dados);
            } else if (dados.dataUltimoPedido > primeiro.dataUltimoPedido) {
                // Changes the kept row object in place, so the shown row carries the newest date
                // of all its repeats.
                primeiro.dataUltimoPedido = dados.dataUltimoPedido;
            }
        }
        return new ArrayList<>(clientes.values());
    }

    /**
     * Columns of ListClientesAdapter for the sort column: the row shows what is searched, e.g. the
     * nome fantasia when sorting by it, the bairro or the CNPJ on the second line when sorting by
     * them, and otherwise code and razao social over the city.
     */
    private int[] getColunas(int ordenacao) {
        // The three entries are the sort column, the first line and the second line. For example,
        // 3 gives {3, 3, 4}, 5 gives {5, 1, 5}, 6 gives {6, 1, 6}, and 0, 1, 2 or 4 give {n, 1,
        // 4}.
        int primeira = ordenacao == 3 ? 3 : 1;
        int segunda = ordenacao == 5 ? 5 : (ordenacao == 6 ? 6 : 4);
        return new int[]{ordenacao, primeira, segunda};
    }

    /**
     * ClienteDados holds the code as text, so the long is turned into its decimal string to
     * compare. This is a linear search of the shown list and returns null when the client is not
     * there.
     */
    private ClienteBusiness.ClienteDados getDados(long codigo) {
        for (ClienteBusiness.ClienteDados dados : mClientes) {
            if (String.valueOf(codigo).equals(dados.codigo)) {
                return dados;
            }
        }
        return null;
    }

    /**
     * The adapter passes the city as nome and the row text as documento, so the name returned is
     * the client's razao social taken from the list.
     */
    @Override
    public void onClickSelected(long codigo, String nome, String documento) {
        ClienteBusiness.ClienteDados dados = getDados(codigo);
        // When the row cannot be found, the text the adapter passed is used as the name.
        String razaoSocial = dados != null ? dados.razaoSocial : documento;

        if (mRetornaCodigoCliente) {
            Intent data = new Intent();
            // Sent as a long, so the caller reads it with getLongExtra.
            data.putExtra(CODIGO_CLIENTE, codigo);
            data.putExtra(NOME_CLIENTE, razaoSocial);
            // The only place a result is set; closing the screen by other means leaves
            // RESULT_CANCELED with no data.
            setResult(RESULT_OK, data);
            finish();
        } else {
            CharSequence[] opcoes = new CharSequence[]{
                    getString(R.string.cli_detalhes_do_cliente),
                    getString(R.string.cli_editar_cadastro),
                    getString(R.string.historico_pedidos),
                    getString(R.string.historico_titulos)
            };
            // Parallel to opcoes: one icon per option, in the same order.
            int[] icones = new int[]{
                    R.drawable.ic_pedidos_detalhes_pequeno,
                    R.drawable.ic_motivos_pequenos,
                    R.drawable.ic_pedidos_detalhes_pequeno,
                    R.drawable.ic_motivos_pequenos
            };
            // The code is boxed as a Long because onShowSelectedIndex casts the dialog object back
            // to Long.
            new ShowDialogListIcon(this, razaoSocial, this, opcoes, icones, Long.valueOf(codigo));
        }
    }

    @Override
    public void onShowSelectedIndex(int index, Object obj) {
        long codigo = (Long) obj;
        // Prepared for every option, even the ones that pass only the code; when the client cannot
        // be loaded, nothing opens.
        Cliente cliente = preparaCliente(codigo);
        if (cliente == null) {
            new ShowMessage(this, getString(R.string.clientes_nao_encontrado));
            return;
        }

        Intent intent;
        switch (index) {
            case DETALHES:
                // No extras are needed: the tabs read the client that preparaCliente has just
                // left.
                startActivity(new Intent(this, ClienteDetalhesViewPagerActivity.class));
                break;
            case EDITAR:
                // The form's lists must be filled before CadastroActivity starts, because it saves
                // what CadastroBusiness holds.
                preparaCadastro(codigo);
                intent = new Intent(this, CadastroActivity.class);
                intent.putExtra("NovoCliente", false);
                intent.putExtra("Cliente", cliente);
                startActivityForResult(intent, REQUEST_CADASTRO);
                break;
            case HISTORICO_PEDIDOS:
                // Released so the history screen builds a new instance for this client instead of
                // reusing one from an earlier client.
                HistoricoPedidosBusiness.releaseInstance();
                intent = new Intent(this, HistoricoPedidosActivity.class);
                intent.putExtra(HistoricoPedidosActivity.CODIGO_CLIENTE, codigo);
                intent.putExtra("cliente", cliente);
                startActivity(intent);
                break;
            case HISTORICO_TITULOS:
                HistoricoTitulosBusiness.releaseInstance();
                intent = new Intent(this, HistoricoTitulosActivity.class);
                // Uses this class's CODIGO_CLIENTE key, not the one declared by
                // HistoricoPedidosActivity.
                intent.putExtra(CODIGO_CLIENTE, codigo);
                startActivity(intent);
                break;
        }
    }

    /**
     * Leaves the chosen client in ClienteDetalhesBusiness, where the detail tabs and the order
     * history (repeat order) read it. A new instance is made because setCliente(long) and
     * setCidade only fill empty fields.
     */
    private Cliente preparaCliente(long codigo) {
        ClienteDetalhesBusiness.releaseInstance();
        ClienteDetalhesBusiness detalhes = ClienteDetalhesBusiness.getInstance(this);
        // The code is set before setCliente(codigo), which loads the client the getter returns.
        detalhes.setCodigoCliente(codigo);
        detalhes.setCliente(codigo);
        Cliente cliente = detalhes.getCliente();
        if (cliente != null) {
            // The city is set only when the client was found, since it comes from the loaded
            // client.
            detalhes.setCidade(cliente.getCodigoCidade());
        }
        return cliente;
    }

    /**
     * CadastroBusiness keeps the lists the form saves, and saving an edited client replaces the
     * client's partners and references with them: they start from what the client has (the
     * contacts are loaded by CadastroActivity itself).
     */
    private void preparaCadastro(long codigo) {
        // Released first so the lists start empty; otherwise addAll would append to lists left by
        // an earlier client.
        CadastroBusiness.releaseInstance();
        CadastroBusiness cadastro = CadastroBusiness.getInstance(this);

        ClienteSociosBusiness socios = ClienteSociosBusiness.getInstance(this);
        socios.setClienteSocios(codigo);
        // A null list is skipped, which leaves that list empty for the form.
        if (socios.getClienteSocios() != null) {
            cadastro.listSocios.addAll(socios.getClienteSocios());
        }

        ClienteReferenciasBancariasBusiness refBancarias = ClienteReferenciasBancariasBusiness.getInstance(this);
        refBancarias.setClienteReferenciasBancarias(codigo);
        if (refBancarias.getClienteReferenciasBancarias() != null) {
            cadastro.listRefBancarias.addAll(refBancarias.getClienteReferenciasBancarias());
        }

        ClienteReferenciasComerciaisBusiness refComerciais = ClienteReferenciasComerciaisBusiness.getInstance(this);
        refComerciais.setClienteReferenciasComerciais(codigo);
        if (refComerciais.getClienteReferenciasComerciais() != null) {
            cadastro.listRefComerciais.addAll(refComerciais.getClienteReferenciasComerciais());
        }
    }

    private void onClickNovoCliente() {
        // Empty lists of contacts, partners and references for the new client.
        CadastroBusiness.releaseInstance();
        Intent intent = new Intent(this, CadastroActivity.class);
        // A new client gets no "Cliente" extra, unlike the edit path.
        intent.putExtra("NovoCliente", true);
        startActivityForResult(intent, REQUEST_CADASTRO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CADASTRO) {
            // Released whatever the result, so the next form does not start from this form's
            // lists.
            CadastroBusiness.releaseInstance();
            // A saved client changes the list and the counts.
            if (resultCode == RESULT_OK) {
                ResumoClientesBusiness.releaseInstance();
                loadResumo();
                loadList();
            }
        }
        // Passed on to super, so request codes this screen does not handle still reach the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
