/*
 * Base class for the table DAOs: it declares the operations each table must supply and keeps one
 * SQLiteDatabase per instance, opened by open() and released by close(). Subclasses reach the
 * connection through getDatabase() and the absSelect overloads, which all use the field set by
 * open(), so open() must come first or those calls hit a null connection. Small helpers quote
 * strings, drop tables, convert dates to epoch milliseconds and close cursors.
 */
package br.com.selvinia.lidamob.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;

import java.util.Date;

public abstract class AbstractDao {
	
	/**
	 * Passed to DatabaseHelper as the schema version on every open().
	 */
	public static final int DB_VERSION = 8;
	public static String DB_PATH_ = "/Android/data/br.com.selvinia.lidamob/files/";
	public static String DB_FILE_NAME = "lidamob.db";	
	public static String DB_PATH_NAME_ = "/Android/data/br.com.selvinia.lidamob/files/lidamob.db";
	
    public static final String FIELD_ALL = "*";

	protected final Context context;
	/**
	 * Both fields stay null until open() and are set to null again by close(); isOpen() checks
	 * only the helper.
	 */
	private DatabaseHelper db;
	private SQLiteDatabase sqlDb;

	public AbstractDao(Context context) {
		this.context = context;
	}
	
	public abstract void createTable(SQLiteDatabase db, boolean drop);
	public abstract void createIndex(SQLiteDatabase db);
	public abstract long insert(AbstractEntity obj) throws DaoException;
	public abstract void update(AbstractEntity obj) throws DaoException;
	public abstract void delete(AbstractEntity obj) throws DaoException;
	public abstract AbstractEntity findByKey(String pkValue) throws DaoException;
	public abstract void deleteTable() throws DaoException;

	public AbstractDao open() throws SQLException {
		// The path is the external files directory's string form followed by DB_PATH_NAME_. Each
		// call creates a new helper, so a second open() without close() replaces the references
		// held from the earlier one.
		db = new DatabaseHelper(context, context.getExternalFilesDir(null)+DB_PATH_NAME_, DB_VERSION);
		try {
			sqlDb = db.getWritableDatabase();
			return this;
		} catch (SQLiteException ex) {
			Log.e("Erro", ex.getMessage());
			// SQLiteException is converted to the platform SQLException, with the cause's message
			// prefixed, so callers handle one exception type.
			throw new SQLException("Falhou ao abrir db: " + ex.getMessage());
		}
	}
	
	public void close() {
		// The helper is closed before the database object. Both references are then cleared, so
		// isOpen() reports false.
		if (db != null) db.close();
		if (sqlDb != null) sqlDb.close();
		db = null;
		sqlDb = null;
		System.gc();
	}
	
	public boolean isOpen() {
		return (db != null ? true : false);
	}
	
	public SQLiteDatabase getDatabase() {
		return sqlDb;
	}
	
	public String formatString(String str) { 
		// Wraps a value in single quotes for use inside SQL text, for example abc becomes 'abc'. A
		// null value yields an empty string.
		return ( str != null ? "'"+str+"'" : "" );
	}
	public static String formatStringStatic(String str) {
		return ( str != null ? "'"+str+"'" : "" );
	}
	
	
	public Cursor absSelect(boolean distinct, String table, String[] colunas, String where, String orderby) {
		// Selection arguments are always null here, so every value must already be written into
		// the where text.
		return sqlDb.query(distinct, table, colunas, where, null, null, null, orderby, null, null);
	}
	public Cursor absSelect(String table, String[] colunas, String where, String orderby) {
		return sqlDb.query(table, colunas, where, null, null, null, orderby);
	}
	public Cursor absSelect(String table, String[] colunas, String where, String group, String orderby) {
		return sqlDb.query(table, colunas, where, null, group, null, orderby);
	}
	public Cursor absSelect(String table, String[] colunas, String where, String group, String having, String orderby) {
		return sqlDb.query(table, colunas, where, null, group, having, orderby);
	}
	
	public Cursor absSelectJoin(String table, String[] colunas, String where, String orderby) {
		return sqlDb.rawQuery(table, colunas);
	}
	
	public Cursor absSelect(String query) {
		return sqlDb.rawQuery(query, null);
	}

	public void deleteTable(String table) throws DaoException {
		try {
			SQLiteDatabase sqlDb = getDatabase();
			// No IF EXISTS is used, so dropping a table that does not exist raises SQLException,
			// which surfaces as DaoException.
			sqlDb.execSQL("DROP TABLE " + table);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}
	
	public long convertDateLong(Date dt) {
		// A null date maps to 0, the same value as the epoch itself, so convertLongDate cannot
		// tell the two apart and returns the epoch date for either.
		return (dt != null ? dt.getTime() : 0);
	}
	
	public Date convertLongDate(long dt) {
		return new Date(dt);
	}
	
	public void cursorClose(Cursor c) {
		if (c != null) {
			c.close();
		}
	}
}
