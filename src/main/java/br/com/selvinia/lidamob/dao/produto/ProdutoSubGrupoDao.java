/*
 * Keeps product subgroups keyed by company, group and subgroup code, each with a name. Insert and
 * update follow the same pattern as the other DAOs, with update matching all three key columns.
 * Reads go through getProdutoSubGrupo, which takes a where clause built by the caller and returns
 * a list or null. getProdutoSubGrupoDescricao returns the name for one full key, or an empty
 * string. delete and createIndex do nothing.
 */
package br.com.selvinia.lidamob.dao.produto;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoSubGrupo;

import java.util.ArrayList;
import java.util.List;

public class ProdutoSubGrupoDao extends AbstractDao {

    public ProdutoSubGrupoDao(Context ctx) {
        super(ctx);
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean deleteSeExistir) {
        final StringBuilder createString = new StringBuilder();

        // There is no IF NOT EXISTS, so the table must be absent. SQLite does not enforce the
        // declared VARCHAR(40) length, so longer names are stored as given.
        createString.append("CREATE TABLE ").append(ProdutoSubGrupo.DB_NAME).append(" (");
        createString.append(ProdutoSubGrupo.DB_FIELD_CODIGO_EMPRESA).append(" INTEGER NOT NULL, ");
        createString.append(ProdutoSubGrupo.DB_FIELD_CODIGO_GRUPO).append(" INTEGER NOT NULL, ");
        createString.append(ProdutoSubGrupo.DB_FIELD_CODIGO).append(" INTEGER NOT NULL, ");
        createString.append(ProdutoSubGrupo.DB_FIELD_NOME).append(" VARCHAR(40), ");
        // A subgroup code is unique only within its company and group, so the same code may repeat
        // under another group.
        createString.append("PRIMARY KEY (");
        createString.append(ProdutoSubGrupo.DB_FIELD_CODIGO_EMPRESA).append(", ");
        createString.append(ProdutoSubGrupo.DB_FIELD_CODIGO_GRUPO).append(", ");
        createString.append(ProdutoSubGrupo.DB_FIELD_CODIGO).append("));");

        db.execSQL(createString.toString());
    }

    @Override
    public void createIndex(SQLiteDatabase db) {
    }

    @Override
    public long insert(AbstractEntity e) throws DaoException {
        try {
            ProdutoSubGrupo produtoSubGrupo = (ProdutoSubGrupo) e;
            // Duplicate keys and other constraint failures arrive as SQLException and are
            // rewrapped as DaoException.
            return getDatabase().insertOrThrow(ProdutoSubGrupo.DB_NAME, null, produtoSubGrupo.createContentValues());
        } catch (android.database.SQLException ex) {
            throw new DaoException(ex.getMessage(), ex);
        }
    }

    @Override
    public void update(AbstractEntity e) throws DaoException {
        try {
            ProdutoSubGrupo prodSubGrupo = (ProdutoSubGrupo) e;
            SQLiteDatabase db = getDatabase();

            // Company 1, group 2 and subgroup 3 give a clause of the form empresaColumn = 1 AND
            // grupoColumn = 2 AND codigoColumn = 3. The affected-row count is not checked, so a
            // missing row produces no error.
            StringBuilder where = new StringBuilder();
            where.append(ProdutoSubGrupo.DB_FIELD_CODIGO_EMPRESA).append(" = ").append(prodSubGrupo.getCodigoEmpresa()).append(" AND ");
            where.append(ProdutoSubGrupo.DB_FIELD_CODIGO_GRUPO).append(" = ").append(prodSubGrupo.getCodigoGrupo()).append(" AND ");
            where.append(ProdutoSubGrupo.DB_FIELD_CODIGO).append(" = ").append(prodSubGrupo.getCodigo());

            db.update(ProdutoSubGrupo.DB_NAME, prodSubGrupo.createContentValues(), where.toString(), null);
        } catch (android.database.SQLException ex) {
            throw new DaoException(ex.getMessage(), ex);
        }
    }

    @Override
    public void delete(AbstractEntity e) throws DaoException {
    }

    @Override
    public AbstractEntity findByKey(String where) throws DaoException {
        return null;
    }

    @Override
    public void deleteTable() throws DaoException {
        super.deleteTable(ProdutoSubGrupo.DB_NAME);
    }

    public List<ProdutoSubGrupo> getProdutoSubGrupo(String where) throws DaoException {
        // The caller's where string goes into the query as given, with the name column passed
        // last. The result is null, not an empty list, when no row matches.
        Cursor cursor = absSelect(ProdutoSubGrupo.DB_NAME, new String[] {"*"}, where, ProdutoSubGrupo.DB_FIELD_NOME);
        List<ProdutoSubGrupo> retorno = null;
        if (cursor != null && cursor.getCount() > 0) {
            retorno = new ArrayList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ProdutoSubGrupo prodSubGrupo = new ProdutoSubGrupo();
                prodSubGrupo.setCodigoEmpresa(cursor.getLong(cursor.getColumnIndex(ProdutoSubGrupo.DB_FIELD_CODIGO_EMPRESA)));
                prodSubGrupo.setCodigoGrupo(cursor.getLong(cursor.getColumnIndex(ProdutoSubGrupo.DB_FIELD_CODIGO_GRUPO)));
                prodSubGrupo.setCodigo(cursor.getLong(cursor.getColumnIndex(ProdutoSubGrupo.DB_FIELD_CODIGO)));
                prodSubGrupo.setNome(cursor.getString(cursor.getColumnIndex(ProdutoSubGrupo.DB_FIELD_NOME)));
                retorno.add(prodSubGrupo);
            }
        }
        cursorClose(cursor);
        return retorno;
    }

    public String getProdutoSubGrupoDescricao(long codigoEmpresa, long codigoGrupo, long codigoSubGrupo) throws DaoException {
        StringBuilder where = new StringBuilder();
        where.append(ProdutoSubGrupo.DB_FIELD_CODIGO_EMPRESA).append(" = ").append(codigoEmpresa).append(" AND ");
        where.append(ProdutoSubGrupo.DB_FIELD_CODIGO_GRUPO).append(" = ").append(codigoGrupo).append(" AND ");
        where.append(ProdutoSubGrupo.DB_FIELD_CODIGO).append(" = ").append(codigoSubGrupo);

        String[] campos = new String[] {ProdutoSubGrupo.DB_FIELD_NOME};
        Cursor cursor = absSelect(ProdutoSubGrupo.DB_NAME, campos, where.toString(), ProdutoSubGrupo.DB_FIELD_NOME);
        // Returned unchanged when no subgroup matches the three codes.
        String descricao = "";
        if (cursor != null && cursor.getCount() > 0) {
            // All three key columns are constrained, so at most one row can match and reading only
            // the first loses nothing.
            cursor.moveToFirst();
            descricao = cursor.getString(cursor.getColumnIndex(ProdutoSubGrupo.DB_FIELD_NOME));
        }
        cursorClose(cursor);

        return descricao;
    }
}
