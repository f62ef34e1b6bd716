/*
 * Shows the fields of one backed-up order, which arrives in the launching intent under the key
 * "pedido". onCreate sets up the layout and toolbar, gets the item-history business instance and
 * reads the order, then init writes formatted values into each EditText. init does nothing when
 * either the business instance or the order is missing. onSaveInstanceState lets the business
 * object write into the bundle before the framework saves its own state.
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
import br.com.selvinia.lidamob.model.pedido.BkpPedido;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BkpPedidoHistoricoEnviadoDetalhesActivity extends ProgressAppCompatActivity
		implements View.OnClickListener {

	private BkpPedido mPedido;
	private HistoricoItensPedidoBusiness itensBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_detalhe_hitorico_pedido);
		ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.pedido_enviados), 0);

		// This is fetched before init runs because init checks it for null and skips filling the
		// screen if it is absent.
		itensBusiness = HistoricoItensPedidoBusiness.getInstance(this);

		Intent intent = this.getIntent();
		if (intent != null) {
			// If the extra is missing, mPedido stays null and init leaves every field empty.
			this.mPedido = (BkpPedido) intent.getSerializableExtra("pedido");
		}

		init();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The business object writes into the same bundle first, and then the activity's own view
		// state is added by super.
		itensBusiness.saveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	private void init() {
		// With the "dd/M/yyyy" pattern the day is padded but the month is not, so 5 March 2021 is
		// shown as "05/3/2021".
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
		sdf.applyPattern("dd/M/yyyy");
		// The currency symbol and the separators come from the device's default locale.
		NumberFormat formatMoeda = NumberFormat.getCurrencyInstance();

		if (itensBusiness != null && mPedido != null) {
			EditText client = (EditText) findViewById(R.id.detalhe_hist_pedido_cliente);
			client.setText(Util.getClienteRazaoSocial(this, mPedido.codigoCliente));

			client = (EditText) findViewById(R.id.detalhe_hist_pedido_nota_fiscal);
			client.setText(mPedido.numeroPedido+"");

			client = (EditText) findViewById(R.id.detalhe_hist_pedido_pedido);
			client.setText(mPedido.numeroPedido+"");
			// Date(long) reads dataEmissao as milliseconds since the epoch.
			Date data = new Date(mPedido.dataEmissao);
			client = (EditText) findViewById(R.id.detalhe_hist_pedido_data_emissao);
			client.setText(sdf.format(data));
			client = (EditText) findViewById(R.id.detalhe_hist_pedido_total);
			client.setText(formatMoeda.format(mPedido.valorTotalPedido));
			client = (EditText) findViewById(R.id.detalhe_hist_pedido_prazo_pagamento);
			client.setText(Util.getDescricaoCondicaoPagamento(this, mPedido.codigoPrazoPagamento));
			client = (EditText) findViewById(R.id.detalhe_hist_pedido_tab_preco);
			client.setText(Util.getDescricaoTabelaPreco(this, mPedido.codigoTabelaPreco));
			client = (EditText) findViewById(R.id.detalhe_hist_pedido_situacao);
			// Only the first character of the status value's string form is passed to getSituacao,
			// which chooses the label shown.
			client.setText(ClienteHistoricoDeVendas.getSituacao(getApplicationContext(), ((String.valueOf(mPedido.situacaoPedido).charAt(0)))));
			client = (EditText) findViewById(R.id.detalhe_hist_pedido_peso_bruto);
			client.setText(String.valueOf(mPedido.pesoBruto));
			
			client = (EditText) findViewById(R.id.detalhe_hist_pedido_peso_liquido);
			client.setText(String.valueOf(mPedido.pesoLiquido));
			
			client = (EditText) findViewById(R.id.detalhe_hist_pedido_numero_itens);
			client.setText(String.valueOf(mPedido.numeroTotalItens));
			
			client = (EditText) findViewById(R.id.detalhe_hist_pedido_transportadora);
			client.setText(Util.getDescricaoTransportadora(this, mPedido.codigoTransportadora));
		}

	}

	@Override
	public void onClick(View view) {
	}

}
