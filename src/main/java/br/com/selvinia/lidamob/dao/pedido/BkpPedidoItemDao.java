/*
 * Keeps a backup copy of an order's item lines in one SQLite table, keyed by order number,
 * product, group and subgroup. createTable defines the columns. insert, update and the delete
 * methods write rows, and listPedidoItem reads every item of one order back into BkpPedidoItem
 * objects. updateBkp turns live PedidoItem objects into backup rows. For each one it tries insert
 * first and falls back to update when the key already exists. That fallback depends on insert
 * keeping the database's constraint exception as the cause of the DaoException it throws. The
 * write methods rewrap SQLException as DaoException.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.BkpPedidoItem;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;

import java.util.ArrayList;
import java.util.List;

public class BkpPedidoItemDao extends AbstractDao {

	public BkpPedidoItemDao(Context pContext) {
		super(pContext);
	}
	
	/**
	 * Types follow SQLite affinity rules. CURRENCY(11,2) gets NUMERIC affinity, and VARCHAR(n)
	 * gets TEXT affinity. SQLite does not enforce the declared sizes, so a description longer than
	 * 50 characters is still stored. The single-character VARCHAR(1) columns hold flags that
	 * listPedidoItem reads back as one char. The secundario flag is not read.
	 */
	@Override
	public void createTable(SQLiteDatabase db, boolean secundario) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ");
		sb.append(BkpPedidoItem.DB_NAME);
		sb.append(" (");
		sb.append(BkpPedidoItem.DB_FIELD_NUMERO_PEDIDO);
		sb.append(" INTEGER NOT NULL, ");
		sb.append(BkpPedidoItem.DB_FIELD_CODIGO_PRODUTO);
		sb.append(" INTEGER NOT NULL, ");
		sb.append(BkpPedidoItem.DB_FIELD_QUANTIDADE_PEDIDA);
		sb.append(" CURRENCY(11,2), ");
		sb.append(BkpPedidoItem.DB_FIELD_QUANTIDADE_TROCA);
		sb.append(" CURRENCY(11,2), ");
		sb.append(BkpPedidoItem.DB_FIELD_VALOR_UNITARIO_PEDIDA);
		sb.append(" CURRENCY(11,2), ");
		sb.append(BkpPedidoItem.DB_FIELD_VALOR_UNITARIO_TROCA);
		sb.append(" CURRENCY(11,2), ");
		sb.append(BkpPedidoItem.DB_FIELD_DESCONTO_ACRESCIMO);
		sb.append(" CURRENCY(11,2), ");
		sb.append(BkpPedidoItem.DB_FIELD_MARGEM_CONTRIBUICAO);
		sb.append(" CURRENCY(11,2), ");
		sb.append(BkpPedidoItem.DB_FIELD_PESO_LIQUIDO);
		sb.append(" CURRENCY(11,2), ");
		sb.append(BkpPedidoItem.DB_FIELD_CODIGO_TABELA_PRECO);
		sb.append(" INTEGER, ");
		sb.append(BkpPedidoItem.DB_FIELD_CODIGO_GRUPO);
		sb.append(" INTEGER, ");
		sb.append(BkpPedidoItem.DB_FIELD_CODIGO_SUB_GRUPO);
		sb.append(" INTEGER, ");
		sb.append(BkpPedidoItem.DB_FIELD_PESO_BRUTO);
		sb.append(" CURRENCY(11,2), ");
		sb.append(BkpPedidoItem.DB_FIELD_CODIGO_EMPRESA);
		sb.append(" INTEGER, ");
		sb.append(BkpPedidoItem.DB_FIELD_DESCRICAO);
		sb.append(" VARCHAR(50), ");
		sb.append(BkpPedidoItem.DB_FIELD_VALOR_UNITARIO_BRUTO);
		sb.append(" CURRENCY(11,2), ");
		sb.append(BkpPedidoItem.DB_FIELD_UNIDADE_MEDIDA);
		sb.append(" VARCHAR(2), ");
		sb.append(BkpPedidoItem.DB_FIELD_DESCONTO_AVISTA);
		sb.append(" CURRENCY(11,2), ");
		sb.append(BkpPedidoItem.DB_FIELD_PRECO_TABELA);
		sb.append(" CURRENCY(11,2), ");
		sb.append(BkpPedidoItem.DB_FIELD_VENDA_POR_PESO);
		sb.append(" VARCHAR(1), ");
		sb.append(BkpPedidoItem.dB_FIELD_APLICA_FATOR_AJUSTE);
		sb.append(" VARCHAR(1), ");
		sb.append(BkpPedidoItem.dB_FIELD_TODOS_PRECOS_TABELA);
		sb.append(" VARCHAR(50), ");
		sb.append(BkpPedidoItem.dB_FIELD_IPI);
		sb.append(" CURRENCY(11,2), ");
		sb.append(BkpPedidoItem.dB_FIELD_SUB_TRIBUTARIA);
		sb.append(" CURRENCY(11,2), ");
		sb.append(BkpPedidoItem.dB_FIELD_TODOS_SUB_TRIBUTARIA);
		sb.append(" VARCHAR(50), ");
		sb.append(BkpPedidoItem.dB_FIELD_TODOS_VOLUME);
		sb.append(" VARCHAR(50), ");
		sb.append(BkpPedidoItem.dB_FIELD_TODAS_CORES);
		sb.append(" VARCHAR(256), ");
		sb.append(BkpPedidoItem.dB_FIELD_APL_VOLUME_);
		sb.append(" VARCHAR(1), ");
		sb.append(BkpPedidoItem.dB_FIELD_CORES_VENDIDAS);
		sb.append(" VARCHAR(256), ");
		sb.append(BkpPedidoItem.dB_FIELD_TODOS_TAMANHOS);
		sb.append(" VARCHAR(256), ");
		sb.append(BkpPedidoItem.dB_FIELD_COD_VOLUME);
		sb.append(" INTEGER, ");
		// The composite key has four columns, ending with group and subgroup. update and delete
		// build their WHERE clause from the same four entity fields, so an item is identified only
		// by all four together.
		sb.append("PRIMARY KEY (");
		sb.append(BkpPedidoItem.DB_FIELD_NUMERO_PEDIDO);
		sb.append(", ");
		sb.append(BkpPedidoItem.DB_FIELD_CODIGO_PRODUTO);
		sb.append(", ");
		sb.append(BkpPedidoItem.DB_FIELD_CODIGO_GRUPO);
		sb.append(", ");
		sb.append(BkpPedidoItem.DB_FIELD_CODIGO_SUB_GRUPO);
		sb.append("));");
		// The statement has no IF NOT EXISTS, so it throws when the table is already present, and
		// the exception is not caught here.
		db.execSQL(sb.toString());
	}
	
	/**
	 * Returns the row id from insertOrThrow. A key that already exists raises
	 * SQLiteConstraintException. It is wrapped with the cause preserved, and that cause is what
	 * updateBkp inspects to decide between insert and update.
	 */
	@Override
	public long insert(AbstractEntity pEntity) throws DaoException {
		try {
			BkpPedidoItem bkpPedidoItem = (BkpPedidoItem) pEntity;
			SQLiteDatabase db = getDatabase();
			return db.insertOrThrow(BkpPedidoItem.DB_NAME, null, bkpPedidoItem.createContentValues());
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public void update(AbstractEntity pEntity) throws DaoException {
		try{
			BkpPedidoItem bkpPedidoItem = (BkpPedidoItem) pEntity;
			SQLiteDatabase sqdb = getDatabase();
			StringBuffer sb = new StringBuffer();
			// For order 10, product 55, group 2 and subgroup 3, the clause becomes "<order col> =
			// 10 AND <product col> = 55 AND <group col> = 2 AND <subgroup col> = 3", which targets
			// exactly one key.
			sb.append(BkpPedidoItem.DB_FIELD_NUMERO_PEDIDO).append(" = ").append(bkpPedidoItem.numeroPedido);
			sb.append(" AND ").append(BkpPedidoItem.DB_FIELD_CODIGO_PRODUTO).append(" = ").append(bkpPedidoItem.codigoProduto);
			sb.append(" AND ").append(BkpPedidoItem.DB_FIELD_CODIGO_GRUPO).append(" = ").append(bkpPedidoItem.codigoGrupo);
			sb.append(" AND ").append(BkpPedidoItem.DB_FIELD_CODIGO_SUB_GRUPO).append(" = ").append(bkpPedidoItem.codigoSubGrupo);
			
			// The updated-row count is ignored. If no row has this key, nothing is written and no
			// exception follows.
			sqdb.update(BkpPedidoItem.DB_NAME, bkpPedidoItem.createContentValues(), sb.toString(), null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public void createIndex(SQLiteDatabase sqdb) {
		
	}

	@Override
	public void deleteTable() throws DaoException {
		deleteTable(BkpPedidoItem.DB_NAME);
	}

	/**
	 * Removes the single row whose four key values equal the entity's, using the same clause shape
	 * as update.
	 */
	@Override
	public void delete(AbstractEntity pEntity) throws DaoException {
		try{
			SQLiteDatabase sqdb = getDatabase();
			BkpPedidoItem bkpPedidoItem = (BkpPedidoItem) pEntity;
			StringBuffer sb = new StringBuffer();
			sb.append(BkpPedidoItem.DB_FIELD_NUMERO_PEDIDO).append(" = ").append(bkpPedidoItem.numeroPedido);
			sb.append(" AND ").append(BkpPedidoItem.DB_FIELD_CODIGO_PRODUTO).append(" = ").append(bkpPedidoItem.codigoProduto);
			sb.append(" AND ").append(BkpPedidoItem.DB_FIELD_CODIGO_GRUPO).append(" = ").append(bkpPedidoItem.codigoGrupo);
			sb.append(" AND ").append(BkpPedidoItem.DB_FIELD_CODIGO_SUB_GRUPO).append(" = ").append(bkpPedidoItem.codigoSubGrupo);
			
			sqdb.delete(BkpPedidoItem.DB_NAME, sb.toString(), null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public AbstractEntity findByKey(String pKey) throws DaoException {
		return null;
	}
	
	/**
	 * Runs the caller's WHERE text as given, with no selection arguments. A null clause deletes
	 * every row, by SQLiteDatabase.delete.
	 */
	public void delete(String pWhereClause) throws DaoException {
		
		try{
			SQLiteDatabase sqdb = getDatabase();
			
			sqdb.delete(BkpPedidoItem.DB_NAME, pWhereClause, null);
		}catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}
	
	/**
	 * Writes each item of the list as a backup row, converting it through BkpPedidoItem.create. A
	 * null or empty list does nothing. Items are handled in list order, and no transaction is
	 * opened here, so rows written before a failure stay in the table. For example, a new item is
	 * inserted, and an item whose order, product, group and subgroup already exist hits the
	 * constraint and is updated instead.
	 */
	public void updateBkp(List<PedidoItem> pListPedidoItem) throws DaoException {
		try{
			if (pListPedidoItem != null && pListPedidoItem.size() > 0) {
				for (PedidoItem pedidoItem : pListPedidoItem) {
					BkpPedidoItem bkpPedidoItem = BkpPedidoItem.create(pedidoItem);
					try {
						insert(bkpPedidoItem);
					} catch (DaoException e1) {
						// A constraint failure means the row already exists for this key, so it is
						// rewritten with update. Any other insert failure is thrown.
						if (e1.getCause() instanceof SQLiteConstraintException) {
							try {
								update(bkpPedidoItem);
							} catch (DaoException e2) {
								// A failed update is rewrapped, with the update's DaoException as
								// the cause, and it stops the loop.
								throw new DaoException(e2.getMessage(), e2);
							}
						} else {
							// Insert failures that are not key conflicts, such as an order number
							// violating NOT NULL, are rethrown unchanged.
							throw e1;
						}
					}
				}
			}
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}
	/**
	 * Reads all items of one order. The result is null when the cursor is null or has no rows, and
	 * otherwise holds one entity per row, in cursor order.
	 */
	public List<BkpPedidoItem> listPedidoItem(long pNumeroPedido) throws DaoException {
		StringBuffer sb = new StringBuffer();
		// For pNumeroPedido 1234, the filter is "<order col> = 1234".
		sb.append(BkpPedidoItem.DB_FIELD_NUMERO_PEDIDO).append(" = ").append(pNumeroPedido);
		Cursor c = absSelect(BkpPedidoItem.DB_NAME, new String[]{"*"}, sb.toString(), BkpPedidoItem.DB_FIELD_NUMERO_PEDIDO);
		
		List<BkpPedidoItem> listaPedidoItem = null;
		
		if (c != null && c.getCount() > 0) {
			// Every column index is resolved once from its name, before iteration, so the loop
			// reads by position.
			int dbNumeroPedido = c.getColumnIndex(BkpPedidoItem.DB_FIELD_NUMERO_PEDIDO);
			int dbCodigoProduto = c.getColumnIndex(BkpPedidoItem.DB_FIELD_CODIGO_PRODUTO);
			int dbQuantidadePedida = c.getColumnIndex(BkpPedidoItem.DB_FIELD_QUANTIDADE_PEDIDA);
			int dbQuantidadeTroca = c.getColumnIndex(BkpPedidoItem.DB_FIELD_QUANTIDADE_TROCA);
			int dbValorUnitarioPedida = c.getColumnIndex(BkpPedidoItem.DB_FIELD_VALOR_UNITARIO_PEDIDA);
			int dbValorUnitarioTroca = c.getColumnIndex(BkpPedidoItem.DB_FIELD_VALOR_UNITARIO_TROCA);
			int dbDescontoAcrescimo = c.getColumnIndex(BkpPedidoItem.DB_FIELD_DESCONTO_ACRESCIMO);
			int dbMargemContribuicao = c.getColumnIndex(BkpPedidoItem.DB_FIELD_MARGEM_CONTRIBUICAO);
			int dbPesoLiquido = c.getColumnIndex(BkpPedidoItem.DB_FIELD_PESO_LIQUIDO);
			int dbCodigoTabelaPreco = c.getColumnIndex(BkpPedidoItem.DB_FIELD_CODIGO_TABELA_PRECO);
			int dbCodigoGrupo = c.getColumnIndex(BkpPedidoItem.DB_FIELD_CODIGO_GRUPO);
			int dbCodigoSubGrupo = c.getColumnIndex(BkpPedidoItem.DB_FIELD_CODIGO_SUB_GRUPO);
			int dbPesoBruto = c.getColumnIndex(BkpPedidoItem.DB_FIELD_PESO_BRUTO);
			int dbCodigoEmpresa = c.getColumnIndex(BkpPedidoItem.DB_FIELD_CODIGO_EMPRESA);
			int dbDescricao = c.getColumnIndex(BkpPedidoItem.DB_FIELD_DESCRICAO);
			int dbValorUnitarioBruto = c.getColumnIndex(BkpPedidoItem.DB_FIELD_VALOR_UNITARIO_BRUTO);
			int dbUnidadeMedida = c.getColumnIndex(BkpPedidoItem.DB_FIELD_UNIDADE_MEDIDA);
			int dbDescontoAVista = c.getColumnIndex(BkpPedidoItem.DB_FIELD_DESCONTO_AVISTA);
			int dbPrecoTabela = c.getColumnIndex(BkpPedidoItem.DB_FIELD_PRECO_TABELA);
			int dbVendaPorPeso = c.getColumnIndex(BkpPedidoItem.DB_FIELD_VENDA_POR_PESO);
			int dbAplicaFatorAjuste = c.getColumnIndex(BkpPedidoItem.dB_FIELD_APLICA_FATOR_AJUSTE);
			int dbTodosPrecoTabela = c.getColumnIndex(BkpPedidoItem.dB_FIELD_TODOS_PRECOS_TABELA);
			int dbIpi = c.getColumnIndex(BkpPedidoItem.dB_FIELD_IPI);
			int dbSubTributaria = c.getColumnIndex(BkpPedidoItem.dB_FIELD_SUB_TRIBUTARIA);
			int dbTodosSubTributaria = c.getColumnIndex(BkpPedidoItem.dB_FIELD_TODOS_SUB_TRIBUTARIA);
			int dbTodosVolume = c.getColumnIndex(BkpPedidoItem.dB_FIELD_TODOS_VOLUME);
			int dbTodasCores = c.getColumnIndex(BkpPedidoItem.dB_FIELD_TODAS_CORES);
			int dbAplVolume = c.getColumnIndex(BkpPedidoItem.dB_FIELD_APL_VOLUME_);
			int dbCoresVendidas = c.getColumnIndex(BkpPedidoItem.dB_FIELD_CORES_VENDIDAS);
			int dbTodosTamanhos = c.getColumnIndex(BkpPedidoItem.dB_FIELD_TODOS_TAMANHOS);
			int dbCodigoVolume = c.getColumnIndex(BkpPedidoItem.dB_FIELD_COD_VOLUME);
			
			listaPedidoItem = new ArrayList<BkpPedidoItem>();
            // moveToFirst, isAfterLast and moveToNext visit each row exactly once, and getCount
            // above guarantees at least one row.
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            	BkpPedidoItem bkpPedidoItem = new BkpPedidoItem();
            	bkpPedidoItem.numeroPedido = c.getLong(dbNumeroPedido);
            	bkpPedidoItem.codigoProduto = c.getLong(dbCodigoProduto);
            	bkpPedidoItem.quantidadePedida = c.getDouble(dbQuantidadePedida);
            	bkpPedidoItem.quantidadeTroca = c.getDouble(dbQuantidadeTroca);
            	bkpPedidoItem.valorUnitarioPedida = c.getDouble(dbValorUnitarioPedida);
            	bkpPedidoItem.valorUnitarioTroca = c.getDouble(dbValorUnitarioTroca);
            	bkpPedidoItem.descontoAcrescimo = c.getDouble(dbDescontoAcrescimo);
            	bkpPedidoItem.margemContribuicao = c.getDouble(dbMargemContribuicao);
            	bkpPedidoItem.pesoLiquido = c.getDouble(dbPesoLiquido);
            	bkpPedidoItem.codigoTabelaPreco = c.getLong(dbCodigoTabelaPreco);
            	bkpPedidoItem.codigoGrupo = c.getLong(dbCodigoGrupo);
            	bkpPedidoItem.codigoSubGrupo = c.getLong(dbCodigoSubGrupo);
            	bkpPedidoItem.pesoBruto = c.getDouble(dbPesoBruto);
            	bkpPedidoItem.codigoEmpresa = c.getLong(dbCodigoEmpresa);
            	bkpPedidoItem.descricao = c.getString(dbDescricao);
            	bkpPedidoItem.valorUnitarioBruto = c.getDouble(dbValorUnitarioBruto);
            	bkpPedidoItem.unidadeMedida = c.getString(dbUnidadeMedida);
            	bkpPedidoItem.descontoAVista = c.getDouble(dbDescontoAVista);
            	bkpPedidoItem.precoTabela = c.getDouble(dbPrecoTabela);
            	// The flag columns vendaPorPeso, aplicaFatorAjuste and aplVolume_ are stored as
            	// text, and only their first character is kept. A stored "S" therefore becomes the
            	// char 'S'.
            	bkpPedidoItem.vendaPorPeso = c.getString(dbVendaPorPeso).charAt(0);
            	bkpPedidoItem.aplicaFatorAjuste = c.getString(dbAplicaFatorAjuste).charAt(0);
            	bkpPedidoItem.todosPrecosTabela = c.getString(dbTodosPrecoTabela);
            	bkpPedidoItem.ipi = c.getDouble(dbIpi);
            	bkpPedidoItem.subTributaria = c.getDouble(dbSubTributaria);
            	bkpPedidoItem.todosSubTributaria = c.getString(dbTodosSubTributaria);
            	bkpPedidoItem.todosVolume = c.getString(dbTodosVolume);
            	bkpPedidoItem.todasCores = c.getString(dbTodasCores);
            	bkpPedidoItem.aplVolume_ = c.getString(dbAplVolume).charAt(0);
            	bkpPedidoItem.coresVendidas = c.getString(dbCoresVendidas);
            	bkpPedidoItem.todosTamanhos = c.getString(dbTodosTamanhos);
            	bkpPedidoItem.codigoVolume = c.getLong(dbCodigoVolume);
            	
            	listaPedidoItem.add(bkpPedidoItem);
            }
		}
		// The cursor is closed whether or not any rows were found, before the list is returned.
		cursorClose(c);
		return listaPedidoItem;
	}
}
