/*
 * Holds one price table row: codes, a description, a validity window kept as two long values, a
 * payment-term code, a sale flag and a minimum sale value. The constructor tags the instance with
 * DB_ID and recordStatus 1. Setters fill the fields, and createContentValues copies all eight into
 * a map keyed by the DB_FIELD_ constants for the DAO that createDao returns. The class also
 * implements Serializable, and every instance field it declares is a primitive or a String, so
 * those fields take part in default Java serialization.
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

import java.io.Serializable;

public class ProdutoTabelaPreco extends AbstractEntity implements Serializable {

    public static final int DB_ID = 19;

    public static String DB_NAME = "prodTabelaPreco";

    public static String DB_FIELD_CODIGO = "codigo";

    public static String DB_FIELD_CODIGO_EMPRESA = "codigoEmpresa";

    public static String DB_FIELD_DESCRICAO = "descricao";

    public static String DB_FIELD_DATA_FINAL_VINGENCIA = "dataFinalVigencia";

    public static String DB_FIELD_DATA_INICIO_VINGENCIA = "dataIniVigencia";

    public static String DB_FIELD_CODIGO_PRAZO_PAGAMENTO = "codigoPrazoPagamento";

    public static String DB_FIELD_PERMITE_VENDA = "permiteVenda";

    public static String DB_FIELD_VALOR_MINIMO_VENDA = "valorMinimoVenda";

    public ProdutoTabelaPreco() {
        this.entityId = DB_ID;
        this.recordStatus = 1;
    }

    private long codigo;

    private long codigoEmpresa;

    private String descricao;

    /**
     * The start and end of validity are kept as raw long values and written unchanged; the class
     * does no conversion and no check that the start comes before the end.
     */
    private long dataIniVigencia;

    private long dataFinalVigencia;

    private long codigoPrazoPagamento;

    /**
     * Kept as an int, not a boolean, and put into the map as an Integer, so whatever number the
     * source supplies is stored as is.
     */
    private int permiteVenda;

    /**
     * Like the other fields, this value is written by createContentValues.
     */
    private double valorMinimoVenda;

    @Override
    public AbstractDao createDao(Context context) {
        return FactoryDao.getProdutoTabelasPrecosDao(context);
    }

    @Override
    public AbstractParser createParser() {
        return FactoryParser.getProdutoTabelasPrecosParser();
    }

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

    public long getDataIniVigencia() {
        return dataIniVigencia;
    }

    public void setDataIniVigencia(long dataIniVigencia) {
        this.dataIniVigencia = dataIniVigencia;
    }

    public long getDataFinalVigencia() {
        return dataFinalVigencia;
    }

    public void setDataFinalVigencia(long dataFinalVigencia) {
        this.dataFinalVigencia = dataFinalVigencia;
    }

    public long getCodigoPrazoPagamento() {
        return codigoPrazoPagamento;
    }

    public void setCodigoPrazoPagamento(long codigoPrazoPagamento) {
        this.codigoPrazoPagamento = codigoPrazoPagamento;
    }

    public int getPermiteVenda() {
        return permiteVenda;
    }

    public void setPermiteVenda(int permiteVenda) {
        this.permiteVenda = permiteVenda;
    }

    @Override
    public ContentValues createContentValues() {
        ContentValues contentValues = new ContentValues();

        contentValues.put(DB_FIELD_CODIGO_EMPRESA, getCodigoEmpresa());
        contentValues.put(DB_FIELD_CODIGO, getCodigo());
        contentValues.put(DB_FIELD_DESCRICAO, getDescricao());
        contentValues.put(DB_FIELD_DATA_INICIO_VINGENCIA, getDataIniVigencia());
        contentValues.put(DB_FIELD_DATA_FINAL_VINGENCIA, getDataFinalVigencia());
        contentValues.put(DB_FIELD_CODIGO_PRAZO_PAGAMENTO, getCodigoPrazoPagamento());
        contentValues.put(DB_FIELD_PERMITE_VENDA, getPermiteVenda());
        contentValues.put(DB_FIELD_VALOR_MINIMO_VENDA, getValorMinimoVenda());

        return contentValues;
    }

    @Override
    public String getNameTable(Context context) {
        return context.getString(R.string.tabela_preco);
    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }

    public double getValorMinimoVenda() {
        return valorMinimoVenda;
    }

    /**
     * There is no range check, so a zero or negative value is stored as given.
     */
    public void setValorMinimoVenda(double valorMinimoVenda) {
        this.valorMinimoVenda = valorMinimoVenda;
    }
}
