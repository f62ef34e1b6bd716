/*
 * Runs an Apache FtpServer on loopback over a temporary folder and drives the app against it under
 * Robolectric. Below that sit the helpers that job tests share for screens, dialogs, lists and the
 * database. inicia builds the folder tree and starts the server; configurado and sincronizado
 * chain primeiroInicio, configuraApp, licenciado, publicaCarga and a sync in that order, stopping
 * the server if any step fails. The app takes the server's address, port and credentials from its
 * ConfiguracoesBusiness values, so it only reaches this server once configuraApp has written them.
 * The main looper advances only when a helper calls idle, so every wait here runs the looper in a
 * loop until a condition holds or a time limit passes.
 */
package br.com.selvinia.lidamob;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.selvinia.lidamob.activity.NewPrincipalActivity;
import br.com.selvinia.lidamob.activity.SincronismoActivity;
import br.com.selvinia.lidamob.activity.SplashActivity;
import br.com.selvinia.lidamob.activity.cliente.ClientesActivity;
import br.com.selvinia.lidamob.activity.pedido.PedidoFiltrosDialogFragment;
import br.com.selvinia.lidamob.activity.pedido.PedidoMainActivity;
import br.com.selvinia.lidamob.activity.pedido.PedidosActivity;
import br.com.selvinia.lidamob.activity.util.SincMessageListener;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.constants.ConfiguracoesConstants;
import br.com.selvinia.lidamob.dao.ConfiguracoesDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.Pedido;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;
import br.com.selvinia.lidamob.sinc.FTP;
import br.com.selvinia.lidamob.sinc.Sincronismo;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The back office for job tests: an Apache FtpServer on a free loopback port whose home holds
 * /R&lt;vendedor&gt;/Saidas, /R&lt;vendedor&gt;/Entradas and /R&lt;vendedor&gt;/Historicos/Saidas, the
 * back office's export (src/test/resources/backoffice: BDR001.TXT, fotos.zip, a PDF), and the
 * steps a test needs around it: the app's first start, its FTP settings, the licensed state and
 * a sync run from the sync screen (or straight through Sincronismo with the screen's arguments).
 *
 * <pre>
 * try (BackOffice bo = BackOffice.inicia()) {
 *     Context ctx = BackOffice.primeiroInicio();   // SplashActivity.createDefault
 *     bo.configuraApp(ctx);                         // EA, EB, EF, EC, ED
 *     BackOffice.licenciado(ctx);                   // DA "1", DB 50 (test only)
 *     bo.publicaCarga();                            // BDR001.TXT, fotos.zip, PDF in /Saidas
 *     BackOffice.Resultado r = bo.sincronizaPelaTela();
 * }
 * </pre>
 * The first four steps are {@link #configurado()}; with user 1 in company 1 (AA, AB), the export
 * published and a sync with code 0 they are {@link #sincronizado()}, the start of most job tests.
 * Below the harness are the small helpers the job tests share (screens, lists, dialogs, database).
 * BDR001.TXT holds the routes' date as {HOJE}; it is replaced by today's yyyyMMdd when the file is
 * published (the back office writes the routes of the day it exports; older ones are dropped).
 */
public final class BackOffice implements Closeable {

    /**
     * Vendor code: the app's root on the server is "R" plus this, and configuraApp stores it as
     * the app's vendor.
     */
    public static final String VENDEDOR = "00001";
    /**
     * The only FTP user the server knows; configuraApp stores the same name and password in the
     * app.
     */
    public static final String USUARIO_FTP = "lidamob";
    public static final String SENHA_FTP = "senha-ftp";
    /** Users of the export (codigo/senha/empresa) that can log in. */
    public static final String USUARIO_1 = "1", SENHA_1 = "1234", USUARIO_2 = "2", SENHA_2 = "5678";
    /**
     * Company written as the logged company by sincronizado and passed to the repeat in
     * salvaPedidoRepetido.
     */
    public static final long EMPRESA = 1;
    /**
     * Names of the export files, read from the test resources under /backoffice and written under
     * these names in /Saidas.
     */
    public static final String BDR = "BDR001.TXT", FOTOS = "fotos.zip", PDF = "Catalogo_Dezembro_2026.pdf";

    /** FTP home of the user; the app's root is home/R&lt;VENDEDOR&gt;. */
    public final File home;
    /**
     * The port the listener actually bound, read back after start, because the listener asks for
     * port 0.
     */
    public final int porta;
    /**
     * Stopped in close.
     */
    private final FtpServer servidor;
    /** The app's Context, once {@link #configurado()} or {@link #sincronizado()} brought it up. */
    public Context contexto;

    private BackOffice(File home, FtpServer servidor, int porta) {
        this.home = home;
        this.servidor = servidor;
        this.porta = porta;
    }

    /** Starts the FTP server on 127.0.0.1 and a free port, with an empty folder tree. */
    public static BackOffice inicia() throws Exception {
        // A new temporary folder on each call, so two servers never share files.
        File home = Files.createTempDirectory("backoffice").toFile();
        File raiz = new File(home, "R" + VENDEDOR);
        new File(raiz, "Saidas").mkdirs();
        new File(raiz, "Entradas").mkdirs();
        // mkdirs also creates the Historicos parent.
        new File(raiz, "Historicos/Saidas").mkdirs();

        FtpServerFactory fabrica = new FtpServerFactory();
        ListenerFactory escuta = new ListenerFactory();
        // Listens on loopback only.
        escuta.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port; the chosen one is read from the listener
        // after start.
        escuta.setPort(0);
        DataConnectionConfigurationFactory dados = new DataConnectionConfigurationFactory();
        // Passive data connections are opened on loopback too, so file transfers reach the same
        // address the app connected to.
        dados.setPassiveAddress("127.0.0.1");
        escuta.setDataConnectionConfiguration(dados.createDataConnectionConfiguration());
        Listener listener = escuta.createListener();
        fabrica.addListener("default", listener);

        PropertiesUserManagerFactory usuarios = new PropertiesUserManagerFactory();
        // With the clear-text encryptor, the password set on the user below is compared as plain
        // text at login.
        usuarios.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        fabrica.setUserManager(usuarios.createUserManager());
        BaseUser usuario = new BaseUser();
        usuario.setName(USUARIO_FTP);
        usuario.setPassword(SENHA_FTP);
        usuario.setHomeDirectory(home.getAbsolutePath());
        // WritePermission lets the app upload into /Entradas; a user without it cannot store
        // files.
        usuario.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        // The user is saved in the same manager the factory will use, so it exists when
        // createServer builds the server.
        fabrica.getUserManager().save(usuario);

        FtpServer servidor = fabrica.createServer();
        servidor.start();
        // getPort is read after start, when port 0 has been replaced by the bound port.
        return new BackOffice(home, servidor, listener.getPort());
    }

    /**
     * The server started and the app brought up to use it: first start, FTP settings, licensed
     * state; the Context is in contexto. The server is stopped if a step fails.
     */
    public static BackOffice configurado() throws Exception {
        BackOffice backOffice = inicia();
        // Catching Throwable also covers AssertionError from a step; the precise rethrow keeps the
        // original type after the server is stopped.
        try {
            backOffice.contexto = primeiroInicio();
            backOffice.configuraApp(backOffice.contexto);
            licenciado(backOffice.contexto);
            return backOffice;
        } catch (Throwable t) {
            backOffice.close();
            throw t;
        }
    }

    /**
     * The start of most job tests: {@link #configurado()}, user 1 in company 1 as the login leaves
     * them (AA, AB), the export published and synced with code 0. The server is stopped if a step fails.
     */
    public static BackOffice sincronizado() throws Exception {
        BackOffice backOffice = configurado();
        try {
            ConfiguracoesBusiness config = ConfiguracoesBusiness.getInstance(backOffice.contexto);
            // The logged user and company are written straight into the settings, as a successful
            // login leaves them.
            config.atualizaValor(ConfiguracoesConstants.USUARIO_LOGADO, USUARIO_1);     // as the login leaves them
            config.atualizaValor(ConfiguracoesConstants.EMPRESA_LOGADA, String.valueOf(EMPRESA));
            backOffice.publicaCarga();
            Resultado r = sincroniza(backOffice.contexto);
            // The Resultado text is the assertion message, so a failure shows the code, the dialog
            // and the whole log.
            assertEquals(r.toString(), 0, r.codigo);
            return backOffice;
        } catch (Throwable t) {
            backOffice.close();
            throw t;
        }
    }

    /**
     * A new File on each call, built from home and VENDEDOR as inicia laid the tree out.
     */
    public File saidas() { return new File(home, "R" + VENDEDOR + "/Saidas"); }
    public File entradas() { return new File(home, "R" + VENDEDOR + "/Entradas"); }
    public File historicos() { return new File(home, "R" + VENDEDOR + "/Historicos/Saidas"); }

    /** Puts the export (BDR001.TXT, fotos.zip and the PDF) in /Saidas. */
    public void publicaCarga() throws Exception {
        // The export is encoded back to ISO-8859-1 after the date substitution, so every other
        // byte of the resource comes out as it went in.
        publica(BDR, exportacao().getBytes(StandardCharsets.ISO_8859_1));
        publica(FOTOS, recurso(FOTOS));
        publica(PDF, recurso(PDF));
    }

    /** Puts one file in /Saidas. */
    public void publica(String nome, byte[] conteudo) throws Exception {
        Files.write(new File(saidas(), nome).toPath(), conteudo);
    }

    /** The export text (ISO-8859-1 lines), with {HOJE} replaced by today's date. */
    public static String exportacao() throws Exception {
        return new String(recurso(BDR), StandardCharsets.ISO_8859_1)
                .replace("{HOJE}", hoje());
    }

    public static byte[] recurso(String nome) throws Exception {
        // getResourceAsStream returns null for a missing resource, so a wrong name ends in a
        // NullPointerException here.
        try (InputStream in = BackOffice.class.getResourceAsStream("/backoffice/" + nome)) {
            return in.readAllBytes();
        }
    }

    /**
     * The app's first start: clears the singletons a previous test left (they keep its context),
     * then runs SplashActivity.createDefault (folders, database, default configuration and
     * parameters) as the splash screen does. Returns the application context.
     */
    public static Context primeiroInicio() throws Exception {
        // Must come first: createDefault below then runs against a fresh singleton bound to this
        // test's application.
        limpaSingletons();
        // Only create() is driven; start and resume of the splash screen do not run.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        splash.createDefault();
        splash.finish();
        // The application context outlives the finished splash activity.
        return splash.getApplicationContext();
    }

    /** Points the app at this server through its own settings (EA, EB, EH, EF, EC, ED). */
    public void configuraApp(Context ctx) {
        configuraApp(ctx, SENHA_FTP);
    }

    public void configuraApp(Context ctx, String senhaFtp) {
        ConfiguracoesBusiness config = ConfiguracoesBusiness.getInstance(ctx);
        config.atualizaValor(ConfiguracoesConstants.CODIGO_VENDEDOR, VENDEDOR);
        // Both FTP server settings point at loopback, so whichever one the app uses reaches this
        // server.
        config.atualizaValor(ConfiguracoesConstants.SERVIDOR_FTP_1, "127.0.0.1");
        config.atualizaValor(ConfiguracoesConstants.SERVIDOR_FTP_2, "127.0.0.1");
        // Settings are strings, so the port is written as text and parsed back by sincroniza.
        config.atualizaValor(ConfiguracoesConstants.PORTA_FTP, String.valueOf(porta));
        config.atualizaValor(ConfiguracoesConstants.USUARIO_FTP, USUARIO_FTP);
        config.atualizaValor(ConfiguracoesConstants.SENHA_FTP, senhaFtp);
    }

    /**
     * TEST ONLY: the state a successful online licence check leaves (DA "1"), with 50 offline
     * syncs left (DB), so the tests need no licence server. Nothing in the app creates it.
     */
    public static void licenciado(Context ctx) {
        ConfiguracoesBusiness config = ConfiguracoesBusiness.getInstance(ctx);
        // Both values are stored as strings, like every setting written through atualizaValor.
        config.atualizaValor(ConfiguracoesConstants.AUT_POSSUI_LICENCA, "1");
        config.atualizaValor(ConfiguracoesConstants.AUT_NUM_COM_REALIZADAS, "50");
    }

    /** What a sync run showed: the messages of the log and the text of the last dialog. */
    public static class Resultado {
        /** Sincronismo's return code; -1 for a run from the screen, which does not show it. */
        public int codigo = -1;
        /**
         * A synchronized list, so adds and mostrou's walk do not interleave; walking such a list
         * needs its lock, which mostrou takes itself.
         */
        public final List<String> mensagens = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Stays null when no dialog is showing at the end of the run.
         */
        public String aviso;

        /**
         * Substring match over every message; null messages are skipped. For example
         * mostrou("FTP") is true if any line contains "FTP".
         */
        public boolean mostrou(String texto) {
            synchronized (mensagens) {
                for (String m : mensagens) {
                    if (m != null && m.contains(texto)) return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return "codigo " + codigo + ", aviso " + aviso + ", mensagens " + mensagens;
        }
    }

    /**
     * Opens the sync screen (as the main menu does), taps "Sincronizar" and waits for its
     * background work, running the main looper meanwhile; returns the log and the final dialog.
     */
    public static Resultado sincronizaPelaTela() throws Exception {
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        // The "activity" extra is the one the main menu passes when it opens this screen.
        Intent intent = new Intent(ctx, SincronismoActivity.class).putExtra("activity", "principalActivity");
        SincronismoActivity tela = Robolectric.buildActivity(SincronismoActivity.class, intent).setup().get();
        View botao = tela.findViewById(R.id.button_sincronizar);
        // The click starts the sync; the button turning enabled again is taken as its end. If the
        // click never disables it, the loop below ends at once.
        botao.performClick();
        // Two-minute cap, enforced by the check after the loop.
        long limite = System.currentTimeMillis() + 120_000;
        while (!botao.isEnabled() && System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the button is enabled again, so whatever was posted along with the
        // end also runs.
        shadowOf(Looper.getMainLooper()).idle();
        if (!botao.isEnabled()) throw new AssertionError("o sincronismo não terminou em 2 minutos");

        Resultado resultado = new Resultado();
        ListView lista = tela.findViewById(R.id.list_sincronismo);
        // The log is read from the list adapter's items, one Message each.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            resultado.mensagens.add(((SincronismoActivity.Message) lista.getAdapter().getItem(i)).message);
        }
        // The latest dialog may belong to an earlier screen; its text is only kept if it is still
        // showing.
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo != null && dialogo.isShowing()) {
            StringBuilder texto = new StringBuilder();
            // Each visible text followed by a newline; trim drops the last newline.
            junta(dialogo.getWindow().getDecorView(), false, t -> t + "\n", texto);
            resultado.aviso = texto.toString().trim();
        }
        return resultado;
    }

    /**
     * Runs Sincronismo.sincronizar() with the arguments the sync screen passes (FTP connected to
     * EB:EF and logged in with EC/ED; vendor EA, licence EG, every flag on), on this thread.
     */
    public static Resultado sincroniza(Context ctx) throws Exception {
        final Resultado resultado = new Resultado();
        // All three overloads record only the text; the flag and the total are dropped.
        SincMessageListener ouvinte = new SincMessageListener() {
            public void addMessageListener(String msg) { resultado.mensagens.add(msg); }
            public void addMessageListener(String msg, boolean b) { resultado.mensagens.add(msg); }
            public void addMessageListener(String msg, int total) { resultado.mensagens.add(msg); }
        };
        ConfiguracoesBusiness config = ConfiguracoesBusiness.getInstance(ctx);
        FTP ftp = new FTP(ctx);
        // Connects to SERVIDOR_FTP_1 only; the port string is parsed, so a value that is not a
        // number throws NumberFormatException here.
        ftp.FTPConnect(config.retornaValor(ConfiguracoesConstants.SERVIDOR_FTP_1),
                Integer.valueOf(config.retornaValor(ConfiguracoesConstants.PORTA_FTP)));
        // A refused login fails the test here, before Sincronismo is created.
        if (!ftp.FTPLongin(config.retornaValor(ConfiguracoesConstants.USUARIO_FTP),
                config.retornaValor(ConfiguracoesConstants.SENHA_FTP))) {
            throw new AssertionError("login FTP recusado");
        }
        // The run happens on the calling thread, so codigo is set when sincronizar returns.
        resultado.codigo = new Sincronismo(ctx, ouvinte, ftp,
                config.retornaValor(ConfiguracoesConstants.CODIGO_VENDEDOR),
                config.retornaValor(ConfiguracoesConstants.NUMERO_LICENCA),
                true, true, true, true).sincronizar();
        return resultado;
    }

    /** Rows of a table of the app's database (any DAO opens the same database). */
    public static int conta(Context ctx, String tabela) {
        // The DAO only serves to open the app's database; tabela goes into the SQL text as is, so
        // it must be a plain table name.
        ConfiguracoesDao dao = new ConfiguracoesDao(ctx);
        dao.open();
        try (Cursor c = dao.getDatabase().rawQuery("SELECT COUNT(*) FROM " + tabela, null)) {
            // COUNT(*) always yields exactly one row, 0 for an empty table.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            dao.close();
        }
    }

    /** Names of the files in a folder, sorted (empty when it is missing). */
    public static List<String> nomes(File pasta) {
        List<String> nomes = new ArrayList<String>();
        // list() returns null when the folder is missing or is not a directory.
        String[] lista = pasta.list();
        if (lista != null) Collections.addAll(nomes, lista);
        Collections.sort(nomes);
        return nomes;
    }

    @Override
    public void close() {
        // The server is stopped before its files are deleted.
        servidor.stop();
        try (Stream<Path> arvore = Files.walk(home.toPath())) {
            // In reverse order a child path sorts before its parent, for example
            // home/R00001/Saidas/BDR001.TXT before home/R00001/Saidas, so each folder is already
            // empty when it is deleted.
            arvore.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (Exception e) {
            // a temporary folder left behind is harmless
        }
    }

    /**
     * Business classes are singletons that keep the first context they got; each Robolectric test
     * has a new application with new folders, so the previous test's instances are dropped here
     * (every static field of a class under business/ or helpers/ whose type is that class).
     */
    public static void limpaSingletons() throws Exception {
        // Finds the compiled classes through one known class; new File(URI) only accepts a file
        // URI, so the classes must sit in a directory, not a jar.
        URL url = ClassLoader.getSystemResource("br/com/selvinia/lidamob/business/ConfiguracoesBusiness.class");
        // From business/ConfiguracoesBusiness.class, two parents up is the folder of the app's
        // root package, which holds business and helpers.
        File raiz = new File(url.toURI()).getParentFile().getParentFile();
        for (String pacote : new String[]{"business", "helpers"}) {
            try (Stream<Path> arquivos = Files.walk(new File(raiz, pacote).toPath())) {
                for (Path p : (Iterable<Path>) arquivos::iterator) {
                    // For example business/pedido/PedidoMainBusiness.class becomes the name
                    // br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness once the 6
                    // characters of ".class" are cut and separators become dots; a nested class
                    // keeps its '$'.
                    String nome = raiz.toPath().relativize(p).toString();
                    if (!nome.endsWith(".class")) continue;
                    Class<?> classe = Class.forName("br.com.selvinia.lidamob."
                            + nome.substring(0, nome.length() - 6).replace(File.separatorChar, '.'),
                            false, BackOffice.class.getClassLoader());
                    for (Field f : classe.getDeclaredFields()) {
                        // Only a static, non-final field whose type is the declaring class itself,
                        // the usual singleton holder, is cleared; every other static is left as it
                        // is.
                        if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                                && f.getType() == classe) {
                            f.setAccessible(true);
                            f.set(null, null);
                        }
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Helpers the job tests share, one copy each.

    /** Today as yyyyMMdd, as the app and the back office write dates. */
    public static String hoje() {
        // Formatted in the default time zone of the JVM running the tests.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work posts its results to it); 20 s at most. */
    public static void ate(Callable<Boolean> condicao) throws Exception {
        // 20 s cap. The looper runs before each check, and once more after the condition holds, so
        // whatever was posted along with the result also runs.
        long limite = System.currentTimeMillis() + 20_000;
        idle();
        while (!condicao.call()) {
            if (System.currentTimeMillis() > limite) throw new AssertionError("tempo esgotado");
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    /** Runs the main looper until the screen's list thread (mListThread) is done. */
    public static void espera(final Activity tela) throws Exception {
        ate(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // getDeclaredField only looks at the activity's own class, so a field declared in
                // a superclass is not found.
                Field f = tela.getClass().getDeclaredField("mListThread");
                f.setAccessible(true);
                return f.get(tela) == null;
            }
        });
    }

    /** Runs the main looper until the list of that id shows rows (filled by a background loader). */
    public static ListView listaCheia(final Activity tela, final int id) throws Exception {
        ate(() -> {
            ListView lista = tela.findViewById(id);
            // A missing list or a null adapter counts as not ready yet.
            return lista != null && lista.getAdapter() != null && lista.getAdapter().getCount() > 0;
        });
        return tela.findViewById(id);
    }

    /**
     * The app's AsyncTasks run on one background thread that the test waits for with conclui();
     * what a task throws is kept in erros. close() stops the thread.
     */
    public static final class SegundoPlano implements Closeable {
        /** Crashes off the main thread (the tasks', and what the test adds). */
        public final List<Throwable> erros = Collections.synchronizedList(new ArrayList<Throwable>());
        /**
         * Tasks handed in but not finished; it is raised before the task is queued, so conclui
         * never reads zero while a task waits in the queue.
         */
        private final AtomicInteger tarefas = new AtomicInteger();
        /**
         * One thread, so tasks run one at a time in the order they were handed in.
         */
        private final ExecutorService fundo = Executors.newSingleThreadExecutor();

        public SegundoPlano() {
            ShadowPausedAsyncTask.overrideExecutor(tarefa -> {
                tarefas.incrementAndGet();
                fundo.execute(() -> {
                    try {
                        tarefa.run();
                    } catch (Throwable t) {
                        // Caught so the worker thread keeps running and the test can check erros
                        // afterwards.
                        erros.add(t);
                    } finally {
                        tarefas.decrementAndGet();
                    }
                });
            });
        }

        /** Runs the main looper until the background tasks and what they post are done. */
        public void conclui() throws Exception {
            long limite = System.currentTimeMillis() + 30_000;
            do {
                idle();
                // Zero is checked twice with an idle between: a result posted to the main looper
                // can start another task, for example an onPostExecute that launches the next
                // load.
                if (tarefas.get() == 0) {
                    idle();
                    if (tarefas.get() == 0) return;
                }
                Thread.sleep(5);
            } while (System.currentTimeMillis() < limite);
            // Reached after 30 s with tasks still counted.
            throw new AssertionError("tarefas em segundo plano não terminaram");
        }

        @Override
        public void close() {
            // shutdownNow also interrupts a task that is still running.
            fundo.shutdownNow();
        }
    }

    // screens

    /** Taps a tile of the main menu (it must be shown); returns the Intent it started, of that screen. */
    public static Intent tocaNoMenu(int bloco, Class<? extends Activity> tela) {
        // A new main menu is built on every call.
        NewPrincipalActivity menu = Robolectric.buildActivity(NewPrincipalActivity.class).setup().get();
        View tile = menu.findViewById(bloco);
        // The tile must be visible; the menu may hide tiles, and a hidden tile fails here.
        assertEquals(View.VISIBLE, tile.getVisibility());
        tile.performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Checks that the next started Intent opens the expected screen class.
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps a tile of the main menu and opens the screen it started. */
    public static <T extends Activity> T abrePeloMenu(int bloco, Class<T> tela) {
        // The Intent from the tap is given to the new screen, so its extras reach it as from the
        // menu.
        return Robolectric.buildActivity(tela, tocaNoMenu(bloco, tela)).setup().get();
    }

    /** Clicks a view and returns the Intent of the screen it started (permission requests skipped). */
    public static Intent clica(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        Intent intent;
        // Intents with no component, such as the permission request, are consumed and skipped
        // until a screen's Intent or none.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        assertNotNull("nenhuma tela aberta", intent);
        return intent;
    }

    /** Runs the main looper until the activity starts an Intent that fits (the others it started are skipped); returns it. */
    public static Intent esperaIntent(final Activity activity, final Predicate<Intent> serve) throws Exception {
        final Intent[] intent = new Intent[1];
        ate(() -> {
            Intent i = shadowOf(activity).getNextStartedActivity();
            // Intents that do not fit are consumed and dropped; the one-element array lets the
            // lambda keep the match.
            if (i != null && serve.test(i)) intent[0] = i;
            return intent[0] != null;
        });
        return intent[0];
    }

    /** Waits (running the main looper) for the next screen the activity starts; the system's permission dialog is not one. */
    public static Intent proximaTela(Activity activity) throws Exception {
        return esperaIntent(activity, intent -> intent.getComponent() != null);
    }

    /** Opens the screen of the Intent (checked to be of the class) as the system does. */
    public static <T extends Activity> T abre(Class<T> classe, Intent intent) {
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(classe, intent).setup().get();
        // Runs what the screen posted while it came up.
        idle();
        return activity;
    }

    /** Plays ClientesActivity in pick mode, as started, and hands its result back to the caller. */
    public static void escolheCliente(Activity chamador, String razaoSocial) {
        Intent pedido = shadowOf(chamador).getNextStartedActivity();
        assertEquals(ClientesActivity.class.getName(), pedido.getComponent().getClassName());
        // The caller must have started ClientesActivity in pick mode, with the flag
        // retorna_codigo_cliente set.
        assertTrue(pedido.getBooleanExtra("retorna_codigo_cliente", false));
        ActivityController<ClientesActivity> controle = Robolectric.buildActivity(ClientesActivity.class, pedido).setup();
        ListView clientes = controle.get().findViewById(R.id.list_clientes);
        int i = 0;
        while (!textos(linha(clientes, i)).contains(razaoSocial)) i++;
        linha(clientes, i).performClick();
        assertTrue(controle.get().isFinishing());
        // The picker's result code and Intent go back to the caller as the system delivers a
        // result; the picker is then taken through the rest of its lifecycle.
        shadowOf(chamador).receiveResult(pedido, shadowOf(controle.get()).getResultCode(), shadowOf(controle.get()).getResultIntent());
        controle.pause().stop().destroy();
    }

    // dialogs

    /** Text of the message or question dialog on screen, or null. */
    public static String mensagem() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only dialogs whose layout has txt_descricao give a text; any other showing dialog gives
        // null.
        TextView texto = d != null && d.isShowing() ? d.findViewById(R.id.txt_descricao) : null;
        return texto != null ? texto.getText().toString() : null;
    }

    /** The texts of the dialog on screen (see textosCrus). */
    public static String textoDoDialogo() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue("nenhum diálogo aberto", dialogo != null && dialogo.isShowing());
        return textosCrus(dialogo.getWindow().getDecorView());
    }

    /** Answers the yes/no question on screen. */
    public static void responde(boolean sim) {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue("nenhuma pergunta aberta", dialogo != null && dialogo.isShowing());
        // btn_yes or btn_no of the showing dialog; the looper then runs what the answer triggers.
        dialogo.findViewById(sim ? R.id.btn_yes : R.id.btn_no).performClick();
        idle();
    }

    // lists and texts

    /** The list of the filter dialog (PedidoFiltrosDialogFragment) on top, of those showing. */
    public static ListView listaAberta(FragmentActivity tela) {
        PedidoFiltrosDialogFragment filtro = null;
        for (Fragment f : tela.getSupportFragmentManager().getFragments()) {
            // Among the filter fragments whose dialog is showing, the last one in the manager's
            // list is kept as the one on top.
            if (f instanceof PedidoFiltrosDialogFragment && ((DialogFragment) f).getDialog().isShowing()) filtro = (PedidoFiltrosDialogFragment) f;
        }
        assertNotNull("nenhuma lista aberta", filtro);
        return filtro.getView().findViewById(R.id.abstract_filtro_list);
    }

    /** The row the list shows at a position (laid out tall enough to show them all). */
    public static View linha(ListView lista, int posicao) {
        idle();
        // Laid out 480 by 4000 so that many rows exist as children; the child index is the
        // position minus the first visible position.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 4000);
        return lista.getChildAt(posicao - lista.getFirstVisiblePosition());
    }

    /** Row n of a list as its adapter makes it (also the rows below the screen's end). */
    public static View linhaDoAdaptador(ListView lista, int n) {
        // getView builds a new row each call, not attached to the list.
        return lista.getAdapter().getView(n, null, lista);
    }

    /** Each row's visible texts joined by '|'. */
    public static List<String> linhas(ListView lista) {
        List<String> linhas = new ArrayList<String>();
        Adapter adapter = lista.getAdapter();
        // A list with no adapter gives an empty result.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            linhas.add(textos(linha(lista, i)));
        }
        return linhas;
    }

    /** Taps the first row on screen that shows the text: the row, or the part of it that fills it and listens. */
    public static void tocaNaLinhaCom(ListView lista, String texto) {
        // populateItems fills the list's children from its adapter before they are searched.
        shadowOf(lista).populateItems();
        for (int i = 0; i < lista.getChildCount(); i++) {
            View linha = lista.getChildAt(i);
            if (textoCorrido(linha).contains(texto)) {
                View alvo = clicavel(linha);
                // With no listener on the row or its single-child chain, the tap goes through the
                // list's item click, with the child index as the position.
                if (alvo != null) alvo.performClick();
                else lista.performItemClick(linha, i, lista.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("nenhuma linha com " + texto + " em " + textoCorrido(lista));
    }

    /** The row, or the part of it that fills it (its container), that listens to a tap. */
    private static View clicavel(View view) {
        if (view.hasOnClickListeners()) return view;
        // Descends only through groups with exactly one child; for example a frame holding one
        // layout with a listener returns that layout.
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 1) return clicavel(((ViewGroup) view).getChildAt(0));
        return null;
    }

    /** The text of a TextView of the screen. */
    public static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** The text of a TextView under a view. */
    public static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** The visible, non-empty texts of a view and its children, normalized, joined by '|'. */
    public static String textos(View view) {
        StringBuilder texto = new StringBuilder();
        // Texts that normalize to empty add nothing, and the last '|' is cut; for example "A", "
        // ", "B" give "A|B".
        junta(view, false, t -> normaliza(t).isEmpty() ? "" : normaliza(t) + "|", texto);
        return texto.length() == 0 ? "" : texto.substring(0, texto.length() - 1);
    }

    /** The text with the currency format's (non-breaking) spaces as one plain space, trimmed. */
    public static String normaliza(CharSequence texto) {
        // Java's \s does not match the non-breaking spaces, hence the two listed; a currency text
        // with a non-breaking space before the number comes out with a plain space.
        return texto.toString().replaceAll("[\\s\\u00A0\\u202F]+", " ").trim();
    }

    /** The visible texts of a view and its children as they are, each followed by '|'. */
    public static String textosCrus(View view) {
        StringBuilder texto = new StringBuilder();
        // Texts are not normalized here, and the trailing '|' is kept.
        junta(view, false, t -> t + "|", texto);
        return texto.toString();
    }

    /** Every text of a view and its children (shown or not), each followed by a space, non-breaking spaces as spaces. */
    public static String textoCorrido(View view) {
        StringBuilder texto = new StringBuilder();
        // Hidden views are included; only the two non-breaking spaces are replaced, nothing is
        // trimmed.
        junta(view, true, t -> t.toString().replaceAll("[\\u00A0\\u202F]", " ") + " ", texto);
        return texto.toString();
    }

    /**
     * Adds to texto what parte makes of the text of each TextView under the view (the view
     * included), in order; the hidden views and what they hold only when ocultos.
     */
    private static void junta(View view, boolean ocultos, Function<CharSequence, String> parte, StringBuilder texto) {
        if (!ocultos && view.getVisibility() != View.VISIBLE) return;
        // A TextView's own text comes before anything under it; Button and EditText count as
        // TextViews too.
        if (view instanceof TextView) texto.append(parte.apply(((TextView) view).getText()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                junta(((ViewGroup) view).getChildAt(i), ocultos, parte, texto);
            }
        }
    }

    // the app's data

    /** An order of client 101 as the order screen saves it: one item, table 1, term 2, carrier 1. */
    public static Pedido pedido(long numero, double valor, int enviar) {
        Pedido pedido = new Pedido();
        pedido.codigoEmpresa = 1;
        pedido.numeroPedido = numero;
        pedido.codigoTipoPedido = 1;
        pedido.codigoCliente = 101;
        // Emission, creation start and creation end all get the same moment.
        pedido.dataEmissao = System.currentTimeMillis();
        pedido.dataHoraInicialCriacao = pedido.dataEmissao;
        pedido.dataHoraFinalCriacao = pedido.dataEmissao;
        pedido.valorTotalPedido = valor;
        pedido.codigoMeioPagamento = 1;
        pedido.codigoPrazoPagamento = 2;
        pedido.codigoTabelaPreco = 1;
        pedido.codigoTransportadora = 1;
        pedido.numeroTotalItens = 1;
        pedido.localizacaoGps = "";
        // enviar is stored as given in enviarPedidoEmpresa.
        pedido.enviarPedidoEmpresa = enviar;
        return pedido;
    }

    /** An item of an order: 10 of the product at 8,90 (group 1, subgroup 1, table 1). */
    public static PedidoItem item(long numeroPedido, long produto, String descricao) {
        PedidoItem item = new PedidoItem();
        item.codigoEmpresa = 1;
        item.numeroPedido = numeroPedido;
        item.codigoProduto = produto;
        item.codigoGrupo = 1;
        item.codigoSubGrupo = 1;
        item.codigoTabelaPreco = 1;
        item.quantidadePedida = 10;
        // Unit price and table price are equal.
        item.valorUnitarioPedida = 8.90;
        item.precoTabela = 8.90;
        item.descricao = descricao;
        return item;
    }

    /**
     * An order for the client with the items of an invoice in its history (PedidoMainBusiness, as
     * the history's repeat button does), saved in the editor; the e-mail offer is declined.
     */
    public static void salvaPedidoRepetido(long cliente, String notaFiscal) throws Exception {
        PedidosActivity pedidos = Robolectric.buildActivity(PedidosActivity.class).setup().get();
        // The instance is released first, so the repeat runs on a new one made with this screen's
        // context.
        PedidoMainBusiness.releaseInstance();
        assertTrue(PedidoMainBusiness.getInstance(pedidos).repetePedido(EMPRESA, cliente, notaFiscal));
        PedidoMainActivity editor = Robolectric.buildActivity(PedidoMainActivity.class,
                new Intent(pedidos, PedidoMainActivity.class)).setup().get();
        idle();
        // clickMenuItem returns whether the save item was handled.
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_salvar));
        idle();
        // Answers no to the question the save asks, the e-mail offer.
        responde(false);
        assertTrue(editor.isFinishing());
        // The order list that hosted the repeat is finished too.
        pedidos.finish();
    }

    /** Inserts entities with their own DAOs. */
    public static void grava(Context ctx, AbstractEntity... entidades) throws Exception {
        for (AbstractEntity entidade : entidades) {
            // Each entity makes its own DAO; the DAO is closed even when insert throws, and the
            // exception then propagates.
            AbstractDao dao = entidade.createDao(ctx);
            dao.open();
            try {
                dao.insert(entidade);
            } finally {
                dao.close();
            }
        }
    }

    /** The first column of a query's first row, or null. */
    public static String valor(Context ctx, String sql, String... args) {
        ConfiguracoesDao dao = new ConfiguracoesDao(ctx);
        dao.open();
        try (Cursor c = dao.getDatabase().rawQuery(sql, args)) {
            // null when the query returns no rows; a NULL in the first column also comes back as
            // null.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            dao.close();
        }
    }

    /** Rows of a query, columns joined by '|'. */
    public static List<String> consulta(Context ctx, String sql) {
        ConfiguracoesDao dao = new ConfiguracoesDao(ctx);
        dao.open();
        List<String> linhas = new ArrayList<String>();
        try (Cursor c = dao.getDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder l = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // A NULL column becomes an empty string, so the row (1, NULL, x) reads "1||x".
                    l.append(i > 0 ? "|" : "").append(c.isNull(i) ? "" : c.getString(i));
                }
                linhas.add(l.toString());
            }
        } finally {
            dao.close();
        }
        return linhas;
    }

    /** Runs an SQL statement (with ? arguments) on the app's database. */
    public static void executa(Context ctx, String sql, String... args) {
        ConfiguracoesDao dao = new ConfiguracoesDao(ctx);
        dao.open();
        try {
            // args are bound to the ? placeholders in order.
            dao.getDatabase().execSQL(sql, args);
        } finally {
            dao.close();
        }
    }

    /** The preferences the app saves (cache/prefs: a serialized JSON string). */
    public static JSONObject prefs(Context ctx) throws Exception {
        // The prefs file under the cache folder holds one serialized String, which is then parsed
        // as JSON.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(ctx.getCacheDir(), "prefs")))) {
            return new JSONObject((String) in.readObject());
        }
    }

    // what the app sends

    /** Lines of a file the app put in /Entradas (a RET file: ISO-8859-1, CRLF). */
    public List<String> retorno(String nome) throws Exception {
        return Arrays.asList(new String(Files.readAllBytes(new File(entradas(), nome).toPath()),
                StandardCharsets.ISO_8859_1).split("\r\n"));
    }

    /** Publishes the export again and syncs (code 0); returns the lines of the RET file it put in /Entradas. */
    public List<String> sincronizaEEnvia(Context ctx) throws Exception {
        publicaCarga();
        Resultado r = sincroniza(ctx);
        assertEquals(r.toString(), 0, r.codigo);
        // Sorted by name, so with names of equal width such as RET001 and RET002 the last one is
        // the newest; the sync must have left at least one file.
        List<String> nomes = nomes(entradas());     // RET001, RET002...
        return retorno(nomes.get(nomes.size() - 1));
    }

    /** The lines of a record type. */
    public static List<String> registros(List<String> ret, String tipo) {
        List<String> r = new ArrayList<String>();
        // The '^' after the type keeps type "1" from matching a line that starts with "10^".
        for (String l : ret) if (l.startsWith(tipo + "^")) r.add(l);
        return r;
    }

    /** Whether a line starts so. */
    public static boolean comeca(List<String> linhas, String inicio) {
        for (String l : linhas) {
            // A plain prefix test, with no separator added, unlike registros.
            if (l.startsWith(inicio)) return true;
        }
        return false;
    }
}
