/*
 * Holds one contact of a client, keyed by codigoCliente plus codigo, and exposes it to persistence
 * through the hooks it overrides from AbstractEntity. createDao and createParser return the
 * factory objects for this entity. createContentValues flattens all eleven stored fields into a
 * ContentValues under the DB_FIELD_* column names. getDBNameTable and getNameTable give the
 * storage table name and a localized display name. The constructor sets entityId and recordStatus,
 * so a new instance already carries its entity identity before any setter runs.
 */
package br.com.selvinia.lidamob.model.cliente;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.parser.AbstractParser;
import br.com.selvinia.lidamob.parser.FactoryParser;

public class ClienteContatos extends AbstractEntity
{
	/**
	 * Copied into the inherited entityId by the constructor; each entity class in this package
	 * uses a different value (25, 37, 31, 27), so a new entity needs its own.
	 */
	public static final int	DB_ID = 25;
	/**
	 * getDBNameTable returns this; it is not final, so reassigning it changes the table name for
	 * every instance.
	 */
	public static String DB_NAME = "cliContatos";
		
	/**
	 * These strings are the keys createContentValues writes under, so they must match the column
	 * names in the stored table; none of them is final.
	 */
	public static String DB_FIELD_CODIGO_CLIENTE  	 ="codigoCliente";
	public static String DB_FIELD_CODIGO             ="codigo";
	public static String DB_FIELD_NOME             	 ="nome";
	public static String DB_FIELD_AREA             	 ="area";
	public static String DB_FIELD_TELEFONE           ="telefone";
	public static String DB_FIELD_DATA_NASCIMENTO    ="dataNascimento";
	public static String DB_FIELD_TIPO_ASSUNTO       ="tipoAssunto";
	public static String DB_FIELD_ASSUNTO            ="assunto";
	public static String DB_FIELD_EMAIL            	 ="email";
	public static String DB_FIELD_ANIVERSARIO        ="aniversario";
	public static String DB_FIELD_ENVIADO      		 ="enviado";
	
	/**
	 * Int levels meant for tipoAssunto; setTipoAssunto does not check against them and accepts any
	 * int.
	 */
	public static final int NORMAL = 0;
	public static final int IMPORTANTE = 1;
	
	private long  codigoCliente;
	private long  codigo;
	private String nome;
	private String area;
	private String telefone;
	/**
	 * Kept as a long and written unchanged, so whatever unit the caller uses is what gets stored.
	 */
	private long dataNascimento;
	private int tipoAssunto;
	private String assunto;
	private String email;
	private int aniversario;
	private int enviado;
	
	/**
	 * Setting entityId here ties every instance to DB_ID without relying on the caller.
	 */
	public ClienteContatos()
	{
		entityId = DB_ID;
		recordStatus = 1;
	}
	
	@Override
	public AbstractDao createDao(Context context)
	{
		return FactoryDao.getClienteContatosDao(context);
	}

	@Override
	public AbstractParser createParser()
	{
		return FactoryParser.getClienteContatosParser();
	}
	
	public long getCodigoCliente() 
	{
		return codigoCliente;
	}

	public void setCodigoCliente(long codigoCliente) 
	{
		this.codigoCliente = codigoCliente;
	}

	public long getCodigo() 
	{
		return codigo;
	}

	public void setCodigo(long codigo) 
	{
		this.codigo = codigo;
	}

	public String getNome() 
	{
		return nome;
	}

	public void setNome(String nome) 
	{
		this.nome = nome;
	}

	public String getArea() 
	{
		return area;
	}

	public void setArea(String area) 
	{
		this.area = area;
	}

	public String getTelefone() 
	{
		return telefone;
	}

	public void setTelefone(String telefone) 
	{
		this.telefone = telefone;
	}

	public long getDataNascimento() {
		return dataNascimento;
	}

	public void setDataNascimento(long dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

	public int getTipoAssunto() {
		return tipoAssunto;
	}

	public void setTipoAssunto(int tipoAssunto) {
		this.tipoAssunto = tipoAssunto;
	}
	
	public int getEnviado() {
		return enviado;
	}

	public void setEnviado(int enviado) {
		this.enviado = enviado;
	}

	public String getAssunto() {
		return assunto;
	}

	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}

	public String getEmail() 
	{
		return email;
	}
	
	public void setEmail(String email) 
	{
		this.email = email;
	}

	public int getAniversario() {
		return aniversario;
	}

	public void setAniversario(int aniversario) {
		this.aniversario = aniversario;
	}

	/**
	 * Writes each of the eleven fields. Primitives are boxed, so unset numbers are written as 0
	 * rather than left out. Null Strings are stored as null values under their keys. For example,
	 * a fresh instance with only setNome("Ana") gives codigoCliente 0, codigo 0, nome "Ana" and
	 * area null.
	 */
	@Override
	public ContentValues createContentValues()
	{
		ContentValues cv = new ContentValues();
		
		cv.put(DB_FIELD_CODIGO_CLIENTE, getCodigoCliente());
		cv.put(DB_FIELD_CODIGO,         getCodigo());
		cv.put(DB_FIELD_NOME,           getNome());
		cv.put(DB_FIELD_AREA,           getArea());
		cv.put(DB_FIELD_TELEFONE,       getTelefone());
		cv.put(DB_FIELD_DATA_NASCIMENTO,        getDataNascimento());
		cv.put(DB_FIELD_TIPO_ASSUNTO,        getTipoAssunto());
		cv.put(DB_FIELD_ASSUNTO,        getAssunto());
		cv.put(DB_FIELD_EMAIL,        getEmail());
		cv.put(DB_FIELD_ANIVERSARIO,        getAniversario());
		cv.put(DB_FIELD_ENVIADO,      getEnviado());
		
		return cv;
	}

	/**
	 * Unlike getDBNameTable, this resolves a string resource, so it needs a Context and follows
	 * the device language.
	 */
	@Override
	public String getNameTable(Context context)
	{
		return context.getString(R.string.cliente_contatos);
	}

	@Override
	public String getDBNameTable()
	{
		return DB_NAME;
	}
}
