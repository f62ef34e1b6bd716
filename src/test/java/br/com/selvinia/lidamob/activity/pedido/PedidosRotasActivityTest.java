/*
 * Drives the route screen reached through the order list, on the app left by the shared
 * preparaApp, and checks both what the screen shows and what it writes to pedRotas. hoje is
 * computed once in prepara as yyyyMMdd. That is the form pedRotas stores visit dates in, and the
 * value the once-a-day warning records under IA. Extra route rows are written straight to the
 * database with rota before abreRotas opens the screen.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Spinner;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.estoquepdv.ContagemEstoqueActivity;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.model.pedido.PedidoRotas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static br.com.selvinia.lidamob.BackOffice.idle;
import static br.com.selvinia.lidamob.BackOffice.valor;
import static br.com.selvinia.lidamob.activity.pedido.PedidoMainActivityTest.escolhe;
import static br.com.selvinia.lidamob.activity.pedido.PedidoMainActivityTest.linhaCom;
import static br.com.selvinia.lidamob.activity.pedido.PedidoMainActivityTest.ok;
import static br.com.selvinia.lidamob.activity.pedido.PedidosActivityTest.abrePedidos;
import static br.com.selvinia.lidamob.activity.pedido.PedidosActivityTest.dialogo;
import static br.com.selvinia.lidamob.activity.pedido.PedidosActivityTest.texto;
import static br.com.selvinia.lidamob.activity.pedido.PedidosActivityTest.toca;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily route (PedidosRotasActivity) from Orders → Routes: today's clients
 * 101, 102 and 103 of the back office's export.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class PedidosRotasActivityTest {

    private BackOffice backOffice;
    private Context ctx;
    private String hoje;

    @Before
    public void prepara() throws Exception {
        backOffice = BackOffice.inicia();
        ctx = PedidosActivityTest.preparaApp(backOffice);
        // yyyyMMdd matches the dataVisita column, as the SQL assertions below compare it directly.
        hoje = new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    @After
    public void paraServidor() {
        if (backOffice != null) backOffice.close();
    }

    /**
     * Reasons for not visiting (without and with a location), the directions to the clients not yet
     * visited, the stock count 102 needs before ordering, an order for 101 from the route.
     */
    @Test
    public void rotaDoDia() throws Exception {
        PedidosRotasActivity rotas = abreRotas();
        Spinner datas = rotas.findViewById(R.id.spinner_datas);
        // The date spinner starts on today, shown as dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), datas.getSelectedItem());
        ListView lista = rotas.findViewById(R.id.list_view_rotas);
        assertEquals(3, lista.getAdapter().getCount());
        // linhaCom returns the row index holding a text: client 101 is row 0 and 103 is row 2, so
        // 102 is row 1.
        assertEquals(0, linhaCom(lista, "Mercado Bom Preço"));
        assertEquals(2, linhaCom(lista, "Cantina da Nona"));

        // no client chosen: the code asks for one
        rotas.findViewById(R.id.button_motivos_nao_visita).performClick();
        assertEquals(ctx.getString(R.string.selecione_um_cliente), ShadowToast.getTextOfLatestToast());

        // 103 closed, with no location yet: recorded without one
        toca(lista, 2);
        rotas.findViewById(R.id.button_motivos_nao_visita).performClick();
        escolhe(rotas, "Cliente fechado");
        // No location has arrived yet, so the app asks. No records the reason without one.
        assertEquals(ctx.getString(R.string.nao_foi_possivel_realizar_localizacao_gps_alerta), texto(dialogo()));
        dialogo().findViewById(R.id.btn_no).performClick();
        // Idling lets the write finish before the table is queried.
        idle();
        // Reason code 1, today's date and an empty location, joined by pipes: "1|" + hoje + "|".
        assertEquals("1|" + hoje + "|", valor(ctx, "SELECT codigoMotivo || '|' || dataVisita || '|' || localizacaoGps FROM pedRotas WHERE codigoCliente = 103"));

        // the location arrives; directions from here to the clients still to visit
        Location aqui = new Location("gps");
        aqui.setLatitude(-23.5505);
        aqui.setLongitude(-46.6333);
        // The location is fed straight into the screen's callback instead of through a provider.
        rotas.localizacaoAtualOk(aqui);
        // 103 now has a reason and is left out. The route has 101 as the waypoint and 102 as the
        // destination, as the second route below shows: with 102 removed, the former waypoint
        // becomes the destination.
        rotas.findViewById(R.id.button_gerar_rota).performClick();
        Intent mapa = shadowOf(rotas).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mapa.getAction());
        assertEquals(Uri.parse("https://www.google.com/maps/dir/?api=1&origin=-23.5505,-46.6333"
                + "&waypoints=Rua das Flores, 100, Centro, São Paulo, SP, 01010000"
                + "&destination=Av. Brasil, 2500, Jardim América, Campinas, SP, 13070000&travelmode=driving"), mapa.getData());

        // 102 must have its stock counted before an order: "yes" opens the count
        toca(lista, 1);
        rotas.findViewById(R.id.button_novo).performClick();
        assertEquals(ctx.getString(R.string.e_obrigatorio_realizar_contagem_estoque_antes_realizar_pedido_deseja_contar_estoque_agora), texto(dialogo()));
        // Yes opens the stock count, and codigo_cliente carries 102.
        dialogo().findViewById(R.id.btn_yes).performClick();
        Intent contagem = shadowOf(rotas).getNextStartedActivity();
        assertEquals(ContagemEstoqueActivity.class.getName(), contagem.getComponent().getClassName());
        assertEquals(102, contagem.getLongExtra("codigo_cliente", 0));

        // 102's buyer is away: recorded with the location
        rotas.findViewById(R.id.button_motivos_nao_visita).performClick();
        escolhe(rotas, "Comprador ausente");
        assertEquals("2|" + hoje + "|-23.5505,-46.6333", valor(ctx, "SELECT codigoMotivo || '|' || dataVisita || '|' || localizacaoGps FROM pedRotas WHERE codigoCliente = 102"));
        // one client left to visit: it is the destination
        rotas.findViewById(R.id.button_gerar_rota).performClick();
        assertEquals(Uri.parse("https://www.google.com/maps/dir/?api=1&origin=-23.5505,-46.6333"
                + "&destination=Rua das Flores, 100, Centro, São Paulo, SP, 01010000&travelmode=driving"),
                shadowOf(rotas).getNextStartedActivity().getData());

        // an order for 101 from the route
        toca(lista, 0);
        rotas.findViewById(R.id.button_novo).performClick();
        Intent pedido = shadowOf(rotas).getNextStartedActivity();
        assertEquals(PedidoMainActivity.class.getName(), pedido.getComponent().getClassName());
        assertTrue(pedido.getBooleanExtra("rota", false));
        assertEquals(101, PedidoMainBusiness.getInstance(rotas).mCliente.getCodigo());
        assertEquals(1, PedidoMainBusiness.getInstance(rotas).mPedido.numeroPedido);
    }

    /**
     * The route-order rules on today's route: with the previous route day unfinished SEGROTA 1
     * blocks, SEGROTA 0 warns once a day; another day's route opens the order straight away; an
     * inactive client on the route cannot order and leaves the order.
     */
    @Test
    public void regrasDaRota() throws Exception {
        Calendar anterior = Calendar.getInstance();
        int dia = anterior.get(Calendar.DAY_OF_WEEK);
        // Goes back to the previous working day. Monday goes back 3 days to Friday and Sunday 2
        // days to Friday; any other day goes back 1, so Saturday gives Friday and Tuesday gives
        // Monday.
        anterior.add(Calendar.DAY_OF_YEAR, dia == Calendar.MONDAY ? -3 : dia == Calendar.SUNDAY ? -2 : -1);
        // The previous route day holds only client 102 at position 1 with no visit. That
        // unfinished day is what SEGROTA acts on.
        rota(new SimpleDateFormat("yyyyMMdd").format(anterior.getTime()), 1, 102);
        // Client 104 joins today's three clients at position 4, hence the 4 rows below. It is the
        // inactive client used later.
        rota(hoje, 4, 104);
        ParametrosBusiness.getInstance(ctx).atualizaValor("SEGROTA", "1");
        PedidosRotasActivity rotas = abreRotas();
        ListView lista = rotas.findViewById(R.id.list_view_rotas);
        assertEquals(4, lista.getAdapter().getCount());

        // Row 0 is client 101.
        toca(lista, 0);
        rotas.findViewById(R.id.button_novo).performClick();
        assertEquals(ctx.getString(R.string.pedido_bloqueado_rota_nao_terminada), texto(dialogo()));
        // OK only closes the dialog; no screen is started.
        ok(dialogo());
        assertEquals(null, shadowOf(rotas).getNextStartedActivity());

        // With SEGROTA 0 the same tap warns, and after OK the order opens.
        ParametrosBusiness.getInstance(ctx).atualizaValor("SEGROTA", "0");
        rotas.findViewById(R.id.button_novo).performClick();
        assertEquals(ctx.getString(R.string.clientes_rota_anterior_nao_positivados), texto(dialogo()));
        ok(dialogo());
        assertEquals(PedidoMainActivity.class.getName(), shadowOf(rotas).getNextStartedActivity().getComponent().getClassName());
        // IA records the day the warning was shown. That is why the next new order today opens
        // with no warning.
        assertEquals(hoje, ConfiguracoesBusiness.getInstance(ctx).retornaValor("IA"));

        // the inactive client: no warning again today; the order opens, refuses it and is left
        toca(lista, 3);
        rotas.findViewById(R.id.button_novo).performClick();
        Intent intent = shadowOf(rotas).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("rota", false));
        // Robolectric only records started intents, so the order screen is built from the captured
        // intent to see its own dialogs.
        PedidoMainActivity pedido = Robolectric.buildActivity(PedidoMainActivity.class, intent).setup().get();
        // The blocked-client dialog comes first; after OK, the exit prompt follows.
        assertEquals(ctx.getString(R.string.pedido_bloqueado_cliente_inativo), texto(dialogo()));
        ok(dialogo());
        assertEquals(ctx.getString(R.string.pedido_main_sair_pedido), texto(dialogo()));
        dialogo().findViewById(R.id.btn_yes).performClick();
        assertTrue(pedido.isFinishing());
        // Leaving the refused order writes no order row.
        assertEquals("0", valor(ctx, "SELECT COUNT(*) FROM pedido"));

        // the previous day's route: no checks (even with SEGROTA 1)
        ParametrosBusiness.getInstance(ctx).atualizaValor("SEGROTA", "1");
        Spinner datas = rotas.findViewById(R.id.spinner_datas);
        // Index 0 of the date spinner is the previous day's route, as the single row with client
        // 102 shows.
        datas.setSelection(0);
        idle();
        assertEquals(1, lista.getAdapter().getCount());
        toca(lista, 0);
        rotas.findViewById(R.id.button_novo).performClick();
        intent = shadowOf(rotas).getNextStartedActivity();
        assertEquals(PedidoMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(102, PedidoMainBusiness.getInstance(rotas).mCliente.getCodigo());
    }

    /**
     * Writes a route row directly, with an empty location like a client not yet visited.
     */
    private void rota(String data, int ordem, long cliente) throws Exception {
        PedidoRotas rota = new PedidoRotas();
        rota.data = data;
        rota.ordem = ordem;
        rota.codigoCliente = cliente;
        rota.localizacaoGps = "";
        BackOffice.grava(ctx, rota);
    }

    // ---------------------------------------------------------------------------------------

    /** Main menu → Orders → Routes. */
    static PedidosRotasActivity abreRotas() {
        // The Routes button only records an intent. The route screen is built from it, and setup
        // takes it through create, start and resume.
        PedidosActivity pedidos = abrePedidos();
        pedidos.findViewById(R.id.button_rotas).performClick();
        Intent intent = shadowOf(pedidos).getNextStartedActivity();
        assertEquals(PedidosRotasActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PedidosRotasActivity.class, intent).setup().get();
    }
}
