/*
 * Lists the items of one order, taken from the "pedido" extra. It loads them with
 * RelatorioPedidosBusiness.getHistoricoItensPedido, keyed by the order's client code and NF
 * number, and shows either the list or the empty message. The details button opens
 * RelatorioPedidosDetalheActivity with the same order. A reasons dialog, backed by
 * PedidosRotasBusiness.listMotivos, is prepared in onCreate and shown when a yes/no question
 * answers "no" with action 1. onDestroy releases the HistoricoItensPedidoBusiness singleton whose
 * selected order RelatorioPedidosActivity set before opening this screen.
 */
package br.com.selvinia.lidamob.activity.relatorios;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.pedido.PedidoFiltrosDialogFragment;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.adapter.cliente.IListHistoricoItensPedidoCaller;
import br.com.selvinia.lidamob.adapter.cliente.ListHistoricoItensPedidoAdapter;
import br.com.selvinia.lidamob.adapter.pedido.MotivosAdapter;
import br.com.selvinia.lidamob.adapter.pedido.MotivosCaller;
import br.com.selvinia.lidamob.business.cliente.HistoricoItensPedidoBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidosRotasBusiness;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.model.pedido.PedidoMotivos;

import java.util.ArrayList;
import java.util.List;

public class RelatorioPedidosItensActivity extends ProgressAppCompatActivity implements View.OnClickListener, IListHistoricoItensPedidoCaller, MotivosCaller, IShowQuestionYesNoCaller
{

    public static final String NUMERO_NF = "numero_pedido";
    public static final String CODIGO_CLIENTE = "codigo_cliente";

    public static final int TAG_CONTAGE_ESTOQUE = 1;

    private ListHistoricoItensPedidoAdapter mAdapter;

    private ClienteHistoricoDeVendas mPedido;

    private ListView mList;
    private TextView mNaoHaPedidos;

    private ImageButton mRepetir;
    private ImageButton mDetalhes;

    private MotivosAdapter mAdapterMotivos;
    private PedidoFiltrosDialogFragment mDialogFiltroFragment;

    private RelatorioPedidosBusiness mRelatorioBusiness;

    /**
     * Ciclo de vida da activity
     */

    @Override    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_relatorio_pedido_itens );
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.relatorio_pedidos),0);

        mRelatorioBusiness = RelatorioPedidosBusiness.getInstance(this);
        mPedido = (ClienteHistoricoDeVendas) getIntent().getSerializableExtra( "pedido" );
        // init needs mRelatorioBusiness and mPedido, so it must stay after both assignments above.
        init();
        PedidosRotasBusiness pedidosRotasBusiness = PedidosRotasBusiness.getInstance(this);

        mAdapterMotivos = new MotivosAdapter( this, pedidosRotasBusiness.listMotivos(), this );
        mDialogFiltroFragment = new PedidoFiltrosDialogFragment();
        // The dialog's adapter and title are set directly on its fields before it is ever shown,
        // so onShowQuestionNo can display it without further setup.
        mDialogFiltroFragment.mAdapter = mAdapterMotivos;
        mDialogFiltroFragment.mPedidoFiltroNome = getString( R.string.motivos );
    }

    @Override    protected void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );

    }

    @Override    protected void onDestroy( )
    {
        // Releases the singleton before the superclass teardown, so the next order opened starts
        // from a new HistoricoItensPedidoBusiness instance.
        HistoricoItensPedidoBusiness.releaseInstance();
        super.onDestroy();
    }


    private void init( )
    {

        (mDetalhes = (ImageButton) findViewById( R.id.button_detalhes )).setOnClickListener( this );
        (mRepetir = (ImageButton) findViewById( R.id.button_repetir_pedido )).setOnClickListener( this );

        mNaoHaPedidos = (TextView) findViewById( R.id.historico_itens_pedido_nao_ha );

        List<HistoricoItensPedidoBusiness.HistoricoItensPedido> detalhes;
        // Items are looked up by client code plus NF number of the received order.
        detalhes = mRelatorioBusiness.getHistoricoItensPedido( mPedido.getCodigoCliente(), mPedido.getNumeroNf() );
        mList = (ListView) findViewById( R.id.historico_itens_pedido_list );
        mAdapter = new ListHistoricoItensPedidoAdapter( this, this, new ArrayList<HistoricoItensPedidoBusiness.HistoricoItensPedido>() );
        mList.setAdapter( mAdapter );

        // A null or empty result hides the list and shows the empty message. Otherwise the adapter
        // created just above gets the data and the message is hidden.
        if ( detalhes == null || detalhes.size() == 0 )
        {
            mList.setVisibility( View.GONE );
            mNaoHaPedidos.setVisibility( View.VISIBLE );
        }
        else
        {
            mList.setVisibility( View.VISIBLE );
            mNaoHaPedidos.setVisibility( View.GONE );
            mAdapter.setData( detalhes );
        }
    }


    /**
     * The activity is the listener for both buttons, so the click is routed by view id.
     */
    @Override    public void onClick( View v )
    {
        if ( v.getId() == R.id.button_detalhes )
            onClickDetalhes();
        else if ( v.getId() == R.id.button_repetir_pedido )
            onClickRepetirPedido();
    }

    public void onClickRepetirPedido( )
    {
    }


    private void onClickDetalhes( )
    {
        Intent i;
        i = new Intent( this, RelatorioPedidosDetalheActivity.class );
        i.putExtra( "pedido", mPedido );
        startActivity( i );
        overridePendingTransition( R.anim.swipe_right_to_left_fast_in, R.anim.swipe_right_to_left_fast_out );
    }


    /**
     * Returns this activity as the Context for the callback interfaces it implements.
     */
    @Override    public Context getContext( )
    {
        return this;
    }



    public boolean alertaContagemEstoque( )
    {
        return true;
    }


    @Override    public void onClick( String codigoPedido )
    {
    }


    @Override    public void onShowQuestionYes( int acao, Object parametro )
    {
    }


    @Override    public void onShowQuestionNo( int acao, Object parametro )
    {
        // Only action 1 opens the reasons dialog, under the tag "PedidoMotivosFragment". Other
        // actions do nothing here.
        if ( acao == 1 )
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            mDialogFiltroFragment.show( fragmentManager, "PedidoMotivosFragment" );
        }
    }

    @Override    public void onClickMotivos( PedidoMotivos pedidoMotivo )
    {
    }

}
