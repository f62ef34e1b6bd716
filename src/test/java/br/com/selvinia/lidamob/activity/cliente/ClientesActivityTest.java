/*
 * Robolectric tests of the client list and the client card, run on the export that
 * BackOffice.sincronizado imports in @Before; @After releases it. The list test checks the summary
 * figures, worked out from the export's titles against today, then the search filter and the pick
 * mode that InsertServicoActivity starts, feeding the result back to it. The card test goes list
 * row → option dialog → ClienteDetalhesViewPagerActivity and edits a contact in its details
 * dialog. It then checks the stored row, recreates the card, and runs a sync to see that only the
 * changed contact is sent. Helpers find dialog fragments by tag inside the card's tab fragments,
 * click an item of the latest alert dialog, read a contact through its DAO and read a row's
 * situation icon.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.servicos.InsertServicoActivity;
import br.com.selvinia.lidamob.dao.cliente.ClienteContatosDao;
import br.com.selvinia.lidamob.model.cliente.ClienteContatos;
import br.com.selvinia.lidamob.parser.cliente.ClienteContatosParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.File;
import java.text.NumberFormat;
import java.util.List;

import static br.com.selvinia.lidamob.BackOffice.linhaDoAdaptador;
import static br.com.selvinia.lidamob.BackOffice.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The client list from the main menu (browse, search, pick) and the client
 * card, on the back office's export imported by a sync.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientesActivityTest {

    /**
     * Holds the synced environment for the whole test; ctx is taken from it.
     */
    private BackOffice backOffice;
    private Context ctx;

    @Before
    public void sincroniza() throws Exception {
        backOffice = BackOffice.sincronizado();
        ctx = backOffice.contexto;
    }

    @After
    public void para() {
        // The null check covers a failed sincronizado, which leaves backOffice unassigned.
        if (backOffice != null) backOffice.close();
    }

    /** The active clients with their situation and the figures; the search; pick mode. */
    @Test
    public void listaPesquisaEEscolheCliente() throws Exception {
        // Opens the list by its main-menu item, as a user would.
        ClientesActivity tela = BackOffice.abrePeloMenu(R.id.clientes, ClientesActivity.class);

        NumberFormat moeda = NumberFormat.getCurrencyInstance();
        // The expected text is built from the same string resource with the counts 3, 1 and 4, so
        // a change in the resource's wording does not break the test.
        assertEquals(ctx.getString(R.string.cli_resumo_quantidade_clientes, 3, 1, 4), texto(tela, R.id.resumo_quantidade_clientes));
        // the export's titles: 1250,50 due 30/11, 1250,50 due 30/12 and 430,00 due 15/12; due before now is overdue
        double vencidos = 0;
        // Dates are yyyyMMdd strings, so comparing them as text orders them like dates. A title
        // due on today counts as overdue (<=). For example, with hoje() at 20261201 only the first
        // 1250.50 is overdue and 1680.50 is still to come.
        for (String[] titulo : new String[][]{{"20261130", "1250.50"}, {"20261230", "1250.50"}, {"20261215", "430.00"}}) {
            if (titulo[0].compareTo(BackOffice.hoje()) <= 0) vencidos += Double.parseDouble(titulo[1]);
        }
        // 2931.00 is the sum of the three titles, 1250.50 + 1250.50 + 430.00. The second figure is
        // what is not yet overdue.
        assertEquals(ctx.getString(R.string.cli_resumo_valor_titulos, moeda.format(vencidos), moeda.format(2931.00 - vencidos)),
                texto(tela, R.id.resumo_valor_titulos));
        // Default rate in percent, rounded to two decimals: overdue × 10000 / 2931, rounded, then
        // / 100. With 1250.50 overdue, 4266.46 rounds to 4266, which gives 42.66.
        assertEquals(ctx.getString(R.string.cli_resumo_inadimplencia, moeda.format(2931.00),
                NumberFormat.getNumberInstance().format(Math.round(vencidos * 10000 / 2931.00) / 100.0)),
                texto(tela, R.id.resumo_inadimplencia));
        ListView lista = tela.findViewById(R.id.list_clientes);
        // The adapter holds only active clients, so 101 to 103 appear in that order.
        assertEquals(3, lista.getAdapter().getCount());          // 104 is inactive
        assertEquals("101 - Mercado Bom Preço Ltda", texto(linhaDoAdaptador(lista, 0), R.id.razao_social));
        assertEquals("São Paulo", texto(linhaDoAdaptador(lista, 0), R.id.cidade));
        // The row's icon is compared by the drawable resource it was built from; see icone.
        assertEquals(R.drawable.ic_situacao_liberado, icone(linhaDoAdaptador(lista, 1)));
        assertEquals("103 - Restaurante Cantina da Nona Ltda", texto(linhaDoAdaptador(lista, 2), R.id.razao_social));
        assertEquals(R.drawable.ic_situacao_bloqueado, icone(linhaDoAdaptador(lista, 2)));   // credit blocked

        ((EditText) tela.findViewById(R.id.search_clientes)).setText("cantina");
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("103 - Restaurante Cantina da Nona Ltda", texto(linhaDoAdaptador(lista, 0), R.id.razao_social));
        ((EditText) tela.findViewById(R.id.search_clientes)).setText("pão quente");
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("102 - Padaria Pão Quente ME", texto(linhaDoAdaptador(lista, 0), R.id.razao_social));
        ((EditText) tela.findViewById(R.id.search_clientes)).setText("nada assim");
        assertEquals(0, lista.getAdapter().getCount());
        // With no match, the empty-list message becomes visible.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.clientes_nao_encontrados).getVisibility());

        // pick mode, from a service order: the chosen client goes back to it
        InsertServicoActivity servico = Robolectric.buildActivity(InsertServicoActivity.class).setup().get();
        servico.findViewById(R.id.img_seleciona_cliente).performClick();
        // The picker's own intent is handed to ClientesActivity, so the list sees the same extras
        // and opens in pick mode, with its button bar gone.
        Intent pedido = shadowOf(servico).getNextStartedActivity();
        ClientesActivity escolha = Robolectric.buildActivity(ClientesActivity.class, pedido).setup().get();
        assertEquals(View.GONE, escolha.findViewById(R.id.botoes_clientes).getVisibility());
        ListView opcoes = escolha.findViewById(R.id.list_clientes);
        // Row 1 is client 102. A click in pick mode finishes the list with RESULT_OK and the
        // client code as a long extra.
        linhaDoAdaptador(opcoes, 1).performClick();
        assertTrue(escolha.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(escolha).getResultCode());
        Intent resposta = shadowOf(escolha).getResultIntent();
        assertEquals(102L, resposta.getLongExtra("codigo_cliente", -1));
        // receiveResult hands the result to the service screen as if the list had returned it. The
        // field then shows the company name and keeps the code as a Long tag.
        shadowOf(servico).receiveResult(pedido, Activity.RESULT_OK, resposta);
        EditText cliente = servico.findViewById(R.id.edit_text_cliente);
        assertEquals("Padaria Pão Quente ME", cliente.getText().toString());
        assertEquals(102L, cliente.getTag());
    }

    /**
     * The card of client 101 from the list: credit, contacts (dialer, an important subject
     * that the next sync sends as record 85), partners and billing.
     */
    @Test
    public void fichaDoCliente() throws Exception {
        // The list opens from the menu, and the first row is client 101.
        ClientesActivity tela = BackOffice.abrePeloMenu(R.id.clientes, ClientesActivity.class);
        ListView lista = tela.findViewById(R.id.list_clientes);
        linhaDoAdaptador(lista, 0).performClick();
        // A row click shows an option dialog; DETALHES is the item index of the card.
        escolheOpcao(ClientesActivity.DETALHES);
        Intent intent = shadowOf(tela).getNextStartedActivity();
        ActivityController<ClienteDetalhesViewPagerActivity> controle = Robolectric.buildActivity(ClienteDetalhesViewPagerActivity.class, intent).setup();
        ClienteDetalhesViewPagerActivity ficha = controle.get();
        // The idle lets the card's tab fragments attach and fill their views before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // credit
        NumberFormat moeda = NumberFormat.getCurrencyInstance();
        assertEquals("Normal", texto(ficha, R.id.edit_text_credito_sit_credito));
        assertEquals("Liberado", texto(ficha, R.id.edit_text_credito_sit_financeiro));
        assertEquals(moeda.format(10000), texto(ficha, R.id.edit_text_credito_total));
        assertEquals(moeda.format(7500), texto(ficha, R.id.edit_text_credito_disponivel));
        assertEquals("Boleto", texto(ficha, R.id.edit_text_credito_meio_pagto));
        assertEquals("30 dias", texto(ficha, R.id.edit_text_credito_prazo_pagto));
        assertEquals("Tabela Padrão", texto(ficha, R.id.edit_text_credito_tab_preco));
        // The regex accepts either decimal separator, so the check holds in any default locale.
        assertTrue(texto(ficha, R.id.edit_text_credito_desconto_padrao).matches(".*5[.,]00%"));
        // partners and billing
        ListView socios = ficha.findViewById(R.id.list_socios);
        // Two partners, with Roberto Nogueira second.
        assertEquals(2, socios.getAdapter().getCount());
        assertEquals("Roberto Nogueira", texto(linhaDoAdaptador(socios, 1), R.id.socio_nome));
        assertEquals("Rua das Flores, 100 - Sala 2", texto(ficha, R.id.edit_text_cobranca_endereco));
        assertEquals("1133334445", texto(ficha, R.id.edit_text_cobranca_telefone));

        // contacts: the phone opens the dialer
        ListView contatos = ficha.findViewById(R.id.list_contatos);
        assertEquals(2, contatos.getAdapter().getCount());
        View carlos = linhaDoAdaptador(contatos, 0);
        assertEquals("Carlos Mendes", texto(carlos, R.id.nome));
        carlos.findViewById(R.id.icone_telefone).performClick();
        Intent discador = shadowOf(ficha).getNextStartedActivity();
        // ACTION_DIAL only fills in the number in the dialer; the tel: URI carries the stored
        // phone unchanged.
        assertEquals(Intent.ACTION_DIAL, discador.getAction());
        assertEquals(Uri.parse("tel:011998765432"), discador.getData());

        // Fernanda's subject marked important
        linhaDoAdaptador(contatos, 1).findViewById(R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment detalhes = detalhesDoContato(ficha);
        assertNotNull(detalhes);
        Dialog dialogo = detalhes.getDialog();
        assertEquals("Fernanda Alves", ((TextView) dialogo.findViewById(R.id.detalhes_nome)).getText().toString());
        // The same button is clicked twice: the first click switches the dialog to editing, and
        // the second, after the subject and switch are changed, saves.
        dialogo.findViewById(R.id.btn_editar_salvar).performClick();
        ((EditText) dialogo.findViewById(R.id.edt_assunto)).setText("Cobrar só depois do dia 10");
        ((Switch) dialogo.findViewById(R.id.tipo_assunto)).setChecked(true);
        dialogo.findViewById(R.id.btn_editar_salvar).performClick();
        // Read back from the database rather than the screen. tipoAssunto 1 is the switch turned
        // on, and enviado 0 marks the row as not yet sent.
        ClienteContatos fernanda = contato(101, 2);
        assertEquals("Cobrar só depois do dia 10", fernanda.getAssunto());
        assertEquals(1, fernanda.getTipoAssunto());
        assertEquals(0, fernanda.getEnviado());

        // the card is rebuilt (a rotation) with the details open: they close, as they no longer hold the contact
        linhaDoAdaptador(contatos, 1).findViewById(R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controle.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation, no details dialog is found in the new card's contacts tab.
        assertNull(detalhesDoContato(controle.get()));
        // Publishes a load on the back office and syncs. Code 0 is a successful sync, which leaves
        // two return files in the inbound folder.
        backOffice.publicaCarga();
        assertEquals(0, BackOffice.sincroniza(ctx).codigo);
        List<String> ret = BackOffice.nomes(backOffice.entradas());
        assertEquals("[RET001.txt, RET002.txt]", ret.toString());
        // The return file is read as ISO-8859-1 so accented text such as "só" compares as written.
        String enviado = new String(Files.readAllBytes(new File(backOffice.entradas(), "RET002.txt").toPath()),
                StandardCharsets.ISO_8859_1);
        // The changed contact is sent as a line starting with record 85, client 101, contact 2.
        // Carlos, unchanged, is not in the file.
        assertTrue(enviado, enviado.contains("\r\n85^101^2^Fernanda Alves^"));
        assertTrue(enviado, enviado.contains("Cobrar só depois do dia 10"));
        assertTrue(enviado, !enviado.contains("Carlos Mendes"));    // only what changed is sent
    }

    /** Birth dates before 1970 show in the partner's and the contact's details. */
    @Test
    public void nascidosAntesDe1970() throws Exception {
        // A contact record split on ^ with limit -1, which keeps the trailing and empty fields. It
        // adds Jorge, contact 3 of client 101, born 19621231.
        BackOffice.grava(ctx, ClienteContatosParser.getInstance().parseEntity(
                "25^101^3^Jorge Lima^Compras^11988887777^19621231^0^^jorge@bompreco.example".split("\\^", -1)));
        ClientesActivity tela = BackOffice.abrePeloMenu(R.id.clientes, ClientesActivity.class);
        linhaDoAdaptador(tela.findViewById(R.id.list_clientes), 0).performClick();
        escolheOpcao(ClientesActivity.DETALHES);
        ClienteDetalhesViewPagerActivity ficha = Robolectric.buildActivity(ClienteDetalhesViewPagerActivity.class,
                shadowOf(tela).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Opens the details of partner Roberto and of the new contact Jorge (row 2), each inside
        // its own tab fragment.
        linhaDoAdaptador(ficha.findViewById(R.id.list_socios), 1).findViewById(R.id.container).performClick();   // Roberto, 05/05/1965
        linhaDoAdaptador(ficha.findViewById(R.id.list_contatos), 2).findViewById(R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String socio = null, contato = null;
        // Each tab holds its own details dialog in its child fragment manager, so the dialogs are
        // looked up per tab.
        for (Fragment aba : ficha.getSupportFragmentManager().getFragments()) {
            if (aba instanceof ClienteSociosFragment) {
                socio = texto(dialogo(aba, "DetalhesSocioDialogFragment"), R.id.detalhes_data_nascimento);
            } else if (aba instanceof ClienteContatosFragment) {
                contato = texto(dialogo(aba, "DetalhesContatoDialogFragment"), R.id.detalhes_data_nascimento);
            }
        }
        // The expected texts are exactly as the two dialogs show them.
        assertEquals("05/5/1965", socio);
        assertEquals("31/12/1962", contato);
    }

    /** The contact details open from the card's contacts tab, or null. */
    private static DialogFragment detalhesDoContato(ClienteDetalhesViewPagerActivity ficha) {
        // Returns null when the contacts tab exists but holds no details dialog. It throws when
        // the tab itself was never created.
        for (Fragment aba : ficha.getSupportFragmentManager().getFragments()) {
            if (aba instanceof ClienteContatosFragment) {
                return (DialogFragment) aba.getChildFragmentManager().findFragmentByTag("DetalhesContatoDialogFragment");
            }
        }
        throw new AssertionError("ClienteContatosFragment não criado");
    }

    /**
     * Returns the root view of the dialog's window, so the details' fields can be found in it.
     */
    private static View dialogo(Fragment aba, String tag) {
        return ((DialogFragment) aba.getChildFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /**
     * Clicks an item of the most recent alert dialog by index, then runs the main looper so the
     * resulting start is queued before it is read.
     */
    private static void escolheOpcao(int opcao) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(opcao);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the DAO, selects by client and contact code with a WHERE text built from the two
     * numbers, and closes it in finally. get(0) throws when no row matches.
     */
    private ClienteContatos contato(long cliente, long codigo) throws Exception {
        ClienteContatosDao dao = new ClienteContatosDao(ctx);
        dao.open();
        try {
            List<ClienteContatos> lista = dao.getContatos(ClienteContatos.DB_FIELD_CODIGO_CLIENTE + " = " + cliente
                    + " AND " + ClienteContatos.DB_FIELD_CODIGO + " = " + codigo);
            return lista.get(0);
        } finally {
            dao.close();
        }
    }

    /**
     * Gives the drawable resource id the row's situation image was created from.
     */
    private static int icone(View linha) {
        return shadowOf(((ImageView) linha.findViewById(R.id.situacao)).getDrawable()).getCreatedFromResId();
    }
}
