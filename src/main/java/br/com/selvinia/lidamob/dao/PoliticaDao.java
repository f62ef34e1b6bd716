/*
 * Handles sales policies per branch, each with weight and value goals. The standard AbstractDao
 * operations cover the policy table itself. queryPoliticas builds a join of policies with their
 * family goals, and getPoliticas runs that query and groups the joined rows into one
 * RelatorioPedidosBusiness.politica per policy code, each holding its list of PoliticaFamilia
 * entries. Policies are filtered by branch and, optionally, by a pipe-separated list of policy
 * codes.
 */
package br.com.selvinia.lidamob.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.relatorios.RelatorioPedidosBusiness;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.Politica;
import br.com.selvinia.lidamob.model.PoliticaFamilia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoliticaDao extends AbstractDao {

	public PoliticaDao(Context ctx) {
		super(ctx);
	}

	@Override
	public void createTable(SQLiteDatabase db, boolean ifNotExists) {
        StringBuilder sql = new StringBuilder();

        // The key is the pair (branch, policy code). The name and both goals are nullable, and the
        // goals are read back as doubles.
        sql.append( " CREATE TABLE " + Politica.DB_NAME + " ( " );
        sql.append(Politica.DB_FIELD_CODIGO_FILIAL + " INTEGER NOT NULL, ");
        sql.append(Politica.DB_FIELD_CODIGO_POLITICA + " INTEGER NOT NULL, ");
        sql.append(Politica.DB_FIELD_NOME_POLITICA + " VARCHAR(256), ");
        sql.append(Politica.DB_FIELD_META_PESO + " REAL(11,3), " );
        sql.append(Politica.DB_FIELD_META_VALOR + " REAL(11,3), " );
        sql.append("PRIMARY KEY (");
        sql.append(Politica.DB_FIELD_CODIGO_FILIAL + ", ");
        sql.append(Politica.DB_FIELD_CODIGO_POLITICA + "));");

        db.execSQL(sql.toString());
	}

	@Override
	public void createIndex(SQLiteDatabase db) {
	}

	@Override
	public long insert(AbstractEntity model) throws DaoException {
		long rowId = -1;
		try {
			
			Politica politica = (Politica) model;

			// Insere na Base
			rowId = getDatabase().insertOrThrow(Politica.DB_NAME, null, politica.createContentValues());
		} catch (SQLException erro) {
			throw new DaoException(erro.getMessage(), erro);
		}
		return rowId;
	}

	@Override
	public void update(AbstractEntity model) throws DaoException {
		try {
			Politica politica = (Politica) model;
			// The row is matched on both numeric keys. If no row has that pair, nothing changes
			// and no error is raised.
			getDatabase().update(
					Politica.DB_NAME,
					politica.createContentValues(),
					Politica.DB_FIELD_CODIGO_FILIAL + " = " + politica.getCodigoFilial() + " AND " + Politica.DB_FIELD_CODIGO_POLITICA + " = " + politica.getCodigoPolitica(), 
					null);
			
		} catch (SQLException erro) {
			throw new DaoException(erro.getMessage(), erro);
		}
	}

	@Override
	public void delete(AbstractEntity model) throws DaoException {
	}

	@Override
	public void deleteTable() throws DaoException {
		deleteTable(Politica.DB_NAME);		
	}

	@Override
	public AbstractEntity findByKey(String whereClause) throws DaoException {
		Politica politica = null;
		Cursor c = absSelect(Politica.DB_NAME, new String[] {"*"}, whereClause, null);

		// Reads only the first matching row and returns null when there is none. The cursor is
		// closed afterwards in either case.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				politica = new Politica();
				politica.setCodigoFilial(c.getLong(c.getColumnIndex(Politica.DB_FIELD_CODIGO_FILIAL)));
				politica.setCodigoPolitica(c.getLong(c.getColumnIndex(Politica.DB_FIELD_CODIGO_POLITICA)));
				politica.setNomePolitica(c.getString(c.getColumnIndex(Politica.DB_FIELD_NOME_POLITICA)));
				politica.setMetaPeso(c.getDouble(c.getColumnIndex(Politica.DB_FIELD_META_PESO)));
				politica.setMetaValor(c.getDouble(c.getColumnIndex(Politica.DB_FIELD_META_VALOR)));
		}

		cursorClose(c);

		return politica;
	}
	
	/**
	 * Builds the SQL text only; getPoliticas runs it. For example, branch 2 with " 3|| 7 "
	 * produces the filter "where p.<branch> = 2 AND p.<policy> IN (3,7)". A null or empty code
	 * list leaves out the IN part, so every policy of the branch is selected.
	 */
	public String queryPoliticas(long codigoFilial, String codigosPoliticas) {
		String politicas = "";
		String query = "";

        if (!TextUtils.isEmpty(codigosPoliticas)) {
            // The -1 limit keeps empty trailing pieces, and the loop skips them along with blank
            // ones. Long.parseLong turns each trimmed piece into a number, so "007" becomes 7 and
            // a non-numeric piece throws NumberFormatException.
            String[] values = codigosPoliticas.split("\\|", -1);
            if (values != null) {
                for (String cod: values) {
                    String codigo = cod.trim();
                    if (TextUtils.isEmpty(codigo)) {
                        continue;
                    }
                    politicas += (TextUtils.isEmpty(politicas) ? "" : ",") + Long.parseLong(codigo);
                }
            }
        }
        // Because this is an inner join, a policy with no family rows does not appear in the
        // result at all.
        query =
                "select p." + Politica.DB_FIELD_CODIGO_POLITICA + ", p." + Politica.DB_FIELD_NOME_POLITICA + ", " +
                        "p." + Politica.DB_FIELD_META_PESO + ", " +
                        "p." + Politica.DB_FIELD_META_VALOR +
                        ", pf." + PoliticaFamilia.DB_FIELD_CODIGO_FAMILIA +
                        ", pf." + PoliticaFamilia.DB_FIELD_META_PESO +
                        ", pf." + PoliticaFamilia.DB_FIELD_META_VALOR +
                        " from " + Politica.DB_NAME + " as p inner join " + PoliticaFamilia.DB_NAME + " " +
                        " as pf on p." + Politica.DB_FIELD_CODIGO_POLITICA + " = " +
                        "pf." + PoliticaFamilia.DB_FIELD_CODIGO_POLITICA +
                        " where p." + Politica.DB_FIELD_CODIGO_FILIAL + " = " + codigoFilial
                        + (TextUtils.isEmpty(politicas) ? "" : (" AND p." + Politica.DB_FIELD_CODIGO_POLITICA + " IN " + "(" + politicas + ")"));

        return query;
	}
	
	/**
	 * Each joined row holds one policy-family pair. For example, rows (10, famA), (10, famB) and
	 * (11, famC) produce two entries: policy 10 with two families and policy 11 with one. A bad
	 * code in codigosPoliticas raises NumberFormatException from queryPoliticas before any query
	 * runs.
	 */
	public List<RelatorioPedidosBusiness.politica> getPoliticas(long codigoFilial, String codigosPoliticas) throws DaoException {
		Cursor c = null;
		Map <Long, RelatorioPedidosBusiness.politica> mapPoliticas = new HashMap<Long, RelatorioPedidosBusiness.politica>();
		RelatorioPedidosBusiness.politica politica = null;
		String sqlQuery = queryPoliticas(codigoFilial, codigosPoliticas);
		
		c = absSelect(sqlQuery);
		int size = c.getCount();
		if (c != null && size > 0) {
			c.moveToFirst();
			while(!c.isAfterLast()) {
				// Columns are looked up by name; the family goals, whose names match the policy's, by position in the query.
				long codigoPolitica = c.getLong(c.getColumnIndex("p." + Politica.DB_FIELD_CODIGO_POLITICA));
				String nomePolitica = c.getString(c.getColumnIndex("p." + Politica.DB_FIELD_NOME_POLITICA));
				double metaPesoPolitica = c.getDouble(c.getColumnIndex("p." + Politica.DB_FIELD_META_PESO));
				double metaValorPolitica = c.getDouble(c.getColumnIndex("p." + Politica.DB_FIELD_META_VALOR));
				
				long codigoFamilia = c.getLong(c.getColumnIndex("pf." + PoliticaFamilia.DB_FIELD_CODIGO_FAMILIA));
				// Indexes 5 and 6 are the sixth and seventh columns of the select list, which are
				// the family's weight and value goals. Reordering that list would change what
				// these two lines read.
				double metaPesoFamilia = c.getDouble(5);
				double metaValorFamilia = c.getDouble(6);
				
				// The first row for a policy code sets its name and goals. Later rows with the
				// same code only add a family to that policy's list.
				if (mapPoliticas.get(codigoPolitica) != null) {
					politica = mapPoliticas.get(codigoPolitica);
					politica.familias.add(new PoliticaFamilia(codigoFilial, codigoPolitica, codigoFamilia, metaPesoFamilia, metaValorFamilia));
					mapPoliticas.put(codigoPolitica, politica);
				} else {
					List <PoliticaFamilia> familias = new ArrayList<PoliticaFamilia>();
					familias.add(new PoliticaFamilia(codigoFilial, codigoPolitica, codigoFamilia, metaPesoFamilia, metaValorFamilia));
					politica = new RelatorioPedidosBusiness.politica(codigoPolitica, nomePolitica, metaPesoPolitica, metaValorPolitica, familias);
					mapPoliticas.put(codigoPolitica, politica);
				}					
				c.moveToNext();
			}
		}
		cursorClose(c);

		// HashMap gives no fixed order, so policies can come back in any order. When no rows are
		// found, the list is empty.
		List<RelatorioPedidosBusiness.politica> listaPoliticas = new ArrayList<RelatorioPedidosBusiness.politica>(mapPoliticas.values());
		if (listaPoliticas == null) {
			listaPoliticas = new ArrayList<RelatorioPedidosBusiness.politica>();
		}
		return listaPoliticas;
	}

}
