/*
 * Stores application settings as code/value text pairs in a single table. Each setting is a row
 * keyed by its code, so insert and update each touch one row by that key. Lookups take a raw SQL
 * condition and return the first matching pair, or null. Every SQL error is rethrown as
 * DaoException.
 */
package br.com.selvinia.lidamob.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.Configuracoes;

public class ConfiguracoesDao extends AbstractDao {

	public ConfiguracoesDao(Context context) {
		super(context);
	}
	
	
	/**
	 * The code is the primary key, limited to 20 characters, and the value is required and limited
	 * to 50, so a null value fails on insert.
	 */
	@Override
	public void createTable(SQLiteDatabase db,boolean includeIndexes) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append(Configuracoes.DB_NAME);
		sql.append(" ("); 
		sql.append(Configuracoes.DB_FIELD_CODIGO);
		sql.append(" VARCHAR(20) PRIMARY KEY, ");
		sql.append(Configuracoes.DB_FIELD_VALOR);
		sql.append(" VARCHAR(50) NOT NULL);");		                                    
		
		db.execSQL(sql.toString());
	}

	/**
	 * The plain DROP TABLE fails when the table is absent, and that failure surfaces as
	 * DaoException.
	 */
	@Override
	public void deleteTable() throws DaoException {
    	try{
    		SQLiteDatabase db = getDatabase();
			db.execSQL("DROP TABLE " + Configuracoes.DB_NAME);	    	
    	}catch(SQLException e){
    		throw new DaoException(e.getMessage(), e);
    	}		
	}
		
	@Override
	public void createIndex(SQLiteDatabase db) {
	}

	@Override
	public void delete(AbstractEntity entity) throws DaoException {

	}

	/**
	 * A code already present violates the primary key, so insertOrThrow throws and the error is
	 * rethrown as DaoException.
	 */
	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		
		long result = 0;

		try {
			Configuracoes config = (Configuracoes) entity;
			result = getDatabase().insertOrThrow(Configuracoes.DB_NAME, null, config.createContentValues());
	    	
	    } catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}  
		
    	return result;
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {

		try {
			Configuracoes config = (Configuracoes) entity;
			SQLiteDatabase db = this.getDatabase();
						
			// The code is passed through formatString before being placed into the WHERE clause.
			String where = Configuracoes.DB_FIELD_CODIGO + "=" + formatString(config.getCodigo());
			
			// Zero affected rows means the code does not exist; this is reported as DaoException
			// instead of passing silently.
			if(db.update(Configuracoes.DB_NAME, config.createContentValues(), where, null) == 0)
				throw new DaoException("Nenhuma linha afetada", new Exception());
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}		
	}

	/**
	 * Only the first row of the result is read; an empty result returns null, and the finally
	 * block closes the cursor on every path.
	 */
	@Override
	public AbstractEntity findByKey(String condicao)  throws DaoException {
		Cursor cursor = null;
		
		try {
			  cursor = getDatabase().query(Configuracoes.DB_NAME,
						 new String[] { Configuracoes.DB_FIELD_CODIGO, Configuracoes.DB_FIELD_VALOR}, 
						 condicao, null,
						 null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				int posCodigo = cursor.getColumnIndex(Configuracoes.DB_FIELD_CODIGO);
				int posValor = cursor.getColumnIndex(Configuracoes.DB_FIELD_VALOR);
				cursor.moveToFirst();
				
				Configuracoes config = new Configuracoes();
				config.setCodigo(cursor.getString(posCodigo));
				config.setValor(cursor.getString(posValor));
				return config;
			}else{
				return null;
			}	
		}catch (SQLException sqlExcp) {
			 throw new DaoException(sqlExcp.getMessage(), sqlExcp);
		}finally{
			cursorClose(cursor);
		}    	
	}
	
	/**
	 * Counts every settings row by querying the whole table and returning the cursor's row count.
	 */
	public int numRecords() throws DaoException {
		Cursor cursor = null;
		
		try {
			  cursor = getDatabase().query(Configuracoes.DB_NAME,
						 new String[] { Configuracoes.DB_FIELD_CODIGO, Configuracoes.DB_FIELD_VALOR}, 
						 null, null,
						 null, null, null);
			if(cursor != null){
				cursor.moveToFirst();
				return cursor.getCount();
			}else{
				return 0;
			}	
		}catch (SQLException sqlExcp) {
			 throw new DaoException(sqlExcp.getMessage(), sqlExcp);
		}finally{
			cursorClose(cursor);
		}    	
	}

}
