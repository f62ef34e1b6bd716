/*
 * Drives the stock count screens through Robolectric. These are the count list opened from the
 * menu, the count editor it starts, the product picker and the per-product dialog. The tests check
 * what saving wrote to the count, count item and order tables, and what the next sync sends. Each
 * screen is built from the Intent the previous one started, and picker results are handed back by
 * hand through receiveResult. The pt-BR qualifier lets prices typed with a decimal comma, such as
 * 8,50, parse, while the tables keep 8.5. The conta, abreProduto and preenche helpers share the
 * dialog found by its fragment tag, whose rows must exist before they are filled.
 */
package br.com.selvinia.lidamob.activity.estoquepdv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.produto.ProdutosActivity;
import br.com.selvinia.lidamob.helpers.LayoutContagemEstoque;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static br.com.selvinia.lidamob.BackOffice.ate;
import static br.com.selvinia.lidamob.BackOffice.consulta;
import static br.com.selvinia.lidamob.BackOffice.escolheCliente;
import static br.com.selvinia.lidamob.BackOffice.espera;
import static br.com.selvinia.lidamob.BackOffice.linha;
import static br.com.selvinia.lidamob.BackOffice.linhas;
import static br.com.selvinia.lidamob.BackOffice.mensagem;
import static br.com.selvinia.lidamob.BackOffice.registros;
import static br.com.selvinia.lidamob.BackOffice.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stock count at a client (estoque PDV) from the main menu, on the data a sync
 * imported: client 101 bought 1001 (100), 1003 (129) and 1002 (100), client 102 bought 2001 (20),
 * client 103 has no history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class EstoquePdvTest {

    private BackOffice backOffice;
    private Context ctx;
    /**
     * Set by abreEstoquePdv and null until then; tests call pause().resume() on it to make the
     * list reread counts saved by another screen.
     */
    private ActivityController<EstoquePDVActivity> lista;

    @Before
    public void sincroniza() throws Exception {
        // Each test gets its own back office, which para closes.
        backOffice = BackOffice.sincronizado();
        ctx = backOffice.contexto;
    }

    @After
    public void para() {
        if (backOffice != null) backOffice.close();
    }

    /**
     * A new count from the menu: the client (picked in the client list) brings the products of
     * its history, one more comes from the product list, quantities with expiry dates are
     * entered; saving writes the count with the suggestions and creates the suggested order, not
     * flagged for sending; the next sync sends the count.
     */
    @Test
    public void novaContagemGeraPedidoSugerido() throws Exception {
        EstoquePDVActivity estoques = abreEstoquePdv();
        ListView contagens = estoques.findViewById(R.id.list_view_estoque);
        // The list starts empty, so the first count saved below is number 1.
        assertEquals(0, contagens.getAdapter().getCount());
        ContagemEstoqueActivity contagem = nova(estoques);

        // saving with no client does nothing
        shadowOf(contagem).clickMenuItem(R.id.action_salvar);
        assertFalse(contagem.isFinishing());
        // Nothing was written by the refused save, so the count table is still empty.
        assertEquals(0, BackOffice.conta(ctx, "contagem"));

        contagem.findViewById(R.id.seleciona_cliente).performClick();
        escolheCliente(contagem, "Mercado Bom Preço Ltda");
        espera(contagem);
        assertEquals("Mercado Bom Preço Ltda", ((TextView) contagem.findViewById(R.id.cliente)).getText().toString());
        ListView produtos = contagem.findViewById(R.id.list_produtos);
        // History products come in code order whatever the purchase order; a product added from
        // the picker goes on top, shifting the history rows down by one.
        assertEquals(Arrays.asList("1001|Refrigerante Cola 2L", "1002|Refrigerante Guaraná 2L", "1003|Suco de Laranja 1L"),
                linhas(produtos));

        contagem.findViewById(R.id.add_produto).performClick();
        escolheProduto(contagem, "2001");
        espera(contagem);
        assertEquals(Arrays.asList("2001|Camiseta Básica Algodão", "1001|Refrigerante Cola 2L",
                "1002|Refrigerante Guaraná 2L", "1003|Suco de Laranja 1L"), linhas(produtos));

        // 2001: a quantity without the expiry date the product requires, then with it
        View dialogo = abreProduto(contagem, 0);
        assertEquals("Camiseta Básica Algodão", ((TextView) dialogo.findViewById(R.id.descricao_produto)).getText().toString());
        preenche(dialogo, 0, "5", "");
        dialogo.findViewById(R.id.button_adicionar).performClick();
        // Add is refused with a message and the dialog stays open, so the same row is filled again
        // below.
        assertEquals(ctx.getString(R.string.e_obrigatorio_informar_data_validade_produto), mensagem());
        ok();
        preenche(dialogo, 0, "5", "10/10/2027");
        dialogo.findViewById(R.id.button_adicionar).performClick();
        // Idling lets the dialog close before the next product's dialog is looked up by the same
        // tag.
        shadowOf(Looper.getMainLooper()).idle();

        // 1001: price and two expiry rows
        conta(contagem, 1, "8,50", "30", "31/03/2027", "20", "30/06/2027");

        // 1003: expires in under 30 days, a warning that still keeps the count
        String emVinteDias = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 20L * 86_400_000));
        // Twenty days ahead is 20 × 86,400,000 ms from now, typed in the dd/MM/yyyy form the
        // dialog reads.
        conta(contagem, 3, "", "40", emVinteDias);
        // The warning appears after add; ok closes it and the rows are kept, as the saved items
        // show.
        assertEquals(ctx.getString(R.string.a_validade_deste_produto_menor_que_30_dias), mensagem());
        ok();

        shadowOf(contagem).clickMenuItem(R.id.action_salvar);
        // The tables are read only once the editor is finishing, which a successful save leads to.
        ate(contagem::isFinishing);

        // the count, each expiry row an item, with the suggestion: average sold less counted
        assertEquals(Arrays.asList("1|1|101"), consulta(ctx, "SELECT numeroContagem, codigoEmpresa, codigoCliente FROM contagem"));
        // One item per expiry row, with sequencial in screen order. The suggestion is the quantity
        // sold less the quantity counted. 1001 sold 100 and counted 30 + 20 = 50, so it suggests
        // 50 on each row. 1003 sold 129 and counted 40, so it suggests 89. 1002, not counted,
        // suggests its 100. 2001, sold only to client 102, suggests 0.
        assertEquals(Arrays.asList(
                "101|2001|1|10/10/2027|5|0|0",
                "101|1001|2|31/03/2027|30|8.5|50",
                "101|1001|3|30/06/2027|20|8.5|50",
                "101|1002|4||0|0|100",
                "101|1003|5|" + emVinteDias + "|40|0|89"), consulta(ctx, "SELECT codigoCliente, codigoProduto, sequencial, "
                + "dataValidade, quantidade, preco, sugestao FROM contagemItem WHERE numeroContagem = 1 ORDER BY sequencial"));
        // the suggested order, at the client's table 1, not flagged for sending
        assertEquals(Arrays.asList("1|101|1|0|1909.1"), consulta(ctx, "SELECT numeroPedido, codigoCliente, codigoTabelaPrecos, "
                + "enviarPedEmpresa, valorTotalPedido FROM pedido"));
        // The order takes each suggestion at the table price, not the counted price, so 50 × 8.9 +
        // 100 × 8.5 + 89 × 6.9 = 445 + 850 + 614.1 = 1909.1; 2001, with suggestion 0, gets no
        // item.
        assertEquals(Arrays.asList("1001|50|8.9", "1002|100|8.5", "1003|89|6.9"), consulta(ctx, "SELECT codigoProduto, "
                + "quantidadedPedida, valorUnitarioPedida FROM pedidoItem WHERE numeroPedido = 1 ORDER BY codigoProduto"));

        // Pausing and resuming the list makes it reload, showing the saved count with today's
        // date.
        lista.pause().resume();
        assertEquals(Arrays.asList("1|Mercado Bom Preço Ltda|" + new SimpleDateFormat("dd/MM/yyyy").format(new Date())),
                linhas(contagens));

        // the next sync sends the count's items (record 94), not the order
        List<String> ret = backOffice.sincronizaEEnvia(ctx);
        String hoje = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Record 94 carries dates as yyyyMMdd, so each typed expiry is rebuilt from its substrings
        // 6 on, 3–5 and 0–2: day/month/year becomes year, month, day.
        assertEquals(Arrays.asList(
                "94^101^" + hoje + "^2001^2^1^1^20271010^5^0.00^0.00",
                "94^101^" + hoje + "^1001^1^1^2^20270331^30^8.50^50.00",
                "94^101^" + hoje + "^1001^1^1^3^20270630^20^8.50^50.00",
                "94^101^" + hoje + "^1002^1^1^4^^0^0.00^100.00",
                "94^101^" + hoje + "^1003^1^2^5^" + emVinteDias.substring(6) + emVinteDias.substring(3, 5)
                        + emVinteDias.substring(0, 2) + "^40^0.00^89.00"), semHora(registros(ret, "94")));
        // No record 81 is sent; the suggested order was saved with enviarPedEmpresa 0.
        assertEquals(0, registros(ret, "81").size());
        assertEquals(0, BackOffice.conta(ctx, "contagem"));     // sent: the tables start again
        assertEquals(0, BackOffice.conta(ctx, "contagemItem"));
    }

    /**
     * A product whose expiry date is not required (1002, its last sale within its days to expire)
     * is counted without a date; a date that is typed is still checked.
     */
    @Test
    public void semValidadeQuandoNaoObrigatoria() throws Exception {
        // Set before the editor opens, so the dialog reads the new value when it checks 1002.
        BackOffice.executa(ctx, "UPDATE produto SET diasAVencer = 99999 WHERE codigo = 1002");
        ContagemEstoqueActivity contagem = nova(abreEstoquePdv());
        contagem.findViewById(R.id.seleciona_cliente).performClick();
        escolheCliente(contagem, "Mercado Bom Preço Ltda");
        espera(contagem);
        conta(contagem, 0, "", "30", "31/03/2027");          // 1001, a date required

        View dialogo = abreProduto(contagem, 1);
        // Month 13 and, below, a letter in the day are both refused even though the date is
        // optional here; only an empty field passes.
        preenche(dialogo, 0, "10", "31/13/2027");
        dialogo.findViewById(R.id.button_adicionar).performClick();
        assertEquals("Data inválida digitada. Verifique!", mensagem());
        ok();
        preenche(dialogo, 0, "10", "1a/05/2027");
        dialogo.findViewById(R.id.button_adicionar).performClick();
        assertEquals("Data inválida digitada. Verifique!", mensagem());
        ok();
        preenche(dialogo, 0, "10", "");
        dialogo.findViewById(R.id.button_adicionar).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(contagem).clickMenuItem(R.id.action_salvar);
        ate(contagem::isFinishing);
        // quantidade > 0 leaves out 1003, listed but not counted, which is saved with quantity 0
        // as 1002 was in the first test.
        assertEquals(Arrays.asList("1001|31/03/2027|30", "1002||10"), consulta(ctx, "SELECT codigoProduto, dataValidade, "
                + "quantidade FROM contagemItem WHERE quantidade > 0 ORDER BY codigoProduto"));
    }

    /** Editing a count from the list rewrites its items and suggestions; no second order. */
    @Test
    public void editarContagem() throws Exception {
        EstoquePDVActivity estoques = abreEstoquePdv();
        ContagemEstoqueActivity contagem = nova(estoques);
        contagem.findViewById(R.id.seleciona_cliente).performClick();
        escolheCliente(contagem, "Mercado Bom Preço Ltda");
        espera(contagem);
        // The comma price is stored as 8.9 and shown back as 8,90 when the count is edited.
        conta(contagem, 0, "8,90", "50", "31/03/2027");     // 1001
        shadowOf(contagem).clickMenuItem(R.id.action_salvar);
        ate(contagem::isFinishing);
        lista.pause().resume();
        ListView contagens = estoques.findViewById(R.id.list_view_estoque);

        // A row must be selected before alterar; the editor is then built from the Intent the list
        // started.
        linha(contagens, 0).performClick();
        estoques.findViewById(R.id.button_alterar).performClick();
        ContagemEstoqueActivity edicao = Robolectric.buildActivity(ContagemEstoqueActivity.class,
                shadowOf(estoques).getNextStartedActivity()).setup().get();
        espera(edicao);
        assertEquals("Mercado Bom Preço Ltda", ((TextView) edicao.findViewById(R.id.cliente)).getText().toString());
        ListView produtos = edicao.findViewById(R.id.list_produtos);
        assertEquals(Arrays.asList("1001|Refrigerante Cola 2L", "1002|Refrigerante Guaraná 2L", "1003|Suco de Laranja 1L"),
                linhas(produtos));
        View dialogo = abreProduto(edicao, 0);
        // The price field and the expiry container's fields joined with | check the saved row's
        // price, quantity and date in one string.
        assertEquals("8,90|50|31/03/2027", textos(dialogo.findViewById(R.id.edit_preco)) + "|"
                + textos(dialogo.findViewById(R.id.container_estoque)));
        // On the edit screen 1003 is at position 2, because no picked product sits above the
        // history rows.
        conta(edicao, 2, "", "12", "15/05/2027");             // 1003
        conta(edicao, 0, "9,10", "60", "31/03/2027");         // 1001

        shadowOf(edicao).clickMenuItem(R.id.action_salvar);
        ate(edicao::isFinishing);
        // Suggestions are recomputed from the new counts: 1001 sold 100 and counted 60, so 40;
        // 1003 sold 129 and counted 12, so 117; 1002 stays at 100.
        assertEquals(Arrays.asList("1001|60|9.1|40", "1002|0|0|100", "1003|12|0|117"),
                consulta(ctx, "SELECT codigoProduto, quantidade, preco, sugestao FROM contagemItem WHERE numeroContagem = 1 "
                        + "ORDER BY codigoProduto"));
        // The edit rewrote count 1 in place: there is no second count and no items under another
        // number.
        assertEquals(1, BackOffice.conta(ctx, "contagem"));
        assertEquals(0, consulta(ctx, "SELECT * FROM contagemItem WHERE numeroContagem <> 1").size());
        assertEquals(Arrays.asList("1|101"), consulta(ctx, "SELECT numeroPedido, codigoCliente FROM pedido"));
        // The order still holds 50 of 1001, the suggestion of the first save; the edit did not
        // regenerate it.
        assertEquals(Arrays.asList("1001|50"), consulta(ctx, "SELECT codigoProduto, quantidadedPedida FROM pedidoItem "
                + "WHERE codigoProduto = 1001"));
    }

    /**
     * Deleting needs a selected count, and is refused while the client has an order (the
     * suggested one here); a count with no order goes after the question.
     */
    @Test
    public void excluirContagem() throws Exception {
        EstoquePDVActivity estoques = abreEstoquePdv();
        ContagemEstoqueActivity contagem = nova(estoques);
        contagem.findViewById(R.id.seleciona_cliente).performClick();
        escolheCliente(contagem, "Mercado Bom Preço Ltda");
        espera(contagem);
        conta(contagem, 0, "", "10", "31/03/2027");
        shadowOf(contagem).clickMenuItem(R.id.action_salvar);
        ate(contagem::isFinishing);

        // client 103 has no history: the product comes from the list, no suggestion, no order
        contagem = nova(estoques);
        contagem.findViewById(R.id.seleciona_cliente).performClick();
        escolheCliente(contagem, "Restaurante Cantina da Nona Ltda");
        espera(contagem);
        contagem.findViewById(R.id.add_produto).performClick();
        escolheProduto(contagem, "1002");
        espera(contagem);
        conta(contagem, 0, "", "24", "28/02/2027");
        shadowOf(contagem).clickMenuItem(R.id.action_salvar);
        ate(contagem::isFinishing);
        // Two counts are numbered in save order, and only client 101's count produced an order.
        assertEquals(Arrays.asList("1|101", "2|103"), consulta(ctx, "SELECT numeroContagem, codigoCliente FROM contagem ORDER BY 1"));
        assertEquals(Arrays.asList("101"), consulta(ctx, "SELECT codigoCliente FROM pedido"));

        lista.pause().resume();
        ListView contagens = estoques.findViewById(R.id.list_view_estoque);
        // With no row selected, excluir only shows a toast.
        estoques.findViewById(R.id.button_excluir).performClick();
        assertEquals(ctx.getString(R.string.selecione_um_cliente), ShadowToast.getTextOfLatestToast());

        linha(contagens, 0).performClick();
        estoques.findViewById(R.id.button_excluir).performClick();
        // Count 1 is refused because client 101 has the suggested order.
        assertEquals(ctx.getString(R.string.nao_permitido_deletar_a_contagem), mensagem());
        ok();

        linha(contagens, 1).performClick();
        estoques.findViewById(R.id.button_excluir).performClick();
        assertEquals(ctx.getString(R.string.deseja_remover_a_contagem_de_estoque), mensagem());
        // Answering yes deletes count 2 and its items, and the list refreshes without a resume.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // numeroECliente drops the date field, so the check does not depend on today's date.
        assertEquals(Arrays.asList("1|Mercado Bom Preço Ltda"), numeroECliente(linhas(contagens)));
        assertEquals(Arrays.asList("1|101"), consulta(ctx, "SELECT numeroContagem, codigoCliente FROM contagem"));
        assertEquals(0, consulta(ctx, "SELECT * FROM contagemItem WHERE codigoCliente = 103").size());
    }

    /**
     * Started from an order (its client in the extras), the count returns to it with result 5
     * and the number of the suggested order.
     */
    @Test
    public void contagemAPartirDoPedido() throws Exception {
        // The Intent carries the client code, the client name and the flag that the count was
        // started from an order.
        Intent intent = new Intent(ctx, ContagemEstoqueActivity.class);
        intent.putExtra("nome_cliente", "Padaria Pão Quente ME");
        intent.putExtra("codigo_cliente", 102L);
        intent.putExtra("realizando_pedido", true);
        ContagemEstoqueActivity contagem = Robolectric.buildActivity(ContagemEstoqueActivity.class, intent).setup().get();
        espera(contagem);
        assertEquals("Padaria Pão Quente ME", ((TextView) contagem.findViewById(R.id.cliente)).getText().toString());
        // Client 102's history holds only 2001.
        assertEquals(Arrays.asList("2001|Camiseta Básica Algodão"), linhas((ListView) contagem.findViewById(R.id.list_produtos)));
        conta(contagem, 0, "29,90", "5", "10/10/2027");

        shadowOf(contagem).clickMenuItem(R.id.action_salvar);
        ate(contagem::isFinishing);
        assertEquals(ContagemEstoqueActivity.RETORNO_PEDIDO_CONTAGEM, shadowOf(contagem).getResultCode());
        // The result Intent carries the created order's number; -1 is only the default when the
        // extra is absent.
        long numero = shadowOf(contagem).getResultIntent().getLongExtra(ContagemEstoqueActivity.NUMERO_PEDIDO, -1);
        assertEquals(Arrays.asList(numero + "|102|0"), consulta(ctx, "SELECT numeroPedido, codigoCliente, enviarPedEmpresa FROM pedido"));
        // 2001 sold 20 and counted 5, so the order takes 15 at the typed 29.9.
        assertEquals(Arrays.asList("2001|15|29.9"), consulta(ctx, "SELECT codigoProduto, quantidadedPedida, valorUnitarioPedida "
                + "FROM pedidoItem"));
    }

    // ---------------------------------------------------------------------------------------

    /** Taps the main menu's tile of the stock count. */
    private EstoquePDVActivity abreEstoquePdv() {
        // tocaNoMenu supplies the Intent the menu tile started; the controller is kept in lista so
        // tests can reload the list later.
        Intent intent = BackOffice.tocaNoMenu(R.id.estoque_pdv, EstoquePDVActivity.class);
        lista = Robolectric.buildActivity(EstoquePDVActivity.class, intent).setup();
        return lista.get();
    }

    /** Taps "new" in the list of counts. */
    private static ContagemEstoqueActivity nova(EstoquePDVActivity estoques) {
        // Takes the list's next started Intent, so nothing else may have been started by the list
        // since the last one was taken.
        estoques.findViewById(R.id.button_novo).performClick();
        return Robolectric.buildActivity(ContagemEstoqueActivity.class, shadowOf(estoques).getNextStartedActivity())
                .setup().get();
    }

    /** Plays ProdutosActivity in pick mode, as started, and hands its result back to the caller. */
    private static void escolheProduto(Activity chamador, String codigo) throws Exception {
        // The caller must have just started the picker; its next started Intent is checked to be
        // ProdutosActivity in pick mode.
        Intent pedido = shadowOf(chamador).getNextStartedActivity();
        assertEquals(ProdutosActivity.class.getName(), pedido.getComponent().getClassName());
        assertTrue(pedido.getBooleanExtra(ProdutosActivity.SELECIONAR_PRODUTO, false));
        ActivityController<ProdutosActivity> controle = Robolectric.buildActivity(ProdutosActivity.class, pedido).setup();
        espera(controle.get());
        ListView produtos = controle.get().findViewById(R.id.list_produtos);
        int i = 0;
        while (!textos(linha(produtos, i)).startsWith(codigo + "|")) i++;
        linha(produtos, i).performClick();
        assertTrue(controle.get().isFinishing());
        assertEquals(ProdutosActivity.RETORNO_CODIGO_PRODUTO, shadowOf(controle.get()).getResultCode());
        // receiveResult delivers the picker's result code and Intent to the caller as the system
        // would, then the picker is torn down.
        shadowOf(chamador).receiveResult(pedido, shadowOf(controle.get()).getResultCode(), shadowOf(controle.get()).getResultIntent());
        controle.pause().stop().destroy();
    }

    /** Taps a product of the count; returns the body of the dialog it opens. */
    private static View abreProduto(ContagemEstoqueActivity contagem, int posicao) {
        // Idling lets the click's fragment transaction commit so the dialog can be found by its
        // tag.
        linha((ListView) contagem.findViewById(R.id.list_produtos), posicao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialogo = (DialogFragment) contagem.getSupportFragmentManager()
                .findFragmentByTag("AdicionarEstoqueDialogFragment");
        return dialogo.getView();
    }

    /**
     * Counts a product: its price (when given) and quantity/expiry rows, a row added with the
     * "+" button for each pair after the first; then "add".
     */
    private static void conta(ContagemEstoqueActivity contagem, int posicao, String preco, String... quantidadeValidade) {
        View dialogo = abreProduto(contagem, posicao);
        if (!preco.isEmpty()) ((EditText) dialogo.findViewById(R.id.edit_preco)).setText(preco);
        // Arguments are read in pairs and an odd last one is ignored; with two pairs the + button
        // is pressed once, creating row 1 before it is filled.
        for (int i = 0; i < quantidadeValidade.length / 2; i++) {
            if (i > 0) dialogo.findViewById(R.id.button_adicionar_estoque).performClick();
            preenche(dialogo, i, quantidadeValidade[2 * i], quantidadeValidade[2 * i + 1]);
        }
        dialogo.findViewById(R.id.button_adicionar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a quantity and an expiry date in a row of the dialog. */
    private static void preenche(View dialogo, int linha, String quantidade, String validade) {
        // Rows are the container's children in order; the row must already exist, because preenche
        // adds none.
        LayoutContagemEstoque l = (LayoutContagemEstoque) ((ViewGroup) dialogo.findViewById(R.id.container_estoque)).getChildAt(linha);
        l.edtEstoque.setText(quantidade);
        l.edtValidade.setText(validade);
    }

    private static void ok() {
        // Presses OK on the latest dialog and lets its dismissal run before the next step.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> numeroECliente(List<String> linhas) {
        List<String> r = new ArrayList<String>();
        // Keeps all but the last |-field, so "1|Mercado Bom Preço Ltda|dd/MM/yyyy" becomes
        // "1|Mercado Bom Preço Ltda".
        for (String l : linhas) r.add(l.substring(0, l.lastIndexOf('|')));
        return r;
    }

    /** Drops the time of day (field 3) of record 94. */
    private static List<String> semHora(List<String> linhas) {
        List<String> r = new ArrayList<String>();
        for (String l : linhas) {
            // The -1 limit keeps trailing empty fields, so every record keeps all its positions
            // when it is joined again.
            String[] c = l.split("\\^", -1);
            List<String> campos = new ArrayList<String>(Arrays.asList(c));
            // Index 3 follows 94, the client code and the date; removing it drops the sync time,
            // which changes between runs.
            campos.remove(3);
            r.add(String.join("^", campos));
        }
        return r;
    }
}
