/*
 * Shows the header of one sent order. onCreate takes the order record from the serializable
 * "pedido" extra, and init copies its fields into text boxes. Customer, payment term, price table
 * and carrier codes are turned into descriptions through Util lookups. The items business instance
 * is used here only for the null check and to save its state along with the activity's.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.Util;
import br.com.selvinia.lidamob.business.cliente.HistoricoItensPedidoBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PedidoHistoricoEnviadoDetalhesActivity
    extends ProgressAppCompatActivity
    implements
        View.OnClickListener
{
    /**
     * Null when the extra is missing, in which case init leaves every field unfilled.
     */
    private ClienteHistoricoDeVendas mPedido;
    private HistoricoItensPedidoBusiness itensBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhe_hitorico_pedido);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.pedido_enviados), 0);

        // PEGO A INSTANCIA DO BUSINESS DE ITENS.
        itensBusiness = HistoricoItensPedidoBusiness.getInstance(this);

        // BUNDLE
        Intent intent = getIntent();
        if (intent != null) {
            mPedido = (ClienteHistoricoDeVendas) intent.getSerializableExtra("pedido");
        }
        // CHAMO O initialize
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the items business write its own state into the same bundle the activity saves.
        itensBusiness.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    private void init() {

        SimpleDateFormat df = (SimpleDateFormat) SimpleDateFormat.getInstance();
        // The pattern gives a two-digit day and an unpadded month. For example, day 5 of month 3
        // prints as 05/3, followed by the four-digit year.
        df.applyPattern("dd/M/yyyy");
        // Currency formatting follows the device's default locale, so the symbol and separators
        // vary with it.
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();

        // so preenche a tela se houver pedido
        if (itensBusiness != null && mPedido != null) {
            //instancio os EditText's
            EditText cliente = findViewById(R.id.detalhe_hist_pedido_cliente);
            EditText nota_fiscal = findViewById(R.id.detalhe_hist_pedido_nota_fiscal);
            EditText pedido = findViewById(R.id.detalhe_hist_pedido_pedido);
            EditText data_emissao = findViewById(R.id.detalhe_hist_pedido_data_emissao);
            EditText total_nota = findViewById(R.id.detalhe_hist_pedido_total);
            EditText prazo_pagamento = findViewById(R.id.detalhe_hist_pedido_prazo_pagamento);
            EditText tabela_preco = findViewById(R.id.detalhe_hist_pedido_tab_preco);
            EditText situacao = findViewById(R.id.detalhe_hist_pedido_situacao);
            EditText peso_bruto = findViewById(R.id.detalhe_hist_pedido_peso_bruto);
            EditText peso_liquido = findViewById(R.id.detalhe_hist_pedido_peso_liquido);
            EditText numero_itens = findViewById(R.id.detalhe_hist_pedido_numero_itens);
            EditText transportadora = findViewById(R.id.detalhe_hist_pedido_transportadora);

            //passo o "setText" para cada EditText, alguns dados com formatação, tais como "valores monetários", "datas" etc.
            cliente.setText(Util.getClienteRazaoSocial(this, mPedido.getCodigoCliente()));
            nota_fiscal.setText(mPedido.getNumeroNf());
            pedido.setText(mPedido.getNumeroPedido());
            // The emission date is treated as epoch milliseconds when building the Date.
            Date d = new Date(mPedido.getDataEmissaoNf());
            data_emissao.setText(df.format(d));
            total_nota.setText(numberFormat.format(mPedido.getValorTotalNf()));
            prazo_pagamento.setText(Util.getDescricaoCondicaoPagamento(this, mPedido.getCodigoPrazoPagamento()));
            tabela_preco.setText(Util.getDescricaoTabelaPreco(this, mPedido.getCodigoTabelaPreco()));
            // The situation code is turned into a label through the model's static helper, using
            // the application context.
            situacao.setText(ClienteHistoricoDeVendas.getSituacao(getApplicationContext(), mPedido.getSituacaoPedido()));
            // Weights and the item count are shown raw through String.valueOf, with no locale
            // formatting.
            peso_bruto.setText(String.valueOf(mPedido.getPesoBruto()));
            peso_liquido.setText(String.valueOf(mPedido.getPesoLiquido()));
            numero_itens.setText(String.valueOf(mPedido.getNumeroItensFaturados()));
            transportadora.setText(Util.getDescricaoTransportadora(this, mPedido.getCodigoTransportadora()));
        }
    }

    @Override
    public void onClick(View v) {

    }
}
