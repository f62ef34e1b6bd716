/*
 * Exercises LoginActivity in two states: after a licensed sync from BackOffice, and on a fresh
 * install with no data. Each test builds the activity, types user and password with digita,
 * presses enter with entra, and then reads either the dialog on screen through mensagem or the
 * next started intent through aberta. Dialogs are closed with ok or botao, which also run queued
 * main-looper work so that the screen a dialog leads to has already been started. The static
 * helpers aberta, mensagem and botao are shared with ConfiguracoesActivityTest, and the BackOffice
 * set up by sincronizado is closed after every test.
 */
package br.com.selvinia.lidamob.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.ParametrosBusiness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen as the splash opens it, against the users and companies
 * of a licensed sync (BackOffice), and on a new install (the sync screen, the demo run).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Set only by sincronizado; it stays null in the fresh-install test, which is why the after
     * method checks it before closing.
     */
    private BackOffice backOffice;
    private Context ctx;
    private LoginActivity tela;

    @After
    public void paraServidor() {
        if (backOffice != null) backOffice.close();
    }

    /** User 1 enters company 1 after forgetting to pick the company once. */
    @Test
    public void entraNaTelaPrincipal() throws Exception {
        // The sync brings two companies, so the spinner holds a placeholder at index 0, company 1
        // at index 1 and company 2 at index 2.
        sincronizado();
        abreLogin();
        Spinner empresas = tela.findViewById(R.id.spinner_login_empresa);
        assertEquals(3, empresas.getAdapter().getCount());   // placeholder + two companies
        assertEquals("2 - Selvinia Filial Campinas", empresas.getAdapter().getItem(2));

        // A login with the spinner left on the placeholder stops at the missing company, and no
        // screen opens after OK.
        digita(BackOffice.USUARIO_1, BackOffice.SENHA_1);
        entra();
        assertEquals(tela.getString(R.string.selecione_uma_empresa), mensagem());
        ok();
        assertNull(aberta(tela));

        // Index 1 is company 1. With it the login opens the main menu and stores the user under AA
        // and the company code 1 under AB.
        empresas.setSelection(1);
        entra();

        Intent principal = aberta(tela);
        assertEquals(NewPrincipalActivity.class.getName(), principal.getComponent().getClassName());
        ConfiguracoesBusiness config = ConfiguracoesBusiness.getInstance(ctx);
        assertEquals(BackOffice.USUARIO_1, config.retornaValor("AA"));
        assertEquals("1", config.retornaValor("AB"));

        // the next start offers the user and the company of the last login
        LoginActivity outra = Robolectric.buildActivity(LoginActivity.class, new Intent(ctx, LoginActivity.class)).setup().get();
        // A second LoginActivity reads AA and AB back: the login field gets the user, and the
        // spinner returns to position 1.
        assertEquals(BackOffice.USUARIO_1, ((EditText) outra.findViewById(R.id.edit_text_login_login)).getText().toString());
        assertEquals(1, ((Spinner) outra.findViewById(R.id.spinner_login_empresa)).getSelectedItemPosition());
    }

    /**
     * The checks of the login: GPS off, working hours first, wrong password / user / company,
     * and data present while the licence or the sync state is not in order (result 4).
     */
    @Test
    public void regrasDoLogin() throws Exception {
        sincronizado();
        LocationManager gps = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is switched off before the screen is built, so the check happens when
        // the screen opens, before any typing.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        abreLogin();
        // GPS off: the question offers the location settings
        assertEquals(tela.getString(R.string.msg_gps), mensagem());
        // Yes opens the system location settings; the spinner selection after it is needed by the
        // attempts that follow.
        botao(R.id.btn_yes);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, aberta(tela).getAction());
        ((Spinner) tela.findViewById(R.id.spinner_login_empresa)).setSelection(1);

        // outside the working hours nothing else is checked
        ParametrosBusiness parametros = ParametrosBusiness.getInstance(ctx);
        // The window starts an hour ahead of now. Near midnight fim can come out earlier than
        // inicio: a current time of 22:30 gives 23:30 to 00:30.
        String inicio = daquiA(60), fim = daquiA(120);
        parametros.atualizaValor("HORAINI", inicio);
        parametros.atualizaValor("HORAFIN", fim);
        digita(BackOffice.USUARIO_1, BackOffice.SENHA_1);
        entra();
        assertEquals(tela.getString(R.string.fora_do_horario_de_trabalho, inicio, fim), mensagem());
        ok();
        assertNull(aberta(tela));
        // AA is still empty, because a refused login writes nothing.
        assertEquals("", ConfiguracoesBusiness.getInstance(ctx).retornaValor("AA"));
        // Cleared so that the attempts below get past the hours check.
        parametros.atualizaValor("HORAINI", "");
        parametros.atualizaValor("HORAFIN", "");

        // result 2: wrong password, empty password, another user's password, empty user, another company
        String incorretos = tela.getString(R.string.usuario_ou_senha_incorretos);
        // Each row holds user, password and spinner index. The last row has a valid pair but
        // company 2, and it gets the same message as the wrong passwords.
        for (String[] tentativa : new String[][]{{BackOffice.USUARIO_1, "4321", "1"}, {BackOffice.USUARIO_1, "", "1"},
                {BackOffice.USUARIO_2, BackOffice.SENHA_1, "1"}, {"", BackOffice.SENHA_1, "1"},
                {BackOffice.USUARIO_1, BackOffice.SENHA_1, "2"}}) {
            ((Spinner) tela.findViewById(R.id.spinner_login_empresa)).setSelection(Integer.parseInt(tentativa[2]));
            digita(tentativa[0], tentativa[1]);
            entra();
            // The user/password pair is the assertion message, so a failing row is named in the
            // report.
            assertEquals(tentativa[0] + "/" + tentativa[1], incorretos, mensagem());
            ok();
            assertNull(aberta(tela));
        }
        assertEquals("", ConfiguracoesBusiness.getInstance(ctx).retornaValor("AA"));

        // result 4: a sync left unfinished (BI "1;2"), then no licence (DA "0"): says so, opens the sync
        ((Spinner) tela.findViewById(R.id.spinner_login_empresa)).setSelection(1);
        ConfiguracoesBusiness config = ConfiguracoesBusiness.getInstance(ctx);
        // With valid credentials, BI at 1;2 and then DA at 0 each give falha_no_login; BI is set
        // back to 0 in between so that each case is tested on its own.
        config.atualizaValor("BI", "1;2");
        falhaNoLogin();
        config.atualizaValor("BI", "0");
        config.atualizaValor("DA", "0");
        falhaNoLogin();
        assertEquals("", config.retornaValor("AA"));
    }

    /**
     * Shared tail of the result-4 cases: the message appears before any screen opens, and only
     * after OK is the sync screen started, marked as coming from the login.
     */
    private void falhaNoLogin() {
        digita(BackOffice.USUARIO_1, BackOffice.SENHA_1);
        entra();
        assertEquals(tela.getString(R.string.falha_no_login), mensagem());
        assertNull(aberta(tela));
        ok();
        Intent sinc = aberta(tela);
        assertEquals(SincronismoActivity.class.getName(), sinc.getComponent().getClassName());
        assertEquals(LoginActivity.LOGIN_ACTIVITY, sinc.getStringExtra("activity"));
    }

    /**
     * A new install has nothing to log in with (result 3): the login opens the sync screen.
     * The demo user with the demo password writes the demo configuration and opens the main menu,
     * which starts a sync at once.
     */
    @Test
    public void instalacaoNovaEDemonstracao() throws Exception {
        // Fresh install with no sync: the spinner holds only the placeholder, and any credentials
        // open the sync screen without storing a user.
        ctx = BackOffice.primeiroInicio();
        abreLogin();
        assertEquals(1, ((Spinner) tela.findViewById(R.id.spinner_login_empresa)).getAdapter().getCount());

        digita(BackOffice.USUARIO_1, BackOffice.SENHA_1);
        entra();
        Intent sinc = aberta(tela);
        assertEquals(SincronismoActivity.class.getName(), sinc.getComponent().getClassName());
        assertEquals(LoginActivity.LOGIN_ACTIVITY, sinc.getStringExtra("activity"));
        ConfiguracoesBusiness config = ConfiguracoesBusiness.getInstance(ctx);
        assertEquals("", config.retornaValor("AA"));

        // the demo user with another password is no demo
        digita("00099", BackOffice.SENHA_1);
        entra();
        sinc = aberta(tela);
        assertEquals(SincronismoActivity.class.getName(), sinc.getComponent().getClassName());
        assertEquals("", config.retornaValor("EA"));

        // The matching demo pair writes the demo configuration codes and opens the main menu; that
        // intent carries loginGoogle true, which the menu later passes on to the sync.
        digita("00099", "DEMO_PASSWORD_PLACEHOLDER");
        entra();
        Intent principal = aberta(tela);
        assertEquals(NewPrincipalActivity.class.getName(), principal.getComponent().getClassName());
        assertTrue(principal.getBooleanExtra("loginGoogle", false));
        assertEquals("00099", config.retornaValor("EA"));
        assertEquals("ftp.sinc.example", config.retornaValor("EB"));
        assertEquals("ftp.sinc.example", config.retornaValor("EH"));
        assertEquals("21", config.retornaValor("EF"));
        assertEquals("android", config.retornaValor("EC"));
        assertEquals("FTP_PASSWORD_PLACEHOLDER", config.retornaValor("ED"));
        assertEquals("00099", config.retornaValor("AA"));
        assertEquals("1", config.retornaValor("AB"));
        assertEquals("LOGIN_TOKEN_PLACEHOLDER", config.retornaValor("EG"));
        assertEquals("1", ParametrosBusiness.getInstance(ctx).retornaValorString("NUMPED"));
        // The demo login also writes a prefs file into the cache directory.
        assertTrue(new File(ctx.getCacheDir(), "prefs").isFile());
        assertEquals("0", config.retornaValor("DA"));   // the licence is still to be checked

        // the main menu, opened so, starts the sync screen in demo mode
        NewPrincipalActivity menu = Robolectric.buildActivity(NewPrincipalActivity.class, principal).setup().get();
        // A menu built from that same intent starts the sync screen as soon as it is created,
        // passing loginGoogle along and naming itself as the caller.
        sinc = aberta(menu);
        assertEquals(SincronismoActivity.class.getName(), sinc.getComponent().getClassName());
        assertEquals(NewPrincipalActivity.PRINCIPAL_ACTIVITY, sinc.getStringExtra("activity"));
        assertTrue(sinc.getBooleanExtra("loginGoogle", false));
    }

    // ---------------------------------------------------------------------------------------

    /** First start, licensed state and a sync from the back office (users 1 and 2, companies 1 and 2). */
    private void sincronizado() throws Exception {
        // configurado gives a licensed install; publicaCarga makes the sync data available, and
        // sincroniza runs the sync, whose result code must be 0.
        backOffice = BackOffice.configurado();
        ctx = backOffice.contexto;
        backOffice.publicaCarga();
        BackOffice.Resultado r = BackOffice.sincroniza(ctx);
        assertEquals(r.toString(), 0, r.codigo);
    }

    /** Opens the login as the splash does. */
    private void abreLogin() {
        // Builds a new activity on every call; the previous one in tela is dropped, not finished.
        tela = Robolectric.buildActivity(LoginActivity.class, new Intent(ctx, LoginActivity.class)).setup().get();
    }

    private void digita(String usuario, String senha) {
        ((EditText) tela.findViewById(R.id.edit_text_login_login)).setText(usuario);
        ((EditText) tela.findViewById(R.id.edit_text_login_senha)).setText(senha);
    }

    private void entra() {
        // Forgets earlier dialogs, so getLatestDialog in mensagem can only find one raised by this
        // click.
        ShadowDialog.reset();
        tela.findViewById(R.id.button_entrar).performClick();
        // Runs the work the click posted to the main looper, so any dialog or started screen is in
        // place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app opened, past the system's permission dialog; null if none. */
    static Intent aberta(android.app.Activity activity) {
        // Takes intents off the shadow's queue one at a time and skips the system permission
        // request. Each call consumes what it reads, so a second call returns the next screen or
        // null.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null || intent.getAction() == null
                    || !intent.getAction().equals("android.content.pm.action.REQUEST_PERMISSIONS")) return intent;
        }
        return null;
    }

    /** Text of the message or question on screen. */
    static String mensagem() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // Fails when no dialog was raised or when the latest one has already been closed.
        assertTrue("nenhuma mensagem na tela", dialogo != null && dialogo.isShowing());
        // Reads txt_descricao from the app's dialog layout, so only dialogs built with that layout
        // can be read this way.
        return ((TextView) dialogo.findViewById(R.id.txt_descricao)).getText().toString();
    }

    static void ok() {
        botao(R.id.btn_ok);
    }

    static void botao(int id) {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        dialogo.findViewById(id).performClick();
        // The button must close the dialog. Idling afterwards lets the action it posted, such as
        // starting the sync screen, run.
        assertFalse(dialogo.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "HH:mm" of now plus some minutes. */
    private static String daquiA(int minutos) {
        Calendar hora = Calendar.getInstance();
        hora.add(Calendar.MINUTE, minutos);
        // Formats local time in 24-hour form with the day dropped, so 23:30 plus 60 minutes gives
        // 00:30.
        return new SimpleDateFormat("HH:mm").format(hora.getTime());
    }
}
