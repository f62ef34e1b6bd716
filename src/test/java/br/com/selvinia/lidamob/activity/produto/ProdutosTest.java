/*
 * Robolectric tests that drive the product catalogue screens as a user would and check what they
 * show. Each test gets a freshly synced back office from sincroniza. It can add rows with importa,
 * then opens a screen through the main menu tile with abrePeloMenu or abreCartao, taps views and
 * reads the visible rows back as pipe-joined text with linhas, codigos or cartoes. The field
 * controle always holds the controller of the activity opened last, and fecha finishes that
 * activity. So a test must close a screen right after opening it and before opening another.
 * Helpers idle the main looper before reading, so that fragment transactions and list updates have
 * been applied.
 */
package br.com.selvinia.lidamob.activity.produto;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.pedido.PedidoFiltrosDialogFragment;
import br.com.selvinia.lidamob.activity.util.SincMessageListener;
import br.com.selvinia.lidamob.business.produto.ProdutoDetalhesBusiness;
import br.com.selvinia.lidamob.sinc.Import;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static br.com.selvinia.lidamob.BackOffice.espera;
import static br.com.selvinia.lidamob.BackOffice.linha;
import static br.com.selvinia.lidamob.BackOffice.linhas;
import static br.com.selvinia.lidamob.BackOffice.normaliza;
import static br.com.selvinia.lidamob.BackOffice.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Products: the catalogue from the main menu (ProdutosActivity, or NewProdutosActivity
 * with TELAPROD 1), on the data a sync imported; in pt-BR, the users' language (prices in R$).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class ProdutosTest {

    /**
     * Replaced before every test by sincroniza and closed by para, so no test sees another test's
     * data.
     */
    private BackOffice backOffice;
    /**
     * The back office's context: importa writes into its external files folder, and the tests read
     * strings and the ProdutoDetalhesBusiness singleton through it.
     */
    private Context ctx;
    /**
     * Set by abrePeloMenu and abreCartao each time they build a screen, and used by fecha, which
     * therefore closes only the screen opened last.
     */
    private ActivityController<? extends Activity> controle;

    @Before
    public void sincroniza() throws Exception {
        // Runs before each test, so every test starts from the same synced data before its own
        // importa lines.
        backOffice = BackOffice.sincronizado();
        ctx = backOffice.contexto;
    }

    @After
    public void para() {
        // If sincronizado threw, the field stays null while @After still runs; skipping close then
        // keeps a NullPointerException from hiding the first failure.
        if (backOffice != null) backOffice.close();
    }

    /** 1001 as the back office sends it with a lot of sale of 6 (the load has 1). */
    static final String COLA_LOTE_6 = "42^1^1001^1^1^Refrigerante Cola 2L^A^UN^6^10.00^6^S^7891000100103^2.100^2.000"
            + "^25.00^0.00^1^0^1^0^REF-COLA2L^A^5.20^0^10^0^10^^^";

    /** Products with price, a search; a tap opens the product card, within the working hours. */
    @Test
    public void catalogoDeProdutos() throws Exception {
        // The rows come from the synced data, with prices in the pt-BR format (comma decimals)
        // that the class configuration selects.
        ProdutosActivity tela = abrePeloMenu(ProdutosActivity.class);
        ListView lista = tela.findViewById(R.id.list_produtos);
        assertEquals(Arrays.asList(
                "2001|Camiseta Básica Algodão|R$ 29,90",
                "1001|Refrigerante Cola 2L|R$ 8,90",
                "1002|Refrigerante Guaraná 2L|R$ 8,50",
                "1003|Suco de Laranja 1L|R$ 6,90"), linhas(lista));

        EditText busca = tela.findViewById(R.id.search_relationship);
        // Typing alone does not filter: the search runs on the IME search action, and espera lets
        // it finish before the rows are read.
        busca.setText("refri");
        busca.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        espera(tela);
        assertEquals(Arrays.asList("1001|Refrigerante Cola 2L|R$ 8,90", "1002|Refrigerante Guaraná 2L|R$ 8,50"), linhas(lista));

        // Row 1 of the filtered list is 1002. The check on ProdutoDetalhesBusiness shows that the
        // tap stores the chosen product in that singleton, which the card then reads.
        linha(lista, 1).performClick();
        Intent cartao = shadowOf(tela).getNextStartedActivity();
        assertEquals(ProdutoDetalhesViewPagerActivity.class.getName(), cartao.getComponent().getClassName());
        assertEquals(1002, ProdutoDetalhesBusiness.getInstance(ctx).getProduto().getCodigo());

        // outside the working hours (HORAINI/HORAFIN) the card does not open
        int hora = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The window starts twelve hours away from now and lasts half an hour, so it never
        // contains the current time. At 09:xx it is 21:00 to 21:30, and at 23:xx it is 11:00 to
        // 11:30.
        String inicio = String.format("%02d:00", (hora + 12) % 24), fim = String.format("%02d:30", (hora + 12) % 24);
        importa(ctx, "2^HORAINI^" + inicio, "2^HORAFIN^" + fim);
        // Empties the queue of started activities, so that the check below sees only what the row
        // tap starts; the empty body is intended.
        while (shadowOf(tela).getNextStartedActivity() != null) { }     // (the location permission's request)
        linha(lista, 0).performClick();
        // Null means the tap started nothing; the notice is the latest dialog, and its message
        // carries the same start and end strings that were imported.
        assertNull(shadowOf(tela).getNextStartedActivity());
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.fora_do_horario_de_trabalho_pedido, inicio, fim),
                texto(aviso.getWindow().getDecorView(), R.id.txt_descricao));
    }

    /**
     * The third column switches from price to stock (long press, option) and sorts, a second tap
     * turns the order, the first sorts by code; the next opening keeps the column and its order.
     */
    @Test
    public void colunasOrdenamEFicamLembradas() throws Exception {
        ProdutosActivity tela = abrePeloMenu(ProdutosActivity.class);
        ListView lista = tela.findViewById(R.id.list_produtos);

        // A long press on the header shows the options panel; a plain tap on the same header sorts
        // instead.
        tela.findViewById(R.id.terceira_coluna).performLongClick();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.opcoes_terceira_coluna).getVisibility());
        tela.findViewById(R.id.opcao_1_terceira_coluna).performClick();
        espera(tela);
        assertEquals("Estoque", texto(tela.getWindow().getDecorView(), R.id.text_terceira_coluna));
        assertEquals("Preço cx.", texto(tela.getWindow().getDecorView(), R.id.text_view_opcao_1_terceira_coluna));
        // Picking the option switches the column to stock and sorts ascending by it: 60, 96, 180,
        // 240.
        assertEquals(Arrays.asList("2001|Camiseta Básica Algodão|60", "1003|Suco de Laranja 1L|96",
                "1002|Refrigerante Guaraná 2L|180", "1001|Refrigerante Cola 2L|240"), linhas(lista));

        // A second tap on the column already sorted reverses the order: 240, 180, 96, 60, which
        // puts 1001 first.
        tela.findViewById(R.id.terceira_coluna).performClick();
        espera(tela);
        assertEquals(Arrays.asList("1001", "1002", "1003", "2001"), codigos(lista));   // stock, descending

        // Sorting by code leaves the third column on stock; only the order changes.
        tela.findViewById(R.id.primeira_coluna).performClick();
        espera(tela);
        assertEquals(Arrays.asList("1001|Refrigerante Cola 2L|240", "1002|Refrigerante Guaraná 2L|180",
                "1003|Suco de Laranja 1L|96", "2001|Camiseta Básica Algodão|60"), linhas(lista));  // code

        // Sorting by description puts Camiseta before the two Refrigerantes and Suco.
        tela.findViewById(R.id.segunda_coluna).performClick();
        espera(tela);
        assertEquals(Arrays.asList("2001", "1001", "1002", "1003"), codigos(lista));   // description

        // Before leaving, a tap sorts by stock again. The reopened screen must show both the stock
        // column and the ascending stock order.
        tela.findViewById(R.id.terceira_coluna).performClick();
        espera(tela);
        // fecha destroys the screen, so the new one can show stock only from what the first one
        // kept.
        fecha();
        tela = abrePeloMenu(ProdutosActivity.class);
        assertEquals("Estoque", texto(tela.getWindow().getDecorView(), R.id.text_terceira_coluna));
        assertEquals(Arrays.asList("2001|Camiseta Básica Algodão|60", "1003|Suco de Laranja 1L|96",
                "1002|Refrigerante Guaraná 2L|180", "1001|Refrigerante Cola 2L|240"),
                linhas((ListView) tela.findViewById(R.id.list_produtos)));
    }

    /**
     * The filter panel of the menu: group, subgroup, price table, lot or unit; "clear filters"
     * drops group and subgroup and keeps the table and the lot.
     */
    @Test
    public void filtrosELimpezaDosFiltros() throws Exception {
        // 1001 is loaded with a lot of 6 before the screen opens, so the lot option later changes
        // its price.
        importa(ctx, COLA_LOTE_6);
        ProdutosActivity tela = abrePeloMenu(ProdutosActivity.class);
        ListView lista = tela.findViewById(R.id.list_produtos);

        // Defaults: every group, table 1, and prices per unit.
        View painel = abreFiltros(tela);
        assertEquals("Todos", texto(painel, R.id.edt_grupo));
        assertEquals("1 - Tabela Padrão", texto(painel, R.id.edt_tabela_preco));
        assertTrue(((CheckBox) painel.findViewById(R.id.filtro_financeiro_unidade)).isChecked());
        escolhe(tela, painel.findViewById(R.id.edt_grupo), "Bebidas");
        assertEquals("Todos", texto(painel, R.id.edt_sub_grupo));
        escolhe(tela, painel.findViewById(R.id.edt_sub_grupo), "Refrigerantes");
        escolhe(tela, painel.findViewById(R.id.edt_tabela_preco), "2 - Tabela Atacado");
        painel.findViewById(R.id.filtro_filtrar).performClick();
        espera(tela);
        // Group, subgroup and table 2 together leave the two soft drinks, at their table 2 prices.
        assertEquals(Arrays.asList("1001|Refrigerante Cola 2L|R$ 8,50", "1002|Refrigerante Guaraná 2L|R$ 8,10"), linhas(lista));

        // The reopened panel keeps the chosen subgroup.
        painel = abreFiltros(tela);
        assertEquals("Refrigerantes", texto(painel, R.id.edt_sub_grupo));
        // Lot and unit exclude each other: checking the lot unchecks the unit.
        painel.findViewById(R.id.filtro_financeiro_lote_venda).performClick();
        assertFalse(((CheckBox) painel.findViewById(R.id.filtro_financeiro_unidade)).isChecked());
        painel.findViewById(R.id.filtro_filtrar).performClick();
        espera(tela);
        // 51,00 is 6 × 8,50, the table 2 price times the lot of 1001; 1002 keeps 8,10.
        assertEquals(Arrays.asList("1001|Refrigerante Cola 2L|R$ 51,00", "1002|Refrigerante Guaraná 2L|R$ 8,10"), linhas(lista));

        // Clearing brings back all four products while table 2 and the lot stay: 27,90 and 6,50
        // are the table 2 prices of 2001 and 1003.
        shadowOf(tela).clickMenuItem(R.id.action_limpar_filtros);
        espera(tela);
        assertEquals(Arrays.asList("2001|Camiseta Básica Algodão|R$ 27,90", "1001|Refrigerante Cola 2L|R$ 51,00",
                "1002|Refrigerante Guaraná 2L|R$ 8,10", "1003|Suco de Laranja 1L|R$ 6,50"), linhas(lista));
    }

    /** LIMITEPRODLISTA 3: three products, and "more products" raises the limit by three. */
    @Test
    public void maisProdutosPeloLimite() throws Exception {
        // LIMITEPRODLISTA 3 limits the list to three rows and keeps the more-products button
        // visible.
        importa(ctx, "2^LIMITEPRODLISTA^3");
        ProdutosActivity tela = abrePeloMenu(ProdutosActivity.class);
        ListView lista = tela.findViewById(R.id.list_produtos);
        View mais = tela.findViewById(R.id.btn_mais_produtos);
        assertEquals(View.VISIBLE, mais.getVisibility());
        assertEquals(Arrays.asList("2001", "1001", "1002"), codigos(lista));

        // The limit rises to six; with four products, all of them show.
        mais.performClick();
        espera(tela);
        assertEquals(Arrays.asList("2001", "1001", "1002", "1003"), codigos(lista));
    }

    /** TELAPROD 1 opens the catalogue with pictures: cards with stock and price, search, the card. */
    @Test
    public void catalogoComFotos() throws Exception {
        // The photo screen uses Picasso, so its provider must exist before the screen is built.
        instalaPicasso(ctx);
        // TELAPROD 1 makes the menu tile start NewProdutosActivity instead of ProdutosActivity.
        importa(ctx, "2^TELAPROD^1");
        NewProdutosActivity tela = abrePeloMenu(NewProdutosActivity.class);
        RecyclerView lista = tela.findViewById(R.id.rv_produtos);
        // Each card joins code, description, price and stock with its unit; stock is printed as a
        // decimal number, such as 60.0.
        assertEquals(Arrays.asList(
                "2001|Camiseta Básica Algodão|R$ 29,90|60.0 UN",
                "1001|Refrigerante Cola 2L|R$ 8,90|240.0 UN",
                "1002|Refrigerante Guaraná 2L|R$ 8,50|180.0 UN",
                "1003|Suco de Laranja 1L|R$ 6,90|96.0 UN"), cartoes(lista));

        EditText busca = tela.findViewById(R.id.search_relationship);
        // Among the four products only 1003 matches this text, so the search also looks beyond the
        // description.
        busca.setText("SUC-LAR");      // description, code or reference
        busca.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        espera(tela);
        assertEquals(Arrays.asList("1003|Suco de Laranja 1L|R$ 6,90|96.0 UN"), cartoes(lista));

        // The holder for position 0 exists only because cartoes has just laid the list out.
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent cartao = shadowOf(tela).getNextStartedActivity();
        assertEquals(ProdutoDetalhesViewPagerActivity.class.getName(), cartao.getComponent().getClassName());
        assertEquals(1003, ProdutoDetalhesBusiness.getInstance(ctx).getProduto().getCodigo());
    }

    /**
     * The product card opened from the list: technical information, prices per table by lot or
     * unit, stock, and the photo the sync received (thumbnail and large photo).
     */
    @Test
    public void cartaoDoProduto() throws Exception {
        // Loads 1001 with a 10% IPI on top of its lot of 6.
        importa(ctx, COLA_LOTE_6.replace("^25.00^0.00^", "^25.00^10.00^"));     // IPI 10%
        // Row 1 of the unfiltered list is 1001.
        ProdutoDetalhesViewPagerActivity cartao = abreCartao(1);     // 1001
        View raiz = cartao.getWindow().getDecorView();
        assertEquals("Refrigerante Cola 2L", texto(raiz, R.id.txt_actionbar_titulo));
        // The first child of the tab layout holds one view per tab; textos joins their labels.
        ViewGroup abas = (ViewGroup) ((ViewGroup) cartao.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Informações técnicas|Preços|Estoque|Fotos", textos(abas));

        View info = pagina(cartao, ProdutoInformacoesTecnicasFragment.class);
        assertEquals(Arrays.asList("Embalagem PET de 2 litros", "Fardo com 6 unidades"),
                linhas((ListView) info.findViewById(R.id.list_prod_informacoes)));

        abas.getChildAt(1).performClick();
        View precos = pagina(cartao, ProdutoPrecosFragment.class);
        ListView listaPrecos = precos.findViewById(R.id.list_precos);
        // Lot prices with IPI, table 2 first: 6 × 8,50 = 51,00 plus 10% gives 56,10; 6 × 8,90 =
        // 53,40 plus 5,34 gives 58,74.
        assertEquals(Arrays.asList("2|Tabela Atacado|R$ 56,10", "1|Tabela Padrão|R$ 58,74"), linhas(listaPrecos));
        // Per unit: 8,50 + 0,85 = 9,35 and 8,90 + 0,89 = 9,79; the lot box unchecks.
        precos.findViewById(R.id.produto_preco_unidade).performClick();
        assertFalse(((CheckBox) precos.findViewById(R.id.produto_preco_lote_venda)).isChecked());
        assertEquals(Arrays.asList("2|Tabela Atacado|R$ 9,35", "1|Tabela Padrão|R$ 9,79"), linhas(listaPrecos));

        abas.getChildAt(2).performClick();
        View estoque = pagina(cartao, ProdutoEstoqueFragment.class);
        // The stock per company matches the 240 that the list showed for 1001.
        assertEquals(Arrays.asList("Selvinia Distribuidora Ltda|240.0"), linhas((ListView) estoque.findViewById(R.id.list_estoques)));

        abas.getChildAt(3).performClick();
        View fotos = pagina(cartao, ProdutoFotosFragment.class);
        ViewGroup miniaturas = fotos.findViewById(R.id.container_gallery);
        assertEquals(1, miniaturas.getChildCount());
        // Each thumbnail is tagged with the file path of its photo; a BitmapDrawable shows that
        // the file was decoded and displayed.
        assertTrue(((String) miniaturas.getChildAt(0).getTag()).endsWith("/lidaMob/fotos/1^1^1001.jpg"));
        assertTrue(((ImageView) miniaturas.getChildAt(0).findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        ImageView grande = fotos.findViewById(R.id.produto_foto);
        assertTrue(grande.getDrawable() instanceof BitmapDrawable);
        // With at least one photo, the empty-gallery notice stays hidden.
        assertEquals(View.GONE, fotos.findViewById(R.id.nao_ha_fotos).getVisibility());

        // the next card shows its own product: 1002 has no photo and no technical information
        fecha();
        // Row 2 is 1002. The checks prove that the card does not keep 1001's data.
        cartao = abreCartao(2);
        assertEquals("Refrigerante Guaraná 2L", texto(cartao.getWindow().getDecorView(), R.id.txt_actionbar_titulo));
        assertEquals(View.VISIBLE, pagina(cartao, ProdutoInformacoesTecnicasFragment.class)
                .findViewById(R.id.nao_ha_informacoes_tecnicas).getVisibility());
        ((ViewGroup) ((ViewGroup) cartao.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(3).performClick();
        assertEquals(View.VISIBLE, pagina(cartao, ProdutoFotosFragment.class).findViewById(R.id.nao_ha_fotos).getVisibility());
    }

    /**
     * A long press opens the price simulation: quantity by the lot, discount, price table, taxes
     * (the "IPI" rate and the ST of RS), profit and the volumes; nothing is written.
     */
    @Test
    public void simulacaoDePreco() throws Exception {
        // Three edits to the loaded row: a 10% IPI as in cartaoDoProduto, a 1 in place of a 6, and
        // RS#4|SP#7 in a trailing field.
        importa(ctx, COLA_LOTE_6.replace("^25.00^0.00^1^", "^25.00^10.00^1^").replace("^6^S^", "^1^S^")
                .replace("^10^0^10^^^", "^10^0^10^RS#4|SP#7^^"));
        ProdutosActivity tela = abrePeloMenu(ProdutosActivity.class);
        linha((ListView) tela.findViewById(R.id.list_produtos), 1).performLongClick();     // 1001
        // Idling commits the dialog fragment's transaction; without it the lookup by tag returns
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment simulacao = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("ProdutoSimularDialogFragment");
        View v = simulacao.getView();
        assertEquals("Refrigerante Cola 2L", texto(v, R.id.descricao_produto));
        assertEquals("1 - Tabela Padrão", texto(v, R.id.edit_tabela_preco));
        // 10% of 8,90 gives an IPI of 0,89; the total is 8,90 + 0,89 + 0,36 = 10,15.
        assertEquals("1|8,90|10,15|0,89|0,36", valores(v));  // quantity, price, total, "IPI", ST
        // Profit 8,90 − 5,20 = 3,70; 3,70 / 5,20 = 71,15%; markup 8,90 / 5,20 ≈ 1,71.
        assertEquals("5,20|3,70|71,15|1,71", texto(v, R.id.edit_custo) + "|" + texto(v, R.id.edit_lucro)
                + "|" + texto(v, R.id.edit_percentual_lucro) + "|" + texto(v, R.id.edit_markup));

        v.findViewById(R.id.button_quantidade_mais).performClick();
        // Twice the quantity: 17,80 + 1,78 + 0,71 = 20,29.
        assertEquals("2|8,90|20,29|1,78|0,71", valores(v));

        ((EditText) v.findViewById(R.id.edit_desconto)).setText("100");     // refused
        // setText alone triggers the check. A 100% discount is refused with a notice, and after OK
        // the values are unchanged.
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.desconto_tem_que_ser_menor_que_100), texto(aviso.getWindow().getDecorView(), R.id.txt_descricao));
        aviso.findViewById(R.id.btn_ok).performClick();
        assertEquals("2|8,90|20,29|1,78|0,71", valores(v));
        ((EditText) v.findViewById(R.id.edit_desconto)).setText("10");
        // 8,90 × 0,90 = 8,01; for two, 16,02 + 1,60 IPI + 0,64 ST = 18,26; the unit sale price is
        // 18,26 / 2 = 9,13.
        assertEquals("8,01", texto(v, R.id.edit_preco_desconto));
        assertEquals("2|8,90|18,26|1,60|0,64", valores(v));
        assertEquals("9,13", texto(v, R.id.edit_preco_venda));

        // The picker row shows the table's price, but the field shows only the table.
        escolhe(tela, v.findViewById(R.id.edit_tabela_preco), "2 - Tabela Atacado - 8.5");
        assertEquals("2 - Tabela Atacado", texto(v, R.id.edit_tabela_preco));
        // 8,50 × 0,90 = 7,65; 15,30 + 1,53 + 0,61 = 17,44; 17,44 / 2 = 8,72. The price field now
        // shows R$.
        assertEquals("7,65", texto(v, R.id.edit_preco_desconto));
        assertEquals("2|R$ 8,50|17,44|1,53|0,61", valores(v));
        assertEquals("8,72", texto(v, R.id.edit_preco_venda));
        // Profit uses the discounted price against an unchanged cost: 7,65 − 5,20 = 2,45; 2,45 /
        // 5,20 = 47,12%; 7,65 / 5,20 ≈ 1,47.
        assertEquals("2,45|47,12|1,47", texto(v, R.id.edit_lucro) + "|" + texto(v, R.id.edit_percentual_lucro)
                + "|" + texto(v, R.id.edit_markup));

        v.findViewById(R.id.button_volume).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The volumes dialog is a child of the simulation dialog, so it is looked up in that
        // dialog's child fragment manager.
        DialogFragment volumes = (DialogFragment) simulacao.getChildFragmentManager().findFragmentByTag("PedidoFiltrosFragment");
        // 8,50 less 3% is 8,245, shown as 8,24.
        assertEquals("1001 - Refrigerante Cola 2L|Tabela de preço|2 - Tabela Atacado|Refrigerantes|Qtde. mínima|12,00|Preço|R$ 8,24",
                textos(volumes.getView()));     // table 2 less the volume's 3 %

        // No order tables gained rows, so the simulation wrote nothing.
        assertEquals(0, BackOffice.conta(ctx, "pedidoItemTmp"));
        assertEquals(0, BackOffice.conta(ctx, "pedidoItem"));
        assertEquals(0, BackOffice.conta(ctx, "pedido"));
    }

    // ---------------------------------------------------------------------------------------

    /** Imports lines as a data load from the back office does (a row already there is updated). */
    private static void importa(Context ctx, String... linhas) throws Exception {
        // importa reads the load from the lidaMob folder under the app's external files folder.
        File pasta = new File(ctx.getExternalFilesDir(null), "lidaMob");
        pasta.mkdirs();
        // Emptying the folder first makes only the new file part of this import.
        for (File f : pasta.listFiles()) f.delete();
        // Header as the load's format expects; every line ends in CRLF.
        StringBuilder texto = new StringBuilder("000^1^BDR^P^20261202^20261202^2.17.4^1\r\n");
        for (String linha : linhas) texto.append(linha).append("\r\n");
        // The trailer counts the header, the data lines and itself: with two data lines it is
        // 999^4.
        texto.append("999^").append(linhas.length + 2).append("\r\n");
        // Encoded in ISO-8859-1 so that accented text is written one byte per character.
        Files.write(new File(pasta, "BDR002.TXT").toPath(), texto.toString().getBytes(StandardCharsets.ISO_8859_1));
        final StringBuilder log = new StringBuilder();
        // Collects every sync message, so that a failed import shows them as the assertion
        // message.
        SincMessageListener ouvinte = new SincMessageListener() {
            public void addMessageListener(String msg) { log.append(msg).append('\n'); }
            public void addMessageListener(String msg, boolean b) { log.append(msg).append('\n'); }
            public void addMessageListener(String msg, int total) { log.append(msg).append('\n'); }
        };
        // start reports success as a boolean; false fails the test with the collected log.
        assertTrue(log.toString(), new Import(ouvinte, pasta.listFiles(), ctx).start(0, true));
    }

    /**
     * At start Android creates the content providers the manifest declares; Picasso.get() needs
     * its PicassoProvider. Robolectric leaves that out, so it is done here for that provider.
     */
    static void instalaPicasso(Context ctx) throws Exception {
        // Looks the provider up by its authority, the package name plus .com.squareup.picasso; it
        // is null if the manifest does not declare it.
        ProviderInfo info = ctx.getPackageManager().resolveContentProvider(ctx.getPackageName() + ".com.squareup.picasso", 0);
        assertNotNull("PicassoProvider no manifesto", info);
        // create(info) registers the provider under that authority, as Android does at start.
        Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
    }

    /** Texts of the cards the list shows. */
    private static List<String> cartoes(RecyclerView lista) {
        // Idling applies pending adapter updates, so getItemCount reflects the latest search.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> cartoes = new ArrayList<String>();
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            // A holder is bound only after a layout pass. Scrolling, then measuring and laying out
            // at 480×800, makes the holder for position i exist; otherwise
            // findViewHolderForAdapterPosition returns null.
            lista.scrollToPosition(i);
            lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            lista.layout(0, 0, 480, 800);
            cartoes.add(textos(lista.findViewHolderForAdapterPosition(i).itemView));
        }
        return cartoes;
    }

    /** Opens the card of the list's row at a position. */
    private ProdutoDetalhesViewPagerActivity abreCartao(int posicao) throws Exception {
        ProdutosActivity tela = abrePeloMenu(ProdutosActivity.class);
        linha((ListView) tela.findViewById(R.id.list_produtos), posicao).performClick();
        // The card is built from the intent that the row tap started, so it receives exactly what
        // the list put in it.
        Intent intent = shadowOf(tela).getNextStartedActivity();
        // controle now holds the card, not the list, so fecha closes the card.
        controle = Robolectric.buildActivity(ProdutoDetalhesViewPagerActivity.class, intent).setup();
        return (ProdutoDetalhesViewPagerActivity) controle.get();
    }

    /** The view of the pager's page of a class, once the pager has made it. */
    private static View pagina(AppCompatActivity tela, Class<? extends Fragment> classe) {
        // Idling lets the pager attach its pages before the search.
        shadowOf(Looper.getMainLooper()).idle();
        // Searches only the activity's own fragments, and returns the first page of the class.
        for (Fragment f : tela.getSupportFragmentManager().getFragments()) {
            if (classe.isInstance(f)) return f.getView();
        }
        throw new AssertionError(classe.getSimpleName() + " não está no cartão");
    }

    private static String texto(View v, int id) {
        // Text is passed through normaliza before comparison, so expectations are written in that
        // form.
        return normaliza(((TextView) v.findViewById(id)).getText());
    }

    /** Quantity, price, total, "IPI" and ST of the simulation. */
    private static String valores(View v) {
        // Joins the five fields in the order the simulation assertions expect.
        return texto(v, R.id.edit_quantidade) + "|" + texto(v, R.id.edit_preco) + "|" + texto(v, R.id.edit_valor_total)
                + "|" + texto(v, R.id.edit_ipi) + "|" + texto(v, R.id.edit_st);
    }

    /** Opens the filter panel from the menu. */
    private static View abreFiltros(AppCompatActivity tela) {
        // clickMenuItem runs the activity's handler as if the item were chosen.
        shadowOf(tela).clickMenuItem(R.id.action_filtros);
        shadowOf(Looper.getMainLooper()).idle();
        // The panel is the fragment in R.id.container.
        return tela.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Taps a field that opens the picker of a list, and the picker's row with the given text. */
    private static void escolhe(AppCompatActivity tela, View campo, String texto) throws Exception {
        campo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView opcoes = null;
        // Walks the whole fragment tree, because a picker can be a child of a dialog, as in the
        // simulation.
        for (Fragment f : todos(tela.getSupportFragmentManager().getFragments())) {
            // isResumed skips pickers already closed but still listed; if several are resumed, the
            // last one found is used.
            if (f instanceof PedidoFiltrosDialogFragment && f.isResumed()) {
                opcoes = f.getView().findViewById(R.id.abstract_filtro_list);
            }
        }
        List<String> linhas = linhas(opcoes);
        // Fails with the rows that are there, so a missing option is easy to see.
        assertTrue(texto + " não está em " + linhas, linhas.contains(texto));
        linha(opcoes, linhas.indexOf(texto)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fragments and their children. */
    private static List<Fragment> todos(List<Fragment> fragmentos) {
        List<Fragment> todos = new ArrayList<Fragment>();
        for (Fragment f : fragmentos) {
            todos.add(f);
            // A fragment without a host is not attached, and getChildFragmentManager would throw
            // IllegalStateException.
            if (f.getHost() != null) todos.addAll(todos(f.getChildFragmentManager().getFragments()));
        }
        return todos;
    }

    private static List<String> codigos(ListView lista) {
        List<String> codigos = new ArrayList<String>();
        // split takes a regex, so the pipe is escaped; the first field is the code.
        for (String l : linhas(lista)) codigos.add(l.split("\\|")[0]);
        return codigos;
    }

    /** Taps the main menu's products tile and opens the screen it starts. */
    private <T extends Activity> T abrePeloMenu(Class<T> esperada) throws Exception {
        // BackOffice.tocaNoMenu taps the products tile and returns the intent it started for the
        // expected screen.
        Intent intent = BackOffice.tocaNoMenu(R.id.produtos, esperada);
        // setup runs create, start and resume, so the screen is visible and ready for taps.
        controle = Robolectric.buildActivity(esperada, intent).setup();
        T tela = esperada.cast(controle.get());
        // espera lets the first load of rows finish before the test reads them.
        espera(tela);
        return tela;
    }

    /** Back, and the lifecycle a finished screen goes through. */
    private void fecha() {
        // Back is pressed first. The controller then drives pause, stop and destroy, because the
        // finished activity does not run them by itself.
        controle.get().onBackPressed();
        controle.pause().stop().destroy();
    }
}
