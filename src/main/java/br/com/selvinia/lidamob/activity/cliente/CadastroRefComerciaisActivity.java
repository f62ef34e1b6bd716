/*
 * Lists the commercial references kept in CadastroBusiness.listRefComerciais and lets the user
 * add, edit and delete them through NovoRefComercialDialogFragment. The adapter calls
 * onClickDetalhes when an entry is tapped, and the dialog answers through onClickNovo,
 * onClickEditar or onClickExcluir. Each answer changes the shared list in place and ends with
 * load, which sets that list on the adapter and redraws it. Entries are identified by codigo,
 * assigned by CadastroBusiness when one is created.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.cliente.IListClienteReferenciasComerciaisCaller;
import br.com.selvinia.lidamob.adapter.cliente.ListClienteReferenciasComerciaisAdapter;
import br.com.selvinia.lidamob.business.cliente.CadastroBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasComerciais;

import java.util.ArrayList;

public class CadastroRefComerciaisActivity extends ProgressAppCompatActivity
                                           implements IListClienteReferenciasComerciaisCaller,
                                                      INovoRefComercialCaller {
    /**
     * Built over an empty list; load later gives it the business list.
     */
    private ListClienteReferenciasComerciaisAdapter mAdapter;
    private ListView listView;

    private CadastroBusiness mCadastroBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same layout as the contacts screen; the title and adapter make it the commercial
        // references screen.
        setContentView(R.layout.activity_cadastro_contatos);

        ActionbarHelper.setCustomToolbarTitulo(this,
                R.id.toolbar_title,
                true,
                getString(R.string.referencias_comerciais),
                0);

        // Holds the list that the dialog callbacks add to, edit and delete from.
        mCadastroBusiness = CadastroBusiness.getInstance(this);

        ImageButton button = (ImageButton) findViewById(R.id.button_novo);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickNovo();
            }
        });

        // Montando a listview
        listView = (ListView) findViewById(R.id.list_view_contatos);
        mAdapter = new ListClienteReferenciasComerciaisAdapter(this, new ArrayList<ClienteReferenciasComerciais>(), this);
        listView.setAdapter(mAdapter);

        // Called after the adapter is set, because init may show the dialog right away.
        this.init();
    }

    @Override
    protected void onResume() {
        // Refreshing here makes the list match the business data each time the activity comes back
        // to the front.
        this.load();

        super.onResume();
    }

    private void load() {
        // While the list is still null the adapter keeps the empty list it was built with.
        if (mCadastroBusiness.listRefComerciais != null) {
            mAdapter.setData(mCadastroBusiness.listRefComerciais);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the new-entry dialog at once only for an existing, empty list; a null list shows
     * nothing.
     */
    private void init() {
        if (mCadastroBusiness.listRefComerciais != null) {
            if (mCadastroBusiness.listRefComerciais.size() == 0) {
                onClickNovo();
            }
        }
    }

    @Override
    public void onClickDetalhes(ClienteReferenciasComerciais mRefComercial) {
        // Edit mode with the tapped entry; the dialog calls back into this activity through
        // mCaller.
        NovoRefComercialDialogFragment fragment = new NovoRefComercialDialogFragment();
        fragment.mRefComercial = mRefComercial;
        fragment.mEditando = true;
        fragment.mCaller = this;
        fragment.show(getSupportFragmentManager(), "NovoRefComercialDialogFragment");
    }

    private void onClickNovo() {
        // No entry and edit mode off, so the dialog's result comes back through onClickNovo with
        // the company name and phone.
        NovoRefComercialDialogFragment fragment = new NovoRefComercialDialogFragment();
        fragment.mRefComercial = null;
        fragment.mEditando = false;
        fragment.mCaller = this;
        fragment.show(getSupportFragmentManager(), "NovoRefComercialDialogFragment");
    }

    @Override
    public void onClickNovo(String razaoSocial,
                            String telefone) {
        // First add creates the list, after which load and init see it as non-null.
        if (mCadastroBusiness.listRefComerciais == null) {
            mCadastroBusiness.listRefComerciais = new ArrayList<>();
        }

        ClienteReferenciasComerciais mRefComercial = new ClienteReferenciasComerciais();
        // CadastroBusiness supplies the code that later edits and deletes search for.
        mRefComercial.setCodigo(mCadastroBusiness.getCodigoRefComercial());
        mRefComercial.setRazaoSocial(razaoSocial);
        mRefComercial.setTelefone(telefone);

        mCadastroBusiness.listRefComerciais.add(mRefComercial);

        this.load();
    }

    @Override
    public void onClickEditar(long codigo,
                              String razaoSocial,
                              String telefone) {
        // Finds the entry by codigo; with codes 4, 7 and codigo 7, the item at index 1 gets the
        // new name and phone.
        for (int index = 0; index < mCadastroBusiness.listRefComerciais.size(); index++) {
            ClienteReferenciasComerciais refComercial = mCadastroBusiness.listRefComerciais.get(index);
            if (refComercial.getCodigo() == codigo) {
                refComercial.setRazaoSocial(razaoSocial);
                refComercial.setTelefone(telefone);

                // Taking the object out and putting it back at the same index leaves its place in
                // the list unchanged.
                mCadastroBusiness.listRefComerciais.remove(index);
                mCadastroBusiness.listRefComerciais.add(index, refComercial);
            }
        }

        this.load();
    }

    @Override
    public void onClickExcluir(long codigo) {
        // Removes the entry with the given codigo; if none matches, only the view is refreshed.
        for (int index = 0; index < mCadastroBusiness.listRefComerciais.size(); index++) {
            ClienteReferenciasComerciais refComercial = mCadastroBusiness.listRefComerciais.get(index);
            if (refComercial.getCodigo() == codigo) {
                mCadastroBusiness.listRefComerciais.remove(index);
            }
        }

        this.load();
    }
}
