/*
 * Stores per-customer volume limits in a SQLite table keyed by company, customer and volume codes,
 * using the connection inherited from AbstractDao, which must be opened before insert, update or
 * findByKey run. Rows are written from the entity's own ContentValues, updated by the three-part
 * key read from the entity, and read back through a WHERE clause the caller supplies; SQL failures
 * surface as DaoException.
 */
package br.com.selvinia.lidamob.dao.produto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.VolumeLimiteCliente;

public class VolumeLimiteClienteDao extends AbstractDao {

	public VolumeLimiteClienteDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean dropTable) {
		StringBuffer sql = null ;
		sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append(VolumeLimiteCliente.DB_NAME);
		sql.append(" (");
		sql.append(VolumeLimiteCliente.DB_FIELD_CODIGO_EMPRESA).append(" INTEGER NOT NULL, ");
		sql.append(VolumeLimiteCliente.DB_FIELD_CODIGO_CLIENTE).append(" INTEGER NOT NULL, ");
		sql.append(VolumeLimiteCliente.DB_FIELD_CODIGO_VOLUME).append(" INTEGER NOT NULL, ");
		sql.append(VolumeLimiteCliente.DB_FIELD_QUANTIDADE_MINIMO_LIMITE).append(" INTEGER NOT NULL, ");
		sql.append(" PRIMARY KEY (");
		sql.append(VolumeLimiteCliente.DB_FIELD_CODIGO_EMPRESA).append(", ");
		sql.append(VolumeLimiteCliente.DB_FIELD_CODIGO_CLIENTE).append(", ");
		sql.append(VolumeLimiteCliente.DB_FIELD_CODIGO_VOLUME).append(")");
		sql.append(");");
		db.execSQL(sql.toString());		
	}
	@Override
	public void createIndex(SQLiteDatabase db) {
		
	}	
	@Override
	public long insert(AbstractEntity obj) throws DaoException {
		try {
			VolumeLimiteCliente tp = (VolumeLimiteCliente) obj;
			SQLiteDatabase db = this.getDatabase();
			ContentValues values = tp.createContentValues();
			return db.insertOrThrow( VolumeLimiteCliente.DB_NAME, null, values);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}
	@Override
	public void update(AbstractEntity obj) throws DaoException {
		try {
			VolumeLimiteCliente tp = (VolumeLimiteCliente) obj;
			SQLiteDatabase db = this.getDatabase();
			// The key values are concatenated straight into the clause, so company 1, customer 42
			// and volume 3 give "=1 AND ... =42 AND ... =3" on the three key columns. An entity
			// whose key matches no row updates nothing and raises no error.
			String strByCode = 
					VolumeLimiteCliente.DB_FIELD_CODIGO_EMPRESA + "=" + tp.getCodigoEmpresa() + " AND " +
					VolumeLimiteCliente.DB_FIELD_CODIGO_CLIENTE + "=" + tp.getCodigoCliente() + " AND " +
					VolumeLimiteCliente.DB_FIELD_CODIGO_VOLUME + "=" + tp.getCodigoVolume();
			db.update(VolumeLimiteCliente.DB_NAME, tp.createContentValues(), strByCode, null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}
	@Override
	public void delete(AbstractEntity obj) throws DaoException {
	}
	@Override
	public AbstractEntity findByKey(String pkValue) throws DaoException {
		VolumeLimiteCliente tp = null;
		// pkValue is used as the whole WHERE clause, so the caller passes a condition on the key
		// columns, not a bare key value. With no ORDER BY, the row mapped is whichever one the
		// query returns first.
		Cursor c = this.absSelect(VolumeLimiteCliente.DB_NAME, new String[] { AbstractDao.FIELD_ALL }, pkValue, null);
		if (c != null && c.getCount() > 0) {
			if(c.moveToFirst()) {
				tp = new VolumeLimiteCliente();
				tp.setCodigoEmpresa(c.getLong(c.getColumnIndex(VolumeLimiteCliente.DB_FIELD_CODIGO_EMPRESA)));
				tp.setCodigoCliente(c.getLong(c.getColumnIndex(VolumeLimiteCliente.DB_FIELD_CODIGO_CLIENTE)));
				tp.setCodigoVolume(c.getLong(c.getColumnIndex(VolumeLimiteCliente.DB_FIELD_CODIGO_VOLUME)));
				tp.setQtdeMinimaLimite(c.getLong(c.getColumnIndex(VolumeLimiteCliente.DB_FIELD_QUANTIDADE_MINIMO_LIMITE)));
			}
		}
		// Runs whether or not a row was found; null is returned when the cursor was null or empty.
		this.cursorClose(c);
		return tp;
	}
	@Override
	public void deleteTable() throws DaoException {
		// Drops the table through the inherited helper, using this DAO's open connection.
		this.deleteTable(VolumeLimiteCliente.DB_NAME);
	}
}
