/*
 * Reads and writes key/value settings rows through ConfiguracoesDao. Each method opens its own DAO
 * and closes it in finally, and a DaoException is logged rather than thrown, so callers get null,
 * 0 or nothing instead. A single shared instance, bound to the first Context passed to
 * getInstance, serves every caller until releaseInstance clears it. createDefaultConfiguracoes
 * seeds the table with paired code/value defaults. savePrefs and loadPrefs take FTP settings from
 * this table, and SMTP and order-number values from ParametrosBusiness, store them as JSON text in
 * the cache directory, and write them back later.
 */
package br.com.selvinia.lidamob.business;

import android.content.Context;
import android.database.SQLException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import br.com.selvinia.lidamob.dao.ConfiguracoesDao;
import br.com.selvinia.lidamob.dao.EmpresaDao;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.Configuracoes;
import br.com.selvinia.lidamob.model.Empresa;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfiguracoesBusiness {

    /**
     * Context held for the life of the singleton; every DAO and the cache-directory prefs file are
     * built from it.
     */
    private Context context;
    private static ConfiguracoesBusiness uniqueInstance;

    private ConfiguracoesBusiness(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the existing instance and ignore their context argument, so
     * releaseInstance must run first for a new context to take effect.
     */
    public static ConfiguracoesBusiness getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new ConfiguracoesBusiness(context);
        }
        return uniqueInstance;
    }

    public static void releaseInstance() {
        uniqueInstance = null;
    }

    /**
     * Looks up the row whose code column equals codigo, quoted by formatString, and returns its
     * value. The result is null when no row matches or the DAO throws, so callers must handle
     * null.
     */
    public String retornaValor(String codigo) {
        ConfiguracoesDao dao = new ConfiguracoesDao(context);
        String valor = null;
        try {
            dao.open();
            Configuracoes config = (Configuracoes) dao.findByKey(Configuracoes.DB_FIELD_CODIGO + "="
                    + dao.formatString(codigo));
            if (config != null) {
                valor = config.getValor();
            }
        } catch (DaoException e) {
            Log.e("consultaValor", e.getMessage());
        } finally {
            dao.close();
        }
        return valor;
    }

    public Empresa getEmpresaLogada() {
        // The company code is read from AB, whose default from createDefaultConfiguracoes is the
        // empty string, so this returns null until AB is given a value.
        String codEmpresa = retornaValor("AB");
        if (!TextUtils.isEmpty(codEmpresa)) {
            EmpresaDao dao = new EmpresaDao(context);
            try {
                dao.open();
                // codEmpresa is appended without formatString, unlike in retornaValor, so the
                // stored text goes into the condition exactly as written.
                return (Empresa) dao.findByKey(Empresa.DB_FIELD_CODIGO + "=" + codEmpresa);
            } catch (DaoException e) {
                Log.e("empresa", e.getMessage());
            } finally {
                dao.close();
            }

        }
        // Also reached after a DaoException, which is only logged.
        return null;
    }

    /**
     * Works as an upsert: it tries update first and inserts a new row only when update throws
     * DaoException. An insert failure is swallowed, so the caller gets no sign that nothing was
     * stored.
     */
    public void atualizaValor(String codigo, String valor) {
        ConfiguracoesDao dao = new ConfiguracoesDao(context);
        Configuracoes config = new Configuracoes();
        config.setCodigo(codigo);
        config.setValor(valor);
        try {
            dao.open();
            dao.update(config);
        } catch (DaoException update) {
            try {
                dao.insert(config);
            } catch (DaoException insert) {
                // ignora falha na inserção
            }
        } finally {
            dao.close();
        }
    }

    /**
     * Grava a data atual como última atualização
     * do histórico de cliente
     */
    public void setUltimaAtualizacaoHistoricoCliente() {
        // The pattern gives an eight-digit yyyyMMdd string, the same form as CA's default in
        // createDefaultConfiguracoes.
        SimpleDateFormat date = (SimpleDateFormat) SimpleDateFormat.getInstance();
        date.applyPattern("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        ConfiguracoesDao dao = new ConfiguracoesDao(context);
        try {
            dao.open();
            Configuracoes config = new Configuracoes();
            config.setCodigo("CA");
            config.setValor(date.format(calendar.getTime()));

            // Update only, without the insert fallback of atualizaValor; a DaoException here is
            // just logged.
            dao.update(config);
        } catch (DaoException e) {
            Log.e("atualizaValor", e.getMessage());
        } finally {
            dao.close();
        }
    }

    /**
     * Returns 0 for a missing or empty value as well as for a stored 0. Non-numeric text makes
     * Integer.valueOf throw NumberFormatException, which is not caught here.
     */
    public int retornaValorInt(String codigo) {
        String valor = retornaValor(codigo);
        if (!TextUtils.isEmpty(valor)) {
            return Integer.valueOf(valor);
        }
        return 0;
    }

    /**
     * Same rules as retornaValorInt, parsed as a long.
     */
    public long retornaValorLong(String codigo) {
        String valor = retornaValor(codigo);
        if (!TextUtils.isEmpty(valor)) {
            return Long.valueOf(valor);
        }
        return 0;
    }

    /**
     * Returns 0 when the DAO throws, which callers cannot tell apart from an empty table.
     */
    public int numRecordsConfiguracoes() {
        int count = 0;
        ConfiguracoesDao dao = new ConfiguracoesDao(context);
        try {
            dao.open();
            count = dao.numRecords();
        } catch (DaoException e) {
            Log.e("numRecordsConfiguracoes", e.getMessage());
        } finally {
            dao.close();
        }
        return count;
    }

    /**
     * Delegates to deleteTable; a DaoException is only logged, so callers cannot tell whether the
     * rows were removed.
     */
    public void deleteConfiguracoes() {
        ConfiguracoesDao dao = new ConfiguracoesDao(context);
        try {
            dao.open();
            dao.deleteTable();
        } catch (DaoException e) {
            Log.e("deleteConfiguracoes", e.getMessage());
        } finally {
            dao.close();
        }
    }

    /**
     * cod and val are paired by index and must stay the same length, 41 entries each. For example,
     * index 15 gives EA an empty string, index 16 puts the FTP host name in EB, index 17 gives EF
     * "21" and index 38 stores the device id in EG. The DAO comes from the model's createDao, and
     * one Configuracoes object is refilled for every insert.
     */
    public void createDefaultConfiguracoes() throws BusinessException {
        Configuracoes config = new Configuracoes();
        ConfiguracoesDao dao = (ConfiguracoesDao) config.createDao(context);
        String[] cod = { "AA", "BA", "BB", "BC", "BD", "BE", "BF", "CA", "BG", "BH", "BI",
                "BJ", "BK", "DA", "DB", "EA", "EB", "EF", "EC", "ED", "BL", "BM", "BN",
                "BO", "BP", "CB", "FA", "BT", "BU", "BV", "BW", "BX", "GA", "BQ", "BR",
                "BS", "HA", "AB", "EG", "IA", "EH"};
        String[] val = { "", "N", "R", "0", "0", ".", "", "20000101", "", "", "0", "", "",
                "0", String.valueOf(5), "", "ftp.servidor.example", "21", "", "", "N",
                String.valueOf(46), "0", "", "", "20000101", "N", "", "", "N", "", "N", "1",
                "-1", "-1", "N", "", "", getDeviceId(), "", ""};
        try {
            dao.open();
            // Each pair is inserted on its own, so one failing row does not stop the rest.
            for (int i = 0; i < cod.length; i++) {
                config.setCodigo(cod[i]);
                config.setValor(val[i]);
                try {
                    dao.insert(config);
                } catch (DaoException e1) {
                    // A DaoException caused by SQLException passes silently; any other cause is
                    // logged by its class name.
                    if (!(e1.getCause() instanceof SQLException)) {
                        Log.w("createDefaultConfig", e1.getCause().getClass().getName());
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (SQLException e1) {
            // android.database.SQLException is unchecked, so one escaping from open or insert
            // lands here and is printed rather than thrown.
            e1.printStackTrace();
        } finally {
            dao.close();
        }
    }

    /**
     * Returns the Settings.Secure ANDROID_ID, or the empty string when that is null or empty, so
     * EG never receives null.
     */
    private String getDeviceId() {
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * Gathers the current FTP settings (EA, EB, EH, EF, EC, ED) and the NUMPED and SMTP parameters
     * in savePrefs' parameter order; loadPrefs maps each key back to the same code.
     */
    public void salvePrefs() {
        ParametrosBusiness business = ParametrosBusiness.getInstance(context);
        savePrefs(retornaValor("EA"),
                retornaValor("EB"),
                retornaValor("EH"),
                retornaValor("EF"),
                retornaValor("EC"),
                retornaValor("ED"),
                business.retornaValorString("NUMPED"),
                business.retornaValorString("SERSMTP"),
                business.retornaValorString("PROTOCOLOSMTP"),
                business.retornaValorString("USUSMTP"),
                business.retornaValorString("SENSMTP"),
                business.retornaValorString("PORTASMTP"),
                business.retornaValorString("AUTSMTP"));
    }

    /**
     * Builds a JSON object of thirteen named strings and writes its text to cacheDir/prefs,
     * replacing any earlier file. org.json drops a key whose value is null, so a setting read back
     * as null is absent from the file.
     */
    public void savePrefs(String cod_vendedor, String servidor_ftp, String servidor_ftp_alt,
                          String porta_ftp, String usuario_ftp, String senha_ftp, String numeroPedido,
                          String servidor_smtp, String protocoloSMTP, String usuarioSMTP,
                          String senhaSMTP, String portaSMTP, String autenticacaoSMTP) {
        JSONObject settings = new JSONObject();
        try {
            settings.put("codigoVendedor", cod_vendedor);
            settings.put("servidorFTP", servidor_ftp);
            settings.put("servidorFTP2", servidor_ftp_alt);
            settings.put("portaFTP", porta_ftp);
            settings.put("usuarioFTP", usuario_ftp);
            settings.put("senhaFTP", senha_ftp);
            settings.put("numeroProximoPedido", numeroPedido);
            settings.put("servidorSMTP", servidor_smtp);
            settings.put("protocoloSMTP", protocoloSMTP);
            settings.put("usuarioSMTP", usuarioSMTP);
            settings.put("senhaSMTP", senhaSMTP);
            settings.put("portaSMTP", portaSMTP);
            settings.put("autenticacaoSMTP", autenticacaoSMTP);

            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                // The earlier file is deleted before the new stream opens; any exception while
                // writing is printed and not rethrown.
                File f = new File(context.getCacheDir(), "prefs");
                if (f.exists()) {
                    f.delete();
                }
                fos = new FileOutputStream(f);
                oos = new ObjectOutputStream(fos);
                // The JSON text is written as a serialized String, so loadPrefs must read it with
                // ObjectInputStream.readObject rather than as plain text.
                oos.writeObject(settings.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing oos first flushes its buffered data before the underlying file stream is
                // closed.
                try {
                    if (oos != null) {
                        oos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the prefs file exists. FTP values go back to this table through
     * atualizaValor, while SMTP values and the next order number go to ParametrosBusiness. An
     * empty value never overwrites a stored one.
     */
    public void loadPrefs() {
        ConfiguracoesBusiness bus = ConfiguracoesBusiness.getInstance(context);
        ParametrosBusiness paramBus = ParametrosBusiness.getInstance(context);
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            File f = new File(context.getCacheDir(), "prefs");
            if (f.exists()) {
                fis = new FileInputStream(f);
                ois = new ObjectInputStream(fis);
                // The cast mirrors savePrefs, which wrote the JSON text as one serialized String.
                String jsonString = (String) ois.readObject();
                JSONObject settings = new JSONObject(jsonString);
                // getString throws JSONException for an absent key; the outer catch then ends the
                // restore, keeping the values already written for earlier keys.
                String valor = settings.getString("codigoVendedor");
                // Only a five-character vendor code is restored: "02474" is written to EA, while
                // "2474" is skipped.
                if (!TextUtils.isEmpty(valor) && valor.length() == 5) {
                    bus.atualizaValor("EA", valor);
                }
                valor = settings.getString("servidorFTP");
                if (!TextUtils.isEmpty(valor)) {
                    bus.atualizaValor("EB", valor);
                }
                valor = settings.getString("servidorFTP2");
                if (!TextUtils.isEmpty(valor)) {
                    bus.atualizaValor("EH", valor);
                }
                valor = settings.getString("portaFTP");
                if (!TextUtils.isEmpty(valor)) {
                    bus.atualizaValor("EF", valor);
                }
                valor = settings.getString("usuarioFTP");
                if (!TextUtils.isEmpty(valor)) {
                    bus.atualizaValor("EC", valor);
                }
                valor = settings.getString("senhaFTP");
                if (!TextUtils.isEmpty(valor)) {
                    bus.atualizaValor("ED", valor);
                }
                // SMTP server and authentication
                valor = settings.getString("servidorSMTP");
                if (!TextUtils.isEmpty(valor)) {
                    // Goes through ParametrosBusiness.atualizaValor, which updates without an
                    // insert fallback.
                    paramBus.atualizaValor("SERSMTP", valor);
                }
                valor = settings.getString("protocoloSMTP");
                if (!TextUtils.isEmpty(valor)) {
                    paramBus.atualizaValor("PROTOCOLOSMTP", valor);
                }
                valor = settings.getString("usuarioSMTP");
                if (!TextUtils.isEmpty(valor)) {
                    paramBus.atualizaValor("USUSMTP", valor);
                }
                valor = settings.getString("senhaSMTP");
                if (!TextUtils.isEmpty(valor)) {
                    paramBus.atualizaValor("SENSMTP", valor);
                }
                valor = settings.getString("portaSMTP");
                if (!TextUtils.isEmpty(valor)) {
                    paramBus.atualizaValor("PORTASMTP", valor);
                }
                valor = settings.getString("autenticacaoSMTP");
                if (!TextUtils.isEmpty(valor)) {
                    paramBus.atualizaValor("AUTSMTP", valor);
                }
                // Next order number
                valor = settings.getString("numeroProximoPedido");
                if (!TextUtils.isEmpty(valor)) {
                    // Long.valueOf throws on non-numeric text, which the outer catch reports. A
                    // negative number such as -1 is skipped, leaving NUMPED unchanged.
                    if (Long.valueOf(valor) >= 0) {
                        paramBus.atualizaValor("NUMPED", valor);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here whether reading succeeded or not; a close failure is
            // only printed.
            try {
                if (ois != null) {
                    ois.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes fixed FTP values into EA, EB, EH, EF, EC and ED and mirrors them into the prefs file
     * with the current NUMPED, empty SMTP fields and autenticacaoSMTP "0". loadPrefs skips empty
     * fields, so stored SMTP server, user, password, protocol and port survive a later restore.
     */
    public void setVersionDemo() {
        atualizaValor("EA", "02474");
        atualizaValor("EB", "ftp.servidor.example");
        atualizaValor("EH", "ftp.servidor.example");
        atualizaValor("EF", "21");
        atualizaValor("EC", "android");
        atualizaValor("ED", "DEMO_FTP_PASSWORD");

        ParametrosBusiness business = ParametrosBusiness.getInstance(context);
        savePrefs("02474", "ftp.servidor.example", "ftp.servidor.example", "21", "android",
                "DEMO_FTP_PASSWORD", business.retornaValorString("NUMPED"),
                "", "", "", "", "", "0");
    }
}
