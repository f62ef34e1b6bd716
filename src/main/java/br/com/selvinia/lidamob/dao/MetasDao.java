/*
 * Keeps each user's weight and value goals per data string in one SQLite table keyed by user code
 * and data, and maps its rows to Metas objects. insert and update cast the entity to Metas, write
 * its ContentValues, and rethrow SQLException as DaoException, and update matches rows on the same
 * two key columns. findByKey maps the first row of a caller-supplied selection, and getMetas maps
 * every matching row, returning null when nothing matches.
 */
package br.com.selvinia.lidamob.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.Metas;

import java.util.ArrayList;
import java.util.List;

public class MetasDao extends AbstractDao {

    public MetasDao(Context context) {
        super(context);
    }

    /**
     * The composite key (user, data) allows one pair of goals per user and data string. The
     * statement has no IF NOT EXISTS, so it must run only while the table is absent.
     */
    @Override
    public void createTable(SQLiteDatabase database, boolean recreate) {

        StringBuilder builder = new StringBuilder();

        builder.append("CREATE TABLE ")
                .append(Metas.DB_NAME).append(" (")

                .append(Metas.DB_FIELD_CODIGO_USUARIO)
                .append(" INTEGER NOT NULL")
                .append(", ")

                .append(Metas.DB_FIELD_DATA)
                .append(" VARCHAR(50)")
                .append(", ")

                .append(Metas.DB_FIELD_META_PESO)
                .append(" REAL(11,3)")
                .append(", ")

                .append(Metas.DB_FIELD_META_VALOR)
                .append(" REAL(11,3)")
                .append(", ")

                .append("PRIMARY KEY (")
                .append(Metas.DB_FIELD_CODIGO_USUARIO)
                .append(", ")
                .append(Metas.DB_FIELD_DATA)
                .append(")")

                .append(");");

        database.execSQL(builder.toString());
    }

    @Override
    public void createIndex(SQLiteDatabase database) {

    }

    /**
     * Returns the new row id. Inserting a user and data pair that already exists violates the key
     * and surfaces as DaoException.
     */
    @Override
    public long insert(AbstractEntity entity) throws DaoException {

        try {
            Metas model = (Metas) entity;

            return getDatabase().insertOrThrow(Metas.DB_NAME,
                    null, model.createContentValues());
        } catch (SQLException ex) {
            throw new DaoException(ex.getMessage(), ex);
        }
    }

    @Override
    public void update(AbstractEntity entity) throws DaoException {
        try {
            Metas model = (Metas) entity;

            SQLiteDatabase database = getDatabase();
            // The data string is passed as a bound argument through whereArgs.
            StringBuilder where = new StringBuilder();
            where.append(Metas.DB_FIELD_CODIGO_USUARIO)
                    .append(" = ")
                    .append(model.getCodigoUsuario())
                    .append(" AND ")
                    .append(Metas.DB_FIELD_DATA)
                    .append(" = ?");

            // The user code is appended as a number, so user 4 with data "x" updates the row
            // matching "<user> = 4 AND <data> = ?", with "x" bound to the placeholder. The
            // changed-row count is not read.
            database.update(Metas.DB_NAME,
                    model.createContentValues(),
                    where.toString(),
                    new String[]{model.getData()});
        } catch (SQLException ex) {
            throw new DaoException(ex.getMessage(), ex);
        }
    }

    @Override
    public void delete(AbstractEntity entity) throws DaoException {

    }

    /**
     * Passes key unchanged to absSelect as the selection, with null as the fourth argument. Only
     * the first row is mapped, and null comes back when there is none.
     */
    @Override
    public AbstractEntity findByKey(String key) throws DaoException {

        Metas metas = null;
        String[] columns = {"*"};
        Cursor cursor = absSelect(Metas.DB_NAME, columns, key, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            metas = new Metas();

            metas.setCodigoUsuario(
                    cursor.getLong(cursor.getColumnIndex(Metas.DB_FIELD_CODIGO_USUARIO)));

            metas.setData(
                    cursor.getString(cursor.getColumnIndex(Metas.DB_FIELD_DATA)));

            metas.setMetaPeso(
                    cursor.getDouble(cursor.getColumnIndex(Metas.DB_FIELD_META_PESO)));

            metas.setMetaValor(
                    cursor.getDouble(cursor.getColumnIndex(Metas.DB_FIELD_META_VALOR)));
        }

        cursorClose(cursor);
        return metas;
    }

    @Override
    public void deleteTable() throws DaoException {
        deleteTable(Metas.DB_NAME);
    }

    /**
     * Works like findByKey, but passes the user column as absSelect's fourth argument and maps
     * each row into its own Metas, finding each column by name.
     */
    public List<Metas> getMetas(String key) throws DaoException {

        List<Metas> list;
        String[] columns = {"*"};
        Cursor cursor = absSelect(Metas.DB_NAME, columns, key,
                Metas.DB_FIELD_CODIGO_USUARIO);

        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<>();
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Metas metas = new Metas();
                metas.setCodigoUsuario(
                        cursor.getLong(cursor.getColumnIndex(Metas.DB_FIELD_CODIGO_USUARIO)));

                metas.setData(
                        cursor.getString(cursor.getColumnIndex(Metas.DB_FIELD_DATA)));

                metas.setMetaPeso(
                        cursor.getDouble(cursor.getColumnIndex(Metas.DB_FIELD_META_PESO)));

                metas.setMetaValor(
                        cursor.getDouble(cursor.getColumnIndex(Metas.DB_FIELD_META_VALOR)));

                list.add(metas);
                cursor.moveToNext();
            }
        } else {
            // No rows gives null, not an empty list, so callers must check for null.
            list = null;
        }

        cursorClose(cursor);

        return list;
    }
}
