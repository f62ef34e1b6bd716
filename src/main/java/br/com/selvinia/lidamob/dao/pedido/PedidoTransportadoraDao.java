/*
 * Maps PedidoTransportadora entities to a two-column SQLite table keyed by an integer codigo. It
 * relies on the database, select helper and cursor closing inherited from AbstractDao. createTable
 * must run before insert, update or the read methods are used. Both read methods build entities
 * straight from cursor columns by looking up each column index by name. insert and update rethrow
 * SQLException as DaoException, while delete and createIndex do nothing.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoTransportadora;

import java.util.ArrayList;
import java.util.List;

public class PedidoTransportadoraDao extends AbstractDao {

    public PedidoTransportadoraDao(Context context) {
        super(context);
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean dbDrop) {
        // dbDrop is not consulted and the statement has no IF NOT EXISTS, so the table must not
        // already exist when this runs. In SQLite an INTEGER PRIMARY KEY column is an alias of the
        // rowid.
        String sql = "CREATE TABLE " + PedidoTransportadora.DB_NAME + " (" +
                PedidoTransportadora.DB_FIELD_CODIGO + " INTEGER PRIMARY KEY, " +
                PedidoTransportadora.DB_FIELD_DESCRICAO + " VARCHAR(30) NOT NULL);";
        db.execSQL(sql);
    }

    @Override
    public long insert(AbstractEntity entity) throws DaoException {
        long id;
        try {
            PedidoTransportadora pedidoTransportadora = (PedidoTransportadora) entity;
            // insertOrThrow raises SQLException on a constraint failure, such as a duplicate
            // codigo, and that becomes a DaoException. On success the returned value is the new
            // row id.
            id = getDatabase().insertOrThrow(PedidoTransportadora.DB_NAME, null, pedidoTransportadora.createContentValues());
        } catch ( SQLException ex ) {
            throw new DaoException(ex.getMessage(), ex);
        }
        return id;
    }

    @Override
    public void update(AbstractEntity entity) throws DaoException {
        try {
            PedidoTransportadora pedidoTransportadora = (PedidoTransportadora) entity;
            // The numeric codigo is concatenated into the clause, so no selection arguments are
            // needed. A codigo that matches no row leaves the table unchanged and raises no error.
            String where = PedidoTransportadora.DB_FIELD_CODIGO + " = " + pedidoTransportadora.getCodigo();
            getDatabase().update(PedidoTransportadora.DB_NAME, pedidoTransportadora.createContentValues(), where, null);
        } catch ( SQLException ex ) {
            throw new DaoException(ex.getMessage(), ex);
        }
    }

    @Override
    public AbstractEntity findByKey(String key) throws DaoException {
        AbstractEntity entity = null;

        // key is a complete raw WHERE clause, not a code value. When several rows match, only the
        // first one becomes an entity.
        Cursor cursor = absSelect(PedidoTransportadora.DB_NAME, new String[]{ "*" }, key, null);

        // Returns null when the cursor is null or empty.
        if ( cursor != null && cursor.getCount() > 0 ) {
            if ( cursor.moveToFirst() ) {
                entity = new PedidoTransportadora();
                ((PedidoTransportadora) entity).setCodigo(cursor.getLong(cursor.getColumnIndex(PedidoTransportadora.DB_FIELD_CODIGO)));
                ((PedidoTransportadora) entity).setDescricao(cursor.getString(cursor.getColumnIndex(PedidoTransportadora.DB_FIELD_DESCRICAO)));
            }
        }

        // The cursor is closed before returning in both the found and not-found paths.
        cursorClose(cursor);

        return entity;
    }

    @Override
    public void delete(AbstractEntity entity) throws DaoException {

    }

    @Override
    public void createIndex(SQLiteDatabase db) {

    }

    @Override
    public void deleteTable() throws DaoException {
        deleteTable( PedidoTransportadora.DB_NAME );
    }

    /**
     * where is a raw clause, and codigo is passed as absSelect's last argument. The result is
     * null, not an empty list, when no row matches, so callers must check for null before
     * iterating.
     */
    public List<PedidoTransportadora> getPedidoTransportadora(String where) throws DaoException {
        List<PedidoTransportadora> lista = null;

        Cursor cursor = absSelect(PedidoTransportadora.DB_NAME, new String[]{ "*" }, where, PedidoTransportadora.DB_FIELD_CODIGO);

        if ( cursor != null && cursor.getCount() > 0 ) {
            lista = new ArrayList<>();

            cursor.moveToFirst();

            while ( !cursor.isAfterLast() ) {
                PedidoTransportadora pedidoTransportadora = new PedidoTransportadora();
                pedidoTransportadora.setCodigo(cursor.getLong(cursor.getColumnIndex(PedidoTransportadora.DB_FIELD_CODIGO)));
                pedidoTransportadora.setDescricao(cursor.getString(cursor.getColumnIndex(PedidoTransportadora.DB_FIELD_DESCRICAO)));
                lista.add(pedidoTransportadora);

                cursor.moveToNext();
            }
        }

        cursorClose(cursor);

        return lista;
    }
}
