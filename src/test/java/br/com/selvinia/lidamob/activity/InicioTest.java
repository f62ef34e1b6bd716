/*
 * Robolectric tests that start SplashActivity from a launcher, main or view intent and check what
 * the start leaves behind: folders, the database and its table count, the default configuration
 * and parameter rows, and the login screen as the next activity. Before each test, aparelho resets
 * BackOffice's singletons and writes a fixed ANDROID_ID into secure settings. Tests that need an
 * existing install call BackOffice.primeiroInicio, grant PERMISSOES directly and change the stored
 * state before the splash starts. The other tests answer the splash's own permission request
 * through respondePermissoes. Small helpers count the app's tables and Base64-encode the deep
 * link's credentials.
 */
package br.com.selvinia.lidamob.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.Configuracoes;
import br.com.selvinia.lidamob.model.Parametros;
import br.com.selvinia.lidamob.model.pedido.BkpPedido;
import br.com.selvinia.lidamob.model.pedido.Pedido;
import br.com.selvinia.lidamob.model.servicos.Servico;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import static br.com.selvinia.lidamob.BackOffice.grava;
import static br.com.selvinia.lidamob.BackOffice.item;
import static br.com.selvinia.lidamob.BackOffice.pedido;
import static br.com.selvinia.lidamob.BackOffice.prefs;
import static br.com.selvinia.lidamob.BackOffice.proximaTela;
import static br.com.selvinia.lidamob.BackOffice.valor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's first start from the launcher (SplashActivity) and the
 * provisioning by a deep link, each run as the system starts the splash screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    /**
     * aparelho writes this value into secure settings before every test, and the first start is
     * expected to store it under configuration code EG.
     */
    static final String ANDROID_ID = "9774d56d682e549c";

    private Context ctx;

    @Before
    public void aparelho() throws Exception {
        // The reset runs before the application is fetched, so no singleton left by an earlier
        // test is seen here. The ANDROID_ID is written before any splash starts, because the first
        // start reads it.
        BackOffice.limpaSingletons();
        ctx = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    /** Launcher start on a new install: permissions asked and granted, folders, database, defaults, login. */
    @Test
    public void primeiroInicio() throws Exception {
        // The splash gets the same intent the launcher would send for this package.
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        // The permissions must be granted before the next screen is looked for; when they are
        // refused, the splash finishes instead (see permissoesRecusadasFechamOApp).
        respondePermissoes(splash, true);
        Intent login = proximaTela(splash);

        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The data and cache folders are expected nested inside the external files directory,
        // under the full Android/data path. The database file is found by appending DB_PATH_NAME_
        // to that directory's path.
        File ext = ctx.getExternalFilesDir(null);
        assertTrue(new File(ext, "Android/data/br.com.selvinia.lidamob/files").isDirectory());
        assertTrue(new File(ext, "Android/data/br.com.selvinia.lidamob/cache").isDirectory());
        assertTrue(new File(ext + AbstractDao.DB_PATH_NAME_).isFile());
        // every table DatabaseHelper.onCreate makes (56 + the 5 later ones)
        assertEquals(61, tabelas());
        // default configuration and parameters
        assertEquals(41, BackOffice.conta(ctx, Configuracoes.DB_NAME));
        // 41 configuration rows and 79 parameter rows are the defaults written by a new install.
        // The values checked below are a sample of them.
        assertEquals(79, BackOffice.conta(ctx, Parametros.DB_NAME));
        ConfiguracoesBusiness config = ConfiguracoesBusiness.getInstance(ctx);
        assertEquals("0", config.retornaValor("BI"));
        assertEquals("0", config.retornaValor("DA"));
        assertEquals("5", config.retornaValor("DB"));
        assertEquals("46", config.retornaValor("BM"));
        assertEquals("ftp.servidor.example", config.retornaValor("EB"));
        assertEquals("21", config.retornaValor("EF"));
        assertEquals(ANDROID_ID, config.retornaValor("EG"));
        ParametrosBusiness parametros = ParametrosBusiness.getInstance(ctx);
        // NUMPED starts at "1", so the first order on a new install is number 1.
        assertEquals("1", parametros.retornaValorString("NUMPED"));
        assertEquals("0", parametros.retornaValorString("SERVICO"));
        assertEquals("0", parametros.retornaValorString("TELAPROD"));
        assertEquals("300", parametros.retornaValorString("LIMITEPRODLISTA"));
        assertEquals("25", parametros.retornaValorString("BAKMAX"));
    }

    /** Permissions refused: the splash closes the app; nothing is created and no login opens. */
    @Test
    public void permissoesRecusadasFechamOApp() throws Exception {
        // A plain ACTION_MAIN intent is enough; the splash asks for permissions whatever starts
        // it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();

        respondePermissoes(splash, false);

        // Finishing is checked right after the refusal, before any queued work has run.
        assertTrue(splash.isFinishing());
        // The wait and the main-looper idle give delayed work a chance to run, so a login started
        // late would still show up among the started activities below.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every activity the splash started. Each one must be implicit (no component), as
        // the system's permission request is, and none may be a screen of the app.
        for (Intent aberta; (aberta = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNull(aberta.toString(), aberta.getComponent());   // only the system's permission dialog
        }
        // The database file must not exist, which shows setup stopped before touching storage.
        assertFalse(new File(ctx.getExternalFilesDir(null) + AbstractDao.DB_PATH_NAME_).exists());
    }

    /**
     * A later start after a send that did not finish (state BI "2"): the sent order goes to the
     * backup tables, the unsent one stays, the state is reset, then the login opens.
     */
    @Test
    public void reparaEnvioInterrompido() throws Exception {
        // primeiroInicio leaves a finished first install behind. The permissions are granted on
        // the shadow application, so this splash does not ask and respondePermissoes is not
        // called.
        BackOffice.primeiroInicio();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSOES);
        // Going by the assertions below, order 1 (last argument 1) is the one moved to the backup
        // tables, and order 2 (last argument 0) stays in the order table.
        grava(ctx, pedido(1, 89.0, 1), item(1, 1001, "Produto 1001"));
        grava(ctx, pedido(2, 45.5, 0), item(2, 1002, "Produto 1002"));
        // A non-zero BI marks a send that did not finish. The splash must repair the orders and
        // set BI back to "0".
        ConfiguracoesBusiness.getInstance(ctx).atualizaValor("BI", "1;2");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent login = proximaTela(splash);

        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("0", ConfiguracoesBusiness.getInstance(ctx).retornaValor("BI"));
        // One row in each table: the backup holds order 1 and the live table holds order 2, as the
        // next two assertions check.
        assertEquals(1, BackOffice.conta(ctx, BkpPedido.DB_NAME));
        assertEquals(1, BackOffice.conta(ctx, Pedido.DB_NAME));
        assertEquals("2", valor(ctx, "SELECT numeroPedido FROM " + Pedido.DB_NAME));
        assertEquals("1", valor(ctx, "SELECT numeroPedido FROM " + BkpPedido.DB_NAME));
        // The service table stays empty after the repair.
        assertEquals(0, BackOffice.conta(ctx, Servico.DB_NAME));
        // the configuration of the install is kept (no new defaults over it)
        assertEquals("46", ConfiguracoesBusiness.getInstance(ctx).retornaValor("BM"));
    }

    /**
     * A start on an install whose database is at version 7 and was made without some of the later
     * tables: the upgrade creates the missing ones and keeps the others with their rows.
     */
    @Test
    public void atualizaBancoDaVersao7() throws Exception {
        // Builds a version 7 database from a current install: a counted row is kept, and two later
        // tables are dropped.
        BackOffice.primeiroInicio();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSOES);
        BackOffice.executa(ctx, "INSERT INTO contagem (codigoEmpresa, numeroContagem, codigoCliente, dataHora) VALUES (1, 1, 101, 0)");
        BackOffice.executa(ctx, "DROP TABLE servico");
        BackOffice.executa(ctx, "DROP TABLE prodFamilia");
        // SQLiteOpenHelper compares user_version with its own version on open. Setting it to 7
        // makes the splash's open run the upgrade path, which must bring it to 8.
        BackOffice.executa(ctx, "PRAGMA user_version = 7");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertEquals(LoginActivity.class.getName(), proximaTela(splash).getComponent().getClassName());
        // All 61 tables are back, including the dropped servico and prodFamilia, and the contagem
        // row survived the upgrade.
        assertEquals(61, tabelas());
        assertEquals(1, BackOffice.conta(ctx, "contagem"));
        assertEquals("8", valor(ctx, "PRAGMA user_version"));
    }

    /**
     * The provisioning link opens the app on a new install; each value lands under its
     * code (user and password decoded) and in the saved preferences.
     */
    @Test
    public void deepLinkConfiguraOApp() throws Exception {
        // appendQueryParameter percent-encodes each value. The Base64 text of the user and
        // password therefore reaches the app intact even when it holds characters such as + / or
        // =.
        Uri link = Uri.parse("http://deeplink.example/config").buildUpon()
                .appendQueryParameter("vendedor", "00007")
                .appendQueryParameter("ftp1", "ftp1.acme.example")
                .appendQueryParameter("ftp2", "ftp2.acme.example")
                .appendQueryParameter("porta", "2121")
                .appendQueryParameter("usuario", base64("vendas.sul"))
                .appendQueryParameter("senha", base64("s3nh@>Forte?"))
                .appendQueryParameter("numProxPedido", "42")
                .appendQueryParameter("smtp", "smtp.acme.example")
                .appendQueryParameter("usuarioSmtp", "pedidos@acme.example")
                .appendQueryParameter("senhaSmtp", "smtp-123")
                .appendQueryParameter("portaSmtp", "587")
                .appendQueryParameter("protocoloSmtp", "TLS")
                .appendQueryParameter("autSmtp", "1")
                .build();
        // The link travels as the data of an ACTION_VIEW intent, as the system delivers a tapped
        // link.
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        // The provisioning link is read on a new install, so the permission dialog still has to be
        // answered.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();

        respondePermissoes(splash, true);
        Intent login = proximaTela(splash);

        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        ConfiguracoesBusiness config = ConfiguracoesBusiness.getInstance(ctx);
        assertEquals("00007", config.retornaValor("EA"));
        assertEquals("ftp1.acme.example", config.retornaValor("EB"));
        assertEquals("ftp2.acme.example", config.retornaValor("EH"));
        assertEquals("2121", config.retornaValor("EF"));
        // User and password are stored decoded, the same plain text that base64 encoded above.
        assertEquals("vendas.sul", config.retornaValor("EC"));
        assertEquals("s3nh@>Forte?", config.retornaValor("ED"));
        ParametrosBusiness parametros = ParametrosBusiness.getInstance(ctx);
        // numProxPedido replaces the default NUMPED of "1".
        assertEquals("42", parametros.retornaValorString("NUMPED"));
        assertEquals("smtp.acme.example", parametros.retornaValorString("SERSMTP"));
        assertEquals("pedidos@acme.example", parametros.retornaValorString("USUSMTP"));
        assertEquals("smtp-123", parametros.retornaValorString("SENSMTP"));
        assertEquals("587", parametros.retornaValorString("PORTASMTP"));
        assertEquals("TLS", parametros.retornaValorString("PROTOCOLOSMTP"));
        assertEquals("1", parametros.retornaValorString("AUTSMTP"));
        // the rest of the first start is there, the licence untouched
        assertEquals(41, BackOffice.conta(ctx, Configuracoes.DB_NAME));
        assertEquals("0", config.retornaValor("DA"));

        // The same values are also expected in the saved preferences, read back as JSON, under
        // names of their own.
        JSONObject prefs = prefs(ctx);
        assertEquals("00007", prefs.getString("codigoVendedor"));
        assertEquals("ftp2.acme.example", prefs.getString("servidorFTP2"));
        assertEquals("vendas.sul", prefs.getString("usuarioFTP"));
        assertEquals("s3nh@>Forte?", prefs.getString("senhaFTP"));
        assertEquals("42", prefs.getString("numeroProximoPedido"));
        assertEquals("587", prefs.getString("portaSMTP"));
        assertEquals("1", prefs.getString("autenticacaoSMTP"));
    }

    // ---------------------------------------------------------------------------------------

    static final String[] PERMISSOES = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Answers the permission dialog the splash opened, as the user does. */
    static void respondePermissoes(Activity activity, boolean concede) {
        // Takes the last request the activity made; the message fails the test when no request was
        // made at all.
        ShadowActivity.PermissionsRequest pedido = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("a tela não pediu permissões", pedido);
        // containsAll lets the splash ask for more than PERMISSOES, as long as it asks for these
        // three.
        assertTrue(Arrays.asList(pedido.requestedPermissions).containsAll(Arrays.asList(PERMISSOES)));
        // One answer per requested permission, all granted or all denied.
        int[] respostas = new int[pedido.requestedPermissions.length];
        Arrays.fill(respostas, concede ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The shadow application grants the permissions before the callback runs, so any
        // permission check inside the callback sees them granted. On a refusal nothing is granted.
        if (concede) shadowOf(activity.getApplication()).grantPermissions(pedido.requestedPermissions);
        activity.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, respostas);
    }

    /**
     * Counts the tables in sqlite_master, leaving out android_metadata and sqlite_sequence so that
     * only the app's own tables count.
     */
    private int tabelas() {
        return Integer.parseInt(valor(ctx, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence')"));
    }

    /**
     * Standard Base64 alphabet with padding, over the UTF-8 bytes of the text.
     */
    private static String base64(String texto) {
        return Base64.getEncoder().encodeToString(texto.getBytes(StandardCharsets.UTF_8));
    }
}
