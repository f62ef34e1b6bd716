/*
 * Drives the client registration screen end to end under Robolectric, on top of a back office that
 * the @Before method syncs for each test and that @After closes. Each test opens the client list
 * through the main menu and reaches CadastroActivity either with the new-client button or with the
 * list's edit option. It fills text fields with preenche and pickers with escolhe, and adds
 * sub-records through dialogs with salvaDialogo. It then checks the database rows, read back with
 * cliente and conta, and the lines that sincronizaEnviado returns from the next sync. The helpers
 * idle the main looper after clicks so that posted dialog and fragment work runs before the test
 * looks for it.
 */
package br.com.selvinia.lidamob.activity.cliente;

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
import androidx.fragment.app.FragmentActivity;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.cliente.ClienteContatos;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasBancarias;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasComerciais;
import br.com.selvinia.lidamob.model.cliente.ClienteSocios;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static br.com.selvinia.lidamob.BackOffice.comeca;
import static br.com.selvinia.lidamob.BackOffice.mensagem;
import static br.com.selvinia.lidamob.BackOffice.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new client with its contacts, partners and references, and an edited client
 * of the back office, from the client list; the next sync sends them (records 84, 85, 91-93).
 */
@RunWith(RobolectricTestRunner.class)
public class CadastroActivityTest {

    /**
     * Built fresh for each test by BackOffice.sincronizado() and closed in para, so no synced
     * state carries from one test to the next.
     */
    private BackOffice backOffice;
    private Context ctx;

    @Before
    public void sincroniza() throws Exception {
        // Every test starts after a completed sync, so the client list already holds the imported
        // clients, such as 101, before any screen opens.
        backOffice = BackOffice.sincronizado();
        ctx = backOffice.contexto;
    }

    @After
    public void para() {
        // The null check covers a failure inside sincroniza, where the field was never assigned
        // and closing it would throw on top of the first error.
        if (backOffice != null) backOffice.close();
    }

