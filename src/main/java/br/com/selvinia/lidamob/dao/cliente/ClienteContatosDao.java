/*
 * Keeps the contacts of each client in SQLite, identified by the pair of client code and contact
 * code. Writes use the entity's ContentValues, while deletions and lookups take raw WHERE clauses
 * from the caller. Read methods turn cursor rows into ClienteContatos objects. Joined with the
 * client table, rows become AniversariantesDados records for a birthday listing. SQLException from
 * writes and deletes is rethrown as DaoException, and read methods release their cursor through
 * cursorClose.
 */
package br.com.selvinia.lidamob.dao.cliente;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.business.cliente.AniversariantesBusiness.AniversariantesDados;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.cliente.ClienteContatos;

import java.util.ArrayList;
import java.util.List;

public class ClienteContatosDao extends AbstractDao{

	public ClienteContatosDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The composite primary key lets two clients reuse the same contact code, but the same
		// pair cannot be stored twice. The date-like fields are plain INTEGER columns.
		String query = "CREATE TABLE " +ClienteContatos.DB_NAME+" ("
				+ ClienteContatos.DB_FIELD_CODIGO_CLIENTE + " INTEGER NOT NULL, "
				+ ClienteContatos.DB_FIELD_CODIGO + " INTEGER NOT NULL, "
				+ ClienteContatos.DB_FIELD_NOME + " VARCHAR(50), "
				+ ClienteContatos.DB_FIELD_AREA + " VARCHAR(20), "
				+ ClienteContatos.DB_FIELD_TELEFONE + " VARCHAR(20), "
		        + ClienteContatos.DB_FIELD_DATA_NASCIMENTO + " INTEGER, "
		        + ClienteContatos.DB_FIELD_TIPO_ASSUNTO + " INTEGER, "
		        + ClienteContatos.DB_FIELD_ASSUNTO + " VARCHAR(200), "
		        + ClienteContatos.DB_FIELD_EMAIL + " VARCHAR(200), "
		        + ClienteContatos.DB_FIELD_ANIVERSARIO + " INTEGER, "
		        + ClienteContatos.DB_FIELD_ENVIADO + " INTEGER, "
				+ "PRIMARY KEY ("+ClienteContatos.DB_FIELD_CODIGO_CLIENTE+", "+ClienteContatos.DB_FIELD_CODIGO+"));";
		db.execSQL(query);
	}

	@Override
	public void createIndex(SQLiteDatabase db) {}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		try {
			ClienteContatos endCobr = (ClienteContatos) entity;
			// A repeated (client code, contact code) pair makes insertOrThrow fail, which surfaces
			// as DaoException. The returned value is the SQLite rowid, which is neither key column
			// because the key is composite.
			return this.getDatabase().insertOrThrow(ClienteContatos.DB_NAME, null, endCobr.createContentValues());
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			ClienteContatos cContato = (ClienteContatos) entity;
			// Both key parts must be in the WHERE clause. Matching on the client code alone would
			// overwrite every contact of that client with the same values.
			this.getDatabase().update(
					ClienteContatos.DB_NAME,
					cContato.createContentValues(),
					ClienteContatos.DB_FIELD_CODIGO_CLIENTE
					+ " = "
					+ cContato.getCodigoCliente()
					+ " AND "
					+ ClienteContatos.DB_FIELD_CODIGO
					+ " = "
					+ cContato.getCodigo(), null);
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public void delete(AbstractEntity entity) throws DaoException {}
	
	/**
	 * key is the raw WHERE clause. SQLiteDatabase.delete treats a null clause as no filter, so a
	 * null key removes every row.
	 */
	public void delete(String key)throws DaoException{
		try {
			this.getDatabase().delete(ClienteContatos.DB_NAME, key, null);
		} catch (SQLException e) {
			 throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public AbstractEntity findByKey(String key) throws DaoException {
		return null;
	}
	
	@Override
	public void deleteTable() throws DaoException {
		super.deleteTable(ClienteContatos.DB_NAME);
	}
	
	/**
	 * Selects contacts whose aniversario lies between dataIni and dataFim, with both ends
	 * inclusive. Each row carries the client's trade name and the results are ordered by
	 * aniversario. For example, dataIni 10 and dataFim 20 keeps the values 10 through 20 and drops
	 * 21.
	 */
	public List<AniversariantesDados> listAniversariantes(long dataIni, long dataFim) throws DaoException {
		String clienteTab = Cliente.DB_NAME + ".";
		String contatosTab = ClienteContatos.DB_NAME + ".";
		List<AniversariantesDados> dados = null;
		
		// The join condition is in the WHERE text, not in an ON clause, so the plain INNER JOIN is
		// filtered down to matching client codes. Contacts with no matching client row are left
		// out.
		String sql = contatosTab + ClienteContatos.DB_FIELD_ANIVERSARIO + " >= " + dataIni + " AND " +
				     contatosTab + ClienteContatos.DB_FIELD_ANIVERSARIO + " <= " + dataFim + " AND " +
		   contatosTab + ClienteContatos.DB_FIELD_CODIGO_CLIENTE + " = " + clienteTab + Cliente.DB_FIELD_CODIGO;
		
		String colunas[] = {
				contatosTab + ClienteContatos.DB_FIELD_ANIVERSARIO,
				clienteTab + Cliente.DB_FIELD_NOME_FANTASIA,
				contatosTab + ClienteContatos.DB_FIELD_NOME, 
				contatosTab + ClienteContatos.DB_FIELD_EMAIL,
				contatosTab + ClienteContatos.DB_FIELD_TELEFONE
				
				};
		
		String ordem = contatosTab + ClienteContatos.DB_FIELD_ANIVERSARIO;

		// absSelect receives the join expression where a table name would normally go.
		Cursor c = this.absSelect(ClienteContatos.DB_NAME + " INNER JOIN " + Cliente.DB_NAME, colunas, sql, ordem);
		
		// Returns null rather than an empty list when no contact falls in the range.
		if(c != null && c.getCount() > 0){
			int aniv = c.getColumnIndex(ClienteContatos.DB_FIELD_ANIVERSARIO);
			int cliente = c.getColumnIndex(Cliente.DB_FIELD_NOME_FANTASIA);
			int contato = c.getColumnIndex(ClienteContatos.DB_FIELD_NOME);
			int email = c.getColumnIndex(ClienteContatos.DB_FIELD_EMAIL);
			int tel = c.getColumnIndex(ClienteContatos.DB_FIELD_TELEFONE);
			
			dados = new ArrayList<AniversariantesDados>();
			
			c.moveToFirst();
			while(!c.isAfterLast()){
				AniversariantesDados d = new AniversariantesDados();
				d.aniversario = c.getLong(aniv);
				d.cliente = c.getString(cliente);
				d.contato = c.getString(contato);
				d.email = c.getString(email);
				d.telefone = c.getString(tel);
				
				dados.add(d);
				c.moveToNext();
			}
		}
		this.cursorClose(c);
		
		return dados;
	}

	/**
	 * Orders by contact name when the caller gives no ordering.
	 */
	public List<ClienteContatos> getContatos(String key) throws DaoException{
		return this.getContatos(key, ClienteContatos.DB_FIELD_NOME);
	}
	
	/**
	 * key becomes the WHERE clause and order the ORDER BY text. The method returns null when
	 * nothing matches; otherwise it returns every matching row in that order with all columns
	 * mapped.
	 */
	public List<ClienteContatos> getContatos(String key, String order) throws DaoException{
		List<ClienteContatos> contatos = null;
		Cursor c = this.absSelect(ClienteContatos.DB_NAME, new String[] {"*"}, key, order);
		if(c != null && c.getCount() > 0){
			contatos = new ArrayList<ClienteContatos>();
			c.moveToFirst();
			while(!c.isAfterLast()){
				ClienteContatos contato = new ClienteContatos();
				contato.setCodigoCliente(c.getLong(c.getColumnIndex(ClienteContatos.DB_FIELD_CODIGO_CLIENTE)));
				contato.setCodigo(c.getLong(c.getColumnIndex(ClienteContatos.DB_FIELD_CODIGO)));
				contato.setNome(c.getString(c.getColumnIndex(ClienteContatos.DB_FIELD_NOME)));
				contato.setArea(c.getString(c.getColumnIndex(ClienteContatos.DB_FIELD_AREA)));
				contato.setTelefone(c.getString(c.getColumnIndex(ClienteContatos.DB_FIELD_TELEFONE)));
				contato.setDataNascimento(c.getLong(c.getColumnIndex(ClienteContatos.DB_FIELD_DATA_NASCIMENTO)));
				contato.setTipoAssunto(c.getInt(c.getColumnIndex(ClienteContatos.DB_FIELD_TIPO_ASSUNTO)));
				contato.setAssunto(c.getString(c.getColumnIndex(ClienteContatos.DB_FIELD_ASSUNTO)));
				contato.setEmail(c.getString(c.getColumnIndex(ClienteContatos.DB_FIELD_EMAIL)));
				contato.setAniversario(c.getInt(c.getColumnIndex(ClienteContatos.DB_FIELD_ANIVERSARIO)));
				contato.setEnviado(c.getInt(c.getColumnIndex(ClienteContatos.DB_FIELD_ENVIADO)));
				
				
				contatos.add(contato);
				c.moveToNext();
			}
		}
		this.cursorClose(c);
		return contatos;
	}
	
	/**
	 * Removes only rows whose client code is below 1000000 and leaves the rest in place. For
	 * example, a contact of client 999999 is deleted, while one of client 1000000 is kept.
	 */
	public void deleteAll() throws DaoException {
		try {
			 this.getDatabase().delete(ClienteContatos.DB_NAME, ClienteContatos.DB_FIELD_CODIGO_CLIENTE + " < 1000000", null);
		} catch (SQLException e) {
			 throw new DaoException(e.getMessage(), e);
		}
	}
}
