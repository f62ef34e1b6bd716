/*
 * Stores user records in a local SQLite table and reads them back. Inserts and updates take the
 * column values from the entity's own createContentValues, and findByKey builds a Usuarios object
 * column by column from a Cursor. The class also serves credential checks: it fetches the stored
 * senha for a code, or tests whether any row matches a caller's selection. It can count rows and
 * list code/name pairs. Database failures are rethrown as DaoException, and each method that opens
 * a cursor hands it to cursorClose before returning.
 */
package br.com.selvinia.lidamob.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.Usuarios;

import java.util.ArrayList;
import java.util.List;

public class UsuariosDao extends AbstractDao {

	public UsuariosDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// Codigo is the INTEGER PRIMARY KEY, so a second user with the same code is rejected on
		// insert. SQLite does not enforce VARCHAR lengths, so a longer senha or nome is stored as
		// given. CURRENCY(11,2) gets NUMERIC affinity under SQLite's type rules, and findByKey
		// reads those columns back with getDouble.
		db.execSQL("CREATE TABLE "+ Usuarios.DB_NAME +" ("
                +Usuarios.DB_FIELD_CODIGO+" INTEGER PRIMARY KEY, "
                +Usuarios.DB_FIELD_NOME+" VARCHAR(50),"
                +Usuarios.DB_FIELD_SENHA+" VARCHAR(5),"
                +Usuarios.DB_FIELD_DEPARTAMENTO+" VARCHAR(20),"
                +Usuarios.DB_FIELD_VALOR_MINIMO_VENDA+" CURRENCY(11,2),"
                +Usuarios.DB_FIELD_MARGEM_CONTRIBUICAO+" CURRENCY(11,2),"
                +Usuarios.DB_FIELD_EMAIL+" VARCHAR(50),"
                +Usuarios.DB_FIELD_CODIGO_EMPRESA+" INTEGER);");
		
	}

	@Override
	public void createIndex(SQLiteDatabase db) {}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		try {
			Usuarios usuarios = (Usuarios) entity;
			// Returns the rowid of the new row, which equals codigo for an INTEGER PRIMARY KEY
			// table. A duplicate code raises SQLException, which is rethrown as DaoException.
			return this.getDatabase().insertOrThrow(Usuarios.DB_NAME, null, usuarios.createContentValues());
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}	
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			Usuarios usuarios = (Usuarios) entity;
			// Matches the row by codigo alone. When no row has that code, nothing changes and no
			// error is raised, because the returned row count is not checked.
			this.getDatabase().update(Usuarios.DB_NAME, usuarios.createContentValues(), Usuarios.DB_FIELD_CODIGO + "=" + usuarios.getCodigo(), null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}	
	}

	@Override
	public AbstractEntity findByKey(String key) throws DaoException {
		Usuarios entity = null;
		
		// key is used as the raw WHERE clause, for example DB_FIELD_CODIGO + " = 7". Only the
		// first matching row is mapped, and entity stays null when nothing matches.
		Cursor c = this.absSelect(Usuarios.DB_NAME, new String[]{"*"}, key, null);
		if(c != null && c.getCount() > 0){
			if(c.moveToFirst()){
				entity = new Usuarios();
				entity.setCodigo(c.getLong(c.getColumnIndex(Usuarios.DB_FIELD_CODIGO)));
				entity.setNome(c.getString(c.getColumnIndex(Usuarios.DB_FIELD_NOME)));
				entity.setSenha(c.getString(c.getColumnIndex(Usuarios.DB_FIELD_SENHA)));
				entity.setDepartamento(c.getString(c.getColumnIndex(Usuarios.DB_FIELD_DEPARTAMENTO)));
				entity.setValorMinimoVenda(c.getDouble(c.getColumnIndex(Usuarios.DB_FIELD_VALOR_MINIMO_VENDA)));
				entity.setMargemContribuicao(c.getDouble(c.getColumnIndex(Usuarios.DB_FIELD_MARGEM_CONTRIBUICAO)));
				entity.setEmail(c.getString(c.getColumnIndex(Usuarios.DB_FIELD_EMAIL)));
				entity.setCodigoEmpresa(c.getLong(c.getColumnIndex(Usuarios.DB_FIELD_CODIGO_EMPRESA)));
			}
		}
		this.cursorClose(c);
		return entity;		
	}

	@Override
	public void delete(AbstractEntity entity) throws DaoException {}
	
	public String getPass(String codigo) throws DaoException{
		// A null or empty code returns null, the same result as an unknown code, so callers cannot
		// tell the two cases apart.
		if(TextUtils.isEmpty(codigo))
			return null;
		
		Cursor c = null;
		try {			
			// The code is bound as a selection argument and only the senha column is read. Since
			// codigo is the primary key, at most one row can match.
			c = this.getDatabase().query(Usuarios.DB_NAME, new String[]{Usuarios.DB_FIELD_SENHA}, Usuarios.DB_FIELD_CODIGO + " = ?", new String[]{codigo}, null, null, null);
			if(c != null && c.moveToFirst())
				return c.getString(c.getColumnIndex(Usuarios.DB_FIELD_SENHA));
			else
				return null;
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		} finally{
			this.cursorClose(c);
		}
	}
	
	/**
	 * selecao is a WHERE clause whose ? placeholders are filled from valores in order. The result
	 * is true as soon as at least one row matches, and only codigo is fetched because only the row
	 * count matters.
	 */
	public boolean loginOk(String selecao, String[] valores) throws DaoException{
		// A query without a selection would return every row, so an empty selection counts as a
		// failed login.
		if(TextUtils.isEmpty(selecao))
			return false;
		
		Cursor c = null;
		try {
			c = this.getDatabase().query(Usuarios.DB_NAME, new String[]{Usuarios.DB_FIELD_CODIGO}, selecao, valores, null, null, null);
			if(c == null)
				return false;
			
			if(c.getCount() <= 0)
				return false;
			
			return true;
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		} finally{
			this.cursorClose(c);
		}
	}
	

	/**
	 * Counts by fetching every codigo and taking getCount. The moveToFirst call does not affect
	 * the count, and an empty table gives 0.
	 */
	public int numRecords() throws DaoException{
		Cursor c = null;
		int result = 0;
		try {
			c = this.getDatabase().query(Usuarios.DB_NAME, new String[]{Usuarios.DB_FIELD_CODIGO}, null, null, null, null, null);

			if(c != null){
				c.moveToFirst();
				result = c.getCount();
			}
        	
        	return result;
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		} finally{
			this.cursorClose(c);
		}
	}
	
	@Override
	public void deleteTable() throws DaoException {
		super.deleteTable(Usuarios.DB_NAME);
	}
	
	/**
	 * Returns null rather than an empty list when the table has no rows, so callers must check for
	 * null. Only codigo and nome are filled in; the other fields keep the defaults of a new
	 * Usuarios.
	 */
	public List<Usuarios> getUsuarios() throws DaoException {
		Cursor c = null;
		List<Usuarios> usuarios = null;
		try {
			c = this.getDatabase().query(Usuarios.DB_NAME, new String[]{"*"}, null, null, null, null, null);
            if(c != null && c.getCount() > 0){
            	usuarios = new ArrayList<Usuarios>();   
            	
            	// Column indexes are resolved once before the loop instead of once per row.
            	int codigo = c.getColumnIndex(Usuarios.DB_FIELD_CODIGO);
            	int nome = c.getColumnIndex(Usuarios.DB_FIELD_NOME);
            	
            	c.moveToFirst();            	
				while(!c.isAfterLast()){
					Usuarios usuario = new Usuarios();
					usuario.setCodigo(c.getLong(codigo));
					usuario.setNome(c.getString(nome));
					usuarios.add(usuario);
					c.moveToNext();
				}
            }
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		} finally{
			this.cursorClose(c);
		}
        return usuarios;
		
	}

}
