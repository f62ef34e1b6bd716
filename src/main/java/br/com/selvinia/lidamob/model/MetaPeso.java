/*
 * A weight value per branch, family and period, stored in the "metaPesodb" table. It converts its
 * four fields into a ContentValues map and gets its DAO and parser from the factories.
 */
package br.com.selvinia.lidamob.model;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class MetaPeso extends AbstractEntity {

    /**
     * Id 81 is the key FactoryModel.getEntity uses to build a MetaPeso; the constructor copies it
     * into entityId.
     */
    public static final int DB_ID = 81;

    private long codigoFilial;
    private long codigoFamilia;
    private long codigoPeriodo;
    private double peso;

    public static String DB_FIELD_CODIGO_FILIAL = "codigoFilial";
    public static String DB_FIELD_CODIGO_FAMILIA = "codigoFamilia";
    /**
     * The period code goes into the column named by this constant's value, "codigoPerioco", which
     * differs from the field name codigoPeriodo; queries must use the constant.
     */
    public static String DB_FIELD_CODIGO_PERIODO = "codigoPerioco";
    public static String DB_FIELD_PESO = "peso";

    public static String DB_NAME = "metaPesodb";

    public MetaPeso() {
        entityId = DB_ID;
        recordStatus = 1;
    }

    @Override
    public AbstractDao createDao(final Context context) {
        return FactoryDao.getMetaPesoDao(context);
    }

    @Override
    public AbstractParser createParser() {
        return FactoryParser.getMetaPesoParser();
    }

    public long getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(final long codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public long getCodigoFamilia() {
        return codigoFamilia;
    }

    public void setCodigoFamilia(final long codigoFamilia) {
        this.codigoFamilia = codigoFamilia;
    }

    public long getCodigoPeriodo() {
        return codigoPeriodo;
    }

    public void setCodigoPeriodo(final long codigoPeriodo) {
        this.codigoPeriodo = codigoPeriodo;
    }

    public double getPeso() {
        return peso;
    }

    public void setPeso(final double peso) {
        this.peso = peso;
    }

    /**
     * Writes four keys: three codes as Long values and peso as a Double. Every field is a
     * primitive, so no value is ever null, and a field never set is written as 0.
     */
    @Override
    public ContentValues createContentValues() {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(DB_FIELD_CODIGO_FILIAL, getCodigoFilial());
        contentValues.put(DB_FIELD_CODIGO_FAMILIA, getCodigoFamilia());
        contentValues.put(DB_FIELD_CODIGO_PERIODO, getCodigoPeriodo());
        contentValues.put(DB_FIELD_PESO, getPeso());
        return contentValues;
    }

    /**
     * The display name comes from the meta_periodo string resource, while SQL uses DB_NAME.
     */
    @Override
    public String getNameTable(Context context) {
        return context.getString(R.string.meta_periodo);
    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }
}
