/*
 * Checks the two pages reached from the add-product dialog: the product's sales to the order's
 * client, with averages and stock, and its stock split by lot. The test adds a second invoice line
 * to client 101's sales history, starts an order through PedidoMainActivityTest's helpers, then
 * opens each page from the dialog and reads its list and fields. It repeats this with a product
 * never sold to the client and one without lots. The local abre builds each page from the Intent
 * the dialog started, so the page gets the dialog's extras.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.parser.cliente.ClienteHistoricoDeVendasItensParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static br.com.selvinia.lidamob.BackOffice.idle;
import static br.com.selvinia.lidamob.BackOffice.linhaDoAdaptador;
import static br.com.selvinia.lidamob.BackOffice.textoCorrido;
import static br.com.selvinia.lidamob.activity.pedido.PedidoMainActivityTest.adicionaProduto;
import static br.com.selvinia.lidamob.activity.pedido.PedidoMainActivityTest.escolheCliente;
import static br.com.selvinia.lidamob.activity.pedido.PedidoMainActivityTest.listaDeProdutos;
import static br.com.selvinia.lidamob.activity.pedido.PedidoMainActivityTest.novoPedido;
import static br.com.selvinia.lidamob.activity.pedido.PedidoMainActivityTest.valorDe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A product's sales statistics for the order's client and its stock by lot, from
 * the add-product dialog of an order taken from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class PedidoEstatisticasLoteTest {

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
     * Client 101 bought cola on invoices 000123 (100 at 8,90, 05/11) and 000140 (50 at 8,80, 01/12);
     * the cola has two lots. The T-shirt was never sold to 101 and the guaraná has no lots.
     */
    @Test
    public void estatisticasEEstoquePorLote() throws Exception {
        // The second invoice is written before the order starts; the split limit of -1 keeps the
        // trailing empty field for the parser.
        BackOffice.grava(ctx, ClienteHistoricoDeVendasItensParser.getInstance().parseEntity(
                "29^101^000140^1^1^1001^50^8.80^50^8.80^F^".split("\\^", -1)));
        PedidoMainActivity pedido = novoPedido();
        escolheCliente(pedido, 101);
        pedido.findViewById(R.id.button_pedido_produtos).performClick();
        // Waits until the catalogue's four products are listed.
        ListView produtos = listaDeProdutos(pedido);

        View dialogo = adicionaProduto(pedido, produtos, "Refrigerante Cola 2L");
        dialogo.findViewById(R.id.button_estatisticas).performClick();
        // This abre is the local one, which takes the next Intent the editor started.
        PedidoEstatisticasVendasActivity estatisticas = abre(pedido, PedidoEstatisticasVendasActivity.class);
        assertEquals("Refrigerante Cola 2L", ((EditText) estatisticas.findViewById(R.id.produto)).getText().toString());
        ListView vendas = estatisticas.findViewById(R.id.list_produtos);
        // Newest sale first: 01/12 at row 0, 05/11 at row 1.
        assertEquals(2, vendas.getAdapter().getCount());
        assertTrue(textoCorrido(linhaDoAdaptador(vendas, 0)), textoCorrido(linhaDoAdaptador(vendas, 0)).contains("01/12/2026"));
        assertTrue(textoCorrido(linhaDoAdaptador(vendas, 0)), textoCorrido(linhaDoAdaptador(vendas, 0)).contains("8,80"));
        assertTrue(textoCorrido(linhaDoAdaptador(vendas, 1)), textoCorrido(linhaDoAdaptador(vendas, 1)).contains("05/11/2026"));
        // 8,85 is the mean of 8,90 and 8,80, and 75,00 the mean of 100 and 50.
        assertEquals("8,85", valorDe(estatisticas, R.id.valor_medio));
        assertEquals("75,00", valorDe(estatisticas, R.id.qtde_media_em_caixas));
        assertEquals("13,00", valorDe(estatisticas, R.id.media_dias_entre_compras));
        // 240,00 equals the two lots of 120,00 listed below.
        assertEquals("240,00", valorDe(estatisticas, R.id.qtde_estoque));

        dialogo.findViewById(R.id.button_estoque).performClick();
        PedidoLoteEstoqueActivity lotes = abre(pedido, PedidoLoteEstoqueActivity.class);
        ListView lista = lotes.findViewById(R.id.list_produtos);
        assertEquals(2, lista.getAdapter().getCount());
        // (ordered by the expiry text as the back office writes it)
        assertTrue(textoCorrido(linhaDoAdaptador(lista, 0)), textoCorrido(linhaDoAdaptador(lista, 0)).matches("L2612B 30/06/2027 +120,00 "));
        assertTrue(textoCorrido(linhaDoAdaptador(lista, 1)), textoCorrido(linhaDoAdaptador(lista, 1)).matches("L2611A 31/03/2027 +120,00 "));

        // nothing to show: no sales of the T-shirt to 101, no lots of the guaraná
        dialogo.findViewById(R.id.button_cancelar).performClick();
        idle();
        View grade = PedidoMainActivityTest.adicionaComGrade(pedido, produtos, "Camiseta Básica Algodão");
        ((EditText) grade.findViewById(R.id.edit_quantidade)).setText("1");
        grade.findViewById(R.id.button_atualizar_todos).performClick();
        grade.findViewById(R.id.button_adicionar).performClick();
        idle();
        PedidoMainActivityTest.dialogoProduto(pedido).findViewById(R.id.button_estatisticas).performClick();
        estatisticas = abre(pedido, PedidoEstatisticasVendasActivity.class);
        assertEquals(0, ((ListView) estatisticas.findViewById(R.id.list_produtos)).getAdapter().getCount());
        // With no sales the average field is left empty, not 0,00.
        assertEquals("", valorDe(estatisticas, R.id.valor_medio));
        PedidoMainActivityTest.dialogoProduto(pedido).findViewById(R.id.button_cancelar).performClick();
        idle();
        // The guaraná opens the plain dialog, so its stock button is tapped right away.
        adicionaProduto(pedido, produtos, "Refrigerante Guaraná 2L").findViewById(R.id.button_estoque).performClick();
        lotes = abre(pedido, PedidoLoteEstoqueActivity.class);
        assertEquals(0, ((ListView) lotes.findViewById(R.id.list_produtos)).getAdapter().getCount());
    }

    /** The screen the dialog started, with the product's extras, as the system opens it. */
    private static <T extends android.app.Activity> T abre(PedidoMainActivity pedido, Class<T> classe) {
        // Each call takes the next started Intent, so pages must be opened in the order they were
        // started.
        Intent intent = shadowOf(pedido).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(classe, intent).setup().get();
    }
}
