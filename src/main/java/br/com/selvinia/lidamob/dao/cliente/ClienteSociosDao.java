/*
 * Maps the partners of a client between the ClienteSocios entity and its SQLite table, where each
 * row is keyed by the pair of client code and partner code. Rows are written through insert and
 * update from the entity's own ContentValues. They are read back in bulk through getSocios, which
 * copies every column into new entities. Database access goes through the inherited getDatabase,
 * absSelect and cursorClose helpers, and SQL failures on insert, update and delete come back as
 * DaoException.
 */
package br.com.selvinia.lidamob.dao.cliente;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.ClienteSocios;

import java.util.ArrayList;
import java.util.List;

public class ClienteSociosDao extends AbstractDao {

    public ClienteSociosDao(Context context) {
        super(context);
    }

    @Override
    public void createIndex(SQLiteDatabase sqlLiteDb) {
        //ainda nao usado
    }

    @Override
    public void createTable(SQLiteDatabase sqlLiteDb, boolean dropScript) {

        // Builds the table with a composite primary key of client code and partner code, so the
        // same partner code can repeat under different clients but not twice under one client.
        // SQLite gives the CURRENCY type numeric affinity and does not enforce the VARCHAR
        // lengths. The birth date is kept as an integer that getSocios reads back with getLong.
        StringBuilder sql = new StringBuilder()
                .append("CREATE TABLE ")
                .append( ClienteSocios.DB_NAME)
                .append(" (")
                .append( ClienteSocios.DB_FIELD_CODIGO_CLIENTE).append(" INTEGER NOT NULL, ")
                .append( ClienteSocios.DB_FIELD_CODIGO).append(" INTEGER NOT NULL, ")
                .append( ClienteSocios.DB_FIELD_NOME).append(" VARCHAR(50), ")
                .append( ClienteSocios.DB_FIELD_CPF).append(" VARCHAR(15), ")
                .append( ClienteSocios.DB_FIELD_RG).append(" VARCHAR(20), ")
                .append( ClienteSocios.DB_FIELD_DATA_NASCIMENTO).append(" INTEGER, ")
                .append( ClienteSocios.DB_FIELD_PERCENTUAL_PARTICIPACAO).append(" CURRENCY(11,2) NOT NULL, ")
                .append( ClienteSocios.DB_FIELD_CARGO).append(" VARCHAR(20) NOT NULL, ")
                .append( ClienteSocios.DB_FIELD_TIPO_SOCIO).append(" INTEGER NOT NULL, ")
                .append( ClienteSocios.DB_FIELD_ENDERECO).append(" VARCHAR(200) NOT NULL, ")
                .append("PRIMARY KEY (")
                .append(ClienteSocios.DB_FIELD_CODIGO_CLIENTE)
                .append(", ")
                .append(ClienteSocios.DB_FIELD_CODIGO)
                .append(")")
                .append(");")
                ;

        sqlLiteDb.execSQL(sql.toString());

    }

    @Override
    public long insert(AbstractEntity absEntity) throws DaoException {
        try{
            ClienteSocios entity = (ClienteSocios)absEntity;
            SQLiteDatabase db = getDatabase();
            // insertOrThrow reports a constraint failure, such as a repeated key pair or a null in
            // a NOT NULL column like cargo or endereco, as an SQLException, which the catch wraps
            // in DaoException. On success the returned value is the new row id.
            long result = db.insertOrThrow(ClienteSocios.DB_NAME,
                    null,
                    entity.createContentValues());
            return result;

        }catch (SQLException sqlEx){
            throw new DaoException(sqlEx.getMessage(),sqlEx);
        }

    }

    @Override
    public void update(AbstractEntity absEntity) throws DaoException {
        try {
            ClienteSocios entity = (ClienteSocios) absEntity;
            SQLiteDatabase db = getDatabase();
            // The key values are numbers concatenated straight into the clause, so client 12 and
            // partner 3 give a condition that matches at most one row, because the pair is the
            // primary key. The count of updated rows is not passed back to the caller.
            String whereClause = ClienteSocios.DB_FIELD_CODIGO_CLIENTE + " = " + entity.getCodigoCliente() +
                    " AND " + ClienteSocios.DB_FIELD_CODIGO + " = " + entity.getCodigo();
            db.update(ClienteSocios.DB_NAME,
                    entity.createContentValues(),
                    whereClause,
                    null);

        } catch (SQLException sqlEx) {
            throw new DaoException(sqlEx.getMessage(), sqlEx);
        }
    }



