/*
 * Holds one route or visit entry: date, order position, client, reason code, order number, visit
 * date and hour, a sent flag and a GPS location string. Dates, hour and location are kept as plain
 * strings with no parsing or formatting. createContentValues writes all nine fields.
 * PedidoRotasTmp extends this class and reuses its fields and column keys.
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

public class PedidoRotas extends AbstractEntity {

	public static final int DB_ID = 34;
	/**
	 * Value 1; enviado is an int, so it can hold this constant directly.
	 */
	public static final int ENVIADO = 1;

	public static String DB_NAME = "pedRotas";
	public static String DB_FIELD_DATA = "data";
	public static String DB_FIELD_ORDEM = "ordem";
	public static String DB_FIELD_CODIGO_CLIENTE = "codigoCliente";
	public static String DB_FIELD_CODIGO_MOTIVO = "codigoMotivo";
	public static String DB_FIELD_NUMERO_PEDIDO = "numeroPedido";
	public static String DB_FIELD_DATA_VISITA = "dataVisita";
	public static String DB_FIELD_HORA_VISITA = "horaVisita";
	/**
	 * Column key used exactly as written, including its trailing underscore.
	 */
	public static String DB_FIELD_ENVIADO = "enviado_";
	public static String DB_FIELD_LOCALIZACAO_GPS = "localizacaoGps";

	/**
	 * Kept as a String and stored verbatim, so the format is whatever the caller puts in.
	 */
	public String data;
	public int ordem;
	public long codigoCliente;
	public long codigoMotivo;
	public long numeroPedido;
	public String dataVisita;
	public String horaVisita;
	public int enviado;
	public String localizacaoGps;
	
	public PedidoRotas() {
		this.entityId = DB_ID;
        this.recordStatus = 1;
	}

	@Override
	public AbstractDao createDao(Context context) {
		return FactoryDao.getPedidoRotasDao(context);
	}

	@Override
	public AbstractParser createParser() {
		return FactoryParser.getPedidoRotasParser();
	}

	/**
	 * Nine keys, one per field. PedidoRotasTmp repeats these same puts in its own override, so a
	 * new column must be added in both places.
	 */
	@Override
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		values.put(DB_FIELD_DATA, data);
		values.put(DB_FIELD_ORDEM, ordem);
		values.put(DB_FIELD_CODIGO_CLIENTE, codigoCliente);
		values.put(DB_FIELD_CODIGO_MOTIVO, codigoMotivo);
		values.put(DB_FIELD_NUMERO_PEDIDO, numeroPedido);
		values.put(DB_FIELD_DATA_VISITA, dataVisita);
		values.put(DB_FIELD_HORA_VISITA, horaVisita);
		values.put(DB_FIELD_ENVIADO, enviado);
		values.put(DB_FIELD_LOCALIZACAO_GPS, localizacaoGps);
		return values;
	}
	
	@Override
	public String getNameTable(Context context) {
		return context.getString(R.string.rotas);
	}
	
	@Override
	public String getDBNameTable() {
		return DB_NAME;
	}
}
