/*
 * Stores one price record per product in a SQLite table keyed by company, group, subgroup and
 * product codes, with a single text column holding the price-table data. Rows go in through insert
 * and are rewritten by update, which matches on all four key columns. They are read back either
 * whole by findByKey or, in getPreco, as just that text column, which is handed to
 * PedidoUtil.retornaPreco along with the caller's payment-form code, sales flag and installment
 * value. A lookup that finds no row gives null from findByKey and 0.0 from getPreco; delete and
 * createIndex do nothing.
 */
package br.com.selvinia.lidamob.dao.produto;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoPreco;

public class ProdutoPrecoDao extends AbstractDao {

	public ProdutoPrecoDao(Context ctx) {
		super(ctx);
	}
	
	@Override
	public void createTable(SQLiteDatabase db, boolean deleteSeExistir) {
	    final StringBuilder createString = new StringBuilder();
		
		createString.append("CREATE TABLE ").append(ProdutoPreco.DB_NAME).append(" (");
		createString.append(ProdutoPreco.DB_FIELD_CODIGO_EMPRESA).append(" INTEGER NOT NULL, ");
		createString.append(ProdutoPreco.DB_FIELD_CODIGO_GRUPO).append(" INTEGER NOT NULL, ");
		createString.append(ProdutoPreco.DB_FIELD_CODIGO_SUB_GRUPO).append(" INTEGER NOT NULL, ");
		createString.append(ProdutoPreco.DB_FIELD_CODIGO_PRODUTO).append(" INTEGER NOT NULL, ");
		createString.append(ProdutoPreco.DB_FIELD_TABELA_E_PRECO).append(" VARCHAR(256), ");
		// The four codes together form the key, so inserting a second row with the same four codes
		// fails inside insertOrThrow.
		createString.append("PRIMARY KEY (");
		createString.append(ProdutoPreco.DB_FIELD_CODIGO_EMPRESA).append(", ");
		createString.append(ProdutoPreco.DB_FIELD_CODIGO_GRUPO).append(", ");
		createString.append(ProdutoPreco.DB_FIELD_CODIGO_SUB_GRUPO).append(", ");
		createString.append(ProdutoPreco.DB_FIELD_CODIGO_PRODUTO).append("));");
		
		db.execSQL(createString.toString());
	}

	@Override
	public void createIndex(SQLiteDatabase db) {
	}	

	@Override
	public long insert(AbstractEntity e) throws DaoException {
		try {
			ProdutoPreco produtoPreco = (ProdutoPreco) e;
			// insertOrThrow returns the new row id and reports constraint failures, such as a
			// duplicate key, as SQLException, which the catch rewraps as DaoException keeping the
			// message and cause.
			return getDatabase().insertOrThrow(ProdutoPreco.DB_NAME, null, produtoPreco.createContentValues());
		} catch (android.database.SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
	}

	@Override
	public void update(AbstractEntity e) throws DaoException {
		try {
			ProdutoPreco produtoPreco = (ProdutoPreco) e;
			SQLiteDatabase db = getDatabase();

			// Key values are appended as bare numbers, so company 1, group 2, subgroup 3 and
			// product 45 give a clause of the form empresaColumn=1 AND grupoColumn=2 AND
			// subGrupoColumn=3 AND produtoColumn=45. The affected-row count from update is not
			// checked, so a missing row is left absent without any error.
			StringBuilder where = new StringBuilder();
			
			where.append(ProdutoPreco.DB_FIELD_CODIGO_EMPRESA).append("=").append(produtoPreco.getCodigoEmpresa());
			where.append(" AND ");
			where.append(ProdutoPreco.DB_FIELD_CODIGO_GRUPO).append("=").append(produtoPreco.getCodigoGrupo());
			where.append(" AND ");
			where.append(ProdutoPreco.DB_FIELD_CODIGO_SUB_GRUPO).append("=").append(produtoPreco.getCodigoSubGrupo());
			where.append(" AND ");
			where.append(ProdutoPreco.DB_FIELD_CODIGO_PRODUTO).append("=").append(produtoPreco.getCodigoProduto());
			
			db.update(ProdutoPreco.DB_NAME, produtoPreco.createContentValues(), where.toString(), null);
		} catch (android.database.SQLException ex) {
			throw new DaoException (ex.getMessage(), ex);
		}
	}

	@Override
	public void delete(AbstractEntity e) throws DaoException {
	}

	@Override
	public AbstractEntity findByKey(String where) throws DaoException {
		ProdutoPreco preco = null;
		
		Cursor cursor = absSelect(ProdutoPreco.DB_NAME, new String[] {"*"}, where, null);
		// The caller supplies the whole where clause. Only the first matching row is mapped, and
		// an empty result leaves preco null.
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			preco = new ProdutoPreco();
			preco.setCodigoEmpresa(cursor.getLong(cursor.getColumnIndex(ProdutoPreco.DB_FIELD_CODIGO_EMPRESA)));
			preco.setCodigoGrupo(cursor.getLong(cursor.getColumnIndex(ProdutoPreco.DB_FIELD_CODIGO_GRUPO)));
			preco.setCodigoSubGrupo(cursor.getLong(cursor.getColumnIndex(ProdutoPreco.DB_FIELD_CODIGO_SUB_GRUPO)));
			preco.setCodigoProduto(cursor.getLong(cursor.getColumnIndex(ProdutoPreco.DB_FIELD_CODIGO_PRODUTO)));
			preco.setTabelasEpreco(cursor.getString(cursor.getColumnIndex(ProdutoPreco.DB_FIELD_TABELA_E_PRECO)));
		}
		cursorClose(cursor);
		
		return preco;
	}

	@Override
	public void deleteTable() throws DaoException {
		super.deleteTable(ProdutoPreco.DB_NAME);
	}

	public double getPreco(long codigoEmpresa, long codigoGrupo, long codigoSubGrupo, long codigoProduto, long codigoFormaPgto, 
			char vendas, double valorParcela) {

		// Stays 0.0 when no row exists for the four codes, and that is what the caller receives in
		// that case.
		double preco = 0.0;
		
		String where = "";
		
		where = ProdutoPreco.DB_FIELD_CODIGO_EMPRESA + "=" + codigoEmpresa + " AND " + 
				ProdutoPreco.DB_FIELD_CODIGO_GRUPO + "=" + codigoGrupo + " AND " +
				ProdutoPreco.DB_FIELD_CODIGO_SUB_GRUPO + "=" + codigoSubGrupo + " AND " +
				ProdutoPreco.DB_FIELD_CODIGO_PRODUTO + "=" + codigoProduto;
		
		Cursor cursor = absSelect(ProdutoPreco.DB_NAME, new String[] {ProdutoPreco.DB_FIELD_TABELA_E_PRECO}, where, null);
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			// Only the stored text, the payment-form code, the sales flag and the installment
			// value come from the caller; every other argument is a fixed constant.
			preco = PedidoUtil.retornaPreco(cursor.getString(cursor.getColumnIndex(ProdutoPreco.DB_FIELD_TABELA_E_PRECO)),
					codigoFormaPgto, false, 0.0, vendas, valorParcela, 0.0, 0.0, '0', 0.0, 0.0); 
		}
		cursorClose(cursor);
		
		return preco;
	}
}
