/*
 * Lists the partners kept in CadastroBusiness.listSocios and lets the user add, edit and delete
 * them through NovoSocioDialogFragment. Tapping an entry in the adapter leads to onClickDetalhes,
 * while the dialog returns its fields through onClickNovo, onClickEditar or onClickExcluir. Those
 * callbacks change the shared list in place and finish by calling load, which gives the list to
 * the adapter again. Partners are matched by codigo, taken from CadastroBusiness on creation, and
 * the share percentage typed as text is turned into a number before it is stored.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.cliente.IListClienteSociosCaller;
import br.com.selvinia.lidamob.adapter.cliente.ListClienteSociosAdapter;
import br.com.selvinia.lidamob.business.cliente.CadastroBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.cliente.ClienteSocios;

import java.util.ArrayList;

public class CadastroSociosActivity extends ProgressAppCompatActivity
                                    implements IListClienteSociosCaller,
                                               INovoSocioCaller {
    /**
     * Begins on an empty list until load sets the business list.
     */
    private ListClienteSociosAdapter mAdapter;
    private ListView listView;

    private CadastroBusiness mCadastroBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The contacts layout is reused; the title and the partner adapter are what set this
        // screen apart.
        setContentView(R.layout.activity_cadastro_contatos);

        ActionbarHelper.setCustomToolbarTitulo(this,
                R.id.toolbar_title,
                true,
                getString(R.string.socios),
                0);

        // Its listSocios is the list the dialog callbacks change.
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
        mAdapter = new ListClienteSociosAdapter(this, new ArrayList<ClienteSocios>(), this);
        listView.setAdapter(mAdapter);

        // Must come after the adapter is set, since init may open the dialog immediately.
        this.init();
    }

    @Override
    protected void onResume() {
        // Reloads on each resume so the list reflects any change to listSocios made while away.
        this.load();

        super.onResume();
    }

    private void load() {
        // With a null list the adapter keeps its initial empty data.
        if (mCadastroBusiness.listSocios != null) {
            mAdapter.setData(mCadastroBusiness.listSocios);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The new-partner dialog opens on its own only when the list exists and holds no partner; a
     * null list opens nothing.
     */
    private void init() {
        if (mCadastroBusiness.listSocios != null) {
            if (mCadastroBusiness.listSocios.size() == 0) {
                onClickNovo();
            }
        }
    }

    @Override
    public void onClickDetalhes(ClienteSocios mSocios) {
        // Edit mode with the tapped partner, returning its result to this activity through
        // mCaller.
        NovoSocioDialogFragment fragment = new NovoSocioDialogFragment();
        fragment.mSocios = mSocios;
        fragment.mEditando = true;
        fragment.mCaller = this;
        fragment.show(getSupportFragmentManager(), "NovoSocioDialogFragment");
    }

    private void onClickNovo() {
        // No partner and edit mode off, so the dialog answers through onClickNovo with all six
        // fields as text.
        NovoSocioDialogFragment fragment = new NovoSocioDialogFragment();
        fragment.mSocios = null;
        fragment.mEditando = false;
        fragment.mCaller = this;
        fragment.show(getSupportFragmentManager(), "NovoSocioDialogFragment");
    }

    @Override
    public void onClickNovo(String nome,
                            String endereco,
                            String cpf,
                            String rg,
                            String percentualParticipacao,
                            String cargo) {
        // Created on the first add so later loads and init find a list.
        if (mCadastroBusiness.listSocios == null) {
            mCadastroBusiness.listSocios = new ArrayList<>();
        }

        ClienteSocios mSocio = new ClienteSocios();
        // The code from CadastroBusiness is the key that onClickEditar and onClickExcluir search
        // for.
        mSocio.setCodigo(mCadastroBusiness.getCodigoSocio());
        mSocio.setNome(nome);
        mSocio.setEndereco(endereco);
        mSocio.setCpf(cpf);
        mSocio.setRg(rg);
        // The percentage arrives as the text typed in the dialog; PedidoUtil.desformataNumero
        // turns it into the number stored on the partner.
        mSocio.setPercentualParticipacao(PedidoUtil.desformataNumero(percentualParticipacao));
        mSocio.setCargo(cargo);

        mCadastroBusiness.listSocios.add(mSocio);

        this.load();
    }

    @Override
    public void onClickEditar(long codigo,
                              String nome,
                              String endereco,
                              String cpf,
                              String rg,
                              String percentualParticipacao,
                              String cargo) {
        // Looks up the partner by codigo and overwrites every field, parsing the percentage the
        // same way as on creation.
        for (int index = 0; index < mCadastroBusiness.listSocios.size(); index++) {
            ClienteSocios socio = mCadastroBusiness.listSocios.get(index);
            if (socio.getCodigo() == codigo) {
                socio.setNome(nome);
                socio.setEndereco(endereco);
                socio.setCpf(cpf);
                socio.setRg(rg);
                socio.setPercentualParticipacao(PedidoUtil.desformataNumero(percentualParticipacao));
                socio.setCargo(cargo);

                // The same object is removed and put back at its index, so the partners keep their
                // order.
                mCadastroBusiness.listSocios.remove(index);
                mCadastroBusiness.listSocios.add(index, socio);
            }
        }

        this.load();
    }

    @Override
    public void onClickExcluir(long codigo) {
        // Removes the partner with this codigo; with no match only load runs.
        for (int index = 0; index < mCadastroBusiness.listSocios.size(); index++) {
            ClienteSocios socio = mCadastroBusiness.listSocios.get(index);
            if (socio.getCodigo() == codigo) {
                mCadastroBusiness.listSocios.remove(index);
            }
        }

        this.load();
    }
}
