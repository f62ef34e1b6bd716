/*
 * Loads the group volume report in the background and hands it to a caller. getRelatorioGrupos
 * takes no filters. It stores the context and caller and starts a new task unless one is running,
 * and the task's main-thread callbacks report through the nested IRelatorioGruposCaller.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.model.produto.Volume;

import java.util.List;

public class RelatorioGruposThread {

	private IRelatorioGruposCaller mCaller = null;
	private Context mContext;
	private RelatorioGruposTask mTask = null;

	public void getRelatorioGrupos(Context contexto, IRelatorioGruposCaller mCaller){
		// Repeat calls during a load are ignored, including any new caller they pass.
		if(mTask != null){ return;}

		this.mCaller = mCaller;
		mContext = contexto;
		mTask = new RelatorioGruposTask();
		mTask.execute();
	}

	public void cancel(){
		if(mTask != null){
			mTask.cancel(true);
		}
	}

	private class RelatorioGruposTask extends AsyncTask<Void, Void, Object[]>{

		@Override
		protected Object[] doInBackground(Void... params) {

			List<Volume> listaVolume = null;

			String strRetorno = "";
			try {
				// A thrown exception leaves the list null, and onPostExecute sends null lists to
				// the error callback.
				listaVolume = RelatorioPedidosBusiness.getInstance(mContext).getGrupos();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return new Object[]{strRetorno, listaVolume};
		}

		@Override
		protected void onPostExecute(Object[] result) {
			// mTask is cleared on completion so later requests on this instance can run.
			mTask = null;
			try {
				String erro = (String) result[0];
				List<Volume> listaVolume = (List<Volume>) result[1];
				if(TextUtils.isEmpty(erro) && listaVolume != null){
					mCaller.relatorioGrupoOK(listaVolume);
				}
				else{
					mCaller.relatorioGrupoError(erro);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mCaller.relatorioGrupoCanceled();
			}
		}

		@Override
		protected void onCancelled() {
			// Clearing mTask on cancel lets the next getRelatorioGrupos call run.
			mTask = null;
			mCaller.relatorioGrupoCanceled();
		}
	}


	/**
	 * Callbacks from this loader, all made on the main thread; getContext is not used inside this
	 * class.
	 */
	public interface IRelatorioGruposCaller {
		Context getContext();
		void relatorioGrupoError(String erro);
		void relatorioGrupoOK(List<Volume> listaClientes);
		void relatorioGrupoCanceled();
	}
}
