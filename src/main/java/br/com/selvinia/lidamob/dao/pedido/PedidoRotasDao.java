/*
 * Keeps the daily visit route: each row ties a route date and a position in that day's sequence to
 * a client, with a reason code, order number, visit date and time, a sent flag and a GPS text.
 * createTable defines the table with a composite key, and insert and update write single rows
 * through the entity's ContentValues. The query methods read back one row, the distinct route
 * dates, a day's route joined with client and last-order data, or a day's full rows for export.
 * getOrdem supplies the next sequence number for a new entry, and numRecords counts all rows.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.business.pedido.PedidosRotasBusiness;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.pedido.Pedido;
import br.com.selvinia.lidamob.model.pedido.PedidoRotas;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * Classe de persistência da entidade {@link PedidoRotas}.
 * 
 */
public class PedidoRotasDao extends AbstractDao {

	public PedidoRotasDao(final Context pCtxActivity) {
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
		vSb.append(PedidoRotas.DB_NAME);
		vSb.append(" (");
		vSb.append(PedidoRotas.DB_FIELD_DATA);
		vSb.append(" VARCHAR(10) NOT NULL, ");
		vSb.append(PedidoRotas.DB_FIELD_ORDEM);
		vSb.append(" INTEGER NOT NULL, ");
		vSb.append(PedidoRotas.DB_FIELD_CODIGO_CLIENTE);
		vSb.append(" INTEGER, ");
		vSb.append(PedidoRotas.DB_FIELD_CODIGO_MOTIVO);
		vSb.append(" INTEGER, ");
		vSb.append(PedidoRotas.DB_FIELD_NUMERO_PEDIDO);
		vSb.append(" INTEGER, ");
		vSb.append(PedidoRotas.DB_FIELD_DATA_VISITA);
		vSb.append(" VARCHAR(10), ");
		vSb.append(PedidoRotas.DB_FIELD_HORA_VISITA);
		vSb.append(" VARCHAR(8), ");
		vSb.append(PedidoRotas.DB_FIELD_ENVIADO);
		vSb.append(" INTEGER, ");
		vSb.append(PedidoRotas.DB_FIELD_LOCALIZACAO_GPS);
		vSb.append(" VARCHAR(25), ");
		// The key is date, position and client together, so one client may appear twice on the
		// same date under different positions, but the same triple cannot be stored twice.
		vSb.append("PRIMARY KEY (");
		vSb.append(PedidoRotas.DB_FIELD_DATA);
		vSb.append(", ");
		vSb.append(PedidoRotas.DB_FIELD_ORDEM);
		vSb.append(", ");
		vSb.append(PedidoRotas.DB_FIELD_CODIGO_CLIENTE);
		vSb.append("));");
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
		PedidoRotas vPedidoComercial;
		try {
			vPedidoComercial = (PedidoRotas) pEntidade;
			// insertOrThrow raises SQLException when the table rejects the row, for example when
			// the key triple already exists, and the catch rethrows it as DaoException; the return
			// value is the SQLite rowid.
			return getDatabase().insertOrThrow(PedidoRotas.DB_NAME, null, vPedidoComercial.createContentValues());
		} catch (final SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see br.com.selvinia.lidamob.db.AbstractDao#update(br.com.selvinia.lidamob.model.AbstractEntity)
	 */
	public void update(final AbstractEntity pEntidade) throws DaoException {
		PedidoRotas vPedidoComercial;
		StringBuilder vClause;

		try {
			vPedidoComercial = (PedidoRotas) pEntidade;
			vClause = new StringBuilder();
			// The WHERE clause repeats all three key columns, so only the row with the same date,
			// position and client is rewritten; the date is text and goes through formatString,
			// while the two numeric keys are appended as they are.
			vClause.append(PedidoRotas.DB_FIELD_DATA).append(" = ").append(formatString(vPedidoComercial.data)).append(" AND ");
			vClause.append(PedidoRotas.DB_FIELD_ORDEM).append(" = ").append(vPedidoComercial.ordem).append(" AND ");
			vClause.append(PedidoRotas.DB_FIELD_CODIGO_CLIENTE).append(" = ").append(vPedidoComercial.codigoCliente);
			// If no row matches the key, update changes nothing and no exception follows.
			getDatabase().update(PedidoRotas.DB_NAME, vPedidoComercial.createContentValues(), vClause.toString(), null);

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
		deleteTable(PedidoRotas.DB_NAME);
	}

	/*-----------------------------------------------------------------------------
	 * métodos de pesquisa (retornam cursores ou listas de itens para adaptadores)
	 ------------------------------------------------------------------------------*/

	/**
	 * Método de consulta da primeira rota que atende à cláusula.
	 * 
	 * @param pClause param
	 * @return retorno
	 */
	public AbstractEntity findByKey(final String pClause) throws DaoException {
		Cursor vCursor;
		PedidoRotas vItem;
		AbstractEntity vRetorno;
		int vIndiceOrdem;
		int vIndiceData;
		int vIndiceCodigoCliente;
		int vIndiceCodigoMotivo;
		int vIndiceNumeroPedido;
		int vIndiceEnviado;
		int vIndiceLocalizacaoGps;

		vCursor = null;
		try {
			// The query has no ORDER BY, so when the clause matches several rows the one returned
			// is whichever SQLite yields first.
			vCursor = getDatabase().query(PedidoRotas.DB_NAME, new String[] { "*" }, pClause, null, null, null, null);
			if (vCursor != null && vCursor.getCount() > 0) {
				// Column indexes are looked up once before reading; the visit date and time
				// columns are not read here, so those fields keep the values of a new PedidoRotas.
				vIndiceOrdem = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_ORDEM);
				vIndiceData = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_DATA);
				vIndiceCodigoCliente = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_CODIGO_CLIENTE);
				vIndiceCodigoMotivo = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_CODIGO_MOTIVO);
				vIndiceNumeroPedido = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_NUMERO_PEDIDO);
				vIndiceEnviado = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_ENVIADO);
				vIndiceLocalizacaoGps = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_LOCALIZACAO_GPS);
				vCursor.moveToFirst();
				vItem = new PedidoRotas();
				vItem.ordem = vCursor.getInt(vIndiceOrdem);
				vItem.data = vCursor.getString(vIndiceData);
				vItem.codigoCliente = vCursor.getLong(vIndiceCodigoCliente);
				vItem.codigoMotivo = vCursor.getLong(vIndiceCodigoMotivo);
				vItem.numeroPedido = vCursor.getLong(vIndiceNumeroPedido);
				vItem.enviado = vCursor.getInt(vIndiceEnviado);
				vItem.localizacaoGps = vCursor.getString(vIndiceLocalizacaoGps);
				vRetorno = vItem;
			} else {
				vRetorno = null;
			}
		} catch (final SQLException e) {
			throw new DaoException(e.getMessage(), e);
		} finally {
			// Closing in finally releases the cursor both after a normal read and when the query
			// throws.
			cursorClose(vCursor);
		}

		return vRetorno;
	}

	/**
	 * Método para consultar distinct das datas em pedido.
	 * 
	 * @return retorno
	 */
	public List<String> getPedidoData() throws DaoException {
		String vSql;
		SimpleDateFormat vSdfMySQL;
		SimpleDateFormat vSdf;

		String vTable;
		Cursor vCursor;
		List<String> vCursores;
		int vIndiceData;
		Calendar vCalendar;

		vTable = PedidoRotas.DB_NAME + "." ;
		// Two formatters are used: one reads the stored yyyyMMdd text, the other writes the same
		// day back as dd/MM/yyyy.
		vSdfMySQL = (SimpleDateFormat) SimpleDateFormat.getInstance();
		vSdfMySQL.applyPattern("yyyyMMdd");
		vSdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
		vSdf.applyPattern("dd/MM/yyyy");
		// DISTINCT gives each route date once, and sorting the stored yyyyMMdd strings as text
		// puts them in date order.
		vSql = "SELECT DISTINCT " + vTable + PedidoRotas.DB_FIELD_DATA + " FROM " + PedidoRotas.DB_NAME + " ORDER BY " + vTable + PedidoRotas.DB_FIELD_DATA;
		vCursor = absSelect(vSql);
		if (vCursor != null && vCursor.getCount() > 0) {
			vIndiceData = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_DATA);
			vCalendar = Calendar.getInstance();
			vCursores = new ArrayList<String>();
			vCursor.moveToFirst();
			while (!vCursor.isAfterLast()) {
				try {
					// A value that does not parse as yyyyMMdd is logged and skipped, so the list
					// can be shorter than the number of distinct dates.
					vCalendar.setTime(vSdfMySQL.parse(vCursor.getString(vIndiceData)));

					vCursores.add(vSdf.format(vCalendar.getTime()));
				} catch (final ParseException e) {
					e.printStackTrace();
				}
				vCursor.moveToNext();
			}
		} else {
			// No route rows gives null rather than an empty list.
			vCursores = null;
		}
		cursorClose(vCursor);
		return vCursores;
	}

	/**
	 * Método principal de consulta de rotas.
	 * 
	 * @param pData param
	 * @return retorno
	 */
	public List<PedidosRotasBusiness.PedidoRotasDados> getPedidoRotas(final String pData) throws DaoException {
		String[] vColumns;
		Cursor vCursor;
		List<PedidosRotasBusiness.PedidoRotasDados> vRetorno;
		PedidosRotasBusiness.PedidoRotasDados vRotas;
		int vIndiceOrdem;
		int vIndiceCodigoCliente;
		int vIndiceData;
		int vIndiceCodigoMotivo;
		int vIndiceNumeroPedido;
		int vIndiceCliente;
		int vIndiceControlaEstoque;
		int vIndiceDtUltimaCompra;
		int vIndiceDtUltimoPedido;
		String vTable;
		String vClienteCliente;
		String vPedido;

		vTable = PedidoRotas.DB_NAME + ".";
		vClienteCliente = Cliente.DB_NAME + ".";
		vPedido = Pedido.DB_NAME + ".";
		// Route columns are qualified with the table name, and client and order columns with the
		// aliases CLI and PED used in the join, so names present in more than one table stay
		// unambiguous.
		vColumns =
			new String[] { vTable + PedidoRotas.DB_FIELD_ORDEM, vTable + PedidoRotas.DB_FIELD_DATA, vTable + PedidoRotas.DB_FIELD_CODIGO_CLIENTE,
				vTable + PedidoRotas.DB_FIELD_CODIGO_MOTIVO, vTable + PedidoRotas.DB_FIELD_NUMERO_PEDIDO, "CLI." + Cliente.DB_FIELD_RAZAO_SOCIAL,
				"CLI." + Cliente.DB_FIELD_OBRIGA_CONTAGEM_ESTOQUE, "CLI." + Cliente.DB_FIELD_DATA_ULTIMA_COMPRA,
				"PED." + Pedido.DB_FIELD_DATA_EMISSAO, };

		// The client join is INNER, so a route whose client is missing from the client table is
		// left out. The order join is LEFT against the latest emission date of each client, so a
		// route appears once, and a client with no orders yields null order fields.
		vCursor =
			absSelect(PedidoRotas.DB_NAME + " INNER JOIN " + Cliente.DB_NAME + " AS CLI ON " + vTable + PedidoRotas.DB_FIELD_CODIGO_CLIENTE + " = CLI." + Cliente.DB_FIELD_CODIGO + " LEFT JOIN (SELECT " + Pedido.DB_FIELD_CODIGO_CLIENTE + ", MAX(" + Pedido.DB_FIELD_DATA_EMISSAO + ") AS " + Pedido.DB_FIELD_DATA_EMISSAO + " FROM " + Pedido.DB_NAME + " GROUP BY " + Pedido.DB_FIELD_CODIGO_CLIENTE + ") AS PED ON " + vTable + PedidoRotas.DB_FIELD_CODIGO_CLIENTE + " = PED." + Pedido.DB_FIELD_CODIGO_CLIENTE, vColumns, vTable + PedidoRotas.DB_FIELD_DATA + " = " + formatString(pData), vTable + PedidoRotas.DB_FIELD_ORDEM);
		// Rows are limited to the date pData, compared as text through formatString, and sorted by
		// position, so the list follows that day's visiting sequence.
		if (vCursor != null && vCursor.getCount() > 0) {
			vIndiceOrdem = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_ORDEM);
			vIndiceCodigoCliente = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_CODIGO_CLIENTE);
			vIndiceData = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_DATA);
			vIndiceCodigoMotivo = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_CODIGO_MOTIVO);
			vIndiceNumeroPedido = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_NUMERO_PEDIDO);
			vIndiceCliente = vCursor.getColumnIndex("CLI." + Cliente.DB_FIELD_RAZAO_SOCIAL);
			vIndiceControlaEstoque = vCursor.getColumnIndex("CLI." + Cliente.DB_FIELD_OBRIGA_CONTAGEM_ESTOQUE);
			vIndiceDtUltimaCompra = vCursor.getColumnIndex("CLI." + Cliente.DB_FIELD_DATA_ULTIMA_COMPRA);
			vIndiceDtUltimoPedido = vCursor.getColumnIndex("PED." + Pedido.DB_FIELD_DATA_EMISSAO);
			vRetorno = new ArrayList<PedidosRotasBusiness.PedidoRotasDados>();
			vCursor.moveToFirst();
			while (!vCursor.isAfterLast()) {
				// Each row becomes a PedidoRotasDados with the route fields, client name,
				// stock-count flag, last purchase date and latest order emission date; selecionado
				// starts false so every entry begins unselected.
				vRotas = new PedidosRotasBusiness.PedidoRotasDados();
				vRotas.ordem = vCursor.getInt(vIndiceOrdem);
				vRotas.codigoCliente = vCursor.getLong(vIndiceCodigoCliente);
				vRotas.codigoMotivo = vCursor.getLong(vIndiceCodigoMotivo);
				vRotas.numeroPedido = vCursor.getLong(vIndiceNumeroPedido);
				vRotas.cliente = vCursor.getString(vIndiceCliente);
				vRotas.obrigaContagemEstoque = vCursor.getInt(vIndiceControlaEstoque);
				vRotas.data = vCursor.getString(vIndiceData);
				vRotas.dtUltimaCompra = vCursor.getLong(vIndiceDtUltimaCompra);
				vRotas.dtUltimoPedido = vCursor.getLong(vIndiceDtUltimoPedido);
				vRotas.selecionado = false;
				vRetorno.add(vRotas);
				vCursor.moveToNext();
			}
		} else {
			// An empty result returns null, and this includes a day whose routes all point to
			// clients absent from the client table.
			vRetorno = null;
		}
		cursorClose(vCursor);
		return vRetorno;
	}

	/**
	 * Método para retornar lista de rotas da data em uso.
	 * 
	 * @param pDataAtual param
	 * @return retorno
	 */
	public List<PedidoRotas> getRotasExport(final String pDataAtual) throws DaoException {
		String[] vColumns;
		Cursor vCursor;
		List<PedidoRotas> vRetorno;
		PedidoRotas vRotas;
		int vIndiceOrdem;
		int vIndiceCodigoCliente;
		int vIndiceData;
		int vIndiceCodigoMotivo;
		int vIndiceNumeroPedido;
		int vIndiceDataVisita;
		int vIndiceHoraVisita;
		int vIndiceEnviado;
		int vIndiceLocalizacaoGps;
		String vTable;

		vTable = PedidoRotas.DB_NAME + ".";
		vColumns =
			new String[] { vTable + PedidoRotas.DB_FIELD_ORDEM, vTable + PedidoRotas.DB_FIELD_DATA, vTable + PedidoRotas.DB_FIELD_CODIGO_CLIENTE,
				vTable + PedidoRotas.DB_FIELD_CODIGO_MOTIVO, vTable + PedidoRotas.DB_FIELD_NUMERO_PEDIDO, vTable + PedidoRotas.DB_FIELD_DATA_VISITA,
				vTable + PedidoRotas.DB_FIELD_HORA_VISITA, vTable + PedidoRotas.DB_FIELD_ENVIADO, vTable + PedidoRotas.DB_FIELD_LOCALIZACAO_GPS, };

		// Uses the same date filter and ordering as getPedidoRotas, but reads only the route table
		// with no join, so every route of the day is returned even when its client is not in the
		// client table.
		vCursor =
			absSelect(PedidoRotas.DB_NAME, vColumns, vTable + PedidoRotas.DB_FIELD_DATA + " = " + formatString(pDataAtual), vTable
				+ PedidoRotas.DB_FIELD_ORDEM);
		if (vCursor != null && vCursor.getCount() > 0) {
			vIndiceOrdem = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_ORDEM);
			vIndiceData = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_DATA);
			vIndiceCodigoCliente = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_CODIGO_CLIENTE);
			vIndiceCodigoMotivo = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_CODIGO_MOTIVO);
			vIndiceNumeroPedido = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_NUMERO_PEDIDO);
			vIndiceDataVisita = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_DATA_VISITA);
			vIndiceHoraVisita = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_HORA_VISITA);
			vIndiceEnviado = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_ENVIADO);
			vIndiceLocalizacaoGps = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_LOCALIZACAO_GPS);
			vRetorno = new ArrayList<PedidoRotas>();
			vCursor.moveToFirst();
			// Unlike findByKey, every stored column, including visit date, visit time, sent flag
			// and GPS text, is copied into each PedidoRotas.
			while (!vCursor.isAfterLast()) {
				vRotas = new PedidoRotas();
				vRotas.ordem = vCursor.getInt(vIndiceOrdem);
				vRotas.data = vCursor.getString(vIndiceData);
				vRotas.codigoCliente = vCursor.getLong(vIndiceCodigoCliente);
				vRotas.codigoMotivo = vCursor.getLong(vIndiceCodigoMotivo);
				vRotas.numeroPedido = vCursor.getLong(vIndiceNumeroPedido);
				vRotas.dataVisita = vCursor.getString(vIndiceDataVisita);
				vRotas.horaVisita = vCursor.getString(vIndiceHoraVisita);
				vRotas.enviado = vCursor.getInt(vIndiceEnviado);
				vRotas.localizacaoGps = vCursor.getString(vIndiceLocalizacaoGps);
				vRetorno.add(vRotas);
				vCursor.moveToNext();
			}
		} else {
			vRetorno = null;
		}
		cursorClose(vCursor);
		return vRetorno;
	}

	/**
	 * Método para retornar quantidade de registros.
	 * 
	 * @return retorno
	 */
	public int numRecords() throws DaoException {
		int vRetorno;
		Cursor vCursor;

		vRetorno = 0;
		vCursor = null;
		try {
			// Only the order column is fetched, since just the row count is needed.
			vCursor =
				getDatabase().query(PedidoRotas.DB_NAME, new String[] { PedidoRotas.DB_FIELD_ORDEM }, null, null, null, null,
					null);
			if (vCursor != null) {
				vCursor.moveToFirst();
				// The count comes from getCount, and returning inside try still runs the finally
				// block that closes the cursor.
				return vCursor.getCount();
			}
		} catch (final SQLException e) {
			throw new DaoException(e.getMessage(), e);
		} finally {
			cursorClose(vCursor);
		}

		return vRetorno;
	}

	/**
	 * Método para retornar a próxima ordem (maior ordem encontrada mais um).
	 * 
	 * @param pClause param
	 * @return retorno
	 */
	public int getOrdem(final String pClause) throws DaoException {
		String[] vColumns;
		String vOrdem;
		int vIndiceOrdem;
		int vRetorno;
		Cursor vCursor;

		vColumns = new String[] { PedidoRotas.DB_FIELD_ORDEM };
		vOrdem = PedidoRotas.DB_FIELD_ORDEM + " DESC";
		// Sorting by position descending puts the highest position matching pClause first, so only
		// the first row is read.
		vCursor = absSelect(PedidoRotas.DB_NAME, vColumns, pClause, vOrdem);
		if (vCursor != null && vCursor.getCount() > 0 && vCursor.moveToFirst()) {
			vIndiceOrdem = vCursor.getColumnIndex(PedidoRotas.DB_FIELD_ORDEM);
			vRetorno = vCursor.getInt(vIndiceOrdem);
		} else {
			vRetorno = 0;
		}
		cursorClose(vCursor);
		// Returns the highest position plus one: with positions 1, 2 and 5 the result is 6, and
		// with no matching rows it is 0 + 1 = 1.
		return ++vRetorno;
	}

}