    @Test
    public void novoClienteComContatosSociosEReferencias() throws Exception {
        ClientesActivity clientes = BackOffice.abrePeloMenu(R.id.clientes, ClientesActivity.class);
        clientes.findViewById(R.id.button_novo_cliente).performClick();
        // The button only starts an intent, which Robolectric records instead of launching; the
        // test builds the screen from that same intent and later hands the result back with
        // receiveResult.
        Intent pedido = shadowOf(clientes).getNextStartedActivity();
        CadastroActivity cadastro = Robolectric.buildActivity(CadastroActivity.class, pedido).setup().get();
        assertEquals("1000000", texto(cadastro, R.id.edit_text_codigo));    // first of the device's range

        preenche(cadastro, R.id.edit_text_razao_social, "Padoca Boa Vista Ltda");
        preenche(cadastro, R.id.edit_text_nome_fantasia, "Padoca Boa Vista");
        preenche(cadastro, R.id.edit_text_cnpj, "12345678000195");
        preenche(cadastro, R.id.edit_text_ie, "244555666117");
        preenche(cadastro, R.id.edit_text_endereco, "Rua Barão de Jaguara");
        preenche(cadastro, R.id.edit_text_numero, "900");
        preenche(cadastro, R.id.edit_text_bairro, "Centro");
        // escolhe throws an AssertionError when the picker has no row with exactly this text, so
        // the name must match the synced data.
        escolhe(cadastro, R.id.selecionar_cidade, "Campinas");
        // Picking the city fills the state field by itself; the test never types into it.
        assertEquals("SP", texto(cadastro, R.id.edit_text_uf));
        preenche(cadastro, R.id.edit_text_cep, "13015002");
        // The CEP field masks the input as it is typed, so 13015002 shows as 13015-002, while the
        // saved client keeps the bare eight digits, as checked further down.
        assertEquals("13015-002", texto(cadastro, R.id.edit_text_cep));
        preenche(cadastro, R.id.edit_text_telefone, "19987654321");
        // An 11-digit phone is masked as two, five and four digits, and the 10-digit fax below as
        // two, four and four; both are stored without the mask.
        assertEquals("(19) 98765-4321", texto(cadastro, R.id.edit_text_telefone));
        preenche(cadastro, R.id.edit_text_fax, "1932320000");
        assertEquals("(19) 3232-0000", texto(cadastro, R.id.edit_text_fax));
        preenche(cadastro, R.id.edit_text_email, "compras@padoca.example");
        escolhe(cadastro, R.id.selecionar_ramo, "Padaria");
        escolhe(cadastro, R.id.selecionar_transportadora, "Transportadora Rápida");

        // saved with the type not chosen: the code says so and keeps the screen
        cadastro.findViewById(R.id.button_salvar_cliente).performClick();
        // The type picker is the only required field still empty, so the save must show this
        // warning, keep the screen open and write nothing. OK has to be clicked to dismiss the
        // warning before the next picker is opened.
        assertEquals(ctx.getString(R.string.campos_obrigatorios_nao_preenchidos_verifique), mensagem());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(cadastro.isFinishing());
        // A null here shows that the rejected save did not insert a partial row under the reserved
        // code.
        assertNull(cliente(1000000));
        escolhe(cadastro, R.id.selecionar_tipo, ctx.getString(R.string.juridico));

        // two contacts: the sub-screen opens the dialog by itself while the list is empty
        CadastroContatosActivity contatos = abre(cadastro, R.id.button_novo_contato, CadastroContatosActivity.class);
        // salvaDialogo pairs ids and values by position, so both lists must keep the same order
        // and at least as many values as ids.
        salvaDialogo(contatos, "NovoContatoDialogFragment", new int[]{R.id.edit_text_nome, R.id.edit_text_area,
                        R.id.edit_text_telefone, R.id.edit_text_email, R.id.selecionar_data_nascimento, R.id.edit_text_assunto},
                "Rita Prado", "Compras", "19991112222", "rita@padoca.example", "12/04/1982", "Pedidos às segundas");
        // Once the list holds a contact, the dialog no longer opens by itself, so the second
        // contact needs the button.
        contatos.findViewById(R.id.button_novo).performClick();
        salvaDialogo(contatos, "NovoContatoDialogFragment", new int[]{R.id.edit_text_nome, R.id.edit_text_area,
                        R.id.edit_text_telefone, R.id.edit_text_email, R.id.selecionar_data_nascimento, R.id.edit_text_assunto},
                "Hugo Prado", "Financeiro", "1932320001", "hugo@padoca.example", "30/09/1979", "Boletos");
        assertEquals(2, ((ListView) contatos.findViewById(R.id.list_view_contatos)).getAdapter().getCount());
        // Finishing returns to the registration screen; the sub-records are counted only after the
        // client itself has been saved.
        contatos.finish();

        CadastroSociosActivity socios = abre(cadastro, R.id.button_novo_socio, CadastroSociosActivity.class);
        // The same id list serves both partners, whose percentages of 70 and 30 add up to 100.
        int[] camposSocio = {R.id.edit_text_nome, R.id.edit_text_endereco, R.id.edit_text_cpf, R.id.edit_text_rg,
                R.id.edit_text_percentual_participacao, R.id.edit_text_cargo};
        salvaDialogo(socios, "NovoSocioDialogFragment", camposSocio,
                "Hugo Prado", "Rua Sete, 7", "12345678909", "112223334", "70", "Diretor");
        socios.findViewById(R.id.button_novo).performClick();
        salvaDialogo(socios, "NovoSocioDialogFragment", camposSocio,
                "Rita Prado", "Rua Sete, 7", "52998224725", "223334445", "30", "Sócia");
        socios.finish();

        CadastroRefBancariasActivity bancos = abre(cadastro, R.id.button_novo_ref_bancarias, CadastroRefBancariasActivity.class);
        salvaDialogo(bancos, "NovoRefBancariaDialogFragment",
                new int[]{R.id.edit_text_banco, R.id.edit_text_agencia, R.id.edit_text_telefone},
                "Banco Itaú", "0123-4", "1930301000");
        bancos.finish();
        CadastroRefComerciaisActivity comerciais = abre(cadastro, R.id.button_novo_ref_comerciais, CadastroRefComerciaisActivity.class);
        salvaDialogo(comerciais, "NovoRefComercialDialogFragment",
                new int[]{R.id.edit_text_nome, R.id.edit_text_telefone}, "Moinho Paulista S.A.", "1140040000");
        comerciais.finish();

        cadastro.findViewById(R.id.button_salvar_cliente).performClick();
        // With the type now chosen, the same save passes and closes the screen with RESULT_OK.
        assertTrue(cadastro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cadastro).getResultCode());
        // Handing the result back to the list reloads it: three active imported clients plus the
        // new one give 4 rows.
        shadowOf(clientes).receiveResult(pedido, Activity.RESULT_OK, shadowOf(cadastro).getResultIntent());
        assertEquals(4, ((ListView) clientes.findViewById(R.id.list_clientes)).getAdapter().getCount());

