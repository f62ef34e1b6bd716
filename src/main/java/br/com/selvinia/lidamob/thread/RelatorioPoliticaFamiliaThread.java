/*
 * Runs the family-policy report query off the main thread and passes the result to an
 * IRelatorioPoliticaFamiliaCaller. getRelatorioPoliticaFamilia copies its arguments into fields
 * and starts a background task that reads them from the worker thread. When the task finishes or
 * is cancelled, its hook clears mTask and calls one caller method. While a task is pending, new
 * requests are ignored; cancel stops the pending task.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness.politicaFamilia;

import java.util.List;

public class RelatorioPoliticaFamiliaThread {
	
	private IRelatorioPoliticaFamiliaCaller mCaller = null;
	private RelatorioPositivacaoClienteTask mTask = null;
	
	private Context mContext;
	private long mDataInicial,  mDataFinal, mCodVendedor, mCodCliente;
	private String mItensSelecionados;
	private List<RelatorioPedidosBusiness.politica> mPoliticas;
	
	public void getRelatorioPoliticaFamilia(Context aContext, long aDataInicial, 
			long aDataFinal, long aCodVendedor, long aCodCliente, String aItensSelecionados,
			List<RelatorioPedidosBusiness.politica> aPoliticas, IRelatorioPoliticaFamiliaCaller aCaller) {
		// Only one run at a time: a call made before the task ends is dropped without any
		// callback, and its arguments are not stored.
		if ( mTask != null)
			return;
		
		mCaller = aCaller;		
		mContext = aContext;
		
		mDataInicial = aDataInicial;
		mDataFinal = aDataFinal;
		
		mCodCliente = aCodCliente;
		mCodVendedor = aCodVendedor;
		mItensSelecionados = aItensSelecionados;
		mPoliticas = aPoliticas;
		
		// The fields must be set before execute, because doInBackground reads them on the worker
		// thread.
		mTask = new RelatorioPositivacaoClienteTask();
		mTask.execute();
	}
	
	public void cancel() {
		if ( mTask != null )
			mTask.cancel(true);
	}
	
	private class RelatorioPositivacaoClienteTask extends AsyncTask<Void, Void, Object[]> {

		@Override
		protected Object[] doInBackground(Void... aParams) {
			
			String msgErro = "";
			List<politicaFamilia> list = null;
			RelatorioPedidosBusiness bus = null;
			
			try {
								
				bus = RelatorioPedidosBusiness.getInstance(mContext);
				
				// setClientesAtivos runs on the shared business instance before the query, so the
				// report is built after that step.
				bus.setClientesAtivos();
				
				list = bus.getListPoliticaFamilia(mDataInicial, 
						mDataFinal, mCodVendedor, mCodCliente, mItensSelecionados, 
						mPoliticas);
			} catch (Exception ex) {
				// After an exception, list stays null and msgErro stays empty, so onPostExecute
				// takes the error branch with an empty message.
				ex.printStackTrace();
			}
			
			return new Object[] { msgErro, list, null };
		}
		
		@Override
		protected void onPostExecute(Object[] aResult) {
			// mTask is cleared before the callbacks, so a caller can start a new request from
			// inside them.
			mTask = null;
			
			try {
				String evento = (String) aResult[0];
				List<politicaFamilia> list = (List<politicaFamilia>) aResult[1];
				
				// Success needs an empty message and a non-null list; an empty list still counts
				// as success.
				if ( TextUtils.isEmpty(evento) && list != null ) {
	        	   mCaller.relatorioPoliticaFamiliaOK(list);
	           } else {
	        	   mCaller.relatorioPoliticaFamiliaError(evento);
	           }
			} catch (Exception ex) {
				ex.printStackTrace();
				// A failed cast or an exception thrown by the OK or error callback is reported to
				// the caller as cancellation.
				mCaller.relatorioPoliticaFamiliaCanceled();
			}
			
			
		}
		
		@Override
		protected void onCancelled() {
			// After cancel(true), AsyncTask calls this on the main thread in place of
			// onPostExecute, so the caller receives only the cancel callback.
			mTask = null;
			mCaller.relatorioPoliticaFamiliaCanceled();
		}

	}
	
	public interface IRelatorioPoliticaFamiliaCaller {
		
		public void relatorioPoliticaFamiliaOK(List<politicaFamilia> list);
		public void relatorioPoliticaFamiliaError(String aMsgErro);
		public void relatorioPoliticaFamiliaCanceled();
		
		public Context getContext();
	}
}
