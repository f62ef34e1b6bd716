/*
 * Holds one period row of periododb: a branch code, a period code, a name, and start and end dates
 * kept as strings. The constructor presets entityId and recordStatus. The instance is filled
 * through the setters and converted by createContentValues into the five columns stored by the DAO
 * from FactoryDao.
 */
package br.com.selvinia.lidamob.model;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class Periodo extends AbstractEntity {

	public static final int DB_ID = 79;

	public static String DB_NAME = "periododb";

	/**
	 * The date column keys are all lowercase (datainicial, datafinal) even though the fields are
	 * camel-cased, so queries must use these exact strings.
	 */
	public static String DB_FIELD_CODIGO_FILIAL = "codigoFilial",
			DB_FIELD_CODIGO = "codigo", DB_FIELD_NOME = "nome",
			DB_FIELD_DATA_INICIAL = "datainicial",
			DB_FIELD_DATA_FINAL = "datafinal";

	private long codigoFilial;
	private long codigo;
	private String nome;
	private String dataInicial;
	private String dataFinal;

	/**
	 * Not written by createContentValues, so it is not persisted through that map and starts false
	 * on every new instance.
	 */
	public boolean isChecked;

	public Periodo()
	{

		entityId = DB_ID;
		recordStatus = 1;
	}

	@Override
	public AbstractDao createDao(Context ctx) {
		return FactoryDao.getPeriodoDao(ctx);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getPeriodoParser();
	}

	public long getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(long codigoFilial) {
		this.codigoFilial = codigoFilial;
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

	public String getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(String dataInicial) {
		this.dataInicial = dataInicial;
	}

	public String getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(String dataFinal) {
		this.dataFinal = dataFinal;
	}

	/**
	 * Dates are stored as whatever text was set; no format is checked here.
	 */
	@Override
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();

		values.put(DB_FIELD_CODIGO_FILIAL, getCodigoFilial());
		values.put(DB_FIELD_CODIGO, getCodigo());
		values.put(DB_FIELD_NOME, getNome());
		values.put(DB_FIELD_DATA_INICIAL, getDataInicial());
		values.put(DB_FIELD_DATA_FINAL, getDataFinal());

		return values;

	}

	@Override
	public String getNameTable(Context ctx) {
		return ctx.getString(R.string.periodo);
	}

	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}

}
