/*
 * Holds one row of the usuario table: a user code, name, senha, department, email, a company code
 * and two doubles, valorMinimoVenda and margemContribuicao. The constructor presets entityId and
 * recordStatus. Fields are set through the setters, and createContentValues maps all eight into
 * the columns that the DAO from FactoryDao writes, while createParser returns the matching parser.
 */
package br.com.selvinia.lidamob.model;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class Usuarios extends AbstractEntity {
	
	public static final int DB_ID = 10;
	
	public static String DB_NAME = "usuario";
	
	/**
	 * DB_FIELD_CODIGO_EMPRESA holds the text codigoFilial, so the company code is written under a
	 * codigoFilial column, the same key name the other entities use for their branch code. Queries
	 * on this table must use that name.
	 */
	public static String  DB_FIELD_CODIGO = "codigo",
							 DB_FIELD_NOME = "nome",
							 DB_FIELD_SENHA = "senha",
							 DB_FIELD_DEPARTAMENTO = "departamento",
							 DB_FIELD_VALOR_MINIMO_VENDA = "valorMinimoVenda",
							 DB_FIELD_MARGEM_CONTRIBUICAO = "margemContribuicao",
							 DB_FIELD_EMAIL = "email",
							 DB_FIELD_CODIGO_EMPRESA = "codigoFilial";
	
	/**
	 * Several fields share one declaration; primitives default to 0 and strings to null until they
	 * are set.
	 */
	private long codigo, codigoEmpresa;
	private String nome, senha, departamento, email;
	private double valorMinimoVenda, margemContribuicao;
	
	public Usuarios() {

		entityId = DB_ID;
		recordStatus = 1;
	}

	@Override
	public AbstractDao createDao(Context ctx) 
	{
		return FactoryDao.getUsuariosDao(ctx);
	}
	
	@Override
	public AbstractParser createParser() 
	{
		return FactoryParser.getUsuariosParser();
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

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getDepartamento() {
		return departamento;
	}

	public void setDepartamento(String departamento) {
		this.departamento = departamento;
	}

	

	public double getValorMinimoVenda() {
		return valorMinimoVenda;
	}

	public void setValorMinimoVenda(double valorMinimoVenda) {
		this.valorMinimoVenda = valorMinimoVenda;
	}

	public double getMargemContribuicao() {
		return margemContribuicao;
	}

	public void setMargemContribuicao(double margemContribuicao) {
		this.margemContribuicao = margemContribuicao;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getCodigoEmpresa() {
		return codigoEmpresa;
	}

	public void setCodigoEmpresa(long codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}

	/**
	 * Eight keys are written; null strings become NULL values, and codigoEmpresa goes under the
	 * codigoFilial key.
	 */
	@Override
	public ContentValues createContentValues() 
	{
		final ContentValues values = new ContentValues();
		
		values.put(DB_FIELD_CODIGO, getCodigo());
		values.put(DB_FIELD_NOME, getNome());
		values.put(DB_FIELD_SENHA, getSenha());
		values.put(DB_FIELD_DEPARTAMENTO, getDepartamento());
		values.put(DB_FIELD_VALOR_MINIMO_VENDA, getValorMinimoVenda());
		values.put(DB_FIELD_MARGEM_CONTRIBUICAO, getMargemContribuicao());
		values.put(DB_FIELD_EMAIL, getEmail());
		values.put(DB_FIELD_CODIGO_EMPRESA, getCodigoEmpresa());
		
		return values;
		
	}

	/**
	 * Reads its label from R.string.usuario, so ctx must be non-null.
	 */
	@Override
	public String getNameTable(Context ctx) 
	{

		return ctx.getString(R.string.usuario);
	}
	
	@Override
	public String getDBNameTable()
	{
		return DB_NAME;
	}
}
