/*
 * One row of the "empresa" table, holding a numeric code, a description and a cnpj text field. It
 * is written as a ContentValues map and reaches its DAO and parser through the factories.
 */
package br.com.selvinia.lidamob.model;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class Empresa extends AbstractEntity {

    public static final int DB_ID = 66;

    private long codigo;
    private String descricao;
    private String cnpj;

    public static String DB_FIELD_CODIGO = "codigo";
    public static String DB_FIELD_DESCRICAO = "descricao";
    public static String DB_FIELD_CNPJ = "cnpj";

    public static String DB_NAME = "empresa";

    /**
     * entityId becomes DB_ID, which is 66, the value FactoryModel.getEntity matches to create an
     * Empresa; recordStatus starts at 1, as in the other entities.
     */
    public Empresa() {
        entityId = DB_ID;
        recordStatus = 1;
    }

    @Override
    public AbstractDao createDao(final Context context) {
        return FactoryDao.getEmpresaDao(context);
    }

    @Override
    public AbstractParser createParser() {
        return FactoryParser.getEmpresaParser();
    }

    public long getCodigo() {
        return codigo;
    }

    public void setCodigo(final long codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(final String descricao) {
        this.descricao = descricao;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(final String cnpj) {
        this.cnpj = cnpj;
    }

    /**
     * Each call returns a new map with three keys named by the DB_FIELD constants; codigo goes in
     * as a Long, and null strings are kept as null values.
     */
    @Override
    public ContentValues createContentValues() {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(DB_FIELD_CODIGO, getCodigo());
        contentValues.put(DB_FIELD_DESCRICAO, getDescricao());
        contentValues.put(DB_FIELD_CNPJ, getCnpj());
        return contentValues;
    }

    /**
     * The localized resource name is for display; the table used in SQL is the constant returned
     * by getDBNameTable.
     */
    @Override
    public String getNameTable(final Context context) {
        return context.getString(R.string.empresa);
    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }
}
