/*
 * Stores tax-substitution percentages per company, group, subgroup and product in a SQLite table
 * whose four codes form the primary key. Inserts and updates take a PedidoSubstituicaoTributaria
 * passed as AbstractEntity, turn it into ContentValues with createContentValues, and rewrap
 * SQLException as DaoException. The table is dropped through the inherited deleteTable.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoSubstituicaoTributaria;

public class PedidoSubstituicaoTributariaDao extends AbstractDao {

	public PedidoSubstituicaoTributariaDao(Context context) {
		super(context);
	}

	@Override
	public void createTable(SQLiteDatabase database, boolean drop) {
		// Only the four code columns are NOT NULL, so uf and the percentage may be absent.
		// REAL(6,3) gives the column REAL affinity in SQLite, which stores the percentage as a
		// floating-point value without enforcing six digits or three decimals.
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ").append(
				PedidoSubstituicaoTributaria.DB_NAME).append(" (");
		sql.append(PedidoSubstituicaoTributaria.DB_FIELD_CODIGO_EMPRESA);
		sql.append(" INTEGER NOT NULL, ");
		sql.append(PedidoSubstituicaoTributaria.DB_FIELD_CODIGO_GRUPO);
		sql.append(" INTEGER NOT NULL, ");
		sql.append(PedidoSubstituicaoTributaria.DB_FIELD_CODIGO_SUB_GRUPO);
		sql.append(" INTEGER NOT NULL, ");
		sql.append(PedidoSubstituicaoTributaria.DB_FIELD_CODIGO_PRODUTO);
		sql.append(" INTEGER NOT NULL, ");
		sql.append(PedidoSubstituicaoTributaria.DB_FIELD_UF);
		sql.append(" VARCHAR(2), ");
		sql.append(PedidoSubstituicaoTributaria.DB_FIELD_PERCENTUAL_SUBSTITUICAO_TRIBUTARIA);
		sql.append(" REAL(6,3), ");
		sql.append("PRIMARY KEY (");
		sql.append(PedidoSubstituicaoTributaria.DB_FIELD_CODIGO_EMPRESA);
		sql.append(", ");
		sql.append(PedidoSubstituicaoTributaria.DB_FIELD_CODIGO_GRUPO);
		sql.append(", ");
		sql.append(PedidoSubstituicaoTributaria.DB_FIELD_CODIGO_SUB_GRUPO);
		sql.append(", ");
		sql.append(PedidoSubstituicaoTributaria.DB_FIELD_CODIGO_PRODUTO);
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
			PedidoSubstituicaoTributaria pedSubsTrib = (PedidoSubstituicaoTributaria) entity;
			SQLiteDatabase db = getDatabase();
			// Returns the row id from insertOrThrow; a second row with the same four codes
			// violates the primary key and ends in DaoException instead of being skipped.
			return db.insertOrThrow(PedidoSubstituicaoTributaria.DB_NAME, null,
					pedSubsTrib.createContentValues());
		} catch (SQLException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public void update(AbstractEntity entity) throws DaoException {
		try {
			PedidoSubstituicaoTributaria pedSubsTrib = (PedidoSubstituicaoTributaria) entity;
			SQLiteDatabase db = getDatabase();
			// Targets one row by all four key codes, read through the getters and appended as
			// plain numbers. Since uf is not part of the key, one product can hold only one row
			// per company, group and subgroup. A key that matches no row changes nothing and
			// raises no error.
			StringBuilder where = new StringBuilder();
			where.append(PedidoSubstituicaoTributaria.DB_FIELD_CODIGO_EMPRESA);
			where.append(" = ");
			where.append(pedSubsTrib.getCodigoEmpresa());
			where.append(" AND ");
			where.append(PedidoSubstituicaoTributaria.DB_FIELD_CODIGO_GRUPO);
			where.append(" = ");
			where.append(pedSubsTrib.getCodigoGrupo());
			where.append(" AND ");
			where.append(PedidoSubstituicaoTributaria.DB_FIELD_CODIGO_SUB_GRUPO);
			where.append(" = ");
			where.append(pedSubsTrib.getCodigoSubGrupo());
			where.append(" AND ");
			where.append(PedidoSubstituicaoTributaria.DB_FIELD_CODIGO_PRODUTO);
			where.append(" = ");
			where.append(pedSubsTrib.getCodigoProduto());
			db.update(PedidoSubstituicaoTributaria.DB_NAME,
					pedSubsTrib.createContentValues(), where.toString(), null);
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
		// Implementing interface
		return null;
	}

	@Override
	public void deleteTable() throws DaoException {
		deleteTable(PedidoSubstituicaoTributaria.DB_NAME);
	}

}
