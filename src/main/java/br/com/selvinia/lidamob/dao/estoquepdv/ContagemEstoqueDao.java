/*
 * Stores stock counts in an SQLite table, each identified by company code and count number, and
 * reads them back either as ContagemEstoque entities or as display rows joined with client names.
 * getNumeroUltimaContagem yields the next count number as the highest stored one plus one. update,
 * delete and findByKey address a count through the same company-and-number pair. listEstoquePdv
 * fills EstoquePdvBusiness.EstoquePdvDados objects with the selection flag cleared.
 */
package br.com.selvinia.lidamob.dao.estoquepdv;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.estoquepdv.ContagemEstoque;

import java.util.ArrayList;
import java.util.List;

public class ContagemEstoqueDao extends AbstractDao {

    public ContagemEstoqueDao(Context context) {
        super(context);
    }

    @Override
    public void createIndex(SQLiteDatabase sqlLiteDb) {

    }

    @Override
    public void createTable(SQLiteDatabase sqlLiteDb, boolean dropScript) {
        // With dropScript set, the old table is removed first; a failure there is only printed, so
        // creation still runs.
        if(dropScript) {
            try {
                deleteTable();
            } catch (DaoException e) {
                e.printStackTrace();
            }
        }

        // If the table already exists, for example when dropScript is false or the drop failed,
        // CREATE TABLE raises an SQLiteException that is printed and swallowed rather than thrown
        // to the caller.
        try {
            // Only company code and count number are NOT NULL, and together they form the primary
            // key; client code and date-time may be left empty.
            StringBuilder sql = new StringBuilder()
                    .append("CREATE TABLE ")
                    .append(ContagemEstoque.DB_NAME)
                    .append(" (")
                    .append(ContagemEstoque.DB_FIELD_CODIGO_EMPRESA).append(" INTEGER NOT NULL, ")
                    .append(ContagemEstoque.DB_FIELD_NUMERO_CONTEGEM).append(" INTEGER NOT NULL, ")
                    .append(ContagemEstoque.DB_FIELD_CODIGO_CLIENTE).append(" INTEGER, ")
                    .append(ContagemEstoque.DB_FIELD_DATA_HORA).append(" INTEGER, ")
                    .append("PRIMARY KEY (")
                    .append(ContagemEstoque.DB_FIELD_CODIGO_EMPRESA)
                    .append(", ")
                    .append(ContagemEstoque.DB_FIELD_NUMERO_CONTEGEM)
                    .append(")")
                    .append(");");

            sqlLiteDb.execSQL(sql.toString());
        }catch (SQLiteException e){
            e.printStackTrace();
        }
    }

    @Override
    public long insert(AbstractEntity absEntity) throws DaoException {
        try{
            ContagemEstoque entity = (ContagemEstoque) absEntity;
            SQLiteDatabase db = getDatabase();
            // A second count with the same company and number breaks the primary key, so
            // insertOrThrow raises an SQLException that comes back as DaoException. Otherwise the
            // new row id is returned.
            long result = db.insertOrThrow(ContagemEstoque.DB_NAME,
                    null,
                    entity.createContentValues());
            return result;

        }catch (SQLException sqlEx){
            throw new DaoException(sqlEx.getMessage(),sqlEx);
        }
    }

    @Override
    public void update(AbstractEntity absEntity) throws DaoException {
        try{
            ContagemEstoque entity = (ContagemEstoque) absEntity;
            SQLiteDatabase db = getDatabase();

            // The row is located by the key fields read directly from the entity, so company 1 and
            // count 5 yield a clause that matches only that row.
            String whereClause = ContagemEstoque.DB_FIELD_CODIGO_EMPRESA + " = " + entity.codigoEmpresa +
                                    " AND " + ContagemEstoque.DB_FIELD_NUMERO_CONTEGEM + " = " + entity.numeroContagem;

            db.update(ContagemEstoque.DB_NAME,
                    entity.createContentValues(),
                    whereClause,
                    null);

        }catch (SQLException sqlEx){
            throw new DaoException(sqlEx.getMessage(),sqlEx);
        }
    }

