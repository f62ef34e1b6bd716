/*
 * Holds app-wide state for the screens and the rule checks they run before letting the user work.
 * Each check reads its limits through ParametrosBusiness, or ConfiguracoesBusiness for the last
 * synchronisation. A failed rule is reported by throwing BusinessException with a localized
 * message, which the caller catches and shows. The progress dialog, the map of opened documents,
 * the product-list columns and the sort orders are plain fields. They last only as long as the
 * process, since nothing here writes them to storage. The messaging token is requested once in
 * onCreate and arrives later through a listener.
 */
package br.com.selvinia.lidamob.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Calendar;
import java.util.HashMap;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.pedido.PedidoProdutosFragment;
import br.com.selvinia.lidamob.activity.produto.ProdutosActivity;
import br.com.selvinia.lidamob.activity.relatorios.RelatorioPDFActivity;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.constants.ConfiguracoesConstants;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.model.Parametros;

/**
 * Application of the app: the rules checked before the user works (working hours, days without
 * transmission, GPS, reading of the documents), the progress dialog of the reports and what the
 * screens keep while the app is alive (columns of the product lists, opened documents, token).
 */
public class AppApplication extends Application {

    /** Id da última notificação exibida pelo push. */
    public static int LastGcmNotificationId = 0;

    /**
     * One dialog shared by every activity; null means none is open, which openProgressDialog
     * relies on and closeProgressDialog restores.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Created lazily by getFilePdf; saveFilePdf may replace it, even with null, after which the
     * next getFilePdf starts a new empty map.
     */
    private HashMap<String, RelatorioPDFActivity.FilePdf> mFilePdf;

    /**
     * Null until a screen saves a choice; the getters then build a default array on each call
     * without storing it.
     */
    private String[] mPedidoProdutoColuna1;
    private String[] mPedidoProdutoColuna3;
    /**
     * Sort order of the order's product list, kept while the process lives; it starts on
     * description.
     */
    private int mPedidoProdutoOrderBy = PedidoProdutosFragment.ORDERBY_DESCRICAO;

    private String[] mProdutoColuna1;
    private String[] mProdutoColuna3;
    private int mProdutoOrderBy = ProdutosActivity.ORDERBY_DESCRICAO;

    /**
     * Written only by the success listener in onCreate, so it stays "" if the request fails or
     * Firebase is not set up.
     */
    private String mTokenFireBase = "";

