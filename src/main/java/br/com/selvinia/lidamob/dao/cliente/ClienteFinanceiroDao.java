/*
 * Holds one credit and financial-status row per client in SQLite, keyed by client code. The row is
 * written from the entity's ContentValues, and SQLException is rethrown as DaoException.
 */
package br.com.selvinia.lidamob.dao.cliente;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteFinanceiro;

public class ClienteFinanceiroDao extends AbstractDao{

	public ClienteFinanceiroDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// When ifNotExists is true, IF NOT EXISTS is added so the statement does nothing if the
		// table is already present. The credit limit columns are declared CURRENCY(11,2), which
		// SQLite stores with NUMERIC affinity.
		String query = "CREATE TABLE "+(ifNotExists ? "IF NOT EXISTS " : "")+ClienteFinanceiro.DB_NAME+" ("
				+ ClienteFinanceiro.DB_FIELD_CODIGO_CLIENTE + " INTEGER PRIMARY KEY, "
				+ ClienteFinanceiro.DB_FIELD_LIMITE_CREDITO + " CURRENCY(11,2),"
				+ ClienteFinanceiro.DB_FIELD_LIMITE_CREDITO_DISPONIVEL + " CURRENCY(11,2),"
				+ ClienteFinanceiro.DB_FIELD_SITUACAO_CREDITO + " INTEGER,"
				+ ClienteFinanceiro.DB_FIELD_SITUACAO_FINANCEIRA + " INTEGER);";
		db.execSQL(query);
	}

	@Override
	public void createIndex(SQLiteDatabase db) {}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		try {
			ClienteFinanceiro cfin = (ClienteFinanceiro) entity;
			// The client code is the INTEGER PRIMARY KEY, so a second insert for the same client
			// throws and is rethrown as DaoException.
			return this.getDatabase().insertOrThrow(ClienteFinanceiro.DB_NAME, null, cfin.createContentValues());
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			ClienteFinanceiro cFin = (ClienteFinanceiro) entity;
			// Rewrites the row matched by client code. A client with no row yet is left unchanged
			// and no error results.
			this.getDatabase().update(
					ClienteFinanceiro.DB_NAME,
					cFin.createContentValues(),
					ClienteFinanceiro.DB_FIELD_CODIGO_CLIENTE + " = " + cFin.getCodigoCliente(),
					null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public void delete(AbstractEntity entity) throws DaoException {}
	
	@Override
	public void deleteTable() throws DaoException {
		super.deleteTable(ClienteFinanceiro.DB_NAME);
	}

	@Override
	public AbstractEntity findByKey(String key) throws DaoException {
		return null;
	}

}
