/*
 * Stores and reads order reasons, each a numeric code with a text, in a SQLite table built by
 * createTable. Writes go through getDatabase() with the entity's own ContentValues, and SQLite
 * failures are rethrown as DaoException. Reads go through absSelect and copy each row into a new
 * PedidoMotivos, returned in code order.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoMotivos;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Classe de persistência da entidade {@link PedidoMotivos}.
 * 
 */
public class PedidoMotivosDao extends AbstractDao {

	public PedidoMotivosDao(final Context pCtxActivity) {
		super(pCtxActivity);
	}

	/*-----------------------------------------------------
	 * métodos de análise sintática (não retornam cursor)
	 ------------------------------------------------------*/

	/*
	 * (non-Javadoc)
	 * @see br.com.selvinia.lidamob.db.AbstractDao#createTable()
	 */
	@Override
	public void createTable(final SQLiteDatabase pBD, final boolean pPrimeiroAcesso) {
		StringBuilder vSb;

		vSb = new StringBuilder();
		vSb.append("CREATE TABLE ");
		vSb.append(PedidoMotivos.DB_NAME);
		vSb.append(" (");
		vSb.append(PedidoMotivos.DB_FIELD_CODIGO);
		// Declaring the code as INTEGER PRIMARY KEY makes it SQLite's rowid alias, so inserting a
		// code that already exists fails instead of adding a second row.
		vSb.append(" INTEGER PRIMARY KEY, ");
		vSb.append(PedidoMotivos.DB_FIELD_MOTIVO);
		// SQLite does not enforce the VARCHAR length, so the 30-character size is only a declared
		// type and longer text is still stored.
		vSb.append(" VARCHAR(30));");
		pBD.execSQL(vSb.toString());
	}

	/*
	 * (non-Javadoc)
	 * @see br.com.selvinia.lidamob.db.AbstractDao#createIndex()
	 */
	public void createIndex(final SQLiteDatabase pBD) {
	}

	/*
	 * (non-Javadoc)
	 * @see br.com.selvinia.lidamob.db.AbstractDao#insert(br.com.selvinia.lidamob.model.AbstractEntity)
	 */
	public long insert(final AbstractEntity pEntidade) throws DaoException {
		PedidoMotivos vPedidoMotivos;
		try {
			vPedidoMotivos = (PedidoMotivos) pEntidade;
			// insertOrThrow returns the new rowid, which for this table equals the code, and
			// throws SQLException when the row is rejected, for example on a duplicate code; the
			// catch rethrows it as DaoException.
			return getDatabase().insertOrThrow(PedidoMotivos.DB_NAME, null, vPedidoMotivos.createContentValues());
		} catch (final SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see br.com.selvinia.lidamob.db.AbstractDao#update(br.com.selvinia.lidamob.model.AbstractEntity)
	 */
	public void update(final AbstractEntity pEntidade) throws DaoException {
		PedidoMotivos vPedidoMotivos;
		String vClause;

		try {
			vPedidoMotivos = (PedidoMotivos) pEntidade;
			// The row is matched by its primary key; the code is numeric, so it is appended
			// without quotes. When no row has that code the update changes nothing and raises no
			// error.
			vClause = PedidoMotivos.DB_FIELD_CODIGO + " = " + vPedidoMotivos.codigo;
			getDatabase().update(PedidoMotivos.DB_NAME, vPedidoMotivos.createContentValues(), vClause, null);

		} catch (final SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see br.com.selvinia.lidamob.db.AbstractDao#delete(br.com.selvinia.lidamob.model.AbstractEntity)
	 */
	public void delete(final AbstractEntity pEntidade) throws DaoException {

	}

	/*
	 * (non-Javadoc)
	 * @see br.com.selvinia.lidamob.db.AbstractDao#deleteTable()
	 */
	@Override
	public void deleteTable() throws DaoException {
		deleteTable(PedidoMotivos.DB_NAME);
	}

	/*-----------------------------------------------------------------------------
	 * métodos de pesquisa (retornam cursores ou listas de itens para adaptadores)
	 ------------------------------------------------------------------------------*/

	/*
	 * (non-Javadoc)
	 * @see br.com.selvinia.lidamob.db.AbstractDao#findByKey(java.lang.String)
	 */
	public AbstractEntity findByKey(final String pClause) throws DaoException {
		return null;
	}

	/**
	 * Método principal de consulta de motivos.
	 * 
	 * @param pClause param
	 * @return retorno
	 */
	public List<PedidoMotivos> getPedidoMotivos(final String pClause) throws DaoException {
		String[] vColumns;
		Cursor vCursor;
		PedidoMotivos vItem;
		List<PedidoMotivos> vRetorno;

		vColumns = new String[] { "*" };
		// pClause is used as the WHERE text as given, and results come sorted by code.
		vCursor = absSelect(PedidoMotivos.DB_NAME, vColumns, pClause, PedidoMotivos.DB_FIELD_CODIGO);
		if (vCursor != null && vCursor.getCount() > 0) {
			vRetorno = new ArrayList<PedidoMotivos>();
			vCursor.moveToFirst();
			while (!vCursor.isAfterLast()) {
				vItem = new PedidoMotivos();
				vItem.codigo = vCursor.getLong(vCursor.getColumnIndex(PedidoMotivos.DB_FIELD_CODIGO));
				vItem.motivo = vCursor.getString(vCursor.getColumnIndex(PedidoMotivos.DB_FIELD_MOTIVO));
				vRetorno.add(vItem);
				vCursor.moveToNext();
			}
		} else {
			// With no rows the method returns null, not an empty list, so callers must test for
			// null.
			vRetorno = null;
		}
		// The cursor is closed once every row has been copied, since the items hold plain values
		// and no longer need it.
		cursorClose(vCursor);
		return vRetorno;
	}
}
