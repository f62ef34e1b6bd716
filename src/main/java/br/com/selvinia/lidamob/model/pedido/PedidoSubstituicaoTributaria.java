/*
 * Stores a percentage for a combination of company, group, subgroup, product and uf. Private
 * fields are reached through getters and setters, and createContentValues reads them through the
 * getters. The DAO and parser come from the pedido-impostos factory methods, so changes to those
 * methods affect this entity.
 */
package br.com.selvinia.lidamob.model.pedido;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class PedidoSubstituicaoTributaria extends AbstractEntity {

	public static final int DB_ID = 60;

	public static String DB_NAME = "pedSubstituicaoTributaria";
	public static String DB_FIELD_CODIGO_EMPRESA = "codigoEmpresa";
	public static String DB_FIELD_CODIGO_GRUPO = "codigoGrupo";
	public static String DB_FIELD_CODIGO_SUB_GRUPO = "codigoSubGrupo";
	public static String DB_FIELD_CODIGO_PRODUTO = "codigoProduto";
	/**
	 * Kept as a String and stored as given, with no check on its length or case.
	 */
	public static String DB_FIELD_UF = "uf";
	/**
	 * The column key is shorter than the constant's name and matches the field name
	 * percentualSubTributaria.
	 */
	public static String DB_FIELD_PERCENTUAL_SUBSTITUICAO_TRIBUTARIA = "percentualSubTributaria";

	private long codigoEmpresa;
	private long codigoGrupo;
	private long codigoSubGrupo;
	private long codigoProduto;
	private String uf;
	/**
	 * Stored as the raw double; nothing here fixes whether 12.5 or 0.125 represents twelve and a
	 * half percent.
	 */
	private double percentualSubTributaria;
	
	public PedidoSubstituicaoTributaria() {
		this.entityId = DB_ID;
		this.recordStatus = 1;
	}
	
	/**
	 * Uses FactoryDao.getPedidoImpostosDao, and createParser uses
	 * FactoryParser.getPedidoImpostosParser.
	 */
	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getPedidoImpostosDao(context);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getPedidoImpostosParser();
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

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public double getPercentualSubTributaria() {
		return percentualSubTributaria;
	}

	public void setPercentualSubTributaria(double percentualSubTributaria) {
		this.percentualSubTributaria = percentualSubTributaria;
	}

	/**
	 * Six keys, one per field, all read through the getters; a null uf is stored as NULL.
	 */
	@Override
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		values.put(DB_FIELD_CODIGO_EMPRESA, getCodigoEmpresa());
		values.put(DB_FIELD_CODIGO_GRUPO, getCodigoGrupo());
		values.put(DB_FIELD_CODIGO_SUB_GRUPO, getCodigoSubGrupo());
		values.put(DB_FIELD_CODIGO_PRODUTO, getCodigoProduto());
		values.put(DB_FIELD_UF, getUf());
		values.put(DB_FIELD_PERCENTUAL_SUBSTITUICAO_TRIBUTARIA, getPercentualSubTributaria());
		return values;
	}

	/**
	 * Display name comes from the substituicao_tributaria string resource, and the storage name
	 * comes from getDBNameTable.
	 */
	@Override
	public String getNameTable(Context context) {
		return context.getString(R.string.substituicao_tributaria);
	}
	
	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}
}
