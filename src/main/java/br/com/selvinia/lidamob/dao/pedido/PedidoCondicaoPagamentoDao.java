/*
 * Holds one row per codigo in SQLite and converts between those rows and PedidoCondicaoPagamento
 * objects. insert and update write the model's createContentValues, with update matching on
 * codigo. findByKey returns the first row for a caller-supplied WHERE clause, and
 * getPedidoCondicaoPagamento returns all matching rows ordered by codigo. Both read paths map the
 * same seven columns, so a column added in createTable has to be mapped in each of them.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoCondicaoPagamento;

import java.util.ArrayList;
import java.util.List;

public class PedidoCondicaoPagamentoDao extends AbstractDao {

    public PedidoCondicaoPagamentoDao(Context context) {
        super(context);
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean rebuild) {
        // As INTEGER PRIMARY KEY, codigo becomes SQLite's rowid alias, so codes are unique, and
        // when codigo is supplied the row id returned by insertOrThrow equals it. SQLite ignores
        // the sizes in VARCHAR, CURRENCY and REAL. CURRENCY(11,2) gets NUMERIC affinity, so a
        // value such as 150.00 may be stored as the integer 150, which getDouble still reads as
        // 150.0.
        String sql = "CREATE TABLE " + PedidoCondicaoPagamento.DB_NAME + " ("
                + PedidoCondicaoPagamento.DB_FIELD_CODIGO + " INTEGER PRIMARY KEY, "
                + PedidoCondicaoPagamento.DB_FIELD_DESCRICAO + " VARCHAR(20), "
                + PedidoCondicaoPagamento.DB_FIELD_DESCRICAO_ANALITICA + " VARCHAR(50), "
                + PedidoCondicaoPagamento.DB_FIELD_NUMERO_MEDIO_DIAS + " INTEGER, "
                + PedidoCondicaoPagamento.DB_FIELD_CODIGO_TABELA_PRECO + " INTEGER, "
                + PedidoCondicaoPagamento.DB_FIELD_VALOR_MINIMO_VENDA + " CURRENCY(11,2), "
                + PedidoCondicaoPagamento.DB_FIELD_FATOR_AJUSTE_PRECO + " REAL(6,2));";

        db.execSQL(sql);
    }

    @Override
    public void createIndex(SQLiteDatabase db) {
    }

    /**
     * An existing codigo makes insertOrThrow fail with a constraint error, which reaches the
     * caller as a DaoException; a code already stored has to go through update.
     */
    @Override
    public long insert(AbstractEntity entity) throws DaoException {
        SQLiteDatabase db;
        PedidoCondicaoPagamento pedidoCondicaoPagamento;

        try {
            pedidoCondicaoPagamento = (PedidoCondicaoPagamento) entity;

            db = getDatabase();

            return db.insertOrThrow(PedidoCondicaoPagamento.DB_NAME, null, pedidoCondicaoPagamento.createContentValues());
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Only the row whose codigo equals the entity's is touched; if that code isn't stored, no row
     * changes and no error is raised.
     */
    @Override
    public void update(AbstractEntity entity) throws DaoException {
        SQLiteDatabase db;
        String where;
        PedidoCondicaoPagamento pedidoCondicaoPagamento;

        try {
            pedidoCondicaoPagamento = (PedidoCondicaoPagamento) entity;
            db = getDatabase();
            where = PedidoCondicaoPagamento.DB_FIELD_CODIGO + " = " + pedidoCondicaoPagamento.getCodigo();

            db.update(PedidoCondicaoPagamento.DB_NAME, pedidoCondicaoPagamento.createContentValues(), where, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void delete(AbstractEntity entity) throws DaoException {
    }

    /**
     * key is a full WHERE clause. A clause comparing DB_FIELD_CODIGO with 5 selects at most one
     * row, because codigo is the primary key. The first matching row is mapped, and null is
     * returned when nothing matches.
     */
    public AbstractEntity findByKey(String key) throws DaoException {
        Cursor cursor = null;
        PedidoCondicaoPagamento pedidoCondicaoPagamento = null;

        cursor = absSelect(PedidoCondicaoPagamento.DB_NAME, new String[] {"*"}, key, null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                pedidoCondicaoPagamento = new PedidoCondicaoPagamento();
                pedidoCondicaoPagamento.setCodigo(cursor.getLong(cursor.getColumnIndex(PedidoCondicaoPagamento.DB_FIELD_CODIGO)));
                pedidoCondicaoPagamento.setDescricao(cursor.getString(cursor.getColumnIndex(PedidoCondicaoPagamento.DB_FIELD_DESCRICAO)));
                pedidoCondicaoPagamento.setDescricaoAnalitica(cursor.getString(cursor.getColumnIndex(PedidoCondicaoPagamento.DB_FIELD_DESCRICAO_ANALITICA)));
                pedidoCondicaoPagamento.setNumeroMedioDias(cursor.getInt(cursor.getColumnIndex(PedidoCondicaoPagamento.DB_FIELD_NUMERO_MEDIO_DIAS)));
                pedidoCondicaoPagamento.setCodigoTabelePreco(cursor.getLong(cursor.getColumnIndex(PedidoCondicaoPagamento.DB_FIELD_CODIGO_TABELA_PRECO)));
                pedidoCondicaoPagamento.setValorMinimoVenda(cursor.getDouble(cursor.getColumnIndex(PedidoCondicaoPagamento.DB_FIELD_VALOR_MINIMO_VENDA)));
                pedidoCondicaoPagamento.setFatorAjustePreco(cursor.getDouble(cursor.getColumnIndex(PedidoCondicaoPagamento.DB_FIELD_FATOR_AJUSTE_PRECO)));
            }
        }

        cursorClose(cursor);

        return pedidoCondicaoPagamento;
    }

    @Override
    public void deleteTable() throws DaoException {
        deleteTable(PedidoCondicaoPagamento.DB_NAME);
    }

    public List<PedidoCondicaoPagamento> getPedidoCondicaoPagamento(String where) throws DaoException {
        Cursor cursor = null;
        List<PedidoCondicaoPagamento> pedidoCondicaoPagamentos = null;
        PedidoCondicaoPagamento pedidoCondicaoPagamento;
        String order;

        // Ordering by codigo, the primary key, makes the list ascending by code.
        order = PedidoCondicaoPagamento.DB_FIELD_CODIGO;

        cursor = absSelect(PedidoCondicaoPagamento.DB_NAME, new String[] {"*"}, where, order);

        // No matching rows leaves the result null instead of an empty list, so callers must check
        // for null before iterating.
        if (cursor != null && cursor.getCount() > 0) {
            pedidoCondicaoPagamentos = new ArrayList<PedidoCondicaoPagamento>();
            cursor.moveToFirst();

            while (cursor.isAfterLast() == false) {
                pedidoCondicaoPagamento = new PedidoCondicaoPagamento();
                pedidoCondicaoPagamento.setCodigo(cursor.getLong(cursor.getColumnIndex(PedidoCondicaoPagamento.DB_FIELD_CODIGO)));
                pedidoCondicaoPagamento.setDescricao(cursor.getString(cursor.getColumnIndex(PedidoCondicaoPagamento.DB_FIELD_DESCRICAO)));
                pedidoCondicaoPagamento.setDescricaoAnalitica(cursor.getString(cursor.getColumnIndex(PedidoCondicaoPagamento.DB_FIELD_DESCRICAO_ANALITICA)));
                pedidoCondicaoPagamento.setNumeroMedioDias(cursor.getInt(cursor.getColumnIndex(PedidoCondicaoPagamento.DB_FIELD_NUMERO_MEDIO_DIAS)));
                pedidoCondicaoPagamento.setCodigoTabelePreco(cursor.getLong(cursor.getColumnIndex(PedidoCondicaoPagamento.DB_FIELD_CODIGO_TABELA_PRECO)));
                pedidoCondicaoPagamento.setValorMinimoVenda(cursor.getDouble(cursor.getColumnIndex(PedidoCondicaoPagamento.DB_FIELD_VALOR_MINIMO_VENDA)));
                pedidoCondicaoPagamento.setFatorAjustePreco(cursor.getDouble(cursor.getColumnIndex(PedidoCondicaoPagamento.DB_FIELD_FATOR_AJUSTE_PRECO)));

                pedidoCondicaoPagamentos.add(pedidoCondicaoPagamento);

                cursor.moveToNext();
            }
        }

        // The cursor is closed on both the empty and the filled path before returning.
        cursorClose(cursor);

        return pedidoCondicaoPagamentos;
    }
}