    @Override
    public AbstractEntity findByKey(String whereClause) throws DaoException {
        ContagemEstoque entity = null;
        Cursor cursor = null;
        try{
            // The caller's clause goes to the query unchanged. Only the first matching row is
            // read, and null is returned when nothing matches.
            cursor  = getDatabase().query(ContagemEstoque.DB_NAME, new String[]{"*"}, whereClause, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int colunaCodEmp = cursor.getColumnIndex(ContagemEstoque.DB_FIELD_CODIGO_EMPRESA);
                int colunaNumContagem = cursor.getColumnIndex(ContagemEstoque.DB_FIELD_NUMERO_CONTEGEM);
                int colunaCodCli = cursor.getColumnIndex(ContagemEstoque.DB_FIELD_CODIGO_CLIENTE);
                int colunaDataHora = cursor.getColumnIndex(ContagemEstoque.DB_FIELD_DATA_HORA);

                cursor.moveToFirst();
                entity = new ContagemEstoque();
                entity.codigoEmpresa = cursor.getLong(colunaCodEmp);
                entity.numeroContagem = cursor.getLong(colunaNumContagem);
                entity.codigoCliente = cursor.getLong(colunaCodCli);
                entity.dataHora = cursor.getLong(colunaDataHora);
            }
        }catch(SQLException sqlEx){
            throw new DaoException(sqlEx.getMessage(),sqlEx);
        }finally {
            // The finally block closes the cursor on both the normal and the DaoException path.
            cursorClose(cursor);
        }
        return entity;
    }

    @Override
    public void delete(AbstractEntity absEntity) throws DaoException {
        try{
            SQLiteDatabase db = getDatabase();
            ContagemEstoque entity = (ContagemEstoque)absEntity;
            // Deletes only the row whose company code and count number equal the entity's; the
            // other fields of the entity are ignored.
            String whereClause = ContagemEstoque.DB_FIELD_CODIGO_EMPRESA + " = " + entity.codigoEmpresa +
                    " AND " + ContagemEstoque.DB_FIELD_NUMERO_CONTEGEM + " = " + entity.numeroContagem;

            db.delete(ContagemEstoque.DB_NAME,
                    whereClause,
                    null);
        }catch (SQLException sqlEx){
            throw new DaoException(sqlEx.getMessage(),sqlEx);
        }
    }

    @Override
    public void deleteTable() throws DaoException {
        deleteTable(ContagemEstoque.DB_NAME);
    }

    /**
     * Sorting the number column in descending order puts the largest number first, across all
     * companies since no filter is given. The result is that value plus one, so a highest count of
     * 7 gives 8 and an empty table gives 1.
     */
    public long getNumeroUltimaContagem() throws DaoException{
        long result = 0L;
        Cursor cursor = absSelect(ContagemEstoque.DB_NAME, new String[]{ContagemEstoque.DB_FIELD_NUMERO_CONTEGEM}, null, ContagemEstoque.DB_FIELD_NUMERO_CONTEGEM + " DESC");
        if (cursor != null && cursor.getCount() > 0) {
            if(cursor.moveToFirst())
                result = cursor.getLong(cursor.getColumnIndex(ContagemEstoque.DB_FIELD_NUMERO_CONTEGEM));
        }
        cursorClose(cursor);
        return ++result;
    }

