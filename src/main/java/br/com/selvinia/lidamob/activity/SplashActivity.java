/*
 * Shows the splash screen, makes sure location and storage permissions are held, then prepares the
 * app on a background thread before moving to the login screen. onCreate either starts init at
 * once or leaves that to onRequestPermissionsResult. init runs createDefault (storage path,
 * database, sent-record update, first-run defaults), then loads preferences. It then applies any
 * values carried by the launching intent's configuration link through atualizaConfiguracoes,
 * pauses a second and opens LoginActivity. configBusiness is shared by all these steps and is
 * assigned in onCreate before any of them run.
 */
package br.com.selvinia.lidamob.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.ManutencaoBusiness;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.sinc.Sincronismo;

import java.io.UnsupportedEncodingException;

public class SplashActivity extends ProgressAppCompatActivity {

    public static String ACTIVITY = "activity";
    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult; any
     * other code is ignored there.
     */
    public static final int PERMISSIONS_REQUEST = 99;

    private ConfiguracoesBusiness configBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        configBusiness = ConfiguracoesBusiness.getInstance(this);

        String[] PERMISSIONS_LISTA = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // init runs here only when every listed permission is already held; otherwise setup waits
        // until the user answers the system request.
        if (!AppApplication.checkPermission(this, PERMISSIONS_LISTA))
            AppApplication.requestPermissions(this, PERMISSIONS_LISTA, PERMISSIONS_REQUEST);
        else
            init();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init(){
        // The setup touches storage and the database, so it runs off the UI thread while the
        // splash layout stays on screen.
        Thread tSplash = new Thread() {

            public void run() {

                try {

                    createDefault();

                    configBusiness.loadPrefs();

                    atualizaConfiguracoes();

                    sleep(1000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    Intent mainIntent = new Intent(SplashActivity.this, LoginActivity.class);
                    SplashActivity.this.startActivity(mainIntent);
                    SplashActivity.this.overridePendingTransition(R.anim.swipe_right_to_left_fast_in, R.anim.swipe_right_to_left_fast_out);
                }
            }
        };
        tSplash.start();
    }

    public void createDefault() {
        ManutencaoBusiness manutencaoBusiness = ManutencaoBusiness.getInstance();
        // The storage path is created before the database is loaded; the int read from
        // configuration key "BM" is passed to carregaDB unchanged.
        manutencaoBusiness.createPath(this);
        manutencaoBusiness.carregaDB(this, configBusiness.retornaValorInt("BM"));
        this.atualizarRegistrosEnviados();
        // Defaults for both configuration and parameters are written only when the configuration
        // table is empty, so an existing install keeps its values. A BusinessException is printed
        // and the splash carries on.
        int numConfig = configBusiness.numRecordsConfiguracoes();
        if (numConfig == 0) {
            try {
                configBusiness.createDefaultConfiguracoes();
                ParametrosBusiness.getInstance(this).createDefaultParametros();
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
    }

    private void atualizarRegistrosEnviados() {
        // Sent records are updated only when state "2" is set. The state is read again afterwards,
        // and "BI" is reset to "0" only if it is still set after that update.
        if (Sincronismo.retornaValorMaquinaEstados(this, "2")) {
            ManutencaoBusiness.atualizarRegistrosEnviados(this);
            if(Sincronismo.retornaValorMaquinaEstados(this, "2")){
                configBusiness.atualizaValor("BI","0");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        switch (requestCode) {

            case PERMISSIONS_REQUEST:
                // Rechecks the permissions named in the result; if any is still missing,
                // onBackPressed leaves the splash instead of starting setup.
                if (AppApplication.checkPermission(this, permissions))
                    init();
                else
                    onBackPressed();
                break;
            default:
                break;

        }

    }

    private void atualizaConfiguracoes() {

        String vendedor = getDeepLinkApp("vendedor");
        boolean save=false;

        if(!TextUtils.isEmpty(vendedor)){
            configBusiness.atualizaValor("EA",vendedor);
            save=true;
        }

        String servidor1 = getDeepLinkApp("ftp1");
        if(!TextUtils.isEmpty(servidor1)){
            configBusiness.atualizaValor("EB", servidor1);
            save=true;
        }

        String servidor2 = getDeepLinkApp("ftp2");
        if(!TextUtils.isEmpty(servidor2)){
            configBusiness.atualizaValor("EH", servidor2);
            save=true;
        }

        String porta = getDeepLinkApp("porta");
        if(!TextUtils.isEmpty(porta)){
            configBusiness.atualizaValor("EF", porta);
            save=true;
        }

        String ftpdLogin = getDeepLinkApp("usuario");
        if(!TextUtils.isEmpty(ftpdLogin)){

            // The login and password parameters arrive in Base64 and are stored decoded; all other
            // parameters are stored as given.
            ftpdLogin = decondeBase64(ftpdLogin);

            configBusiness.atualizaValor("EC", ftpdLogin);
            save=true;
        }

        String ftpdSenha = getDeepLinkApp("senha");
        if(!TextUtils.isEmpty(ftpdSenha)){

            ftpdSenha = decondeBase64(ftpdSenha);

            configBusiness.atualizaValor("ED", ftpdSenha);
            save=true;
        }

        String numProxPedido = getDeepLinkApp("numProxPedido");
        if(!TextUtils.isEmpty(numProxPedido)){
            ParametrosBusiness.getInstance(this).atualizaValor("NUMPED", numProxPedido);
            save=true;
        }

        String smtp = getDeepLinkApp("smtp");
        if(!TextUtils.isEmpty(smtp)){
            ParametrosBusiness.getInstance(this).atualizaValor("SERSMTP", smtp);
            save=true;
        }

        String smtpUsu = getDeepLinkApp("usuarioSmtp");
        if(!TextUtils.isEmpty(smtpUsu)){
            ParametrosBusiness.getInstance(this).atualizaValor("USUSMTP", smtpUsu);
            save=true;
        }

        String smtpSen = getDeepLinkApp("senhaSmtp");
        if(!TextUtils.isEmpty(smtpSen)){
            ParametrosBusiness.getInstance(this).atualizaValor("SENSMTP", smtpSen);
            save=true;
        }

        String smtpPor = getDeepLinkApp("portaSmtp");
        if(!TextUtils.isEmpty(smtpPor)){
            ParametrosBusiness.getInstance(this).atualizaValor("PORTASMTP", smtpPor);
            save=true;
        }

        String protocoloSmtp = getDeepLinkApp("protocoloSmtp");
        if(!TextUtils.isEmpty(protocoloSmtp)){
            ParametrosBusiness.getInstance(this).atualizaValor("PROTOCOLOSMTP", protocoloSmtp);
            save=true;
        }

        String autSmtp = getDeepLinkApp("autSmtp");
        if(!TextUtils.isEmpty(autSmtp)){
            ParametrosBusiness.getInstance(this).atualizaValor("AUTSMTP", autSmtp);
            save=true;

        }

        // Configuration preferences are saved once at the end, and only if at least one parameter
        // was applied.
        if(save){
            configBusiness.salvePrefs();
        }

    }

    private String decondeBase64(String data){
        // Stays empty when the bytes cannot be read as UTF-8, so the caller then stores an empty
        // string.
        String result = "";
        try {
            byte[] dadosByte = Base64.decode(data, Base64.DEFAULT);
            result = new String(dadosByte, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {}

        return result;
    }

    private String getDeepLinkApp(String parametro){
        // Null unless the intent has a non-empty action and data whose text contains the
        // configuration link address; a parameter missing from such a link also gives null, which
        // callers treat like an empty value.
        String result=null;
        String action = getIntent().getAction();
        Uri data = getIntent().getData();
        if (!TextUtils.isEmpty(action) && data!=null && data.toString().contains("http://deeplink.example/config")) {
            if(data.getQueryParameterNames()!=null)
                result = data.getQueryParameter(parametro);
        }

        return result;
    }
}
