/*
 * Fragment form of the family picker, used as the first page of the families and groups pager. It
 * builds the checkbox list and the select-all box and starts a background load of families, which
 * arrive sorted by name. It has no generate button; the host activity reads the public mAdapter to
 * get the selection.
 */
package br.com.selvinia.lidamob.activity.relatorios;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.relatorio.FamiliasRecyclerViewAdapter;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.model.produto.Volume;
import br.com.selvinia.lidamob.thread.RelatorioFamiliasThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RelatorioFamiliasFragment extends Fragment {

    private int mRelatorio;
    private AppApplication mApp;
    private RelatorioPedidosBusiness mRelatorioBusiness;

    private RecyclerView mRvFamilias;
    /**
     * Public so that the hosting pager activity can call getFamiliasSelecionadas on it. It is
     * replaced with a new, empty adapter each time onCreateView runs.
     */
    public FamiliasRecyclerViewAdapter mAdapter;

    public RelatorioFamiliasFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_relatorio_familias, container, false);
        // Relies on the fragment being attached, which is the case during onCreateView, so
        // getActivity is not null here.
        mApp = (AppApplication) getActivity().getApplicationContext();
        mRelatorioBusiness = RelatorioPedidosBusiness.getInstance(getActivity());

        initLayout(rootView);

        return rootView;
    }

    private void initLayout(View rootView) {

        mRvFamilias = (RecyclerView) rootView.findViewById(R.id.rv_familias);
        mRvFamilias.setHasFixedSize(true);

        mRvFamilias.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mAdapter = new FamiliasRecyclerViewAdapter(getActivity(), new ArrayList<Volume>());
        mRvFamilias.setAdapter(mAdapter);

        CheckBox chkTodos = (CheckBox) rootView.findViewById(R.id.chk_todos);
        chkTodos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mAdapter.setChecked(isChecked);
            }
        });

        // Called from onCreateView, so each recreation of the view fetches the list again and
        // resets the checked rows.
        loadList();
    }

    private void loadList() {
        // The progress dialog is tied to the host activity and is closed by the OK, error and
        // cancel callbacks.
        mApp.openProgressDialog(getActivity(), getString(R.string.aguarde));

        RelatorioFamiliasThread thread = new RelatorioFamiliasThread();
        RelatorioFamiliasThread.IRelatorioFamiliasCaller caller = new RelatorioFamiliasThread.IRelatorioFamiliasCaller() {
            @Override
            public void relatorioFamiliaOK(List<Volume> list) {

                // Sorts in place by family name, ignoring case, before the list is shown.
                Collections.sort(list, new Comparator<Volume>() {
                    @Override
                    public int compare(Volume p1, Volume p2) {
                        return p1.getNomeFamilia().compareToIgnoreCase(p2.getNomeFamilia()); // Ascending
                    }
                });

                mApp.closeProgressDialog();
                // Replaces the adapter's empty starting list with the sorted families.
                mAdapter.setData(list);
            }

            @Override
            public void relatorioFamiliaError(String msg) {
                // The error message is dropped and the list stays as it was.
                mApp.closeProgressDialog();
            }

            @Override
            public void relatorioFamiliaCanceled() {
                mApp.closeProgressDialog();
            }

            @Override
            public Context getContext() {
                // Returns the current host activity. This can differ from the one captured at load
                // time if the fragment was reattached.
                return getActivity();
            }
        };

        // Unlike the stand-alone activity, which passes false, true, both flags here are false.
        thread.getRelatorioFamilias(getActivity(), false, false, caller);
    }

}
