/*
 * Represents a coded, named group within a company, with the same persistence contract as the
 * other product entities. The constructor sets entityId and recordStatus, and the factories supply
 * the DAO and parser. createContentValues maps codigoEmpresa, codigo and nome onto the DB_FIELD
 * columns of table DB_NAME.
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

public class ProdutoGrupo extends AbstractEntity {

	private long codigoEmpresa;
	private long codigo;
	private String nome;
	
	public final static int DB_ID = 38;
	public static String DB_NAME             = "prodGrupo";
	public static String DB_FIELD_CODIGO_EMPRESA = "codigoEmpresa";
	public static String DB_FIELD_CODIGO    = "codigo";
	public static String DB_FIELD_NOME  = "nome";
	
	public ProdutoGrupo(){
		entityId = DB_ID;
		recordStatus = 1;
	}
	
	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getProdutoGrupoDao(context);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getProdutoGrupoParser();
	}

	public long getCodigoEmpresa() {
		return codigoEmpresa;
	}


	public void setCodigoEmpresa(long codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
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
		// nome is the only object field; if it was never set, the nome column gets a null entry,
		// while both codes default to 0.
		ContentValues values = new ContentValues();
		values.put(DB_FIELD_CODIGO_EMPRESA, getCodigoEmpresa());
		values.put(DB_FIELD_CODIGO, getCodigo());
		values.put(DB_FIELD_NOME, getNome());
		return values;
	}

	@Override
	public String getNameTable(Context context) {
		// Label taken from string resources, separate from DB_NAME, which names the table itself.
		return context.getString(R.string.grupo);
	}

	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}

}
