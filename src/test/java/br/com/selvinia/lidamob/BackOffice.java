package br.com.selvinia.lidamob;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selvinia.lidamob.activity.SincronismoActivity;
import br.com.selvinia.lidamob.activity.SplashActivity;
import br.com.selvinia.lidamob.activity.util.SincMessageListener;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.constants.ConfiguracoesConstants;
import br.com.selvinia.lidamob.dao.ConfiguracoesDao;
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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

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
 * BDR001.TXT holds the routes' date as {HOJE}; it is replaced by today's yyyyMMdd when the file is
 * published (the back office writes the routes of the day it exports; older ones are dropped).
 */
public final class BackOffice implements Closeable {

    public static final String VENDEDOR = "00001";
    public static final String USUARIO_FTP = "lidamob";
    public static final String SENHA_FTP = "senha-ftp";
    /** Users of the export (codigo/senha/empresa) that can log in. */
    public static final String USUARIO_1 = "1", SENHA_1 = "1234", USUARIO_2 = "2", SENHA_2 = "5678";
    public static final long EMPRESA = 1;
    public static final String BDR = "BDR001.TXT", FOTOS = "fotos.zip", PDF = "Catalogo_Dezembro_2026.pdf";

    /** FTP home of the user; the app's root is home/R&lt;VENDEDOR&gt;. */
    public final File home;
    public final int porta;
    private final FtpServer servidor;

    private BackOffice(File home, FtpServer servidor, int porta) {
        this.home = home;
        this.servidor = servidor;
        this.porta = porta;
    }

    /** Starts the FTP server on 127.0.0.1 and a free port, with an empty folder tree. */
    public static BackOffice inicia() throws Exception {
        File home = Files.createTempDirectory("backoffice").toFile();
        File raiz = new File(home, "R" + VENDEDOR);
        new File(raiz, "Saidas").mkdirs();
        new File(raiz, "Entradas").mkdirs();
        new File(raiz, "Historicos/Saidas").mkdirs();

        FtpServerFactory fabrica = new FtpServerFactory();
        ListenerFactory escuta = new ListenerFactory();
        escuta.setServerAddress("127.0.0.1");
        escuta.setPort(0);
        DataConnectionConfigurationFactory dados = new DataConnectionConfigurationFactory();
        dados.setPassiveAddress("127.0.0.1");
        escuta.setDataConnectionConfiguration(dados.createDataConnectionConfiguration());
        Listener listener = escuta.createListener();
        fabrica.addListener("default", listener);

        PropertiesUserManagerFactory usuarios = new PropertiesUserManagerFactory();
        usuarios.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        fabrica.setUserManager(usuarios.createUserManager());
        BaseUser usuario = new BaseUser();
        usuario.setName(USUARIO_FTP);
        usuario.setPassword(SENHA_FTP);
        usuario.setHomeDirectory(home.getAbsolutePath());
        usuario.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        fabrica.getUserManager().save(usuario);

        FtpServer servidor = fabrica.createServer();
        servidor.start();
        return new BackOffice(home, servidor, listener.getPort());
    }

    public File saidas() { return new File(home, "R" + VENDEDOR + "/Saidas"); }
    public File entradas() { return new File(home, "R" + VENDEDOR + "/Entradas"); }
    public File historicos() { return new File(home, "R" + VENDEDOR + "/Historicos/Saidas"); }

