/*
 * A phone field that formats itself with the same TextWatcher pattern. Each change is reduced to
 * digits and passed to formata. The rebuilt text is written back only when it differs.
 */
package br.com.selvinia.lidamob.layout;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Campo de telefone com máscara: (99) 9999-9999, ou (99) 99999-9999 com 11 dígitos. The mask is
 * rebuilt from the digits on every change, setText included.
 */
public class FoneEditText extends EditText {

    public FoneEditText(Context context) {
        super(context);
        init();
    }

    public FoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_PHONE);
        addTextChangedListener(new TextWatcher() {
            // Set around s.replace so that the afterTextChanged call it triggers returns at once
            // instead of recursing.
            private boolean mFormatando;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mFormatando) {
                    return;
                }
                // Letters and punctuation, including a pasted mask, are dropped before the mask is
                // rebuilt.
                String mascara = formata(s.toString().replaceAll("[^0-9]", ""));
                if (!mascara.equals(s.toString())) {
                    mFormatando = true;
                    s.replace(0, s.length(), mascara);
                    mFormatando = false;
                }
            }
        });
    }

    /**
     * Builds the mask from however many digits there are, so partial input is formatted too: "1"
     * gives "(1" and "119" gives "(11) 9". More than 11 digits are cut.
     */
    private static String formata(String digitos) {
        if (digitos.length() > 11) {
            digitos = digitos.substring(0, 11);
        }
        // Dígitos antes do traço: 4 no fixo, 5 no celular
        int prefixo = digitos.length() == 11 ? 5 : 4;
        StringBuilder sb = new StringBuilder();
        // With 10 digits "1133334444" gives "(11) 3333-4444"; at 11 "11987654321" gives "(11)
        // 98765-4321". The dash moves as the eleventh digit is typed because the whole text is
        // rebuilt.
        for (int i = 0; i < digitos.length(); i++) {
            if (i == 0) {
                sb.append('(');
            } else if (i == 2) {
                sb.append(") ");
            } else if (i == 2 + prefixo) {
                sb.append('-');
            }
            sb.append(digitos.charAt(i));
        }
        return sb.toString();
    }
}
