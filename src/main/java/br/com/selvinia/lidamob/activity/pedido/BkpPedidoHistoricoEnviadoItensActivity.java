/*
 * Shows the items of one backed-up sent order and offers three actions: open its details, repeat
 * it as a new order, or resend it. onCreate reads the order from the intent, and init wires the
 * buttons and starts ListPedidoHistoricoEnviadoItensThread. That thread's OK, Error and Canceled
 * callbacks fill the adapter or show the empty message. Repeat runs RepeteBkpPedidoThread and,
 * when it succeeds, opens PedidoMainActivity. Resend first asks a yes/no question and then runs
 * EnviarPedidoThread with an anonymous callback. All three flows share one ProgressDialog field:
 * openProgressDialog does nothing while a dialog is open, and closeProgressDialog always clears
 * the field.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.adapter.pedido.IListHistoricoItensPedidoCaller;
import br.com.selvinia.lidamob.adapter.pedido.ListBkpPedidoItensAdapter;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.pedido.BkpPedido;
import br.com.selvinia.lidamob.model.pedido.BkpPedidoItem;
import br.com.selvinia.lidamob.thread.EnviarPedidoThread;
import br.com.selvinia.lidamob.thread.IEnviarPedidoCaller;
import br.com.selvinia.lidamob.thread.IListPedidoHistoricoEnviadoItensThreadCaller;
import br.com.selvinia.lidamob.thread.IRepeteBkpPedidoCaller;
import br.com.selvinia.lidamob.thread.ListPedidoHistoricoEnviadoItensThread;
import br.com.selvinia.lidamob.thread.RepeteBkpPedidoThread;

import java.util.ArrayList;
import java.util.List;

public class BkpPedidoHistoricoEnviadoItensActivity extends ProgressAppCompatActivity
		implements View.OnClickListener, IListHistoricoItensPedidoCaller,
		IListPedidoHistoricoEnviadoItensThreadCaller, IRepeteBkpPedidoCaller,
		IShowQuestionYesNoCaller {

	public static final String NUMERO_NF = "numero_pedido";
	public static final String CODIGO_CLIENTE = "codigo_cliente";
	private AppApplication mAppApplication;
	private BkpPedido mPedido;
	private ListBkpPedidoItensAdapter mAdapter;
	private ProgressDialog mProgressDialog;
	private ListPedidoHistoricoEnviadoItensThread mPedidoItensThread;
	/**
	 * This is non-null while a repeat is running, and onClickRepetirPedido returns early in that
	 * case. Each of the three repeat callbacks resets it to null.
	 */
	private RepeteBkpPedidoThread mRepetePedidoThread;
	private ListView mList;
	private TextView mNaoHaPedidos;
	private ImageButton mDetalhes;
	private ImageButton mRepetir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_historico_itens_pedido);
		ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.pedido_enviados), 0);
		mAppApplication = (AppApplication) getApplicationContext();

		Intent intent = this.getIntent();
		if (intent != null) {
			mPedido = (BkpPedido) intent.getSerializableExtra("pedido");
		}

		init();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		mDetalhes = (ImageButton) findViewById(R.id.button_detalhes);
		mDetalhes.setOnClickListener(this);
		mRepetir = (ImageButton) findViewById(R.id.button_repetir_pedido);
		mRepetir.setOnClickListener(this);
		findViewById(R.id.button_enviar_pedido).setOnClickListener(this);

		mNaoHaPedidos = (TextView) this.findViewById(R.id.historico_itens_pedido_nao_ha);
		mList = (ListView) this.findViewById(R.id.historico_itens_pedido_list);
		// The adapter starts with an empty list, so the screen shows no items until a listing
		// callback arrives.
		mAdapter = new ListBkpPedidoItensAdapter(this, this, new ArrayList<BkpPedidoItem>());
		mList.setAdapter(mAdapter);
		if (mPedidoItensThread != null) {
			mPedidoItensThread = null;
		}
		// The dialog opens before the load starts, and each of the three listing callbacks closes
		// it.
		openProgressDialog(getString(R.string.aguarde));
		mPedidoItensThread = new ListPedidoHistoricoEnviadoItensThread();
		// Results come back through the listPedidoHistoricoEnviadoItens callbacks that this
		// activity implements.
		mPedidoItensThread.listProdutos(this, this, mPedido);

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.button_detalhes) {
			onClickDetalhes();
		} else if (view.getId() == R.id.button_repetir_pedido) {
			onClickRepetirPedido();
		} else if (view.getId() == R.id.button_enviar_pedido) {
			onClickEnviarPedido();
		}
	}

	private void onClickEnviarPedido() {

		try {
			// If the working-hours check throws, its message is shown and no resend question is
			// asked.
			mAppApplication.validaHoraTrabalho();
		} catch (BusinessException e) {
			new ShowMessage(this, e.getMessage(), 0, null, null);
			return;
		}
        // Tag 0 is the only value onShowQuestionYes acts on, so confirming this question starts
        // enviaPedido.
        new ShowQuestionYesNo(this, getString(R.string.deseja_reenviar_este_pedido), 0, null, this);

	}

	private void enviaPedido() {
		openProgressDialog(getString(R.string.enviando_pedido));
		// Sends the order with the items currently in the adapter. Every outcome closes the
		// dialog, but only success and error show a message, while cancellation closes it
		// silently.
		new EnviarPedidoThread().enviarPedido(this,mPedido,mAdapter.getData(),new IEnviarPedidoCaller() {
			@Override
			public void repetePedidoHistoricoEnviadoOK() {
				closeProgressDialog();
				new ShowMessage(BkpPedidoHistoricoEnviadoItensActivity.this, getString(R.string.pedido_bkp_enviado_sucesso));
			}

			@Override
			public void repetePedidoHistoricoEnviadoError(String erro) {
				closeProgressDialog();
				new ShowMessage(BkpPedidoHistoricoEnviadoItensActivity.this, erro);
			}

			@Override
			public void repetePedidoHistoricoEnviadoCanceled() {
				closeProgressDialog();
			}

			@Override
			public Context getContext() {
				return BkpPedidoHistoricoEnviadoItensActivity.this;
			}
		});
	}

	private void onClickDetalhes() {
		final Intent intent = new Intent(this,
				BkpPedidoHistoricoEnviadoDetalhesActivity.class);
		// Uses the same "pedido" key that the details activity reads.
		intent.putExtra("pedido", this.mPedido);
		this.startActivity(intent);
		this.overridePendingTransition(
				R.anim.swipe_right_to_left_fast_in,
				R.anim.swipe_right_to_left_fast_out);
	}

	public void onClickRepetirPedido() {
		// These two steps run before the validations, so the purchase list is cleared and the
		// order instance is released even when a validation then fails.
		EstoquePdvBusiness.removeListaCompras(this, PedidoProdutosSemVendaFragment.NUMERO_CONTAGEM);
		PedidoMainBusiness.releaseInstance();
		// ********** validacoes
		try {
			// Each validation shows its message and stops the repeat at its first failure.
			mAppApplication.validaHoraTrabalhoPedido();
		} catch (BusinessException e) {
			new ShowMessage(this, e.getMessage(), 0, null, null);
			return;
		}
		try {
			mAppApplication.numDiasTrans();
		} catch (BusinessException e) {
			new ShowMessage(this, e.getMessage(), 0, null, null);
			return;
		}
		// Prevents a second repeat from starting while one is still running.
		if (mRepetePedidoThread != null) {
			return;
		}
		openProgressDialog(getString(R.string.aguarde));
		mRepetePedidoThread = new RepeteBkpPedidoThread();
		mRepetePedidoThread.repetePedido(this, this, mPedido,
				mAdapter.getData());

	}

	public void openProgressDialog(String str) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, "", str);
		}
	}

	public void closeProgressDialog() {
		// Any exception from dismiss is ignored. The finally block always clears the field, so the
		// next openProgressDialog creates a new dialog.
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
		} catch (Exception e) {
		} finally {
			mProgressDialog = null;
		}
	}

	@Override
	public void onClick(long item) {
	}

	@Override
	public void listPedidoHistoricoEnviadoItensOK(List<BkpPedidoItem> pedidos) {
		mPedidoItensThread = null;
		// An empty result leaves the adapter unchanged. The next check then hides the list and
		// shows the empty message, so 0 items means the list is GONE and the message is VISIBLE.
		if (pedidos.size() > 0) {
			if (mAdapter != null) {
				mAdapter.setData(pedidos);
				mAdapter.notifyDataSetChanged();
			}
		}
		if (mAdapter != null && mAdapter.getCount() == 0) {
			mList.setVisibility(View.GONE);
			mNaoHaPedidos.setVisibility(View.VISIBLE);
		}
		closeProgressDialog();
	}

	@Override
	public void listPedidoHistoricoEnviadoItensError(String error) {
		mPedidoItensThread = null;
		// Errors only switch to the empty view when there are no items, and no error text is
		// shown.
		if (mAdapter.getCount() == 0) {
			mList.setVisibility(View.GONE);
			mNaoHaPedidos.setVisibility(View.VISIBLE);
		}
		closeProgressDialog();
	}

	@Override
	public void listPedidoHistoricoEnviadoItensCanceled() {
		mPedidoItensThread = null;
		if (mAdapter.getCount() == 0) {
			mList.setVisibility(View.GONE);
			mNaoHaPedidos.setVisibility(View.VISIBLE);
		}
		closeProgressDialog();
	}

	@Override
	public void repetePedidoHistoricoEnviadoOK() {
		closeProgressDialog();
		mRepetePedidoThread = null;
		// Sets the observation of the order held by PedidoMainBusiness before opening the order
		// screen. For example, order 1234 gives the string label followed by " 1234".
		PedidoMainBusiness.getInstance(this).mPedido.observacaoPedido = getString(R.string.pedido_originado_do_pedido) + " " + mPedido.numeroPedido;
		startActivity(new Intent(this, PedidoMainActivity.class));
	}

	@Override
	public void repetePedidoHistoricoEnviadoError(String error) {
		closeProgressDialog();
		mRepetePedidoThread = null;
		new ShowMessage(this, getString(R.string.nao_foi_possivel_repetir_pedido), 0, null, null);

	}

	@Override
	public void repetePedidoHistoricoEnviadoCanceled() {
		closeProgressDialog();
		mRepetePedidoThread = null;
		// Cancellation shows the same failure message as an error.
		new ShowMessage(this, getString(R.string.nao_foi_possivel_repetir_pedido), 0, null, null);
	}

	/********* IShowQuestionYesNoCaller ***********/
	@Override
	public void onShowQuestionYes(int tag, Object obj) {
        if (tag == 0) {
            enviaPedido();
        }
	}

    @Override
    public void onShowQuestionNo(int argTag, Object subject) {

    }

    @Override
    public Context getContext() {
        return this;
    }

}
