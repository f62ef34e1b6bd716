/*
 * Models a carrier record holding only a code and a description, stored in the "pedTransportadora"
 * table. The constructor sets the inherited entityId and recordStatus, the factory methods supply
 * the DAO and parser for this kind, and createContentValues emits the two columns for storage.
 */
package br.com.selvinia.lidamob.model.pedido;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class PedidoTransportadora extends AbstractEntity {
    public static final int DB_ID = 92;
    public static String DB_NAME = "pedTransportadora";
    public static String DB_FIELD_CODIGO = "codigo";
    public static String DB_FIELD_DESCRICAO = "descricao";


    public PedidoTransportadora() {
        // Sets the inherited entityId to this class's DB_ID and recordStatus to 1 before any
        // setter runs, so even an empty instance is tagged with its kind.
        this.entityId = DB_ID;
        this.recordStatus = 1;
    }

    @Override
    public AbstractDao createDao(Context context) {
        return FactoryDao.getPedidoTransportadoraDao(context);
    }

    @Override
    public AbstractParser createParser() {
        return FactoryParser.getPedidoTransportadoraParser();
    }

    private long codigo;
    private String descricao;

    public long getCodigo() {
        return codigo;
    }

    public void setCodigo(long codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    @Override
    public ContentValues createContentValues() {
        // Keys come from the DB_FIELD_ constants, so a codigo of 5 is stored as the long 5 under
        // "codigo". getNameTable, by contrast, is only a display label and not a table or column
        // key.
        ContentValues cv = new ContentValues();
        cv.put(DB_FIELD_CODIGO, getCodigo());
        cv.put(DB_FIELD_DESCRICAO, getDescricao());
        return cv;
    }

    @Override
    public String getNameTable(Context context) {
        return context.getString(R.string.transportadora);
    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }
}
