/*
 * Keeps a backup copy of an order's per-colour quantities in one SQLite table. createTable builds
 * the table with a five-column composite key. insert, update and the two delete methods write
 * rows, and listBkpPedidoCor reads one order's rows back into entities. update and
 * delete(AbstractEntity) find their row through an AND of all five key values taken from the
 * entity, so those values must match the stored row exactly. Each write method rewraps
 * SQLException as DaoException and keeps the original as the cause.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.BkpPedidoCor;

import java.util.ArrayList;
import java.util.List;

public class BkpPedidoCorDao extends AbstractDao {

	public BkpPedidoCorDao(Context pContext) {
		super(pContext);
	}
	
	/**
	 * Builds the table by SQLite's affinity rules. The declared type CURRENCY(11,2) contains none
	 * of the substrings INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB, so it gets NUMERIC
	 * affinity, and the (11,2) size is not enforced. The secundario flag is not read.
	 */
	@Override
	public void createTable(SQLiteDatabase db, boolean secundario) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ");
		sb.append(BkpPedidoCor.DB_NAME);
		sb.append(" (");
		sb.append(BkpPedidoCor.DB_FIELD_NUMERO_PEDIDO);
		sb.append(" INTEGER NOT NULL, ");
		sb.append(BkpPedidoCor.DB_FIELD_CODIGO_GRUPO);
		sb.append(" INTEGER NOT NULL, ");
		sb.append(BkpPedidoCor.DB_FIELD_CODIGO_SUB_GRUPO);
		sb.append(" INTEGER NOT NULL, ");
		sb.append(BkpPedidoCor.DB_FIELD_CODIGO_PRODUTO);
		sb.append(" INTEGER NOT NULL, ");
		sb.append(BkpPedidoCor.DB_FIELD_CODIGO_COR);
		sb.append(" INTEGER, ");
		sb.append(BkpPedidoCor.DB_FIELD_QUANTIDADE);
		sb.append(" CURRENCY(11,2), ");
		// The key lists the order number, product, group, subgroup and colour in that order, which
		// differs from the declaration order. update and delete match the same five columns.
		sb.append("PRIMARY KEY (");
		sb.append(BkpPedidoCor.DB_FIELD_NUMERO_PEDIDO);
		sb.append(", ");
		sb.append(BkpPedidoCor.DB_FIELD_CODIGO_PRODUTO);
		sb.append(", ");
		sb.append(BkpPedidoCor.DB_FIELD_CODIGO_GRUPO);
		sb.append(", ");
		sb.append(BkpPedidoCor.DB_FIELD_CODIGO_SUB_GRUPO);
		sb.append(", ");
		sb.append(BkpPedidoCor.DB_FIELD_CODIGO_COR);
		sb.append("));");
		// The statement has no IF NOT EXISTS, so running it where the table already exists throws
		// SQLException, and this method does not catch it.
		db.execSQL(sb.toString());
	}
	
	/**
	 * Returns the row id given by insertOrThrow. An entity of another type fails the cast with a
	 * ClassCastException, which is not wrapped. A duplicate key raises an SQLException subclass,
	 * and it reaches the caller as the cause of the DaoException.
	 */
	@Override
	public long insert(AbstractEntity pEntity) throws DaoException {
		try {
			BkpPedidoCor bkpPedidoCor = (BkpPedidoCor) pEntity;
			SQLiteDatabase db = getDatabase();
			return db.insertOrThrow(BkpPedidoCor.DB_NAME, null, bkpPedidoCor.createContentValues());
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public void update(AbstractEntity pEntity) throws DaoException {
		try{
			BkpPedidoCor bkpPedidoCor = (BkpPedidoCor) pEntity;
			SQLiteDatabase sqdb = getDatabase();
			StringBuffer sb = new StringBuffer();
			// For an entity with order 10, product 55, group 2, subgroup 3 and colour 7, the
			// clause reads "<order col> = 10 AND <product col> = 55 AND <group col> = 2 AND
			// <subgroup col> = 3 AND <colour col> = 7". The values are numbers written straight
			// into the text, so no selection arguments are needed.
			sb.append(BkpPedidoCor.DB_FIELD_NUMERO_PEDIDO).append(" = ").append(bkpPedidoCor.numeroPedido);
			sb.append(" AND ").append(BkpPedidoCor.DB_FIELD_CODIGO_PRODUTO).append(" = ").append(bkpPedidoCor.codigoProduto);
			sb.append(" AND ").append(BkpPedidoCor.DB_FIELD_CODIGO_GRUPO).append(" = ").append(bkpPedidoCor.codigoGrupo);
			sb.append(" AND ").append(BkpPedidoCor.DB_FIELD_CODIGO_SUB_GRUPO).append(" = ").append(bkpPedidoCor.codigoSubGrupo);
			sb.append(" AND ").append(BkpPedidoCor.DB_FIELD_CODIGO_COR).append(" = ").append(bkpPedidoCor.codigoCor);
			
			// The affected-row count is discarded. A key that matches no row changes nothing and
			// raises no error.
			sqdb.update(BkpPedidoCor.DB_NAME, bkpPedidoCor.createContentValues(), sb.toString(), null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public void createIndex(SQLiteDatabase sqdb) {
		
	}

	@Override
	public void deleteTable() throws DaoException {
		deleteTable(BkpPedidoCor.DB_NAME);
	}

	@Override
	public void delete(AbstractEntity pEntity) throws DaoException {
		try{
			SQLiteDatabase sqdb = getDatabase();
			BkpPedidoCor bkpPedidoCor = (BkpPedidoCor) pEntity;
			StringBuffer sb = new StringBuffer();
			sb.append(BkpPedidoCor.DB_FIELD_NUMERO_PEDIDO).append(" = ").append(bkpPedidoCor.numeroPedido);
			sb.append(" AND ").append(BkpPedidoCor.DB_FIELD_CODIGO_PRODUTO).append(" = ").append(bkpPedidoCor.codigoProduto);
			sb.append(" AND ").append(BkpPedidoCor.DB_FIELD_CODIGO_GRUPO).append(" = ").append(bkpPedidoCor.codigoGrupo);
			sb.append(" AND ").append(BkpPedidoCor.DB_FIELD_CODIGO_SUB_GRUPO).append(" = ").append(bkpPedidoCor.codigoSubGrupo);
			sb.append(" AND ").append(BkpPedidoCor.DB_FIELD_CODIGO_COR).append(" = ").append(bkpPedidoCor.codigoCor);
			
			sqdb.delete(BkpPedidoCor.DB_NAME, sb.toString(), null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public AbstractEntity findByKey(String pKey) throws DaoException {
		return null;
	}
	
	/**
	 * Passes the caller's clause through unchanged, with no selection arguments. By
	 * SQLiteDatabase.delete, a null clause removes every row in the table.
	 */
	public void delete(String pWhereClause) throws DaoException {
		
		try{
			SQLiteDatabase sqdb = getDatabase();
			
			sqdb.delete(BkpPedidoCor.DB_NAME, pWhereClause, null);
		}catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}
	
	public List<BkpPedidoCor> listBkpPedidoCor(long pNumeroPedido) throws DaoException {
		StringBuffer sb = new StringBuffer();
		// For pNumeroPedido 1234, the filter is "<order col> = 1234", so only that order's colour
		// rows are read.
		sb.append(BkpPedidoCor.DB_FIELD_NUMERO_PEDIDO).append(" = ").append(pNumeroPedido);
		Cursor c = absSelect(BkpPedidoCor.DB_NAME, new String[]{"*"}, sb.toString(), BkpPedidoCor.DB_FIELD_NUMERO_PEDIDO);
		
		List<BkpPedidoCor> listaPedidoCor = null;
		
		// A null cursor or a result with zero rows leaves the list null, so callers get null and
		// not an empty list.
		if (c != null && c.getCount() > 0) {

			// Column positions are looked up once, before the loop, and reused for every row.
			int dbNumeroPedido = c.getColumnIndex(BkpPedidoCor.DB_FIELD_NUMERO_PEDIDO);
			int dbCodigoProduto = c.getColumnIndex(BkpPedidoCor.DB_FIELD_CODIGO_PRODUTO);
			int dbCodigoGrupo = c.getColumnIndex(BkpPedidoCor.DB_FIELD_CODIGO_GRUPO);
			int dbCodigoSubGrupo = c.getColumnIndex(BkpPedidoCor.DB_FIELD_CODIGO_SUB_GRUPO);
			int dbCodigoCor = c.getColumnIndex(BkpPedidoCor.DB_FIELD_CODIGO_COR);
			int dbQuantidade = c.getColumnIndex(BkpPedidoCor.DB_FIELD_QUANTIDADE);
			
			listaPedidoCor = new ArrayList<BkpPedidoCor>();
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            	BkpPedidoCor bkpPedidoCor = new BkpPedidoCor();
            	bkpPedidoCor.numeroPedido = c.getLong(dbNumeroPedido);
            	bkpPedidoCor.codigoProduto = c.getLong(dbCodigoProduto);
            	bkpPedidoCor.codigoGrupo = c.getLong(dbCodigoGrupo);
            	bkpPedidoCor.codigoSubGrupo = c.getLong(dbCodigoSubGrupo);
            	bkpPedidoCor.codigoCor = c.getLong(dbCodigoCor);
            	bkpPedidoCor.quantidade = c.getDouble(dbQuantidade);
            	
            	listaPedidoCor.add(bkpPedidoCor);
            }
		}
		// The cursor is closed on both paths, whether or not rows were read.
		cursorClose(c);
		return listaPedidoCor;
	}
}
