/*
 * Route screen listing the clients to visit on a date picked from a spinner. The client selected
 * in the list adapter drives three buttons: new order, reason for no visit, and trace route. A new
 * order for a route on today's date must pass working-hour, route-finished, days-since-sync and
 * stock-count checks before PedidoMainActivity opens. Reasons are chosen in a dialog and saved on
 * the selected route, with a GPS retry-or-save question when no location is found. Each resume
 * releases the order-related business singletons and reloads the routes for the spinner's date.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.estoquepdv.ContagemEstoqueActivity;
import br.com.selvinia.lidamob.activity.util.IShowMessageCaller;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.NavegacaoGps;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNoPedido;
import br.com.selvinia.lidamob.adapter.pedido.IListPedidosRotasCaller;
import br.com.selvinia.lidamob.adapter.pedido.ListPedidosRotasAdapter;
import br.com.selvinia.lidamob.adapter.pedido.MotivosAdapter;
import br.com.selvinia.lidamob.adapter.pedido.MotivosCaller;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.cliente.ClienteBusiness;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoConsultaBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.pedido.PedidosRotasBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.pedido.PedidoMotivos;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Pedido - rotas de visita do vendedor
 */
public class PedidosRotasActivity extends ProgressAppCompatActivity implements
        View.OnClickListener, IListPedidosRotasCaller, IShowQuestionYesNoCaller, MotivosCaller, IShowMessageCaller {

    /** Tags */
    private static final int TAG_CONTAGE_ESTOQUE = 1;

    /**
     * Tag that routes the answers of the no-GPS question: yes retries the location, no saves the
     * reason anyway.
     */
    private static final int SEM_LOCALIZACAO_GPS = 6;

    /**
     * Tag of the warning message whose acknowledgement records the warning date and opens the
     * order.
     */
    private static final int AVISA_ABRE_PEDIDO = 5;

    /**
     * PROPRIEDADES
     */
    // Controle
    private AppApplication mAppApplication;

    // Business
    private PedidosRotasBusiness mRotasBusiness;

    // Screen
    private ImageButton mNovo;

    private ImageButton mMotivoNaoVisita;

    private ImageButton mBtnTracarRotas;

    private ListPedidosRotasAdapter mAdapter;

    private ListView mList;

    private Spinner mSpinner;

    /**
     * Backs the spinner adapter, so a spinner position indexes this list directly in getData.
     */
    private List<String> mListDatas;

    // Motivos
    private MotivosAdapter mAdapterMotivos;

    /**
     * Built once in onCreate and reused each time the reasons button is pressed.
     */
    private PedidoFiltrosDialogFragment mDialogFiltroFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pedido_rotas);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title,true, getString(R.string.rotas), 0);

        this.mAppApplication = (AppApplication) getApplicationContext();

        // The business stamps reasons with its activity's location: this screen's, not the list's.
        PedidosRotasBusiness.releaseInstance();
        this.mRotasBusiness = PedidosRotasBusiness.getInstance(this);

        this.mNovo = findViewById(R.id.button_novo);
        this.mNovo.setOnClickListener(this);

        this.mMotivoNaoVisita = findViewById(R.id.button_motivos_nao_visita);
        this.mMotivoNaoVisita.setOnClickListener(this);

        this.mBtnTracarRotas = findViewById(R.id.button_gerar_rota);
        this.mBtnTracarRotas.setOnClickListener(this);

        // The reason list is read once, when the screen is created.
        this.mAdapterMotivos = new MotivosAdapter(this, this.mRotasBusiness.listMotivos(), this);

        this.mDialogFiltroFragment = new PedidoFiltrosDialogFragment();

        this.mDialogFiltroFragment.mAdapter = this.mAdapterMotivos;
        this.mDialogFiltroFragment.mPedidoFiltroNome = getString(R.string.motivos);

        this.mAdapter = new ListPedidosRotasAdapter(this, new ArrayList<PedidosRotasBusiness.PedidoRotasDados>(), this);

        this.mList = findViewById(R.id.list_view_rotas);
        this.mList.setAdapter(this.mAdapter);

        // The same list instance feeds the spinner below and the lookups in getData.
        this.mListDatas = this.mRotasBusiness.listDatas();

        ArrayAdapter<String> adapterData = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.mListDatas);

        adapterData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        this.mSpinner = findViewById(R.id.spinner_datas);
        this.mSpinner.setAdapter(adapterData);
        // Preselects today's date, or the last date when today is not in the list.
        this.mSpinner.setSelection(dataAtual(this.mListDatas));

        this.mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Loads the routes for the date at the newly selected position.
                PedidosRotasActivity.this.mAdapter.setData(PedidosRotasActivity.this.mRotasBusiness.listRotas(getData(i)));
                PedidosRotasActivity.this.mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Retorna a posição da data de hoje na lista; se não existir, retorna a última posição.
     * Retorna 0 se a lista for nula.
     */
    private int dataAtual(List<String> list) {
        // Serves both as a found flag (set to 1) and as the result. Example with three dates where
        // today's is at index 2: the loop stops with i equal to 2, the flag is 1, and the result
        // becomes 2. If today's date is absent, the result is 2, the last index. If today's date
        // is at index 0, the result is 0. An empty list gives -1.
        int retorno = 0;

        if (list != null) {
            int i = 0;

            // DateFormat.getInstance returns a DateFormat; the cast gives access to applyPattern.
            // The pattern must match how the dates in the list are written, for the equality test
            // to find today.
            SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();

            dateFormat.applyPattern("dd/MM/yyyy");

            Calendar c = Calendar.getInstance();
            c.setTime(new Date());

            String dataAtual = dateFormat.format(c.getTime());

            for (String data : list) {
                if (dataAtual.equals(data)) {
                    retorno = 1;

                    break;
                }

                ++i;
            }

            if (retorno == 0) {
                retorno = list.size() - 1;
            } else {
                retorno = i;
            }

        }

        return retorno;
    }

    private String getData(int posicao) {
        // Out-of-range positions give an empty string, including -1, which Spinner returns when
        // nothing is selected.
        if (posicao >= 0 && posicao < this.mListDatas.size()) {
            return this.mListDatas.get(posicao);
        }

        return "";
    }

    @Override
    protected void onResume() {
        // libera instâncias e limpa pedido atual
        ClienteBusiness.releaseInstance();
        ProdutosBusiness.releaseInstance();
        PedidoMainBusiness.releaseInstance();
        EstoquePdvBusiness.removeListaCompras(this, PedidoProdutosSemVendaFragment.NUMERO_CONTAGEM);
        PedidoConsultaBusiness.releaseInstance();
        PedidoParametrosBusiness.releaseInstance();

        // Reloads so that orders or reasons recorded on other screens show up in the list when the
        // user returns.
        loadRotas();

        super.onResume();
    }

    private void loadRotas() {
        this.mAdapter.setData(this.mRotasBusiness.listRotas(getData(this.mSpinner.getSelectedItemPosition())));
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button_novo:
            onClickNovoPedido();
            break;

        case R.id.button_motivos_nao_visita:
            onClickMotivosNaoVisita();
            break;

        case R.id.button_gerar_rota:
            onClickTracarRotas();
            break;


        default:
            break;
        }
    }

    // Abre a lista de motivos de não visita
    private void onClickMotivosNaoVisita() {
        try {
            // Outside working hours the message is shown and no reason dialog opens.
            this.mAppApplication.validaHoraTrabalhoPedido();
        } catch (BusinessException e) {
            new ShowMessage(this, e.getMessage(), 0, null, null);

            return;
        }

        int posicao = this.mAdapter.getItemSelected();
        if (posicao != -1) {
            PedidosRotasBusiness.PedidoRotasDados item = this.mAdapter.getItem(posicao);
            // A client that already has an order cannot receive a no-visit reason.
            if (item.numeroPedido > 0) {
                new ShowMessage(this, getString(R.string.ja_existe_pedido_para_este_cliente_nao_pode_adicionar_um_motivo), 0, null, this);
            } else {
                // Exibe a lista de motivos
                FragmentManager fm = getSupportFragmentManager();

                this.mDialogFiltroFragment.show(fm, "PedidoMotivosFragment");
            }
        } else {
            PedidoUtil.alerta(this, getString(R.string.selecione_um_cliente));
        }
    }

    /**
     * Only a selected route dated today goes through the checks. With no selection, or a route on
     * another date, the order opens directly. The working-hour check runs only when a route is
     * selected.
     */
    public void onClickNovoPedido() {
        // bloqueia novo pedido se clientes com rotas anteriores não estão finalizados
        PedidosRotasBusiness.PedidoRotasDados rota = getRotaSelecionada();

        if (rota != null) {
            long dataAtual = getDataAtual();

            // rota.data must be all digits; it is compared as a number with today's date read
            // through the yyyyMMdd pattern.
            long dataRota = Long.valueOf(rota.data);

            try {
                this.mAppApplication.validaHoraTrabalhoPedido();
            } catch (BusinessException e) {
                new ShowMessage(this, e.getMessage(), 0, null, null);

                return;
            }

            if (dataRota == dataAtual) {
                // se parametro SEGROTA == 1, o pedido só poderá ser feito com a rota finalizada
                if (ParametrosBusiness.getInstance(this).retornaValorInt("SEGROTA") == 1) {
                    if (!this.mRotasBusiness.validaRotaFinalizada()) {
                        new ShowMessage(this, getString(R.string.pedido_bloqueado_rota_nao_terminada), 0, null, this);

                        return;
                    }

                } else {
                    if (this.mRotasBusiness.verificaAviso()) {
                        if (!this.mRotasBusiness.validaRotaFinalizada()) {
                            new ShowMessage(this, getString(R.string.clientes_rota_anterior_nao_positivados), AVISA_ABRE_PEDIDO, null, this);

                            return;
                        }
                    }
                }

                // valida dias transcorridos desde a sincronização
                try {
                    this.mAppApplication.numDiasTrans();

                } catch (BusinessException e) {
                    new ShowMessage(this, e.getMessage(), 0, null, null);

                    return;
                }

                // When the count is mandatory, the order is not opened here; a yes answer goes to
                // the stock count screen through onShowQuestionYes with this route.
                if (PedidosRotasBusiness.obrigaRealizarContagemEstoque(this, rota.obrigaContagemEstoque, rota.codigoCliente, rota.codigoMotivo)) {
                    new ShowQuestionYesNo(this, getString(R.string.e_obrigatorio_realizar_contagem_estoque_antes_realizar_pedido_deseja_contar_estoque_agora), TAG_CONTAGE_ESTOQUE, rota, this);
                } else {
                    abrePedido();
                }
            } else {
                abrePedido();
            }
        } else {
            abrePedido();
        }
    }

    private long getDataAtual() {
        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();

        dateFormat.applyPattern("yyyyMMdd");

        // Example: a date written with the yyyyMMdd pattern becomes one eight-digit number,
        // compared with route dates by equality.
        return Long.valueOf(dateFormat.format(new Date()));
    }

    /**
     * Returns null when the adapter reports no selection (-1).
     */
    private PedidosRotasBusiness.PedidoRotasDados getRotaSelecionada() {
        PedidosRotasBusiness.PedidoRotasDados retorno = null;

        int posicao = this.mAdapter.getItemSelected();
        if (posicao != -1) {
            retorno = this.mAdapter.getItem(posicao);
        }

        return retorno;
    }

    private void abrePedido() {
        // Cliente selecionado
        int posicao = this.mAdapter.getItemSelected();
        if (posicao != -1) {
            try {
                PedidosRotasBusiness.PedidoRotasDados rota = this.mAdapter.getItem(posicao);

                // verifica se existe pedido de contagem de estoque
                PedidoBusiness.PedidoDados pedidoEdicao = this.mRotasBusiness.verificaPedidoContagemEstoque(rota.obrigaContagemEstoque, rota.codigoCliente);

                PedidoMainBusiness pedido = PedidoMainBusiness.getInstance(this);

                if (pedidoEdicao != null) {
                    pedido.editarPedido(pedidoEdicao);
                } else {
                    pedido.criaPedidoNovo();

                    // The new order starts with the route's client already chosen.
                    pedido.inicializaClienteSelecionado(rota.codigoCliente);
                }

                Intent intent = new Intent(this, PedidoMainActivity.class);
                // Marks that the order came from a route. Orders opened without a selection get no
                // such extra.
                intent.putExtra("rota", true);
                startActivity(intent);

            } catch (DaoException e) {
                new ShowMessage(this, e.getMessage(), 0, null, null);
            }
        }
        else {
            try {
                // Without a selected client, a blank order opens and the client is picked later.
                PedidoMainBusiness.getInstance(this).criaPedidoNovo();

                startActivity(new Intent(this, PedidoMainActivity.class));

            } catch (DaoException e) {
                new ShowMessage(this, e.getMessage(), 0, null, null);
            }
        }
    }

    @Override
    public void onShowQuestionYes(int tag, Object dados) {
        if (tag == 0) {
            this.mAdapter.getItemSelected();
        } else if (tag == TAG_CONTAGE_ESTOQUE) {
            if (dados != null) {
                PedidosRotasBusiness.PedidoRotasDados rota = (PedidosRotasBusiness.PedidoRotasDados) dados;

                // Drops any cached count state before opening the count for this route's client.
                EstoquePdvBusiness.releaseInstance();

                Intent intent = new Intent(this, ContagemEstoqueActivity.class);
                intent.putExtra("nome_cliente", rota.cliente);
                intent.putExtra("codigo_cliente", rota.codigoCliente);
                startActivity(intent);
            }
        } else if (tag == SEM_LOCALIZACAO_GPS) {
            // força localização mais uma vez
            this.forceLocalizationNow();

            loadRotas();
        }
    }

    @Override
    public void onShowQuestionNo(int tag, Object dados) {
        if (tag == SEM_LOCALIZACAO_GPS) {
            if (dados != null) {

                PedidoMotivos pedidoMotivos = (PedidoMotivos) dados;
                if (pedidoMotivos != null) {
                    // The user chose to save without a location, so the reason passed along with
                    // the question is saved as is.
                    salvaMotivo(pedidoMotivos);
                }
            }
        }
    }

    @Override
    public Context getContext() {
        // Gives the callers of the implemented interfaces the application context, not this
        // activity.
        return getApplicationContext();
    }

    @Override
    public void onClickSelected(int posicao, PedidosRotasBusiness.PedidoRotasDados dados) {
        // bloqueia pedido se não tiver hora de trabalho para emplantar pedidos
        try {
            this.mAppApplication.validaHoraTrabalhoPedido();

        } catch (BusinessException e) {
            new ShowMessage(this, e.getMessage(), 0, null, null);

            return;
        }

        // The selection changes only when the working-hour check passes.
        this.mAdapter.setItemSelected(posicao);
    }

    @Override
    public void onClickMotivos(PedidoMotivos dados) {
        // bloqueia pedido se não tiver hora de trabalho para emplantar pedidos
        try {
            this.mAppApplication.validaHoraTrabalhoPedido();

        } catch (BusinessException e) {
            new ShowMessage(this, e.getMessage(), 0, null, null);

            return;
        }

        // sem localização gps, pergunta se tenta novamente ou grava o motivo mesmo assim
        if (avaliaLocalizacao()) {
            // With a location available, the reason is saved at once; otherwise the question
            // carries the reason so the No answer can still save it.
            if (dados != null) {
                salvaMotivo(dados);
            }
        } else {
            new ShowQuestionYesNoPedido(this, getString(R.string.nao_foi_possivel_realizar_localizacao_gps_alerta),
                    getString(R.string.tentar_novamente), getString(R.string.gravar_motivo_agora), SEM_LOCALIZACAO_GPS, dados, this);
        }

        // Reached on every path after the working-hour check; a failed check returns before this
        // line and leaves the dialog open.
        this.mDialogFiltroFragment.dismiss();
    }

    /**
     * Verifica se foi possivel obter a localização atual
     * @return true: Localização realizada; default: false
     */
    private boolean avaliaLocalizacao() {
        boolean retorno = false;

        // Verifica se localização foi obtida com sucesso
        String local = getLocationCurrent();
        // The location is treated as found when getLocationCurrent returns a non-empty string.
        if (!TextUtils.isEmpty(local)) {
            retorno = true;
        }

        return retorno;
    }

    private void salvaMotivo(PedidoMotivos dados) {
        if (dados != null) {
            // Uses the selection current at save time, so nothing is saved if the selection is
            // gone.
            int posicao = this.mAdapter.getItemSelected();
            if (posicao != -1) {
                // Atualiza motivo selecionado
                PedidosRotasBusiness.PedidoRotasDados rota = this.mAdapter.getItem(posicao);

                // The list is reloaded afterwards so the row shows the new reason.
                this.mRotasBusiness.updateCodigoMotivo(rota, dados.codigo);

                // Recarrega lista
                loadRotas();
            }
        }
    }

    @Override
    public void onShowMessage(int tag, Object dados) {
        // Possui aviso para rota anterior não ter sido positivada
        if (tag == AVISA_ABRE_PEDIDO) {
            // grava data aviso
            this.mRotasBusiness.setDataAviso();

            // abre o pedido
            abrePedido();
        }
    }

    /**
     * Traça Roteiro
     */
    private void onClickTracarRotas() {
        // Builds points from the rows now in the adapter and the spinner's date; navigation starts
        // only when at least one point comes back, with the current location as the origin
        // parameter.
        List<PedidosRotasBusiness.ClienteRoteiro> pontos = this.mRotasBusiness.tracarRoteiro(this, this.mAdapter.getData(), getData(this.mSpinner.getSelectedItemPosition()));
        if (pontos != null && pontos.size() > 0) {
            NavegacaoGps.openArrayNavegacaoGps(this, pontos, "origin=" + getLocationCurrent());
        }
    }
}
