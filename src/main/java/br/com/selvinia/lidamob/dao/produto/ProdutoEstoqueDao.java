/*
 * Keeps stock values per product, company, group and subgroup in SQLite and reads them back either
 * alone or joined to the Empresa table. insert and update handle single ProdutoEstoque entities
 * identified by all four codes. findByKey builds one entity from a raw WHERE clause. getEstoque
 * returns a list of company description and stock text for a product, and getEstoqueProduto
 * returns a single stock value as text. insert, update and findByKey report SQL failures as
 * DaoException. The two join methods read through absSelect and close their own cursors.
 */
package br.com.selvinia.lidamob.dao.produto;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.business.produto.ProdutoEstoqueBusiness;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.Empresa;
import br.com.selvinia.lidamob.model.produto.ProdutoEstoque;

import java.util.ArrayList;
import java.util.List;

public class ProdutoEstoqueDao extends AbstractDao {

    public ProdutoEstoqueDao(Context context) {
        super(context);
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean dbDrop) {
        // SQLite gives the stock column REAL affinity and does not enforce the (13,2) size. The
        // key spans all four code columns, so one product can hold separate stock per company,
        // group and subgroup.
        String sql =
                "CREATE TABLE " + ProdutoEstoque.DB_NAME + " (" +
                ProdutoEstoque.DB_FIELD_CODIGO_PRODUTO + " INTEGER NOT NULL, " +
                ProdutoEstoque.DB_FIELD_CODIGO_EMPRESA + " INTEGER NOT NULL, " +
                ProdutoEstoque.DB_FIELD_ESTOQUE + " REAL(13,2), " +
                ProdutoEstoque.DB_FIELD_CODIGO_GRUPO + " INTEGER, " +
                ProdutoEstoque.DB_FIELD_CODIGO_SUB_GRUPO + " INTEGER, " +
                "PRIMARY KEY (" +
                ProdutoEstoque.DB_FIELD_CODIGO_PRODUTO + ", " +
                ProdutoEstoque.DB_FIELD_CODIGO_EMPRESA + ", " +
                ProdutoEstoque.DB_FIELD_CODIGO_GRUPO + ", " +
                ProdutoEstoque.DB_FIELD_CODIGO_SUB_GRUPO + "));";
        db.execSQL(sql);
    }

    @Override
    public long insert(AbstractEntity entity) throws DaoException {
        long id;
        try {
            ProdutoEstoque produtoEstoque = (ProdutoEstoque) entity;
            // A repeated combination of the four key codes makes insertOrThrow throw, and that is
            // rethrown as DaoException.
            id = getDatabase().insertOrThrow( ProdutoEstoque.DB_NAME, null, produtoEstoque.createContentValues() );
        } catch ( SQLException ex ) {
            throw new DaoException(ex.getMessage(), ex);
        }
        return id;
    }

    @Override
    public void update(AbstractEntity entity) throws DaoException {
        try {
            ProdutoEstoque produtoEstoque = (ProdutoEstoque) entity;
            // All four key codes from the entity select the row. If any of them differs from the
            // stored row, nothing is updated and no error is raised.
            String where = ProdutoEstoque.DB_FIELD_CODIGO_PRODUTO + " = " + produtoEstoque.getCodigoProduto() + " AND " +
                    ProdutoEstoque.DB_FIELD_CODIGO_EMPRESA + " = " + produtoEstoque.getCodigoEmpresa() + " AND " +
                    ProdutoEstoque.DB_FIELD_CODIGO_GRUPO + " = " + produtoEstoque.getCodigoGrupo() + " AND " +
                    ProdutoEstoque.DB_FIELD_CODIGO_SUB_GRUPO + " = " + produtoEstoque.getCodigoSubGrupo();
            getDatabase().update(ProdutoEstoque.DB_NAME, produtoEstoque.createContentValues(), where, null);
        } catch ( SQLException ex ) {
            throw new DaoException(ex.getMessage(), ex);
        }
    }

    @Override
    public void delete(AbstractEntity entity) throws DaoException {

    }

    @Override
    public AbstractEntity findByKey(String key) throws DaoException {
        Cursor cursor = null;
        try {
            // findByKey queries the database directly rather than through absSelect. It does so
            // inside the try so that SQLException becomes DaoException, and the finally block
            // closes the cursor on every path. key is a raw WHERE clause.
            cursor = getDatabase().query(
                    ProdutoEstoque.DB_NAME,
                    new String[]{ "*" },
                    key,
                    null, null, null, null );

            if ( cursor != null && cursor.getCount() > 0 ) {
                // Column indexes are resolved once, before reading, and only the first row is
                // used.
                int colProduto = cursor.getColumnIndex( ProdutoEstoque.DB_FIELD_CODIGO_PRODUTO );
                int colEmpresa = cursor.getColumnIndex( ProdutoEstoque.DB_FIELD_CODIGO_EMPRESA );
                int colGrupo = cursor.getColumnIndex( ProdutoEstoque.DB_FIELD_CODIGO_GRUPO );
                int colSubGrupo = cursor.getColumnIndex( ProdutoEstoque.DB_FIELD_CODIGO_SUB_GRUPO );
                int colEstoque = cursor.getColumnIndex( ProdutoEstoque.DB_FIELD_ESTOQUE );

                cursor.moveToFirst();

                ProdutoEstoque produtoEstoque = new ProdutoEstoque();
                produtoEstoque.setCodigoProduto(cursor.getLong(colProduto));
                produtoEstoque.setCodigoEmpresa(cursor.getLong(colEmpresa));
                produtoEstoque.setCodigoGrupo(cursor.getLong(colGrupo));
                produtoEstoque.setCodigoSubGrupo(cursor.getLong(colSubGrupo));
                produtoEstoque.setEstoque(cursor.getDouble(colEstoque));

                // Returning from inside the try still runs the finally block, so the cursor is
                // closed before the entity reaches the caller.
                return produtoEstoque;
            }
        } catch ( SQLException ex ) {
            throw new DaoException( ex.getMessage(), ex);
        } finally {
            cursorClose(cursor);
        }

        // Reached only when the query returns no rows.
        return null;
    }

