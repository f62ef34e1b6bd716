/*
 * Records one sale in a client's history. It combines invoice data (numeroNf, dataEmissaoNf,
 * valorTotalNf) with order data (numeroPedido, valorTotalPedido, situacaoPedido), plus payment,
 * price table, freight, weight, carrier and seller codes, keyed by company and client codes.
 * Persistence goes through the AbstractEntity hooks: a DAO and parser from the factories,
 * createContentValues writing nineteen fields under the DB_FIELD_* names, and the storage and
 * display table names. The static getSituacao turns a situacaoPedido letter into localized text.
 * The class is also Serializable, and three public fields sit outside the stored columns.
 */
package br.com.selvinia.lidamob.model.cliente;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

import java.io.Serializable;

public class ClienteHistoricoDeVendas extends AbstractEntity implements Serializable 
{
	/**
	 * Java serialization checks this value when reading an instance back; changing it makes
	 * previously serialized forms of this class fail to deserialize.
	 */
	private static final long serialVersionUID = -2625189089480754032L;

	public static final int	DB_ID = 27;
	public static String DB_NAME = "cliHistoricoVendas";
	
	/**
	 * Status letters for situacaoPedido that getSituacao maps to text; setSituacaoPedido accepts
	 * any char, including ones outside this set.
	 */
	public static final char BONIFICADO    = 'B';
	public static final char FATURADO_TOTAL   = 'T';
	public static final char FATURADO_PARCIAL = 'P';
	public static final char SALDO     = 'S';
	public static final char REPROVADO = 'R';
	public static final char DEVOLUCAO = 'D';
	
	/**
	 * The column name here is "codigoFilial" while the field is codigoEmpresa, so the Java name
	 * and the stored name differ for this key.
	 */
	public static String DB_FIELD_CODIGO_EMPRESA    ="codigoFilial";
	public static String DB_FIELD_CODIGO_CLIENTE    ="codigoCliente";
    public static String DB_FIELD_NUMERO_NF         ="numeroNf";
    public static String DB_FIELD_NUMERO_PEDIDO     ="numeroPedido";
    public static String DB_FIELD_DATA_EMISSAO      ="dataEmissaoNf";
    public static String DB_FIELD_VALOR_TOTAL_NF    ="valorTotalNf";
    public static String DB_FIELD_VALOR_TOTAL_PEDIDO="valorTotalPedido";
    public static String DB_FIELD_CODIGO_MEIO_PAGAMENTO    ="codigoMeioPagamento";
    public static String DB_FIELD_CODIGO_PRAZO_PAGAMENTO   ="codigoPrazoPagamento";
    public static String DB_FIELD_CODIGO_TABELA_PRECO      ="codigoTabelaPreco";
    public static String DB_FIELD_SITUACAO_PEDIDO          ="situacaoPedido";
    public static String DB_FIELD_NUMERO_ITENS_FATURAMENTO ="numeroItensFaturados";
    public static String DB_FIELD_ITEM_FATURAMENTO_X_CARTEIRA="itensFaturadosXcarteira";
    public static String DB_FIELD_PESO_BRUTO    ="pesoBruto";
    public static String DB_FIELD_PESO_LIQUIDO  ="pesoLiquido";
    public static String DB_FIELD_CODIGO_TRANSPORTADORA ="codigoTransportadora";
    public static String DB_FIELD_TIPO_FRETE            ="tipoFrete";
    public static String DB_FIELD_TIPO_OPERACAO         ="tipoOperacao";
    /**
     * The column is "codVendedor", not "codigoVendedor", which is another place where the field
     * name and the column name differ.
     */
    public static String DB_FIELD_CODIGO_VENDEDOR       ="codVendedor";
	
	private long codigoEmpresa;
	private long codigoCliente;
	private String numeroNf;
    private String numeroPedido;
    private long dataEmissaoNf;
    private double valorTotalNf;
    private double valorTotalPedido;
    private long codigoMeioPagamento;
    private long codigoPrazoPagamento;
    private long codigoTabelaPreco;
    private char situacaoPedido;
    private long numeroItensFaturados;
    /**
     * A double, unlike the long count numeroItensFaturados just above, so fractional values are
     * kept.
     */
    private double itensFaturadosXcarteira;
    private double pesoBruto;
    private double pesoLiquido;
    private long codigoTransportadora;
    private int tipoFrete;
    private int tipoOperacao;
    private long codigoVendedor;
    
