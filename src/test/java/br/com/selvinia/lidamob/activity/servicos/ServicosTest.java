/*
 * Robolectric tests of the service-order list and its form, run against a back office rebuilt by a
 * sync before each test and closed after it. Each test opens the list from the main menu, then
 * moves between list and form through two shared activity controllers. abreServicos must run
 * before nova or abreFormulario, and each abreFormulario must be followed by volta before the list
 * is used again. Results are checked on screen, in the servico table through SQL queries, and in
 * the records the next sync sends.
 */
package br.com.selvinia.lidamob.activity.servicos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static br.com.selvinia.lidamob.BackOffice.consulta;
import static br.com.selvinia.lidamob.BackOffice.escolheCliente;
import static br.com.selvinia.lidamob.BackOffice.linha;
import static br.com.selvinia.lidamob.BackOffice.linhas;
import static br.com.selvinia.lidamob.BackOffice.mensagem;
import static br.com.selvinia.lidamob.BackOffice.registros;
import static br.com.selvinia.lidamob.BackOffice.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Service orders from the main menu (the back office's parameter SERVICO is 1), on the
 * data a sync imported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class ServicosTest {

    /**
     * Set before each test by sincroniza and closed by para.
     */
    private BackOffice backOffice;
    private Context ctx;
    /**
     * Controller of the list activity, set by abreServicos; abreFormulario sends it to the
     * background and volta brings it back.
     */
    private ActivityController<ServicosActivity> lista;
    /**
     * Controller of the form now open; each abreFormulario replaces it, and volta destroys it.
     */
    private ActivityController<InsertServicoActivity> formulario;

    @Before
    public void sincroniza() throws Exception {
        backOffice = BackOffice.sincronizado();
        // Every count and query below reads through this context.
        ctx = backOffice.contexto;
    }

    @After
    public void para() {
        // If sincronizado threw, backOffice is still null, and calling close would hide that first
        // failure behind a NullPointerException.
        if (backOffice != null) backOffice.close();
    }

    /**
     * Two services from the menu: a service needs the client and every field (one left empty is
     * shown on the field and nothing is saved); both are listed, and the next sync sends them.
     */
    @Test
    public void novasOrdensDeServico() throws Exception {
        ServicosActivity servicos = abreServicos();
        ListView ordens = servicos.findViewById(R.id.list_view);
        // The synced data holds no services, so the list starts empty.
        assertEquals(0, ordens.getAdapter().getCount());

        InsertServicoActivity servico = nova(servicos);
        String agora = texto(servico, R.id.edit_text_data_hora);
        // The form fills in the current date and time as dd/MM/yyyy HH:mm; the assertion message
        // shows the actual text if it fails.
        assertTrue(agora, agora.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
        // No client is picked and the observation is empty, while the person responsible is
        // filled, so saving must flag exactly those two fields.
        preenche(servico, "Carlos Mendes", "Geladeira expositora 2 portas", "GX-2020-0117", "");
        servico.findViewById(R.id.btn_salvar).performClick();
        assertEquals(ctx.getString(R.string.selecione_um_cliente), erro(servico, R.id.edit_text_cliente));
        assertEquals(ctx.getString(R.string.informe_uma_observacao), erro(servico, R.id.edit_text_observacao));
        assertNull(erro(servico, R.id.edit_text_responsavel));
        assertFalse(servico.isFinishing());
        // After the refused save, the form stays open and the table is still empty.
        assertEquals(0, BackOffice.conta(ctx, "servico"));

        servico.findViewById(R.id.img_seleciona_cliente).performClick();
        escolheCliente(servico, "Mercado Bom Preço Ltda");
        ((EditText) servico.findViewById(R.id.edit_text_observacao)).setText("Não gela;\nverificar o compressor");
        servico.findViewById(R.id.btn_salvar).performClick();
        assertTrue(servico.isFinishing());
        // Brings the list back to the front so that the next nova can click on it.
        volta();

        // 86400000 ms is one day, so the second service gets a different minute and a different
        // code; on 05/03/2026 this gives "06/03/2026 09:30", code 202603060930.
        String amanha = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 86400000L)) + " 09:30";
        servico = novaPreenchida(servicos, amanha, "Padaria Pão Quente ME", "José Pereira", "Forno turbo", "FT-88", "Troca da resistência");
        servico.findViewById(R.id.btn_salvar).performClick();
        assertTrue(servico.isFinishing());
        volta();

        // another at the same date and time (the code is the minute) is refused, also when saved again
        servico = novaPreenchida(servicos, amanha, "Mercado Bom Preço Ltda", "Ana", "Balança", "BL-1", "Calibrar");
        // The second click checks that a refused save can be repeated and is still refused.
        servico.findViewById(R.id.btn_salvar).performClick();
        servico.findViewById(R.id.btn_salvar).performClick();
        assertEquals(ctx.getString(R.string.erro_ao_salvar_servico), mensagem());
        assertFalse(servico.isFinishing());
        // Back on an unsaved form asks for confirmation; "yes" discards it.
        servico.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        volta();

        // For example, "14/07/2025 16:05" gives "202507141605".
        String codigo = codigo(agora);
        // The columns are code, date and time, client code, client name, person responsible,
        // equipment, serial number and observation; the table keeps the line break.
        assertEquals(Arrays.asList(
                codigo + "|" + agora + "|101|Mercado Bom Preço Ltda|Carlos Mendes|Geladeira expositora 2 portas|GX-2020-0117"
                        + "|Não gela;\nverificar o compressor",
                codigo(amanha) + "|" + amanha + "|102|Padaria Pão Quente ME|José Pereira|Forno turbo|FT-88|Troca da resistência"),
                consulta(ctx, "SELECT * FROM servico ORDER BY codigo"));
        // Each row shows the client and the date and time, in the same code order as the table.
        assertEquals(Arrays.asList("Mercado Bom Preço Ltda|" + agora, "Padaria Pão Quente ME|" + amanha), linhas(ordens));

        // the next sync sends them (record 89), line breaks as '|'
        List<String> ret = backOffice.sincronizaEEnvia(ctx);
        // A record of type 89 holds the client code, the service code and the four typed fields;
        // the client name and the date are not sent.
        assertEquals(Arrays.asList(
                "89^101^" + codigo + "^Carlos Mendes^Geladeira expositora 2 portas^GX-2020-0117^Não gela;|verificar o compressor",
                "89^102^" + codigo(amanha) + "^José Pereira^Forno turbo^FT-88^Troca da resistência"), registros(ret, "89"));
        assertEquals(0, BackOffice.conta(ctx, "servico"));      // sent: the table starts again
    }

    /**
     * Editing keeps the code, date and client and rewrites the other fields; deleting asks first
     * ("no" keeps it); leaving a new service asks before it discards what was typed.
     */
    @Test
    public void editarEExcluirOrdens() throws Exception {
        ServicosActivity servicos = abreServicos();
        ListView ordens = servicos.findViewById(R.id.list_view);
        // Two fixed dates whose minutes differ, so the codes differ and sort in this order.
        for (String[] s : new String[][]{{"10/12/2026 08:00", "Mercado Bom Preço Ltda", "Carlos Mendes", "Balança", "BL-1", "Calibrar"},
                {"11/12/2026 14:15", "Padaria Pão Quente ME", "José Pereira", "Forno turbo", "FT-88", "Resistência"}}) {
            InsertServicoActivity servico = novaPreenchida(servicos, s[0], s[1], s[2], s[3], s[4], s[5]);
            servico.findViewById(R.id.btn_salvar).performClick();
            volta();
        }
        assertEquals(2, ordens.getAdapter().getCount());

        linha(ordens, 0).performClick();
        servicos.findViewById(R.id.btn_editar).performClick();
        Intent intent = shadowOf(servicos).getNextStartedActivity();
        // The edit intent carries the selected row's code: "10/12/2026 08:00" becomes
        // 202612100800.
        assertEquals("202612100800", intent.getStringExtra("codigo"));
        InsertServicoActivity edicao = abreFormulario(intent);
        assertEquals("10/12/2026 08:00|Mercado Bom Preço Ltda|Carlos Mendes|Balança|BL-1|Calibrar", campos(edicao));
        // The client picker is hidden when editing, so the client can't be changed.
        assertEquals(View.GONE, edicao.findViewById(R.id.img_seleciona_cliente).getVisibility());
        ((EditText) edicao.findViewById(R.id.edit_text_responsavel)).setText("Fernanda Alves");
        ((EditText) edicao.findViewById(R.id.edit_text_observacao)).setText("Calibrada e lacrada");
        edicao.findViewById(R.id.btn_salvar).performClick();
        assertTrue(edicao.isFinishing());
        volta();
        // The first row keeps its code, date and client; only the person responsible and the
        // observation change.
        assertEquals(Arrays.asList("202612100800|10/12/2026 08:00|101|Mercado Bom Preço Ltda|Fernanda Alves|Balança|BL-1|Calibrada e lacrada",
                "202612111415|11/12/2026 14:15|102|Padaria Pão Quente ME|José Pereira|Forno turbo|FT-88|Resistência"),
                consulta(ctx, "SELECT * FROM servico ORDER BY codigo"));

        // The second row is the Padaria order, because the list follows code order.
        linha(ordens, 1).performClick();
        servicos.findViewById(R.id.btn_excluir).performClick();
        assertEquals(ctx.getString(R.string.deseja_remover_a_ordem_servico), mensagem());
        // "No" closes the dialog, and both rows remain.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertEquals(2, BackOffice.conta(ctx, "servico"));
        servicos.findViewById(R.id.btn_excluir).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Only the first order is left, in the table and in the list.
        assertEquals(Arrays.asList("202612100800"), consulta(ctx, "SELECT codigo FROM servico"));
        assertEquals(Arrays.asList("Mercado Bom Preço Ltda|10/12/2026 08:00"), linhas(ordens));

        // back on a new service asks; "yes" leaves without saving
        InsertServicoActivity servico = nova(servicos);
        ((EditText) servico.findViewById(R.id.edit_text_responsavel)).setText("Ana");
        // Something was typed, so back does not close the form at once but asks first.
        servico.onBackPressed();
        assertEquals(ctx.getString(R.string.deseja_cancelar_servico), mensagem());
        assertFalse(servico.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(servico.isFinishing());
        // Discarding saved nothing, so the one remaining service is still the only one.
        assertEquals(1, BackOffice.conta(ctx, "servico"));
    }

    // ---------------------------------------------------------------------------------------

    /** Taps the main menu's services tile, shown because SERVICO is 1. */
    private ServicosActivity abreServicos() {
        // Returns the intent that a tap on the services tile of the main menu starts.
        Intent intent = BackOffice.tocaNoMenu(R.id.rl_servico, ServicosActivity.class);
        // setup takes the list through create, start and resume, so it is in the foreground.
        lista = Robolectric.buildActivity(ServicosActivity.class, intent).setup();
        return lista.get();
    }

    /** Taps "new": the list goes to the background and the form opens. */
    private InsertServicoActivity nova(ServicosActivity servicos) {
        servicos.findViewById(R.id.btn_novo).performClick();
        // getNextStartedActivity takes the intent the click just started, so it must be read right
        // after that click.
        Intent intent = shadowOf(servicos).getNextStartedActivity();
        assertEquals(InsertServicoActivity.class.getName(), intent.getComponent().getClassName());
        return abreFormulario(intent);
    }

    /** Taps "new" and fills the form: date and time, the client picked in the list, and the other fields. */
    private InsertServicoActivity novaPreenchida(ServicosActivity servicos, String dataHora, String cliente,
                                                 String responsavel, String equipamento, String serie, String observacao) {
        InsertServicoActivity servico = nova(servicos);
        ((EditText) servico.findViewById(R.id.edit_text_data_hora)).setText(dataHora);
        servico.findViewById(R.id.img_seleciona_cliente).performClick();
        escolheCliente(servico, cliente);
        preenche(servico, responsavel, equipamento, serie, observacao);
        return servico;
    }

    /** The list goes to the background and the form opens. */
    private InsertServicoActivity abreFormulario(Intent intent) {
        // The list is paused and stopped before the form is built, as on a device, so that volta's
        // restart and resume of the list run in a valid state.
        lista.pause().stop();
        formulario = Robolectric.buildActivity(InsertServicoActivity.class, intent).setup();
        return formulario.get();
    }

    /** The finished form closes and the list comes back to the front. */
    private void volta() {
        // The order follows Android's: the leaving form pauses, the list restarts and resumes, and
        // only then the form stops and is destroyed.
        formulario.pause();
        lista.restart().resume();
        formulario.stop().destroy();
        // Runs the tasks waiting on the main looper, so the list shows the saved changes before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the four typed fields; the date and the client are left as they are.
     */
    private static void preenche(Activity servico, String responsavel, String equipamento, String serie, String observacao) {
        ((EditText) servico.findViewById(R.id.edit_text_responsavel)).setText(responsavel);
        ((EditText) servico.findViewById(R.id.edit_text_equipamento)).setText(equipamento);
        ((EditText) servico.findViewById(R.id.edit_text_numero_serie)).setText(serie);
        ((EditText) servico.findViewById(R.id.edit_text_observacao)).setText(observacao);
    }

    /**
     * Joins the six fields in form order with '|', so one assertion can compare the whole form.
     */
    private static String campos(Activity servico) {
        return texto(servico, R.id.edit_text_data_hora) + "|" + texto(servico, R.id.edit_text_cliente) + "|"
                + texto(servico, R.id.edit_text_responsavel) + "|" + texto(servico, R.id.edit_text_equipamento) + "|"
                + texto(servico, R.id.edit_text_numero_serie) + "|" + texto(servico, R.id.edit_text_observacao);
    }

    /**
     * The field's error text, or null when it has none, as assertNull expects.
     */
    private static String erro(Activity tela, int id) {
        CharSequence erro = ((TextView) tela.findViewById(id)).getError();
        return erro == null ? null : erro.toString();
    }

    /** "dd/MM/yyyy HH:mm" as the code the form makes of it, yyyyMMddHHmm. */
    private static String codigo(String dataHora) {
        // The day is at 0–2, the month at 3–5, the year at 6–10, the hour at 11–13 and the minute
        // at 14–16; "10/12/2026 08:00" gives 2026, 12, 10, 08, 00, that is 202612100800.
        return dataHora.substring(6, 10) + dataHora.substring(3, 5) + dataHora.substring(0, 2)
                + dataHora.substring(11, 13) + dataHora.substring(14, 16);
    }
}
