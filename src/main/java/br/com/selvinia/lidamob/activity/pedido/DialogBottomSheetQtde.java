/*
 * Shows one color/size entry and lets the user set its quantity by typing or with plus and minus
 * buttons, then hands the color/size and the typed text back to a caller on OK. Caller and entry
 * travel as Serializable fragment arguments, are read once in onCreateView and then cleared from
 * the bundle. A text watcher also copies the parsed number into a ProdutoCores object when one is
 * attached as the field's tag.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.pedido.PedidoConsultaBusiness;
import br.com.selvinia.lidamob.model.produto.ProdutoCores;

import java.io.Serializable;

public class DialogBottomSheetQtde extends DialogFragment  {

    private EditText                                mEdtQuantidade;
    private IDialogBottomSheetQtdeCaller            mCaller;
    private PedidoConsultaBusiness.CoresTamanhos    mCorTamanho;
    private ImageButton                             mQtdeMenos;
    private ImageButton                             mQtdeMais;

    /**
     * Extends Serializable because newInstance stores the caller in the argument Bundle with
     * putSerializable.
     */
    public interface IDialogBottomSheetQtdeCaller extends Serializable {
        void onClickOK(PedidoConsultaBusiness.CoresTamanhos corTamanho, String qtd);
    }

    public DialogBottomSheetQtde() {
        super();
    }

    public static DialogBottomSheetQtde newInstance(IDialogBottomSheetQtdeCaller caller, PedidoConsultaBusiness.CoresTamanhos corTamanho) {
        DialogBottomSheetQtde frag = new DialogBottomSheetQtde();
        Bundle args = new Bundle();
        args.putSerializable("caller", caller);
        args.putSerializable("corTamanho", corTamanho);
        frag.setArguments(args);

        return frag;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_sheet_qtde, container, false);

        //Pega Parâmetros
        Bundle baseBundle = getArguments();
        if (baseBundle != null) {
            mCaller = (IDialogBottomSheetQtdeCaller) baseBundle.getSerializable("caller");
            mCorTamanho = (PedidoConsultaBusiness.CoresTamanhos) baseBundle.getSerializable("corTamanho");
            // Clearing consumes the arguments on the first onCreateView; afterwards the values
            // live only in this instance's fields.
            baseBundle.clear();
        }

        // Without an entry the bare layout is returned with no text and no listeners, so OK can
        // never fire.
        if (mCorTamanho == null) {
            return view;
        }

        TextView tvCorTamanho = (TextView) view.findViewById(R.id.txt_cor_tamanho);
        tvCorTamanho.setText(mCorTamanho.cor + " / " + mCorTamanho.tamanho);

        mEdtQuantidade = (EditText) view.findViewById(R.id.edt_quantidade);
        mEdtQuantidade.setText(mCorTamanho.quantidade);
        mEdtQuantidade.addTextChangedListener(new CustomTextWatcher(mEdtQuantidade));

        mQtdeMenos = (ImageButton) view.findViewById(R.id.button_quantidade_menos);
        mQtdeMais = (ImageButton) view.findViewById(R.id.button_quantidade_mais);

        mQtdeMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sQtd = String.valueOf(mEdtQuantidade.getText());
                // getQuantidade maps an empty field to 0, so pressing plus on an empty field
                // yields "1"; there is no upper limit.
                int qtd = getQuantidade(sQtd);
                qtd++;
                mEdtQuantidade.setText(String.valueOf(qtd));
            }
        });
        mQtdeMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sQtd = String.valueOf(mEdtQuantidade.getText());
                int qtd = getQuantidade(sQtd);
                // Keeps the button from taking the value below zero; at 0 the press is ignored and
                // the field is left unchanged.
                if (qtd > 0) {
                    qtd--;
                    mEdtQuantidade.setText(String.valueOf(qtd));
                }
            }
        });

        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the raw text, not a parsed number, so an empty field reaches the caller as
                // an empty string.
                mCaller.onClickOK(mCorTamanho, mEdtQuantidade.getText().toString());
                dismiss();
            }
        });

        return view;
    }

    /**
     * Empty or null text gives 0; otherwise Integer.valueOf parses it, e.g. "12" gives 12, and
     * text that is not a whole number throws NumberFormatException.
     */
    public static int getQuantidade(String sQtd) {
        return !TextUtils.isEmpty(sQtd) ? Integer.valueOf(sQtd) : 0;
    }

    private class CustomTextWatcher implements TextWatcher {
        private EditText mEditText;

        CustomTextWatcher(EditText editText) {
            mEditText = editText;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Empty text is skipped, so clearing the field leaves the last quantity on the tag;
            // any other text overwrites the tagged ProdutoCores quantity with its parsed value.
            if (mEditText == null || TextUtils.isEmpty(s)) {
                return;
            }

            int qtd = getQuantidade(s.toString());

            ProdutoCores prodCor = (ProdutoCores) mEditText.getTag();
            if (prodCor != null) {
                prodCor.quantidade = qtd;
            }
        }

        public void afterTextChanged(Editable s) {}
    }
}
