/*
 * Entity for one bank reference of a client, keyed by the client code plus its own codigo. It
 * follows the same pattern as the other client entities. The constructor stamps the AbstractEntity
 * fields, the factories supply its DAO and parser, and createContentValues builds the row from the
 * DB_FIELD keys.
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
 * A bank reference for a client, identified by the client code and its own codigo.
 */
public class ClienteReferenciasBancarias extends AbstractEntity {

	/**
	 * Keys under which createContentValues puts each field; codigoCliente and codigo together tell
	 * apart the references of one client.
	 */
	public static String DB_FIELD_CODIGO_CLIENTE = "codigoCliente";
	public static String DB_FIELD_CODIGO = "codigo";
	public static String DB_FIELD_NOME = "nome";
	public static String DB_FIELD_AGENCIA = "agencia";
	public static String DB_FIELD_TELEFONE = "telefone";
	/**
	 * Table name returned by getDBNameTable.
	 */
	public static final String DB_NAME = "clienteReferenciasBancarias";
	/**
	 * Copied into entityId by the constructor.
	 */
	public static final int DB_ID = 75;
	
	private long codigoCliente;
	private long codigo;
	private String nome;
	private String agencia;
	private String telefone;
	
	public ClienteReferenciasBancarias() {
		super();
		// Inherited fields; every new reference starts with recordStatus 1.
		entityId = DB_ID;
		recordStatus = 1;
	}

	@Override
	public AbstractDao createDao(Context context) {
		// Lets generic persistence code obtain the matching DAO without knowing this type.
		return FactoryDao.getClienteReferenciasBancariasDao(context);
	}

	@Override
	public AbstractParser createParser() {		
		return FactoryParser.getClienteReferenciasBancariasParser();
	}

	public long getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(long codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public long getCodigo() {
		return codigo;
	}

	public void setCodigo(long codigo) {
		this.codigo = codigo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getAgencia() {
		return agencia;
	}

	public void setAgencia(String agencia) {
		this.agencia = agencia;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	@Override
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		
		// Unset long fields go in as 0 and unset strings as null.
		values.put(DB_FIELD_CODIGO_CLIENTE, getCodigoCliente());
		values.put(DB_FIELD_CODIGO, getCodigo());
		values.put(DB_FIELD_NOME, getNome());
		values.put(DB_FIELD_AGENCIA, getAgencia());
		values.put(DB_FIELD_TELEFONE, getTelefone());
		
		return values;
	}

	@Override
	public String getNameTable(Context context) {		
		// This is the localized display name; the stored table name comes from getDBNameTable.
		return context.getString(R.string.cliente_referencia_bancarias);
	}

	@Override
	public String getDBNameTable() {		
		return DB_NAME;
	}	
	
}
