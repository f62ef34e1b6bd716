/*
 * Keeps a backup copy of log rows in a SQLite table keyed by tipoLog, referencia and dataHora
 * together. updateBkp turns each PedidoLog into a BkpPedidoLog and tries insert first. When the
 * insert hits a constraint it falls back to update, so insert and update must keep the original
 * SQLException as the DaoException cause. listPedidoLog reads the rows for one codigoPedido back
 * in dataHora order. Each method gets its connection from getDatabase in the base class.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.BkpPedidoLog;
import br.com.selvinia.lidamob.model.pedido.PedidoLog;

import java.util.ArrayList;
import java.util.List;

public class BkpPedidoLogDao extends AbstractDao {

    public BkpPedidoLogDao(Context context) {
        super(context);
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean rebuild) {
        // The three NOT NULL columns form the composite primary key, so a second row with the same
        // tipoLog, referencia and dataHora is rejected with a constraint error, which updateBkp
        // relies on. SQLite does not enforce the VARCHAR lengths; they only give the columns text
        // affinity.
        String sql = "CREATE TABLE " + BkpPedidoLog.DB_NAME + " ("
                + BkpPedidoLog.DB_FIELD_TIPO_LOG + " VARCHAR(3) NOT NULL, "
                + BkpPedidoLog.DB_FIELD_REFERENCIA + " VARCHAR(30) NOT NULL, "
                + BkpPedidoLog.DB_FIELD_DATA_HORA + " INTEGER NOT NULL, "
                + BkpPedidoLog.DB_FIELD_CONTEUDO_ANTERIOR + " VARCHAR(256), "
                + BkpPedidoLog.DB_FIELD_CONTEUDO_ATUAL + " VARCHAR(256), "
                + BkpPedidoLog.DB_FIELD_TEXTO_LIVRE + " VARCHAR(256), "
                + "PRIMARY KEY (" + BkpPedidoLog.DB_FIELD_TIPO_LOG + ", " + BkpPedidoLog.DB_FIELD_REFERENCIA + ", "+ BkpPedidoLog.DB_FIELD_DATA_HORA +"));";

        db.execSQL(sql);
    }

    /**
     * No extra index is created; the only index is the one SQLite builds for the composite primary
     * key.
     */
    @Override
    public void createIndex(SQLiteDatabase db) {
    }


    /**
     * Returns the new row id from insertOrThrow. A duplicate key or a NULL key column reaches the
     * caller as a DaoException whose cause is the SQLiteConstraintException. An entity that isn't
     * a BkpPedidoLog fails the cast with a ClassCastException, which is not caught here.
     */
    public long insert(AbstractEntity entity) throws DaoException {
        SQLiteDatabase db;
           BkpPedidoLog log;
        try {
            log = (BkpPedidoLog) entity;
            db = getDatabase();
            return db.insertOrThrow(BkpPedidoLog.DB_NAME, null, log.createContentValues());
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Matches the row on all three key columns taken from the entity itself, so it only rewrites a
     * stored row with the same key. If none matches, nothing changes and no error is raised,
     * because the affected-row count from db.update is discarded.
     */
    public void update(AbstractEntity entity) throws DaoException {
        SQLiteDatabase db;
        String where;
        BkpPedidoLog bkpPedidoLog;

        try {
            bkpPedidoLog = (BkpPedidoLog) entity;
            db = getDatabase();
            where = BkpPedidoLog.DB_FIELD_TIPO_LOG + " = " + formatString(bkpPedidoLog.tipoLog)
                    + " AND " + BkpPedidoLog.DB_FIELD_REFERENCIA + " = " + formatString(bkpPedidoLog.referencia)
                    + " AND " + BkpPedidoLog.DB_FIELD_DATA_HORA + " = " + bkpPedidoLog.dataHora;

            db.update(BkpPedidoLog.DB_NAME, bkpPedidoLog.createContentValues(), where, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public AbstractEntity findByKey(String key) throws DaoException {
        return null;
    }

    public void deleteTable() throws DaoException {
        deleteTable(BkpPedidoLog.DB_NAME);
    }

    /**
     * Removes at most one row, the one whose three key values equal the entity's, using the same
     * WHERE form as update.
     */
    public void delete(AbstractEntity entity) throws DaoException {
        SQLiteDatabase db;
        String where;
        BkpPedidoLog bkpPedidoLog;

        try {
            db = getDatabase();
            bkpPedidoLog = (BkpPedidoLog) entity;
            where = BkpPedidoLog.DB_FIELD_TIPO_LOG + " = " + formatString(bkpPedidoLog.tipoLog)
                    + " AND " + BkpPedidoLog.DB_FIELD_REFERENCIA + " = " + formatString(bkpPedidoLog.referencia)
                    + " AND " + BkpPedidoLog.DB_FIELD_DATA_HORA + " = " + bkpPedidoLog.dataHora;
            db.delete(BkpPedidoLog.DB_NAME, where, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * The caller's text is passed straight through as the WHERE clause; a null clause makes
     * SQLiteDatabase.delete remove every row.
     */
    public void delete(String where) throws DaoException {
        SQLiteDatabase db;

        try {
            db = getDatabase();
            db.delete(BkpPedidoLog.DB_NAME, where, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }


    /**
     * A null or empty list does nothing. Entries are handled in list order, and one that fails
     * with anything but a constraint error stops the loop. Entries before it stay written, since
     * this method opens no transaction.
     */
    public void updateBkp(List<PedidoLog> logs) throws DaoException {
        BkpPedidoLog bkpPedidoLog;
        try {
            if (logs != null && logs.size() > 0) {
                for (PedidoLog log : logs) {
                    bkpPedidoLog = BkpPedidoLog.create(log);
                    try {
                        // Only a constraint failure leads to an update; any other insert failure
                        // is thrown.
                        insert(bkpPedidoLog);
                    } catch (DaoException e) {
                        // Existing record: update it instead
                        if (e.getCause() instanceof SQLiteConstraintException) {
                            // After a constraint failure the row is taken to exist under the same
                            // key and is overwritten with the new contents.
                            try {
                                update(bkpPedidoLog);
                            } catch (DaoException e2) {
                                throw new DaoException(e2.getMessage(), e2);
                            }
                        } else {
                            throw e;
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Returns the rows whose referencia equals codigoPedido as text, sorted by dataHora ascending;
     * for example, 1520 is compared as formatString("1520"). When no row matches, it returns null
     * rather than an empty list.
     */
    public List<BkpPedidoLog> listPedidoLog(long codigoPedido) throws DaoException{
        List<BkpPedidoLog> listBkpPedidoLog = null;
        Cursor cursor = null;
        int indexTipoLog, indexReferencia,  indexDataHora;
        int indexConteudoAnterior, indexConteudoAtual, indexTextoLivre;
        BkpPedidoLog bkpPedidoLog;
        String consulta;

        consulta = BkpPedidoLog.DB_FIELD_REFERENCIA + " = " + formatString(String.valueOf(codigoPedido));

        cursor = absSelect(BkpPedidoLog.DB_NAME, new String[] {"*"}, consulta, BkpPedidoLog.DB_FIELD_DATA_HORA);

        if (cursor != null && cursor.getCount() > 0) {
            // Column positions are looked up once before the loop and reused for every row.
            indexTipoLog = cursor.getColumnIndex(BkpPedidoLog.DB_FIELD_TIPO_LOG);
            indexReferencia = cursor.getColumnIndex(BkpPedidoLog.DB_FIELD_REFERENCIA);
            indexDataHora = cursor.getColumnIndex(BkpPedidoLog.DB_FIELD_DATA_HORA);
            indexConteudoAnterior = cursor.getColumnIndex(BkpPedidoLog.DB_FIELD_CONTEUDO_ANTERIOR);
            indexConteudoAtual = cursor.getColumnIndex(BkpPedidoLog.DB_FIELD_CONTEUDO_ATUAL);
            indexTextoLivre = cursor.getColumnIndex(BkpPedidoLog.DB_FIELD_TEXTO_LIVRE);

            listBkpPedidoLog = new ArrayList<BkpPedidoLog>();
            cursor.moveToFirst();

            while (cursor.isAfterLast() == false) {
                bkpPedidoLog = new BkpPedidoLog();
                bkpPedidoLog.tipoLog = cursor.getString(indexTipoLog);
                bkpPedidoLog.referencia = cursor.getString(indexReferencia);
                bkpPedidoLog.dataHora = cursor.getLong(indexDataHora);
                bkpPedidoLog.conteudoAnterior = cursor.getString(indexConteudoAnterior);
                bkpPedidoLog.conteudoAtual = cursor.getString(indexConteudoAtual);
                bkpPedidoLog.textoLivre = cursor.getString(indexTextoLivre);

                listBkpPedidoLog.add(bkpPedidoLog);
                cursor.moveToNext();
            }

        }

        // Reached whether or not rows were found, so the cursor is released on both paths.
        cursorClose(cursor);

        return listBkpPedidoLog;
    }
}
