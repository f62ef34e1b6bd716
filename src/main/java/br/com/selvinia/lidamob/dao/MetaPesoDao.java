/*
 * Keeps weight goals per filial, familia and period code in one SQLite table and maps its rows to
 * MetaPeso objects. All three integer columns form the primary key, and update matches rows on the
 * same three. insert and update cast the entity to MetaPeso, write the ContentValues it builds,
 * and rethrow SQLException as DaoException. findByKey maps the first row of a caller-supplied
 * selection, and getMetaPeso maps every matching row, returning null when nothing matches.
 */
package br.com.selvinia.lidamob.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.MetaPeso;

import java.util.ArrayList;
import java.util.List;

public class MetaPesoDao extends AbstractDao{

    public MetaPesoDao(Context context) {
        super(context);
    }

    /**
     * Must run only while the table is absent, because the statement has no IF NOT EXISTS. The
     * composite key allows one weight per filial, familia and period.
     */
    @Override
    public void createTable(SQLiteDatabase database, boolean recreate) {

        StringBuilder builder = new StringBuilder();

        builder.append("CREATE TABLE ")
                .append(MetaPeso.DB_NAME).append(" (")

                .append(MetaPeso.DB_FIELD_CODIGO_FILIAL)
                .append(" INTEGER NOT NULL")
                .append(", ")

                .append(MetaPeso.DB_FIELD_CODIGO_FAMILIA)
                .append(" INTEGER NOT NULL")
                .append(", ")

                .append(MetaPeso.DB_FIELD_CODIGO_PERIODO)
                .append(" INTEGER NOT NULL")
                .append(", ")

                .append(MetaPeso.DB_FIELD_PESO)
                .append(" REAL(11,3)")
                .append(", ")

                .append("PRIMARY KEY (")
                .append(MetaPeso.DB_FIELD_CODIGO_FILIAL)
                .append(", ")
                .append(MetaPeso.DB_FIELD_CODIGO_FAMILIA)
                .append(", ")
                .append(MetaPeso.DB_FIELD_CODIGO_PERIODO)
                .append(")")

                .append(");");

        database.execSQL(builder.toString());
    }

    @Override
    public void createIndex(SQLiteDatabase database) {

    }

    /**
     * Returns the new row id. A repeated filial, familia and period violates the primary key and
     * surfaces as DaoException, while a non-MetaPeso entity throws ClassCastException, which is
     * not wrapped.
     */
    @Override
    public long insert(AbstractEntity entity) throws DaoException {

        try {
            MetaPeso model = (MetaPeso) entity;

            return getDatabase().insertOrThrow(MetaPeso.DB_NAME,
                    null, model.createContentValues());
        } catch (SQLException ex) {
            throw new DaoException(ex.getMessage(), ex);
        }
    }

    @Override
    public void update(AbstractEntity entity) throws DaoException {
        try {
            MetaPeso model = (MetaPeso) entity;

            SQLiteDatabase database = getDatabase();
            // All three key values are numbers appended as literals, so no whereArgs are needed.
            // For example, filial 2, familia 10 and period 1 give "<filial> = 2 AND <familia> = 10
            // AND <period> = 1".
            StringBuilder where = new StringBuilder();
            where.append(MetaPeso.DB_FIELD_CODIGO_FILIAL)
                    .append(" = ")
                    .append(model.getCodigoFilial())
                    .append(" AND ")
                    .append(MetaPeso.DB_FIELD_CODIGO_FAMILIA)
                    .append(" = ")
                    .append(model.getCodigoFamilia())
                    .append(" AND ")
                    .append(MetaPeso.DB_FIELD_CODIGO_PERIODO)
                    .append(" = ")
                    .append(model.getCodigoPeriodo());

            // The changed-row count is not read. A key that matches no row leaves the table
            // unchanged and raises nothing.
            database.update(MetaPeso.DB_NAME,
                    model.createContentValues(),
                    where.toString(),
                    null);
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

        MetaPeso metaPeso = null;
        String[] columns = {"*"};
        Cursor cursor = absSelect(MetaPeso.DB_NAME, columns, key, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            metaPeso = new MetaPeso();

            metaPeso.setCodigoFilial(
                    cursor.getLong(cursor.getColumnIndex(MetaPeso.DB_FIELD_CODIGO_FILIAL)));

            metaPeso.setCodigoFamilia(
                    cursor.getLong(cursor.getColumnIndex(MetaPeso.DB_FIELD_CODIGO_FAMILIA)));

            metaPeso.setCodigoPeriodo(
                    cursor.getLong(cursor.getColumnIndex(MetaPeso.DB_FIELD_CODIGO_PERIODO)));

            metaPeso.setPeso(
                    cursor.getDouble(cursor.getColumnIndex(MetaPeso.DB_FIELD_PESO)));
        }

        cursorClose(cursor);
        return metaPeso;
    }

    @Override
    public void deleteTable() throws DaoException {
        deleteTable(MetaPeso.DB_NAME);
    }

    /**
     * Handles the selection the same way as findByKey, but passes the familia column as
     * absSelect's fourth argument and maps every row, looking each column up by name.
     */
    public List<MetaPeso> getMetaPeso(String key) throws DaoException {
        List<MetaPeso> list;
        String[] columns = {"*"};
        Cursor cursor = absSelect(MetaPeso.DB_NAME, columns, key,
                MetaPeso.DB_FIELD_CODIGO_FAMILIA);

        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<>();
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                MetaPeso metaPeso = new MetaPeso();
                metaPeso.setCodigoFilial(
                        cursor.getLong(cursor.getColumnIndex(MetaPeso.DB_FIELD_CODIGO_FILIAL)));

                metaPeso.setCodigoFamilia(
                        cursor.getLong(cursor.getColumnIndex(MetaPeso.DB_FIELD_CODIGO_FAMILIA)));

                metaPeso.setCodigoPeriodo(
                        cursor.getLong(cursor.getColumnIndex(MetaPeso.DB_FIELD_CODIGO_PERIODO)));

                metaPeso.setPeso(
                        cursor.getDouble(cursor.getColumnIndex(MetaPeso.DB_FIELD_PESO)));

                list.add(metaPeso);
                cursor.moveToNext();
            }
        } else {
            // No rows gives null rather than an empty list, so callers must check for null.
            list = null;
        }

        cursorClose(cursor);
        return list;
    }
}
