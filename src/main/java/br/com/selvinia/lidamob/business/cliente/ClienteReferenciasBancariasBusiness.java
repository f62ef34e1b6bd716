/*
 * Loads and caches one client's bank references in a single shared instance that is created on
 * first use. setClienteReferenciasBancarias opens the DAO, queries by client code and closes the
 * DAO in finally. getClienteReferenciasBancarias then returns that list, or null before any load
 * or after a failed one. releaseInstance discards the instance and its list.
 */
package br.com.selvinia.lidamob.business.cliente;

import android.content.Context;

import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteReferenciasBancariasDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasBancarias;

import java.util.List;

public class ClienteReferenciasBancariasBusiness {

    private Context context;
    public List<ClienteReferenciasBancarias> refBancaria;
    private static ClienteReferenciasBancariasBusiness uniqueInstance;

    private ClienteReferenciasBancariasBusiness(Context context) {
        super();
        this.context = context;
        refBancaria = null;
    }

    public static ClienteReferenciasBancariasBusiness getInstance(Context context) {
        // Only the first call's context is stored. Later arguments are ignored until
        // releaseInstance sets the field back to null.
        if (uniqueInstance == null) {
            uniqueInstance = new ClienteReferenciasBancariasBusiness(context);
        }
        return uniqueInstance;
    }

    public static void releaseInstance() {
        uniqueInstance = null;
    }

    public void setClienteReferenciasBancarias(long codigoCliente) {
        ClienteReferenciasBancariasDao nDao = FactoryDao.getClienteReferenciasBancariasDao(context);
        try {
            nDao.open();
            // Replaced when the query succeeds; a DaoException clears the earlier list.
            refBancaria = nDao.getReferenciasBancarias(ClienteReferenciasBancarias.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente);
        } catch (DaoException e) {
            e.printStackTrace();
            refBancaria = null;
        } finally {
            nDao.close();
        }
    }

    /**
     * Returns the field's own list object, which is also reachable through the public field.
     * Changes a caller makes to it show in later reads until the next load replaces it.
     */
    public List<ClienteReferenciasBancarias> getClienteReferenciasBancarias() {
        return refBancaria;
    }
}
