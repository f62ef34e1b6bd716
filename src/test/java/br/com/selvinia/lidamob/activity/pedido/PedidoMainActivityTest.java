/*
 * Exercises the order editor from the main menu through its pages (basic data, details, products,
 * products never sold, totals, colours, note), then saving and what the save writes. Each test
 * starts from preparaApp's data with a fresh back office. The static helpers below are shared with
 * the other order tests: they navigate by real clicks, take each started Intent from the shadow
 * and build the next screen from it. Dialogs are found by fragment tag and must be answered before
 * the next step, and idle runs the looper after clicks so fragment changes take effect. Saves are
 * checked with SQL on the app's tables and, for sends, by reading the RET file the sync uploaded.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.ClientesActivity;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.parser.produto.ProdutoSemVendaParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static br.com.selvinia.lidamob.BackOffice.ate;
import static br.com.selvinia.lidamob.BackOffice.idle;
import static br.com.selvinia.lidamob.BackOffice.linhaDoAdaptador;
import static br.com.selvinia.lidamob.BackOffice.listaAberta;
import static br.com.selvinia.lidamob.BackOffice.textoCorrido;
import static br.com.selvinia.lidamob.BackOffice.valor;
import static br.com.selvinia.lidamob.activity.pedido.PedidosActivityTest.abrePedidos;
import static br.com.selvinia.lidamob.activity.pedido.PedidosActivityTest.dialogo;
import static br.com.selvinia.lidamob.activity.pedido.PedidosActivityTest.texto;
import static br.com.selvinia.lidamob.activity.pedido.PedidosActivityTest.toca;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Take an order (PedidoMainActivity and its pages) from the main menu, save it,
 * send it with the next sync, edit it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")   // the app formats and reads money as R$
public class PedidoMainActivityTest {

    /**
     * The back office started for each test, closed in the tearDown.
     */
    private BackOffice backOffice;
    private Context ctx;

    @Before
    public void prepara() throws Exception {
        backOffice = BackOffice.inicia();
        ctx = PedidosActivityTest.preparaApp(backOffice);
    }

    @After
    public void paraServidor() {
        if (backOffice != null) backOffice.close();
    }

    /**
     * A new order: client, details, four products (a volume and the + button, a zero mistake, another
     * price table and discount, colours and sizes, one never sold to the client), totals, totals by
     * colour, note, location, save; the next sync sends it.
     */
    @Test
    public void fazPedidoSalvaEEnviaNoSincronismo() throws Exception {
        ParametrosBusiness.getInstance(ctx).atualizaValor("LIMCRED", "1");
        // Gives client 101 a product it never bought, 1002, which its page lists later.
        BackOffice.grava(ctx, ProdutoSemVendaParser.getInstance().parseEntity("86^1^101^1^1^1002^1^1^10".split("\\^", -1)));
        PedidoMainActivity pedido = novoPedido();

        // saving with no items is refused
        shadowOf(pedido).clickMenuItem(R.id.action_salvar);
        // With no items the save only shows this message.
        assertEquals(ctx.getString(R.string.selecione_produtos_antes_salvar_pedido), texto(dialogo()));
        ok(dialogo());

        // client 102 must have its stock counted first (not now); it buys every 15 days and last
        // bought on 20/11/2026: the alert with the days since. Then 101 instead.
        escolheCliente(pedido, 102);
        assertEquals(ctx.getString(R.string.e_obrigatorio_realizar_contagem_estoque_antes_realizar_pedido_deseja_contar_estoque_agora), texto(dialogo()));
        dialogo().findViewById(R.id.btn_no).performClick();
        // Days from 20/11/2026 to today, counted with LocalDate as the alert shows them.
        long dias = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.of(2026, 11, 20), java.time.LocalDate.now());
        assertEquals(ctx.getString(R.string.este_cliente_nao_compra) + " " + dias + " " + ctx.getString(R.string.dias), texto(dialogo()));
        ok(dialogo());
        // The never-sold products button stays hidden while 102 is chosen.
        assertEquals(View.GONE, pedido.findViewById(R.id.button_pedido_produtos_sem_venda).getVisibility());
        escolheCliente(pedido, 101);
        assertEquals("Mercado Bom Preço Ltda", ((EditText) pedido.findViewById(R.id.dados_basicos_cliente)).getText().toString());
        assertEquals(View.VISIBLE, pedido.findViewById(R.id.button_pedido_produtos_sem_venda).getVisibility());

        // the details: order type, freight, payment means and term
        pedido.findViewById(R.id.button_pedido_detalhes).performClick();
        idle();
        pedido.findViewById(R.id.detalhes_pedido_tipo_pedido).performClick();
        // Each field opens a filter list that escolhe picks from by text.
        escolhe(pedido, "Venda");
        pedido.findViewById(R.id.detalhes_pedido_tipo_frete).performClick();
        escolhe(pedido, "FOB");
        pedido.findViewById(R.id.detalhes_pedido_meio_pagamento).performClick();
        escolhe(pedido, "Dinheiro");
        pedido.findViewById(R.id.detalhes_pedido_prazo_pagamento).performClick();
        escolhe(pedido, "30/60 dias");
        pedido.findViewById(R.id.detalhes_pedido_salvar).performClick();
        idle();

        // products with their quantities (client discount 5%); a quantity of zero is refused
        pedido.findViewById(R.id.button_pedido_produtos).performClick();
        ListView produtos = listaDeProdutos(pedido);
        View dialogoProduto = adicionaProduto(pedido, produtos, "Refrigerante Cola 2L");
        // 8,90 less client 101's 5 % is 8,455, shown as 8,46.
        assertEquals("8,46", valorDe(dialogoProduto, R.id.edit_preco_desconto));
        escolheVolume(pedido, dialogoProduto, "Refrigerantes");      // its volume: 12 units
        // The volume fills in its 12 units; the + button then makes 13, the quantity saved for
        // 1001.
        assertEquals("12", ((EditText) dialogoProduto.findViewById(R.id.edit_quantidade)).getText().toString());
        dialogoProduto.findViewById(R.id.button_quantidade_mais).performClick();
        dialogoProduto.findViewById(R.id.button_adicionar).performClick();
        idle();
        dialogoProduto = adicionaProduto(pedido, produtos, "Suco de Laranja 1L");
        ((EditText) dialogoProduto.findViewById(R.id.edit_quantidade)).setText("0");
        dialogoProduto.findViewById(R.id.button_adicionar).performClick();
        // A zero quantity is refused with a message, and the dialog stays open for the same
        // product.
        assertEquals(ctx.getString(R.string.quantidade_deve_ser_maior_zero), texto(dialogo()));
        ok(dialogo());
        // the juice on the wholesale table (6,50) with 8% off
        dialogoProduto.findViewById(R.id.edit_tabela_preco).performClick();
        escolhe(pedido, "Tabela Atacado");
        ((EditText) dialogoProduto.findViewById(R.id.edit_desconto)).setText("8");
        // 6,50 less 8 % is 5,98.
        assertEquals("5,98", valorDe(dialogoProduto, R.id.edit_preco_desconto));
        ((EditText) dialogoProduto.findViewById(R.id.edit_quantidade)).setText("24");
        dialogoProduto.findViewById(R.id.button_adicionar).performClick();
        idle();

        // a T-shirt in colours and sizes: 2 of each of 3 colours × 3 sizes, through the grid
        View grade = adicionaComGrade(pedido, produtos, "Camiseta Básica Algodão");
        ((EditText) grade.findViewById(R.id.edit_quantidade)).setText("2");
        grade.findViewById(R.id.button_atualizar_todos).performClick();
        grade.findViewById(R.id.button_adicionar).performClick();
        idle();
        dialogoProduto = dialogoProduto(pedido);
        // 2 units × 3 colours × 3 sizes = 18, carried into the add-product dialog that follows the
        // grid.
        assertEquals("18", ((EditText) dialogoProduto.findViewById(R.id.edit_quantidade)).getText().toString());
        dialogoProduto.findViewById(R.id.button_adicionar).performClick();
        idle();

        // the product never sold to this client, from its page
        pedido.findViewById(R.id.button_pedido_produtos_sem_venda).performClick();
        // The page's RecyclerView may not exist yet when the button is clicked, so the test waits
        // for it.
        final RecyclerView semVenda = espera(pedido, R.id.rv_prod_sem_venda);
        ate(() -> semVenda.getAdapter().getItemCount() == 2);     // the family, its product
        // Without measure and layout a RecyclerView creates no child views, and getChildAt would
        // find nothing.
        semVenda.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        semVenda.layout(0, 0, 480, 800);
        assertTrue(textoCorrido(semVenda), textoCorrido(semVenda).contains("Refrigerantes"));
        // Child 0 is the family row and child 1 its product.
        assertTrue(textoCorrido(semVenda.getChildAt(1)), textoCorrido(semVenda.getChildAt(1)).contains("Refrigerante Guaraná 2L"));
        semVenda.getChildAt(1).performClick();
        // Tapping the product moves to the products page with its dialog open; waiting for the
        // list lets the dialog be found.
        listaDeProdutos(pedido);
        dialogoProduto = dialogoProduto(pedido);
        assertEquals("Refrigerante Guaraná 2L", ((TextView) dialogoProduto.findViewById(R.id.descricao_produto)).getText().toString());
        ((EditText) dialogoProduto.findViewById(R.id.edit_quantidade)).setText("6");
        dialogoProduto.findViewById(R.id.button_adicionar).performClick();
        idle();
        // Runs of spaces are collapsed into one before comparing.
        assertEquals("Total: R$ 813,12", textoCorrido(pedido.findViewById(R.id.pedido_main_valor_total)).trim().replaceAll(" +", " "));

        // totals, totals by colour, the note
        pedido.findViewById(R.id.button_pedido_totalizacao).performClick();
        idle();
        assertEquals("813,12", valorDe(pedido, R.id.edt_valor_pedido));
        // Four, as many as the item rows saved below.
        assertEquals("4", valorDe(pedido, R.id.edt_total_unidades));
        pedido.findViewById(R.id.button_pedido_totalizacao_cores).performClick();
        idle();
        ListView cores = pedido.findViewById(R.id.list_cores);
        // Nine rows, one per colour and size; the last, row 8, is black size P with 2.
        assertEquals(9, cores.getAdapter().getCount());
        assertTrue(textoCorrido(linhaDoAdaptador(cores, 8)), textoCorrido(linhaDoAdaptador(cores, 8)).contains("2 - Preto P 2"));
        pedido.findViewById(R.id.button_pedido_observacao).performClick();
        idle();
        ((EditText) pedido.findViewById(R.id.pedido_edt_observacao)).setText("Entregar pela manhã");
        pedido.findViewById(R.id.button_pedido_dados_basicos).performClick();
        idle();

        // the device's location, then save; no e-mail
        Location aqui = new Location("gps");
        aqui.setLatitude(-23.5505);
        aqui.setLongitude(-46.6333);
        // The location is handed in directly, not read from a provider; it is saved as
        // "latitude,longitude".
        pedido.localizacaoAtualOk(aqui);
        shadowOf(pedido).clickMenuItem(R.id.action_salvar);
        Dialog email = dialogo();
        // The save gets as far as the e-mail question, and No finishes it without sending.
        assertEquals(ctx.getString(R.string.pedido_main_enviar_email), texto(email));
        email.findViewById(R.id.btn_no).performClick();
        idle();
        assertTrue(pedido.isFinishing());

        // order, items and log written; stock and credit debited; the visit and the next number
        assertEquals("101", valor(ctx, "SELECT codigoCliente FROM pedido WHERE numeroPedido = 1"));
        assertEquals("1", valor(ctx, "SELECT codigoTipoPedido FROM pedido WHERE numeroPedido = 1"));
        // The two codes are read as one value, joined with SQLite's ||.
        assertEquals("3|3", valor(ctx, "SELECT codigoMeioPagamento || '|' || codigoPrazoPagamento FROM pedido WHERE numeroPedido = 1"));
        assertEquals("Entregar pela manhã", valor(ctx, "SELECT observacaoPedido FROM pedido WHERE numeroPedido = 1"));
        assertEquals("-23.5505,-46.6333", valor(ctx, "SELECT localizacaoGps FROM pedido WHERE numeroPedido = 1"));
        assertEquals(813.12, Double.parseDouble(valor(ctx, "SELECT valorTotalPedido FROM pedido WHERE numeroPedido = 1")), 0.001);
        assertEquals("4", valor(ctx, "SELECT COUNT(*) FROM pedidoItem WHERE numeroPedido = 1"));
        assertEquals("13", valor(ctx, "SELECT quantidadedPedida FROM pedidoItem WHERE codigoProduto = 1001"));
        assertEquals("2|8", valor(ctx, "SELECT codigoTabelaPreco || '|' || descontoAcrescimo FROM pedidoItem WHERE codigoProduto = 1003"));
        // The log row records the client change from 102 to 101.
        assertEquals("002|102|101", valor(ctx, "SELECT tipoLog || '|' || conteudoAnterior || '|' || conteudoAtual FROM pedidoLog"));
        // The cola's stock is 227 after 13 units and the T-shirt's (2001) is 42 after 18.
        assertEquals(227.0, Double.parseDouble(valor(ctx, "SELECT estoque FROM prodEstoque WHERE codigoProduto = 1001")), 0.001);
        assertEquals(42.0, Double.parseDouble(valor(ctx, "SELECT estoque FROM prodEstoque WHERE codigoProduto = 2001")), 0.001);
        // Client 101's limit of 7500 less the order's 813,12.
        assertEquals(7500 - 813.12, Double.parseDouble(valor(ctx, "SELECT limiteCreditoDisponivel FROM cliente WHERE codigo = 101")), 0.001);
        assertEquals("1", valor(ctx, "SELECT numeroPedido FROM pedRotas WHERE codigoCliente = 101"));
        // NUMPED now holds the next order number, 2.
        assertEquals("2", ParametrosBusiness.getInstance(ctx).retornaValorString("NUMPED"));

        // the next sync sends it (RET001 was the first sync's, before the login)
        assertTrue(BackOffice.sincroniza(ctx).mostrou("Sincronismo concluido com sucesso."));
        // RET002.txt is read as ISO-8859-1 and each record is looked for after a CRLF, so it must
        // start a line.
        String ret = new String(Files.readAllBytes(new File(backOffice.entradas(), "RET002.txt").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(ret, ret.contains("\r\n81^1^00001000001^"));
        assertTrue(ret, ret.contains("\r\n82^00001000001^1001^"));
        assertTrue(ret, ret.contains("\r\n82^00001000001^2001^"));
        assertTrue(ret, ret.contains("\r\n88^00001000001^"));
        assertTrue(ret, ret.contains("\r\n98^"));
        // The sent order has left the pedido table.
        assertEquals(0, BackOffice.conta(ctx, "pedido"));
    }

    /** Main menu → Orders → the order → Edit: an item removed; leaving asks; saving gives the difference back. */
    @Test
    public void alteraPedido() throws Exception {
        ParametrosBusiness.getInstance(ctx).atualizaValor("LIMCRED", "1");
        // Order 1 for client 101 totalling 123,50: 10 colas at 8,90 (89,00) and 5 juices at 6,90
        // (34,50).
        PedidosActivityTest.gravaPedido(ctx, 1, 101, 1, 123.50, 1001, 10, 8.90, 1003, 5, 6.90);
        PedidosActivity pedidos = abrePedidos();
        // Selecting the only row enables Edit, whose Intent is taken and built into the editor.
        toca(pedidos.findViewById(R.id.list_view_pedido), 0);
        pedidos.findViewById(R.id.button_alterar).performClick();
        Intent intent = shadowOf(pedidos).getNextStartedActivity();
        PedidoMainActivity pedido = Robolectric.buildActivity(PedidoMainActivity.class, intent).setup().get();
        ListView itens = pedido.findViewById(R.id.list_produtos_vendidos);
        assertEquals(2, itens.getAdapter().getCount());

        // the juice out, the cola up to 12
        linhaDoAdaptador(itens, linhaCom(itens, "Suco de Laranja 1L")).findViewById(R.id.pedido_dados_basicos_excluir).performClick();
        assertEquals(ctx.getString(R.string.deseja_remover_o_produto_do_pedido), texto(dialogo()));
        dialogo().findViewById(R.id.btn_yes).performClick();
        idle();
        assertEquals(1, itens.getAdapter().getCount());
        linhaDoAdaptador(itens, linhaCom(itens, "Refrigerante Cola 2L")).findViewById(R.id.pedido_dados_basicos_container).performClick();
        listaDeProdutos(pedido);
        View dialogoProduto = dialogoProduto(pedido);
        // The dialog opens with the item's saved quantity.
        assertEquals("10", ((EditText) dialogoProduto.findViewById(R.id.edit_quantidade)).getText().toString());
        ((EditText) dialogoProduto.findViewById(R.id.edit_quantidade)).setText("12");
        dialogoProduto.findViewById(R.id.button_adicionar).performClick();
        idle();
        assertTrue(pedido.findViewById(R.id.list_produtos_vendidos) != null);

        // leaving with items asks first; "no" stays in the order
        pedido.onBackPressed();
        assertEquals(ctx.getString(R.string.pedido_main_sair_pedido), texto(dialogo()));
        dialogo().findViewById(R.id.btn_no).performClick();
        // No keeps the editor open.
        assertTrue(!pedido.isFinishing());

        // Saving the edit closes the editor without an e-mail question.
        shadowOf(pedido).clickMenuItem(R.id.action_salvar);
        idle();
        assertTrue(pedido.isFinishing());
        assertEquals("1", valor(ctx, "SELECT COUNT(*) FROM pedidoItem WHERE numeroPedido = 1"));
        assertEquals("12", valor(ctx, "SELECT quantidadedPedida FROM pedidoItem WHERE codigoProduto = 1001"));
        // 12 × 8,90 = 106,80.
        assertEquals(106.80, Double.parseDouble(valor(ctx, "SELECT valorTotalPedido FROM pedido WHERE numeroPedido = 1")), 0.001);
        // stock: the cola's difference taken, the juice given back; credit: the difference
        assertEquals(238.0, Double.parseDouble(valor(ctx, "SELECT estoque FROM prodEstoque WHERE codigoProduto = 1001")), 0.001);
        assertEquals(101.0, Double.parseDouble(valor(ctx, "SELECT estoque FROM prodEstoque WHERE codigoProduto = 1003")), 0.001);
        // The old total 123,50 is given back and the new 106,80 taken from 7500.
        assertEquals(7500 + 123.50 - 106.80, Double.parseDouble(valor(ctx, "SELECT limiteCreditoDisponivel FROM cliente WHERE codigo = 101")), 0.001);
        // Editing keeps order number 1, so NUMPED stays 1.
        assertEquals("1", ParametrosBusiness.getInstance(ctx).retornaValorString("NUMPED"));
    }

    /**
     * Editing one item leaves the others within their products' maximum discount: the juice at 8 %
     * (its maximum is 10 %, the client's 5 %) keeps the order's situation 0.
     */
    @Test
    public void alteraPedidoComDescontoDentroDoMaximo() throws Exception {
        PedidosActivityTest.gravaPedido(ctx, 1, 101, 1, 123.50, 1001, 10, 8.90, 1003, 5, 6.90);
        // The juice's discount is raised in the table after the order is written and before the
        // editor loads it.
        BackOffice.executa(ctx, "UPDATE pedidoItem SET descontoAcrescimo = 8 WHERE codigoProduto = 1003");
        PedidosActivity pedidos = abrePedidos();
        toca(pedidos.findViewById(R.id.list_view_pedido), 0);
        pedidos.findViewById(R.id.button_alterar).performClick();
        PedidoMainActivity pedido = Robolectric.buildActivity(PedidoMainActivity.class, shadowOf(pedidos).getNextStartedActivity()).setup().get();
        ListView itens = pedido.findViewById(R.id.list_produtos_vendidos);
        // Only the cola is edited; the juice's row is not touched.
        linhaDoAdaptador(itens, linhaCom(itens, "Refrigerante Cola 2L")).findViewById(R.id.pedido_dados_basicos_container).performClick();
        listaDeProdutos(pedido);
        View dialogoProduto = dialogoProduto(pedido);
        ((EditText) dialogoProduto.findViewById(R.id.edit_quantidade)).setText("12");
        dialogoProduto.findViewById(R.id.button_adicionar).performClick();
        idle();

        shadowOf(pedido).clickMenuItem(R.id.action_salvar);
        idle();
        assertTrue(pedido.isFinishing());
        assertEquals("0", valor(ctx, "SELECT situacaoPedido FROM pedido WHERE numeroPedido = 1"));
    }

    /** Before a client is chosen the product pages say so, as the details do, and don't open. */
    @Test
    public void paginasDeProdutosPedemOCliente() throws Exception {
        PedidoMainActivity pedido = novoPedido();
        // Both product pages are tried with no client chosen.
        for (int botao : new int[]{R.id.button_pedido_produtos, R.id.button_pedido_produtos_sem_venda}) {
            pedido.findViewById(botao).performClick();
            idle();
            assertEquals(ctx.getString(R.string.selecione_um_cliente), ShadowToast.getTextOfLatestToast());
            // The editor stays on the basic-data fragment.
            assertTrue(pedido.getSupportFragmentManager().findFragmentById(R.id.pedido_main_container) instanceof PedidoDadosBasicosFragment);
            // Reset so the next pass reads its own toast.
            ShadowToast.reset();
        }
    }

    /**
     * Overdue titles block the order (TITVENC 1): the client is cleared and the picker opens again.
     * (The picker lists active clients only; the inactive one is in PedidosRotasActivityTest.)
     */
    @Test
    public void clienteComTitulosVencidosBloqueia() throws Exception {
        ParametrosBusiness.getInstance(ctx).atualizaValor("TITVENC", "1");
        PedidoMainActivity pedido = novoPedido();
        EditText cliente = pedido.findViewById(R.id.dados_basicos_cliente);

        // With TITVENC 1, client 103's overdue titles make the choice refused.
        escolheCliente(pedido, 103);
        assertEquals(ctx.getString(R.string.pedido_bloqueado_titulos_vencidos), texto(dialogo()));
        ok(dialogo());
        assertEquals("", cliente.getText().toString());
        // After OK the client picker is started again.
        assertEquals(ClientesActivity.class.getName(), shadowOf(pedido).getNextStartedActivity().getComponent().getClassName());

        escolheCliente(pedido, 101);
        assertEquals("Mercado Bom Preço Ltda", cliente.getText().toString());
    }

    /**
     * The save checks after the items: an overdue title needs a note (TITVENC 2), then a required
     * location (GPS 1) that is missing is asked again or the order is closed with the note.
     */
    @Test
    public void observacaoObrigatoriaESemLocalizacao() throws Exception {
        ParametrosBusiness.getInstance(ctx).atualizaValor("TITVENC", "2");
        ParametrosBusiness.getInstance(ctx).atualizaValor("GPS", "1");
        // The GPS provider is reported enabled, but no location is set, so the save has none.
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PedidoMainActivity pedido = novoPedido();
        escolheCliente(pedido, 101);
        pedido.findViewById(R.id.button_pedido_produtos).performClick();
        View dialogoProduto = adicionaProduto(pedido, listaDeProdutos(pedido), "Refrigerante Cola 2L");
        dialogoProduto.findViewById(R.id.button_adicionar).performClick();
        idle();
        pedido.findViewById(R.id.button_pedido_dados_basicos).performClick();
        idle();

        // 101 has a title due on 30/11: the note first
        shadowOf(pedido).clickMenuItem(R.id.action_salvar);
        // With TITVENC 2 the first save stops at the note requirement.
        assertEquals(ctx.getString(R.string.obriga_observacao_titulos_vencidos), texto(dialogo()));
        ok(dialogo());
        EditText observacao = pedido.findViewById(R.id.pedido_edt_observacao);
        observacao.setText("Boleto pago ontem");
        // Back to basic data so the save runs again from there.
        pedido.findViewById(R.id.button_pedido_dados_basicos).performClick();
        idle();

        // no location: try again (stays), then close it without one
        shadowOf(pedido).clickMenuItem(R.id.action_salvar);
        assertEquals(ctx.getString(R.string.nao_foi_possivel_realizar_localizacao_gps_alerta), texto(dialogo()));
        // Yes retries the location and writes nothing.
        dialogo().findViewById(R.id.btn_yes).performClick();
        idle();
        assertEquals("0", valor(ctx, "SELECT COUNT(*) FROM pedido"));
        shadowOf(pedido).clickMenuItem(R.id.action_salvar);
        // On the second save, the No button is labelled as finishing the order now.
        assertEquals(ctx.getString(R.string.finalizar_pedido_agora), ((TextView) dialogo().findViewById(R.id.btn_no)).getText().toString());
        dialogo().findViewById(R.id.btn_no).performClick();
        idle();
        dialogo().findViewById(R.id.btn_no).performClick();     // no e-mail
        idle();

        assertTrue(pedido.isFinishing());
        // The saved note is the typed text followed by the no-location note.
        assertEquals("Boleto pago ontem" + ctx.getString(R.string.nao_foi_possivel_realizar_localizacao_gps_obs),
                valor(ctx, "SELECT observacaoPedido FROM pedido WHERE numeroPedido = 1"));
        // IFNULL makes a null and an empty location compare the same.
        assertEquals("", valor(ctx, "SELECT IFNULL(localizacaoGps, '') FROM pedido WHERE numeroPedido = 1"));

        // the next sync sends it with an empty location, not "null"
        assertTrue(BackOffice.sincroniza(ctx).mostrou("Sincronismo concluido com sucesso."));
        String ret = new String(Files.readAllBytes(new File(backOffice.entradas(), "RET002.txt").toPath()), StandardCharsets.ISO_8859_1);
        // The order line must be there, and the file must not contain the text null anywhere.
        assertTrue(ret, ret.contains("\r\n81^1^00001000001^") && !ret.contains("null"));
    }

    // ---------------------------------------------------------------------------------------

    static View dialogoProduto(FragmentActivity pedido) {
        // Looked up by tag and required to be showing; its root view is returned to reach its
        // fields.
        DialogFragment dialogo = (DialogFragment) pedido.getSupportFragmentManager().findFragmentByTag("PedidoAdicionarProdutoDialogFragment");
        assertNotNull(dialogo);
        assertTrue(dialogo.getDialog().isShowing());
        return dialogo.getView();
    }

    /** The volume button of the add-product dialog, then the volume with the name. */
    static void escolheVolume(FragmentActivity pedido, View dialogoProduto, String nome) {
        dialogoProduto.findViewById(R.id.button_volume).performClick();
        idle();
        // The volume list is a child fragment of the product dialog, so it is found through the
        // dialog's child fragment manager.
        DialogFragment produto = (DialogFragment) pedido.getSupportFragmentManager().findFragmentByTag("PedidoAdicionarProdutoDialogFragment");
        DialogFragment volumes = (DialogFragment) produto.getChildFragmentManager().findFragmentByTag("PedidoFiltrosFragment");
        RecyclerView lista = volumes.getView().findViewById(R.id.rv_volumes);
        // Measured and laid out at 480×800 so the rows exist as child views.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 800);
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (textoCorrido(lista.getChildAt(i)).contains(nome)) {
                lista.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        // The failure lists the volumes that were there.
        throw new AssertionError("nenhum volume " + nome + ": " + textoCorrido(lista));
    }

    /** Taps a product sold in colours and sizes and returns the grid dialog's view. */
    static View adicionaComGrade(FragmentActivity pedido, ListView produtos, String descricao) {
        toca(produtos, linhaCom(produtos, descricao));
        // Products with colours and sizes open this grid dialog instead of the plain one.
        DialogFragment dialogo = (DialogFragment) pedido.getSupportFragmentManager().findFragmentByTag("PedidoAdicionarCoresTamanhos");
        assertNotNull(dialogo);
        assertTrue(dialogo.getDialog().isShowing());
        return dialogo.getView();
    }

    /** Taps the product of the list and returns the add-product dialog's view. */
    static View adicionaProduto(FragmentActivity pedido, ListView produtos, String descricao) {
        toca(produtos, linhaCom(produtos, descricao));
        return dialogoProduto(pedido);
    }

    /** Picks the row with the text in the filter list dialog that is showing. */
    static void escolhe(FragmentActivity tela, String texto) {
        // The idle before lets the list dialog open, and the idle after lets the choice reach the
        // field.
        idle();
        ListView lista = listaAberta(tela);
        toca(lista, linhaCom(lista, texto));
        idle();
    }

    static ListView listaDeProdutos(Activity pedido) throws Exception {
        final ListView produtos = espera(pedido, R.id.list_produtos);
        // Four is the number of products in the catalogue; polling stops once the adapter holds
        // them all.
        ate(() -> produtos.getAdapter() != null && produtos.getAdapter().getCount() == 4);
        return produtos;
    }

    /** The text of a field with the currency symbol and spaces taken out. */
    static String valorDe(Object raiz, int id) {
        // Works from either an Activity or a View.
        View campo = raiz instanceof Activity ? ((Activity) raiz).findViewById(id) : ((View) raiz).findViewById(id);
        // "R$ 8,46" with a non-breaking space becomes "8,46"; U+00A0 is listed because \s alone
        // does not match it in Java.
        return ((TextView) campo).getText().toString().replace("R$", "").replaceAll("[\\s\\u00A0]", "");
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T espera(Activity tela, int id) throws Exception {
        // Polls until the view exists, for pages whose fragment is added later; the cast to T is
        // unchecked.
        ate(() -> tela.findViewById(id) != null);
        return (T) tela.findViewById(id);
    }

    /** Orders → New: today has a route, so the routes screen; New there with no client chosen. */
    static PedidoMainActivity novoPedido() {
        PedidosActivity pedidos = abrePedidos();
        pedidos.findViewById(R.id.button_novo).performClick();
        // Each screen is built from the Intent the previous one started, after checking its class.
        Intent rotas = shadowOf(pedidos).getNextStartedActivity();
        assertEquals(PedidosRotasActivity.class.getName(), rotas.getComponent().getClassName());
        PedidosRotasActivity telaRotas = Robolectric.buildActivity(PedidosRotasActivity.class, rotas).setup().get();
        telaRotas.findViewById(R.id.button_novo).performClick();
        Intent intent = shadowOf(telaRotas).getNextStartedActivity();
        assertEquals(PedidoMainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PedidoMainActivity.class, intent).setup().get();
    }

    /** The client button, the client list as a picker, a tap on the client, the result back. */
    static void escolheCliente(PedidoMainActivity pedido, long codigo) {
        pedido.findViewById(R.id.dados_basicos_seleciona_cliente).performClick();
        Intent intent = shadowOf(pedido).getNextStartedActivity();
        assertEquals(ClientesActivity.class.getName(), intent.getComponent().getClassName());
        // The picker is started in return mode, so a tap on a client finishes it with a result.
        assertTrue(intent.getBooleanExtra("retorna_codigo_cliente", false));
        ClientesActivity clientes = Robolectric.buildActivity(ClientesActivity.class, intent).setup().get();
        ListView lista = clientes.findViewById(R.id.list_clientes);
        // Rows are matched by the client code's text.
        toca(lista, linhaCom(lista, String.valueOf(codigo)));
        assertTrue(clientes.isFinishing());
        // The picker's result is delivered back to the editor by hand, with the Intent that
        // started it.
        shadowOf(pedido).receiveResult(intent, shadowOf(clientes).getResultCode(), shadowOf(clientes).getResultIntent());
        idle();
    }

    /**
     * Taps OK, then runs the looper so the dialog's action completes.
     */
    static void ok(Dialog dialogo) {
        dialogo.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    /** Position of the first row of the list whose texts contain the given text. */
    static int linhaCom(ListView lista, String texto) {
        // Rows are built from the adapter, so rows off screen are checked too; the first match
        // wins.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (textoCorrido(linhaDoAdaptador(lista, i)).contains(texto)) return i;
        }
        throw new AssertionError("nenhuma linha com " + texto);
    }
}
