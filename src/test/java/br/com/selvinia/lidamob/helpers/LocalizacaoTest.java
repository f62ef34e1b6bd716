/*
 * Runs one scenario in which orders must carry a location (GPS set to 1) but LocationBusiness
 * cannot connect because Google Play services are absent. The failure reaches the ILocationCaller
 * through the main looper, so the test polls and idles until it arrives. It then opens the routes
 * screen from the order list, records a no-visit reason and starts an order, checking that each
 * path asks a question instead of using a location. Finally it hands a Location to the order
 * screen directly and reads the stored "latitude,longitude" from pedido and pedRotas through SQL.
 */
package br.com.selvinia.lidamob.helpers;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.pedido.PedidoMainActivity;
import br.com.selvinia.lidamob.activity.pedido.PedidosActivity;
import br.com.selvinia.lidamob.activity.pedido.PedidosRotasActivity;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.UsuarioBusiness;
import br.com.selvinia.lidamob.model.pedido.Pedido;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import static br.com.selvinia.lidamob.BackOffice.hoje;
import static br.com.selvinia.lidamob.BackOffice.idle;
import static br.com.selvinia.lidamob.BackOffice.listaAberta;
import static br.com.selvinia.lidamob.BackOffice.listaCheia;
import static br.com.selvinia.lidamob.BackOffice.tocaNaLinhaCom;
import static br.com.selvinia.lidamob.BackOffice.valor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location of ProgressAppCompatActivity comes from LocationBusiness. Without
 * Google Play services (as here) the connection fails and the caller hears localizacaoAtualErro;
 * the route reason and the order then take their "no location" paths. A location handed to the
 * screen, as the services would, is stamped "latitude,longitude" on the order and its visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")   // the order's dialogs format and read money as R$
public class LocalizacaoTest {

    /**
     * Set by configurado inside the test and closed after it; it stays null if that call threw.
     */
    private BackOffice backOffice;

    @After
    public void paraServidor() {
        if (backOffice != null) backOffice.close();
    }

