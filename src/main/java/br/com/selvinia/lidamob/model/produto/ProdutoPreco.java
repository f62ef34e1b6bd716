/*
 * Holds the price data of one product in a company, keyed by company, group, subgroup and product
 * codes, with every price detail packed into one String. The no-argument constructor gives each
 * instance entityId DB_ID and recordStatus 1. createDao and createParser come from the shared
 * factories, and createContentValues writes the five fields to table DB_NAME.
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

public class ProdutoPreco extends AbstractEntity {

	private long codigoEmpresa;
	private long codigoGrupo;
	private long codigoSubGrupo;
	private long codigoProduto;
	/**
	 * All price detail for the product sits in this single text value rather than in numeric
	 * fields; nothing in this class reads or splits its contents.
	 */
	private String tabelasEpreco;
	
	
	public final static int DB_ID = 44;
	public static String DB_NAME            = "prodPreco";
	public static String DB_FIELD_CODIGO_EMPRESA   = "codigoEmpresa";
	public static String DB_FIELD_CODIGO_GRUPO   = "codigoGrupo";
	public static String DB_FIELD_CODIGO_SUB_GRUPO   = "codigoSubGrupo";
	public static String DB_FIELD_CODIGO_PRODUTO   = "codigoProduto";
	/**
	 * The column key TabelasEpreco starts with a capital T and so differs from the field name
	 * tabelasEpreco; refer to the column through this constant.
	 */
	public static String DB_FIELD_TABELA_E_PRECO   = "TabelasEpreco";
	
	public ProdutoPreco(){
		entityId = DB_ID;
		recordStatus = 1;
	}
	

	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getProdutoPrecoDao(context);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getProdutoPrecoParser();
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

	public long getCodigoSubGrupo() {
		return codigoSubGrupo;
	}

	public void setCodigoSubGrupo(long codigoSubGrupo) {
		this.codigoSubGrupo = codigoSubGrupo;
	}

	public long getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(long codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public String getTabelasEpreco() {
		return tabelasEpreco;
	}

	public void setTabelasEpreco(String tabelasEpreco) {
		this.tabelasEpreco = tabelasEpreco;
	}

	@Override
	public ContentValues createContentValues() {
		// Four numeric codes default to 0 when unset, while tabelasEpreco becomes a null entry if
		// it was never assigned.
		ContentValues values = new ContentValues();
		values.put(DB_FIELD_CODIGO_EMPRESA, getCodigoEmpresa());
		values.put(DB_FIELD_CODIGO_GRUPO, getCodigoGrupo());
		values.put(DB_FIELD_CODIGO_SUB_GRUPO, getCodigoSubGrupo());
		values.put(DB_FIELD_CODIGO_PRODUTO, getCodigoProduto());
		values.put(DB_FIELD_TABELA_E_PRECO, getTabelasEpreco());
		return values;
	}


	@Override
	public String getNameTable(Context context) {
		// Label read from string resources, while getDBNameTable returns DB_NAME.
		return context.getString(R.string.precos);
	}

	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}
}
