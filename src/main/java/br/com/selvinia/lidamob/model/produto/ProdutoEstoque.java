/*
 * Models a product's stock quantity for a company, with the product's group and subgroup codes,
 * stored in the "prodEstoque" table. The constructor tags the instance with DB_ID and status 1,
 * createDao and createParser return this kind's DAO and parser from the factories, and
 * createContentValues writes all five fields as column/value pairs. getNameTable supplies the
 * localized label, and getDBNameTable supplies the storage table name.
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

public class ProdutoEstoque extends AbstractEntity {
    public static final int DB_ID = 67;
    public static String DB_NAME = "prodEstoque";
    public static String DB_FIELD_CODIGO_PRODUTO = "codigoProduto";
    public static String DB_FIELD_CODIGO_EMPRESA = "codigoEmpresa";
    /**
     * Stock is held as a double, so fractional amounts such as 2.5 kg survive the round trip into
     * ContentValues.
     */
    public static String DB_FIELD_ESTOQUE = "estoque";
    public static String DB_FIELD_CODIGO_GRUPO = "codigoGrupo";
    public static String DB_FIELD_CODIGO_SUB_GRUPO = "codigoSubGrupo";


    public ProdutoEstoque() {
        // Sets the inherited entityId and recordStatus before any setter runs, so even an empty
        // instance reports its kind.
        this.entityId = DB_ID;
        this.recordStatus = 1;
    }

    @Override
    public AbstractDao createDao(Context context) {
        return FactoryDao.getProdutoEstoqueDao(context);
    }

    @Override
    public AbstractParser createParser() {
        return FactoryParser.getProdutoEstoqueParser();
    }

    /**
     * Until set, every code is 0 and estoque is 0.0, and createContentValues writes those zeros
     * rather than leaving the columns out.
     */
    private long codigoProduto;
    private long codigoEmpresa;
    private double estoque;
    private long codigoGrupo;
    private long codigoSubGrupo;

    public long getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(long codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public long getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public void setCodigoEmpresa(long codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    public double getEstoque() {
        return estoque;
    }

    public void setEstoque(double estoque) {
        this.estoque = estoque;
    }

    public long getCodigoGrupo() {
        return codigoGrupo;
    }

    public void setCodigoGrupo(long codigoGrupo) {
        this.codigoGrupo = codigoGrupo;
    }

    public long getCodigoSubGrupo() {
        return codigoSubGrupo;
    }

    public void setCodigoSubGrupo(long codigoSubGrupo) {
        this.codigoSubGrupo = codigoSubGrupo;
    }

    @Override
    public ContentValues createContentValues() {
        // Example: produto 10, empresa 1, estoque 2.5, grupo 3 and subgrupo 4 give
        // codigoProduto=10L, codigoEmpresa=1L, estoque=2.5, codigoGrupo=3L and codigoSubGrupo=4L.
        ContentValues cv = new ContentValues();
        cv.put(DB_FIELD_CODIGO_PRODUTO, getCodigoProduto());
        cv.put(DB_FIELD_CODIGO_EMPRESA, getCodigoEmpresa());
        cv.put(DB_FIELD_ESTOQUE, getEstoque());
        cv.put(DB_FIELD_CODIGO_GRUPO, getCodigoGrupo());
        cv.put(DB_FIELD_CODIGO_SUB_GRUPO, getCodigoSubGrupo());
        return cv;
    }

    @Override
    public String getNameTable(Context context) {
        // Reads the translated label from resources, which needs a live Context.
        return context.getString(R.string.estoque);
    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }
}
