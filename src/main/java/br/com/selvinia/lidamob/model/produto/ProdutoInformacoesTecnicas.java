/*
 * Holds one line of text attached to a product in a company: a sequence number, a style value, the
 * text itself, and the product's group and subgroup codes. Instances are built with entityId DB_ID
 * and recordStatus 1, and the project factories hand them their DAO and parser. They become
 * ContentValues for table DB_NAME with one entry per DB_FIELD constant. Each object carries a
 * single textoItem, identified by codigoProduto together with sequencialLinha.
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

public class ProdutoInformacoesTecnicas extends AbstractEntity {


	/**
	 * The two style values declared for estiloTexto are NORMAL = 0 and NEGRITO = 1. setEstiloTexto
	 * accepts any int and createContentValues stores it unchanged, so nothing here limits the
	 * field to these two values.
	 */
	public static final int NORMAL = 0;
	public static final int NEGRITO = 1;
	
	private int estiloTexto;
	private long codigoProduto;
	private long codigoEmpresa;
	/**
	 * Line position, stored under DB_FIELD_SEQUENCIAL; this class does not check that it is unique
	 * or in order.
	 */
	private int sequencialLinha;
	private String textoItem;
	private long codigoGrupo;
	private long codigoSubGrupo;
	
	public final static int DB_ID = 46;
	public static String DB_NAME                  = "prodInfoTecnicas";
	public static String DB_FIELD_CODIGO_EMPRESA  = "codigoEmpresa";
	public static String DB_FIELD_CODIGO_PRODUTO  = "codigoProduto";
	public static String DB_FIELD_SEQUENCIAL	  = "sequencialLinha";
	public static String DB_FIELD_ESTILO_TEXTO	  = "estiloTexto";
	public static String DB_FIELD_TEXTO_ITEM	  = "textoItem";
	public static String DB_FIELD_CODIGO_GRUPO	  = "codigoGrupo";
	public static String DB_FIELD_CODIGO_SUB_GRUPO	  = "codigoSubGrupo";
	
	public ProdutoInformacoesTecnicas(){
		entityId = DB_ID;
		recordStatus = 1;
	}

	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getProdutoInformacoesTecnicasDao(context);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getProdutoInformacoesTecnicasParser();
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

	public int getSequencialLinha() {
		return sequencialLinha;
	}

	public void setSequencialLinha(int sequencialLinha) {
		this.sequencialLinha = sequencialLinha;
	}

	public int getEstiloTexto() {
		return estiloTexto;
	}

	public void setEstiloTexto(int estiloTexto) {
		this.estiloTexto = estiloTexto;
	}

	public String getTextoItem() {
		return textoItem;
	}

	public void setTextoItem(String textoItem) {
		this.textoItem = textoItem;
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

	@Override
	public ContentValues createContentValues() {
		// Writes seven columns. textoItem is the only object value and becomes a null entry when
		// unset; the numeric fields default to 0, and for estiloTexto 0 equals NORMAL.
		ContentValues values = new ContentValues();
		values.put(DB_FIELD_CODIGO_EMPRESA , getCodigoEmpresa());
		values.put(DB_FIELD_CODIGO_PRODUTO , getCodigoProduto());
		values.put(DB_FIELD_SEQUENCIAL, getSequencialLinha());
		values.put(DB_FIELD_ESTILO_TEXTO, getEstiloTexto());
		values.put(DB_FIELD_TEXTO_ITEM, getTextoItem());
		values.put(DB_FIELD_CODIGO_GRUPO, getCodigoGrupo());
		values.put(DB_FIELD_CODIGO_SUB_GRUPO, getCodigoSubGrupo());
		return values;
	}

	@Override
	public String getNameTable(Context context) {
		// Label read from string resources; getDBNameTable returns the fixed table name instead.
		return context.getString(R.string.informacoes_tecnicas);
	}

	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}

}
