/*
 * Holds one row that ties a product to a group, a subgroup and a family code within a company, and
 * can turn itself into a database row. The no-argument constructor tags the instance with DB_ID
 * and a record status of 1. createDao and createParser get the matching DAO and parser from the
 * project factories. createContentValues flattens the five codes into column/value pairs keyed by
 * the DB_FIELD constants, for the table named by DB_NAME.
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

public class ProdutoFamilia extends AbstractEntity {

	private long codigoEmpresa;
	private long codigoProduto;
	private long codigoGrupo;
	private long codigoSubGrupo;
	private long codigoFamilia;
	
	/**
	 * Copied into entityId by the no-argument constructor; each entity class in this package
	 * declares its own value here (38, 44, 46, 68, 86 and this one).
	 */
	public final static int DB_ID = 1000;
	public static String DB_NAME                  = "prodFamilia";
	public static String DB_FIELD_CODIGO_EMPRESA  = "codigoEmpresa";
	public static String DB_FIELD_CODIGO_FAMILIA  = "codigoFamilia";
	public static String DB_FIELD_CODIGO_GRUPO    = "codigoGrupo";
	public static String DB_FIELD_CODIGO_PRODUTO  = "codigoProduto";
	public static String DB_FIELD_CODIGO_SUB_GRUPO  = "codigoSubGrupo";
	
	public ProdutoFamilia(){
		entityId = DB_ID;
		recordStatus = 1;
	}
	
	/**
	 * Sets all five codes in one call; unlike the no-argument constructor, it does not assign
	 * entityId or recordStatus.
	 */
	public ProdutoFamilia(long codigoEmpresa, long codigoProduto, long codigoGrupo, long codigoSubGrupo, long codigoFamilia) {
		this.codigoEmpresa = codigoEmpresa;
		this.codigoProduto = codigoProduto;
		this.codigoGrupo = codigoGrupo;
		this.codigoSubGrupo = codigoSubGrupo;
		this.codigoFamilia = codigoFamilia;
	}

	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getProdutoFamiliaDao(context);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getProdutoFamiliaParser();
	}
	
	public long getCodigoEmpresa() {
		return codigoEmpresa;
	}

	public void setCodigoEmpresa(long codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}

	public long getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(long codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public long getCodigoGrupo() {
		return codigoGrupo;
	}

	public void setCodigoGrupo(long codigoGrupo) {
		this.codigoGrupo = codigoGrupo;
	}

	public long getCodigoSubGrupo() {
		return codigoSubGrupo;
	}

	public void setCodigoSubGrupo(long codigoSubGrupo) {
		this.codigoSubGrupo = codigoSubGrupo;
	}

	public long getCodigoFamilia() {
		return codigoFamilia;
	}

	public void setCodigoFamilia(long codigoFamilia) {
		this.codigoFamilia = codigoFamilia;
	}

	@Override
	public ContentValues createContentValues() {
		// Every code is a primitive long, so each of the five columns always gets a number, and a
		// code that was never set is written as 0.
		ContentValues values = new ContentValues();
		values.put(DB_FIELD_CODIGO_EMPRESA, getCodigoEmpresa());
		values.put(DB_FIELD_CODIGO_PRODUTO, getCodigoProduto());
		values.put(DB_FIELD_CODIGO_GRUPO, getCodigoGrupo());
		values.put(DB_FIELD_CODIGO_SUB_GRUPO, getCodigoSubGrupo());
		values.put(DB_FIELD_CODIGO_FAMILIA, getCodigoFamilia());
		return values;
	}

	@Override
	public String getNameTable(Context context) {
		// Returns a label read from string resources through the Context, while getDBNameTable
		// returns the fixed table name DB_NAME; the two are separate strings.
		return context.getString(R.string.produto_familia);
	}

	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}
}
