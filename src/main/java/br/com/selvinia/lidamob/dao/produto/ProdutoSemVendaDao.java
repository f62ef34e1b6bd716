/*
 * Keeps per-client product rows keyed by company, client, group, subgroup and product, each
 * carrying a highlight value, an ordering value and a family code. Besides the insert, update and
 * findByKey paths it shares with the other DAOs, it answers three client queries: whether any row
 * exists for a company and client, the full row list enriched with product description and family
 * name, and the family names alone. The two list queries join Produto and Volume through WHERE
 * equalities instead of ON clauses and pass the ordering column as the sort argument. Both list
 * queries return null rather than an empty list when nothing matches.
 */
package br.com.selvinia.lidamob.dao.produto;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.Produto;
import br.com.selvinia.lidamob.model.produto.ProdutoSemVenda;
import br.com.selvinia.lidamob.model.produto.Volume;

import java.util.ArrayList;
import java.util.List;

public class ProdutoSemVendaDao extends AbstractDao {

    public ProdutoSemVendaDao(final Context ctx) {
        super(ctx);
    }

    @Override
    public void createTable(final SQLiteDatabase db, final boolean deleteSeExistir) {
        final StringBuilder createString = new StringBuilder();

        // Every column is NOT NULL with no default, so the ContentValues given to insertOrThrow
        // must include the highlight, ordering and family values as well as the key, or the insert
        // fails. There is no IF NOT EXISTS, so the table must not exist yet.
        createString.append("CREATE TABLE ").append(ProdutoSemVenda.DB_NAME).append(" (");
        createString.append(ProdutoSemVenda.DB_FIELD_CODIGO_EMPRESA).append(" INTEGER NOT NULL, ");
        createString.append(ProdutoSemVenda.DB_FIELD_CODIGO_CLIENTE).append(" INTEGER NOT NULL, ");
        createString.append(ProdutoSemVenda.DB_FIELD_CODIGO_GRUPO).append(" INTEGER NOT NULL, ");
        createString.append(ProdutoSemVenda.DB_FIELD_CODIGO_SUB_GRUPO).append(" INTEGER NOT NULL, ");
        createString.append(ProdutoSemVenda.DB_FIELD_CODIGO_PRODUTO).append(" INTEGER NOT NULL, ");
        createString.append(ProdutoSemVenda.DB_FIELD_DESTAQUE).append(" INTEGER NOT NULL, ");
        createString.append(ProdutoSemVenda.DB_FIELD_ORDEM).append(" INTEGER NOT NULL, ");
        createString.append(ProdutoSemVenda.DB_FIELD_CODIGO_FAMILIA).append(" INTEGER NOT NULL, ");
        // Five columns form the key, so a product can appear once per company and client, and
        // repeating that combination makes insertOrThrow throw.
        createString.append("PRIMARY KEY (");
        createString.append(ProdutoSemVenda.DB_FIELD_CODIGO_EMPRESA).append(", ");
        createString.append(ProdutoSemVenda.DB_FIELD_CODIGO_CLIENTE).append(", ");
        createString.append(ProdutoSemVenda.DB_FIELD_CODIGO_GRUPO).append(", ");
        createString.append(ProdutoSemVenda.DB_FIELD_CODIGO_SUB_GRUPO).append(", ");
        createString.append(ProdutoSemVenda.DB_FIELD_CODIGO_PRODUTO).append("));");

        db.execSQL(createString.toString());
    }

    @Override
    public void createIndex(final SQLiteDatabase db) {
    }

    @Override
    public long insert(final AbstractEntity e) throws DaoException {
        try {
            ProdutoSemVenda produtoSemVenda = (ProdutoSemVenda) e;
            // Constraint failures surface as SQLException and are rewrapped below as DaoException
            // with the same message and cause.
            return getDatabase().insertOrThrow(ProdutoSemVenda.DB_NAME, null, produtoSemVenda.createContentValues());
        } catch (android.database.SQLException ex) {
            throw new DaoException(ex.getMessage(), ex);
        }
    }

