/*
 * A goal value per branch, group and date, stored in the "metaGrupo" table and written through
 * createContentValues; its DAO and parser come from the factories.
 */
package br.com.selvinia.lidamob.model;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class MetaGrupo extends AbstractEntity {

    public static final int DB_ID = 82;

    private long codigoFilial;
    private long codigoGrupo;
    /**
     * nome is public and has no DB_FIELD constant, so createContentValues leaves it out and this
     * class never writes it.
     */
    public String nome;
    private String data;
    private double metaValor;

    /**
     * The branch code is stored under the column "codigoEmpresa" and the date under "metaData";
     * SQL must use these constant values rather than the field names.
     */
    public static String DB_FIELD_CODIGO_FILIAL = "codigoEmpresa";
    public static String DB_FIELD_CODIGO_GRUPO = "codigoGrupo";
    public static String DB_FIELD_DATA = "metaData";
    public static String DB_FIELD_META_VALOR = "metaValor";

    public static String DB_NAME = "metaGrupo";

    /**
     * entityId 82 is the number FactoryModel.getEntity maps to MetaGrupo; recordStatus starts at
     * 1.
     */
    public MetaGrupo() {
        entityId = DB_ID;
        recordStatus = 1;
    }

    @Override
    public AbstractDao createDao(final Context context) {
        return FactoryDao.getMetaGrupoDao(context);
    }

    @Override
    public AbstractParser createParser() {
        return FactoryParser.getMetaGrupoParser();
    }

    /**
     * Writes four keys: the two codes as Long, the date as text (a null stays null) and metaValor
     * as a Double, so 1500.5 is stored unchanged.
     */
    @Override
    public ContentValues createContentValues() {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(DB_FIELD_CODIGO_FILIAL, getCodigoFilial());
        contentValues.put(DB_FIELD_CODIGO_GRUPO, getCodigoGrupo());
        contentValues.put(DB_FIELD_DATA, getData());
        contentValues.put(DB_FIELD_META_VALOR, getMetaValor());
        return contentValues;
    }

    @Override
    public String getNameTable(Context context) {
        return context.getString(R.string.metas_grupo);
    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }

    public long getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(final long codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public long getCodigoGrupo() {
        return codigoGrupo;
    }

    public void setCodigoGrupo(final long codigoGrupo) {
        this.codigoGrupo = codigoGrupo;
    }

    public String getData() {
        return data;
    }

    public void setData(final String data) {
        this.data = data;
    }

    public double getMetaValor() {
        return metaValor;
    }

    public void setMetaValor(final double metaValor) {
        this.metaValor = metaValor;
    }
}
