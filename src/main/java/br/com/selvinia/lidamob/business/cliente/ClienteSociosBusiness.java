/*
 * Loads and caches one client's partners in a single shared instance that is created on first use.
 * setClienteSocios opens the DAO, queries by client code and closes the DAO in finally.
 * getClienteSocios returns that list, or null before loading or after a failed query.
 */
package br.com.selvinia.lidamob.business.cliente;

import android.content.Context;

import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteSociosDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.cliente.ClienteSocios;

import java.util.List;

public class ClienteSociosBusiness {

    private Context context;
    public List<ClienteSocios> socios;
    private static ClienteSociosBusiness uniqueInstance;

    private ClienteSociosBusiness(Context context) {
        super();
        this.context = context;
        socios = null;
    }

    public static ClienteSociosBusiness getInstance(Context context) {

        // Later calls reuse this instance with its original context until releaseInstance clears
        // it.
        if (uniqueInstance == null) {
            uniqueInstance = new ClienteSociosBusiness(context);
        }
        return uniqueInstance;
    }

    public static void releaseInstance() {
        uniqueInstance = null;
    }

    public void setClienteSocios(long codigoCliente) {
        ClienteSociosDao nDao = FactoryDao.getClienteSociosDao(context);
        try {
            nDao.open();

            // Replaced on success; an exception clears the previous client's partners.
            socios = nDao.getSocios(ClienteSocios.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente);
        } catch (DaoException e) {
            e.printStackTrace();
            socios = null;
        } finally {
            nDao.close();
        }
    }

    /**
     * Returns the cached list as is, so a null result means no successful load has happened since
     * the last release.
     */
    public List<ClienteSocios> getClienteSocios() {
        return socios;
    }
}
