package br.com.selvinia.lidamob.helpers;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.NewPrincipalActivity;
import br.com.selvinia.lidamob.activity.pedido.PedidoFiltrosDialogFragment;
import br.com.selvinia.lidamob.activity.pedido.PedidoMainActivity;
import br.com.selvinia.lidamob.activity.pedido.PedidosActivity;
import br.com.selvinia.lidamob.activity.pedido.PedidosRotasActivity;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.UsuarioBusiness;
import br.com.selvinia.lidamob.dao.ConfiguracoesDao;
import br.com.selvinia.lidamob.model.pedido.Pedido;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 12.2: the location of ProgressAppCompatActivity comes from LocationBusiness. Without
 * Google Play services (as here) the connection fails and the caller hears localizacaoAtualErro;
 * the route reason and the order then take their "no location" paths. A location handed to the
 * screen, as the services would, is stamped "latitude,longitude" on the order and its visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")   // the order's dialogs format and read money as R$
public class LocalizacaoTest {

    private BackOffice backOffice;

    @After
    public void paraServidor() {
        if (backOffice != null) backOffice.close();
    }

    @Test
    public void semPlayServicesMotivoEPedidoSemLocalizacaoDepoisCarimbado() throws Exception {
        backOffice = BackOffice.inicia();
        Context ctx = BackOffice.primeiroInicio();
        backOffice.configuraApp(ctx);
        BackOffice.licenciado(ctx);
        backOffice.publicaCarga();
        assertTrue(BackOffice.sincroniza(ctx).mostrou("Sincronismo concluido com sucesso."));
        assertEquals(UsuarioBusiness.LOGIN_OK, UsuarioBusiness.getInstance(ctx).realizaLogin(
                BackOffice.USUARIO_1, BackOffice.SENHA_1, BackOffice.EMPRESA));
        ParametrosBusiness.getInstance(ctx).atualizaValor("GPS", "1");   // orders must carry a location
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,    // granted at the first start
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // the services are absent: the connection fails and the caller hears the error
        final boolean[] ouviu = new boolean[2];
        LocationBusiness localizacao = new LocationBusiness(ctx, new ILocationCaller() {
            public void localizacaoAtualOk(Location l) { ouviu[0] = true; }
            public void localizacaoAtualErro() { ouviu[1] = true; }
        });
        // the failure comes from the services' own thread, posted to the main looper
        for (int espera = 0; espera < 500 && !ouviu[1]; espera++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("localizacaoAtualErro não chamado", ouviu[1]);
        assertTrue(!ouviu[0]);
        assertEquals("", localizacao.getLocalizacaoGps());

        // Orders → Routes, as the order list opens it; today's route: 101, 102, 103
        NewPrincipalActivity menu = Robolectric.buildActivity(NewPrincipalActivity.class).setup().get();
        menu.findViewById(R.id.pedidos).performClick();
        PedidosActivity pedidos = Robolectric.buildActivity(PedidosActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        pedidos.findViewById(R.id.button_rotas).performClick();
        PedidosRotasActivity rotas = Robolectric.buildActivity(PedidosRotasActivity.class, shadowOf(pedidos).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("", rotas.getLocationCurrent());
        ListView clientes = rotas.findViewById(R.id.list_view_rotas);

        // a reason for not visiting 103: no location, so the question; "record it now" saves it without
        toca(clientes, "Cantina da Nona");
        rotas.findViewById(R.id.button_motivos_nao_visita).performClick();
        idle();
        DialogFragment lista = (DialogFragment) rotas.getSupportFragmentManager().findFragmentByTag("PedidoMotivosFragment");
        toca((ListView) lista.getView().findViewById(R.id.abstract_filtro_list), "Cliente fechado");
        Dialog pergunta = dialogo();
        assertEquals(ctx.getString(R.string.nao_foi_possivel_realizar_localizacao_gps_alerta), texto(pergunta, R.id.txt_descricao));
        assertEquals(ctx.getString(R.string.gravar_motivo_agora), texto(pergunta, R.id.btn_no));
        pergunta.findViewById(R.id.btn_no).performClick();
        idle();
        assertEquals("1|", valor(ctx, "SELECT codigoMotivo || '|' || IFNULL(localizacaoGps, '') FROM pedRotas WHERE codigoCliente = 103 AND data = ?", hoje()));

        // an order for 101 from the route, one product
        toca(clientes, "Mercado Bom Preço");
        rotas.findViewById(R.id.button_novo).performClick();
        Intent intent = shadowOf(rotas).getNextStartedActivity();
        assertEquals(PedidoMainActivity.class.getName(), intent.getComponent().getClassName());
        PedidoMainActivity pedido = Robolectric.buildActivity(PedidoMainActivity.class, intent).setup().get();
        pedido.findViewById(R.id.button_pedido_produtos).performClick();
        ListView produtos = espera(pedido, R.id.list_produtos);
        toca(produtos, "Refrigerante Cola 2L");
        View produto = ((DialogFragment) pedido.getSupportFragmentManager().findFragmentByTag("PedidoAdicionarProdutoDialogFragment")).getView();
        ((EditText) produto.findViewById(R.id.edit_quantidade)).setText("12");
        produto.findViewById(R.id.button_adicionar).performClick();
        idle();
        // the order type, a sale (a sale is what marks the route visit)
        pedido.findViewById(R.id.button_pedido_detalhes).performClick();
        idle();
        pedido.findViewById(R.id.detalhes_pedido_tipo_pedido).performClick();
        idle();
        toca(listaAberta(pedido), "Venda");
        pedido.findViewById(R.id.detalhes_pedido_salvar).performClick();
        pedido.findViewById(R.id.button_pedido_dados_basicos).performClick();
        idle();

        // saving with no location: the question; "try again" asks the services again, nothing saved
        shadowOf(pedido).clickMenuItem(R.id.action_salvar);
        pergunta = dialogo();
        assertEquals(ctx.getString(R.string.nao_foi_possivel_realizar_localizacao_gps_alerta), texto(pergunta, R.id.txt_descricao));
        assertEquals(ctx.getString(R.string.tentar_novamente), texto(pergunta, R.id.btn_yes));
        pergunta.findViewById(R.id.btn_yes).performClick();
        idle();
        assertEquals(0, BackOffice.conta(ctx, Pedido.DB_NAME));

        // the location arrives, as the services would hand it: saved and stamped on the order and its visit
        Location aqui = new Location("fused");
        aqui.setLatitude(-23.5505);
        aqui.setLongitude(-46.6333);
        pedido.localizacaoAtualOk(aqui);
        shadowOf(pedido).clickMenuItem(R.id.action_salvar);
        idle();
        assertEquals("-23.5505,-46.6333", valor(ctx, "SELECT localizacaoGps FROM pedido WHERE codigoCliente = 101"));
        assertEquals("-23.5505,-46.6333", valor(ctx, "SELECT localizacaoGps FROM pedRotas WHERE codigoCliente = 101 AND data = ?", hoje()));
    }

    // ---------------------------------------------------------------------------------------

    private static String hoje() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static Dialog dialogo() {
        idle();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertNotNull("nenhum diálogo", dialogo);
        assertTrue(dialogo.isShowing());
        return dialogo;
    }

    private static String texto(Dialog dialogo, int id) {
        return ((TextView) dialogo.findViewById(id)).getText().toString();
    }

    /** Taps the first row of the list that shows the text. */
    private static void toca(ListView lista, String texto) {
        shadowOf(lista).populateItems();
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (textos(lista.getChildAt(i)).contains(texto)) {
                lista.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("nenhuma linha com " + texto);
    }

    private static String textos(View view) {
        StringBuilder texto = new StringBuilder();
        if (view instanceof TextView) texto.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texto.append(textos(((ViewGroup) view).getChildAt(i)));
        }
        return texto.toString();
    }

    /** The list of the filter dialog that is showing. */
    private static ListView listaAberta(FragmentActivity tela) {
        for (Fragment f : tela.getSupportFragmentManager().getFragments()) {
            if (f instanceof PedidoFiltrosDialogFragment && ((DialogFragment) f).getDialog().isShowing()) {
                return f.getView().findViewById(R.id.abstract_filtro_list);
            }
        }
        throw new AssertionError("nenhuma lista aberta");
    }

    /** Waits (running the main looper) for the list, filled by a background loader. */
    private static ListView espera(FragmentActivity tela, int id) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle();
            ListView lista = tela.findViewById(id);
            if (lista != null && lista.getAdapter() != null && lista.getAdapter().getCount() > 0) return lista;
            Thread.sleep(50);
        }
        throw new AssertionError("lista vazia");
    }

    private static String valor(Context ctx, String sql, String... args) {
        ConfiguracoesDao dao = new ConfiguracoesDao(ctx);
        dao.open();
        try (Cursor c = dao.getDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            dao.close();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