    /**
     * These three public fields have no DB_FIELD_* key and are not put by createContentValues, so
     * values set on them never reach the ContentValues this class builds; whatever fills them lies
     * outside this class.
     */
    public String razaoSocial;
    public double valorFrete;
    public double descontoPedido;
    
    /**
     * Sets the inherited entityId to DB_ID (27) and recordStatus for every new instance, including
     * those built before the setters run.
     */
    public ClienteHistoricoDeVendas()
	{
		entityId = DB_ID;
		recordStatus = 1;
	}
  
	@Override
	public AbstractDao createDao(Context context)
	{
		return FactoryDao.getClienteHistoricoDeVendasDao(context);
	}

	@Override
	public AbstractParser createParser()
	{
		return FactoryParser.getClienteHistoricoDeVendasParser();
	}
	
	public long getCodigoEmpresa() {
		return codigoEmpresa;
	}

	public void setCodigoEmpresa(long codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}

	public long getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(long codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public String getNumeroNf() {
		return numeroNf;
	}

	public void setNumeroNf(String numeroNf) {
		this.numeroNf = numeroNf;
	}

	public String getNumeroPedido() {
		return numeroPedido;
	}

	public void setNumeroPedido(String numeroPedido) {
		this.numeroPedido = numeroPedido;
	}

	public long getDataEmissaoNf() {
		return dataEmissaoNf;
	}

	public void setDataEmissaoNf(long dataEmissaoNf) {
		this.dataEmissaoNf = dataEmissaoNf;
	}

	public double getValorTotalNf() {
		return valorTotalNf;
	}

	public void setValorTotalNf(double valorTotalNf) {
		this.valorTotalNf = valorTotalNf;
	}

	public double getValorTotalPedido() {
		return valorTotalPedido;
	}

	public void setValorTotalPedido(double valorTotalPedido) {
		this.valorTotalPedido = valorTotalPedido;
	}

	public long getCodigoMeioPagamento() {
		return codigoMeioPagamento;
	}

	public void setCodigoMeioPagamento(long codigoMeioPagamento) {
		this.codigoMeioPagamento = codigoMeioPagamento;
	}

	public long getCodigoPrazoPagamento() {
		return codigoPrazoPagamento;
	}

	public void setCodigoPrazoPagamento(long codigoPrazoPagamento) {
		this.codigoPrazoPagamento = codigoPrazoPagamento;
	}

	public long getCodigoTabelaPreco() {
		return codigoTabelaPreco;
	}

	public void setCodigoTabelaPreco(long codigoTabelaPreco) {
		this.codigoTabelaPreco = codigoTabelaPreco;
	}

	public char getSituacaoPedido() {
		return situacaoPedido;
	}

	public void setSituacaoPedido(char situacaoPedido) {
		this.situacaoPedido = situacaoPedido;
	}

	public long getNumeroItensFaturados() {
		return numeroItensFaturados;
	}

	public void setNumeroItensFaturados(long numeroItensFaturados) {
		this.numeroItensFaturados = numeroItensFaturados;
	}

	public double getItensFaturadosXcarteira() {
		return itensFaturadosXcarteira;
	}

	public void setItensFaturadosXcarteira(double itensFaturadosXcarteira) {
		this.itensFaturadosXcarteira = itensFaturadosXcarteira;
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

	public long getCodigoTransportadora() {
		return codigoTransportadora;
	}

	public void setCodigoTransportadora(long codigoTransportadora) {
		this.codigoTransportadora = codigoTransportadora;
	}
	
	public int getTipoFrete() {
		return tipoFrete;
	}

	public void setTipoFrete(int tipoFrete) {
		this.tipoFrete = tipoFrete;
	}

	public int getTipoOperacao() {
		return tipoOperacao;
	}

	public void setTipoOperacao(int tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
	}

	public long getCodigoVendedor() {
		return codigoVendedor;
	}

	/**
	 * The parameter is named after the column (codVendedor), but the value is stored into
	 * codigoVendedor.
	 */
	public void setCodigoVendedor(long codVendedor) {
		this.codigoVendedor = codVendedor;
	}

	/**
	 * Static, so it can label any status letter without an instance; the Context is only used to
	 * read string resources. Each case assigns the result, so the initial empty string is never
	 * returned. For example, 'P' yields the faturado_parcial text and 'T' the faturado_total text.
	 */
	public static String getSituacao(Context ctx, char situacao)
	{
		String resSituacao = "";
		
		switch (situacao) 
		{
		case BONIFICADO:
			resSituacao = ctx.getString(R.string.bonificado);
			break;
		case DEVOLUCAO:
			resSituacao = ctx.getString(R.string.devolucao);
			break;
		case FATURADO_PARCIAL:
			resSituacao = ctx.getString(R.string.faturado_parcial);
			break;
		case FATURADO_TOTAL:
			resSituacao =ctx.getString(R.string.faturado_total);
			break;
		case REPROVADO:
			resSituacao = ctx.getString(R.string.reprovado);
			break;
		case SALDO:
			resSituacao = ctx.getString(R.string.saldo);
			break;
		default:
			resSituacao = ctx.getString(R.string.enviado);
			break;
		}
		
		return resSituacao;
	}
		
	/**
	 * Writes the nineteen stored fields in column order; razaoSocial, valorFrete and
	 * descontoPedido are left out. situacaoPedido is turned into a one-character String because
	 * ContentValues has no char overload, so FATURADO_TOTAL is stored as "T". Longs, ints and
	 * doubles are boxed, so unset values are stored as 0 or 0.0.
	 */
	@Override
	public ContentValues createContentValues()
	{
		ContentValues cv = new ContentValues();
		
		cv.put(DB_FIELD_CODIGO_EMPRESA, 	 getCodigoEmpresa());
		cv.put(DB_FIELD_CODIGO_CLIENTE, 	 getCodigoCliente());
		cv.put(DB_FIELD_NUMERO_NF, 			 getNumeroNf());
		cv.put(DB_FIELD_NUMERO_PEDIDO, 		 getNumeroPedido());
		cv.put(DB_FIELD_DATA_EMISSAO, 		 getDataEmissaoNf());
		cv.put(DB_FIELD_VALOR_TOTAL_NF, 	 getValorTotalNf());
		cv.put(DB_FIELD_VALOR_TOTAL_PEDIDO,  getValorTotalPedido());
		cv.put(DB_FIELD_CODIGO_MEIO_PAGAMENTO,  getCodigoMeioPagamento());
		cv.put(DB_FIELD_CODIGO_PRAZO_PAGAMENTO, getCodigoPrazoPagamento());
		cv.put(DB_FIELD_CODIGO_TABELA_PRECO, 	getCodigoTabelaPreco());
		cv.put(DB_FIELD_SITUACAO_PEDIDO, 	 String.valueOf(getSituacaoPedido()));
		cv.put(DB_FIELD_NUMERO_ITENS_FATURAMENTO, getNumeroItensFaturados());
		cv.put(DB_FIELD_ITEM_FATURAMENTO_X_CARTEIRA,getItensFaturadosXcarteira());
		cv.put(DB_FIELD_PESO_BRUTO, 	     getPesoBruto());
		cv.put(DB_FIELD_PESO_LIQUIDO, 		 getPesoLiquido());
		cv.put(DB_FIELD_CODIGO_TRANSPORTADORA,getCodigoTransportadora());
		cv.put(DB_FIELD_TIPO_FRETE, 		 getTipoFrete());
		cv.put(DB_FIELD_TIPO_OPERACAO,       getTipoOperacao());
		cv.put(DB_FIELD_CODIGO_VENDEDOR,     getCodigoVendedor());
		
		return cv;
	}

	/**
	 * Resolves the localized label through the Context, while getDBNameTable returns the fixed
	 * DB_NAME used for storage.
	 */
	@Override
	public String getNameTable(Context context)
	{
		return context.getString(R.string.historico_vendas);
	}

	@Override
	public String getDBNameTable()
	{
		return DB_NAME;
	}
}
