/*
 * Keeps stock lots of products in a local SQLite table, one row per company, product, group,
 * subgroup and lot code, each with an expiry text and a quantity. Besides insert and update from
 * the entity's ContentValues, findByKey loads the first row matching a where clause built by the
 * caller. getLoteEstoque lists the lots of one product, either in full or only the first row,
 * depending on quantLotes. Both reads map cursor columns by name and close the cursor with
 * cursorClose.
 */
package br.com.selvinia.lidamob.dao.produto;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoLoteEstoque;

import java.util.ArrayList;
import java.util.List;

public class ProdutoLoteEstoqueDao extends AbstractDao {
	
	public ProdutoLoteEstoqueDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean drop) {
		String sql;
		
		// The lot code is the last key part, so one product can hold several lots. Group and
		// subgroup belong to the key but, unlike company and product, are not declared NOT NULL.
		sql = "CREATE TABLE " + ProdutoLoteEstoque.DB_NAME + " ("
				
				+ ProdutoLoteEstoque.DB_FIELD_CODIGO_EMPRESA 	+ " INTEGER NOT NULL, "
				+ ProdutoLoteEstoque.DB_FIELD_CODIGO_PRODUTO  	+ " INTEGER NOT NULL, "
				+ ProdutoLoteEstoque.DB_FIELD_CODIGO_GRUPO 		+ " INTEGER, "
				+ ProdutoLoteEstoque.DB_FIELD_CODIGO_SUB_GRUPO  + " INTEGER, "
				+ ProdutoLoteEstoque.DB_FIELD_LOTE 		  		+ " VARCHAR(20), "
				+ ProdutoLoteEstoque.DB_FIELD_VENCIMENTO  	  	+ " VARCHAR(8), "
				+ ProdutoLoteEstoque.DB_FIELD_QUANTIDADE   		+ " REAL(13,2), "
				
				+ "PRIMARY KEY (" + ProdutoLoteEstoque.DB_FIELD_CODIGO_EMPRESA 	+ ", "
								   + ProdutoLoteEstoque.DB_FIELD_CODIGO_PRODUTO 	+ ", "
								   + ProdutoLoteEstoque.DB_FIELD_CODIGO_GRUPO		+ ", "
								   + ProdutoLoteEstoque.DB_FIELD_CODIGO_SUB_GRUPO	+ ", "
								   + ProdutoLoteEstoque.DB_FIELD_LOTE 		    	+ "));";
		
		db.execSQL(sql);
	}

	@Override
	public void createIndex(SQLiteDatabase db) {
	}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		try {
			ProdutoLoteEstoque pLote = (ProdutoLoteEstoque) entity;

			// A duplicate five-part key makes insertOrThrow raise SQLException, which is rewrapped
			// as DaoException.
			return getDatabase().insertOrThrow(ProdutoLoteEstoque.DB_NAME, null,
					pLote.createContentValues());
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public void delete(AbstractEntity entity) throws DaoException {
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			ProdutoLoteEstoque pLote = (ProdutoLoteEstoque) entity;

			SQLiteDatabase sqlDb = getDatabase();
			// The four numeric key parts are appended as plain numbers. The lot code is a text
			// column, so it goes through formatString from AbstractDao before being appended. The
			// affected row count returned by update is not used.
			String field = ProdutoLoteEstoque.DB_FIELD_CODIGO_EMPRESA + " = "
				+ pLote.getCodigoEmpresa() + " AND "
				+ ProdutoLoteEstoque.DB_FIELD_CODIGO_PRODUTO + " = "
				+ pLote.getCodigoProduto() + " AND "
				+ ProdutoLoteEstoque.DB_FIELD_CODIGO_GRUPO + " = "
				+ pLote.getCodigoGrupo() + " AND "
				+ ProdutoLoteEstoque.DB_FIELD_CODIGO_SUB_GRUPO + " = "
				+ pLote.getCodigoSubGrupo() + " AND "
				+ ProdutoLoteEstoque.DB_FIELD_LOTE + " = "
				+ formatString(pLote.getLote());

			sqlDb.update(ProdutoLoteEstoque.DB_NAME, pLote
					.createContentValues(), field, null);

		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public AbstractEntity findByKey(String where) throws DaoException {
		ProdutoLoteEstoque pLoteEstoque = null;
		Cursor cursor = null;
		
		try {
			// No ordering is given, so when several rows match, the one returned is whichever
			// SQLite yields first.
			cursor = getDatabase().query(ProdutoLoteEstoque.DB_NAME, new String[]{"*"}, 
										  where, null, null, null, null);
			
			if (cursor != null && cursor.getCount() > 0) {

				int idxCodigoProduto = cursor.getColumnIndex(ProdutoLoteEstoque.DB_FIELD_CODIGO_PRODUTO);
				int idxCodigoEmpresa = cursor.getColumnIndex(ProdutoLoteEstoque.DB_FIELD_CODIGO_EMPRESA);
				int idxCodigoGrupo = cursor.getColumnIndex(ProdutoLoteEstoque.DB_FIELD_CODIGO_GRUPO);
				int idxCodigoSubGrupo = cursor.getColumnIndex(ProdutoLoteEstoque.DB_FIELD_CODIGO_SUB_GRUPO);
				
				int idxVencimento  = cursor.getColumnIndex(ProdutoLoteEstoque.DB_FIELD_VENCIMENTO);
				int idxLote   	   = cursor.getColumnIndex(ProdutoLoteEstoque.DB_FIELD_LOTE);
				int idxQuantidade  = cursor.getColumnIndex(ProdutoLoteEstoque.DB_FIELD_QUANTIDADE);

				cursor.moveToFirst();

				pLoteEstoque = new ProdutoLoteEstoque();

				pLoteEstoque.setCodigoProduto(cursor.getLong(idxCodigoProduto));
				pLoteEstoque.setCodigoEmpresa(cursor.getLong(idxCodigoEmpresa));
				pLoteEstoque.setCodigoGrupo(cursor.getLong(idxCodigoGrupo));
				pLoteEstoque.setCodigoSubGrupo(cursor.getLong(idxCodigoSubGrupo));
				
				pLoteEstoque.setLote(cursor.getString(idxLote));
				pLoteEstoque.setVencimento(cursor.getString(idxVencimento));
				pLoteEstoque.setQuantidade(cursor.getDouble(idxQuantidade));
				
			}
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		} finally {
			// The finally block closes the cursor whether mapping succeeds or a SQLException is
			// rethrown as DaoException.
			cursorClose(cursor);
		}
		
		return pLoteEstoque;
	}

	@Override
	public void deleteTable() throws DaoException {
		deleteTable(ProdutoLoteEstoque.DB_NAME);
	}
	
	/**
	 * Returns null when no lot matches the four codes. Otherwise it passes the table-qualified
	 * vencimento column as the last absSelect argument and maps the rows in the order the cursor
	 * returns them.
	 */
	public List<ProdutoLoteEstoque> getLoteEstoque(long codigoProduto, 
												   long codigoEmpresa, 
												   long codigoGrupo, 
												   long codigoSubGrupo,
												   int  quantLotes) 
															throws DaoException {

		// Every column name is prefixed with the table name and a period, both in the where clause
		// and in the cursor column lookups below.
		String tabela = ProdutoLoteEstoque.DB_NAME + ".";
		String where =  tabela + ProdutoLoteEstoque.DB_FIELD_CODIGO_EMPRESA
				+ " = " + codigoEmpresa + " AND " + tabela 
				+ ProdutoLoteEstoque.DB_FIELD_CODIGO_PRODUTO
				+ " = " + codigoProduto + " AND " + tabela
				+ ProdutoLoteEstoque.DB_FIELD_CODIGO_GRUPO
				+ " = " + codigoGrupo + " AND " + tabela 
				+ ProdutoLoteEstoque.DB_FIELD_CODIGO_SUB_GRUPO 
				+ " = " + codigoSubGrupo;
		
		String columns[] = new String[] {
				
				"*"
		};
		
		List<ProdutoLoteEstoque> loteEstoque = null;
		
		Cursor cursor = absSelect(ProdutoLoteEstoque.DB_NAME, columns, 
								  where, tabela + ProdutoLoteEstoque.DB_FIELD_VENCIMENTO);
		
		int numRegs = cursor.getCount();
		
		if (cursor != null && numRegs > 0) {
			//
			// Posiciona do primeiro item e traz todos ou um conforme parametro //
			//
			int idxLote   	   = cursor.getColumnIndex(tabela + ProdutoLoteEstoque.DB_FIELD_LOTE);
			int idxVencimento  = cursor.getColumnIndex(tabela + ProdutoLoteEstoque.DB_FIELD_VENCIMENTO);
			int idxQuantidade  = cursor.getColumnIndex(tabela + ProdutoLoteEstoque.DB_FIELD_QUANTIDADE);

			loteEstoque = new ArrayList<ProdutoLoteEstoque>();

			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				ProdutoLoteEstoque pLoteEstoque = new ProdutoLoteEstoque();
				
				pLoteEstoque.setCodigoEmpresa(cursor.getLong(cursor.getColumnIndex(tabela+ProdutoLoteEstoque.DB_FIELD_CODIGO_EMPRESA)));
				pLoteEstoque.setCodigoProduto(cursor.getLong(cursor.getColumnIndex(tabela+ProdutoLoteEstoque.DB_FIELD_CODIGO_PRODUTO)));
				pLoteEstoque.setCodigoGrupo(cursor.getLong(cursor.getColumnIndex(tabela+ProdutoLoteEstoque.DB_FIELD_CODIGO_GRUPO)));
				pLoteEstoque.setCodigoSubGrupo(cursor.getLong(cursor.getColumnIndex(tabela+ProdutoLoteEstoque.DB_FIELD_CODIGO_SUB_GRUPO)));
				pLoteEstoque.setLote(cursor.getString(idxLote));
				pLoteEstoque.setVencimento(cursor.getString(idxVencimento));
				pLoteEstoque.setQuantidade(cursor.getDouble(idxQuantidade));

				loteEstoque.add(pLoteEstoque);
				
				// The check runs after the row is added, so a non-empty cursor always yields at
				// least one lot. With quantLotes 0 the loop stops after the first row and the list
				// holds one lot. Any other value, such as 3, keeps reading and returns all
				// matching lots, not three.
				if (quantLotes == 0)
					break;
				else
					cursor.moveToNext();
			}
		}
		
		// The cursor is closed on both the empty path and the filled path before the list or null
		// is returned.
		cursorClose(cursor);
		
		return loteEstoque;
	}
}
