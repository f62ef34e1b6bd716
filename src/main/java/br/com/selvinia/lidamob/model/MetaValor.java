/*
 * Holds one row of the metaValordb table: a branch code, a family code, a date held as a long, and
 * a double valor. An instance is created with entityId and recordStatus preset, filled through the
 * setters, and turned into ContentValues for the DAO that FactoryDao supplies; createParser hands
 * back the matching parser from FactoryParser.
 */
package br.com.selvinia.lidamob.model;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class MetaValor extends AbstractEntity{

	public static final int DB_ID = 80;
	
	/**
	 * Table name returned by getDBNameTable; it and the column names below are not final, so
	 * reassigning one changes the keys that every instance writes.
	 */
	public static String DB_NAME = "metaValordb";
	
	public static String DB_FIELD_CODIGO_FILIAL = "codigoFilial",
						 DB_FIELD_DATA = "data",
						 DB_FIELD_VALOR = "valor",
						 DB_FIELD_CODIGO_FAMILIA = "codigoFamilia";


	private long codigoFilial;
	private long codigoFamilia;
	private long data;
	private double valor;
	
	public MetaValor()
	{
		
		entityId = DB_ID;
		recordStatus = 1;
	}
	
	@Override
	public AbstractDao createDao(Context ctx) {
		return FactoryDao.getMetaValorDao(ctx);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getMetaValorParser();
	}

	public long getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(long codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public long getCodigoFamilia() {
		return codigoFamilia;
	}

	public void setCodigoFamilia(long codigoFamilia) {
		this.codigoFamilia = codigoFamilia;
	}

	public long getData() {
		return data;
	}

	public void setData(long data) {
		this.data = data;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	/**
	 * Writes exactly four keys; entityId and recordStatus are not part of the map. The date goes
	 * in as a long, unlike Metas, which stores its date as text.
	 */
	@Override
	public ContentValues createContentValues() 
	{
		ContentValues values = new ContentValues();
		
		values.put(DB_FIELD_CODIGO_FILIAL, getCodigoFilial());
		values.put(DB_FIELD_CODIGO_FAMILIA, getCodigoFamilia());
		values.put(DB_FIELD_DATA, getData());
		values.put(DB_FIELD_VALOR, getValor());
		
		return values;
		
	}
	
	@Override
	public String getNameTable(Context ctx) {
		return ctx.getString(R.string.meta_valor);
	}
	
	@Override
	public String getDBNameTable()
	{
		return DB_NAME;
	}
}
