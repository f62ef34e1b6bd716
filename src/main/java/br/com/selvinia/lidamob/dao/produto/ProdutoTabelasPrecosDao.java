/*
 * Maps rows of the price-table table to ProdutoTabelaPreco entities and back, relying on the
 * AbstractDao base for getDatabase, absSelect, cursorClose and deleteTable. createTable defines
 * the schema keyed by company and code, and insert and update write the model's content values,
 * rethrowing SQLException as DaoException. The read methods share one pattern: they select with
 * caller-supplied where text, copy each cursor row into a new object and close the cursor,
 * returning null when the cursor is null or empty. getPrecos pairs each table of a company with a
 * price fetched through a separate ProdutoPrecoDao that it opens and closes once per row.
 * getProdutoTabelasPrecosValidas keeps only tables whose validity window contains the current
 * time.
 */
package br.com.selvinia.lidamob.dao.produto;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.business.produto.ProdutoPrecosBusiness;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoTabelaPreco;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProdutoTabelasPrecosDao extends AbstractDao {

    public ProdutoTabelasPrecosDao(Context context) {
        super(context);
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean recreate) {
        // The two validity dates are stored as INTEGER because they are later compared directly
        // against Calendar.getTimeInMillis. CURRENCY(11,2) is not a native SQLite type, so by
        // SQLite's affinity rules the column gets NUMERIC affinity. The composite primary key
        // (company, code) is the same pair that update's where clause targets.
        StringBuilder sb = new StringBuilder();
        sb
                .append("CREATE TABLE ").append(ProdutoTabelaPreco.DB_NAME).append(" (")
                .append(ProdutoTabelaPreco.DB_FIELD_CODIGO_EMPRESA).append(" INTEGER NOT NULL, ")
                .append(ProdutoTabelaPreco.DB_FIELD_CODIGO).append(" INTEGER NOT NULL, ")
                .append(ProdutoTabelaPreco.DB_FIELD_DESCRICAO).append(" VARCHAR(40), ")
                .append(ProdutoTabelaPreco.DB_FIELD_DATA_INICIO_VINGENCIA).append(" INTEGER, ")
                .append(ProdutoTabelaPreco.DB_FIELD_DATA_FINAL_VINGENCIA).append(" INTEGER, ")
                .append(ProdutoTabelaPreco.DB_FIELD_CODIGO_PRAZO_PAGAMENTO).append(" INTEGER, ")
                .append(ProdutoTabelaPreco.DB_FIELD_VALOR_MINIMO_VENDA).append(" CURRENCY(11,2), ")
                .append(ProdutoTabelaPreco.DB_FIELD_PERMITE_VENDA).append(" INTEGER, ")
                .append("PRIMARY KEY (").append(ProdutoTabelaPreco.DB_FIELD_CODIGO_EMPRESA).append(", ")
                .append(ProdutoTabelaPreco.DB_FIELD_CODIGO).append("));");
        db.execSQL(sb.toString());
    }

    @Override
    public void createIndex(SQLiteDatabase db) {

    }

    @Override
    public long insert(AbstractEntity entity) throws DaoException {
        try {
            ProdutoTabelaPreco model = (ProdutoTabelaPreco)entity;
            // insertOrThrow returns the new row id, or throws SQLException when a constraint
            // fails, for example a second row with an existing (company, code) pair. That
            // exception is wrapped as a DaoException so callers deal with a single exception type.
            return this.getDatabase().insertOrThrow(ProdutoTabelaPreco.DB_NAME, null, model.createContentValues());
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void update(AbstractEntity entity) throws DaoException {
        try {
            ProdutoTabelaPreco model = (ProdutoTabelaPreco) entity;
            // The where clause embeds both key values as numbers, so it matches at most one row.
            // When no row has that key, nothing changes and no error is raised.
            this.getDatabase().update(ProdutoTabelaPreco.DB_NAME,
                    model.createContentValues(),
                    ProdutoTabelaPreco.DB_FIELD_CODIGO_EMPRESA + " = " + model.getCodigoEmpresa() + " AND " +
                            ProdutoTabelaPreco.DB_FIELD_CODIGO + " = " + model.getCodigo(), null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void delete(AbstractEntity entity) throws DaoException {

    }

    @Override
    public void deleteTable() throws DaoException {
        // Delegates to the base class's table-level deleteTable, passing this entity's table name.
        this.deleteTable(ProdutoTabelaPreco.DB_NAME);
    }

    @Override
    public AbstractEntity findByKey(String key) throws DaoException {
        ProdutoTabelaPreco model = null;
        // The key argument is used as the full where text, not as a code value. For example, a
        // condition combining DB_FIELD_CODIGO_EMPRESA and DB_FIELD_CODIGO selects one table, and
        // only the first matching row is mapped in any case.
        Cursor cur = absSelect(ProdutoTabelaPreco.DB_NAME,
                new String[]{"*"},
                key,
                null);
        if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
            model = new ProdutoTabelaPreco();
            // Lookups by column name work because "*" selects every column that createTable
            // defines.
            model.setCodigoEmpresa(cur.getLong(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_CODIGO_EMPRESA)));
            model.setCodigo(cur.getLong(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_CODIGO)));
            model.setDescricao(cur.getString(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_DESCRICAO)));
            model.setDataIniVigencia(cur.getLong(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_DATA_INICIO_VINGENCIA)));
            model.setDataFinalVigencia(cur.getLong(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_DATA_FINAL_VINGENCIA)));
            model.setCodigoPrazoPagamento(cur.getLong(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_CODIGO_PRAZO_PAGAMENTO)));
            model.setValorMinimoVenda(cur.getDouble(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_VALOR_MINIMO_VENDA)));
            model.setPermiteVenda(cur.getInt(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_PERMITE_VENDA)));
        }

        // The cursor is closed on both the found and the not-found paths, and model stays null
        // when no row matched.
        cursorClose(cur);

        return model;
    }

    /**
     * Obtém as tabelas de preços
     *
     * @param filter
     * @return Lista de ProdutoTabelaPreco
     * @throws DaoException
     */
    public List<ProdutoTabelaPreco> getProdutoTabelasPrecos(String filter) throws DaoException {
        // The list stays null rather than empty when the query finds nothing, so callers must
        // check for null before iterating.
        List<ProdutoTabelaPreco> list = null;
        Cursor cur = this.absSelect(ProdutoTabelaPreco.DB_NAME,
                new String[]{"*"}, filter, ProdutoTabelaPreco.DB_FIELD_CODIGO);
        if (cur != null && cur.getCount() > 0) {
            ProdutoTabelaPreco model;
            list = new ArrayList<ProdutoTabelaPreco>();
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                model = new ProdutoTabelaPreco();
                model.setCodigoEmpresa(cur.getLong(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_CODIGO_EMPRESA)));
                model.setCodigo(cur.getLong(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_CODIGO)));
                model.setDescricao(cur.getString(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_DESCRICAO)));
                model.setDataIniVigencia(cur.getLong(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_DATA_INICIO_VINGENCIA)));
                model.setDataFinalVigencia(cur.getLong(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_DATA_FINAL_VINGENCIA)));
                model.setCodigoPrazoPagamento(cur.getLong(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_CODIGO_PRAZO_PAGAMENTO)));
                model.setValorMinimoVenda(cur.getDouble(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_VALOR_MINIMO_VENDA)));
                model.setPermiteVenda(cur.getInt(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_PERMITE_VENDA)));
                list.add(model);
                cur.moveToNext();
            }
        }

        cursorClose(cur);
        return list;
    }

    public List<ProdutoPrecosBusiness.ProdutoPrecosDados> getPrecos(long codEmpresa, long codCliente,
                                                                    long codProduto, long codSubgrupo,
                                                                    double loteVenda, char tipoComissao, double valorComissao) throws DaoException {
        List<ProdutoPrecosBusiness.ProdutoPrecosDados> list = null;
        // The selected columns are qualified with the table name, while the row mapping below
        // looks them up by their bare names.
        String tb = ProdutoTabelaPreco.DB_NAME + ".";
        // One ProdutoPrecoDao instance is obtained here and reused for every row of the loop.
        ProdutoPrecoDao ppdao = FactoryDao.getProdutoPrecoDao(context);
        // Only the code and description are selected, restricted to the given company, because
        // those are the only columns copied into each ProdutoPrecosDados.
        Cursor cur = this.absSelect(ProdutoTabelaPreco.DB_NAME,
                new String[]{tb + ProdutoTabelaPreco.DB_FIELD_CODIGO,
                        tb + ProdutoTabelaPreco.DB_FIELD_DESCRICAO},
                ProdutoTabelaPreco.DB_FIELD_CODIGO_EMPRESA + " = " + codEmpresa, ProdutoTabelaPreco.DB_FIELD_DESCRICAO);
        if (cur != null && cur.getCount() > 0) {
            ProdutoPrecosBusiness.ProdutoPrecosDados ppd;
            list = new ArrayList<ProdutoPrecosBusiness.ProdutoPrecosDados>();
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                ppd = new ProdutoPrecosBusiness.ProdutoPrecosDados();
                ppd.codigo = String.valueOf(cur.getLong(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_CODIGO)));
                ppd.descricao = cur.getString(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_DESCRICAO));
                // The caller's sales lot is copied unchanged into every entry.
                ppd.loteVenda = loteVenda;
                try {
                    // The price DAO is opened and closed around each lookup, and finally
                    // guarantees the close even when getPreco throws. If the lookup fails, the
                    // stack trace is printed, preco keeps its default, and the entry is still
                    // added to the list.
                    ppdao.open();
                    // The current row's table code is passed as the price-table argument, together
                    // with the fixed company, client, product, subgroup and commission inputs.
                    ppd.preco = ppdao.getPreco(codEmpresa, codCliente, codProduto, codSubgrupo,
                            cur.getLong(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_CODIGO)),
                            tipoComissao, valorComissao);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ppdao.close();
                }
                list.add(ppd);
                cur.moveToNext();
            }
        }
        cursorClose(cur);
        return list;
    }

    /**
     * Obtém as tabelas de preços vigentes na data atual
     *
     * @param filter
     * @return Lista de ProdutoTabelaPreco
     * @throws DaoException
     */
    public List<ProdutoTabelaPreco> getProdutoTabelasPrecosValidas(String filter) throws DaoException {
        // Returns null when the query finds nothing, but returns an empty list when rows exist and
        // all of them fall outside their window.
        List<ProdutoTabelaPreco> list = null;
        Cursor cur = this.absSelect(ProdutoTabelaPreco.DB_NAME,
                new String[]{"*"}, filter, ProdutoTabelaPreco.DB_FIELD_CODIGO);
        if (cur != null && cur.getCount() > 0) {
            ProdutoTabelaPreco model;
            list = new ArrayList<ProdutoTabelaPreco>();
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                boolean isOk = true;
                // Both dates are read before any other field so that a rejected row skips the rest
                // of the mapping.
                long ini = cur.getLong(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_DATA_INICIO_VINGENCIA));
                long fin = cur.getLong(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_DATA_FINAL_VINGENCIA));
                // The window is checked only when both bounds are positive, so a zero bound keeps
                // the table (getLong on a NULL column gives 0). Both ends are inclusive. With
                // ini=1000 and fin=2000, a current time of 1500 or 2000 keeps the row, and 2500
                // drops it.
                if (ini > 0 && fin > 0) {
                    // The current time is taken once per row, so rows near a window boundary can
                    // be judged against slightly different instants.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    long tempoAtual = cal.getTimeInMillis();
                    isOk = !(tempoAtual < ini || tempoAtual > fin);
                }
                if (isOk) {
                    model = new ProdutoTabelaPreco();
                    model.setCodigoEmpresa(cur.getLong(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_CODIGO_EMPRESA)));
                    model.setCodigo(cur.getLong(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_CODIGO)));
                    model.setDescricao(cur.getString(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_DESCRICAO)));
                    model.setDataIniVigencia(ini);
                    model.setDataFinalVigencia(fin);
                    model.setCodigoPrazoPagamento(cur.getLong(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_CODIGO_PRAZO_PAGAMENTO)));
                    model.setValorMinimoVenda(cur.getDouble(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_VALOR_MINIMO_VENDA)));
                    model.setPermiteVenda(cur.getInt(cur.getColumnIndex(ProdutoTabelaPreco.DB_FIELD_PERMITE_VENDA)));
                    list.add(model);
                }
                // The cursor advances for both kept and skipped rows; otherwise a rejected row
                // would make the loop spin forever.
                cur.moveToNext();
            }
        }

        cursorClose(cur);
        return list;

    }
}
