/*
 * Represents a customer business line as a code and description pair, following the same entity
 * pattern: the constructor sets the entity id and status, factory methods supply the DAO and
 * parser, and createContentValues maps both fields to their columns.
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

public class ClienteRamo extends AbstractEntity {

	public static String DB_FIELD_CODIGO = "codigo";
	public static String DB_FIELD_DESCRICAO = "descricao";	
	public static final String DB_NAME = "clienteRamo";
	public static final int DB_ID = 15;
	
	private long codigo;
	private String descricao;
	
	/**
	 * Tags each new instance with DB_ID as its entity id and recordStatus 1.
	 */
	public ClienteRamo() {
		super();
		entityId = DB_ID;
		recordStatus = 1;
	}

	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getClienteRamoDao(context);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getClienteSegmentoParser();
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

	/**
	 * Puts the code as a long and the description as held, including null.
	 */
	@Override
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();

		values.put(DB_FIELD_CODIGO, getCodigo());
		values.put(DB_FIELD_DESCRICAO, getDescricao());		
		
		return values;
	}	

	/**
	 * Localized label from resources, distinct from the DB_NAME table name.
	 */
	@Override
	public String getNameTable(Context context) {
		return context.getString(R.string.clientes_ramos);
	}

	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}	
	
	
}
