/*
 * Represents a row of the metas table keyed by a user code, with a date kept as text and two
 * double targets, metaPeso and metaValor. The no-argument constructor presets entityId and
 * recordStatus. createDao and createParser return the helpers from the factories, and
 * createContentValues maps the four fields to their columns.
 */
package br.com.selvinia.lidamob.model;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class Metas extends AbstractEntity {
	
	public static final int DB_ID = 53;
	
	public static String DB_NAME = "metas";
	
	public static String DB_FIELD_CODIGO_USUARIO = "codigoUsuario", 
						  DB_FIELD_DATA = "data",
						  DB_FIELD_META_PESO = "metaPeso",
						  DB_FIELD_META_VALOR = "metaValor";

	private long codigoUsuario;
	private String data;
	private double metaPeso;
	private double metaValor;
	
	public Metas()
	{
		entityId = DB_ID;
		recordStatus = 1;
	}
	
	@Override
	public AbstractDao createDao(Context ctx) {
		return FactoryDao.getMetasDao(ctx);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getMetasParser();
	}
	
	/**
	 * The date is put as a String, so a null data is stored as NULL rather than failing, and
	 * numeric fields that were never set go in as 0.
	 */
	@Override
	public ContentValues createContentValues() 
	{
		ContentValues values = new ContentValues();
		
		values.put(DB_FIELD_CODIGO_USUARIO, getCodigoUsuario());
		values.put(DB_FIELD_DATA, getData());
		values.put(DB_FIELD_META_PESO, getMetaPeso());
		values.put(DB_FIELD_META_VALOR, getMetaValor());
		
		return values;
		
	}
	
	/**
	 * Returns a localized label from resources and needs a live Context, while getDBNameTable
	 * returns the fixed table name used in SQL.
	 */
	@Override
	public String getNameTable(Context ctx) {
		return ctx.getString(R.string.metas);
	}
	
	@Override
	public String getDBNameTable()
	{
		return DB_NAME;
	}

	public long getCodigoUsuario() {
		return codigoUsuario;
	}

	public void setCodigoUsuario(long codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public double getMetaPeso() {
		return metaPeso;
	}

	public void setMetaPeso(double metaPeso) {
		this.metaPeso = metaPeso;
	}

	public double getMetaValor() {
		return metaValor;
	}

	public void setMetaValor(double metaValor) {
		this.metaValor = metaValor;
	}
}