    /** Puts the export (BDR001.TXT, fotos.zip and the PDF) in /Saidas. */
    public void publicaCarga() throws Exception {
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
                .replace("{HOJE}", new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    public static byte[] recurso(String nome) throws Exception {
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
        limpaSingletons();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        splash.createDefault();
        splash.finish();
        return splash.getApplicationContext();
    }

    /** Points the app at this server through its own settings (EA, EB, EH, EF, EC, ED). */
    public void configuraApp(Context ctx) {
        configuraApp(ctx, SENHA_FTP);
    }

    public void configuraApp(Context ctx, String senhaFtp) {
        ConfiguracoesBusiness config = ConfiguracoesBusiness.getInstance(ctx);
        config.atualizaValor(ConfiguracoesConstants.CODIGO_VENDEDOR, VENDEDOR);
        config.atualizaValor(ConfiguracoesConstants.SERVIDOR_FTP_1, "127.0.0.1");
        config.atualizaValor(ConfiguracoesConstants.SERVIDOR_FTP_2, "127.0.0.1");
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
        config.atualizaValor(ConfiguracoesConstants.AUT_POSSUI_LICENCA, "1");
        config.atualizaValor(ConfiguracoesConstants.AUT_NUM_COM_REALIZADAS, "50");
    }

    /** What a sync run showed: the messages of the log and the text of the last dialog. */
    public static class Resultado {
        /** Sincronismo's return code; -1 for a run from the screen, which does not show it. */
        public int codigo = -1;
        public final List<String> mensagens = Collections.synchronizedList(new ArrayList<String>());
        public String aviso;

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
        Intent intent = new Intent(ctx, SincronismoActivity.class).putExtra("activity", "principalActivity");
        SincronismoActivity tela = Robolectric.buildActivity(SincronismoActivity.class, intent).setup().get();
        View botao = tela.findViewById(R.id.button_sincronizar);
        botao.performClick();
        long limite = System.currentTimeMillis() + 120_000;
        while (!botao.isEnabled() && System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!botao.isEnabled()) throw new AssertionError("o sincronismo não terminou em 2 minutos");

        Resultado resultado = new Resultado();
        ListView lista = tela.findViewById(R.id.list_sincronismo);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            resultado.mensagens.add(((SincronismoActivity.Message) lista.getAdapter().getItem(i)).message);
        }
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo != null && dialogo.isShowing()) {
            StringBuilder texto = new StringBuilder();
            textos(dialogo.getWindow().getDecorView(), texto);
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
        SincMessageListener ouvinte = new SincMessageListener() {
            public void addMessageListener(String msg) { resultado.mensagens.add(msg); }
            public void addMessageListener(String msg, boolean b) { resultado.mensagens.add(msg); }
            public void addMessageListener(String msg, int total) { resultado.mensagens.add(msg); }
        };
        ConfiguracoesBusiness config = ConfiguracoesBusiness.getInstance(ctx);
        FTP ftp = new FTP(ctx);
        ftp.FTPConnect(config.retornaValor(ConfiguracoesConstants.SERVIDOR_FTP_1),
                Integer.valueOf(config.retornaValor(ConfiguracoesConstants.PORTA_FTP)));
        if (!ftp.FTPLongin(config.retornaValor(ConfiguracoesConstants.USUARIO_FTP),
                config.retornaValor(ConfiguracoesConstants.SENHA_FTP))) {
            throw new AssertionError("login FTP recusado");
        }
        resultado.codigo = new Sincronismo(ctx, ouvinte, ftp,
                config.retornaValor(ConfiguracoesConstants.CODIGO_VENDEDOR),
                config.retornaValor(ConfiguracoesConstants.NUMERO_LICENCA),
                true, true, true, true).sincronizar();
        return resultado;
    }

    /** Rows of a table of the app's database (any DAO opens the same database). */
    public static int conta(Context ctx, String tabela) {
        ConfiguracoesDao dao = new ConfiguracoesDao(ctx);
        dao.open();
        try (Cursor c = dao.getDatabase().rawQuery("SELECT COUNT(*) FROM " + tabela, null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            dao.close();
        }
    }

    /** Names of the files in a folder, sorted (empty when it is missing). */
    public static List<String> nomes(File pasta) {
        List<String> nomes = new ArrayList<String>();
        String[] lista = pasta.list();
        if (lista != null) Collections.addAll(nomes, lista);
        Collections.sort(nomes);
        return nomes;
    }

    @Override
    public void close() {
        servidor.stop();
        try (Stream<Path> arvore = Files.walk(home.toPath())) {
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
        URL url = ClassLoader.getSystemResource("br/com/selvinia/lidamob/business/ConfiguracoesBusiness.class");
        File raiz = new File(url.toURI()).getParentFile().getParentFile();
        for (String pacote : new String[]{"business", "helpers"}) {
            try (Stream<Path> arquivos = Files.walk(new File(raiz, pacote).toPath())) {
                for (Path p : (Iterable<Path>) arquivos::iterator) {
                    String nome = raiz.toPath().relativize(p).toString();
                    if (!nome.endsWith(".class")) continue;
                    Class<?> classe = Class.forName("br.com.selvinia.lidamob."
                            + nome.substring(0, nome.length() - 6).replace(File.separatorChar, '.'),
                            false, BackOffice.class.getClassLoader());
                    for (Field f : classe.getDeclaredFields()) {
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

    private static void textos(View view, StringBuilder texto) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texto.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textos(((ViewGroup) view).getChildAt(i), texto);
            }
        }
    }
}
