/*
 * Persists ProdutoTamanhos rows (company, code, description) through the AbstractDao base and
 * reads them back in three shapes. It can return a single record by company and code, a map keyed
 * by code, or a list that can carry a quantity for each size. insert and update write the model's
 * content values and rethrow SQLException as DaoException, with update matching on the composite
 * key. Unlike getProdutoTamanhos, the map and list readers return empty collections rather than
 * null when nothing matches.
 */
package br.com.selvinia.lidamob.dao.produto;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoTamanhos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProdutoTamanhosDao extends AbstractDao {

    public ProdutoTamanhosDao(Context context) {
        super(context);
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean recreate) {
        StringBuilder sb = new StringBuilder();
        // The composite key (company, code) allows the same size code to exist for different
        // companies.
        sb
                .append("CREATE TABLE ").append(ProdutoTamanhos.DB_NAME).append(" (")
                .append(ProdutoTamanhos.DB_FIELD_CODIGO_EMPRESA).append(" INTEGER NOT NULL, ")
                .append(ProdutoTamanhos.DB_FIELD_CODIGO).append(" INTEGER NOT NULL, ")
                .append(ProdutoTamanhos.DB_FIELD_DESCRICAO).append(" VARCHAR(30), ")
                .append("PRIMARY KEY (").append(ProdutoTamanhos.DB_FIELD_CODIGO_EMPRESA).append(", ").append(ProdutoTamanhos.DB_FIELD_CODIGO).append(")")
                .append(");");
        db.execSQL(sb.toString());
    }

    @Override
    public void createIndex(SQLiteDatabase db) {

    }

    @Override
    public AbstractEntity findByKey(String key) throws DaoException {
        return null;
    }

    @Override
    public long insert(AbstractEntity entity) throws DaoException {
        try {
            ProdutoTamanhos model = (ProdutoTamanhos) entity;
            // Throws DaoException when the (company, code) pair already exists, since
            // insertOrThrow reports constraint failures as SQLException.
            return this.getDatabase().insertOrThrow(ProdutoTamanhos.DB_NAME, null, model.createContentValues());
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void update(AbstractEntity entity) throws DaoException {
        try {
            ProdutoTamanhos model = (ProdutoTamanhos) entity;
            // The where clause is built from the model's two key values, so at most one row is
            // rewritten. A missing key changes nothing and raises no error.
            this.getDatabase().update(ProdutoTamanhos.DB_NAME,
                    model.createContentValues(),
                    ProdutoTamanhos.DB_FIELD_CODIGO_EMPRESA + " = " + model.getCodigoEmpresa() + " AND " +
                            ProdutoTamanhos.DB_FIELD_CODIGO + " = " + model.getCodigo(), null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void delete(AbstractEntity entity) throws DaoException {

    }

    @Override
    public void deleteTable() throws DaoException {
        this.deleteTable(ProdutoTamanhos.DB_NAME);
    }

    /**
     * Obtém o produto de tamanho do código requerido.
     *
     * @param codEmpresa
     * @param codProdutoTamanhos
     * @return ProdutoTamanhos
     * @throws DaoException
     */
    public ProdutoTamanhos getProdutoTamanhos(long codEmpresa, long codProdutoTamanhos) throws DaoException {
        ProdutoTamanhos model = null;
        // Both key parts are numeric, so the condition identifies at most one row under the
        // primary key.
        String where = ProdutoTamanhos.DB_FIELD_CODIGO_EMPRESA + " = " + codEmpresa + " AND " +
                ProdutoTamanhos.DB_FIELD_CODIGO + " = " + codProdutoTamanhos;
        Cursor cur = this.absSelect(ProdutoTamanhos.DB_NAME, new String[]{"*"}, where, null);
        // Only the first row is mapped, and null is returned when nothing matched or the cursor is
        // null.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            model = new ProdutoTamanhos();
            model.setCodigoEmpresa(cur.getLong(cur.getColumnIndex(ProdutoTamanhos.DB_FIELD_CODIGO_EMPRESA)));
            model.setCodigo(cur.getLong(cur.getColumnIndex(ProdutoTamanhos.DB_FIELD_CODIGO)));
            model.setDescricao(cur.getString(cur.getColumnIndex(ProdutoTamanhos.DB_FIELD_DESCRICAO)));
        }
        cursorClose(cur);
        return model;
    }

    /**
     * Obtém um objeto hashmap com os tamanhos dos produtos
     *
     * @param filtro
     * @return Hashmap com a chave codigo e os valor os tamanhos
     * @throws DaoException
     */
    public HashMap<Long, ProdutoTamanhos> hashProdutoTamanhos(String filtro) throws DaoException {
        // The map is created before the query so that callers always receive a non-null, possibly
        // empty, map.
        HashMap<Long, ProdutoTamanhos> produtoTamanhos = new HashMap<Long, ProdutoTamanhos>();

        Cursor cur = absSelect(ProdutoTamanhos.DB_NAME, new String[]{"*"},
                filtro, ProdutoTamanhos.DB_FIELD_CODIGO);
        if (cur != null && cur.getCount() > 0) {
            ProdutoTamanhos model;
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                model = new ProdutoTamanhos();
                model.setCodigoEmpresa(cur.getLong(cur.getColumnIndex(ProdutoTamanhos.DB_FIELD_CODIGO_EMPRESA)));
                model.setCodigo(cur.getLong(cur.getColumnIndex(ProdutoTamanhos.DB_FIELD_CODIGO)));
                model.setDescricao(cur.getString(cur.getColumnIndex(ProdutoTamanhos.DB_FIELD_DESCRICAO)));
                // Keys are the size code alone, without the company. If the filter returns the
                // same code for two companies, the later row in cursor order replaces the earlier
                // one.
                produtoTamanhos.put(model.getCodigo(), model);
                cur.moveToNext();
            }
        }

        cursorClose(cur);
        return produtoTamanhos;
    }

    /**
     * Obtém uma lista de objetos ProdutoTamanhos, com quantidades opcional
     *
     * @param filtro
     * @param produtoTamanhos
     * @return Lista do produto tamanhos
     * @throws DaoException
     */
    public List<ProdutoTamanhos> listProdutoTamanhos(String filtro,
                                                     HashMap<Long, Integer> produtoTamanhos) throws DaoException {
        // The list is created up front, so an empty result is an empty list and never null.
        List<ProdutoTamanhos> list = new ArrayList<ProdutoTamanhos>();
        Cursor cur = absSelect(ProdutoTamanhos.DB_NAME, new String[]{"*"},
                filtro, ProdutoTamanhos.DB_FIELD_CODIGO);
        if (cur != null && cur.getCount() > 0) {
            ProdutoTamanhos model;
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                model = new ProdutoTamanhos();
                model.setCodigoEmpresa(cur.getLong(cur.getColumnIndex(ProdutoTamanhos.DB_FIELD_CODIGO_EMPRESA)));
                model.setCodigo(cur.getLong(cur.getColumnIndex(ProdutoTamanhos.DB_FIELD_CODIGO)));
                model.setDescricao(cur.getString(cur.getColumnIndex(ProdutoTamanhos.DB_FIELD_DESCRICAO)));
                // produtoTamanhos maps a size code to a quantity and may be null. For example,
                // with {3→5}, the row with code 3 gets quantidade 5, while code 4, or any code
                // when the map is null, keeps the model's default.
                Integer qtd = null;
                if (produtoTamanhos != null)
                    qtd = produtoTamanhos.get(model.getCodigo());
                // Checking for null first avoids unboxing a missing Integer, which would throw
                // NullPointerException.
                if (qtd != null)
                    model.quantidade = qtd;
                list.add(model);
                cur.moveToNext();
            }
        }

        // The cursor is closed whether or not any rows were read, before the list is returned.
        cursorClose(cur);
        return list;
    }
}
