/*
 * Loads the sales objective report for a period in the background and returns it to a caller.
 * getRelatorioCliente stores two long dates, a period code and two date strings, then starts a new
 * task unless one is running. The task passes all five values unchanged to
 * getListRelatorioObjetivos. Its main-thread callbacks report OK, error or cancel.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;

import java.util.List;

public class RelatorioObjetivoVendaThread {

	private IRelatorioObjetivoVendaCaller mCaller = null;
	private Context mContext;
	private RelatorioObjetivoVendaTask mTask = null;
	/**
	 * The long dates and the string dates are kept side by side and both go to the query; nothing
	 * here converts one into the other.
	 */
	private long mDataInicial;
	private long mDataFinal;
    private long mCodPeriodo;
    private String mDtInicial, mDtFinal;

	public void getRelatorioCliente(Context contexto,
                                    long dataInicial,
                                    long dataFinal,
                                    long codigoPeriodo,
                                    String dtInicial,
                                    String dtFinal,
                                    IRelatorioObjetivoVendaCaller mCaller){
		// A call made while a load runs is dropped, so a period chosen meanwhile is not loaded.
		if(mTask != null){ return;}

		this.mCaller = mCaller;
		mContext = contexto;
		mDataInicial = dataInicial;
		mDataFinal = dataFinal;
        mCodPeriodo = codigoPeriodo;
        mDtInicial = dtInicial;
        mDtFinal = dtFinal;

		mTask = new RelatorioObjetivoVendaTask();
		mTask.execute();
	}

	public void cancel(){
		if(mTask != null){
			mTask.cancel(true);
		}
	}

	private class RelatorioObjetivoVendaTask extends AsyncTask<Void, Void, Object[]>{

		@Override
		protected Object[] doInBackground(Void... params) {

			List<RelatorioPedidosBusiness.grupo> listaObjetivo = null;

			String strRetorno = "";
			try {
				// On an exception the list stays null, and onPostExecute routes a null list to the
				// error callback.
				listaObjetivo = RelatorioPedidosBusiness.getInstance(mContext).getListRelatorioObjetivos(mDataInicial, mDataFinal, mCodPeriodo, mDtInicial, mDtFinal);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return new Object[]{strRetorno, listaObjetivo};
		}

		@Override
		protected void onPostExecute(Object[] result) {
			mTask = null;
			try {
				String erro = (String) result[0];
				List<RelatorioPedidosBusiness.grupo> listaObjetivo = (List<RelatorioPedidosBusiness.grupo>) result[1];
				if(TextUtils.isEmpty(erro) && listaObjetivo != null){
					// If this callback itself throws, the catch below also calls the canceled
					// callback.
					mCaller.relatorioObjetivoVendaOK(listaObjetivo);
				}
				else{
					mCaller.relatorioObjetivoVendaError(erro);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mCaller.relatorioObjetivoVendaCanceled();
			}
		}

		@Override
		protected void onCancelled() {
			// Runs instead of onPostExecute once cancel(true) takes effect, and clears the busy
			// flag for the next request.
			mTask = null;
			mCaller.relatorioObjetivoVendaCanceled();
		}
	}
}
