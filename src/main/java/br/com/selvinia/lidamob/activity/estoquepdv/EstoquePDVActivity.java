/*
 * Screen listing the saved point-of-sale stock counts, with buttons to start a new count, edit the
 * selected one or delete it. Each button first checks the working-hours rule through
 * AppApplication and stops with the exception's message when that check throws. New and edit
 * release the shared EstoquePdvBusiness instance and get a new one before opening
 * ContagemEstoqueActivity; edit also loads the selected entry into it. Delete asks for
 * confirmation, then removes the entry from storage and from the adapter. The list is reloaded in
 * onResume, so changes made on the count screen appear on return.
 */
package br.com.selvinia.lidamob.activity.estoquepdv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.adapter.estoquepdv.IListEstoquePdvCaller;
import br.com.selvinia.lidamob.adapter.estoquepdv.ListEstoquePdvAdapter;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness.EstoquePdvDados;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;

/**
 * The adapter reports taps to onClickSelected, which records the selected row that edit and delete
 * read.
 */
public class EstoquePDVActivity extends ProgressAppCompatActivity 
		implements View.OnClickListener, IShowQuestionYesNoCaller, IListEstoquePdvCaller { 

	public static final String PEDIDO_LOG = "PEDIDO_LOG";

	/**
	 * Tag of the delete confirmation, matched in onShowQuestionYes.
	 */
	public static final int TAG_EXCLUIR_PEDIDO = 0;
	public static final int TAG_ENVIAR_EMAIL = 1;
	
	private ListView mList;
	private ListEstoquePdvAdapter mAdapter;
	private AppApplication mAppApplication;
	private ProgressDialog mProgressDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_estoque_pdv);
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.estoque_pdv), 0);
        
        mAppApplication = (AppApplication) this.getApplicationContext();
        // Drops any shared business instance on entry; each action below pairs releaseInstance
        // with getInstance the same way.
        EstoquePdvBusiness.releaseInstance();

        ImageButton button;
        
        button = (ImageButton) this.findViewById(R.id.button_novo);
        button.setOnClickListener(this);

        button = (ImageButton) this.findViewById(R.id.button_alterar);
        button.setOnClickListener(this);

        button = (ImageButton) this.findViewById(R.id.button_excluir);
        button.setOnClickListener(this);

        // Initial data; onResume loads it again, and onResume also runs right after onCreate.
        mAdapter = new ListEstoquePdvAdapter(this, EstoquePdvBusiness.getEstoquePdv(this), this);
        
        mList = (ListView)this.findViewById(R.id.list_view_estoque);
        mList.setAdapter(mAdapter);
        
	}

    protected void onResume() {
        Log.i(PEDIDO_LOG, "PedidosActivity.onResume");

        // Reloads after returning from the count screen, where counts may have been added or
        // changed.
        mAdapter.setData(EstoquePdvBusiness.getEstoquePdv(this));
        mAdapter.notifyDataSetChanged();

        super.onResume();
    }

    protected void onStart() {
        Log.i(PEDIDO_LOG, "PedidosActivity.onStart");
        
        super.onStart();
    }
    
    protected void	onDestroy()
    {
        Log.i(PEDIDO_LOG, "PedidosActivity.onDestroy");

        super.onDestroy();
    }

    protected void	onPause()
    {
        Log.i(PEDIDO_LOG, "PedidosActivity.onPause");
        super.onPause();
    }

    protected void	onStop()
    {
        Log.i(PEDIDO_LOG, "PedidosActivity.onStop");

        
        super.onStop();
    }

	/**
	 * Dispatches the three buttons registered in onCreate; any other view id does nothing.
	 */
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.button_novo: {
				onClickNovoPedido();
				break;
			}
			case R.id.button_alterar: {
				onClickEditarPedido();
				break;
			}
			case R.id.button_excluir: {
				onClickExcluir();
				break;
			}
		}
	}
	
	private void onClickEditarPedido() {
		try {
			// A BusinessException here aborts the edit and shows its message.
			mAppApplication.validaHoraTrabalhoPedido();
		} catch(BusinessException e) {
			new ShowMessage(this, e.getMessage(), 0, null, null);
			return;
		}

		EstoquePdvBusiness.releaseInstance();
		EstoquePdvBusiness instance = EstoquePdvBusiness.getInstance(this);
		// -1 means nothing is selected, and the alert then asks for a selection.
		int position = mAdapter.getItemSelected();
		if( position != -1 ) {
			EstoquePdvDados dados = mAdapter.getItem(position);
			// Loads the selected count into the new instance before the count screen is opened.
			instance.editarEstoquePdv(dados);
			startActivity(new Intent(this, ContagemEstoqueActivity.class));
		} else {
			PedidoUtil.alerta(this, getString(R.string.selecione_um_cliente));
		}
	}

	public void onClickNovoPedido() {
		try {
			mAppApplication.validaHoraTrabalhoPedido();
		} catch(BusinessException e) {
			new ShowMessage(this, e.getMessage(), 0, null, null);
			return;
		}
		
		// Unlike edit, no entry is loaded into the instance before the count screen opens.
		EstoquePdvBusiness.releaseInstance();
		EstoquePdvBusiness.getInstance(this);
		startActivity(new Intent(this, ContagemEstoqueActivity.class));
	}
	
	public void onClickExcluir() {
		try {
			mAppApplication.validaHoraTrabalhoPedido();
		} catch(BusinessException e) {
			new ShowMessage(this, e.getMessage(), 0, null, null);
			return;
		}
		int position = mAdapter.getItemSelected();
		
		if( position != -1 ) {
			EstoquePdvDados dados = mAdapter.getItem(position);
			// Deletion is refused when PedidoUtil.isPedidoCliente is true for the count's client.
			boolean pedidoEnviado = PedidoUtil.isPedidoCliente(this, dados.codigoCliente);
			if( !pedidoEnviado ) {
				new ShowQuestionYesNo(this, getString(R.string.deseja_remover_a_contagem_de_estoque),
						TAG_EXCLUIR_PEDIDO, null, this);
			} else {
				new ShowMessage(this, getString(R.string.nao_permitido_deletar_a_contagem), 0, null, null);
			}
		} else {
			PedidoUtil.alerta(this, getString(R.string.selecione_um_cliente));
		}
	}

	@Override
	public void onShowQuestionYes(int tag, Object object) {
		switch(tag) {
		case TAG_EXCLUIR_PEDIDO:
			EstoquePdvBusiness.releaseInstance();
			EstoquePdvBusiness instance = EstoquePdvBusiness.getInstance(this);
			// The selection is read again on confirmation, so the row deleted is the one selected
			// when Yes is pressed.
			int position = mAdapter.getItemSelected();
			if( position != -1 ) {
				EstoquePdvDados dados = mAdapter.getItem(position);
				// Storage is deleted by number, company and client; then the same position is
				// removed from the adapter, so the list updates without a reload.
				instance.delete(dados.numero, dados.codigoEmpresa, dados.codigoCliente);
				mAdapter.delete(position);
			}
			break;
		}
	}
	
	@Override
	public void onShowQuestionNo(int tag, Object object) {
	}

	@Override
	public Context getContext() {
		// Returns the application context, whereas the stock dialog returns its activity.
		return getApplicationContext();
	}

	public void openProgressDialog(String mensagem) {
		// A second call while a dialog is open keeps the first dialog and its message.
		if( mProgressDialog == null ) {
			mProgressDialog = ProgressDialog.show(EstoquePDVActivity.this, "", mensagem);
		}
	}
	
	/**
	 * Dismiss errors are swallowed, and the field is always cleared, so the next open creates a
	 * new dialog.
	 */
	public void closeProgressDialog() {
		try {
			if( mProgressDialog != null && mProgressDialog.isShowing() ) {
				mProgressDialog.dismiss();
			}
		} catch(Exception e) {
		} finally {
			mProgressDialog = null;
		}
	}

	@Override
	public void onClickSelected(int position, EstoquePdvDados dados) {
		// Only the position is kept; dados is not stored.
		mAdapter.setItemSelected(position);
	}
 
}
