/*
 * Stores a product linked to a client within a company, with its group, subgroup and family codes,
 * a destaque integer and an ordem integer, in table DB_NAME. It follows the same pattern as the
 * other product entities: the no-argument constructor sets entityId and recordStatus, the
 * factories provide the DAO and parser, and createContentValues writes the columns. A second
 * constructor sets only a family code and name. descricao and nomeFamilia exist only on the object
 * and are not part of createContentValues.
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

public class ProdutoSemVenda  extends AbstractEntity {

	/**
	 * descricao has no DB_FIELD constant and is left out of createContentValues, so it lives only
	 * on the object.
	 */
	private String descricao;
	private long codigoEmpresa;
	private long codigoGrupo;
	private long codigoSubGrupo;
	private long codigoProduto;
	private long codigoCliente;
	private int destaque;
	private int ordem;
	private long codigoFamilia;
	
	/**
	 * Set together with codigoFamilia by the two-argument constructor; like descricao, it has no
	 * column and is not written to the table.
	 */
	private String nomeFamilia;
	
	public final static int DB_ID = 86;
	public static String DB_NAME = "prodSemVenda";
	public static String DB_FIELD_CODIGO_EMPRESA = "codigoEmpresa";
	public static String DB_FIELD_CODIGO_GRUPO = "codigoGrupo";
	public static String DB_FIELD_CODIGO_SUB_GRUPO = "codigoSubGrupo";
	public static String DB_FIELD_CODIGO_PRODUTO = "codigoProduto";
	public static String DB_FIELD_CODIGO_FAMILIA = "codigoFamilia";
	public static String DB_FIELD_CODIGO_CLIENTE = "codigoCliente";
	public static String DB_FIELD_DESTAQUE = "destaque";
	public static String DB_FIELD_ORDEM = "ordem";
	
	public ProdutoSemVenda(){
		entityId = DB_ID;
		recordStatus = 1;
	}
	
	/**
	 * Sets only the family code and name; entityId and recordStatus are not assigned here, unlike
	 * the no-argument constructor, and every other code stays 0.
	 */
	public ProdutoSemVenda(long codigoFamilia, String nomeFamilia) {
		this.codigoFamilia = codigoFamilia;
		this.nomeFamilia = nomeFamilia;
	}

	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getProdutoSemVendaDao(context);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getProdutoSemVendaParser();
	}
	
	public long getCodigoEmpresa() {
		return codigoEmpresa;
	}

	public void setCodigoEmpresa(long codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}
	
	
	public long getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(long codigoCliente) {
		this.codigoCliente = codigoCliente;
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

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getDestaque() {
		return destaque;
	}

	public void setDestaque(int destaque) {
		this.destaque = destaque;
	}

	public int getOrdem() {
		return ordem;
	}

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public long getCodigoFamilia() {
		return codigoFamilia;
	}

	public void setCodigoFamilia(long codigoFamilia) {
		this.codigoFamilia = codigoFamilia;
	}

	public String getNomeFamilia() {
		return nomeFamilia;
	}

	public void setNomeFamilia(String nomeFamilia) {
		this.nomeFamilia = nomeFamilia;
	}

	@Override
	public ContentValues createContentValues() {
		// Writes eight columns, all from primitive fields, so no entry can be null and any value
		// never set goes in as 0; for example, a fresh object with only setCodigoProduto(7) yields
		// codigoProduto 7 and zeros elsewhere.
		ContentValues values = new ContentValues();
		values.put(DB_FIELD_CODIGO_EMPRESA , getCodigoEmpresa());
		values.put(DB_FIELD_CODIGO_CLIENTE , getCodigoCliente());
		values.put(DB_FIELD_CODIGO_GRUPO, getCodigoGrupo());
		values.put(DB_FIELD_CODIGO_SUB_GRUPO, getCodigoSubGrupo());
		values.put(DB_FIELD_CODIGO_PRODUTO, getCodigoProduto());
		values.put(DB_FIELD_DESTAQUE, getDestaque());
		values.put(DB_FIELD_ORDEM, getOrdem());
		values.put(DB_FIELD_CODIGO_FAMILIA, getCodigoFamilia());
		return values;
	}

	@Override
	public String getNameTable(Context context) {
		// Label read from string resources through the Context; the table itself is named by
		// DB_NAME.
		return context.getString(R.string.produtos_sem_venda_para_cliente);
	}

	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}
}
