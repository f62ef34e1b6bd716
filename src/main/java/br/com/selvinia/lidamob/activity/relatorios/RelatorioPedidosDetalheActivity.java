/*
 * Shows one order's header fields read-only, taken from the ClienteHistoricoDeVendas passed as the
 * "pedido" extra (sent by RelatorioPedidosItensActivity). Client, payment term, price table and
 * carrier codes are turned into descriptions through Util lookups. The status is turned into text
 * by ClienteHistoricoDeVendas.getSituacao. The date and total are formatted locally.
 */
package br.com.selvinia.lidamob.activity.relatorios;

import android.os.Bundle;
import android.widget.EditText;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.Util;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RelatorioPedidosDetalheActivity extends ProgressAppCompatActivity
{

    private ClienteHistoricoDeVendas mPedido;


    /**
     * Ciclo de vida da activity
     */

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_detalhe_hitorico_pedido );
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.relatorio_pedidos),0);

        // init dereferences mPedido on every field, so this screen depends on the caller always
        // putting the "pedido" extra.
        mPedido = (ClienteHistoricoDeVendas) getIntent().getSerializableExtra( "pedido" );

        init();
    }



    private void init( )
    {
        SimpleDateFormat mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        // This pattern differs from the list screen's dd/MM/yyyy: the month is written without a
        // leading zero, so month 3 appears as "3", not "03".
        mFormatDate.applyPattern( "dd/M/yyyy" );

        // The currency format follows the device's default locale.
        NumberFormat numberFormat = java.text.NumberFormat.getCurrencyInstance();

        ((EditText) findViewById( R.id.detalhe_hist_pedido_cliente )).setText( Util.getClienteRazaoSocial( this, mPedido.getCodigoCliente() ) );
        ((EditText) findViewById( R.id.detalhe_hist_pedido_nota_fiscal )).setText( mPedido.getNumeroNf() );
        ((EditText) findViewById( R.id.detalhe_hist_pedido_pedido )).setText( mPedido.getNumeroPedido() );
        // The emission date is read as epoch milliseconds.
        Date data = new Date( mPedido.getDataEmissaoNf() );
        ((EditText) findViewById( R.id.detalhe_hist_pedido_data_emissao )).setText( mFormatDate.format( data ) );
        ((EditText) findViewById( R.id.detalhe_hist_pedido_total )).setText( numberFormat.format( mPedido.getValorTotalNf() ) );
        ((EditText) findViewById( R.id.detalhe_hist_pedido_prazo_pagamento )).setText( Util.getDescricaoCondicaoPagamento( this, mPedido.getCodigoPrazoPagamento() ) );
        ((EditText) findViewById( R.id.detalhe_hist_pedido_tab_preco )).setText( Util.getDescricaoTabelaPreco( this, mPedido.getCodigoTabelaPreco() ) );
        ((EditText) findViewById( R.id.detalhe_hist_pedido_situacao )).setText( ClienteHistoricoDeVendas.getSituacao(getApplicationContext(), mPedido.getSituacaoPedido()) );
        ((EditText) findViewById( R.id.detalhe_hist_pedido_peso_bruto )).setText( String.valueOf( "" + mPedido.getPesoBruto() ) );
        ((EditText) findViewById( R.id.detalhe_hist_pedido_peso_liquido )).setText( String.valueOf( "" + mPedido.getPesoLiquido() ) );
        ((EditText) findViewById( R.id.detalhe_hist_pedido_numero_itens )).setText( String.valueOf( "" + mPedido.getNumeroItensFaturados() ) );
        ((EditText) findViewById( R.id.detalhe_hist_pedido_transportadora )).setText( Util.getDescricaoTransportadora( this, mPedido.getCodigoTransportadora() ) );
    }
}
