/*
 * Persists PedidoLog records in a SQLite table keyed by DB_FIELD_TIPO_LOG, DB_FIELD_REFERENCIA and
 * DB_FIELD_DATA_HORA. insert, update and delete each take a PedidoLog. update and delete rebuild
 * its key fields into a WHERE clause, passing the two text key fields through the inherited
 * formatString. listPedidoLog reads back all entries for one referencia value, and an SQLException
 * from any write surfaces as DaoException.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoLog;

import java.util.ArrayList;
import java.util.List;

public class PedidoLogDao extends AbstractDao {

    public PedidoLogDao(Context context) {
        super(context);
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean recriar) {
        // Because DB_FIELD_DATA_HORA is part of the key, two entries with the same tipoLog and
        // referencia can coexist only if their dataHora values differ; inserting a second entry
        // with an identical dataHora makes insertOrThrow throw, which insert reports as
        // DaoException.
        db.execSQL("CREATE TABLE " + PedidoLog.DB_NAME + " ("
                + PedidoLog.DB_FIELD_TIPO_LOG + " VARCHAR(3) NOT NULL, "
                + PedidoLog.DB_FIELD_REFERENCIA + " VARCHAR(30) NOT NULL, "
                + PedidoLog.DB_FIELD_DATA_HORA + " INTEGER NOT NULL, "
                + PedidoLog.DB_FIELD_CONTEUDO_ANTERIOR + " VARCHAR(256), "
                + PedidoLog.DB_FIELD_CONTEUDO_ATUAL + " VARCHAR(256), "
                + PedidoLog.DB_FIELD_TEXTO_LIVRE + " VARCHAR(256), "
                + "PRIMARY KEY ("
                + PedidoLog.DB_FIELD_TIPO_LOG + ", "
                + PedidoLog.DB_FIELD_REFERENCIA + ", "
                + PedidoLog.DB_FIELD_DATA_HORA
                + "));");
    }

    @Override
    public void createIndex(SQLiteDatabase db) {
    }

    @Override
    public long insert(AbstractEntity abstractEntity) throws DaoException {
        try {
            PedidoLog entity = (PedidoLog) abstractEntity;
            return getDatabase().insertOrThrow(PedidoLog.DB_NAME, null, entity.createContentValues());
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void update(AbstractEntity abstractEntity) throws DaoException {
        try {
            PedidoLog entity = (PedidoLog) abstractEntity;
            SQLiteDatabase database = getDatabase();
            // The text key fields go through formatString, while dataHora, a long, is appended as
            // a number, matching the VARCHAR and INTEGER column types; the three conditions cover
            // the full primary key, so at most one row changes.
            final String where = PedidoLog.DB_FIELD_TIPO_LOG + " = " + formatString(entity.tipoLog) +
                    " AND " + PedidoLog.DB_FIELD_REFERENCIA + " = " + formatString(entity.referencia) +
                    " AND " + PedidoLog.DB_FIELD_DATA_HORA + " = " + entity.dataHora;
            database.update(PedidoLog.DB_NAME, entity.createContentValues(), where, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public AbstractEntity findByKey(String params) throws DaoException {
        return null;
    }

    @Override
    public void delete(AbstractEntity tEntity) throws DaoException {
        try {
            final SQLiteDatabase database = getDatabase();
            PedidoLog pedidoLog = (PedidoLog) tEntity;
            final String where = PedidoLog.DB_FIELD_TIPO_LOG + " = " + formatString(pedidoLog.tipoLog) +
                    " AND " + PedidoLog.DB_FIELD_REFERENCIA + " = " + formatString(pedidoLog.referencia) +
                    " AND " + PedidoLog.DB_FIELD_DATA_HORA + " = " + pedidoLog.dataHora;
            database.delete(PedidoLog.DB_NAME, where, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void deleteTable() throws DaoException {
        deleteTable(PedidoLog.DB_NAME);
    }

    /**
     * Removes all rows matching the given clause as written; with a null where, every row of the
     * table is deleted.
     */
    public void delete(final String where) throws DaoException {
        try {
            final SQLiteDatabase database = getDatabase();
            database.delete(PedidoLog.DB_NAME, where, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Takes referencia as a long although the column is VARCHAR(30): String.valueOf converts the
     * value (1234 becomes "1234"), and formatString handles the result so it is compared as text.
     * Returns null, not an empty list, when nothing matches.
     */
    public List<PedidoLog> listPedidoLog(final long referencia) throws DaoException {
        List<PedidoLog> list = null;
        final String where = PedidoLog.DB_FIELD_REFERENCIA + " = " + formatString(String.valueOf(referencia));
        Cursor cursor = absSelect(PedidoLog.DB_NAME, new String[]{ "*" }, where, PedidoLog.DB_FIELD_DATA_HORA);
        if (cursor != null && cursor.getCount() > 0) {
            int idxTipoLog = cursor.getColumnIndex(PedidoLog.DB_FIELD_TIPO_LOG);
            int idxReferencia = cursor.getColumnIndex(PedidoLog.DB_FIELD_REFERENCIA);
            int idxDataHora = cursor.getColumnIndex(PedidoLog.DB_FIELD_DATA_HORA);
            int idxConteudoAnterior = cursor.getColumnIndex(PedidoLog.DB_FIELD_CONTEUDO_ANTERIOR);
            int idxConteudoAtual = cursor.getColumnIndex(PedidoLog.DB_FIELD_CONTEUDO_ATUAL);
            int idxTextoLivre = cursor.getColumnIndex(PedidoLog.DB_FIELD_TEXTO_LIVRE);
            list = new ArrayList<>();
            // Each row becomes a new PedidoLog. Only the three key columns are declared NOT NULL,
            // so the other three can hold NULL.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                PedidoLog pedidoLog = new PedidoLog();
                pedidoLog.tipoLog = cursor.getString(idxTipoLog);
                pedidoLog.referencia = cursor.getString(idxReferencia);
                pedidoLog.dataHora = cursor.getLong(idxDataHora);
                pedidoLog.conteudoAnterior = cursor.getString(idxConteudoAnterior);
                pedidoLog.conteudoAtual = cursor.getString(idxConteudoAtual);
                pedidoLog.textoLivre = cursor.getString(idxTextoLivre);
                list.add(pedidoLog);
            }
        }
        // Called on both the empty and the filled path before returning, including when cursor is
        // null.
        cursorClose(cursor);
        return list;
    }
}
