/*
 * Caches one client's contact list in a single shared instance that is created on first use, and
 * writes changes to single contacts back to the database. setClienteContatos opens the contacts
 * DAO, queries by client code and closes the DAO in finally; getClienteContatos returns whatever
 * was last loaded. salvarAssuntoImportante updates one contact row through a separate DAO instance
 * and leaves the cached list as it was.
 */
package br.com.selvinia.lidamob.business.cliente;

import android.content.Context;

import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteContatosDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.cliente.ClienteContatos;

import java.util.List;

public class ClienteContatosBusiness {

    private Context context;
    public String cidade;
    public List<ClienteContatos> contatos;
    private static ClienteContatosBusiness uniqueInstance;

    private ClienteContatosBusiness(Context context) {
        super();
        this.context = context;
        contatos = null;
    }

    public static ClienteContatosBusiness getInstance(Context context) {

        // Only the first caller's context is kept. Later arguments are ignored until
        // releaseInstance resets the field.
        if (uniqueInstance == null) {
            uniqueInstance = new ClienteContatosBusiness(context);
        }
        return uniqueInstance;
    }

    public static void releaseInstance() {
        uniqueInstance = null;
    }

    public void setClienteContatos(long codigoCliente) {
        ClienteContatosDao nDao = FactoryDao.getClienteContatosDao(context);
        try {
            nDao.open();

            // The list is replaced on success; an exception clears the last loaded list.
            contatos = nDao.getContatos(ClienteContatos.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente);
        } catch (DaoException e) {
            contatos = null;
            e.printStackTrace();
        } finally {
            nDao.close();
        }
    }

    /**
     * Null before the first load and after a failed one.
     */
    public List<ClienteContatos> getClienteContatos() {
        return contatos;
    }

    /**
     * A null contact does nothing. A DaoException from open or update is printed and the method
     * returns normally either way, and close still runs in finally.
     */
    public void salvarAssuntoImportante(ClienteContatos cc) {
        if (cc != null) {
            ClienteContatosDao nDao = FactoryDao.getClienteContatosDao(context);
            try {

                nDao.open();
                nDao.update(cc);
            } catch (DaoException e) {
                e.printStackTrace();
            } finally {
                nDao.close();
            }
        }
    }
}
