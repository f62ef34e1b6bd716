/*
 * Loads stock-count products off the main thread and hands them to an IListEstoquePdvThreadCaller.
 * listProdutos stores the filter arguments in fields and starts one ListProdutosTask, ignoring
 * calls while a task runs. The task reads those fields, asks EstoquePdvBusiness for the list and
 * returns it paired with an error string. onPostExecute and onCancelled clear mTask before calling
 * back, which lets the next listing start.
 */
package br.com.selvinia.lidamob.thread;

import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;

import java.util.List;

public class ListEstoquePdvThread {

    private IListEstoquePdvThreadCaller mCaller = null;
    private ListProdutosTask mTask = null;
    private int mOrder;
    private boolean mDecrescente;
    private String mSearch;
    private long mCodigoGrupo;
    private long mCodigoSubGrupo;
    private boolean mIniciado;
    private long mCodigoCliente;

    public void listProdutos(IListEstoquePdvThreadCaller pCaller,
            int pOrder,
            boolean pDecrescente,
            String pSearch,
            long pCodigoGrupo,
            long pCodigoSubGrupo,
            boolean pIniciado,
            long pCodigoCliente) {

        // While a task runs, new requests are dropped along with their filters and caller.
        if (mTask != null)
            return;

        this.mCaller = pCaller;
        this.mOrder = pOrder;
        this.mDecrescente = pDecrescente;
        this.mSearch = pSearch;
        this.mCodigoGrupo = pCodigoGrupo;
        this.mCodigoSubGrupo = pCodigoSubGrupo;
        this.mIniciado = pIniciado;
        this.mCodigoCliente = pCodigoCliente;

        mTask = new ListProdutosTask();
        mTask.execute();
    }

    public void cancel() {
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    private class ListProdutosTask extends AsyncTask<Void, Void, Object[]> {

        @Override
        protected Object[] doInBackground(Void... params) {

            // erro is never given another value in this method, so onPostExecute always takes the
            // OK branch, and a failed query arrives there as a null list.
            String erro = "";
            List<EstoquePdvBusiness.ProdutoContagemEstoque> produtos = null;

            try {
                // The caller's context is read here on the background thread.
                EstoquePdvBusiness business = EstoquePdvBusiness.getInstance(mCaller.getContext());
                produtos = business.listContagemEstoque(
                        mOrder,
                        mDecrescente,
                        mSearch,
                        mCodigoGrupo,
                        mCodigoSubGrupo,
                        mIniciado,
                        mCodigoCliente);

            } catch (Exception e) {
                e.printStackTrace();

            }

            Object[] retorno = new Object[2];
            retorno[0] = erro;
            retorno[1] = produtos;
            return retorno;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            // Cleared before the callback so the callback can start a new listing at once.
            mTask = null;
            try {
                String erro = (String) (result[0]);
                List<EstoquePdvBusiness.ProdutoContagemEstoque> produtos = (List<EstoquePdvBusiness.ProdutoContagemEstoque>) (result[1]);
                if (TextUtils.isEmpty(erro)) {
                    mCaller.listEstoquePdvOK(produtos);
                } else {
                    mCaller.listEstoquePdvError(erro);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Reached only if reading the result throws; it reports cancellation rather than
                // an error.
                mCaller.listEstoquePdvCanceled();
            }

        }

        @Override
        protected void onCancelled() {
            mTask = null;
            mCaller.listEstoquePdvCanceled();
        }

    }

}