    @Override
    public void update(final AbstractEntity e) throws DaoException {
        try {
            ProdutoSemVenda produtoSemVenda = (ProdutoSemVenda) e;
            SQLiteDatabase db = getDatabase();

            // All five key values are matched, so company 1, client 700, group 2, subgroup 3 and
            // product 45 touch only that one row. The affected count is not checked, so a missing
            // row produces no error.
            StringBuilder where = new StringBuilder();

            where.append(ProdutoSemVenda.DB_FIELD_CODIGO_EMPRESA).append("=").append(produtoSemVenda.getCodigoEmpresa());
            where.append(" AND ");
            where.append(ProdutoSemVenda.DB_FIELD_CODIGO_CLIENTE).append("=").append(produtoSemVenda.getCodigoCliente());
            where.append(" AND ");
            where.append(ProdutoSemVenda.DB_FIELD_CODIGO_GRUPO).append("=").append(produtoSemVenda.getCodigoGrupo());
            where.append(" AND ");
            where.append(ProdutoSemVenda.DB_FIELD_CODIGO_SUB_GRUPO).append("=").append(produtoSemVenda.getCodigoSubGrupo());
            where.append(" AND ");
            where.append(ProdutoSemVenda.DB_FIELD_CODIGO_PRODUTO).append("=").append(produtoSemVenda.getCodigoProduto());

            db.update(ProdutoSemVenda.DB_NAME, produtoSemVenda.createContentValues(), where.toString(), null);
        } catch (android.database.SQLException ex) {
            throw new DaoException(ex.getMessage(), ex);
        }
    }

    @Override
    public void delete(final AbstractEntity e) throws DaoException {
    }

    @Override
    public AbstractEntity findByKey(final String where) throws DaoException {
        ProdutoSemVenda produtoSemVenda = null;

        // The caller builds the where clause; only the first row is mapped, and an empty result
        // returns null.
        Cursor cursor = absSelect(ProdutoSemVenda.DB_NAME, new String[] {"*"}, where, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            produtoSemVenda = new ProdutoSemVenda();
            produtoSemVenda.setCodigoEmpresa(cursor.getLong(cursor.getColumnIndex(ProdutoSemVenda.DB_FIELD_CODIGO_EMPRESA)));
            produtoSemVenda.setCodigoCliente(cursor.getLong(cursor.getColumnIndex(ProdutoSemVenda.DB_FIELD_CODIGO_CLIENTE)));
            produtoSemVenda.setCodigoGrupo(cursor.getLong(cursor.getColumnIndex(ProdutoSemVenda.DB_FIELD_CODIGO_GRUPO)));
            produtoSemVenda.setCodigoSubGrupo(cursor.getLong(cursor.getColumnIndex(ProdutoSemVenda.DB_FIELD_CODIGO_SUB_GRUPO)));
            produtoSemVenda.setCodigoProduto(cursor.getLong(cursor.getColumnIndex(ProdutoSemVenda.DB_FIELD_CODIGO_PRODUTO)));
            // The highlight and ordering values are read as int, while all the codes are read as
            // long.
            produtoSemVenda.setDestaque(cursor.getInt(cursor.getColumnIndex(ProdutoSemVenda.DB_FIELD_DESTAQUE)));
            produtoSemVenda.setOrdem(cursor.getInt(cursor.getColumnIndex(ProdutoSemVenda.DB_FIELD_ORDEM)));
            produtoSemVenda.setCodigoFamilia(cursor.getLong(cursor.getColumnIndex(ProdutoSemVenda.DB_FIELD_CODIGO_FAMILIA)));
        }
        cursorClose(cursor);

        return produtoSemVenda;
    }

    @Override
    public void deleteTable() throws DaoException {
        super.deleteTable(ProdutoSemVenda.DB_NAME);
    }

    public boolean isProdutosSemVenda(final long codigoEmpresa, final long codigoCliente) throws DaoException {
        String tabelaPrincipal = ProdutoSemVenda.DB_NAME + ".";

        StringBuilder where = new StringBuilder();
        where.append(tabelaPrincipal).append(ProdutoSemVenda.DB_FIELD_CODIGO_EMPRESA).append(" = ").append(codigoEmpresa).append(" AND ");
        where.append(tabelaPrincipal).append(ProdutoSemVenda.DB_FIELD_CODIGO_CLIENTE).append(" = ").append(codigoCliente);

        // Only the product column is fetched, because the result needs nothing beyond the number
        // of matching rows.
        Cursor cursor = absSelect(ProdutoSemVenda.DB_NAME, new String[] {tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_PRODUTO},
                where.toString(), tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_PRODUTO);
        int count = cursor.getCount();
        // True as soon as at least one row exists for the given company and client.
        boolean temProdutosSemvenda = cursor != null && count > 0;
        cursorClose(cursor);

        return temProdutosSemvenda;
    }

