/*
 * Stores the weight and value goals of each product family within a policy and branch, keyed by
 * all three codes. The class follows the same AbstractDao pattern as the other tables: createTable
 * defines the schema, insert and update wrap SQLException in DaoException, and findByKey reads a
 * single row. getPoliticaFamilia returns every row matching a where clause, or null when none
 * match. The same table is also read through the join that PoliticaDao builds.
 */
package br.com.selvinia.lidamob.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.PoliticaFamilia;

import java.util.ArrayList;
import java.util.List;

public class PoliticaFamiliaDao extends AbstractDao {

	public PoliticaFamiliaDao(Context ctx) {
		super(ctx);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean ifNotExists) {
        StringBuilder sql = new StringBuilder();

        // The key is the triple (branch, policy, family), so a family may appear once in each
        // policy of each branch. Both goals are nullable reals.
        sql.append( " CREATE TABLE " + PoliticaFamilia.DB_NAME + " ( " );
        sql.append(PoliticaFamilia.DB_FIELD_CODIGO_FILIAL + " INTEGER NOT NULL, ");
        sql.append(PoliticaFamilia.DB_FIELD_CODIGO_POLITICA + " INTEGER NOT NULL, ");
        sql.append(PoliticaFamilia.DB_FIELD_CODIGO_FAMILIA + " INTEGER NOT NULL, ");
        sql.append(PoliticaFamilia.DB_FIELD_META_PESO + " REAL(11,3), ");
        sql.append(PoliticaFamilia.DB_FIELD_META_VALOR + " REAL(11,3), ");
        sql.append("PRIMARY KEY (");
        sql.append(PoliticaFamilia.DB_FIELD_CODIGO_FILIAL + ", ");
        sql.append(PoliticaFamilia.DB_FIELD_CODIGO_POLITICA + ", ");
        sql.append(PoliticaFamilia.DB_FIELD_CODIGO_FAMILIA + "));");

        db.execSQL(sql.toString());
	}

	@Override
	public void createIndex(SQLiteDatabase db) {
	}

	@Override
	public long insert(AbstractEntity model) throws DaoException {
		long rowId = -1;
		try {
			
			PoliticaFamilia politicaFamilia = (PoliticaFamilia) model;

			// Insere na Base
			rowId = getDatabase().insertOrThrow(PoliticaFamilia.DB_NAME, null, politicaFamilia.createContentValues());
		} catch (SQLException erro) {
			throw new DaoException(erro.getMessage(), erro);
		}
		return rowId;
	}

	@Override
	public void update(AbstractEntity model) throws DaoException {
		try {
			PoliticaFamilia politicaFamilia = (PoliticaFamilia) model;
			// All three keys go into the where clause, so at most one row is updated. If no row
			// matches, the table is left unchanged and no error is raised.
			getDatabase().update(
					PoliticaFamilia.DB_NAME,
					politicaFamilia.createContentValues(),
					PoliticaFamilia.DB_FIELD_CODIGO_FILIAL + " = " + politicaFamilia.getCodigoFilial() +
					" AND " + PoliticaFamilia.DB_FIELD_CODIGO_POLITICA + " = " + politicaFamilia.getCodigoPolitica() +
					" AND " + PoliticaFamilia.DB_FIELD_CODIGO_FAMILIA + " = " + politicaFamilia.getCodigoFamilia(),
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
		deleteTable(PoliticaFamilia.DB_NAME);		
	}

	@Override
	public AbstractEntity findByKey(String whereClause) throws DaoException {
		PoliticaFamilia politicaFamilia = null;
		Cursor c = absSelect(PoliticaFamilia.DB_NAME, new String[] {"*"}, whereClause, null);

		// Only the first matching row is turned into a PoliticaFamilia. The method returns null
		// when nothing matches.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				politicaFamilia = new PoliticaFamilia();
				politicaFamilia.setCodigoFilial(c.getLong(c.getColumnIndex(PoliticaFamilia.DB_FIELD_CODIGO_FILIAL)));
				politicaFamilia.setCodigoPolitica(c.getLong(c.getColumnIndex(PoliticaFamilia.DB_FIELD_CODIGO_POLITICA)));
				politicaFamilia.setCodigoFamilia(c.getLong(c.getColumnIndex(PoliticaFamilia.DB_FIELD_CODIGO_FAMILIA)));
				politicaFamilia.setMetaPeso(c.getDouble(c.getColumnIndex(PoliticaFamilia.DB_FIELD_META_PESO)));
				politicaFamilia.setMetaValor(c.getDouble(c.getColumnIndex(PoliticaFamilia.DB_FIELD_META_VALOR)));
		}

		cursorClose(c);

		return politicaFamilia;
	}
	
	/**
	 * Returns null instead of an empty list when no row matches. Unlike findByKey, it passes the
	 * branch column as the fourth argument to absSelect.
	 */
	public List<PoliticaFamilia> getPoliticaFamilia(String whereClause) throws DaoException {
		List<PoliticaFamilia> politicaFamilias = null;
		Cursor c = null;

		c = absSelect(PoliticaFamilia.DB_NAME, new String[] {"*"}, whereClause, PoliticaFamilia.DB_FIELD_CODIGO_FILIAL);

		if (c != null && c.getCount() > 0) {
			PoliticaFamilia politicaFamilia = null;
			politicaFamilias = new ArrayList<PoliticaFamilia>();
			// Each row becomes its own PoliticaFamilia object, and the objects are added to the
			// list in cursor order.
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				
				politicaFamilia = new PoliticaFamilia();
				politicaFamilia.setCodigoFilial(c.getLong(c.getColumnIndex(PoliticaFamilia.DB_FIELD_CODIGO_FILIAL)));
				politicaFamilia.setCodigoPolitica(c.getLong(c.getColumnIndex(PoliticaFamilia.DB_FIELD_CODIGO_POLITICA)));
				politicaFamilia.setCodigoFamilia(c.getLong(c.getColumnIndex(PoliticaFamilia.DB_FIELD_CODIGO_FAMILIA)));
				politicaFamilia.setMetaPeso(c.getDouble(c.getColumnIndex(PoliticaFamilia.DB_FIELD_META_PESO)));
				politicaFamilia.setMetaValor(c.getDouble(c.getColumnIndex(PoliticaFamilia.DB_FIELD_META_VALOR)));
				politicaFamilias.add(politicaFamilia);
			}
		}
		// The cursor is closed once every row has been copied.
		cursorClose(c);

		return politicaFamilias;
	}

}
