/*
 * Shows the credit and payment data of the client held in ClienteDetalhesBusiness. init copies the
 * client's payment method, payment term and price table codes into ClienteCreditoBusiness, then
 * reads back their descriptions, so the setters have to run before the getDescricao calls. Credit
 * limits are shown as currency, credit and financial status as text from ClienteDetalhesBusiness,
 * and the default discount as a percentage.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.cliente.ClienteCreditoBusiness;
import br.com.selvinia.lidamob.business.cliente.ClienteDetalhesBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.model.cliente.Cliente;

import java.text.NumberFormat;

public class ClienteCreditoFragment extends Fragment {
    private ClienteDetalhesBusiness mDetalhesBusiness;
    private ClienteCreditoBusiness mCreditoBusiness;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credito, container, false);

        // Both must be set before init reads them.
        mDetalhesBusiness = ClienteDetalhesBusiness.getInstance(getActivity());
        mCreditoBusiness = ClienteCreditoBusiness.getInstance(getActivity());

        this.init(view);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only calls the superclass; no field is saved, and onCreateView fills the view again.
        super.onSaveInstanceState(outState);
    }

    private void init(View view) {
        Cliente cliente = mDetalhesBusiness.getCliente();
        // Without a client every field keeps its layout content.
        if (cliente != null) {
            // These three codes set what getDescricaoMeioPagamento, getDescricaoCondicaoPagamento
            // and getDescricaoTabelaPreco return below.
            mCreditoBusiness.setMeioPagamento(cliente.getCodigoMeioPagamento());
            mCreditoBusiness.setCondicaoPagamento(cliente.getCodigoPrazoPagamento());
            mCreditoBusiness.setTabelaPreco(cliente.getCodigoTabelaDePreco());

            // The currency format follows the device's default locale.
            NumberFormat mFormat = NumberFormat.getCurrencyInstance();

            EditText edit_situacao_credito = (EditText) view.findViewById(R.id.edit_text_credito_sit_financeiro);
            // The field with the sit_financeiro id gets mDetalhesBusiness.getSituacaoCredito
            // applied to the client's situacaoFinanceira value.
            edit_situacao_credito.setText(mDetalhesBusiness.getSituacaoCredito(cliente.getSituacaoFinanceira()));

            EditText edit_situacao_financeira = (EditText) view.findViewById(R.id.edit_text_credito_sit_credito);
            // The field with the sit_credito id gets getSituacaoFinanceira applied to the client's
            // situacaoCredito value.
            edit_situacao_financeira.setText(mDetalhesBusiness.getSituacaoFinanceira(cliente.getSituacaoCredito()));

            EditText edit_limite_total = (EditText) view.findViewById(R.id.edit_text_credito_total);
            edit_limite_total.setText(mFormat.format(cliente.getLimiteCreditoTotal()));

            EditText edit_limite_disponivel = (EditText) view.findViewById(R.id.edit_text_credito_disponivel);
            edit_limite_disponivel.setText(mFormat.format(cliente.getLimiteCreditoDisponivel()));

            EditText edit_meio_pagamento = (EditText) view.findViewById(R.id.edit_text_credito_meio_pagto);
            edit_meio_pagamento.setText(mCreditoBusiness.getDescricaoMeioPagamento());

            EditText edit_condicao_pagamento = (EditText) view.findViewById(R.id.edit_text_credito_prazo_pagto);
            edit_condicao_pagamento.setText(mCreditoBusiness.getDescricaoCondicaoPagamento());

            EditText edit_tabela_preco = (EditText) view.findViewById(R.id.edit_text_credito_tab_preco);
            edit_tabela_preco.setText(mCreditoBusiness.getDescricaoTabelaPreco());

            EditText edit_desconto_padrao = (EditText) view.findViewById(R.id.edit_text_credito_desconto_padrao);

            // The percent sign is added after formatting, so a formatted value of "10,00" shows as
            // "10,00%".
            String sDesconto = PedidoUtil.formatValor(cliente.getDescontoPadraoItem(), true);
            edit_desconto_padrao.setText(sDesconto + "%");
        }
    }
}
