/*
 * Models a product size with a code, a company code and a description, tagged with DB_ID and
 * recordStatus 1 at construction. createContentValues writes only those three fields under the
 * DB_FIELD_ keys, and the DAO and parser are obtained from the two factories.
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

public class ProdutoTamanhos extends AbstractEntity {

	public static final int DB_ID = 59;

	public static String DB_NAME = "prodTamanho";

	public static String DB_FIELD_CODIGO = "codigo";

	public static String DB_FIELD_CODIGO_EMPRESA = "codigoEmpresa";

	public static String DB_FIELD_DESCRICAO = "descricao";

	public ProdutoTamanhos() {
		this.entityId = DB_ID;
		this.recordStatus = 1;
	}

	private long codigo;

	private long codigoEmpresa;

	private String descricao;

	/**
	 * Public and outside createContentValues, so a quantity set here is never written by this
	 * class and lives only on the in-memory object; it starts at 0.
	 */
	public int quantidade;

	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getProdutoTamanhosDao(context);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getProdutoTamanhosParser();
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

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public ContentValues createContentValues() {
		ContentValues contentValues = new ContentValues();

		contentValues.put(DB_FIELD_CODIGO_EMPRESA, getCodigoEmpresa());
		contentValues.put(DB_FIELD_CODIGO, getCodigo());
		contentValues.put(DB_FIELD_DESCRICAO, getDescricao());

		return contentValues;
	}

	@Override
	public String getNameTable(Context context) {
		return context.getString(R.string.tamanho);
	}

	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}
}
