/*
 * Settings screen that loads seller, FTP, SMTP, backup, licence and next-order values into form
 * fields and writes them back on confirm. onCreate binds the views, fills the protocol spinner,
 * gets the two business singletons and then calls init, which reads keys from
 * ConfiguracoesBusiness and ParametrosBusiness. onClickConfirmar validates and stores fields one
 * at a time, then passes every field to savePrefs and closes. When the next order number is lower
 * than the stored one, it opens a yes/no dialog instead, and onShowQuestionYes finishes the save.
 */
package br.com.selvinia.lidamob.activity;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;

public class ConfiguracoesActivity extends ProgressAppCompatActivity implements View.OnClickListener, IShowQuestionYesNoCaller {

    /**
     * View references are bound once in onCreate and read again on every confirm and on the
     * dialog's yes callback.
     */
    private ImageButton mCancelar;
    private ImageButton mConfirmar;
    private EditText mCodigoVendedor;
    private EditText mServidor1;
    private EditText mServidor2;
    private EditText mPorta;
    private EditText mUsuario;
    private EditText mSenha;
    private CheckBox mEnviarBackup;
    private EditText mNumLicenca;
    private EditText mNumPedido;
    private EditText mServidorSmtp;
    private Spinner mProtocoloSmtp;
    private Switch mAutenticacaoSmtp;
    private EditText mUsuarioSmtp;
    private EditText mSenhaSmtp;
    private EditText mPortaSmtp;

