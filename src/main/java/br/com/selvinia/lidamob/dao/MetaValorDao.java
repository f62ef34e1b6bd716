/*
 * Keeps value goals per filial, familia and a numeric data column in one SQLite table and maps its
 * rows to MetaValor objects. All three columns form the primary key, and update matches rows on
 * them. insert and update cast the entity to MetaValor, write its ContentValues, and rethrow
 * SQLException as DaoException. findByKey maps the first row of a caller-supplied selection, and
 * getListMetaValor maps every matching row, returning null when nothing matches.
 */
package br.com.selvinia.lidamob.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.MetaValor;

import java.util.ArrayList;
import java.util.List;

public class MetaValorDao extends AbstractDao {

    public MetaValorDao(Context context) {
        super(context);
    }

    /**
     * Here data is an INTEGER column, so the key and the reads treat it as a long, unlike the text
     * data columns of the MetaGrupo and Metas tables. The statement has no IF NOT EXISTS, so it
     * must run only while the table is absent.
     */
    @Override
    public void createTable(SQLiteDatabase database, boolean recreate) {

        StringBuilder builder = new StringBuilder();

        builder.append("CREATE TABLE ")
                .append(MetaValor.DB_NAME).append(" (")

                .append(MetaValor.DB_FIELD_CODIGO_FILIAL)
                .append(" INTEGER NOT NULL")
                .append(", ")

                .append(MetaValor.DB_FIELD_CODIGO_FAMILIA)
                .append(" INTEGER NOT NULL")
                .append(", ")

                .append(MetaValor.DB_FIELD_DATA)
                .append(" INTEGER")
                .append(",")

                .append(MetaValor.DB_FIELD_VALOR)
                .append(" REAL(11,3)")
                .append(", ")

                .append("PRIMARY KEY (")
                .append(MetaValor.DB_FIELD_CODIGO_FILIAL)
                .append(", ")
                .append(MetaValor.DB_FIELD_CODIGO_FAMILIA)
                .append(", ")
                .append(MetaValor.DB_FIELD_DATA)
                .append(")")

                .append(");");

        database.execSQL(builder.toString());
    }

    @Override
    public void createIndex(SQLiteDatabase database) {

    }

    /**
     * Returns the new row id. A repeated filial, familia and data triple violates the primary key
     * and surfaces as DaoException.
     */
    @Override
    public long insert(AbstractEntity entity) throws DaoException {

        try {
            MetaValor model = (MetaValor) entity;

            return getDatabase().insertOrThrow(MetaValor.DB_NAME,
                    null, model.createContentValues());
        } catch (SQLException ex) {
            throw new DaoException(ex.getMessage(), ex);
        }
    }

    @Override
    public void update(AbstractEntity entity) throws DaoException {
        try {
            MetaValor model = (MetaValor) entity;

            SQLiteDatabase database = getDatabase();
            // All three key values are longs appended as literals, with no whereArgs. For example,
            // filial 1, familia 7 and data 42 give "<filial> = 1 AND <familia> = 7 AND <data> =
            // 42".
            StringBuilder where = new StringBuilder();
            where.append(MetaValor.DB_FIELD_CODIGO_FILIAL)
                    .append(" = ")
                    .append(model.getCodigoFilial())
                    .append(" AND ")
                    .append(MetaValor.DB_FIELD_CODIGO_FAMILIA)
                    .append(" = ")
                    .append(model.getCodigoFamilia())
                    .append(" AND ")
                    .append(MetaValor.DB_FIELD_DATA)
                    .append(" = ")
                    .append(model.getData());

            // The changed-row count is not read. A key with no matching row leaves the table
            // unchanged without error.
            database.update(MetaValor.DB_NAME,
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
     * the first row is mapped, and null is returned when none exists.
     */
    @Override
    public AbstractEntity findByKey(String key) throws DaoException {

        MetaValor metaValor = null;
        String[] columns = {"*"};
        Cursor cursor = absSelect(MetaValor.DB_NAME, columns, key, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            metaValor = new MetaValor();

            metaValor.setCodigoFilial(
                    cursor.getLong(cursor.getColumnIndex(MetaValor.DB_FIELD_CODIGO_FILIAL)));

            metaValor.setCodigoFamilia(
                    cursor.getLong(cursor.getColumnIndex(MetaValor.DB_FIELD_CODIGO_FAMILIA)));

            // Reads data with getLong, matching the INTEGER type of the data column.
            metaValor.setData(
                    cursor.getLong(cursor.getColumnIndex(MetaValor.DB_FIELD_DATA)));

            metaValor.setValor(
                    cursor.getDouble(cursor.getColumnIndex(MetaValor.DB_FIELD_VALOR)));
        }

        cursorClose(cursor);
        return metaValor;
    }

    @Override
    public void deleteTable() throws DaoException {
        deleteTable(MetaValor.DB_NAME);
    }

    /**
     * Works like findByKey, but passes the familia column as absSelect's fourth argument and
     * builds one MetaValor per row, finding each column by name.
     */
    public List<MetaValor> getListMetaValor(String key) throws DaoException {

        List<MetaValor> list;
        String[] columns = {"*"};
        Cursor cursor = absSelect(MetaValor.DB_NAME, columns, key,
                MetaValor.DB_FIELD_CODIGO_FAMILIA);


        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<>();
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                MetaValor metaValor = new MetaValor();
                metaValor.setCodigoFilial(
                        cursor.getLong(cursor.getColumnIndex(MetaValor.DB_FIELD_CODIGO_FILIAL)));

                metaValor.setCodigoFamilia(
                        cursor.getLong(cursor.getColumnIndex(MetaValor.DB_FIELD_CODIGO_FAMILIA)));

                metaValor.setData(
                        cursor.getLong(cursor.getColumnIndex(MetaValor.DB_FIELD_DATA)));

                metaValor.setValor(
                        cursor.getDouble(cursor.getColumnIndex(MetaValor.DB_FIELD_VALOR)));


                list.add(metaValor);
                cursor.moveToNext();
            }
        } else {
            // No rows gives null, not an empty list, so callers must check for null before
            // iterating.
            list = null;
        }

        cursorClose(cursor);

        return list;
    }
}
