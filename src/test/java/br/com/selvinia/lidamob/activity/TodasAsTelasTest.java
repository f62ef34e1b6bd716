/*
 * Opens every activity declared in the manifest, each along the path a user takes, and fails if
 * any crashes while opening or in the background. Setup stores a pending order, syncs, creates
 * Picasso's content provider by hand, and routes AsyncTasks and uncaught throwables into one
 * BackOffice.SegundoPlano. Every screen passes through abre, which waits for background work,
 * checks for crashes and records the class name in abertas. The final comparison of abertas with
 * the manifest therefore proves every activity was reached. The steps depend on order: later
 * screens rely on the list rows, dialog choices and parameters reached or set before them.
 */
package br.com.selvinia.lidamob.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.ParametrosBusiness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.TreeSet;

import static br.com.selvinia.lidamob.BackOffice.grava;
import static br.com.selvinia.lidamob.BackOffice.item;
import static br.com.selvinia.lidamob.BackOffice.listaCheia;
import static br.com.selvinia.lidamob.BackOffice.pedido;
import static br.com.selvinia.lidamob.BackOffice.tocaNaLinhaCom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every activity of the manifest opens without a crash on the installed app, after its
 * first start and a licensed sync. Each screen is reached the way its caller opens it (the menu
 * tile, the button, the list row, the dialog choice: the caller puts the extras and prepares the
 * singletons); the screens nothing opens (PrincipalActivity, TesteActivity, activitiMain,
 * PedidosHistoricoEnviadosActivity) are opened plainly and their own buttons followed.
 * activitiMain's button, which downloads from a fixed FTP address, is not tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")   // the order's dialogs format and read money as R$
public class TodasAsTelasTest {

    private BackOffice backOffice;
    private Context ctx;
    /**
     * Holds the class names abre opened without a crash. It is sorted so it can be compared as
     * joined text with the sorted manifest names.
     */
    private final TreeSet<String> abertas = new TreeSet<>();
    /** The screens' AsyncTasks; its erros keeps the crashes off the main thread (background tasks and threads). */
    private BackOffice.SegundoPlano fundo;
    /**
     * The handler in place before the test, restored in teardown so the capture does not outlive
     * this test.
     */
    private Thread.UncaughtExceptionHandler tratador;

    @Before
    public void prepara() throws Exception {
        backOffice = BackOffice.configurado();
        ctx = backOffice.contexto;
        // an order taken before the sync: it is sent and kept as sent
        grava(ctx, pedido(1, 89.0, 1), item(1, 1001, "Refrigerante Cola 2L"));
        backOffice.publicaCarga();
        BackOffice.Resultado r = BackOffice.sincroniza(ctx);
        // Passing r.toString() as the message shows the whole sync result whenever codigo is not
        // 0.
        assertEquals(r.toString(), 0, r.codigo);
        // Android creates the manifest's content providers at start; Robolectric leaves out
        // Picasso's, which the product lists need
        ProviderInfo picasso = ctx.getPackageManager().resolveContentProvider(ctx.getPackageName() + ".com.squareup.picasso", 0);
        // resolveContentProvider finds the provider declared under that authority, and creating it
        // from that ProviderInfo puts it in place the way Android would at start.
        Robolectric.buildContentProvider(Class.forName(picasso.name).asSubclass(ContentProvider.class)).create(picasso);

        // the screens' AsyncTasks run on one thread the test waits for; their crashes are kept
        fundo = new BackOffice.SegundoPlano();
        tratador = Thread.getDefaultUncaughtExceptionHandler();
        // Every uncaught throwable from any thread goes into fundo.erros instead of ending the
        // run, so abre can blame it on the screen just opened.
        Thread.setDefaultUncaughtExceptionHandler((thread, t) -> fundo.erros.add(t));
    }

    @After
    public void para() {
        // Restored first, so a failure while closing the executor or the fixture is not swallowed
        // by the capturing handler.
        Thread.setDefaultUncaughtExceptionHandler(tratador);
        if (fundo != null) fundo.close();
        if (backOffice != null) backOffice.close();
    }