    /**
     * Deletes with a clause supplied by the caller, passed as is with no bound arguments; for
     * SQLiteDatabase.delete a null clause removes every row of the table.
     */
    public void delete(String whereClause) throws DaoException {
        try{
            SQLiteDatabase db = getDatabase();
            db.delete(ClienteSocios.DB_NAME,
                    whereClause,
                    null);
        }catch (SQLException sqlEx){
            throw new DaoException(sqlEx.getMessage(),sqlEx);
        }
    }

    @Override
    public void delete(AbstractEntity entity) throws DaoException {

    }

    @Override
    public void deleteTable() throws DaoException {
        deleteTable(ClienteSocios.DB_NAME);
    }

    @Override
    public AbstractEntity findByKey(String whereClause) throws DaoException {
        //ainda nao usado

        return null;
    }

    /**
     * Returns null, not an empty list, when the query yields no rows, so callers must check before
     * iterating. Column indices are resolved once by name before the loop. Each row then becomes a
     * fresh entity, added in cursor order, which follows the given orderBy.
     */
    public List<ClienteSocios> getSocios(String where, String orderBy) throws DaoException{
        List<ClienteSocios> list = null;
        ClienteSocios entity = null;
        String[] columns = {"*"};
        Cursor cursor = absSelect(ClienteSocios.DB_NAME, columns, where, orderBy);
        if(cursor != null && cursor.getCount() > 0){
            //setarColunas
            int colClienteCodigo = cursor.getColumnIndex(ClienteSocios.DB_FIELD_CODIGO_CLIENTE);
            int colCodigo = cursor.getColumnIndex(ClienteSocios.DB_FIELD_CODIGO);
            int colNome = cursor.getColumnIndex(ClienteSocios.DB_FIELD_NOME);
            int colCpf = cursor.getColumnIndex(ClienteSocios.DB_FIELD_CPF);
            int colRg = cursor.getColumnIndex(ClienteSocios.DB_FIELD_RG);
            int colDataNascimento = cursor.getColumnIndex(ClienteSocios.DB_FIELD_DATA_NASCIMENTO);
            int colPercentualParticipacao = cursor.getColumnIndex(ClienteSocios.DB_FIELD_PERCENTUAL_PARTICIPACAO);
            int colCargo = cursor.getColumnIndex(ClienteSocios.DB_FIELD_CARGO);
            int colTipoSocio = cursor.getColumnIndex(ClienteSocios.DB_FIELD_TIPO_SOCIO);
            int colEndereco = cursor.getColumnIndex(ClienteSocios.DB_FIELD_ENDERECO);

            list = new ArrayList<ClienteSocios>();
            cursor.moveToFirst();

            while(!cursor.isAfterLast()){
                entity = new ClienteSocios();
                entity.setCodigoCliente(cursor.getLong(colClienteCodigo));
                entity.setCodigo(cursor.getLong(colCodigo));
                entity.setNome(cursor.getString(colNome));
                entity.setCpf(cursor.getString(colCpf));
                entity.setRg(cursor.getString(colRg));
                entity.setDataNascimento(cursor.getLong(colDataNascimento));
                entity.setPercentualParticipacao(cursor.getDouble(colPercentualParticipacao));
                entity.setCargo(cursor.getString(colCargo));
                entity.setTipoSocio(cursor.getInt(colTipoSocio));
                entity.setEndereco(cursor.getString(colEndereco));

                list.add(entity);
                cursor.moveToNext();
            }

        }
        // Reached on both the empty and the filled path, so the cursor is closed before returning
        // either null or the list.
        cursorClose(cursor);
        return list;
    }

    /**
     * The default ordering is by partner name.
     */
    public List<ClienteSocios> getSocios(String where) throws DaoException{
        return getSocios(where, ClienteSocios.DB_FIELD_NOME);
    }
}
