/*
 * Keeps the commercial references recorded for each client (razão social and phone) in the
 * clienteReferenciasComerciais table, keyed by client code plus reference code. Entities are
 * written through their content values and rebuilt column by column from cursors.
 * getReferenciasComerciais lists rows in a caller-chosen order, or by razão social by default.
 * delete(String) removes every row a where clause selects. Where and order text goes to the
 * database as SQL.
 */
package br.com.selvinia.lidamob.dao.cliente;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasComerciais;

import java.util.ArrayList;
import java.util.List;

public class ClienteReferenciasComerciaisDao extends AbstractDao {

	public ClienteReferenciasComerciaisDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean debug) {
		StringBuilder sql = new StringBuilder();
		// The table name is written literally here and again in the insert, update, select, delete
		// and drop calls, so all of them must change together.
		sql.append("CREATE TABLE clienteReferenciasComerciais (");
		sql.append(ClienteReferenciasComerciais.DB_FIELD_CODIGO_CLIENTE).append(" INTEGER NOT NULL, ");
		sql.append(ClienteReferenciasComerciais.DB_FIELD_CODIGO       ).append(" INTEGER NOT NULL, ");
		sql.append(ClienteReferenciasComerciais.DB_FIELD_RAZAO_SOCIAL ).append(" VARCHAR(50), ");
		sql.append(ClienteReferenciasComerciais.DB_FIELD_TELEFONE     ).append(" VARCHAR(15), ");		
		// Reference codes are unique only within a client; a repeated client and code pair is
		// rejected on insert.
		sql.append("PRIMARY KEY (").append(ClienteReferenciasComerciais.DB_FIELD_CODIGO_CLIENTE).append(", ");
		sql.append(ClienteReferenciasComerciais.DB_FIELD_CODIGO).append("));");

		db.execSQL(sql.toString());
	}

	@Override
	public void createIndex(SQLiteDatabase db) {
	}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		long newId;
		try {
			ClienteReferenciasComerciais referenciaComercial = (ClienteReferenciasComerciais) entity;			
			// Because the key is composite, the value returned is SQLite's rowid rather than
			// either key column. A constraint failure arrives as an SQLException and is rewrapped.
			newId = getDatabase().insertOrThrow("clienteReferenciasComerciais", null, referenciaComercial.createContentValues());
		}catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
		return newId;
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			ClienteReferenciasComerciais referenciaComercial = (ClienteReferenciasComerciais) entity;
			SQLiteDatabase db = getDatabase();
			// The row is matched on both numeric key columns. A pair with no row updates nothing
			// and raises no error.
			String where = ClienteReferenciasComerciais.DB_FIELD_CODIGO_CLIENTE 
							+ " = " + Long.toString(referenciaComercial.getCodigoCliente())
							+ " AND " 
							+ ClienteReferenciasComerciais.DB_FIELD_CODIGO 
							+ " = " + Long.toString(referenciaComercial.getCodigo());
			db.update("clienteReferenciasComerciais", referenciaComercial.createContentValues(), where, null);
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
	 * row in the given order. The do/while depends on the count check for a first row.
	 */
	public List<ClienteReferenciasComerciais> getReferenciasComerciais(String where, String orderBy) throws DaoException {
		List<ClienteReferenciasComerciais> clientesComerciais = null;
		String[] fields = new String[] {"*"};
		Cursor c = absSelect("clienteReferenciasComerciais", fields, where, orderBy);
		if (c != null && c.getCount() > 0) {
			clientesComerciais = new ArrayList<ClienteReferenciasComerciais>();
			c.moveToFirst();
			do {
				ClienteReferenciasComerciais referenciaComercial = new ClienteReferenciasComerciais();
				referenciaComercial.setCodigoCliente(c.getLong(c.getColumnIndex(ClienteReferenciasComerciais.DB_FIELD_CODIGO_CLIENTE)));
				referenciaComercial.setCodigo(c.getLong(c.getColumnIndex(ClienteReferenciasComerciais.DB_FIELD_CODIGO)));
				referenciaComercial.setRazaoSocial(c.getString(c.getColumnIndex(ClienteReferenciasComerciais.DB_FIELD_RAZAO_SOCIAL)));
				referenciaComercial.setTelefone(c.getString(c.getColumnIndex(ClienteReferenciasComerciais.DB_FIELD_TELEFONE)));
				clientesComerciais.add(referenciaComercial);
			} while (c.moveToNext());

		}
		cursorClose(c);
		return clientesComerciais;
	}

	public List<ClienteReferenciasComerciais> getReferenciasComerciais(String where) throws DaoException {
		// Defaults the ordering to the razão social column.
		return getReferenciasComerciais(where, ClienteReferenciasComerciais.DB_FIELD_RAZAO_SOCIAL);
	}

	/**
	 * Removes every matching row, so a condition on the client code alone drops all of that
	 * client's commercial references. Android's delete removes every row when where is null.
	 */
	public void delete(String where) throws DaoException {
		try {
			SQLiteDatabase db = getDatabase();
			db.delete("clienteReferenciasComerciais", where, null);
		}catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
	}
	
	@Override
	public void deleteTable() throws DaoException {
		deleteTable("clienteReferenciasComerciais");		
	}
}