    @Test
    public void todasAsTelasAbremComoSeuChamadorAsAbre() throws Exception {
        // launcher → splash (permissions granted) → login → main menu
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // getLaunchIntentForPackage resolves the manifest's launcher activity. abre records it
        // like any other screen.
        Activity splash = abre(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
        Activity login = abre(proxima(splash));
        ((Spinner) login.findViewById(R.id.spinner_login_empresa)).setSelection(1);
        ((EditText) login.findViewById(R.id.edit_text_login_login)).setText(BackOffice.USUARIO_1);
        ((EditText) login.findViewById(R.id.edit_text_login_senha)).setText(BackOffice.SENHA_1);
        // The tap starts the menu only if the login succeeds with the synced user and company;
        // segue waits for that Intent and opens the menu.
        Activity menu = segue(login, R.id.button_entrar);

        // sync and its settings
        Activity sincronismo = segue(menu, R.id.sincronismo);
        segue(sincronismo, R.id.button_configuracoes);

        // clients: new client and its four sub-forms, birthdays; client 101's choices
        Activity clientes = segue(menu, R.id.clientes);
        Activity cadastro = segue(clientes, R.id.button_novo_cliente);
        for (int botao : new int[]{R.id.button_novo_contato, R.id.button_novo_socio,
                R.id.button_novo_ref_bancarias, R.id.button_novo_ref_comerciais}) {
            // Each sub-form button is tapped on the same cadastro screen, so every sub-form is
            // opened from a fresh tap.
            segue(cadastro, botao);
        }
        segue(clientes, R.id.button_aniversariantes);
        ListView listaClientes = clientes.findViewById(R.id.list_clientes);
        // The client row is long-pressed again on each pass because choosing an item closes the
        // dialog. escolha is the index of the dialog item.
        for (int escolha = 0; escolha < 4; escolha++) {   // details, edit, order history, titles
            toca(listaClientes, "Mercado Bom Preço");
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(escolha);
            Activity tela = abre(proxima(clientes));
            // Only the order history (index 2) leads further: order 000123's row opens its items,
            // whose details button is then followed.
            if (escolha == 2) {
                toca(tela.findViewById(R.id.historico_pedidos_list), "000123");
                Activity itens = abre(proxima(tela));
                segue(itens, R.id.button_detalhes);
            }
        }

        // products: the older list (TELAPROD 0) and the newer one (TELAPROD 1), a product's details
        Activity produtos = segue(menu, R.id.produtos);
        toca(produtos.findViewById(R.id.list_produtos), "Refrigerante Cola 2L");
        abre(proxima(produtos));
        // Switching to 1 makes the same menu tile open the newer product list; the value is set
        // back to 0 right after.
        ParametrosBusiness.getInstance(ctx).atualizaValor("TELAPROD", "1");
        segue(menu, R.id.produtos);
        ParametrosBusiness.getInstance(ctx).atualizaValor("TELAPROD", "0");

        // stock at the point of sale: a new count
        Activity estoque = segue(menu, R.id.estoque_pdv);
        segue(estoque, R.id.button_novo);

        // orders: routes, a new order for 101 and a product's statistics, lots and details; sent orders
        Activity pedidos = segue(menu, R.id.pedidos);
        Activity rotas = segue(pedidos, R.id.button_rotas);
        toca(rotas.findViewById(R.id.list_view_rotas), "Mercado Bom Preço");
        // Cast because the product dialog below is a support DialogFragment, reached through
        // getSupportFragmentManager.
        FragmentActivity pedido = (FragmentActivity) segue(rotas, R.id.button_novo);
        pedido.findViewById(R.id.button_pedido_produtos).performClick();
        ListView listaProdutos = listaCheia(pedido, R.id.list_produtos);
        for (int botao : new int[]{R.id.button_estatisticas, R.id.button_estoque, R.id.button_detalhes}) {
            toca(listaProdutos, "Refrigerante Cola 2L");
            // The row tap shows the product dialog under this tag. Its buttons live in the
            // fragment's view, not the activity's, so the View itself is handed to segue.
            DialogFragment produto = (DialogFragment) pedido.getSupportFragmentManager().findFragmentByTag("PedidoAdicionarProdutoDialogFragment");
            segue(pedido, produto.getView().findViewById(botao));
            // Dismissed before the next pass, so the next row tap shows a fresh dialog under the
            // same tag.
            produto.dismiss();
        }
        Activity enviados = segue(pedidos, R.id.button_historico_enviados);
        toca(enviados.findViewById(R.id.historico_pedidos_list), "Mercado Bom Preço");
        segue(abre(proxima(enviados)), R.id.button_detalhes);

        // reports: each tile; an order's items and details; families → volume; families/groups → coverage
        Activity relatorios = segue(menu, R.id.relatorios);
        // These report tiles open their screen directly, with nothing to choose first.
        for (int tile : new int[]{R.id.ll_relatorio_metas_clientes, R.id.ll_relatorio_metas_produtos,
                R.id.ll_relatorio_pdf, R.id.ll_relatorio_objetivo_venda, R.id.ll_relatorio_politica}) {
            segue(relatorios, tile);
        }
        Activity relPedidos = segue(relatorios, R.id.ll_relatorio_pedidos);
        toca(relPedidos.findViewById(R.id.historico_pedidos_list), "000140");
        segue(abre(proxima(relPedidos)), R.id.button_detalhes);
        Activity familias = segue(relatorios, R.id.ll_relatorio_volume_venda);
        // A family is ticked before the generate button is tapped.
        marca(familias.findViewById(R.id.rv_familias));
        segue(familias, R.id.button_gerar);
        Activity abas = segue(relatorios, R.id.ll_relatorio_positivacao_cliente);
        // The coverage report keeps its family list on the ViewPager's first page, so the list is
        // reached through getChildAt(0).
        marca(((ViewPager) abas.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.rv_familias));
        segue(abas, R.id.button_gerar);

        // services: a new one
        Activity servicos = segue(menu, R.id.rl_servico);
        segue(servicos, R.id.btn_novo);

        // the screens nothing opens, opened plainly; activitiMain's download button is left alone
        abre(new Intent(ctx, PrincipalActivity.class));
        abre(new Intent(ctx, TesteActivity.class));
        // Confirms the download button exists without tapping it.
        assertNotNull(abre(new Intent(ctx, activitiMain.class)).findViewById(R.id.iniciar));
        // Fully qualified because the class sits in another package and is not imported.
        Activity historico = abre(new Intent(ctx, br.com.selvinia.lidamob.activity.pedido.PedidosHistoricoEnviadosActivity.class));
        toca(historico.findViewById(R.id.historico_pedidos_list), "Mercado Bom Preço");
        segue(abre(proxima(historico)), R.id.button_detalhes);

        // every activity of the manifest was opened, none crashed in the background
        TreeSet<String> manifesto = new TreeSet<>();
        // GET_ACTIVITIES fills activities with every declared activity, each under its full class
        // name, the same form abre records.
        for (ActivityInfo info : ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            manifesto.add(info.name);
        }
        // Comparing the joined sorted names instead of the sets gives a line-by-line diff that
        // shows which screen was missed.
        assertEquals(String.join("\n", manifesto), String.join("\n", abertas));
        assertEquals(Collections.emptyList(), fundo.erros);
    }

    // ---------------------------------------------------------------------------------------

    /** Builds the screen with the Intent its caller started, as the system does, and lets its loading finish. */
    private Activity abre(Intent intent) throws Exception {
        String nome = intent.getComponent().getClassName();
        Activity tela;
        try {
            // setup runs the screen's lifecycle up to resume. conclui then waits for the
            // background work the screen started, so loading failures surface here.
            tela = Robolectric.buildActivity(Class.forName(nome).asSubclass(Activity.class), intent).setup().get();
            fundo.conclui();
        } catch (Throwable t) {
            // Wrapping the throwable names the screen that crashed while opening.
            throw new AssertionError(nome + " caiu ao abrir", t);
        }
        // Crashes caught by the default handler during loading are reported against this screen,
        // with the first one as the cause.
        if (!fundo.erros.isEmpty()) throw new AssertionError(nome + " caiu em segundo plano", fundo.erros.get(0));
        // The name is recorded only after both checks pass, so abertas lists only screens that
        // opened cleanly.
        abertas.add(nome);
        return tela;
    }

    /** Taps the view and opens the screen it started. */
    private Activity segue(Activity origem, int id) throws Exception {
        // Looks up the view in the origin and delegates to the overload that takes a View, which
        // the dialog buttons use directly.
        return segue(origem, origem.findViewById(id));
    }

    private Activity segue(Activity origem, View botao) throws Exception {
        botao.performClick();
        return abre(proxima(origem));
    }

    /** The next screen the activity started (the system's permission dialog is not one). */
    private Intent proxima(Activity origem) throws Exception {
        // Polls up to 300 times, 10 ms apart, because some screens start the next one only after
        // background work finishes. An Intent without a component, such as the permission request,
        // is consumed and the polling goes on.
        for (int espera = 0; espera < 300; espera++) {
            fundo.conclui();
            Intent intent = shadowOf(origem).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) return intent;
            Thread.sleep(10);
        }
        throw new AssertionError(origem.getClass().getSimpleName() + " não abriu nenhuma tela");
    }

    /** Taps the first row of the list that shows the text, as the user does, the background work done before and after. */
    private void toca(ListView lista, String texto) throws Exception {
        // Background work is finished before the tap so the list has its rows, and again after it
        // so the work the tap started is done.
        fundo.conclui();
        tocaNaLinhaCom(lista, texto);
        fundo.conclui();
    }

    /** Ticks the first row of a family/group list. */
    private void marca(RecyclerView lista) throws Exception {
        fundo.conclui();
        // Requires the RecyclerView to have laid out row 0 after conclui; otherwise
        // findViewHolderForAdapterPosition returns null and the tap throws.
        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox).performClick();
    }
}
