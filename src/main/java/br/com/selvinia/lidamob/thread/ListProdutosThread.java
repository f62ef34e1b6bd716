/*
 * Runs a filtered, ordered product listing in the background and returns it to a caller. The
 * caller also gets back the column array and lote flag, which only the callback receives. Both
 * listProdutos overloads copy the same eleven inputs into fields and start a new AsyncTask; they
 * differ only in where the caller argument sits. The background step reads those fields, and the
 * main-thread callbacks pass the list back. The mTask field is the busy flag shared by both
 * overloads and cancel.
 */
package br.com.selvinia.lidamob.thread;

import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;

import java.util.List;

public class ListProdutosThread {

	private IListProdutosThreadCaller mCaller = null;
	private ListProdutosTask mTask = null;
	private int mOrder;
	private boolean mDecrescente;
	private String mSearch;
	private long mCodigoGrupo;
	private long mCodigoSubGrupo;
	private boolean mIniciado;
	private String mColunaTela;
	private long mCodTabPreco;
	/**
	 * Not used by the query; kept only so onPostExecute can return it to the caller with the list.
	 */
	private int[] mColunas;
	/**
	 * Like mColunas, this is only handed back in listProdutosOK and never affects the query.
	 */
	private boolean mLoteVenda;
	private long mLimiteProdutos;

	public void listProdutos(	final IListProdutosThreadCaller caller, int order,
							 	boolean decrescente, String search,
							 	long codigoGrupo, long codigoSubGrupo, boolean iniciado,
							 	String colunaTela, int[] colunas, long codTabPrecos, boolean loteVenda,
							 	long limiteProdutos){
		// A second request while one is running is ignored, and its filters are lost.
		if(mTask != null){ return;}

		mCaller = caller;
		mOrder = order;
		mDecrescente = decrescente;
		mSearch = search;
		mCodigoGrupo = codigoGrupo;
		mCodigoSubGrupo = codigoSubGrupo;
		mIniciado = iniciado;
		mColunaTela = colunaTela;
		mColunas = colunas;
		mCodTabPreco = codTabPrecos;
		mLoteVenda = loteVenda;
		mLimiteProdutos = limiteProdutos;

		// A new task is needed per run because an AsyncTask instance can execute only once.
		mTask = new ListProdutosTask();
		mTask.execute();
	}

	public void listProdutos(	int order,
								boolean decrescente, String search,
								long codigoGrupo, long codigoSubGrupo, boolean iniciado,
								String colunaTela, int[] colunas, long codTabPrecos, boolean loteVenda,
								long limiteProdutos, final IListProdutosThreadCaller caller){
		if(mTask != null){ return;}

		mCaller = caller;
		mOrder = order;
		mDecrescente = decrescente;
		mSearch = search;
		mCodigoGrupo = codigoGrupo;
		mCodigoSubGrupo = codigoSubGrupo;
		mIniciado = iniciado;
		mColunaTela = colunaTela;
		mColunas = colunas;
		mCodTabPreco = codTabPrecos;
		mLoteVenda = loteVenda;
		mTask = new ListProdutosTask();
		mLimiteProdutos = limiteProdutos;
		mTask.execute();
	}

	public void cancel(){
		if(mTask != null){
			mTask.cancel(true);
		}
	}

	private class ListProdutosTask extends AsyncTask<Void, Void, Object[]>{

		@Override
		protected Object[] doInBackground(Void... params) {

			List<ProdutosBusiness.ProdutosDados> listaProdutos = null;
			String strRetorno = "";

			try {
				// The context is taken from the caller here, on the background thread; an
				// exception is printed and leaves the list null.
				listaProdutos = ProdutosBusiness.getInstance(mCaller.getContext()).listProdutos(mOrder, mDecrescente, mSearch, mCodigoGrupo, mCodigoSubGrupo, mCodTabPreco, mIniciado, mColunaTela, mLimiteProdutos);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return new Object[]{strRetorno, listaProdutos};
		}

		@Override
		protected void onPostExecute(Object[] result) {
			mTask = null;
			try {
				String erro = (String) result[0];
				List<ProdutosBusiness.ProdutosDados> listaProdutos = (List<ProdutosBusiness.ProdutosDados>) result[1];
				if(TextUtils.isEmpty(erro)){
					// The price-table code handed back is the same one the query used, so the
					// caller can match prices to the rows.
					mCaller.listProdutosOK(listaProdutos, mColunas, mCodTabPreco, mLoteVenda);
				}
				else{
					mCaller.listProdutosError(erro);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mCaller.listProdutosCanceled();
			}
		}

		@Override
		protected void onCancelled() {
			// Clearing mTask lets the next listProdutos call start a new load after a cancel.
			mTask = null;
			mCaller.listProdutosCanceled();
		}
	}

}