    @Override
    public void onCreate() {
        super.onCreate();

        // Sem projeto Firebase configurado o FirebaseApp não é inicializado e getInstance lança
        // IllegalStateException; o token fica vazio.
        try {
            // The result comes asynchronously; getTokenFireBase returns "" until onSuccess has
            // run.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    mTokenFireBase = instanceIdResult.getToken();
                }
            });
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Valida o horário de trabalho para entrar no aplicativo e reenviar pedidos.
     */
    public void validaHoraTrabalho() throws BusinessException {
        // Both public checks share the same HORAINI/HORAFIN window through validaHorario; only the
        // message differs.
        validaHorario(R.string.fora_do_horario_de_trabalho);
    }

    /**
     * Valida o horário de trabalho para pedidos, clientes, produtos e sincronismo.
     */
    public void validaHoraTrabalhoPedido() throws BusinessException {
        validaHorario(R.string.fora_do_horario_de_trabalho_pedido);
    }

    /**
     * HORAINI and HORAFIN hold a time of day ("08:00", "8:00", "0800" or "8"). An empty or zero
     * value means no limit on that side; with both empty every time is allowed. The end is
     * exclusive (HORAFIN "18:00" blocks from 18:00 on) and a start after the end spans midnight.
     */
    private void validaHorario(int mensagem) throws BusinessException {
        ParametrosBusiness parametros = ParametrosBusiness.getInstance(this);
        // "08:30" gives 510 and "8" gives 480; unreadable values give 0, which the next lines
        // treat as no limit.
        int inicio = minutosDoDia(parametros.retornaValorString(Parametros.HORAINI));
        int fim = minutosDoDia(parametros.retornaValorString(Parametros.HORAFIN));

        // "00:00" also yields 0, so a start at midnight counts the same as no start.
        if (inicio <= 0 && fim <= 0) {
            return;
        }
        if (inicio <= 0) {
            inicio = 0;
        }
        if (fim <= 0) {
            // 1440 is past the largest reachable agora (1439), so an open end lets every minute
            // from inicio on through.
            fim = 24 * 60;
        }

        Calendar calendar = Calendar.getInstance();
        int agora = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

        boolean dentro;
        // Same-day window, e.g. inicio 480 and fim 1080: at 17:59 agora is 1079 and passes; at
        // 18:00 agora is 1080 and fails.
        if (inicio <= fim) {
            dentro = agora >= inicio && agora < fim;
        } else {
            // Overnight window, e.g. inicio 1320 (22:00) and fim 360 (06:00): 1380 passes the
            // first test, 120 passes the second, 720 fails both.
            dentro = agora >= inicio || agora < fim;
        }

        if (!dentro) {
            // The message gets start and end as HH:mm; an open end shows as "24:00" and an open
            // start as "00:00".
            throw new BusinessException(getString(mensagem, formataHora(inicio), formataHora(fim)));
        }
    }

    /**
     * Minutes since midnight of "HH:mm"/"HHmm"/"HH", or 0 when the value is empty or not a time.
     */
    private int minutosDoDia(String hora) {
        if (TextUtils.isEmpty(hora)) {
            return 0;
        }
        // Separators are dropped first, so "08:30" and "0830" both become "0830"; more than four
        // digits counts as no time.
        String digitos = hora.replaceAll("[^0-9]", "");
        if (digitos.length() == 0 || digitos.length() > 4) {
            return 0;
        }
        int valor = Integer.parseInt(digitos);
        // One or two digits are whole hours ("8" gives 480). Three or four are HHmm: "830" gives
        // 8*60+30 = 510. Parts are taken as they come, so "2599" gives 25*60+99 = 1599.
        if (digitos.length() <= 2) {
            return valor * 60;
        }
        return (valor / 100) * 60 + valor % 100;
    }

    private String formataHora(int minutos) {
        // 510 gives "08:30" and 1440 gives "24:00".
        return String.format("%02d:%02d", minutos / 60, minutos % 60);
    }

    /**
     * NUMDIASTRANS is the number of days the user may work without transmitting; 0 or empty turns
     * the check off. Days are calendar days between the last synchronisation (configuration BH,
     * milliseconds) and today: with 1, a sync yesterday still allows, the day before yesterday
     * does not. With no synchronisation yet (BH empty) the check fails.
     */
    public void numDiasTrans() throws BusinessException {
        int numDias = ParametrosBusiness.getInstance(this).retornaValorInt(Parametros.NUMDIASTRANS);
        if (numDias <= 0) {
            return;
        }

        long ultimaComunicacao = ConfiguracoesBusiness.getInstance(this)
                .retornaValorLong(ConfiguracoesConstants.DATA_ULTIMA_COMUNICACAO);
        if (ultimaComunicacao <= 0) {
            throw new BusinessException(getString(R.string.nenhuma_transmissao_realizada));
        }

        Calendar ultima = Calendar.getInstance();
        ultima.setTimeInMillis(ultimaComunicacao);
        // Both dates go to local midnight so the count is in calendar days: a sync at 23:00
        // yesterday checked at 01:00 today is 1 day, not 0.
        zeraHora(ultima);
        Calendar hoje = Calendar.getInstance();
        zeraHora(hoje);

        // Rounded, so a day of 23 or 25 hours (daylight saving) still counts as one.
        long dias = Math.round((hoje.getTimeInMillis() - ultima.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
        // With numDias 2, a sync three days ago gives 3 > 2 and throws, while two days ago passes.
        if (dias > numDias) {
            throw new BusinessException(getString(R.string.limite_dias_sem_transmissao, dias, numDias));
        }
    }

    /**
     * Changes the calendar in place, in its own time zone.
     */
    private void zeraHora(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Fails when parameter GPS is 1 (location required) and the GPS provider is off.
     */
    public void validaGPS() throws BusinessException {
        if (ParametrosBusiness.getInstance(this).retornaValorInt(Parametros.GPS) == 1) {
            // Only the GPS provider counts; network location being on does not satisfy the rule.
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                throw new BusinessException(getString(R.string.msg_gps));
            }
        }
    }

    /**
     * The dialog can only be closed by its buttons, not by back or an outside tap. Nothing here
     * checks the provider again after the user returns from the settings screen.
     */
    public void showGPSDisabledAlertToUser(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.msg_gps))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ativar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * When parameter OBRIGALERNOT is 1, every document listed in RelatorioPDFActivity must have
     * been opened there (it is then in the map of getFilePdf) before a new order.
     */
    public void validaLeituraPdf(Activity activity) throws BusinessException {
        if (ParametrosBusiness.getInstance(this).retornaValorInt(Parametros.OBRIGALERNOT) != 1) {
            return;
        }
        // Lookup is by file name alone, so any earlier entry under the same name counts as read.
        HashMap<String, RelatorioPDFActivity.FilePdf> abertos = getFilePdf();
        // When no documents are listed the loop never runs and the check passes.
        for (RelatorioPDFActivity.FilePdf filePdf : RelatorioPDFActivity.listFiles(activity)) {
            if (abertos.get(filePdf.nome) == null) {
                throw new BusinessException(getString(R.string.documento_nao_lido, filePdf.nome));
            }
        }
    }

    /** Coloca a tela de aguarde; se já estiver aberta fica a primeira mensagem. */
    public void openProgressDialog(Activity activity, String mensagem) {
        // The dialog belongs to the activity of the first call, even when a later call comes from
        // another activity.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(activity, "", mensagem);
        }
    }

    public void closeProgressDialog() {
        try {
            // Dismissing can throw if the activity's window is already gone.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            // Cleared in finally so that, even after a failed dismiss, the next openProgressDialog
            // creates a new dialog.
            mProgressDialog = null;
        }
    }

    /**
     * Documents already opened, by file name. The same map is handed back every time, so the
     * screen's changes are kept even before saveFilePdf.
     */
    public HashMap<String, RelatorioPDFActivity.FilePdf> getFilePdf() {
        if (mFilePdf == null) {
            mFilePdf = new HashMap<>();
        }
        return mFilePdf;
    }

    public void saveFilePdf(HashMap<String, RelatorioPDFActivity.FilePdf> filePdf) {
        // Keeps the caller's map itself, not a copy; null makes the next getFilePdf start empty.
        mFilePdf = filePdf;
    }

    // Colunas da lista de produtos do pedido: {título da coluna, título da opção}.
    public String[] getPedidoProdutoColuna1() {
        if (mPedidoProdutoColuna1 == null) {
            // Changing this default array has no effect, because it is not stored; save it to keep
            // it.
            return new String[] {getString(R.string.cod), getString(R.string.ref)};
        }
        return mPedidoProdutoColuna1;
    }

    public void savePedidoProdutoColuna1(String[] coluna) {
        // Stores the caller's array itself, so later changes to it show up in the getter.
        mPedidoProdutoColuna1 = coluna;
    }

    public String[] getPedidoProdutoColuna3() {
        if (mPedidoProdutoColuna3 == null) {
            return new String[] {getString(R.string.preco_caixa), getString(R.string.estoque)};
        }
        return mPedidoProdutoColuna3;
    }

    public void savePedidoProdutoColuna3(String[] coluna) {
        mPedidoProdutoColuna3 = coluna;
    }

    public int getPedidoProdutoOrderBy() {
        return mPedidoProdutoOrderBy;
    }

    public void savePedidoProdutoOrderBy(int orderBy) {
        mPedidoProdutoOrderBy = orderBy;
    }

    // Colunas da consulta de produtos.
    public String[] getProdutoColuna1() {
        // Kept apart from the order list's fields, so each of the two screens keeps its own
        // columns and sort.
        if (mProdutoColuna1 == null) {
            return new String[] {getString(R.string.cod), getString(R.string.ref)};
        }
        return mProdutoColuna1;
    }

    public void saveProdutoColuna1(String[] coluna) {
        mProdutoColuna1 = coluna;
    }

    public String[] getProdutoColuna3() {
        if (mProdutoColuna3 == null) {
            return new String[] {getString(R.string.preco_caixa), getString(R.string.estoque)};
        }
        return mProdutoColuna3;
    }

    public void saveProdutoColuna3(String[] coluna) {
        mProdutoColuna3 = coluna;
    }

    public int getProdutoOrderBy() {
        return mProdutoOrderBy;
    }

    public void saveProdutoOrderBy(int orderBy) {
        mProdutoOrderBy = orderBy;
    }

    /**
     * Token do Firebase Cloud Messaging, ou "" enquanto não for conhecido.
     */
    public String getTokenFireBase() {
        return mTokenFireBase;
    }

    /**
     * Returns true only when every permission is granted; an empty array gives true.
     */
    public static boolean checkPermission(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The answer reaches the activity's onRequestPermissionsResult together with requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
