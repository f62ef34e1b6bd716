/*
 * Repeats an order from a client's sales history on a background thread and reports the outcome to
 * an IRepetePedidoHistoricoEnviadoThreadCaller. repetePedido stores the history entry and its
 * temporary items, then starts the task. The task's status decides which caller method
 * onPostExecute calls. While a task is pending, further calls are ignored, and cancel ends the run
 * with the cancel callback.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.model.pedido.PedidoItemTmp;

import java.util.List;

public class RepetePedidoHistoricoEnviadoThread {

	private IRepetePedidoHistoricoEnviadoThreadCaller mCaller = null;
	private RepetePedidoHistoricoEnviadoTask mTask = null;
	private Context mContext;
	private ClienteHistoricoDeVendas mHistorico;
	private List<PedidoItemTmp> mHistoricoItens;
	
	public void repetePedido(IRepetePedidoHistoricoEnviadoThreadCaller aCaller, Context aContext, 
			ClienteHistoricoDeVendas aHistorico, List<PedidoItemTmp> aHistoricoItens) {
		// Guards against starting a second repeat before the first one finishes; a rejected call
		// gets no callback.
		if ( mTask != null)
			return;
		
		mCaller = aCaller;		
		mContext = aContext;
		mHistorico = aHistorico;
		mHistoricoItens = aHistoricoItens;
		
		mTask = new RepetePedidoHistoricoEnviadoTask();
		mTask.execute();
	}
	
	public void cancel() {
		if ( mTask != null )
			mTask.cancel(true);
	}
	
	private class RepetePedidoHistoricoEnviadoTask extends AsyncTask<Void, Void, Object[]> {

		@Override
		protected Object[] doInBackground(Void... aParams) {
			
			String msgErro = "";

			Boolean status = null;
			
			try {
				// A thrown exception leaves status null. Otherwise status is whatever repetePedido
				// returned for this history entry and its items.
				status = PedidoMainBusiness.getInstance(mContext).repetePedido(mHistorico, 
						mHistoricoItens);
						
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// msgErro stays empty on every path, so the outcome depends on status.
			return new Object[] { msgErro, status };
		}
		
		@Override
		protected void onPostExecute(Object[] aResult) {
			mTask = null;
			
			try {
				String msgErro = (String) aResult[0];
				Boolean state = (Boolean) aResult[1];

				// false goes to the error callback with an empty message. A null status throws on
				// unboxing here, and the catch reports that as cancellation.
				if ( TextUtils.isEmpty(msgErro) && state ) {
	        	   mCaller.repetePedidoHistoricoEnviadoOK();
	           } else {
	        	   mCaller.repetePedidoHistoricoEnviadoError(msgErro);
	           }
			} catch (Exception ex) {
				ex.printStackTrace();
				// This path covers a null status, a bad cast, or a callback that throws.
				mCaller.repetePedidoHistoricoEnviadoCanceled();
			}
			
			
		}
		
		@Override
		protected void onCancelled() {
			// After cancel(true), this replaces onPostExecute, so the caller hears only that the
			// run was cancelled.
			mTask = null;
			mCaller.repetePedidoHistoricoEnviadoCanceled();
		}

	}
	
}
