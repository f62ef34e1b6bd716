/*
 * Models a product row in the "produto" table: company, group and subgroup codes, a description,
 * measures and weights, pricing and tax values, one-character flags, and color, size and family
 * references. The constructor sets the inherited entity id and status, and createDao and
 * createParser return this kind's DAO and parser from the factories. createContentValues is the
 * single place where every field becomes a column/value pair. Char flags are stored as
 * one-character strings, and numbers keep their long, int or double types. getNameTable gives a
 * localized label, while getDBNameTable gives the storage table name.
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

public class Produto extends AbstractEntity {
    /**
     * Identifies this entity kind. The constructor copies it into the inherited entityId.
     */
    public static final int DB_ID = 42;
    public static String DB_NAME = "produto";
    public static String DB_FIELD_CODIGO = "codigo";
    public static String DB_FIELD_CODIGO_EMPRESA = "codigoEmpresa";
    public static String DB_FIELD_CODIGO_GRUPO = "codigoGrupo";
    public static String DB_FIELD_CODIGO_SUB_GRUPO = "codigoSubGrupo";
    public static String DB_FIELD_DESCRICAO = "descricao";
    public static String DB_FIELD_SITUACAO = "situacao";
    public static String DB_FIELD_UNIDADE_MEDIDA = "unidadeMedida";
    public static String DB_FIELD_UNIDADE_POR_CAIXA = "unidadesPorCaixa";
    public static String DB_FIELD_DESCONTO_MAXIMO = "descontoMaximo";
    public static String DB_FIELD_LOTE_VENDA = "loteVenda";
    /**
     * Column keys do not always match field names: codigoCores is stored under "codigosCores",
     * codigoFamiliaValor under "familiaValor" and formulacaoPrecoPorPeso under
     * "formatacaoPrecoPeso". Queries must therefore use these constants, not the field names.
     */
    public static String DB_FIELD_ACEITA_TROCA= "aceitaTroca";
    public static String DB_FIELD_CODIGO_BARRA= "codigoBarras";
    public static String DB_FIELD_PESO_BRUTO= "pesoBruto";
    public static String DB_FIELD_PESO_LIQUIDO= "pesoLiquido";
    public static String DB_FIELD_MARGEM_CONTRIBUICAO= "margemContribuicao";
    public static String DB_FIELD_IPI= "ipi";
    public static String DB_FIELD_QUANTIDADE_MINIMA_VENDA= "qtdeMinimaVenda";
    public static String DB_FIELD_VENDIDO_POR_PESO= "vendidoPorPeso";
    public static String DB_FIELD_APLICA_FATOR_AJUSTE= "aplicaFatorAjuste";
    public static String DB_FIELD_DIAS_A_VENCER= "diasAVencer";
    public static String DB_FIELD_CODIGO_CORES= "codigosCores";
    public static String DB_FIELD_CODIGO_TAMANHOS= "codigosTamanhos";
    public static String DB_FIELD_CODIGO_FAMILIA_VALOR= "familiaValor";
    public static String DB_FIELD_CODIGO_FAMILIA_PESO= "familiaPeso";
    public static String DB_FIELD_REFERENCIA= "referencia";
    public static String DB_FIELD_CLASSIFICACAO= "classificacao";
    public static String DB_FIELD_CUSTO_PRODUTO= "custoProduto";
    public static String DB_FIELD_FORMULACAO_PRECO_POR_PESO= "formatacaoPrecoPeso";
    public static String DB_FIELD_SUBSTITUICAO_TRIBUTARIA= "subTributaria";
    public static String DB_FIELD_VOLUME= "volume";

    /**
     * Flag characters and a unit string exposed as constants. The char fields accept any char, and
     * because createContentValues writes each char field as a one-character string, SIM would be
     * stored as "S" and ACEITA as "1".
     */
    public static final char SIM = 'S';
    public static final char NAO = 'N';
    public static final char ACEITA = '1';
    public static final char NAO_ACEITA = '0';
    public static final String UNIDADE_MEDIDO_KG = "KG";

    public Produto() {
        // Tags a new instance with DB_ID and recordStatus 1 before any setter runs.
        this.entityId = DB_ID;
        this.recordStatus = 1;
    }

    @Override
    public AbstractDao createDao(Context context) {
        return FactoryDao.getProdutoDao(context);
    }

    @Override
    public AbstractParser createParser() {
        return FactoryParser.getProdutoParser();
    }

    private long codigoEmpresa;
    private long codigo;
    private long codigoGrupo;
    private long codigoSubGrupo;
    private String descricao;
    /**
     * Typed as char, so the setter takes one character and createContentValues converts it with
     * String.valueOf.
     */
    private char situacao;
    private String unidadeMedida;
    /**
     * Doubles let fractional quantities such as 0.5 units per box or a sales lot of 2.5 be kept
     * exactly as received.
     */
    private double unidadesPorCaixa;
    private double descontoMaximo;
    private double loteVenda;
    private char aceitaTroca;
    private String codigoBarras;
    private double pesoBruto;
    private double pesoLiquido;
    private double margemContribuicao;
    private double ipi;
    private double qtdeMinimaVenda;
    private char vendidoPorPeso;
    private char aplicaFatorAjuste;
    private int diasAVencer;
    private String codigoCores;
    private String codigoTamanhos;
    private long codigoFamiliaValor;
    private long codigoFamiliaPeso;
    private String referencia;
    private String classificacao;
    private double custoProduto;
    /**
     * A char flag like situacao, aceitaTroca, vendidoPorPeso and aplicaFatorAjuste. It is written
     * under the key "formatacaoPrecoPeso".
     */
    private char formulacaoPrecoPorPeso;
    private String substituicaoTributaria;
    private String volume;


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

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public char getSituacao() {
        return situacao;
    }

    public void setSituacao(char situacao) {
        this.situacao = situacao;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public double getUnidadesPorCaixa() {
        return unidadesPorCaixa;
    }

    public void setUnidadesPorCaixa(double unidadesPorCaixa) {
        this.unidadesPorCaixa = unidadesPorCaixa;
    }

    public double getDescontoMaximo() {
        return descontoMaximo;
    }

    public void setDescontoMaximo(double descontoMaximo) {
        this.descontoMaximo = descontoMaximo;
    }

    public double getLoteVenda() {
        return loteVenda;
    }

    public void setLoteVenda(double loteVenda) {
        this.loteVenda = loteVenda;
    }

    public char getAceitaTroca() {
        return aceitaTroca;
    }

    public void setAceitaTroca(char aceitaTroca) {
        this.aceitaTroca = aceitaTroca;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public double getPesoBruto() {
        return pesoBruto;
    }

    public void setPesoBruto(double pesoBruto) {
        this.pesoBruto = pesoBruto;
    }

    public double getPesoLiquido() {
        return pesoLiquido;
    }

    public void setPesoLiquido(double pesoLiquido) {
        this.pesoLiquido = pesoLiquido;
    }

    public double getMargemContribuicao() {
        return margemContribuicao;
    }

    public void setMargemContribuicao(double margemContribuicao) {
        this.margemContribuicao = margemContribuicao;
    }

    public double getIpi() {
        return ipi;
    }

    public void setIpi(double ipi) {
        this.ipi = ipi;
    }

    public double getQtdeMinimaVenda() {
        return qtdeMinimaVenda;
    }

    public void setQtdeMinimaVenda(double qtdeMinimaVenda) {
        this.qtdeMinimaVenda = qtdeMinimaVenda;
    }

    public char getVendidoPorPeso() {
        return vendidoPorPeso;
    }

    public void setVendidoPorPeso(char vendidoPorPeso) {
        this.vendidoPorPeso = vendidoPorPeso;
    }

    public char getAplicaFatorAjuste() {
        return aplicaFatorAjuste;
    }

    public void setAplicaFatorAjuste(char aplicaFatorAjuste) {
        this.aplicaFatorAjuste = aplicaFatorAjuste;
    }

    public int getDiasAVencer() {
        return diasAVencer;
    }

    public void setDiasAVencer(int diasAVencer) {
        this.diasAVencer = diasAVencer;
    }

    public String getCodigoCores() {
        return codigoCores;
    }

    public void setCodigoCores(String codigoCores) {
        this.codigoCores = codigoCores;
    }

    public String getCodigoTamanhos() {
        return codigoTamanhos;
    }

    public void setCodigoTamanhos(String codigoTamanhos) {
        this.codigoTamanhos = codigoTamanhos;
    }

    public long getCodigoFamiliaValor() {
        return codigoFamiliaValor;
    }

    public void setCodigoFamiliaValor(long codigoFamiliaValor) {
        this.codigoFamiliaValor = codigoFamiliaValor;
    }

    public long getCodigoFamiliaPeso() {
        return codigoFamiliaPeso;
    }

    public void setCodigoFamiliaPeso(long codigoFamiliaPeso) {
        this.codigoFamiliaPeso = codigoFamiliaPeso;
    }

    @Override
    public ContentValues createContentValues() {
        // Each of the 30 fields is put exactly once under its DB_FIELD_ key, so a new field needs
        // both a constant and a put here to reach the returned ContentValues.
        ContentValues cv = new ContentValues();
        cv.put(DB_FIELD_CODIGO_EMPRESA, getCodigoEmpresa());
        cv.put(DB_FIELD_CODIGO, getCodigo());
        cv.put(DB_FIELD_CODIGO_GRUPO, getCodigoGrupo());
        cv.put(DB_FIELD_CODIGO_SUB_GRUPO, getCodigoSubGrupo());
        cv.put(DB_FIELD_DESCRICAO, getDescricao());
        cv.put(DB_FIELD_SITUACAO, String.valueOf(getSituacao()));
        cv.put(DB_FIELD_UNIDADE_MEDIDA, getUnidadeMedida());
        // Double values go in boxed as Double, so a unidadesPorCaixa of 12.0 is stored as 12.0,
        // not as an integer.
        cv.put(DB_FIELD_UNIDADE_POR_CAIXA, getUnidadesPorCaixa());
        cv.put(DB_FIELD_DESCONTO_MAXIMO, getDescontoMaximo());
        cv.put(DB_FIELD_LOTE_VENDA, getLoteVenda());
        cv.put(DB_FIELD_ACEITA_TROCA, String.valueOf(getAceitaTroca()));
        cv.put(DB_FIELD_CODIGO_BARRA, getCodigoBarras());
        cv.put(DB_FIELD_PESO_BRUTO, getPesoBruto());
        cv.put(DB_FIELD_PESO_LIQUIDO, getPesoLiquido());
        cv.put(DB_FIELD_MARGEM_CONTRIBUICAO, getMargemContribuicao());
        cv.put(DB_FIELD_IPI, getIpi());
        cv.put(DB_FIELD_QUANTIDADE_MINIMA_VENDA, getQtdeMinimaVenda());
        cv.put(DB_FIELD_VENDIDO_POR_PESO, String.valueOf(getVendidoPorPeso()));
        cv.put(DB_FIELD_APLICA_FATOR_AJUSTE, String.valueOf(getAplicaFatorAjuste()));
        cv.put(DB_FIELD_DIAS_A_VENCER, getDiasAVencer());
        // These getters are declared after this method, and their order in the class does not
        // affect the puts.
        cv.put(DB_FIELD_REFERENCIA, getReferencia());
        cv.put(DB_FIELD_CLASSIFICACAO, getClassificacao());
        cv.put(DB_FIELD_CUSTO_PRODUTO, getCustoProduto());
        cv.put(DB_FIELD_FORMULACAO_PRECO_POR_PESO, String.valueOf(getFormulacaoPrecoPorPeso()));
        cv.put(DB_FIELD_SUBSTITUICAO_TRIBUTARIA, getSubstituicaoTributaria());
        // The family codes are longs stored under the short keys "familiaValor" and "familiaPeso",
        // not under keys derived from the field names.
        cv.put(DB_FIELD_CODIGO_FAMILIA_VALOR, getCodigoFamiliaValor());
        cv.put(DB_FIELD_CODIGO_FAMILIA_PESO, getCodigoFamiliaPeso());
        cv.put(DB_FIELD_VOLUME, getVolume());
        cv.put(DB_FIELD_CODIGO_CORES, getCodigoCores());
        cv.put(DB_FIELD_CODIGO_TAMANHOS, getCodigoTamanhos());

        return cv;
    }

    @Override
    public String getNameTable(Context context) {
        // Reads a translated label from string resources, which needs a valid Context. It is
        // separate from the storage name returned by getDBNameTable.
        return context.getString(R.string.produto);
    }

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }

    public String getClassificacao() {
        return classificacao;
    }

    public void setClassificacao(String classificacao) {
        this.classificacao = classificacao;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public double getCustoProduto() {
        return custoProduto;
    }

    public void setCustoProduto(double custoProduto) {
        this.custoProduto = custoProduto;
    }

    /**
     * Returns the raw char. Callers compare it against a char, while the stored column holds its
     * one-character string form.
     */
    public char getFormulacaoPrecoPorPeso() {
        return formulacaoPrecoPorPeso;
    }

    public void setFormulacaoPrecoPorPeso(char formulacaoPrecoPorPeso) {
        this.formulacaoPrecoPorPeso = formulacaoPrecoPorPeso;
    }

    public String getSubstituicaoTributaria() {
        return substituicaoTributaria;
    }

    public void setSubstituicaoTributaria(String substituicaoTributaria) {
        this.substituicaoTributaria = substituicaoTributaria;
    }

    /**
     * Volume is kept as free text, not a number, so it is written to the column unparsed.
     */
    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
