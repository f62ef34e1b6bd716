/*
 * A setting row in the "configuracao" table, with both the code and the value held as text. It is
 * written through createContentValues, and its DAO comes from FactoryDao.
 */
package br.com.selvinia.lidamob.model;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.parser.AbstractParser;

/**
 * No constructor is declared, so entityId and recordStatus keep Java's default of 0. It has no
 * DB_ID constant, so this class has no case in FactoryModel.getEntity.
 */
public class Configuracoes extends AbstractEntity {

    private String codigo;
    private String valor;

    public static String DB_FIELD_CODIGO = "codigo";
    public static String DB_FIELD_VALOR = "valor";

    public static String DB_NAME = "configuracao";

    /**
     * Returns null because no parser is supplied for this type, so a caller asking for one must
     * expect null.
     */
    @Override
    public AbstractParser createParser() {
        return null;
    }

    @Override
    public AbstractDao createDao(final Context context) {
        return FactoryDao.getConfiguracoesDao(context);
    }


    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(final String codigo) {
        this.codigo = codigo;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(final String valor) {
        this.valor = valor;
    }

    @Override
    public ContentValues createContentValues() {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(DB_FIELD_CODIGO, getCodigo());
        contentValues.put(DB_FIELD_VALOR, getValor());
        return contentValues;
    }

    @Override
    public String getNameTable(final Context context) {
        return context.getString(R.string.configuracoes);
    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }
}
