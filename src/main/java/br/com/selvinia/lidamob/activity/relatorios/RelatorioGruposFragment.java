/*
 * Second page of the families and groups pager. It mirrors the families fragment but loads groups
 * through RelatorioGruposThread. It reuses the families layout, the same adapter class and the
 * same name sort, so the host reads the checked groups through mAdapter.getFamiliasSelecionadas.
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
import br.com.selvinia.lidamob.thread.RelatorioGruposThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RelatorioGruposFragment extends Fragment {

    private int mRelatorio;
    private AppApplication mApp;
    private RelatorioPedidosBusiness mRelatorioBusiness;

    private RecyclerView mRvGrupo;
    /**
     * Public so the pager activity can read the checked groups. A new, empty instance is created
     * on each onCreateView.
     */
    public FamiliasRecyclerViewAdapter mAdapter;

    public RelatorioGruposFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the families layout, so the list and the select-all box are found below by
        // their families ids rv_familias and chk_todos.
        View rootView = inflater.inflate(R.layout.fragment_relatorio_familias, container, false);
        mApp = (AppApplication) getActivity().getApplicationContext();
        mRelatorioBusiness = RelatorioPedidosBusiness.getInstance(getActivity());

        initLayout(rootView);

        return rootView;
    }

    private void initLayout(View rootView) {

        mRvGrupo = (RecyclerView) rootView.findViewById(R.id.rv_familias);
        mRvGrupo.setHasFixedSize(true);

        mRvGrupo.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mAdapter = new FamiliasRecyclerViewAdapter(getActivity(), new ArrayList<Volume>());
        mRvGrupo.setAdapter(mAdapter);

        // Forwards each toggle of the select-all box to the adapter, covering every group row.
        CheckBox chkTodos = (CheckBox) rootView.findViewById(R.id.chk_todos);
        chkTodos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mAdapter.setChecked(isChecked);
            }
        });

        // Runs on every onCreateView, so a recreated view reloads the groups and loses the earlier
        // checks.
        loadList();
    }

    private void loadList() {
        mApp.openProgressDialog(getActivity(), getString(R.string.aguarde));

        RelatorioGruposThread thread = new RelatorioGruposThread();
        RelatorioGruposThread.IRelatorioGruposCaller caller = new RelatorioGruposThread.IRelatorioGruposCaller() {
            @Override
            public void relatorioGrupoOK(List<Volume> list) {

                // Orders the groups by getNomeFamilia, ignoring case, the same key the families
                // list sorts by.
                Collections.sort(list, new Comparator<Volume>() {
                    @Override
                    public int compare(Volume p1, Volume p2) {
                        return p1.getNomeFamilia().compareToIgnoreCase(p2.getNomeFamilia()); // Ascending
                    }
                });

                // The dialog closes before the data is set, as in the families version.
                mApp.closeProgressDialog();
                mAdapter.setData(list);
            }

            @Override
            public void relatorioGrupoError(String msg) {
                // The message is not shown. The dialog closes and the list keeps what it had.
                mApp.closeProgressDialog();
            }

            @Override
            public void relatorioGrupoCanceled() {
                mApp.closeProgressDialog();
            }

            @Override
            public Context getContext() {
                return getActivity();
            }
        };

        // Takes no flags, unlike the families load. The caller receives the list, the error or the
        // cancellation.
        thread.getRelatorioGrupos(getActivity(), caller);
    }

}
