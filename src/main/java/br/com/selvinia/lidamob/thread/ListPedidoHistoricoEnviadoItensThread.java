/*
 * Loads the item lines of one backed-up order off the main thread and hands them to a caller.
 * listProdutos stores the caller, context and order in fields, then starts a fresh AsyncTask. The
 * task's background step queries PedidoBusiness and its main-thread callbacks report back. The
 * mTask field is the busy flag that listProdutos, cancel and the task share.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.pedido.PedidoBusiness;
import br.com.selvinia.lidamob.model.pedido.BkpPedido;
import br.com.selvinia.lidamob.model.pedido.BkpPedidoItem;

import java.util.List;

public class ListPedidoHistoricoEnviadoItensThread {

	private IListPedidoHistoricoEnviadoItensThreadCaller mCaller = null;
	private Context mContext;
	private PedidoHistoricoEnviadoItensTask mTask = null;
	private BkpPedido mPedido;

	public void listProdutos(	IListPedidoHistoricoEnviadoItensThreadCaller caller,
						        Context context, BkpPedido pedido){
		// While a load is running, further calls are dropped along with their arguments.
		if(mTask != null){ return;}

		mCaller = caller;
		mContext = context;
		mPedido = pedido;
		// A new task is built per run because an AsyncTask instance can execute only once.
		mTask = new PedidoHistoricoEnviadoItensTask();
		mTask.execute();
	}

	public void cancel(){
		if(mTask != null){
			mTask.cancel(true);
		}
	}

	private class PedidoHistoricoEnviadoItensTask extends AsyncTask<Void, Void, Object[]>{

		@Override
		protected Object[] doInBackground(Void... params) {

			List<BkpPedidoItem> listaPedidos = null;
			String strRetorno = "";

			try {
				// Any exception here is printed and leaves the list null, which is still placed in
				// the result array.
				listaPedidos = PedidoBusiness.getInstance(mContext).getListaPedidosItensBackup(mContext, mPedido);
			} catch (Exception e) {
				e.printStackTrace();
			}



			return new Object[]{strRetorno, listaPedidos};
		}

		@Override
		protected void onPostExecute(Object[] result) {
			mTask = null;
			try {
				String erro = (String) result[0];
				List<BkpPedidoItem> listaPedidos = (List<BkpPedidoItem>) result[1];
				if(TextUtils.isEmpty(erro)){
					mCaller.listPedidoHistoricoEnviadoItensOK(listaPedidos);
				}
				else{
					mCaller.listPedidoHistoricoEnviadoItensError(erro);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mCaller.listPedidoHistoricoEnviadoItensCanceled();
			}
		}

		@Override
		protected void onCancelled() {
			// Runs in place of onPostExecute after cancel(true), and clearing mTask lets a later
			// request start.
			mTask = null;
			mCaller.listPedidoHistoricoEnviadoItensCanceled();
		}
	}
}
