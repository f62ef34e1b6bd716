/*
 * Stores file-header records keyed by seller code in a local SQLite table through AbstractDao.
 * createTable builds the schema, insert and update write a HeaderArquivo's ContentValues, and
 * findByKey and listHeader map rows back into HeaderArquivo objects. Writes rethrow SQLException
 * as DaoException, while reads go through absSelect and release their cursors through cursorClose.
 * The seller code is the INTEGER PRIMARY KEY, so the table holds at most one header per seller.
 */
package br.com.selvinia.lidamob.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.HeaderArquivo;

import java.util.ArrayList;
import java.util.List;

public class HeaderArquivoDao extends AbstractDao {

    public HeaderArquivoDao(Context context) {
        super(context);
    }

    @Override
    public void createTable(SQLiteDatabase database, boolean isNewDatabase) {
        // The seller code becomes SQLite's rowid. The processing base date is stored as INTEGER
        // and read with getLong, while the creation date is kept as text. The VARCHAR lengths only
        // give TEXT affinity and are not enforced.
        StringBuilder sql = new StringBuilder()
                .append("CREATE TABLE ").append(HeaderArquivo.DB_NAME).append(" (")
                .append(HeaderArquivo.DB_FIELD_CODIGO_VENDEDOR).append(" INTEGER PRIMARY KEY, ")
                .append(HeaderArquivo.DB_FIELD_TIPO_ARQUIVO).append(" VARCHAR(4),")
                .append(HeaderArquivo.DB_FIELD_TIPO_PROCESSAMENTO).append(" VARCHAR(8),")
                .append(HeaderArquivo.DB_FIELD_DATA_BASE_PROCESSAMENTO).append(" INTEGER,")
                .append(HeaderArquivo.DB_FIELD_DATA_CRIACAO).append(" VARCHAR(16),")
                .append(HeaderArquivo.DB_FIELD_VERSAO_SISTEMA).append(" VARCHAR(11),")
                .append(HeaderArquivo.DB_FIELD_VERSAO_ARQUIVO).append(" VARCHAR(11)")
                .append(");");
        // Must run on a database that lacks this table, because the statement has no IF NOT EXISTS
        // clause.
        database.execSQL(sql.toString());
    }

    @Override
    public long insert(AbstractEntity Entity) throws DaoException {
        try {
            HeaderArquivo header = (HeaderArquivo) Entity;
            // The returned rowid equals the seller code. Inserting a second header for the same
            // seller breaks the primary key and reaches the caller as a DaoException.
            return getDatabase().insertOrThrow(HeaderArquivo.DB_NAME, null, header
                    .createContentValues());
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void update(AbstractEntity entity) throws DaoException {
        try {
            HeaderArquivo header = (HeaderArquivo) entity;
            // Matches the row by concatenating the seller code into the WHERE clause, so seller 15
            // gives "<seller column> = 15". If no such row exists nothing is written and no error
            // is raised, because the affected-row count is ignored.
            getDatabase().update(HeaderArquivo.DB_NAME, header.createContentValues(),
                    HeaderArquivo.DB_FIELD_CODIGO_VENDEDOR + " = "
                            + header.getCodigoVendedor(), null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void delete(AbstractEntity entity) throws DaoException {

    }

    @Override
    public AbstractEntity findByKey(String pKey) throws DaoException {

        // pKey goes to absSelect unchanged with all columns requested.
        Cursor cursor = absSelect(HeaderArquivo.DB_NAME, new String[]{"*"}, pKey, null);
        int count = cursor.getCount();
        HeaderArquivo header = null;
        // Only the first matching row is mapped. With no match the method returns null.
        if (cursor != null && count > 0 && cursor.moveToFirst()) {
            header = new HeaderArquivo();
            header.setCodigoVendedor(cursor.getLong(cursor.getColumnIndex(HeaderArquivo.DB_FIELD_CODIGO_VENDEDOR)));
            header.setTipoArquivo(cursor.getString(cursor.getColumnIndex(HeaderArquivo.DB_FIELD_TIPO_ARQUIVO)));
            header.setTipoProcessamento(cursor.getString(cursor.getColumnIndex(HeaderArquivo.DB_FIELD_TIPO_PROCESSAMENTO)));
            header.setDataBaseProcessamento(cursor.getLong(cursor.getColumnIndex(HeaderArquivo.DB_FIELD_DATA_BASE_PROCESSAMENTO)));
            header.setDataCriacao(cursor.getString(cursor.getColumnIndex(HeaderArquivo.DB_FIELD_DATA_CRIACAO)));
            header.setVersaoSistema(cursor.getString(cursor.getColumnIndex(HeaderArquivo.DB_FIELD_VERSAO_SISTEMA)));
            header.setVersaoArquivo(cursor.getString(cursor.getColumnIndex(HeaderArquivo.DB_FIELD_VERSAO_ARQUIVO)));
        }
        cursorClose(cursor);
        return header;
    }

    @Override
    public void createIndex(SQLiteDatabase database) {

    }

    @Override
    public void deleteTable() throws DaoException {
        deleteTable(HeaderArquivo.DB_NAME);
    }

    public List<HeaderArquivo> listHeader() throws DaoException{
        List<HeaderArquivo> lista = new ArrayList<>();
        // Requests all columns with no filter and passes the seller-code column as the last
        // absSelect argument.
        Cursor cursor = absSelect(HeaderArquivo.DB_NAME,
                new String[]{"*"}, null, HeaderArquivo.DB_FIELD_CODIGO_VENDEDOR);
        // A null or empty cursor leaves the list empty, so this method returns an empty list
        // rather than null, unlike EmpresaDao.getEmpresa.
        if (cursor != null && cursor.getCount() > 0) {
            // Each row becomes one HeaderArquivo, mapped column by column exactly as in findByKey.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                HeaderArquivo h = new HeaderArquivo();
                h.setCodigoVendedor(cursor.getLong(cursor.getColumnIndex(HeaderArquivo.DB_FIELD_CODIGO_VENDEDOR)));
                h.setTipoArquivo(cursor.getString(cursor.getColumnIndex(HeaderArquivo.DB_FIELD_TIPO_ARQUIVO)));
                h.setTipoProcessamento(cursor.getString(cursor.getColumnIndex(HeaderArquivo.DB_FIELD_TIPO_PROCESSAMENTO)));
                h.setDataBaseProcessamento(cursor.getLong(cursor.getColumnIndex(HeaderArquivo.DB_FIELD_DATA_BASE_PROCESSAMENTO)));
                h.setDataCriacao(cursor.getString(cursor.getColumnIndex(HeaderArquivo.DB_FIELD_DATA_CRIACAO)));
                h.setVersaoSistema(cursor.getString(cursor.getColumnIndex(HeaderArquivo.DB_FIELD_VERSAO_SISTEMA)));
                h.setVersaoArquivo(cursor.getString(cursor.getColumnIndex(HeaderArquivo.DB_FIELD_VERSAO_ARQUIVO)));
                lista.add(h);
            }
        }
        cursorClose(cursor);
        return lista;
    }

}
