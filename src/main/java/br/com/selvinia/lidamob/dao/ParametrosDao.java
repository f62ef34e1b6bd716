/*
 * Keeps code/value parameter pairs in one SQLite table keyed by a text code, following the
 * AbstractDao contract: createTable builds the schema, insert and update write a Parametros row,
 * and findByKey reads one back using a where clause the caller supplies. SQLExceptions from the
 * database are rethrown as DaoException. update silently skips a NUMPED parameter whose value is
 * empty or negative.
 */
package br.com.selvinia.lidamob.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.Parametros;

public class ParametrosDao extends AbstractDao {

	public ParametrosDao(Context ctx) {
		super(ctx);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean ifNotExists) {
			// The code is the primary key, so a second row with the same code is rejected. The
			// value is NOT NULL, so a parameter without a value cannot be stored.
			StringBuilder sql = new StringBuilder();

			sql.append( " CREATE TABLE " + Parametros.DB_NAME + " ( " );
			sql.append(Parametros.DB_FIELD_CODIGO + " VARCHAR(20) PRIMARY KEY, ");
			sql.append(Parametros.DB_FIELD_VALOR + " VARCHAR(50) NOT NULL" );
			sql.append( ");" );

			// Executa
			db.execSQL(sql.toString());
		
	}

	@Override
	public void createIndex(SQLiteDatabase db) {
	}

	@Override
	public long insert(AbstractEntity model) throws DaoException {
		long rowId = -1;
		try {
			Parametros parametro = (Parametros) model;

			// Insere na Base
			rowId = getDatabase().insertOrThrow(Parametros.DB_NAME, null, parametro.createContentValues());
		} catch (SQLException erro) {
			throw new DaoException(erro.getMessage(), erro);
		}
		return rowId;
	}

	@Override
	public void update(AbstractEntity model) throws DaoException {
		try {
			Parametros parametros = (Parametros) model;
			
			//Impede update de um parametro invalido.
			if(parametros.codigo.equals("NUMPED")){
				if(TextUtils.isEmpty(parametros.valor)) return;
				if(Long.valueOf(parametros.valor) < 0) return;
			}
			// The number of rows changed is ignored, so a code with no stored row leaves the table
			// unchanged and raises no error.
			getDatabase().update(
					Parametros.DB_NAME,
					parametros.createContentValues(),
					Parametros.DB_FIELD_CODIGO + " = " + formatString(parametros.getCodigo()), null);
			
		} catch (SQLException erro) {
			throw new DaoException(erro.getMessage(), erro);
		}
	}

	@Override
	public void delete(AbstractEntity model) throws DaoException {
	}

	@Override
	public void deleteTable() throws DaoException {
		deleteTable(Parametros.DB_NAME);
	}

	@Override
	public AbstractEntity findByKey(String whereClause) throws DaoException {
		Parametros parametro = null;
		Cursor c = null;

		try {
			c = getDatabase()
					.query(Parametros.DB_NAME, new String[] {
							Parametros.DB_FIELD_CODIGO,
							Parametros.DB_FIELD_VALOR },
							whereClause, null, null,null, null);

			if (c != null && c.getCount() > 0) {
				int posCodigo = c.getColumnIndex(Parametros.DB_FIELD_CODIGO);
				int posValor = c.getColumnIndex(Parametros.DB_FIELD_VALOR);
				// Only the first matching row is read. If nothing matches, the method returns
				// null.
				c.moveToFirst();
				parametro = new Parametros();
				parametro.setCodigo(c.getString(posCodigo));
				parametro.setValor(c.getString(posValor));
			}
		} catch (SQLException erro) {
			throw new DaoException(erro.getMessage(), erro);
		} finally {
			// Runs on both success and failure, so the cursor is closed even when the query
			// throws.
			cursorClose(c);
		}

		return parametro;
	}

}
