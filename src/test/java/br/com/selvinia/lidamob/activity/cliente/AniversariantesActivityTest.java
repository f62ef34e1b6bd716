/*
 * Checks the birthday screen reached from the client list, on a fixture that is already synced.
 * Two ACTION_SEND handlers are registered with the package manager. The month spinner is set and
 * the main looper idled so the list reloads, and rows are read through the adapter or from the
 * screen. A long press opens a dialog whose items are chosen by AniversariantesActivity.TELEFONAR
 * and ENVIAR_MENSAGEM. The test follows each to the Intent it starts: a dial Intent, or an e-mail
 * chooser carrying one extra Intent per registered app. The second test stores one more contact
 * born in December 1962 and expects it as the third December row.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.parser.cliente.ClienteContatosParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static br.com.selvinia.lidamob.BackOffice.linhaDoAdaptador;
import static br.com.selvinia.lidamob.BackOffice.texto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The birthdays of the imported contacts by month, from the client list; a long
 * press calls the contact or sends the birthday message (e-mail chooser with SMS and Gmail).
 */
@RunWith(RobolectricTestRunner.class)
public class AniversariantesActivityTest {

    private BackOffice backOffice;
    private Context ctx;

    @Before
    public void sincroniza() throws Exception {
        // sincronizado returns a fixture whose sync has already run, so the imported contacts are
        // in storage.
        backOffice = BackOffice.sincronizado();
        ctx = backOffice.contexto;
    }

    @After
    public void para() {
        if (backOffice != null) backOffice.close();
    }

    @Test
    public void aniversariantesDoMes() throws Exception {
        // an SMS app and Gmail on the device
        instala("com.android.mms", "Mensagens");
        instala("com.google.android.gm", "Gmail");

        ClientesActivity clientes = BackOffice.abrePeloMenu(R.id.clientes, ClientesActivity.class);
        clientes.findViewById(R.id.button_aniversariantes).performClick();
        // The Intent the button started, reused so the screen is built with the extras its caller
        // set.
        Intent intent = shadowOf(clientes).getNextStartedActivity();
        AniversariantesActivity tela = Robolectric.buildActivity(AniversariantesActivity.class, intent).setup().get();
        Spinner meses = tela.findViewById(R.id.spinner_meses);
        ListView lista = tela.findViewById(R.id.list_clientes);

        // Selecting posts the spinner's item-selected callback, and idling the main looper
        // delivers it, so the list holds that month's rows before it is read.
        meses.setSelection(0);      // January
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Fernanda Alves", texto(linhaDoAdaptador(lista, 0), R.id.aniversariante_contato));

        meses.setSelection(11);     // December
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lista.getAdapter().getCount());
        // A row actually on screen is needed for performLongClick; the other rows are only read
        // through the adapter.
        View carlos = lista.getChildAt(0);      // the row on screen
        assertEquals("20", texto(carlos, R.id.aniversariante_dia));
        assertEquals("Carlos Mendes", texto(carlos, R.id.aniversariante_contato));
        assertEquals("Mercado Bom Preço", texto(carlos, R.id.aniversariante_cliente));
        assertEquals("25", texto(linhaDoAdaptador(lista, 1), R.id.aniversariante_dia));
        assertEquals("José Pereira", texto(linhaDoAdaptador(lista, 1), R.id.aniversariante_contato));

        // call
        carlos.performLongClick();
        // The item is chosen by the activity's own constant, so the check follows the dialog's
        // order instead of a fixed index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(AniversariantesActivity.TELEFONAR);
        Intent discador = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, discador.getAction());
        assertEquals(Uri.parse("tel:011998765432"), discador.getData());

        // birthday message: the e-mail chooser, with the SMS app (to the phone) and Gmail (to the e-mail)
        carlos.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(AniversariantesActivity.ENVIAR_MENSAGEM);
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        // The e-mail Intent wrapped by the chooser holds the message text, while the per-app
        // Intents travel in EXTRA_INITIAL_INTENTS.
        Intent email = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals(ctx.getString(R.string.feliz_aniversario), email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        Parcelable[] outros = escolha.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(2, outros.length);
        // Expected in the order the handlers were registered: the SMS app first, addressed by
        // phone.
        Intent sms = (Intent) outros[0];
        assertEquals("com.android.mms", sms.getComponent().getPackageName());
        assertEquals("011998765432", sms.getStringExtra("address"));
        assertEquals(ctx.getString(R.string.feliz_aniversario), sms.getStringExtra(Intent.EXTRA_TEXT));
        Intent gmail = (Intent) outros[1];
        assertEquals("com.google.android.gm", gmail.getComponent().getPackageName());
        assertArrayEquals(new String[]{"carlos@bompreco.example"}, gmail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(gmail.hasExtra(Intent.EXTRA_SUBJECT));
    }

    /** A contact born before 1970 has its birthday too. */
    @Test
    public void aniversarioAntesDe1970() throws Exception {
        // The limit of -1 keeps the trailing empty fields, so the parser receives every column.
        // The birth date field is the last day of 1962.
        BackOffice.grava(ctx, ClienteContatosParser.getInstance().parseEntity(
                "25^101^3^Jorge Lima^Compras^11988887777^19621231^0^^jorge@bompreco.example".split("\\^", -1)));
        ClientesActivity clientes = BackOffice.abrePeloMenu(R.id.clientes, ClientesActivity.class);
        clientes.findViewById(R.id.button_aniversariantes).performClick();
        AniversariantesActivity tela = Robolectric.buildActivity(AniversariantesActivity.class,
                shadowOf(clientes).getNextStartedActivity()).setup().get();
        ((Spinner) tela.findViewById(R.id.spinner_meses)).setSelection(11);     // December
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = tela.findViewById(R.id.list_clientes);
        // The new contact is expected third, after days 20 and 25, with its day shown as 31.
        assertEquals(3, lista.getAdapter().getCount());
        assertEquals("31", texto(linhaDoAdaptador(lista, 2), R.id.aniversariante_dia));
        assertEquals("Jorge Lima", texto(linhaDoAdaptador(lista, 2), R.id.aniversariante_contato));
    }

    private void instala(String pacote, String nome) {
        // Builds a fake handler whose activity name is the package plus .Enviar, with a fixed
        // label instead of a resource.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pacote;
        info.activityInfo.name = pacote + ".Enviar";
        info.nonLocalizedLabel = nome;
        // The registration answers activity queries for an Intent with ACTION_SEND and type
        // text/plain only.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }
}
