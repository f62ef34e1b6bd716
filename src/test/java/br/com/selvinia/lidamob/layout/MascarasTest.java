/*
 * Checks the phone and CEP masks on the client form's fields, both as typing adds characters one
 * at a time and as setText fills in a stored value. The form is inflated once per test instance
 * with the app theme. digita inserts each character at the cursor, so the fields' text watchers
 * react to every keystroke as they would with a keyboard.
 */
package br.com.selvinia.lidamob.layout;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import br.com.selvinia.lidamob.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The masks of the client form's phone/fax (FoneEditText) and CEP (CepEditText), as the
 * user types them and as the form fills them from a saved client (setText).
 */
@RunWith(RobolectricTestRunner.class)
public class MascarasTest {

    /** The client form, inflated as CadastroActivity shows it. */
    private final View formulario = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            R.style.AppTheme_NoActionBar)).inflate(R.layout.activity_cadastro_cliente, null);

    @Test
    public void mascaraDeTelefone() {
        FoneEditText fone = formulario.findViewById(R.id.edit_text_telefone);
        // typed digit by digit: the mask grows with the digits
        assertEquals("(1", digita(fone, "1"));
        assertEquals("(11", digita(fone, "1"));
        assertEquals("(11) 3", digita(fone, "3"));
        // The dash appears once a fifth local digit follows the first four.
        assertEquals("(11) 3333-4", digita(fone, "3334"));
        assertEquals("(11) 3333-4444", digita(fone, "444"));
        // the 11th digit is a mobile number: five digits before the dash
        assertEquals("(11) 33334-4445", digita(fone, "5"));
        // no 12th digit
        assertEquals("(11) 33334-4445", digita(fone, "6"));
        // erasing the last digit takes the dash with it when it ends the text
        fone.setText("(11) 3333-4");
        // Deletes the last character, the 4, which leaves the dash at the end; the mask removes
        // the dash as well.
        fone.getText().delete(fone.length() - 1, fone.length());
        assertEquals("(11) 3333", fone.getText().toString());

        // setText (a saved client): digits only, or already masked, or other separators
        fone.setText("1133334444");
        // Ten digits: area code, then four digits and four digits.
        assertEquals("(11) 3333-4444", fone.getText().toString());
        fone.setText("11987654321");
        assertEquals("(11) 98765-4321", fone.getText().toString());
        fone.setText("(11) 98765-4321");
        assertEquals("(11) 98765-4321", fone.getText().toString());
        // Other separators are stripped and only the digits are masked again.
        fone.setText("11 3333.4444");
        assertEquals("(11) 3333-4444", fone.getText().toString());
        // Empty text stays empty, without a lone parenthesis.
        fone.setText("");
        assertEquals("", fone.getText().toString());
    }

    @Test
    public void mascaraDeCep() {
        CepEditText cep = formulario.findViewById(R.id.edit_text_cep);
        // No dash appears within the first five digits.
        assertEquals("0100", digita(cep, "0100"));
        assertEquals("01001", digita(cep, "1"));
        // The dash appears with the sixth digit.
        assertEquals("01001-0", digita(cep, "0"));
        assertEquals("01001-000", digita(cep, "00"));
        // no 9th digit
        assertEquals("01001-000", digita(cep, "7"));

        cep.setText("04101000");
        assertEquals("04101-000", cep.getText().toString());
        cep.setText("04101-000");
        assertEquals("04101-000", cep.getText().toString());
        // Dots are dropped along with the other non-digits.
        cep.setText("04.101-000");
        assertEquals("04101-000", cep.getText().toString());
        // A ninth digit passed to setText is cut off as well.
        cep.setText("041010009");
        assertEquals("04101-000", cep.getText().toString());
    }

    /** Types the characters one by one at the end, as the keyboard does. */
    private static String digita(EditText campo, String teclas) {
        for (char c : teclas.toCharArray()) {
            // Inserts at the end of the selection, or at the end of the text when there is no
            // selection (getSelectionEnd below 0).
            campo.getText().insert(campo.getSelectionEnd() < 0 ? campo.length() : campo.getSelectionEnd(), String.valueOf(c));
        }
        return campo.getText().toString();
    }
}
