/*
 * Shows the totals of the order held by the PedidoMainBusiness singleton and lets the user save
 * that order from the options menu. onCreateView gets the host activity and the singleton, then
 * init works out the two discount values and fills each field. Tapping the save icon asks a yes/no
 * question, but only when at least one product was sold. A yes answer starts a PedidoSalvarThread
 * behind a progress dialog. The thread reports back through the three IPedidoSalvarThreadCaller
 * methods, and each of them clears the thread reference and closes the dialog.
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
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.thread.IPedidoSalvarThreadCaller;
import br.com.selvinia.lidamob.thread.PedidoSalvarThread;

public class PedidoTotalizacaoFragment extends Fragment implements IShowQuestionYesNoCaller, IPedidoSalvarThreadCaller {

    /**
     * Passed to ShowQuestionYesNo and matched again in onShowQuestionYes, so the save confirmation
     * can be told apart from other questions.
     */
    private static final int TAG_SALVAR_PEDIDO = 1;

    /**
     * Set in onCreateView before init runs, because init and the save path read the current order
     * through it.
     */
    private PedidoMainBusiness mPedidoMainBusiness;
    private IPedidoActivity mPedidoActivity;

    /**
     * Stays non-null while a save is running. Each save callback sets it back to null, and
     * onShowQuestionYes will not start another save until that happens.
     */
    private PedidoSalvarThread mPedidoSalvarThread;

    //region Inicialização
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the save icon does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedido_totalizacao, container, false);
        Log.i(PedidosActivity.PEDIDO_LOG, "PedidoTotalizacaoFragment");

        // The host activity must implement IPedidoActivity, or this cast throws
        // ClassCastException.
        mPedidoActivity = (IPedidoActivity) getActivity();
        mPedidoMainBusiness = PedidoMainBusiness.getInstance(getActivity());

        mPedidoActivity.hideTotaisPedido();

        // Runs only after both fields are assigned, because init reads
        // mPedidoMainBusiness.mPedido.
        init(view);

        return view;
    }
    //endregion

    @Override
    public void onResume() {
        Log.i(PedidosActivity.PEDIDO_LOG, "PedidoTotalizacaoFragment.onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.i(PedidosActivity.PEDIDO_LOG, "PedidoTotalizacaoFragment.onStart");
        super.onStart();
    }

    @Override
    public void onPause() {
        Log.i(PedidosActivity.PEDIDO_LOG, "PedidoTotalizacaoFragment.onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.i(PedidosActivity.PEDIDO_LOG, "PedidoTotalizacaoFragment.onDestroy");
        super.onDestroy();
    }

    private void init(View view) {

        // Product discount is the gross total minus the net total without tax. For example, with
        // gross 100, net 95 and tax 5, it is 100 - (95 - 5) = 10.
        double valorDescontoProdutos = mPedidoMainBusiness.mPedido.valorTotalPedidoBruto -
                (mPedidoMainBusiness.mPedido.valorTotalPedidoLiquido -
                        mPedidoMainBusiness.mPedido.valorTotalImposto);

        // Order discount is the net total minus the final total. For example, with net 95 and
        // final total 90, it is 5.
        double valorDescontoPedido = mPedidoMainBusiness.mPedido.valorTotalPedidoLiquido -
                mPedidoMainBusiness.mPedido.valorTotalPedido;

        EditText editText = view.findViewById(R.id.edt_valor_produtos);
        editText.setText(mPedidoMainBusiness.formatValor(mPedidoMainBusiness.mPedido.valorTotalPedidoBruto));

        editText = view.findViewById(R.id.edt_valor_impostos);
        editText.setText(mPedidoMainBusiness.formatValor(mPedidoMainBusiness.mPedido.valorTotalImposto));

        editText = view.findViewById(R.id.edt_valor_frete);
        editText.setText(mPedidoMainBusiness.formatValor(mPedidoMainBusiness.mPedido.valorFrete));

        editText = view.findViewById(R.id.edt_desconto_pedido);
        editText.setText(mPedidoMainBusiness.formatValor(valorDescontoPedido));

        editText = view.findViewById(R.id.edt_desconto_produtos);
        editText.setText(mPedidoMainBusiness.formatValor(valorDescontoProdutos));

        editText = view.findViewById(R.id.edt_valor_pedido);
        editText.setText(mPedidoMainBusiness.formatValor(mPedidoMainBusiness.mPedido.valorTotalPedido));

        editText = view.findViewById(R.id.edt_valor_pedido_peso);
        editText.setText(mPedidoMainBusiness.formatValor(mPedidoMainBusiness.mPedido.valorTotalPedidoPeso, true));

        editText = view.findViewById(R.id.edt_total_unidades);
        editText.setText(mPedidoMainBusiness.formataNumero(mPedidoMainBusiness.getNumeroProdutosVendidos(), false));

        editText = view.findViewById(R.id.edt_peso_bruto);
        editText.setText(mPedidoMainBusiness.formataNumero(mPedidoMainBusiness.mPedido.pesoBruto, true));

        editText = view.findViewById(R.id.edt_peso_liquido);
        editText.setText(mPedidoMainBusiness.formataNumero(mPedidoMainBusiness.mPedido.pesoLiquido, true));
    }

    //region Menu Options
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.salvar_icone, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_salvar) {

            // When no products were sold the tap does nothing: no question is shown and nothing is
            // saved.
            if (mPedidoMainBusiness.getNumeroProdutosVendidos() > 0)
                new ShowQuestionYesNo(getActivity(), getString(R.string.deseja_salvar_o_pedido), TAG_SALVAR_PEDIDO, null, this);
        }

        // The superclass result is returned for every item, including after the save question has
        // been shown.
        return super.onOptionsItemSelected(item);
    }
    //endregion

    @Override
    public Context getContext() {
        // Returns the host activity instead of the fragment's own context, and Android gives null
        // here once the fragment is detached.
        return getActivity();
    }

    @Override
    public void onShowQuestionYes(int tag, Object object) {

        switch (tag) {
            case TAG_SALVAR_PEDIDO: {

                // Ignores a second confirmation while a save is still running, so two threads
                // never save at the same time.
                if (mPedidoSalvarThread != null) return;

                // Opened before the thread starts, and closed by whichever callback the thread
                // calls at the end.
                mPedidoActivity.openProgressDialog(getString(R.string.aguarde));

                mPedidoSalvarThread = new PedidoSalvarThread();
                mPedidoSalvarThread.pedidoSalvar(this, getActivity());

                break;
            }
        }

    }

    @Override
    public void onShowQuestionNo(int tag, Object object) {

    }

    //region IPedidoSalvarThreadCaller
    @Override
    public void pedidoSalvarOK(boolean keep) {
        mPedidoSalvarThread = null;

        // After a successful save the order counts as an existing order being edited, not a new
        // one.
        mPedidoMainBusiness.setEditandoPedido(true);
        mPedidoMainBusiness.setCriandoPedido(false);

        mPedidoActivity.closeProgressDialog();
    }

    @Override
    public void pedidoSalvarError(String mensagem) {
        mPedidoSalvarThread = null;

        mPedidoActivity.closeProgressDialog();
        // The dialog is closed first, then the thread's error text is shown to the user.
        new ShowMessage(getActivity(), mensagem, 0, null, null);
    }

    @Override
    public void pedidoSalvarCanceled() {
        // A cancelled save only resets state, so the user can confirm again later.
        mPedidoSalvarThread = null;
        mPedidoActivity.closeProgressDialog();
    }
    //endregion

}
