/*
 * Stores product groups in a local SQLite table keyed by company and group code, and reads them
 * back in three shapes: as group entities, as Volume objects carrying the group code and name, and
 * as the single name of one group. Writes use the entity's own ContentValues. Reads go through
 * absSelect from AbstractDao, map each cursor row by column name, and hand the cursor to
 * cursorClose before returning. createTable must have run on the database before any insert,
 * update or query here.
 */
package br.com.selvinia.lidamob.dao.produto;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.MetaGrupo;
import br.com.selvinia.lidamob.model.produto.ProdutoGrupo;
import br.com.selvinia.lidamob.model.produto.Volume;

import java.util.ArrayList;
import java.util.List;

public class ProdutoGrupoDao extends AbstractDao {
	
	public ProdutoGrupoDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean drop) {
		String sql;
		
		// The composite key lets the same group code appear once per company, so inserting an
		// existing company and code pair makes insertOrThrow fail.
		sql = "CREATE TABLE " + ProdutoGrupo.DB_NAME + " ("
				
				+ ProdutoGrupo.DB_FIELD_CODIGO_EMPRESA + " INTEGER NOT NULL, "
				+ ProdutoGrupo.DB_FIELD_CODIGO + " INTEGER NOT NULL, "
				+ ProdutoGrupo.DB_FIELD_NOME + " VARCHAR(40), "
				
				+ "PRIMARY KEY (" + ProdutoGrupo.DB_FIELD_CODIGO_EMPRESA + ", "
								   + ProdutoGrupo.DB_FIELD_CODIGO + "));";
		
		db.execSQL(sql);
	}
	
	@Override
	public void createIndex(SQLiteDatabase db) {
	}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		// insertOrThrow raises SQLException on a constraint failure such as a duplicate key, and
		// it is rewrapped as DaoException so callers handle only the DAO's checked exception. On
		// success the returned long is SQLite's row id.
		try {
			ProdutoGrupo pGrupo = (ProdutoGrupo) entity;

			return getDatabase().insertOrThrow(ProdutoGrupo.DB_NAME, null,
					pGrupo.createContentValues());
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public void delete(AbstractEntity entity) throws DaoException {
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			ProdutoGrupo pGrupo = (ProdutoGrupo) entity;

			SQLiteDatabase sqlDb = getDatabase();
			// The key values are appended as plain numbers, so company 1 and group 5 give the
			// company field set to 1 AND the code field set to 5. The affected row count from
			// update is not used, so a pair with no row changes nothing and raises no error.
			String field = ProdutoGrupo.DB_FIELD_CODIGO_EMPRESA + "="
					+ pGrupo.getCodigoEmpresa() + " AND "
					+ ProdutoGrupo.DB_FIELD_CODIGO + "="
					+ pGrupo.getCodigo();

			sqlDb.update(ProdutoGrupo.DB_NAME, pGrupo
					.createContentValues(), field, null);

		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public AbstractEntity findByKey(String id) throws DaoException {
		return null;
	}

	@Override
	public void deleteTable() throws DaoException {
		deleteTable(ProdutoGrupo.DB_NAME);
	}
	
	/**
	 * The where text is passed to absSelect as given, with the name column as the last argument.
	 * The result is null, not an empty list, when the cursor is null or has no rows, so callers
	 * must check for null.
	 */
	public List<ProdutoGrupo> getProdutoGrupo(String where) throws DaoException {
		
		String columns[] = new String[] {"*"};
		
		List<ProdutoGrupo> arrayPGrupo = null;
		
		Cursor cursor = absSelect(ProdutoGrupo.DB_NAME, columns, where, ProdutoGrupo.DB_FIELD_NOME);
		
		if (cursor != null && cursor.getCount() > 0) {
			arrayPGrupo = new ArrayList<ProdutoGrupo>();
			
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				ProdutoGrupo p = new ProdutoGrupo();
				
				p.setCodigoEmpresa(cursor.getLong(cursor.getColumnIndex(ProdutoGrupo.DB_FIELD_CODIGO_EMPRESA)));
				p.setCodigo(cursor.getLong(cursor.getColumnIndex(ProdutoGrupo.DB_FIELD_CODIGO)));
				p.setNome(cursor.getString(cursor.getColumnIndex(ProdutoGrupo.DB_FIELD_NOME)));
				
				arrayPGrupo.add(p);
				
				cursor.moveToNext();
			}
		}
		
		cursorClose(cursor);
		
		return arrayPGrupo;
	}
	
	private String queryGrupoMeta(long codigoEmpresa) {
		// Joins groups with MetaGrupo rows on the group code for one company. Grouping by code,
		// name and meta group code makes each group that has at least one meta row appear once,
		// ordered by name.
		String sql = "select "
				+ "g." + ProdutoGrupo.DB_FIELD_CODIGO + ", "
				+ "g." + ProdutoGrupo.DB_FIELD_NOME + ", "
				+ "mg." + MetaGrupo.DB_FIELD_CODIGO_GRUPO 
				+ " from " + ProdutoGrupo.DB_NAME + " as g"
				+ " inner join " + MetaGrupo.DB_NAME + " as mg"
				+ " on g." + ProdutoGrupo.DB_FIELD_CODIGO + " = mg."
						   + MetaGrupo.DB_FIELD_CODIGO_GRUPO
				+ " where g." + ProdutoGrupo.DB_FIELD_CODIGO_EMPRESA + " = " + codigoEmpresa
				+ " group by g." + ProdutoGrupo.DB_FIELD_CODIGO  + ", "
								 + "g." + ProdutoGrupo.DB_FIELD_NOME    + ", "
								 + "mg." + MetaGrupo.DB_FIELD_CODIGO_GRUPO
				+ " order by g." + ProdutoGrupo.DB_FIELD_NOME;
	
		return sql;
	}
	
	private String queryGrupo(long codigoEmpresa) {
		// Selects only the code and name of one company's groups, ordered by name, with the
		// company code inserted as a number.
		String sql = "select "
				+ "g." + ProdutoGrupo.DB_FIELD_CODIGO + ", "
				+ "g." + ProdutoGrupo.DB_FIELD_NOME  
				+ " from " + ProdutoGrupo.DB_NAME + " as g"
				+ " where g." + ProdutoGrupo.DB_FIELD_CODIGO_EMPRESA + " = " + codigoEmpresa
				+ " order by g." + ProdutoGrupo.DB_FIELD_NOME;
	
		return sql;
	}
	
	public List<Volume> getProdutoGruposVolume(long codigoEmpresa) throws DaoException {

		String sql = queryGrupo(codigoEmpresa);

		Cursor cursor = absSelect(sql);
		
		int numRegs = cursor.getCount();

		// Unlike getProdutoGrupo, this list starts out empty, so a query with no rows returns an
		// empty list rather than null.
		List<Volume> arrayPGrupo = new ArrayList<Volume>();
		
		if (cursor != null && numRegs > 0) {
			arrayPGrupo = new ArrayList<Volume>();
			
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				Volume p = new Volume();

				// The company comes from the argument, because the query selects only code and
				// name.
				p.setCodigoEmpresa(codigoEmpresa);
				// Each group fills one Volume: the group code becomes the volume code and the
				// group name becomes the family name.
				p.setCodigoVolume(cursor.getLong(
							cursor.getColumnIndex("g."+ProdutoGrupo.DB_FIELD_CODIGO)));
				p.setNomeFamilia(cursor.getString(
							cursor.getColumnIndex("g."+ProdutoGrupo.DB_FIELD_NOME)));
				
				arrayPGrupo.add(p);
				
				cursor.moveToNext();
			}
		}
		
		cursorClose(cursor);
		
		return arrayPGrupo;
	}

	/**
	 * Returns the name of one group, or an empty string when the company and code pair has no row.
	 * Only the first row is read, and the primary key allows at most one.
	 */
	public String getProdutoGrupoDescricao(long codigoEmpresa, long codigoGrupo)
			throws DaoException {
		String where = ProdutoGrupo.DB_FIELD_CODIGO_EMPRESA
				+ " = " + codigoEmpresa 
				+ " AND "
				+ ProdutoGrupo.DB_FIELD_CODIGO
				+ " = " + codigoGrupo;
		
		String columns[] = new String[] {
				ProdutoGrupo.DB_FIELD_NOME
		};
		
		String descricaoGrupo = "";
		
		Cursor cursor = absSelect(ProdutoGrupo.DB_NAME, columns, where, ProdutoGrupo.DB_FIELD_NOME);
		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			int idxNomeGrupo = cursor.getColumnIndex(ProdutoGrupo.DB_FIELD_NOME);
			
			descricaoGrupo = cursor.getString(idxNomeGrupo);
		}
		
		cursorClose(cursor);
		
		return descricaoGrupo;
	}
}
