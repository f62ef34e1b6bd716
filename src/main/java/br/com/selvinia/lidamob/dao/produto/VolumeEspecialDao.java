/*
 * Persists and reads special volume discounts in SQLite, each keyed by company, volume, group,
 * subgroup, product and minimum quantity. Rows are written from VolumeEspecial's ContentValues,
 * updated by their full six-column key and read back one at a time through findByKey, with SQL
 * errors rewrapped as DaoException.
 */
package br.com.selvinia.lidamob.dao.produto;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.VolumeEspecial;

public class VolumeEspecialDao extends AbstractDao{

	
	public VolumeEspecialDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean vrRelease) {
		StringBuilder sqlBuilder = new StringBuilder("CREATE TABLE ").append(VolumeEspecial.DB_NAME).append(" (");
		sqlBuilder.append(VolumeEspecial.DB_FIELD_CODIGO_EMPRESA).append(" INTEGER NOT NULL, ");
		sqlBuilder.append(VolumeEspecial.DB_FIELD_CODIGO_VOLUME).append(" INTEGER NOT NULL, ");
		sqlBuilder.append(VolumeEspecial.DB_FIELD_CODIGO_GRUPO).append(" INTEGER NOT NULL, ");
		sqlBuilder.append(VolumeEspecial.DB_FIELD_CODIGO_SUB_GRUPO).append(" INTEGER NOT NULL, ");
		sqlBuilder.append(VolumeEspecial.DB_FIELD_CODIGO_PRODUTO).append(" INTEGER NOT NULL, ");
		// Minimum quantity is INTEGER here, unlike the REAL quantity of Volume, and findByKey
		// reads it with getLong.
		sqlBuilder.append(VolumeEspecial.DB_FIELD_QUANTIDADE_MINIMA).append(" INTEGER NOT NULL, ");
		sqlBuilder.append(VolumeEspecial.DB_FIELD_DESCONTO).append(" REAL(6,3) NOT NULL, ");
		
		// All six columns form the key, so a product may hold one discount per minimum quantity
		// within a given volume, group and subgroup; repeating a six-value combination makes
		// insertOrThrow fail.
		sqlBuilder.append("PRIMARY KEY (").append(VolumeEspecial.DB_FIELD_CODIGO_EMPRESA).append(", ").append(VolumeEspecial.DB_FIELD_CODIGO_VOLUME).append(", ");
		sqlBuilder.append(VolumeEspecial.DB_FIELD_CODIGO_GRUPO).append(", ").append(VolumeEspecial.DB_FIELD_CODIGO_SUB_GRUPO).append(", ").append(VolumeEspecial.DB_FIELD_CODIGO_PRODUTO).append(", ").append(VolumeEspecial.DB_FIELD_QUANTIDADE_MINIMA).append("));");
		
		db.execSQL(sqlBuilder.toString());
	}

	@Override
	public void createIndex(SQLiteDatabase db) {
		
	}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		try {
			VolumeEspecial volume = (VolumeEspecial) entity;
			
			// On a constraint failure insertOrThrow throws SQLException, which is rewrapped as
			// DaoException; otherwise the new row id is returned.
			return this.getDatabase().insertOrThrow(VolumeEspecial.DB_NAME, null, volume.createContentValues());
		} catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			VolumeEspecial volume = (VolumeEspecial) entity;
			
			SQLiteDatabase db = this.getDatabase();
			// Matches the row on every key column taken from the entity, so key fields cannot be
			// changed through update. When no row matches, nothing is written and no error is
			// raised.
			StringBuilder whereUpdateBuilder = new StringBuilder(VolumeEspecial.DB_FIELD_CODIGO_EMPRESA);
			whereUpdateBuilder.append("=").append(volume.getCodigoEmpresa()).append(" AND ");
			whereUpdateBuilder.append(VolumeEspecial.DB_FIELD_CODIGO_VOLUME).append("=").append(volume.getCodigoVolume()).append(" AND ");
			whereUpdateBuilder.append(VolumeEspecial.DB_FIELD_CODIGO_GRUPO).append("=").append(volume.getCodigoGrupo()).append(" AND ");
			whereUpdateBuilder.append(VolumeEspecial.DB_FIELD_CODIGO_SUB_GRUPO).append("=").append(volume.getCodigoSubGrupo()).append(" AND ");
			whereUpdateBuilder.append(VolumeEspecial.DB_FIELD_CODIGO_PRODUTO).append("=").append(volume.getCodigoProduto()).append(" AND ");
			whereUpdateBuilder.append(VolumeEspecial.DB_FIELD_QUANTIDADE_MINIMA).append("=").append(volume.getQuantidadeMinima());
			
			
			db.update(VolumeEspecial.DB_NAME, volume.createContentValues(), whereUpdateBuilder.toString(), null);
		} catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
	}

	@Override
	public void delete(AbstractEntity entity) throws DaoException {
		
	}

	@Override
	public AbstractEntity findByKey(String where) throws DaoException {
		// Maps only the first row that the unordered query returns and returns null when the where
		// matches nothing; the cursor is closed in both cases.
		Cursor cTable = this.absSelect(VolumeEspecial.DB_NAME, new String[]{"*"}, where, null);
		
		VolumeEspecial rst = null;
		
		if (cTable != null && cTable.getCount() > 0) {
			if (cTable.moveToFirst()) {
				rst= new VolumeEspecial();
				rst.setCodigoEmpresa(cTable.getLong(cTable.getColumnIndex(VolumeEspecial.DB_FIELD_CODIGO_EMPRESA)));
				rst.setCodigoVolume(cTable.getLong(cTable.getColumnIndex(VolumeEspecial.DB_FIELD_CODIGO_VOLUME)));
				rst.setCodigoGrupo(cTable.getLong(cTable.getColumnIndex(VolumeEspecial.DB_FIELD_CODIGO_GRUPO)));
				rst.setCodigoSubGrupo(cTable.getLong(cTable.getColumnIndex(VolumeEspecial.DB_FIELD_CODIGO_SUB_GRUPO)));
				rst.setCodigoProduto(cTable.getLong(cTable.getColumnIndex(VolumeEspecial.DB_FIELD_CODIGO_PRODUTO)));
				rst.setQuantidadeMinima(cTable.getLong(cTable.getColumnIndex(VolumeEspecial.DB_FIELD_QUANTIDADE_MINIMA)));
				rst.setDesconto(cTable.getDouble(cTable.getColumnIndex(VolumeEspecial.DB_FIELD_DESCONTO)));
			}
		}
		
		this.cursorClose(cTable);
		
		return rst;
	}
	
	@Override
	public void deleteTable() throws DaoException {
		// Delegates to the inherited deleteTable with this entity's table name.
		deleteTable(VolumeEspecial.DB_NAME);
	}
	
}
