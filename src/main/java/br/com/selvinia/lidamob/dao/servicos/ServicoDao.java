/*
 * Keeps service records in a SQLite table keyed by a text code, reading and writing them through
 * the connection inherited from AbstractDao. Writes use the entity's ContentValues, and update and
 * delete find the row by its code, bound as a query argument. Reads take a WHERE clause built by
 * the caller and turn each cursor row into a Servico, with the same column-to-setter mapping in
 * findByKey and getServicos. SQL failures in insert, update and delete come back as DaoException.
 */
package br.com.selvinia.lidamob.dao.servicos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.servicos.Servico;

import java.util.ArrayList;
import java.util.List;

public class ServicoDao extends AbstractDao {
	
	public ServicoDao(Context context) {
		super(context);
	}
	
	@Override
	public void createTable(SQLiteDatabase db, boolean dropTable) {
		// The drop goes through deleteTable, which uses this DAO's own connection rather than the
		// db argument. A DaoException from it is only printed, so table creation is still
		// attempted.
		if (dropTable) {
			try {
				this.deleteTable();
			} catch (DaoException e) {
				e.printStackTrace();
			}
		}
		
		// The code column is the primary key, so a second insert with the same code fails. Only
		// the client code is stored as INTEGER; every other column, date and time included, is
		// text.
		String SQL_CREATE = "CREATE TABLE " + Servico.DB_NAME
				+ " (" + Servico.DB_FIELD_CODIGO + " VARCHAR(20) PRIMARY KEY, "
				+ Servico.DB_FIELD_DATA_HORA + " VARCHAR(20),"
				+ Servico.DB_FIELD_CODIGO_CLIENTE + " INTEGER,"
				+ Servico.DB_FIELD_NOME_CLIENTE + " VARCHAR(50),"
				+ Servico.DB_FIELD_RESPONSAVEL + " VARCHAR(100),"
				+ Servico.DB_FIELD_EQUIPAMENTO + " VARCHAR(200),"
				+ Servico.DB_FIELD_NUM_SERIE + " VARCHAR(100),"
				+ Servico.DB_FIELD_OBSERVACAO + " VARCHAR(500)"
				+ ");";
		
		db.execSQL(SQL_CREATE);
	}
	
	@Override
	public void createIndex(SQLiteDatabase db) {
	}

	@Override
	public long insert(AbstractEntity obj) throws DaoException {
		try {
			Servico model = (Servico) obj;
			SQLiteDatabase db = this.getDatabase();
			ContentValues values = model.createContentValues();
			// Returns the new row id. A duplicate code raises SQLException here, which is rethrown
			// as DaoException.
			return db.insertOrThrow(Servico.DB_NAME, null, values);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}
	
	@Override
	public void update(AbstractEntity obj) throws DaoException {
		try {
			Servico model = (Servico) obj;
			SQLiteDatabase db = this.getDatabase();
			// The code is bound through the ? placeholder. The affected-row count from db.update
			// is discarded, so a code that matches no row passes silently.
			String strByCode = Servico.DB_FIELD_CODIGO + " = ?";
			db.update(Servico.DB_NAME, model.createContentValues(), strByCode, new String[] { model.getCodigo() });
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}
	
	@Override
	public AbstractEntity findByKey(String pkValue) throws DaoException {
		Servico model = null;
		// pkValue is the WHERE clause itself, for example a comparison on DB_FIELD_CODIGO. Only
		// the first returned row is mapped, and null comes back when nothing matches.
		Cursor c = this.absSelect(Servico.DB_NAME, new String[] { AbstractDao.FIELD_ALL }, pkValue, null);
		if (c != null && c.getCount() > 0) {
			if(c.moveToFirst()) {
				model = new Servico();
				model.setCodigo(c.getString(c.getColumnIndex(Servico.DB_FIELD_CODIGO)));
				model.setDataHora(c.getString(c.getColumnIndex(Servico.DB_FIELD_DATA_HORA)));
				model.setCodCliente(c.getLong(c.getColumnIndex(Servico.DB_FIELD_CODIGO_CLIENTE)));
				model.setNomeCliente(c.getString(c.getColumnIndex(Servico.DB_FIELD_NOME_CLIENTE)));
				model.setResponsavel(c.getString(c.getColumnIndex(Servico.DB_FIELD_RESPONSAVEL)));
				model.setEquipamento(c.getString(c.getColumnIndex(Servico.DB_FIELD_EQUIPAMENTO)));
				model.setNumSerie(c.getString(c.getColumnIndex(Servico.DB_FIELD_NUM_SERIE)));
				model.setObservacao(c.getString(c.getColumnIndex(Servico.DB_FIELD_OBSERVACAO)));
			}
		}
		this.cursorClose(c);
		return model;
	}

	@Override
	public void delete(AbstractEntity obj) throws DaoException {
		try {
			SQLiteDatabase db = this.getDatabase();
			Servico model = (Servico) obj;
			String strByCode = Servico.DB_FIELD_CODIGO + " = ?";
			// Only the entity's code is read; its other fields play no part in choosing the row to
			// remove.
			db.delete(Servico.DB_NAME, strByCode, new String[] { model.getCodigo() });
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}
	
	@Override
	public void deleteTable() throws DaoException {
		this.deleteTable(Servico.DB_NAME);
	}
	
	public List<Servico> getServicos(String pkValue) throws DaoException {
		List<Servico> lista = null;
		// Rows come back sorted by code. A null pkValue gives no WHERE clause, so every service is
		// returned.
		Cursor c = this.absSelect(Servico.DB_NAME, new String[] { AbstractDao.FIELD_ALL }, pkValue, Servico.DB_FIELD_CODIGO);
		// With no rows the method returns null rather than an empty list, so callers must check
		// for null.
		if (c != null && c.getCount() > 0) {
			lista = new ArrayList<Servico>();
			Servico model = null;
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				model = new Servico();
				model.setCodigo(c.getString(c.getColumnIndex(Servico.DB_FIELD_CODIGO)));
				model.setDataHora(c.getString(c.getColumnIndex(Servico.DB_FIELD_DATA_HORA)));
				model.setCodCliente(c.getLong(c.getColumnIndex(Servico.DB_FIELD_CODIGO_CLIENTE)));
				model.setNomeCliente(c.getString(c.getColumnIndex(Servico.DB_FIELD_NOME_CLIENTE)));
				model.setResponsavel(c.getString(c.getColumnIndex(Servico.DB_FIELD_RESPONSAVEL)));
				model.setEquipamento(c.getString(c.getColumnIndex(Servico.DB_FIELD_EQUIPAMENTO)));
				model.setNumSerie(c.getString(c.getColumnIndex(Servico.DB_FIELD_NUM_SERIE)));
				model.setObservacao(c.getString(c.getColumnIndex(Servico.DB_FIELD_OBSERVACAO)));
				
				lista.add(model);
			}
		}
		// The cursor is closed on every path, including when the query matched nothing.
		cursorClose(c);
		return lista;
	}
}
