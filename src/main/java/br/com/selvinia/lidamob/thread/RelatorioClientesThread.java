/*
 * Builds the client report for one seller in the background. It fetches both the client rows and
 * the seller's goals from RelatorioPedidosBusiness, then sorts the rows and delivers them on the
 * main thread. getRelatorioCliente stores the seller code and caller and starts a new task unless
 * one is already running. cancel routes through onCancelled to the caller's canceled callback.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.model.Metas;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RelatorioClientesThread {

	private IRelatorioClientesCaller mCaller = null;
	private Context mContext;
	private RelatorioClientesTask mTask = null;
	private long mCodigoVendedor;

	public void getRelatorioCliente(	Context contexto, long codigoVendedor, IRelatorioClientesCaller mCaller){
		// Calls made during a load are ignored, including a different seller code.
		if(mTask != null){ return;}

		this.mCaller = mCaller;
		mContext = contexto;
		mCodigoVendedor = codigoVendedor;
		mTask = new RelatorioClientesTask();
		mTask.execute();
	}

	public void cancel(){
		if(mTask != null){
			mTask.cancel(true);
		}
	}

	private class RelatorioClientesTask extends AsyncTask<Void, Void, Object[]>{

		@Override
		protected Object[] doInBackground(Void... params) {

			List<RelatorioPedidosBusiness.HolderRelatorioCliente> listaClientes = null;
            List<Metas> listaMetas = null;

            String strRetorno = "";
			try {
				// Both lookups share one try. If the goals query throws, the client list already
				// fetched is still returned with null goals; if the client query throws, the goals
				// are never fetched.
				listaClientes = RelatorioPedidosBusiness.getInstance(mContext).getListRelatorioCliente(mCodigoVendedor);
                listaMetas = RelatorioPedidosBusiness.getInstance(mContext).getListMetas(mCodigoVendedor);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return new Object[]{strRetorno, listaClientes, listaMetas};
		}

		@Override
		protected void onPostExecute(Object[] result) {
			mTask = null;
			try {
				String erro = (String) result[0];
				List<RelatorioPedidosBusiness.HolderRelatorioCliente> listaClientes = (List<RelatorioPedidosBusiness.HolderRelatorioCliente>) result[1];
                List<Metas> listaMetas = (List<Metas>) result[2];
				// A null client list goes to the error callback carrying the erro string as it
				// stands; the goals list may be null and is passed on unchecked.
				if(TextUtils.isEmpty(erro) && listaClientes != null){
					Collections.sort(listaClientes, new Comparator<RelatorioPedidosBusiness.HolderRelatorioCliente>() {
						@Override
						public int compare(RelatorioPedidosBusiness.HolderRelatorioCliente h1, RelatorioPedidosBusiness.HolderRelatorioCliente h2) {
							// Case-insensitive order by name, e.g. "ana" sorts before "Bruno"; a
							// null nome throws here and the catch reports a cancel.
							return h1.nome.compareToIgnoreCase(h2.nome);
						}
					});

					mCaller.relatorioClientesOK(listaClientes, listaMetas);
				}
				else{
					mCaller.relatorioClientesError(erro);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mCaller.relatorioClientesCanceled();
			}
		}

		@Override
		protected void onCancelled() {
			// Clearing mTask here lets a later request start after a cancel.
			mTask = null;
			mCaller.relatorioClientesCanceled();
		}
	}
}
