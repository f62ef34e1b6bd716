/*
 * Holds a backup snapshot of one order log entry. create copies the six log fields from a
 * PedidoLog, and createContentValues writes them to the bkpPedidoLog columns named by the DB_FIELD
 * constants. The constructor sets entityId to DB_ID and recordStatus to 1, so every copy made by
 * create starts with those values.
 */
package br.com.selvinia.lidamob.model.pedido;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.parser.AbstractParser;

import java.io.Serializable;

public class BkpPedidoLog extends AbstractEntity implements Serializable {

	private static final long serialVersionUID = 7493766302364530899L;

	public String tipoLog;
	public String referencia;
	/**
	 * dataHora is a long and goes into ContentValues as a number, not as a formatted string.
	 */
	public long dataHora;
	public String conteudoAnterior;
	public String conteudoAtual;
	public String textoLivre;
	
	public static final int DB_ID = 98;
	public static String DB_NAME = "bkpPedidoLog";
	public static String DB_FIELD_TIPO_LOG = "tipoLog";
	public static String DB_FIELD_REFERENCIA = "referencia";
	public static String DB_FIELD_DATA_HORA = "dataHora";
	public static String DB_FIELD_CONTEUDO_ANTERIOR = "conteudoAnterior";
	public static String DB_FIELD_CONTEUDO_ATUAL = "conteudoAtual";
	public static String DB_FIELD_TEXTO_LIVRE = "textoLivre";
	
	public BkpPedidoLog() {
		this.entityId = DB_ID;
		this.recordStatus = 1;
	}

	@Override
	public AbstractParser createParser() {
		return null;
	}

	/**
	 * Returns the order-item DAO from FactoryDao, the same call BkpPedidoItem makes.
	 */
	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getPedidoItemDao(context);
	}

	@Override
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		values.put(DB_FIELD_TIPO_LOG, tipoLog);
		values.put(DB_FIELD_REFERENCIA, referencia);
		values.put(DB_FIELD_DATA_HORA, dataHora);
		values.put(DB_FIELD_CONTEUDO_ANTERIOR, conteudoAnterior);
		values.put(DB_FIELD_CONTEUDO_ATUAL, conteudoAtual);
		values.put(DB_FIELD_TEXTO_LIVRE, textoLivre);
		return values;
	}

	/**
	 * Returns the label from the pedido_log string resource; getDBNameTable returns the physical
	 * name bkpPedidoLog.
	 */
	@Override
	public String getNameTable(Context context) {
		return context.getString(R.string.pedido_log);
	}

	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}

	/**
	 * Copies the six fields; the Strings share references with the source. A null pedidoLog throws
	 * NullPointerException on the first read.
	 */
	public static BkpPedidoLog create(PedidoLog pedidoLog) {
		BkpPedidoLog novo = new BkpPedidoLog();
	
		novo.tipoLog = pedidoLog.tipoLog;
		novo.referencia = pedidoLog.referencia;
		novo.dataHora = pedidoLog.dataHora;
		novo.conteudoAnterior	= pedidoLog.conteudoAnterior;
		novo.conteudoAtual = pedidoLog.conteudoAtual;
		novo.textoLivre = pedidoLog.textoLivre;

		return novo;
	}
}