    /**
     * Both are assigned in onCreate before init runs, because init and every save path call them.
     */
    private ConfiguracoesBusiness configBusiness;
    private ParametrosBusiness parametrosBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or each lookup finds nothing.
        setContentView(R.layout.activity_configuracoes);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.configuracoes), 0);

        mCodigoVendedor = findViewById(R.id.edit_text_codigo_vendedor);
        mServidor1 = findViewById(R.id.edit_text_servidor);
        mServidor2 = findViewById(R.id.edit_text_servidor_2);
        mPorta = findViewById(R.id.edit_text_porta);
        mUsuario = findViewById(R.id.edit_text_usuario);
        mSenha = findViewById(R.id.edit_text_senha);
        mEnviarBackup = findViewById(R.id.chk_enviar_backup);
        mNumLicenca = findViewById(R.id.edit_text_num_licenca);
        mNumPedido = findViewById(R.id.edit_text_numero_pedido);
        mServidorSmtp = findViewById(R.id.edit_text_serv_smtp);
        mUsuarioSmtp = findViewById(R.id.edit_text_usuario_smtp);
        mSenhaSmtp = findViewById(R.id.edit_text_senha_smtp);
        mPortaSmtp = findViewById(R.id.edit_text_porta_smtp);
        mAutenticacaoSmtp = findViewById(R.id.switch_autenticacao_smtp);
        mProtocoloSmtp = findViewById(R.id.spinner_protocolo_smtp);
        // This must run before init, because setProtocoloSmtp selects a position in the adapter
        // set here.
        setAdapter();

        mCancelar = findViewById(R.id.button_cancelar);
        mCancelar.setOnClickListener(this);
        mConfirmar = findViewById(R.id.button_confirmar);
        mConfirmar.setOnClickListener(this);

        configBusiness = ConfiguracoesBusiness.getInstance(this);
        parametrosBusiness = ParametrosBusiness.getInstance(this);
        // Keeps the soft keyboard hidden when the screen opens, even though the form is made of
        // text fields.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        init();
    }

    private void init() {
        // Each field is filled only when its stored value is non-empty, so an empty key leaves the
        // layout's own default text in place.
        String codigoVendedor = configBusiness.retornaValor("EA");
        if (!TextUtils.isEmpty(codigoVendedor)) {
            mCodigoVendedor.setText(codigoVendedor);
        }

        String servidor1 = configBusiness.retornaValor("EB");
        if (!TextUtils.isEmpty(servidor1)) {
            mServidor1.setText(servidor1);
        }

        String servidor2 = configBusiness.retornaValor("EH");
        if (!TextUtils.isEmpty(servidor2)) {
            mServidor2.setText(servidor2);
        }
        String porta = configBusiness.retornaValor("EF");
        if (!TextUtils.isEmpty(porta)) {
            mPorta.setText(porta);
        }

        String usuario = configBusiness.retornaValor("EC");
        if (!TextUtils.isEmpty(usuario)) {
            mUsuario.setText(usuario);
        }

        String senha = configBusiness.retornaValor("ED");
        if (!TextUtils.isEmpty(senha)) {
            mSenha.setText(senha);
        }

        String enviarBackup = configBusiness.retornaValor("BA");
        if (!TextUtils.isEmpty(enviarBackup)) {
            // The checkbox is ticked only for exactly "S"; any other non-empty value unticks it,
            // and an empty value leaves the layout default.
            mEnviarBackup.setChecked(enviarBackup.equals("S"));
        }

        String numPedido = parametrosBusiness.retornaValorString("NUMPED");
        if (!TextUtils.isEmpty(numPedido)) {
            mNumPedido.setText(numPedido);
        }

        String servidorSmtp = parametrosBusiness.retornaValorString("SERSMTP");
        if (!TextUtils.isEmpty(servidorSmtp)) {
            mServidorSmtp.setText(servidorSmtp);
        }

        String protocoloSmtp = parametrosBusiness.retornaValorString("PROTOCOLOSMTP");
        if (!TextUtils.isEmpty(protocoloSmtp)) {
            setProtocoloSmtp(protocoloSmtp);
        }
        String usuarioSmtp = parametrosBusiness.retornaValorString("USUSMTP");
        if (!TextUtils.isEmpty(usuarioSmtp)) {
            mUsuarioSmtp.setText(usuarioSmtp);
        }
        String senhaSmtp = parametrosBusiness.retornaValorString("SENSMTP");
        if (!TextUtils.isEmpty(senhaSmtp)) {
            mSenhaSmtp.setText(senhaSmtp);
        }
        String portaSmtp = parametrosBusiness.retornaValorString("PORTASMTP");
        if (!TextUtils.isEmpty(portaSmtp)) {
            mPortaSmtp.setText(portaSmtp);
        }
        // Unlike the other keys this is read as an int: 0 unticks the switch and any other number
        // ticks it, matching the "1" or "0" written on confirm.
        int autenticacaoSmtp = parametrosBusiness.retornaValorInt("AUTSMTP");
        mAutenticacaoSmtp.setChecked(autenticacaoSmtp != 0);

        // Without a stored licence number, the device's ANDROID_ID is offered
        String numLicenca = configBusiness.retornaValor("EG");
        if (!TextUtils.isEmpty(numLicenca)) {
            mNumLicenca.setText(numLicenca);
        } else {
            numLicenca = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            mNumLicenca.setText(numLicenca);
        }

        // Long press on the user label fills in default FTP settings
        TextView tvUsuario = findViewById(R.id.tv_usuario);
        // Returning false means the long click is not marked as consumed.
        tvUsuario.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mServidor1.setText("ftp.example");
                mCodigoVendedor.setText("00001");
                mUsuario.setText("android");
                mSenha.setText("PASSWORD_PLACEHOLDER");
                return false;
            }
        });

    }

    /**
     * Maps a stored protocol name to its spinner index in the order that setAdapter uses. For
     * example, "TLS" selects index 1, and an unknown name such as "STARTTLS" falls back to index
     * 0, "Nenhum".
     */
    private void setProtocoloSmtp(String protocoloSmtp) {
        if (protocoloSmtp.equals("Nenhum")) {
            mProtocoloSmtp.setSelection(0);
        } else if (protocoloSmtp.equals("TLS")) {
            mProtocoloSmtp.setSelection(1);
        } else if (protocoloSmtp.equals("SSL")) {
            mProtocoloSmtp.setSelection(2);
        } else {
            mProtocoloSmtp.setSelection(0);
        }
    }

    /**
     * The array order defines the index mapping that setProtocoloSmtp and getProtocoloSmtp both
     * rely on, so the three must change together.
     */
    private void setAdapter() {
        String[] protocolos = new String[]{"Nenhum", "TLS", "SSL"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, protocolos);
        mProtocoloSmtp.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener, so any other id does nothing.
        switch (v.getId()) {
            case R.id.button_cancelar:
                onBackPressed();
                break;
            case R.id.button_confirmar:
                onClickConfirmar();
                break;
        }
    }

    /**
     * Fields are checked and stored one at a time in screen order. A failed check returns at once,
     * but every value stored before it stays written. For example, a valid seller code with an
     * empty server 1 still saves EA.
     */
    private void onClickConfirmar() {
        String codigoVendedor = mCodigoVendedor.getText().toString();
        // The seller code must be exactly five characters. "123" or "123456" fails, and "00001"
        // passes.
        if (TextUtils.isEmpty(codigoVendedor) || codigoVendedor.length() != 5) {
            mCodigoVendedor.setError(getString(R.string.digite_codigo_vendedor_com_cinco_digitos));
            return;
        }
        mCodigoVendedor.setError(null);
        configBusiness.atualizaValor("EA", codigoVendedor);

        String servidor1 = mServidor1.getText().toString();
        if (TextUtils.isEmpty(servidor1)) {
            mServidor1.setError("Digite o servidor ftp 1.");
            return;
        }
        mServidor1.setError(null);
        configBusiness.atualizaValor("EB", servidor1);

        String servidor2 = mServidor2.getText().toString();
        // Optional fields such as server 2 and the SMTP fields are stored only when non-empty.
        // Clearing one keeps its earlier stored value, while savePrefs below still receives the
        // empty text.
        if (!TextUtils.isEmpty(servidor2)) {
            mServidor2.setError(null);
            configBusiness.atualizaValor("EH", servidor2);
        }

        String porta = mPorta.getText().toString();
        if (TextUtils.isEmpty(porta)) {
            mPorta.setError("Digite a porta.");
            return;
        }
        mPorta.setError(null);
        configBusiness.atualizaValor("EF", porta);

        String usuario = mUsuario.getText().toString();
        if (TextUtils.isEmpty(usuario)) {
            mUsuario.setError(getString(R.string.digite_usuario_ftp));
            return;
        }
        mUsuario.setError(null);
        configBusiness.atualizaValor("EC", usuario);

        String senha = mSenha.getText().toString();
        if (TextUtils.isEmpty(senha)) {
            mSenha.setError("Digite a senha ftp.");
            return;
        }
        mSenha.setError(null);
        configBusiness.atualizaValor("ED", senha);


        String usuarioSmtp = mUsuarioSmtp.getText().toString();
        if (!TextUtils.isEmpty(usuarioSmtp)) {
            mUsuarioSmtp.setError(null);
            parametrosBusiness.atualizaValor("USUSMTP", usuarioSmtp);
        }
        String senhaSmtp = mSenhaSmtp.getText().toString();
        if (!TextUtils.isEmpty(senhaSmtp)) {
            mSenhaSmtp.setError(null);
            parametrosBusiness.atualizaValor("SENSMTP", senhaSmtp);
        }
        String portaSmtp = mPortaSmtp.getText().toString();
        if (!TextUtils.isEmpty(portaSmtp)) {
            mPortaSmtp.setError(null);
            parametrosBusiness.atualizaValor("PORTASMTP", portaSmtp);
        }
        String servidorSmtp = mServidorSmtp.getText().toString();
        if (!TextUtils.isEmpty(servidorSmtp)) {
            mServidorSmtp.setError(null);
            parametrosBusiness.atualizaValor("SERSMTP", servidorSmtp);
        }
        // getProtocoloSmtp always returns one of the three names, so PROTOCOLOSMTP is written on
        // every confirm that gets this far.
        String protocoloSmtp = getProtocoloSmtp(mProtocoloSmtp.getSelectedItemPosition());
        if (!TextUtils.isEmpty(protocoloSmtp)) {
            parametrosBusiness.atualizaValor("PROTOCOLOSMTP", protocoloSmtp);
        }
        // Stored as "1" or "0", which init reads back as an int.
        parametrosBusiness.atualizaValor("AUTSMTP", (mAutenticacaoSmtp.isChecked()) ? "1" : "0");

        configBusiness.atualizaValor("BA", (mEnviarBackup.isChecked()) ? "S" : "N");

        // Always written, even when empty; init then offers the ANDROID_ID again on the next open.
        configBusiness.atualizaValor("EG", mNumLicenca.getText().toString());

        // An empty next order number, or a negative one, stops the save with an error. A value at
        // or above the stored one is written straight away. For example, with 120 stored, typing
        // 150 saves directly, while typing 100 asks first.
        String numPedido = mNumPedido.getText().toString();
        if (!TextUtils.isEmpty(numPedido)) {
            if (Long.valueOf(numPedido) < 0) {
                mNumPedido.setError(getString(R.string.digite_um_numero_para_o_proximo_pedido));
                return;
            } else {
                mNumPedido.setError(null);
                // Lowering the next order number below the stored NUMPED needs confirmation: the
                // dialog is shown and this method returns, so savePrefs is skipped here, and
                // onShowQuestionYes later writes NUMPED, calls savePrefs and closes the screen.
                if (Long.valueOf(numPedido) < parametrosBusiness.retornaValorLong("NUMPED")) {
                    new ShowQuestionYesNo(this, getString(R.string.o_numero_proximo_pedido_inferior), 0, null, this);
                    return;
                }
                parametrosBusiness.atualizaValor("NUMPED", numPedido);
            }
        } else {
            // Reaching this branch also means savePrefs is skipped, though the values written
            // above stay stored.
            mNumPedido.setError(getString(R.string.digite_um_numero_para_o_proximo_pedido));
            return;
        }

        // This receives the current text of every field, including empty optional ones, alongside
        // the per-key writes above. It runs only after every check has passed.
        configBusiness.savePrefs(
                mCodigoVendedor.getText().toString(),
                mServidor1.getText().toString(),
                mServidor2.getText().toString(),
                mPorta.getText().toString(),
                mUsuario.getText().toString(),
                mSenha.getText().toString(),
                mNumPedido.getText().toString(),
                mServidorSmtp.getText().toString(),
                getProtocoloSmtp(mProtocoloSmtp.getSelectedItemPosition()),
                mUsuarioSmtp.getText().toString(),
                mSenhaSmtp.getText().toString(),
                mPortaSmtp.getText().toString(),
                (mAutenticacaoSmtp.isChecked()) ? "1" : "0"
        );

        // Closes the screen only after both stores have been updated.
        onBackPressed();

    }

    /**
     * This is the inverse of setProtocoloSmtp; any position outside 0 to 2 falls back to "Nenhum".
     */
    private String getProtocoloSmtp(int selectedItemPosition) {
        switch (selectedItemPosition) {
            case 0:
                return "Nenhum";
            case 1:
                return "TLS";
            case 2:
                return "SSL";
            default:
                return "Nenhum";
        }
    }

    /**
     * Reached only from the lower-number confirmation; it stores NUMPED, calls savePrefs and
     * closes.
     */
    @Override
    public void onShowQuestionYes(int id, Object object) {
        // The field is read again at answer time, so an edit made while the dialog was open is the
        // value that gets saved.
        String numPedido = mNumPedido.getText().toString();
        if (!TextUtils.isEmpty(numPedido)) {
            parametrosBusiness.atualizaValor("NUMPED", numPedido);
            configBusiness.savePrefs(
                    mCodigoVendedor.getText().toString(),
                    mServidor1.getText().toString(),
                    mServidor2.getText().toString(),
                    mPorta.getText().toString(),
                    mUsuario.getText().toString(),
                    mSenha.getText().toString(),
                    numPedido,
                    mServidorSmtp.getText().toString(),
                    getProtocoloSmtp(mProtocoloSmtp.getSelectedItemPosition()),
                    mUsuarioSmtp.getText().toString(),
                    mSenhaSmtp.getText().toString(),
                    mPortaSmtp.getText().toString(),
                    (mAutenticacaoSmtp.isChecked()) ? "1" : "0"
            );
            onBackPressed();
        }
    }

    /**
     * Declining leaves the stored NUMPED and the saved preferences untouched and keeps the screen
     * open. Keys written before the dialog opened stay written.
     */
    @Override
    public void onShowQuestionNo(int id, Object object) {
    }

    @Override
    public Context getContext() {
        // Lets the question dialog helper get a context from its caller; the activity itself
        // serves.
        return this;
    }
}
