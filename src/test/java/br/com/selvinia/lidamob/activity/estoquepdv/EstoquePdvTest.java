package br.com.selvinia.lidamob.activity.estoquepdv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.selvinia.lidamob.BackOffice;
import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.NewPrincipalActivity;
import br.com.selvinia.lidamob.activity.cliente.ClientesActivity;
import br.com.selvinia.lidamob.activity.produto.ProdutosActivity;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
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

import java.util.Arrays;

import static br.com.selvinia.lidamob.activity.produto.ProdutosTest.ate;
import static br.com.selvinia.lidamob.activity.produto.ProdutosTest.espera;
import static br.com.selvinia.lidamob.activity.produto.ProdutosTest.linha;
import static br.com.selvinia.lidamob.activity.produto.ProdutosTest.linhas;
import static br.com.selvinia.lidamob.activity.produto.ProdutosTest.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 10, the stock count at a client (estoque PDV) from the main menu, on the data a sync
 * imported: clients 101 and 102 have a sales history, 103 none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class EstoquePdvTest {

    private BackOffice backOffice;
    private Context ctx;

    @Before
    public void sincroniza() throws Exception {
        backOffice = BackOffice.inicia();
        ctx = BackOffice.primeiroInicio();
        backOffice.configuraApp(ctx);
        BackOffice.licenciado(ctx);
        ConfiguracoesBusiness config = ConfiguracoesBusiness.getInstance(ctx);
        config.atualizaValor("AA", BackOffice.USUARIO_1);   // as the login leaves them
        config.atualizaValor("AB", String.valueOf(BackOffice.EMPRESA));
        backOffice.publicaCarga();
        BackOffice.Resultado r = BackOffice.sincroniza(ctx);
        assertEquals(r.toString(), 0, r.codigo);
    }

    @After
    public void para() {
        if (backOffice != null) backOffice.close();
    }

    @Test
    public void novaContagem() throws Exception {
        NewPrincipalActivity menu = Robolectric.buildActivity(NewPrincipalActivity.class).setup().get();
        menu.findViewById(R.id.estoque_pdv).performClick();
        ActivityController<EstoquePDVActivity> listaControle = Robolectric.buildActivity(EstoquePDVActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        EstoquePDVActivity estoques = listaControle.get();
        ListView contagens = estoques.findViewById(R.id.list_view_estoque);
        assertEquals(0, contagens.getAdapter().getCount());

        estoques.findViewById(R.id.button_novo).performClick();
        ActivityController<ContagemEstoqueActivity> controle = Robolectric.buildActivity(ContagemEstoqueActivity.class,
                shadowOf(estoques).getNextStartedActivity()).setup();
        ContagemEstoqueActivity contagem = controle.get();

        contagem.findViewById(R.id.seleciona_cliente).performClick();
        escolheCliente(contagem, "Mercado Bom Preço Ltda");
        espera(contagem);
        ListView produtos = contagem.findViewById(R.id.list_produtos);
        System.out.println("CLI " + ((TextView) contagem.findViewById(R.id.cliente)).getText() + " " + linhas(produtos));

        contagem.findViewById(R.id.add_produto).performClick();
        escolheProduto(contagem, "2001");
        espera(contagem);
        System.out.println("PROD " + linhas(produtos));

        // 2001: a quantity without the expiry date the product requires
        View v = abreContagem(contagem, produtos, 0);
        linhaEstoque(v, 0, "5", "");
        v.findViewById(R.id.button_adicionar).performClick();
        System.out.println("MSG " + mensagem());
        ok();
        linhaEstoque(v, 0, "5", "10/10/2027");
        v.findViewById(R.id.button_adicionar).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        v = abreContagem(contagem, produtos, 1);      // 1001: price and two expiry rows
        ((EditText) v.findViewById(R.id.edit_preco)).setText("8,50");
        linhaEstoque(v, 0, "30", "31/03/2027");
        v.findViewById(R.id.button_adicionar_estoque).performClick();
        linhaEstoque(v, 1, "20", "30/06/2027");
        v.findViewById(R.id.button_adicionar).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        v = abreContagem(contagem, produtos, 3);      // 1003: expires in under 30 days
        linhaEstoque(v, 0, "40", new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(System.currentTimeMillis() + 20L * 86400000)));
        v.findViewById(R.id.button_adicionar).performClick();
        System.out.println("MSG " + mensagem());
        ok();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(contagem).clickMenuItem(R.id.action_salvar);
        ate(() -> contagem.isFinishing());
        System.out.println("ITENS " + BackOffice.conta(ctx, "contagemItem") + " " + BackOffice.conta(ctx, "contagem") + " " + BackOffice.conta(ctx, "pedido")+ " " + BackOffice.conta(ctx, "pedidoItem"));
        dump("contagemItem"); dump("contagem"); dump("pedido"); dump("pedidoItem");
        listaControle.pause().resume();
        System.out.println("LISTA " + linhas(contagens));
    }

    private void dump(String tabela) {
        br.com.selvinia.lidamob.dao.ConfiguracoesDao dao = new br.com.selvinia.lidamob.dao.ConfiguracoesDao(ctx);
        dao.open();
        try (android.database.Cursor c = dao.getDatabase().rawQuery("SELECT * FROM " + tabela, null)) {
            StringBuilder sb = new StringBuilder(tabela + ":\n");
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) sb.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' ');
                sb.append('\n');
            }
            System.out.println(sb);
        } finally {
            dao.close();
        }
    }

    /** Taps a product of the count and returns the body of the dialog it opens. */
    private static View abreContagem(ContagemEstoqueActivity contagem, ListView produtos, int posicao) {
        linha(produtos, posicao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialogo = (DialogFragment) contagem.getSupportFragmentManager().findFragmentByTag("AdicionarEstoqueDialogFragment");
        return dialogo.getView();
    }

    /** Fills a quantity row of the dialog. */
    private static void linhaEstoque(View dialogo, int linha, String quantidade, String validade) {
        LayoutContagemEstoque l = (LayoutContagemEstoque) ((android.view.ViewGroup) dialogo.findViewById(R.id.container_estoque)).getChildAt(linha);
        l.edtEstoque.setText(quantidade);
        l.edtValidade.setText(validade);
    }

    /** Text of the message dialog on screen. */
    private static String mensagem() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.txt_descricao)).getText().toString() : null;
    }

    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays ClientesActivity in pick mode, as started, and hands its result back to the caller. */
    private static void escolheCliente(Activity chamador, String razaoSocial) throws Exception {
        Intent pedido = shadowOf(chamador).getNextStartedActivity();
        assertEquals(ClientesActivity.class.getName(), pedido.getComponent().getClassName());
        assertTrue(pedido.getBooleanExtra("retorna_codigo_cliente", false));
        ActivityController<ClientesActivity> controle = Robolectric.buildActivity(ClientesActivity.class, pedido).setup();
        ListView lista = controle.get().findViewById(R.id.list_clientes);
        int i = 0;
        while (!textos(linha(lista, i)).contains(razaoSocial)) i++;
        linha(lista, i).performClick();
        assertTrue(controle.get().isFinishing());
        shadowOf(chamador).receiveResult(pedido, shadowOf(controle.get()).getResultCode(), shadowOf(controle.get()).getResultIntent());
        controle.pause().stop().destroy();
    }

    /** Plays ProdutosActivity in pick mode, as started, and hands its result back to the caller. */
    private static void escolheProduto(Activity chamador, String codigo) throws Exception {
        Intent pedido = shadowOf(chamador).getNextStartedActivity();
        assertEquals(ProdutosActivity.class.getName(), pedido.getComponent().getClassName());
        ActivityController<ProdutosActivity> controle = Robolectric.buildActivity(ProdutosActivity.class, pedido).setup();
        espera(controle.get());
        ListView lista = controle.get().findViewById(R.id.list_produtos);
        int i = 0;
        while (!textos(linha(lista, i)).startsWith(codigo + "|")) i++;
        linha(lista, i).performClick();
        assertTrue(controle.get().isFinishing());
        shadowOf(chamador).receiveResult(pedido, shadowOf(controle.get()).getResultCode(), shadowOf(controle.get()).getResultIntent());
        controle.pause().stop().destroy();
    }
}
