/*
 * Represents one title in a client's history, keyed by codigoCliente plus a textual codigoTitulo.
 * Due and issue dates are held as longs, and the status is a single character. It plugs into
 * persistence through AbstractEntity. createDao and createParser come from the factories.
 * createContentValues maps the eight fields to the DB_FIELD_* columns. getDBNameTable and
 * getNameTable give the table names. The constructor sets entityId to DB_ID and sets recordStatus.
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

public class ClienteHistoricoDeTitulos extends AbstractEntity
{
	public static final int	DB_ID = 31;
	public static String DB_NAME = "cliHistoricoTitulos";
	
	/**
	 * The two status letters this class defines for situacao; setSituacao accepts any char without
	 * checking.
	 */
	public static final char ABERTO    = 'A';
	public static final char QUITADO  = 'Q';
	
	public static String DB_FIELD_CODIGO_CLIENTE    ="codigoCliente";
    public static String DB_FIELD_CODIGO_TITULO     ="codigoTitulo";
    public static String DB_FIELD_DATA_VENCIMENTO   ="dataVencimento";
    public static String DB_FIELD_VALOR_TOTAL       ="valorTotal";
    public static String DB_FIELD_ESPECIE     		="especie";
    public static String DB_FIELD_DATA_EMISSAO      ="dataEmissao";
    public static String DB_FIELD_SITUACAO          ="situacao";
    public static String DB_FIELD_PORTADOR          ="portador";
	
	private long   codigoCliente;
	/**
	 * Unlike the long client code, the title code is a String and goes into ContentValues as text.
	 */
	private String codigoTitulo;
	private long   dataVencimento;
    private double valorTotal;
    private String especie;
    private long   dataEmissao;
    private char   situacao;
    private String portador;
    
    public ClienteHistoricoDeTitulos()
	{
		entityId = DB_ID;
		recordStatus = 1;
	}

	@Override
	public AbstractDao createDao(Context context)
	{
		return FactoryDao.getClienteHistoricoDeTitulosDao(context);
	}

	@Override
	public AbstractParser createParser()
	{
		return FactoryParser.getClienteHistoricoDeTitulosParser();
	}
	
	public long getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(long codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public String getCodigoTitulo() {
		return codigoTitulo;
	}

	public void setCodigoTitulo(String codigoTitulo) {
		this.codigoTitulo = codigoTitulo;
	}

	public long getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(long dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	public double getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(double valorTotal) {
		this.valorTotal = valorTotal;
	}

	public String getEspecie() {
		return especie;
	}

	public void setEspecie(String especie) {
		this.especie = especie;
	}

	public long getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(long dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public char getSituacao() {
		return situacao;
	}

	public void setSituacao(char situacao) {
		this.situacao = situacao;
	}

	public String getPortador() {
		return portador;
	}

	public void setPortador(String portador) {
		this.portador = portador;
	}


	@Override
	public ContentValues createContentValues()
	{
		ContentValues cv = new ContentValues();
		
		cv.put(DB_FIELD_CODIGO_CLIENTE,    getCodigoCliente());
		cv.put(DB_FIELD_CODIGO_TITULO,     getCodigoTitulo());
		cv.put(DB_FIELD_DATA_VENCIMENTO,   getDataVencimento());
		cv.put(DB_FIELD_VALOR_TOTAL,       getValorTotal());
		cv.put(DB_FIELD_ESPECIE,           getEspecie());
		cv.put(DB_FIELD_DATA_EMISSAO,      getDataEmissao());
		cv.put(DB_FIELD_SITUACAO,          String.valueOf(getSituacao()));
		cv.put(DB_FIELD_PORTADOR,          getPortador());
		
		return cv;
	}

	/**
	 * Needs a Context to resolve the localized label; the storage name comes from getDBNameTable
	 * instead.
	 */
	@Override
	public String getNameTable(Context context)
	{
		return context.getString(R.string.historico_titulos);
	}

	@Override
	public String getDBNameTable()
	{
		return DB_NAME;
	}
}
