/*
 * Runs the login screen, with login and password fields, a company spinner whose first entry is a
 * prompt, and a version label, and then routes the user by the result of
 * UsuarioBusiness.realizaLogin. onCreate builds the spinner through carregaEmpresas, which also
 * fills the empresas field that init and clickEntrar later index into, so it has to run before
 * init. init fills the form again from the ConfiguracoesBusiness keys AA and AB. On a login
 * attempt the user goes to NewPrincipalActivity or SincronismoActivity, or sees a message.
 * onShowMessage answers the message with code 1 by opening SincronismoActivity.
 */
package br.com.selvinia.lidamob.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.IShowMessageCaller;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.EmpresaBusiness;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.UsuarioBusiness;
import br.com.selvinia.lidamob.constants.VersionsConstants;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.Empresa;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for the enter button and the IShowMessageCaller that
 * ShowMessage calls back through onShowMessage and getContext.
 */
public class LoginActivity extends ProgressAppCompatActivity implements View.OnClickListener, IShowMessageCaller {
	/**
	 * Put in the "activity" extra whenever this screen starts SincronismoActivity, so that
	 * activity receives the name of the screen that called it.
	 */
	public static final String LOGIN_ACTIVITY = "loginActivity";
	private EditText edtLogin;
	private EditText edtSenha;

	private Spinner spinnerEmpresa;

	/**
	 * Filled by carregaEmpresas and may be null. Entry i is shown at spinner position i + 1,
	 * because position 0 holds the prompt label.
	 */
	private List<Empresa> empresas;

    private ArrayAdapter<?> empresaAdapter;

	private Button btnEntrar;

	private AppApplication mAppApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		ActionbarHelper.setCustomView(this, R.id.toolbar_logo, false);

		// Kept for the working-hour check in clickEntrar.
		mAppApplication = ((AppApplication) getApplicationContext());

		edtLogin = findViewById(R.id.edit_text_login_login);
		edtSenha = findViewById(R.id.edit_text_login_senha);

        // carregaEmpresas must come before init, because it assigns the empresas list that init
        // searches for the saved company.
        empresaAdapter = carregaEmpresas();
        spinnerEmpresa = findViewById(R.id.spinner_login_empresa);
        spinnerEmpresa.setAdapter(empresaAdapter);
        // Starts on the prompt entry, so no company is chosen until init restores one or the user
        // picks one.
        spinnerEmpresa.setSelection(0);

		btnEntrar = findViewById(R.id.button_entrar);
		btnEntrar.setOnClickListener(this);

