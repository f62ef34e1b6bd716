/*
 * Creates the city table and moves Cidade entities in and out of it. Writes turn an entity into
 * ContentValues, and reads build entities back from cursor columns looked up by name. SQLException
 * is wrapped in DaoException on the write paths.
 */
package br.com.selvinia.lidamob.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.Cidade;

import java.util.ArrayList;
import java.util.List;

public class CidadeDao extends AbstractDao{

	public CidadeDao(Context context) {
		super(context);
	}
	
	/**
	 * Columns are codigo INTEGER PRIMARY KEY, descricao up to 50 characters and uf up to 2; the
	 * includeIndexes flag is not read.
	 */
	@Override
	public void createTable(SQLiteDatabase db,boolean includeIndexes) {
		StringBuffer sqlSql = new StringBuffer();
		sqlSql.append("CREATE TABLE ");
		sqlSql.append(Cidade.DB_NAME);
		sqlSql.append(" (");
		
		sqlSql.append(Cidade.DB_FIELD_CODIGO);
		sqlSql.append(" INTEGER PRIMARY KEY, ");
		
		sqlSql.append(Cidade.DB_FIELD_DESCRICAO);
		sqlSql.append(" VARCHAR(50),");

		sqlSql.append(Cidade.DB_FIELD_UF);
		sqlSql.append(" VARCHAR(2)");
	    
		sqlSql.append(");");
		
		db.execSQL(sqlSql.toString());   
	}
	
	/**
	 * No indexes are created for this table.
	 */
	@Override
	public void createIndex(SQLiteDatabase db) {
			                                    
	}

	/**
	 * Returns the new row id from insertOrThrow; since codigo is an INTEGER PRIMARY KEY it aliases
	 * SQLite's rowid, and a duplicate code raises a constraint exception that is rethrown as
	 * DaoException.
	 */
	@Override
	public long insert(AbstractEntity entity) throws DaoException {	
		long result = 0;

		try {
			Cidade cidade = (Cidade) entity;
			SQLiteDatabase db = this.getDatabase();
			
			ContentValues cv = cidade.createContentValues();	    	    	
	    	
	    	result = db.insertOrThrow(Cidade.DB_NAME, null, cv);
	    	
	    } catch (SQLException e) {
			throw new DaoException(e.getMessage(),e);
		}  
		
    	return result;	    			
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
	    try {
	    	Cidade cidade = (Cidade) entity;
	    	SQLiteDatabase db = this.getDatabase();
	    	
	    	ContentValues cv = cidade.createContentValues();

	    	// The numeric code is concatenated directly into the WHERE clause; a code that matches
	    	// no row updates nothing and raises no error.
	    	String where = Cidade.DB_FIELD_CODIGO + " = " + cidade.getCodigo();
	    	db.update(Cidade.DB_NAME, cv, where, null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(),e);
		} 
	}

	/**
	 * The body is empty, so no row is removed.
	 */
	@Override
	public void delete(AbstractEntity entity) throws DaoException {
	
	}

	@Override
	public void deleteTable() throws DaoException {
		deleteTable(Cidade.DB_NAME);
	}


	/**
	 * The condition is a raw SQL WHERE fragment; only the first matching row is mapped, and null
	 * is returned when nothing matches.
	 */
	@Override
	public AbstractEntity findByKey(String condicao) throws DaoException {
		Cursor cLines = null;
		Cidade cidade = null;
		String table = Cidade.DB_NAME;
		String[] columns = new String[]{"*"}; 

        cLines = absSelect(table, columns, condicao, null);
         
        if(cLines != null && cLines.getCount() > 0){

        	if (cLines.moveToFirst()) {
        		cidade = new Cidade();
        		cidade.setCodigo(cLines.getLong(cLines.getColumnIndex(Cidade.DB_FIELD_CODIGO)));
        		cidade.setDescricao(cLines.getString(cLines.getColumnIndex(Cidade.DB_FIELD_DESCRICAO)));
        		cidade.setUf(cLines.getString(cLines.getColumnIndex(Cidade.DB_FIELD_UF)));
        	}
        }
        // The cursor is closed on both the found and the not-found paths before returning.
        cursorClose(cLines);
        
		return cidade;
	}

	/**
	 * Returns cities ordered by code, or null rather than an empty list when no row matches.
	 */
	public List<Cidade> getCidades(String condicao) throws DaoException {
		Cursor cLines = null;
		Cidade cidade;
		String table = Cidade.DB_NAME;
		String[] columns = new String[]{"*"}; 
		String orderBy = Cidade.DB_FIELD_CODIGO;
		
		List<Cidade> lista = null;
		
        cLines = absSelect(table, columns, condicao, orderBy);
         
        if(cLines != null && cLines.getCount() > 0){
        	lista = new ArrayList<Cidade>();
        	for (cLines.moveToFirst(); !cLines.isAfterLast(); cLines.moveToNext()) {
        		cidade = new Cidade();
        		cidade.setCodigo(cLines.getLong(cLines.getColumnIndex(Cidade.DB_FIELD_CODIGO)));
        		cidade.setDescricao(cLines.getString(cLines.getColumnIndex(Cidade.DB_FIELD_DESCRICAO)));
        		cidade.setUf(cLines.getString(cLines.getColumnIndex(Cidade.DB_FIELD_UF)));
        		
        		lista.add(cidade);
        	}
        }
        cursorClose(cLines);
        
		return lista;
	}
}
