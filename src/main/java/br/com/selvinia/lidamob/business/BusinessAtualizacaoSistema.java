/*
 * Handles self-update of the app. It looks for a downloaded APK in the lidaMob folder under the
 * app's external files directory, checks that the APK's signing certificates match the installed
 * app's, and then hands the file to the system package installer. validaVersao separately parses a
 * version label that starts with LidaMob and contains year, semester and month numbers. It reports
 * whether that label is newer than the installed versionName, read as three dot-separated numbers.
 * The class has no fields, so these paths share no state.
 */
package br.com.selvinia.lidamob.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.exception.BusinessException;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@SuppressWarnings("deprecation")
public class BusinessAtualizacaoSistema {

    public void removeArquivosAtualizacao() throws BusinessException {
        removeArquivosAtualizacaoAndroid();
    }

    private void removeArquivosAtualizacaoAndroid() throws BusinessException{

    }

    public void inicializaAtualizacao(Activity activity) throws BusinessException{
        atualizaAndroid(activity);
    }

    private void atualizaAndroid(Activity activity) throws BusinessException {
        File[] files = null;
        try {
            // Any failure while listing leaves files null, which is handled the same way as an
            // empty folder.
            files = new File(activity.getExternalFilesDir(null) + "/lidaMob/").listFiles();
        } catch (Exception e) {
        }

        String nomeApk = "";
        if (files != null) {
            for (File file : files) {
                String nome = file.getName();
                // Takes the first name ending in .apk in any letter case. listFiles gives no
                // guaranteed order, so when there are several APKs the one chosen is not fixed.
                if ((nome != null) && (nome.length() > 0) && (".APK".equalsIgnoreCase(nome.substring(nome.length() - 4)))) {
                    nomeApk = nome;
                    break;
                }
            }
        }

        File file = new File(activity.getExternalFilesDir(null) + "/lidaMob/" + nomeApk);

        // The installer is launched only when the candidate has exactly the same set of signing
        // certificates as the running app.
        if (!assinaturaConfere(activity, file)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(activity, activity.getString(R.string.authorities_file_provider), file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(activity.getExternalFilesDir(null) + "/lidaMob/" + nomeApk)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    private boolean assinaturaConfere(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo apkInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo appInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // A missing archive info or an empty certificate list on either side counts as a
            // mismatch.
            if (apkInfo == null || apkInfo.signatures == null || apkInfo.signatures.length == 0
                    || appInfo.signatures == null || appInfo.signatures.length == 0) {
                return false;
            }
            // The certificates are compared as sets, so their order does not matter, but both
            // sides must hold the same certificates.
            return new HashSet<>(Arrays.asList(apkInfo.signatures)).equals(new HashSet<>(Arrays.asList(appInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean validaVersao(Context context, String versao) throws BusinessException {
        boolean retorno = false;
        String ano = "";
        String semestre = "";
        String mes = "";
        String temp = "";

        // Digits are collected into temp and each dot closes one field: first ano, then semestre,
        // then mes; any other character is skipped. Example: "LidaMob 21.2.05" gives ano 21 at the
        // first dot, semestre 2 at the second dot, and mes 05 from the digits left after the loop.
        if (versao.startsWith("LidaMob")) {
            for (int i = 0; i < versao.length(); i++) {
                char caracter = versao.charAt(i);
                if (caracter == '.') {
                    if (!"".equals(ano)) {
                        if ("".equals(semestre)) {
                            semestre = temp;
                        } else if ("".equals(mes)) {
                            mes = temp;
                        }
                        temp = "";
                    } else {
                        ano = temp;
                        temp = "";
                    }
                } else if (caracter >= '0' && caracter <= '9') {
                    temp += String.valueOf(caracter);
                }
            }

            if (("".equals(mes)) & (temp.length() > 0)) {
                mes = temp;
            }

            if ((!"".equals(ano)) && (!"".equals(semestre)) && (!"".equals(mes))) {

                int[] versoes = getVersaoApp(context);

                if (versoes == null) {
                    return false;
                }

                try {
                    return comparaVersaoBestSales(versoes[0], versoes[1], versoes[2], Integer.valueOf(ano), Integer.valueOf(semestre), Integer.valueOf(mes));
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }

        // Reached when the prefix is missing or one of the three numbers was not found; retorno is
        // never changed, so the result is false.
        return retorno;
    }

    private int[] getVersaoApp(Context context) {
        int[] ret = null;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = pInfo.versionName;

            // Expects a versionName such as 21.2.4 and uses only its first three parts.
            String[] v = versionName.split("\\.");
            if (!TextUtils.isEmpty(v[0]) && !TextUtils.isEmpty(v[1]) && !TextUtils.isEmpty(v[2])) {

                ret = new int[3];
                ret[0] = Integer.valueOf(v[0]);
                ret[1] = Integer.valueOf(v[1]);
                ret[2] = Integer.valueOf(v[2]);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns true only when the label's version is strictly newer: the year decides first, then
     * the semester, then the month. Example: installed 21.2.4 against label 21.2.05 ties on year
     * and semester, then 5 > 4 gives true; an equal version gives false.
     */
    private boolean comparaVersaoBestSales(int ano, int semestre, int mes, int curr_ano, int curr_semestre, int curr_mes) throws BusinessException {

        if (curr_ano > ano) {
            return true;
        } else if (curr_ano < ano) {
            return false;
        } else {
            if (curr_semestre > semestre) {
                return true;
            } else if (curr_semestre < semestre) {
                return false;
            } else {
                return curr_mes > mes;
            }
        }
    }
}
