/*
 * Stores and reads volume discount tiers in SQLite, and builds the family lists used with value
 * and weight targets. Each row is identified by company, volume code, minimum weight and minimum
 * quantity, so one volume code can hold several tiers. insert and update write the entity's
 * ContentValues. findByKey, listVolume and getVolumes rebuild Volume objects from cursor columns
 * and pass each cursor to cursorClose once it has been read. getFamilias runs one or more grouped
 * queries and merges their rows by volume code into placeholder Volume objects.
 */
package br.com.selvinia.lidamob.dao.produto;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.MetaPeso;
import br.com.selvinia.lidamob.model.MetaValor;
import br.com.selvinia.lidamob.model.produto.Volume;
import br.com.selvinia.lidamob.model.produto.VolumeLimiteCliente;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VolumeDao extends AbstractDao{

	
	public VolumeDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean vrRelease) {
		// The DDL is built from the Volume column constants, so renaming a constant changes only
		// tables created afterwards; existing tables keep their old columns.
		StringBuilder sqlBuilder = new StringBuilder("CREATE TABLE ").append(Volume.DB_NAME).append(" (");
		sqlBuilder.append(Volume.DB_FIELD_CODIGO_EMPRESA).append(" INTEGER NOT NULL, ");
		sqlBuilder.append(Volume.DB_FIELD_CODIGO_VOLUME).append(" INTEGER NOT NULL, ");
		// Minimum weight and minimum quantity are REAL key columns, so lookups and updates must
		// supply exactly the stored value.
		sqlBuilder.append(Volume.DB_FIELD_PESO_MINIMO).append(" REAL(6,3) NOT NULL, ");
		sqlBuilder.append(Volume.DB_FIELD_CODIGO_TABELA_PRECO).append(" INTEGER, ");
		sqlBuilder.append(Volume.DB_FIELD_QUANTIDADE_MINIMA).append(" REAL(6,3) NOT NULL, ");
		sqlBuilder.append(Volume.DB_FIELD_DESCONTO).append(" INTEGER NOT NULL, ");
		sqlBuilder.append(Volume.DB_FIELD_NOME_FAMILIA).append(" VARCHAR(50), ");
		
		// With this composite key, one company and volume code may repeat once for each distinct
		// pair of minimum weight and minimum quantity; inserting a row whose four key values all
		// match an existing row fails.
		sqlBuilder.append("PRIMARY KEY (").append(Volume.DB_FIELD_CODIGO_EMPRESA).append(", ").append(Volume.DB_FIELD_CODIGO_VOLUME).append(", ").append(Volume.DB_FIELD_PESO_MINIMO).append(", ").append(Volume.DB_FIELD_QUANTIDADE_MINIMA).append("));");
		
		db.execSQL(sqlBuilder.toString());
	}

	@Override
	public void createIndex(SQLiteDatabase db) {
		
	}

	@Override
	public long insert(AbstractEntity entity) throws DaoException {
		try {
			Volume volume = (Volume) entity;
			
			// insertOrThrow raises SQLException on a constraint failure instead of returning -1,
			// and that exception is rethrown as DaoException; on success the new row id is
			// returned.
			return this.getDatabase().insertOrThrow(Volume.DB_NAME, null, volume.createContentValues());
		} catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			Volume volume = (Volume) entity;
			
			SQLiteDatabase db = this.getDatabase();
			// The where clause repeats all four key columns with values concatenated from the
			// entity, e.g. company 1, volume 20, weight 1.5 and quantity 10.0 match only that
			// tier. The key therefore selects the row rather than being changed. When no row
			// matches, nothing is written and no error is raised.
			StringBuilder whereUpdateBuilder = new StringBuilder(Volume.DB_FIELD_CODIGO_EMPRESA);
			whereUpdateBuilder.append("=").append(volume.getCodigoEmpresa()).append(" AND ");
			whereUpdateBuilder.append(Volume.DB_FIELD_CODIGO_VOLUME).append("=").append(volume.getCodigoVolume()).append(" AND ");
			whereUpdateBuilder.append(Volume.DB_FIELD_PESO_MINIMO).append("=").append(volume.getPesoMinimo()).append(" AND ");
			whereUpdateBuilder.append(Volume.DB_FIELD_QUANTIDADE_MINIMA).append("=").append(volume.getQuantidadeMinima());
			
			
			db.update(Volume.DB_NAME, volume.createContentValues(), whereUpdateBuilder.toString(), null);
		} catch (SQLException ex) {
			throw new DaoException(ex.getMessage(), ex);
		}
	}

	@Override
	public void delete(AbstractEntity entity) throws DaoException {
		
	}

	@Override
	public AbstractEntity findByKey(String where) throws DaoException {
		// The where text reaches absSelect unchanged and with no ordering, so when it matches
		// several tiers only the first row the cursor yields is mapped; null is returned when
		// nothing matches.
		Cursor cTable = this.absSelect(Volume.DB_NAME, new String[]{"*"}, where, null);
		
		Volume rst = null;
		
		if (cTable != null && cTable.getCount() > 0) {
			if (cTable.moveToFirst()) {
				rst= new Volume();
				rst.setCodigoEmpresa(cTable.getLong(cTable.getColumnIndex(Volume.DB_FIELD_CODIGO_EMPRESA)));
				rst.setCodigoVolume(cTable.getLong(cTable.getColumnIndex(Volume.DB_FIELD_CODIGO_VOLUME)));
				rst.setPesoMinimo(cTable.getDouble(cTable.getColumnIndex(Volume.DB_FIELD_PESO_MINIMO)));
				rst.setCodigoTabelaPreco(cTable.getLong(cTable.getColumnIndex(Volume.DB_FIELD_CODIGO_TABELA_PRECO)));
				rst.setQuantidadeMinima(cTable.getDouble(cTable.getColumnIndex(Volume.DB_FIELD_QUANTIDADE_MINIMA)));
				rst.setDesconto(cTable.getDouble(cTable.getColumnIndex(Volume.DB_FIELD_DESCONTO)));
				rst.setNomeFamilia(cTable.getString(cTable.getColumnIndex(Volume.DB_FIELD_NOME_FAMILIA)));				
			}
		}
		
		// The cursor is handed to cursorClose on every path, including an empty result.
		this.cursorClose(cTable);
		
		return rst;
	}
	
	@Override
	public void deleteTable() throws DaoException {
		deleteTable(Volume.DB_NAME);
	}
	
	
	/**
	 * Lista os volumes que atendem ao filtro, ordenados pelo peso minimo
	 * 
	 * @param where SQL no formato where do documento
	 * @return List<Volume> Lista de volumes, ou null se nenhum for encontrado
	 * @throws DaoException
	 */
	public List<Volume> listVolume(String where) throws DaoException{
		List<Volume> retorno = null;
		// Rows come ordered by minimum weight ascending, so each volume's tiers appear from the
		// lightest threshold up.
		Cursor cTable = this.absSelect(Volume.DB_NAME, new String[]{"*"}, where, Volume.DB_FIELD_PESO_MINIMO);
		
		if (cTable != null) {
			// An empty result leaves retorno null rather than an empty list, so callers must check
			// for null.
			if (cTable.getCount()>0) {
				retorno= new ArrayList<Volume>();
				// The do-while may read before testing because getCount() > 0 guarantees a first
				// row; the loop stops once moveToNext passes the last row.
				cTable.moveToFirst();
				do {
					Volume volume = new Volume();
					
					volume.setCodigoEmpresa(cTable.getLong(cTable.getColumnIndex(Volume.DB_FIELD_CODIGO_EMPRESA)));
					volume.setCodigoVolume(cTable.getLong(cTable.getColumnIndex(Volume.DB_FIELD_CODIGO_VOLUME)));
					volume.setPesoMinimo(cTable.getDouble(cTable.getColumnIndex(Volume.DB_FIELD_PESO_MINIMO)));
					volume.setCodigoTabelaPreco(cTable.getLong(cTable.getColumnIndex(Volume.DB_FIELD_CODIGO_TABELA_PRECO)));
					volume.setQuantidadeMinima(cTable.getDouble(cTable.getColumnIndex(Volume.DB_FIELD_QUANTIDADE_MINIMA)));
					volume.setDesconto(cTable.getDouble(cTable.getColumnIndex(Volume.DB_FIELD_DESCONTO)));
					
					volume.setNomeFamilia(cTable.getString(cTable.getColumnIndex(Volume.DB_FIELD_NOME_FAMILIA)));

					retorno.add(volume);
					cTable.moveToNext();
				}while (!cTable.isAfterLast());
			}
		}
		
		this.cursorClose(cTable);
		
		return retorno;
	}
	
	/**
	 * Lists the company's volumes that have at least one MetaValor row whose family code equals
	 * the volume code. The inner join drops volumes without a target. The group by folds the
	 * several join rows produced by a family with many targets into one row, and results are
	 * sorted by family name.
	 */
	private String queryMetaValor(long codigoEmpresa){
		StringBuilder sb = new StringBuilder("select ");
		sb.append("f.").append(Volume.DB_FIELD_CODIGO_VOLUME).append(", ");
		sb.append("f.").append(Volume.DB_FIELD_NOME_FAMILIA).append(", ");
		sb.append("mv.").append(MetaValor.DB_FIELD_CODIGO_FAMILIA);
		sb.append(" from ").append(Volume.DB_NAME).append(" as f ");
		sb.append("inner join ").append(MetaValor.DB_NAME).append(" as mv on ");
		sb.append("f.").append(Volume.DB_FIELD_CODIGO_VOLUME).append(" = ");
		sb.append("mv.").append(MetaValor.DB_FIELD_CODIGO_FAMILIA);
		sb.append(" where ");
		sb.append("f.").append(Volume.DB_FIELD_CODIGO_EMPRESA).append(" = ").append(codigoEmpresa);
		sb.append(" group by ");
		sb.append("f.").append(Volume.DB_FIELD_CODIGO_VOLUME).append(", ");
		sb.append("f.").append(Volume.DB_FIELD_NOME_FAMILIA).append(", ");
		sb.append("mv.").append(MetaValor.DB_FIELD_CODIGO_FAMILIA);
		sb.append(" order by ");
		sb.append("f.").append(Volume.DB_FIELD_NOME_FAMILIA);
		
		return sb.toString();
	}
	
	/**
	 * Same shape as queryMetaValor but joined against MetaPeso, giving the families that have a
	 * weight target.
	 */
	private String queryMetaPeso(long codigoEmpresa){
		StringBuilder sb = new StringBuilder("select ");
		sb.append("f.").append(Volume.DB_FIELD_CODIGO_VOLUME).append(", ");
		sb.append("f.").append(Volume.DB_FIELD_NOME_FAMILIA).append(", ");
		sb.append("mp.").append(MetaPeso.DB_FIELD_CODIGO_FAMILIA);
		sb.append(" from ").append(Volume.DB_NAME).append(" as f ");
		sb.append("inner join ").append(MetaPeso.DB_NAME).append(" as mp on ");
		sb.append("f.").append(Volume.DB_FIELD_CODIGO_VOLUME).append(" = ");
		sb.append("mp.").append(MetaPeso.DB_FIELD_CODIGO_FAMILIA);
		sb.append(" where ");
		sb.append("f.").append(Volume.DB_FIELD_CODIGO_EMPRESA).append(" = ").append(codigoEmpresa);
		sb.append(" group by ");
		sb.append("f.").append(Volume.DB_FIELD_CODIGO_VOLUME).append(", ");
		sb.append("f.").append(Volume.DB_FIELD_NOME_FAMILIA).append(", ");
		sb.append("mp.").append(MetaPeso.DB_FIELD_CODIGO_FAMILIA);
		sb.append(" order by ");
		sb.append("f.").append(Volume.DB_FIELD_NOME_FAMILIA);
		
		return sb.toString();
	}
	
	/**
	 * Shorthand that asks for the families with a value target or a weight target.
	 */
	public List<Volume> getFamilias(long codigoEmpresa)throws DaoException {
		return this.getFamilias(codigoEmpresa, true,true);
	}
	
	/**
	 * Merges up to two queries into a map keyed by volume code, and the value-target pass runs
	 * first. Each entry is a placeholder Volume in which only company, volume code and family name
	 * are set and the tier fields are zero. The returned list follows HashMap iteration order, not
	 * the family-name order of the SQL.
	 */
	public List<Volume> getFamilias(long codigoEmpresa,boolean verificarMetaValor, boolean verificarMetaPeso)throws DaoException {
		HashMap<Long, Volume> lista = new HashMap<Long, Volume>();
		
		if(verificarMetaValor) {
			Cursor cFamilia = this.absSelect(this.queryMetaValor(codigoEmpresa));
			
			int total = cFamilia.getCount();
			if (cFamilia != null && (total) > 0) {
				cFamilia.moveToFirst();
				while(!cFamilia.isAfterLast()){
					Volume volumeTemp = new Volume();
		
					volumeTemp.setCodigoEmpresa(codigoEmpresa);
					volumeTemp.setCodigoVolume(cFamilia.getLong(cFamilia.getColumnIndex("f."+Volume.DB_FIELD_CODIGO_VOLUME)));
					// The tier fields are zeroed because a family entry stands for the whole
					// volume code, not for one weight or quantity threshold.
					volumeTemp.setPesoMinimo(0d);
					volumeTemp.setCodigoTabelaPreco(0l);
					volumeTemp.setQuantidadeMinima(0d);
					volumeTemp.setDesconto(0d);
					volumeTemp.setNomeFamilia(cFamilia.getString(cFamilia.getColumnIndex("f."+Volume.DB_FIELD_NOME_FAMILIA)));
					
					// Keeps the first object seen for a code; e.g. code 7 returned by both passes
					// stays as it was built in the value-target pass.
					if(lista.get(volumeTemp.getCodigoVolume()) == null) {
						lista.put(volumeTemp.getCodigoVolume(), volumeTemp);
					}
					
					cFamilia.moveToNext();
				}
			}
			
			cursorClose(cFamilia);
		}
		
		if(verificarMetaPeso) {
			Cursor cFamilia = this.absSelect(this.queryMetaPeso(codigoEmpresa));
			
			int total = cFamilia.getCount();
			if (cFamilia != null && (total) > 0) {
				cFamilia.moveToFirst();
				while(!cFamilia.isAfterLast()){
					Volume volumeTemp = new Volume();
		
					volumeTemp.setCodigoEmpresa(codigoEmpresa);
					volumeTemp.setCodigoVolume(cFamilia.getLong(cFamilia.getColumnIndex("f."+Volume.DB_FIELD_CODIGO_VOLUME)));
					volumeTemp.setPesoMinimo(0d);
					volumeTemp.setCodigoTabelaPreco(0l);
					volumeTemp.setQuantidadeMinima(0d);
					volumeTemp.setDesconto(0d);
					volumeTemp.setNomeFamilia(cFamilia.getString(cFamilia.getColumnIndex("f."+Volume.DB_FIELD_NOME_FAMILIA)));
					
					if(lista.get(volumeTemp.getCodigoVolume()) == null) {
						lista.put(volumeTemp.getCodigoVolume(), volumeTemp);
					}
					
					cFamilia.moveToNext();
				}
			}
			
			cursorClose(cFamilia);
		}
		
		// Only when both checks are off are families read straight from the Volume table. This
		// distinct select has no company filter, and each entry gets the company code passed in.
		if(!verificarMetaValor && !verificarMetaPeso) {
			StringBuilder sb = new StringBuilder("select distinct ");
			sb.append(Volume.DB_FIELD_CODIGO_VOLUME).append(", ");
			sb.append(Volume.DB_FIELD_NOME_FAMILIA);
			sb.append(" from ").append(Volume.DB_NAME);
			sb.append(" order by ").append(Volume.DB_FIELD_NOME_FAMILIA);
			
			Cursor cFamilia = this.absSelect(sb.toString());
			
			int total = cFamilia.getCount();
			if (cFamilia != null && (total) > 0) {
				cFamilia.moveToFirst();
				while(!cFamilia.isAfterLast()){
					Volume volumeTemp = new Volume();
		
					volumeTemp.setCodigoEmpresa(codigoEmpresa);
					volumeTemp.setCodigoVolume(cFamilia.getLong(cFamilia.getColumnIndex(Volume.DB_FIELD_CODIGO_VOLUME)));
					volumeTemp.setPesoMinimo(0d);
					volumeTemp.setCodigoTabelaPreco(0l);
					volumeTemp.setQuantidadeMinima(0d);
					volumeTemp.setDesconto(0d);
					volumeTemp.setNomeFamilia(cFamilia.getString(cFamilia.getColumnIndex(Volume.DB_FIELD_NOME_FAMILIA)));
					
					if(lista.get(volumeTemp.getCodigoVolume()) == null) {
						lista.put(volumeTemp.getCodigoVolume(), volumeTemp);
					}
					
					cFamilia.moveToNext();
				}
			}
			
			cursorClose(cFamilia);
		}
		
		// Copies the map values into a new list, so an empty map yields an empty list, not null.
		return new ArrayList<Volume>(lista.values());
	}
	
	/**
	 * Selects every tier of one volume for the company, plus the client's limit when one exists.
	 * The client test is in the ON clause of the left join, so volumes with no limit row for that
	 * client still come back; in the WHERE clause it would drop them. codigoVolume is concatenated
	 * as text, so it must be a numeric literal.
	 */
	private String queryVolumeLimite(long codigoEmpresa,String codigoVolume, long codigoCliente){
		StringBuilder sb = new StringBuilder("select ");
		sb.append("v.").append(Volume.DB_FIELD_CODIGO_EMPRESA).append(", ");
		sb.append("v.").append(Volume.DB_FIELD_CODIGO_VOLUME).append(", ");
		sb.append("v.").append(Volume.DB_FIELD_PESO_MINIMO).append(", ");
		sb.append("v.").append(Volume.DB_FIELD_CODIGO_TABELA_PRECO).append(", ");
		sb.append("v.").append(Volume.DB_FIELD_QUANTIDADE_MINIMA).append(", ");
		sb.append("v.").append(Volume.DB_FIELD_DESCONTO).append(", ");
		sb.append("v.").append(Volume.DB_FIELD_NOME_FAMILIA).append(", ");
		sb.append("l.").append(VolumeLimiteCliente.DB_FIELD_QUANTIDADE_MINIMO_LIMITE);
		sb.append(" from ").append(Volume.DB_NAME).append(" as v ");
		sb.append("left join ").append(VolumeLimiteCliente.DB_NAME).append(" as l on ");
		sb.append("l.").append(VolumeLimiteCliente.DB_FIELD_CODIGO_EMPRESA).append(" = ");
		sb.append("v.").append(Volume.DB_FIELD_CODIGO_EMPRESA);
		sb.append(" and ");
		sb.append("l.").append(VolumeLimiteCliente.DB_FIELD_CODIGO_VOLUME).append(" = ");
		sb.append("v.").append(Volume.DB_FIELD_CODIGO_VOLUME);
		sb.append(" and ");
		sb.append("l.").append(VolumeLimiteCliente.DB_FIELD_CODIGO_CLIENTE).append(" = ").append(codigoCliente);
		sb.append(" where ");
		sb.append("v.").append(Volume.DB_FIELD_CODIGO_EMPRESA).append(" = ").append(codigoEmpresa);
		sb.append(" and ");
		sb.append("v.").append(Volume.DB_FIELD_CODIGO_VOLUME).append(" = ").append(codigoVolume);
		sb.append(" order by ");
		sb.append("v.").append(Volume.DB_FIELD_CODIGO_VOLUME);
		
		return sb.toString();
	}
	
	/**
	 * Builds one Volume per tier row of the requested volume and fills qtdeMinimaLimite from the
	 * client's limit or from qtdeMinima; returns an empty list when no rows match.
	 */
	public List<Volume> getVolumes(long codigoEmpresa,String codigoVolume, long codigoCliente, double qtdeMinima)throws DaoException {
		List<Volume> lista = new ArrayList<Volume>();
		
		Cursor cFamilia = this.absSelect(this.queryVolumeLimite(codigoEmpresa, codigoVolume,codigoCliente));
			
		int total = cFamilia.getCount();
		if (cFamilia != null && (total) > 0) {
			cFamilia.moveToFirst();
			while(!cFamilia.isAfterLast()){
				Volume volumeTemp = new Volume();
	
				volumeTemp.setCodigoEmpresa(cFamilia.getLong(cFamilia.getColumnIndex("v."+Volume.DB_FIELD_CODIGO_EMPRESA)));
				volumeTemp.setCodigoVolume(cFamilia.getLong(cFamilia.getColumnIndex("v."+Volume.DB_FIELD_CODIGO_VOLUME)));
				volumeTemp.setPesoMinimo(cFamilia.getDouble(cFamilia.getColumnIndex("v."+Volume.DB_FIELD_PESO_MINIMO)));
				volumeTemp.setCodigoTabelaPreco(cFamilia.getLong(cFamilia.getColumnIndex("v."+Volume.DB_FIELD_CODIGO_TABELA_PRECO)));
				volumeTemp.setQuantidadeMinima(cFamilia.getDouble(cFamilia.getColumnIndex("v."+Volume.DB_FIELD_QUANTIDADE_MINIMA)));
				volumeTemp.setDesconto(cFamilia.getDouble(cFamilia.getColumnIndex("v."+Volume.DB_FIELD_DESCONTO)));
				volumeTemp.setNomeFamilia(cFamilia.getString(cFamilia.getColumnIndex("v."+Volume.DB_FIELD_NOME_FAMILIA)));
				
				// Only a value above zero counts as a client-specific limit: a limit of 4 with
				// qtdeMinima 10 gives 4, and a limit of 0 gives 10.
				Double qtdeLimite = cFamilia.getDouble(cFamilia.getColumnIndex("l."+VolumeLimiteCliente.DB_FIELD_QUANTIDADE_MINIMO_LIMITE));
				
				// sem limite especifico para o cliente, usa a quantidade minima informada
				if(qtdeLimite != null && qtdeLimite > 0) {
					volumeTemp.qtdeMinimaLimite = qtdeLimite;
				}else {
					volumeTemp.qtdeMinimaLimite = qtdeMinima;
				}
				
				lista.add(volumeTemp);
				
				cFamilia.moveToNext();
			}
		}
		
		// Closed after the loop, also when the cursor had no rows.
		cursorClose(cFamilia);
			
		return lista;
	}

}
