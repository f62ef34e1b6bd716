/*
 * Computes the sales volume report for a client, a set of families and a list of periods on a
 * background thread, then reports to an IRelatorioVolumeVendaCaller. getRelatorioVolumeVenda saves
 * its arguments and starts the task. The task calls setClientesAtivos, queries, and passes the
 * list to onPostExecute, which chooses the OK or error callback. Requests made while a task runs
 * are ignored, and cancel ends in the cancel callback.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness.grupo;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness.periodo;

import java.util.List;

public class RelatorioVolumeVendaThread {
	
	private IRelatorioVolumeVendaCaller mCaller = null;
	private RelatorioVolumeVendaTask mTask = null;
	
	private Context mContext;
	private long mDataInicial,  mDataFinal, mCodigoVendedor, mCodCliente;
	private String mFamilias;
	private List<periodo> mListPeriodo;
	
	public void getRelatorioVolumeVenda(Context aContext, long aDataInicial, 
			long aDataFinal, long aCodCliente, String aFamilias, 
			List<periodo> aListPeriodo, IRelatorioVolumeVendaCaller aCaller) {
		// Duplicate requests made during a run are dropped silently; the first request's arguments
		// stay in effect.
		if ( mTask != null)
			return;
		
		mCaller = aCaller;		
		mContext = aContext;
		
		mDataInicial = aDataInicial;
		mDataFinal = aDataFinal;
		
		mCodCliente = aCodCliente;
		mFamilias = aFamilias;
		// The period list is held by reference and read later on the worker thread.
		mListPeriodo = aListPeriodo;
		
		mTask = new RelatorioVolumeVendaTask();
		mTask.execute();
	}
	
	public void cancel() {
		if ( mTask != null )
			mTask.cancel(true);
	}
	
	private class RelatorioVolumeVendaTask extends AsyncTask<Void, Void, Object[]> {

		@Override
		protected Object[] doInBackground(Void... aParams) {
			
			String msgErro = "";
			List<grupo> list = null;
			RelatorioPedidosBusiness bus = null;
			
			try {
								
				bus = RelatorioPedidosBusiness.getInstance(mContext);
				
				// setClientesAtivos is called on the shared business instance before each volume
				// query.
				bus.setClientesAtivos();
				
				list = bus.getListVolumeVenda(mDataInicial, 
						mDataFinal, mCodCliente, mFamilias, mListPeriodo);
						
			} catch (Exception ex) {
				// The exception is only printed. list stays null and msgErro empty, so the caller
				// gets relatorioVolumeVendaError with an empty message.
				ex.printStackTrace();
			}
			
			return new Object[] { msgErro, list, null };
		}
		
		@Override
		protected void onPostExecute(Object[] aResult) {
			// Reset first so that a callback can issue the next request.
			mTask = null;
			
			try {
				String evento = (String) aResult[0];
				List<grupo> list = (List<grupo>) aResult[1];
				
				// A non-null list with an empty message is success, even if the list has no
				// groups.
				if ( TextUtils.isEmpty(evento) && list != null ) {
	        	   mCaller.relatorioVolumeVendaOK(list);
	           } else {
	        	   mCaller.relatorioVolumeVendaError(evento);
	           }
			} catch (Exception ex) {
				ex.printStackTrace();
				// A failed cast or an exception from a callback is reported as cancellation.
				mCaller.relatorioVolumeVendaCanceled();
			}
			
			
		}
		
		@Override
		protected void onCancelled() {
			// Runs instead of onPostExecute after cancellation and frees the slot for a new run.
			mTask = null;
			mCaller.relatorioVolumeVendaCanceled();
		}

	}
	
	public interface IRelatorioVolumeVendaCaller {
		
		public void relatorioVolumeVendaOK(List<grupo> list);
		public void relatorioVolumeVendaError(String aMsgErro);
		public void relatorioVolumeVendaCanceled();
		
		public Context getContext();
	}
}
