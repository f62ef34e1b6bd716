/*
 * Lists the ClienteSocios entries of the client whose code is held by ClienteDetalhesBusiness, and
 * opens a detail dialog for a row when the adapter reports a click. onCreateView fetches both
 * business singletons from the activity, and then init asks ClienteSociosBusiness to load the
 * entries for that client code and reads the list back. A null list shows the nao_ha_socios text
 * instead of attaching an adapter. The fragment passes itself to the adapter as the
 * IListClienteSociosCaller, so per-row clicks arrive in onClickDetalhes.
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
import br.com.selvinia.lidamob.adapter.cliente.IListClienteSociosCaller;
import br.com.selvinia.lidamob.adapter.cliente.ListClienteSociosAdapter;
import br.com.selvinia.lidamob.business.cliente.ClienteDetalhesBusiness;
import br.com.selvinia.lidamob.business.cliente.ClienteSociosBusiness;
import br.com.selvinia.lidamob.model.cliente.ClienteSocios;

import java.util.List;

public class ClienteSociosFragment extends Fragment implements IListClienteSociosCaller {
    private TextView mNaoHaSocios;

    private ClienteDetalhesBusiness     mDetalhesBusiness;
    private ClienteSociosBusiness       mSociosBusiness;
    private ListClienteSociosAdapter  mAdapter;
    private ListView mListView;

    public ClienteSociosFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_socios, container, false);
        // Both business objects must be obtained before init runs, because init calls methods on
        // each of them.
        mDetalhesBusiness = ClienteDetalhesBusiness.getInstance(getActivity());
        mSociosBusiness = ClienteSociosBusiness.getInstance(getActivity());
        init(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void init(View view) {
        // The load has to come before getClienteSocios, which only reads back what this call
        // prepared for the current codigoCliente.
        mSociosBusiness.setClienteSocios(mDetalhesBusiness.codigoCliente);
        mListView = (ListView) view.findViewById(R.id.list_socios);
        mNaoHaSocios = (TextView) view.findViewById(R.id.nao_ha_socios);

        List<ClienteSocios> listSocios = mSociosBusiness.getClienteSocios();

        // Only null counts as "no entries": an empty list still gets an adapter, and the
        // empty-state text keeps its layout visibility.
        if (listSocios != null){
            mAdapter = new ListClienteSociosAdapter(getActivity(), listSocios, this);
            mListView.setAdapter(mAdapter);
        } else {
            mNaoHaSocios.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClickDetalhes(ClienteSocios socio) {
        // The entry is handed over through a public field rather than arguments, so a dialog
        // rebuilt by the system has a null mSocios and leaves its fields unfilled.
        DetalhesSocioDialogFragment detalhes = new DetalhesSocioDialogFragment();
        detalhes.mSocios = socio;
        detalhes.show(getChildFragmentManager(), "DetalhesSocioDialogFragment");
    }

}
