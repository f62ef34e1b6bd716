package br.com.selvinia.lidamob.activity.relatorios;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.ClientesActivity;
import br.com.selvinia.lidamob.activity.pedido.PedidosActivity;
import br.com.selvinia.lidamob.activity.pedido.PedidosRotasActivity;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.UsuarioBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendasItens;
import br.com.selvinia.lidamob.parser.MetaGrupoParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import static br.com.selvinia.lidamob.BackOffice.grava;
import static br.com.selvinia.lidamob.BackOffice.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reports from the main menu (Relatórios), on the back office's export after a sync
 * plus two sales of December set up here (see {@link #vendasDeDezembro}). Sales of the export:
 * NF 000123 (101, 05/11, seller 1: 1001 100×8,90 and 1003 129×6,90), NF 000140 (101, 01/12,
 * seller 1: 1002 100×8,90), NF 000131 (102, 20/11, seller 2: 2001 20×29,90).
 */
@RunWith(RobolectricTestRunner.class)
public class RelatoriosTest {

    private BackOffice backOffice;
    private Context ctx;
    private BackOffice.SegundoPlano fundo;

    @Before
    public void prepara() throws Exception {
        backOffice = BackOffice.configurado();
        ctx = backOffice.contexto;
        backOffice.publicaCarga();
        backOffice.publica("Tabela_Precos_2027.pdf", BackOffice.recurso(BackOffice.PDF));   // a second document
        BackOffice.Resultado r = BackOffice.sincroniza(ctx);
        assertEquals(r.toString(), 0, r.codigo);
        assertEquals(UsuarioBusiness.LOGIN_OK, UsuarioBusiness.getInstance(ctx).realizaLogin(
                BackOffice.USUARIO_1, BackOffice.SENHA_1, BackOffice.EMPRESA));
        vendasDeDezembro();

        // a spinner choice fires its listener once, as on a device (not again from Robolectric's shadow)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // the reports' AsyncTasks run on one background thread the test can wait for
        fundo = new BackOffice.SegundoPlano();
    }

    @After
    public void para() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        ShadowPausedAsyncTask.reset();
        if (fundo != null) fundo.close();
        if (backOffice != null) backOffice.close();
    }

    /** Orders by seller, dates and client; total; items and details of one. */
    @Test
    public void relatorioDePedidos() throws Exception {
        RelatorioPedidosActivity tela = abrePeloMenu(R.id.ll_relatorio_pedidos, RelatorioPedidosActivity.class);
        ListView lista = tela.findViewById(R.id.historico_pedidos_list);
        TextView total = tela.findViewById(R.id.edit_text_total);

        // the last 30 days at first; from 15/11/2026 to 31/12/2026, every seller: 000151 is a return
        // and subtracts, the bonus 000152 does not count
        Calendar inicio = Calendar.getInstance();
        inicio.add(Calendar.DAY_OF_MONTH, -30);
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        assertEquals(formato.format(inicio.getTime()), texto(tela, R.id.texto_data_inicial));
        assertEquals(formato.format(new Date()), texto(tela, R.id.texto_data_final));
        escolheData(tela, R.id.data_inicial, 2026, Calendar.NOVEMBER, 15);
        escolheData(tela, R.id.data_final, 2026, Calendar.DECEMBER, 31);
        assertEquals(Arrays.asList("000151", "000152", "000150", "000140", "000131"), notas(lista));
        assertEquals(PedidoUtil.formatValor(890 + 598 + 744 - 89), total.getText().toString());

        // seller Ana (1), from 01/11/2026
        escolhe(tela.findViewById(R.id.spinner_usuarios), 1);
        assertEquals(Arrays.asList("000151", "000150", "000140"), notas(lista));
        escolheData(tela, R.id.data_inicial, 2026, Calendar.NOVEMBER, 1);
        assertEquals(Arrays.asList("000151", "000150", "000140", "000123"), notas(lista));
        assertEquals(PedidoUtil.formatValor(890 + 744 - 89 + 1780), total.getText().toString());

        // client 101 from the client list
        escolheCliente(tela, 101);
        assertEquals("Mercado Bom Preço Ltda", ((TextView) tela.findViewById(R.id.cliente)).getText().toString());
        assertEquals(Arrays.asList("000151", "000140", "000123"), notas(lista));
        assertEquals(PedidoUtil.formatValor(890 - 89 + 1780), total.getText().toString());

        // an end date before the start is refused
        escolheData(tela, R.id.data_final, 2026, Calendar.OCTOBER, 31);
        assertEquals(ctx.getString(R.string.data_final_nao_pode_ser_menor_que_data_inicial), mensagem());
        assertEquals(3, lista.getAdapter().getCount());

        // NF 000123: its two items, then its details
        toca(lista, 2);
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(RelatorioPedidosItensActivity.class.getName(), intent.getComponent().getClassName());
        RelatorioPedidosItensActivity itens = Robolectric.buildActivity(RelatorioPedidosItensActivity.class, intent).setup().get();
        ListView listaItens = itens.findViewById(R.id.historico_itens_pedido_list);
        assertEquals(2, listaItens.getAdapter().getCount());
        assertTrue(textos(linha(listaItens, 0)).contains("Refrigerante Cola 2L"));
        assertTrue(textos(linha(listaItens, 1)).contains("Suco de Laranja 1L"));

        itens.findViewById(R.id.button_detalhes).performClick();
        intent = shadowOf(itens).getNextStartedActivity();
        assertEquals(RelatorioPedidosDetalheActivity.class.getName(), intent.getComponent().getClassName());
        RelatorioPedidosDetalheActivity detalhe = Robolectric.buildActivity(RelatorioPedidosDetalheActivity.class, intent).setup().get();
        assertEquals("Mercado Bom Preço Ltda", texto(detalhe, R.id.detalhe_hist_pedido_cliente));
        assertEquals("000123", texto(detalhe, R.id.detalhe_hist_pedido_nota_fiscal));
        assertEquals("00001000010", texto(detalhe, R.id.detalhe_hist_pedido_pedido));
        assertEquals("05/11/2026", texto(detalhe, R.id.detalhe_hist_pedido_data_emissao));
        assertEquals("30 dias", texto(detalhe, R.id.detalhe_hist_pedido_prazo_pagamento));

        // the screen is rebuilt (a rotation) while the date picker is open: the picker closes
        ActivityController<RelatorioPedidosActivity> girada = Robolectric.buildActivity(RelatorioPedidosActivity.class, tela.getIntent()).setup();
        fundo.conclui();
        girada.get().findViewById(R.id.data_inicial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        girada.recreate();
        fundo.conclui();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(girada.get().getSupportFragmentManager().findFragmentByTag("datePicker"));
    }

    /** When the filters leave no orders the total empties with the list. */
    @Test
    public void relatorioDePedidosVazio() throws Exception {
        RelatorioPedidosActivity tela = abrePeloMenu(R.id.ll_relatorio_pedidos, RelatorioPedidosActivity.class);
        ListView lista = tela.findViewById(R.id.historico_pedidos_list);
        TextView total = tela.findViewById(R.id.edit_text_total);
        escolheData(tela, R.id.data_inicial, 2026, Calendar.NOVEMBER, 15);
        escolheData(tela, R.id.data_final, 2026, Calendar.DECEMBER, 31);
        assertEquals(5, lista.getAdapter().getCount());

        escolheData(tela, R.id.data_inicial, 2026, Calendar.DECEMBER, 13);
        assertEquals(0, lista.getAdapter().getCount());
        assertEquals(PedidoUtil.formatValor(0), total.getText().toString());
    }

    /** A long press on a cell tells its client, month and whole value. */
    @Test
    public void metasPorClienteDetalheDaCelula() throws Exception {
        RelatorioClientesActivity tela = abrePeloMenu(R.id.ll_relatorio_metas_clientes, RelatorioClientesActivity.class);
        escolhe(tela.findViewById(R.id.spinner_usuarios), 1);   // Ana
        int nov = 2 + mesesDesde(2026, Calendar.DECEMBER);
        ViewGroup mercado = (ViewGroup) ((ViewGroup) tela.findViewById(R.id.ll_grid)).getChildAt(0);
        mercado.getChildAt(nov).performLongClick();
        assertEquals(ctx.getString(R.string.cliente_) + " Mercado Bom Preço Ltda\n" + ctx.getString(R.string.mes_) + " "
                + mes(2026, Calendar.NOVEMBER) + "\n" + ctx.getString(R.string.total_) + " " + PedidoUtil.formatValor(1780), mensagem());
    }

    /** Each client's sales by month against the seller's monthly target. */
    @Test
    public void metasPorCliente() throws Exception {
        RelatorioClientesActivity tela = abrePeloMenu(R.id.ll_relatorio_metas_clientes, RelatorioClientesActivity.class);
        ViewGroup grade = tela.findViewById(R.id.ll_grid);
        assertEquals(0, grade.getChildCount());   // two sellers: nothing until one is chosen

        escolhe(tela.findViewById(R.id.spinner_usuarios), 1);   // Ana
        int dez = 1 + mesesDesde(2026, Calendar.DECEMBER), nov = dez + 1;
        List<String> cabecalho = celulas(((ViewGroup) tela.findViewById(R.id.ll_header)).getChildAt(0));
        // December: target 30.000,00; sold 890 - 89 (101) + 744 (103)
        assertEquals(Arrays.asList(mes(2026, Calendar.DECEMBER), PedidoUtil.formatValor(30000),
                PedidoUtil.formatValor(1545 * 100 / 30000.0, true) + "%", PedidoUtil.formatValor(1545, false)),
                cabecalho.subList(4 * dez, 4 * dez + 4));
        assertEquals(Arrays.asList(mes(2026, Calendar.NOVEMBER), PedidoUtil.formatValor(0),
                PedidoUtil.formatValor(0, true) + "%", PedidoUtil.formatValor(1780, false)),
                cabecalho.subList(4 * nov, 4 * nov + 4));

        assertEquals(2, grade.getChildCount());
        List<String> mercado = celulas(grade.getChildAt(0)), cantina = celulas(grade.getChildAt(1));
        assertEquals("Mercado Bom Preço Ltda", mercado.get(0));
        assertEquals(PedidoUtil.formatValor(801), mercado.get(dez));
        assertEquals(PedidoUtil.formatValor(1780), mercado.get(nov));
        assertEquals("Restaurante Cantina da Nona Ltda", cantina.get(0));
        assertEquals(PedidoUtil.formatValor(744), cantina.get(dez));
        assertEquals("R$ 0,00", cantina.get(nov));

        // Bruno (2): his one client replaces the rows; the bonus of December does not count
        escolhe(tela.findViewById(R.id.spinner_usuarios), 2);
        assertEquals(1, grade.getChildCount());
        List<String> padaria = celulas(grade.getChildAt(0));
        assertEquals(Arrays.asList("Padaria Pão Quente ME", "R$ 0,00", PedidoUtil.formatValor(598)),
                Arrays.asList(padaria.get(0), padaria.get(dez), padaria.get(nov)));
    }

    /**
     * The seller's month by group, subgroup and product against the group targets of that
     * month (the export's are December's; November's, for Bebidas only, come in as the import does).
     */
    @Test
    public void metasPorProduto() throws Exception {
        grava(ctx, MetaGrupoParser.getInstance().parseEntity("82^1^1^202611^15000.00".split("\\^", -1)));
        RelatorioProdutosActivity tela = abrePeloMenu(R.id.ll_relatorio_metas_produtos, RelatorioProdutosActivity.class);
        RecyclerView lista = tela.findViewById(R.id.rv_itens);
        assertEquals(0, lista.getAdapter().getItemCount());

        escolhe(tela.findViewById(R.id.spinner_usuarios), 1);   // Ana
        escolhe(tela.findViewById(R.id.spinner_periodo), mesesDesde(2026, Calendar.DECEMBER));
        assertEquals(PedidoUtil.formatValor(30000), texto(tela, R.id.edt_meta));
        List<String> linhas = linhas(lista, R.id.ll_container);
        assertEquals(Arrays.asList(
                "Nível|Meta (R$)|Venda (R$)|Venda (%)",
                // Bebidas: 1002 890,00 + 1001 445,00 - 89,00 (return); target 20.000,00
                "Bebidas|" + PedidoUtil.formatValor(20000, false) + "|" + PedidoUtil.formatValor(1246, false)
                        + "|" + PedidoUtil.formatValor(1246 * 100 / 20000.0, true) + "%",
                "Vestuário|" + PedidoUtil.formatValor(9000, false) + "|" + PedidoUtil.formatValor(299, false)
                        + "|" + PedidoUtil.formatValor(299 * 100 / 9000.0, true) + "%"), linhas);
        String bebidas = linhas(lista, R.id.ll_produtos).get(1);
        assertTrue(bebidas, bebidas.startsWith("Refrigerantes||" + PedidoUtil.formatValor(1246, false)));
        assertTrue(bebidas, bebidas.contains("Refrigerante Cola 2L||" + PedidoUtil.formatValor(356, false)));
        assertTrue(bebidas, bebidas.contains("Refrigerante Guaraná 2L||" + PedidoUtil.formatValor(890, false)));

        // November: no seller target; Bebidas against its November target; Vestuário, with no
        // target and no sale that month, is not listed
        escolhe(tela.findViewById(R.id.spinner_periodo), mesesDesde(2026, Calendar.NOVEMBER));
        assertEquals(PedidoUtil.formatValor(0), texto(tela, R.id.edt_meta));
        linhas = linhas(lista, R.id.ll_container);
        assertEquals(2, linhas.size());
        assertEquals("Bebidas|" + PedidoUtil.formatValor(15000, false) + "|" + PedidoUtil.formatValor(1780.10, false)
                + "|" + PedidoUtil.formatValor(1780.10 * 100 / 15000.0, true) + "%", linhas.get(1));
    }

    /** The sales goal by family, by value over a month range and by weight over a period. */
    @Test
    public void objetivoDeVendas() throws Exception {
        RelatorioObjetivoVendaActivity tela = abrePeloMenu(R.id.ll_relatorio_objetivo_venda, RelatorioObjetivoVendaActivity.class);
        RecyclerView lista = tela.findViewById(R.id.rv_itens);
        String atual = texto(tela, R.id.edt_data_final);

        // an end month before the start is ignored
        escolheMes(tela, R.id.edt_data_final, 2026, Calendar.NOVEMBER);
        assertEquals(atual, texto(tela, R.id.edt_data_final));

        escolheMes(tela, R.id.edt_data_inicial, 2026, Calendar.DECEMBER);
        escolheMes(tela, R.id.edt_data_final, 2026, Calendar.DECEMBER);
        assertEquals("12/2026", texto(tela, R.id.edt_data_inicial));
        // December by value: targets 9.000 / 15.000 / 6.000; daily goal = what is missing / days left
        int dias = diasAte(2026, Calendar.DECEMBER, 31);
        assertEquals(Arrays.asList(
                "Família de produto|Objetivo|Atingido|% atingido|Obj. diário",
                linhaObjetivo("30 - Camisetas", 9000, 299, dias, false),
                linhaObjetivo("10 - Refrigerantes", 15000, 1246, dias, false),
                linhaObjetivo("20 - Sucos", 6000, 0, dias, false),
                "Total|" + PedidoUtil.formatValor(30000, false) + "|" + PedidoUtil.formatValor(1545, false) + "|"
                        + PedidoUtil.formatValor(1545 * 100 / 30000.0, true) + "%|"
                        + PedidoUtil.formatValor(diario(9000, 299, dias) + diario(15000, 1246, dias) + diario(6000, 0, dias), false)),
                linhas(lista, R.id.ll_container));
        String refrigerantes = linhas(lista, R.id.ll_produtos).get(2);
        assertEquals("Refrigerante Cola 2L||" + PedidoUtil.formatValor(356, false) + "||"
                + "|Refrigerante Guaraná 2L||" + PedidoUtil.formatValor(890, false) + "||", refrigerantes);

        // by weight over the period "Dezembro 2026": 1002 100 × 2,1 + 1001 (50 - 10) × 2,1 kg
        escolhe(tela.findViewById(R.id.spinner_valor_peso), 1);
        assertEquals(0, lista.getAdapter().getItemCount());
        escolhe(tela.findViewById(R.id.spinner_periodo), 1);
        assertEquals(Arrays.asList(
                "Família de produto|Objetivo|Atingido|% atingido|Obj. diário",
                linhaObjetivo("10 - Refrigerantes", 2500, 294, dias, true),
                linhaObjetivo("20 - Sucos", 800, 0, dias, true),
                "Total|" + PedidoUtil.formatValor(3300, true) + "|" + PedidoUtil.formatValor(294, true) + "|"
                        + PedidoUtil.formatValor(294 * 100 / 3300.0, true) + "%|"
                        + PedidoUtil.formatValor(diario(2500, 294, dias) + diario(800, 0, dias), true)),
                linhas(lista, R.id.ll_container));
    }

    /** The policy and its families, target against what was sold, by weight or value. */
    @Test
    public void politica() throws Exception {
        RelatorioPoliticaActivity tela = abrePeloMenu(R.id.ll_relatorio_politica, RelatorioPoliticaActivity.class);
        RecyclerView lista = tela.findViewById(R.id.rv_politica_familia);
        escolheData(tela, R.id.data_inicial, 2026, Calendar.NOVEMBER, 15);
        escolheData(tela, R.id.data_final, 2026, Calendar.DECEMBER, 31);
        escolheData(tela, R.id.data_final, 2026, Calendar.NOVEMBER, 14);
        assertEquals(ctx.getString(R.string.data_final_nao_pode_ser_menor_que_data_inicial), mensagem());
        assertEquals("31/12/2026", texto(tela, R.id.texto_data_final));

        // every seller and client from 15/11: 000131, 000140, 000150 and the return 000151
        assertEquals(Arrays.asList(
                linhaPolitica("Política Padrão", 3300, 300),
                linhaPolitica("Refrigerantes", 2500, 294),
                linhaPolitica("Sucos", 800, 0),
                linhaPolitica("Camisetas", 0, 6)), linhas(lista, 0));

        // client 101: 000140 and the return; the policy spinner offers the client's policy
        escolheCliente(tela, 101);
        assertEquals(Arrays.asList(
                linhaPolitica("Política Padrão", 3300, 189),
                linhaPolitica("Refrigerantes", 2500, 189),
                linhaPolitica("Sucos", 800, 0),
                linhaPolitica("Camisetas", 0, 0)), linhas(lista, 0));
        escolhe(tela.findViewById(R.id.spinner_politica), 1);
        assertEquals(4, lista.getAdapter().getItemCount());

        // the header switches to the value targets
        tela.findViewById(R.id.lbl_meta).performClick();
        assertEquals(ctx.getString(R.string.meta_valor), texto(tela, R.id.lbl_meta));
        assertEquals("Política Padrão|" + ctx.getString(R.string.meta_) + " " + PedidoUtil.formatValor(30000, false)
                + "|" + ctx.getString(R.string.perc_realizado_) + " " + PedidoUtil.formataNumero(801 * 100 / 30000.0, false)
                + "%|" + ctx.getString(R.string.vlr_realizado_) + " " + PedidoUtil.formataNumero(801, true), linhas(lista, 0).get(0));
    }

    /** Client coverage of the chosen families (or groups), by dates and client. */
    @Test
    public void positivacaoDeClientes() throws Exception {
        RelatorioFamiliaGrupoViewPagerActivity abas = abrePeloMenu(R.id.ll_relatorio_positivacao_cliente, RelatorioFamiliaGrupoViewPagerActivity.class);
        ViewPager paginas = abas.findViewById(R.id.view_pager);
        RecyclerView familias = paginas.getChildAt(0).findViewById(R.id.rv_familias);
        assertEquals(Arrays.asList("Camisetas", "Refrigerantes", "Sucos"), nomes(familias));

        abas.findViewById(R.id.button_gerar).performClick();
        assertEquals(ctx.getString(R.string.selecione_uma_ou_mais_familias), mensagem());

        marca(familias, 0);
        marca(familias, 1);
        abas.findViewById(R.id.button_gerar).performClick();
        RelatorioPositivacaoClienteActivity tela = abre(abas, RelatorioPositivacaoClienteActivity.class);
        assertEquals("30,10", tela.getIntent().getStringExtra("familias"));
        RecyclerView lista = tela.findViewById(R.id.rv_itens);
        escolheData(tela, R.id.edt_data_inicial, 2026, Calendar.DECEMBER, 1);
        escolheData(tela, R.id.edt_data_final, 2026, Calendar.DECEMBER, 31);

        // December, 3 active clients: Camisetas bought by 103; Refrigerantes by 101 and 103 (the return does not count)
        assertEquals(ctx.getString(R.string.quantidade_clientes_ativos) + " 3", texto(tela, R.id.txt_clientes_ativos));
        assertEquals(Arrays.asList("Família de produto|Positivados|% positivados",
                linhaPositivacao("30 - Camisetas", 1), linhaPositivacao("10 - Refrigerantes", 2)), linhas(lista, R.id.ll_container));
        assertEquals(Arrays.asList("", "Camiseta Básica Algodão|1|",
                "Refrigerante Cola 2L|1||Refrigerante Guaraná 2L|1|"), linhas(lista, R.id.ll_produtos));

        // from November: 102 bought Camisetas, 101 Refrigerante Cola too
        escolheData(tela, R.id.edt_data_inicial, 2026, Calendar.NOVEMBER, 1);
        assertEquals(Arrays.asList(linhaPositivacao("30 - Camisetas", 2), linhaPositivacao("10 - Refrigerantes", 2)),
                linhas(lista, R.id.ll_container).subList(1, 3));
        assertTrue(linhas(lista, R.id.ll_produtos).get(2).startsWith("Refrigerante Cola 2L|2|"));
        escolheData(tela, R.id.edt_data_final, 2026, Calendar.OCTOBER, 31);
        assertEquals(ctx.getString(R.string.data_final_nao_pode_ser_menor_que_data_inicial), mensagem());

        // client 102 only
        escolheCliente(tela, 102);
        assertEquals(Arrays.asList(linhaPositivacao("30 - Camisetas", 1), linhaPositivacao("10 - Refrigerantes", 0)),
                linhas(lista, R.id.ll_container).subList(1, 3));

        // the groups tab: Bebidas in the current month range of the screen
        paginas.setCurrentItem(1);
        RecyclerView grupos = paginas.getChildAt(1).findViewById(R.id.rv_familias);
        assertEquals(Arrays.asList("Bebidas", "Vestuário"), nomes(grupos));
        marca(grupos, 0);
        abas.findViewById(R.id.button_gerar).performClick();
        RelatorioPositivacaoClienteActivity porGrupo = abre(abas, RelatorioPositivacaoClienteActivity.class);
        assertEquals("1", porGrupo.getIntent().getStringExtra("grupos"));
        escolheData(porGrupo, R.id.edt_data_inicial, 2026, Calendar.DECEMBER, 1);
        escolheData(porGrupo, R.id.edt_data_final, 2026, Calendar.DECEMBER, 31);
        assertEquals(Arrays.asList("Grupo de produto|Positivados|% positivados", linhaPositivacao("1 - Bebidas", 2)),
                linhas(porGrupo.findViewById(R.id.rv_itens), R.id.ll_container));
    }

    /** Weight sold per client of the chosen families, by dates or by periods, and by client. */
    @Test
    public void volumeDeVendas() throws Exception {
        RelatorioFamiliasActivity escolha = abrePeloMenu(R.id.ll_relatorio_volume_venda, RelatorioFamiliasActivity.class);
        RecyclerView familias = escolha.findViewById(R.id.rv_familias);
        // families with a weight target
        assertEquals(Arrays.asList("Refrigerantes", "Sucos"), nomes(familias));
        escolha.findViewById(R.id.button_gerar).performClick();
        assertEquals(ctx.getString(R.string.selecione_uma_ou_mais_familias), mensagem());

        escolha.findViewById(R.id.chk_todos).performClick();
        escolha.findViewById(R.id.button_gerar).performClick();
        RelatorioVolumeVendaActivity tela = abre(escolha, RelatorioVolumeVendaActivity.class);
        assertEquals("10,20", tela.getIntent().getStringExtra("familias"));
        RecyclerView lista = tela.findViewById(R.id.rv_itens);
        escolheData(tela, R.id.edt_data_inicial, 2026, Calendar.DECEMBER, 1);
        escolheData(tela, R.id.edt_data_final, 2026, Calendar.DECEMBER, 31);

        // December in kg: 101 100 × 2,1 - 10 × 2,1 (return); 103 50 × 2,1
        assertEquals(Arrays.asList("Cliente|Total", "Total|" + kg(294), "Mercado Bom Preço Ltda|" + kg(189),
                "Restaurante Cantina da Nona Ltda|" + kg(105)), linhas(lista, R.id.ll_container));

        // both periods from the period list (none chosen first: the list asks for one)
        tela.findViewById(R.id.edt_periodo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fundo.conclui();
        PeriodosDialogFragment periodos = (PeriodosDialogFragment) tela.getSupportFragmentManager().findFragmentByTag("DialogPeriodoFragment");
        View dialogo = periodos.getView();
        assertEquals(Arrays.asList("Dezembro 2026", "Janeiro 2027"), nomes(dialogo.findViewById(R.id.rv_periodos)));
        dialogo.findViewById(R.id.button_gerar).performClick();
        assertEquals(ctx.getString(R.string.selecione_pelo_menos_um_periodo), mensagem());
        dialogo.findViewById(R.id.chk_todos).performClick();
        dialogo.findViewById(R.id.button_gerar).performClick();
        fundo.conclui();
        assertEquals("Dezembro 2026,Janeiro 2027", texto(tela, R.id.edt_periodo));
        assertEquals("01/12/2026", texto(tela, R.id.edt_data_inicial));
        assertEquals("31/01/2027", texto(tela, R.id.edt_data_final));
        assertEquals(Arrays.asList("Cliente|Janeiro 2027|Dezembro 2026|Total",
                "Total|0,00|" + kg(294) + "|" + kg(294),
                "Mercado Bom Preço Ltda|0,00|" + kg(189) + "|" + kg(189),
                "Restaurante Cantina da Nona Ltda|0,00|" + kg(105) + "|" + kg(105)), linhas(lista, R.id.ll_container));

        // client 103 only
        escolheCliente(tela, 103);
        assertEquals(Arrays.asList("Cliente|Janeiro 2027|Dezembro 2026|Total",
                "Total|0,00|" + kg(105) + "|" + kg(105),
                "Restaurante Cantina da Nona Ltda|0,00|" + kg(105) + "|" + kg(105)), linhas(lista, R.id.ll_container));
    }

    /**
     * The PDFs received by the sync; a tap opens one in a viewer through the FileProvider and
     * records it as read, which a new order requires (OBRIGALERNOT 1); a long press deletes a read one.
     */
    @Test
    public void documentosPdf() throws Exception {
        ParametrosBusiness.getInstance(ctx).atualizaValor("OBRIGALERNOT", "1");
        String catalogo = BackOffice.PDF, tabela = "Tabela_Precos_2027.pdf";
        assertTrue(Arrays.asList(naoLido(catalogo), naoLido(tabela)).contains(novoPedido()));

        RelatorioPDFActivity tela = abrePeloMenu(R.id.ll_relatorio_pdf, RelatorioPDFActivity.class);
        ListView lista = tela.findViewById(R.id.list_pdf);
        assertEquals(new HashSet<>(Arrays.asList(catalogo, tabela)), new HashSet<>(documentos(lista)));

        // tap: ACTION_VIEW on the FileProvider's URI, readable by the viewer
        linha(lista, documentos(lista).indexOf(catalogo)).performClick();
        Intent visualizar = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visualizar.getAction());
        assertEquals("content", visualizar.getData().getScheme());
        assertEquals(ctx.getString(R.string.authorities_file_provider), visualizar.getData().getAuthority());
        assertTrue((visualizar.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/pdf", ctx.getContentResolver().getType(visualizar.getData()));
        assertEquals(catalogo, visualizar.getData().getLastPathSegment());
        // the other one is still unread
        assertEquals(naoLido(tabela), novoPedido());

        // a long press on an unread document opens it; on a read one it asks and deletes
        int posicao = documentos(lista).indexOf(tabela);
        File arquivo = new File(((RelatorioPDFActivity.FilePdf) lista.getAdapter().getItem(posicao)).path);
        linha(lista, posicao).performLongClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(tela).getNextStartedActivity().getAction());
        assertTrue(arquivo.exists());
        linha(lista, posicao).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pergunta = ShadowDialog.getLatestDialog();
        assertEquals("Deseja excluir o documento " + tabela,
                ((TextView) pergunta.findViewById(R.id.txt_descricao)).getText().toString());
        pergunta.findViewById(R.id.btn_yes).performClick();
        assertEquals(Arrays.asList(catalogo), documentos(lista));
        assertFalse(arquivo.exists());

        // every document listed was read: a new order goes on (today's route)
        assertEquals(null, novoPedido());
    }

    // ---------------------------------------------------------------------------------------

    /**
     * Sales of December through the app's DAOs: NF 000150 of client 103 on 10/12 (1001 50×8,90 and
     * 2001 10×29,90 = 744,00) and the return NF 000151 of client 101 on 12/12 (1001 10×8,90 = 89,00),
     * both of seller 1; NF 000152, a bonus to client 102 on 11/12 by seller 2 (1001 5×8,90), which
     * no report counts.
     */
    private void vendasDeDezembro() throws Exception {
        grava(ctx, venda(103, "000150", 10, 'T', 744.00, 1));
        grava(ctx, item(103, "000150", 1, 1, 1001, 50, 8.90));
        grava(ctx, item(103, "000150", 2, 1, 2001, 10, 29.90));
        grava(ctx, venda(101, "000151", 12, 'D', 89.00, 1));
        grava(ctx, item(101, "000151", 1, 1, 1001, 10, 8.90));
        grava(ctx, venda(102, "000152", 11, 'B', 44.50, 2));
        grava(ctx, item(102, "000152", 1, 1, 1001, 5, 8.90));
    }

    private static ClienteHistoricoDeVendas venda(long cliente, String nf, int dia, char situacao, double total, long vendedor) {
        ClienteHistoricoDeVendas venda = new ClienteHistoricoDeVendas();
        venda.setCodigoEmpresa(1);
        venda.setCodigoCliente(cliente);
        venda.setNumeroNf(nf);
        venda.setNumeroPedido("0000100" + nf.substring(2));
        venda.setDataEmissaoNf(data(2026, Calendar.DECEMBER, dia));
        venda.setValorTotalNf(total);
        venda.setValorTotalPedido(total);
        venda.setCodigoMeioPagamento(1);
        venda.setCodigoPrazoPagamento(2);
        venda.setCodigoTabelaPreco(1);
        venda.setSituacaoPedido(situacao);
        venda.setCodigoVendedor(vendedor);
        return venda;
    }

    private static ClienteHistoricoDeVendasItens item(long cliente, String nf, long grupo, long subGrupo, long produto, double qtd, double preco) {
        ClienteHistoricoDeVendasItens item = new ClienteHistoricoDeVendasItens();
        item.setCodigoCliente(cliente);
        item.setNumeroNf(nf);
        item.setCodigoGrupo(grupo);
        item.setCodigoSubGrupo(subGrupo);
        item.setCodigoProduto(produto);
        item.setQuantidadePedida(qtd);
        item.setValorUnitarioPedido(preco);
        item.setQuantidadeFaturada(qtd);
        item.setValorUnitarioFaturado(preco);
        item.setSituacaoItem('F');
        item.setCoresQuantidades("");
        return item;
    }

    private static long data(int ano, int mes, int dia) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(ano, mes, dia);
        return cal.getTimeInMillis();
    }

    /** Main menu → Relatórios → the entry; returns the report screen, its first load done. */
    private <T extends Activity> T abrePeloMenu(int entrada, Class<T> classe) throws Exception {
        RelatoriosActivity relatorios = BackOffice.abrePeloMenu(R.id.relatorios, RelatoriosActivity.class);
        relatorios.findViewById(entrada).performClick();
        return abre(relatorios, classe);
    }

    /** The screen the activity started, built with its Intent, its background work done. */
    private <T extends Activity> T abre(Activity origem, Class<T> classe) throws Exception {
        Intent intent = shadowOf(origem).getNextStartedActivity();
        assertNotNull("nenhuma tela aberta", intent);
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        T tela = Robolectric.buildActivity(classe, intent).setup().get();
        fundo.conclui();
        return tela;
    }

    private void escolhe(android.widget.Spinner spinner, int posicao) throws Exception {
        spinner.setSelection(posicao);
        fundo.conclui();
    }

    /** Taps the date field, sets the date in its picker and confirms. */
    private void escolheData(Activity tela, int campo, int ano, int mes, int dia) throws Exception {
        tela.findViewById(campo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(ano, mes, dia);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        fundo.conclui();
    }

    /** Taps the client search button, picks the client in the client list and returns with it. */
    private void escolheCliente(Activity tela, long codigo) throws Exception {
        tela.findViewById(R.id.seleciona_cliente).performClick();
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(ClientesActivity.class.getName(), pedido.getComponent().getClassName());
        ClientesActivity clientes = Robolectric.buildActivity(ClientesActivity.class, pedido).setup().get();
        ListView lista = clientes.findViewById(R.id.list_clientes);
        shadowOf(lista).populateItems();
        boolean achou = false;
        for (int i = 0; i < lista.getChildCount() && !achou; i++) {
            TextView nome = lista.getChildAt(i).findViewById(R.id.razao_social);
            if (nome.getText().toString().startsWith(codigo + " - ")) {
                lista.getChildAt(i).performClick();
                achou = true;
            }
        }
        assertTrue("cliente " + codigo + " não listado", achou);
        assertTrue(clientes.isFinishing());
        shadowOf(tela).receiveResult(pedido, shadowOf(clientes).getResultCode(), shadowOf(clientes).getResultIntent());
        fundo.conclui();
    }

    /** Orders → New: the message shown, or null when the order goes on to its next screen. */
    private String novoPedido() throws Exception {
        PedidosActivity pedidos = BackOffice.abrePeloMenu(R.id.pedidos, PedidosActivity.class);
        Dialog anterior = ShadowDialog.getLatestDialog();
        pedidos.findViewById(R.id.button_novo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo != anterior) {
            return mensagem();
        }
        assertEquals(PedidosRotasActivity.class.getName(), shadowOf(pedidos).getNextStartedActivity().getComponent().getClassName());
        return null;
    }

    private String naoLido(String documento) {
        return ctx.getString(R.string.documento_nao_lido, documento);
    }

    /** Names of the documents listed, in the list's order. */
    private static List<String> documentos(ListView lista) {
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            nomes.add(((RelatorioPDFActivity.FilePdf) lista.getAdapter().getItem(i)).nome);
        }
        return nomes;
    }

    private static String linhaObjetivo(String familia, double objetivo, double atingido, int dias, boolean peso) {
        return familia + "|" + PedidoUtil.formatValor(objetivo, peso) + "|" + PedidoUtil.formatValor(atingido, peso) + "|"
                + PedidoUtil.formatValor(atingido * 100 / objetivo, true) + "%|" + PedidoUtil.formatValor(diario(objetivo, atingido, dias), peso);
    }

    private static double diario(double objetivo, double atingido, int dias) {
        return dias > 0 ? (objetivo - atingido) / dias : 0;
    }

    /** Row of the policy report in weight: name, target, % done and done. */
    private String linhaPolitica(String nome, double meta, double realizado) {
        return nome + "|" + ctx.getString(R.string.meta_) + " " + PedidoUtil.formataNumero(meta, false)
                + "|" + ctx.getString(R.string.perc_realizado_) + " " + PedidoUtil.formataNumero(meta > 0 ? realizado * 100 / meta : 0, false)
                + "%|" + ctx.getString(R.string.vlr_realizado_) + " " + PedidoUtil.formataNumero(realizado, true);
    }

    /** Row of the coverage report: clients that bought, and their share of the 3 active clients. */
    private static String linhaPositivacao(String nome, int clientes) {
        return nome + "|" + clientes + "|" + PedidoUtil.formatValor((clientes / 3f) * 100, true) + "%";
    }

    private static String kg(double peso) {
        return PedidoUtil.formatValor(peso, true);
    }

    /** Months from (ano, mes) to the current month. */
    private static int mesesDesde(int ano, int mes) {
        Calendar hoje = Calendar.getInstance();
        return (hoje.get(Calendar.YEAR) - ano) * 12 + hoje.get(Calendar.MONTH) - mes;
    }

    /** Days from today to the date, both counted; 0 once it passed. */
    private static int diasAte(int ano, int mes, int dia) {
        Calendar hoje = Calendar.getInstance();
        Calendar fim = Calendar.getInstance();
        fim.clear();
        fim.set(ano, mes, dia);
        long inicio = data(hoje.get(Calendar.YEAR), hoje.get(Calendar.MONTH), hoje.get(Calendar.DAY_OF_MONTH));
        return (int) Math.max(0, Math.round((fim.getTimeInMillis() - inicio) / 86_400_000.0) + 1);
    }

    /** Month label of the grid, as the screen writes it (short month name/yy). */
    private static String mes(int ano, int mes) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(ano, mes, 1);
        return cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, java.util.Locale.getDefault()) + "/" + (ano % 100);
    }

    /** Taps the month field, sets month and year in its picker and confirms. */
    private void escolheMes(Activity tela, int campo, int ano, int mes) throws Exception {
        tela.findViewById(campo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.NumberPicker) picker.findViewById(R.id.yearNumberPicker)).setValue(ano);
        ((android.widget.NumberPicker) picker.findViewById(R.id.monthNumberPicker)).setValue(mes);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        fundo.conclui();
    }

    /** Texts of the rows of a RecyclerView, each position bound by the screen's adapter (one part of the row, or all of it). */
    private static List<String> linhas(RecyclerView lista, int parte) {
        RecyclerView.Adapter adapter = lista.getAdapter();
        List<String> linhas = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(lista, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            linhas.add(textos(parte == 0 ? holder.itemView : holder.itemView.findViewById(parte)));
        }
        return linhas;
    }

    /** Names shown by a check list (families, groups, periods). */
    private static List<String> nomes(RecyclerView lista) {
        return linhas(lista, R.id.txt_familia);
    }

    /** Ticks row n of a check list as shown on screen. */
    private void marca(RecyclerView lista, int n) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = lista.findViewHolderForAdapterPosition(n);
        assertNotNull("linha " + n + " não exibida", holder);
        holder.itemView.findViewById(R.id.checkbox).performClick();
    }

    /** Cells of a report grid row, in the order they were added. */
    private static List<String> celulas(View grade) {
        List<String> celulas = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) grade).getChildCount(); i++) {
            celulas.add(textos(((ViewGroup) grade).getChildAt(i)));
        }
        return celulas;
    }

    /** Text of the message the screen shows (ShowMessage), closing it. */
    private String mensagem() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertNotNull("nenhuma mensagem", dialogo);
        assertTrue("mensagem fechada", dialogo.isShowing());
        String texto = ((TextView) dialogo.findViewById(R.id.txt_descricao)).getText().toString();
        dialogo.findViewById(R.id.btn_ok).performClick();
        return texto;
    }

    private List<String> notas(ListView lista) {
        List<String> notas = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            notas.add(((ClienteHistoricoDeVendas) lista.getAdapter().getItem(i)).getNumeroNf());
        }
        return notas;
    }

    private void toca(ListView lista, int n) throws Exception {
        linha(lista, n).findViewById(R.id.historico_pedidos_container).performClick();
        fundo.conclui();
    }

    private View linha(ListView lista, int n) {
        shadowOf(lista).populateItems();
        return lista.getChildAt(n);
    }

    /** Every text under a view (shown or folded), in order, joined by "|". */
    private static String textos(View view) {
        StringBuilder sb = new StringBuilder();
        junta(view, sb);
        return sb.toString();
    }

    private static void junta(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            if (sb.length() > 0) sb.append('|');
            sb.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                junta(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
