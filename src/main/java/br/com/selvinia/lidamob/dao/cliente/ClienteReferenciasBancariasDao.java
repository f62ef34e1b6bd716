/*
 * Keeps the bank references recorded for each client (name, agency, phone) in a table keyed by
 * client code plus reference code. Entities go in through their content values and come back
 * through column-by-column cursor reads. getReferenciasBancarias returns a list in a caller-chosen
 * order, or by the name column by default. delete(String) removes whatever rows a where clause
 * selects. Where and order text is passed on as SQL, so it must already be valid for this table.
 */
package br.com.selvinia.lidamob.dao.cliente;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasBancarias;

import java.util.ArrayList;
import java.util.List;

public class ClienteReferenciasBancariasDao extends AbstractDao {

	public ClienteReferenciasBancariasDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean debug) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ").append(ClienteReferenciasBancarias.DB_NAME).append(" (");
		sql.append(ClienteReferenciasBancarias.DB_FIELD_CODIGO_CLIENTE).append(" INTEGER NOT NULL, ");
		sql.append(ClienteReferenciasBancarias.DB_FIELD_CODIGO       ).append(" INTEGER NOT NULL, ");
		sql.append(ClienteReferenciasBancarias.DB_FIELD_NOME         ).append(" VARCHAR(50), ");
		sql.append(ClienteReferenciasBancarias.DB_FIELD_AGENCIA      ).append(" VARCHAR(15), ");
		sql.append(ClienteReferenciasBancarias.DB_FIELD_TELEFONE     ).append(" VARCHAR(15), ");		
		// Reference codes are unique only within a client, so the same code can be reused under
		// another client. Repeating a client and code pair is rejected.
		sql.append("PRIMARY KEY (").append(ClienteReferenciasBancarias.DB_FIELD_CODIGO_CLIENTE).append(", ");
		sql.append(ClienteReferenciasBancarias.DB_FIELD_CODIGO).append("));");

		db.execSQL(sql.toString());
	}

	@Override
	public void createIndex(SQLiteDatabase db) {
	}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		long newId;
		try {
			ClienteReferenciasBancarias referenciaBancaria = (ClienteReferenciasBancarias) entity;			
			// The value returned is SQLite's rowid rather than a key column, since the key is
			// composite. A duplicate pair fails as an SQLException, which is rewrapped below.
			newId = getDatabase().insertOrThrow(ClienteReferenciasBancarias.DB_NAME, null, referenciaBancaria.createContentValues());
		}catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
		return newId;
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			ClienteReferenciasBancarias referenciaBancaria = (ClienteReferenciasBancarias) entity;
			SQLiteDatabase db = getDatabase();
			// Both key columns are numeric, so they are concatenated as plain numbers. A pair with
			// no row updates nothing and raises no error.
			String where = ClienteReferenciasBancarias.DB_FIELD_CODIGO_CLIENTE 
							+ " = " + Long.toString(referenciaBancaria.getCodigoCliente())
							+ " AND " 
							+ ClienteReferenciasBancarias.DB_FIELD_CODIGO 
							+ " = " + Long.toString(referenciaBancaria.getCodigo());
			db.update(ClienteReferenciasBancarias.DB_NAME, referenciaBancaria.createContentValues(), where, null);
		}catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
	}

	@Override
	public void delete(AbstractEntity entity) throws DaoException {
	}

	@Override
	public AbstractEntity findByKey(String filter) throws DaoException {
		return null;
	}

	/**
	 * Returns null, not an empty list, when nothing matches; otherwise it returns one entity per
	 * row. The do/while depends on the count check to guarantee a first row.
	 */
	public List<ClienteReferenciasBancarias> getReferenciasBancarias(String where, String orderBy) throws DaoException {
		List<ClienteReferenciasBancarias> clientesComerciais = null;
		String[] fields = new String[] {"*"};
		Cursor c = absSelect(ClienteReferenciasBancarias.DB_NAME, fields, where, orderBy);
		if (c != null && c.getCount() > 0) {
			clientesComerciais = new ArrayList<ClienteReferenciasBancarias>();
			c.moveToFirst();
			do {
				ClienteReferenciasBancarias referenciaBancaria = new ClienteReferenciasBancarias();
				referenciaBancaria.setCodigoCliente(c.getLong(c.getColumnIndex(ClienteReferenciasBancarias.DB_FIELD_CODIGO_CLIENTE)));
				referenciaBancaria.setCodigo(c.getLong(c.getColumnIndex(ClienteReferenciasBancarias.DB_FIELD_CODIGO)));
				referenciaBancaria.setNome(c.getString(c.getColumnIndex(ClienteReferenciasBancarias.DB_FIELD_NOME)));
				referenciaBancaria.setAgencia(c.getString(c.getColumnIndex(ClienteReferenciasBancarias.DB_FIELD_AGENCIA)));
				referenciaBancaria.setTelefone(c.getString(c.getColumnIndex(ClienteReferenciasBancarias.DB_FIELD_TELEFONE)));
				clientesComerciais.add(referenciaBancaria);
			} while (c.moveToNext());

		}
		cursorClose(c);
		return clientesComerciais;
	}

	/**
	 * Orders by the name column when the caller gives no order.
	 */
	public List<ClienteReferenciasBancarias> getReferenciasBancarias(String where) throws DaoException {
		return getReferenciasBancarias(where, ClienteReferenciasBancarias.DB_FIELD_NOME);
	}

	/**
	 * Removes every row the where clause matches; for example, a condition on the client code
	 * alone drops all of that client's references. Android's delete removes all rows when where is
	 * null. Database errors surface as DaoException.
	 */
	public void delete(String where) throws DaoException {
		try {
			SQLiteDatabase db = getDatabase();
			db.delete(ClienteReferenciasBancarias.DB_NAME, where, null);
		}catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
	}
	
	@Override
	public void deleteTable() throws DaoException {
		deleteTable(ClienteReferenciasBancarias.DB_NAME);		
	}
}
