/*
 * Stores client branch records, each a numeric code and a required description, in the clienteRamo
 * table and rebuilds them from query results. The table name is written as a literal in every
 * method, so all occurrences must change together. Lookups take a ready-made where clause:
 * findByKey yields the first matching row, and getClienteRamos yields all matching rows ordered by
 * code.
 */
package br.com.selvinia.lidamob.dao.cliente;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteRamo;

import java.util.ArrayList;
import java.util.List;

public class ClienteRamoDao extends AbstractDao {	
		
	public ClienteRamoDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean debug) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE clienteRamo (");
		// INTEGER PRIMARY KEY makes the code an alias of SQLite's rowid, so the id that insert
		// returns equals the code that was stored.
		sql.append(ClienteRamo.DB_FIELD_CODIGO     	 ).append(" INTEGER PRIMARY KEY, ");
		sql.append(ClienteRamo.DB_FIELD_DESCRICAO    ).append(" VARCHAR(50) NOT NULL");
		sql.append(");");
		
		db.execSQL(sql.toString());
	}

	@Override
	public void createIndex(SQLiteDatabase db) {
	}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		long newId;
		try {
			ClienteRamo ramo = (ClienteRamo) entity;
			// A duplicate code raises an SQLException, which is rewrapped as a DaoException
			// carrying the same message and cause.
			newId = getDatabase().insertOrThrow("clienteRamo", null, ramo.createContentValues());
		}catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
		return newId;
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			ClienteRamo ramo = (ClienteRamo) entity;
			SQLiteDatabase db = getDatabase();
			// The row is matched on the code alone, so a code with no row updates nothing and
			// raises no error.
			String where = ClienteRamo.DB_FIELD_CODIGO + " = " + Long.toString(ramo.getCodigo());
			db.update("clienteRamo", ramo.createContentValues(), where, null);
		}catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
	}
	
	@Override
	public void delete(AbstractEntity entity) throws DaoException {
	}

	@Override
	public AbstractEntity findByKey(String where) throws DaoException {
		String[] fields = new String[] {"*"};
		ClienteRamo ramo = null;
		Cursor c = absSelect("clienteRamo", fields, where, null);
		// A loose where clause may match several rows, but only the first is read. Null comes back
		// when none match.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			ramo = new ClienteRamo();
			ramo.setCodigo(c.getLong(c.getColumnIndex(ClienteRamo.DB_FIELD_CODIGO)));
			ramo.setDescricao(c.getString(c.getColumnIndex(ClienteRamo.DB_FIELD_DESCRICAO)));
		}
		cursorClose(c);
		return ramo;
	}

	@Override
	public void deleteTable() throws DaoException {
		deleteTable("clienteRamo");
	}

	public List<ClienteRamo> getClienteRamos(String where) throws DaoException {
		List<ClienteRamo> clientesRamos = null;
		String[] fields = new String[] {"*"};
		Cursor c = absSelect("clienteRamo", fields, where, ClienteRamo.DB_FIELD_CODIGO);
		// Returns null rather than an empty list when nothing matches. The count check is what
		// lets the do/while read the first row unconditionally.
		if (c != null && c.getCount() > 0) {
			clientesRamos = new ArrayList<ClienteRamo>();
			c.moveToFirst();
			do {
				ClienteRamo ramo = new ClienteRamo();
				ramo.setCodigo(c.getLong(c.getColumnIndex(ClienteRamo.DB_FIELD_CODIGO)));
				ramo.setDescricao(c.getString(c.getColumnIndex(ClienteRamo.DB_FIELD_DESCRICAO)));
				clientesRamos.add(ramo);
			} while (c.moveToNext());

		}
		cursorClose(c);
		return clientesRamos;
	}
}
