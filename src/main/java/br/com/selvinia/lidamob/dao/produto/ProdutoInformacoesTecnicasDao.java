/*
 * Keeps the technical information lines of products in a local SQLite table and returns all lines
 * of one product. Each line is identified by company, product, group, subgroup and a sequence
 * number, and carries a text style code and a text declared as VARCHAR(30). Inserts and updates
 * take the entity's ContentValues. getInformacoesTecnicas filters on the first four key parts
 * through absSelect and rebuilds one entity per row.
 */
package br.com.selvinia.lidamob.dao.produto;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoInformacoesTecnicas;

import java.util.ArrayList;
import java.util.List;

public class ProdutoInformacoesTecnicasDao extends AbstractDao {
	
	public ProdutoInformacoesTecnicasDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean drop) {
		String sql;
		
		// The sequence number closes the five-part key, so a product under a given company, group
		// and subgroup can hold many lines, one per sequence value. A repeated sequence value for
		// the same four codes is rejected.
		sql = "CREATE TABLE " + ProdutoInformacoesTecnicas.DB_NAME + " ("
				
				+ ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_EMPRESA 	  + " INTEGER NOT NULL, "
				+ ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_PRODUTO  	  + " INTEGER NOT NULL, "
				+ ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_GRUPO 	 + " INTEGER NOT NULL, "
				+ ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_SUB_GRUPO + " INTEGER NOT NULL, "
				+ ProdutoInformacoesTecnicas.DB_FIELD_SEQUENCIAL 	  + " INTEGER NOT NULL, "
				+ ProdutoInformacoesTecnicas.DB_FIELD_ESTILO_TEXTO	  + " INTEGER, "
				+ ProdutoInformacoesTecnicas.DB_FIELD_TEXTO_ITEM 	  + " VARCHAR(30), "
				
				+ "PRIMARY KEY (" + ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_EMPRESA 	  	+ ", "
								   + ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_PRODUTO 		+ ", "
								   + ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_GRUPO 		+ ", "
								   + ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_SUB_GRUPO 	+ ", "
								   + ProdutoInformacoesTecnicas.DB_FIELD_SEQUENCIAL 		+ "));";
		
		db.execSQL(sql);
	}

	@Override
	public void createIndex(SQLiteDatabase db) {
	}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		try {
			ProdutoInformacoesTecnicas pInfoTec = (ProdutoInformacoesTecnicas) entity;

			// A key clash makes insertOrThrow raise SQLException, which reaches the caller as
			// DaoException with the same message.
			return getDatabase().insertOrThrow(ProdutoInformacoesTecnicas.DB_NAME, null,
					pInfoTec.createContentValues());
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
			ProdutoInformacoesTecnicas pInfoTec = (ProdutoInformacoesTecnicas) entity;

			SQLiteDatabase sqlDb = getDatabase();
			// All five key parts must match, so the update targets exactly one line. The values
			// are appended as numbers. A line that does not exist is not reported, because the
			// affected row count returned by update is not checked.
			String field = ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_EMPRESA + " = "
					+ pInfoTec.getCodigoEmpresa() + " AND "
					+ ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_PRODUTO + " = "
					+ pInfoTec.getCodigoProduto() + " AND "
					+ ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_GRUPO + " = "
					+ pInfoTec.getCodigoGrupo() + " AND "
					+ ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_SUB_GRUPO + " = "
					+ pInfoTec.getCodigoSubGrupo() + " AND "
					+ ProdutoInformacoesTecnicas.DB_FIELD_SEQUENCIAL + " = "
					+ pInfoTec.getSequencialLinha();

			sqlDb.update(ProdutoInformacoesTecnicas.DB_NAME, pInfoTec
					.createContentValues(), field, null);

		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public AbstractEntity findByKey(String id) throws DaoException {
		return null;
	}

	@Override
	public void deleteTable() throws DaoException {
		deleteTable(ProdutoInformacoesTecnicas.DB_NAME);
	}
	
	/**
	 * Returns every line of one product within the given group and subgroup, with the sequence
	 * column as the last absSelect argument. The result is null when no line matches, so callers
	 * must test for null before iterating.
	 */
	public List<ProdutoInformacoesTecnicas> getInformacoesTecnicas(long codigoEmpresa, 
										long codigoProduto, long codigoGrupo, long codigoSubGrupo)
																	throws DaoException {
		String where = ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_EMPRESA
				+ " = " + codigoEmpresa + " AND "
				+ ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_PRODUTO
				+ " = " + codigoProduto + " AND " 
				+ ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_GRUPO
				+ " = " + codigoGrupo + " AND " 
				+ ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_SUB_GRUPO
				+ " = " + codigoSubGrupo;
		
		String columns[] = new String[] {
				
				"*"
		};
		
		List<ProdutoInformacoesTecnicas> informacoesTecnicas = null;
		
		Cursor cursor = absSelect(ProdutoInformacoesTecnicas.DB_NAME, columns, where, ProdutoInformacoesTecnicas.DB_FIELD_SEQUENCIAL);

		if (cursor != null && cursor.getCount() > 0) {
			//
			// Posiciona do primeiro item e traz todos //
			//
			int idxCodigoEmpresa = cursor.getColumnIndex(ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_EMPRESA);
			// Column positions are resolved once before the loop and then reused for every row.
			int idxCodigoProduto = cursor.getColumnIndex(ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_PRODUTO);
			int idxSequencial = cursor.getColumnIndex(ProdutoInformacoesTecnicas.DB_FIELD_SEQUENCIAL);
			int idxEstiloTexto = cursor.getColumnIndex(ProdutoInformacoesTecnicas.DB_FIELD_ESTILO_TEXTO);
			int idxTextoItem = cursor.getColumnIndex(ProdutoInformacoesTecnicas.DB_FIELD_TEXTO_ITEM);
			int idxCodigoGrupo = cursor.getColumnIndex(ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_GRUPO);
			int idxCodigoSubGrupo = cursor.getColumnIndex(ProdutoInformacoesTecnicas.DB_FIELD_CODIGO_SUB_GRUPO);

			informacoesTecnicas = new ArrayList<ProdutoInformacoesTecnicas>();

			cursor.moveToFirst();
			
			// Each row becomes a fresh entity holding all seven columns, including the four key
			// parts that the where clause already fixes.
			while (!cursor.isAfterLast()) {
				ProdutoInformacoesTecnicas pInfoTec = new ProdutoInformacoesTecnicas();

				pInfoTec.setCodigoEmpresa(cursor.getInt(idxCodigoEmpresa));
				pInfoTec.setCodigoProduto(cursor.getInt(idxCodigoProduto));
				pInfoTec.setSequencialLinha(cursor.getInt(idxSequencial));
				pInfoTec.setEstiloTexto(cursor.getInt(idxEstiloTexto));
				pInfoTec.setTextoItem(cursor.getString(idxTextoItem));
				pInfoTec.setCodigoGrupo(cursor.getInt(idxCodigoGrupo));
				pInfoTec.setCodigoSubGrupo(cursor.getInt(idxCodigoSubGrupo));

				informacoesTecnicas.add(pInfoTec);
				cursor.moveToNext();
			}
		}
		
		// Reached on both the empty path and the filled path, so the cursor is released before the
		// list or null is returned.
		cursorClose(cursor);
		
		return informacoesTecnicas;
	}
}
