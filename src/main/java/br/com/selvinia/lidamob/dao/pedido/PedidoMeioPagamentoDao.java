/*
 * Stores PedidoMeioPagamento rows, one per codigo, each with a description and a minimum sale
 * value. Lookups take a raw WHERE clause from the caller: findByKey builds one entity from the
 * first matching row, and getPedidoMeioPagamento builds a list of all matches. Both return null
 * when nothing matches.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoMeioPagamento;

import java.util.ArrayList;
import java.util.List;

public class PedidoMeioPagamentoDao extends AbstractDao {

    public PedidoMeioPagamentoDao(Context context) {
        super(context);
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean recriar) {
        db.execSQL("CREATE TABLE " + PedidoMeioPagamento.DB_NAME + " ("
                + PedidoMeioPagamento.DB_FIELD_CODIGO + " INTEGER PRIMARY KEY, "
                + PedidoMeioPagamento.DB_FIELD_DESCRICAO + " VARCHAR(40),"
                + PedidoMeioPagamento.DB_FIELD_VALOR_MINIMO_VENDA + " CURRENCY(11,2)"
                + ");");
    }

    @Override
    public void createIndex(SQLiteDatabase db) {

    }

    @Override
    public long insert(AbstractEntity abstractEntity) throws DaoException {
        try {
            PedidoMeioPagamento entity = (PedidoMeioPagamento) abstractEntity;
            return getDatabase().insertOrThrow(PedidoMeioPagamento.DB_NAME, null, entity.createContentValues());
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void update(AbstractEntity abstractEntity) throws DaoException {
        try {
            PedidoMeioPagamento entity = (PedidoMeioPagamento) abstractEntity;
            SQLiteDatabase database = getDatabase();
            // Matches on codigo alone, which the primary key keeps unique.
            final String where = PedidoMeioPagamento.DB_FIELD_CODIGO + " = " + entity.getCodigo();
            database.update(PedidoMeioPagamento.DB_NAME, entity.createContentValues(), where, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * params is used directly as the WHERE clause, not as a key value. When several rows match,
     * only the first row of the cursor is read; when none match, the method returns null.
     */
    @Override
    public AbstractEntity findByKey(String params) throws DaoException {
        PedidoMeioPagamento toView = null;
        Cursor cursor = absSelect(PedidoMeioPagamento.DB_NAME, new String[]{"*"}, params, null);
        if((cursor != null) && (cursor.getCount() > 0)) {
            if (cursor.moveToFirst()) {
                toView = new PedidoMeioPagamento();
                toView.setCodigo(cursor.getLong(cursor.getColumnIndex(PedidoMeioPagamento.DB_FIELD_CODIGO)));
                toView.setDescricao(cursor.getString(cursor.getColumnIndex(PedidoMeioPagamento.DB_FIELD_DESCRICAO)));
                toView.setValorMinimoVenda(cursor.getDouble(cursor.getColumnIndex(PedidoMeioPagamento.DB_FIELD_VALOR_MINIMO_VENDA)));
            }
        }
        cursorClose(cursor);
        return toView;
    }

    @Override
    public void delete(AbstractEntity tEntity) throws DaoException {

    }

    @Override
    public void deleteTable() throws DaoException {
        deleteTable(PedidoMeioPagamento.DB_NAME);
    }

    /**
     * Column indices are looked up again for every row inside the loop, unlike the other DAOs
     * here, which resolve them once. DB_FIELD_CODIGO is the fourth absSelect argument, and the
     * list is null, not empty, when no rows match.
     */
    public List<PedidoMeioPagamento> getPedidoMeioPagamento(final String where) throws DaoException {
        List<PedidoMeioPagamento> lista = null;
        Cursor cursor = absSelect(PedidoMeioPagamento.DB_NAME, new String[]{"*"}, where, PedidoMeioPagamento.DB_FIELD_CODIGO);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            PedidoMeioPagamento toView;
            lista = new ArrayList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                toView = new PedidoMeioPagamento();
                toView.setCodigo(cursor.getLong(cursor.getColumnIndex(PedidoMeioPagamento.DB_FIELD_CODIGO)));
                toView.setDescricao(cursor.getString(cursor.getColumnIndex(PedidoMeioPagamento.DB_FIELD_DESCRICAO)));
                toView.setValorMinimoVenda(cursor.getDouble(cursor.getColumnIndex(PedidoMeioPagamento.DB_FIELD_VALOR_MINIMO_VENDA)));
                lista.add(toView);
            }
        }
        // Reached on every path, so the cursor handed to cursorClose may be null.
        cursorClose(cursor);
        return lista;
    }

}