    public List<ProdutoSemVenda> getProdutosSemVenda(final long codigoEmpresa, final long codigoCliente) throws DaoException {
        String tabelaPrincipal = ProdutoSemVenda.DB_NAME + ".";
        String tabelaProduto = Produto.DB_NAME + ".";
        String tabelaFamilia = Volume.DB_NAME + ".";

        // The clause mixes two kinds of condition: the company and client filter, then join
        // conditions. The join tying Produto to this table uses product code, group and subgroup,
        // and the join tying Volume uses its volume code against the stored family code. Because
        // the FROM list below joins without ON clauses, these equalities are the only thing
        // limiting the combined rows. Dropping one would pair each row with many unrelated
        // products or families.
        StringBuilder where = new StringBuilder();
        where.append(tabelaPrincipal).append(ProdutoSemVenda.DB_FIELD_CODIGO_EMPRESA).append(" = ").append(codigoEmpresa).append(" AND ");
        where.append(tabelaPrincipal).append(ProdutoSemVenda.DB_FIELD_CODIGO_CLIENTE).append(" = ").append(codigoCliente).append(" AND ");
        where.append(tabelaProduto).append(Produto.DB_FIELD_CODIGO).append(" = ").append(tabelaPrincipal).append(ProdutoSemVenda.DB_FIELD_CODIGO_PRODUTO).append(" AND ");
        where.append(tabelaProduto).append(Produto.DB_FIELD_CODIGO_GRUPO).append(" = ").append(tabelaPrincipal).append(ProdutoSemVenda.DB_FIELD_CODIGO_GRUPO).append(" AND ");
        where.append(tabelaProduto).append(Produto.DB_FIELD_CODIGO_SUB_GRUPO).append(" = ").append(tabelaPrincipal).append(ProdutoSemVenda.DB_FIELD_CODIGO_SUB_GRUPO).append(" AND ");
        where.append(tabelaFamilia).append(Volume.DB_FIELD_CODIGO_VOLUME).append(" = ").append(tabelaPrincipal).append(ProdutoSemVenda.DB_FIELD_CODIGO_FAMILIA);

        // Every column is qualified with its table name, and the loop looks columns up by the same
        // qualified strings, so a change to one list must be mirrored in the other.
        String[] campos = new String[] {tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_PRODUTO,
                tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_EMPRESA,
                tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_CLIENTE,
                tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_GRUPO,
                tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_SUB_GRUPO,
                tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_PRODUTO,
                tabelaPrincipal + ProdutoSemVenda.DB_FIELD_DESTAQUE,
                tabelaPrincipal + ProdutoSemVenda.DB_FIELD_ORDEM,
                tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_FAMILIA,
                tabelaProduto + Produto.DB_FIELD_DESCRICAO,
                tabelaFamilia + Volume.DB_FIELD_NOME_FAMILIA};

        // Grouping by the five key columns yields at most one output row per stored key. If
        // several Produto or Volume rows satisfy the join, they collapse into one row instead of
        // duplicating the entry.
        StringBuilder groupBy = new StringBuilder();
        groupBy.append(tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_EMPRESA).append(", ");
        groupBy.append(tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_CLIENTE).append(", ");
        groupBy.append(tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_PRODUTO).append(", ");
        groupBy.append(tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_GRUPO).append(", ");
        groupBy.append(tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_SUB_GRUPO);

        StringBuilder tabelas = new StringBuilder();
        // The joins carry no ON clause; all join conditions live in the where clause built above.
        tabelas.append(ProdutoSemVenda.DB_NAME).append(" INNER JOIN ").append(Produto.DB_NAME);
        tabelas.append(" INNER JOIN ").append(Volume.DB_NAME);

        // The ordering column is passed last, so the list comes back in the stored ordering
        // sequence.
        Cursor cursor = absSelect(tabelas.toString(), campos, where.toString(), groupBy.toString(), tabelaPrincipal + ProdutoSemVenda.DB_FIELD_ORDEM);
        int count = cursor.getCount();
        // Remains null when no row matches, so callers must check for null rather than for an
        // empty list.
        List<ProdutoSemVenda> lista = null;

        if (cursor != null && count > 0) {
            lista = new ArrayList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ProdutoSemVenda produtoSemVenda = new ProdutoSemVenda();
                produtoSemVenda.setCodigoEmpresa(cursor.getLong(cursor.getColumnIndex(tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_EMPRESA)));
                produtoSemVenda.setCodigoCliente(cursor.getLong(cursor.getColumnIndex(tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_CLIENTE)));
                produtoSemVenda.setCodigoProduto(cursor.getLong(cursor.getColumnIndex(tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_PRODUTO)));
                produtoSemVenda.setCodigoGrupo(cursor.getLong(cursor.getColumnIndex(tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_GRUPO)));
                produtoSemVenda.setCodigoSubGrupo(cursor.getLong(cursor.getColumnIndex(tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_SUB_GRUPO)));
                produtoSemVenda.setDestaque(cursor.getInt(cursor.getColumnIndex(tabelaPrincipal + ProdutoSemVenda.DB_FIELD_DESTAQUE)));
                produtoSemVenda.setOrdem(cursor.getInt(cursor.getColumnIndex(tabelaPrincipal + ProdutoSemVenda.DB_FIELD_ORDEM)));
                produtoSemVenda.setCodigoFamilia(cursor.getLong(cursor.getColumnIndex(tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_FAMILIA)));
                // The description comes from the joined Produto row and the family name from the
                // joined Volume row; neither is stored in this table.
                produtoSemVenda.setDescricao(cursor.getString(cursor.getColumnIndex(tabelaProduto + Produto.DB_FIELD_DESCRICAO)));
                produtoSemVenda.setNomeFamilia(cursor.getString(cursor.getColumnIndex(tabelaFamilia + Volume.DB_FIELD_NOME_FAMILIA)));
                lista.add(produtoSemVenda);
            }
        }
        cursorClose(cursor);

