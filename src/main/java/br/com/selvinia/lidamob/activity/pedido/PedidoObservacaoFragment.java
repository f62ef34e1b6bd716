/*
 * Lets the user edit the order's observation text, held in the shared PedidoMainBusiness
 * instance's mPedido. When the view is built, init strips the automatic GPS-location notice from
 * the stored text before putting it in the EditText. onClickSalvar writes the edited text back and
 * re-appends the notice when isObsNaoLocalizacao reports it. Back press and onSalvaFragment copy
 * the text only while mSalvar is false, and that flag is kept across recreation through the saved
 * bundle. The save menu item asks for confirmation, copies the text, then starts a
 * PedidoSalvarThread whose callbacks, on this fragment, clear the thread reference and close the
 * progress dialog.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.thread.IPedidoSalvarThreadCaller;
import br.com.selvinia.lidamob.thread.PedidoSalvarThread;

public class PedidoObservacaoFragment extends IPedidoFragment implements IShowQuestionYesNoCaller, IPedidoSalvarThreadCaller {
    private static final int TAG_SALVAR_PEDIDO = 1;
    private EditText mObservacao;
    private IPedidoActivity mPedidoActivity;
    private PedidoMainBusiness mPedidoMainBusiness;
    private static final String STATE_SALVAR = "state_salvar";
    /**
     * Becomes true once the observation has been copied into the order. After that, back press and
     * onSalvaFragment return false without copying again.
     */
    private boolean mSalvar = false;
    private PedidoSalvarThread mPedidoSalvarThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedido_observacao, container, false);

        Log.i("PEDIDO_LOG", "PedidoObservacaoFragment");

        // The flag is reset before onStateRestored runs, so a new view starts unsaved unless the
        // bundle of a recreated fragment brings back true.
        mSalvar = false;

        onStateRestored(savedInstanceState);

        // The host activity must implement IPedidoActivity, or this cast throws
        // ClassCastException.
        mPedidoActivity = (IPedidoActivity) getActivity();
        mPedidoMainBusiness = PedidoMainBusiness.getInstance(getActivity());
        mPedidoActivity.showTotaisPedido();
        init(view);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_SALVAR, mSalvar);
        super.onSaveInstanceState(outState);
    }

    /**
     * On first creation the bundle is null, and mSalvar keeps the false set just before.
     */
    public void onStateRestored(Bundle outState) {
        if (outState != null) {
            mSalvar = outState.getBoolean(STATE_SALVAR);
        }
    }

    @Override
    public void onResume() {
        Log.i("PEDIDO_LOG", "PedidoObservacaoFragment.onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.i("PEDIDO_LOG", "PedidoObservacaoFragment.onStart");
        super.onStart();
    }

    @Override
    public void onPause() {
        Log.i("PEDIDO_LOG", "PedidoObservacaoFragment.onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.i("PEDIDO_LOG", "PedidoObservacaoFragment.onDestroy");
        super.onDestroy();
    }

    private void init(View view) {
        mObservacao = view.findViewById(R.id.pedido_edt_observacao);

        // Only a non-empty stored observation is loaded into the field. Otherwise the EditText
        // keeps its inflated content.
        if (!TextUtils.isEmpty(mPedidoMainBusiness.mPedido.observacaoPedido)) {
            String observacao = mPedidoMainBusiness.mPedido.observacaoPedido;

            // remove o aviso automático de localização GPS antes de exibir para edição
            if (mPedidoMainBusiness.isObsNaoLocalizacao())
                observacao = mPedidoMainBusiness.mPedido.observacaoPedido
                        .replaceAll(getString(R.string.nao_foi_possivel_realizar_localizacao_gps_obs), "");

            mObservacao.setText(observacao);
        }
    }

    /**
     * Always returns true, and changes the order only when the view exists. Empty input becomes
     * "". When the notice flag is set, three spaces and the notice are appended, so "ABC" is
     * stored as "ABC   " plus the notice, and empty input as "   " plus the notice.
     */
    private boolean onClickSalvar() {
        if (mObservacao != null) {
            String obsLocalizacao = "";

            if (mPedidoMainBusiness.isObsNaoLocalizacao())
                obsLocalizacao = getString(R.string.nao_foi_possivel_realizar_localizacao_gps_obs);

            String observacao = mObservacao.getText().toString();
            if (!TextUtils.isEmpty(observacao))
                mPedidoMainBusiness.mPedido.observacaoPedido = observacao;
            else
                mPedidoMainBusiness.mPedido.observacaoPedido = "";

            // reanexa o aviso de localização GPS ao final da observação
            if (!TextUtils.isEmpty(obsLocalizacao))
                mPedidoMainBusiness.mPedido.observacaoPedido += "   " + obsLocalizacao;
        }

        return true;
    }

    @Override
    public boolean onBackPressed() {
        if (mSalvar)
            return false;

        // onClickSalvar always returns true, so this call sets the flag and the method returns
        // false.
        mSalvar = onClickSalvar();
        if (mSalvar)
            return false;

        return true;
    }

    @Override
    public boolean onSalvaFragment() {
        if (mSalvar)
            return false;

        mSalvar = onClickSalvar();
        if (mSalvar)
            return false;

        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.salvar_icone, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_salvar) {
            // Confirmation is offered only when at least one product is sold. Otherwise tapping
            // save does nothing here.
            if (mPedidoMainBusiness.getNumeroProdutosVendidos() > 0)
                new ShowQuestionYesNo(getActivity(), getString(R.string.deseja_salvar_o_pedido), TAG_SALVAR_PEDIDO, null, this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShowQuestionYes(int tag, Object object) {
        if (tag == TAG_SALVAR_PEDIDO) {
            // The current edit is copied first so the saved order carries it, even when a save is
            // already running.
            onClickSalvar();

            // A save is already in progress, so a second confirmation is ignored.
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
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void pedidoSalvarOK(boolean sync) {
        // Clearing the reference lets a later confirmation start a new save.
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

        new ShowMessage(getActivity(), mensagemErro, 0, null, null);
    }

    @Override
    public void pedidoSalvarCanceled() {
        mPedidoSalvarThread = null;
        mPedidoActivity.closeProgressDialog();
    }
}
