/*
 * Robolectric tests of a client's order history, repeating a historical order, and the client's
 * titles, all over the export imported in @Before. After the sync, @Before rewrites two invoices
 * to situations T and P so the situation filter has one of each. The path is ClientesActivity row
 * → option dialog → HistoricoPedidosActivity → invoice row → HistoricoItensPedidoActivity, where
 * the details, the repeat and the checks before a repeat are driven. Repeated orders are read from
 * PedidoMainBusiness, and refusals through BackOffice.mensagem and the latest dialog.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.estoquepdv.ContagemEstoqueActivity;
import br.com.selvinia.lidamob.activity.pedido.PedidoMainActivity;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static br.com.selvinia.lidamob.BackOffice.executa;
import static br.com.selvinia.lidamob.BackOffice.linhaDoAdaptador;
import static br.com.selvinia.lidamob.BackOffice.mensagem;
import static br.com.selvinia.lidamob.BackOffice.texto;
import static br.com.selvinia.lidamob.BackOffice.valor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A client's order history (invoices, items, details), repeating a
 * historical order, and the client's titles, from the client list on the imported export.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoricoClienteTest {

    private BackOffice backOffice;
    private Context ctx;

    @Before
    public void sincroniza() throws Exception {
        backOffice = BackOffice.sincronizado();
        ctx = backOffice.contexto;
        // the export's invoices carry situation F; the back office's T (total) and P (partial) here
        executa(ctx, "UPDATE cliHistoricoVendas SET situacaoPedido = ? WHERE numeroNf = ?", "T", "000123");
        executa(ctx, "UPDATE cliHistoricoVendas SET situacaoPedido = ? WHERE numeroNf = ?", "P", "000140");
    }

    @After
    public void para() {
        if (backOffice != null) backOffice.close();
    }

    /** Client 101's invoices by situation with their total, an invoice's items and details. */
    @Test
    public void historicoDePedidos() throws Exception {
        ClientesActivity clientes = BackOffice.abrePeloMenu(R.id.clientes, ClientesActivity.class);
        // Position 0 is client 101, Mercado Bom Preço.
        HistoricoPedidosActivity historico = abreHistorico(clientes, 0);
        assertEquals("Mercado Bom Preço Ltda", texto(historico, R.id.edit_text_cliente));
        ListView notas = historico.findViewById(R.id.historico_pedidos_list);
        assertEquals(2, notas.getAdapter().getCount());
        // With no filter both invoices are listed, and the total is 1780.00 + 890.00 = 2670.00.
        assertEquals(PedidoUtil.formatValor(2670.00), texto(historico, R.id.edit_text_total));

        Spinner situacao = historico.findViewById(R.id.spinner_situacao);
        // Index 2 of the spinner is partial and index 1 is total. The idle lets the selection
        // listener refilter the list and recompute the total.
        situacao.setSelection(2);       // partially invoiced
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notas.getAdapter().getCount());
        assertEquals("000140", texto(linhaDoAdaptador(notas, 0), R.id.historico_pedidos_numero));
        assertEquals(PedidoUtil.formatValor(890.00), texto(historico, R.id.edit_text_total));
        situacao.setSelection(1);       // totally invoiced
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notas.getAdapter().getCount());
        View nota = linhaDoAdaptador(notas, 0);
        assertEquals("000123", texto(nota, R.id.historico_pedidos_numero));
        assertEquals(ctx.getString(R.string.faturado_total), texto(nota, R.id.historico_pedidos_situacao));
        assertEquals(PedidoUtil.formatValor(1780.00), texto(historico, R.id.edit_text_total));

        // Opening the totally invoiced invoice 000123.
        HistoricoItensPedidoActivity itens = abreItens(historico, nota);
        ListView lista = itens.findViewById(R.id.historico_itens_pedido_list);
        assertEquals(2, lista.getAdapter().getCount());
        NumberFormat moeda = NumberFormat.getCurrencyInstance();
        assertEquals("Refrigerante Cola 2L", texto(linhaDoAdaptador(lista, 0), R.id.historico_itens_pedido_descricao));
        assertEquals(moeda.format(890.00), texto(linhaDoAdaptador(lista, 0), R.id.historico_itens_pedido_valor_total));
        assertEquals("Suco de Laranja 1L", texto(linhaDoAdaptador(lista, 1), R.id.historico_itens_pedido_descricao));
        // The quantity shows as the double's plain text, hence "129.0".
        assertEquals("129.0", texto(linhaDoAdaptador(lista, 1), R.id.historico_itens_pedido_qtde_ped));

        itens.findViewById(R.id.button_detalhes).performClick();
        Intent intent = shadowOf(itens).getNextStartedActivity();
        // The details screen is built from the intent the items screen started.
        HistoricoDetalhesPedidoActivity detalhes = Robolectric.buildActivity(HistoricoDetalhesPedidoActivity.class, intent).setup().get();
        assertEquals("Mercado Bom Preço Ltda", texto(detalhes, R.id.detalhe_hist_pedido_cliente));
        assertEquals("000123", texto(detalhes, R.id.detalhe_hist_pedido_nota_fiscal));
        assertEquals("00001000010", texto(detalhes, R.id.detalhe_hist_pedido_pedido));
        assertEquals("05/11/2026", texto(detalhes, R.id.detalhe_hist_pedido_data_emissao));
        assertEquals(moeda.format(1780.00), texto(detalhes, R.id.detalhe_hist_pedido_total));
        assertEquals("30 dias", texto(detalhes, R.id.detalhe_hist_pedido_prazo_pagamento));
        assertEquals("Tabela Padrão", texto(detalhes, R.id.detalhe_hist_pedido_tab_preco));
        assertEquals(ctx.getString(R.string.faturado_total), texto(detalhes, R.id.detalhe_hist_pedido_situacao));
        assertEquals("Transportadora Rápida", texto(detalhes, R.id.detalhe_hist_pedido_transportadora));
    }

    /** Invoice 000123 repeated as a new order with its two items, in the order editor. */
    @Test
    public void repeteUmPedidoDoHistorico() throws Exception {
        // Invoice 000123 of client 101.
        HistoricoItensPedidoActivity itens = abreItensDaNota(0, "000123");

        itens.findViewById(R.id.button_repetir_pedido).performClick();
        Intent intent = shadowOf(itens).getNextStartedActivity();
        // A null intent means one of the checks before a repeat refused. The message then shows
        // which one.
        assertNotNull("o pedido não abriu: " + mensagem(), intent);
        assertEquals(PedidoMainActivity.class.getName(), intent.getComponent().getClassName());

        // The repeat leaves the new order in PedidoMainBusiness's instance, so client and items
        // are read from there.
        PedidoMainBusiness pedido = PedidoMainBusiness.getInstance(ctx);
        assertEquals(101, pedido.mPedido.codigoCliente);
        List<PedidoItem> vendidos = pedido.getArrayProdutosVendidos();
        assertEquals(2, vendidos.size());
        for (PedidoItem item : vendidos) {
            // Product 1001 comes back with 100 units and product 1003 with 129, the invoice's
            // quantities.
            assertEquals(item.codigoProduto == 1001 ? 100 : 129, item.quantidadePedida, 0.001);
            assertTrue(item.codigoProduto == 1001 || item.codigoProduto == 1003);
        }
        PedidoMainActivity editor = Robolectric.buildActivity(PedidoMainActivity.class, intent).setup().get();
        // 2 of the 4 products are in the order, which formataNumero shows as 50.
        assertEquals(ctx.getString(R.string.pedido_main_itens, 2, PedidoUtil.formataNumero(50, true)),   // 2 of 4 products
                texto(editor, R.id.pedido_main_itens));
    }

    /** The checks before a repeat: days without a sync, a client blocked by its financial situation. */
    @Test
    public void repeticaoBarradaPelasVerificacoes() throws Exception {
        // Invoice 000140 of client 101.
        HistoricoItensPedidoActivity itens = abreItensDaNota(0, "000140");

        // the last sync a week ago, with NUMDIASTRANS 5
        ConfiguracoesBusiness config = ConfiguracoesBusiness.getInstance(ctx);
        // BH holds the last sync time in milliseconds. It is saved here and put back after the
        // first check, so the second check meets only the financial block.
        String ultima = config.retornaValor("BH");
        config.atualizaValor("BH", String.valueOf(System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000));
        itens.findViewById(R.id.button_repetir_pedido).performClick();
        // Going by the comment above, NUMDIASTRANS is 5, so a week without a sync is refused with
        // 7 and 5 in the message.
        assertEquals(ctx.getString(R.string.limite_dias_sem_transmissao, 7L, 5), mensagem());
        fechaMensagem();
        config.atualizaValor("BH", ultima);

        // the client's financial situation blocks it (VENCLIBLO 0)
        executa(ctx, "UPDATE cliente SET situacaoFinanceira = ? WHERE codigo = ?", "1", "101");
        itens.findViewById(R.id.button_repetir_pedido).performClick();
        assertEquals(ctx.getString(R.string.pedido_bloqueado_situacao_financeira), mensagem());
        fechaMensagem();
        // Both refusals left the order business without products.
        assertEquals(0, PedidoMainBusiness.getInstance(ctx).getNumeroProdutosVendidos());    // no order
    }

    /**
     * A client that must count its stock first: "yes" opens the stock count for it, "no" asks for
     * the reason of no visit, which is written on its route of the day.
     */
    @Test
    public void contagemDeEstoqueAntesDeRepetir() throws Exception {
        // Padaria Pão Quente (102) must count its stock first (back office's flag)
        HistoricoItensPedidoActivity itens = abreItensDaNota(1, "000131");

        // Client 102 (position 1) must count its stock first, so the repeat asks before doing
        // anything.
        itens.findViewById(R.id.button_repetir_pedido).performClick();
        assertEquals(ctx.getString(R.string.e_obrigatorio_realizar_contagem_estoque), mensagem());
        // "Yes" starts the stock count for that client, with code and name as extras.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Intent contagem = shadowOf(itens).getNextStartedActivity();
        assertEquals(ContagemEstoqueActivity.class.getName(), contagem.getComponent().getClassName());
        assertEquals(102L, contagem.getLongExtra("codigo_cliente", 0));
        assertEquals("Padaria Pão Quente ME", contagem.getStringExtra("nome_cliente"));

        // The dialog is asked again, and "no" opens the reasons fragment instead.
        itens.findViewById(R.id.button_repetir_pedido).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment motivos = (DialogFragment) itens.getSupportFragmentManager().findFragmentByTag("PedidoMotivosFragment");
        // Three reasons of no visit; row 1 is "Comprador ausente".
        ListView lista = motivos.getView().findViewById(R.id.abstract_filtro_list);
        assertEquals(3, lista.getAdapter().getCount());
        View comprador = linhaDoAdaptador(lista, 1);
        assertEquals("Comprador ausente", texto(comprador, R.id.descricao));
        comprador.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String hoje = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The chosen reason is written on client 102's route for today, with the date as yyyyMMdd,
        // and code 2.
        assertEquals("2", valor(ctx, "SELECT codigoMotivo FROM pedRotas WHERE codigoCliente = ? AND data = ?", "102", hoje));
        // Drains every started activity; none may be the order editor.
        for (Intent i = shadowOf(itens).getNextStartedActivity(); i != null; i = shadowOf(itens).getNextStartedActivity()) {
            assertTrue(i.toString(), i.getComponent() == null
                    || !PedidoMainActivity.class.getName().equals(i.getComponent().getClassName()));   // no order
        }
    }

    /** Client 101's titles in the two tabs, with the days late of the overdue one. */
    @Test
    public void titulosDoCliente() throws Exception {
        // Position 0 is client 101; HISTORICO_TITULOS is the option index of the titles.
        ClientesActivity clientes = BackOffice.abrePeloMenu(R.id.clientes, ClientesActivity.class);
        ListView lista = clientes.findViewById(R.id.list_clientes);
        linhaDoAdaptador(lista, 0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(ClientesActivity.HISTORICO_TITULOS);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(clientes).getNextStartedActivity();
        ActivityController<HistoricoTitulosActivity> controle = Robolectric.buildActivity(HistoricoTitulosActivity.class, intent).setup();
        HistoricoTitulosActivity titulos = controle.get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager abas = titulos.findViewById(R.id.historico_titulos_view_pager);
        // Each tab title carries its count of titles in parentheses.
        assertEquals("(1) " + ctx.getString(R.string.titulos_a_vencer), abas.getAdapter().getPageTitle(0));
        assertEquals("(1) " + ctx.getString(R.string.titulos_vencidos), abas.getAdapter().getPageTitle(1));
        NumberFormat moeda = NumberFormat.getCurrencyInstance();

        ListView listaAVencer = aba(titulos, HistoricoTitulosAVencerFragment.class).findViewById(R.id.titulos_list);
        assertEquals(1, listaAVencer.getAdapter().getCount());
        View titulo = linhaDoAdaptador(listaAVencer, 0);
        assertEquals("001001-2", texto(titulo, R.id.titulos_documento));
        // A title not yet due hides the days-late field.
        assertEquals(View.GONE, titulo.findViewById(R.id.titulos_atraso).getVisibility());
        assertEquals(ctx.getString(R.string.valor_total_dos_titulos_) + moeda.format(1250.50),
                texto(aba(titulos, HistoricoTitulosAVencerFragment.class), R.id.titulos_valor_total));

        ListView listaVencidos = aba(titulos, HistoricoTitulosVencidosFragment.class).findViewById(R.id.titulos_list);
        assertEquals(1, listaVencidos.getAdapter().getCount());
        titulo = linhaDoAdaptador(listaVencidos, 0);
        assertEquals("001001-1", texto(titulo, R.id.titulos_documento));
        assertEquals(moeda.format(1250.50), texto(titulo, R.id.titulos_valor));
        // Whole days since midnight of the due date, by integer division of the elapsed
        // milliseconds. For example, 36 hours elapsed gives 1.
        long dias = (System.currentTimeMillis() - new SimpleDateFormat("yyyyMMdd").parse("20261130").getTime()) / 86400000L;
        assertEquals(String.valueOf(dias), texto(titulo, R.id.titulos_atraso));
        assertEquals(View.VISIBLE, titulo.findViewById(R.id.titulos_atraso).getVisibility());

        // rebuilt (a rotation), both tabs still list their titles
        controle.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) aba(controle.get(), HistoricoTitulosAVencerFragment.class).findViewById(R.id.titulos_list)).getAdapter().getCount());
        assertEquals(1, ((ListView) aba(controle.get(), HistoricoTitulosVencidosFragment.class).findViewById(R.id.titulos_list)).getAdapter().getCount());
    }

    /**
     * Clicks the client row, picks the order history in the option dialog, and builds the started
     * screen. The idle after setup lets the invoices load.
     */
    private HistoricoPedidosActivity abreHistorico(ClientesActivity clientes, int posicao) {
        ListView lista = clientes.findViewById(R.id.list_clientes);
        linhaDoAdaptador(lista, posicao).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(ClientesActivity.HISTORICO_PEDIDOS);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(clientes).getNextStartedActivity();
        HistoricoPedidosActivity historico = Robolectric.buildActivity(HistoricoPedidosActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return historico;
    }

    /**
     * Clicking the invoice row's container starts the items screen, which is built from that
     * intent.
     */
    private HistoricoItensPedidoActivity abreItens(HistoricoPedidosActivity historico, View nota) {
        nota.findViewById(R.id.historico_pedidos_container).performClick();
        Intent intent = shadowOf(historico).getNextStartedActivity();
        return Robolectric.buildActivity(HistoricoItensPedidoActivity.class, intent).setup().get();
    }

    /** Clients → client at that position → order history → the invoice with that number. */
    private HistoricoItensPedidoActivity abreItensDaNota(int cliente, String nf) {
        HistoricoPedidosActivity historico = abreHistorico(BackOffice.abrePeloMenu(R.id.clientes, ClientesActivity.class), cliente);
        ListView notas = historico.findViewById(R.id.historico_pedidos_list);
        for (int i = 0; i < notas.getAdapter().getCount(); i++) {
            View nota = linhaDoAdaptador(notas, i);
            if (nf.equals(texto(nota, R.id.historico_pedidos_numero))) {
                return abreItens(historico, nota);
            }
        }
        throw new AssertionError("nota " + nf + " não listada");
    }

    /**
     * Returns the root view of the first attached fragment of that class. It throws when none is
     * attached.
     */
    private static View aba(FragmentActivity tela, Class<? extends Fragment> classe) {
        for (Fragment f : tela.getSupportFragmentManager().getFragments()) {
            if (classe.isInstance(f)) return f.getView();
        }
        throw new AssertionError(classe.getSimpleName() + " não criado");
    }

    /**
     * Closes the current message dialog with its OK button, so the next check opens a fresh one.
     */
    private static void fechaMensagem() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }
}
