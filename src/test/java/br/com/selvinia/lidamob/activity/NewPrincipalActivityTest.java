/*
 * Tests the main menu end to end under Robolectric. A back-office fixture is configured, its load
 * and a photo archive with an extra banner are published, the app syncs, and a real login starts
 * the menu. The test checks the order counters before and after orders are written straight into
 * storage, cycling the menu through stop and restart so it reloads them. It then steps through the
 * banners by tapping and taps each tile, checking the Intent it starts and opening that screen
 * once. The helpers share the controle and menu fields that entra sets, so entra must run before
 * clica, toca or texto.
 */
package br.com.selvinia.lidamob.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.ClientesActivity;
import br.com.selvinia.lidamob.activity.estoquepdv.EstoquePDVActivity;
import br.com.selvinia.lidamob.activity.pedido.PedidosActivity;
import br.com.selvinia.lidamob.activity.produto.NewProdutosActivity;
import br.com.selvinia.lidamob.activity.produto.ProdutosActivity;
import br.com.selvinia.lidamob.activity.relatorios.RelatoriosActivity;
import br.com.selvinia.lidamob.activity.servicos.ServicosActivity;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import static br.com.selvinia.lidamob.BackOffice.grava;
import static br.com.selvinia.lidamob.BackOffice.item;
import static br.com.selvinia.lidamob.BackOffice.pedido;
import static br.com.selvinia.lidamob.activity.LoginActivityTest.aberta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * The main menu as the login opens it after a licensed sync (BackOffice) whose
 * photos carry two banners.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPrincipalActivityTest {

    private BackOffice backOffice;
    private Context ctx;
    /**
     * Set by entra and kept so the test can pause, stop and restart the same menu instance;
     * teardown uses it only when the test got that far.
     */
    private ActivityController<NewPrincipalActivity> controle;
    private NewPrincipalActivity menu;

    @After
    public void paraServidor() {
        // The null checks let teardown run even when the test failed before the menu or the back
        // office existed.
        if (controle != null) controle.pause().stop();
        if (backOffice != null) backOffice.close();
    }

    /** Orders' count, total and warning; banners and a tap; each tile opens its screen. */
    @Test
    public void menuPrincipal() throws Exception {
        // Every later call goes through this fixture's contexto. The load and the photos must be
        // published before sincroniza, because the sync is what downloads them.
        backOffice = BackOffice.configurado();
        ctx = backOffice.contexto;
        backOffice.publicaCarga();
        backOffice.publica(BackOffice.FOTOS, fotosComDoisBanners());
        // A codigo of 0 is the only result this test accepts before logging in; any other value
        // stops it here.
        assertEquals(0, BackOffice.sincroniza(ctx).codigo);
        entra();

        // no orders yet
        assertEquals(View.GONE, menu.findViewById(R.id.txt_num_pedidos).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.warning).getVisibility());
        // Comparing against PedidoUtil.formatValor(0) instead of a literal keeps the check
        // independent of the currency format.
        assertEquals(PedidoUtil.formatValor(0), texto(R.id.total_pedidos));

        // back to the menu after two orders, the second not saved correctly (enviar 2)
        controle.pause().stop();
        // The rows are written directly to storage, so the menu is stopped first and restarted
        // afterwards to pick them up on resume. The expected total follows as 89.0 + 45.5 = 134.5.
        grava(ctx, pedido(1, 89.0, 0), item(1, 1001, "Produto 1001"), pedido(2, 45.5, 2), item(2, 1002, "Produto 1002"));
        controle.restart().start().resume();
        assertEquals("2", texto(R.id.txt_num_pedidos));
        assertEquals(menu.getString(R.string.pedidos), texto(R.id.txt_lbl_pedidos));
        assertEquals(PedidoUtil.formatValor(134.5), texto(R.id.total_pedidos));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.warning).getVisibility());

        // the two banners of the sync; a tap shows the next, after the last the first
        View banner = menu.findViewById(R.id.banner);
        // The banner's tag holds the index of the image shown. It starts at 0 and one tap moves it
        // to 1; with two banners the next tap wraps back to 0.
        assertEquals(0, banner.getTag());
        banner.performClick();
        assertEquals(1, banner.getTag());
        banner.performClick();
        assertEquals(0, banner.getTag());

        // the tiles
        Intent sinc = toca(R.id.sincronismo, SincronismoActivity.class);
        // The sync tile must name the menu as its caller and say it is not a Google login. The
        // default of true passed to getBooleanExtra makes an absent extra fail too.
        assertEquals(NewPrincipalActivity.PRINCIPAL_ACTIVITY, sinc.getStringExtra("activity"));
        assertFalse(sinc.getBooleanExtra("loginGoogle", true));
        Intent clientes = toca(R.id.clientes, ClientesActivity.class);
        // Same default trick: the client list must be opened for browsing, not for returning a
        // client code.
        assertFalse(clientes.getBooleanExtra("retorna_codigo_cliente", true));
        toca(R.id.produtos, ProdutosActivity.class);
        // With TELAPROD at 1, the same produtos tile is expected to start NewProdutosActivity
        // instead of ProdutosActivity.
        ParametrosBusiness.getInstance(ctx).atualizaValor("TELAPROD", "1");
        // (only the Intent: its list needs Picasso's provider, which the manifest lacks yet)
        assertEquals(NewProdutosActivity.class.getName(), aberta(clica(R.id.produtos)).getComponent().getClassName());
        toca(R.id.pedidos, PedidosActivity.class);
        toca(R.id.estoque_pdv, EstoquePDVActivity.class);
        toca(R.id.relatorios, RelatoriosActivity.class);
        // services: the sync's SERVICO is 1; with 0 the tile is gone when the menu comes back
        toca(R.id.rl_servico, ServicosActivity.class);
        controle.pause().stop();
        // The new SERVICO value is only read when the menu comes back, hence the stop and restart
        // around it.
        ParametrosBusiness.getInstance(ctx).atualizaValor("SERVICO", "0");
        controle.restart().start().resume();
        assertEquals(View.GONE, menu.findViewById(R.id.rl_servico).getVisibility());
    }

    // ---------------------------------------------------------------------------------------

    /** User 1 logs in to company 1; the main menu the login starts is opened. */
    private void entra() {
        // Login goes through its own fields and button instead of starting the menu directly, so
        // the menu receives exactly the Intent the login builds.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(ctx, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.edit_text_login_login)).setText(BackOffice.USUARIO_1);
        ((EditText) login.findViewById(R.id.edit_text_login_senha)).setText(BackOffice.SENHA_1);
        ((Spinner) login.findViewById(R.id.spinner_login_empresa)).setSelection(1);
        // Drains every Intent the login started during setup, so the one read after the tap is the
        // one the button started.
        while (aberta(login) != null) { }
        login.findViewById(R.id.button_entrar).performClick();
        Intent intent = aberta(login);
        assertEquals(NewPrincipalActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives create, start and resume. The controller is stored so later steps can move
        // the menu back through its lifecycle.
        controle = Robolectric.buildActivity(NewPrincipalActivity.class, intent).setup();
        menu = controle.get();
    }

    /** Taps a tile: the screen it starts opens. */
    private Intent toca(int tile, Class<? extends Activity> tela) {
        // clica asserts the tile is visible first, so a hidden tile fails with a clear assertion
        // instead of yielding no Intent.
        Intent intent = aberta(clica(tile));
        assertNotNull(intent);
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        // The started screen is built and immediately torn down, proving it opens with the
        // caller's Intent without leaving an activity running.
        Robolectric.buildActivity(tela, intent).setup().pause().stop().destroy();
        return intent;
    }

    /**
     * Returns the menu so the call can be passed straight to aberta.
     */
    private NewPrincipalActivity clica(int tile) {
        assertEquals(View.VISIBLE, menu.findViewById(tile).getVisibility());
        menu.findViewById(tile).performClick();
        return menu;
    }

    private String texto(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /** The back office's fotos.zip with a second banner. */
    private static byte[] fotosComDoisBanners() throws Exception {
        // Copies every entry of the bundled photo archive unchanged. After each entry whose name
        // starts with banner^, it writes banner^2.jpg with the same bytes, which gives the sync
        // two banners.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipInputStream entrada = new ZipInputStream(new java.io.ByteArrayInputStream(BackOffice.recurso(BackOffice.FOTOS)));
             ZipOutputStream saida = new ZipOutputStream(bytes)) {
            for (ZipEntry e; (e = entrada.getNextEntry()) != null; ) {
                // Reads only up to the end of the current entry, so each copy gets just that
                // entry's bytes.
                byte[] conteudo = entrada.readAllBytes();
                saida.putNextEntry(new ZipEntry(e.getName()));
                saida.write(conteudo);
                if (e.getName().startsWith("banner^")) {
                    saida.putNextEntry(new ZipEntry("banner^2.jpg"));
                    saida.write(conteudo);
                }
            }
        }
        return bytes.toByteArray();
    }
}
