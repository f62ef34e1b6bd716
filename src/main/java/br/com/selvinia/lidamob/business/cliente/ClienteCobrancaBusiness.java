/*
 * Loads one client's billing record from the database and caches it in a single shared instance
 * that is created on first use. A caller runs setClienteCobranca with a client code and then reads
 * the record through getClienteCobranca or the public field. releaseInstance drops the shared
 * object, so the next getInstance builds a new one with the context passed at that point.
 */
package br.com.selvinia.lidamob.business.cliente;

import android.content.Context;

import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteCobrancaDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.cliente.ClienteCobranca;

public class ClienteCobrancaBusiness {

    private Context context;
    public String cidade;
    public ClienteCobranca cobranca;
    private static ClienteCobrancaBusiness uniqueInstance;

    private ClienteCobrancaBusiness(Context context) {
        super();
        this.context = context;
        cobranca = null;
    }

    public static ClienteCobrancaBusiness getInstance(Context context) {

        // The context is captured only on first creation. Later calls return the existing instance
        // and ignore their argument until releaseInstance clears it.
        if (uniqueInstance == null) {
            uniqueInstance = new ClienteCobrancaBusiness(context);
        }
        return uniqueInstance;
    }

    public static void releaseInstance() {
        uniqueInstance = null;
    }

    /**
     * The DAO is opened for this single query and closed in finally, so it is not left open even
     * when findByKey throws.
     */
    public void setClienteCobranca(long codigoCliente) {
        ClienteCobrancaDao nDao = FactoryDao.getClienteCobrancaDao(context);
        try {
            nDao.open();

            // On a DaoException the previous record is cleared, so a failed lookup leaves no
            // other client's data visible.
            cobranca = (ClienteCobranca) nDao.findByKey(ClienteCobranca.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente);
        } catch (DaoException e) {
            cobranca = null;

            e.printStackTrace();
        } finally {
            nDao.close();
        }
    }

    /**
     * Null until setClienteCobranca has run, and null again after a lookup that threw.
     */
    public ClienteCobranca getClienteCobranca() {
        return cobranca;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }
}