    public List<EstoquePdvBusiness.EstoquePdvDados> listEstoquePdv() throws DaoException{
        List<EstoquePdvBusiness.EstoquePdvDados> list = null;
        EstoquePdvBusiness.EstoquePdvDados estoquePdvDados = null;

        // Column names are prefixed with their table to keep them unambiguous across the two
        // joined tables.
        String NUMERO = ContagemEstoque.DB_NAME+"."+ ContagemEstoque.DB_FIELD_NUMERO_CONTEGEM;
        String CODIGO_EMPRESA = ContagemEstoque.DB_NAME+"."+ ContagemEstoque.DB_FIELD_CODIGO_EMPRESA;
        String CODIGO_CLIENTE = ContagemEstoque.DB_NAME+"."+ ContagemEstoque.DB_FIELD_CODIGO_CLIENTE;
        String DATA_EMISSAO = ContagemEstoque.DB_NAME+"."+ ContagemEstoque.DB_FIELD_DATA_HORA;
        String CLIENTE = Cliente.DB_NAME+"."+Cliente.DB_FIELD_RAZAO_SOCIAL;

        String innerSource = ContagemEstoque.DB_NAME + " INNER JOIN " + Cliente.DB_NAME;
        String[] fields = {
                NUMERO,
                CODIGO_EMPRESA,
                CODIGO_CLIENTE,
                DATA_EMISSAO,
                CLIENTE
        };

        // The join condition lives in the where clause, so counts whose client code is null or has
        // no matching client are left out of the list.
        String where = CODIGO_CLIENTE + " = " + Cliente.DB_NAME + "." + Cliente.DB_FIELD_CODIGO;
        String orderBy = NUMERO;

        Cursor cursor = absSelect(innerSource, fields, where, orderBy);

        // Returns null rather than an empty list when no joined row exists; the rows come back
        // ordered by count number.
        if(cursor != null && cursor.getCount() > 0){

            // Indices are looked up by the bare column names, without the table prefix used in the
            // select list.
            int colNumero = cursor.getColumnIndex(ContagemEstoque.DB_FIELD_NUMERO_CONTEGEM);
            int colCodigoEmpresa = cursor.getColumnIndex(ContagemEstoque.DB_FIELD_CODIGO_EMPRESA);
            int colCodigoCliente = cursor.getColumnIndex(ContagemEstoque.DB_FIELD_CODIGO_CLIENTE);
            int colDataHora = cursor.getColumnIndex(ContagemEstoque.DB_FIELD_DATA_HORA);
            int colRazaoSocial = cursor.getColumnIndex(Cliente.DB_FIELD_RAZAO_SOCIAL);

            list = new ArrayList<EstoquePdvBusiness.EstoquePdvDados>();
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                estoquePdvDados = new EstoquePdvBusiness.EstoquePdvDados();
                estoquePdvDados.numero =  cursor.getLong(colNumero);
                estoquePdvDados.codigoEmpresa = cursor.getLong(colCodigoEmpresa);
                estoquePdvDados.codigoCliente = cursor.getLong(colCodigoCliente);
                estoquePdvDados.dataEmissao = cursor.getLong(colDataHora);
                estoquePdvDados.cliente = cursor.getString(colRazaoSocial);
                estoquePdvDados.selecionado = false;
                list.add(estoquePdvDados);
                cursor.moveToNext();
            }
        }
        cursorClose(cursor);
        return list;
    }

    /**
     * Unlike listEstoquePdv, this returns an empty list when nothing matches, and a null where
     * reads every count. The query runs outside a try, so an SQLException from it is not converted
     * into DaoException.
     */
    public List<ContagemEstoque> listContagemEstoque(String where) throws DaoException{
        ContagemEstoque contagemEstoque = null;
        List<ContagemEstoque> list = new ArrayList<ContagemEstoque>();
        Cursor cursor  = getDatabase().query(ContagemEstoque.DB_NAME, new String[]{"*"}, where, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            int colunaCodEmp = cursor.getColumnIndex(ContagemEstoque.DB_FIELD_CODIGO_EMPRESA);
            int colunaNumContagem = cursor.getColumnIndex(ContagemEstoque.DB_FIELD_NUMERO_CONTEGEM);
            int colunaCodCli = cursor.getColumnIndex(ContagemEstoque.DB_FIELD_CODIGO_CLIENTE);
            int colunaDataHora = cursor.getColumnIndex(ContagemEstoque.DB_FIELD_DATA_HORA);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                contagemEstoque = new ContagemEstoque();
                contagemEstoque.codigoEmpresa = cursor.getLong(colunaCodEmp);
                contagemEstoque.numeroContagem = cursor.getLong(colunaNumContagem);
                contagemEstoque.codigoCliente = cursor.getLong(colunaCodCli);
                contagemEstoque.dataHora = cursor.getLong(colunaDataHora);
                list.add(contagemEstoque);

                cursor.moveToNext();
            }
        }
        cursorClose(cursor);
        return list;
    }
}