    @Override
    public void createIndex(SQLiteDatabase db) {

    }

    @Override
    public void deleteTable() throws DaoException {
        deleteTable( ProdutoEstoque.DB_NAME );
    }

    /**
     * Returns one entry per stock row that matches the product, group and subgroup, paired with
     * its company's description and ordered by that description. The result is null, not an empty
     * list, when nothing matches.
     */
    public List<ProdutoEstoqueBusiness.ProdutoEstoqueDados> getEstoque(long codProduto, long codEmpresa,
                                                                       long codGrupo, long codSubGrupo) throws DaoException {
        String prefixEmpresa = Empresa.DB_NAME + ".";
        String prefixesEstoque = ProdutoEstoque.DB_NAME + ".";
        // The final equality ties Empresa's codigo to the stock row's company code. This condition
        // is what actually joins the two tables, because the table string below has no ON clause.
        String where = prefixesEstoque +
                ProdutoEstoque.DB_FIELD_CODIGO_PRODUTO + " = " + codProduto + " AND " +
                prefixesEstoque + ProdutoEstoque.DB_FIELD_CODIGO_GRUPO + " = " + codGrupo + " AND " +
                prefixesEstoque + ProdutoEstoque.DB_FIELD_CODIGO_SUB_GRUPO + " = " + codSubGrupo + " AND " +
                prefixEmpresa + Empresa.DB_FIELD_CODIGO + " = " + prefixesEstoque + ProdutoEstoque.DB_FIELD_CODIGO_EMPRESA;
        String[] campos = new String[]{
                prefixEmpresa + Empresa.DB_FIELD_DESCRICAO,
                prefixesEstoque + ProdutoEstoque.DB_FIELD_ESTOQUE};
        // The joined table expression is passed as the table name, and the company description is
        // passed in the slot used for ordering.
        Cursor cursor = absSelect( ProdutoEstoque.DB_NAME + " INNER JOIN " + Empresa.DB_NAME,
                campos,
                where,
                prefixEmpresa + Empresa.DB_FIELD_DESCRICAO);

        List<ProdutoEstoqueBusiness.ProdutoEstoqueDados> listEstoqueDados = null;
        if ( cursor != null && cursor.getCount() > 0 ) {
            // The columns are looked up by bare name because the qualified names in campos come
            // back unprefixed in the cursor.
            int colDescricao = cursor.getColumnIndex( Empresa.DB_FIELD_DESCRICAO );
            int colEstoque = cursor.getColumnIndex( ProdutoEstoque.DB_FIELD_ESTOQUE );

            listEstoqueDados = new ArrayList<>();

            cursor.moveToFirst();
            while ( !cursor.isAfterLast() ) {
                ProdutoEstoqueBusiness.ProdutoEstoqueDados e = new ProdutoEstoqueBusiness.ProdutoEstoqueDados();
                e.descricao = cursor.getString(colDescricao);
                // The stock is turned into text with String.valueOf, so 12.5 becomes "12.5" and 3
                // becomes "3.0".
                e.estoque = String.valueOf(cursor.getDouble(colEstoque));
                listEstoqueDados.add(e);

                cursor.moveToNext();
            }
        }

        cursorClose(cursor);

        return listEstoqueDados;
    }

    /**
     * Filters on all four codes, so at most one stock row matches; the join only requires that the
     * company exists.
     */
    public String getEstoqueProduto(long codProduto, long codEmpresa,
                                    long codGrupo, long codSubGrupo) throws DaoException {
        String prefixEmpresa = Empresa.DB_NAME + ".";
        String prefixesEstoque = ProdutoEstoque.DB_NAME + ".";
        String where = prefixesEstoque +
                ProdutoEstoque.DB_FIELD_CODIGO_PRODUTO + " = " + codProduto + " AND " +
                prefixesEstoque + ProdutoEstoque.DB_FIELD_CODIGO_EMPRESA + " = " + codEmpresa + " AND " +
                prefixesEstoque + ProdutoEstoque.DB_FIELD_CODIGO_GRUPO + " = " + codGrupo + " AND " +
                prefixesEstoque + ProdutoEstoque.DB_FIELD_CODIGO_SUB_GRUPO + " = " + codSubGrupo + " AND " +
                prefixEmpresa + Empresa.DB_FIELD_CODIGO + " = " + prefixesEstoque + ProdutoEstoque.DB_FIELD_CODIGO_EMPRESA;
        String[] campos = new String[]{
                prefixesEstoque + ProdutoEstoque.DB_FIELD_ESTOQUE};
        Cursor cursor = absSelect( ProdutoEstoque.DB_NAME + " INNER JOIN " + Empresa.DB_NAME,
                campos,
                where,
                prefixEmpresa + Empresa.DB_FIELD_DESCRICAO);

        // "0.0" is the default when no row matches, in the same text form String.valueOf gives for
        // zero.
        String estoque = "0.0";
        if ( cursor != null && cursor.getCount() > 0 ) {
            int colEstoque = cursor.getColumnIndex( ProdutoEstoque.DB_FIELD_ESTOQUE );

            cursor.moveToFirst();
            estoque = String.valueOf(cursor.getDouble(colEstoque));
        }

        cursorClose(cursor);

        return estoque;
    }
}
