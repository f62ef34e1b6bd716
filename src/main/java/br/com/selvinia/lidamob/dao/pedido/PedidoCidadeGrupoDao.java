/*
 * Stores combinations of codigoFilial, codigoCidade and codigoGrupo in a table whose three columns
 * together form the primary key, so each combination appears at most once. insert and update write
 * the entity's createContentValues. findByKey and getPedidoCidadeGrupo take a raw WHERE clause
 * from the caller and map rows back into PedidoCidadeGrupo objects through the same three columns.
 * numRecords counts the table's rows.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoCidadeGrupo;

import java.util.ArrayList;
import java.util.List;

public class PedidoCidadeGrupoDao extends AbstractDao {

    public PedidoCidadeGrupoDao(Context context) {
        super(context);
    }

    public void createTable(SQLiteDatabase db, boolean rebuild) {
        // Every column is part of the primary key, so inserting an existing combination fails with
        // a constraint error instead of adding a duplicate.
        String sql = "CREATE TABLE " + PedidoCidadeGrupo.DB_NAME + " ("
                + PedidoCidadeGrupo.DB_FIELD_CODIGO_FILIAL + " INTEGER NOT NULL, "
                + PedidoCidadeGrupo.DB_FIELD_CODIGO_CIDADE + " INTEGER NOT NULL, "
                + PedidoCidadeGrupo.DB_FIELD_CODIGO_GRUPO + " INTEGER NOT NULL, "
                + "PRIMARY KEY (" + PedidoCidadeGrupo.DB_FIELD_CODIGO_FILIAL + ", " + PedidoCidadeGrupo.DB_FIELD_CODIGO_CIDADE + ", " + PedidoCidadeGrupo.DB_FIELD_CODIGO_GRUPO + "));";

        db.execSQL(sql);
    }

    public void createIndex(SQLiteDatabase db) {
    }

    /**
     * Any SQLException, including a duplicate-key constraint failure, is wrapped in a DaoException
     * that keeps the original as its cause.
     */
    public long insert(AbstractEntity entity) throws DaoException {
        SQLiteDatabase db;
        PedidoCidadeGrupo pedidoCidadeGrupo;

        try {
            pedidoCidadeGrupo = (PedidoCidadeGrupo) entity;

            db = getDatabase();

            return db.insertOrThrow(PedidoCidadeGrupo.DB_NAME, null, pedidoCidadeGrupo.createContentValues());
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * The WHERE clause uses all three key values of the entity, so it targets only the row that
     * already has that exact combination; with no such row, nothing is written.
     */
    public void update(AbstractEntity entity) throws DaoException {
        SQLiteDatabase db;
        String where;
        PedidoCidadeGrupo pedidoCidadeGrupo;

        try {
            pedidoCidadeGrupo = (PedidoCidadeGrupo) entity;
            db = getDatabase();
            where = PedidoCidadeGrupo.DB_FIELD_CODIGO_FILIAL + " = " + pedidoCidadeGrupo.getCodigoFilial()
                    + " AND " + PedidoCidadeGrupo.DB_FIELD_CODIGO_CIDADE + " = " + pedidoCidadeGrupo.getCodigoCidade()
                    + " AND " + PedidoCidadeGrupo.DB_FIELD_CODIGO_GRUPO + " = " + pedidoCidadeGrupo.getCodigoGrupo();

            db.update(PedidoCidadeGrupo.DB_NAME, pedidoCidadeGrupo.createContentValues(), where, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    public void delete(AbstractEntity entity) throws DaoException {
    }

    /**
     * Despite the parameter name, key is used as a WHERE clause for absSelect. Only the first
     * matching row is mapped, with no ordering applied, so when several rows match SQLite decides
     * which one comes back. No match gives null.
     */
    public AbstractEntity findByKey(String key) throws DaoException {
        Cursor cursor = null;
        PedidoCidadeGrupo pedidoCidadeGrupo = null;

        cursor = absSelect(PedidoCidadeGrupo.DB_NAME, new String[] {"*"}, key, null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                pedidoCidadeGrupo = new PedidoCidadeGrupo();
                pedidoCidadeGrupo.setCodigoFilial(cursor.getLong(cursor.getColumnIndex(PedidoCidadeGrupo.DB_FIELD_CODIGO_FILIAL)));
                pedidoCidadeGrupo.setCodigoCidade(cursor.getLong(cursor.getColumnIndex(PedidoCidadeGrupo.DB_FIELD_CODIGO_CIDADE)));
                pedidoCidadeGrupo.setCodigoGrupo(cursor.getLong(cursor.getColumnIndex(PedidoCidadeGrupo.DB_FIELD_CODIGO_GRUPO)));
            }
        }

        cursorClose(cursor);

        return pedidoCidadeGrupo;
    }

    public void deleteTable() throws DaoException {
        deleteTable(PedidoCidadeGrupo.DB_NAME);
    }

    public List<PedidoCidadeGrupo> getPedidoCidadeGrupo(String where) throws DaoException {
        Cursor cursor = null;
        List<PedidoCidadeGrupo> pedidoCidadeGrupos = null;
        PedidoCidadeGrupo pedidoCidadeGrupo;
        String order;

        // Sorting by filial, then cidade, then grupo follows the primary key order, so the list
        // comes back grouped by filial.
        order = PedidoCidadeGrupo.DB_FIELD_CODIGO_FILIAL + ", "
              + PedidoCidadeGrupo.DB_FIELD_CODIGO_CIDADE + ", "
              + PedidoCidadeGrupo.DB_FIELD_CODIGO_GRUPO;

        cursor = absSelect(PedidoCidadeGrupo.DB_NAME, new String[] {"*"}, where, order);

        // When no row matches, the caller gets null, not an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            pedidoCidadeGrupos = new ArrayList<PedidoCidadeGrupo>();
            cursor.moveToFirst();

            while (cursor.isAfterLast() == false) {
                pedidoCidadeGrupo = new PedidoCidadeGrupo();
                pedidoCidadeGrupo.setCodigoFilial(cursor.getLong(cursor.getColumnIndex(PedidoCidadeGrupo.DB_FIELD_CODIGO_FILIAL)));
                pedidoCidadeGrupo.setCodigoCidade(cursor.getLong(cursor.getColumnIndex(PedidoCidadeGrupo.DB_FIELD_CODIGO_CIDADE)));
                pedidoCidadeGrupo.setCodigoGrupo(cursor.getLong(cursor.getColumnIndex(PedidoCidadeGrupo.DB_FIELD_CODIGO_GRUPO)));

                pedidoCidadeGrupos.add(pedidoCidadeGrupo);

                cursor.moveToNext();
            }
        }

        cursorClose(cursor);

        return pedidoCidadeGrupos;
    }

    /**
     * Counts rows by querying just one column of the whole table, and a null cursor yields 0. The
     * finally block closes the cursor on every return and on failure.
     */
    public int numRecords() throws DaoException {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = getDatabase();

            cursor = db.query(PedidoCidadeGrupo.DB_NAME, new String[] {PedidoCidadeGrupo.DB_FIELD_CODIGO_FILIAL},null, null, null, null, null);

            if (cursor == null) {
                return 0;
            } else {
                cursor.moveToFirst();
                return cursor.getCount();
            }
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(),e);
        } finally {
            cursorClose(cursor);

        }
    }

}
