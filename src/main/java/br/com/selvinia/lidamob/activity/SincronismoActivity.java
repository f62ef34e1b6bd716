/*
 * Runs one sync at a time. iniciarSincronismo locks the screen through setExecutando, clears the
 * log and starts a worker thread. That thread connects through conectar, builds a Sincronismo with
 * the seller code and license read from ConfiguracoesBusiness, and runs it. Every message from
 * conectar and from Sincronismo, which gets this screen as its SincMessageListener, reaches the
 * list through addMessage, which posts it to the UI thread. The integer result returns through
 * runOnUiThread to onSincronismoFinalizado, which unlocks the screen and picks a dialog, a system
 * update or an error row. Confirming the success dialog leads, through onShowMessage, to voltar.
 */
package br.com.selvinia.lidamob.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.IShowMessageCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.SincMessageListener;
import br.com.selvinia.lidamob.adapter.cliente.ListHistoricoAdapter;
import br.com.selvinia.lidamob.business.BusinessAtualizacaoSistema;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.constants.ConfiguracoesConstants;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.exception.FTPException;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.sinc.FTP;
import br.com.selvinia.lidamob.sinc.SincConstants;
import br.com.selvinia.lidamob.sinc.Sincronismo;

import java.util.ArrayList;

/**
 * Sync screen: connects to the configured FTP server, runs Sincronismo on a background thread
 * and lists every message it reports. The "activity" extra says where to go back after a
 * successful sync; the "loginGoogle" extra starts the sync as soon as the screen opens.
 */
public class SincronismoActivity extends ProgressAppCompatActivity implements View.OnClickListener, SincMessageListener, IShowMessageCaller {

    /**
     * Tag of the success dialog only; onShowMessage compares against it, and the other ShowMessage
     * calls pass no tag.
     */
    private static final int TAG_SINCRONISMO_CONCLUIDO = 1;

