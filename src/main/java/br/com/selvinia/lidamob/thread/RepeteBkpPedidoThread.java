/*
 * Repeats a backed-up order and its items through PedidoMainBusiness on a background thread, then
 * reports the outcome to an IRepeteBkpPedidoCaller. repetePedido stores the order and its items
 * and starts the task. onPostExecute chooses the OK, error or cancel callback from the returned
 * status. Only one repeat runs at a time.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.model.pedido.BkpPedido;
import br.com.selvinia.lidamob.model.pedido.BkpPedidoItem;

import java.util.List;

public class RepeteBkpPedidoThread {

	private IRepeteBkpPedidoCaller mCaller = null;
	private RepetePedidoHistoricoEnviadoTask mTask = null;
	private Context mContext;
	private BkpPedido mHistorico;
	private List<BkpPedidoItem> mHistoricoItens;
	
	public void repetePedido(IRepeteBkpPedidoCaller aCaller, Context aContext, BkpPedido aHistorico, 
			List<BkpPedidoItem> aHistoricoItens) {
		// A call while a repeat is pending is ignored, so the same order cannot start twice from
		// this instance.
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
				// status is null if repetePedido throws, or it holds the value the business call
				// returned.
				status = PedidoMainBusiness.getInstance(mContext).repetePedido(mHistorico, 
						mHistoricoItens);
						
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// msgErro is never filled in, so the result is decided by status alone.
			return new Object[] { msgErro, status };
		}
		
		@Override
		protected void onPostExecute(Object[] aResult) {
			mTask = null;
			
			try {
				String msgErro = (String) aResult[0];
				Boolean state = (Boolean) aResult[1];

				// A false status leads to the error callback with an empty message. A null status
				// throws when it is unboxed here, and the catch turns that into the cancel
				// callback.
				if ( TextUtils.isEmpty(msgErro) && state ) {
	        	   mCaller.repetePedidoHistoricoEnviadoOK();
	           } else {
	        	   mCaller.repetePedidoHistoricoEnviadoError(msgErro);
	           }
			} catch (Exception ex) {
				ex.printStackTrace();
				// A failed cast, a null status or an exception thrown by a callback ends here.
				mCaller.repetePedidoHistoricoEnviadoCanceled();
			}
			
			
		}
		
		@Override
		protected void onCancelled() {
			// Cancellation clears mTask and sends only the cancel callback.
			mTask = null;
			mCaller.repetePedidoHistoricoEnviadoCanceled();
		}

	}
	
}