        Cliente novo = cliente(1000000);
        assertEquals("Padoca Boa Vista Ltda", novo.getRazaoSocial());
        // 'J' is the stored form of the juridico choice made in the type picker.
        assertEquals('J', novo.getTipoCliente());
        // The street and number fields are joined with a comma and a space into the single stored
        // address.
        assertEquals("Rua Barão de Jaguara, 900", novo.getEndereco());
        assertEquals(3509502, novo.getCodigoCidade());
        assertEquals("13015002", novo.getCep());
        assertEquals("19987654321", novo.getTelefone());
        assertEquals(2, novo.getCodigoRamo());
        assertEquals(1, novo.getCodigoTransportadora());
        // 0 marks the client as not yet sent; the sync at the end of the test changes it to 1.
        assertEquals(0, novo.getEnviado());
        // The two-argument conta counts the rows for the new client's code, 1000000.
        assertEquals(2, conta(ClienteContatos.DB_NAME, ClienteContatos.DB_FIELD_CODIGO_CLIENTE));
        assertEquals(2, conta(ClienteSocios.DB_NAME, ClienteSocios.DB_FIELD_CODIGO_CLIENTE));
        assertEquals(1, conta(ClienteReferenciasBancarias.DB_NAME, ClienteReferenciasBancarias.DB_FIELD_CODIGO_CLIENTE));
        assertEquals(1, conta(ClienteReferenciasComerciais.DB_NAME, ClienteReferenciasComerciais.DB_FIELD_CODIGO_CLIENTE));
        // the next new client takes the following number
        clientes.findViewById(R.id.button_novo_cliente).performClick();
        // Codes are handed out in sequence from the device's range, so the next new client gets
        // 1000001 even before the first one has been synced.
        CadastroActivity outro = Robolectric.buildActivity(CadastroActivity.class, shadowOf(clientes).getNextStartedActivity()).setup().get();
        assertEquals("1000001", texto(outro, R.id.edit_text_codigo));