    private ListHistoricoAdapter mAdapter;
    private Button mSincronizar;
    private Button mConfiguracoes;
    private ProgressBar mProgresso;
    /**
     * True from the start of a sync until its result is handled; it is written only on the UI
     * thread and read by onBackPressed.
     */
    private boolean mExecutando = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sincronismo);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, false, getString(R.string.sincronismo_titulo), 0);

        // Starts empty; rows arrive only through addMessage.
        mAdapter = new ListHistoricoAdapter(this, new ArrayList<Message>());
        ((ListView) findViewById(R.id.list_sincronismo)).setAdapter(mAdapter);

        mSincronizar = findViewById(R.id.button_sincronizar);
        mSincronizar.setOnClickListener(this);
        mConfiguracoes = findViewById(R.id.button_configuracoes);
        mConfiguracoes.setOnClickListener(this);
        mProgresso = findViewById(R.id.progress_sincronismo);

        // Only on the first creation, so recreating the screen does not start a second sync.
        if (savedInstanceState == null && getIntent().getBooleanExtra("loginGoogle", false)) {
            iniciarSincronismo();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving while the sync runs would let another one start over the same database and FTP
        // folders.
        if (!mExecutando) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sincronizar:
                iniciarSincronismo();
                break;
            case R.id.button_configuracoes:
                startActivity(new Intent(this, ConfiguracoesActivity.class));
                break;
        }
    }

    /**
     * Must run on the UI thread because it touches views. The buttons are disabled before the
     * thread starts, so a second tap cannot start a parallel sync.
     */
    private void iniciarSincronismo() {
        setExecutando(true);
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();

        new Thread() {
            @Override
            public void run() {
                // Stays FALHA_NO_SINCRONISMO on every path that gets no result from sincronizar,
                // such as a failed connection or an exception, so those paths end in the default
                // "sincronismo_falhou" dialog.
                int resultado = SincConstants.FALHA_NO_SINCRONISMO;
                FTP conexao = new FTP(SincronismoActivity.this);
                try {
                    // A false return means conectar has already listed the reason.
                    if (conectar(conexao)) {
                        ConfiguracoesBusiness configBusiness = ConfiguracoesBusiness.getInstance(SincronismoActivity.this);
                        Sincronismo sincronismo = new Sincronismo(SincronismoActivity.this, SincronismoActivity.this, conexao,
                                configBusiness.retornaValor(ConfiguracoesConstants.CODIGO_VENDEDOR),
                                configBusiness.retornaValor(ConfiguracoesConstants.NUMERO_LICENCA),
                                true, true, true, true);
                        resultado = sincronismo.sincronizar();
                    }
                } catch (Exception e) {
                    // TextUtils.isEmpty also covers a null message, so an exception without text
                    // is listed by its toString. resultado is unchanged, so the failure dialog
                    // follows as well.
                    addMessageListener(TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage(), true);
                } finally {
                    // Sincronismo already disconnects on success; this covers the other paths.
                    try {
                        // A failure to disconnect is swallowed, so the result already obtained
                        // still reaches the UI.
                        conexao.FTPDisconnect();
                    } catch (FTPException e) {
                    }
                }

                // Copied into a final local because resultado is reassigned above and the Runnable
                // can only capture an effectively final value.
                final int resultadoFinal = resultado;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSincronismoFinalizado(resultadoFinal);
                    }
                });
            }
        }.start();
    }

    /**
     * Connects to server EB, or EH when EB fails, on port EF, and logs in with EC/ED. Returns
     * false, after listing the error, when either step fails.
     */
    private boolean conectar(FTP conexao) throws FTPException {
        // Runs on the worker thread: settings and strings are read here, and every message goes
        // through addMessage, which posts to the UI thread.
        ConfiguracoesBusiness configBusiness = ConfiguracoesBusiness.getInstance(this);
        String servidor = configBusiness.retornaValor(ConfiguracoesConstants.SERVIDOR_FTP_1);
        String servidor2 = configBusiness.retornaValor(ConfiguracoesConstants.SERVIDOR_FTP_2);
        String porta = configBusiness.retornaValor(ConfiguracoesConstants.PORTA_FTP);

        try {
            // The int overload with 1 makes this a bold row.
            addMessageListener(getString(R.string.sincronismo_conectando, servidor, porta), 1);
            // A non-numeric port makes Integer.valueOf throw NumberFormatException, which is not
            // an FTPException; it reaches the catch in iniciarSincronismo.
            conexao.FTPConnect(servidor, Integer.valueOf(porta));
        } catch (FTPException e) {
            // The second server is tried on the same port; only when both fail is the combined
            // error listed.
            try {
                addMessageListener(getString(R.string.sincronismo_conectando, servidor2, porta), 1);
                conexao.FTPConnect(servidor2, Integer.valueOf(porta));
            } catch (FTPException e2) {
                addMessageListener(getString(R.string.servidor_ftp_nao_encontrado), true);
                return false;
            }
        }

        // Login is reached only after one of the two servers accepted the connection.
        if (!conexao.FTPLongin(configBusiness.retornaValor(ConfiguracoesConstants.USUARIO_FTP),
                configBusiness.retornaValor(ConfiguracoesConstants.SENHA_FTP))) {
            addMessageListener(getString(R.string.usuario_ou_senha_ftp_incorretos), true);
            return false;
        }
        return true;
    }

    /**
     * Runs on the UI thread through runOnUiThread, after the worker has finished with the
     * connection.
     */
    private void onSincronismoFinalizado(int resultado) {
        setExecutando(false);

        switch (resultado) {
            case SincConstants.SINCRONISMO_REALIZANDO_COM_SUCESSO:
                // Going back happens only after the user confirms this dialog, through
                // onShowMessage with TAG_SINCRONISMO_CONCLUIDO.
                new ShowMessage(this, getString(R.string.sincronismo_concluido), TAG_SINCRONISMO_CONCLUIDO, null, this);
                break;
            case SincConstants.ATUALIZACAO_DO_SISTEMA:
                try {
                    // On BusinessException the reason is listed and the screen stays open.
                    new BusinessAtualizacaoSistema().inicializaAtualizacao(this);
                } catch (BusinessException e) {
                    addMessageListener(e.getMessage(), true);
                }
                break;
            case SincConstants.LICENCA_NAO_AUTENTICADA:
                // A license failure is reported twice: as a red row in the log and as a dialog.
                addMessageListener(getString(R.string.licenca_nao_autenticada), true);
                new ShowMessage(this, getString(R.string.licenca_nao_autenticada));
                break;
            default:
                new ShowMessage(this, getString(R.string.sincronismo_falhou));
                break;
        }
    }

    private void setExecutando(boolean executando) {
        mExecutando = executando;
        mSincronizar.setEnabled(!executando);
        mConfiguracoes.setEnabled(!executando);
        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when a
        // sync starts or ends.
        mProgresso.setVisibility(executando ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Goes back to the screen named by the "activity" extra, which is recreated so it reads the
     * data just received (the login reloads its companies, the main menu its orders).
     */
    private void voltar() {
        // Any other value, including a missing extra, goes back to NewPrincipalActivity.
        Intent intent = new Intent(this, LoginActivity.LOGIN_ACTIVITY.equals(getIntent().getStringExtra("activity"))
                ? LoginActivity.class : NewPrincipalActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishes this screen, so it does not stay in the task when the target was not already
        // below it.
        finish();
    }

    @Override
    public void onShowMessage(int tag, Object obj) {
        if (tag == TAG_SINCRONISMO_CONCLUIDO) {
            voltar();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void addMessageListener(String msg) {
        addMessage(msg, false, 0);
    }

    @Override
    public void addMessageListener(String msg, boolean b) {
        addMessage(msg, b, 0);
    }

    /**
     * The count becomes the row style, so any nonzero value makes the row bold.
     */
    @Override
    public void addMessageListener(String msg, int totalRegistroPorTabela) {
        addMessage(msg, false, totalRegistroPorTabela);
    }

    /**
     * Called from the sync thread; the row is added on the UI thread.
     */
    private void addMessage(String msg, boolean erro, int style) {
        // Built on the calling thread and kept final so the Runnable can capture it.
        final Message message = new Message(msg, erro, style);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The row is added and the list refreshed in the same UI-thread step, so the
                // adapter never changes off the UI thread.
                mAdapter.addData(message);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * One row of the sync log: errors are shown in red and a nonzero style in bold.
     */
    public static class Message {
        public String message;
        public boolean erro;
        public int style;

        public Message(String message, boolean erro, int style) {
            this.message = message;
            this.erro = erro;
            this.style = style;
        }
    }
}
