/*
 * Holds one service record entered on the device: its code, date-time text, client code and name,
 * person responsible, equipment, serial number and notes. It maps that record onto the local table
 * named by DB_NAME. The DAO from FactoryDao persists it with the ContentValues built in
 * createContentValues, whose keys are the DB_FIELD_* column names. Because createParser returns
 * null, no parser ever builds this entity from incoming data.
 */
package br.com.selvinia.lidamob.model.servicos;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class Servico extends AbstractEntity {

	/**
	 * Numeric id of this entity type; the constructor copies it into the inherited entityId, so
	 * every new instance carries it.
	 */
	public static final int DB_ID = 89;

	private String codigo;
	private String dataHora;
	private long codCliente;
	private String nomeCliente;
	private String responsavel;
	private String equipamento;
	private String numSerie;
	private String observacao;

	/**
	 * Selection flag; createContentValues does not write it, so it is never persisted through the
	 * DAO.
	 */
	public boolean selecionado;

	/**
	 * Table name returned by getDBNameTable; the column names below are the keys
	 * createContentValues uses for that table.
	 */
	public static String DB_NAME = "servico";

    public static String DB_FIELD_CODIGO = "codigo";
    public static String DB_FIELD_DATA_HORA = "dataHora";
    public static String DB_FIELD_CODIGO_CLIENTE = "codCliente";
    public static String DB_FIELD_NOME_CLIENTE = "nomeCliente";
    public static String DB_FIELD_RESPONSAVEL = "responsavel";
    public static String DB_FIELD_EQUIPAMENTO = "equipamento";
    public static String DB_FIELD_NUM_SERIE = "numSerie";
    public static String DB_FIELD_OBSERVACAO = "observacao";

	/**
	 * Each new record starts with recordStatus 1 and the entity id already set, so the inherited
	 * fields are filled before any setter runs.
	 */
	public Servico() {
		this.entityId = DB_ID;
		this.recordStatus = 1;
	}

	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getServicoDao(context);
	}

	@Override
	public AbstractParser createParser() {
		// Services are only sent, never received, so there is no parser.
		return null;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	@Override
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		values.put(DB_FIELD_CODIGO, getCodigo());
        values.put(DB_FIELD_DATA_HORA, getDataHora());
        values.put(DB_FIELD_CODIGO_CLIENTE, getCodCliente());
        values.put(DB_FIELD_NOME_CLIENTE, getNomeCliente());
        values.put(DB_FIELD_RESPONSAVEL, getResponsavel());
        values.put(DB_FIELD_EQUIPAMENTO, getEquipamento());
        values.put(DB_FIELD_NUM_SERIE, getNumSerie());
        values.put(DB_FIELD_OBSERVACAO, getObservacao());

		return values;
	}

	@Override
	public String getNameTable(Context context) {
		return context.getString(R.string.cidade);
	}

    @Override
    public String getDBNameTable() {
        return DB_NAME;
    }

	public String getDataHora() {
		return dataHora;
	}

	public void setDataHora(String dataHora) {
		this.dataHora = dataHora;
	}

	public long getCodCliente() {
		return codCliente;
	}

	public void setCodCliente(long codCliente) {
		this.codCliente = codCliente;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public String getResponsavel() {
		return responsavel;
	}

	public void setResponsavel(String responsavel) {
		this.responsavel = responsavel;
	}

	public String getEquipamento() {
		return equipamento;
	}

	public void setEquipamento(String equipamento) {
		this.equipamento = equipamento;
	}

	public String getNumSerie() {
		return numSerie;
	}

	public void setNumSerie(String numSerie) {
		this.numSerie = numSerie;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
}
