/*
 * Loads and caches one client's commercial references in a single shared instance that is created
 * on first use. A caller runs setClienteReferenciasComerciais with the client code, which opens
 * the DAO, queries and closes it in finally, and then reads the list through the getter or the
 * public field. Before any load, or after a query that threw, the list is null.
 */
package br.com.selvinia.lidamob.business.cliente;

import android.content.Context;

import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteReferenciasComerciaisDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasComerciais;

import java.util.List;

public class ClienteReferenciasComerciaisBusiness {

    private Context context;
    public List<ClienteReferenciasComerciais> refComercial;
    private static ClienteReferenciasComerciaisBusiness uniqueInstance;

    private ClienteReferenciasComerciaisBusiness(Context context) {
        super();
        this.context = context;
        refComercial = null;
    }

    public static ClienteReferenciasComerciaisBusiness getInstance(Context context) {
        // The instance keeps the context from its first creation. Contexts passed afterwards have
        // no effect until releaseInstance.
        if (uniqueInstance == null) {
            uniqueInstance = new ClienteReferenciasComerciaisBusiness(context);
        }
        return uniqueInstance;
    }

    public static void releaseInstance() {
        uniqueInstance = null;
    }

    public void setClienteReferenciasComerciais(long codigoCliente) {
        ClienteReferenciasComerciaisDao nDao = FactoryDao.getClienteReferenciasComerciaisDao(context);
        try {
            nDao.open();
            // Replaced when the query succeeds; a DaoException clears the earlier list.
            refComercial = nDao.getReferenciasComerciais(ClienteReferenciasComerciais.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente);
        } catch (DaoException e) {
            e.printStackTrace();
            refComercial = null;
        } finally {
            nDao.close();
        }
    }

    /**
     * The cached list itself is returned, not a copy. It stays the same object until the next
     * setClienteReferenciasComerciais call reassigns the field.
     */
    public List<ClienteReferenciasComerciais> getClienteReferenciasComerciais() {
        return refComercial;
    }
}
