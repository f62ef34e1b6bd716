/*
 * Describes a payment method by code, description and minimum sale value. Unlike the directly
 * filled entities, its fields are private and reached through getters and setters.
 * createContentValues reads them through those getters. The DAO and parser come from the
 * pedido-meio-pagamento factory methods, so this type can be both parsed and stored.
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

public class PedidoMeioPagamento extends AbstractEntity {

	public final static int DB_ID = 23;
    public static String DB_NAME = "pedMeioPagamento";
    public static String DB_FIELD_CODIGO = "codigo";
    public static String DB_FIELD_DESCRICAO = "descricao";
    public static String DB_FIELD_VALOR_MINIMO_VENDA = "valorMinimoVenda";

	/**
	 * Private state: code outside the class sets these only through the setters, and
	 * createContentValues reads them back through the getters.
	 */
	private long codigo;
	private String descricao;
	private double valorMinimoVenda;

	public PedidoMeioPagamento() {
		this.entityId = DB_ID;
        this.recordStatus = 1;
	}

	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getPedidoMeioPagamentoDao(context);
	}

	/**
	 * Returns a real parser from FactoryParser, unlike the temporary entities that return null.
	 */
	@Override
	public AbstractParser createParser() {
		return FactoryParser.getPedidoMeioPagamentoParser();
	}



	public long getCodigo() {
		return codigo;
	}

	public void setCodigo(long codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public double getValorMinimoVenda() {
		return valorMinimoVenda;
	}

	public void setValorMinimoVenda(double valorMinimoVenda) {
		this.valorMinimoVenda = valorMinimoVenda;
	}

	/**
	 * Three keys, one per field; a null description is stored as NULL.
	 */
	@Override
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		values.put(DB_FIELD_CODIGO, getCodigo());
		values.put(DB_FIELD_DESCRICAO, getDescricao());
		values.put(DB_FIELD_VALOR_MINIMO_VENDA, getValorMinimoVenda());
		return values;
	}
	
	/**
	 * Display name comes from the meio_pagamento string resource.
	 */
	@Override
	public String getNameTable(Context context) {
		return context.getString(R.string.meio_pagamento);
	}
	
	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}
}
