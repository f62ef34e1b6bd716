/*
 * Loads the client positivation report on a background thread, sorts the groups by name and
 * delivers them to an IRelatorioPositivacaoClienteCaller. getRelatorioPositivacaoCliente stores
 * the dates, client, item selection and screen code in fields, then starts the task. The task
 * calls setClientesAtivos, queries, sorts and hands the list to onPostExecute, which picks the OK
 * or error callback. Only one task runs at a time, and cancel turns a pending run into a cancel
 * callback.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness.grupo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RelatorioPositivacaoClienteThread {
	
	private IRelatorioPositivacaoClienteCaller mCaller = null;
	private RelatorioPositivacaoClienteTask mTask = null;
	
	private Context mContext;
	private long mDataInicial,  mDataFinal, mCodigoVendedor, mCodCliente;
	private String mItensSelecionados;
	private int mTela;
	
	public void getRelatorioPositivacaoCliente(Context aContext, long aDataInicial, 
			long aDataFinal, long aCodCliente, String aItensSelecionados, int aTela,
			IRelatorioPositivacaoClienteCaller aCaller) {
		// A request made while a task is pending returns at once and changes no fields.
		if ( mTask != null)
			return;
		
		mTela = aTela;
		mCaller = aCaller;		
		mContext = aContext;
		
		mDataInicial = aDataInicial;
		mDataFinal = aDataFinal;
		
		mCodCliente = aCodCliente;
		mItensSelecionados = aItensSelecionados;
		
		// Fields are written before execute, and the worker thread reads them afterwards.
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
			List<grupo> list = null;
			RelatorioPedidosBusiness bus = null;
			
			try {
								
				bus = RelatorioPedidosBusiness.getInstance(mContext);
				
				// setClientesAtivos is called on the shared business instance before every query.
				bus.setClientesAtivos();
				
				list = bus.getListPositivacaoCliente(mDataInicial, 
						mDataFinal, mCodCliente, mItensSelecionados, mTela);
				
				// Sorts in place by the String order of nome, so uppercase names come before
				// lowercase ones. A null list or a null nome throws, and the catch below handles
				// it.
				Collections.sort(list, new Comparator<grupo>() {

					@Override
					public int compare(grupo left, grupo right) {
						return left.nome.compareTo(right.nome);
					}
				});
						
			} catch (Exception ex) {
				// On failure, list keeps whatever it held and msgErro stays empty. A query failure
				// leaves list null, so the error callback gets an empty message.
				ex.printStackTrace();
			}
			
			return new Object[] { msgErro, list, null };
		}
		
		@Override
		protected void onPostExecute(Object[] aResult) {
			// Clearing mTask here allows a new request once the result arrives.
			mTask = null;
			
			try {
				String evento = (String) aResult[0];
				List<grupo> list = (List<grupo>) aResult[1];
				
				// An empty sorted list still counts as success; only a null list leads to the
				// error callback.
				if ( TextUtils.isEmpty(evento) && list != null ) {
	        	   mCaller.relatorioPositivacaoClienteOK(list);
	           } else {
	        	   mCaller.relatorioPositivacaoClienteError(evento);
	           }
			} catch (Exception ex) {
				ex.printStackTrace();
				// A cast failure or an exception thrown by a callback becomes a cancel
				// notification.
				mCaller.relatorioPositivacaoClienteCanceled();
			}
			
			
		}
		
		@Override
		protected void onCancelled() {
			// Replaces onPostExecute when the task was cancelled, so the caller gets exactly one
			// callback.
			mTask = null;
			mCaller.relatorioPositivacaoClienteCanceled();
		}

	}
	
	public interface IRelatorioPositivacaoClienteCaller {
		
		public void relatorioPositivacaoClienteOK(List<grupo> list);
		public void relatorioPositivacaoClienteError(String aMsgErro);
		public void relatorioPositivacaoClienteCanceled();
		
		public Context getContext();
	}
}
