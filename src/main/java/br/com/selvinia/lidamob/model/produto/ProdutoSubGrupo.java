/*
 * Holds one product subgroup record as a plain entity. The constructor stamps it with DB_ID as its
 * entityId and a recordStatus of 1, and the setters fill the four data fields. createContentValues
 * turns those fields into a column map keyed by the DB_FIELD_ constants. The DAO and parser come
 * from FactoryDao and FactoryParser, while getDBNameTable gives the stored table name and
 * getNameTable a localized label read from string resources.
 */
package br.com.selvinia.lidamob.model.produto;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class ProdutoSubGrupo extends AbstractEntity{
	
	public static final int DB_ID = 40;

	public static String DB_NAME = "prodSubGrupo";

    public static String DB_FIELD_CODIGO = "codigo";

	public static String DB_FIELD_CODIGO_EMPRESA = "codigoEmpresa";

	public static String DB_FIELD_CODIGO_GRUPO = "codigoGrupo";

    public static String DB_FIELD_NOME = "nome";
	
	/**
	 * Only entityId and recordStatus are set here; codigo, codigoEmpresa and codigoGrupo start at
	 * 0 and nome at null until the setters run.
	 */
	public ProdutoSubGrupo() {
		this.entityId = DB_ID;
		this.recordStatus = 1;
	}

	private long codigo;

	private long codigoEmpresa;

	private long codigoGrupo;

    private String nome;

    @Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getProdutoSubGrupoDao(context);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getProdutoCategoriaParser();
	}

	public long getCodigoEmpresa() {
		return codigoEmpresa;
	}

	public void setCodigoEmpresa(long codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}

	public long getCodigoGrupo() {
		return codigoGrupo;
	}

	public void setCodigoGrupo(long codigoGrupo) {
		this.codigoGrupo = codigoGrupo;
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

	@Override
	public ContentValues createContentValues() {
		ContentValues contentValues = new ContentValues();

		contentValues.put(DB_FIELD_CODIGO_EMPRESA, getCodigoEmpresa());
		contentValues.put(DB_FIELD_CODIGO_GRUPO, getCodigoGrupo());
		contentValues.put(DB_FIELD_CODIGO, getCodigo());
        contentValues.put(DB_FIELD_NOME, getNome());

		return contentValues;
	}

	@Override
	public String getNameTable(Context context) {
		return context.getString(R.string.sub_grupo);
	}

	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}

}
