/*
 * Loads a family volume report in the background and returns it to a caller. getRelatorioFamilias
 * records two boolean options and the caller, then starts a new task unless one is still running.
 * The task passes the options to RelatorioPedidosBusiness, and the main-thread callbacks report
 * OK, error or cancel through the nested caller interface.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.model.produto.Volume;

import java.util.List;

public class RelatorioFamiliasThread {

	private IRelatorioFamiliasCaller mCaller = null;
	private Context mContext;
	private RelatorioFamiliasTask mTask = null;
	/**
	 * Both flags are passed unchanged to getFamilias, which decides their effect.
	 */
	private boolean mboolValor;
	private boolean mboolPeso;

	public void getRelatorioFamilias(   Context contexto, boolean valor, boolean peso, IRelatorioFamiliasCaller mCaller){
		// A call made while a load runs is dropped, so changed options are not applied.
		if(mTask != null){ return;}

		this.mCaller = mCaller;
		mContext = contexto;
		mboolValor = valor;
		mboolPeso = peso;
		mTask = new RelatorioFamiliasTask();
		mTask.execute();
	}

	public void cancel(){
		if(mTask != null){
			mTask.cancel(true);
		}
	}

	private class RelatorioFamiliasTask extends AsyncTask<Void, Void, Object[]>{

		@Override
		protected Object[] doInBackground(Void... params) {

			List<Volume> listaVolume = null;

			String strRetorno = "";
			try {
				// An exception is printed and leaves the list null, which onPostExecute then sends
				// to the error callback.
				listaVolume = RelatorioPedidosBusiness.getInstance(mContext).getFamilias(mboolValor, mboolPeso);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return new Object[]{strRetorno, listaVolume};
		}

		@Override
		protected void onPostExecute(Object[] result) {
			// mTask is cleared here so later calls to getRelatorioFamilias start a new load.
			mTask = null;
			try {
				String erro = (String) result[0];
				List<Volume> listaVolume = (List<Volume>) result[1];
				if(TextUtils.isEmpty(erro) && listaVolume != null){
					mCaller.relatorioFamiliaOK(listaVolume);
				}
				else{
					mCaller.relatorioFamiliaError(erro);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mCaller.relatorioFamiliaCanceled();
			}
		}

		@Override
		protected void onCancelled() {
			mTask = null;
			mCaller.relatorioFamiliaCanceled();
		}
	}


	/**
	 * Implemented by the screen that starts the load; the result methods are called on the main
	 * thread, and getContext is not called inside this class.
	 */
	public interface IRelatorioFamiliasCaller {
		Context getContext();
		void relatorioFamiliaError(String erro);
		void relatorioFamiliaOK(List<Volume> listaClientes);
		void relatorioFamiliaCanceled();
	}
}
