/*
 * Models a product color with a company code, a color code and a description, stored in the
 * "prodCores" table. The constructor tags the instance, the factory methods supply its DAO and
 * parser, and createContentValues writes the three stored columns. The public quantidade field
 * sits outside that mapping.
 */
package br.com.selvinia.lidamob.model.produto;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class ProdutoCores extends AbstractEntity {
    public static final int DB_ID = 58;
    public static String DB_NAME = "prodCores";
    public static String DB_FIELD_CODIGO_EMPRESA = "codigoEmpresa";
    public static String DB_FIELD_CODIGO = "codigo";
    public static String DB_FIELD_DESCRICAO = "descricao";
    /**
     * A public int that defaults to 0 and can be changed directly. createContentValues leaves it
     * out, so it is not among the columns this class produces.
     */
    public int quantidade;

    public ProdutoCores() {
        // Sets the inherited entityId to DB_ID and recordStatus to 1 before any setter runs.
        this.entityId = DB_ID;
        this.recordStatus = 1;
    }

    @Override
    public AbstractDao createDao(Context context) {
        return FactoryDao.getProdutoCoresDao(context);
    }

    @Override
    public AbstractParser createParser() {
        return FactoryParser.getProdutoCoresParser();
    }

    private long codigoEmpresa;
    private long codigo;
    private String descricao;

    public long getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public void setCodigoEmpresa(long codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }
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
        // Example: empresa 1, codigo 12 and descricao "Azul" give codigoEmpresa=1L, codigo=12L and
        // descricao="Azul". quantidade is not included, whatever its value.
        ContentValues cv = new ContentValues();
        cv.put(DB_FIELD_CODIGO_EMPRESA, getCodigoEmpresa());
        cv.put(DB_FIELD_CODIGO, getCodigo());
        cv.put(DB_FIELD_DESCRICAO, getDescricao());

        return cv;
    }

    @Override
    public String getNameTable(Context context) {
        // Returns a localized display label from resources, unrelated to the "prodCores" storage
        // name.
        return context.getString(R.string.cores);
    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }
}
