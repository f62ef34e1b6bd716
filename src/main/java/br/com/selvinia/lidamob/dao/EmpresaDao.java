/*
 * Stores company records (code, description and CNPJ) in a local SQLite table through the
 * AbstractDao base. createTable defines the schema, insert and update write an Empresa's
 * ContentValues, and findByKey, getEmpresa and numRecords read rows back into Empresa objects or a
 * count. SQLExceptions raised by the writes, the listing and the count are rethrown as
 * DaoException, so callers deal with one checked exception type. Every read maps the same three
 * columns by name, so the Empresa column constants must match the columns that createTable built.
 */
package br.com.selvinia.lidamob.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.Empresa;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance is built from a Context passed on to AbstractDao, and FactoryDao creates a new
 * instance on every request.
 */
public class EmpresaDao extends AbstractDao {

    public EmpresaDao(Context context) {
        super(context);
    }

    @Override
    public void createTable(SQLiteDatabase database, boolean isNewDatabase) {
        // In SQLite a column declared INTEGER PRIMARY KEY becomes the rowid, so codigo is the row
        // key and a duplicate code is rejected. The VARCHAR lengths only give the columns TEXT
        // affinity, and SQLite does not cut or refuse longer strings.
        StringBuilder sql = new StringBuilder()
                .append("CREATE TABLE ").append(Empresa.DB_NAME)
                .append(" (")
                .append(Empresa.DB_FIELD_CODIGO).append(" INTEGER PRIMARY KEY, ")
                .append(Empresa.DB_FIELD_DESCRICAO).append(" VARCHAR(50), ")
                .append(Empresa.DB_FIELD_CNPJ).append(" VARCHAR(15)")
                .append(");");
        // Must only run on a database that lacks this table, because the statement has no IF NOT
        // EXISTS clause and SQLite fails if the table exists.
        database.execSQL(sql.toString());
    }

    @Override
    public long insert(AbstractEntity Entity) throws DaoException {
        try {
            // Passing anything other than an Empresa raises ClassCastException, which is not
            // turned into a DaoException.
            Empresa empresa = (Empresa) Entity;
            // insertOrThrow returns the new rowid, which for this table equals the codigo. A
            // duplicate codigo raises a constraint SQLException, which the catch below turns into
            // a DaoException.
            return getDatabase().insertOrThrow(Empresa.DB_NAME, null, empresa
                    .createContentValues());
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void update(AbstractEntity entity) throws DaoException {
        try {
            Empresa empresa = (Empresa) entity;
            // The WHERE clause is built by concatenation, so codigo 7 gives "<codigo column> = 7"
            // with no bind arguments. The count of changed rows is discarded, so an Empresa whose
            // codigo is not stored changes nothing and raises no error.
            getDatabase().update(Empresa.DB_NAME, empresa.createContentValues(),
                    Empresa.DB_FIELD_CODIGO + " = "
                            + empresa.getCodigo(), null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void delete(AbstractEntity entity) throws DaoException {

    }

    @Override
    public AbstractEntity findByKey(String pKey) throws DaoException {
        // pKey goes to absSelect unchanged with all columns requested, and absSelect decides how
        // it filters the rows.
        Cursor cursor = absSelect(Empresa.DB_NAME, new String[]{"*"}, pKey, null);

        Empresa empresa = null;
        // Only the first row is mapped. With no row or a null cursor, the method returns null.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            empresa = new Empresa();
            empresa.setCodigo(cursor.getLong(cursor.getColumnIndex(Empresa.DB_FIELD_CODIGO)));
            empresa.setDescricao(cursor.getString(cursor.getColumnIndex(Empresa.DB_FIELD_DESCRICAO)));
            empresa.setCnpj(cursor.getString(cursor.getColumnIndex(Empresa.DB_FIELD_CNPJ)));
        }
        // cursorClose receives the cursor on both the found and the not-found paths.
        cursorClose(cursor);
        return empresa;
    }

    @Override
    public void createIndex(SQLiteDatabase database) {

    }

    @Override
    public void deleteTable() throws DaoException {
        // Hands this table's name to the base class's table-level delete.
        deleteTable(Empresa.DB_NAME);
    }

    /**
     * Returns null, not an empty list, when the database handle is null or the table has no rows,
     * so callers must test for null before iterating. No ORDER BY is given, so rows come back in
     * SQLite's default order.
     */
    public List<Empresa> getEmpresa() throws DaoException {
        List<Empresa> lista = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDatabase();
            if (database != null) {
                cursor = database.query(Empresa.DB_NAME,
                        new String[]{"*"}, null, null, null, null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    lista = new ArrayList<>();
                    // Walks from the first row until past the last, building one Empresa per row
                    // with the same column mapping as findByKey.
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        Empresa empresa = new Empresa();
                        empresa.setCodigo(cursor.getLong(cursor.getColumnIndex(Empresa.DB_FIELD_CODIGO)));
                        empresa.setDescricao(cursor.getString(cursor.getColumnIndex(Empresa.DB_FIELD_DESCRICAO)));
                        empresa.setCnpj(cursor.getString(cursor.getColumnIndex(Empresa.DB_FIELD_CNPJ)));
                        lista.add(empresa);
                    }
                }
            }
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        } finally {
            // Closing in finally releases the cursor both on success and when a SQLException is
            // converted.
            cursorClose(cursor);
        }
        return lista;
    }

    /**
     * Counts rows by selecting only the codigo column and reading the cursor size. An empty table
     * gives 0, and three stored companies give 3.
     */
    public int numRecords() throws DaoException {
        Cursor cursor = null;
        int count = 0;

        try {
            SQLiteDatabase database = getDatabase();
            cursor = database.query(Empresa.DB_NAME, new String[]{Empresa.DB_FIELD_CODIGO}, null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getCount();
            }
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        } finally {
            cursorClose(cursor);
        }
        return count;
    }

}
