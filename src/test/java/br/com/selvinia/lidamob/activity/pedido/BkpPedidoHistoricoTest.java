/*
 * Drives the sent-order history screens end to end under Robolectric, against a back office whose
 * FTP inbox the test reads back. The setup saves two orders in the editor, writes two older
 * backups straight through the DAOs and runs a sync. Every test therefore starts with three
 * backups (orders 1, 2 and 70) and four backup items. The main test walks from the main menu
 * through the date picker, the items and details screens, the repeat into the editor and two
 * resends; the second test checks the resend's FTP error messages. The shared backOffice must be
 * closed after each test, and a test that closes it itself sets it to null.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.NewPrincipalActivity;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.BkpPedido;
import br.com.selvinia.lidamob.model.pedido.BkpPedidoItem;
import br.com.selvinia.lidamob.model.pedido.Pedido;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static br.com.selvinia.lidamob.BackOffice.abre;
import static br.com.selvinia.lidamob.BackOffice.ate;
import static br.com.selvinia.lidamob.BackOffice.clica;
import static br.com.selvinia.lidamob.BackOffice.esperaIntent;
import static br.com.selvinia.lidamob.BackOffice.hoje;
import static br.com.selvinia.lidamob.BackOffice.idle;
import static br.com.selvinia.lidamob.BackOffice.responde;
import static br.com.selvinia.lidamob.BackOffice.salvaPedidoRepetido;
import static br.com.selvinia.lidamob.BackOffice.texto;
import static br.com.selvinia.lidamob.BackOffice.textoDoDialogo;
import static br.com.selvinia.lidamob.BackOffice.textosCrus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sent-order backups. Two orders taken on the device (client 101 with two
 * products, client 102 with one) go to the back office in a sync, which moves them to the backup
 * tables; from the main menu the user opens Orders → sent orders, picks a date, opens an order's
 * items and details, repeats it into a new order and sends it again to the FTP server.
 * The device is Brazilian (pt-BR): the order editor reads back the money it formats.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class BkpPedidoHistoricoTest {

    /**
     * The running back office, closed by the tearDown unless a test has already closed it and set
     * it to null.
     */
    private BackOffice backOffice;
    /**
     * The back office's context, used for every DAO, parameter, count and string lookup below.
     */
    private Context ctx;

    /**
     * Licensed app with the back office's data; two orders saved in the editor and backups of
     * earlier syncs (3 and 30 days old); then a sync sends the orders and moves them to backup.
     */
    @Before
    public void pedidosEnviados() throws Exception {
        backOffice = BackOffice.sincronizado();
        ctx = backOffice.contexto;

        // Order 1 belongs to client 101 and order 2 to client 102; the repeat later takes the next
        // number, 3.
        salvaPedidoRepetido(101, "000123");
        salvaPedidoRepetido(102, "000131");
        assertEquals(2, BackOffice.conta(ctx, Pedido.DB_NAME));
        // Backup 70 is dated three days back and backup 71 thirty days back, both for client 103,
        // each with one item whose unit price is its total over ten.
        gravaBkp(70, 103, 3, 150.0);
        gravaBkp(71, 103, 30, 80.0);    // past BAKMAX (25 days)

        // After this sync the inbox holds RET001.txt and RET002.txt, so the resend later lands as
        // RET003.txt.
        BackOffice.Resultado r = BackOffice.sincroniza(ctx);
        // The result's toString is the failure message, so a failed sync shows what it reported.
        assertEquals(r.toString(), 0, r.codigo);
        assertEquals(0, BackOffice.conta(ctx, Pedido.DB_NAME));
        // Three backups remain: orders 1 and 2, just moved, plus 70, so 71 was dropped; the four
        // items are order 1's two, order 2's one and backup 70's one.
        assertEquals(3, BackOffice.conta(ctx, BkpPedido.DB_NAME));
        assertEquals(4, BackOffice.conta(ctx, BkpPedidoItem.DB_NAME));
    }

    @After
    public void paraServidor() {
        if (backOffice != null) backOffice.close();
    }

    @Test
    public void consultaRepeteEReenviaPedidoEnviado() throws Exception {
        // order 1's juice at 8 %: above client 101's item discount (5 %), within its product's maximum (10 %)
        BackOffice.executa(ctx, "UPDATE bkpPedidoItem SET descontoAcrescimo = 8 WHERE codigoProduto = 1003");
        // main menu → Orders → sent orders
        Activity menu = Robolectric.buildActivity(NewPrincipalActivity.class).setup().get();
        PedidosActivity pedidos = abre(PedidosActivity.class, clica(menu, R.id.pedidos));
        BkpPedidoHistoricoEnviadosActivity enviados = abre(BkpPedidoHistoricoEnviadosActivity.class,
                clica(pedidos, R.id.button_historico_enviados));

        // the latest date comes chosen: today's two orders and their total
        EditText data = enviados.findViewById(R.id.edt_data_pedido);
        ListView lista = enviados.findViewById(R.id.historico_pedidos_list);
        EditText total = enviados.findViewById(R.id.edit_text_total);
        // The screen opens on the newest kept date, today, where orders 1 and 2 are.
        assertEquals(dia(0), data.getText().toString());
        assertEquals(2, lista.getAdapter().getCount());
        // 2.290,24 is order 1's 1.692,24 plus order 2's total; endsWith allows the currency symbol
        // in front.
        assertTrue(total.getText().toString(), total.getText().toString().endsWith("2.290,24"));

        // the date picker offers the days kept; the older one shows its order
        ListView datas = abreDatas(enviados);
        // Only two dates are offered, today at position 0 and three days back at 1, since the
        // thirty-day backup no longer exists.
        assertEquals(2, datas.getAdapter().getCount());
        assertEquals(dia(3), datas.getAdapter().getItem(1));
        // The row view is built from the adapter and clicked directly, then the looper runs so the
        // choice reaches the screen.
        datas.getAdapter().getView(1, null, datas).performClick();
        idle();
        assertEquals(dia(3), data.getText().toString());
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals(70, ((BkpPedido) lista.getAdapter().getItem(0)).numeroPedido);
        // Backup 70 was written with a total of 150.0, shown in pt-BR as 150,00.
        assertTrue(total.getText().toString(), total.getText().toString().endsWith("150,00"));
        // The picker is reopened because choosing a date closes it; position 0 brings back today's
        // two orders.
        datas = abreDatas(enviados);
        datas.getAdapter().getView(0, null, datas).performClick();
        idle();
        assertEquals(2, lista.getAdapter().getCount());

        // order 1 (client 101) → its items
        int pos = ((BkpPedido) lista.getAdapter().getItem(0)).numeroPedido == 1 ? 0 : 1;
        View linha = lista.getAdapter().getView(pos, null, lista);
        // 1.692,24 is the sum of the two item totals checked below, 846,00 and 846,24.
        assertTrue(textosCrus(linha), textosCrus(linha).contains("Mercado Bom Preço Ltda") && textosCrus(linha).contains("1.692,24"));
        linha.findViewById(R.id.historico_pedidos_container).performClick();
        final BkpPedidoHistoricoEnviadoItensActivity itens = abre(BkpPedidoHistoricoEnviadoItensActivity.class,
                espera(enviados, BkpPedidoHistoricoEnviadoItensActivity.class));
        final ListView listaItens = itens.findViewById(R.id.historico_itens_pedido_list);
        // The adapter is polled until it holds both items, before any row is read.
        ate(() -> listaItens.getAdapter().getCount() == 2);
        String item1 = textosCrus(listaItens.getAdapter().getView(0, null, listaItens));
        String item2 = textosCrus(listaItens.getAdapter().getView(1, null, listaItens));
        // Rows are compared as their raw texts separated by |; 100 colas come to 846,00, 8,46
        // each, and 129 juices to 846,24.
        assertTrue(item1, item1.startsWith("1001|Refrigerante Cola 2L|") && item1.contains("|100.0|") && item1.contains("846,00"));
        assertTrue(item2, item2.startsWith("1003|Suco de Laranja 1L|") && item2.contains("|129.0|") && item2.contains("846,24"));

        // → details
        BkpPedidoHistoricoEnviadoDetalhesActivity detalhes = abre(BkpPedidoHistoricoEnviadoDetalhesActivity.class,
                clica(itens, R.id.button_detalhes));
        assertEquals("Mercado Bom Preço Ltda", texto(detalhes, R.id.detalhe_hist_pedido_cliente));
        assertEquals("1", texto(detalhes, R.id.detalhe_hist_pedido_pedido));
        assertEquals(dia(0), texto(detalhes, R.id.detalhe_hist_pedido_data_emissao));
        assertTrue(texto(detalhes, R.id.detalhe_hist_pedido_total).endsWith("1.692,24"));
        assertEquals("30 dias", texto(detalhes, R.id.detalhe_hist_pedido_prazo_pagamento));
        assertEquals("Tabela Padrão", texto(detalhes, R.id.detalhe_hist_pedido_tab_preco));
        assertEquals("2", texto(detalhes, R.id.detalhe_hist_pedido_numero_itens));
        assertEquals("Transportadora Rápida", texto(detalhes, R.id.detalhe_hist_pedido_transportadora));
        // Details is finished so the items screen is back on top for the repeat and resend
        // buttons.
        detalhes.finish();

        // repeat: a new order (the next number) for the same client with both products, saved in the editor
        itens.findViewById(R.id.button_repetir_pedido).performClick();
        PedidoMainActivity editor = abre(PedidoMainActivity.class, espera(itens, PedidoMainActivity.class));
        // The editor's state is read from the business object it uses, before anything is saved.
        Pedido novo = PedidoMainBusiness.getInstance(editor).mPedido;
        assertEquals(3, novo.numeroPedido);
        assertEquals(101, novo.codigoCliente);
        assertEquals(ctx.getString(R.string.pedido_originado_do_pedido) + " 1", novo.observacaoPedido);
        assertEquals("Mercado Bom Preço Ltda", texto(editor, R.id.dados_basicos_cliente));
        assertEquals(2, editor.<ListView>findViewById(R.id.list_produtos_vendidos).getAdapter().getCount());
        // The menu click returns true only when the item was handled; the save then asks about
        // e-mail.
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_salvar));
        idle();
        responde(false);    // no e-mail
        assertTrue(editor.isFinishing());
        // The sync emptied the pedido table, so the only order is the repeat, with its two items.
        assertEquals(1, BackOffice.conta(ctx, Pedido.DB_NAME));
        assertEquals(2, BackOffice.conta(ctx, PedidoItem.DB_NAME));
        PedidoDao pedidoDao = FactoryDao.getPedidoDao(ctx);
        pedidoDao.open();
        try {
            Pedido salvo = (Pedido) pedidoDao.findByKey(Pedido.DB_FIELD_NUMERO_PEDIDO + " = 3");
            assertEquals(101, salvo.codigoCliente);
            assertEquals(1, salvo.enviarPedidoEmpresa);
            assertEquals(0, salvo.situacaoPedido);    // within the limits: not marked 99
            assertEquals(ctx.getString(R.string.pedido_originado_do_pedido) + " 1", salvo.observacaoPedido);
        } finally {
            pedidoDao.close();
        }

        // resend outside working hours: refused before the question, nothing sent
        horario(2, 3);
        itens.findViewById(R.id.button_enviar_pedido).performClick();
        idle();
        assertTrue(textoDoDialogo(), textoDoDialogo().contains("fora do horário de trabalho"));
        ShadowDialog.getLatestDialog().dismiss();
        // The refused resend uploaded nothing: the inbox still holds only the two sync files.
        assertEquals(Arrays.asList("RET001.txt", "RET002.txt"), BackOffice.nomes(backOffice.entradas()));

        // in working hours: asked, confirmed, uploaded as the next RET in /Entradas
        horario(-1, 1);
        itens.findViewById(R.id.button_enviar_pedido).performClick();
        idle();
        assertTrue(textoDoDialogo(), textoDoDialogo().contains(ctx.getString(R.string.deseja_reenviar_este_pedido)));
        responde(true);
        // The test polls until the success message is showing.
        ate(() -> textoDoDialogo().contains(ctx.getString(R.string.pedido_bkp_enviado_sucesso)));
        assertEquals(Arrays.asList("RET001.txt", "RET002.txt", "RET003.txt"), BackOffice.nomes(backOffice.entradas()));
        List<String> ret = backOffice.retorno("RET003.txt");
        // Five lines: a header naming the file, the order, its two items and a closing 99.
        assertEquals(ret.toString(), 5, ret.size());
        assertTrue(ret.get(0), ret.get(0).startsWith("01^1^RET003.txt^00001^" + hoje() + "^"));
        // The order line carries client 101, today's date twice and the total with a dot, 1692.24,
        // where the screen shows 1.692,24.
        assertTrue(ret.get(1), ret.get(1).startsWith("81^1^00001000001^") && ret.get(1).contains("^101^" + hoje() + "^" + hoje() + "^1692.24^"));
        // The items carry the quantities as integers, 100 and 129.
        assertTrue(ret.get(2), ret.get(2).startsWith("82^00001000001^1001^100^"));
        assertTrue(ret.get(3), ret.get(3).startsWith("82^00001000001^1003^129^"));
        assertEquals("99", ret.get(4));
        // The temporary sync file under lidaMob in the external files directory must not be left
        // behind after the upload.
        assertFalse(new File(ctx.getExternalFilesDir(null), "lidaMob/sinc.tmp").exists());
    }

    /** The resend's FTP errors reach the user, and nothing is left on the server. */
    @Test
    public void reenvioComFalhaNoFtp() throws Exception {
        // Order 1 is taken from today's backups through the business layer, skipping the menus.
        BkpPedido pedido = null;
        for (BkpPedido p : PedidoBusiness.getInstance(ctx).getPedidosEnviados(dia(0))) {
            if (p.numeroPedido == 1) pedido = p;
        }
        final BkpPedidoHistoricoEnviadoItensActivity itens = abre(BkpPedidoHistoricoEnviadoItensActivity.class,
                new Intent(ctx, BkpPedidoHistoricoEnviadoItensActivity.class).putExtra("pedido", pedido));
        ate(() -> itens.<ListView>findViewById(R.id.historico_itens_pedido_list).getAdapter().getCount() == 2);

        // A wrong password in the app's settings makes the next upload fail at login.
        backOffice.configuraApp(ctx, "senha-errada");
        assertEquals(ctx.getString(R.string.usuario_ou_senha_ftp_incorretos), reenvia(itens));
        // The failed login left no RET003.txt.
        assertEquals(Arrays.asList("RET001.txt", "RET002.txt"), BackOffice.nomes(backOffice.entradas()));

        backOffice.close();     // both servers (EB, EH) out
        assertEquals(ctx.getString(R.string.servidor_ftp_nao_encontrado), reenvia(itens));
        // Null keeps the tearDown from closing the back office a second time.
        backOffice = null;
    }

    // ---------------------------------------------------------------------------------------

    /** Resends the order from its items screen, confirming, and returns the message shown at the end. */
    private static String reenvia(BkpPedidoHistoricoEnviadoItensActivity itens) throws Exception {
        itens.findViewById(R.id.button_enviar_pedido).performClick();
        idle();
        // The question dialog is kept so the wait below can tell the final message apart from it.
        final Dialog pergunta = ShadowDialog.getLatestDialog();
        responde(true);
        // The final message is the newest showing dialog that is not the question and has an OK
        // button.
        ate(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != pergunta && d.isShowing() && d.findViewById(R.id.btn_ok) != null;
        });
        String mensagem = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_descricao)).getText().toString();
        // Dismissed so the next call does not find this message still on top.
        ShadowDialog.getLatestDialog().dismiss();
        return mensagem;
    }

    /** A backup left by the sync of some days ago: ten of product 1002 for the client. */
    private void gravaBkp(long numero, long cliente, int dias, double total) throws Exception {
        // The backup is inserted directly, not through a sync, so its date can be set in the past.
        BkpPedido pedido = new BkpPedido();
        pedido.codigoEmpresa = BackOffice.EMPRESA;
        pedido.numeroPedido = numero;
        pedido.codigoCliente = cliente;
        // dias days back at 86_400_000 ms a day; dia uses the same arithmetic so the dates agree,
        // e.g. 3 days is 259_200_000 ms earlier.
        pedido.dataEmissao = System.currentTimeMillis() - dias * 86_400_000L;
        pedido.valorTotalPedido = total;
        pedido.numeroTotalItens = 1;
        pedido.enviarPedidoEmpresa = 1;
        grava(FactoryDao.getBkpPedidoDao(ctx), pedido);
        BkpPedidoItem item = new BkpPedidoItem();
        item.codigoEmpresa = BackOffice.EMPRESA;
        item.numeroPedido = numero;
        item.codigoProduto = 1002;
        item.codigoGrupo = 1;
        item.codigoSubGrupo = 1;
        item.quantidadePedida = 10;
        // A total of 150.0 gives 15.0 for each of the ten units.
        item.valorUnitarioPedida = total / 10;
        item.descricao = "Refrigerante Guaraná 2L";
        grava(FactoryDao.getBkpPedidoItemDao(ctx), item);
    }

    /**
     * Opens the DAO for one insert and closes it even when the insert throws.
     */
    private static void grava(AbstractDao dao, AbstractEntity entidade) throws Exception {
        dao.open();
        try {
            dao.insert(entidade);
        } finally {
            dao.close();
        }
    }

    /** Working hours (HORAINI/HORAFIN) from now + inicio to now + fim hours. */
    private void horario(int inicio, int fim) {
        // Only hours and minutes are written, so the window is compared as times of day.
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        long agora = System.currentTimeMillis();
        // At 14:20, for example, horario(2, 3) writes 16:20 and 17:20.
        ParametrosBusiness.getInstance(ctx).atualizaValor("HORAINI", hhmm.format(new Date(agora + inicio * 3_600_000L)));
        ParametrosBusiness.getInstance(ctx).atualizaValor("HORAFIN", hhmm.format(new Date(agora + fim * 3_600_000L)));
    }

    /** Taps the date field and returns the list of the date picker it opens. */
    private static ListView abreDatas(BkpPedidoHistoricoEnviadosActivity enviados) {
        enviados.findViewById(R.id.edt_data_pedido).performClick();
        idle();
        // The date picker is a dialog fragment found by its tag, and its list lives in that
        // fragment's dialog.
        DialogFragment seletor = (DialogFragment) enviados.getSupportFragmentManager().findFragmentByTag("SelecionarBackupFragment");
        return seletor.getDialog().findViewById(R.id.abstract_filtro_list);
    }

    /**
     * Formats the day diasAtras days before now as dd/MM/yyyy, the form the screens show.
     */
    private static String dia(int diasAtras) {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - diasAtras * 86_400_000L));
    }

    /** Waits for the activity to start a screen of the class (other Intents, such as permission requests, are skipped). */
    private static Intent espera(Activity activity, Class<?> tela) throws Exception {
        // Only Intents with a component whose class name equals the wanted screen's are accepted.
        return esperaIntent(activity, i -> i.getComponent() != null && i.getComponent().getClassName().equals(tela.getName()));
    }
}
