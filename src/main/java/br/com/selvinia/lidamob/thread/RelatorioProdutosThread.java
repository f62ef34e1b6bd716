/*
 * Builds a products report off the main thread and loads the month's goals. getRelatorioProdutos
 * stores the seller, date and period, then starts the task. The task first reads the month's group
 * goals, because whether any exist decides how the report query is run. It then fills the report
 * map with the goal groups that are missing from it and fetches the seller's goals. onPostExecute
 * unpacks four result slots and calls relatorioProdutosOK or relatorioProdutosError. A second
 * request made while a task is pending is ignored.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness.grupo;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness.subGrupo;
import br.com.selvinia.lidamob.model.MetaGrupo;
import br.com.selvinia.lidamob.model.Metas;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the products report keyed by group id, adding groups from the month's group goals, and
 * loads the month's goals.
 */
public class RelatorioProdutosThread {
	
	private IRelatorioProdutosCaller mCaller = null;
	private RelatorioProdutosTask mTask = null;
	
	private Context mContext;
	private long mCodigoVendedor;
	private Date mData;
	private String mPeriodoSelecionado;
	
	public void getRelatorioProdutos(Context aContext, long aCodigoVendedor, Date aData, String aPeriodo,
			IRelatorioProdutosCaller aCaller) {
		// A request made while mTask is set returns without touching fields or notifying the
		// caller.
		if ( mTask != null)
			return;
		
		mData = aData;
		mCaller = aCaller;		
		mContext = aContext;
		mCodigoVendedor = aCodigoVendedor;
		mPeriodoSelecionado = aPeriodo;
				
		mTask = new RelatorioProdutosTask();
		mTask.execute();
	}
	
	/**
	 * Produces a yyyyMM key: a four-digit year and a two-digit month. Every day of a month gives
	 * the same key, and a date in March ends in 03. Both the group-goal query and the goals query
	 * use this key.
	 */
	private String formataDataMeta(Date aData) {
		String formatoTemp = "yyyyMM";
		SimpleDateFormat sdf = new SimpleDateFormat(formatoTemp);
		return sdf.format(aData);
	}
	
	public void cancel() {
		if ( mTask != null )
			mTask.cancel(true);
	}
	
	private class RelatorioProdutosTask extends AsyncTask<Void, Void, Object[]> {

		@Override
		protected Object[] doInBackground(Void... aParams) {
			
			String msgErro = "";
			HashMap<Long,grupo> list = null;
			RelatorioPedidosBusiness bus = null;
			boolean aUtilizarFamiliaVendas = false;
			List<MetaGrupo> mListMetaGrupo = null;
			Metas metas = null;
			
			try {
								
				bus = RelatorioPedidosBusiness.getInstance(mContext);
				
				// The goal query runs before the report because its result decides the family flag
				// passed to getListRelatorioProdutos.
				mListMetaGrupo = bus.getMetaGrupo(formataDataMeta(mData));
				
				// Family-based sales are used only when at least one group goal exists for the month.
				if(mListMetaGrupo != null && mListMetaGrupo.size() > 0) {
					aUtilizarFamiliaVendas = true;
				} else {
					aUtilizarFamiliaVendas = false;
				}
				
				list = bus.getListRelatorioProdutos(mCodigoVendedor, mData, mPeriodoSelecionado, aUtilizarFamiliaVendas);
				
				// A null mListMetaGrupo throws here; the catch below then reports the error.
				for(MetaGrupo metaGrupo:mListMetaGrupo){
					
					long idGrupo = metaGrupo.getCodigoGrupo();

					// The report map is keyed by group code, so each goal's group code is looked
					// up directly. A null map throws here and is reported through msgErro.
					grupo g = list.get(idGrupo);
					
					// Only groups missing from the report are added, with a sold value of 0.00 and
					// the goal's value. Groups already present keep their entries unchanged.
					if(g == null) {
						g = new RelatorioPedidosBusiness.grupo(idGrupo, metaGrupo.nome, 0.00,
								new HashMap<Long, subGrupo>(), metaGrupo.getMetaValor());
						
						list.put(idGrupo,g);
					}
					
					
				}
				
				// Uses the same yyyyMM key as the group-goal query, so both refer to the same
				// month.
				String aMes = formataDataMeta(mData);
				// Metas do mês
				metas = bus.getListMetas(mCodigoVendedor, aMes);
				
			} catch (Exception ex) {
				ex.printStackTrace();
				// The message becomes the exception text, so relatorioProdutosError receives it.
				// Any map already built is still returned, but the non-empty message sends the
				// caller to the error branch.
				msgErro = ex.toString();
			}
			
			// Slot 3 holds the family flag, which onPostExecute casts to Boolean; the message slot
			// is empty unless loading failed.
			return new Object[] { msgErro, list, metas, aUtilizarFamiliaVendas };
		}
		
		@Override
		protected void onPostExecute(Object[] aResult) {
			mTask = null;
			
			try {
				String evento = (String) aResult[0];
				HashMap<Long, grupo> list = (HashMap<Long, grupo>) aResult[1];
				Metas metas = (Metas) aResult[2];
				Boolean aUtilizarFamiliaVendas = (Boolean)aResult[3];
				// Success depends only on an empty message and a non-null map; metas may still be
				// null and is passed through.
				if ( TextUtils.isEmpty(evento) && list != null ) {
	        	   mCaller.relatorioProdutosOK(list, metas, aUtilizarFamiliaVendas);
	           } else {
	        	   mCaller.relatorioProdutosError(evento);
	           }
			} catch (Exception ex) {
				ex.printStackTrace();
				// If a cast or a caller callback throws, the caller is told the run was cancelled.
				mCaller.relatorioProdutosCanceled();
			}
			
			
		}
		
		@Override
		protected void onCancelled() {
			// Called on the main thread after cancel(true) in place of onPostExecute; it frees
			// mTask for the next request.
			mTask = null;
			mCaller.relatorioProdutosCanceled();
		}

	}
}
