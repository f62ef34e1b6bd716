/*
 * Stores and reads the NF headers of a client's sales history in one SQLite table, using the
 * database and cursor helpers inherited from AbstractDao. createTable builds the table with a
 * composite key of company, client and NF number. insert, update and delete each address one row
 * by that key and rethrow any SQLException as a DaoException that keeps the original as its cause.
 * The read methods map full rows back to entities through carregaVenda, or fill only key columns
 * in getHistoricoDeVendasNumero and getHistoricoDeVendasDias. Every list query returns null rather
 * than an empty list when nothing matches, and every cursor is passed to cursorClose after
 * reading.
 */
package br.com.selvinia.lidamob.dao.cliente;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * DAO for a client's sales history headers (one row per NF), keyed by company, client code and NF
 * number; the emission date is stored as epoch milliseconds in an INTEGER column.
 */
public class ClienteHistoricoDeVendasDao extends AbstractDao {

	public ClienteHistoricoDeVendasDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean debug) {
		StringBuilder sql = new StringBuilder();
		// SQLite does not enforce the declared sizes. VARCHAR columns get text affinity and the
		// CURRENCY(p,s) columns get numeric affinity, so the precision in parentheses neither
		// rounds nor limits what is stored.
		sql.append("CREATE TABLE ").append(ClienteHistoricoDeVendas.DB_NAME).append(" (");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA              ).append(" INTEGER NOT NULL, ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE              ).append(" INTEGER NOT NULL, ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF                   ).append(" VARCHAR(20) NOT NULL, ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_NUMERO_PEDIDO               ).append(" VARCHAR(20), ");
		// Kept as an integer so that MAX in getMaxDataEmissao and the < comparison in
		// getHistoricoDeVendasDias work on it as a number.
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_DATA_EMISSAO                ).append(" INTEGER, ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_VALOR_TOTAL_NF              ).append(" CURRENCY(11,2), ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_VALOR_TOTAL_PEDIDO          ).append(" CURRENCY(11,2), ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_MEIO_PAGAMENTO       ).append(" INTEGER, ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_PRAZO_PAGAMENTO      ).append(" INTEGER, ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_TABELA_PRECO         ).append(" INTEGER, ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_SITUACAO_PEDIDO             ).append(" VARCHAR(1), ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_NUMERO_ITENS_FATURAMENTO    ).append(" INTEGER, ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_ITEM_FATURAMENTO_X_CARTEIRA ).append(" CURRENCY(11,2), ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_PESO_BRUTO                  ).append(" CURRENCY(11,3), ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_PESO_LIQUIDO                ).append(" CURRENCY(11,3), ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_TRANSPORTADORA       ).append(" INTEGER, ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_TIPO_FRETE                  ).append(" INTEGER, ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_TIPO_OPERACAO               ).append(" INTEGER, ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_VENDEDOR             ).append(" INTEGER, ");
		// A second insert of the same company, client and NF fails in insert, and the sync then
		// updates the row instead.
		sql.append("PRIMARY KEY (");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA).append(", ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE).append(", ");
		sql.append(ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF);
		sql.append("));");

		// Runs on the handle passed in, not on getDatabase(). There is no IF NOT EXISTS, so this
		// must only run while the table does not exist yet; a second run on the same database
		// raises an SQLException.
		db.execSQL(sql.toString());
	}

	/**
	 * No extra index is created. Lookups by company, client and NF number, and by company and
	 * client alone as in getMaxDataEmissao, can use the automatic index SQLite builds for the
	 * composite primary key.
	 */
	@Override
	public void createIndex(SQLiteDatabase db) {
	}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		long newId;
		try {
			ClienteHistoricoDeVendas venda = (ClienteHistoricoDeVendas) entity;
			// insertOrThrow raises SQLiteConstraintException on a duplicate key; it is kept as the
			// cause of the DaoException so the import retries with update.
			newId = getDatabase().insertOrThrow(ClienteHistoricoDeVendas.DB_NAME, null, venda.createContentValues());
		}catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
		// This is the rowid SQLite assigned to the new row. The table has no INTEGER PRIMARY KEY,
		// so the rowid is not one of the key columns.
		return newId;
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			ClienteHistoricoDeVendas venda = (ClienteHistoricoDeVendas) entity;
			// Matches the full primary key, so at most one row changes. When no row matches,
			// nothing changes and no error is raised, because the count returned by update is
			// ignored.
			String where = ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA + " = ? AND "
							+ ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE + " = ? AND "
							+ ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF + " = ?";
			// The codes are bound as decimal text. The INTEGER affinity of the key columns
			// converts them back to numbers for the comparison.
			String[] args = new String[] {Long.toString(venda.getCodigoEmpresa()),
							Long.toString(venda.getCodigoCliente()),
							venda.getNumeroNf()};
			getDatabase().update(ClienteHistoricoDeVendas.DB_NAME, venda.createContentValues(), where, args);
		}catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
	}

	/**
	 * Deletes the NF header of the entity's company, client and NF number; its items are deleted apart,
	 * through ClienteHistoricoDeVendasItensDao.
	 */
	@Override
	public void delete(AbstractEntity entity) throws DaoException {
		try {
			ClienteHistoricoDeVendas venda = (ClienteHistoricoDeVendas) entity;
			String where = ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA + " = ? AND "
							+ ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE + " = ? AND "
							+ ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF + " = ?";
			String[] args = new String[] {Long.toString(venda.getCodigoEmpresa()),
							Long.toString(venda.getCodigoCliente()), venda.getNumeroNf()};
			getDatabase().delete(ClienteHistoricoDeVendas.DB_NAME, where, args);
		}catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
	}

	/**
	 * The filter is raw SQL over this table's columns. Returns the first matching row, or null.
	 */
	@Override
	public AbstractEntity findByKey(String filter) throws DaoException {
		ClienteHistoricoDeVendas venda = null;
		// The filter is passed as the selection with no arguments and no order. When several rows
		// match, the one returned is whichever row SQLite yields first.
		Cursor c = absSelect(ClienteHistoricoDeVendas.DB_NAME, new String[] {"*"}, filter, null);
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			venda = carregaVenda(c);
		}
		cursorClose(c);
		return venda;
	}

	@Override
	public void deleteTable() throws DaoException {
		deleteTable(ClienteHistoricoDeVendas.DB_NAME);
	}

	/**
	 * Newest NF first. Returns null, not an empty list, when nothing matches.
	 */
	public List<ClienteHistoricoDeVendas> getHistoricoDeVendas(String where) throws DaoException {
		// Ties on emission date are broken by NF number, which is a VARCHAR column and so is
		// compared as text. For example, "9" sorts ahead of "10" in this descending order.
		return getHistoricoDeVendas(where, ClienteHistoricoDeVendas.DB_FIELD_DATA_EMISSAO + " DESC, "
				+ ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF + " DESC");
	}

	/**
	 * where and orderBy are passed through as raw SQL. Returns null when no row matches.
	 */
	public List<ClienteHistoricoDeVendas> getHistoricoDeVendas(String where, String orderBy) throws DaoException {
		List<ClienteHistoricoDeVendas> result = null;
		Cursor c = absSelect(ClienteHistoricoDeVendas.DB_NAME, new String[] {"*"}, where, orderBy);
		if (c != null && c.getCount() > 0) {
			result = new ArrayList<ClienteHistoricoDeVendas>();
			// The count check above guarantees a first row. The do-while maps that row before
			// moveToNext advances, and moveToNext returns false after the last row.
			c.moveToFirst();
			do {
				result.add(carregaVenda(c));
			} while (c.moveToNext());
		}
		cursorClose(c);
		return result;
	}

	/**
	 * One row per company and client holding more than limite NFs; only the company and client
	 * codes are filled. Returns null when no client exceeds the limit.
	 */
	public List<ClienteHistoricoDeVendas> getHistoricoDeVendasNumero(int limite) throws DaoException {
		List<ClienteHistoricoDeVendas> result = null;
		// Example: with limite 50, a client with 51 NFs in a company yields one row, and a client
		// with exactly 50 yields none. The same client code under two companies is counted
		// separately per company.
		String sql = "SELECT " + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA + ", "
				+ ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE
				+ " FROM " + ClienteHistoricoDeVendas.DB_NAME
				+ " GROUP BY " + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA + ", "
				+ ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE
				// The bound value is text, so it is cast to compare as a number with COUNT.
				+ " HAVING COUNT(*) > CAST(? AS INTEGER)";
		Cursor c = getDatabase().rawQuery(sql, new String[] {Integer.toString(limite)});
		if (c != null && c.getCount() > 0) {
			// Indexes are looked up once before the loop, because every row has the same two
			// columns.
			int codigoEmpresaIndex = c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA);
			int codigoClienteIndex = c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE);
			result = new ArrayList<ClienteHistoricoDeVendas>();
			c.moveToFirst();
			do {
				ClienteHistoricoDeVendas venda = new ClienteHistoricoDeVendas();
				venda.setCodigoEmpresa(c.getLong(codigoEmpresaIndex));
				venda.setCodigoCliente(c.getLong(codigoClienteIndex));
				result.add(venda);
			} while (c.moveToNext());
		}
		cursorClose(c);
		return result;
	}

	/**
	 * NFs issued before the cutoff of dias days ago, with company, client and NF number filled.
	 * As in BkpPedidoDao.getBkpPedidoDias, the cutoff is measured from the current time. Returns
	 * null when none match.
	 */
	public List<ClienteHistoricoDeVendas> getHistoricoDeVendasDias(int dias) throws DaoException {
		List<ClienteHistoricoDeVendas> result = null;
		String[] colunas = {ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA,
							ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE,
							ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF};

		// Uses the current local time, moved back dias calendar days at the same time of day. With
		// dias 30 at 15:00 on the 31st of a 31-day month, the cutoff is 15:00 on the 1st; with
		// dias 0, the cutoff is the current instant.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -dias);

		String where = ClienteHistoricoDeVendas.DB_FIELD_DATA_EMISSAO + " < ?";
		// The cutoff is bound as text and compared numerically through the column's INTEGER
		// affinity. The comparison is strict, and rows whose date is NULL never match.
		String[] args = new String[] {Long.toString(cal.getTimeInMillis())};

		// Fetches exactly the three fields that delete reads: company, client and NF number.
		Cursor c = getDatabase().query(ClienteHistoricoDeVendas.DB_NAME, colunas, where, args, null, null, null);
		if (c != null && c.getCount() > 0) {
			int codigoEmpresaIndex = c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA);
			int codigoClienteIndex = c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE);
			int numeroNfIndex = c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF);
			result = new ArrayList<ClienteHistoricoDeVendas>();
			c.moveToFirst();
			do {
				ClienteHistoricoDeVendas venda = new ClienteHistoricoDeVendas();
				venda.setCodigoEmpresa(c.getLong(codigoEmpresaIndex));
				venda.setCodigoCliente(c.getLong(codigoClienteIndex));
				venda.setNumeroNf(c.getString(numeroNfIndex));
				result.add(venda);
			} while (c.moveToNext());
		}
		cursorClose(c);
		return result;
	}

	/**
	 * Newest emission date (epoch milliseconds) of the client's NFs in the company, 0 when there is
	 * none.
	 */
	public long getMaxDataEmissao(long codigoEmpresa, long codigoCliente) {
		long result = 0;
		// An aggregate without GROUP BY always returns exactly one row, so the branch below also
		// runs for a client with no NFs.
		String sql = "SELECT MAX(" + ClienteHistoricoDeVendas.DB_FIELD_DATA_EMISSAO + ")"
				+ " FROM " + ClienteHistoricoDeVendas.DB_NAME
				+ " WHERE " + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA + " = ?"
				+ " AND " + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE + " = ?";
		Cursor c = getDatabase().rawQuery(sql, new String[] {Long.toString(codigoEmpresa), Long.toString(codigoCliente)});
		// MAX over no rows yields NULL, which getLong reads as 0.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			result = c.getLong(0);
		}
		cursorClose(c);
		return result;
	}

	/**
	 * Maps the current row of a cursor that selected every column, looking each column up by name.
	 * getColumnIndex returns -1 for a column not in the row, so this is only used with the SELECT
	 * * queries of findByKey and getHistoricoDeVendas.
	 */
	private ClienteHistoricoDeVendas carregaVenda(Cursor c) {
		ClienteHistoricoDeVendas venda = new ClienteHistoricoDeVendas();
		venda.setCodigoEmpresa(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA)));
		venda.setCodigoCliente(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE)));
		venda.setNumeroNf(c.getString(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF)));
		venda.setNumeroPedido(c.getString(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_NUMERO_PEDIDO)));
		// Every column except the key may be NULL, and getLong, getDouble and getInt read NULL as
		// 0.
		venda.setDataEmissaoNf(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_DATA_EMISSAO)));
		venda.setValorTotalNf(c.getDouble(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_VALOR_TOTAL_NF)));
		venda.setValorTotalPedido(c.getDouble(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_VALOR_TOTAL_PEDIDO)));
		venda.setCodigoMeioPagamento(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_MEIO_PAGAMENTO)));
		venda.setCodigoPrazoPagamento(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_PRAZO_PAGAMENTO)));
		venda.setCodigoTabelaPreco(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_TABELA_PRECO)));
		// createContentValues always writes the situation as one character.
		venda.setSituacaoPedido(c.getString(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_SITUACAO_PEDIDO)).charAt(0));
		venda.setNumeroItensFaturados(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_NUMERO_ITENS_FATURAMENTO)));
		venda.setItensFaturadosXcarteira(c.getDouble(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_ITEM_FATURAMENTO_X_CARTEIRA)));
		venda.setPesoBruto(c.getDouble(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_PESO_BRUTO)));
		venda.setPesoLiquido(c.getDouble(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_PESO_LIQUIDO)));
		venda.setCodigoTransportadora(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_TRANSPORTADORA)));
		venda.setTipoFrete(c.getInt(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_TIPO_FRETE)));
		venda.setTipoOperacao(c.getInt(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_TIPO_OPERACAO)));
		venda.setCodigoVendedor(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_VENDEDOR)));
		return venda;
	}
}
