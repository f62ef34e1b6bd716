/*
 * Lists and edits contacts stored in the listContatos field of the CadastroBusiness object
 * obtained in onCreate; the activity keeps no copy of its own. New, edit and delete requests come
 * back from NovoContatoDialogFragment through the INovoContatoCaller methods, each of which
 * changes that list and then calls load to push it into the adapter. onResume also reloads, and an
 * existing but empty list opens the new-contact dialog right away.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.cliente.IListClienteContatosCaller;
import br.com.selvinia.lidamob.adapter.cliente.ListClienteContatosAdapter;
import br.com.selvinia.lidamob.business.cliente.CadastroBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.cliente.ClienteContatos;

import java.util.ArrayList;

public class CadastroContatosActivity extends ProgressAppCompatActivity implements IListClienteContatosCaller, INovoContatoCaller {

    private CadastroBusiness mCadastroBusiness;

    private ListView listView;
    private ListClienteContatosAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_contatos);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.contatos), 0);

        mCadastroBusiness = CadastroBusiness.getInstance(this);

        ImageButton btnNovoContato = (ImageButton) findViewById(R.id.button_novo);
        btnNovoContato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickNovo();
            }
        });

        listView = (ListView) findViewById(R.id.list_view_contatos);
        // Starts with an empty list so the ListView has an adapter even when listContatos is null;
        // load replaces the data later.
        mAdapter = new ListClienteContatosAdapter(this, new ArrayList<ClienteContatos>(), this);
        listView.setAdapter(mAdapter);

        init();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so this is the first fill of the list as well.
        load();

        super.onResume();
    }

    private void load() {
        // A null list is skipped, leaving whatever the adapter last showed.
        if (mCadastroBusiness.listContatos != null) {
            mAdapter.setData(mCadastroBusiness.listContatos);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void init() {
        // Only an empty, non-null list opens the dialog; a null list shows an empty screen without
        // it.
        if (mCadastroBusiness.listContatos != null && mCadastroBusiness.listContatos.size() == 0) {
            onClickNovo();
        }
    }

    @Override
    public void onClickDetalhes(ClienteContatos contato) {
        // Editing passes the chosen contact with mEditando true; onClickNovo below passes null and
        // false for a blank form.
        NovoContatoDialogFragment novoContatoDialogFragment = new NovoContatoDialogFragment();
        novoContatoDialogFragment.mContatos = contato;
        novoContatoDialogFragment.mEditando = true;
        novoContatoDialogFragment.mCaller = this;
        novoContatoDialogFragment.show(getSupportFragmentManager(), "NovoContatoDialogFragment");
    }

    @Override
    public void onClickTelefonar(String telefone) {
    }

    private void onClickNovo() {
        NovoContatoDialogFragment novoContatoDialogFragment = new NovoContatoDialogFragment();
        novoContatoDialogFragment.mContatos = null;
        novoContatoDialogFragment.mEditando = false;
        novoContatoDialogFragment.mCaller = this;
        novoContatoDialogFragment.show(getSupportFragmentManager(), "NovoContatoDialogFragment");
    }

    //REQUEST NOVO DIALOG
    @Override
    public void onClickNovo(String nome, String area, String telefone, String email, String dataNascimento, String assunto) {
        if (mCadastroBusiness.listContatos == null) {
            mCadastroBusiness.listContatos = new ArrayList<>();
        }
        ClienteContatos contato = new ClienteContatos();
        // The code comes from getCodigoContato, and onClickEditar and onClickExcluir find contacts
        // by it; desformataData converts the dialog's date text before it is stored.
        contato.setCodigo(mCadastroBusiness.getCodigoContato());
        contato.setNome(nome);
        contato.setArea(area);
        contato.setTelefone(telefone);
        contato.setEmail(email);
        contato.setDataNascimento(mCadastroBusiness.desformataData(dataNascimento));
        contato.setAssunto(assunto);

        mCadastroBusiness.listContatos.add(contato);

        load();
    }

    //REQUEST EDITAR DIALOG
    @Override
    public void onClickEditar(long codigo, String nome, String area, String telefone, String email, String dataNascimento, String assunto) {
        // Updates the matching contact in place; removing it and adding it back at the same index
        // keeps the list's order and size unchanged.
        for (int i = 0; i < mCadastroBusiness.listContatos.size(); i++) {
            ClienteContatos contato = mCadastroBusiness.listContatos.get(i);
            if (contato.getCodigo() == codigo) {
                contato.setNome(nome);
                contato.setArea(area);
                contato.setTelefone(telefone);
                contato.setEmail(email);
                contato.setDataNascimento(mCadastroBusiness.desformataData(dataNascimento));
                contato.setAssunto(assunto);

                mCadastroBusiness.listContatos.remove(i);
                mCadastroBusiness.listContatos.add(i, contato);
            }
        }
        load();
    }

    //REQUEST DELETE DIALOG
    @Override
    public void onClickExcluir(long codigo) {
        // Removes the contact whose code matches, then reloads the adapter.
        for (int i = 0; i < mCadastroBusiness.listContatos.size(); i++) {
            ClienteContatos contato = mCadastroBusiness.listContatos.get(i);
            if (contato.getCodigo() == codigo) {
                mCadastroBusiness.listContatos.remove(i);
            }
        }
        load();
    }
}