        return lista;

    }

    /**
     * Returns the names of the families that appear among the client's rows, joining only Volume.
     * It uses the same company and client filter and family-code equality as getProdutosSemVenda.
     */
    public List<String> getFamiliasProdutosSemVenda(final long codigoEmpresa, final long codigoCliente) throws DaoException {
        String tabelaPrincipal = ProdutoSemVenda.DB_NAME + ".";
        String tabelaFamilia = Volume.DB_NAME + ".";

        StringBuilder where = new StringBuilder();
        where.append(tabelaPrincipal).append(ProdutoSemVenda.DB_FIELD_CODIGO_EMPRESA).append(" = ").append(codigoEmpresa).append(" AND ");
        where.append(tabelaPrincipal).append(ProdutoSemVenda.DB_FIELD_CODIGO_CLIENTE).append(" = ").append(codigoCliente).append(" AND ");
        where.append(tabelaFamilia).append(Volume.DB_FIELD_CODIGO_VOLUME).append(" = ").append(tabelaPrincipal).append(ProdutoSemVenda.DB_FIELD_CODIGO_FAMILIA);

        String[] campos = new String[]{tabelaFamilia + Volume.DB_FIELD_NOME_FAMILIA};

        StringBuilder groupBy = new StringBuilder();
        // Grouping by family code gives one name per family code. Two codes that share a name both
        // appear, while several products of one family yield a single entry.
        groupBy.append(tabelaPrincipal + ProdutoSemVenda.DB_FIELD_CODIGO_FAMILIA);

        StringBuilder tabelas = new StringBuilder();
        tabelas.append(ProdutoSemVenda.DB_NAME).append(" INNER JOIN ").append(Volume.DB_NAME);

        Cursor cursor = absSelect(tabelas.toString(), campos, where.toString(), groupBy.toString(), tabelaPrincipal + ProdutoSemVenda.DB_FIELD_ORDEM);
        int count = cursor.getCount();
        // Remains null when the client has no rows or none join to a Volume row.
        List<String> lista = null;

        if (cursor != null && count > 0) {
            lista = new ArrayList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                lista.add(cursor.getString(cursor.getColumnIndex(tabelaFamilia + Volume.DB_FIELD_NOME_FAMILIA)));
            }
        }
        cursorClose(cursor);

        return lista;

    }
}
