/*
 * Shows the order's sold quantities and values per color and size in a ListView. When the view is
 * built, init asks PedidoMainBusiness.getCoresVendidas for the order's company code and the array
 * of sold products, then hands the rows to ListPedidoCoresAdapter. The save menu item asks for
 * confirmation and starts a PedidoSalvarThread, with this fragment as the callback that clears the
 * thread reference, updates the order flags and closes the progress dialog.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.adapter.pedido.ListPedidoCoresAdapter;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.thread.IPedidoSalvarThreadCaller;
import br.com.selvinia.lidamob.thread.PedidoSalvarThread;

import java.util.ArrayList;

public class PedidoTotalizacaoCoresFragment extends Fragment implements IShowQuestionYesNoCaller, IPedidoSalvarThreadCaller {
    private static final int TAG_SALVAR_PEDIDO = 1;

    private PedidoMainBusiness mPedidoMainBusiness;
    private ListPedidoCoresAdapter mAdapter;
    private ListView mListView;
    private IPedidoActivity mPedidoActivity;
    private PedidoSalvarThread mPedidoSalvarThread;

    /**
     * A row produced by getCoresVendidas and shown by the adapter: color code and description,
     * size code and description, value and quantity.
     */
    public static class DadosCores {
        public long codCor;
        public String dsCor;
        public long codTamanho;
        public String dsTamanho;
        public double valor;
        public double quantidade;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedido_totalizacao_cores, container, false);

        Log.i("PEDIDO_LOG", "PedidoTotalizacaoFragment");

        mPedidoActivity = (IPedidoActivity) getActivity();
        mPedidoMainBusiness = PedidoMainBusiness.getInstance(getActivity());

        // The adapter starts empty, and init replaces its data once the rows are computed.
        mAdapter = new ListPedidoCoresAdapter(getActivity(), new ArrayList<DadosCores>());
        mListView = view.findViewById(R.id.list_cores);
        mListView.setAdapter(mAdapter);
        init(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init(View view) {
        // The rows are computed only here, once for each view creation, so later changes to the
        // order show up only when the view is built again.
        ArrayList<DadosCores> arrayList = mPedidoMainBusiness.getCoresVendidas(mPedidoMainBusiness.mPedido.codigoEmpresa,
                mPedidoMainBusiness.getArrayProdutosVendidos());

        // A null result leaves the adapter with its initial empty list.
        if (arrayList != null) {
            mAdapter.setData(arrayList);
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
            // Confirmation is offered only when at least one product is sold.
            if (mPedidoMainBusiness.getNumeroProdutosVendidos() > 0)
                new ShowQuestionYesNo(getActivity(), getString(R.string.deseja_salvar_o_pedido), TAG_SALVAR_PEDIDO, null, this);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the host activity as the context for the save thread. It is null while the fragment
     * is not attached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onShowQuestionYes(int tag, Object object) {
        if (tag == TAG_SALVAR_PEDIDO) {
            // A save is already running, so this confirmation is dropped.
            if (mPedidoSalvarThread != null)
                return;

            mPedidoActivity.openProgressDialog(getString(R.string.aguarde));

            mPedidoSalvarThread = new PedidoSalvarThread();
            mPedidoSalvarThread.pedidoSalvar(this, getActivity());
        }
    }

    @Override
    public void onShowQuestionNo(int tag, Object object) {
    }

    @Override
    public void pedidoSalvarOK(boolean sync) {
        // Clearing the reference on every outcome lets the next confirmation start a new save.
        mPedidoSalvarThread = null;

        // After a successful save the order counts as being edited rather than created.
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
}
