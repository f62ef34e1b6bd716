/*
 * Holds one item row of a customer's sales history: client, invoice number, group, subgroup and
 * product codes, ordered and invoiced quantities with their unit prices, an item status and a
 * colour-quantity text. The constructor tags each instance with its entity id, the two factory
 * methods hand out the matching DAO and parser, and createContentValues flattens the fields into a
 * column map keyed by the DB_FIELD constants. getNameTable returns a localized label from
 * resources, while getDBNameTable returns the fixed table name.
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

public class ClienteHistoricoDeVendasItens extends AbstractEntity {

	/**
	 * The values of these constants are the keys under which createContentValues stores each
	 * field, so changing one changes the column name that field is written under.
	 */
	public static String DB_FIELD_CODIGO_CLIENTE = "codigoCliente";
	public static String DB_FIELD_NUMERO_NF = "numeroNf";
	public static String DB_FIELD_CODIGO_GRUPO = "codigoGrupo";
	public static String DB_FIELD_CODIGO_SUB_GRUPO = "codigoSubGrupo";
	public static String DB_FIELD_CODIGO_PRODUTO = "codigoProduto";
	public static String DB_FIELD_QUANTIDADE_PEDIDO = "quantidadePedida";
	public static String DB_FIELD_VALOR_UNITARIO_PEDIDO = "valorUnitarioPedido";
	public static String DB_FIELD_QUANTIDADE_FATURADA = "quantidadeFaturada";
	public static String DB_FIELD_VALOR_UNITARIO_FATURADO = "valorUnitarioFaturado";
	public static String DB_FIELD_SITUACAO_ITEM = "situacaoItem";
	public static String DB_FIELD_CORES_QUANTIDADE = "coresQuantidades";
	public static String DB_NAME = "cliHistoricoVendaItens";
	/**
	 * Entity identifier copied into the inherited entityId by the constructor.
	 */
	public static final int DB_ID = 29;
	
	private long codigoCliente;
	private String numeroNf;
	private long codigoGrupo;
	private long codigoSubGrupo;
	private long codigoProduto;
	private double quantidadePedida;
	private double valorUnitarioPedido;	
	private double quantidadeFaturada;
	private double valorUnitarioFaturado;
	private char situacaoItem;
	private String coresQuantidades;
	/**
	 * Unlike the private fields, desconto is public and is not written by createContentValues, so
	 * its value is not part of the map that method builds.
	 */
	public double desconto;
	
	public ClienteHistoricoDeVendasItens() {
		super();
		entityId = DB_ID;
		recordStatus = 1;
	}

	/**
	 * Returns the DAO that FactoryDao supplies for this entity type, built with the given context.
	 */
	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getClienteHistoricoDeVendasItensDao(context);
	}

	/**
	 * Returns the parser that FactoryParser supplies for this entity type.
	 */
	@Override
	public AbstractParser createParser() {		
		return FactoryParser.getClienteHistoricoDeVendasItensParser();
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

	public long getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(long codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public double getQuantidadePedida() {
		return quantidadePedida;
	}

	public void setQuantidadePedida(double quantidadePedida) {
		this.quantidadePedida = quantidadePedida;
	}

	public double getValorUnitarioPedido() {
		return valorUnitarioPedido;
	}

	public void setValorUnitarioPedido(double valorUnitarioPedido) {
		this.valorUnitarioPedido = valorUnitarioPedido;
	}

	public double getQuantidadeFaturada() {
		return quantidadeFaturada;
	}

	public void setQuantidadeFaturada(double quantidadeFaturada) {
		this.quantidadeFaturada = quantidadeFaturada;
	}

	public double getValorUnitarioFaturado() {
		return valorUnitarioFaturado;
	}

	public void setValorUnitarioFaturado(double valorUnitarioFaturado) {
		this.valorUnitarioFaturado = valorUnitarioFaturado;
	}

	public char getSituacaoItem() {
		return situacaoItem;
	}

	public void setSituacaoItem(char situacaoItem) {
		this.situacaoItem = situacaoItem;
	}

	public String getCoresQuantidades() {
		return coresQuantidades;
	}

	public void setCoresQuantidades(String coresQuantidades) {
		this.coresQuantidades = coresQuantidades;
	}

	/**
	 * Builds one entry per persisted field, with codes stored as long values, quantities and
	 * prices as double values, and string fields passed through as held, null included.
	 */
	@Override
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		
		values.put(DB_FIELD_CODIGO_CLIENTE, getCodigoCliente());
		values.put(DB_FIELD_NUMERO_NF, getNumeroNf());
		values.put(DB_FIELD_CODIGO_GRUPO, getCodigoGrupo());
		values.put(DB_FIELD_CODIGO_SUB_GRUPO, getCodigoSubGrupo());
		values.put(DB_FIELD_CODIGO_PRODUTO, getCodigoProduto());
		values.put(DB_FIELD_QUANTIDADE_PEDIDO, getQuantidadePedida());
		values.put(DB_FIELD_VALOR_UNITARIO_PEDIDO, getValorUnitarioPedido());	
		values.put(DB_FIELD_QUANTIDADE_FATURADA, getQuantidadeFaturada());
		values.put(DB_FIELD_VALOR_UNITARIO_FATURADO, getValorUnitarioFaturado());
		// ContentValues has no char overload, so the status is stored as a one-character string,
		// e.g. 'A' becomes "A"; an unset status becomes a string holding the NUL character.
		values.put(DB_FIELD_SITUACAO_ITEM, String.valueOf(getSituacaoItem()));
		values.put(DB_FIELD_CORES_QUANTIDADE, getCoresQuantidades());
		
		return values;
	}

	/**
	 * Display name of the table, read from string resources so it follows the device language; it
	 * is separate from the DB_NAME table name returned below.
	 */
	@Override
	public String getNameTable(Context context) {
		return context.getString(R.string.historico_itens_vendas);
	}
	
	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}	

}
