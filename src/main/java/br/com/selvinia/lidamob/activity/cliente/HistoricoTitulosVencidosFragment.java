/*
 * Fills one tab with a client's overdue títulos and their total value. getInstance stores the
 * client code in the fragment arguments, which the framework restores if the fragment is
 * recreated. onCreateView reads the code back, has HistoricoTitulosBusiness load the overdue
 * títulos for that client, and only then runs init to bind the list and the total. With no
 * positive code, the inflated layout is returned without any data.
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

public class HistoricoTitulosVencidosFragment extends Fragment {

	private HistoricoTitulosBusiness mTitulosBusiness;
	private ListView mListView;
	private TextView mValorTotal, mNaoHaTitulos;
	private ListHistoricoTitulosAdapter mAdapter;
	
	public static HistoricoTitulosVencidosFragment getInstance(long codigoCliente) {
		Bundle args = new Bundle();
		args.putLong("codigoCliente", codigoCliente);
		HistoricoTitulosVencidosFragment f = new HistoricoTitulosVencidosFragment();
		f.setArguments(args);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_titulos, container, false);
		Bundle extras = getArguments();
		long codigoCliente = 0;
		if (extras != null){
			Log.i("Historico", "seta cliente titulo vencidos");
			codigoCliente = extras.getLong("codigoCliente", 0);
		}
		if (codigoCliente>0){
			mTitulosBusiness = HistoricoTitulosBusiness.getInstance(getActivity(), codigoCliente);
			// init reads the títulos back through getTitulosVencidos, so this load must happen
			// before init is called.
			mTitulosBusiness.setTitulosVencidos(codigoCliente);
			init(view);
		}
		return view;
	}
	
	private void init(View view){
		mListView = (ListView)view.findViewById(R.id.titulos_list);
		mNaoHaTitulos = (TextView)view.findViewById(R.id.titulos_nao_ha);
		mValorTotal = (TextView)view.findViewById(R.id.titulos_valor_total);
		List<ClienteHistoricoDeTitulos> titulos = mTitulosBusiness.getTitulosVencidos();
		// A null list shows the no-títulos message and leaves the list and total unset. An empty
		// but non-null list still gets an adapter and a total line.
		if (titulos!=null){
			// Currency format of the device's default locale, applied to the total that is
			// appended after the valor_total_dos_titulos_ label.
			NumberFormat n = NumberFormat.getCurrencyInstance();
			mAdapter = new ListHistoricoTitulosAdapter(getActivity(), titulos);
			
			mListView.setAdapter(mAdapter);
			mValorTotal.setText(getString(R.string.valor_total_dos_titulos_) + n.format(mTitulosBusiness.getValorTotalTitulosVencidos()));
		}else{
			mNaoHaTitulos.setVisibility(View.VISIBLE);
		}
	}
}
