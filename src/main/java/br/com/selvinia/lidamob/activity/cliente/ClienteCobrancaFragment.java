/*
 * Fills the billing fields of fragment_cobranca with the data of the client whose code is held in
 * ClienteDetalhesBusiness. onCreateView takes both business objects from the activity and then
 * calls init, which has ClienteCobrancaBusiness load that client's billing record and copies each
 * of its values into an EditText.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.cliente.ClienteCobrancaBusiness;
import br.com.selvinia.lidamob.business.cliente.ClienteDetalhesBusiness;

public class ClienteCobrancaFragment extends Fragment {
    private ClienteDetalhesBusiness mDetalhesBusiness;
    private ClienteCobrancaBusiness mCobrancaBusiness;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cobranca, container, false);

        // Both objects must be set before init, which reads them.
        mDetalhesBusiness = ClienteDetalhesBusiness.getInstance(getActivity());
        mCobrancaBusiness = ClienteCobrancaBusiness.getInstance(getActivity());

        this.init(view);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only passes through to the superclass; nothing of this fragment is written, so the
        // fields are filled again by onCreateView.
        super.onSaveInstanceState(outState);
    }

    private void init(View view) {
        // A code of zero or less counts as no client, and the fields keep whatever the layout
        // gives them.
        if ((mDetalhesBusiness != null)
                && (mDetalhesBusiness.codigoCliente > 0)) {
            // Loads the record into cobranca, read just below; if it stays null no field is
            // filled.
            mCobrancaBusiness.setClienteCobranca(mDetalhesBusiness.codigoCliente);
            if (mCobrancaBusiness.cobranca != null) {
                EditText edit_endereco = (EditText) view.findViewById(R.id.edit_text_cobranca_endereco);
                edit_endereco.setText(mCobrancaBusiness.cobranca.getEndereco());

                EditText edit_bairro = (EditText) view.findViewById(R.id.edit_text_cobranca_bairro);
                edit_bairro.setText(mCobrancaBusiness.cobranca.getBairro());

                EditText edit_cidade = (EditText) view.findViewById(R.id.edit_text_cobranca_cidade);
                // String concatenation turns the city name into text before it is set.
                edit_cidade.setText("" + mCobrancaBusiness.cobranca.getCidadeNome());

                EditText edit_uf = (EditText) view.findViewById(R.id.edit_text_cobranca_uf);
                edit_uf.setText(mCobrancaBusiness.cobranca.getUf());

                EditText edit_cep = (EditText) view.findViewById(R.id.edit_text_cobranca_cep);
                edit_cep.setText(mCobrancaBusiness.cobranca.getCep());

                EditText edit_cnpj = (EditText) view.findViewById(R.id.edit_text_cobranca_cnpj);
                edit_cnpj.setText(mCobrancaBusiness.cobranca.getCnpj());

                EditText edit_ie = (EditText) view.findViewById(R.id.edit_text_cobranca_ie);
                edit_ie.setText(mCobrancaBusiness.cobranca.getInscricao());

                EditText edit_telefone = (EditText) view.findViewById(R.id.edit_text_cobranca_telefone);
                edit_telefone.setText(mCobrancaBusiness.cobranca.getTelefone());
            }
        }
    }
}
