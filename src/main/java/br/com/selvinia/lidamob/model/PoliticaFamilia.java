/*
 * Models a politicaFamilia row that links a branch code, codigoPolitica and codigoFamilia to two
 * double targets. It can be built empty, with entityId and recordStatus preset, and filled by the
 * setters, or built in one call with the five-argument constructor. createContentValues writes the
 * five columns for the DAO from FactoryDao; the target column names end in Familia.
 */
package br.com.selvinia.lidamob.model;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class PoliticaFamilia extends AbstractEntity{

	public static final int DB_ID = 84;
	
	public static String DB_NAME = "politicaFamilia";
	
	public static String DB_FIELD_CODIGO_FILIAL = "codigoFilial", 
						 DB_FIELD_CODIGO_POLITICA = "codigoPolitica",
						 DB_FIELD_CODIGO_FAMILIA = "codigoFamilia",
						 DB_FIELD_META_PESO = "metaPesoFamilia",
						 DB_FIELD_META_VALOR = "metaValorFamilia";

	private long codigoFilial;
	private long codigoPolitica;
	private long codigoFamilia;
	private double metaPeso;
	private double metaValor;
	
	public PoliticaFamilia()
	{
		
		entityId = DB_ID;
		recordStatus = 1;
	}
	
	@Override
	public AbstractDao createDao(Context ctx) {
		return FactoryDao.getPoliticaFamiliaDao(ctx);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getPoliticaFamiliaParser();
	}
	
	/**
	 * Writes the three codes before the targets; metaPeso goes to metaPesoFamilia and metaValor to
	 * metaValorFamilia.
	 */
	@Override
	public ContentValues createContentValues() 
	{
		ContentValues values = new ContentValues();
		
		values.put(DB_FIELD_CODIGO_FILIAL, getCodigoFilial());
		values.put(DB_FIELD_CODIGO_POLITICA, getCodigoPolitica());
		values.put(DB_FIELD_CODIGO_FAMILIA, getCodigoFamilia());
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

	/**
	 * Arguments are positional: three longs followed by two doubles. Swapping two codes, or the
	 * two targets, compiles without error and stores the wrong values; for example, (1, 7, 3, 0.5,
	 * 100.0) sets codigoFilial 1, codigoPolitica 7, codigoFamilia 3, metaPeso 0.5 and metaValor
	 * 100.0.
	 */
	public PoliticaFamilia(long codigoFilial, long codigoPolitica, long codigoFamilia, double metaPeso, double metaValor )
	{
		this.codigoFilial = codigoFilial;
		this.codigoPolitica = codigoPolitica;
		this.codigoFamilia = codigoFamilia;
		this.metaPeso = metaPeso;
		this.metaValor = metaValor;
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

	public long getCodigoFamilia() {
		return codigoFamilia;
	}

	public void setCodigoFamilia(long codigoFamilia) {
		this.codigoFamilia = codigoFamilia;
	}
}
