/*
 * Stores the item lines of sales-history NFs in one SQLite table and reads them back, either alone
 * or joined with their NF header, the product table and its price list. Writes follow the same
 * pattern as the header DAO: insert, update and delete address rows by key and rethrow
 * SQLException as a DaoException with its cause. The query methods assemble SQL from colunasItem,
 * colunasProduto and joinPreco, then map each row with carregaItem, which carregaHistoricoItem
 * wraps when product data is selected. getEstatisticasDeVendasItens and getHistoricoDeVendasItens
 * take the join condition from the caller's where, while listPedidoItemTmp writes its joins itself
 * and binds its filters. Every list query returns null when nothing matches and closes its cursor
 * through cursorClose.
 */
package br.com.selvinia.lidamob.dao.cliente;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.business.cliente.HistoricoItensPedidoBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendasItens;
import br.com.selvinia.lidamob.model.produto.Produto;
import br.com.selvinia.lidamob.model.produto.ProdutoPreco;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the items of a client's sales history, keyed by client code, NF number and product
 * (group, subgroup, code). The item rows carry no company: queries that need it join the NF header
 * in cliHistoricoVendas.
 */
public class ClienteHistoricoDeVendasItensDao extends AbstractDao {

	public ClienteHistoricoDeVendasItensDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean debug) {
		StringBuilder sql = new StringBuilder();
		// As in the header table, declared sizes are not enforced. CORES_QUANTIDADE is free text,
		// stored and read back unchanged by carregaItem.
		sql.append("CREATE TABLE ").append(ClienteHistoricoDeVendasItens.DB_NAME).append(" (");
		sql.append(ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE        ).append(" INTEGER NOT NULL, ");
		sql.append(ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF             ).append(" VARCHAR(20) NOT NULL, ");
		sql.append(ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO          ).append(" INTEGER NOT NULL, ");
		sql.append(ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO      ).append(" INTEGER NOT NULL, ");
		sql.append(ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO        ).append(" INTEGER NOT NULL, ");
		sql.append(ClienteHistoricoDeVendasItens.DB_FIELD_QUANTIDADE_PEDIDO     ).append(" CURRENCY(11,3), ");
		sql.append(ClienteHistoricoDeVendasItens.DB_FIELD_VALOR_UNITARIO_PEDIDO ).append(" CURRENCY(11,2), ");
		sql.append(ClienteHistoricoDeVendasItens.DB_FIELD_QUANTIDADE_FATURADA   ).append(" CURRENCY(11,3), ");
		sql.append(ClienteHistoricoDeVendasItens.DB_FIELD_VALOR_UNITARIO_FATURADO).append(" CURRENCY(11,2), ");
		sql.append(ClienteHistoricoDeVendasItens.DB_FIELD_SITUACAO_ITEM         ).append(" VARCHAR(1), ");
		sql.append(ClienteHistoricoDeVendasItens.DB_FIELD_CORES_QUANTIDADE      ).append(" TEXT, ");
		// One row per product of an NF; a repeated item in the sync fails in insert and is then
		// updated.
		sql.append("PRIMARY KEY (");
		sql.append(ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE).append(", ");
		sql.append(ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF).append(", ");
		sql.append(ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO).append(", ");
		sql.append(ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO).append(", ");
		sql.append(ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO);
		sql.append("));");

		// There is no IF NOT EXISTS, so this must only run while the table does not exist; running
		// it again raises an SQLException.
		db.execSQL(sql.toString());
	}

	/**
	 * No extra index is created. delete filters on client and NF number, the leading columns of
	 * the primary key, so it can use the key's automatic index.
	 */
	@Override
	public void createIndex(SQLiteDatabase db) {
	}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		long newId;
		try {
			ClienteHistoricoDeVendasItens item = (ClienteHistoricoDeVendasItens) entity;
			// insertOrThrow raises SQLiteConstraintException on a duplicate key; it is kept as the
			// cause of the DaoException so the import retries with update.
			newId = getDatabase().insertOrThrow(ClienteHistoricoDeVendasItens.DB_NAME, null, item.createContentValues());
		}catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
		// This is the rowid SQLite assigned, not part of the five-column key.
		return newId;
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			ClienteHistoricoDeVendasItens item = (ClienteHistoricoDeVendasItens) entity;
			// Matches all five key columns, so at most one row changes. If the item is absent,
			// zero rows change and no error is raised.
			String where = ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE + " = ? AND "
							+ ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF + " = ? AND "
							+ ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO + " = ? AND "
							+ ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO + " = ? AND "
							+ ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO + " = ?";
			String[] args = new String[] {Long.toString(item.getCodigoCliente()),
							item.getNumeroNf(),
							Long.toString(item.getCodigoGrupo()),
							Long.toString(item.getCodigoSubGrupo()),
							Long.toString(item.getCodigoProduto())};
			getDatabase().update(ClienteHistoricoDeVendasItens.DB_NAME, item.createContentValues(), where, args);
		}catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
	}

	/**
	 * Deletes every item of the entity's client and NF number; the product fields are not read.
	 */
	@Override
	public void delete(AbstractEntity entity) throws DaoException {
		try {
			ClienteHistoricoDeVendasItens item = (ClienteHistoricoDeVendasItens) entity;
			// The key has no company column, so every item of this client and NF number is
			// removed, whichever company its header belongs to.
			String where = ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE + " = ? AND "
							+ ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF + " = ?";
			String[] args = new String[] {Long.toString(item.getCodigoCliente()), item.getNumeroNf()};
			getDatabase().delete(ClienteHistoricoDeVendasItens.DB_NAME, where, args);
		}catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
	}

	/**
	 * The filter is raw SQL over this table's columns. Returns the first matching item, or null.
	 */
	@Override
	public AbstractEntity findByKey(String filter) throws DaoException {
		ClienteHistoricoDeVendasItens item = null;
		// The filter is passed with no arguments and no order. When several items match, the first
		// row SQLite yields is the one returned.
		Cursor c = absSelect(ClienteHistoricoDeVendasItens.DB_NAME, new String[] {"*"}, filter, null);
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			item = carregaItem(c);
		}
		cursorClose(c);
		return item;
	}

	@Override
	public void deleteTable() throws DaoException {
		deleteTable(ClienteHistoricoDeVendasItens.DB_NAME);
	}

	/**
	 * Item rows of the history with the emission date and situation of their NF, newest NF first.
	 * The where is raw SQL over both tables and must hold the join of the items with their header
	 * (same client and NF number). Returns null when nothing matches.
	 */
	public List<PedidoMainBusiness.EstatisticasItensPedido> getEstatisticasDeVendasItens(String where) throws DaoException {
		List<PedidoMainBusiness.EstatisticasItensPedido> result = null;
		// These prefixes qualify columns that exist in both tables, such as client code and NF
		// number, which would otherwise be ambiguous.
		String tabelaItem = ClienteHistoricoDeVendasItens.DB_NAME + ".", tabelaVenda = ClienteHistoricoDeVendas.DB_NAME + ".";

		// Without the join condition in where, this comma join pairs every item with every header
		// and multiplies the rows. Only the header's date and situation are added, so their bare
		// names cannot collide with the item columns. Ties on date fall back to NF number compared
		// as text.
		String sql = "SELECT " + colunasItem()
				+ ", " + tabelaVenda + ClienteHistoricoDeVendas.DB_FIELD_DATA_EMISSAO
				+ ", " + tabelaVenda + ClienteHistoricoDeVendas.DB_FIELD_SITUACAO_PEDIDO
				+ " FROM " + ClienteHistoricoDeVendasItens.DB_NAME + ", " + ClienteHistoricoDeVendas.DB_NAME
				+ " WHERE " + where
				+ " ORDER BY " + tabelaVenda + ClienteHistoricoDeVendas.DB_FIELD_DATA_EMISSAO + " DESC, "
				+ tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF + " DESC";

		Cursor c = absSelect(sql);
		if (c != null && c.getCount() > 0) {
			// Read by bare name. SQLite names a selected table.column result after the column
			// alone, and carregaItem relies on the same naming.
			int dataIndex = c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_DATA_EMISSAO);
			int situacaoIndex = c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_SITUACAO_PEDIDO);
			result = new ArrayList<PedidoMainBusiness.EstatisticasItensPedido>();
			c.moveToFirst();
			do {
				PedidoMainBusiness.EstatisticasItensPedido estatistica = new PedidoMainBusiness.EstatisticasItensPedido();
				estatistica.itens = carregaItem(c);
				estatistica.data = c.getLong(dataIndex);
				// The situation comes from the header row, not from the item's own situation
				// column.
				estatistica.situacao = c.getString(situacaoIndex).charAt(0);
				result.add(estatistica);
			} while (c.moveToNext());
		}
		cursorClose(c);
		return result;
	}

	/**
	 * Item rows of the history with the data of their product. The where is raw SQL over the items
	 * and the produto table and must hold the join of both (company, group, subgroup and product
	 * code); the product's price list comes from prodPreco when there is one. Returns null when
	 * nothing matches.
	 */
	public List<HistoricoItensPedidoBusiness.HistoricoItensPedido> getHistoricoDeVendasItens(String where) throws DaoException {
		// Items and products are comma-joined, so the where decides which product pairs with each
		// item. With the LEFT JOIN of prices, an item yields one row per matching price row, or a
		// single row when there is none.
		String sql = "SELECT " + colunasItem() + ", " + colunasProduto()
				+ " FROM " + ClienteHistoricoDeVendasItens.DB_NAME + ", " + Produto.DB_NAME
				+ joinPreco()
				+ " WHERE " + where
				+ " ORDER BY " + Produto.DB_NAME + "." + Produto.DB_FIELD_DESCRICAO;

		List<HistoricoItensPedidoBusiness.HistoricoItensPedido> result = null;
		Cursor c = absSelect(sql);
		if (c != null && c.getCount() > 0) {
			result = new ArrayList<HistoricoItensPedidoBusiness.HistoricoItensPedido>();
			c.moveToFirst();
			do {
				result.add(carregaHistoricoItem(c));
			} while (c.moveToNext());
		}
		cursorClose(c);
		return result;
	}

	/**
	 * Items of the NF numeroNf of company codigoEmpresa, with their product data, to repeat the
	 * order. Items whose product no longer exists in the company are left out. Each item's
	 * desconto is the discount its ordered unit value had on the price of table codigoTabela
	 * (0 when it was sold at or above that price or the table has no price for it). Returns null
	 * when nothing matches.
	 */
	public List<HistoricoItensPedidoBusiness.HistoricoItensPedido> listPedidoItemTmp(String numeroNf, long codigoTabela, long codigoEmpresa) throws DaoException {
		String tabelaItem = ClienteHistoricoDeVendasItens.DB_NAME + ".", tabelaVenda = ClienteHistoricoDeVendas.DB_NAME + ".",
				tabelaProd = Produto.DB_NAME + ".";

		// The header join supplies the company that item rows lack, and the product join then uses
		// it. The INNER JOINs drop items without a header or product, while the price join keeps
		// them.
		String sql = "SELECT " + colunasItem() + ", " + colunasProduto()
				+ " FROM " + ClienteHistoricoDeVendasItens.DB_NAME
				+ " INNER JOIN " + ClienteHistoricoDeVendas.DB_NAME
				+ " ON " + tabelaVenda + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE + " = " + tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE
				+ " AND " + tabelaVenda + ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF + " = " + tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF
				+ " INNER JOIN " + Produto.DB_NAME
				+ " ON " + tabelaProd + Produto.DB_FIELD_CODIGO_EMPRESA + " = " + tabelaVenda + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA
				+ " AND " + tabelaProd + Produto.DB_FIELD_CODIGO_GRUPO + " = " + tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO
				+ " AND " + tabelaProd + Produto.DB_FIELD_CODIGO_SUB_GRUPO + " = " + tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO
				+ " AND " + tabelaProd + Produto.DB_FIELD_CODIGO + " = " + tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO
				+ joinPreco()
				+ " WHERE " + tabelaVenda + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA + " = ?"
				+ " AND " + tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF + " = ?"
				+ " ORDER BY " + tabelaProd + Produto.DB_FIELD_DESCRICAO;

		List<HistoricoItensPedidoBusiness.HistoricoItensPedido> result = null;
		// Only company and NF number are bound, not client. If several clients in the company
		// share an NF number, the items of all of them are returned.
		Cursor c = getDatabase().rawQuery(sql, new String[] {Long.toString(codigoEmpresa), numeroNf});
		if (c != null && c.getCount() > 0) {
			result = new ArrayList<HistoricoItensPedidoBusiness.HistoricoItensPedido>();
			c.moveToFirst();
			do {
				HistoricoItensPedidoBusiness.HistoricoItensPedido item = carregaHistoricoItem(c);

				// Plain price of the table, without discounts or adjustment factor.
				double precoTabela = PedidoUtil.consultaNovoPreco(item.todosPrecosTabela, codigoTabela,
						false, 0, '0', 0, 0, 0, '0', 0, 0);
				// This is the unit value the item was ordered at, as read by carregaItem, and it
				// is compared against the table price below.
				double valorUnitario = item.itens.getValorUnitarioPedido();
				// Each condition protects the formula: a zero table price would divide by zero, a
				// zero unit value would report 100, and a value at or above the table price would
				// give zero or a negative discount. Example: a table price of 10.00 and a unit
				// value of 8.50 give (1 - 0.85) * 100 = 15, which arredondaValorDouble then
				// rounds.
				if (precoTabela > 0 && valorUnitario > 0 && valorUnitario < precoTabela) {
					item.itens.desconto = PedidoUtil.arredondaValorDouble((1 - (valorUnitario / precoTabela)) * 100);
				}

				result.add(item);
			} while (c.moveToNext());
		}
		cursorClose(c);
		return result;
	}

	/**
	 * Item columns, qualified by table; the cursor is read by the bare column names, so no other
	 * selected column may share them.
	 */
	private String colunasItem() {
		String tabelaItem = ClienteHistoricoDeVendasItens.DB_NAME + ".";
		return tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE + ", "
				+ tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF + ", "
				+ tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO + ", "
				+ tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO + ", "
				+ tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO + ", "
				+ tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_QUANTIDADE_PEDIDO + ", "
				+ tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_VALOR_UNITARIO_PEDIDO + ", "
				+ tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_QUANTIDADE_FATURADA + ", "
				+ tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_VALOR_UNITARIO_FATURADO + ", "
				+ tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_SITUACAO_ITEM + ", "
				+ tabelaItem + ClienteHistoricoDeVendasItens.DB_FIELD_CORES_QUANTIDADE;
	}

	/**
	 * Product columns read into HistoricoItensPedido (none of them shares a name with an item
	 * column).
	 */
	private String colunasProduto() {
		// The last column comes from the price table, so any query selecting this list must also
		// append joinPreco(), or that column cannot be resolved.
		String tabelaProd = Produto.DB_NAME + ".";
		return tabelaProd + Produto.DB_FIELD_DESCRICAO + ", "
				+ tabelaProd + Produto.DB_FIELD_CODIGO_CORES + ", "
				+ tabelaProd + Produto.DB_FIELD_CODIGO_TAMANHOS + ", "
				+ tabelaProd + Produto.DB_FIELD_VOLUME + ", "
				+ tabelaProd + Produto.DB_FIELD_SUBSTITUICAO_TRIBUTARIA + ", "
				+ tabelaProd + Produto.DB_FIELD_IPI + ", "
				+ ProdutoPreco.DB_NAME + "." + ProdutoPreco.DB_FIELD_TABELA_E_PRECO;
	}

	/**
	 * The price list of the product; a LEFT JOIN, so a product without prices still comes back
	 * (with a null price list).
	 */
	private String joinPreco() {
		// Matches on the product row's company and codes, not the item's. It must therefore follow
		// a join or where that ties the product to the item; the price columns are NULL for a
		// product with no price row.
		String tabelaProd = Produto.DB_NAME + ".", tabelaPreco = ProdutoPreco.DB_NAME + ".";
		return " LEFT JOIN " + ProdutoPreco.DB_NAME
				+ " ON " + tabelaPreco + ProdutoPreco.DB_FIELD_CODIGO_EMPRESA + " = " + tabelaProd + Produto.DB_FIELD_CODIGO_EMPRESA
				+ " AND " + tabelaPreco + ProdutoPreco.DB_FIELD_CODIGO_GRUPO + " = " + tabelaProd + Produto.DB_FIELD_CODIGO_GRUPO
				+ " AND " + tabelaPreco + ProdutoPreco.DB_FIELD_CODIGO_SUB_GRUPO + " = " + tabelaProd + Produto.DB_FIELD_CODIGO_SUB_GRUPO
				+ " AND " + tabelaPreco + ProdutoPreco.DB_FIELD_CODIGO_PRODUTO + " = " + tabelaProd + Produto.DB_FIELD_CODIGO;
	}

	private HistoricoItensPedidoBusiness.HistoricoItensPedido carregaHistoricoItem(Cursor c) {
		HistoricoItensPedidoBusiness.HistoricoItensPedido item = new HistoricoItensPedidoBusiness.HistoricoItensPedido();
		item.itens = carregaItem(c);
		item.produto = c.getString(c.getColumnIndex(Produto.DB_FIELD_DESCRICAO));
		item.todasCores = c.getString(c.getColumnIndex(Produto.DB_FIELD_CODIGO_CORES));
		item.todosTamanhos = c.getString(c.getColumnIndex(Produto.DB_FIELD_CODIGO_TAMANHOS));
		item.todosVolume = c.getString(c.getColumnIndex(Produto.DB_FIELD_VOLUME));
		item.todosSubTributaria = c.getString(c.getColumnIndex(Produto.DB_FIELD_SUBSTITUICAO_TRIBUTARIA));
		item.ipi = c.getDouble(c.getColumnIndex(Produto.DB_FIELD_IPI));
		item.todosPrecosTabela = c.getString(c.getColumnIndex(ProdutoPreco.DB_FIELD_TABELA_E_PRECO));
		return item;
	}

	/**
	 * Shared by findByKey and all three queries. It reads only the eleven item columns, by bare
	 * name, and ignores any extra columns in the row; NULL numeric columns come back as 0.
	 */
	private ClienteHistoricoDeVendasItens carregaItem(Cursor c) {
		ClienteHistoricoDeVendasItens item = new ClienteHistoricoDeVendasItens();
		item.setCodigoCliente(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE)));
		item.setNumeroNf(c.getString(c.getColumnIndex(ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF)));
		item.setCodigoGrupo(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO)));
		item.setCodigoSubGrupo(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO)));
		item.setCodigoProduto(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO)));
		item.setQuantidadePedida(c.getDouble(c.getColumnIndex(ClienteHistoricoDeVendasItens.DB_FIELD_QUANTIDADE_PEDIDO)));
		item.setValorUnitarioPedido(c.getDouble(c.getColumnIndex(ClienteHistoricoDeVendasItens.DB_FIELD_VALOR_UNITARIO_PEDIDO)));
		item.setQuantidadeFaturada(c.getDouble(c.getColumnIndex(ClienteHistoricoDeVendasItens.DB_FIELD_QUANTIDADE_FATURADA)));
		item.setValorUnitarioFaturado(c.getDouble(c.getColumnIndex(ClienteHistoricoDeVendasItens.DB_FIELD_VALOR_UNITARIO_FATURADO)));
		// createContentValues always writes the situation as one character.
		item.setSituacaoItem(c.getString(c.getColumnIndex(ClienteHistoricoDeVendasItens.DB_FIELD_SITUACAO_ITEM)).charAt(0));
		item.setCoresQuantidades(c.getString(c.getColumnIndex(ClienteHistoricoDeVendasItens.DB_FIELD_CORES_QUANTIDADE)));
		return item;
	}
}
