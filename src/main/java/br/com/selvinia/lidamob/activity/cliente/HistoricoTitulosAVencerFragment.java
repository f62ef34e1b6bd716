/*
 * Shows a client's titles that are not yet due, with their total formatted as currency. The client
 * code reaches the fragment only through the arguments Bundle built by getInstance. For a positive
 * code, onCreateView loads the titles through HistoricoTitulosBusiness and then fills the list and
 * total. Otherwise the inflated layout is returned as is.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.cliente.ListHistoricoTitulosAdapter;
import br.com.selvinia.lidamob.business.cliente.HistoricoTitulosBusiness;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeTitulos;

import java.text.NumberFormat;
import java.util.List;

public class HistoricoTitulosAVencerFragment extends Fragment {

    private TextView mNaoHaTitulos;
    private TextView mValorTotal;
    private ListView mListView;
    private ListHistoricoTitulosAdapter mAdapter;
    private HistoricoTitulosBusiness mTitulosBusiness;

    public HistoricoTitulosAVencerFragment(){

    }

    /**
     * Keeping the code in the arguments Bundle lets Android rebuild the fragment with the same
     * client, using the empty public constructor.
     */
    public static HistoricoTitulosAVencerFragment getInstance(long codigoCliente){
        Bundle args = new Bundle();

        args.putLong("codigoCliente", codigoCliente);

        HistoricoTitulosAVencerFragment fragment = new HistoricoTitulosAVencerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_titulos, container, false);

        long codigoCliente = 0;
        Bundle bundle = this.getArguments();
        if (bundle != null){
            Log.i("Historico", "seta cliente titulo a vencer");
            codigoCliente = bundle.getLong("codigoCliente", 0);
        }

        // A code of 0, the default when the argument is absent, skips loading and leaves the views
        // untouched.
        if (codigoCliente > 0){
            mTitulosBusiness = HistoricoTitulosBusiness.getInstance(getActivity(), codigoCliente);
            mTitulosBusiness.setTitulosAVencer(codigoCliente);
            init(rootView);
        }

        return rootView;
    }

    private void init(View view){
        mListView = (ListView) view.findViewById(R.id.titulos_list);

        mNaoHaTitulos = (TextView) view.findViewById(R.id.titulos_nao_ha);
        mValorTotal = (TextView) view.findViewById(R.id.titulos_valor_total);

        List<ClienteHistoricoDeTitulos> titulos = mTitulosBusiness.getTitulosAVencer();
        // A null list shows the "no titles" text. A non-null empty list still gets an adapter with
        // no rows and a total line.
        if (titulos != null){
            // Uses the currency format of the device's default locale.
            NumberFormat format = NumberFormat.getCurrencyInstance();

            mAdapter = new ListHistoricoTitulosAdapter(getActivity(), titulos);
            mListView.setAdapter(mAdapter);
            mValorTotal.setText(getString(R.string.valor_total_dos_titulos_)+format.format(mTitulosBusiness.getValorTotalTitulosAVencer()));

        }else{
            mNaoHaTitulos.setVisibility(View.VISIBLE);
        }
    }
}
