/*
 * Stores ProdutoCores rows keyed by the pair of company code and codigo, using AbstractDao's
 * database and cursor helpers. insert and update write single entities and rethrow SQLException as
 * DaoException. Reads go through dedicated getters. getProdutoCores fetches one key pair,
 * hashProdutoCores builds a map by codigo, and listProdutoCores builds a list that also copies
 * quantities from a caller map into each entity's quantidade field. findByKey always returns null,
 * and delete and createIndex are empty.
 */
package br.com.selvinia.lidamob.dao.produto;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoCores;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProdutoCoresDao extends AbstractDao {

    public ProdutoCoresDao(Context context) {
        super(context);
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean dbDrop) {
        // The composite primary key lets the same codigo exist once per company. Inserting an
        // existing pair fails, and descricao is the only nullable column.
        String sql = "CREATE TABLE " + ProdutoCores.DB_NAME + " (" +
                ProdutoCores.DB_FIELD_CODIGO_EMPRESA + " INTEGER NOT NULL, " +
                ProdutoCores.DB_FIELD_CODIGO + " INTEGER NOT NULL, " +
                ProdutoCores.DB_FIELD_DESCRICAO + " VARCHAR(30), " +
                "PRIMARY KEY (" + ProdutoCores.DB_FIELD_CODIGO_EMPRESA + ", " + ProdutoCores.DB_FIELD_CODIGO + "));";
        db.execSQL(sql);
    }

    @Override
    public long insert(AbstractEntity entity) throws DaoException {
        long id;
        try {
            ProdutoCores produtoCores = (ProdutoCores) entity;
            // A duplicate key pair makes insertOrThrow throw SQLException, which surfaces as
            // DaoException.
            id = getDatabase().insertOrThrow(ProdutoCores.DB_NAME, null, produtoCores.createContentValues());
        } catch ( SQLException ex ) {
            throw new DaoException(ex.getMessage(), ex);
        }
        return id;
    }

    @Override
    public void update(AbstractEntity entity) throws DaoException {
        try {
            ProdutoCores produtoCores = (ProdutoCores) entity;
            // Both key columns come from the entity itself, so the update targets the row whose
            // current key equals the entity's key. A pair with no row changes nothing and raises
            // no error.
            String where = ProdutoCores.DB_FIELD_CODIGO_EMPRESA + " = " + produtoCores.getCodigoEmpresa() + " AND " +
                    ProdutoCores.DB_FIELD_CODIGO + " = " + produtoCores.getCodigo();
            getDatabase().update(ProdutoCores.DB_NAME, produtoCores.createContentValues(), where, null);
        } catch ( SQLException ex ) {
            throw new DaoException(ex.getMessage(), ex);
        }
    }

    @Override
    public AbstractEntity findByKey(String key) throws DaoException {
        // Returns null for every key, so callers must use getProdutoCores to look up a single row.
        return null;
    }

    @Override
    public void delete(AbstractEntity entity) throws DaoException {

    }

    @Override
    public void createIndex(SQLiteDatabase db) {

    }

    @Override
    public void deleteTable() throws DaoException {
        deleteTable( ProdutoCores.DB_NAME );
    }

    public ProdutoCores getProdutoCores(long codigoEmpresa, long codigoProdutoCores) throws DaoException {
        ProdutoCores produtoCores = null;

        // The clause matches both key columns, so the composite primary key allows at most one
        // row.
        String where = ProdutoCores.DB_FIELD_CODIGO_EMPRESA + " = " + codigoEmpresa + " AND " + ProdutoCores.DB_FIELD_CODIGO + " = " + codigoProdutoCores;
        Cursor cursor = absSelect(ProdutoCores.DB_NAME, new String[]{ "*" }, where, null);

        // The result stays null when no row has this pair.
        if ( cursor != null && cursor.getCount() > 0 ) {
            cursor.moveToFirst();
            produtoCores = new ProdutoCores();
            produtoCores.setCodigoEmpresa(cursor.getLong(cursor.getColumnIndex(ProdutoCores.DB_FIELD_CODIGO_EMPRESA)));
            produtoCores.setCodigo(cursor.getLong(cursor.getColumnIndex(ProdutoCores.DB_FIELD_CODIGO)));
            produtoCores.setDescricao(cursor.getString(cursor.getColumnIndex(ProdutoCores.DB_FIELD_DESCRICAO)));
        }

        cursorClose(cursor);

        return produtoCores;
    }

    /**
     * The map is keyed by codigo alone. If where spans several companies, rows sharing a codigo
     * overwrite each other and the last one read wins. For example, rows (1, 7) and (2, 7) leave
     * one entry under 7. The result is an empty map, never null.
     */
    public HashMap<Long, ProdutoCores> hashProdutoCores(String where) throws DaoException {
        HashMap<Long, ProdutoCores> hashCores = new HashMap<>();

        Cursor cursor = absSelect(ProdutoCores.DB_NAME, new String[]{ "*" }, where, ProdutoCores.DB_FIELD_CODIGO);

        if ( cursor != null && cursor.getCount() > 0 ) {
            cursor.moveToFirst();

            while ( !cursor.isAfterLast() ) {
                ProdutoCores produtoCores = new ProdutoCores();
                produtoCores.setCodigoEmpresa(cursor.getLong(cursor.getColumnIndex(ProdutoCores.DB_FIELD_CODIGO_EMPRESA)));
                produtoCores.setCodigo(cursor.getLong(cursor.getColumnIndex(ProdutoCores.DB_FIELD_CODIGO)));
                produtoCores.setDescricao(cursor.getString(cursor.getColumnIndex(ProdutoCores.DB_FIELD_DESCRICAO)));
                hashCores.put( produtoCores.getCodigo(), produtoCores );

                cursor.moveToNext();
            }
        }

        cursorClose(cursor);

        return hashCores;
    }

    /**
     * hashCoresSelecionadas may be null, in which case no quantities are applied. The method
     * returns an empty list, never null, when nothing matches.
     */
    public List<ProdutoCores> listProdutoCores(String where, HashMap<Long, Integer> hashCoresSelecionadas) throws DaoException {
        List<ProdutoCores> listProdutoCores = new ArrayList<>();

        Cursor cursor = absSelect(ProdutoCores.DB_NAME, new String[]{ "*" }, where, ProdutoCores.DB_FIELD_CODIGO);

        if ( cursor != null && cursor.getCount() > 0 ) {
            cursor.moveToFirst();

            while ( !cursor.isAfterLast() ) {
                ProdutoCores produtoCores = new ProdutoCores();
                produtoCores.setCodigoEmpresa(cursor.getLong(cursor.getColumnIndex(ProdutoCores.DB_FIELD_CODIGO_EMPRESA)));
                produtoCores.setCodigo(cursor.getLong(cursor.getColumnIndex(ProdutoCores.DB_FIELD_CODIGO)));
                produtoCores.setDescricao(cursor.getString(cursor.getColumnIndex(ProdutoCores.DB_FIELD_DESCRICAO)));
                // Quantidade ja selecionada para esta cor, se houver
                Integer quantSelecionado = null;
                if ( hashCoresSelecionadas != null ) {
                    // The lookup uses codigo only. For example, a map {7 → 3} sets quantidade to 3
                    // on the entity with codigo 7.
                    quantSelecionado = hashCoresSelecionadas.get(produtoCores.getCodigo());
                }
                // Entities without an entry in the map keep whatever quantidade ProdutoCores
                // starts with.
                if ( quantSelecionado != null )
                    produtoCores.quantidade = quantSelecionado;
                listProdutoCores.add(produtoCores);

                cursor.moveToNext();
            }
        }

        cursorClose(cursor);

        return listProdutoCores;
    }
}
