/*
 * Stores periods identified by a branch code and a period code, each with a name and start and end
 * date strings. The table is built by createTable and written by insert and update, which wrap
 * SQLException in DaoException. findByKey and getPeriodos both run absSelect over every column and
 * copy each row into a Periodo by looking up columns by name. getPeriodos returns null rather than
 * an empty list when nothing matches.
 */
package br.com.selvinia.lidamob.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.Periodo;

import java.util.ArrayList;
import java.util.List;

public class PeriodoDao extends AbstractDao {

	public PeriodoDao(Context ctx) {
		super(ctx);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean ifNotExists) {
        StringBuilder sql = new StringBuilder();

        // The key is the pair (branch, code), so the same period code may appear once for each
        // branch. The name and the two dates can be null.
        sql.append( " CREATE TABLE " + Periodo.DB_NAME + " ( " );
        sql.append(Periodo.DB_FIELD_CODIGO_FILIAL + " INTEGER NOT NULL, ");
        sql.append(Periodo.DB_FIELD_CODIGO + " INTEGER NOT NULL, ");
        sql.append(Periodo.DB_FIELD_NOME + " VARCHAR(50),");
        sql.append(Periodo.DB_FIELD_DATA_INICIAL + " VARCHAR(8),");
        sql.append(Periodo.DB_FIELD_DATA_FINAL + " VARCHAR(8)," );
        sql.append("PRIMARY KEY (");
        sql.append(Periodo.DB_FIELD_CODIGO_FILIAL + ", ");
        sql.append(Periodo.DB_FIELD_CODIGO + "));");

        db.execSQL(sql.toString());
	}

	@Override
	public void createIndex(SQLiteDatabase db) {
	}

	@Override
	public long insert(AbstractEntity model) throws DaoException {
		long rowId = -1;
		try {
			
			Periodo periodo = (Periodo) model;

			// Insere na Base
			rowId = getDatabase().insertOrThrow(Periodo.DB_NAME, null, periodo.createContentValues());
		} catch (SQLException erro) {
			throw new DaoException(erro.getMessage(), erro);
		}
		return rowId;
	}

	@Override
	public void update(AbstractEntity model) throws DaoException {
		try {
			Periodo periodo = (Periodo) model;
			// The where clause is built from the two numeric keys, for example branch 1 and code
			// 5. If no row has that pair, nothing changes and no error is raised.
			getDatabase().update(
					Periodo.DB_NAME,
					periodo.createContentValues(),
					Periodo.DB_FIELD_CODIGO_FILIAL + " = " + periodo.getCodigoFilial() + " AND " + Periodo.DB_FIELD_CODIGO + " = " + periodo.getCodigo(), 
					null);
			
		} catch (SQLException erro) {
			throw new DaoException(erro.getMessage(), erro);
		}
	}

	@Override
	public void delete(AbstractEntity model) throws DaoException {
	}

	@Override
	public void deleteTable() throws DaoException {
		deleteTable(Periodo.DB_NAME);		
	}

	@Override
	public AbstractEntity findByKey(String whereClause) throws DaoException {
		Periodo periodo = null;
		Cursor c = absSelect(Periodo.DB_NAME, new String[] {"*"}, whereClause, null);

		// moveToFirst must succeed before any column is read. Only the first row is used, and the
		// method returns null when no row matches.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				periodo = new Periodo();
				periodo.setCodigoFilial(c.getLong(c.getColumnIndex(Periodo.DB_FIELD_CODIGO_FILIAL)));
				periodo.setCodigo(c.getLong(c.getColumnIndex(Periodo.DB_FIELD_CODIGO)));
				periodo.setNome(c.getString(c.getColumnIndex(Periodo.DB_FIELD_NOME)));
				periodo.setDataInicial(c.getString(c.getColumnIndex(Periodo.DB_FIELD_DATA_INICIAL)));
				periodo.setDataFinal(c.getString(c.getColumnIndex(Periodo.DB_FIELD_DATA_FINAL)));
		}

		cursorClose(c);

		return periodo;
	}
	
	/**
	 * Returns null, not an empty list, when no row matches, so callers must check for null before
	 * iterating.
	 */
	public List<Periodo> getPeriodos(String whereClause) throws DaoException {
		List<Periodo> periodos = null;
		Cursor c = null;

		c = absSelect(Periodo.DB_NAME, new String[] {"*"}, whereClause, Periodo.DB_FIELD_CODIGO);

		if (c != null && c.getCount() > 0) {
			Periodo periodo = null;
			periodos = new ArrayList<Periodo>();
			// A new Periodo is created for each row, so the list entries are separate objects in
			// cursor order.
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				
				periodo = new Periodo();
				periodo.setCodigoFilial(c.getLong(c.getColumnIndex(Periodo.DB_FIELD_CODIGO_FILIAL)));
				periodo.setCodigo(c.getLong(c.getColumnIndex(Periodo.DB_FIELD_CODIGO)));
				periodo.setNome(c.getString(c.getColumnIndex(Periodo.DB_FIELD_NOME)));
				periodo.setDataInicial(c.getString(c.getColumnIndex(Periodo.DB_FIELD_DATA_INICIAL)));
				periodo.setDataFinal(c.getString(c.getColumnIndex(Periodo.DB_FIELD_DATA_FINAL)));
				periodos.add(periodo);
			}
		}
		// The cursor is closed whether or not any rows were read.
		cursorClose(c);

		return periodos;
	}

}
