/*
 * Acts as the app's main menu: onCreate makes this activity the shared click listener of four
 * buttons, and onClick routes each click by view id to a handler that opens the synchronization,
 * clients, products or orders screen. Every handler first runs the work-hour check held by the
 * application object; when it fails, the error is shown and the screen is not opened. On stop, the
 * configuration singleton saves its preferences and is then released.
 */
package br.com.selvinia.lidamob.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.ClientesActivity;
import br.com.selvinia.lidamob.activity.pedido.PedidosActivity;
import br.com.selvinia.lidamob.activity.produto.ProdutosActivity;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.helpers.AppApplication;

public class PrincipalActivity extends Activity implements View.OnClickListener {
    /**
     * Sent under the "activity" extra when opening the synchronization screen, so that screen
     * receives a key naming this one as its launcher.
     */
    public static final String PRINCIPAL_ACTIVITY = "principalActivity";

    private AppApplication mAppApplication;
    private Button mSincronismo;
    private Button mClientes;
    private Button mProdutos;
    private Button mPedidos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        // The cast requires the manifest's application class to be AppApplication; otherwise it
        // throws ClassCastException at startup.
        mAppApplication = (AppApplication) getApplicationContext();

        mSincronismo = findViewById(R.id.button_sincronismo);
        mSincronismo.setOnClickListener(this);

        mClientes = findViewById(R.id.button_clientes);
        mClientes.setOnClickListener(this);

        mProdutos = findViewById(R.id.button_produtos);
        mProdutos.setOnClickListener(this);

        mPedidos = findViewById(R.id.button_pedidos);
        mPedidos.setOnClickListener(this);

        // The result is ignored here, so a failed check only shows the message; the buttons stay
        // usable and each click repeats the check.
        validaHoraTrabalho();
    }

    @Override
    protected void onStop() {
        // Salva as preferencias do usuario do aplicativo
        final ConfiguracoesBusiness configuracoesBusiness = ConfiguracoesBusiness.getInstance(PrincipalActivity.this);
        // Preferences are saved before releasing, so they come from the same instance that
        // getInstance just returned.
        configuracoesBusiness.salvePrefs();

        // Liberar instancia das configurações
        ConfiguracoesBusiness.releaseInstance();

        super.onStop();
    }

    /**
     * Valida o horário de trabalho do pedido, exibindo a mensagem de erro
     * caso o horário seja inválido.
     *
     * @return Return <code>true</code> se o horário foi validado,
     * caso contrário <code>false</code>.
     */
    private boolean validaHoraTrabalho() {
        try {
            mAppApplication.validaHoraTrabalhoPedido();
            return true;
        } catch (BusinessException e) {
            // The BusinessException's message becomes the short toast text.
            new ShowMessage(PrincipalActivity.this, e.getMessage(), Toast.LENGTH_SHORT, null, null);
            return false;
        }
    }

    private void onClickButtonSincronismo() {
        // Validar o horário de trabalho do aplicativo.
        if (!validaHoraTrabalho()) {
            return;
        }

        final Intent sincronismoIntent = new Intent(PrincipalActivity.this, SincronismoActivity.class);
        // The key and value must match what the synchronization screen reads to identify who
        // opened it.
        sincronismoIntent.putExtra("activity", PRINCIPAL_ACTIVITY);
        startActivity(sincronismoIntent);
    }

    private void onClickButtonClientes() {
        // Validar o horário de trabalho do aplicativo.
        if (!validaHoraTrabalho()) {
            return;
        }

        final Intent clientesIntent = new Intent(this, ClientesActivity.class);
        // Passing false opens the clients list for browsing rather than for picking a client code
        // to return.
        clientesIntent.putExtra("retorna_codigo_cliente", false);
        startActivity(clientesIntent);
    }

    private void onClickButtonProdutos() {
        // Validar o horário de trabalho do aplicativo.
        if (!validaHoraTrabalho()) {
            return;
        }

        final Intent produtosIntent = new Intent(this, ProdutosActivity.class);
        startActivity(produtosIntent);
    }

    private void onClickButtonPedidos() {
        // Validar o horário de trabalho do aplicativo.
        if (!validaHoraTrabalho()) {
            return;
        }

        final Intent pedidosIntent = new Intent(this, PedidosActivity.class);
        startActivity(pedidosIntent);
    }

    @Override
    public void onClick(View view) {
        // Ids not among the four buttons fall to default and do nothing.
        switch (view.getId()) {
            case R.id.button_sincronismo:
                onClickButtonSincronismo();
                break;

            case R.id.button_clientes:
                onClickButtonClientes();
                break;

            case R.id.button_produtos:
                onClickButtonProdutos();
                break;

            case R.id.button_pedidos:
                onClickButtonPedidos();
                break;

            default:
                break;
        }
    }
}
