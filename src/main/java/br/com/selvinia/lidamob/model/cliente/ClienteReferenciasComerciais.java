/*
 * Models a commercial reference of a customer: the client code it belongs to, its own code, a
 * company name and a telephone. Instances are built with the entity id and status 1, get their DAO
 * and parser from the factories, and are flattened by createContentValues into four columns keyed
 * by the DB_FIELD constants.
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

public class ClienteReferenciasComerciais extends AbstractEntity {

	public static String DB_FIELD_CODIGO_CLIENTE = "codigoCliente";
	public static String DB_FIELD_CODIGO = "codigo";
	public static String DB_FIELD_RAZAO_SOCIAL = "razaoSocial";
	public static String DB_FIELD_TELEFONE = "telefone";
	public static final String DB_NAME = "clienteReferenciasComerciais";
	public static final int DB_ID = 74;
	
	/**
	 * codigoCliente links the reference to its customer, while codigo identifies the reference
	 * itself; both are written as separate columns.
	 */
	private long codigoCliente;
	private long codigo;
	private String razaoSocial;
	private String telefone;
	
	/**
	 * Sets entityId to DB_ID and recordStatus to 1 so each new reference carries its entity type.
	 */
	public ClienteReferenciasComerciais() {
		super();
		entityId = DB_ID;
		recordStatus = 1;
	}

	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getClienteReferenciasComerciaisDao(context);
	}

	@Override
	public AbstractParser createParser() {		
		return FactoryParser.getClienteReferenciasComerciaisParser();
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

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	/**
	 * Telephone and company name are written as the raw strings held, with no formatting applied.
	 */
	@Override
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		
		values.put(DB_FIELD_CODIGO_CLIENTE, getCodigoCliente());
		values.put(DB_FIELD_CODIGO, getCodigo());
		values.put(DB_FIELD_RAZAO_SOCIAL, getRazaoSocial());
		values.put(DB_FIELD_TELEFONE, getTelefone());
		
		return values;
	}

	@Override
	public String getNameTable(Context context) {		
		return context.getString(R.string.cliente_referencia_comerciais);
	}

	@Override
	public String getDBNameTable() {		
		return DB_NAME;
	}	
	
}
