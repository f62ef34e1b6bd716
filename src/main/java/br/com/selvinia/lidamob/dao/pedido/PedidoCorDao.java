/*
 * Keeps per-color quantities for order items in a SQLite table whose primary key combines order
 * number, product, group, subgroup and color. createTable has to run before any of the data
 * methods. insert, update and delete cast the entity to PedidoCor and build the row values with
 * its createContentValues; update and delete then rebuild the same five-column key filter from
 * that object's fields. listPedidoCor loads every row of one order back into PedidoCor objects,
 * and each SQLException is rethrown as DaoException with the original attached as its cause.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoCor;

import java.util.ArrayList;
import java.util.List;

public class PedidoCorDao extends AbstractDao {
	
	public PedidoCorDao(Context context) {
		super(context);
	}
	
	@Override
	public void createTable(SQLiteDatabase db, boolean override) {
		String sql = "CREATE TABLE " + PedidoCor.DB_NAME;
		// Color is the one key column without NOT NULL. CURRENCY(11,2) is not a built-in SQLite
		// type, so SQLite gives the quantity column numeric affinity.
		sql += " (" + PedidoCor.DB_FIELD_NUMERO_PEDIDO + " INTEGER NOT NULL, " +
			PedidoCor.DB_FIELD_CODIGO_GRUPO + " INTEGER NOT NULL, " +
			PedidoCor.DB_FIELD_CODIGO_SUB_GRUPO + " INTEGER NOT NULL, " + 
			PedidoCor.DB_FIELD_CODIGO_PRODUTO + " INTEGER NOT NULL, " +
			PedidoCor.DB_FIELD_CODIGO_COR + " INTEGER, " +
			PedidoCor.DB_FIELD_QUANTIDADE + " CURRENCY(11,2), " +
			"PRIMARY KEY (" + 
			PedidoCor.DB_FIELD_NUMERO_PEDIDO + ", " +
			PedidoCor.DB_FIELD_CODIGO_PRODUTO + ", " +
			PedidoCor.DB_FIELD_CODIGO_GRUPO + ", " +
			PedidoCor.DB_FIELD_CODIGO_SUB_GRUPO + ", " +
			PedidoCor.DB_FIELD_CODIGO_COR + "));";
		
		// The statement runs on the handle passed in rather than on getDatabase(), and the
		// override flag is ignored. With no IF NOT EXISTS, running this against an existing table
		// makes execSQL throw.
		db.execSQL(sql);
	}

	/**
	 * No extra indexes are added, so only the composite primary key indexes this table.
	 */
	@Override
	public void createIndex(SQLiteDatabase db) {
		
	}
	
	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		try {
			PedidoCor pedidoCor = (PedidoCor) entity;
			ContentValues cv = pedidoCor.createContentValues();
			
			SQLiteDatabase db = getDatabase();
			
			// insertOrThrow returns the new rowid. A duplicate key or other constraint failure
			// raises SQLException, which the catch wraps.
			return db.insertOrThrow(PedidoCor.DB_NAME, null, cv);
			
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}
	
	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			PedidoCor pedidoCor = (PedidoCor) entity;
			ContentValues cv = pedidoCor.createContentValues();
			
			SQLiteDatabase db = getDatabase();
			
			// The key values are concatenated into the filter as plain numbers. Because these five
			// columns form the primary key, the filter matches at most one row.
			String where = PedidoCor.DB_FIELD_NUMERO_PEDIDO + " = " + pedidoCor.numeroPedido + " AND " +
			PedidoCor.DB_FIELD_CODIGO_PRODUTO + " = " + pedidoCor.codigoProduto + " AND " +
			PedidoCor.DB_FIELD_CODIGO_GRUPO + " = " + pedidoCor.codigoGrupo + " AND " +
			PedidoCor.DB_FIELD_CODIGO_SUB_GRUPO + " = " + pedidoCor.codigoSubGrupo + " AND " +
			PedidoCor.DB_FIELD_CODIGO_COR + " = " + pedidoCor.codigoCor;
			
			// The row count returned by update is discarded, so a key with no matching row changes
			// nothing and raises no error.
			db.update(PedidoCor.DB_NAME, cv, where, null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}
	
	@Override
	public void deleteTable() throws DaoException {
		deleteTable(PedidoCor.DB_NAME);
	}
	
	@Override
	public void delete(AbstractEntity entity) throws DaoException {
		try {
			SQLiteDatabase db = getDatabase();
			PedidoCor pedidoCor = (PedidoCor) entity;
			
			String where = PedidoCor.DB_FIELD_NUMERO_PEDIDO + " = " + pedidoCor.numeroPedido + " AND " +
			PedidoCor.DB_FIELD_CODIGO_PRODUTO + " = " + pedidoCor.codigoProduto + " AND " +
			PedidoCor.DB_FIELD_CODIGO_GRUPO + " = " + pedidoCor.codigoGrupo + " AND " +
			PedidoCor.DB_FIELD_CODIGO_SUB_GRUPO + " = " + pedidoCor.codigoSubGrupo + " AND " +
			PedidoCor.DB_FIELD_CODIGO_COR + " = " + pedidoCor.codigoCor;
			
			// As with update, deleting a key that does not exist completes silently.
			db.delete(PedidoCor.DB_NAME, where, null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}
	
	/**
	 * The caller's filter is passed to SQLite as written, and a null filter deletes every row in
	 * the table.
	 */
	public void delete(String where) throws DaoException {
		try {
			SQLiteDatabase db = getDatabase();
			db.delete(PedidoCor.DB_NAME, where, null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}
	
	@Override
	public AbstractEntity findByKey(String key) throws DaoException {
		// Always returns null, so single rows are not looked up by key here; listPedidoCor is the
		// read path.
		return null;
	}
	
	public List<PedidoCor> listPedidoCor(long numeroPedido) throws DaoException {
		// For order 42 this produces a filter of the order-number column "= 42".
		String where = PedidoCor.DB_FIELD_NUMERO_PEDIDO + " = " + numeroPedido;
		
		Cursor c = absSelect(PedidoCor.DB_NAME, new String[] {"*"}, where, PedidoCor.DB_FIELD_NUMERO_PEDIDO);
		// The list stays null when nothing matches, so callers receive null rather than an empty
		// list.
		List<PedidoCor> lista = null;
		
		if (c != null && c.getCount() > 0) {
			// Column positions are resolved once, before the loop, instead of on every row.
			int cPedido = c.getColumnIndex(PedidoCor.DB_FIELD_NUMERO_PEDIDO);
			int cProduto = c.getColumnIndex(PedidoCor.DB_FIELD_CODIGO_PRODUTO);
			int cGrupo = c.getColumnIndex(PedidoCor.DB_FIELD_CODIGO_GRUPO);
			int cSubGrupo = c.getColumnIndex(PedidoCor.DB_FIELD_CODIGO_SUB_GRUPO);
			int cCor = c.getColumnIndex(PedidoCor.DB_FIELD_CODIGO_COR);
			int cQuantidade = c.getColumnIndex(PedidoCor.DB_FIELD_QUANTIDADE);
			
			lista = new ArrayList<PedidoCor>();
			
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				PedidoCor item = new PedidoCor();
				item.numeroPedido = c.getLong(cPedido);
				item.codigoProduto = c.getLong(cProduto);
				item.codigoGrupo = c.getLong(cGrupo);
				item.codigoSubGrupo = c.getLong(cSubGrupo);
				item.codigoCor = c.getLong(cCor);
				item.quantidade = c.getDouble(cQuantidade);
				lista.add(item);
			}
		}
		// Runs whether or not rows were found, so the cursor is released on both paths.
		cursorClose(c);
		return lista;
	}	

}
