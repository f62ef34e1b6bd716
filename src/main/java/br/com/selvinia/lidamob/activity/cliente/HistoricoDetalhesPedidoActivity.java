/*
 * Shows the header fields of the order held as mPedidoSelecionado in the
 * HistoricoItensPedidoBusiness singleton, in read-only EditText fields. On recreation, onCreate
 * restores the business state from the bundle and calls setHistoricoItensPedido with the restored
 * order's client code and NF number. onSaveInstanceState writes that state back out. init formats
 * the emission date with the dd/M/yyyy pattern and the total as currency in the default locale. It
 * resolves codes for client, payment terms, price table, status and carrier into text through
 * lookup helpers, and fills nothing when no order is selected.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.cliente.HistoricoItensPedidoBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoricoDetalhesPedidoActivity extends ProgressAppCompatActivity implements View.OnClickListener {
    /**
     * Shared singleton; init reads the selected order from it rather than from the intent.
     */
    private HistoricoItensPedidoBusiness itensBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhe_hitorico_pedido);
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true,
                getString(R.string.detalhes_do_pedidos), 0);
        itensBusiness = HistoricoItensPedidoBusiness.getInstance(this);
        if (savedInstanceState != null) {
            // Restoring must come before the next line, which dereferences mPedidoSelecionado and
            // would fail if the state were not back in place.
            itensBusiness.loadInstanceState(savedInstanceState);
            // Calls setHistoricoItensPedido with the restored order's client code and NF number,
            // so the business data matches the selection again after the activity is recreated.
            itensBusiness.setHistoricoItensPedido(itensBusiness.mPedidoSelecionado.getCodigoCliente(), itensBusiness.mPedidoSelecionado.getNumeroNf());
        }
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the business state into the bundle that onCreate later passes to
        // loadInstanceState.
        itensBusiness.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    private void init() {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        simpleDateFormat.applyPattern("dd/M/yyyy");
        // Currency symbol and separators come from the default locale.
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
        // Without a selected order, every field keeps its layout text.
        if (itensBusiness != null && itensBusiness.mPedidoSelecionado != null) {
            ((EditText) findViewById(R.id.detalhe_hist_pedido_cliente))
                    .setText(Util.getClienteRazaoSocial(this, itensBusiness.mPedidoSelecionado.getCodigoCliente()));
            ((EditText) findViewById(R.id.detalhe_hist_pedido_nota_fiscal))
                    .setText(itensBusiness.mPedidoSelecionado.getNumeroNf());
            ((EditText) findViewById(R.id.detalhe_hist_pedido_pedido))
                    .setText(itensBusiness.mPedidoSelecionado.getNumeroPedido());
            // The emission value is taken as epoch milliseconds by Date(long) and formatted as is,
            // with no zero check.
            Date dataEmissao = new Date(itensBusiness.mPedidoSelecionado.getDataEmissaoNf());
            ((EditText) findViewById(R.id.detalhe_hist_pedido_data_emissao))
                    .setText(simpleDateFormat.format(dataEmissao));
            ((EditText) findViewById(R.id.detalhe_hist_pedido_total))
                    .setText(currencyFormat.format(itensBusiness.mPedidoSelecionado.getValorTotalNf()));
            ((EditText) findViewById(R.id.detalhe_hist_pedido_prazo_pagamento))
                    .setText(Util.getDescricaoCondicaoPagamento(this, itensBusiness.mPedidoSelecionado.getCodigoPrazoPagamento()));
            ((EditText) findViewById(R.id.detalhe_hist_pedido_tab_preco))
                    .setText(Util.getDescricaoTabelaPreco(this, itensBusiness.mPedidoSelecionado.getCodigoTabelaPreco()));
            ((EditText) findViewById(R.id.detalhe_hist_pedido_situacao))
                    .setText(ClienteHistoricoDeVendas.getSituacao(getApplicationContext(), itensBusiness.mPedidoSelecionado.getSituacaoPedido()));
            ((EditText) findViewById(R.id.detalhe_hist_pedido_peso_bruto))
                    .setText(String.valueOf(itensBusiness.mPedidoSelecionado.getPesoBruto()));
            ((EditText) findViewById(R.id.detalhe_hist_pedido_peso_liquido))
                    .setText(String.valueOf(itensBusiness.mPedidoSelecionado.getPesoLiquido()));
            ((EditText) findViewById(R.id.detalhe_hist_pedido_numero_itens))
                    .setText(String.valueOf(itensBusiness.mPedidoSelecionado.getNumeroItensFaturados()));
            ((EditText) findViewById(R.id.detalhe_hist_pedido_transportadora))
                    .setText(Util.getDescricaoTransportadora(this, itensBusiness.mPedidoSelecionado.getCodigoTransportadora()));
        }
    }

    /**
     * Clicks that reach this listener do nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
