/*
 * Shows the contacts of the client whose code is held in ClienteDetalhesBusiness. init has
 * ClienteContatosBusiness load that client's contacts and either puts them in a list through
 * ListClienteContatosAdapter or shows the "no contacts" text. The adapter calls back here to dial
 * a number or to open a details dialog for one contact.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.Phone;
import br.com.selvinia.lidamob.adapter.cliente.IListClienteContatosCaller;
import br.com.selvinia.lidamob.adapter.cliente.ListClienteContatosAdapter;
import br.com.selvinia.lidamob.business.cliente.ClienteContatosBusiness;
import br.com.selvinia.lidamob.business.cliente.ClienteDetalhesBusiness;
import br.com.selvinia.lidamob.model.cliente.ClienteContatos;

import java.util.List;

public class ClienteContatosFragment extends Fragment
                                     implements IListClienteContatosCaller {
    /**
     * Built only when the contact list is non-null; otherwise it stays null.
     */
    private ListClienteContatosAdapter mAdapter;

    private ListView mListView;

    private TextView mNaoHaContatos;

    private ClienteContatosBusiness mContatosBusiness;
    private ClienteDetalhesBusiness mDetalhesBusiness;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contatos, container, false);

        mDetalhesBusiness = ClienteDetalhesBusiness.getInstance(getActivity());
        mContatosBusiness = ClienteContatosBusiness.getInstance(getActivity());

        this.init(view);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void init(View view) {
        // Loading must happen before getClienteContatos below, which returns what was loaded for
        // this code.
        mContatosBusiness.setClienteContatos(mDetalhesBusiness.codigoCliente);

        mListView = (ListView) view.findViewById(R.id.list_contatos);
        mNaoHaContatos = (TextView) view.findViewById(R.id.nao_ha_contatos);

        // A null result shows the empty-state text; a non-null but empty list gets an adapter and
        // shows no text.
        List<ClienteContatos> clienteContatos = mContatosBusiness.getClienteContatos();
        if (clienteContatos != null) {
            mAdapter = new ListClienteContatosAdapter(getActivity(), clienteContatos, this);
            mListView.setAdapter(mAdapter);
        } else {
            mNaoHaContatos.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClickTelefonar(String telefone) {
        // Passes the tapped number to Phone.openPhone with the host activity as context.
        Phone.openPhone(getActivity(), telefone);
    }

    @Override
    public void onClickDetalhes(ClienteContatos mContato) {
        // The dialog gets both the contact and the adapter, and is shown with the child fragment
        // manager, so it is hosted by this fragment.
        DetalhesContatoDialogFragment fragment = new DetalhesContatoDialogFragment();
        fragment.mContato = mContato;
        fragment.mAdapter = mAdapter;
        fragment.show(getChildFragmentManager(), "DetalhesContatoDialogFragment");
    }
}
