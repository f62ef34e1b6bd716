/*
 * Lists the bank references kept in CadastroBusiness.listRefBancarias and lets the user add, edit
 * and delete them through NovoRefBancariaDialogFragment. The adapter reports taps on an entry
 * through onClickDetalhes, and the dialog reports its result through onClickNovo, onClickEditar or
 * onClickExcluir. Each of those changes the shared list in place and then calls load to hand the
 * list back to the adapter. Entries are matched by their codigo, which CadastroBusiness gives out
 * when an entry is created.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.cliente.IListClienteReferenciasBancariasCaller;
import br.com.selvinia.lidamob.adapter.cliente.ListClienteReferenciasBancariasAdapter;
import br.com.selvinia.lidamob.business.cliente.CadastroBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasBancarias;

import java.util.ArrayList;

public class CadastroRefBancariasActivity extends ProgressAppCompatActivity
                                          implements IListClienteReferenciasBancariasCaller,
                                                     INovoRefBancariaCaller {
    /**
     * Starts with an empty list; load replaces its data with the business list.
     */
    private ListClienteReferenciasBancariasAdapter mAdapter;
    private ListView listView;

    private CadastroBusiness mCadastroBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the contacts screen layout; only the toolbar title and the list contents differ.
        setContentView(R.layout.activity_cadastro_contatos);

        ActionbarHelper.setCustomToolbarTitulo(this,
                R.id.toolbar_title,
                true,
                getString(R.string.referencias_bancarias),
                0);

        // The list carried by this object is the one every dialog callback below changes.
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
        mAdapter = new ListClienteReferenciasBancariasAdapter(this, new ArrayList<ClienteReferenciasBancarias>(), this);
        listView.setAdapter(mAdapter);

        // Runs after the adapter is set, since init may open the dialog at once.
        this.init();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so changes made to the list while the activity was in the
        // background show up when it returns.
        this.load();

        super.onResume();
    }

    private void load() {
        // A null list means nothing was added yet; the adapter then keeps its current data.
        if (mCadastroBusiness.listRefBancarias != null) {
            mAdapter.setData(mCadastroBusiness.listRefBancarias);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the new-entry dialog straight away only when the list exists and is empty; a null list
     * opens nothing.
     */
    private void init() {
        if (mCadastroBusiness.listRefBancarias != null) {
            if (mCadastroBusiness.listRefBancarias.size() == 0) {
                onClickNovo();
            }
        }
    }

    @Override
    public void onClickDetalhes(ClienteReferenciasBancarias mRefBancaria) {
        // Opens the dialog in edit mode with the tapped entry, with this activity as the caller
        // that receives the result.
        NovoRefBancariaDialogFragment fragment = new NovoRefBancariaDialogFragment();
        fragment.mRefBancaria = mRefBancaria;
        fragment.mEditando = true;
        fragment.mCaller = this;
        fragment.show(getSupportFragmentManager(), "NovoRefBancariaDialogFragment");
    }

    private void onClickNovo() {
        // Same dialog with no entry and edit mode off, so its result arrives through onClickNovo
        // with the typed fields.
        NovoRefBancariaDialogFragment fragment = new NovoRefBancariaDialogFragment();
        fragment.mRefBancaria = null;
        fragment.mEditando = false;
        fragment.mCaller = this;
        fragment.show(getSupportFragmentManager(), "NovoRefBancariaDialogFragment");
    }

    @Override
    public void onClickNovo(String nome,
                            String agencia,
                            String telefone) {
        // The list is created on the first add, so load and init find it from then on.
        if (mCadastroBusiness.listRefBancarias == null) {
            mCadastroBusiness.listRefBancarias = new ArrayList<>();
        }

        ClienteReferenciasBancarias mRefBancarias = new ClienteReferenciasBancarias();
        // The code comes from CadastroBusiness and is what onClickEditar and onClickExcluir later
        // match on.
        mRefBancarias.setCodigo(mCadastroBusiness.getCodigoRefBancaria());
        mRefBancarias.setNome(nome);
        mRefBancarias.setAgencia(agencia);
        mRefBancarias.setTelefone(telefone);

        mCadastroBusiness.listRefBancarias.add(mRefBancarias);

        this.load();
    }

    @Override
    public void onClickEditar(long codigo,
                              String nome,
                              String agencia,
                              String telefone) {
        // Scans by index for the entry whose codigo matches; with codes 1, 2, 3 and codigo 2, the
        // item at index 1 is updated.
        for (int index = 0; index < mCadastroBusiness.listRefBancarias.size(); index++) {
            ClienteReferenciasBancarias refBancaria = mCadastroBusiness.listRefBancarias.get(index);
            if (refBancaria.getCodigo() == codigo) {
                refBancaria.setNome(nome);
                refBancaria.setAgencia(agencia);
                refBancaria.setTelefone(telefone);

                // Removes and re-inserts the same object at the same index, so the order of the
                // list is unchanged.
                mCadastroBusiness.listRefBancarias.remove(index);
                mCadastroBusiness.listRefBancarias.add(index, refBancaria);
            }
        }

        this.load();
    }

    @Override
    public void onClickExcluir(long codigo) {
        // Deletes the entry whose codigo matches; with no match the list is left as it was and
        // load only refreshes the view.
        for (int index = 0; index < mCadastroBusiness.listRefBancarias.size(); index++) {
            ClienteReferenciasBancarias refBancaria = mCadastroBusiness.listRefBancarias.get(index);
            if (refBancaria.getCodigo() == codigo) {
                mCadastroBusiness.listRefBancarias.remove(index);
            }
        }

        this.load();
    }
}
