/*
 * Mirrors PedidoCorDao field for field, but works on the separate table named by
 * PedidoCorTmp.DB_NAME and maps rows to PedidoCorTmp objects. The table has the same columns and
 * the same five-part primary key of order number, product, group, subgroup and color. Writes take
 * the entity's createContentValues output, and update and delete target one row through a filter
 * built from all five key fields. listPedidoCorTmp returns the rows of one order, and SQLite
 * errors reach callers as DaoException.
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
import br.com.selvinia.lidamob.model.pedido.PedidoCorTmp;

import java.util.ArrayList;
import java.util.List;

public class PedidoCorTmpDao extends AbstractDao {
	
	public PedidoCorTmpDao(Context context) {
		super(context);
	}
	
	@Override
	public void createTable(SQLiteDatabase db, boolean override) {
		String sql = "CREATE TABLE " + PedidoCorTmp.DB_NAME;
		// Color lacks NOT NULL although it is part of the primary key. The CURRENCY(11,2) type
		// name gives the quantity column numeric affinity in SQLite.
		sql += " (" + PedidoCorTmp.DB_FIELD_NUMERO_PEDIDO + " INTEGER NOT NULL, " +
			PedidoCorTmp.DB_FIELD_CODIGO_GRUPO + " INTEGER NOT NULL, " +
			PedidoCorTmp.DB_FIELD_CODIGO_SUB_GRUPO + " INTEGER NOT NULL, " + 
			PedidoCorTmp.DB_FIELD_CODIGO_PRODUTO + " INTEGER NOT NULL, " +
			PedidoCorTmp.DB_FIELD_CODIGO_COR + " INTEGER, " +
			PedidoCorTmp.DB_FIELD_QUANTIDADE + " CURRENCY(11,2), " +
			"PRIMARY KEY (" + 
			PedidoCorTmp.DB_FIELD_NUMERO_PEDIDO + ", " +
			PedidoCorTmp.DB_FIELD_CODIGO_PRODUTO + ", " +
			PedidoCorTmp.DB_FIELD_CODIGO_GRUPO + ", " +
			PedidoCorTmp.DB_FIELD_CODIGO_SUB_GRUPO + ", " +
			PedidoCorTmp.DB_FIELD_CODIGO_COR + "));";
		
		// The override argument has no effect, and without IF NOT EXISTS a second call on the same
		// database fails inside execSQL.
		db.execSQL(sql);
	}

	/**
	 * Left empty, so only the composite primary key index exists for lookups.
	 */
	@Override
	public void createIndex(SQLiteDatabase db) {
		
	}
	
	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		try {
			PedidoCorTmp pedidoCorTmp = (PedidoCorTmp) entity;
			ContentValues cv = pedidoCorTmp.createContentValues();
			
			SQLiteDatabase db = getDatabase();
			
			// Returns the rowid of the inserted row. A repeated five-part key makes insertOrThrow
			// raise SQLException, which becomes a DaoException.
			return db.insertOrThrow(PedidoCorTmp.DB_NAME, null, cv);
			
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}
	
	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			PedidoCorTmp pedidoCorTmp = (PedidoCorTmp) entity;
			ContentValues cv = pedidoCorTmp.createContentValues();
			
			SQLiteDatabase db = getDatabase();
			
			// All five key values are embedded as numbers. For order 7, product 15, group 2,
			// subgroup 3 and color 9, each column is compared to its value and the comparisons are
			// joined by AND.
			String where = PedidoCorTmp.DB_FIELD_NUMERO_PEDIDO + " = " + pedidoCorTmp.numeroPedido + " AND " +
			PedidoCorTmp.DB_FIELD_CODIGO_PRODUTO + " = " + pedidoCorTmp.codigoProduto + " AND " +
			PedidoCorTmp.DB_FIELD_CODIGO_GRUPO + " = " + pedidoCorTmp.codigoGrupo + " AND " +
			PedidoCorTmp.DB_FIELD_CODIGO_SUB_GRUPO + " = " + pedidoCorTmp.codigoSubGrupo + " AND " +
			PedidoCorTmp.DB_FIELD_CODIGO_COR + " = " + pedidoCorTmp.codigoCor;
			
			// The affected-row count is ignored, so updating a missing key is not reported.
			db.update(PedidoCorTmp.DB_NAME, cv, where, null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}
	
	@Override
	public void deleteTable() throws DaoException {
		deleteTable(PedidoCorTmp.DB_NAME);
	}
	
	@Override
	public void delete(AbstractEntity entity) throws DaoException {
		try {
			SQLiteDatabase db = getDatabase();
			PedidoCorTmp pedidoCorTmp = (PedidoCorTmp) entity;
			
			String where = PedidoCorTmp.DB_FIELD_NUMERO_PEDIDO + " = " + pedidoCorTmp.numeroPedido + " AND " +
			PedidoCorTmp.DB_FIELD_CODIGO_PRODUTO + " = " + pedidoCorTmp.codigoProduto + " AND " +
			PedidoCorTmp.DB_FIELD_CODIGO_GRUPO + " = " + pedidoCorTmp.codigoGrupo + " AND " +
			PedidoCorTmp.DB_FIELD_CODIGO_SUB_GRUPO + " = " + pedidoCorTmp.codigoSubGrupo + " AND " +
			PedidoCorTmp.DB_FIELD_CODIGO_COR + " = " + pedidoCorTmp.codigoCor;
			
			// Removes at most one row, the one matching the full key; deleting a missing key
			// completes without error.
			db.delete(PedidoCorTmp.DB_NAME, where, null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}
	
	/**
	 * The filter text goes straight into the DELETE, and passing null clears the whole table.
	 */
	public void delete(String where) throws DaoException {
		try {
			SQLiteDatabase db = getDatabase();
			db.delete(PedidoCorTmp.DB_NAME, where, null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}
	
	@Override
	public AbstractEntity findByKey(String key) throws DaoException {
		// Always null; single-row lookup by key is not offered for this table.
		return null;
	}
	
	public List<PedidoCorTmp> listPedidoCorTmp(long numeroPedido) throws DaoException {
		// Selects the rows of a single order, for example "= 42" against the order-number column
		// for order 42.
		String where = PedidoCorTmp.DB_FIELD_NUMERO_PEDIDO + " = " + numeroPedido;
		
		Cursor c = absSelect(PedidoCorTmp.DB_NAME, new String[] {"*"}, where, PedidoCorTmp.DB_FIELD_NUMERO_PEDIDO);
		// Stays null when the cursor is null or empty, so callers have to handle a null result.
		List<PedidoCorTmp> lista = null;
		
		if (c != null && c.getCount() > 0) {
			int cPedido = c.getColumnIndex(PedidoCorTmp.DB_FIELD_NUMERO_PEDIDO);
			int cProduto = c.getColumnIndex(PedidoCorTmp.DB_FIELD_CODIGO_PRODUTO);
			int cGrupo = c.getColumnIndex(PedidoCorTmp.DB_FIELD_CODIGO_GRUPO);
			int cSubGrupo = c.getColumnIndex(PedidoCorTmp.DB_FIELD_CODIGO_SUB_GRUPO);
			int cCor = c.getColumnIndex(PedidoCorTmp.DB_FIELD_CODIGO_COR);
			int cQuantidade = c.getColumnIndex(PedidoCorTmp.DB_FIELD_QUANTIDADE);
			
			lista = new ArrayList<PedidoCorTmp>();
			
			// Walks the cursor from its first row until it is past the last one, creating one
			// object per row.
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				PedidoCorTmp item = new PedidoCorTmp();
				item.numeroPedido = c.getLong(cPedido);
				item.codigoProduto = c.getLong(cProduto);
				item.codigoGrupo = c.getLong(cGrupo);
				item.codigoSubGrupo = c.getLong(cSubGrupo);
				item.codigoCor = c.getLong(cCor);
				item.quantidade = c.getDouble(cQuantidade);
				lista.add(item);
			}
		}
		// Closing happens on both the empty and non-empty paths before the list is returned.
		cursorClose(c);
		return lista;
	}

}
