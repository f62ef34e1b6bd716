/*
 * Keeps goal values per filial, product group and data string in one SQLite table and maps its
 * rows to MetaGrupo objects. createTable gives the table a composite key of those three columns,
 * and update matches rows on the same three values. insert and update cast the generic entity to
 * MetaGrupo, write the ContentValues the model builds, and rethrow any SQLException as
 * DaoException with the original as cause. The reads copy cursor columns into new MetaGrupo
 * objects: findByKey maps the first row for a caller-supplied selection, and both getMetaGrupo
 * overloads join the ProdutoGrupo table to fill each goal's group name.
 */
package br.com.selvinia.lidamob.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.MetaGrupo;
import br.com.selvinia.lidamob.model.produto.ProdutoGrupo;

import java.util.ArrayList;
import java.util.List;

public class MetaGrupoDao extends AbstractDao {

    public MetaGrupoDao(Context context) {
        super(context);
    }


    /**
     * Must run only while the table is absent, because the statement has no IF NOT EXISTS and
     * execSQL throws SQLException if the table is already there. The primary key (filial, grupo,
     * data) lets only one goal exist for a given group and data string.
     */
    @Override
    public void createTable(SQLiteDatabase database, boolean recreate) {
        StringBuilder builder = new StringBuilder();

        builder.append("CREATE TABLE ")
                .append(MetaGrupo.DB_NAME).append(" (")

                .append(MetaGrupo.DB_FIELD_CODIGO_FILIAL)
                .append(" INTEGER NOT NULL")
                .append(", ")

                .append(MetaGrupo.DB_FIELD_CODIGO_GRUPO)
                .append(" INTEGER NOT NULL")
                .append(", ")

                .append(MetaGrupo.DB_FIELD_DATA)
                .append(" VARCHAR(50)")
                .append(", ")

                .append(MetaGrupo.DB_FIELD_META_VALOR)
                .append(" REAL(11,3)")
                .append(", ")

                .append("PRIMARY KEY (")
                .append(MetaGrupo.DB_FIELD_CODIGO_FILIAL)
                .append(", ")
                .append(MetaGrupo.DB_FIELD_CODIGO_GRUPO)
                .append(", ")
                .append(MetaGrupo.DB_FIELD_DATA)
                .append(")")

                .append(");");

        database.execSQL(builder.toString());
    }

    @Override
    public void createIndex(SQLiteDatabase database) {

    }

    /**
     * Returns the new row id from insertOrThrow. A filial, grupo and data triple that already
     * exists violates the primary key, and the resulting SQLException reaches the caller as
     * DaoException. An entity that is not a MetaGrupo fails the cast with ClassCastException,
     * which is not wrapped.
     */
    @Override
    public long insert(AbstractEntity entity) throws DaoException {

        try {
            MetaGrupo model = (MetaGrupo) entity;

            return getDatabase().insertOrThrow(MetaGrupo.DB_NAME,
                    null, model.createContentValues());
        } catch (SQLException ex) {
            throw new DaoException(ex.getMessage(), ex);
        }
    }

