/*
 * Maps ProdutoFamilia entities to an SQLite table in which five integer codes together form the
 * primary key, using AbstractDao for database access. createTable can drop the table before
 * recreating it. insert and update rethrow SQLException as DaoException, while findByKey, delete
 * and createIndex do no work.
 */
package br.com.selvinia.lidamob.dao.produto;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoFamilia;

public class ProdutoFamiliaDao extends AbstractDao {

    public ProdutoFamiliaDao(Context context) {
        super(context);
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean dbDrop) {
        // When dbDrop is true, the existing table is removed first. A DaoException from that step
        // is only printed, so table creation still goes ahead.
        if (dbDrop)
            try {
                deleteTable();
            } catch (DaoException e) {
                e.printStackTrace();
            }

        // Every column is NOT NULL and part of the key, so a row is identified only by the full
        // combination of the five codes. Inserting the same combination twice fails.
        String sql = "CREATE TABLE " + ProdutoFamilia.DB_NAME + " (" +
                ProdutoFamilia.DB_FIELD_CODIGO_EMPRESA + " INTEGER NOT NULL, " +
                ProdutoFamilia.DB_FIELD_CODIGO_PRODUTO + " INTEGER NOT NULL, " +
                ProdutoFamilia.DB_FIELD_CODIGO_GRUPO + " INTEGER NOT NULL, " +
                ProdutoFamilia.DB_FIELD_CODIGO_SUB_GRUPO + " INTEGER NOT NULL, " +
                ProdutoFamilia.DB_FIELD_CODIGO_FAMILIA + " INTEGER NOT NULL, " +
                "PRIMARY KEY (" + ProdutoFamilia.DB_FIELD_CODIGO_EMPRESA + ", " +
                ProdutoFamilia.DB_FIELD_CODIGO_PRODUTO + ", " + ProdutoFamilia.DB_FIELD_CODIGO_GRUPO + ", " +
                ProdutoFamilia.DB_FIELD_CODIGO_SUB_GRUPO + ", " + ProdutoFamilia.DB_FIELD_CODIGO_FAMILIA + "));";
        db.execSQL(sql);
    }

    @Override
    public long insert(AbstractEntity entity) throws DaoException {
        long id;
        try {
            ProdutoFamilia produtoFamilia = (ProdutoFamilia) entity;
            // A duplicate five-code combination makes insertOrThrow throw, and that is rethrown as
            // DaoException.
            id = getDatabase().insertOrThrow(ProdutoFamilia.DB_NAME, null, produtoFamilia.createContentValues());
        } catch ( SQLException ex ) {
            throw new DaoException(ex.getMessage(), ex);
        }
        return id;
    }

    @Override
    public void update(AbstractEntity entity) throws DaoException {
        try {
            ProdutoFamilia produtoFamilia = (ProdutoFamilia) entity;
            // The clause joins all five key codes with AND, so it matches at most one row. A
            // combination with no stored row updates nothing and raises no error.
            String where = ProdutoFamilia.DB_FIELD_CODIGO_EMPRESA + "=" + produtoFamilia.getCodigoEmpresa() +
                    " AND " + ProdutoFamilia.DB_FIELD_CODIGO_PRODUTO + "=" + produtoFamilia.getCodigoProduto() +
                    " AND " + ProdutoFamilia.DB_FIELD_CODIGO_GRUPO + "=" + produtoFamilia.getCodigoGrupo() +
                    " AND " + ProdutoFamilia.DB_FIELD_CODIGO_SUB_GRUPO + "=" + produtoFamilia.getCodigoSubGrupo() +
                    " AND " + ProdutoFamilia.DB_FIELD_CODIGO_FAMILIA + "=" + produtoFamilia.getCodigoFamilia();
            getDatabase().update(ProdutoFamilia.DB_NAME, produtoFamilia.createContentValues(), where, null);
        } catch ( SQLException ex ) {
            throw new DaoException(ex.getMessage(), ex);
        }
    }

    @Override
    public void delete(AbstractEntity entity) throws DaoException {

    }

    @Override
    public AbstractEntity findByKey(String key) throws DaoException {
        // Returns null for every key; no lookup is performed.
        return null;
    }

    @Override
    public void createIndex(SQLiteDatabase db) {

    }

    @Override
    public void deleteTable() throws DaoException {
        deleteTable( ProdutoFamilia.DB_NAME );
    }
}
