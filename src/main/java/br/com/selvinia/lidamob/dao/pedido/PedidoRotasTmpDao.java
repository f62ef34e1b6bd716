/*
 * Stores and reads temporary order-route rows in a SQLite table keyed by data, ordem and
 * codigoCliente, building its DDL and WHERE text from the column-name constants of PedidoRotasTmp.
 * Writes take a PedidoRotasTmp passed as AbstractEntity, turn it into ContentValues with
 * createContentValues, and rewrap any SQLException as DaoException. Reads go through either
 * getDatabase().query or the inherited absSelect helper, then copy cursor columns into new
 * entities and release the cursor with cursorClose. When no row matches, lists and single lookups
 * come back as null, not as empty results.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoRotasTmp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The class declares no fields; every method reaches the database through the inherited
 * getDatabase or absSelect.
 */
public class PedidoRotasTmpDao extends AbstractDao {

	public PedidoRotasTmpDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase database, boolean drop) {
		// The composite key includes codigoCliente, so the same ordem may repeat on one data for
		// different clients. SQLite does not enforce VARCHAR lengths, so longer strings are still
		// stored.
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ").append(PedidoRotasTmp.DB_NAME).append(" (");
		sql.append(PedidoRotasTmp.DB_FIELD_DATA);
		sql.append(" VARCHAR(10) NOT NULL, ");
		sql.append(PedidoRotasTmp.DB_FIELD_ORDEM);
		sql.append(" INTEGER NOT NULL, ");
		sql.append(PedidoRotasTmp.DB_FIELD_CODIGO_CLIENTE);
		sql.append(" INTEGER, ");
		sql.append(PedidoRotasTmp.DB_FIELD_CODIGO_MOTIVO);
		sql.append(" INTEGER, ");
		sql.append(PedidoRotasTmp.DB_FIELD_NUMERO_PEDIDO);
		sql.append(" INTEGER, ");
		sql.append(PedidoRotasTmp.DB_FIELD_DATA_VISITA);
		sql.append(" VARCHAR(10), ");
		sql.append(PedidoRotasTmp.DB_FIELD_HORA_VISITA);
		sql.append(" VARCHAR(8), ");
		sql.append(PedidoRotasTmp.DB_FIELD_ENVIADO);
		sql.append(" INTEGER, ");
		sql.append(PedidoRotasTmp.DB_FIELD_LOCALIZACAO_GPS);
		sql.append(" VARCHAR(25), ");
		sql.append("PRIMARY KEY (");
		sql.append(PedidoRotasTmp.DB_FIELD_DATA);
		sql.append(", ");
		sql.append(PedidoRotasTmp.DB_FIELD_ORDEM);
		sql.append(", ");
		sql.append(PedidoRotasTmp.DB_FIELD_CODIGO_CLIENTE);
		sql.append("));");
		database.execSQL(sql.toString());
	}

	@Override
	public void createIndex(SQLiteDatabase database) {
		// Implementing interface
	}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		try {
			PedidoRotasTmp pedidoRotasTmp = (PedidoRotasTmp) entity;
			SQLiteDatabase db = getDatabase();
			// insertOrThrow returns the new row id; a second row with the same data, ordem and
			// codigoCliente breaks the primary key, and the resulting SQLException surfaces as
			// DaoException.
			return db.insertOrThrow(PedidoRotasTmp.DB_NAME, null,
					pedidoRotasTmp.createContentValues());
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			PedidoRotasTmp pedidoRotasTmp = (PedidoRotasTmp) entity;
			SQLiteDatabase db = getDatabase();
			// Matches one row by the full primary key: data goes through formatString, while ordem
			// and codigoCliente are appended as plain numbers. The count from db.update is not
			// read, so a key with no row changes nothing and raises no error.
			StringBuilder where = new StringBuilder();
			where.append(PedidoRotasTmp.DB_FIELD_DATA);
			where.append(" = ");
			where.append(formatString(pedidoRotasTmp.data));
			where.append(" AND ");
			where.append(PedidoRotasTmp.DB_FIELD_ORDEM);
			where.append(" = ");
			where.append(pedidoRotasTmp.ordem);
			where.append(" AND ");
			where.append(PedidoRotasTmp.DB_FIELD_CODIGO_CLIENTE);
			where.append(" = ");
			where.append(pedidoRotasTmp.codigoCliente);
			db.update(PedidoRotasTmp.DB_NAME,
					pedidoRotasTmp.createContentValues(), where.toString(), null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}

	}

	@Override
	public void delete(AbstractEntity entity) throws DaoException {
		// Implementing interface
	}

	@Override
	public AbstractEntity findByKey(String where) throws DaoException {
		// Runs the caller's raw WHERE string and maps only the first matching row, or returns null
		// when none match; each column index is looked up once, before the cursor is moved.
		Cursor cursor = null;
		PedidoRotasTmp pedidoRotasTmp = null;
		try {
			SQLiteDatabase db = getDatabase();
			cursor = db.query(PedidoRotasTmp.DB_NAME, new String[] { "*" },
					where, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				int ordem = cursor
						.getColumnIndex(PedidoRotasTmp.DB_FIELD_ORDEM);
				int data = cursor.getColumnIndex(PedidoRotasTmp.DB_FIELD_DATA);
				int codigo = cursor
						.getColumnIndex(PedidoRotasTmp.DB_FIELD_CODIGO_CLIENTE);
				int motivo = cursor
						.getColumnIndex(PedidoRotasTmp.DB_FIELD_CODIGO_MOTIVO);
				int numPedido = cursor
						.getColumnIndex(PedidoRotasTmp.DB_FIELD_NUMERO_PEDIDO);
				int enviado = cursor
						.getColumnIndex(PedidoRotasTmp.DB_FIELD_ENVIADO);
				int gps = cursor
						.getColumnIndex(PedidoRotasTmp.DB_FIELD_LOCALIZACAO_GPS);
				cursor.moveToFirst();
				pedidoRotasTmp = new PedidoRotasTmp();
				pedidoRotasTmp.ordem = cursor.getInt(ordem);
				pedidoRotasTmp.data = cursor.getString(data);
				pedidoRotasTmp.codigoCliente = cursor.getLong(codigo);
				pedidoRotasTmp.codigoMotivo = cursor.getLong(motivo);
				pedidoRotasTmp.numeroPedido = cursor.getLong(numPedido);
				pedidoRotasTmp.enviado = cursor.getInt(enviado);
				pedidoRotasTmp.localizacaoGps = cursor.getString(gps);
			}
			return pedidoRotasTmp;
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		} finally {
			// Runs on every exit, the exception path included, so the cursor is released even when
			// the query fails.
			cursorClose(cursor);
		}
	}

	/**
	 * Counts rows by fetching only the ordem column of every row and reading the cursor size; a
	 * null cursor counts as zero.
	 */
	public int numRecords() throws DaoException {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase();
			cursor = db.query(PedidoRotasTmp.DB_NAME,
					new String[] { PedidoRotasTmp.DB_FIELD_ORDEM }, null, null,
					null, null, null);
			if (cursor == null) {
				return 0;
			} else {
				cursor.moveToFirst();
				return cursor.getCount();
			}
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		} finally {
			cursorClose(cursor);
		}
	}

	/**
	 * Deletes by a caller-built WHERE string; SQLiteDatabase.delete treats a null clause as
	 * matching every row.
	 */
	public void delete(String where) throws DaoException {
		try {
			SQLiteDatabase db = getDatabase();
			db.delete(PedidoRotasTmp.DB_NAME, where, null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public void deleteTable() throws DaoException {
		deleteTable(PedidoRotasTmp.DB_NAME);
	}

	/**
	 * Returns the distinct route dates, converted from stored yyyyMMdd text to dd/MM/yyyy in
	 * ascending text order. That order matches date order only while every stored value keeps the
	 * fixed eight-digit form. The list is null when the table is empty. A value that fails to
	 * parse is skipped after its stack trace is printed, so the list can be shorter than the
	 * number of distinct dates.
	 */
	public List<String> getPedidoData() throws DaoException {
		List<String> dt = null;
		StringBuilder sql = new StringBuilder();
		// One formatter reads the stored pattern and the other writes the display pattern; a
		// Calendar carries the parsed instant from one to the other.
		SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat
				.getInstance();
		simpleDateFormat.applyPattern("yyyyMMdd");

		SimpleDateFormat simpleDateFormatExt = (SimpleDateFormat) SimpleDateFormat
				.getInstance();
		simpleDateFormatExt.applyPattern("dd/MM/yyyy");

		sql.append("SELECT DISTINCT ");
		sql.append(PedidoRotasTmp.DB_NAME);
		sql.append(".");
		sql.append(PedidoRotasTmp.DB_FIELD_DATA);
		sql.append(" FROM ");
		sql.append(PedidoRotasTmp.DB_NAME);
		sql.append(" ORDER BY ");
		sql.append(PedidoRotasTmp.DB_NAME);
		sql.append(".");
		sql.append(PedidoRotasTmp.DB_FIELD_DATA);
		Cursor cursor = absSelect(sql.toString());
		if (cursor != null && cursor.getCount() > 0) {
			int dataCol = cursor.getColumnIndex(PedidoRotasTmp.DB_FIELD_DATA);
			Calendar cal = Calendar.getInstance();
			dt = new ArrayList<String>();
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				try {
					cal.setTime(simpleDateFormat.parse(cursor.getString(dataCol)));
					String dtDate = simpleDateFormatExt.format(cal.getTime());
					dt.add(dtDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		cursorClose(cursor);
		return dt;
	}

	/**
	 * Loads every row with all nine columns, ordered by ordem, into a new list; it returns null
	 * instead of an empty list when the table has no rows.
	 */
	public List<PedidoRotasTmp> getRotasTmp() throws DaoException {
		List<PedidoRotasTmp> lst = null;
		StringBuilder sql = new StringBuilder();
		sql.append(PedidoRotasTmp.DB_NAME);
		sql.append(".");
		String tableData = sql.toString();
		// Each column name gets the table-name prefix held in tableData.
		String[] cols = new String[] {
				tableData + PedidoRotasTmp.DB_FIELD_ORDEM,
				tableData + PedidoRotasTmp.DB_FIELD_DATA,
				tableData + PedidoRotasTmp.DB_FIELD_CODIGO_CLIENTE,
				tableData + PedidoRotasTmp.DB_FIELD_CODIGO_MOTIVO,
				tableData + PedidoRotasTmp.DB_FIELD_NUMERO_PEDIDO,
				tableData + PedidoRotasTmp.DB_FIELD_DATA_VISITA,
				tableData + PedidoRotasTmp.DB_FIELD_HORA_VISITA,
				tableData + PedidoRotasTmp.DB_FIELD_ENVIADO,
				tableData + PedidoRotasTmp.DB_FIELD_LOCALIZACAO_GPS };
		Cursor cursor = absSelect(PedidoRotasTmp.DB_NAME, cols, null,
				PedidoRotasTmp.DB_NAME + "." + PedidoRotasTmp.DB_FIELD_ORDEM);
		if (cursor != null && cursor.getCount() > 0) {
			int ordem = cursor.getColumnIndex(PedidoRotasTmp.DB_FIELD_ORDEM);
			int data = cursor.getColumnIndex(PedidoRotasTmp.DB_FIELD_DATA);
			int codCliente = cursor
					.getColumnIndex(PedidoRotasTmp.DB_FIELD_CODIGO_CLIENTE);
			int codMotivo = cursor
					.getColumnIndex(PedidoRotasTmp.DB_FIELD_CODIGO_MOTIVO);
			int numeroCliente = cursor
					.getColumnIndex(PedidoRotasTmp.DB_FIELD_NUMERO_PEDIDO);
			int dataVisita = cursor
					.getColumnIndex(PedidoRotasTmp.DB_FIELD_DATA_VISITA);
			int horaVisita = cursor
					.getColumnIndex(PedidoRotasTmp.DB_FIELD_HORA_VISITA);
			int enviado = cursor
					.getColumnIndex(PedidoRotasTmp.DB_FIELD_ENVIADO);
			int localizacaoGps = cursor
					.getColumnIndex(PedidoRotasTmp.DB_FIELD_LOCALIZACAO_GPS);
			lst = new ArrayList<PedidoRotasTmp>();
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				PedidoRotasTmp pedidoRotasTmp = new PedidoRotasTmp();
				pedidoRotasTmp.ordem = cursor.getInt(ordem);
				pedidoRotasTmp.data = cursor.getString(data);
				pedidoRotasTmp.codigoCliente = cursor.getLong(codCliente);
				pedidoRotasTmp.codigoMotivo = cursor.getLong(codMotivo);
				pedidoRotasTmp.numeroPedido = cursor.getLong(numeroCliente);
				pedidoRotasTmp.dataVisita = cursor.getString(dataVisita);
				pedidoRotasTmp.horaVisita = cursor.getString(horaVisita);
				pedidoRotasTmp.enviado = cursor.getInt(enviado);
				pedidoRotasTmp.localizacaoGps = cursor.getString(localizacaoGps);
				lst.add(pedidoRotasTmp);
			}
		}
		cursorClose(cursor);
		return lst;
	}

}
