/*
 * Lists the products the order's client has not bought, in a RecyclerView. When the view is built,
 * it releases the EstoquePdvBusiness instance and re-initializes it only for a client with a
 * positive code. It then opens a progress dialog and runs ListSemVendaTask, which loads the list
 * in the background, fills the adapter and closes the dialog. Tapping a row asks the host activity
 * to open that product. The save menu item confirms first, then runs a PedidoSalvarThread with an
 * anonymous callback that clears the thread reference, updates the order flags and closes the
 * dialog.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.IAppFragment;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.adapter.pedido.PedidoProdutoSemVendaRecyclerViewAdapter;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.model.produto.ProdutoSemVenda;
import br.com.selvinia.lidamob.thread.IPedidoSalvarThreadCaller;
import br.com.selvinia.lidamob.thread.PedidoSalvarThread;

import java.util.ArrayList;
import java.util.List;

public class PedidoProdutosSemVendaFragment extends IAppFragment implements PedidoProdutoSemVendaRecyclerViewAdapter.IPedidoCorTamanhoCaller, IShowQuestionYesNoCaller {
    private static final int TAG_SALVAR_PEDIDO = 1;
    /**
     * Passed as the last argument to EstoquePdvBusiness.inicializaCliente. It is public, so other
     * classes can read it.
     */
    public static final long NUMERO_CONTAGEM = 9999;

    private RecyclerView mRvSemVenda;
    private PedidoProdutoSemVendaRecyclerViewAdapter mAdapter;
    private IPedidoActivity mPedidoActivity;
    private PedidoMainBusiness mPedidoMainBusiness;
    private AppApplication mAppApplication;
    /**
     * Non-null while a save is running, which blocks a second save from starting.
     */
    private PedidoSalvarThread mPedidoSalvarThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedido_produtos_sem_venda, container, false);

        mAppApplication = (AppApplication) getActivity().getApplicationContext();
        mPedidoActivity = (IPedidoActivity) getActivity();
        mPedidoActivity.showTotaisPedido();

        // The instance is released every time the view is built. When no client qualifies below,
        // it stays released.
        EstoquePdvBusiness.releaseInstance();

        mPedidoMainBusiness = PedidoMainBusiness.getInstance(getActivity());

        // A null client, or a client code of zero or less, skips initialization.
        if (mPedidoMainBusiness.mCliente != null && mPedidoMainBusiness.mCliente.getCodigo() > 0)
            EstoquePdvBusiness.inicializaCliente(getActivity(),
                    mPedidoMainBusiness.mPedido.codigoEmpresa,
                    mPedidoMainBusiness.mCliente.getCodigo(),
                    NUMERO_CONTAGEM
            );

        // The adapter starts with an empty list, and ListSemVendaTask replaces it once loading
        // ends.
        mAdapter = new PedidoProdutoSemVendaRecyclerViewAdapter(getActivity(), new ArrayList<>(), this);

        mRvSemVenda = view.findViewById(R.id.rv_prod_sem_venda);
        mRvSemVenda.setHasFixedSize(true);
        mRvSemVenda.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mRvSemVenda.getContext(), DividerItemDecoration.VERTICAL);
        mRvSemVenda.addItemDecoration(itemDecoration);
        mRvSemVenda.setAdapter(mAdapter);

        // This dialog is closed by onPostExecute or by onCancelled of the task started next.
        mPedidoActivity.openProgressDialog(getString(R.string.aguarde));
        new ListSemVendaTask().execute();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(ProdutoSemVenda produtoSemVenda) {
        // A null row is ignored. Otherwise the product, group and subgroup codes are passed, with
        // 0L as the last argument.
        if (produtoSemVenda != null) {
            mPedidoActivity.openProdutos(produtoSemVenda.getCodigoProduto(), produtoSemVenda.getCodigoGrupo(), produtoSemVenda.getCodigoSubGrupo(), 0L);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.salvar_icone, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_salvar) {
            if (mPedidoMainBusiness.getNumeroProdutosVendidos() > 0)
                new ShowQuestionYesNo(getActivity(), getString(R.string.deseja_salvar_o_pedido), TAG_SALVAR_PEDIDO, null, this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShowQuestionYes(int tag, Object object) {
        if (tag == TAG_SALVAR_PEDIDO) {
            // A save is already running, so this confirmation is dropped.
            if (mPedidoSalvarThread != null)
                return;

            mPedidoActivity.openProgressDialog(getString(R.string.aguarde));

            mPedidoSalvarThread = new PedidoSalvarThread();
            mPedidoSalvarThread.pedidoSalvar(
                new IPedidoSalvarThreadCaller() {
                    @Override
                    public void pedidoSalvarOK(boolean sync) {
                        mPedidoSalvarThread = null;
                        // On success the order is marked as being edited and no longer being
                        // created.
                        mPedidoMainBusiness.setEditandoPedido(true);
                        mPedidoMainBusiness.setCriandoPedido(false);
                        mPedidoActivity.closeProgressDialog();
                    }

                    @Override
                    public void pedidoSalvarError(String mensagemErro) {
                        mPedidoSalvarThread = null;
                        mPedidoActivity.closeProgressDialog();
                        // The error text is shown in a message dialog with tag 0 and no callback.
                        new ShowMessage(getActivity(), mensagemErro, 0, null, null);
                    }

                    @Override
                    public void pedidoSalvarCanceled() {
                        mPedidoSalvarThread = null;
                        mPedidoActivity.closeProgressDialog();
                    }

                    @Override
                    public Context getContext() {
                        return getActivity();
                    }
                },
                getActivity()
            );
        }
    }

    @Override
    public void onShowQuestionNo(int tag, Object object) {
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false, because this screen has no text to copy into the order before
        // leaving.
        return false;
    }

    /**
     * doInBackground queries getClienteProdutoSemVenda off the UI thread and returns the pair
     * {message, list}. The message is always "", and the list stays null when the query throws,
     * since the exception is only printed.
     */
    private class ListSemVendaTask extends AsyncTask<Void, Void, Object[]> {
        @Override
        protected Object[] doInBackground(Void... params) {
            String mensagem = "";
            List<ProdutoSemVenda> listProdutosSemVenda = null;

            try {
                listProdutosSemVenda = mPedidoMainBusiness.getClienteProdutoSemVenda();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return new Object[]{mensagem, listProdutosSemVenda};
        }

        @Override
        protected void onPostExecute(Object[] resultado) {
            try {
                String mensagem = (String) resultado[0];
                // This is an unchecked cast, and element 1 may be null when the background query
                // failed.
                List<ProdutoSemVenda> listProdutosSemVenda = (List<ProdutoSemVenda>) resultado[1];

                // A null or empty result gives the adapter a new empty list, which clears any rows
                // shown.
                if (listProdutosSemVenda != null && listProdutosSemVenda.size() > 0) {
                    mAdapter.setData(listProdutosSemVenda);
                } else {
                    mAdapter.setData(new ArrayList<>());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // This call sits outside the try, so the dialog closes even if unpacking the result
            // threw.
            mPedidoActivity.closeProgressDialog();
        }

        /**
         * Runs in place of onPostExecute when the task is cancelled. It clears the rows and still
         * closes the dialog opened before execute.
         */
        @Override
        protected void onCancelled() {
            mAdapter.setData(new ArrayList<>());
            mPedidoActivity.closeProgressDialog();
        }
    }
}