        // the next sync sends the client (N = new) with its lists
        List<String> ret = sincronizaEnviado();
        // comeca looks for a returned line with this prefix. Fields are separated by ^, the client
        // code repeats in every child record, and each list numbers its rows 1, 2 in the order
        // they were added. The contact's birth date, typed day first, goes out as year, month and
        // day digits with no separators.
        assertTrue(ret.toString(), comeca(ret, "84^1000000^Padoca Boa Vista^Padoca Boa Vista Ltda^12345678000195^J^244555666117^2^"));
        assertTrue(ret.toString(), comeca(ret, "85^1000000^1^Rita Prado^Compras^19991112222^19820412^"));
        assertTrue(ret.toString(), comeca(ret, "85^1000000^2^Hugo Prado^Financeiro^"));
        assertTrue(ret.toString(), comeca(ret, "91^1000000^1^Hugo Prado^"));
        assertTrue(ret.toString(), comeca(ret, "91^1000000^2^Rita Prado^"));
        assertTrue(ret.toString(), comeca(ret, "92^1000000^1^Moinho Paulista S.A.^"));
        assertTrue(ret.toString(), comeca(ret, "93^1000000^1^Banco Itaú^"));
        // After the sync, the client is flagged as sent.
        assertEquals(1, cliente(1000000).getEnviado());
    }

    /** An imported client edited from the list; back asks before leaving. */
    @Test
    public void alteraClienteDoBackOffice() throws Exception {
        ClientesActivity clientes = BackOffice.abrePeloMenu(R.id.clientes, ClientesActivity.class);
        // Row 0 of the list is client 101 in the synced data, and its stored values appear in the
        // fields, with the phone masked.
        CadastroActivity cadastro = editaCliente(clientes, 0);
        assertEquals("101", texto(cadastro, R.id.edit_text_codigo));
        assertEquals("Mercado Bom Preço Ltda", texto(cadastro, R.id.edit_text_razao_social));
        assertEquals(ctx.getString(R.string.juridico), texto(cadastro, R.id.selecionar_tipo));
        assertEquals("Rua das Flores", texto(cadastro, R.id.edit_text_endereco));
        assertEquals("100", texto(cadastro, R.id.edit_text_numero));
        assertEquals("São Paulo", texto(cadastro, R.id.selecionar_cidade));
        assertEquals("Supermercado", texto(cadastro, R.id.selecionar_ramo));
        assertEquals("(11) 3333-4444", texto(cadastro, R.id.edit_text_telefone));

        // back asks first; "no" stays, "yes" leaves without saving
        cadastro.onBackPressed();
        // onBackPressed does not leave at once; it opens a confirmation, and its message is
        // checked here.
        assertEquals(ctx.getString(R.string.cancelar_o_cadastro), mensagem());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertFalse(cadastro.isFinishing());
        cadastro.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(cadastro.isFinishing());
        // Leaving with "yes" sets RESULT_CANCELED, and the sent flag stays at 1, which shows that
        // nothing was written.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cadastro).getResultCode());
        assertEquals(1, cliente(101).getEnviado());

        // the back office sends no fax nor carrier for it: both must be given
        cadastro = editaCliente(clientes, 0);
        preenche(cadastro, R.id.edit_text_telefone, "1133337777");
        preenche(cadastro, R.id.edit_text_fax, "1133330000");
        preenche(cadastro, R.id.edit_text_email, "pedidos@bompreco.example");
        // The carrier chosen here is stored as code 2, as checked below.
        escolhe(cadastro, R.id.selecionar_transportadora, "Retira no local");
        cadastro.findViewById(R.id.button_salvar_cliente).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cadastro).getResultCode());

        Cliente alterado = cliente(101);
        assertEquals("1133337777", alterado.getTelefone());
        assertEquals("pedidos@bompreco.example", alterado.getEmail());
        // The address was never edited but still comes back whole: it is split when the screen
        // loads and joined again when it saves.
        assertEquals("Rua das Flores, 100", alterado.getEndereco());
        assertEquals(2, alterado.getCodigoTransportadora());
        // The edit resets the sent flag to 0, which is what puts the client into the next sync.
        assertEquals(0, alterado.getEnviado());
        // its contacts, partners and references stay
        assertEquals(2, conta(ClienteContatos.DB_NAME, ClienteContatos.DB_FIELD_CODIGO_CLIENTE, 101));
        assertEquals(2, conta(ClienteSocios.DB_NAME, ClienteSocios.DB_FIELD_CODIGO_CLIENTE, 101));
        assertEquals(1, conta(ClienteReferenciasBancarias.DB_NAME, ClienteReferenciasBancarias.DB_FIELD_CODIGO_CLIENTE, 101));
        assertEquals(1, conta(ClienteReferenciasComerciais.DB_NAME, ClienteReferenciasComerciais.DB_FIELD_CODIGO_CLIENTE, 101));

        List<String> ret = sincronizaEnviado();
        assertTrue(ret.toString(), comeca(ret, "84^101^Mercado Bom Preço^Mercado Bom Preço Ltda^11222333000181^J^"));
        // The phone, fax and email sit next to each other in the client record, without masks.
        assertTrue(ret.toString(), ret.toString().contains("^1133337777^1133330000^pedidos@bompreco.example^"));
        assertFalse(ret.toString(), comeca(ret, "85^101^"));     // only the client itself (S = changed)
    }

    /** An address with more than one comma comes back whole: the number field takes the rest. */
    @Test
    public void enderecoComMaisDeUmaVirgula() throws Exception {
        // Changes the imported row directly, before the screen opens, so the screen loads an
        // address with two commas.
        BackOffice.executa(ctx, "UPDATE " + Cliente.DB_NAME + " SET " + Cliente.DB_FIELD_ENDERECO + " = ? WHERE "
                + Cliente.DB_FIELD_CODIGO + " = 101", "Rua das Flores, 100, fundos");
        CadastroActivity cadastro = editaCliente(BackOffice.abrePeloMenu(R.id.clientes, ClientesActivity.class), 0);
        // Only the first comma separates the street from the number; everything after it lands in
        // the number field.
        assertEquals("100, fundos", texto(cadastro, R.id.edit_text_numero));
        preenche(cadastro, R.id.edit_text_fax, "1133330000");
        escolhe(cadastro, R.id.selecionar_transportadora, "Retira no local");
        cadastro.findViewById(R.id.button_salvar_cliente).performClick();
        // Joining with ", " on save gives back the stored text exactly.
        assertEquals("Rua das Flores, 100, fundos", cliente(101).getEndereco());
    }

    /**
     * Builds the row at posicao from the adapter and clicks it, then picks the edit option in the
     * alert that the click opens. It idles the looper so the option's handler runs, then builds
     * CadastroActivity from the intent that the handler started.
     */
    private CadastroActivity editaCliente(ClientesActivity clientes, int posicao) {
        ListView lista = clientes.findViewById(R.id.list_clientes);
        lista.getAdapter().getView(posicao, null, lista).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(ClientesActivity.EDITAR);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(clientes).getNextStartedActivity();
        return Robolectric.buildActivity(CadastroActivity.class, intent).setup().get();
    }

    /**
     * Clicks the button and asserts that the started intent targets classe, so wrong wiring fails
     * with a clear message. It then builds that activity and idles the looper, so a dialog the
     * sub-screen shows on start is attached before salvaDialogo looks it up.
     */
    private <T extends Activity> T abre(Activity tela, int botao, Class<T> classe) {
        tela.findViewById(botao).performClick();
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        T sub = Robolectric.buildActivity(classe, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return sub;
    }

    /** Fills the dialog fragment's fields and taps its save button. */
    private static void salvaDialogo(FragmentActivity tela, String tag, int[] campos, String... valores) {
        // Idles first, so a dialog shown by a pending fragment transaction is in the fragment
        // manager before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialogo = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag(tag);
        // Passing the tag as the message names the missing dialog when the assertion fails.
        assertNotNull(tag, dialogo);
        View raiz = dialogo.getView();
        // The loop runs over campos, so extra values are ignored, and too few values throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < campos.length; i++) {
            ((EditText) raiz.findViewById(campos[i])).setText(valores[i]);
        }
        raiz.findViewById(R.id.button_salvar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is no longer added only when its save went through and dismissed it; input
        // that the dialog rejects would leave it open and fail here.
        assertFalse(tag, dialogo.isAdded());
    }

    /** Opens a picker (PedidoFiltrosDialogFragment) and taps the row with that text. */
    private static void escolhe(CadastroActivity tela, int campo, String texto) {
        tela.findViewById(campo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every picker on the registration screen is looked up under this one tag.
        DialogFragment dialogo = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("CadastroFiltroFragment");
        ListView lista = dialogo.getView().findViewById(R.id.abstract_filtro_list);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            // Rows are built from the adapter rather than read from the screen, so rows that would
            // be off screen are searched too.
            View linha = lista.getAdapter().getView(i, null, lista);
            if (contem(linha, texto)) {
                linha.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // After the tap, the field itself must show the chosen text, which confirms that
                // the choice reached the field that opened the picker.
                assertEquals(texto, ((TextView) tela.findViewById(campo)).getText().toString());
                return;
            }
        }
        throw new AssertionError(texto + " não está na lista");
    }

    /**
     * Searches the view tree depth first for a TextView whose whole text equals texto; a partial
     * match does not count.
     */
    private static boolean contem(View v, String texto) {
        if (v instanceof TextView && texto.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contem(((ViewGroup) v).getChildAt(i), texto)) return true;
            }
        }
        return false;
    }

    /**
     * Runs a sync that also sends local changes and returns the lines it produced. Before
     * returning, it asserts that exactly the two listed files are in backOffice.entradas().
     */
    private List<String> sincronizaEnviado() throws Exception {
        List<String> ret = backOffice.sincronizaEEnvia(ctx);
        assertEquals(Arrays.asList("RET001.txt", "RET002.txt"), BackOffice.nomes(backOffice.entradas()));
        return ret;
    }

    /**
     * Opens and closes its own DAO on each call. The assertNull check in the first test expects
     * this to give null when no row has the code.
     */
    private Cliente cliente(long codigo) throws Exception {
        ClienteDao dao = new ClienteDao(ctx);
        dao.open();
        try {
            return (Cliente) dao.findByKey(Cliente.DB_FIELD_CODIGO + " = " + codigo);
        } finally {
            dao.close();
        }
    }

    private int conta(String tabela, String campoCliente) {
        return conta(tabela, campoCliente, 1000000);
    }

    private int conta(String tabela, String campoCliente, long cliente) {
        // Builds the WHERE clause by concatenation and counts every row of tabela that belongs to
        // that client.
        return BackOffice.conta(ctx, tabela + " WHERE " + campoCliente + " = " + cliente);
    }

    private static void preenche(Activity tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }
}
