/*
 * Maps a branch, city and group code triple to a row of the "pedCidadeGrupo" table, using the DAO
 * and parser supplied by FactoryDao and FactoryParser. Unlike Pedido, its state is private, and
 * createContentValues reads it back through the getters. Each row it builds therefore holds all
 * three codes, each 0 until it is set.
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

public class PedidoCidadeGrupo extends AbstractEntity {
    public static final int DB_ID = 87;
    public static String DB_NAME = "pedCidadeGrupo";
    
    public static String DB_FIELD_CODIGO_FILIAL = "codigoFilial";
    public static String DB_FIELD_CODIGO_CIDADE = "codigoCidade";
    public static String DB_FIELD_CODIGO_GRUPO = "codigoGrupo";   
    
    /**
     * The codes are primitives, so there is no null case. An unset code stays 0 and is written to
     * the row like any other value.
     */
    private long codigoFilial;
    private long codigoCidade;
    private long codigoGrupo;
    
    /**
     * Same setup as Pedido: entityId 87 and recordStatus 1, so new records start active.
     */
    public PedidoCidadeGrupo() {
        super();
        entityId = DB_ID;
        recordStatus = 1;
    }

    @Override
    public AbstractDao createDao(Context ctx) {
        return FactoryDao.getPedidoCidadeGrupoDao(ctx);
    }

    @Override
    public AbstractParser createParser() {
        return FactoryParser.getPedidoCidadeGrupoParser();
    }
    
    public long getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(long codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public long getCodigoCidade() {
        return codigoCidade;
    }

    public void setCodigoCidade(long codigoCidade) {
        this.codigoCidade = codigoCidade;
    }    
    
    public long getCodigoGrupo() {
        return codigoGrupo;
    }

    public void setCodigoGrupo(long codigoGrupo) {
        this.codigoGrupo = codigoGrupo;
    }
    
    @Override
    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();  
        values.put(DB_FIELD_CODIGO_FILIAL, getCodigoFilial());
        values.put(DB_FIELD_CODIGO_CIDADE, getCodigoCidade());
        values.put(DB_FIELD_CODIGO_GRUPO, getCodigoGrupo());
                
        return values;
    }

    @Override
    public String getNameTable(Context ctx) {
        return ctx.getString(R.string.pedido_cidade_grupo);
    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }   
}
