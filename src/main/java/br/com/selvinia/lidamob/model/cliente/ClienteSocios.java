/*
 * Models a partner of a customer company: identity documents, birth date, share percentage,
 * position, partner type and address, linked to the customer by codigoCliente. Besides the usual
 * entity wiring through the constructor, the DAO and parser factories and createContentValues, it
 * defines three partner type codes and a static helper that turns a type code into a localized
 * label for display.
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

public class ClienteSocios extends AbstractEntity {

	public static String DB_FIELD_CODIGO_CLIENTE = "codigoCliente";
	public static String DB_FIELD_CODIGO = "codigo";
	public static String DB_FIELD_NOME = "nome";
	public static String DB_FIELD_CPF = "cpf";
	public static String DB_FIELD_RG = "rg";
	public static String DB_FIELD_DATA_NASCIMENTO = "dataNascimento";
	public static String DB_FIELD_PERCENTUAL_PARTICIPACAO = "percentualParticipacao";
	public static String DB_FIELD_CARGO = "cargo";
	public static String DB_FIELD_TIPO_SOCIO = "tipoSocio";
	public static String DB_FIELD_ENDERECO = "coenderecodigo";
	public static String DB_NAME = "clienteSocios";
	public static final int DB_ID = 73;
	
	/**
	 * Partner type codes held in tipoSocio and accepted by the static getTipoSocio; any other
	 * value gets no label.
	 */
	public static final int ADMINISTRADOR = 1;
	public static final int COTISTA = 2;
	public static final int ACIONISTA = 3;
	
	private long codigoCliente;
	private long codigo;
	private String nome;
	private String cpf;
	private String rg;
	/**
	 * Birth date is kept as a long and written to its column unchanged, with no conversion in this
	 * class.
	 */
	private long dataNascimento;
	/**
	 * Participation percentage is stored as given; nothing here checks its range or that the
	 * partners of one customer add up to any total.
	 */
	private double percentualParticipacao;
	private String cargo;
	private int tipoSocio;
	private String endereco;
	
	/**
	 * Tags each new instance with DB_ID as its entity id and recordStatus 1.
	 */
	public ClienteSocios() {
		super();
		entityId = DB_ID;
		recordStatus = 1;
	}

	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getClienteSociosDao(context);
	}

	@Override
	public AbstractParser createParser() {		
		return FactoryParser.getClienteSociosParser();
	}
	
	public long getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(long codigoCliente) {
		this.codigoCliente = codigoCliente;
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

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getRg() {
		return rg;
	}

	public void setRg(String rg) {
		this.rg = rg;
	}

	public long getDataNascimento() {
		return dataNascimento;
	}

	public void setDataNascimento(long dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

	public double getPercentualParticipacao() {
		return percentualParticipacao;
	}

	public void setPercentualParticipacao(double percentualParticipacao) {
		this.percentualParticipacao = percentualParticipacao;
	}

	public String getCargo() {
		return cargo;
	}

	public void setCargo(String cargo) {
		this.cargo = cargo;
	}

	public int getTipoSocio() {
		return tipoSocio;
	}

	public void setTipoSocio(int tipoSocio) {
		this.tipoSocio = tipoSocio;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}
	
	/**
	 * Overload of the instance getter that takes the code explicitly and needs a Context to read
	 * string resources. It starts from an empty description and replaces it only for the three
	 * known codes: tipo 2 yields the cotista string, while 0, the value of an unset tipoSocio,
	 * falls to default and returns the empty description.
	 */
	public static String getTipoSocio(Context context, int tipo) {
		String descricao = "";
		
		switch (tipo) {
		case ADMINISTRADOR:
			descricao = context.getString(R.string.administrador);
			break;
		case COTISTA:
			descricao = context.getString(R.string.cotista);
			break;
		case ACIONISTA:
			descricao = context.getString(R.string.acionista);
			break;
		default:
			break;
		}
		
		return descricao;
	}

	/**
	 * Writes all ten fields; the int type code and long date go in as numbers, the strings as
	 * held, including null.
	 */
	@Override
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		
		values.put(DB_FIELD_CODIGO_CLIENTE, getCodigoCliente());
		values.put(DB_FIELD_CODIGO, getCodigo());
		values.put(DB_FIELD_NOME, getNome());
		values.put(DB_FIELD_CPF, getCpf());
		values.put(DB_FIELD_RG, getRg());
		values.put(DB_FIELD_DATA_NASCIMENTO, getDataNascimento());
		values.put(DB_FIELD_PERCENTUAL_PARTICIPACAO, getPercentualParticipacao());
		values.put(DB_FIELD_CARGO, getCargo());
		values.put(DB_FIELD_TIPO_SOCIO, getTipoSocio());
		values.put(DB_FIELD_ENDERECO, getEndereco());
		
		return values;
	}

	/**
	 * Localized label from resources, not the DB_NAME table name.
	 */
	@Override
	public String getNameTable(Context context) {
		return context.getString(R.string.cliente_socios);
	}

	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}
	
	
	
}
