/*
 * Stores each client's titles (due date, total value, kind, status, holder) in a local SQLite
 * table and answers summary queries over them. Rows are keyed by client code plus title code.
 * Inserts and updates map an entity through its content values, and reads rebuild entities column
 * by column. The overdue and not-yet-due counts and sums split rows at the current instant taken
 * from dataAtual, and any filter text is ANDed onto that split as it stands, so callers must pass
 * a complete SQL condition.
 */
package br.com.selvinia.lidamob.dao.cliente;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeTitulos;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ClienteHistoricoDeTitulosDao extends AbstractDao {
	
	public ClienteHistoricoDeTitulosDao(Context context) {
		super(context);
	}
	
	@Override
	public void createTable(SQLiteDatabase db, boolean debug) {
		StringBuilder sql = new StringBuilder();
		// SQLite keeps declared lengths such as VARCHAR(12) only as part of the type name and does
		// not enforce them; CURRENCY(11,2) gets numeric affinity under SQLite's type rules.
		sql.append("CREATE TABLE ").append(ClienteHistoricoDeTitulos.DB_NAME).append(" (");
		sql.append(ClienteHistoricoDeTitulos.DB_FIELD_CODIGO_CLIENTE   ).append(" INTEGER NOT NULL, ");
		sql.append(ClienteHistoricoDeTitulos.DB_FIELD_CODIGO_TITULO    ).append(" VARCHAR(12), ");
		// Dates are INTEGER columns, and the due-date queries compare them against epoch
		// milliseconds, so they must be stored in that unit for the overdue split to hold.
		sql.append(ClienteHistoricoDeTitulos.DB_FIELD_DATA_VENCIMENTO  ).append(" INTEGER, ");
		sql.append(ClienteHistoricoDeTitulos.DB_FIELD_VALOR_TOTAL      ).append(" CURRENCY(11,2), ");
		sql.append(ClienteHistoricoDeTitulos.DB_FIELD_ESPECIE          ).append(" VARCHAR(3), ");
		sql.append(ClienteHistoricoDeTitulos.DB_FIELD_DATA_EMISSAO     ).append(" INTEGER, ");
		sql.append(ClienteHistoricoDeTitulos.DB_FIELD_SITUACAO         ).append(" VARCHAR(1), ");
		sql.append(ClienteHistoricoDeTitulos.DB_FIELD_PORTADOR         ).append(" VARCHAR(50), ");
		// The composite key lets one title code appear under several clients, but a second insert
		// of the same client and title pair is rejected.
		sql.append("PRIMARY KEY (");
		sql.append(ClienteHistoricoDeTitulos.DB_FIELD_CODIGO_CLIENTE);
		sql.append(", ");
		sql.append(ClienteHistoricoDeTitulos.DB_FIELD_CODIGO_TITULO);
		sql.append("));");
	
		db.execSQL(sql.toString());
	}

	@Override
	public void createIndex(SQLiteDatabase db) {
	}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		long newId;
		try {
			ClienteHistoricoDeTitulos titulo = (ClienteHistoricoDeTitulos) entity;			
			// insertOrThrow reports failures such as a duplicate key as an SQLException, which is
			// rewrapped below. The value returned is SQLite's rowid, not either key column,
			// because this table's key is composite.
			newId = getDatabase().insertOrThrow(ClienteHistoricoDeTitulos.DB_NAME, null, titulo.createContentValues());
		}catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
		return newId;
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			ClienteHistoricoDeTitulos titulo = (ClienteHistoricoDeTitulos) entity;
			SQLiteDatabase db = getDatabase();
			// The row is matched on both key columns, and the title code goes through the
			// inherited formatString before it is concatenated. A pair with no row updates nothing
			// and raises no error.
			String where = ClienteHistoricoDeTitulos.DB_FIELD_CODIGO_CLIENTE 
							+ " = " + Long.toString(titulo.getCodigoCliente()) 
							+ " AND "
							+ ClienteHistoricoDeTitulos.DB_FIELD_CODIGO_TITULO
							+ " = " + formatString(titulo.getCodigoTitulo());
			db.update(ClienteHistoricoDeTitulos.DB_NAME, titulo.createContentValues(), where, null);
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

	@Override
	public void deleteTable() throws DaoException {
		deleteTable(ClienteHistoricoDeTitulos.DB_NAME);
	}
	
	/**
	 * Returns the current instant in milliseconds since the epoch. Setting the Calendar to a fresh
	 * Date gives the same value as reading the clock directly, whatever the time zone.
	 */
	public long dataAtual() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		return c.getTimeInMillis();
	}
	
	public int numTitulosVencidos() throws DaoException {
		return numTitulosVencidos(null); 	
	}
	
	/**
	 * Counts titles due strictly before now by selecting only the title code column and taking the
	 * cursor's row count, or 0 when nothing matches. A title due exactly now is not overdue but is
	 * counted by numTitulosAVencer. A row with a null due date satisfies neither comparison.
	 */
	public int numTitulosVencidos(String filter) throws DaoException {
		int result = 0;
		long currentTime = dataAtual();
		String where = ClienteHistoricoDeTitulos.DB_FIELD_DATA_VENCIMENTO + " < " + currentTime;
		if(filter != null) {
			where += " AND " + filter;
		}
		Cursor c = absSelect(ClienteHistoricoDeTitulos.DB_NAME, 
							 new String[]{ClienteHistoricoDeTitulos.DB_FIELD_CODIGO_TITULO}, 
							 where, 
							 null);
	if (c != null && c.getCount() > 0) {
			result = c.getCount();
		}
		cursorClose(c);		
		return result;
	}
	
	public double sumTitulosVencidos() throws DaoException {
		return sumTitulosVencidos(null);	
	}
		
	/**
	 * Sums the total value of overdue titles with SQL SUM. An aggregate without GROUP BY always
	 * yields one row, so the cursor check passes and the sum is read from column 0.
	 */
	public double sumTitulosVencidos(String filter) throws DaoException {
		double result = 0;
		long currentTime = dataAtual();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT SUM(").append(ClienteHistoricoDeTitulos.DB_FIELD_VALOR_TOTAL).append(")");
		sql.append(" FROM ").append(ClienteHistoricoDeTitulos.DB_NAME);
		sql.append(" WHERE ").append(ClienteHistoricoDeTitulos.DB_FIELD_DATA_VENCIMENTO).append(" < ").append(currentTime);
		if(filter != null) {		
			sql.append(" AND ").append(filter);
		}
		Cursor c = absSelect(sql.toString());
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			result = c.getDouble(0);
		}
		cursorClose(c);		
		return result;
	}
	
	public double sumTitulosAVencer() throws DaoException {
		return sumTitulosAVencer(null);
	}
	
	/**
	 * This mirrors sumTitulosVencidos with >=, so at a fixed instant each dated row falls in
	 * exactly one of the two sums. Each call reads its own clock, though. For example, a title due
	 * at 1000 counts here when this call runs at 999, but it counts as overdue when the next call
	 * runs at 1001.
	 */
	public double sumTitulosAVencer(String filter) throws DaoException {
		double result = 0;
		long currentTime = dataAtual();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT SUM(").append(ClienteHistoricoDeTitulos.DB_FIELD_VALOR_TOTAL).append(")");
		sql.append(" FROM ").append(ClienteHistoricoDeTitulos.DB_NAME);
		sql.append(" WHERE ").append(ClienteHistoricoDeTitulos.DB_FIELD_DATA_VENCIMENTO).append(" >= ").append(currentTime);
		if(filter != null) {
			sql.append(" AND ").append(filter);
		}
		Cursor c = absSelect(sql.toString());
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			result = c.getDouble(0);
		}
		cursorClose(c);		
		return result;
	}
	
	public int numTitulosAVencer() throws DaoException {
		return numTitulosAVencer(null);
	}
	
	/**
	 * Counts titles due now or later, using the same row-count approach as numTitulosVencidos.
	 */
	public int numTitulosAVencer(String filter) throws DaoException {
		int result = 0;
		long currentTime = dataAtual();
		String where = ClienteHistoricoDeTitulos.DB_FIELD_DATA_VENCIMENTO + " >= " + currentTime;
		if(filter != null) {
			where += " AND " + filter;
		}
		Cursor c = absSelect(ClienteHistoricoDeTitulos.DB_NAME, 
							 new String[]{ClienteHistoricoDeTitulos.DB_FIELD_CODIGO_TITULO}, 
							 where, 
							 null);
	if (c != null && c.getCount() > 0) {
			result = c.getCount();
		}
		cursorClose(c);		
		return result;
	}
	
	/**
	 * Returns the matching titles with the due-date column passed as the ordering, or null rather
	 * than an empty list when nothing matches. The do/while after moveToFirst relies on the count
	 * check to guarantee at least one row.
	 */
	public List<ClienteHistoricoDeTitulos> getHistoricoDeTitulos(String where) throws DaoException {
		List<ClienteHistoricoDeTitulos> result = null;
		String[] fields = new String[] {"*"};
		Cursor c = absSelect(ClienteHistoricoDeTitulos.DB_NAME, fields, where, ClienteHistoricoDeTitulos.DB_FIELD_DATA_VENCIMENTO);
		if (c != null && c.getCount() > 0) {
			result = new ArrayList<ClienteHistoricoDeTitulos>();
			c.moveToFirst();
			do {
				ClienteHistoricoDeTitulos titulo = new ClienteHistoricoDeTitulos();
				titulo.setCodigoCliente(c.getLong(c.getColumnIndex(ClienteHistoricoDeTitulos.DB_FIELD_CODIGO_CLIENTE)));
				titulo.setCodigoTitulo(c.getString(c.getColumnIndex(ClienteHistoricoDeTitulos.DB_FIELD_CODIGO_TITULO)));
				titulo.setDataVencimento(c.getLong(c.getColumnIndex(ClienteHistoricoDeTitulos.DB_FIELD_DATA_VENCIMENTO)));
				titulo.setValorTotal(c.getDouble(c.getColumnIndex(ClienteHistoricoDeTitulos.DB_FIELD_VALOR_TOTAL)));
				titulo.setEspecie(c.getString(c.getColumnIndex(ClienteHistoricoDeTitulos.DB_FIELD_ESPECIE)));
				titulo.setDataEmissao(c.getLong(c.getColumnIndex(ClienteHistoricoDeTitulos.DB_FIELD_DATA_EMISSAO)));
				// Only the first character of the stored status text is kept.
				titulo.setSituacao(c.getString(c.getColumnIndex(ClienteHistoricoDeTitulos.DB_FIELD_SITUACAO)).charAt(0));
				titulo.setPortador(c.getString(c.getColumnIndex(ClienteHistoricoDeTitulos.DB_FIELD_PORTADOR)));
				result.add(titulo);
			} while (c.moveToNext());

		}
		cursorClose(c);
		return result;
	}
}
