/*
 * Holds the credit limits and credit and financial status codes of one client, keyed by
 * codigoCliente. It reaches persistence through the same AbstractEntity hooks as the other client
 * entities: a DAO and parser from the factories, a ContentValues built from the five DB_FIELD_*
 * columns, and the storage and display table names. The constructor sets entityId to DB_ID and
 * sets recordStatus before any setter is used.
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

public class ClienteFinanceiro extends AbstractEntity
{
	public static final int	DB_ID = 37;
	public static String DB_NAME = "cliFinanceiro";
		
	public static String DB_FIELD_CODIGO_CLIENTE  	 ="codigoCliente";
	/**
	 * The two limits are separate columns; nothing here derives the available limit from the
	 * total, so both must be set explicitly.
	 */
	public static String DB_FIELD_LIMITE_CREDITO     ="limiteCredito";
	public static String DB_FIELD_LIMITE_CREDITO_DISPONIVEL = "limiteCreditoDisponivel";
	public static String DB_FIELD_SITUACAO_CREDITO   ="situacaoCredito";
	public static String DB_FIELD_SITUACAO_FINANCEIRA="situacaoFinanceira";
	
	private long  codigoCliente;
	/**
	 * Neither limit is bounded, so negative or unset (0.0) values pass through to storage as
	 * given.
	 */
	private double limiteCredito;
	private double limiteCreditoDisponivel;
	/**
	 * Plain int status codes; this class defines no constants for them and does no validation.
	 */
	private int situacaoCredito;
	private int situacaoFinanceira;
	
	public ClienteFinanceiro()
	{
		entityId = DB_ID;
		recordStatus = 1;
	}
	
	@Override
	public AbstractDao createDao(Context context)
	{
		return FactoryDao.getClienteFinanceiroDao(context);
	}

	@Override
	public AbstractParser createParser()
	{
		return FactoryParser.getClienteFinanceiroParser();
	}
	
	public long getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(long codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public double getLimiteCredito() {
		return limiteCredito;
	}

	public void setLimiteCredito(double limiteCredito) {
		this.limiteCredito = limiteCredito;
	}

	public double getLimiteCreditoDisponivel() {
		return limiteCreditoDisponivel;
	}

	public void setLimiteCreditoDisponivel(double limiteCreditoDisponivel) {
		this.limiteCreditoDisponivel = limiteCreditoDisponivel;
	}

	public int getSituacaoCredito() {
		return situacaoCredito;
	}

	public void setSituacaoCredito(int situacaoCredito) {
		this.situacaoCredito = situacaoCredito;
	}

	public int getSituacaoFinanceira() {
		return situacaoFinanceira;
	}

	public void setSituacaoFinanceira(int situacaoFinanceira) {
		this.situacaoFinanceira = situacaoFinanceira;
	}

	/**
	 * Puts all five fields, boxing the doubles as Double and the ints as Integer. For example,
	 * limiteCredito 1500.0 and limiteCreditoDisponivel 320.5 are stored as exactly those values
	 * under "limiteCredito" and "limiteCreditoDisponivel".
	 */
	@Override
	public ContentValues createContentValues()
	{
		ContentValues cv = new ContentValues();
		
		cv.put(DB_FIELD_CODIGO_CLIENTE, 		   getCodigoCliente()); 				
		cv.put(DB_FIELD_LIMITE_CREDITO,            getLimiteCredito());
		cv.put(DB_FIELD_LIMITE_CREDITO_DISPONIVEL, getLimiteCreditoDisponivel());
		cv.put(DB_FIELD_SITUACAO_CREDITO, 		   getSituacaoCredito());
		cv.put(DB_FIELD_SITUACAO_FINANCEIRA,       getSituacaoFinanceira());
		
		return cv;
	}

	/**
	 * Looks up the localized label, so it needs a Context, while getDBNameTable returns the fixed
	 * DB_NAME.
	 */
	@Override
	public String getNameTable(Context context)
	{
		return context.getString(R.string.cliente_financeiro);
	}

	@Override
	public String getDBNameTable()
	{
		return DB_NAME;
	}
}