		TextView txtVersao = findViewById(R.id.text_view_login_versao);
		txtVersao.setText(getVersao() + "");

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );

        // Only the GPS provider is checked. When it is off, a yes/no dialog is created, and init
        // still runs right after it.
        if (!manager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
            showGPSDisabledAlertToUser();
        }

        init();
	}

    @Override
    protected void onResume() {
        super.onResume();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, each time the login screen comes to the
        // foreground.
        notificationManager.cancelAll();
    }

    private void showGPSDisabledAlertToUser(){

        // Uses message code 0 and no question object. Yes opens the system location settings; No
        // does nothing.
        new ShowQuestionYesNo(this, getString(R.string.msg_gps), getString(R.string.ativar),
                getString(R.string.cancelar), 0, null, new IShowQuestionYesNoCaller() {
            @Override
            public void onShowQuestionYes(int msgWhat, Object questionObject) {
                Intent callGPSSettingIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(callGPSSettingIntent);
            }

            @Override
            public void onShowQuestionNo(int msgWhat, Object questionObject) {

            }

            @Override
            public Context getContext() {
                return LoginActivity.this;
            }
        });

    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private String getVersao() {
		String versao = null;

		try {
			versao = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Gives an empty string when the package lookup fails or the version name is empty.
		// Otherwise it gives the versao label, a space and the version name.
		return TextUtils.isEmpty(versao) ? "" : getString(R.string.versao) + " " + versao;
	}

	private void init() {
		ConfiguracoesBusiness configuracoesBusiness = ConfiguracoesBusiness.getInstance(this);

		// AA holds a login code; loginGoogle writes the typed login there.
		String codigoLogin = configuracoesBusiness.retornaValor("AA");

		if (!TextUtils.isEmpty(codigoLogin)) {
			edtLogin.setText(codigoLogin);
		}

        edtLogin.clearFocus();
        edtSenha.clearFocus();

		// AB holds a company code as text, and loginGoogle stores "1" there. The text must be
		// numeric, or Long.valueOf throws NumberFormatException.
		String AB = configuracoesBusiness.retornaValor("AB");

		if (!TextUtils.isEmpty(AB)) {
			if (empresas != null && empresas.size() > 0) {
				// count starts at 1 to skip the prompt entry. Example: for companies with codes 5
				// and 8 and AB "8", the second company matches and position 2 is selected. If two
				// companies share the code, the last match wins.
				int count = 1;
				for (Empresa empresa : empresas) {
					if (empresa.getCodigo() == Long.valueOf(AB)) {
						spinnerEmpresa.setSelection(count);
					}
					count++;
				}
			}
		}
	}

	private ArrayAdapter<String> carregaEmpresas() {

		EmpresaBusiness empresaBusiness = EmpresaBusiness.getInstance(this);

		// Side effect: assigns the empresas field that init and clickEntrar rely on.
		empresas = empresaBusiness.getEmpresas();

		List<String> lables = new ArrayList<String>();
		// The prompt at index 0 shifts every company label one position past its index in
		// empresas.
		lables.add(getString(R.string.selecione_uma_empresa));

		if (empresas != null) {
			for (Empresa empresa : empresas) {
				// Example label: code 12 with description "Centro" becomes "12 - Centro".
				lables.add(empresa.getCodigo() + " - " + empresa.getDescricao());
			}
		}

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				lables);

		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		return spinnerArrayAdapter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_entrar:
				clickEntrar();
				break;
		}
	}

	private void clickEntrar() {

		VersionsConstants.setDebugAlerta(this, "passo 1");
		try {
			// The working-hour check comes first. A BusinessException shows its message, and the
			// login is not attempted.
			mAppApplication.validaHoraTrabalho();
		} catch (BusinessException e) {
			new ShowMessage(this, e.getMessage(), 0, null, null);
			return;
		}

		VersionsConstants.setDebugAlerta(this, "passo 2");
		UsuarioBusiness usuarioBusiness = UsuarioBusiness.getInstance(this);

		VersionsConstants.setDebugAlerta(this, "passo 3");
		int item = spinnerEmpresa.getSelectedItemPosition();

		// se item <=0 e a lista de empresas nao for nula, exibe mensagem
		if (!(item <= 0 && empresas != null)) {

			// Changes the spinner position into an index in empresas: position 3 becomes index 2.
			// This branch is entered when a real company is selected, or when empresas is null. In
			// the null case position 0 becomes -1.
			item--;

			// Stays -1 when no company matches the index, which happens only when empresas is
			// null.
			long codigoEmpresa = -1;

			if (empresas != null) {
				if (item >= 0 && item < empresas.size()) {
					codigoEmpresa = empresas.get(item).getCodigo();
				}
			}

			VersionsConstants.setDebugAlerta(this, "passo 4");
			int resultado = usuarioBusiness.realizaLogin(edtLogin.getText().toString(), edtSenha.getText().toString(),
					codigoEmpresa);

			// Any result that is not one of the four constants leaves the screen unchanged.
			switch (resultado) {
				case UsuarioBusiness.LOGIN_OK: // login okay
					// abre a tela principal.
					Intent intent = new Intent(this, NewPrincipalActivity.class);
					startActivity(intent);
					// Slides the new screen in from the right.
					overridePendingTransition(R.anim.swipe_right_to_left_fast_in, R.anim.swipe_right_to_left_fast_out);
					break;
				case UsuarioBusiness.LOGIN_ERRO: // erro de login nao existe usuario
					new ShowMessage(this, getString(R.string.usuario_ou_senha_incorretos));
					break;
				case UsuarioBusiness.LOGIN_SINCRONISMO: // fazer sincronismo
					// When the login and password match the fixed pair, loginGoogle writes the
					// connection settings itself and goes straight to NewPrincipalActivity, which
					// then starts synchronization. Every other login opens SincronismoActivity.
					String codigoLogin = edtLogin.getText().toString();
					String codigoSenha = edtSenha.getText().toString();

					if (!TextUtils.isEmpty(codigoLogin) && codigoLogin.equals("00099") &&
							!TextUtils.isEmpty(codigoSenha) && codigoSenha.equals("DEMO_PASSWORD_PLACEHOLDER")) {
						loginGoogle(codigoLogin, codigoSenha);
					} else {
						Intent intentSinc = new Intent(this, SincronismoActivity.class);
						intentSinc.putExtra("activity", LOGIN_ACTIVITY);
						startActivity(intentSinc);
					}
					break;
				case UsuarioBusiness.LOGIN_SINCRONISMO_FALHA:// precisa exibir a mensagem para ele fazer o sincronismo

					// Message code 1 with this activity as caller, so the ShowMessage callback
					// reaches onShowMessage, which opens SincronismoActivity.
					new ShowMessage(this, getString(R.string.falha_no_login), 1, null,
							this);

					break;
			}
		} else {
			// Reached when the prompt entry is selected while a company list exists.
			new ShowMessage(this, getString(R.string.selecione_uma_empresa));
		}

		VersionsConstants.setDebugAlerta(this, "passo 5");
	}

	@Override
	public void onShowMessage(int msgWhat, Object obj) {
		// Only code 1 is handled. The code-0 messages in this class are created without a caller.
		switch (msgWhat) {
			case 1:
				Intent intentSinc = new Intent(LoginActivity.this, SincronismoActivity.class);
				intentSinc.putExtra("activity", LOGIN_ACTIVITY);
				startActivity(intentSinc);
				break;
		}
	}

    /**
     * Writes fixed values to the ConfiguracoesBusiness keys EA, EB, EH, EF, EC and ED and to the
     * NUMPED parameter, then stores the login in AA, "1" in AB and a fixed value in EG. Those
     * three stored values are what NewPrincipalActivity.avaliaLoginGoogle compares. The
     * preferences are saved before NewPrincipalActivity starts with loginGoogle set to true, and
     * that flag makes it open synchronization straight away.
     */
    private void loginGoogle(String codigoLogin, String codigoSenha) {

        ConfiguracoesBusiness configuracoesBusiness = ConfiguracoesBusiness.getInstance(this);

        if (!TextUtils.isEmpty("00099"))
            configuracoesBusiness.atualizaValor("EA", "00099");

        if (!TextUtils.isEmpty("ftp.sinc.example"))
            configuracoesBusiness.atualizaValor("EB", "ftp.sinc.example");

        if (!TextUtils.isEmpty("ftp.sinc.example"))
            configuracoesBusiness.atualizaValor("EH", "ftp.sinc.example");

        if (!TextUtils.isEmpty("21"))
            configuracoesBusiness.atualizaValor("EF", "21");

        if (!TextUtils.isEmpty("android"))
            configuracoesBusiness.atualizaValor("EC", "android");

        if (!TextUtils.isEmpty("FTP_PASSWORD_PLACEHOLDER"))
            configuracoesBusiness.atualizaValor("ED", "FTP_PASSWORD_PLACEHOLDER");

        if (!TextUtils.isEmpty("1"))
            ParametrosBusiness.getInstance(this).atualizaValor("NUMPED", "1");

        if (!TextUtils.isEmpty(""))
            ParametrosBusiness.getInstance(this).atualizaValor("SERSMTP", "");

        if (!TextUtils.isEmpty(""))
            ParametrosBusiness.getInstance(this).atualizaValor("USUSMTP", "");

        if (!TextUtils.isEmpty(""))
            ParametrosBusiness.getInstance(this).atualizaValor("SENSMTP", "");

        if (!TextUtils.isEmpty(""))
            ParametrosBusiness.getInstance(this).atualizaValor("PORTASMTP", "");

        if (!TextUtils.isEmpty(""))
            ParametrosBusiness.getInstance(this).atualizaValor("PROTOCOLOSMTP", "");

        if (!TextUtils.isEmpty(""))
            ParametrosBusiness.getInstance(this).atualizaValor("AUTSMTP", "");

        // init reads AA on the next launch to fill in the login field again.
        configuracoesBusiness.atualizaValor("AA", codigoLogin);

        configuracoesBusiness.atualizaValor("AB", "1");

        configuracoesBusiness.atualizaValor("EG", "LOGIN_TOKEN_PLACEHOLDER");

        // Persists every value above before the next screen reads them.
        configuracoesBusiness.salvePrefs();

        // abre a tela principal.
        Intent intent = new Intent(this, NewPrincipalActivity.class);
        intent.putExtra("loginGoogle", true);
        startActivity(intent);

    }

	@Override
	public Context getContext() {
		// Context that ShowMessage uses when this activity is its caller.
		return this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items, so the screen has an empty options menu.
		return true;
	}

}
