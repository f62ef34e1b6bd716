/*
 * Keeps order types in a SQLite table keyed by codigo, with a description and two integer columns.
 * Writes convert a PedidoTipos through createContentValues and rewrap SQLException as
 * DaoException. Reads go through the inherited absSelect helper, map columns by name onto the
 * PedidoTipos setters, and close the cursor with cursorClose before returning.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoTipos;

import java.util.ArrayList;
import java.util.List;

public class PedidoTiposDao extends AbstractDao {

	public PedidoTiposDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase database, boolean drop) {
		// Declaring codigo as INTEGER PRIMARY KEY makes it the SQLite rowid alias, so the row id
		// returned by insert equals the stored codigo.
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ").append(PedidoTipos.DB_NAME).append(" (");
		sql.append(PedidoTipos.DB_FIELD_CODIGO);
		sql.append(" INTEGER PRIMARY KEY, ");
		sql.append(PedidoTipos.DB_FIELD_DESCRICAO);
		sql.append(" VARCHAR(15),");
		sql.append(PedidoTipos.DB_FIELD_BLOQUEIA_AUTOMATICAMENTE);
		sql.append(" INTEGER,");
		sql.append(PedidoTipos.DB_FIELD_TIPO_VENDA);
		sql.append(" INTEGER);");
		database.execSQL(sql.toString());
	}

	@Override
	public void createIndex(SQLiteDatabase database) {
		// Implementing interface
	}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		try {
			PedidoTipos pedidoTipos = (PedidoTipos) entity;
			SQLiteDatabase db = getDatabase();
			return db.insertOrThrow(PedidoTipos.DB_NAME, null,
					pedidoTipos.createContentValues());
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			PedidoTipos pedidoTipos = (PedidoTipos) entity;
			SQLiteDatabase db = getDatabase();
			// Matches the row by codigo alone; a codigo with no row updates nothing and raises no
			// error.
			StringBuilder where = new StringBuilder();
			where.append(PedidoTipos.DB_FIELD_CODIGO);
			where.append(" = ");
			where.append(pedidoTipos.getCodigo());
			db.update(PedidoTipos.DB_NAME, pedidoTipos.createContentValues(),
					where.toString(), null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}

	}

	@Override
	public void delete(AbstractEntity entity) throws DaoException {
		// Implementing interface
	}

	@Override
	public AbstractEntity findByKey(String where) throws DaoException {
		// Runs the caller-built WHERE string and maps only the first row, looking up each column
		// index by name; returns null when nothing matches.
		Cursor cursor = absSelect(PedidoTipos.DB_NAME, new String[] { "*" },
				where, null);
		PedidoTipos pedidoTipos = null;
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			pedidoTipos = new PedidoTipos();
			pedidoTipos.setCodigo(cursor.getLong(cursor
					.getColumnIndex(PedidoTipos.DB_FIELD_CODIGO)));
			pedidoTipos.setDescricao(cursor.getString(cursor
					.getColumnIndex(PedidoTipos.DB_FIELD_DESCRICAO)));
			pedidoTipos.setBloqueiaAutomaticamente(cursor.getInt(cursor
					.getColumnIndex(PedidoTipos.DB_FIELD_BLOQUEIA_AUTOMATICAMENTE)));
			pedidoTipos.setTipoVenda(cursor.getInt(cursor
					.getColumnIndex(PedidoTipos.DB_FIELD_TIPO_VENDA)));
		}
		cursorClose(cursor);
		return pedidoTipos;
	}

	@Override
	public void deleteTable() throws DaoException {
		deleteTable(PedidoTipos.DB_NAME);
	}

	public List<PedidoTipos> getPedidoTipos(String where) throws DaoException {
		List<PedidoTipos> lst = null;
		// Returns every type that matches the WHERE string, ordered by codigo, or null instead of
		// an empty list when none match.
		Cursor cursor = absSelect(PedidoTipos.DB_NAME, new String[] { "*" },
				where, PedidoTipos.DB_FIELD_CODIGO);

		if (cursor != null && cursor.getCount() > 0) {
			lst = new ArrayList<PedidoTipos>();
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				PedidoTipos pedidoTipos = new PedidoTipos();
				pedidoTipos.setCodigo(cursor.getLong(cursor
						.getColumnIndex(PedidoTipos.DB_FIELD_CODIGO)));
				pedidoTipos
						.setDescricao(cursor.getString(cursor
								.getColumnIndex(PedidoTipos.DB_FIELD_DESCRICAO)));
				pedidoTipos.setBloqueiaAutomaticamente(cursor.getInt(cursor
						.getColumnIndex(PedidoTipos.DB_FIELD_BLOQUEIA_AUTOMATICAMENTE)));
				pedidoTipos.setTipoVenda(cursor.getInt(cursor
						.getColumnIndex(PedidoTipos.DB_FIELD_TIPO_VENDA)));
				lst.add(pedidoTipos);
			}
		}
		cursorClose(cursor);
		return lst;
	}
	
	/**
	 * Reads only the sale-type column for one codigo, which is inserted into the WHERE text as a
	 * number. It returns 0 both when no row has that codigo and when the stored value is 0.
	 */
	public int getTipoPedidoVenda(long codigo) throws DaoException {
		int ret = 0;
		Cursor cursor = absSelect(PedidoTipos.DB_NAME,
				new String[] { PedidoTipos.DB_FIELD_TIPO_VENDA }, PedidoTipos.DB_FIELD_CODIGO + " = " + codigo,
				null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			ret = cursor.getInt(cursor
					.getColumnIndex(PedidoTipos.DB_FIELD_TIPO_VENDA));
		}
		cursorClose(cursor);
		return ret;
	}

}
