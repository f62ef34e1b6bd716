/*
 * Reads the company list through EmpresaDao behind a single shared instance, which keeps the first
 * Context given to getInstance until releaseInstance clears it.
 */
package br.com.selvinia.lidamob.business;

import android.content.Context;
import android.util.Log;

import br.com.selvinia.lidamob.dao.EmpresaDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.Empresa;

import java.util.List;

public class EmpresaBusiness {

    private Context context;
    private static EmpresaBusiness uniqueInstance;

    private EmpresaBusiness(Context context) {
        this.context = context;
    }

    public static EmpresaBusiness getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new EmpresaBusiness(context);
        }
        return uniqueInstance;
    }

    public static void releaseInstance() {
        uniqueInstance = null;
    }

    /**
     * Returns the DAO's list, or null when open or the query throws DaoException, which is only
     * logged; the DAO is closed in both cases.
     */
    public List<Empresa> getEmpresas() {
        EmpresaDao dao = new EmpresaDao(context);
        try {
            dao.open();
            return dao.getEmpresa();
        } catch (DaoException e) {
            Log.e("consultaValor", e.getMessage());
        } finally {
            dao.close();
        }
        return null;
    }
}
