/*
 * Stores the items of a stock count in a local SQLite table and reads them back in several shapes.
 * Each row is keyed by count number, client, product, group, subgroup and a sequence number, so
 * one product can hold several rows in the same count, each with its own expiry date and quantity.
 * Writes go through insertOrThrow, update and delete, and SQLException is rethrown as
 * DaoException. Reads open cursors through getDatabase or the inherited absSelect, copy columns
 * into entities or business objects, and release them with cursorClose. The main listing adds
 * product data and correlated subqueries over sales history and prices, built by the query*
 * helpers, which only work inside that outer select because they refer to the item table by name.
 */
package br.com.selvinia.lidamob.dao.estoquepdv;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness.EstoqueValidade;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness.ProdutoContagemEstoque;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendasItens;
import br.com.selvinia.lidamob.model.estoquepdv.ContagemEstoqueItem;
import br.com.selvinia.lidamob.model.produto.Produto;
import br.com.selvinia.lidamob.model.produto.ProdutoPreco;

import java.util.ArrayList;
import java.util.List;

public class ContagemEstoqueItemDao extends AbstractDao {

	public ContagemEstoqueItemDao(Context ctx) {
		super(ctx);
	}

	@Override
	public void createIndex(SQLiteDatabase dbAux) {}

	@Override
	public void createTable(SQLiteDatabase dbAux, boolean dropAll) {
		// With dropAll the old table is dropped first; a DaoException from the drop is printed and
		// swallowed, so the CREATE below still runs.
		if(dropAll){
			try {
				deleteTable();
			} catch (DaoException e) {
				e.printStackTrace();
			}
		}

		// SQLite gives the CURRENCY(11,2) columns NUMERIC affinity and VARCHAR(10) TEXT affinity.
		// The six-column primary key lets one product appear many times in a count as long as
		// sequencial differs, for example sequence 1 and 2 for two expiry dates of the same
		// product.
		String sql = "CREATE TABLE "
				+ ContagemEstoqueItem.DB_NAME + " ("
				// Chave
				+ ContagemEstoqueItem.DB_FIELD_NUMERO_CONTAGEM+ " INTEGER NOT NULL, "
				+ ContagemEstoqueItem.DB_FIELD_CODIGO_CLIENTE + " INTEGER NOT NULL, "
				+ ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO + " INTEGER NOT NULL, "
				+ ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO + " INTEGER NOT NULL, "
				+ ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO + " INTEGER NOT NULL, "
				+ ContagemEstoqueItem.dB_FIELD_SEQUENCIAL + " INTEGER NOT NULL, "

				+ ContagemEstoqueItem.DB_FIELD_DATA_VALIDADE+ " VARCHAR(10), "
				+ ContagemEstoqueItem.DB_FIELD_QUANTIDADE + " CURRENCY(11,2), "
				+ ContagemEstoqueItem.DB_FIELD_PRECO + " CURRENCY(11,2), "
				+ ContagemEstoqueItem.DB_FIELD_SUGESTAO + " CURRENCY(11,2), "
				+ ContagemEstoqueItem.DB_FIELD_DATA_VENDA + " INTEGER, "
				+ ContagemEstoqueItem.DB_FIELD_QUANTIDADE_VENDA + " CURRENCY(11,2), "

				+ "PRIMARY KEY (" + ContagemEstoqueItem.DB_FIELD_NUMERO_CONTAGEM + ", "
				+ ContagemEstoqueItem.DB_FIELD_CODIGO_CLIENTE + ", "
				+ ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO + ", "
				+ ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO + ", "
				+ ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO + ", "
				+ ContagemEstoqueItem.dB_FIELD_SEQUENCIAL + "));";
		
		dbAux.execSQL(sql);
	}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		try {
			ContagemEstoqueItem contagemEstoqueItem = (ContagemEstoqueItem) entity;
			// insertOrThrow raises SQLException on a constraint failure, such as a second row with
			// the same six key values, and that error surfaces as DaoException; on success the new
			// row ID is returned.
			return getDatabase().insertOrThrow(ContagemEstoqueItem.DB_NAME, null, contagemEstoqueItem.createContentValues());
		}
		catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {  
			ContagemEstoqueItem contagemEstoqueItem = (ContagemEstoqueItem) entity;
			SQLiteDatabase db = getDatabase();
			// Values are concatenated straight into the filter. It uses five of the six key
			// columns: codigoCliente is not part of it, so every row matching count, product,
			// group, subgroup and sequence is rewritten, whatever its client.
			final String where = ContagemEstoqueItem.DB_FIELD_NUMERO_CONTAGEM + " = " + contagemEstoqueItem.numeroContagem
					+ " AND " + ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO + " = " + contagemEstoqueItem.codigoProduto
					+ " AND " + ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO + " = " + contagemEstoqueItem.codigoGrupo
					+ " AND " + ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO + " = " + contagemEstoqueItem.codigoSubGrupo
					+ " AND " + ContagemEstoqueItem.dB_FIELD_SEQUENCIAL + " = " + contagemEstoqueItem.sequencial;
			// The affected-row count is discarded, so a filter that matches nothing changes
			// nothing and raises no error.
			db.update(ContagemEstoqueItem.DB_NAME, contagemEstoqueItem.createContentValues(), where, null);
		}
		catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}  
	}

	@Override
	public AbstractEntity findByKey(String where) throws DaoException {
		Cursor cursor = null;
		try {
			// The caller's where is used verbatim as the selection, with no bound arguments. It
			// must be valid SQL over this table's columns.
			cursor = getDatabase().query(ContagemEstoqueItem.DB_NAME, new String[] {"*"}, where, null, null, null, null);
			// Returns null when nothing matches. When several rows match, only the first one is
			// turned into an entity.
			if (cursor != null && cursor.getCount() > 0) {
				int indexnumeroContagem = cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_NUMERO_CONTAGEM);
				int indexCodigoCliente = cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_CODIGO_CLIENTE);
				int indexCodigoProduto = cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO);
				int indexCodigoGrupo = cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO);
				int indexCodigoSubGrupo = cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO);
				int indexSequencial = cursor.getColumnIndex(ContagemEstoqueItem.dB_FIELD_SEQUENCIAL);
				int indexDataValidade = cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_DATA_VALIDADE);
				int indexQuantidade = cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_QUANTIDADE);
				int indexPreco = cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_PRECO);
				int indexSugestao = cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_SUGESTAO);
				int indexDataVenda = cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_DATA_VENDA);
				int indexQuantidadeVenda = cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_QUANTIDADE_VENDA);
				// A fresh cursor sits before the first row, so it must be moved there before any
				// get call.
				cursor.moveToFirst();

				ContagemEstoqueItem contagemEstoqueItem = new ContagemEstoqueItem();			
				contagemEstoqueItem.numeroContagem = cursor.getLong(indexnumeroContagem);
				contagemEstoqueItem.codigoCliente = cursor.getLong(indexCodigoCliente);
				contagemEstoqueItem.codigoProduto = cursor.getLong(indexCodigoProduto);
				contagemEstoqueItem.codigoGrupo = cursor.getLong(indexCodigoGrupo);
				contagemEstoqueItem.codigoSubGrupo = cursor.getLong(indexCodigoSubGrupo);
				contagemEstoqueItem.sequencial= cursor.getInt(indexSequencial);
				contagemEstoqueItem.dataValidade = cursor.getString(indexDataValidade);
				contagemEstoqueItem.quantidade = cursor.getDouble(indexQuantidade);
				contagemEstoqueItem.preco = cursor.getDouble(indexPreco);
				contagemEstoqueItem.sugestao = cursor.getDouble(indexSugestao);
				contagemEstoqueItem.dataVenda = cursor.getLong(indexDataVenda);
				contagemEstoqueItem.quantidadeVenda = cursor.getDouble(indexQuantidadeVenda);

				return contagemEstoqueItem;
			}
			return null;
		}
		catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
		finally {
			// Runs on every path, including the early returns and the exception rethrow, so the
			// cursor is always handed to cursorClose.
			cursorClose(cursor);
		}
	}

	@Override
	public void deleteTable() throws DaoException {
		// Delegates to the inherited drop with this table's name. createTable also calls it when
		// dropAll is set.
		deleteTable(ContagemEstoqueItem.DB_NAME);
	}

	@Override
	public void delete(AbstractEntity entity) throws DaoException {
		try {
			SQLiteDatabase db = getDatabase();
			ContagemEstoqueItem contagemEstoqueItem = (ContagemEstoqueItem) entity;
			// Builds the same five-column filter as update, again without codigoCliente. Every row
			// of that count, product, group, subgroup and sequence is removed, for any client.
			final String where = ContagemEstoqueItem.DB_FIELD_NUMERO_CONTAGEM + " = " + contagemEstoqueItem.numeroContagem
					+ " AND " + ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO + " = " + contagemEstoqueItem.codigoProduto
					+ " AND " + ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO + " = " + contagemEstoqueItem.codigoGrupo
					+ " AND " + ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO + " = " + contagemEstoqueItem.codigoSubGrupo
					+ " AND " + ContagemEstoqueItem.dB_FIELD_SEQUENCIAL + " = " + contagemEstoqueItem.sequencial;
			db.delete(ContagemEstoqueItem.DB_NAME, where, null);
		} 
		catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}	
	}

	public void delete(String where) throws DaoException {
		try {
			// The fragment goes unchanged to SQLiteDatabase.delete, where a null where clause
			// removes every row of the table.
			getDatabase().delete(ContagemEstoqueItem.DB_NAME, where, null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	public List<ProdutoContagemEstoque> listContagemEstoqueItem(String where, String orderBy, long codigoCliente, long codigoEmpresa) throws DaoException {		
		String tableContagemEstoque = ContagemEstoqueItem.DB_NAME + ".";
		String tableProduto = Produto.DB_NAME + ".";
		String sql = "SELECT "
				+ tableContagemEstoque + ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO+ ", "
				+ tableContagemEstoque + ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO + ", "
				+ tableContagemEstoque + ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO + ", "
				+ tableProduto + Produto.DB_FIELD_REFERENCIA + ", "
				+ tableProduto + Produto.DB_FIELD_DESCRICAO + ", "
				+ tableProduto + Produto.DB_FIELD_PESO_LIQUIDO + ", "
				+ tableProduto + Produto.DB_FIELD_VENDIDO_POR_PESO + ", "
				+ tableProduto + Produto.DB_FIELD_APLICA_FATOR_AJUSTE + ", "
				+ tableProduto + Produto.DB_FIELD_IPI + ", "			
				+ tableProduto + Produto.DB_FIELD_UNIDADE_MEDIDA + ", "
				+ tableProduto + Produto.DB_FIELD_SUBSTITUICAO_TRIBUTARIA + ", "
				+ tableProduto + Produto.DB_FIELD_VOLUME + ", "
				+ tableProduto + Produto.DB_FIELD_CODIGO_CORES + ", "
				+ tableProduto + Produto.DB_FIELD_CODIGO_TAMANHOS + ", "
				+ queryCount(codigoCliente, codigoEmpresa) + ", "
				+ queryQuantidadeFaturada(codigoCliente, codigoEmpresa) + ", " 
				+ queryQuantidadeDevolvido(codigoCliente, codigoEmpresa) + ", "
				+ queryTodosPrecos(codigoEmpresa)				

				+ " FROM " + ContagemEstoqueItem.DB_NAME 

				+ " INNER JOIN " + Produto.DB_NAME 

				+ " WHERE " + where
				+ " GROUP BY " + tableContagemEstoque + ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO + ", "
				+ tableContagemEstoque + ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO
				+ ", " + tableContagemEstoque + ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO	
				+ " ORDER BY " + orderBy;
		Cursor cursor = absSelect(sql); 
		// The method returns null, not an empty list, when the query yields no rows.
		List<ProdutoContagemEstoque> listProdutoContagemEstoqueRetorno = null;
		if (cursor != null && cursor.getCount() > 0) {  
			int indexCodigo = cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO);
			int indexCodigoGrupo = cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO);
			int indexCodigoSubGrupo = cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO);
			int indexDescricao = cursor.getColumnIndex(Produto.DB_FIELD_DESCRICAO);
			int indexReferencia = cursor.getColumnIndex(Produto.DB_FIELD_REFERENCIA);
			int indexNrVendas = cursor.getColumnIndex("nrVendas");
			int indexQtFaturada = cursor.getColumnIndex("qtFaturada");
			int indexQtDevolvida = cursor.getColumnIndex("qtDevolvida");
			int indexPesoLiquido = cursor.getColumnIndex(Produto.DB_FIELD_PESO_LIQUIDO);
			int indexVendaPorPeso = cursor.getColumnIndex(Produto.DB_FIELD_VENDIDO_POR_PESO);
			int indexAplicaFator = cursor.getColumnIndex(Produto.DB_FIELD_APLICA_FATOR_AJUSTE);

			listProdutoContagemEstoqueRetorno = new ArrayList<ProdutoContagemEstoque>();
			// Cursor starts before the first row; moveToFirst then moveToNext walks every grouped
			// row until isAfterLast.
			for (cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext()) {
				ProdutoContagemEstoque produto = new ProdutoContagemEstoque();

				produto.codigo = cursor.getLong(indexCodigo);
				produto.codigoGrupo = cursor.getLong(indexCodigoGrupo);
				produto.codigoSubGrupo = cursor.getLong(indexCodigoSubGrupo);
				produto.descricao = cursor.getString(indexDescricao);

				produto.referencia = cursor.getString(indexReferencia);

				produto.preco = 0d;
				produto.nrVendas = cursor.getDouble(indexNrVendas);
				// SQL SUM over no matching history rows yields NULL rather than 0 for qtFaturada
				// and qtDevolvida.
				produto.qtFaturada = cursor.getDouble(indexQtFaturada);
				produto.qtDevolvida = cursor.getDouble(indexQtDevolvida);
				produto.pesoLiquido = cursor.getDouble(indexPesoLiquido);
				// Takes the first character of each flag column, so both columns must hold a
				// non-null, non-empty string for every product returned.
				produto.vendaPorPeso = cursor.getString(indexVendaPorPeso).charAt(0);
				produto.aplicaFator = cursor.getString(indexAplicaFator).charAt(0);
				// These column indexes are looked up again on every row, unlike the ones resolved
				// before the loop.
				produto.todosPrecos = cursor.getString(cursor.getColumnIndex("todosPrecos"));				
				produto.ipi = cursor.getDouble(cursor.getColumnIndex(Produto.DB_FIELD_IPI));
				produto.unidadeMedida = cursor.getString(cursor.getColumnIndex(Produto.DB_FIELD_UNIDADE_MEDIDA));
				produto.subTrib = cursor.getString(cursor.getColumnIndex(Produto.DB_FIELD_SUBSTITUICAO_TRIBUTARIA));		
				produto.volume = cursor.getString(cursor.getColumnIndex(Produto.DB_FIELD_VOLUME));
				produto.todasCores = cursor.getString(cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_CORES));
				produto.todosTamanhos = cursor.getString(cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_TAMANHOS));
				listProdutoContagemEstoqueRetorno.add(produto);
			}						
		}
		// Called on every path, including when the query returned no rows.
		cursorClose(cursor);
		return listProdutoContagemEstoqueRetorno;
	}

	/**
	 * Correlated subquery: counts sales-history item rows with the same product, group and
	 * subgroup as the current outer item row. Only invoices of the given client and company whose
	 * order situation is neither 'D' nor 'R' are counted. Item rows are counted, not invoices, so
	 * three qualifying lines for the product, even on one invoice, give nrVendas = 3.
	 */
	public String queryCount(long codigoCliente, long codigoEmpresa) {
		return "(select count(*)"
				+ " from " + ClienteHistoricoDeVendasItens.DB_NAME + " as i"
				+ " inner join " + ClienteHistoricoDeVendas.DB_NAME + " AS v"
				+ " on v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente 
				+ " AND v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA + " = " + codigoEmpresa
				+ " AND v." + ClienteHistoricoDeVendas.DB_FIELD_SITUACAO_PEDIDO + " != 'D'"
				+ " AND v." + ClienteHistoricoDeVendas.DB_FIELD_SITUACAO_PEDIDO + " != 'R'"
				+ " where i." + ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF + " = v." + ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF 
				+ " AND i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO + " = " + ContagemEstoqueItem.DB_NAME + "." + ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO
				+ " AND i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO + " = " + ContagemEstoqueItem.DB_NAME + "." + ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO
				+ " AND i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO + " = " + ContagemEstoqueItem.DB_NAME + "." + ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO
				+ ") AS nrVendas";
	}

	/**
	 * Same filter as queryCount, but sums the invoiced quantity of the matching item rows instead
	 * of counting them. For example, lines of 4 and 2.5 give qtFaturada = 6.5, and no lines give
	 * NULL.
	 */
	public String queryQuantidadeFaturada(long codigoCliente, long codigoEmpresa) {
		return "(select sum(i." + ClienteHistoricoDeVendasItens.DB_FIELD_QUANTIDADE_FATURADA + ")" 
				+ " from " + ClienteHistoricoDeVendasItens.DB_NAME + " as i " 
				+ " inner join " + ClienteHistoricoDeVendas.DB_NAME + " AS v"
				+ " on v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente 
				+ " AND v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA + " = " + codigoEmpresa 
				+ " AND v." + ClienteHistoricoDeVendas.DB_FIELD_SITUACAO_PEDIDO + " != 'D'"
				+ " AND v." + ClienteHistoricoDeVendas.DB_FIELD_SITUACAO_PEDIDO + " != 'R'"
				+ " where i." + ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF + " = v." + ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF 
				+ " AND i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO + " = " + ContagemEstoqueItem.DB_NAME + "." + ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO
				+ " AND i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO + " = " + ContagemEstoqueItem.DB_NAME + "." + ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO
				+ " AND i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO + " = " + ContagemEstoqueItem.DB_NAME + "." + ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO
				+ ") AS qtFaturada";
	}

	/**
	 * Sums the same invoiced-quantity column, but only for orders whose situation is exactly 'D'.
	 * Orders in 'R' fall in neither this sum nor the other two subqueries. For example, two 'D'
	 * invoices with 4 and 6 units of the product give qtDevolvida = 10.
	 */
	public String queryQuantidadeDevolvido(long codigoCliente, long codigoEmpresa) {
		return "(select sum(i." + ClienteHistoricoDeVendasItens.DB_FIELD_QUANTIDADE_FATURADA + ")" 
				+ " from " + ClienteHistoricoDeVendasItens.DB_NAME + " as i " 
				+ " inner join " + ClienteHistoricoDeVendas.DB_NAME + " AS v"
				+ " on v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente 
				+ " AND v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA + " = " + codigoEmpresa 
				+ " AND v." + ClienteHistoricoDeVendas.DB_FIELD_SITUACAO_PEDIDO + " = 'D'"
				+ " where i." + ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF + " = v." + ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF 
				+ " AND i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO + " = " + ContagemEstoqueItem.DB_NAME + "." + ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO 
				+ " AND i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO + " = " + ContagemEstoqueItem.DB_NAME + "." + ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO
				+ " AND i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO + " = " + ContagemEstoqueItem.DB_NAME + "." + ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO
				+ ") AS qtDevolvida";
	}

	/**
	 * Returns the table-and-price column from the price table for the given company and the
	 * current item's product, group and subgroup. As a scalar subquery, SQLite yields only the
	 * first matching row when several exist, and NULL when none exist.
	 */
	public String queryTodosPrecos(long codigoEmpresa) {
		return "(select i." + ProdutoPreco.DB_FIELD_TABELA_E_PRECO
				+ " from " + ProdutoPreco.DB_NAME + " as i " 
				+ " where i." + ProdutoPreco.DB_FIELD_CODIGO_EMPRESA + " = " + codigoEmpresa 
				+ " AND i." + ProdutoPreco.DB_FIELD_CODIGO_PRODUTO + " = " + ContagemEstoqueItem.DB_NAME + "." + ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO
				+ " AND i." + ProdutoPreco.DB_FIELD_CODIGO_GRUPO + " = " + ContagemEstoqueItem.DB_NAME + "." + ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO
				+ " AND i." + ProdutoPreco.DB_FIELD_CODIGO_SUB_GRUPO + " = " + ContagemEstoqueItem.DB_NAME + "." + ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO
				+ ") AS todosPrecos";
	}

	public List<ProdutoContagemEstoque> listContagemEstoqueItem(long numeroContagem) throws DaoException {	
		String tableName = ContagemEstoqueItem.DB_NAME + ".";
		// Reads every row of one count by its number. The product/group/subgroup list and the
		// product column are passed as the further clause arguments of absSelect.
		Cursor cursor = absSelect(ContagemEstoqueItem.DB_NAME, new String[] {"*"}, 
				ContagemEstoqueItem.DB_NAME + "." + ContagemEstoqueItem.DB_FIELD_NUMERO_CONTAGEM + "=" + numeroContagem,
				tableName + ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO + ", " 
						+ tableName + ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO + ", " 
						+ tableName + ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO,
						tableName + ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO); 
		List<ProdutoContagemEstoque> listProdutoContagemEstoqueRetorno = null;
		// Only code, group, subgroup, price and suggestion are filled in. descricao is set to an
		// empty string and the other fields keep their defaults. Returns null when the count has
		// no rows.
		if (cursor != null && cursor.getCount() > 0) {  
			int indexCodigo 		= 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO);
			int indexGrupo 			= 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO);
			int indexSubGrupo 		= 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO);
			int indexPreco 			= 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_PRECO);
			int indexSugestao 		= 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_SUGESTAO);

			listProdutoContagemEstoqueRetorno = new ArrayList<ProdutoContagemEstoque>();

			for (cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext()) {
				ProdutoContagemEstoque produto = new ProdutoContagemEstoque();

				produto.codigo = cursor.getLong(indexCodigo);
				produto.codigoGrupo = cursor.getLong(indexGrupo);
				produto.codigoSubGrupo = cursor.getLong(indexSubGrupo);
				produto.descricao = "";

				produto.preco = cursor.getDouble(indexPreco);
				produto.sugestao = cursor.getDouble(indexSugestao);

				listProdutoContagemEstoqueRetorno.add(produto);
			}						
		}
		cursorClose(cursor);
		return listProdutoContagemEstoqueRetorno;
	}		

	public List<EstoqueValidade> listEstoqueItem(long numeroContagem, long codigoProduto, long codigoGrupo, long codigoSubGrupo) throws DaoException {	
		String tableName = ContagemEstoqueItem.DB_NAME + ".";
		// Selects every row of one product, identified by product, group and subgroup, within one
		// count. There is one row per sequence, typically one per expiry date.
		Cursor cursor = absSelect(ContagemEstoqueItem.DB_NAME, new String[] {"*"}, tableName + ContagemEstoqueItem.DB_FIELD_NUMERO_CONTAGEM + " = " + numeroContagem + " AND " + 
				tableName + ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO + " = " + codigoProduto + " AND " + tableName + ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO + " = " + codigoGrupo + " AND " +
				tableName + ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO + " = " + codigoSubGrupo,
				tableName + ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO); 
		List<EstoqueValidade> listEstoqueValidadeRetorno = null;
		if (cursor != null && cursor.getCount() > 0) {  
			// Despite its name, indexCodigo points at the expiry-date column.
			int indexCodigo 	= 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_DATA_VALIDADE);
			int indexQuantidade = 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_QUANTIDADE);

			listEstoqueValidadeRetorno = new ArrayList<EstoqueValidade>();			

			// Each row becomes an EstoqueValidade built from (quantity, expiry date), in that
			// argument order. Two rows of 3 and 5 units give a list of two entries, with no
			// summing.
			for (cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext()) {
				listEstoqueValidadeRetorno.add(new EstoqueValidade(cursor.getDouble(indexQuantidade), cursor.getString(indexCodigo)));  
			}						
		}
		cursorClose(cursor);
		return listEstoqueValidadeRetorno;
	}	

	public List<ContagemEstoqueItem> listContagemEstoqueItem(String where) throws DaoException { 
		// Uses the product column as the default ordering.
		return listContagemEstoqueItemOrder(where, ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO);
	}

	public List<ContagemEstoqueItem> listContagemEstoqueItemOrder(String where, String order) throws DaoException { 
		String tableName = ContagemEstoqueItem.DB_NAME + ".";
		// The table name is prefixed to order, so order must be one bare column of this table.
		// DB_FIELD_CODIGO_PRODUTO, for example, becomes table.column. A comma list would get the
		// prefix only on its first column.
		Cursor cursor = absSelect(ContagemEstoqueItem.DB_NAME, new String[] {"*"}, where, tableName + order); 
		List<ContagemEstoqueItem> listProdutoContagemEstoqueRetorno = null;
		// Copies all twelve columns into full entities, which makes them suitable for update or
		// delete afterwards. Returns null when nothing matches.
		if (cursor != null && cursor.getCount() > 0) {  
			int indexnumeroContagem 		= 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_NUMERO_CONTAGEM);
			int indexCodigoCliente 			= 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_CODIGO_CLIENTE);
			int indexCodigo 				= 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO);
			int indexGrupo 					= 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO);
			int indexSubGrupo 				= 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO);
			int indexSequencial				= 	cursor.getColumnIndex(ContagemEstoqueItem.dB_FIELD_SEQUENCIAL);
			int indexDataValidade			= 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_DATA_VALIDADE);
			int indexQuantidade				= 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_QUANTIDADE);
			int indexPreco					= 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_PRECO);
			int indexDataVenda				= 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_DATA_VENDA);
			int indexQuantidadeVenda		= 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_QUANTIDADE_VENDA);
			int indexSugestao 				= 	cursor.getColumnIndex(ContagemEstoqueItem.DB_FIELD_SUGESTAO);

			listProdutoContagemEstoqueRetorno = new ArrayList<ContagemEstoqueItem>();

			for (cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext()) {
				ContagemEstoqueItem produto = new ContagemEstoqueItem();

				produto.numeroContagem = cursor.getLong(indexnumeroContagem);
				produto.codigoCliente = cursor.getLong(indexCodigoCliente);
				produto.codigoProduto = cursor.getLong(indexCodigo);
				produto.codigoGrupo = cursor.getLong(indexGrupo);
				produto.codigoSubGrupo = cursor.getLong(indexSubGrupo);
				produto.sequencial = cursor.getInt(indexSequencial);
				produto.dataValidade = cursor.getString(indexDataValidade);
				produto.quantidade = cursor.getDouble(indexQuantidade);
				produto.preco = cursor.getDouble(indexPreco);
				produto.dataVenda = cursor.getLong(indexDataVenda);
				produto.quantidadeVenda = cursor.getDouble(indexQuantidadeVenda);
				produto.sugestao = cursor.getDouble(indexSugestao);

				listProdutoContagemEstoqueRetorno.add(produto);
			}						
		}
		cursorClose(cursor);	
		return listProdutoContagemEstoqueRetorno;
	}		

	public double getQuantidadeContada(String where) throws DaoException {
		// Adds up quantidade over all rows matching the raw filter. For example, two expiry rows
		// of 2.5 and 4 give 6.5. An aggregate query always returns one row, even when no row
		// matches.
		Cursor cursor = absSelect("SELECT SUM(" + ContagemEstoqueItem.DB_FIELD_QUANTIDADE + ") FROM " + ContagemEstoqueItem.DB_NAME + " WHERE " + where);
		if (cursor != null && cursor.getCount() > 0) {  
			if(cursor.moveToFirst()){
				// With no matching rows SUM yields NULL, and that value is read here rather than
				// the 0d fallback below.
				double quantidade = cursor.getDouble(0);
				cursorClose(cursor);
				return quantidade;
			}
		}	
		cursorClose(cursor);
		return 0d;
	}

	public double getSugestao(String where) throws DaoException {
		// Reads sugestao from whichever row comes first among those matching the filter. The query
		// has no ORDER BY, so when several sequence rows match, the choice is left to SQLite.
		Cursor cursor = absSelect("SELECT " + ContagemEstoqueItem.DB_FIELD_SUGESTAO + " FROM " + ContagemEstoqueItem.DB_NAME + " WHERE " + where);
		if (cursor != null && cursor.getCount() > 0) {  
			if(cursor.moveToFirst()){
				double sugestao = cursor.getDouble(0);
				cursorClose(cursor);
				return sugestao;
			}
		}	
		cursorClose(cursor);
		// Returned when the cursor is null or empty, so "no row" and a stored suggestion of zero
		// look alike.
		return 0d;
	}
}
