/*
 * Lets the user check product families in a list and opens a report screen filtered by them.
 * onCreate reads the "relatorio" extra, and initLayout builds the list around an empty adapter,
 * wires the generate button and the select-all box, and starts the background load. The load
 * callback sorts the families by name and hands them to the adapter. The OK, error and cancel
 * callbacks each close the progress dialog opened before loading. A "relatorio" value of 1 opens
 * RelatorioPositivacaoClienteActivity and anything else opens RelatorioVolumeVendaActivity.
 */
package br.com.selvinia.lidamob.activity.relatorios;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.adapter.relatorio.FamiliasRecyclerViewAdapter;
import br.com.selvinia.lidamob.adapter.relatorio.ObjetivoVendasRecyclerViewAdapter;
import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.produto.Volume;
import br.com.selvinia.lidamob.thread.RelatorioFamiliasThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RelatorioFamiliasActivity extends ProgressAppCompatActivity implements ObjetivoVendasRecyclerViewAdapter.IObjetivoVendasCaller {

    /**
     * Stays 0 when the launching intent has no "relatorio" extra, so the volume report is opened
     * in that case.
     */
    private int mRelatorio;
    private AppApplication mApp;
    private RelatorioPedidosBusiness mRelatorioBusiness;

    private RecyclerView mRvFamilias;
    private FamiliasRecyclerViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio_familias);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.volume_vendas_cliente_periodo), 0);

        if (getIntent().hasExtra("relatorio")) {
            mRelatorio = getIntent().getIntExtra("relatorio", 1);
        }

        mApp = (AppApplication) getApplicationContext();
        mRelatorioBusiness = RelatorioPedidosBusiness.getInstance(this);
        initLayout();
    }

    private void initLayout() {
        mRvFamilias = (RecyclerView) findViewById(R.id.rv_familias);
        // Declares that adapter changes do not resize the RecyclerView itself, which lets it skip
        // a full layout pass when rows change.
        mRvFamilias.setHasFixedSize(true);

        mRvFamilias.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Starts with an empty list so the screen can show before data arrives. setData later
        // replaces the contents.
        mAdapter = new FamiliasRecyclerViewAdapter(this, new ArrayList<Volume>());
        mRvFamilias.setAdapter(mAdapter);

        Button btGerar = (Button) findViewById(R.id.button_gerar);
        btGerar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads whatever the adapter reports as checked at the moment of the click. An
                // empty result means nothing is selected.
                String selectedItems = mAdapter.getFamiliasSelecionadas();

                if (!TextUtils.isEmpty(selectedItems)) {
                    Intent it;
                    if (mRelatorio == 1) {
                        it = new Intent(RelatorioFamiliasActivity.this, RelatorioPositivacaoClienteActivity.class);
                    }
                    else {
                        it = new Intent(RelatorioFamiliasActivity.this, RelatorioVolumeVendaActivity.class);
                    }

                    // Only the families string is forwarded. The chosen target activity depends
                    // solely on mRelatorio.
                    it.putExtra("familias", selectedItems);

                    startActivity(it);
                }
                else {
                    String message = getString(R.string.selecione_uma_ou_mais_familias);
                    new ShowMessage(RelatorioFamiliasActivity.this, message);
                }
            }
        });

        // Passes the box state straight to the adapter's setChecked each time it toggles, so
        // checking or unchecking it applies to the whole list.
        CheckBox chkTodos = (CheckBox) findViewById(R.id.chk_todos);
        chkTodos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mAdapter.setChecked(isChecked);
            }
        });

        // Loading starts last so that mAdapter already exists when the callback fills it.
        loadList();
    }

    private void loadList() {
        // The dialog stays open until one of the OK, error or cancel callbacks closes it.
        mApp.openProgressDialog(this, getString(R.string.aguarde));

        RelatorioFamiliasThread thread = new RelatorioFamiliasThread();
        RelatorioFamiliasThread.IRelatorioFamiliasCaller caller = new RelatorioFamiliasThread.IRelatorioFamiliasCaller() {
            @Override
            public void relatorioFamiliaOK(List<Volume> list) {

                // Sorts the received list in place by family name, ignoring case, so "beta" lands
                // after "Alfa" and before "Gama".
                Collections.sort(list, new Comparator<Volume>() {
                    @Override
                    public int compare(Volume p1, Volume p2) {
                        return p1.getNomeFamilia().compareToIgnoreCase(p2.getNomeFamilia()); // Ascending
                    }
                });

                // Closes the dialog before filling the adapter, so the user sees the populated
                // list as soon as the dialog is gone.
                mApp.closeProgressDialog();
                mAdapter.setData(list);
            }

            @Override
            public void relatorioFamiliaError(String msg) {
                mApp.closeProgressDialog();
            }

            @Override
            public void relatorioFamiliaCanceled() {
                mApp.closeProgressDialog();
            }

            @Override
            public Context getContext() {
                // Gives the thread this activity as its context, for example for its dialogs and
                // resources.
                return RelatorioFamiliasActivity.this;
            }
        };

        // The fragment version of this load passes false, false. The second flag is the only
        // difference between the two calls.
        thread.getRelatorioFamilias(this, false, true, caller);
    }
}
