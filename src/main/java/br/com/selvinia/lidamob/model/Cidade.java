/*
 * One row of the "cidade" table, holding a numeric code, a description and a uf text field. It
 * turns these into a ContentValues map for writes and gets its DAO and parser through the two
 * factories.
 */
package br.com.selvinia.lidamob.model;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class Cidade extends AbstractEntity {

    public static final int DB_ID = 17;

    private long codigo;
    private String descricao;
    private String uf;

    public static String DB_FIELD_CODIGO = "codigo";
    public static String DB_FIELD_DESCRICAO = "descricao";
    public static String DB_FIELD_UF = "uf";

    public static String DB_NAME = "cidade";

    /**
     * Sets entityId to DB_ID, which is 17, so FactoryModel.getEntity(17) returns a fresh Cidade;
     * recordStatus starts at 1.
     */
    public Cidade() {
        entityId = DB_ID;
        recordStatus = 1;
    }

    @Override
    public AbstractDao createDao(final Context context) {
        return FactoryDao.getCidadeDao(context);
    }

    @Override
    public AbstractParser createParser() {
        return FactoryParser.getCidadeParser();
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

    public String getUf() {
        return uf;
    }

    public void setUf(final String uf) {
        this.uf = uf;
    }

    /**
     * Builds a new map on each call with exactly three keys taken from the DB_FIELD constants; a
     * null descricao or uf is stored as a null value rather than skipped.
     */
    @Override
    public ContentValues createContentValues() {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(DB_FIELD_CODIGO, getCodigo());
        contentValues.put(DB_FIELD_DESCRICAO, getDescricao());
        contentValues.put(DB_FIELD_UF, getUf());
        return contentValues;
    }

    /**
     * The display name comes from a localized string resource, while getDBNameTable returns the
     * fixed SQL table name; the two are not interchangeable.
     */
    @Override
    public String getNameTable(Context context) {
        return context.getString(R.string.cidade);
    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }
}
