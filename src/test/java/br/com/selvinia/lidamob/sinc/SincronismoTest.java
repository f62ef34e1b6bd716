/*
 * Runs the app's whole sync under Robolectric against BackOffice and checks four things: the
 * messages the screen showed, the files left on the server, the rows in the tables and the
 * configuration values afterwards. Each test that starts a server stores it in the backOffice
 * field, so the @After method closes it whether the test passes or fails. The full-sync tests
 * first seed the device with pending records through criaDadosLocais and publish the server's
 * load. They then call sincronizaPelaTela or sincroniza and assert on the Resultado. The import
 * tests never start a server: importa writes a single file into the download folder and runs
 * Import on it directly. That way the record rules, such as a 500 record emptying a table and a
 * repeated key updating its row, are checked on their own. The usuario and parametro helpers read
 * values back through the DAO and business layers.
 */
package br.com.selvinia.lidamob.sinc;

import android.content.Context;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.SincMessageListener;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.dao.UsuariosDao;
import br.com.selvinia.lidamob.model.Empresa;
import br.com.selvinia.lidamob.model.Usuarios;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.cliente.ClienteContatos;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.model.pedido.BkpPedido;
import br.com.selvinia.lidamob.model.pedido.Pedido;
import br.com.selvinia.lidamob.model.pedido.PedidoMotivos;
import br.com.selvinia.lidamob.model.pedido.PedidoRotas;
import br.com.selvinia.lidamob.model.produto.Produto;
import br.com.selvinia.lidamob.model.produto.ProdutoFamilia;
import br.com.selvinia.lidamob.parser.cliente.ClienteContatosParser;
import br.com.selvinia.lidamob.parser.cliente.ClienteParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static br.com.selvinia.lidamob.BackOffice.comeca;
import static br.com.selvinia.lidamob.BackOffice.grava;
import static br.com.selvinia.lidamob.BackOffice.item;
import static br.com.selvinia.lidamob.BackOffice.pedido;
import static br.com.selvinia.lidamob.BackOffice.valor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The sync: runs it from the sync screen against a real FTP server on loopback
 * (BackOffice), then checks the import rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SincronismoTest {

    private BackOffice backOffice;

    @After
    public void paraServidor() {
        // JUnit builds a new instance for every test, so the field is null in the import tests,
        // which never start a server. It is also null in servidorForaDoAr after that test closes
        // its own server.
        if (backOffice != null) backOffice.close();
    }

    /** Licensed app with a logged-in user, an order, a visit and a new client to send. */
    @Test
    public void sincronismoCompletoPelaTela() throws Exception {
        backOffice = BackOffice.configurado();
        Context ctx = backOffice.contexto;
        ConfiguracoesBusiness config = ConfiguracoesBusiness.getInstance(ctx);
        config.atualizaValor("AA", BackOffice.USUARIO_1);   // as the login leaves them
        config.atualizaValor("AB", String.valueOf(BackOffice.EMPRESA));
        // The date is in yyyyMMdd format in the default zone. The RET header, the visit and the
        // route query below all compare against this same string.
        String hoje = new SimpleDateFormat("yyyyMMdd").format(new Date());
        criaDadosLocais(ctx, hoje);
        backOffice.publicaCarga();
        // A RET004.txt holding only a 01 header and a 99 trailer is placed in /Entradas first. The
        // sync must then number its own file one past the highest it finds: 004 gives RET005.txt,
        // as asserted below.
        Files.write(new File(backOffice.entradas(), "RET004.txt").toPath(), "01\r\n99\r\n".getBytes());
        // The time is taken before the sync so that the BH value can be checked to lie between
        // this moment and the moment after the sync.
        long antes = System.currentTimeMillis();

        // Each assert below passes r.toString() as its message, so a failure prints everything the
        // screen showed.
        BackOffice.Resultado r = BackOffice.sincronizaPelaTela();

        // the screen said each step, and the end
        assertTrue(r.toString(), r.mostrou("Enviando arquivo RET005.txt"));
        assertTrue(r.toString(), r.mostrou("Recebendo arquivo BDR001.TXT"));
        assertTrue(r.toString(), r.mostrou("Movendo BDR001.TXT para Historicos"));
        assertTrue(r.toString(), r.mostrou("Processando arquivo BDR001.TXT"));
        assertTrue(r.toString(), r.mostrou("Sincronismo concluido com sucesso."));
        assertFalse(r.toString(), r.mostrou("Linha: "));     // no record refused by a parser
        assertTrue(r.toString(), r.mostrou(ctx.getString(R.string.manutencao_realizada_com_sucesso)));
        assertNotNull(r.toString(), r.aviso);
        assertTrue(r.toString(), r.aviso.contains(ctx.getString(R.string.sincronismo_concluido)));

        // RET005.txt (after the highest, RET004) in /Entradas with what was taken on the device
        assertEquals(Arrays.asList("RET004.txt", "RET005.txt"), BackOffice.nomes(backOffice.entradas()));
        List<String> ret = backOffice.retorno("RET005.txt");
        // Only the prefix up to today's date is checked, so the test does not fix what the header
        // carries after it.
        assertTrue(ret.get(0), ret.get(0).startsWith("01^1^RET005.txt^00001^" + hoje + "^"));
        // The 81 to 85 prefixes match what criaDadosLocais created. The 82 record carries product
        // 1001 from the order's item, the 83 record carries client 101 and motive 2 from the
        // visit, and the 84 and 85 records carry the new client 1000001 and its contact.
        assertTrue(ret.toString(), comeca(ret, "81^1^00001000001^"));
        assertTrue(ret.toString(), comeca(ret, "82^00001000001^1001^"));
        assertTrue(ret.toString(), comeca(ret, "83^101^" + hoje + "^2^"));
        assertTrue(ret.toString(), comeca(ret, "84^1000001^Mercearia Nova Era^"));
        assertTrue(ret.toString(), comeca(ret, "85^1000001^1^Luiza Campos^"));
        // The file must end with the bare 99 trailer line.
        assertEquals("99", ret.get(ret.size() - 1));

        // remote files moved to the history folder, none left in /Saidas
        assertEquals(0, BackOffice.nomes(backOffice.saidas()).size());
        List<String> historico = BackOffice.nomes(backOffice.historicos());
        // All three files that publicaCarga placed in /Saidas end up here.
        assertEquals(historico.toString(), 3, historico.size());
        // Each name is the original name with a 14-digit yyyyMMddHHmmss stamp inserted before the
        // extension. The checks by index rely on nomes listing the names in name order: BDR, then
        // Catalogo, then the lowercase fotos.
        assertTrue(historico.toString(), historico.get(0).matches("BDR001\\d{14}\\.TXT"));
        assertTrue(historico.toString(), historico.get(1).matches("Catalogo_Dezembro_2026\\d{14}\\.pdf"));
        assertTrue(historico.toString(), historico.get(2).matches("fotos\\d{14}\\.zip"));

        // photo, banner and document in the photo folder
        File fotos = new File(SincConstants.getExternalSDCardDirectory(ctx), "lidaMob/fotos");
        assertTrue(BackOffice.nomes(fotos).toString(),
                BackOffice.nomes(fotos).containsAll(Arrays.asList("1^1^1001.jpg", "banner^1.jpg", BackOffice.PDF)));
        // A size above 100 bytes shows that the photo was unpacked with its content, not left as
        // an empty file.
        assertTrue(new File(fotos, "1^1^1001.jpg").length() > 100);

        // the back office's data in the tables
        assertEquals(2, BackOffice.conta(ctx, Usuarios.DB_NAME));
        assertEquals(2, BackOffice.conta(ctx, Empresa.DB_NAME));
        assertEquals(4, BackOffice.conta(ctx, Produto.DB_NAME));
        assertEquals(3, BackOffice.conta(ctx, PedidoMotivos.DB_NAME));
        assertEquals(3, BackOffice.conta(ctx, ClienteHistoricoDeVendas.DB_NAME));
        assertEquals("Ana Souza", usuario(ctx, 1).getNome());
        assertEquals("1234", usuario(ctx, 1).getSenha());
        assertEquals("Mercado Bom Preço", valor(ctx, "SELECT " + Cliente.DB_FIELD_NOME_FANTASIA + " FROM "
                + Cliente.DB_NAME + " WHERE " + Cliente.DB_FIELD_CODIGO + " = ?", "101"));
        assertEquals("|1#8.90|2#8.50|", valor(ctx, "SELECT TabelasEpreco FROM prodPreco WHERE codigoProduto = ?", "1001"));
        assertEquals("0", parametro(ctx, "OBRIGALERNOT"));
        assertEquals("", parametro(ctx, "HORAINI"));       // %NI%
        assertEquals("1", parametro(ctx, "NUMPED"));       // defaults kept
        // the new client stays (its CNPJ is not the back office's), marked sent
        assertEquals("1", valor(ctx, "SELECT " + Cliente.DB_FIELD_ENVIADO + " FROM " + Cliente.DB_NAME
                + " WHERE " + Cliente.DB_FIELD_CODIGO + " = ?", "1000001"));
        // the sent order went to the backup tables
        assertEquals(0, BackOffice.conta(ctx, Pedido.DB_NAME));
        assertEquals(1, BackOffice.conta(ctx, BkpPedido.DB_NAME));
        // today's routes, with the visit kept
        assertEquals(3, BackOffice.conta(ctx, PedidoRotas.DB_NAME));
        // The local visit's motive 2 for client 101 survives the import of today's routes. Today's
        // date is written into the SQL text, while the client code is passed as a bound argument.
        assertEquals("2", valor(ctx, "SELECT codigoMotivo FROM pedRotas WHERE codigoCliente = ? AND data = '" + hoje + "'", "101"));
        // post-sync maintenance: families rebuilt, client history date
        assertTrue(BackOffice.conta(ctx, ProdutoFamilia.DB_NAME) >= 4);
        // The post-sync maintenance sets CA to the same yyyyMMdd string used above.
        assertEquals(hoje, config.retornaValor("CA"));

        // state: consistent, last sync now, one offline licence use spent, a copy of the RET kept
        assertEquals("0", config.retornaValor("BI"));
        long bh = Long.parseLong(config.retornaValor("BH"));
        assertTrue(bh >= antes && bh <= System.currentTimeMillis());
        assertEquals("1", config.retornaValor("DA"));
        // The value drops from 50 to 49 only because this sync succeeded. In loginFtpRecusado a
        // failed sync leaves it at "50".
        assertEquals("49", config.retornaValor("DB"));
        String[] copias = new File(ctx.getExternalFilesDir(null), "Android/data/br.com.selvinia.lidamob/cache").list();
        // Exactly one copy must exist, and it is named with the bkp_sinc_ prefix.
        assertTrue(copias != null && copias.length == 1 && copias[0].startsWith("bkp_sinc_"));
    }

    /** The history names carry a 24-hour stamp: a sync at 15:xx (in a zone where it is now) gives 15. */
    @Test
    public void historicoComHoraDe24Horas() throws Exception {
        TimeZone fuso = TimeZone.getDefault();
        // The offset is chosen so that local time now reads 15:xx. At 03 UTC it gives +12, at 20
        // UTC it gives -5, and at 00 UTC it gives 15, which is above 14 and becomes -9 (15:00 on
        // the previous day). The result therefore stays within -8 to +14.
        int horas = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The %+d format always writes the sign, giving IDs such as GMT+12 or GMT-5.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", horas > 14 ? horas - 24 : horas)));
        try {
            backOffice = BackOffice.configurado();
            backOffice.publicaCarga();
            assertEquals(0, BackOffice.sincroniza(backOffice.contexto).codigo);
            String historico = BackOffice.nomes(backOffice.historicos()).get(0);      // BDR001yyyyMMddHHmmss.TXT
            // The name BDR001 takes 6 characters and the date yyyyMMdd takes 8, so characters 14
            // and 15 are the hour. A 12-hour stamp would give 03 and fail. The check is >= 15
            // rather than == 15 so that the clock may pass into the next hour while the test runs.
            assertTrue(historico, Integer.parseInt(historico.substring(14, 16)) >= 15);
        } finally {
            // The finally block restores the default zone even when an assert fails, so later
            // tests in the same JVM keep their own zone.
            TimeZone.setDefault(fuso);
        }
    }

    /** A newer LidaMob<x.y.z>.apk in /Saidas ends the sync with code 2 and is downloaded. */
    @Test
    public void novaVersaoTerminaComCodigo2() throws Exception {
        backOffice = BackOffice.configurado();
        Context ctx = backOffice.contexto;
        backOffice.publicaCarga();
        backOffice.publica("LidaMob9.9.9.apk", new byte[]{'P', 'K', 3, 4});

        BackOffice.Resultado r = BackOffice.sincroniza(ctx);

        // The sync stops with code 2 once it finds the apk, before it processes the load; no users
        // are imported, as the last assert confirms.
        assertEquals(r.toString(), 2, r.codigo);
        assertTrue(r.toString(), r.mostrou("Uma nova versao foi identificada."));
        // The apk is downloaded into the same lidaMob folder that importa uses for downloads.
        assertTrue(new File(ctx.getExternalFilesDir(null), "lidaMob/LidaMob9.9.9.apk").exists());
        assertTrue(Sincronismo.retornaValorMaquinaEstados(ctx, "3"));
        // the data stays on the server for the sync after the update
        assertTrue(BackOffice.nomes(backOffice.saidas()).contains(BackOffice.BDR));
        assertEquals(0, BackOffice.conta(ctx, Usuarios.DB_NAME));
    }

    /** From a fresh install (DA "0") the licence check, whose servers are fixed, refuses the sync. */
    @Test
    public void licencaNaoAutenticadaDesdeInstalacaoNova() throws Exception {
        backOffice = BackOffice.inicia();
        // This gives a fresh context. configuraApp points it at the server, but unlike
        // loginFtpRecusado it never calls licenciado, so DA is still "0".
        Context ctx = BackOffice.primeiroInicio();
        backOffice.configuraApp(ctx);
        backOffice.publicaCarga();
        ConfiguracoesBusiness config = ConfiguracoesBusiness.getInstance(ctx);
        assertEquals("0", config.retornaValor("DA"));

        BackOffice.Resultado r = BackOffice.sincronizaPelaTela();

        String licenca = ctx.getString(R.string.licenca_nao_autenticada);
        assertTrue(r.toString(), r.mostrou("Desconectado da internet."));
        assertTrue(r.toString(), r.mostrou(licenca));
        assertTrue(r.toString(), r.aviso != null && r.aviso.contains(licenca));
        // A second run without the screen is refused too, this time with code 3.
        assertEquals(3, BackOffice.sincroniza(ctx).codigo);
        // nothing sent or received
        assertEquals("0", config.retornaValor("DA"));
        assertEquals(0, BackOffice.nomes(backOffice.entradas()).size());
        // These are the three files publicaCarga left; a successful sync would have moved them to
        // Historicos.
        assertEquals(3, BackOffice.nomes(backOffice.saidas()).size());
        assertEquals(0, BackOffice.conta(ctx, Usuarios.DB_NAME));
    }

    @Test
    public void loginFtpRecusado() throws Exception {
        backOffice = BackOffice.inicia();
        Context ctx = BackOffice.primeiroInicio();
        // The app is configured with a password the server rejects, so the FTP login itself fails.
        backOffice.configuraApp(ctx, "senha-errada");
        BackOffice.licenciado(ctx);
        backOffice.publicaCarga();

        BackOffice.Resultado r = BackOffice.sincronizaPelaTela();

        assertTrue(r.toString(), r.mostrou(ctx.getString(R.string.usuario_ou_senha_ftp_incorretos)));
        assertTrue(r.toString(), r.aviso != null && r.aviso.contains(ctx.getString(R.string.sincronismo_falhou)));
        // A refused login leaves BI at "0" and spends no licence use: DB stays at "50".
        assertEquals("0", ConfiguracoesBusiness.getInstance(ctx).retornaValor("BI"));
        assertEquals("50", ConfiguracoesBusiness.getInstance(ctx).retornaValor("DB"));
        assertEquals(3, BackOffice.nomes(backOffice.saidas()).size());
        assertEquals(0, BackOffice.nomes(backOffice.entradas()).size());
    }

    @Test
    public void servidorForaDoAr() throws Exception {
        backOffice = BackOffice.configurado();
        Context ctx = backOffice.contexto;
        backOffice.close();      // the port is closed now
        // The field is set to null so the @After method does not close the server a second time.
        backOffice = null;

        BackOffice.Resultado r = BackOffice.sincronizaPelaTela();

        assertTrue(r.toString(), r.mostrou(ctx.getString(R.string.servidor_ftp_nao_encontrado)));
        assertTrue(r.toString(), r.aviso != null && r.aviso.contains(ctx.getString(R.string.sincronismo_falhou)));
        // Failing to reach the server leaves BI at "0", the same value a successful sync leaves.
        assertEquals("0", ConfiguracoesBusiness.getInstance(ctx).retornaValor("BI"));
    }

    /** An interrupted sync (state 4) demands a new data load; without one the sync fails. */
    @Test
    public void cargaDeDadosObrigatoriaAposFalha() throws Exception {
        backOffice = BackOffice.configurado();
        Context ctx = backOffice.contexto;
        // This BI value contains state 4, which retornaValorMaquinaEstados(ctx, "4") still reports
        // after the failed sync.
        ConfiguracoesBusiness.getInstance(ctx).atualizaValor("BI", "1;2;4");

        BackOffice.Resultado r = BackOffice.sincronizaPelaTela();

        assertTrue(r.toString(), r.mostrou("E necessario receber uma nova carga de dados."));
        assertTrue(r.toString(), r.mostrou("Erro durante o sincronismo."));
        assertTrue(r.toString(), r.aviso != null && r.aviso.contains(ctx.getString(R.string.sincronismo_falhou)));
        assertTrue(Sincronismo.retornaValorMaquinaEstados(ctx, "4"));
        assertEquals(0, BackOffice.nomes(backOffice.entradas()).size());   // no RET while state 4
    }

    /** 500^N empties table N before its rows; for clients it keeps those made on the device. */
    @Test
    public void registro500EsvaziaTabela() throws Exception {
        // The import tests need only a fresh context, with no server running.
        Context ctx = BackOffice.primeiroInicio();
        // The same export the server publishes is imported directly, which fills 3 motives and 4
        // clients.
        assertTrue(importa(ctx, "BDR001.TXT", BackOffice.exportacao()));
        assertEquals(3, BackOffice.conta(ctx, PedidoMotivos.DB_NAME));
        assertEquals(4, BackOffice.conta(ctx, Cliente.DB_NAME));
        // A client created on the device and not yet sent is added before the second import.
        grava(ctx, clienteNovo());

        // The 999 trailer counts every line, header and trailer included. Here that is 000, 500,
        // 500, 13, 999, which gives 5. The two 500 records empty tables 36 and 13, and the single
        // 13 record adds client 105.
        assertTrue(importa(ctx, "BDR002.TXT", "000^1^BDR^P^20261202^20261202^2.17.4^1\r\n500^36\r\n500^13\r\n"
                + "13^105^Quitanda Verde^Quitanda Verde ME^A^66777888000136^J^^1^Rua Sete, 7^Centro^3550308^SP^01001000"
                + "^1130307070^^^1^1^1^0.00^1000.00^1000.00^0^0^^^1^0^^^0^0^0.00^0^0.00^0^30^0^0.00^1^^1.00^99999\r\n999^5\r\n"));

        assertEquals(0, BackOffice.conta(ctx, PedidoMotivos.DB_NAME));
        // The 4 clients from the back office are removed and 105 is added. The device's 1000001 is
        // kept because enviado is 0, which leaves 2.
        assertEquals(2, BackOffice.conta(ctx, Cliente.DB_NAME));   // 105 and the device's 1000001
        assertEquals("Mercearia Nova Era", valor(ctx, "SELECT " + Cliente.DB_FIELD_NOME_FANTASIA + " FROM "
                + Cliente.DB_NAME + " WHERE " + Cliente.DB_FIELD_CODIGO + " = ?", "1000001"));
        assertEquals(2, BackOffice.conta(ctx, Usuarios.DB_NAME));   // tables not named stay
    }

    /** A row whose key is already there updates it (insert, constraint, update): no duplicate. */
    @Test
    public void linhaRepetidaAtualiza() throws Exception {
        Context ctx = BackOffice.primeiroInicio();
        assertTrue(importa(ctx, "BDR001.TXT", BackOffice.exportacao()));
        assertEquals("Ana Souza", usuario(ctx, 1).getNome());

        // The 10 record repeats user 1 with a new name and password. The 2 record sets
        // NUMDIASTRANS. The trailer counts the 4 lines.
        assertTrue(importa(ctx, "BDR002.TXT", "000^1^BDR^P^20261202^20261202^2.17.4^1\r\n"
                + "10^1^Ana Souza Lima^4321^Vendas^60.00^10.00^ana.souza@selvinia.example^1\r\n"
                + "2^NUMDIASTRANS^9\r\n999^4\r\n"));

        // Still 2 users: the repeated key updated its row instead of adding a new one.
        assertEquals(2, BackOffice.conta(ctx, Usuarios.DB_NAME));
        assertEquals("Ana Souza Lima", usuario(ctx, 1).getNome());
        assertEquals("4321", usuario(ctx, 1).getSenha());
        // User 2, which the file does not name, keeps the values from the first import.
        assertEquals("Bruno Lima", usuario(ctx, 2).getNome());
        assertEquals("9", parametro(ctx, "NUMDIASTRANS"));
    }

    // ---------------------------------------------------------------------------------------

    private static void criaDadosLocais(Context ctx, String hoje) throws Exception {
        Pedido pedido = pedido(1, 89.0, 1);
        pedido.observacaoPedido = "Entregar pela manhã";
        grava(ctx, pedido, item(1, 1001, "Refrigerante Cola 2L"));

        PedidoRotas visita = new PedidoRotas();
        visita.data = hoje;
        visita.ordem = 1;
        visita.codigoCliente = 101;
        visita.codigoMotivo = 2;
        visita.dataVisita = hoje;
        visita.horaVisita = "101500";
        visita.localizacaoGps = "";
        grava(ctx, visita);

        grava(ctx, clienteNovo());
        // The contact is built by the app's own parser from a type 25 line. The split limit -1
        // keeps the empty fields, so the field positions stay as the parser expects.
        ClienteContatos contato = (ClienteContatos) ClienteContatosParser.getInstance().parseEntity(
                "25^1000001^1^Luiza Campos^Compras^11977776666^19900315^0^^luiza@novaera.example".split("\\^", -1));
        // Enviado 0 leaves the contact unsent, which is why the sync writes it as the 85 record.
        contato.setEnviado(0);
        grava(ctx, contato);
    }

    /** A client registered on the device (code 1 000 000 and up, not sent yet). */
    private static Cliente clienteNovo() throws Exception {
        // The client comes from a type 13 line, the same record type the back office's load uses
        // for clients. Splitting with -1 keeps the empty fields between the ^ marks.
        Cliente cliente = (Cliente) ClienteParser.getInstance().parseEntity(("13^1000001^Mercearia Nova Era^Mercearia Nova Era Ltda"
                + "^A^55666777000145^J^^1^Rua Nova, 50^Vila Mariana^3550308^SP^04101000^1155556666^^novaera@example.com"
                + "^1^1^1^0.00^0.00^0.00^0^0^^0.00^1^0.00^^^0^0^0.00^0^0.00^0^30^0^0.00^1^^1.00^99999").split("\\^", -1));
        // Enviado 0 is what keeps this client through a 500^13 in registro500EsvaziaTabela and
        // makes the sync send it as the 84 record.
        cliente.setEnviado(0);
        return cliente;
    }

    /** Runs the sync's import on one file put where the sync leaves downloads. */
    private static boolean importa(Context ctx, String nome, String conteudo) throws Exception {
        File pasta = new File(ctx.getExternalFilesDir(null), "lidaMob");
        pasta.mkdirs();
        // Earlier files are deleted so that Import sees only this one. The folder exists by this
        // point, so listFiles does not return null.
        for (File f : pasta.listFiles()) f.delete();
        // The content is written as ISO-8859-1, with one byte for each character.
        Files.write(new File(pasta, nome).toPath(), conteudo.getBytes(StandardCharsets.ISO_8859_1));
        final StringBuilder log = new StringBuilder();
        // The listener gathers every message, whichever overload the import calls, so a failed
        // assert can print the whole log.
        SincMessageListener ouvinte = new SincMessageListener() {
            public void addMessageListener(String msg) { log.append(msg).append('\n'); }
            public void addMessageListener(String msg, boolean b) { log.append(msg).append('\n'); }
            public void addMessageListener(String msg, int total) { log.append(msg).append('\n'); }
        };
        boolean ok = new Import(ouvinte, pasta.listFiles(), ctx).start(0, true);
        // A "Linha:" message means a parser refused a line, so the test fails with the log even
        // when Import reports success.
        assertFalse(log.toString(), log.toString().contains("Linha:"));
        return ok;
    }

    /**
     * Looks the user up by a where clause built from the code. The DAO is closed in the finally
     * block even if the lookup throws.
     */
    private static Usuarios usuario(Context ctx, long codigo) throws Exception {
        UsuariosDao dao = new UsuariosDao(ctx);
        dao.open();
        try {
            return (Usuarios) dao.findByKey(Usuarios.DB_FIELD_CODIGO + " = " + codigo);
        } finally {
            dao.close();
        }
    }

    private static String parametro(Context ctx, String codigo) {
        return br.com.selvinia.lidamob.business.ParametrosBusiness.getInstance(ctx).retornaValorString(codigo);
    }
}
