/*
 * Shows a report of orders filtered by date range, seller and client, with the summed total of the
 * rows shown. onCreate builds the views and the seller spinner, then init sets the default range
 * (the last 30 days) and wires the click handlers. Every filter change (spinner selection, date
 * picker, client pick or clear) ends in loadList. loadList reads the current filters back from the
 * views and passes them to RelatorioPedidosBusiness.getHistoricoPedidos. Tapping a row stores the
 * order in HistoricoItensPedidoBusiness and opens RelatorioPedidosItensActivity with the order as
 * the "pedido" extra.
 */
package br.com.selvinia.lidamob.activity.relatorios;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.ClientesActivity;
import br.com.selvinia.lidamob.activity.util.DatePickerFragment;
import br.com.selvinia.lidamob.activity.util.IDatePickerFragmentCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.adapter.cliente.IListHistoricoPedidosCaller;
import br.com.selvinia.lidamob.adapter.cliente.ListHistoricoPedidosAdapter;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.UsuarioBusiness;
import br.com.selvinia.lidamob.business.cliente.HistoricoItensPedidoBusiness;
import br.com.selvinia.lidamob.business.cliente.HistoricoPedidosBusiness;
import br.com.selvinia.lidamob.business.cliente.HistoricoTitulosBusiness;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.Usuarios;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RelatorioPedidosActivity extends ProgressAppCompatActivity implements IListHistoricoPedidosCaller, IDatePickerFragmentCaller
{

    public static final String NUMERO_NF = "numero_pedido";
    public static final String CODIGO_CLIENTE = "codigo_cliente";
    private RelatorioPedidosBusiness mRelatorioBusiness;
    private ListHistoricoPedidosAdapter mAdapter;
    private TextView mNaoHaPedidos;
    private ListView mList;
    private TextView mInicial, mFinal;
    private EditText mCliente;

    private EditText mValorTotal;
    private SimpleDateFormat mFormatDate;
    private Spinner mSpinnerUsuario;
    private ArrayAdapter<?> mUsuarioAdapter;
    private List<Usuarios> mUsuarios;

    private String[] mSituacaoPedido;


    /**************************************************************************************************************************************************************************************
     * Ciclo de vida da activity
     **************************************************************************************************************************************************************************************/

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_relatorio_pedido );
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.relatorio_pedidos),0);

        // The same formatter both writes and parses the date TextViews, so the pattern set here
        // must stay the one used when the text is read back in loadList, onClickData and
        // onDatePickerSelect.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern( "dd/MM/yyyy" );


        mRelatorioBusiness = RelatorioPedidosBusiness.getInstance(this);

        mNaoHaPedidos = (TextView) findViewById( R.id.historico_pedidos_nao_ha );
        mValorTotal = (EditText) findViewById( R.id.edit_text_total );

        mList = (ListView) findViewById( R.id.historico_pedidos_list );
        // The adapter starts empty and is refilled in place by loadList through setData or clear.
        mAdapter = new ListHistoricoPedidosAdapter( this, this, new ArrayList<ClienteHistoricoDeVendas>() );
        mList.setAdapter( mAdapter );

        mInicial = (TextView) findViewById( R.id.texto_data_inicial );
        mFinal = (TextView) findViewById( R.id.texto_data_final );
        mCliente = (EditText) findViewById( R.id.cliente );

        // Must run before init, because init decides from mUsuarios, filled by carregaUsuario,
        // whether the seller row is hidden.
        mUsuarioAdapter = carregaUsuario();
        mSpinnerUsuario = (Spinner) findViewById( R.id.spinner_usuarios );
        mSpinnerUsuario.setAdapter( mUsuarioAdapter );
        mSpinnerUsuario.setSelection( 0 );
        mSpinnerUsuario.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
        {
            // The spinner also reports its initial selection once it is laid out, so the list can
            // be loaded again after init has loaded it.
            @Override    public void onItemSelected( AdapterView<?> parent, View view, int position, long id )
            {
                loadList();
            }

            @Override    public void onNothingSelected( AdapterView<?> parent )
            {
            }
        } );

        init();

    }



    /**
     * Builds the spinner entries with a prompt string at index 0 followed by one user name per
     * entry of mUsuarios, so spinner position n maps to mUsuarios index n-1 (position 3 is
     * mUsuarios.get(2)). When getUsuarios returns null, only the prompt is listed.
     */
    private ArrayAdapter<String> carregaUsuario( )
    {
        mUsuarios = UsuarioBusiness.getInstance(this).getUsuarios();

        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add( getString( R.string.selecione_um_vendedor));
        if ( mUsuarios != null )
            for ( Usuarios usuario : mUsuarios )
            {
                spinnerArray.add( usuario.getNome() );
            }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>( this, android.R.layout.simple_spinner_item, spinnerArray );
        spinnerArrayAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        return spinnerArrayAdapter;
    }



    @Override    protected void onResume( )
    {
        super.onResume();
    }


    /**************************************************************************************************************************************************************************************
     * Dados
     **************************************************************************************************************************************************************************************/

    private void init( )
    {
        // With no users or a single user, the seller row is hidden, and getCodVendedor then takes
        // the seller code from configuration instead of the spinner.
        if ( mUsuarios == null || mUsuarios.size() == 1 )
            ((LinearLayout) findViewById( R.id.ll_vendedor )).setVisibility( View.GONE );

        Calendar calendario = Calendar.getInstance();
        calendario.setTime( new Date() );
        // Default start is 30 days before today and the default end is today, both shown as
        // dd/MM/yyyy.
        calendario.add( Calendar.DAY_OF_MONTH, -30 );
        mInicial.setText( mFormatDate.format( calendario.getTime() ) );
        mFinal.setText( mFormatDate.format( new Date() ) );

        ((RelativeLayout) findViewById( R.id.data_inicial )).setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                // The second argument is the tipo that DatePickerFragment hands back to
                // onDatePickerSelect: 0 for the start date and 1 for the end date.
                onClickData( mInicial, 0 );
            }
        } );

        ((RelativeLayout) findViewById( R.id.data_final )).setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                onClickData( mFinal, 1 );
            }
        } );

        ((ImageButton) findViewById( R.id.seleciona_cliente )).setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                onClickSelecionarCliente();
            }
        } );

        ((ImageButton) findViewById( R.id.limpar_cliente )).setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                onClickLimparCliente();
            }
        } );

        loadList();
    }


    /**
     * Rebuilds the list from the current filters. The client code comes from the tag on mCliente,
     * and a null tag becomes 0, the same as after clearing the client.
     */
    private void loadList( )
    {
        Long cliente;

        long codVendedor = getCodVendedor();

        cliente = (Long) mCliente.getTag();

        Calendar dataInicial = Calendar.getInstance();
        Calendar dataFinal = Calendar.getInstance();

        // If a date text fails to parse, that Calendar keeps the current time. The end date is
        // parsed first, so a failure there leaves both dates at the current time. The dates are
        // parsed at midnight of the shown day, and their millisecond values are what the business
        // query receives.
        try
        {
            dataFinal.setTime( mFormatDate.parse( mFinal.getText().toString() ) );
            dataInicial.setTime( mFormatDate.parse( mInicial.getText().toString() ) );
        }
        catch (ParseException e1)
        {
        }


        List<ClienteHistoricoDeVendas> list;
        list = mRelatorioBusiness.getHistoricoPedidos
                (
                        codVendedor,
                        cliente != null ? cliente : 0,
                        dataInicial.getTimeInMillis(),
                        dataFinal.getTimeInMillis()
                );

        // On results, the adapter gets the new list and the total field shows the adapter's
        // getValorTotal, so the total always matches the rows displayed.
        if ( list != null && list.size() > 0 )
        {
            mNaoHaPedidos.setVisibility( View.GONE );
            mAdapter.setData( list );
            mAdapter.notifyDataSetChanged();
            mValorTotal.setText( mAdapter.getValorTotal() );
        }
        else
            {
                // On empty or null results the old rows are removed and the total follows them.
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
                mValorTotal.setText( mAdapter.getValorTotal() );
                mNaoHaPedidos.setVisibility( View.VISIBLE );
            }

    }


    /**
     * Picks the seller code for the query. When the seller row is visible, position 0 (the prompt)
     * gives 0 if the user list exists. Position n > 0 gives the code of mUsuarios index n-1, and
     * an index outside the list gives -1. When the row is hidden, the code comes from the integer
     * configuration value under key "AA".
     */
    private long getCodVendedor( )
    {
        long codVendedor;

        if ( ((LinearLayout) findViewById( R.id.ll_vendedor )).getVisibility() != View.GONE )
        {
            int position = mSpinnerUsuario.getSelectedItemPosition();
            if ( position <= 0 && mUsuarios != null )
                codVendedor = 0;
            else
                {
                    // a primeira posição do spinner é o item "selecione um vendedor"
                    position--;
                    if ( mUsuarios != null && position >= 0 && position < mUsuarios.size() )
                        codVendedor = mUsuarios.get( position ).getCodigo();
                    else
                        codVendedor = -1;
                }
        }
        else
            codVendedor = ConfiguracoesBusiness.getInstance(this).retornaValorInt( "AA" );

        return codVendedor;
    }


    /**
     * Maps ids 1 to 5 to the letters T, P, R, D and S, and returns a blank char for id 0 or less.
     * It also returns a blank when id is not below the length of mSituacaoPedido.
     */
    protected char getIdSituacaoPedido( int id )
    {
        char idSituacao = ' ';
        if ( id > 0 )
            if ( id > 0 && id < mSituacaoPedido.length )
            {
                if ( id == 1 )
                    idSituacao = 'T';
                else if ( id == 2 )
                    idSituacao = 'P';
                else if ( id == 3 )
                    idSituacao = 'R';
                else if ( id == 4 )
                    idSituacao = 'D';
                else if ( id == 5 )
                    idSituacao = 'S';
            }
        return idSituacao;
    }


    /**************************************************************************************************************************************************************************************
     * Eventos
     **************************************************************************************************************************************************************************************/


    private void onClickData( TextView data, int tipo )
    {
        // The picker opens on the date already shown in the field, or on today when the field is
        // empty or unparsable.
        String dataAtual = data.getText().toString();
        Calendar now = Calendar.getInstance();

        try
        {
            if ( !TextUtils.isEmpty( dataAtual ) )
                now.setTime( mFormatDate.parse( dataAtual ) );
            else
                now.setTime( new Date() );
        }
        catch (ParseException e)
        {

        }

        DatePickerFragment newFragment = new DatePickerFragment( this, now, data, tipo );
        newFragment.show( getSupportFragmentManager(), "datePicker" );

    }


    /**
     * Accepts a pick only if it keeps start <= end against the other field's current text, and
     * equal dates are allowed. For example, with the end field at 10/05/2020, a start pick of
     * 11/05/2020 shows the error message and leaves the field unchanged. Only an accepted pick
     * updates the field and reloads the list. A parse failure on the other field skips the update
     * silently.
     */
    @Override    public void onDatePickerSelect( Calendar calendario, Object caller, int tipo )
    {
        try
        {
            if ( tipo == 0 )
            {
                Calendar calendarioFinal = Calendar.getInstance();
                calendarioFinal.setTime( mFormatDate.parse( mFinal.getText().toString() ) );
                if ( calendario.getTimeInMillis() > calendarioFinal.getTimeInMillis() )
                    new ShowMessage( this, getString( R.string.data_inicial_nao_pode_ser_maior_que_data_final ) );
                else
                    {
                        mInicial.setText( mFormatDate.format( calendario.getTime() ) );
                        loadList();
                    }
            }
            else
                {
                    Calendar calendarioInicial = Calendar.getInstance();
                    calendarioInicial.setTime( mFormatDate.parse( mInicial.getText().toString() ) );
                    if ( calendario.getTimeInMillis() < calendarioInicial.getTimeInMillis() )
                        new ShowMessage( this, getString( R.string.data_final_nao_pode_ser_menor_que_data_inicial ));
                    else
                        {
                            mFinal.setText( mFormatDate.format( calendario.getTime() ) );
                            loadList();
                        }
                }
        }
        catch (ParseException e1)
        {
        }
    }

    /**************************************************************************************************************************************************************************************
     * IListHistoricoPedidosCaller
     **************************************************************************************************************************************************************************************/

    @Override    public void onClick( ClienteHistoricoDeVendas historico )
    {
        // The order is both stored in the business singleton and sent as the serializable "pedido"
        // extra, which RelatorioPedidosItensActivity reads back in its onCreate.
        HistoricoItensPedidoBusiness.getInstance(this).setPedidoSelecionado(historico);
        Intent intent = new Intent( this, RelatorioPedidosItensActivity.class );
        intent.putExtra( "pedido", historico );
        startActivity( intent );
        overridePendingTransition( R.anim.swipe_right_to_left_fast_in, R.anim.swipe_right_to_left_fast_out );
    }


    /**************************************************************************************************************************************************************************************
     * Clientes
     **************************************************************************************************************************************************************************************/


    private void onClickLimparCliente( )
    {
        mCliente.setText( "" );
        // A tag of 0 gives the same query as having no tag, since loadList passes 0 for a null
        // tag.
        mCliente.setTag( Long.valueOf( 0 ) );
        loadList();
    }


    private static final int REQUEST_CODIGO_CLIENTE = 1;



    private void onClickSelecionarCliente( )
    {
        // Drops the cached title and order history singletons before the client list opens, so the
        // client screen starts from fresh instances.
        HistoricoTitulosBusiness.releaseInstance();
        HistoricoPedidosBusiness.releaseInstance();
        Intent intent = new Intent(this, ClientesActivity.class );
        // Asks ClientesActivity to return the chosen client, which arrives in onActivityResult
        // under REQUEST_CODIGO_CLIENTE.
        intent.putExtra("retorna_codigo_cliente", true );
        startActivityForResult( intent, REQUEST_CODIGO_CLIENTE );
    }



    @Override    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // resultCode is not checked. A cancelled pick is ignored only because data is null or
        // carries no "codigo_cliente", which falls back to -1. A null "nome_cliente" is shown as
        // an empty field while the code is still applied.
        if ( requestCode == REQUEST_CODIGO_CLIENTE && data != null )
        {
            long idCliente = data.getLongExtra( "codigo_cliente", -1 );
            if ( idCliente != -1 )
            {
                String clienteRazaoSocial = data.getStringExtra( "nome_cliente" );
                mCliente.setText( clienteRazaoSocial == null ? "" : clienteRazaoSocial );
                mCliente.setTag( Long.valueOf( idCliente ) );
                loadList();
            }
        }

        super.onActivityResult( requestCode, resultCode, data );
    }
}
