/*
 * Persists one billing record per client in SQLite, keyed by the client code. Writes use the
 * entity's own ContentValues. Lookups map the first row of a caller-supplied WHERE clause back
 * into a ClienteCobranca, and SQLException is rethrown as DaoException.
 */
package br.com.selvinia.lidamob.dao.cliente;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteCobranca;

public class ClienteCobrancaDao extends AbstractDao{

	public ClienteCobrancaDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The client code is the INTEGER PRIMARY KEY, so each client has at most one row here.
		// Declared lengths such as VARCHAR(14) for the cnpj field are not enforced by SQLite.
		String query = "CREATE TABLE "+ClienteCobranca.DB_NAME+" ("
				+ ClienteCobranca.DB_FIELD_CODIGO_CLIENTE + " INTEGER PRIMARY KEY, "
				+ ClienteCobranca.DB_FIELD_ENDERECO + " VARCHAR(50),"
				+ ClienteCobranca.DB_FIELD_BAIRRO + " VARCHAR(30),"
				+ ClienteCobranca.DB_FIELD_CIDADE_NOME + " VARCHAR(50),"
				+ ClienteCobranca.DB_FIELD_UF + " VARCHAR(2),"
				+ ClienteCobranca.DB_FIELD_CEP + " VARCHAR(10),"
				+ ClienteCobranca.DB_FIELD_TELEFONE + " VARCHAR(20),"
				+ ClienteCobranca.DB_FIELD_CNPJ + " VARCHAR(14),"
				+ ClienteCobranca.DB_FIELD_INSCRICAO + " VARCHAR(20));";
		db.execSQL(query);
	}

	@Override
	public void createIndex(SQLiteDatabase db) {}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		try {
			ClienteCobranca cobranca = (ClienteCobranca) entity;
			// Returns the new rowid, which equals the client code because of the INTEGER PRIMARY
			// KEY. Inserting for a client that already has a row throws, and the error surfaces as
			// DaoException.
			return this.getDatabase().insertOrThrow(ClienteCobranca.DB_NAME, null, cobranca.createContentValues());
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			ClienteCobranca cobranca = (ClienteCobranca) entity;
			// Targets the single row for this client code. If no row exists, the update touches
			// zero rows and reports nothing.
			this.getDatabase().update(
					ClienteCobranca.DB_NAME,
					cobranca.createContentValues(),
					ClienteCobranca.DB_FIELD_CODIGO_CLIENTE + " = " + cobranca.getCodigoCliente(), null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public void delete(AbstractEntity entity) throws DaoException {}

	@Override
	public AbstractEntity findByKey(String key) throws DaoException {
		ClienteCobranca entity = null;

        // key is passed through as the WHERE clause with all columns selected. Only the first row
        // is mapped, so the method returns null when nothing matches.
        Cursor c = this.absSelect(ClienteCobranca.DB_NAME, new String[]{"*"}, key, null);
        
        if(c != null && c.getCount() > 0){
        	if(c.moveToFirst()){
				entity = new ClienteCobranca();

				entity.setCodigoCliente(c.getLong(c.getColumnIndex(ClienteCobranca.DB_FIELD_CODIGO_CLIENTE)));
				entity.setEndereco(c.getString(c.getColumnIndex(ClienteCobranca.DB_FIELD_ENDERECO)));
				entity.setBairro(c.getString(c.getColumnIndex(ClienteCobranca.DB_FIELD_BAIRRO)));
				entity.setCidadeNome(c.getString(c.getColumnIndex(ClienteCobranca.DB_FIELD_CIDADE_NOME)));
				entity.setUf(c.getString(c.getColumnIndex(ClienteCobranca.DB_FIELD_UF)));
				entity.setCep(c.getString(c.getColumnIndex(ClienteCobranca.DB_FIELD_CEP)));
				entity.setTelefone(c.getString(c.getColumnIndex(ClienteCobranca.DB_FIELD_TELEFONE)));
				entity.setCnpj(c.getString(c.getColumnIndex(ClienteCobranca.DB_FIELD_CNPJ)));
				entity.setInscricao(c.getString(c.getColumnIndex(ClienteCobranca.DB_FIELD_INSCRICAO)));
			}
        }
        
        this.cursorClose(c);
        
		return entity;
	}
	
	@Override
	public void deleteTable() throws DaoException {
		super.deleteTable(ClienteCobranca.DB_NAME);
	}
}
