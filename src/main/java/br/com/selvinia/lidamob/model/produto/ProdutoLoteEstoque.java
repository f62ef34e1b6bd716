/*
 * Records the stock quantity of one lot of a product in a company, with the product's group and
 * subgroup codes, a lot identifier and a vencimento value. As with the other product entities, the
 * no-argument constructor sets entityId to DB_ID and recordStatus to 1, and the factories supply
 * the DAO and parser. createContentValues writes all seven fields to table DB_NAME under the
 * DB_FIELD keys.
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

public class ProdutoLoteEstoque  extends AbstractEntity {

	private long codigoProduto;
	private long codigoEmpresa;
	/**
	 * A double, so fractional quantities are kept; it is the only floating-point column among the
	 * product entities in these files.
	 */
	private double quantidade;
	private long codigoGrupo;
	private long codigoSubGrupo;
	private String lote;
	/**
	 * Kept as a plain String and written to its column as is; this class does no date parsing or
	 * checking on it.
	 */
	private String vencimento;
	
	public final static int DB_ID = 68;
	public static String DB_NAME            = "prodLoteEstoque";
	public static String DB_FIELD_CODIGO_EMPRESA   = "codigoEmpresa";
	public static String DB_FIELD_CODIGO_PRODUTO   = "codigoProduto";
	public static String DB_FIELD_CODIGO_GRUPO   = "codigoGrupo";
	public static String DB_FIELD_CODIGO_SUB_GRUPO   = "codigoSubGrupo";
	public static String DB_FIELD_LOTE            = "lote";
	public static String DB_FIELD_VENCIMENTO    = "vencimento";
	public static String DB_FIELD_QUANTIDADE = "quantidade";
	
	public ProdutoLoteEstoque(){
		entityId = DB_ID;
		recordStatus = 1;
	}
	
	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getProdutoLoteEstoqueDao(context);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getProdutoLoteEstoqueParser();
	}
	
	public long getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(long codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public long getCodigoEmpresa() {
		return codigoEmpresa;
	}

	public void setCodigoEmpresa(long codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}

	public double getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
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

	public String getLote() {
		return lote;
	}

	public void setLote(String lote) {
		this.lote = lote;
	}

	public String getVencimento() {
		return vencimento;
	}

	public void setVencimento(String vencimento) {
		this.vencimento = vencimento;
	}

	@Override
	public ContentValues createContentValues() {
		// lote and vencimento are stored as text and become null entries if never set. The double
		// quantidade is boxed by ContentValues.put, so 2.5 stays 2.5 rather than being rounded.
		ContentValues values = new ContentValues();
		values.put(DB_FIELD_CODIGO_EMPRESA , getCodigoEmpresa());
		values.put(DB_FIELD_CODIGO_PRODUTO , getCodigoProduto());
		values.put(DB_FIELD_CODIGO_GRUPO, getCodigoGrupo());
		values.put(DB_FIELD_CODIGO_SUB_GRUPO, getCodigoSubGrupo());
		values.put(DB_FIELD_LOTE, getLote());
		values.put(DB_FIELD_VENCIMENTO, getVencimento());
		values.put(DB_FIELD_QUANTIDADE, getQuantidade());
		return values;
	}

	@Override
	public String getNameTable(Context context) {
		// Label read from string resources, separate from DB_NAME.
		return context.getString(R.string.estoque_por_lote);
	}

	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}

}