    @Override
    public void update(AbstractEntity entity) throws DaoException {
        try {
            MetaGrupo model = (MetaGrupo) entity;

            SQLiteDatabase database = getDatabase();
            // The numeric key values are written straight into the SQL text and the data value is
            // bound through whereArgs; a row that matches nothing is left untouched without
            // error.
            StringBuilder where = new StringBuilder();
            where.append(MetaGrupo.DB_FIELD_CODIGO_FILIAL)
                    .append(" = ")
                    .append(model.getCodigoFilial())
                    .append(" AND ")
                    .append(MetaGrupo.DB_FIELD_CODIGO_GRUPO)
                    .append(" = ")
                    .append(model.getCodigoGrupo())
                    .append(" AND ")
                    .append(MetaGrupo.DB_FIELD_DATA)
                    .append(" = ?");

            database.update(MetaGrupo.DB_NAME,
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
     * Passes key unchanged to absSelect as the selection, with null as the fourth argument, and
     * maps only the first row. The result is null when the cursor is null or empty. Columns are
     * found by name, so the mapping does not depend on column order in the "*" result.
     */
    @Override
    public AbstractEntity findByKey(String key) throws DaoException {

        MetaGrupo metaGrupo = null;
        String[] columns = {"*"};
        Cursor cursor = absSelect(MetaGrupo.DB_NAME, columns, key, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            metaGrupo = new MetaGrupo();

            metaGrupo.setCodigoFilial(
                    cursor.getLong(cursor.getColumnIndex(MetaGrupo.DB_FIELD_CODIGO_FILIAL)));

            metaGrupo.setCodigoGrupo(
                    cursor.getLong(cursor.getColumnIndex(MetaGrupo.DB_FIELD_CODIGO_GRUPO)));

            metaGrupo.setData(
                    cursor.getString(cursor.getColumnIndex(MetaGrupo.DB_FIELD_DATA)));

            metaGrupo.setMetaValor(
                    cursor.getDouble(cursor.getColumnIndex(MetaGrupo.DB_FIELD_META_VALOR)));
        }

        cursorClose(cursor);
        return metaGrupo;
    }

    @Override
    public void deleteTable() throws DaoException {
        deleteTable(MetaGrupo.DB_NAME);
    }

    /**
     * Lists the goal rows of one filial together with each group's name. The filial code is
     * written into the SQL as a number, so filial 3 gives "where m.<filial> = 3", and rows come
     * back ordered by filial, then group. The join matches on group code alone, without the
     * company condition of the other overload, and the inner join drops goal rows that have no
     * matching ProdutoGrupo row.
     */
    public List<MetaGrupo> getMetaGrupo(long codigoFilial) throws DaoException {
        List<MetaGrupo> list;

        StringBuilder query = new StringBuilder();
        query.append("select m.")
                .append(MetaGrupo.DB_FIELD_CODIGO_FILIAL)
                .append(", m.")
                .append(MetaGrupo.DB_FIELD_CODIGO_GRUPO)
                .append(", ")
                .append("g.")
                .append(ProdutoGrupo.DB_FIELD_NOME)
                .append(", ")
                .append("m.")
                .append(MetaGrupo.DB_FIELD_DATA)
                .append(", ")
                .append("m.")
                .append(MetaGrupo.DB_FIELD_META_VALOR)
                .append(" from ")
                .append(MetaGrupo.DB_NAME)
                .append(" as m ")
                .append("inner join ")
                .append(ProdutoGrupo.DB_NAME)
                .append(" as g")
                .append(" on ")
                .append("g.")
                .append(ProdutoGrupo.DB_FIELD_CODIGO)
                .append(" = ")
                .append("m.")
                .append(MetaGrupo.DB_FIELD_CODIGO_GRUPO)
                .append(" where m.")
                .append(MetaGrupo.DB_FIELD_CODIGO_FILIAL)
                .append(" = ")
                .append(codigoFilial)
                .append(" group by m.")
                .append(MetaGrupo.DB_FIELD_CODIGO_FILIAL)
                .append(", ")
                .append("m.")
                .append(MetaGrupo.DB_FIELD_CODIGO_GRUPO)
                .append(", ")
                .append("g.")
                .append(ProdutoGrupo.DB_FIELD_NOME)
                .append(", ")
                .append("m.")
                .append(MetaGrupo.DB_FIELD_DATA)
                .append(" order by ")
                .append("m.")
                .append(MetaGrupo.DB_FIELD_CODIGO_FILIAL)
                .append(", ")
                .append("m.")
                .append(MetaGrupo.DB_FIELD_CODIGO_GRUPO)
        ;

        Cursor cursor = absSelect(query.toString());

        // An empty result gives null, not an empty list, so callers must check for null before
        // iterating.
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<>();
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                MetaGrupo metaGrupo = new MetaGrupo();
                metaGrupo.setCodigoFilial(
                        cursor.getLong(cursor.getColumnIndex(MetaGrupo.DB_FIELD_CODIGO_FILIAL)));

                metaGrupo.setCodigoGrupo(
                        cursor.getLong(cursor.getColumnIndex(MetaGrupo.DB_FIELD_CODIGO_GRUPO)));

                metaGrupo.setData(
                        cursor.getString(cursor.getColumnIndex(MetaGrupo.DB_FIELD_DATA)));

                metaGrupo.setMetaValor(
                        cursor.getDouble(cursor.getColumnIndex(MetaGrupo.DB_FIELD_META_VALOR)));

                // The group name goes into the public nome field directly, and its column is
                // looked up by the bare ProdutoGrupo field name, without the g. alias.
                metaGrupo.nome =
                        cursor.getString(cursor.getColumnIndex(ProdutoGrupo.DB_FIELD_NOME));

                list.add(metaGrupo);
                cursor.moveToNext();
            }

        } else {
            list = null;
        }

        cursorClose(cursor);

        return list;
    }

    /**
     * This filial's goal rows of one month ("yyyyMM"), with the name of the group of the same
     * company; an empty list when there are none.
     */
    public List<MetaGrupo> getMetaGrupo(long codigoFilial, String data) {
        List<MetaGrupo> list = new ArrayList<>();

        // The join also requires the group's company code to equal the goal's filial, so the name
        // comes from that company's group. trim() on the stored data lets a padded value such as "
        // ab " still match the argument "ab". Filial and data are bound as arguments: filial 5
        // with data "ab" gives whereArgs {"5", "ab"}.
        String query = "select m." + MetaGrupo.DB_FIELD_CODIGO_GRUPO + ", g." + ProdutoGrupo.DB_FIELD_NOME
                + ", m." + MetaGrupo.DB_FIELD_META_VALOR
                + " from " + MetaGrupo.DB_NAME + " as m inner join " + ProdutoGrupo.DB_NAME + " as g"
                + " on g." + ProdutoGrupo.DB_FIELD_CODIGO + " = m." + MetaGrupo.DB_FIELD_CODIGO_GRUPO
                + " and g." + ProdutoGrupo.DB_FIELD_CODIGO_EMPRESA + " = m." + MetaGrupo.DB_FIELD_CODIGO_FILIAL
                + " where m." + MetaGrupo.DB_FIELD_CODIGO_FILIAL + " = ? and trim(m." + MetaGrupo.DB_FIELD_DATA + ") = ?"
                + " order by m." + MetaGrupo.DB_FIELD_CODIGO_GRUPO;

        // The rawQuery cursor starts before the first row, so moveToNext both reaches row one and
        // ends the loop after the last row. With no rows the list stays empty.
        Cursor cursor = getDatabase().rawQuery(query, new String[]{String.valueOf(codigoFilial), data});
        while (cursor.moveToNext()) {
            MetaGrupo metaGrupo = new MetaGrupo();
            // Filial and data come from the arguments rather than the cursor, because the select
            // lists only grupo, nome and valor. Those three are read by position 0, 1 and 2 in
            // select order, so any change to the select list must move these indexes too.
            metaGrupo.setCodigoFilial(codigoFilial);
            metaGrupo.setCodigoGrupo(cursor.getLong(0));
            metaGrupo.nome = cursor.getString(1);
            metaGrupo.setData(data);
            metaGrupo.setMetaValor(cursor.getDouble(2));
            list.add(metaGrupo);
        }
        cursorClose(cursor);

        return list;
    }
}
