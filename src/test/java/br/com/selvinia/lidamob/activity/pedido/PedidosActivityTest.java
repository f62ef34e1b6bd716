/*
 * Exercises the order list screen on an app left by a real sync and login, and holds the static
 * helpers the other order tests of the package import. Each test gets a fresh BackOffice in
 * prepara and closes it in paraServidor. preparaApp must run before any screen opens, because the
 * screens read the loaded tables and the logged-in user it leaves. Orders are written straight to
 * the database with gravaPedido and then driven through taps. Dialogs are found with dialogo and
 * read with texto.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.UsuarioBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.model.pedido.Pedido;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static br.com.selvinia.lidamob.BackOffice.executa;
import static br.com.selvinia.lidamob.BackOffice.grava;
import static br.com.selvinia.lidamob.BackOffice.linhaDoAdaptador;
import static br.com.selvinia.lidamob.BackOffice.valor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order list (PedidosActivity) from the main menu, on the back office's data
 * after a sync. The helpers here are shared by the other order tests of this package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")   // the app formats and reads money as R$
public class PedidosActivityTest {

    private BackOffice backOffice;
    private Context ctx;

    @Before
    public void prepara() throws Exception {
        backOffice = BackOffice.inicia();
        ctx = preparaApp(backOffice);
    }

    @After
    public void paraServidor() {
        // If BackOffice.inicia threw, backOffice stays null and close is skipped, so the failure
        // from prepara is the one reported.
        if (backOffice != null) backOffice.close();
    }

    /** Two orders: one of client 101 on today's route, one of 102 that was not saved correctly. */
    @Test
    public void listaAbreApagaEOfereceOPedidoNaoSalvo() throws Exception {
        // LIMCRED is set to 1 before any order is written, so deleting order 1 later returns its
        // total to client 101's available credit, which the 7623.50 check relies on.
        ParametrosBusiness.getInstance(ctx).atualizaValor("LIMCRED", "1");
        // Order 1's total of 123.50 is the sum of its two items: 10 × 8.90 = 89.00 plus 5 × 6.90 =
        // 34.50.
        gravaPedido(ctx, 1, 101, 1, 123.50, 1001, 10, 8.90, 1003, 5, 6.90);
        // Links order 1 to client 101's visit on today's route. The next assertion confirms
        // pedRotas now points at order 1, which the delete must reset to 0.
        PedidoUtil.updateRotaRealizada(ctx, System.currentTimeMillis(), 1, 101, "");
        // Order 2 has a single item, 4 × 8.50 = 34.00. Product 0 in the second slot makes
        // gravaPedido write no second row.
        gravaPedido(ctx, 2, 102, 1, 34.00, 1002, 4, 8.50, 0, 0, 0);
        // gravaPedido always writes enviarPedidoEmpresa 1. This raw update moves order 2 to 2, the
        // state the screen reports on opening as not saved correctly.
        executa(ctx, "UPDATE pedido SET enviarPedEmpresa = 2 WHERE numeroPedido = 2");
        assertEquals("1", valor(ctx, "SELECT numeroPedido FROM pedRotas WHERE codigoCliente = 101"));

        PedidosActivity tela = abrePedidos();

        // the order of 102 is offered for opening
        Dialog aviso = dialogo();
        // The warning is already up right after the screen opens, before any tap.
        assertEquals(ctx.getString(R.string.existem_pedidos_que_nao_foram_salvos_corretamentes), texto(aviso));
        ListView lista = tela.findViewById(R.id.list_view_pedido);
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Mercado Bom Preço Ltda", textoDaLinha(lista, 0, R.id.pedido_cliente));
        assertEquals("Padaria Pão Quente ME", textoDaLinha(lista, 1, R.id.pedido_cliente));
        // nothing selected yet: the code asks for an order
        tela.findViewById(R.id.button_excluir).performClick();
        assertEquals(ctx.getString(R.string.selecione_um_pedido), ShadowToast.getTextOfLatestToast());

        // Yes on the warning opens order 2 for editing, loaded into the PedidoMainBusiness
        // singleton. One product sold matches its single item.
        aviso.findViewById(R.id.btn_yes).performClick();
        Intent edicao = shadowOf(tela).getNextStartedActivity();
        assertEquals(PedidoMainActivity.class.getName(), edicao.getComponent().getClassName());
        assertEquals(2, PedidoMainBusiness.getInstance(tela).mPedido.numeroPedido);
        assertEquals(1, PedidoMainBusiness.getInstance(tela).getNumeroProdutosVendidos());

        // delete the order of 101: items and order gone, stock and credit back, visit cleared
        toca(lista, 0);
        tela.findViewById(R.id.button_excluir).performClick();
        Dialog pergunta = dialogo();
        assertEquals(ctx.getString(R.string.deseja_remover_o_pedido), texto(pergunta));
        pergunta.findViewById(R.id.btn_yes).performClick();

        assertEquals(1, lista.getAdapter().getCount());
        assertEquals(1, BackOffice.conta(ctx, Pedido.DB_NAME));
        assertEquals("0", valor(ctx, "SELECT COUNT(*) FROM pedidoItem WHERE numeroPedido = 1"));
        // These stock figures include the 10 units of 1001 and the 5 of 1003 that the deleted
        // items held.
        assertEquals(250.0, Double.parseDouble(valor(ctx, "SELECT estoque FROM prodEstoque WHERE codigoProduto = 1001")), 0.001);
        assertEquals(101.0, Double.parseDouble(valor(ctx, "SELECT estoque FROM prodEstoque WHERE codigoProduto = 1003")), 0.001);
        // This available credit includes the 123.50 of the deleted order, returned because LIMCRED
        // is 1.
        assertEquals(7623.50, Double.parseDouble(valor(ctx, "SELECT limiteCreditoDisponivel FROM cliente WHERE codigo = 101")), 0.001);
        // 0 means client 101's visit no longer points to any order.
        assertEquals("0", valor(ctx, "SELECT numeroPedido FROM pedRotas WHERE codigoCliente = 101"));

        // the other buttons open their screens: new (today has a route), routes, sent orders
        tela.findViewById(R.id.button_novo).performClick();
        assertEquals(PedidosRotasActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        tela.findViewById(R.id.button_rotas).performClick();
        assertEquals(PedidosRotasActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        tela.findViewById(R.id.button_historico_enviados).performClick();
        assertEquals(BkpPedidoHistoricoEnviadosActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        // edit the remaining order
        toca(lista, 0);
        tela.findViewById(R.id.button_alterar).performClick();
        assertEquals(PedidoMainActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertEquals(102, PedidoMainBusiness.getInstance(tela).mCliente.getCodigo());
    }

    /** The checks before each action: working hours, days since the last sync, GPS, unread documents. */
    @Test
    public void verificacoesAntesDeCadaAcao() throws Exception {
        // One item, 10 × 8.90 = 89.00. The row is then selected so edit and delete get past the
        // selection check and reach the checks under test.
        gravaPedido(ctx, 1, 101, 1, 89.00, 1001, 10, 8.90, 0, 0, 0);
        PedidosActivity tela = abrePedidos();
        ListView lista = tela.findViewById(R.id.list_view_pedido);
        toca(lista, 0);
        ParametrosBusiness parametros = ParametrosBusiness.getInstance(ctx);

        // outside the working hours (a one-minute window two hours from now)
        Calendar janela = Calendar.getInstance();
        // Worked example: at 12:30 the window runs from 1430 to 1431, so the current time is
        // outside it. The values are HHmm with no separator.
        janela.add(Calendar.HOUR_OF_DAY, 2);
        String inicio = String.format("%02d%02d", janela.get(Calendar.HOUR_OF_DAY), janela.get(Calendar.MINUTE));
        janela.add(Calendar.MINUTE, 1);
        String fim = String.format("%02d%02d", janela.get(Calendar.HOUR_OF_DAY), janela.get(Calendar.MINUTE));
        parametros.atualizaValor("HORAINI", inicio);
        parametros.atualizaValor("HORAFIN", fim);
        // Every button is refused. Each dialog is dismissed so the next dialogo call does not
        // return the previous one.
        for (int botao : new int[]{R.id.button_novo, R.id.button_alterar, R.id.button_excluir, R.id.button_rotas}) {
            tela.findViewById(botao).performClick();
            // The actual text is passed as the failure message, so a mismatch shows what was
            // displayed.
            assertTrue(texto(dialogo()), texto(dialogo()).startsWith("Operação não permitida fora do horário de trabalho"));
            dialogo().dismiss();
        }
        // The hours are emptied so the checks that follow are not stopped first by the
        // working-hours rule.
        parametros.atualizaValor("HORAINI", "");
        parametros.atualizaValor("HORAFIN", "");

        // last sync 9 days ago, 5 allowed: no edit, no new order
        Calendar sinc = Calendar.getInstance();
        sinc.add(Calendar.DAY_OF_YEAR, -9);
        // BH holds the last sync time in milliseconds. Nine days back exceeds the 5 allowed, a
        // limit that comes from the loaded data, not from this test.
        br.com.selvinia.lidamob.business.ConfiguracoesBusiness.getInstance(ctx).atualizaValor("BH", String.valueOf(sinc.getTimeInMillis()));
        tela.findViewById(R.id.button_alterar).performClick();
        assertEquals(ctx.getString(R.string.limite_dias_sem_transmissao, 9L, 5), texto(dialogo()));
        dialogo().dismiss();
        // null shows that the edit screen was never started.
        assertEquals(null, shadowOf(tela).getNextStartedActivity());

        // documents must be read before a new order (OBRIGALERNOT 1): the catalogue was not opened
        parametros.atualizaValor("OBRIGALERNOT", "1");
        tela.findViewById(R.id.button_novo).performClick();
        assertEquals(ctx.getString(R.string.documento_nao_lido, BackOffice.PDF), texto(dialogo()));
        dialogo().dismiss();
        // Reset to 0 so the new order gets past the document check and reaches the GPS check.
        parametros.atualizaValor("OBRIGALERNOT", "0");

        // GPS required and off: the GPS prompt
        parametros.atualizaValor("GPS", "1");
        // GPS is required by the parameter above and the provider is switched off here; both are
        // needed for the prompt.
        shadowOf((android.location.LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        tela.findViewById(R.id.button_novo).performClick();
        // The GPS prompt is a platform AlertDialog, not the app's dialog with txt_descricao, so it
        // is read through ShadowAlertDialog.
        android.app.AlertDialog gps = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(gps);
        assertEquals(ctx.getString(R.string.msg_gps), shadowOf(gps).getMessage().toString());
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
    }

    // ---------------------------------------------------------------------------------------
    // shared by the order tests of this package

    /**
     * The app after a sync with the back office's export, licensed, with user 1 logged in to
     * company 1 (what the login leaves).
     */
    static Context preparaApp(BackOffice backOffice) throws Exception {
        // The order matters: a first start, configuration against this back office, the licence,
        // the published load, then the sync that imports it.
        Context ctx = BackOffice.primeiroInicio();
        backOffice.configuraApp(ctx);
        BackOffice.licenciado(ctx);
        backOffice.publicaCarga();
        BackOffice.Resultado r = BackOffice.sincroniza(ctx);
        // The result's text is the failure message, so a failed sync shows what it reported.
        assertTrue(r.toString(), r.mostrou("Sincronismo concluido com sucesso."));
        assertEquals(UsuarioBusiness.LOGIN_OK, UsuarioBusiness.getInstance(ctx).realizaLogin(
                BackOffice.USUARIO_1, BackOffice.SENHA_1, BackOffice.EMPRESA));
        // the splash's permission request is not a screen of the job
        while (shadowOf((android.app.Application) ctx).getNextStartedActivity() != null) ;
        return ctx;
    }

    /** Main menu → Orders. */
    static PedidosActivity abrePedidos() {
        return BackOffice.abrePeloMenu(R.id.pedidos, PedidosActivity.class);
    }

    /** The dialog on top (the last shown that is still showing). */
    static Dialog dialogo() {
        // Idling first lets dialogs posted to the main looper be shown before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<Dialog> abertos = ShadowDialog.getShownDialogs();
        // Dismissed dialogs stay in the shown list, so the scan runs from newest to oldest and
        // returns the first one still showing.
        for (int i = abertos.size() - 1; i >= 0; i--) {
            if (abertos.get(i).isShowing()) return abertos.get(i);
        }
        throw new AssertionError("nenhum diálogo aberto");
    }

    static String texto(Dialog dialogo) {
        // Works only on dialogs whose layout has R.id.txt_descricao; otherwise findViewById
        // returns null and the call fails.
        return ((TextView) dialogo.findViewById(R.id.txt_descricao)).getText().toString();
    }

    /** Taps row n of a list as the user does. */
    static void toca(ListView lista, int n) {
        linhaDoAdaptador(lista, n).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String textoDaLinha(ListView lista, int n, int id) {
        return ((TextView) linhaDoAdaptador(lista, n).findViewById(id)).getText().toString();
    }

    /** An order as the app stores it, with up to two items (product 0 = none). */
    static void gravaPedido(Context ctx, long numero, long cliente, long tipo, double total,
                            long produto1, double qtd1, double preco1, long produto2, double qtd2, double preco2) throws Exception {
        Pedido pedido = new Pedido();
        // Company 1 is the company preparaApp logs in to, so the screens list these orders.
        pedido.codigoEmpresa = 1;
        pedido.numeroPedido = numero;
        pedido.codigoTipoPedido = tipo;
        pedido.codigoCliente = cliente;
        // Emission and both creation times share one timestamp, so the order counts as created
        // today.
        pedido.dataEmissao = System.currentTimeMillis();
        pedido.dataHoraInicialCriacao = pedido.dataEmissao;
        pedido.dataHoraFinalCriacao = pedido.dataEmissao;
        pedido.valorTotalPedido = total;
        pedido.codigoMeioPagamento = 1;
        pedido.codigoPrazoPagamento = 2;
        pedido.codigoTabelaPreco = 1;
        // The item count follows the same rule as the writes below: 1 when produto2 is 0,
        // otherwise 2.
        pedido.numeroTotalItens = produto2 == 0 ? 1 : 2;
        pedido.localizacaoGps = "";
        // Every order written here starts at 1; tests that need another state change it afterwards
        // through SQL.
        pedido.enviarPedidoEmpresa = 1;
        grava(ctx, pedido);
        // The first item is always written, so produto1 must be a real product code.
        grava(ctx, item(numero, produto1, qtd1, preco1));
        if (produto2 != 0) grava(ctx, item(numero, produto2, qtd2, preco2));
    }

    private static PedidoItem item(long numero, long produto, double qtd, double preco) {
        PedidoItem item = new PedidoItem();
        item.codigoEmpresa = 1;
        item.numeroPedido = numero;
        item.codigoProduto = produto;
        item.codigoGrupo = 1;
        // Only product 1003 gets subgroup 2; every other code gets 1.
        item.codigoSubGrupo = produto == 1003 ? 2 : 1;
        item.codigoTabelaPreco = 1;
        item.quantidadePedida = qtd;
        item.valorUnitarioPedida = preco;
        item.precoTabela = preco;
        item.valorUnitarioBruto = preco;
        // Any code other than 1001 and 1002 gets the juice description, including codes not in the
        // load.
        item.descricao = produto == 1001 ? "Refrigerante Cola 2L" : produto == 1002 ? "Refrigerante Guaraná 2L" : "Suco de Laranja 1L";
        return item;
    }
}
