/*
 * Entity for a client's billing address and tax data. The constructor stamps the AbstractEntity
 * fields. The factories bind the entity to its DAO and parser, so generic code can store or parse
 * it without knowing the type. createContentValues turns the fields into the row to be written,
 * keyed by the DB_FIELD constants.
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

/**
 * The billing address of a client, one per client code.
 */
public class ClienteCobranca extends AbstractEntity {

	/**
	 * Keys under which createContentValues puts each field.
	 */
	public static String DB_FIELD_CODIGO_CLIENTE = "codigoCliente";
	public static String DB_FIELD_ENDERECO = "endereco";
	public static String DB_FIELD_BAIRRO = "bairro";
	public static String DB_FIELD_CIDADE_NOME = "cidadeNome";
	public static String DB_FIELD_UF = "uf";
	public static String DB_FIELD_CEP = "cep";
	public static String DB_FIELD_TELEFONE = "telefone";
	public static String DB_FIELD_CNPJ = "cnpj";
	public static String DB_FIELD_INSCRICAO = "inscricao";
	/**
	 * Table name returned by getDBNameTable, apart from the display name from getNameTable.
	 */
	public static final String DB_NAME = "cliCobranca";
	/**
	 * Copied into entityId by the constructor.
	 */
	public static final int DB_ID = 14;
	
	private long codigoCliente;
	private String endereco;
	private String bairro;
	private String cidadeNome;
	private String uf;
	private String cep;
	private String telefone;
	private String cnpj;
	private String inscricao;
	
	public ClienteCobranca() {
		super();
		// Both fields belong to AbstractEntity; every new instance starts with recordStatus 1.
		entityId = DB_ID;
		recordStatus = 1;
	}

	@Override
	public AbstractDao createDao(Context context) {
		// A new DAO/parser comes from the factory on every call, so callers that process entities
		// generically go through these.
		return FactoryDao.getClienteCobrancaDao(context);
	}

	@Override
	public AbstractParser createParser() {		
		return FactoryParser.getClienteCobrancaParser();
	}

	public long getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(long codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidadeNome() {
		return cidadeNome;
	}

	public void setCidadeNome(String cidadeNome) {
		this.cidadeNome = cidadeNome;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getInscricao() {
		return inscricao;
	}

	public void setInscricao(String inscricao) {
		this.inscricao = inscricao;
	}

	@Override
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		
		// Every field is put, including null for unset strings; codigoCliente is written as 0 if
		// never set.
		values.put(DB_FIELD_CODIGO_CLIENTE, getCodigoCliente());
		values.put(DB_FIELD_ENDERECO, getEndereco());
		values.put(DB_FIELD_BAIRRO, getBairro());
		values.put(DB_FIELD_CIDADE_NOME, getCidadeNome());
		values.put(DB_FIELD_UF, getUf());
		values.put(DB_FIELD_CEP, getCep());
		values.put(DB_FIELD_TELEFONE, getTelefone());
		values.put(DB_FIELD_CNPJ, getCnpj());
		values.put(DB_FIELD_INSCRICAO, getInscricao());
		
		return values;
	}

	@Override
	public String getNameTable(Context context) {		
		// This is the localized display name; the stored table name comes from getDBNameTable.
		return context.getString(R.string.cliente_cobranca);
	}

	@Override
	public String getDBNameTable() {		
		return DB_NAME;
	}	
	
}