    @Test
    public void semPlayServicesMotivoEPedidoSemLocalizacaoDepoisCarimbado() throws Exception {
        backOffice = BackOffice.configurado();
        Context ctx = backOffice.contexto;
        backOffice.publicaCarga();
        // The sync must show its success message, because the route, clients and products used
        // below come from the published load.
        assertTrue(BackOffice.sincroniza(ctx).mostrou("Sincronismo concluido com sucesso."));
        // The order screens opened later need a logged-in user.
        assertEquals(UsuarioBusiness.LOGIN_OK, UsuarioBusiness.getInstance(ctx).realizaLogin(
                BackOffice.USUARIO_1, BackOffice.SENHA_1, BackOffice.EMPRESA));
        ParametrosBusiness.getInstance(ctx).atualizaValor("GPS", "1");   // orders must carry a location
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,    // granted at the first start
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // the services are absent: the connection fails and the caller hears the error
        final boolean[] ouviu = new boolean[2];
        // Building it starts the connection attempt. The anonymous caller records which callback
        // ran in a two-slot array, because an anonymous class can only write through a final
        // reference.
        LocationBusiness localizacao = new LocationBusiness(ctx, new ILocationCaller() {
            public void localizacaoAtualOk(Location l) { ouviu[0] = true; }
            public void localizacaoAtualErro() { ouviu[1] = true; }
        });
        // the failure comes from the services' own thread, posted to the main looper
        for (int espera = 0; espera < 500 && !ouviu[1]; espera++) {
            // Up to 500 rounds of 10 ms, about five seconds; the sleep lets the services' thread
            // post, and the idle lets the main looper deliver it.
            Thread.sleep(10);
            idle();
        }
        assertTrue("localizacaoAtualErro não chamado", ouviu[1]);
        // The success callback never ran.
        assertTrue(!ouviu[0]);
        // With no fix, the location string stays empty.
        assertEquals("", localizacao.getLocalizacaoGps());

        // Orders → Routes, as the order list opens it; today's route: 101, 102, 103
        PedidosActivity pedidos = BackOffice.abrePeloMenu(R.id.pedidos, PedidosActivity.class);
        pedidos.findViewById(R.id.button_rotas).performClick();
        // Built from the intent the routes button queued; setup runs it through resume.
        PedidosRotasActivity rotas = Robolectric.buildActivity(PedidosRotasActivity.class, shadowOf(pedidos).getNextStartedActivity()).setup().get();
        idle();
        // The routes screen's own location is empty as well.
        assertEquals("", rotas.getLocationCurrent());
        ListView clientes = rotas.findViewById(R.id.list_view_rotas);

        // a reason for not visiting 103: no location, so the question; "record it now" saves it without
        tocaNaLinhaCom(clientes, "Cantina da Nona");
        // The reason applies to the selected row, so the client is chosen first.
        rotas.findViewById(R.id.button_motivos_nao_visita).performClick();
        idle();
        // The reasons list is a DialogFragment, found by its tag.
        DialogFragment lista = (DialogFragment) rotas.getSupportFragmentManager().findFragmentByTag("PedidoMotivosFragment");
        tocaNaLinhaCom((ListView) lista.getView().findViewById(R.id.abstract_filtro_list), "Cliente fechado");
        Dialog pergunta = dialogo();
        // Without a location, this question is shown instead of saving at once.
        assertEquals(ctx.getString(R.string.nao_foi_possivel_realizar_localizacao_gps_alerta), texto(pergunta, R.id.txt_descricao));
        assertEquals(ctx.getString(R.string.gravar_motivo_agora), texto(pergunta, R.id.btn_no));
        // Here btn_no is the "record it now" choice, so the reason is saved without a location.
        pergunta.findViewById(R.id.btn_no).performClick();
        idle();
        // Reason code 1 with an empty location; IFNULL makes a null location read as an empty
        // string too, so either way the row matches "1|".
        assertEquals("1|", valor(ctx, "SELECT codigoMotivo || '|' || IFNULL(localizacaoGps, '') FROM pedRotas WHERE codigoCliente = 103 AND data = ?", hoje()));

        // an order for 101 from the route, one product
        tocaNaLinhaCom(clientes, "Mercado Bom Preço");
        rotas.findViewById(R.id.button_novo).performClick();
        Intent intent = shadowOf(rotas).getNextStartedActivity();
        assertEquals(PedidoMainActivity.class.getName(), intent.getComponent().getClassName());
        PedidoMainActivity pedido = Robolectric.buildActivity(PedidoMainActivity.class, intent).setup().get();
        pedido.findViewById(R.id.button_pedido_produtos).performClick();
        ListView produtos = listaCheia(pedido, R.id.list_produtos);
        tocaNaLinhaCom(produtos, "Refrigerante Cola 2L");
        // The quantity dialog is found by its tag.
        View produto = ((DialogFragment) pedido.getSupportFragmentManager().findFragmentByTag("PedidoAdicionarProdutoDialogFragment")).getView();
        ((EditText) produto.findViewById(R.id.edit_quantidade)).setText("12");
        produto.findViewById(R.id.button_adicionar).performClick();
        idle();
        // the order type, a sale (a sale is what marks the route visit)
        pedido.findViewById(R.id.button_pedido_detalhes).performClick();
        idle();
        pedido.findViewById(R.id.detalhes_pedido_tipo_pedido).performClick();
        idle();
        tocaNaLinhaCom(listaAberta(pedido), "Venda");
        pedido.findViewById(R.id.detalhes_pedido_salvar).performClick();
        pedido.findViewById(R.id.button_pedido_dados_basicos).performClick();
        idle();

        // saving with no location: the question; "try again" asks the services again, nothing saved
        shadowOf(pedido).clickMenuItem(R.id.action_salvar);
        // Saving still has no location, so the same question appears, this time with a retry
        // button.
        pergunta = dialogo();
        assertEquals(ctx.getString(R.string.nao_foi_possivel_realizar_localizacao_gps_alerta), texto(pergunta, R.id.txt_descricao));
        assertEquals(ctx.getString(R.string.tentar_novamente), texto(pergunta, R.id.btn_yes));
        pergunta.findViewById(R.id.btn_yes).performClick();
        idle();
        // After a retry, still no order has been saved.
        assertEquals(0, BackOffice.conta(ctx, Pedido.DB_NAME));

        // the location arrives, as the services would hand it: saved and stamped on the order and its visit
        Location aqui = new Location("fused");
        aqui.setLatitude(-23.5505);
        aqui.setLongitude(-46.6333);
        // Called directly, as the services' success callback would be, giving the screen a
        // location.
        pedido.localizacaoAtualOk(aqui);
        shadowOf(pedido).clickMenuItem(R.id.action_salvar);
        idle();
        // Latitude and longitude are joined with a comma, and the same value is stored on today's
        // route row for the same client.
        assertEquals("-23.5505,-46.6333", valor(ctx, "SELECT localizacaoGps FROM pedido WHERE codigoCliente = 101"));
        assertEquals("-23.5505,-46.6333", valor(ctx, "SELECT localizacaoGps FROM pedRotas WHERE codigoCliente = 101 AND data = ?", hoje()));
    }

    // ---------------------------------------------------------------------------------------

    private static Dialog dialogo() {
        // Idles first so a dialog posted to the main looper is already showing when it is read.
        idle();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertNotNull("nenhum diálogo", dialogo);
        assertTrue(dialogo.isShowing());
        return dialogo;
    }

    /**
     * Reads a text view in the dialog; used for the message and for the button labels.
     */
    private static String texto(Dialog dialogo, int id) {
        return ((TextView) dialogo.findViewById(id)).getText().toString();
    }
}
