/*
 * An EditText for Brazilian postal codes that formats itself. A TextWatcher keeps only the digits,
 * up to 8, puts the dash after the fifth and writes the result back into the Editable. Other
 * characters are dropped as they are typed.
 */
package br.com.selvinia.lidamob.layout;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Campo de CEP com máscara 99999-999. The mask is rebuilt from the digits on every change,
 * setText included.
 */
public class CepEditText extends EditText {

    public CepEditText(Context context) {
        super(context);
        init();
    }

    public CepEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Phone pad: a number keypad whose key listener lets the mask's dash through.
        setInputType(InputType.TYPE_CLASS_PHONE);
        addTextChangedListener(new TextWatcher() {
            // Guards against re-entry: s.replace triggers afterTextChanged again, which would
            // otherwise recurse.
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
                String digitos = s.toString().replaceAll("[^0-9]", "");
                if (digitos.length() > 8) {
                    // Extra digits are cut, so pasting "123456789" leaves "12345-678".
                    digitos = digitos.substring(0, 8);
                }
                // "123456" becomes "12345-6"; five digits or fewer, such as "12345", get no dash.
                String mascara = digitos.length() > 5 ? digitos.substring(0, 5) + "-" + digitos.substring(5) : digitos;
                // Writes back only when the text differs, so an already formatted value causes no
                // extra change events.
                if (!mascara.equals(s.toString())) {
                    mFormatando = true;
                    s.replace(0, s.length(), mascara);
                    mFormatando = false;
                }
            }
        });
    }
}
