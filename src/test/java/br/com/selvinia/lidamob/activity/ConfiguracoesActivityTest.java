/*
 * Drives the settings screen the way a user reaches it: each test builds the sync screen with the
 * login's extra, clicks its settings button, and builds the settings activity from the intent that
 * click fired. Fields are typed with digita and read back with texto. Stored values are then
 * checked in three places: ConfiguracoesBusiness under its two-letter codes, ParametrosBusiness
 * under parameter names, and the JSON preferences returned by BackOffice.prefs. Every test starts
 * from the state BackOffice.primeiroInicio leaves, with the device ANDROID_ID written first. Each
 * abreConfiguracoes call replaces tela, so later checks always refer to the screen opened last.
 */
package br.com.selvinia.lidamob.activity;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.ParametrosBusiness;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static br.com.selvinia.lidamob.BackOffice.prefs;
import static br.com.selvinia.lidamob.activity.LoginActivityTest.aberta;
import static br.com.selvinia.lidamob.activity.LoginActivityTest.botao;
import static br.com.selvinia.lidamob.activity.LoginActivityTest.mensagem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The settings screen, opened from the sync screen as after a first login.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesActivityTest {

    /**
     * Context returned by the first start; the business singletons below are taken from it, so
     * they read the same database the screen writes to.
     */
    private Context ctx;
    /**
     * Settings activity built by the latest abreConfiguracoes call; texto and digita act on it.
     */
    private ConfiguracoesActivity tela;
    private ConfiguracoesBusiness config;
    private ParametrosBusiness parametros;

    @Before
    public void primeiroInicio() throws Exception {
        // Written before the first start runs, because that start copies it into the licence
        // field; set afterwards, the check on edit_text_num_licenca would not see
        // InicioTest.ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, InicioTest.ANDROID_ID);
        ctx = BackOffice.primeiroInicio();
        config = ConfiguracoesBusiness.getInstance(ctx);
        parametros = ParametrosBusiness.getInstance(ctx);
    }

    /** Every setting typed in is stored on confirm, after a vendor code too short once. */
    @Test
    public void gravaAsConfiguracoes() throws Exception {
        abreConfiguracoes();
        // what the first start left, the licence number being the device's ANDROID_ID
        assertEquals("ftp.servidor.example", texto(R.id.edit_text_servidor));
        assertEquals("21", texto(R.id.edit_text_porta));
        assertEquals("1", texto(R.id.edit_text_numero_pedido));
        assertEquals(InicioTest.ANDROID_ID, texto(R.id.edit_text_num_licenca));

        // A three-digit vendor code is refused. The click sets an error on that field instead of
        // finishing, and nothing is written, so EA stays empty and EB keeps the first-start server
        // even though a new one was typed.
        digita(R.id.edit_text_codigo_vendedor, "123");
        digita(R.id.edit_text_servidor, "ftp1.acme.example");
        tela.findViewById(R.id.button_confirmar).performClick();
        assertEquals(tela.getString(R.string.digite_codigo_vendedor_com_cinco_digitos),
                String.valueOf(((EditText) tela.findViewById(R.id.edit_text_codigo_vendedor)).getError()));
        assertFalse(tela.isFinishing());
        assertEquals("", config.retornaValor("EA"));
        assertEquals("ftp.servidor.example", config.retornaValor("EB"));

        // Second round: a five-digit code passes, and every field is filled so that the storage
        // key of each one can be checked.
        digita(R.id.edit_text_codigo_vendedor, "00002");
        digita(R.id.edit_text_servidor_2, "ftp2.acme.example");
        digita(R.id.edit_text_porta, "2121");
        digita(R.id.edit_text_usuario, "vendas");
        digita(R.id.edit_text_senha, "segredo");
        ((CheckBox) tela.findViewById(R.id.chk_enviar_backup)).setChecked(true);
        digita(R.id.edit_text_num_licenca, "LIC-778899");
        digita(R.id.edit_text_numero_pedido, "15");
        digita(R.id.edit_text_serv_smtp, "smtp.acme.example");
        ((Spinner) tela.findViewById(R.id.spinner_protocolo_smtp)).setSelection(2);
        ((Switch) tela.findViewById(R.id.switch_autenticacao_smtp)).setChecked(true);
        digita(R.id.edit_text_usuario_smtp, "pedidos@acme.example");
        digita(R.id.edit_text_senha_smtp, "smtp-123");
        digita(R.id.edit_text_porta_smtp, "465");
        // This confirm finishes the activity, and the isFinishing check below relies on that to
        // know the save went through.
        tela.findViewById(R.id.button_confirmar).performClick();

        assertTrue(tela.isFinishing());
        assertEquals("00002", config.retornaValor("EA"));
        assertEquals("ftp1.acme.example", config.retornaValor("EB"));
        assertEquals("ftp2.acme.example", config.retornaValor("EH"));
        assertEquals("2121", config.retornaValor("EF"));
        assertEquals("vendas", config.retornaValor("EC"));
        assertEquals("segredo", config.retornaValor("ED"));
        // The checked backup box is stored as the letter S under BA.
        assertEquals("S", config.retornaValor("BA"));
        assertEquals("LIC-778899", config.retornaValor("EG"));
        // The order number and the SMTP values go to the parameters rather than to the
        // configuration codes; spinner position 2 is stored as SSL, and the switch turned on is
        // stored as 1.
        assertEquals("15", parametros.retornaValorString("NUMPED"));
        assertEquals("smtp.acme.example", parametros.retornaValorString("SERSMTP"));
        assertEquals("SSL", parametros.retornaValorString("PROTOCOLOSMTP"));
        assertEquals("1", parametros.retornaValorString("AUTSMTP"));
        assertEquals("pedidos@acme.example", parametros.retornaValorString("USUSMTP"));
        assertEquals("smtp-123", parametros.retornaValorString("SENSMTP"));
        assertEquals("465", parametros.retornaValorString("PORTASMTP"));
        // The same values are also written to the JSON preferences and read back exactly as typed,
        // including the FTP password.
        JSONObject prefs = prefs(ctx);
        assertEquals("00002", prefs.getString("codigoVendedor"));
        assertEquals("segredo", prefs.getString("senhaFTP"));
        assertEquals("15", prefs.getString("numeroProximoPedido"));
        assertEquals("SSL", prefs.getString("protocoloSMTP"));

        // opened again, the screen shows what was stored
        abreConfiguracoes();
        // Reopening goes through the sync screen again, and the new activity must show the stored
        // values, with spinner position 2 restored from the stored SSL.
        assertEquals("00002", texto(R.id.edit_text_codigo_vendedor));
        assertEquals("LIC-778899", texto(R.id.edit_text_num_licenca));
        assertTrue(((CheckBox) tela.findViewById(R.id.chk_enviar_backup)).isChecked());
        assertEquals(2, ((Spinner) tela.findViewById(R.id.spinner_protocolo_smtp)).getSelectedItemPosition());
        assertTrue(((Switch) tela.findViewById(R.id.switch_autenticacao_smtp)).isChecked());
    }

    /** A lower next order number asks first (no keeps it, yes stores it); cancel stores nothing. */
    @Test
    public void numeroMenorPerguntaECancelarNaoGrava() throws Exception {
        // With NUMPED at 20, the 12 typed below is a lower next order number, which is what
        // triggers the question.
        parametros.atualizaValor("NUMPED", "20");   // twenty orders made on the device
        abreConfiguracoes();
        digita(R.id.edit_text_codigo_vendedor, "00002");
        digita(R.id.edit_text_usuario, "vendas");
        digita(R.id.edit_text_senha, "segredo");
        digita(R.id.edit_text_numero_pedido, "12");

        // A confirm with a lower number shows a question instead of saving; answering no leaves
        // NUMPED at 20 and keeps the screen open.
        tela.findViewById(R.id.button_confirmar).performClick();
        assertEquals(tela.getString(R.string.o_numero_proximo_pedido_inferior), mensagem());
        botao(R.id.btn_no);
        assertEquals("20", parametros.retornaValorString("NUMPED"));
        assertFalse(tela.isFinishing());

        // Confirming again asks the same question; yes stores 12 and finishes the activity.
        tela.findViewById(R.id.button_confirmar).performClick();
        botao(R.id.btn_yes);
        assertEquals("12", parametros.retornaValorString("NUMPED"));
        assertTrue(tela.isFinishing());
        // the settings file keeps what was typed, as on the plain confirm
        assertEquals("12", prefs(ctx).getString("numeroProximoPedido"));
        assertEquals("vendas", prefs(ctx).getString("usuarioFTP"));

        // cancel: the defaults of a long press on the user label are not stored
        abreConfiguracoes();
        // The long press fills the fields with defaults (ftp.example, vendor 00001) that differ
        // from the stored values, so the checks after cancel can tell whether anything was saved.
        tela.findViewById(R.id.tv_usuario).performLongClick();
        assertEquals("ftp.example", texto(R.id.edit_text_servidor));
        assertEquals("00001", texto(R.id.edit_text_codigo_vendedor));
        digita(R.id.edit_text_numero_pedido, "30");
        // Cancel finishes without writing: EA, EB and NUMPED keep their earlier values, not the
        // defaults and not the typed 30.
        tela.findViewById(R.id.button_cancelar).performClick();
        assertTrue(tela.isFinishing());
        assertEquals("00002", config.retornaValor("EA"));
        assertEquals("ftp.servidor.example", config.retornaValor("EB"));
        assertEquals("12", parametros.retornaValorString("NUMPED"));
    }

    // ---------------------------------------------------------------------------------------

    /** The sync screen (as the login opens it on a new install), then its settings button. */
    private void abreConfiguracoes() {
        // The extra marks the sync screen as opened from the login, the route a new install takes,
        // and the settings button is pressed from that state.
        Intent intent = new Intent(ctx, SincronismoActivity.class).putExtra("activity", LoginActivity.LOGIN_ACTIVITY);
        SincronismoActivity sinc = Robolectric.buildActivity(SincronismoActivity.class, intent).setup().get();
        // Drains every intent the sync screen fired while starting, so the next aberta call
        // returns only what the settings button opens; the loop ends once aberta returns null.
        while (aberta(sinc) != null) { }
        sinc.findViewById(R.id.button_configuracoes).performClick();
        Intent configuracoes = aberta(sinc);
        assertEquals(ConfiguracoesActivity.class.getName(), configuracoes.getComponent().getClassName());
        // The button must open exactly one screen.
        assertNull(aberta(sinc));
        // The settings activity is built from the fired intent itself, so any extras the sync
        // screen put on it reach the activity.
        tela = Robolectric.buildActivity(ConfiguracoesActivity.class, configuracoes).setup().get();
    }

    private String texto(int id) {
        // Casts to EditText, so passing the id of another kind of view fails with a
        // ClassCastException.
        return ((EditText) tela.findViewById(id)).getText().toString();
    }

    /**
     * Replaces the whole text of the field, so earlier input is discarded rather than appended to.
     */
    private void digita(int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }
}
