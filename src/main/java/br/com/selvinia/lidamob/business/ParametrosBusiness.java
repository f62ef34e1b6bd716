/*
 * Reads, writes and seeds parameter rows through ParametrosDao, opening and closing a DAO for each
 * call and logging DaoException instead of throwing it. A single shared instance, bound to the
 * first Context, serves all callers until releaseInstance clears it. The typed getters all go
 * through retornaValorString. ConfiguracoesBusiness uses this class for the SMTP and NUMPED values
 * it saves and restores.
 */
package br.com.selvinia.lidamob.business;

import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.Log;

import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.ParametrosDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.Parametros;

public class ParametrosBusiness {

    private Context context;
    private static ParametrosBusiness uniqueInstance;

    private ParametrosBusiness(Context context) {
        this.context = context;
    }

    public static ParametrosBusiness getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new ParametrosBusiness(context);
        }
        return uniqueInstance;
    }

    public static void releaseInstance() {
        uniqueInstance = null;
    }

    /**
     * Returns 0 for a missing or empty value as well as for a stored 0. Non-numeric text makes
     * Integer.valueOf throw NumberFormatException, which is not caught.
     */
    public int retornaValorInt(String codigo) {
        String valor = retornaValorString(codigo);
        if (!TextUtils.isEmpty(valor)) {
            return Integer.valueOf(valor);
        }
        return 0;
    }

    /**
     * Same rules as retornaValorInt, parsed as a long.
     */
    public long retornaValorLong(String codigo) {
        String valor = retornaValorString(codigo);
        if (!TextUtils.isEmpty(valor)) {
            return Long.valueOf(valor);
        }
        return 0;
    }

    /**
     * Same rules again, parsed as a double, so a missing or empty value gives 0.0.
     */
    public double retornaValorDouble(String codigo) {
        String valor = retornaValorString(codigo);
        if (!TextUtils.isEmpty(valor)) {
            return Double.valueOf(valor);
        }
        return 0;
    }

    /**
     * Retorna o valor do parâmetro, ou null se não existir.
     */
    public String retornaValorString(String codigo) {
        ParametrosDao dao = new ParametrosDao(context);
        // Stays null both when no row matches and when the DAO throws.
        String valor = null;
        try {
            dao.open();
            Parametros param = (Parametros) dao.findByKey(Parametros.DB_FIELD_CODIGO + "="
                    + dao.formatString(codigo));
            if (param != null) {
                valor = param.getValor();
            }
        } catch (DaoException e) {
            Log.e("consultaValor", e.getMessage());
        } finally {
            dao.close();
        }
        return valor;
    }

    /**
     * Update only: unlike ConfiguracoesBusiness.atualizaValor there is no insert fallback, and a
     * DaoException is just logged.
     */
    public void atualizaValor(String codigo, String valor) {
        ParametrosDao dao = new ParametrosDao(context);
        try {
            dao.open();
            Parametros param = new Parametros();
            param.setCodigo(codigo);
            param.setValor(valor);
            dao.update(param);
        } catch (DaoException e) {
            Log.e("atualizaValor", e.getMessage());
        } finally {
            dao.close();
        }
    }

    /**
     * cod and val are paired by index, 79 entries each. For example, AUTSMTP at index 4 gets "1",
     * NUMPED at 31 gets "1", PORTA at 40 gets "21" and PROMAXPED at 78 gets "990". The DAO comes
     * from FactoryDao, and one Parametros object is refilled for every insert.
     */
    public void createDefaultParametros() {
        Parametros param = new Parametros();
        ParametrosDao dao = FactoryDao.getParametrosDao(context);
        String[] cod = {"ALTERAVAL", "ALTFORMA", "ALTMEIO", "ALTTAB", "AUTSMTP", "BAKMAX",
                "CODCLIN", "DIASMAT", "DIASROTA", "EMPCOD", "ENTREGA", "ESTOQUE", "LIMCRED",
                "LIMDESP", "LIMDGE", "LIMDPE", "LIMDPF", "LIMDTF", "LIMOPE", "LIMOPF",
                "LIMOREL", "LIMOTF", "MARGEMMAX", "MARGEMMIN", "MAXCLIN", "MSGMAX",
                "NOMAGRU1", "NOMAGRU2", "NOVOCLI", "NOVOCONT", "NUMDIASTRANS", "NUMPED",
                "NUMMAXPEDIDOS", "OBSNF", "OBRIGALERNOT", "PADE", "PADF", "PAPDG", "PAPDI",
                "PDGM", "PORTA", "PREFORMA", "PRODESC", "PRODESMAX", "SEGROTA", "SENFTP",
                "SENHA", "SENPOP3", "SENSMTP", "SEPTROCA", "SERFTP", "SERPOP3", "SERSMTP",
                "TIPOMETA", "TITVENC", "ULTMARGEM", "ULTTROCA", "USUCOD", "USUFTP",
                "USUPOP3", "USUSMTP", "VENCLINOVO", "ALTTABPROD", "ALTTABFILTRO",
                "PORTASMTP", "HORAINI", "HORAFIN", "PROTOCOLOSMTP", "VENCLIBLO",
                "DELETABANNER", "LIMITEPRODLISTA", "PARTODOSLOTES", "GRADE", "SERVICO",
                "GPS", "CLIDIASCOMPRA", "TELAPROD", "ROTAIMG", "PROMAXPED"};
        String[] val = {"0", "1", "1", "1", "1", "25", "", "5", "15", "", "1", "2", "0", "5",
                "15", "5", "90", "180", "25", "15", "15", "80", "0", "0", "10", "10", "", "",
                "1", "1", "1", "1", "1", "0", "0", "1", "1", "0", "1", "0", "21", "0", "1", "",
                "0", "", "", "", "", "1", "", "", "", "1", "0", "0", "0", "", "", "", "", "1",
                "1", "1", "", "", "", "", "0", "", "300", "1", "0", "0", "0", "0", "0", "",
                "990"};
        try {
            dao.open();
            for (int i = 0; i < cod.length; i++) {
                param.setCodigo(cod[i]);
                param.setValor(val[i]);
                try {
                    // Rows are inserted one at a time, so a failing row does not stop the
                    // remaining ones.
                    dao.insert(param);
                } catch (DaoException e1) {
                    // A DaoException caused by SQLException passes silently; other causes are
                    // logged by their class name.
                    if (!(e1.getCause() instanceof SQLException)) {
                        Log.w("createDefaultConfig", e1.getCause().getClass().getName());
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (SQLException e1) {
            // An unchecked android SQLException escaping open or insert is printed here instead of
            // propagating.
            e1.printStackTrace();
        } finally {
            dao.close();
        }
    }
}
