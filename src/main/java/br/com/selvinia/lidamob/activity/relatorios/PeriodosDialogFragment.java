/*
 * Shows a dialog listing periods loaded in the background and passes the user's ticked periods
 * back to whoever opened it. onCreateView hides the title and inflates the layout, and init
 * attaches an adapter to the RecyclerView and wires the select-all checkbox and the generate
 * button. loadList then opens a progress dialog and starts a PeriodoThread, whose PeriodoTask
 * fetches the periods off the UI thread and reports through IPeriodoCaller. On a successful load
 * the adapter is filled. On generate, the selection from the adapter goes to mCaller, which must
 * be assigned before the button is pressed.
 */
package br.com.selvinia.lidamob.activity.relatorios;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.adapter.relatorio.PeriodoDialogAdapter;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.model.Periodo;

import java.util.ArrayList;
import java.util.List;

public class PeriodosDialogFragment extends DialogFragment {

    /**
     * Receives the selection in the string forms and the period list that the adapter builds from
     * the ticked rows.
     */
    public interface IPeriodoDialogCaller {
        void onClickSelecionados(String codigos, String nomes, String inicial, String fim, List<RelatorioPedidosBusiness.periodo> listPeriodos);
    }

    /**
     * Assigned by the hosting code; the generate button calls it without a null check.
     */
    public IPeriodoDialogCaller mCaller;
    private AppApplication mApp;
    public PeriodoDialogAdapter mAdapter;
    private RecyclerView mRvPeriodo;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window.requestFeature only takes effect if it is called before the dialog's content view
        // is set, so the title bar is removed here in onCreateView.
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fragment_dialog_periodo, container, false);

        // mApp has to be set before init, because init ends in loadList, which opens the progress
        // dialog through it.
        mApp = (AppApplication) getActivity().getApplicationContext();

        init(view);
        return view;
    }

    @Override
    public void onPause() {
        // Dismissing on pause means the dialog never outlives its screen being left, for example
        // when the app goes to the background.
        dismiss();
        super.onPause();
    }

    private void init(View view){
        mAdapter = new PeriodoDialogAdapter(getActivity(), new ArrayList<>());
        mRvPeriodo = (RecyclerView) view.findViewById(R.id.rv_periodos);
        mRvPeriodo.setHasFixedSize(true);
        mRvPeriodo.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRvPeriodo.setAdapter(mAdapter);


        CheckBox chkSelecionarTodos = (CheckBox) view.findViewById(R.id.chk_todos);
        chkSelecionarTodos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Checking or unchecking select-all pushes the same state to every row in the
                // adapter.
                mAdapter.setChecked(b);
            }
        });

        Button button = (Button) view.findViewById(R.id.button_gerar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String codigos = mAdapter.getFamiliasSelecionadas();
                String nomes = mAdapter.getNomesFamiliasSelecionadas();

                String inicial = mAdapter.getInicialSelecionadas();
                String fim = mAdapter.getFinalSelecionadas();

                List<RelatorioPedidosBusiness.periodo> listPeriodoSelecionado = mAdapter.getListPeriodos();

                // TextUtils.isEmpty treats null and an empty string alike, so a selection with no
                // codes keeps the dialog open and shows a message instead.
                if (!TextUtils.isEmpty(codigos)) {
                    mCaller.onClickSelecionados(codigos, nomes, inicial, fim, listPeriodoSelecionado);
                    dismiss();
                } else {
                    new ShowMessage(getActivity(), getString(R.string.selecione_pelo_menos_um_periodo));
                }
            }
        });

        // Loading starts only after the adapter is attached, so setData lands on an adapter the
        // list already shows.
        loadList();
    }

    private void loadList(){
        mApp.openProgressDialog(getActivity(), getString(R.string.aguarde));
        // A fresh PeriodoThread is created on each call, so its mTask guard is always null here.
        new PeriodoThread().getPeriodo(getActivity(), new IPeriodoCaller() {
            @Override
            public void periodoOK(List<Periodo> periodos) {
                mApp.closeProgressDialog();
                mAdapter.setData(periodos);
            }

            @Override
            public void periodoError(String msg) {

            }

            @Override
            public void periodoCanceled() {

            }

            @Override
            public Context getContext() {
                return null;
            }
        });

    }


    /**
     * PeriodoTask calls these methods from onPostExecute and onCancelled, and AsyncTask runs both
     * on the UI thread.
     */
    public interface  IPeriodoCaller {
        void periodoOK(List<Periodo> periodos);
        void periodoError(String msg);
        void periodoCanceled();
        Context getContext();
    }

    public class PeriodoThread {

        private IPeriodoCaller mCaller = null;
        private Context mContext;
        private PeriodoTask mTask = null;

        public void getPeriodo(Context context, IPeriodoCaller caller) {

            // One task per PeriodoThread: mTask is cleared only in onCancelled, so after a
            // finished load this method does nothing.
            if (mTask != null) {
                return;
            }

            mCaller = caller;
            mContext = context;

            mTask = new PeriodoTask();
            mTask.execute();
        }

        private class PeriodoTask extends AsyncTask<Void, Void, Object[]> {

            @Override
            protected Object[] doInBackground(Void... voids) {
                // mensagem is never filled, so onPostExecute decides on the list alone. If
                // getPeriodos throws, list stays null and periodoError receives "".
                String mensagem = "";
                List<Periodo> list = null;
                try {

                    list = RelatorioPedidosBusiness.getInstance(getActivity()).getPeriodos();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Index 0 holds the message and index 1 holds the list; onPostExecute reads them
                // in the same order.
                return new Object[] {mensagem, list};
            }

            @Override
            protected void onPostExecute(Object[] object) {
                try {
                    String mensagem = (String) object[0];
                    List<Periodo> list = (List<Periodo>) object[1];
                    if ((TextUtils.isEmpty(mensagem)) && (list != null)) {
                        mCaller.periodoOK(list);
                    } else {
                        mCaller.periodoError(mensagem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mCaller.periodoCanceled();
                }
            }

            @Override
            protected void onCancelled() {
                // Clearing mTask lets this PeriodoThread start another load.
                mTask = null;
                mCaller.periodoCanceled();
            }
        }

    }
}
