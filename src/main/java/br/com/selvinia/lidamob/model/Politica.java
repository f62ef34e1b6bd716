/*
 * Represents a row of the politica table identified by a branch code and codigoPolitica, with a
 * name and two double targets, metaPeso and metaValor. Instances come from the no-argument
 * constructor with entityId and recordStatus preset and are filled by the setters.
 * createContentValues turns the five fields into the map that the factory DAO stores, and
 * createParser supplies the matching parser.
 */
package br.com.selvinia.lidamob.model;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class Politica extends AbstractEntity{

	public static final int DB_ID = 83;
	
	public static String DB_NAME = "politica";
	
	/**
	 * The target columns carry a Politica suffix (metaPesoPolitica, metaValorPolitica), while
	 * PoliticaFamilia uses a Familia suffix. The two tables' target columns therefore have
	 * distinct names, even though both share codigoFilial and codigoPolitica.
	 */
	public static String DB_FIELD_CODIGO_FILIAL = "codigoFilial", 
						 DB_FIELD_CODIGO_POLITICA = "codigoPolitica",
						 DB_FIELD_NOME_POLITICA = "nomePolitica",
						 DB_FIELD_META_PESO = "metaPesoPolitica",
						 DB_FIELD_META_VALOR = "metaValorPolitica";

	private long codigoFilial;
	private long codigoPolitica;
	private String nomePolitica;
	private double metaPeso;
	private double metaValor;
	
	public Politica()
	{
		
		entityId = DB_ID;
		recordStatus = 1;
	}
	
	@Override
	public AbstractDao createDao(Context ctx) {
		return FactoryDao.getPoliticaDao(ctx);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getPoliticaParser();
	}
	
	/**
	 * Maps all five fields; the Java field metaPeso lands in column metaPesoPolitica, so renaming
	 * only one side of that pair breaks the mapping.
	 */
	@Override
	public ContentValues createContentValues() 
	{
		ContentValues values = new ContentValues();
		
		values.put(DB_FIELD_CODIGO_FILIAL, getCodigoFilial());
		values.put(DB_FIELD_CODIGO_POLITICA, getCodigoPolitica());
		values.put(DB_FIELD_NOME_POLITICA, getNomePolitica());
		values.put(DB_FIELD_META_PESO, getMetaPeso());
		values.put(DB_FIELD_META_VALOR, getMetaValor());
		
		return values;
		
	}
	
	@Override
	public String getNameTable(Context ctx) {
		return ctx.getString(R.string.politica);
	}
	
	@Override
	public String getDBNameTable()
	{
		return DB_NAME;
	}

	public long getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(long codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public long getCodigoPolitica() {
		return codigoPolitica;
	}

	public void setCodigoPolitica(long codigoPolitica) {
		this.codigoPolitica = codigoPolitica;
	}

	public String getNomePolitica() {
		return nomePolitica;
	}

	public void setNomePolitica(String nomePolitica) {
		this.nomePolitica = nomePolitica;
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
