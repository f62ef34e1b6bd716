/*
 * Shows sales statistics for one product. onCreate reads the product, group and subgroup codes,
 * stock and description from the intent extras, fetches the statistic entries from the shared
 * PedidoMainBusiness instance and hands them to a list adapter. Each onResume recomputes averages
 * from the adapter's list and fills the summary fields, adding counted PDV stock and a purchase
 * suggestion from PedidoUtil. The summary reads the current customer from the shared business
 * instance, so that instance must already hold a customer when this screen resumes.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.pedido.IListEstatisticasCaller;
import br.com.selvinia.lidamob.adapter.pedido.ListEstatisticasAdapter;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PedidoEstatisticasVendasActivity extends ProgressAppCompatActivity
        implements
        IListEstatisticasCaller {
    private ListView list;
    private ListEstatisticasAdapter mAdapter;
    private PedidoMainBusiness mPedidoBusiness;
    /**
     * Key codes from the intent extras; Bundle.getLong yields 0 for a missing key. init reuses
     * them for the PedidoUtil lookups.
     */
    private long codigoProduto,
            codigoGrupo,
            codigoSubGrupo;
    /**
     * Stock value passed in by the caller; it is shown as-is and never computed here.
     */
    private double estoque;
    private EditText media_de_dias_entre_compras,
            qtde_media_em_caixas,
            qtde_estoque,
            valor_medio,
            qtde_estoque_pdv,
            sugestao_de_compra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estatisticas_vendas);
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.estatisticas_vendas), 0);
        mPedidoBusiness = PedidoMainBusiness.getInstance(null);
        EditText edt_produto = findViewById(R.id.produto);
        // Stays null when the intent has no extras; the adapter then gets an empty list and init
        // fills nothing.
        List<PedidoMainBusiness.EstatisticasItensPedido> list = null;
        if (getIntent().getExtras() != null) {
            codigoProduto = getIntent().getExtras().getLong("codProduto");
            codigoGrupo = getIntent().getExtras().getLong("codGrupo");
            codigoSubGrupo = getIntent().getExtras().getLong("codSubGrupo");
            list = mPedidoBusiness.getListEstatistaicas(this, codigoProduto, codigoGrupo, codigoSubGrupo);
            estoque = getIntent().getExtras().getDouble("estoque");
            edt_produto.setText(getIntent().getExtras().getString("descricao"));
        }
        mAdapter = new ListEstatisticasAdapter(this, (list == null) ? new ArrayList<>() : list, this);
        this.list = (ListView) findViewById(R.id.list_produtos);
        this.list.setAdapter(mAdapter);
        media_de_dias_entre_compras = findViewById(R.id.media_dias_entre_compras);
        qtde_media_em_caixas = findViewById(R.id.qtde_media_em_caixas);
        qtde_estoque = findViewById(R.id.qtde_estoque);
        valor_medio = findViewById(R.id.valor_medio);
        qtde_estoque_pdv = findViewById(R.id.qtde_estoque_pdv);
        sugestao_de_compra = findViewById(R.id.sugestao_de_compra);
    }

    @Override
    protected void onResume() {
        // init runs on every resume, so the summary is rebuilt after returning from another
        // screen; it depends on fields that onCreate sets.
        init();
        super.onResume();
    }

    private void init() {
        double valor_medio = 0,
                qtde_media = 0;
        List<PedidoMainBusiness.EstatisticasItensPedido> list = null;
        long qtdDias = 0,
                data_primeira = 0,
                data_ultima = 0;
        SimpleDateFormat df = (SimpleDateFormat) SimpleDateFormat.getInstance();
        df.applyPattern("dd/M/yyyy");

        // The averages come from the adapter's list rather than the local one in onCreate, so they
        // match what the list view shows.
        list = mAdapter.getList();
        if (list != null) {
            if (this.list != null && list != null && list.size() > 0) {
                for (PedidoMainBusiness.EstatisticasItensPedido estatistica : list) {
                    // Entries with situation 'D' are subtracted from both sums and 'R' and 'B' are
                    // skipped. Every other situation is added and also moves the date span.
                    if (estatistica.situacao == 'D') {
                        valor_medio -= estatistica.itens.getValorUnitarioPedido();
                        qtde_media -= estatistica.itens.getQuantidadePedida();
                    } else if (estatistica.situacao == 'R' || estatistica.situacao == 'B') {
                        // situacoes R e B nao entram no calculo
                    } else {
                        // The first counted entry's date becomes the start and each later counted
                        // entry overwrites the end, so the span runs from the first to the last
                        // counted entry in list order.
                        if (data_primeira == 0) {
                            data_primeira = estatistica.data;
                        }
                        data_ultima = estatistica.data;
                        valor_medio += estatistica.itens.getValorUnitarioPedido();
                        qtde_media += estatistica.itens.getQuantidadePedida();
                    }
                }

                // Dates are in milliseconds, so dividing by 86,400,000 gives whole days; the long
                // division drops any partial day.
                qtdDias = (data_primeira - data_ultima) / 86400000;
                // Each average divides by the full list size, which includes skipped and
                // subtracted entries. Example: values 12 and 14 counted plus one 'D' of 10 give
                // (12 + 14 - 10) / 3 = 5.33. Days use long division, so 10 days over 3 entries
                // shows 3.
                this.media_de_dias_entre_compras.setText(mPedidoBusiness.formatValor((qtdDias / list.size()), true));
                this.valor_medio.setText(mPedidoBusiness.formatValor((valor_medio / list.size())));
                this.qtde_media_em_caixas.setText(mPedidoBusiness.formatValor((qtde_media / list.size()), true));

                this.qtde_estoque.setText(mPedidoBusiness.formatValor(estoque, true));

                // Both lookups dereference mCliente on the shared business instance, so a missing
                // customer throws here.
                double qtde_estoque_pedido = PedidoUtil.getQuantidadeContada(this, mPedidoBusiness.mCliente.getCodigo(), codigoProduto, codigoGrupo, codigoSubGrupo);
                double sugestao_de_compra = PedidoUtil.getSugestao(this, mPedidoBusiness.mCliente.getCodigo(), codigoProduto, codigoGrupo, codigoSubGrupo);

                this.qtde_estoque_pdv.setText(mPedidoBusiness.formatValor((qtde_estoque_pedido), true));
                this.sugestao_de_compra.setText(mPedidoBusiness.formatValor((sugestao_de_compra), true));
            }
        }
    }

    @Override
    public void onClickSelected(PedidoMainBusiness.EstatisticasItensPedido estatistica) {

    }
}
