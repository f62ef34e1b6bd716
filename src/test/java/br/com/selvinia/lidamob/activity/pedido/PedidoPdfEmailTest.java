/*
 * Drives the order list and order editor activities under Robolectric and checks two outputs: a
 * PDF that is written under the app's external files and offered through a share chooser, and an
 * HTML e-mail that is sent over SMTP when an order is saved. Each test starts from a synced back
 * office holding two saved orders, then builds the main menu activity and reaches the list through
 * its orders button. The e-mail test reuses one list controller for every edit and changes the
 * SMTP parameters step by step, so each of its steps depends on the state the previous one left.
 * The teardown stops the SMTP server and closes the back office.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.NewPrincipalActivity;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoBusiness;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoDao;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.pedido.Pedido;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import static br.com.selvinia.lidamob.BackOffice.abre;
import static br.com.selvinia.lidamob.BackOffice.ate;
import static br.com.selvinia.lidamob.BackOffice.clica;
import static br.com.selvinia.lidamob.BackOffice.esperaIntent;
import static br.com.selvinia.lidamob.BackOffice.idle;
import static br.com.selvinia.lidamob.BackOffice.responde;
import static br.com.selvinia.lidamob.BackOffice.salvaPedidoRepetido;
import static br.com.selvinia.lidamob.BackOffice.textoDoDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An order shared as a PDF from the order list, and an order e-mailed to
 * its client over SMTP when it is saved (a GreenMail server on loopback receives it). Orders 1
 * (client 101, two products) and 2 (client 102, one product) are taken on the device after a sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class PedidoPdfEmailTest {

    /** The SMTP login has no "@", so the order goes out from the representative's own e-mail. */
    private static final String USUARIO_SMTP = "vendas", SENHA_SMTP = "senha-smtp";

    /**
     * Created fresh in each setup and closed in teardown; the context, resource strings and DAOs
     * are all reached through it.
     */
    private BackOffice backOffice;
    /**
     * Stays null in the PDF test, which is why the teardown checks it before stopping.
     */
    private GreenMail smtp;
    private Context ctx;

    @Before
    public void pedidos() throws Exception {
        // The context is read from this object, so it must be created before anything else in
        // setup.
        backOffice = BackOffice.sincronizado();
        ctx = backOffice.contexto;
        // Saved in this order, these become orders 1 and 2, the numbers the tests later pick from
        // the list.
        salvaPedidoRepetido(101, "000123");
        salvaPedidoRepetido(102, "000131");
    }

    @After
    public void paraServidores() {
        // Each guard lets the teardown still run when setup or the test failed before the field
        // was assigned.
        if (smtp != null) smtp.stop();
        if (backOffice != null) backOffice.close();
    }

    @Test
    public void compartilhaPedidoEmPdf() throws Exception {
        // setup() takes the menu through create, start and resume, so its buttons exist before one
        // is clicked.
        Activity menu = Robolectric.buildActivity(NewPrincipalActivity.class).setup().get();
        PedidosActivity pedidos = abre(PedidosActivity.class, clica(menu, R.id.pedidos));

        // share with no order chosen
        pedidos.findViewById(R.id.button_compartilhar).performClick();
        // Lets the click's work finish before the latest toast is read.
        idle();
        assertEquals(ctx.getString(R.string.selecione_um_pedido), ShadowToast.getTextOfLatestToast());

        // order 1 → PDF → share chooser
        seleciona(pedidos, 1);
        pedidos.findViewById(R.id.button_compartilhar).performClick();
        // Returns the SEND intent that is wrapped inside the chooser.
        Intent envio = compartilhado(pedidos);
        assertEquals("application/pdf", envio.getType());
        assertEquals(ctx.getString(R.string.pedido_numero) + " 1", envio.getStringExtra(Intent.EXTRA_SUBJECT));
        // Masks the single read-grant bit, so other flags on the intent do not affect the check.
        assertTrue((envio.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        // FileProvider keeps its roots in a static cache across tests, so only the authority and the file are checked
        assertEquals(ctx.getString(R.string.authorities_file_provider), uri.getAuthority());
        // The full URI is passed as the message so a failure shows it.
        assertTrue(uri.toString(), uri.getPath().endsWith("/lidaMob/Pedido_1.pdf"));
        // Reads the PDF back from the same relative path that the shared URI ends with.
        String pdf = textoPdf(new File(ctx.getExternalFilesDir(null), "lidaMob/Pedido_1.pdf"));
        // Each fragment only has to appear somewhere in the extracted text, because line breaks
        // and spacing in the PDF layout are not fixed; amounts use the pt-BR format chosen by the
        // config qualifier.
        for (String texto : new String[]{"EMPRESA: Selvinia Distribuidora Ltda", "REPRESENTANTE: Ana Souza", "PEDIDO NUMERO: 1",
                "CLIENTE: Mercado Bom Preço Ltda", "CNPJ (CPF): 11222333000181", "1001 Refrigerante Cola 2L", "8,46",
                "1003 Suco de Laranja 1L", "6,56", "PRAZO DE PAGAMENTO: 30 dias", "TOTAL PEDIDO LIQUIDO:", "1.692,24"}) {
            assertTrue(texto + " in " + pdf, pdf.contains(texto));
        }

        // a client without an e-mail: sharing names no recipient, so its order is shared too
        semEmail(102);
        seleciona(pedidos, 2);
        pedidos.findViewById(R.id.button_compartilhar).performClick();
        envio = compartilhado(pedidos);
        // Only the file name is checked here; the authority was already checked for order 1.
        assertTrue(envio.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Pedido_2.pdf"));
        assertTrue(textoPdf(new File(ctx.getExternalFilesDir(null), "lidaMob/Pedido_2.pdf")).contains("Camiseta"));
    }

    @Test
    public void enviaPedidoPorEmailAoSalvar() throws Exception {
        // Port 0 with dynamicPort lets the server bind a free port, which is read back later for
        // PORTASMTP.
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        // The login differs from the mailbox address, matching the no-"@" login described on
        // USUARIO_SMTP.
        smtp.setUser("vendas@selvinia.example", USUARIO_SMTP, SENHA_SMTP);
        smtp.start();
        Activity menu = Robolectric.buildActivity(NewPrincipalActivity.class).setup().get();
        ActivityController<PedidosActivity> lista = Robolectric.buildActivity(PedidosActivity.class, clica(menu, R.id.pedidos)).setup();

        // no SMTP server set up yet: the code asks to check the settings
        PedidoMainActivity editor = editaESalva(lista, 1);
        // The text is passed as the failure message so a different dialog shows what it said.
        assertTrue(textoDoDialogo(), textoDoDialogo().contains(ctx.getString(R.string.pedido_main_enviar_email)));
        responde(true);
        ate(editor::isFinishing);
        // With no server configured, the error toast also adds the hint to check the
        // configuration.
        assertEquals(ctx.getString(R.string.erro_ao_enviar_o_pedido_por_email) + " "
                + ctx.getString(R.string.verifique_os_parametros_de_configuracao), ShadowToast.getTextOfLatestToast());

        // All five SMTP values are written before the next save, so that save reads a complete
        // configuration; "Nenhum" is stored as given.
        ParametrosBusiness parametros = ParametrosBusiness.getInstance(ctx);
        parametros.atualizaValor("SERSMTP", "127.0.0.1");
        parametros.atualizaValor("PORTASMTP", String.valueOf(smtp.getSmtp().getPort()));
        parametros.atualizaValor("USUSMTP", USUARIO_SMTP);
        parametros.atualizaValor("SENSMTP", "senha-errada");
        parametros.atualizaValor("PROTOCOLOSMTP", "Nenhum");

        // the login is refused: the code's error, the order closes, still to be e-mailed
        editor = editaESalva(lista, 1);
        responde(true);
        ate(editor::isFinishing);
        assertEquals(ctx.getString(R.string.erro_ao_enviar_o_pedido_por_email), ShadowToast.getTextOfLatestToast());
        // The refused login means nothing reached the server.
        assertEquals(0, smtp.getReceivedMessages().length);
        // A value of 1 keeps the order marked as still to be e-mailed after the failure.
        assertEquals(1, pedido(1).enviarPedidoEmail);

        // with the right password the client gets the order as an HTML e-mail
        parametros.atualizaValor("SENSMTP", SENHA_SMTP);
        editor = editaESalva(lista, 1);
        responde(true);
        ate(editor::isFinishing);
        assertEquals(ctx.getString(R.string.email_enviado), ShadowToast.getTextOfLatestToast());
        // Waits up to 5000 ms for exactly one delivered message.
        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        MimeMessage email = smtp.getReceivedMessages()[0];
        assertEquals(ctx.getString(R.string.pedido_numero) + " 1", email.getSubject());
        assertEquals("ana.souza@selvinia.example", email.getFrom()[0].toString());
        assertEquals("compras@bompreco.example", email.getAllRecipients()[0].toString());
        // read without content handlers (the app's javax.mail registers its own for the same types)
        BodyPart html = new MimeMultipart(new ByteArrayDataSource(email.getRawInputStream(), email.getContentType())).getBodyPart(0);
        assertTrue(html.getContentType(), html.isMimeType("text/html"));
        String corpo = new String(html.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        for (String texto : new String[]{"<B>CLIENTE: </B> Mercado Bom Preço Ltda", "<B>REPRESENTANTE: </B> Ana Souza",
                "<TD>Refrigerante Cola 2L</TD>", "<TD>Suco de Laranja 1L</TD>", "1.692,24</TD>", "</HTML>"}) {
            assertTrue(texto + " in " + corpo, corpo.contains(texto));
        }
        // no purchase order and no note: empty, as in the PDF
        assertTrue(corpo, corpo.contains("<B>ORDEM DE COMPRA: </B>  <BR>") && corpo.contains("ES: </B>  <BR>"));
        // A successful send clears the pending flag, which is why the next save asks nothing.
        assertEquals(0, pedido(1).enviarPedidoEmail);

        // e-mailed once: saving again closes the order without asking
        editor = editaESalva(lista, 1);
        // No dialog was answered, yet the editor is already finishing straight after saving.
        assertTrue(editor.isFinishing());
        // a client without an e-mail is not asked either
        semEmail(102);
        editor = editaESalva(lista, 2);
        assertTrue(editor.isFinishing());
        // Still one message: neither of the last two saves sent anything.
        assertEquals(1, smtp.getReceivedMessages().length);
    }

    // ---------------------------------------------------------------------------------------

    /** Chooses the order in the list, "Alterar", and saves it in the editor. */
    private static PedidoMainActivity editaESalva(ActivityController<PedidosActivity> lista, long numero) throws Exception {
        // Takes the list through pause and resume, as if returning from the editor, before
        // choosing again.
        lista.pause().resume();     // back on the list
        idle();
        PedidosActivity pedidos = lista.get();
        seleciona(pedidos, numero);
        PedidoMainActivity editor = abre(PedidoMainActivity.class, clica(pedidos, R.id.button_alterar));
        // clickMenuItem reports whether the item was handled, so a missing save item fails here
        // instead of silently doing nothing.
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_salvar));
        idle();
        return editor;
    }

    private static void seleciona(PedidosActivity pedidos, long numero) {
        ListView lista = pedidos.findViewById(R.id.list_view_pedido);
        // Scans the adapter linearly and matches on the order number, not on the position.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((PedidoBusiness.PedidoDados) lista.getAdapter().getItem(i)).numero == numero) {
                // Builds a new row view and clicks it, which does not depend on the ListView
                // having laid out its children.
                lista.getAdapter().getView(i, null, lista).performClick();
                return;
            }
        }
        // Reached only when no row carries the number, so a wrong or missing order fails loudly.
        throw new AssertionError("pedido " + numero + " fora da lista");
    }

    /** Waits for the share chooser the list starts and returns the Intent it offers. */
    private static Intent compartilhado(PedidosActivity pedidos) throws Exception {
        Intent escolha = esperaIntent(pedidos, i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        // Any progress dialog must already be dismissed once the chooser starts; the dialog's text
        // is shown on failure.
        assertEquals(ShadowDialog.getLatestDialog().toString(), false, ShadowDialog.getLatestDialog().isShowing());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        return envio;
    }

    private static String textoPdf(File arquivo) throws Exception {
        // Fails with a readable message before PdfReader is given a file that does not exist.
        assertTrue(arquivo + " não existe", arquivo.isFile());
        PdfReader leitor = new PdfReader(arquivo.getAbsolutePath());
        try {
            StringBuilder texto = new StringBuilder();
            PdfTextExtractor extrator = new PdfTextExtractor(leitor);
            // PdfReader numbers pages from 1, so the loop runs through getNumberOfPages inclusive
            // and adds a newline after each page.
            for (int pagina = 1; pagina <= leitor.getNumberOfPages(); pagina++) {
                texto.append(extrator.getTextFromPage(pagina)).append('\n');
            }
            return texto.toString();
        } finally {
            // The reader is closed even when extraction throws.
            leitor.close();
        }
    }

    /** The client's e-mail erased, as a later load from the back office may leave it. */
    private void semEmail(long codigo) throws Exception {
        ClienteDao dao = FactoryDao.getClienteDao(ctx);
        dao.open();
        try {
            // The key is a where-clause string built from the column constant and the code.
            Cliente cliente = (Cliente) dao.findByKey(Cliente.DB_FIELD_CODIGO + " = " + codigo);
            // Sets an empty string rather than null, standing for an e-mail that is blank.
            cliente.setEmail("");
            dao.update(cliente);
        } finally {
            dao.close();
        }
    }

    /**
     * Reads the order from the database on each call, so enviarPedidoEmail reflects what the last
     * save stored.
     */
    private Pedido pedido(long numero) throws Exception {
        PedidoDao dao = FactoryDao.getPedidoDao(ctx);
        dao.open();
        try {
            // The dao is closed in finally after the row is returned, so the connection does not
            // stay open.
            return (Pedido) dao.findByKey(Pedido.DB_FIELD_NUMERO_PEDIDO + " = " + numero);
        } finally {
            dao.close();
        }
    }
}
